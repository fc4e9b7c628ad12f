/*
 * Contract: configure with a station and options through setOptions, then derive a PersistentEntry
 * from a given one.
 */
package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.instrument.AbstractPlatform;
import edu.zenvero.lgdc.project.options.AbstractOptions_Ix;

public abstract class AbstractEntryCalc {
	
	public abstract boolean setOptions(AbstractPlatform station, AbstractOptions_Ix options);
	
	public abstract PersistentEntry createEntry(PersistentEntry file) ;

}
