/*
 * Declares a viewer contract that takes byte slices, timestamped or plain, plus flush requests.
 */
package edu.zenvero.lgdc.project;

public interface LogViewer {
	public void add(boolean timestamped, byte buf[], int fr, int len) throws Throwable;
	public void flush(boolean forceToFlush);
	public void adieu(boolean normalMode);
}
