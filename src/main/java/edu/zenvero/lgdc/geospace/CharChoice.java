/*
 * Each constant describes one ionospheric characteristic, with its names, units, value
 * uncertainty, ident, derivation link and order index. When the class loads, a static block fills
 * three lookup maps and two sets from the constants, and the static getters only read those
 * structures afterwards. A duplicated ident, index or name makes the block throw, so the enum
 * fails to initialize. With the constants shown, the regular set holds all but CUSTOM, and the
 * assimilated set holds FOF2, HMF2, B0 and B1.
 */
package edu.zenvero.lgdc.geospace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum CharChoice {

////////////////////////////////////////////////////	
////////  REGULAR CHARS  	////////
////////////////////////////////////////////////	

	FOF2("foF2",
		 "foF2",
		 "Critical frequency",
		 1,
		 "MHz",
		 0.01,
		 -1,
		 0),

	/**
	 * The uncertainty is computed from the 0.01 MHz foF2 uncertainty by a frequency-to-density
	 * conversion, and derivedFrom 0 marks it as derived.
	 */
	NMF2("NmF2", 
		 "NmF2",
		 "Peak density",
		 -1,
		 "cm-3",
		 PlasmaMath.freq2density(0.01),
		 0, 
		 1),

	HMF2("hmF2", 
		 "hmF2",
		 "Peak height", 
		 32, 
		 "km", 
		 2.0, 
		 -1,
		 2),

	MUF3000("MUF(3000)F2", 
		    "MUF",
		    "MUF for 3000 km path though F2 layer", 
		    4, 
		    "MHz", 
		    0.5, 
		    2,
		    3),	

///////////////////////////////////////////////
////////  OTHER  VTEC AND ASSIMILATED CHARS  ////////
///////////////////////////////////////////////	//

	B0("B0", 
	   "B0in",
	   "B0 Shape Parameter", 
	   41, 
	   "km", 
	   1,
	   -1,
	   4),

	B1("B1", 
	   "B1in",
	   "B1 Shape Parameter", 
	   42, 
	   "", 
	   0.01, 
	   -1,
	   5),
	   
	VTEC("VTEC", 
		 "VTEC",
		 "Vertical TEC", 
		 -2, 
		 "TECU", 
		 0.05, 
		 -1,
		 6),
	   
	TAU("tau", 
		"Tau_",
		"Slab Thickness", 
		-3, 
		"km", 
		3.0, 
		5,
		7),
	
	CUSTOM("Custom", 
		   "Custom",
		   "Custom input file", 
		   -4, 
		   "", 
		   0.01, 
		   -1,
		   8);
	 
	
	/**
	 * Counts all constants, CUSTOM included, so it is 9 here.
	 */
	public static final int SIZE = values().length;
	
	/**
	 * These maps and sets must be declared before the static block, because static initializers
	 * run in textual order and the block would otherwise meet null fields.
	 */
	private static final Map<Integer,CharChoice> mapByDatabaseIdent = new HashMap<Integer,CharChoice>();
	private static final Map<Integer,CharChoice> mapByIndex = new HashMap<Integer,CharChoice>();
	private static final Map<String, CharChoice> mapByName = new HashMap<String,CharChoice>();
	
	private static final Set<CharChoice> regularChars = new HashSet<CharChoice>();
	private static final Set<CharChoice> assimilatedChars = new HashSet<CharChoice>();
	
	// builds the lookup maps, rejects duplicated idents, indices and names,
	// and sorts the chars into regular (all but CUSTOM) and assimilated
	// (regular, not derived and not VTEC) ones
	static {
		for (CharChoice cc : CharChoice.values()) {
			// Map.put returns the previous value for the key, so a non-null result means a second
			// constant used the same key.
			if (mapByDatabaseIdent.put(cc.getDidbaseIdent(), cc) != null)  
				throw new RuntimeException("CharChoice design error: DIDB ident duplication: "+cc.getDidbaseIdent());
			if (mapByIndex.put(cc.getIndex(), cc) != null)  
				throw new RuntimeException("CharChoice design error: index duplication: "+cc.getIndex());
			if (mapByName.put(cc.getName(), cc) != null)  
				throw new RuntimeException("CharChoice design error: name duplication: "+cc.getName());
			if (cc != CUSTOM) {
				regularChars.add(cc);
				// Only derivedFrom decides derivation, so NMF2, MUF3000 and TAU fall out here, and
				// VTEC is excluded by name.
				if (!cc.isDerived() && cc != VTEC)
					assimilatedChars.add(cc);
			}
		}
	}
	
	////////////////////////////////////////////////////	
	// instance  //
	////////////////////////////////////////////////////	
	
	private final String name;				// unique name to be used in the outside "world": applications, desktop, console
	private final String name4char;			// name used in output files
	private final String description;
	private final String description_tooltip;
	private final String units;
	private final double valueUncertainty;
	private final int didbaseIdent;			// unique identifier used in Didbase
	/**
	 * Any value other than -1 makes isDerived return true.
	 */
	private final int derivedFrom;			// -1 if not derived
	private final int index;	// order index

	
	// private constructor, only callable within the enum:
	private CharChoice(String name,
					   String name4char,
					   String description, 
					   int didbaseIdent, 
					   String units,
					   double valueUncertainty,
					   int derivedFrom,
					   int index) {
		this.name = name;
		this.name4char = name4char;
		this.description = description;
		// The newline is replaced as a regex, and the HTML wrapper lets Swing tooltips render the
		// line breaks.
		this.description_tooltip = "<html>"+description.replaceAll("\n", "<br>")+"</html>";
		this.didbaseIdent = didbaseIdent;
		this.units = units;
		this.valueUncertainty = valueUncertainty;
		this.derivedFrom = derivedFrom;
		this.index = index;
	}
	
	public String getName() { return name; }
	public String getName4char() { return name4char; }
	public String getDescription() { return description; }
	public String getDescription_tooltip() { return description_tooltip; }
	public String getUnits() { return units; }
	public double getUncertainty() { 
		return valueUncertainty   ; 
	}
	
	public int getDidbaseIdent() { return didbaseIdent; }

	public int getDerivedFrom() { return derivedFrom; }
	
	public boolean isDerived() { 
		if (derivedFrom != -1) return true;
		return false; 
	}

	public int getIndex() { return index; }
	
	
	////////////////////////////////////////////////////	
	// static  //
	////////////////////////////////////////////////////
	
	public static CharChoice getByIdent(int charIdent) {
		return mapByDatabaseIdent.get(charIdent);
	}

	public static CharChoice getByName(String name) {
		return mapByName.get(name);
	}
	
	public static CharChoice getByIndex(int index) {
		return mapByIndex.get(index);
	}

	/**
	 * For a null argument, HashSet.contains returns false.
	 */
	public static boolean isRegularChar(CharChoice cc) {
		return regularChars.contains(cc);	
	}
	
	public static boolean isAssimilatedChar(CharChoice cc) {
		return assimilatedChars.contains(cc);	
	}
	
	/**
	 * Unknown or null-mapped names give false instead of failing, and the lookup is
	 * case-sensitive, so "FOF2" does not match "foF2".
	 */
	public static boolean isRegularChar(String name) {
		CharChoice cc = getByName(name);
		if (cc != null)
			return regularChars.contains(cc);	
		else return false;
	}

	/**
	 * Prints constant names such as FOF2, not getName values, in HashSet order, which is not
	 * declaration order.
	 */
	public static String getRegularCharsList() {
		return regularChars.toString();
	}
	
	/**
	 * Walks every constant in declaration order, so the result reads "foF2 NmF2 hmF2 MUF(3000)F2
	 * B0 B1 VTEC tau Custom " with a trailing space.
	 */
	public static String getRegularCharNames() {
		String output = "";
		for(CharChoice cc : CharChoice.values()) { 
			output += cc.getName() + " ";
		}
		return output;
	}
	
}
