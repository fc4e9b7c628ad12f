/*
 * Declares a single callback to stop work, given a cause and an estimated time.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.time.TimeScale;

public interface Terminatable {
 public void terminate(Throwable cause, TimeScale estimatedTime);
}
