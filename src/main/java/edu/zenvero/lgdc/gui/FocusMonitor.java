package edu.zenvero.lgdc.gui;

/**
 * This class can be used by some GUI controls - usually, windows - to
 * monitor their own focus. To work, it requires that these controls
 * implement an interface FocusMonitoredObject. This interface provides
 * FocusMonitor with FocusEvents firing (which is done by a control itself),
 * method to check, that control is focused and method to signal to control
 * that FocusMonitor has been exited.
 */
public class FocusMonitor implements Runnable {
	private static final int DEFAULT_WAIT_IN_MILLISECONDS = 50;
	private FocusMonitoredObject object;
	private int waitInMilliseconds;
	
	public FocusMonitor(FocusMonitoredObject object){
		this(object,DEFAULT_WAIT_IN_MILLISECONDS);
	}
	
	public FocusMonitor(FocusMonitoredObject object,int waitInMilliseconds){
		this.object = object;
		this.waitInMilliseconds = waitInMilliseconds;
	}
	
	/**
	 * Method that allows to start process in a separate Thread
	 */
	public void run(){
		startMonitorProcess();
	}
	
	/**
	 * Focus gained fires once. Focus is then polled after each wait, so at least one wait passes.
	 * Focus lost fires only when polling ends normally, not on interrupt. focusMonitorExit is
	 * always called.
	 */
	private void startMonitorProcess(){
		try {
			object.fireFocusGained();
			do {
				Thread.sleep(waitInMilliseconds);
			} while (object.isFocused());
			object.fireFocusLost();
		} catch (InterruptedException ie) {
			System.out.println(FocusMonitor.class.getSimpleName() + " interrupted");
		} finally {
			object.focusMonitorExit();
		}
	}
}
