/*
 * Getter and setter pairs for the five thread-info panel settings; ThreadInfoPanelOptions
 * implements each pair as direct access to one field, with the ordered column given as an index.
 */
package edu.zenvero.lgdc.gui.config;

/**
 * Provides access to display options.
 */
public interface ThreadInfoPanelOptions_Ix {
	int getThreadInfoRefreshPeriod_sec();
	void setThreadInfoRefreshPeriod_sec(int value);
	
	boolean getThreadInfoShowAccumulativeEnabled();
	void setThreadInfoShowAccumulativeEnabled(boolean value);
	
	boolean getThreadInfoShowCPUEnabled();
	void setThreadInfoShowCPUEnabled(boolean value);
	
	int getThreadInfoOrderedColumn();
	void setThreadInfoOrderedColumn(int value);
	
	boolean getThreadInfoDescendingOrderEnabled();
	void setThreadInfoDescendingOrderEnabled(boolean value);
}
