/*
 * Holds one time-stamped entry, with time in minutes where NaN means unset, and a producer id
 * whose default is -1. Name and file-name builders take the base name from TimeOrderedMetric and
 * put the lower-cased station URSI and an underscore in front of it.
 */
package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;
import edu.zenvero.lgdc.instrument.AbstractPlatform;
import edu.zenvero.lgdc.time.TimeScale;

public abstract class Entry extends TimeOrderedMetric { 
	protected double timeInMinutes = Double.NaN; 
	protected int producerId = -1;

	public Entry() {
	}	
	
	public Entry(TimeScale time) {
		// A TimeScale is converted to minutes, so both constructors store the same field through
		// setTime.
		this(time.getTimeInMinutes());
	}	

	public Entry(double timeInMinutes) {
		setTime(timeInMinutes);
	}	
	
	@Override
	public double getTimeInMinutes() {
		return timeInMinutes;	
	}

	public void setTime(double timeInMinutes) {
		set(timeInMinutes);
	}
	
	public void addTime(double delta) {
		// Adding to an unset time leaves it NaN.
		timeInMinutes += delta;
	}
	
	@Override
	public String toString() {
		String str = null;
		// An unset time makes toString return null rather than a string.
		if (!Double.isNaN(timeInMinutes)) {
			str = new TimeScale(timeInMinutes).toString();
		}
		return str;
	}
	
	public void set(Entry entry) {
		// A null argument resets the time to NaN instead of throwing.
		if (entry != null) {
			set(entry.timeInMinutes);
		} else {
			clear();	// null entry cleans it
		}	
	}

	public void set(double timeInMinutes) {
		this.timeInMinutes = timeInMinutes;
	}

	private void clear() {
		timeInMinutes = Double.NaN;
	}
	
	// file names prefixed with the lower-case station URSI: <ursi>_<time_part>
	public String createFileName(AbstractPlatform station) {
		return createName(station.getUrsi().toLowerCase() + "_"); 
	}

	public String createTempFileName(AbstractPlatform station) {
		return createTempName(station.getUrsi().toLowerCase() + "_");
	}
	
	public String createTempFileName(AbstractPlatform station,String fileNameFormat) {
		return createTempFileName(station);
	}

	@Override
	public String createFileName() {
		return super.createName();
	}
	
	@Override
	public String createTempFileName() {
		return super.createTempName();
	} 	
	
	public String createName(AbstractPlatform station) {
		return createName(station.getUrsi().toLowerCase() + "_"); 
	}

	public String createTempName(AbstractPlatform station) {
		return createTempName(station.getUrsi().toLowerCase() + "_");
	}

	public String createName(AbstractPlatform station,String nameFormat) {
		return createName(station.getUrsi().toLowerCase() + "_",nameFormat); 
	}

	public String createTempName(AbstractPlatform station,String nameFormat) {
		return createTempName(station.getUrsi().toLowerCase() + "_",nameFormat);
	} 	

	@Override
	final public String createName(String nameType) {
		// The prefix goes in front of the superclass name. For a station URSI of "ABC", the result
		// is "abc_" followed by the superclass name.
		return nameType + super.createName(); 
	}

	@Override
	final public String createTempName(String nameType) {
		return nameType + super.createTempName();
	}

	final public String createName(String nameType,String nameFormat) {
		return nameType + super.createName(nameFormat); 
	}

	final public String createTempName(String nameType,String nameFormat) {
		return nameType + super.createTempName(nameFormat);
	} 	
	
	public void setProducerIdent(int producerIdent)  {
		producerId = producerIdent;
	}	
	
	public int getProducerIdent()  {
		return producerId;
	}	

}
