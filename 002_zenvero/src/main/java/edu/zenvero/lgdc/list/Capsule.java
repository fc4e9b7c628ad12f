package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <strong>Major assumption:</strong> the timestamp of Capsule object is assumed
 * to be immutable.
 *
 */
public abstract class Capsule< E extends TimeOrderedMetric>
extends TimeOrderedMetric {

	protected CapsuleDesc dsc;
	protected List< Map<Integer,E>> entries;
	protected double timeInMin;

	protected Capsule( CapsuleDesc dsc, double timeInMin) {
		this.dsc = dsc;
		this.timeInMin = timeInMin;

		// Every entry type gets one slot, filled with null so that set(type) and get(type) work
		// before any add.
		int maxNumberOfEntries = dsc.getQtyOfEntryTypes();
		entries = new ArrayList< Map<Integer,E>>( maxNumberOfEntries);
		for (int i = 0; i < maxNumberOfEntries; i++)
			entries.add( null);
	}
	
	/**
	 * <strong>Major assumption:</strong> the timestamp of Capsule object is assumed
	 * to be immutable.
	 * @return the capsule time in minutes
	 */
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
		
	public boolean add( E entry, int type, int producerId) {
		checkType( type);

		// Check whether E is compatibility with the capsule entry type
		Class<?> expectedClass = dsc.getClass( type);
		// Checks against the class in the descriptor, so an entry whose type does not match fails
		// before anything is stored.
		if ( ! expectedClass.isInstance( entry))
			throw new RuntimeException( "illegal class, " + entry.getClass().getName() + ", not assignment-compatible with capsule element "
				+ "of type " + expectedClass.getName() + ", of capsule index " + type);

		Map<Integer,E> entryMap = entries.get( type);
		// The map for a type is created on first use; the set() below stores it back in the list.
		if ( entryMap == null)
		    entryMap = new HashMap<Integer,E>();
		
		// When the same producer adds again for the same type, its entry is replaced.
		entryMap.put( producerId, entry);
		entries.set( type, entryMap);
		return true;
	}

	/**
	 * The string representation of the capsule object --- a sort of "signature",
	 * which is a sequence of characters, each character representing the 
	 * corresponding capsule element, if any, or the dummy character ("_"), if not.
	 * The capsule element characters are defined in the associated capsule 
	 * descriptor object (see {@link CapsuleDesc#getCharIdent(int)}).
	 * The signature is preceded by the capsule time.
	 */
	@Override
	public String toString() {
		return getTime().toString() + " " + getSignStr();
	}
	
	protected String getSignStr() {
		int qty = dsc.getQtyOfEntryTypes();
		char[] sign = new char[ qty];
		for ( int i = 0; i < qty; i ++ ) {
			// A slot whose map exists but is empty still shows its identifier, because only null
			// maps print '_'.
			if ( entries.get( i) == null) {
				sign[ i] = '_';
			} else {
				sign[ i] = dsc.getCharIdent( i);
				
			}
		}
		return new String( sign);
	}
	/**
	 * 
	 * @param type - capsule entry type
	 * @return -- true if the capsule entry of indicated type found
	 */
	public boolean isEntryPresent( int type) {
		checkType( type);

		Map<Integer,E> entryMap = entries.get( type);
		if ( entryMap == null || entryMap.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * 
	 * @param type - index to the capsule entry element
	 * @param producerId - producer of the entry; -1 for any producer
	 * @return -- an active capsule element; null, if not exist 
	 */
	public E getEntry(int type, int producerId) {
		checkType(type);

		Map<Integer,E> entryMap = entries.get( type);
		if ( entryMap == null || entryMap.isEmpty())
			return null;
		if ( producerId != -1)
			return entryMap.get( producerId);
		else
			return entryMap.values().iterator().next();
	}

	public E getRawestEntry() {
		// Goes through the types in descriptor order and returns from the first one with a map;
		// that gives null when the map is empty, even if later types hold entries.
		for (int i = 0; i < dsc.getQtyOfEntryTypes(); i++) {
			if ( entries.get( i) != null)
				return getEntry( i, -1);
		}
		return null;
	}

	private void checkType(int type) {
		if (! typeOK(type))
			throw new RuntimeException("type is out of range, " + type);
	}

	private boolean typeOK(int type) {
		if (type < 0 || type >= dsc.getQtyOfEntryTypes())
			return false;
		else
			return true;
	}
	
} // end class Capsule
