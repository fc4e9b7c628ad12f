package edu.zenvero.lgdc.geospace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This is the list of model characteristics available for
 * visualization in the Gambit.
 *
 * <P><b>This is a dataset-dependent class!</b></P>
 */
public enum CharChoice {
			/*		|NAME    |NAME4|DESCRIPTION	|DBident |UNITS |uncertainty |derivedFrom |index */
	/** Critical frequency. 						*/
	FOF2 	("foF2", "foF2","Critical frequency",	      1,  "MHz", 0.01,   -1,	0),
	/** Peak density.   							*/
	NMF2 	("NmF2", "NmF2","Peak density",	         	 -1, "cm-3", PlasmaMath.freq2density(0.01),	0,	1),
	/** Peak height. 								*/
	HMF2	("hmF2", "hmF2","Peak height", 			     32,  "km",  2,   -1,	2),
	/** MUF For a 3000 km Path							*/
	MUF3000	("MUF(3000)F2", "MUF","MUF for 3000 km path though F2 layer",	       4, "MHz",  0.5,  2, 3),
	/** B0 shape parameter.							*/
	B0		("B0",  "B0in",  "B0 Shape Parameter",	   41, "km",  1,   -1,	4),
	/** B1 shape parameter.							*/
	B1		("B1",  "B1in",  "B1 Shape Parameter",	   42, "", 0.01,   -1,	5),
	/** Vertical TEC.					*/
	VTEC	("VTEC", "VTEC","Vertical TEC",		      -2,     "TECU", 	  0.05,  -1, 6),
	/** Slab thickness.				*/
	TAU		("tau",  "Tau_", "Slab Thickness",		  -3,      "km", 3,   5,  7),
	/** Choice for reading user-defined input file.		*/
	CUSTOM	("Custom", "Custom", "Custom input file",		-4,      "",   0.01,  -1,  8),
	/**
	 * Each constant needs a unique database ident, index and name, or the static block below
	 * throws when the class is first loaded.
	 */
	;
	   
	/**
	 * Counts every constant, CUSTOM included.
	 */
	public final static int SIZE = CharChoice.values().length;
	
	/* DB data structure */
	
	// Maps to store Chars in Hashmaps for convenience
	/** For fast access of data structure properties by database ident.*/
	private static final Map<Integer, CharChoice> mapByDatabaseIdent = new HashMap<Integer, CharChoice>();
	/** For fast access of data structure properties by index.*/
	private static final Map<Integer, CharChoice> mapByIndex = new HashMap<Integer, CharChoice>();
	/** For fast access of char by its name */ 
	private static final Map<String, CharChoice> mapByName = new HashMap<String, CharChoice>();
	
	/** Set of regular chars.*/
	private static final Set<CharChoice> regularChars = new HashSet<CharChoice>();
	/** Set of assimilated chars.*/
	private static final Set<CharChoice> assimilatedChars = new HashSet<CharChoice>();
	
	
	/* FIELDS */
		 
	/** Characteristic name. */
	private final String name;
	
	/** Used in plot file names, corresponds to database collumn names. */
	private final String name4char;
	
	/** Characteristic description. */
	private final String description;
	
	/** Characteristic description as html tooltip, with each '\n' replaced by <br>. */
	private final String description_tooltip;
	
	/**	Measure units. */
	private final String units;
	
	/** Uncertainty boundary for two maps having the same values. */
	private final double valueUncertainty;
	
	/** Corresponds to Database index in the maps collection. */
	private final int didbaseIdent;
	/** Index of the characteristic this one is derived from, -1 if not derived. Not a Database identifier. */
	private final int derivedFrom;
	
	/** Index for a data structure or array location. */
	private final int index;
	
	static { 
		// Static fields are initialized after the enum constants, so the lookup maps can only be
		// filled here, not in the constructor.
		for (CharChoice cc : CharChoice.values()) {
			 // Map.put returns the previous entry, so a non-null result means two constants share
			 // a key.
			 if (CharChoice.mapByDatabaseIdent.put(cc.getDidbaseIdent(), cc) != null) {  				
				 throw new RuntimeException("CharChoice design error: DIDB ident duplication: " + cc.getDidbaseIdent()); 
			 }
			 if (CharChoice.mapByIndex.put(cc.getIndex(), cc) != null) {  				
				 throw new RuntimeException("CharChoice design error: index duplication: " + cc.getIndex()); 
			 }
			 if (CharChoice.mapByName.put(cc.getName(), cc) != null) { 
				 throw new RuntimeException("CharChoice design error: name duplication: " + cc.getName());
			 }
			 if (cc != CUSTOM) { // put all except CUSTOM to regularChars
				 regularChars.add(cc);
				 // VTEC is not derived yet is excluded from assimilation explicitly; derived
				 // characteristics are MUF3000, TAU and NMF2.
				 if (!cc.isDerived() && (cc != CharChoice.VTEC)) { // derived chars and VTEC are not assimilated
					 assimilatedChars.add(cc);
				 }
			 }
		}
	}
	
	/**
	 * Characteristic's object as driven by the internal properties list in it.
	 * 
	 * @param name			Characteristic meaningful name shown in the menu.
	 * @param name4char		Used in plot file names, corresponds to database collumn names.
	 * @param description   Characteristic description.
	 * @param didbaseIdent  Identifier in database where a char's map is looked up.
	 * @param units 		Measure units.
	 * @param valueUncertainty 		Boundary for two maps having the same values.
	 * @param derivedFrom   Index of the characteristic used to recalculate this char layers. -1 if not derived.
	 * @param index			Index for an array location, unique in a collection.
	 */
	CharChoice(String name, String name4char, String description,
			int didbaseIdent, String units, double valueUncertainty, int derivedFrom, int index) {
		this.name = name;
		this.name4char = name4char; 
		this.description = description;
		// Newlines in the description become HTML line breaks so the tooltip shows several lines.
		this.description_tooltip = "<html>" + description.replaceAll("\n", "<br>") + "</html>";
		this.didbaseIdent = didbaseIdent;
		this.units = units;
		this.valueUncertainty = valueUncertainty; 
		this.derivedFrom = derivedFrom;
		this.index = index;
	}
	
	/** Characteristic name. */
	public String getName() {
		return name;
	}

	public String getName4char() {
		return name4char;
	}

	public String getDescription() {
		return description;
	}

	public String getDescription_tooltip() {
		return description_tooltip;
	}

	public String getUnits() {
		return units;
	}

	public double getUncertainty() {
		return valueUncertainty;
	}

	/** Database collumn ident used for storing data in DB. */
	public int getDidbaseIdent() {
		return didbaseIdent;
	}
	
	/** Index of the characteristic used to recalculate this char layers. */
	public int getDerivedFrom() {
		return derivedFrom;
	}
	
	/** Return true if this char is derived from another characteristic. */
	public boolean isDerived() {
		// Any value other than -1, including 0, counts as derived.
		return derivedFrom != -1;
	}
	
	/** Index for an array location, unique in a collection.*/
	public int getIndex() {
		return index;
	}

	public static CharChoice getByIdent(int charIdent) {
		// Returns null for an unknown ident; several constants use negative idents that are all
		// different from each other.
		return mapByDatabaseIdent.get(charIdent);
	}
	
	/** Return char by name. */
	public static CharChoice getByName(String name) {
		return mapByName.get(name);
	}
	
	/** Return char by index. */
	public static CharChoice getByIndex(int index) {
		return mapByIndex.get(index);
	}

	/** Returns true if a char is 'regular', i.e. not a CUSTOM one.*/
	public static boolean isRegularChar(CharChoice cc) {
		return regularChars.contains(cc);
	}
	
	/** Returns true if a char can be assimilated, i.e. it is neither derived, nor VTEC, nor CUSTOM.*/
	public static boolean isAssimilatedChar(CharChoice cc) {
		return assimilatedChars.contains(cc);
	}
	
	/** Returns true if a char is 'regular', i.e. not a CUSTOM one.*/
	public static boolean isRegularChar(String name) {
		CharChoice cc = getByName(name);
		// Unknown names return false rather than throwing.
		if (cc != null) return regularChars.contains(cc);
		return false;
	}
	
	/** Returns a String formatted list of regular chars.*/
	public static String getRegularCharsList() {
		// HashSet order is not defined, so the order of the listed characteristics can change
		// between runs.
		return regularChars.toString();
	}
}
