/*
 * Groups entries that share one start time into slots, one per entry type counted by the
 * CapsuleDesc, each slot mapping a producer id to an entry. The descriptor also gives the class
 * each slot accepts and the letter shown for it in the sign string. The sign string and both close
 * methods cast entries to PersistentEntry.
 */
package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Capsule<E extends TimeOrderedMetric> extends TimeOrderedMetric {
	
	protected CapsuleDesc dsc;
	/**
	 * Indexed by entry type; a slot stays null until the first add for that type, then maps
	 * producer id to entry.
	 */
	protected List<Map<Integer,E>> entries;
	protected double timeInMin; // starting time in minutes
	public List<Map<Integer,E>> getEntries() {
		return entries;
	}

	protected Capsule(CapsuleDesc dsc, double timeInMin) {
		this.dsc=dsc;
		this.timeInMin = timeInMin;
		int maxNumberOfEntries = dsc.getQtyOfEntryTypes();
		entries = new ArrayList<Map<Integer,E>>(maxNumberOfEntries);
		// Pre-filling with nulls lets get(type) and set(type, ...) work for every valid type index
		// without growing the list.
		for (int i=0; i < maxNumberOfEntries; i++) {
			entries.add(null);
		}
	}
	
	@Override
	public double getTimeInMinutes() {
		return timeInMin;
	}
	
	public CapsuleDesc getCapsuleDesc() {
		return dsc;
	}
	
	public String getDescMnem() {
		return dsc.getMnem();
	}

	/**
	 * Throws if the type is out of range or the entry is not an instance of the class the
	 * descriptor gives for that type; a second entry with the same producer id replaces the first.
	 */
	public boolean add(E entry, int type, int producerId) {
		checkType(type);
		Class<?> expectedClass = dsc.getClass(type);
		if (!expectedClass.isInstance(entry)) {
			throw new RuntimeException("illegal class, "+entry.getClass().getName()+", not assignment-compatible with capsule element "+
																"of type "+expectedClass.getName()+", of capsule index "+type);
		}
		Map<Integer,E> entryMap = entries.get(type);
		if (entryMap == null) {
			entryMap = new HashMap<Integer,E>();
		}
		entryMap.put(producerId, entry);
		entries.set(type, entryMap);
		return true;
	}
	
	@Override
	public String toString() {
		return getTime().toString()+" "+getSignStr();
	}
	
	public String getSignStr() {
		int qty = dsc.getQtyOfEntryTypes();
		// One char for type 0 and a pair for each further type, so three types give 1+2*2 = 5
		// chars.
		char[] sign = new char[1+2*(qty-1)];
		sign[0] = entries.get(0) == null ? '_' : dsc.getCharIdent(0);
		for (int i = 1; i < qty; i++) {
			if (entries.get(i) == null) {
				sign[1+2*(i-1)] = '_';
				sign[2+2*(i-1)] = '_';
			} 
			else {
          		// Only the first value the map yields is inspected; the pair shows the ident when
          		// the entry has a file or measurement id, then the lowercase ident when a
          		// recalculated file is set.
          		PersistentEntry entry = (PersistentEntry) entries.get(i).values().iterator().next();
        		EntryLocation location = entry.getLocation();
        		if (location.getFileID() == -1 && location.getMeasurementId() == -1) {
        			sign[1+2*(i-1)] = '_';
        		} 
        		else { 
        			sign[1+2*(i-1)] = dsc.getCharIdent(i);
        		}
        		if (location.getRecalcEntryFile() != null) {
        			sign[2+2*(i-1)] = Character.toLowerCase(dsc.getCharIdent(i));
        		} else {
        			sign[2+2*(i-1)] = '_';
        		}
          }				
		}		
		return new String(sign);
	}

	public boolean isEntryPresent(int type) {
		checkType(type);
		Map<Integer,E> entryMap = entries.get(type);
		if (entryMap == null || entryMap.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public E getEntry(int type, int producerId) {
		checkType(type);
		Map<Integer,E> entryMap = entries.get(type);
		if (entryMap == null || entryMap.isEmpty()) {
			return null;
		}	
		else if (producerId != -1 ) {
			return entryMap.get(producerId);
		} 
		else {
			return entryMap.values().iterator().next();
		}
	} 
	
	/**
	 * Returns an entry from the lowest-numbered type that has a map.
	 */
	public E getRawestEntry() {
		for (int i=0; i < dsc.getQtyOfEntryTypes(); i++) {
			if (entries.get(i) != null) {
				return getEntry(i, -1);
			}
		}
		return null;
	}
	
	private void checkType(int type) {
		if (!typeOK(type)) {
			throw new RuntimeException("type is out of range, "+type);
		}
	}
	
	private boolean typeOK(int type) {
		if (type < 0 || type >= dsc.getQtyOfEntryTypes()) {
			return false;
		}
		else return true;
	}

	public void close() {
		for (Map<Integer,E> entryMap : entries) {
			if (entryMap != null) {
				for (E entry : entryMap.values()) {
					((PersistentEntry) entry).close();
				}
			}
		}
	}
	
	public void closeData() {
		for (Map<Integer,E> entryMap : entries) {
			if (entryMap != null) {
				for (E entry : entryMap.values()) {
					((PersistentEntry) entry).closeData();
				}
			}
		}
	}

}
