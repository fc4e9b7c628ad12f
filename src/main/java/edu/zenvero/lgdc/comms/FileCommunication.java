/*
 * Uses a regular file as a read-only Communication. Connecting opens the file as the input stream,
 * there is no output stream, and the delay and timeout controls do nothing.
 */
package edu.zenvero.lgdc.comms;

import edu.zenvero.lgdc.project.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class FileCommunication implements Communication {
  private String filename;
  private boolean silentMode;
  private InputStream is;



  public FileCommunication(String filename) {
    this(filename, false);
  }

  public FileCommunication(String filename, boolean silentMode) {
    if(filename == null) throw new IllegalArgumentException("filename is null");

    // Checked only at construction; a file removed later fails in connect instead.
    if(!new File(filename).isFile()) throw new IllegalArgumentException("filename is not a file");

    this.filename = filename;
    this.silentMode = silentMode;
  }

  public boolean connect() {
    return connect(0);
  }

  /**
   * milliSec is ignored. Each call closes any earlier stream and reopens the file from its start,
   * so a second connect restarts input at byte zero.
   */
  public boolean connect(int milliSec) {
    boolean ok = true;
    try {
      if(is != null) {
        is.close();
        is = null;
      }
      is = new FileInputStream(filename);
      if(!silentMode){
        Console.showMsg("File " + filename + " is opened for stream input");
      }
    }
    catch (IOException ex) {
      ok = false;
      // Callers see a RuntimeException wrapping the IOException, not a false result.
      throw new RuntimeException(ex);
    }
    return ok;
  }

  public InputStream getInputStream() {
    return is;
  }

  public OutputStream getOutputStream() {
    // There is no output side, so this is null.
    return null;
  }

  public boolean getDelayControlEnable() {
    return false;
  }

  public boolean getNoDelayEnable() throws SocketException {
    return false;
  }

  public void setNoDelayEnable(boolean value) throws SocketException {
  }

  public int getTimeout() throws SocketException {
    return 0;
  }

  public void setTimeout(int milliSec) throws SocketException {
  }

  /**
   * Close errors are swallowed and the stream is cleared anyway, so a repeat call does nothing.
   */
  public void close() {
    if(is != null) {
      try {
        is.close();
        if(!silentMode){
          Console.showMsg("File " + filename + " is closed for stream input");
        }
      }
      catch (IOException ex) {
      }
      is = null;
    }
  }
}
