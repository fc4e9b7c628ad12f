/*
 * Event object that carries the raising DataPortal as its source.
 */
package edu.zenvero.lgdc.list;

import java.util.EventObject;

public class PortalStationChangedEvent extends EventObject
{
	public PortalStationChangedEvent(DataPortal source)
	{
		super(source);
	}
}
