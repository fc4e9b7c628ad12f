/*
 * Wraps one TCP connection as a Communication, acting as server or client according to the
 * settings, and exposes it as byte streams over a SocketChannel. connect() does one-time setup on
 * its first call after construction or close(), which is binding a listening socket or resolving
 * the peer address. It then drops any previous connection, accepts or dials a new one, and builds
 * a fresh ChannelInputStream and ChannelOutputStream over the same channel. The two nested streams
 * share that channel, so closing either one ends the connection.
 */
package edu.zenvero.lgdc.comms;

import edu.zenvero.lgdc.instrument.ConnectionSettings_Ix;
import edu.zenvero.lgdc.project.Console;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;

public class TCPChannelComm implements Communication
{
  /**
   * Value returned by channel reads and by these streams at end of stream, as InputStream
   * requires.
   */
  private static final int EOS = -1;

  private static final SelectorProvider PROVIDER = SelectorProvider.provider();
  /**
   * A peer or configured client address spelled as this name is mapped to the loopback number
   * before comparing, so both spellings count as equal.
   */
  private static final String LOCAL_HOST_STR = "localhost";
  private static final String LOCAL_HOST_ADDR = "127.0.0.1";

  protected String commName;
  private ConnectionSettings_Ix settings;
  protected InputStream is;
  protected OutputStream os;

  private String type = "Server";
  private InetSocketAddress sockAddr;
  protected Socket socket;

  private SocketChannel channel;
  private ServerSocketChannel serverChannel;
  private ServerSocket serverSocket;
  private InetAddress inetIP;

  /**
   * Set when an accepted client was rejected; on the next connect() it suppresses the listening
   * message, and for the rejection itself it suppresses the error print.
   */
  private transient boolean illegalClientAddress;

  /**
   * Number of connect() calls since construction or close(); zero means the listening socket or
   * peer address still has to be set up.
   */
  protected int connectCount;

  public TCPChannelComm(String commName, ConnectionSettings_Ix settings)
  {
    this.commName = commName;
    this.settings = settings;
    try {
      // An IOException while opening is rethrown unchecked, so construction fails; connect()
      // closes and replaces this channel before any use.
      channel = PROVIDER.openSocketChannel();
    } catch (IOException e) {
      throw new RuntimeException(e.toString());
    }
  }

  public boolean connect()
  {
    // Zero is passed as the socket timeout, which for accept() means waiting without limit.
    return connect(0);
  }

  public boolean connect(int milliSec)
  {
    boolean result = true;
    try {
      if (connectCount == 0)
      {
        // Server mode binds once to the configured port on all local addresses; accepted sockets
        // inherit the receive buffer size set on the listening socket.
        if (!settings.getConnectAsClientEnable())
        {
          Console.showMsg("Creating "+commName+" Server socket on port "+settings.getPort());
          serverChannel = PROVIDER.openServerSocketChannel();
          serverSocket = serverChannel.socket();
          serverSocket.bind(new InetSocketAddress(settings.getPort()));
          serverSocket.setReceiveBufferSize(settings.getRcvBufferSize());
        } else {
          // An unresolvable name throws UnknownHostException, which is an IOException, so
          // connect() returns false.
          inetIP = InetAddress.getByName(settings.getIPAddress());
          sockAddr = new InetSocketAddress(inetIP, settings.getPort());
          Console.showMsg("IP address: "+settings.getIPAddress()+", port: "+settings.getPort());
        }
      }
      connectCount++;

      // close existing connection if it is currently open
      if (channel != null)
      {
        try {
          channel.close();
        } catch (IOException e) {}
        channel = null;
      }
      if (socket != null)
      {
        try {
          socket.close();
        } catch (IOException e) {}
        socket = null;
      }

      if (!settings.getConnectAsClientEnable())
      {
        // When the previous call rejected a client, the listening message is not printed again.
        if (!illegalClientAddress)
        {
          Console.showMsg(commName+" Server is listening to port "+settings.getPort()+" for connection...");
        }
        illegalClientAddress = false;
        // milliSec bounds the wait in accept(); on expiry a SocketTimeoutException reaches the
        // catch below and connect() returns false.
        serverSocket.setSoTimeout(milliSec);
        // The listening socket comes from a ServerSocketChannel, so the accepted socket has a
        // channel, which carries all further I/O.
        channel = serverSocket.accept().getChannel();

        // terminate connection if not from the allowed client
        socket = channel.socket();
        String remoteAddress = socket.getInetAddress().getHostAddress();
        if (!settings.getAcceptAnyIPAddressEnable())
        {
          if (remoteAddress.equalsIgnoreCase(LOCAL_HOST_STR)) { remoteAddress = LOCAL_HOST_ADDR; }
          String ipClientAddr = settings.getIPClientAddress();
          if (ipClientAddr.equalsIgnoreCase(LOCAL_HOST_STR)) { ipClientAddr = LOCAL_HOST_ADDR; }
          // A peer whose address text differs from the configured one is disconnected. The flag
          // and the thrown IOException make connect() return false without an error print, and the
          // listening channel stays open so the next call can accept again.
          if (!remoteAddress.equals(ipClientAddr))
          {
            channel.close();
            illegalClientAddress = true;
            throw new IOException();
          }
        }

        Console.showMsg(commName+" Server accepted connection from "+remoteAddress);
        // Once a client is accepted, the listening channel is closed, so no second client can
        // connect while this one is served.
        serverChannel.close();
        serverChannel = null;
      } else {
        // The trying-to-connect message appears only on the first attempt, so repeated calls do
        // not flood the console.
        if (connectCount == 1)
        {
          Console.showMsg(commName+" Client is trying to connect...");
        }
        illegalClientAddress = false;
        channel = PROVIDER.openSocketChannel();
        socket = channel.socket();
        // The timeout and receive buffer size are set before connecting, while the buffer size can
        // still shape the window offered in the handshake.
        socket.setSoTimeout(milliSec);
        socket.setReceiveBufferSize(settings.getRcvBufferSize());
        channel.connect(sockAddr);

        Console.showMsg(commName+" Client connected");
      }

      // After connecting, reads wait without limit and keep-alive probes detect a dead peer.
      // Nagle's algorithm stays on until setNoDelayEnable() changes it.
      socket.setSoTimeout(0);
      socket.setKeepAlive(true);
      socket.setTcpNoDelay(false);
      // The old streams wrap the previous channel, which was already closed above, so closing them
      // here mainly clears the references before new streams are made.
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
      is = new ChannelInputStream(channel);
      os = new ChannelOutputStream(channel);
    } catch (IOException e) {
      result = false;
      // Errors are printed except in three expected cases: a rejected client or an asynchronous
      // close in server mode, and a refused connection in client mode, which would otherwise be
      // reported on every attempt.
      if ((!illegalClientAddress && !settings.getConnectAsClientEnable() &&
           !(e instanceof AsynchronousCloseException)) ||
          (settings.getConnectAsClientEnable() &&
           !(e instanceof ConnectException))) {
        Console.showMsg(commName+" "+type+": "+e.toString());
      }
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
    return true;
  }

  public boolean getNoDelayEnable() throws SocketException
  {
    // socket is set only by a successful connect() and cleared by close(), so the socket option
    // methods need an open connection.
    return socket.getTcpNoDelay();
  }

  public void setNoDelayEnable(boolean value) throws SocketException
  {
    socket.setTcpNoDelay(value);
  }

  public int getTimeout() throws SocketException
  {
    return socket.getSoTimeout();
  }

  public void setTimeout(int milliSec) throws SocketException
  {
    socket.setSoTimeout(milliSec);
  }

  /**
   * Closes the connection and the server channel, and the streams.
   */
  public void close()
  {
    // Resetting connectCount makes the next connect() bind or resolve again; the streams' own
    // close() then acts on a channel that is already closed.
    closeClient();
    closeServer();
    connectCount = 0;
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
  }

  private void closeClient()
  {
    if (channel != null)
    {
      if (channel.isOpen())
      {
        try {
          channel.close();
        } catch (IOException e) {}
      }
      channel = null;
      socket = null;
    }
  }

  private void closeServer()
  {
    if (serverChannel != null)
    {
      if (serverChannel.isOpen())
      {
        try {
          serverChannel.close();
        } catch (IOException e) {}
      }
      serverChannel = null;
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  private static class ChannelInputStream extends InputStream
  {
    private SocketChannel channel;
    /**
     * Holds bytes fetched from the channel in one read; the span from position to limit is the
     * unread part, so available() needs no system call.
     */
    private ByteBuffer buffer = ByteBuffer.wrap(new byte[10000]);
    private boolean eos = false;

    ChannelInputStream(SocketChannel channel)
    {
      if (channel == null) throw new IllegalArgumentException("channel is null");
      this.channel = channel;
      // An empty window (limit 0) makes the first read() fetch from the channel.
      this.buffer.limit(0);
    }

    public synchronized int read() throws IOException
    {
      if (channel == null) return EOS;
      // Once end of stream has been seen, further reads throw instead of returning -1 again.
      if (eos) throw new IOException("Try reading beyond End Of Stream");

      if (this.buffer.position() == this.buffer.limit()) {
        this.buffer.clear();
        // after reading there will be either remaining bytes or EOS
        if (channel.read(this.buffer) == EOS) {
          eos = true;
          return EOS;
        }
        this.buffer.flip();
      }
      // Masking gives a value from 0 to 255, so a 0xFF byte is not confused with EOS.
      int res = this.buffer.get() & 0xFF;
      return res;
    }

    public synchronized int read(byte b[], int off, int len) throws IOException
    {
      if (b == null) throw new NullPointerException();
      if (channel == null) return EOS;

      if ((off < 0) || (off > b.length) || (len < 0) ||
          ((off + len) > b.length) || ((off + len) < 0)) {
        throw new IndexOutOfBoundsException();
      } else if (len == 0) {
        return 0;
      }

      if (eos) throw new IOException("Try reading beyond End Of Stream");

      // Only this first byte may block; the rest are copied from bytes already buffered, up to len
      // minus one. Example: with 50 bytes buffered and len 20, read() takes 1 and min(49, 19) = 19
      // more are copied, so 20 is returned.
      int c = read();
      if (c == EOS) {
        eos = true;
        return EOS;
      }
      b[off++] = (byte) c;
      int qty = 1;

      int available = Math.min(available(), len-1);
      qty += available;
      for (int i = 0; i < available; i++) {
        b[off++] = buffer.get();
      }
      return qty;
    }

    public synchronized int available()
    {
      if (channel == null) { return 0; }
      return buffer.limit() - buffer.position();
    }

    /**
     * The channel is shared with the output stream, so closing either stream ends the connection;
     * the finally block makes later reads return EOS even if close fails.
     */
    public synchronized void close() throws IOException {
      try {
        if (channel != null) {
          channel.close();
        }
      } catch (IOException e) {
        Console.showError(e.toString());
        return;
      } finally {
        channel = null;
      }
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  private static class ChannelOutputStream extends OutputStream
  {
    private SocketChannel channel;
    /**
     * Written bytes collect here and reach the channel only when 10000 have accumulated or flush()
     * is called, so callers must flush after each message.
     */
    private ByteBuffer buffer = ByteBuffer.wrap(new byte[10000]);
    private boolean eos = false;

    ChannelOutputStream(SocketChannel channel)
    {
      if (channel == null) throw new IllegalArgumentException("channel is null");
      this.channel = channel;
    }

    public synchronized void write(int b) throws IOException
    {
      if (channel == null) return;
      if (eos) throw new IOException("Try writing after Output Shutdown");

      // A full buffer is sent whole before the new byte is stored; the channel is in its default
      // blocking mode, so write() returns only after all bytes are sent.
      if (this.buffer.position() == this.buffer.limit()) {
        this.buffer.flip();
        channel.write(this.buffer);
        this.buffer.clear();
      }
      this.buffer.put((byte) b);
    }

    public synchronized void flush() throws IOException
    {
      if (channel == null) return;
      if (eos) throw new IOException("Try writing after Output Shutdown");

      if (this.buffer.position() > 0)
      {
        this.buffer.flip();
        channel.write(this.buffer);
        this.buffer.clear();
      }
    }

    /**
     * Closes the shared channel just as the input stream's close() does; bytes that were never
     * flushed are not sent.
     */
    public synchronized void close() throws IOException {
      try {
        if (channel != null) {
          channel.close();
        }
      } catch (IOException e) {
        Console.showError(e.toString());
        return;
      } finally {
        channel = null;
      }
    }
  }

  /////////////////////////////////////////////////////////////////////////////
}
