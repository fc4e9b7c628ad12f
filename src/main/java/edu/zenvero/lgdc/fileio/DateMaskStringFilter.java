package edu.zenvero.lgdc.fileio;

import edu.zenvero.lgdc.time.TimeScale;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Accepts a name that is a date in the mask's form and lies within [start, end]; a null limit is
 * open.
 */
public class DateMaskStringFilter {
	private final SimpleDateFormat mask;
	private final TimeScale start;
	private final TimeScale end;

	public DateMaskStringFilter(SimpleDateFormat mask, TimeScale start, TimeScale end) {
		this.mask = mask;
		this.start = start;
		this.end = end;
	}

	public boolean accept(String name) {
		ParsePosition pos = new ParsePosition(0);
		Date date;
		// SimpleDateFormat keeps parse state inside the object, so calls that share one mask are
		// made one at a time by locking on it.
		synchronized (mask) {
			date = mask.parse(name, pos);
		}
		// Parsing stops at the first character it cannot use, so the index check rejects names
		// with extra text after the date. Both limits are inclusive.
		if (date == null || pos.getIndex() != name.length())
			return false;
		long ms = date.getTime();
		return (start == null || ms >= start.getTimeInMillis()) && (end == null || ms <= end.getTimeInMillis());
	}
}
