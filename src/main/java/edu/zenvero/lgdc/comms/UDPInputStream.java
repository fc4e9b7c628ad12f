/*
 * Turns datagrams from one socket into a continuous byte stream. A reader thread, started by the
 * first read(), receives each datagram straight into a slot of a 100-slot ring and posts it on one
 * semaphore. read() takes slots in order, hands out their bytes one at a time, and returns each
 * emptied slot through a second semaphore, so the reader waits when every slot is full. Datagram
 * boundaries are not kept, and when the reader stops it posts once more without a packet so that a
 * waiting read() wakes.
 */
package edu.zenvero.lgdc.comms;

import edu.zenvero.lgdc.multithread.Semaphore;
import edu.zenvero.lgdc.project.Console;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UDPInputStream extends InputStream
{
  /** number of UDP packets */
  private static final int NUMBER_OF_PACKETS = 100;

  /**
   * Default datagram capacity; with 100 slots, init() allocates 100 × 10000 = 1,000,000 bytes.
   */
  private static final int MAX_SIZE_OF_PACKET_DATA = 10000;
  private static final boolean DEBUG = false;

  private DatagramSocket socket;
  private int udpMaxSize;

  private boolean initialized, closed;
  private byte[][] packetData;
  private int[] dataLen;
  /**
   * outPacket and outDataOffset mark the next byte for read(), and inPacket is the slot the reader
   * fills next; the slots from outPacket up to inPacket hold received datagrams.
   */
  private int outPacket = 0, outDataOffset = 0;
  private int inPacket = 0;
  private Semaphore smfFilledPackets, smfEmptyPackets;
  private UDPDatagramReader reader;
  /**
   * True when read() must take a new slot from the queue before it can return a byte.
   */
  private boolean getNextUDPPacketFromQueue = true;
  private boolean packetReaderSentTerminated, packetReaderTerminated;

  public UDPInputStream(DatagramSocket socket)
  {
    this(socket, MAX_SIZE_OF_PACKET_DATA);
  }

  public UDPInputStream(DatagramSocket socket, int udpMaxSize)
  {
    this.socket = socket;
    setUDPMaxSize(udpMaxSize);
  }

  public void setUDPMaxSize(int udpMaxSize)
  {
    // The slot size is fixed once init() has allocated the ring.
    if (initialized) { throw new RuntimeException("UDPInputStream.setUDPMaxSize(): can be only used before method read()"); }
    if (udpMaxSize <= 0) { throw new IllegalArgumentException("UDPInputStream.setUDPMaxSize(): illegal param udpMaxSize, "+udpMaxSize); }
    this.udpMaxSize = udpMaxSize;
  }

  private synchronized void init()
  {
    packetData = new byte[NUMBER_OF_PACKETS][udpMaxSize];
    dataLen = new int[NUMBER_OF_PACKETS];
    outPacket = 0;
    outDataOffset = 0;
    inPacket = 0;
    smfFilledPackets = new Semaphore(0);
    smfEmptyPackets = new Semaphore(NUMBER_OF_PACKETS);
    reader = new UDPDatagramReader();
    getNextUDPPacketFromQueue = true;
    packetReaderSentTerminated = false;
    packetReaderTerminated = false;
    // The reader is created and started here, on the first read(), so nothing is received before
    // the stream is first read.
    reader.start();
    initialized = true;
  }

  public int read() throws IOException
  {
    if (closed) { return -1; }
    if (!initialized) { init(); }
    int c;
    try {
      if (getNextUDPPacketFromQueue)
      {
        // With no filled slot and the reader already known to be finished, the stream closes
        // instead of waiting forever.
        if (smfFilledPackets.ask() <= 0)
        {
          if (packetReaderTerminated)
          {
            closed = true;
            reader.interrupt();
            return -1;
          }
          smfFilledPackets.pend(0);
        } else {
          smfFilledPackets.pend(0);
        }

        // The extra post from a terminating reader is the last one. When it is taken with no packet
        // left, the flag marks that state so this and the next empty queue return -1.
        if (packetReaderSentTerminated && (outPacket == inPacket) && (smfFilledPackets.ask() <= 0))
        {
          packetReaderTerminated = true;
          packetReaderSentTerminated = false;
          return -1;
        }
        getNextUDPPacketFromQueue = false;
      }
      c = packetData[outPacket][outDataOffset] & 0xFF;
      outDataOffset++;
      // When the slot's datagram is used up, the slot goes back to the reader and the next read()
      // takes a new one.
      if (outDataOffset >= dataLen[outPacket])
      {
        outPacket = nextPacketIndex(outPacket);
        outDataOffset = 0;
        smfEmptyPackets.post();
        getNextUDPPacketFromQueue = true;
      }
      return c;
    } catch (InterruptedException e) {
      Console.showWarn("UDPInputStrea.read() interrupted");
    }
    closed = true;
    reader.interrupt();
    return -1;
  }

  public int read(byte b[], int off, int len) throws IOException
  {
    if (b == null) {
      throw new NullPointerException();
    } else if ((off < 0) || (off > b.length) || (len < 0) ||
        ((off + len) > b.length) || ((off + len) < 0)) {
      throw new IndexOutOfBoundsException();
    } else if (len == 0) {
      return 0;
    }

    // The first byte may wait for a datagram; later bytes are copied only as far as available()
    // reports, so the call returns what is queued instead of waiting for len bytes.
    int c = read();
    if (c == -1) {
      return -1;
    }
    b[off] = (byte)c;

    int nRead = 1;
    off++;
    len--;

    while (len > 0)
    {
      int nAvail = Math.min(available(), len);
      if (nAvail <= 0) { break; }
      for (int i = 0; i < nAvail; i++)
      {
        b[off+i] = (byte) read();
      }
      off += nAvail;
      len -= nAvail;
      nRead += nAvail;
    }
    return nRead;
  }

  public int available() throws IOException
  {
    // Counts the unread part of the current packet plus every queued packet after it; the extra
    // post from a terminating reader is no packet.
    if (closed || (smfFilledPackets.ask() <= 0)) { return 0; }
    int size = 0;
    int packetIndex = outPacket;
    int filledPackets = smfFilledPackets.ask() - (packetReaderSentTerminated ? 1 : 0);
    for (int i = 0; i < filledPackets; i++)
    {
      if (i == 0)
      {
        size = dataLen[packetIndex]-outDataOffset;
      } else {
        size += dataLen[packetIndex];
      }
      packetIndex = nextPacketIndex(packetIndex);
    }
    return size;
  }

  public synchronized void close() throws IOException
  {
    if (!initialized) { return; }
    if (closed) { return; }
    // The reader is interrupted for its semaphore wait, and the loop below polls every 100 ms
    // until the thread has exited, so closed is set only after the reader is gone.
    reader.interrupt();
    socket.close(); // unblocks the reader thread waiting in receive()
    try {
      while (reader.isAlive())
      {
        Thread.sleep(100);
      }
    } catch (InterruptedException e) {
      // nothing
    }
    closed = true;
    socket = null;
  }

  private int nextPacketIndex(int packetIndex)
  {
    // Advances a ring index, wrapping 99 back to 0.
    if (++packetIndex >= NUMBER_OF_PACKETS) { packetIndex = 0; }
    return packetIndex;
  }

  private class UDPDatagramReader extends Thread
  {
    UDPDatagramReader()
    {
      super("DatagramReader");
    }

    public void run()
    {
      int packetNumber = 1;
      try {
        while (true)
        {
          // Waits for a free slot, then receives directly into that slot's array; DatagramPacket
          // cuts a datagram longer than udpMaxSize to that size.
          smfEmptyPackets.pend(0);
          DatagramPacket p = new DatagramPacket(packetData[inPacket], udpMaxSize);
          socket.receive(p);
          dataLen[inPacket] = p.getLength();
          // inPacket is advanced before the post, so when read() takes the post, the slot's length
          // is already set.
          inPacket = nextPacketIndex(inPacket);
          smfFilledPackets.post();
        }
      } catch (IOException e) {
        // A socket error, including the one caused by close() closing the socket, ends the loop
        // and is printed here.
        Console.showError("UDPInputStream.UDPDatagramReader: "+e.toString());
      } catch (InterruptedException e) {
      }
      packetReaderSentTerminated = true;
      smfFilledPackets.post(); // wake up a read() waiting for a packet
    }
  }
}
