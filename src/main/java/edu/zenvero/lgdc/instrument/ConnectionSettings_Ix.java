/*
 * Settings for one connection: its type and listen-only flag, network addresses, ports and buffer
 * sizes, serial port name, rate and flow control, terminal port, and the interval for checking the
 * connection.
 */
package edu.zenvero.lgdc.instrument;

public interface ConnectionSettings_Ix 
{
    public String getName();
    public int getConnectionType();
    public boolean getListenOnlyEnabled();
    
    public String getIPAddress(); 
    public String getIPClientAddress(); 
    public boolean getAcceptAnyIPAddressEnable(); 
    public boolean getConnectAsClientEnable();
    public int getPort();
    public String getIPMulticastAddress();
    public int getMulticastPort();
    public int getRcvBufferSize();
    public int getUDPMaxSize();

    public String getComName();
    public int getRate();
    public boolean getHardwareFlowControlEnable();

    public boolean getTerminalEnabled();
    public String getTerminalPortName();
    public int getTerminalPortRate();
    
    public int getCheckCommunicationInterval();
    
    /**
     * The connection status is the only value here that can be changed, apart from set.
     */
    public ConnectStatus getConnectStatus();
    public void setConnectStatus(ConnectStatus status);
    public void set(ConnectionSettings_Ix connectionSettings);
}
