package edu.zenvero.lgdc.comms;

import edu.zenvero.lgdc.instrument.BasicFramer;
import edu.zenvero.lgdc.instrument.Payload;
import edu.zenvero.lgdc.multithread.MSQueue;
import edu.zenvero.lgdc.multithread.Semaphore;

import java.io.IOException;

/**
* <p>Title: CommFramerThread</p>
*
* <p>Description: FramerThread that enables the no-delay option of its Communication
* while an urgent payload is being sent, if delay control is enabled.</p>
*/

public class CommFramerThread extends FramerThread{
  /**
   * Set only by the urgent branch of beforeSend; afterSend reads it to decide whether to switch
   * no-delay back off.
   */
  private Communication comm;
  private transient boolean noDelay;

  public CommFramerThread(Communication comm, MSQueue queue, boolean syncNeeded) {
    this(comm, new BasicFramer(comm.getOutputStream()), queue, syncNeeded);
  }

  public CommFramerThread(Communication comm, BasicFramer framer, MSQueue queue, boolean syncNeeded) {
    this(comm, framer, queue, null, syncNeeded);
  }

  public CommFramerThread(Communication comm, BasicFramer framer, MSQueue queue, Semaphore terminated, boolean syncNeeded) {
    super(framer, queue, terminated, syncNeeded);
    this.comm = comm;
  }

  public CommFramerThread(String framerName, Communication comm, BasicFramer framer, MSQueue queue, Semaphore terminated, boolean syncNeeded) {
    super(framerName, framer, queue, terminated, syncNeeded);
    this.comm = comm;
  }


  //remembers the current no-delay state and switches no-delay on for urgent payloads
  protected void beforeSend(Payload payload) throws IOException {
    // Non-urgent and null payloads leave the no-delay option untouched, so the prior state is not
    // recorded for them.
    if(payload != null && payload.getUrgent()) {
      noDelay = comm.getNoDelayEnable();
      // Only switches on when it was off and delay control is enabled; if it was already on,
      // afterSend leaves it on.
      if(!noDelay && comm.getDelayControlEnable()) comm.setNoDelayEnable(true);
    }
    super.beforeSend(payload);
  }

  protected void afterSend(Payload payload) throws IOException {
    super.afterSend(payload);
    // Same test as beforeSend, so no-delay is turned off only when this thread turned it on.
    // FramerThread also calls this after a failed send, so the option is restored on errors too.
    if(payload != null && payload.getUrgent() && !noDelay && comm.getDelayControlEnable()) {
      comm.setNoDelayEnable(false);
    }
  }

  public Communication getComm() {
    return comm;
  }
}
