package edu.zenvero.giro.gambit.gui;

import edu.zenvero.lgdc.gui.dialogs.DateRangeDialog;
import edu.zenvero.lgdc.time.TimeScale;

import javax.swing.SwingUtilities;

/**
 * Asks for a time range (date, hours and minutes) in a modal dialog.
 */
public class FromDateToDateFrame {
	/**
	 * @return {start, end} as entered, or null if the dialog was cancelled
	 */
	public static TimeScale[] getDates() {
		// From any other thread the call is run again on the event thread, and that answer is
		// returned.
		if (!SwingUtilities.isEventDispatchThread())
			return GAMBITExplorerControlPanel.onEventThread(FromDateToDateFrame::getDates);
		TimeScale end = new TimeScale().startOfDay();
		// The default range is the 1440 minutes (one day) before the start of today.
		TimeScale start = new TimeScale(end.getTimeInMinutes() - 1440);
		DateRangeDialog dialog = new DateRangeDialog(null, start, end, true, true);
		dialog.setVisible(true);
		boolean accepted = dialog.isAccepted();
		TimeScale[] times = accepted ? new TimeScale[] {dialog.getStart(), dialog.getEnd()} : null;
		dialog.dispose();
		return times;
	}
}
