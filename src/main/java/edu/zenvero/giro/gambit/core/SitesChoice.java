/*
 * Lists the site plot choices, pairing each characteristic with observations, deviation from
 * climate or deviation from weather; each constant carries a label, a description and the ident of
 * its CharChoice. The static block runs after all constants exist. It verifies that each constant
 * is matched by at least one of the three private classifiers, and that getSiteChoice resolves
 * every pairing of CharChoice and SitesTypeChoice except for CUSTOM. getSiteChoice relies on
 * constant names being the two enum names joined by an underscore.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.geospace.CharChoice;

public enum SitesChoice {

	// location plots
	FOF2_OBSERVATIONS ("foF2: GIRO data",      
			"Observations at GIRO locations",CharChoice.FOF2.getDidbaseIdent()), 
	FOF2_DEVIATIONS_CLIMATE("foF2: observed minus climate",
			"Difference between measured and IRI-modeled foF2 at GIRO locations",CharChoice.FOF2.getDidbaseIdent() ), 
	FOF2_DEVIATIONS_WEATHER ("foF2: observed minus weather",
			"Difference between measured and IRTAM-modeled foF2 at GIRO locations", CharChoice.FOF2.getDidbaseIdent() ), 
	
	NMF2_OBSERVATIONS ("NmF2: GIRO data",      
			"Observations at GIRO locations",CharChoice.NMF2.getDidbaseIdent()), 
	NMF2_DEVIATIONS_CLIMATE("NmF2: observed minus climate",
			"Difference between measured and IRI-modeled NmF2 at GIRO locations",CharChoice.NMF2.getDidbaseIdent() ), 
	NMF2_DEVIATIONS_WEATHER ("NmF2: observed minus weather",
			"Difference between measured and IRTAM-modeled NmF2 at GIRO locations", CharChoice.NMF2.getDidbaseIdent() ), 
	
	HMF2_OBSERVATIONS ("hmF2: GIRO data",      
			"Observations at GIRO locations",CharChoice.HMF2.getDidbaseIdent()), 
	HMF2_DEVIATIONS_CLIMATE("hmF2: observed minus climate",
			"Difference between measured and Brunini-modeled hmF2 at GIRO locations",CharChoice.HMF2.getDidbaseIdent() ), 
	HMF2_DEVIATIONS_WEATHER ("hmF2: observed minus weather",
			"Difference between measured and IRTAM-modeled hmF2 at GIRO locations", CharChoice.HMF2.getDidbaseIdent() ), 
	
	MUF3000_OBSERVATIONS ("MUF3000: GIRO data",      
			"Observations at GIRO locations",CharChoice.MUF3000.getDidbaseIdent()), 
	MUF3000_DEVIATIONS_CLIMATE("MUF3000: observed minus climate",
			"Difference between measured and IRI-modeled NmF2 at GIRO locations",CharChoice.MUF3000.getDidbaseIdent() ), 
	MUF3000_DEVIATIONS_WEATHER ("MUF3000: observed minus weather",
			"Difference between measured and IRTAM-modeled NmF2 at GIRO locations", CharChoice.MUF3000.getDidbaseIdent() ), 

	B0_OBSERVATIONS ("B0: GIRO data", "Observations at GIRO locations",CharChoice.B0.getDidbaseIdent()), 
	B0_DEVIATIONS_CLIMATE("B0: observed minus climate",
			"Difference between measured and IRI-modeled B0 at GIRO locations",CharChoice.B0.getDidbaseIdent() ), 
	B0_DEVIATIONS_WEATHER ("B0: observed minus weather",
			"Difference between measured and IRTAM-modeled B0 at GIRO locations", CharChoice.B0.getDidbaseIdent() ), 
	B1_OBSERVATIONS ("B1: GIRO data", "Observations at GIRO locations",CharChoice.B1.getDidbaseIdent()), 
	B1_DEVIATIONS_CLIMATE("B1: observed minus climate",
			"Difference between measured and IRI-modeled B0 at GIRO locations",CharChoice.B1.getDidbaseIdent() ), 
	B1_DEVIATIONS_WEATHER ("B1: observed minus weather",
			"Difference between measured and IRTAM-modeled B0 at GIRO locations", CharChoice.B1.getDidbaseIdent() ), 
	
	VTEC_OBSERVATIONS ("VTEC: GNSS data", "Observations at GNSS locations",CharChoice.VTEC.getDidbaseIdent() ), 
	VTEC_DEVIATIONS_CLIMATE("TEC: observed minus climate",
			"Difference between measured and 30-day average TEC at GNSS locations",CharChoice.VTEC.getDidbaseIdent() ), 
	VTEC_DEVIATIONS_WEATHER ("TEC: observed minus weather",
			"Difference between measured and 30-day average TEC at GNSS locations",CharChoice.VTEC.getDidbaseIdent() ), 
	
	TAU_OBSERVATIONS ("Slab Thickness: GIRO+GNSS data", "Observations at GNSS locations",CharChoice.TAU.getDidbaseIdent() ), 
	TAU_DEVIATIONS_CLIMATE("Slab Thickness: observed minus climate",
			"Difference between measured and average tau at GNSS locations",CharChoice.TAU.getDidbaseIdent() ), 
	TAU_DEVIATIONS_WEATHER ("Slab Thickness: observed minus weather",
			"Difference between measured and average tau at GNSS locations",CharChoice.TAU.getDidbaseIdent() ), 
	
	CUSTOM_OBSERVATIONS ("CUSTOM: GIRO data", "Observations at GIRO locations",CharChoice.getByName("Custom").getDidbaseIdent()), 
	CUSTOM_DEVIATIONS_CLIMATE("CUSTOM: observed minus climate",
			"Difference between measured and IRI-modeled B0 at GIRO locations",CharChoice.getByName("Custom").getDidbaseIdent() ), 
	CUSTOM_DEVIATIONS_WEATHER ("CUSTOM: observed minus weather",
			"Difference between measured and IRTAM-modeled B0 at GIRO locations", CharChoice.getByName("Custom").getDidbaseIdent() );

	private final String shortName;
	private final String description;
	/**
	 * Only the ident is stored; getCC converts it back through CharChoice.getByIdent.
	 */
	private int charIdent;
	
	static {
		
		int iChoice;
		boolean[] isMapTypeDefined;
		
		//--- check that every case is recognized as one of a kind
		
		iChoice = 0;
		// One slot per constant in values() order, so iChoice equals the ordinal of the current
		// constant in both loops.
		isMapTypeDefined = new boolean[SitesChoice.values().length];
		
		for (SitesChoice choice : SitesChoice.values()) {
			
			isMapTypeDefined[iChoice] = false;
			
			// A constant added without being listed in any of the three classifiers leaves its
			// slot false, and the next loop then throws and aborts class initialization.
			isMapTypeDefined[iChoice] =     isVersusIrtam (choice) 
										 || isVersusEmpiricalModel(choice)
										 || isObservations (choice);

			iChoice++;
		}
		
		iChoice = 0;
		
		for (SitesChoice choice : SitesChoice.values()) {
		
			if (!isMapTypeDefined[iChoice]) {
		    	throw new RuntimeException("Type is not defined for "+choice.toString() + ". In SiteChoice.");
		    } 
		
			iChoice++;
	   }
		
		// Each characteristic except CUSTOM must have a constant for every SitesTypeChoice value.
		// A missing one throws during class initialization, so adding a CharChoice value requires
		// one matching constant here per site type.
		for (CharChoice cc : CharChoice.values()) {
			for (SitesTypeChoice stc : SitesTypeChoice.values()) {
				if (getSiteChoice(cc,stc) == null && !cc.equals(CharChoice.CUSTOM)) {
					throw new RuntimeException("Define SiteChoice for CharChoice "+
							cc.name()+ " and SiteTypeChoice "+ stc.name() );
				}
			}
		}

	}
		
	
	
	SitesChoice(String shortName, String description, int charIdent) {
		this.shortName = shortName;
		this.description = description;
		this.charIdent = charIdent;
	}
	
	/**
	 * Builds the constant name from both enum names, e.g. HMF2 with DEVIATIONS_CLIMATE looks up
	 * HMF2_DEVIATIONS_CLIMATE. An unmatched name makes valueOf throw IllegalArgumentException, and
	 * a null argument throws NullPointerException inside the try; both cases return null.
	 */
	public static SitesChoice getSiteChoice(CharChoice cc, SitesTypeChoice stc){
		try {
			return SitesChoice.valueOf(cc.name() + "_"+ stc.name());
		}
		catch(Exception e) {
			return null;
		}
		
	}
	
	public String shortName() {
		return shortName;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Looked up on every call from the stored ident, so the result is whatever
	 * CharChoice.getByIdent returns for it.
	 */
	public CharChoice getCC() {
		return CharChoice.getByIdent(this.charIdent);
	}
	
	// -------------------------------------------------------------------
	
	private static boolean isVersusIrtam(SitesChoice choice) {
		// Each of the nine characteristic groups puts one constant in this list, another in the
		// climate list and the third in the observation list. So exactly one of the three
		// classifiers is true for every constant.
		return (choice == FOF2_DEVIATIONS_WEATHER  
	    		|| choice == NMF2_DEVIATIONS_WEATHER 
	    		|| choice == HMF2_DEVIATIONS_WEATHER 
	    		|| choice == MUF3000_DEVIATIONS_WEATHER
	    		|| choice == B0_DEVIATIONS_WEATHER 
	    		|| choice == B1_DEVIATIONS_WEATHER 
	     		|| choice == VTEC_DEVIATIONS_WEATHER 
	     		|| choice == TAU_DEVIATIONS_WEATHER 
	     		|| choice == CUSTOM_DEVIATIONS_WEATHER
	     		);
	}
	
	/**
	 * Public instance form of the private check that the static block calls directly.
	 */
	public boolean isVersusIrtam() {
		return isVersusIrtam(this); 
	}
	
	private static boolean isVersusEmpiricalModel(SitesChoice choice) {
		return (choice == FOF2_DEVIATIONS_CLIMATE 
	    		|| choice == NMF2_DEVIATIONS_CLIMATE 
	    		|| choice == HMF2_DEVIATIONS_CLIMATE
	    		|| choice == MUF3000_DEVIATIONS_CLIMATE
	    		|| choice == B0_DEVIATIONS_CLIMATE
	    		|| choice == B1_DEVIATIONS_CLIMATE
	     		|| choice == VTEC_DEVIATIONS_CLIMATE
	     		|| choice == TAU_DEVIATIONS_CLIMATE
	     		|| choice == CUSTOM_DEVIATIONS_CLIMATE
	     		);
	}
	
	public boolean isVersusEmpiricalModel() {
		return isVersusEmpiricalModel(this);
	}
	
	private static boolean isObservations(SitesChoice choice) {
		return (choice == FOF2_OBSERVATIONS  
	    		|| choice == NMF2_OBSERVATIONS 
	     		|| choice == HMF2_OBSERVATIONS 
	    		|| choice == MUF3000_OBSERVATIONS 
	    		|| choice == B0_OBSERVATIONS 
	     		|| choice == B1_OBSERVATIONS 
	     		|| choice == VTEC_OBSERVATIONS
	     		|| choice == TAU_OBSERVATIONS
	     		|| choice == CUSTOM_OBSERVATIONS
	    );
	}
	
	public boolean isObservations() {
		return SitesChoice.isObservations(this);
	}
	
	// -------------------------------------------------------------------
	
	public static int length() {
		// Twenty-seven constants are declared, nine characteristics times three kinds, so valid
		// ordinals run from 0 to 26.
		return (SitesChoice.values()).length;
	}
	
	/**
	 * An ordinal outside the range accepted by check throws IllegalArgumentException naming the
	 * value, e.g. get(27), instead of letting the array index fail.
	 */
	public static SitesChoice get(int ordinal) {
		if (SitesChoice.check(ordinal)) {
			return SitesChoice.values()[ordinal];
		} else {
			throw new IllegalArgumentException("Illegal SitesChoice ordinal, "+ordinal);
		}
	}
	
	public static String[] shortNames(boolean initialCaps) {
		
		// values() returns a fresh copy on each call, so reading it once avoids copying the array
		// on every iteration.
		SitesChoice[] values = SitesChoice.values();

		String[] shortNames = new String[values.length];
		
		// Entry i is the short name of the constant with ordinal i, so the result lines up with
		// get(i).
		for (int i = 0; i < values.length; i++) {
			shortNames[i] = values[i].shortName ;
		}
		
		return shortNames;
	}
	
	public static boolean check(int value) {
		// The lower bound is inclusive and the upper exclusive: check(0) is true and
		// check(length()) is false.
		return (value >= 0 && value < values().length);
	}

}
