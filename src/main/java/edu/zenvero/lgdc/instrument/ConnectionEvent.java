package edu.zenvero.lgdc.instrument;

import java.util.EventObject;

/**
 * Class for connection-related events delivered to a ConnectionListener.
 */
public class ConnectionEvent extends EventObject
{
    private ConnectStatus connectStatus;


    /**
     * Constructor for a new connection event that contains the connection status in addition to the source object.
     * 
     * @param source Object that generated the event.
     * @param connectStatus Connection status.
     */
    public ConnectionEvent (Object source, ConnectStatus connectStatus)
    {
        super(source);

        // Status must be non-null, so getConnectStatus never returns null.
        if (connectStatus == null) throw new IllegalArgumentException("connectStatus == null");

        this.connectStatus = connectStatus;
    }


    /**
     * @return Connection status associated with the event.
     */
    public ConnectStatus getConnectStatus()
    {
        return connectStatus;
    }


    /**
     * @return True if connection status is CONNECTED; false otherwise.
     */
    public boolean isConnected()
    {
        if (connectStatus == ConnectStatus.CONNECTED) return true;
        else return false;
    }
}
