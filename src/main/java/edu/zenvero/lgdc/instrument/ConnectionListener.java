package edu.zenvero.lgdc.instrument;

import java.util.EventListener;

/**
 * <code>ConnectionListener</code> is an interface to be implemented by clients that listen to events related to
 * connection changes.
 */
public interface ConnectionListener extends EventListener
{
    /**
     * Called when an instrument (or any other source) state changes.
     * 
     * @param e Connection event that contains the new connection status.
     */
    void stateChanged (ConnectionEvent e);
}
