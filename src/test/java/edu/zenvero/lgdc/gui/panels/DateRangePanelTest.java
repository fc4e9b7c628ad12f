/*
 * Types text into the two fields of a DateRangePanel and checks checkOK. It must accept a
 * start-before-end range and expose it through getStart and getEnd. A reversed range, an
 * impossible date and trailing text must each be refused while the previously accepted range
 * stays.
 */
package edu.zenvero.lgdc.gui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.zenvero.lgdc.time.TimeScale;

import java.awt.Component;

import javax.swing.JTextField;

import org.junit.Test;

/** The range check behind the reports' date picking (FromDateToDateFrame, DateRangeDialog). */
public class DateRangePanelTest {

  /**
   * Puts start into the first JTextField among the panel's direct components and end into every
   * later one. It relies on the start field coming first in component order.
   */
  private static void type(DateRangePanel panel, String start, String end) {
    int i = 0;
    for (Component c : panel.getComponents())
      if (c instanceof JTextField) ((JTextField)c).setText(i++ == 0 ? start : end);
  }

  @Test
  public void checkOKTakesOnlyAValidOrderedRange() {
    TimeScale start = new TimeScale(2015, 2, 17, 0, 0, 0);
    TimeScale end = new TimeScale(2015, 2, 18, 0, 0, 0);
    DateRangePanel panel = new DateRangePanel(start, end, true, true);

    type(panel, "2015.03.17 23:45", "2015.03.18 01:00");
    assertTrue(panel.checkOK());
    // The TimeScale month is 0-based, so 2 matches the typed "03". Typed 23:45 shows that minutes
    // are read, not only the day.
    assertEquals(new TimeScale(2015, 2, 17, 23, 45, 0).getTimeInMillis(), panel.getStart().getTimeInMillis());
    assertEquals(new TimeScale(2015, 2, 18, 1, 0, 0).getTimeInMillis(), panel.getEnd().getTimeInMillis());

    // start after end, an impossible date and trailing text are refused; the last range stays
    for (String[] bad : new String[][] {
        { "2015.03.19 00:00", "2015.03.18 01:00" },
        { "2015.02.30 10:00", "2015.03.18 01:00" },
        { "2015.03.17 23:45x", "2015.03.18 01:00" } }) {
      type(panel, bad[0], bad[1]);
      assertFalse(bad[0], panel.checkOK());
      // After each refusal, start still holds the 23:45 accepted before the loop.
      assertEquals(new TimeScale(2015, 2, 17, 23, 45, 0).getTimeInMillis(), panel.getStart().getTimeInMillis());
    }
  }
}
