/*
 * Talks to a device over a serial port through the gnu.io API, opening it at the configured rate
 * with 8 data bits and 1 stop bit and tracking modem lines and errors through port events. connect
 * succeeds only while the carrier detect line is up. The streams it hands out wait for the carrier
 * before each read or write and throw once it stays down too long. In connect-thread mode the port
 * is opened only on the first attempt, and later attempts just poll the carrier flag that
 * serialEvent updates. The delay and timeout controls do nothing.
 */
package edu.zenvero.lgdc.comms;

import edu.zenvero.lgdc.instrument.ConnectionSettings_Ix;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

/**
 * <p>Title: SCComm class</p>
 * <p>
 * Description: Communication over a serial port using the Java
 * Communications API (javax.comm).
 * Reading and writing wait for the carrier signal and fail with
 * an IOException when it does not return in time.
 *</p>
 */

public class SCCommunication implements Communication, SerialPortEventListener {
  /**
   * How long portId.open waits for the port to become free before failing.
   */
  private final static int OPEN_PORT_TIMEOUT_MS = 2 * 1000;

  /**
   * Upper bound for the counter in waitForCarrier, which grows by 100 on each 200 ms pass.
   */
  private final static int CARRIER_LOST_TIMEOUT_MS = 2 * 1000;
  /**
   * Buffer sizes requested from the driver once the carrier is seen.
   */
  private final static int INPUT_BUF_SIZE = 32767;
  private final static int OUTPUT_BUF_SIZE = 32767;
  private ConnectionSettings_Ix settings;
  protected CommPortIdentifier portId;
  protected String commName;
  protected SerialPort serialPort;
  protected InputStream is;
  protected OutputStream os;
  /**
   * Counts connect attempts since the last success or close; in connect-thread mode only the first
   * attempt of a run opens the port.
   */
  protected int connectCount;
  /**
   * Line and error flags, seeded in openPort and then updated from serialEvent as the driver
   * reports changes.
   */
  private boolean carrierDetected;
  private boolean clearToSend;
  private boolean dataSetReady;
  private boolean frameError;
  private boolean overrunError;
  private boolean parityError;
  /**
   * When true, connect keeps the port open across failed attempts so that repeated calls can keep
   * polling the carrier.
   */
  private boolean useInConnectThread;



  /**
   * @param commName String
   * @param settings ConnectionSettings
   */
  public SCCommunication(String commName, ConnectionSettings_Ix settings) {
    this.commName = commName;
    this.settings = settings;
  }

  public void setUseInConnectThread(boolean value){
    useInConnectThread = value;
  }

  /**
   * connect
   *
   * @return boolean
   */
  public boolean connect() {
    return connect(0);
  }

  /**
   * milliSec is ignored. With useInConnectThread false, each call opens the port and closes it
   * again when there is no carrier. With it true, call 1 opens the port and later calls only check
   * carrierDetected until it turns true.
   */
  public boolean connect(int milliSec) {
    boolean ok = true;
    try {
      connectCount++;
      if(!useInConnectThread || connectCount == 1){
        try {
          portId = CommPortIdentifier.getPortIdentifier(settings.getComName());
        }
        catch (NoSuchPortException ex) {
          // Port lookup and type failures escape as unchecked exceptions instead of a false
          // result.
          throw new RuntimeException("No such port: " + settings.getComName());
        }
        if(portId.getPortType() != CommPortIdentifier.PORT_SERIAL) {
          throw new RuntimeException("Not a serial port: " + settings.getComName());
        }

        String errMsg = openPort();
        if(errMsg != null) {
          throw new IllegalArgumentException("The following error occurred during opening " +  settings.getComName() +  "\n" + errMsg);
        }
        if(useInConnectThread)Console.showMsg("Port " + commName + " on " + settings.getComName() +  ", rate = " + settings.getRate() + ": waiting for carrier...");
        // Error flags left over from an earlier session are cleared once the port is freshly
        // opened.
        frameError = false;
        overrunError = false;
        parityError = false;
      }
      // carrierDetected holds the line state read at open time or the latest CD event.
      if(!carrierDetected) {
        if(!useInConnectThread) Console.showError(("Port " + commName + " on " + settings.getComName() +  ", rate = " + settings.getRate() +  ": not connected!"));
        // Outside connect-thread mode the port is released so the next call can reopen it; in that
        // mode it stays open for the next poll.
        if(!useInConnectThread) { serialPort.close(); serialPort = null; }
        return false;
      }
      serialPort.setInputBufferSize(INPUT_BUF_SIZE);
      serialPort.setOutputBufferSize(OUTPUT_BUF_SIZE);
      Console.showMsg("Port " + commName + " on " + settings.getComName() +  ", rate = " + settings.getRate() + ": connected");
      // Reset so that a later connect opens the port again even in connect-thread mode.
      connectCount = 0;
      // Streams from an earlier connection are closed before being replaced with carrier-checking
      // wrappers on the current port.
      if(is != null) {
        try {is.close();}catch (IOException ex1) {}
        is = null;
      }
      if(os != null) {
        try {os.close();}catch (IOException ex1) {}
        os = null;
      }
      is = new ControlledInputStream(serialPort.getInputStream());
      os = new ControlledOutputStream(serialPort.getOutputStream());
      if(DebugParam.debug) {
        boolean useRcvTimeout = serialPort.isReceiveTimeoutEnabled();
        boolean useRcvThreshold = serialPort.isReceiveThresholdEnabled();
        Console.showMsg("buf size: inp = " + serialPort.getInputBufferSize() + ", out = " + serialPort.getOutputBufferSize()
                        + "\n"
                        + "rcv timeout: " + (useRcvTimeout ? "ENABLED, " + serialPort.getReceiveTimeout() + " ms" : "DISABLED") + "\n"
                        + "rcv threshold: " + (useRcvThreshold ? "ENABLED, " + serialPort.getReceiveThreshold() + " bytes" : "DISABLED"));
      }
    }
    catch (IOException ex) {
      // Only IOExceptions from stream setup become false; port errors thrown above propagate to
      // the caller.
      ok = false;
      System.out.println(commName + ": " + ex.toString());
    }
    return ok;
  }

  /**
   * getInputStream
   *
   * @return InputStream
   */
 public InputStream getInputStream() {
    return is;
  }

  /**
   * Retrieves the name of the comm port from the settings.
   * @return the Name of the comm port
   */
  public String getPortName() {
    return settings.getComName();
  }

  /**
   * getOutputStream
   *
   * @return OutputStream
   */
  public OutputStream getOutputStream() {
    return os;
  }
  public boolean getDelayControlEnable(){
    return false;
  }

  public boolean getNoDelayEnable() throws IOException {
    return false;
  }

  public void setNoDelayEnable(boolean value) throws IOException {
  }

  public int getTimeout() throws IOException {
    return 0;
  }

  public void setTimeout(int milliSec) throws IOException {
  }

  /**
   * close
   */
  public void close() {
    // Resetting the counter makes the next connect open the port again in either mode.
    connectCount = 0;
    if(serialPort != null) {
      try {
        // Closing a wrapper closes the port's own stream underneath it.
        if(is != null) {
          is.close();
          is = null;
        }
        if(os != null) {
          os.close();
          os = null;
        }
        if(serialPort != null){
          serialPort.close();
          serialPort = null;
        }
        Console.showMsg("Port " + settings.getComName() +  " on " + settings.getRate() +  " closed.");
      }
      catch (IOException ex) {
        Console.printThreadStackTrace(ex);
      }
    }
  }

  /**
   * Opens the port and reads the current CD, DSR and CTS states before registering for events, so
   * the flags hold valid values even if no event ever arrives. Returns null on success or the
   * exception text on failure.
   */
  private String openPort() {
    String errMsg = null;
    try {
      serialPort = (SerialPort)portId.open(commName, OPEN_PORT_TIMEOUT_MS);
      carrierDetected = serialPort.isCD();
      dataSetReady = serialPort.isDSR();
      clearToSend = serialPort.isCTS();
      serialPort.addEventListener(this);
      serialPort.notifyOnCarrierDetect(true);
      serialPort.notifyOnCTS(true);
      serialPort.notifyOnDSR(true);
      serialPort.notifyOnFramingError(true);
      serialPort.notifyOnOverrunError(true);
      serialPort.notifyOnParityError(true);
      serialPort.notifyOnDataAvailable(true);
      serialPort.setSerialPortParams(settings.getRate(), 8, 1,  0);
      // Flow control is changed only when hardware flow control is enabled; otherwise the driver's
      // current mode is kept.
      if(settings.getHardwareFlowControlEnable()) {
        int flag = SerialPort.FLOWCONTROL_NONE;
        if(settings.getHardwareFlowControlEnable()) flag |= SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT;
        serialPort.setFlowControlMode(flag);
      }
    }
    catch (PortInUseException ex) {
      errMsg = ex.toString();
    }
    catch (TooManyListenersException ex) {
      errMsg = ex.toString();
    }
    catch (UnsupportedCommOperationException ex) {
      errMsg = ex.toString();
    }
    if(errMsg != null) {
      System.out.println("The following error occurred during opening " + portId.getName());
      System.out.println(errMsg);
    }
    return errMsg;
  }


  /**
   * Runs when the driver reports an event. Carrier changes are always logged; CTS, DSR and error
   * events are logged only in debug mode.
   */
  public void serialEvent(SerialPortEvent event) {
    switch (event.getEventType()) {
      case SerialPortEvent.BI:
        break;
      case SerialPortEvent.CD:
        // A drop makes the next read or write wait in waitForCarrier, and an unconnected
        // connect-thread poll succeeds once this turns true.
        carrierDetected = (event.getNewValue());
        if(!carrierDetected) {
          new TimeScale().getTimeInMilliSeconds();
        }
        Console.showMsg("***EVENT: Carrier Detect = " + carrierDetected);
        break;
      case SerialPortEvent.CTS:
        clearToSend = (event.getNewValue());
        if(DebugParam.debug) Console.showMsg("***EVENT: Clear To Send  = " + clearToSend);
        break;
      // Data is read by whoever holds the input stream, so there is nothing to do here.
      case SerialPortEvent.DATA_AVAILABLE:
        break;
      case SerialPortEvent.DSR:
        dataSetReady = (event.getNewValue());
        if(DebugParam.debug) Console.showMsg("***EVENT: Data Set Ready = " + dataSetReady);
        break;
      case SerialPortEvent.FE:
        frameError = (event.getNewValue());
        if(DebugParam.debug) Console.showMsg("***ERROR: frame = " + frameError);
        break;
      case SerialPortEvent.OE:
        overrunError = (event.getNewValue());
        if(DebugParam.debug) Console.showMsg("***ERROR: overrun = " + overrunError);
        break;
      case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
        parityError = (event.getNewValue());
        if(DebugParam.debug) Console.showMsg("***EVENT: Output Empty = " + parityError);
        break;
      case SerialPortEvent.PE:
        if(DebugParam.debug) Console.showMsg("***ERROR: parity = " + event.getNewValue());
        break;
      default:
        break;
    }
  }

  //waits for the carrier to return; closes the stream and throws if it does not
  private void waitForCarrier(Closeable stream) throws IOException {
    // When the carrier is up, the read or write goes ahead at once.
    if (!carrierDetected) {
      int millisecWait = 0;
      // Each pass sleeps 200 ms and adds 100 to the counter, so up to 21 passes (about 4.2 s) run
      // before giving up; an interrupt during the sleep is ignored.
      do {
        try {Thread.sleep(200);} catch (InterruptedException ex) {}
        millisecWait += 100;
        if (carrierDetected) {
          return;
        }
      }
      while(millisecWait <= CARRIER_LOST_TIMEOUT_MS);
      // The port's own stream is closed, not just the wrapper, before CarrierLostException reports
      // the loss as an IOException.
      stream.close();
      throw new CarrierLostException();
     }
  }

  /**
   * ControlledInputStream
   */
  private class ControlledInputStream extends InputStream {
    private InputStream delegate;
    private boolean closed = false;


    public ControlledInputStream(InputStream delegate) {
      this.delegate = delegate;
    }

    public int read() throws IOException {
      if (closed) {
        throw new IllegalStateException("Attempt to read from closed input stream");
      }
      // A single-byte read on a closed wrapper throws an unchecked exception before any wait.
      waitForCarrier(delegate);
      return delegate.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
      waitForCarrier(delegate);
      return delegate.read(b, off, len);
    }

    /**
     * available, and flush on the output side, pass straight through without a carrier check.
     */
    public int available() throws IOException {
      return delegate.available();
    }

    public void close() throws IOException {
      delegate.close();
      closed = true;
    }
  }

  /**
   * ControlledOutputStream
   */
  private class ControlledOutputStream extends OutputStream {
    private OutputStream delegate;
    private boolean closed = false;
    public ControlledOutputStream(OutputStream delegate) {
      this.delegate = delegate;
    }

    public void write(int b) throws IOException {
      if (closed) {
        throw new IllegalStateException("Attempt to write on closed output stream");
      }
      // Each write first waits for the carrier and can throw CarrierLostException after closing
      // the port's output stream.
      waitForCarrier(delegate);
      delegate.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
      waitForCarrier(delegate);
      delegate.write(b, off, len);
    }

    public void flush() throws IOException {
      delegate.flush();
    }

    public void close() throws IOException {
      delegate.close();
      closed = true;
    }
  }

  /**
   * CarrierLostException
   */
  private class CarrierLostException extends IOException {
    /**
     * Carries no message, so callers can tell it apart only by its type.
     */
    public CarrierLostException() {

    }
  }
}
