package edu.zenvero.lgdc.list;

import java.util.EventObject;

/**
 * Event of changing the state.
 */
public class PortalOneFileReadEvent extends EventObject
{
	/**
	 * Creates a new instance.
	 * 
	 * @param source
	 *            the source of the event
	 */
	public PortalOneFileReadEvent(DataPortal source)
	{
		// Source is restricted to a DataPortal by the parameter type.
		super(source);
	}
}
