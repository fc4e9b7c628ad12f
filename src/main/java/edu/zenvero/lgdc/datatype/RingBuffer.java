package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.time.TimeScale;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
Represents a sequence of values of particular type with given step, covering a time window
that ends a forecast period after the time of validity (tov).
*/
public class RingBuffer<T extends Map<Object, Object>> {
	public final static int FLAG_UNPROCESSED = 0;
	public final static int FLAG_PROCESSED = 1;

	/** The actual array storage of data */
	private final T[] buffer;

	/** Number of consecutive elements in the <code>buffer</code>*/
	final private int length;

	/** Time unit in which {@link RingBuffer#bufferDuration_units} and {@link RingBuffer#step_units} are measured */
	final private TimeUnit timeUnit;

	/** Total duration of this object in the units of {@link RingBuffer#timeUnit} */
	final private long bufferDuration_units;

	/** The difference between two consecutive points in the time serie, in the units of {@link RingBuffer#timeUnit} */
	final private int step_units;

	/** Duration covered after tov, in the units of {@link RingBuffer#timeUnit} **/
	final private long forecast_units;

	/** The {@link Calendar} field (second, minute, hour, date) corresponding to the set {@link RingBuffer#timeUnit} */
	final private int calendarUnitIndex;

	/** For example, 60000 for {@link TimeUnit#MINUTES} */
	final private int millisecondsPerUnit;

	/** Specifies the index of the first (oldest) element in the <code>buffer</code>*/
	private int startIndex;

	/** Current time of validity; <code>null</code> until the first {@link RingBuffer#setTov} call */
	private TimeScale tov;

	/** 00:00 of the day of tov */
	private TimeScale midnightToday = new TimeScale();

	/** Time coordinate of first (oldest) value in the <code>buffer</code> */
	private TimeScale firstTime = new TimeScale();

	/** Time coordinate of last (the newest) value in the <code>buffer</code> */
	private TimeScale lastTime  = new TimeScale();

	/** The lowest time coordinate (inclusive) that is related to the first point */
	private TimeScale firstTime_lowerBound = new TimeScale();

	/** The higher time coordinate (inclusive) that is related to the last point */
	private TimeScale lastTime_upperBound  = new TimeScale();

	private int processingFlag;

	/**
	 * Constructor
	 * @param clazz which class to store into the buffer */
	public RingBuffer(final Class<T> clazz, final TimeUnit timeUnit, final long bufferDuration_units, final int step_units, long forecast_units) {
		Objects.requireNonNull(clazz);
		this.timeUnit = Objects.requireNonNull(timeUnit);
		assert timeUnit.ordinal() >= TimeUnit.SECONDS.ordinal();
		// Duration is truncated to whole steps, e.g. 65 units with a step of 10 becomes 60.
		this.bufferDuration_units   = step_units * (bufferDuration_units / step_units); // rounded down to a multiple of step_units
		this.step_units             = step_units;
		this.forecast_units         = forecast_units;
		this.calendarUnitIndex      = RingBuffer.getCalendarUnitIndex(timeUnit);
		this.millisecondsPerUnit    = RingBuffer.getMillisecondsPerUnit(timeUnit);
		// Uses the raw duration argument, not the rounded field; e.g. duration 60, forecast 20,
		// step 10 gives 8 cells.
		this.length = (int) (( bufferDuration_units + this.forecast_units ) / this.step_units);
		this.buffer = (T[]) Array.newInstance(clazz, this.length);

		try {
			// Every cell is created up front and later cleared instead of replaced, so getCell
			// never returns null.
			for (int i=0; i<this.length; i++) { this.buffer[i] = clazz.newInstance(); }
		} catch (InstantiationException | IllegalAccessException ex) {
			throw new RuntimeException("design error");
		}
	}


	/**
	 * @return the cell corresponding to the given time
	 */
	public T getCell(final TimeScale time) {
		int i = this.timeToInternalIndex(time);
		this.checkIndex(i);
		return this.buffer[i];
	}

	public T getCell(final int iRelative) {
		final int i = this.userIndextoInternalIndex(iRelative);
		this.checkIndex(i);
		return this.buffer[i];
	}

	public Object get(final int userIndex, final Object type) {
		// The user index is checked directly; the internal index derived from it is always in
		// range because of the modulo.
		this.checkIndex(userIndex);
		return this.buffer[ this.userIndextoInternalIndex(userIndex) ].get(type);
	}

	public Object get(final TimeScale time, final Object type) {
		int i = this.timeToInternalIndex(time);
		// A time outside the window gives null rather than an exception.
		return (i != -1) ? this.buffer[i].get(type) : null;
	}

	public Object[] get(final Object type) {
		// Passes startIndex+length-1, which exceeds the array bounds when startIndex is not 0; the
		// private get wraps it with a modulo.
		return this.get(this.startIndex, this.startIndex+this.length-1, type);
	}

	public Object[] getTodayValues(final Object type) {
		int iStart = this.timeToInternalIndex(this.midnightToday);
		int iStop = this.timeToInternalIndex(this.tov);
		Object[] output = null;
		if (iStart != -1 && iStop != -1) {
			output = this.get(iStart, iStop, type);
		}
		return output;
	}

	public Object[] getPastValues(final Object type) {
		int iStart = this.timeToInternalIndex(this.firstTime);
		int iStop = this.timeToInternalIndex(this.tov);
		Object[] output = null;
		if (iStart != -1 && iStop != -1) {
			output = this.get(iStart, iStop, type);
		}
		return output;
	}

	// i: internal index, k: output index
	private Object[] get(int internalIndex1, int internalIndex2, final Object type) {
		// When the range wraps past the array end, the stop index is moved up by one full length
		// so the loop runs forward; e.g. length 8, from 6 to 1 reads cells 6, 7, 0, 1.
		if (internalIndex2 < internalIndex1) {
			internalIndex2 += this.length;
		}
		final Object[] output = new Object[internalIndex2-internalIndex1+1];
		for ( int i=internalIndex1, k=0; i<=internalIndex2; i++, k++ ) {
			output[k] = this.buffer[ i % this.length ].get(type);
		}
		return output;
	}

	public TimeScale getMidnightToday() {
		return this.midnightToday;
	}

	public TimeScale getTov() {
		return this.tov;
	}

	public TimeScale getFirstTime() {
		return this.firstTime;
	}

	public TimeScale getLastTime() {
		return this.lastTime;
	}

	public int getLength() {
		return this.length;
	}

	public TimeScale getOldestObjectTime() {
		int iStart = this.timeToInternalIndex(this.firstTime);
		int iStop = this.timeToInternalIndex(this.tov);
		if (iStart == -1 || iStop == -1) {
			throw new RuntimeException("iStart and iStop has to be >= 0, but iStart is "+iStart+", iStop is "+iStop);
		}
		if (iStop < iStart) {
			iStop += this.length;
		}
		for (int i=iStart; i<=iStop; i++) {
			int k = i % this.length;
			if (!this.buffer[ k ].isEmpty())
				return this.relativeIndexToTime( this.internalIndexToUserIndex(k) );
		}
		return null;
	}

	public TimeScale getRecentObjectTime() {
		int iStart = this.timeToInternalIndex(this.firstTime);
		int iStop = this.timeToInternalIndex(this.tov);
		if (iStart == -1 || iStop == -1) {
			throw new RuntimeException("iStart and iStop has to be >= 0, but iStart is "+iStart+", iStop is "+iStop);
		}
		if (iStop < iStart) {
			iStop += this.length;
		}
		for (int i=iStop; i>=iStart; i--) {
			int k = i % this.length;
			if (!this.buffer[ k ].isEmpty())
				return this.relativeIndexToTime( this.internalIndexToUserIndex(k) );
		}
		return null;
	}

	public boolean isEmpty() {
		for (final T map : this.buffer) {
			if (!map.isEmpty()) return false;
		}
		return true;
	}

	/** Number of filled values in buffer**/
	public int filledCellCount() {
		int n = 0;
		for (int i=0; i<this.length; i++) {
			if (!this.buffer[i].isEmpty()) n++;
		}
		return n;
	}

	public boolean put(final TimeScale time, final Object type, final Object object) {
		int i = this.timeToInternalIndex(time);
		if (i == -1) return false;
		this.buffer[i].put(type, object);
		return true;
	}

	public boolean put(final int userIndex, final Object type, final Object object) {
		this.buffer[ this.userIndextoInternalIndex(userIndex) ].put(type, object);
		return true;
	}

	public int timeToUserIndex(final TimeScale time) {
		if ( !this.isValidTime(time) )
			return -1;
		// The distance in calendar units is divided by the step and rounded, so times within half
		// a step of a grid point map to that point.
		int index = (int) Math.round( (time.diffIn(this.calendarUnitIndex, this.firstTime)) / this.step_units );
		// Times inside the half-step margins just outside the window round to -1 or length and are
		// clamped to the end cells.
		if (index == -1)           { index = 0;            } // left-most
		else if (index == this.length) { index = this.length-1; } // right-most
		return index;
	}

	public int timeToInternalIndex(final TimeScale time) {
		final int index = this.timeToUserIndex(time);
		// The window position is offset by startIndex so no data moves in memory when the window
		// slides.
		return (index != -1) ? (this.startIndex + index) % this.length : -1;
	}

	public boolean isValidTime(final TimeScale time) {
		if (time.after(this.lastTime_upperBound) || time.before(this.firstTime_lowerBound) ) {
			return false;
		} else {
			return true;
		}
	}

	// returns a new TimeScale object
	public TimeScale relativeIndexToTime(final int i) {
		this.checkIndex(i);
		final TimeScale time = new TimeScale( this.firstTime.getTimeInMillis() );
		time.add(this.calendarUnitIndex, i * this.step_units);
		return time;
	}


	// *******************************************************************************************************************************
	private int userIndextoInternalIndex(final int index) {
		this.checkIndex(index);
		return (this.startIndex+index) % this.length;
	}

	private int internalIndexToUserIndex(final int index) {
		this.checkIndex(index);
		// Inverse of userIndextoInternalIndex: adds one length when the slot lies before
		// startIndex in the array.
		return index - this.startIndex + ((this.startIndex > index) ? this.length : 0);
	}

	private void checkIndex(final int i) {
		if (i < 0 || i >= this.length) {
			throw new IllegalArgumentException("i < 0 || i >= length, i="+i+", length="+this.length);
		}
	}

	/**
	@return The offset of the tested <code>time</code> from the buffer's time grid, in minutes.
	*/
	public double timeGridMismatch_min(final TimeScale time) {
		return this.convertTo( this.timeGridMismatch_units(time), TimeUnit.MINUTES );
	}

	/**
	@return The offset of the tested <code>time</code> from the buffer's time grid, in seconds.
	*/
	public double timeGridMismatch_sec(final TimeScale time) {
		return this.convertTo( this.timeGridMismatch_units(time), TimeUnit.SECONDS );
	}

	/**
	@return The offset of the tested <code>time</code> from the buffer's time grid, in the units of the set TimeUnit.
	*/
	public double timeGridMismatch_units(final TimeScale time) {
		final double diffInUnits = time.diffIn(this.calendarUnitIndex, this.firstTime);
		// Distance of the time offset to the nearest multiple of the step, as an absolute value;
		// e.g. 23 units with a step of 10 gives 3.
		return Math.abs( diffInUnits - Math.round(diffInUnits / this.step_units) * this.step_units );
	}

	public void setTov(final TimeScale newTov) {
		// The window starts one step after tov minus the buffer duration, so the cell at tov is
		// included; e.g. duration 60 and step 10 put firstTime 50 units before tov.
		final TimeScale newFirstTime = new TimeScale( newTov.getTimeInMillis() + this.millisecondsPerUnit * (this.step_units - this.bufferDuration_units) );
		final TimeScale newLastTime = new TimeScale( newTov.getTimeInMillis() + this.millisecondsPerUnit * this.forecast_units );

		if (this.tov != null) {
			// Old cells must be cleared while firstTime still holds the old window start, because
			// timeToInternalIndex maps times against the current window.
			this.clearExpired(this.firstTime, newFirstTime, newLastTime);
			// Moves the start by the number of whole steps the window moved, so cells still inside
			// the window keep their data.
			this.startIndex += (int) (newFirstTime.diffIn(this.calendarUnitIndex, this.firstTime) / this.step_units);
			this.startIndex %= this.length;
			// Java's % keeps the sign of the dividend, so a window moving backward needs this
			// correction to stay within 0 to length-1.
			if (this.startIndex < 0)
				this.startIndex += this.length;
		} else { // this.tov == null - first invocation
			this.startIndex = 0;
			// On the first call no cells are cleared and the start is reset to 0.
			this.tov = new TimeScale();
		}

		this.firstTime.setTimeInMillis( newFirstTime.getTimeInMillis() );
		// Each bound extends half a step beyond the end points, matching the rounding in
		// timeToUserIndex.
		this.firstTime_lowerBound.setTimeInMillis(this.firstTime.getTimeInMillis() - this.step_units * this.millisecondsPerUnit/2);

		this.tov.setTimeInMillis(newTov.getTimeInMillis());

		this.lastTime.setTimeInMillis(newLastTime.getTimeInMillis());
		this.lastTime_upperBound.setTimeInMillis(this.lastTime.getTimeInMillis() + this.step_units * this.millisecondsPerUnit/2);

		this.midnightToday.setTimeInMillis( this.tov.getTimeInMillis() );
		// Subtracts the whole seconds since midnight, so any sub-second part of tov stays in
		// midnightToday.
		this.midnightToday.add(Calendar.SECOND, -(int)this.tov.getTimeSinceMidnightIn(Calendar.SECOND) );
	}

	/**
	 * Clears the cells that fall out of the buffer when its time window moves.
	 */
	private void clearExpired(final TimeScale firstTime, final TimeScale newFirstTime, final TimeScale newLastTime) {

		final int iFirst = this.timeToInternalIndex(firstTime);

		if (newFirstTime.after( firstTime )) {
			final int iNewFirst = this.timeToInternalIndex( newFirstTime );
			if (iNewFirst != -1) {
				if (iFirst != iNewFirst) {
					// Used as the stop index; when the new start wraps before the old one, one
					// length is added so the loop clears through the array end.
					int length_toClear = iNewFirst;
					if (iNewFirst < iFirst)
						length_toClear += this.length;
					for (int i=iFirst; i<length_toClear; i++) {
						this.buffer[i % this.length].clear();
					}
				}
			} else { // newFirstTime beyond the buffer => clear all
				this.clearBuffer();
			}
		} else {
			// clean old cells - backward-dated
			final int iNewLast = this.timeToInternalIndex(newLastTime);
			if (iNewLast != -1) {
				// For a window moving back, cells after the new last cell up to the old first cell
				// are cleared, since their slots now hold earlier times.
				int length_toClear = iFirst; // used as the stop index for clearing
				if (iFirst <= iNewLast)
					length_toClear += this.length;
				for (int i=iNewLast+1; i < length_toClear; i++) {
					this.buffer[ i % this.length ].clear();
				}
			} else { // newLastTime outside the buffer => clear all
				this.clearBuffer();
			}
		}
	}

	private void clearBuffer() {
		for (int i=0; i<this.length; i++) {
			this.buffer[i].clear();
		}
	}

	public void clear() {
		this.clearBuffer();
		// Setting tov to null makes the next setTov take the first-call path and reset startIndex.
		this.tov = null;
	}

	public int getProcessingFlag() {
		return this.processingFlag;
	}

	public void setProcessingFlag(final int processingFlag) {
		this.processingFlag = processingFlag;
	}
	
	// step
	public double getStep_min() {
		return this.convertTo(this.step_units, TimeUnit.MINUTES);
	}

	/**
	@return step {@link RingBuffer#step_units} in the units of {@link TimeUnit#SECONDS}
	*/
	public int getStep_sec() {
		return (int) this.convertTo(this.step_units, TimeUnit.SECONDS);
	}

	public long getStep_ms() {
		// Goes through whole seconds, so any fraction of a second in the step is lost.
		return 1000 * this.getStep_sec();
	}

	/** step in the units of the set {@link RingBuffer#timeUnit} */
	public int getStep_units() {
		return this.step_units;
	}

	// *** special interval get-methods
	public TimeUnit getTimeUnit() {
		return this.timeUnit;
	}

	public int getCalendarUnitIndex() {
		return this.calendarUnitIndex;
	}

	private static int getCalendarUnitIndex(final TimeUnit timeUnit) {
		switch (timeUnit) {
			case SECONDS: return Calendar.SECOND;
			case MINUTES: return Calendar.MINUTE;
			case HOURS:   return Calendar.HOUR_OF_DAY;
			case DAYS:    return Calendar.DATE;
			default: throw new RuntimeException("illegal TimeUnit, "+timeUnit);
		}
	}

	private static int getMillisecondsPerUnit(final TimeUnit timeUnit) {
		switch (timeUnit) {
			case SECONDS: return 1000;
			case MINUTES: return 60*1000;
			case HOURS:   return 60*60*1000;
			case DAYS:    return 24*60*60*1000;
			default: throw new RuntimeException("illegal TimeUnit, "+timeUnit);
		}
	}


	// *** Conversions between time units
	private static double convertToSeconds(final double value_units, final TimeUnit timeUnit) {
		switch (timeUnit) {
			case SECONDS: return  value_units;
			case MINUTES: return  value_units  * 60;
			case HOURS:   return 60 * 60 * value_units;
			case DAYS:    return 24 * 60 * 60 * value_units;
			default:  throw new RuntimeException("illegal TimeUnit, "+timeUnit);
		}
	}

	private double convertTo(final double value_units, final TimeUnit otherTimeUnit) {
		double value = value_units;
		if (this.timeUnit != otherTimeUnit) {
			switch(otherTimeUnit) {
				case SECONDS: value = RingBuffer.convertToSeconds(value_units, this.timeUnit);   break;
				// Every conversion goes through seconds, so the target unit is seconds divided by
				// its length.
				case MINUTES: value = RingBuffer.convertToSeconds(value_units, this.timeUnit) / 60;         break;
				case HOURS:   value = RingBuffer.convertToSeconds(value_units, this.timeUnit) / 3600;        break;
				case DAYS:    value = RingBuffer.convertToSeconds(value_units, this.timeUnit) / 86400;       break;
				default: throw new RuntimeException("illegal TimeUnit for ring buffer duration, "+otherTimeUnit);
			}
		}
		return value;
	}

}
