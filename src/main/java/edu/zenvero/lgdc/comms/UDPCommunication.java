/*
 * Presents a pair of UDP sockets as a Communication: datagrams are received on the configured
 * port, and outgoing ones go to the configured address through a separate socket. connect() closes
 * any previous sockets, creates new ones, and wraps them in a UDPInputStream and a UDPOutputStream
 * limited to the configured datagram size. UDP has no delay control, so those methods report false
 * or do nothing, while timeouts are applied to both sockets.
 */
package edu.zenvero.lgdc.comms;

import edu.zenvero.lgdc.instrument.ConnectionSettings_Ix;
import edu.zenvero.lgdc.project.Console;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * UDP connection just uses two sockets: one read socket listening to the input
 * port, and one write socket. The IP address may be any or "localhost".
 */
public class UDPCommunication implements Communication
{
  private ConnectionSettings_Ix settings;
  private InputStream is;
  private OutputStream os;
  private SocketAddress socketAddress;

  private DatagramSocket readSocket;
  private DatagramSocket writeSocket;

  public UDPCommunication(ConnectionSettings_Ix settings)
  {
    this.settings = settings;
  }

  public boolean connect()
  {
    return connect(0);
  }

  public boolean connect(int milliSec)
  {
    boolean result = true;
    try {
      if (readSocket != null)
      {
        readSocket.close();
        readSocket = null;
      }

      if (writeSocket != null)
      {
        writeSocket.close();
        writeSocket = null;
      }

      // The resolved address is discarded; the call only makes an unknown host fail here with an
      // IOException, so connect() returns false.
      InetAddress.getByName(settings.getIPAddress());

      int writePort;
      // The write socket binds to any free local port; only the read socket needs a fixed port.
      writeSocket = new DatagramSocket();
      writePort = settings.getPort();
      // Example with port 5000: for localhost the stream reads on 5000 and sends to 5001, so a
      // peer on the same machine must read on 5001; for any other address it both reads and sends
      // on 5000.
      if (settings.getIPAddress().equals("localhost"))
      {
        // if localhost, write to the next port number, read from the configured port
        writePort++;
      }
      // The read socket binds the port on every local interface and is not connected, so it
      // receives datagrams from any sender.
      readSocket = new DatagramSocket(settings.getPort());
      socketAddress = new InetSocketAddress(settings.getIPAddress(), writePort);

      readSocket.setSoTimeout(0);
      writeSocket.setSoTimeout(0);
      readSocket.setReceiveBufferSize(settings.getRcvBufferSize());
      Console.showMsg("UDP: ready to communicate with IP "+settings.getIPAddress() +
              ", Port "+settings.getPort());
      // Streams from an earlier connect() are closed only after the new sockets exist; their
      // sockets were already closed above.
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {}
        is = null;
      }
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {}
        os = null;
      }
      is = new UDPInputStream(readSocket, settings.getUDPMaxSize());
      os = new UDPOutputStream(writeSocket, socketAddress, settings.getUDPMaxSize());
    } catch (IOException e) {
      result = false;
      Console.showMsg("UDPCommunication.connect(): "+e.toString());
    }
    return result;
  }

  public InputStream getInputStream()
  {
    return is;
  }

  public OutputStream getOutputStream()
  {
    return os;
  }

  public boolean getDelayControlEnable()
  {
    return false;
  }

  public boolean getNoDelayEnable() throws SocketException
  {
    return false;
  }

  public void setNoDelayEnable(boolean value) throws SocketException
  {
  }

  public int getTimeout() throws SocketException
  {
    return readSocket.getSoTimeout();
  }

  public void setTimeout(int milliSec) throws SocketException
  {
    readSocket.setSoTimeout(milliSec);
    writeSocket.setSoTimeout(milliSec);
  }

  public void close()
  {
    if (is != null) {
      try {
        is.close();
      } catch (IOException e) {}
      is = null;
    }
    if (os != null) {
      try {
        os.close();
      } catch (IOException e) {}
      os = null;
    }
    if (readSocket != null)
    {
      if (!readSocket.isClosed())
      {
        readSocket.close();
      }
      readSocket = null;
    }

    if (writeSocket != null)
    {
      if (!writeSocket.isClosed())
      {
        writeSocket.close();
      }
      writeSocket = null;
    }
  }

  /**
   * Releases the sockets if the object is collected without close() having been called.
   */
  protected void finalize()
  {
    close();
  }
}
