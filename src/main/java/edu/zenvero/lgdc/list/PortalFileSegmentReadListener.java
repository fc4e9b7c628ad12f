package edu.zenvero.lgdc.list;

import java.util.EventListener;

/**
 * Listener for changes of a portal's state.
 */
public interface PortalFileSegmentReadListener extends EventListener
{
	/**
	 * Receives PortalFileSegmentReadEvent notifications from a DataPortal.
	 */
	void stateChanged(PortalFileSegmentReadEvent e);
}
