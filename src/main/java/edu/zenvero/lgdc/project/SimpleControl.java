/*
 * Declares a named, runnable control that attaches to a host frame and loads its parameters or has
 * them tuned manually.
 */
package edu.zenvero.lgdc.project;

import java.awt.Frame;

public interface SimpleControl{
	public String getName();
	public void setHostName(String hostName);

	public void setHostFrame(Frame hostFrame);
	public String description();
	public void run();
	public void tuneParametersManually(); // by the user
	public void loadParameters(); // by the program
	public String getParamDesc();
}
