/*
 * Takes payloads one at a time from a shared queue on its own thread and sends each one through a
 * framer, using a plain send or a send with sync. Every payload passes through beforeSend, the
 * send and afterSend, and subclasses hook the first and last steps. A payload the framer reports
 * as sent is then handled. After an IOException or an interrupt the payload goes back to the queue
 * head and the loop ends. Any other throwable ends the loop without requeueing and is printed
 * after the optional terminated semaphore is posted.
 */
package edu.zenvero.lgdc.comms;

import edu.zenvero.lgdc.instrument.BasicFramer;
import edu.zenvero.lgdc.instrument.Payload;
import edu.zenvero.lgdc.multithread.MSQueue;
import edu.zenvero.lgdc.multithread.Semaphore;
import edu.zenvero.lgdc.project.Console;

import java.io.IOException;

/**
 * <p>Title: FramerThread</p>
 *
 * <p>Description: Ждет в бесконечном цикле сообщений в очереди и отправляет их через поток фреймов.
 * При ошибке отправки сообщение возвращается в голову очереди.
 * </p>
 */

public class FramerThread extends Thread {
  private BasicFramer framer;
  private MSQueue queue;
  private Semaphore terminated;
  private boolean doNotShowInterruptMsg;
  private boolean syncNeeded;

  public FramerThread(BasicFramer framer, MSQueue queue, boolean syncNeeded) {
    this(framer, queue, null, syncNeeded);
  }

  public FramerThread(BasicFramer framer, MSQueue queue, Semaphore terminated, boolean syncNeeded) {
    super("Framer");
    this.framer = framer;
    this.queue = queue;
    this.terminated = terminated;
    this.syncNeeded = syncNeeded;
  }

  public FramerThread(String framerName, BasicFramer framer, MSQueue queue, Semaphore terminated, boolean syncNeeded) {
    super(framerName);
    this.framer = framer;
    this.queue = queue;
    this.terminated = terminated;
    this.syncNeeded = syncNeeded;
  }

  public MSQueue getQueue() {
    return queue;
  }

  public void run() {
    Payload payload = null;
    boolean ok = true;
    Throwable err = null;
    boolean interrupted = false;
    boolean wasSent = false;
    while (ok) {
      try {
        // Reset before pend, so if pend is interrupted the requeue step below sees null and posts
        // nothing.
        payload = null;
        payload = (Payload)queue.pend();
        if(payload == null) {
          Console.showError("FramerThread: null object in framer queue");
          continue;
        }
        beforeSend(payload);
        if(!syncNeeded) {
          wasSent = framer.send(payload);
        }
        else {
          wasSent = framer.sendWithSync(payload);
        }
        afterSend(payload);
      }
      catch (IOException ex) {
        ok = false;
        Console.showError("FramerThread: " + ex.toString());
      }
      catch (InterruptedException ex) {
        interrupted = true;
        ok = false;
      }
      catch (Throwable ex) {
        err = ex;
        ok = false;
      }
      finally {
        // On failure afterSend still runs, so a subclass can undo what beforeSend changed; on
        // success it already ran inside the try. payload may be null here if pend itself failed.
        if(!ok) {
          try{afterSend(payload);}catch (IOException ex1) {}
        }
      }
      // A throwable that is neither an IOException nor an interrupt exits at once, skipping both
      // handle and requeue.
      if (err != null) break;
      if (ok) {
        try {
          // Payloads the framer reports as not sent are dropped without handle.
          if (wasSent) {
            payload.handle();
          }
        }
        catch (InterruptedException ex) {
          interrupted = true;
          ok = false;
        }
      }
      else  if (payload != null) {
        //unsent payload goes back to the head of the queue
        Console.showError("FramerThread: post to head");
        // An interrupt while requeueing only records the flag; ok is already false, so the loop
        // ends.
        try {queue.postToHead(payload);} catch (InterruptedException ex) {interrupted=true;}
      }
    }
    if(interrupted && !doNotShowInterruptMsg)  {
      Console.showError("FramerThread: interrupted!");
    }
    // Posted on every exit, including errors, so a thread waiting on it learns that this sender
    // stopped.
    if(terminated != null) terminated.post();
    if (err != null) {
      Console.printThreadStackTrace(err);
      // ThreadDeath is thrown again after cleanup so the thread still ends as a stopped thread.
      if (err instanceof ThreadDeath)
        throw new ThreadDeath();
    }
  }


  /**
   * The flag is set before interrupting so run skips its interrupted message.
   */
  public void interruptWithoutMsg() {
    doNotShowInterruptMsg = true;
    super.interrupt();
  }


  /**
   * Hooks called around each send; empty here and overridden by subclasses such as
   * CommFramerThread.
   */
  protected void beforeSend(Payload payload) throws IOException {
  }

   protected void afterSend(Payload payload) throws IOException {
  }
}
