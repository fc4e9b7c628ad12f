package edu.zenvero.lgdc.gui.panels;

import edu.zenvero.lgdc.time.TimeScale;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Two UT time fields, start and end, typed as "yyyy.MM.dd", with " HH" when hours are used and
 * " HH:mm" when minutes are used. Enter in a field fires an action to the panel's listeners.
 * checkOK() takes the typed range; getStart() and getEnd() return the last range taken.
 */
public class DateRangePanel extends EventEnabledPanel {
  private final String pattern;
  private TimeScale start;
  private TimeScale end;
  private JTextField tfStart = new JTextField(16);
  private JTextField tfEnd = new JTextField(16);

  public DateRangePanel(TimeScale start, TimeScale end, boolean useHours, boolean useMinutes) {
    // Minutes take precedence: with useMinutes true the pattern includes ":mm" even when useHours
    // is false.
    pattern = useMinutes ? "yyyy.MM.dd HH:mm" : useHours ? "yyyy.MM.dd HH" : "yyyy.MM.dd";
    this.start = (TimeScale)start.clone();
    this.end = (TimeScale)end.clone();
    guiInit();
  }

  private void guiInit() {
    ActionListener enter = new ActionListener() {
      public void actionPerformed(ActionEvent e) { generateExternal_actionPerformed(e); }
    };
    tfStart.setText(start.toFormatUT(pattern));
    tfEnd.setText(end.toFormatUT(pattern));
    tfStart.setToolTipText("UT, " + pattern);
    tfEnd.setToolTipText("UT, " + pattern);
    tfStart.addActionListener(enter);
    tfEnd.addActionListener(enter);
    setLayout(new GridLayout(2, 2, 5, 5));
    add(new JLabel("From (UT):"));
    add(tfStart);
    add(new JLabel("To (UT):"));
    add(tfEnd);
  }

  /**
   * Takes the typed range if both fields parse and the start is not after the end; otherwise
   * keeps the previous range and returns false.
   */
  public boolean checkOK() {
    TimeScale newStart = parse(tfStart.getText());
    TimeScale newEnd = parse(tfEnd.getText());
    // Equal start and end are accepted; only a start after the end is rejected, and the old range
    // then stays.
    if (newStart == null || newEnd == null || newStart.after(newEnd)) return false;
    start = newStart;
    end = newEnd;
    return true;
  }

  private TimeScale parse(String text) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    // Typed times are read as UT, matching the labels, whatever the default zone is.
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    // Non-lenient, so values such as month 13 or hour 25 fail instead of rolling over.
    format.setLenient(false);
    ParsePosition pos = new ParsePosition(0);
    // With a ParsePosition, parse returns null instead of throwing when the text does not match.
    Date date = format.parse(text.trim(), pos);
    // Text left over after the pattern makes the field invalid too
    if (date == null || pos.getIndex() != text.trim().length()) return null;
    // Built from milliseconds since the epoch in UT.
    return new TimeScale(date.getTime());
  }

  public TimeScale getStart() { return start; }
  public TimeScale getEnd() { return end; }

  public void requestFocus() { tfStart.requestFocus(); }
}
