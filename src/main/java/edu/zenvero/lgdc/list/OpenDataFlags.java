/*
 * Keeps an error flag that starts false, beside a subclass-defined test for whether any data was
 * added.
 */
package edu.zenvero.lgdc.list;

public abstract class OpenDataFlags
{
	private boolean errorOccurred = false;

	public abstract boolean isAnyDataAdded();

	public boolean getErrorOccurred()
	{
		return errorOccurred;
	}

	public void setErrorOccurred(boolean value)
	{
		errorOccurred = value;
	}
}
