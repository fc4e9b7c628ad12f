package edu.zenvero.lgdc.list;

import java.util.EventObject;

/**
 * Event of changing the state.
 */
public class PortalFileSegmentReadEvent extends EventObject
{
	/**
	 * Fired by a DataPortal; the constructor accepts only a DataPortal as the source.
	 */
	public PortalFileSegmentReadEvent(DataPortal source)
	{
		super(source);
	}
}
