package edu.zenvero.lgdc.time;

/**
 * Thrown by TimeScale.decode for a date/time string that does not follow the accepted forms.
 */
public class IllegalDateTimeStringException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message passed in names the rejected string, and TimeScale.decode always builds it that
	 * way.
	 */
	public IllegalDateTimeStringException(String msg) {
		super(msg);
	}
}
