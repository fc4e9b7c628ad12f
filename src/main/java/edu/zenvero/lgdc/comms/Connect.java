/*
 * Performs one connection attempt per work step for a loop thread and records whether the last
 * attempt succeeded, pausing one second after each failure.
 */
package edu.zenvero.lgdc.comms;

public class Connect extends ThreadLoop {
  private Communication comm;
  private boolean connected = false;
  public Connect(Communication comm) {
    super("Connect");
    this.comm = comm;
  }

  public boolean passWork() throws InterruptedException {
    connected = comm.connect();
    if(!connected) {
      Thread.sleep(1000);
    }
    return connected;
  }

  public boolean isConnected() {
    return connected;
  }

  protected synchronized void startWork() {
    super.startWork();
    // Cleared when work starts so isConnected reports false until an attempt succeeds.
    connected = false;
  }

}
