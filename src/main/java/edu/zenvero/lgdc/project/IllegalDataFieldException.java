package edu.zenvero.lgdc.project;

/**
 * Thrown when a data field holds a value that is not allowed for it.
 */
public class IllegalDataFieldException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Checked exception, so callers must catch or declare it.
	 */
	public IllegalDataFieldException() {
		super();
	}

	public IllegalDataFieldException(String msg) {
		super(msg);
	}
}
