package edu.zenvero.lgdc.comms;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Communication extends Closeable {

  /**
   * connect
   *
   * @return boolean
   */
  public boolean connect();

  /**
   * milliSec is a connection timeout; implementations shown here ignore it or pass it on
   * unchanged.
   */
  public boolean connect(int milliSec);

  /**
   * getInputStream
   *
   * @return InputStream
   */
  public InputStream getInputStream();

  /**
   * getOutputStream
   *
   * @return OutputStream
   */
  public OutputStream getOutputStream();

  /**
   * close
   */
  public void close();


  /**
  * Whether the no-delay option may be switched for urgent payloads.
  */
  public boolean getDelayControlEnable();

  /**
  * State of the no-delay option.
  */
  public boolean getNoDelayEnable() throws IOException;
  /**
   * Implementations that cannot control no-delay treat this as a no-op.
   */
  public void setNoDelayEnable(boolean value) throws IOException;

  /**
   * getTimeout
   *
   * @return int
   */
  public int getTimeout() throws IOException;

  /**
   * setTimeout
   *
   * @param milliSec int
   */
  public void setTimeout(int milliSec) throws IOException;
}
