/*
 * Checked exception declared by record scanning; built bare, with a message, or around a cause.
 */
package edu.zenvero.lgdc.list;

@SuppressWarnings("serial")
public class BadFileException extends Exception {
	
	  public BadFileException() {
		  super();
	  }

	  public BadFileException(String msg) {
		  super(msg);
	  }

	  public BadFileException(Exception cause) {
		  super(cause);
	  }

}
