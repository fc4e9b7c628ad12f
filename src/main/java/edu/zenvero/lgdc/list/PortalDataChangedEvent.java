/*
 * Event object that carries the raising DataPortal as its source.
 */
package edu.zenvero.lgdc.list;

import java.util.EventObject;

public class PortalDataChangedEvent extends EventObject
{
	public PortalDataChangedEvent(DataPortal source)
	{
		super(source);
	}
}
