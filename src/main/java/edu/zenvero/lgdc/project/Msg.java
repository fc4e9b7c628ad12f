package edu.zenvero.lgdc.project;

import java.util.Objects;

/**
 * A message text, counted by MsgLogManager; two messages with the same text are the same key.
 */
public class Msg {
	private final String text;

	public Msg(String text) {
		this.text = text;
	}

	public String get() {
		return text;
	}

	@Override
	public boolean equals(Object obj) {
		// A null text is allowed; two messages with null text are equal and hash to 0.
		return obj instanceof Msg && Objects.equals(text, ((Msg) obj).text);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(text);
	}

	@Override
	public String toString() {
		return text;
	}
}
