package edu.zenvero.lgdc.comms;

import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * System threads typically starts (startWork()) and finishes (stopWork())
 * work that passWork() does, endlessly, for example, updating of hardware
 * devices, network communication among other pads.
 * For these type of threads, methods start(), interrupt(), join() and requestStop()
 * are enough. Extend this class to create quick and reliable threads.
 * <p>
 * To end object ThreadLoop and terminate this thread, use interrupt()
 * or stop(). I recomend you to use interrupt().
 * <pre>
 *   danger:
 *     while (true) { passWork(); } // cannot interrupt thread. use sleep() in passWork() to fix it
 * </pre>
 * Note: all thread should process InterruptedExceptions.
 **/
public abstract class ThreadLoop extends Thread
{
  private class ConsoleUtil extends Console {}
  protected boolean terminateOnError = false;

  protected volatile boolean stop;
  private boolean working;

  public ThreadLoop()
  {
  }

  public ThreadLoop(String threadName)
  {
    super(threadName);
  }

  /**
   * Calls passWork() repeatedly until it returns true or requestStop() sets stop. stopWork()
   * always runs, even when the loop ends by an exception.
   */
  public void run()
  {
    Throwable err = null;
    TimeScale timeOfError = null;
    try {
      startWork();
      while (!passWork() && !stop) {
        // to-do work is done in passWork
      }
    } catch (InterruptedException e) {
      // nothing
    } catch (Throwable e) {
      err = e;
      timeOfError = new TimeScale();
    } finally {
      stopWork();
      if (err != null) {
        ConsoleUtil util = new ConsoleUtil();
        // Errors, or any Throwable when terminateOnError is set, go to terminate(); other
        // exceptions only print a stack trace.
        if (err instanceof Error || terminateOnError) {
          util.terminate(err, timeOfError);
        }
        // ThreadDeath is thrown again so that the thread still dies as Thread.stop() expects.
        if (err instanceof ThreadDeath) {
          throw new ThreadDeath();
        }
        Console.printThreadStackTrace(err);
      }
    }
  }

  /** returns true if no more work to be done */
  protected abstract boolean passWork() throws InterruptedException;

  /**
   * Sugests the end of the infinite loop.
   */
  public synchronized void requestStop()
  {
    // Has no effect before startWork() or after stopWork(), so a stop asked for early does not
    // carry into a later run.
    if (working) {
      stop = true;
    }
  }

  /**
   * Returns true if between startWork() and stopWork()
   */
  public boolean isWorking()
  {
    return working;
  }

  /**
   * Start thread work.
   */
  protected synchronized void startWork()
  {
    working = true;
    // Clears any stale stop flag at the start of each run.
    stop = false;
  }

  /**
   * Stop thread work.
   **/
  protected synchronized void stopWork()
  {
    working = false;
    stop = false;
  }

  public void setTerminateOnErrorEnabled(boolean flag) {
    terminateOnError = flag;
  }

}
