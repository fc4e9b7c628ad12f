/*
 * Callback that receives PortalDataChangedEvent instances through stateChanged.
 */
package edu.zenvero.lgdc.list;

import java.util.EventListener;

public interface PortalDataChangedListener extends EventListener
{
	void stateChanged(PortalDataChangedEvent e);
}
