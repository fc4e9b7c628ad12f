package edu.zenvero.giro.gambit.gui;

import edu.zenvero.lgdc.gui.dialogs.DateRangeDialog;
import edu.zenvero.lgdc.time.TimeScale;

import javax.swing.SwingUtilities;

/**
 * Asks for a time range (date, hours and minutes) in a modal dialog. The last accepted range is
 * offered again the next time.
 */
public class FromDateToDateFrame
{
   private static TimeScale lastStart = null;
   private static TimeScale lastEnd = null;

   /**
    * @return {start, end} as entered, or null if the dialog was cancelled
    */
   public static TimeScale[] getDates()
   {  if (!SwingUtilities.isEventDispatchThread())
         return GAMBITExplorerControlPanel.onEventThread(FromDateToDateFrame::getDates);
      TimeScale end = lastEnd != null ? lastEnd : new TimeScale().startOfDay();
      TimeScale start = lastStart != null ? lastStart : new TimeScale(end.getTimeInMinutes() - 1440);
      DateRangeDialog dialog = new DateRangeDialog(null, start, end, true, true);
      dialog.setVisible(true);
      boolean accepted = dialog.isAccepted();
      TimeScale[] times = accepted ? new TimeScale[] {dialog.getStart(), dialog.getEnd()} : null;
      dialog.dispose();
      if (times != null)
      {  lastStart = (TimeScale) times[0].clone();
         lastEnd = (TimeScale) times[1].clone();
      }
      return times;
   }
}
