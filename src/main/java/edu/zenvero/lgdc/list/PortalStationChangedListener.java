/*
 * Callback that receives PortalStationChangedEvent instances through stateChanged.
 */
package edu.zenvero.lgdc.list;

import java.util.EventListener;

public interface PortalStationChangedListener extends EventListener
{
	public void stateChanged(PortalStationChangedEvent e);
}
