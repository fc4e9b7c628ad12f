/*
 * Second checked exception declared by record scanning, with the same three constructors as
 * BadFileException.
 */
package edu.zenvero.lgdc.list;

@SuppressWarnings("serial")
public class BadStationException extends Exception {

		public BadStationException() {
			  super();
		  }

		  public BadStationException(String msg) {
			  super(msg);
		  }

		  public BadStationException(Exception cause) {
			  super(cause);
		  }
	
}
