package edu.zenvero.lgdc.list;

import java.util.EventListener;

/**
 * Listener for changes of a portal's state.
 */
public interface PortalOneFileReadListener extends EventListener
{
	/**
	 * Receives PortalOneFileReadEvent notifications from a DataPortal.
	 */
	void stateChanged(PortalOneFileReadEvent e);
}
