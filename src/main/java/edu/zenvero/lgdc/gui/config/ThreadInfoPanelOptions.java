/*
 * Holds the five thread-info panel settings (refresh period in seconds, accumulative display, CPU
 * display, sort column and sort direction) and moves them to and from ApplicationProperties. Each
 * property key is the prefix followed by a fixed name, so several panels can keep separate
 * settings in one properties store. The sort column is kept in memory as an index but stored as a
 * column name, converted through ThreadInfoPanel. set and clone copy the prefix along with the
 * settings, but equals compares only the five settings.
 */
package edu.zenvero.lgdc.gui.config;

import edu.zenvero.lgdc.gui.panels.ThreadInfoPanel;
import edu.zenvero.lgdc.project.settings.ApplicationProperties;

/**
 * Provides a data structure for the thread info panel options.
 */
public class ThreadInfoPanelOptions implements Cloneable,
	ThreadInfoPanelOptions_Ix {
	private int threadInfoRefreshPeriod_sec = 4;
	private boolean threadInfoShowAccumulative = false;
	private boolean threadInfoShowCPU = false;
	private int threadInfoOrderedColumn = 0;
	private boolean threadInfoDescendingOrder = false;
	String prefix = "";
	
	/**
	 * Constructor, sets default values.
	 */
	public ThreadInfoPanelOptions() {
		// An empty prefix makes the keys the bare names, such as "ThreadInfoShowCPU".
		this("");
	}
	
	/**
	 * Constructor, sets default values.
	 */
	public ThreadInfoPanelOptions(String prefix) {
		this.prefix = prefix;
		// Resets the settings to the same values the field initializers give.
		setDefaults();
	}
	
	/**
	 * Gets the prefix (used for the property keys).
	 */
	public String getPrefix() {
		return prefix;
	}	
	
	/**
	 * Sets the prefix (used for the property keys).
	 * @param prefix prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	/**
	 * Sets defaults.
	 */
	public void setDefaults() {
		threadInfoRefreshPeriod_sec = 4;
		threadInfoShowAccumulative = false;
		threadInfoShowCPU = false;
		threadInfoOrderedColumn = 0;
		threadInfoDescendingOrder = false;
	}
	
	/**
	 * Get properties.
	 * @param properties properties to get from.
	 */
	public void get(ApplicationProperties properties) {
		// Each read passes the current value as the fallback, so a missing key leaves that field
		// unchanged; with prefix "A." this key is "A.ThreadInfoRefreshPeriod_sec".
		threadInfoRefreshPeriod_sec = properties.get(
			prefix + "ThreadInfoRefreshPeriod_sec", threadInfoRefreshPeriod_sec);
		
		threadInfoShowAccumulative = properties.get(
			prefix + "ThreadInfoShowAccumulative", threadInfoShowAccumulative);
		
		threadInfoShowCPU
			= properties.get(prefix + "ThreadInfoShowCPU", threadInfoShowCPU);
		
		// The current index is turned into a column name to serve as the fallback, and the name
		// read back is turned into an index by ThreadInfoPanel.getColIndex.
		threadInfoOrderedColumn = ThreadInfoPanel.getColIndex(
			properties.get(
				prefix + "ThreadInfoOrderedColumn",
				ThreadInfoPanel.getColName(threadInfoOrderedColumn)));
		
		threadInfoDescendingOrder = properties.get(
			prefix + "ThreadInfoDescendingOrder", threadInfoDescendingOrder);
	}
	
	/**
	 * Puts properties.
	 * @param properties properties to put into.
	 */
	public void put(ApplicationProperties properties) {
		properties.put(prefix + "ThreadInfoRefreshPeriod_sec",
			threadInfoRefreshPeriod_sec);
		
		properties.put(prefix + "ThreadInfoShowAccumulative",
			threadInfoShowAccumulative);
		
		properties.put(prefix + "ThreadInfoShowCPU", threadInfoShowCPU);
		
		// Stored by column name rather than index, matching the conversion in get.
		properties.put(prefix + "ThreadInfoOrderedColumn",
			ThreadInfoPanel.getColName(threadInfoOrderedColumn));
		
		properties.put(prefix + "ThreadInfoDescendingOrder",
			threadInfoDescendingOrder);
	}
	
	/**
	 * Sets properties values to match those of the parameter.
	 * @param threadInfoPanelOptions ThreadInfoPanelOptions to get values from.
	 */
	public void set(ThreadInfoPanelOptions threadInfoPanelOptions) {
		// The prefix is copied too, so afterwards both objects read and write the same property
		// keys.
		prefix = threadInfoPanelOptions.prefix;
		threadInfoRefreshPeriod_sec
			= threadInfoPanelOptions.threadInfoRefreshPeriod_sec;
		threadInfoShowAccumulative
			= threadInfoPanelOptions.threadInfoShowAccumulative;
		threadInfoShowCPU = threadInfoPanelOptions.threadInfoShowCPU;
		threadInfoOrderedColumn 
			= threadInfoPanelOptions.threadInfoOrderedColumn;
		threadInfoDescendingOrder
			= threadInfoPanelOptions.threadInfoDescendingOrder;
	}
	
	@Override
	public Object clone() {
		try {
			ThreadInfoPanelOptions clone = (ThreadInfoPanelOptions)super.clone();
			// Every field is a primitive or a String, so copying them with set leaves the clone
			// sharing no mutable state with this object.
			clone.set(this);
			
			return clone;
		} catch (CloneNotSupportedException ex) {
			// Object.clone only throws this when Cloneable is not implemented, which this class
			// does implement; the exception is wrapped so clone needs no checked throws clause.
			throw new RuntimeException(ex);
		}
	}
	
	@Override
	public boolean equals(Object object) {
		boolean equal = false;
		
		if (object != null && object instanceof ThreadInfoPanelOptions) {
			ThreadInfoPanelOptions other = (ThreadInfoPanelOptions)object;
			// The prefix is not part of the comparison, so options with different prefixes but the
			// same five settings are equal.
			equal = threadInfoRefreshPeriod_sec
					== other.threadInfoRefreshPeriod_sec
				&& threadInfoShowAccumulative
					== other.threadInfoShowAccumulative
				&& threadInfoShowCPU == other.threadInfoShowCPU
				&& threadInfoOrderedColumn == other.threadInfoOrderedColumn
				&& threadInfoDescendingOrder == other.threadInfoDescendingOrder;
		}
		
		return equal;
	}
	
	@Override
	public int getThreadInfoRefreshPeriod_sec() {
		return threadInfoRefreshPeriod_sec;
	}

	@Override
	public void setThreadInfoRefreshPeriod_sec(int value) {
		threadInfoRefreshPeriod_sec = value;
	}
	
	@Override
	public boolean getThreadInfoShowAccumulativeEnabled() {
		return threadInfoShowAccumulative;
	}

	@Override
	public void setThreadInfoShowAccumulativeEnabled(boolean value) {
		threadInfoShowAccumulative = value;
	}
	
	@Override
	public boolean getThreadInfoShowCPUEnabled() {
		return threadInfoShowCPU;
	}

	@Override
	public void setThreadInfoShowCPUEnabled(boolean value) {
		threadInfoShowCPU = value;
	}
	
	@Override
	public int getThreadInfoOrderedColumn() {
		return threadInfoOrderedColumn;
	}

	@Override
	public void setThreadInfoOrderedColumn(int value) {
		threadInfoOrderedColumn = value;
	}
	
	@Override
	public boolean getThreadInfoDescendingOrderEnabled() {
		return threadInfoDescendingOrder;
	}

	@Override
	public void setThreadInfoDescendingOrderEnabled(boolean value) {
		threadInfoDescendingOrder = value;
	}
}
