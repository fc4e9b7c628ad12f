package edu.zenvero.lgdc.fileio;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A stream that transforms the bytes of another stream; the stream it reads is set after
 * construction. Subclasses override the read methods to do the transformation.
 */
public abstract class InputStreamOperator extends FilterInputStream {

	protected InputStreamOperator() {
		// Starts with no source stream, so setInputStream must be called before any read.
		super(null);
	}

	/**
	 * Sets the stream that this operator reads from.
	 */
	public void setInputStream(InputStream in) {
		this.in = in;
	}
}
