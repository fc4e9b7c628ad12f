package edu.zenvero.lgdc.comms;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;

/**
 * OutputStream over UDP, the counterpart of UDPInputStream: written bytes are collected and sent
 * to the target as one datagram when udpMaxSize bytes are waiting or on flush. The socket belongs
 * to the caller; close sends what is left.
 */
public class UDPOutputStream extends OutputStream
{
  private final DatagramSocket socket;
  private final SocketAddress target;
  private final byte[] buffer;
  private int count;
  private boolean closed;

  public UDPOutputStream(DatagramSocket socket, SocketAddress target, int udpMaxSize)
  {
    this.socket = socket;
    this.target = target;
    this.buffer = new byte[udpMaxSize];
  }

  @Override
  public synchronized void write(int b) throws IOException
  {
    checkOpen();
    buffer[count++] = (byte) b;
    // A full buffer is sent at once, so between calls there is always room for one more byte.
    if (count == buffer.length) {
      send();
    }
  }

  @Override
  public synchronized void write(byte[] b, int off, int len) throws IOException
  {
    checkOpen();
    while (len > 0) {
      // For example, with udpMaxSize 100, count 30 and len 250, chunks of 70, 100 and 80 are
      // copied. Two datagrams go out and 80 bytes wait.
      int n = Math.min(len, buffer.length - count);
      System.arraycopy(b, off, buffer, count, n);
      count += n;
      off += n;
      len -= n;
      if (count == buffer.length) {
        send();
      }
    }
  }

  @Override
  public synchronized void flush() throws IOException
  {
    checkOpen();
    if (count > 0) {
      // An empty buffer sends nothing, so flush() never sends a zero-length datagram.
      send();
    }
  }

  @Override
  public synchronized void close() throws IOException
  {
    if (closed) { return; }
    try {
      flush();
    } finally {
      closed = true;
    }
  }

  private void send() throws IOException
  {
    socket.send(new DatagramPacket(buffer, 0, count, target));
    // Reset only after a successful send, so on failure the bytes stay buffered.
    count = 0;
  }

  private void checkOpen() throws IOException
  {
    if (closed) {
      throw new IOException("UDPOutputStream is closed");
    }
  }
}
