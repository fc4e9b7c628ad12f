/*
 * Catalogs the global map surfaces the program can compute or show. Each constant carries a short
 * label, a description, a map type, a configurability flag with an integer parameter, and the
 * identifier of its ionospheric characteristic. Most constant names combine a characteristic name
 * and a map type name, which is how getSurfaceChoice finds a constant from a CharChoice and a
 * MapTypeChoice. A static block runs when the enum is first used and throws unless every constant
 * belongs to a category and every characteristic and map type pair resolves to a constant. The
 * classification tests compare against hand-written lists rather than the stored type, so a new
 * constant must be added to the right lists. The parameter field is mutable and shared by every
 * user of a constant.
 */
package edu.zenvero.lgdc.geospace;

/**
 * The enum aggregates all surfaces defined for the IRTAM system operation.
 * Each surface has its own defining parameters comprised in the enum
 * constituents. 
 * 
 */
public enum MapChoice
{
	/**
	 * Arguments in order: label returned by shortName and shortNames, text used by getToolTip, map
	 * type, configurability flag, starting parameter, and the characteristic identifier, which is
	 * read from CharChoice while this enum initializes.
	 */
	FOF2_CLIMATE ("foF2: URSI-88 climate",
			"Classic foF2 climate by IRI URSI-88", 
			MapTypeChoice.CLIMATE, false, 0, CharChoice.FOF2.getDidbaseIdent()),
	FOF2_MEDIAN_30DAY ("foF2: 30-day median",
			"30-day foF2 median computation", 
			MapTypeChoice.MEDIAN_30DAY, false, 0, CharChoice.FOF2.getDidbaseIdent()),		
	FOF2_WEATHER ("foF2: IRTAM outcome",
			"IRTAM Global Weather map of foF2", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.FOF2.getDidbaseIdent()),		
	FOF2_DELTA ("foF2: IRTAM versus IRI URSI-88",
			"Deviation of IRTAM from IRI foF2", 
			MapTypeChoice.DELTA, false, 0, CharChoice.FOF2.getDidbaseIdent()),	
	FOF2_DELTA_PERCENT ("foF2: IRTAM versus URSI-88",
			"Percent deviation of IRTAM from IRI foF2", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.FOF2.getDidbaseIdent()),	
	NMF2_CLIMATE ("NmF2: URSI-88 climate",
			"Classic NmF2 climate by IRI URSI-88", 
			MapTypeChoice.CLIMATE, false, 0, CharChoice.NMF2.getDidbaseIdent()),
	NMF2_MEDIAN_30DAY ("NmF2: 30-day median",
			"30-day NmF2 median computation", 
			MapTypeChoice.MEDIAN_30DAY, false, 0, CharChoice.NMF2.getDidbaseIdent()),		
	NMF2_WEATHER ("NmF2: IRTAM outcome",
			"IRTAM Global Weather map of NmF2", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.NMF2.getDidbaseIdent()),		
	NMF2_DELTA ("NmF2: IRTAM versus IRI URSI-88",
			"Deviation of IRTAM from IRI NmF2", 
			MapTypeChoice.DELTA, false, 0, CharChoice.NMF2.getDidbaseIdent()),	
	NMF2_DELTA_PERCENT ("NmF2: IRTAM versus URSI-88",
			"Percent deviation of IRTAM from IRI NmF2", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.NMF2.getDidbaseIdent()),	
	HMF2_CLIMATE ("hmF2: climate",
			"hmF2 climate based on [Brunini et al., 2013] coefficients",
			MapTypeChoice.CLIMATE, false, 0, CharChoice.HMF2.getDidbaseIdent()),
	HMF2_MEDIAN_30DAY ("hmF2: 30-day median",
			"hmF2 reference 30-day median", 
			MapTypeChoice.MEDIAN_30DAY, false, 0, CharChoice.HMF2.getDidbaseIdent()),		
	HMF2_WEATHER ("hmF2: IRTAM outcome",
			"IRTAM Global Weather map of hmF2", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.HMF2.getDidbaseIdent()),		
	HMF2_DELTA ("hmF2: IRTAM versus Brunini",
			"Deviation of IRTAM from [Brunini et al., 2013] hmF2",
			MapTypeChoice.DELTA, false, 0, CharChoice.HMF2.getDidbaseIdent()),	
	HMF2_DELTA_PERCENT ("hmF2: IRTAM versus Brunini",
			"Percent deviation of IRTAM from [Brunini et al., 2013] hmF2", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.HMF2.getDidbaseIdent()),
	MUF3000_CLIMATE ("MUF3000: climate",
			"MUF3000 climate based on foF2 and hmF2", 
			MapTypeChoice.CLIMATE, false, 0, CharChoice.MUF3000.getDidbaseIdent()),
	MUF3000_MEDIAN_30DAY ("MUF3000: 30-day median",
			"MUF3000 reference 30-day median", 
			MapTypeChoice.MEDIAN_30DAY, false, 0, CharChoice.MUF3000.getDidbaseIdent()),		
	MUF3000_WEATHER ("MUF3000: IRTAM outcome",
			"IRTAM Global Weather map of hmF2", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.MUF3000.getDidbaseIdent()),		
	MUF3000_DELTA ("MUF3000: IRTAM versus IRI",
			"Deviation of IRTAM from climate MUF3000", 
			MapTypeChoice.DELTA, false, 0, CharChoice.MUF3000.getDidbaseIdent()),	
	MUF3000_DELTA_PERCENT ("MUF3000: IRTAM versus IRI",
			"Percent deviation of IRTAM from climate MUF3000", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.MUF3000.getDidbaseIdent()),	
	B0_CLIMATE ("B0: climate",
			"B0 climate based on IRI-2016", 
			MapTypeChoice.CLIMATE, false, 0, CharChoice.B0.getDidbaseIdent()),
	B0_MEDIAN_30DAY ("B0: 30-day median",
			"B0 reference based on 30-day median", 
			MapTypeChoice.MEDIAN_30DAY, false, 0, CharChoice.B0.getDidbaseIdent()),		
	B0_WEATHER ("B0: IRTAM outcome",
			"IRTAM Global Weather map of B0", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.B0.getDidbaseIdent()),		
	B0_DELTA ("B0: IRTAM versus IRI-2016",
			"Deviation of IRTAM from IRI-2016 B0", 
			MapTypeChoice.DELTA, false, 0, CharChoice.B0.getDidbaseIdent()),	
	B0_DELTA_PERCENT ("B0: IRTAM versus IRI-2016",
			"Percent deviation of IRTAM from IRI-2016 B0", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.B0.getDidbaseIdent()),	
	B1_CLIMATE ("B1: climate",
			"B1 climate based on IRI-2016", 
			MapTypeChoice.CLIMATE, false, 0, CharChoice.B1.getDidbaseIdent()),
	B1_MEDIAN_30DAY ("B1: 30-day median",
			"B1 reference 30-day median", 
			MapTypeChoice.MEDIAN_30DAY, false, 0, CharChoice.B1.getDidbaseIdent()),		
	B1_WEATHER ("B1: IRTAM outcome",
			"IRTAM Global Weather map of B1", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.B1.getDidbaseIdent()),		
	B1_DELTA ("B1: IRTAM versus IRI-2016",
			"Deviation of IRTAM from IRI-2016 B1", 
			MapTypeChoice.DELTA, false, 0, CharChoice.B1.getDidbaseIdent()),	
	B1_DELTA_PERCENT ("B1: IRTAM versus IRI-2016",
			"Percent deviation of IRTAM from IRI-2016 B1", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.B1.getDidbaseIdent()),
	/**
	 * VTEC_CLIMATE and VTEC_MEDIAN_30DAY have the same label and description, and so do
	 * TAU_CLIMATE and TAU_MEDIAN_30DAY, so shortNames holds duplicate strings and a label alone
	 * cannot tell these constants apart.
	 */
	VTEC_CLIMATE ("VTEC: 30-day average",
			"30-day average VTEC", 
			MapTypeChoice.CLIMATE, false, 0, CharChoice.VTEC.getDidbaseIdent()),
	VTEC_MEDIAN_30DAY ("VTEC: 30-day average",
			"30-day average VTEC", 
			MapTypeChoice.MEDIAN_30DAY, false, 0, CharChoice.VTEC.getDidbaseIdent()),		
	VTEC_WEATHER ("VTEC: GNSS report",
			"VTEC by GNSS", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.VTEC.getDidbaseIdent()),		
	VTEC_DELTA ("VTEC: GNSS versus average",
			"Deviation of VTEC from average", 
			MapTypeChoice.DELTA, false, 0, CharChoice.VTEC.getDidbaseIdent()),	
	VTEC_DELTA_PERCENT ("VTEC: GNSS versus average",
			"Percent deviation of VTEC from average", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.VTEC.getDidbaseIdent()),
	TAU_CLIMATE ("Slab thickness: 30-day average",
			"Slab thickness 30-day average", 
			MapTypeChoice.CLIMATE, false, 0, CharChoice.TAU.getDidbaseIdent()),
	TAU_MEDIAN_30DAY ("Slab thickness: 30-day average",
			"Slab thickness 30-day average", 
			MapTypeChoice.MEDIAN_30DAY, false, 0, CharChoice.TAU.getDidbaseIdent()),		
	TAU_WEATHER ("Slab thickness: GNSS report",
			"Slab thickness weather report", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.TAU.getDidbaseIdent()),		
	TAU_DELTA ("Slab thickness: GNSS versus average",
			"Deviation of slab thickness from average", 
			MapTypeChoice.DELTA, false, 0, CharChoice.TAU.getDidbaseIdent()),	
	TAU_DELTA_PERCENT ("Slab thickness: GNSS versus average",
			"Percent deviation of slab thickness from average", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.TAU.getDidbaseIdent()),
	/**
	 * The CUSTOM group gets its identifier from a lookup by the name "Custom" rather than from a
	 * named CharChoice constant; if that lookup yielded null, the chained getDidbaseIdent call
	 * would throw and initialization of MapChoice would fail.
	 */
	CUSTOM_CLIMATE ("Custom: climate",
			"Custom climate", 
			MapTypeChoice.CLIMATE, false, 0, CharChoice.getByName("Custom").getDidbaseIdent()),
	CUSTOM_MEDIAN_30DAY ("Custom: 30-day median",
			"Custom 30-day median", 
			MapTypeChoice.MEDIAN_30DAY, false, 0, CharChoice.getByName("Custom").getDidbaseIdent()),		
	CUSTOM_WEATHER ("Custom expansion synthesizer",
			"Global map of custom input", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.getByName("Custom").getDidbaseIdent()),		
	CUSTOM_DELTA ("Custom: IRTAM versus IRI-2016",
			"Deviation of IRTAM from IRI-2016", 
			MapTypeChoice.DELTA, false, 0, CharChoice.getByName("Custom").getDidbaseIdent()),	
	CUSTOM_DELTA_PERCENT ("Custom: IRTAM versus IRI-2016",
			"Percent deviation of IRTAM from IRI-2016", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.getByName("Custom").getDidbaseIdent()),	
	/**
	 * GK is the only constant without a characteristic prefix, so getSurfaceChoice returns it for
	 * MapTypeChoice.GK whatever characteristic is passed; it is also the only constant created
	 * with a nonzero parameter, 12.
	 */
	GK ("foF2: Geofunction Gk",
			"Jones-Gallet geographic function Gk, k=1..76",
			MapTypeChoice.GK, true, 12, CharChoice.FOF2.getDidbaseIdent()),
	/**
	 * The delta-C constants, three per characteristic, are configurable with parameter 0;
	 * isDebugMap returns true for them and isUserMap returns false.
	 */
	FOF2_INTERPOL_DC ("foF2: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC, true, 0, CharChoice.FOF2.getDidbaseIdent()),
	FOF2_FITTED_DC ("foF2: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC, true, 0, CharChoice.FOF2.getDidbaseIdent()),
	FOF2_GKFITERROR_DC ("foF2: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients", 
			MapTypeChoice.GKFITERROR_DC, true, 0, CharChoice.FOF2.getDidbaseIdent()),	
	NMF2_INTERPOL_DC ("NmF2: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC, true, 0, CharChoice.NMF2.getDidbaseIdent()),
	NMF2_FITTED_DC ("NmF2: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC, true, 0, CharChoice.NMF2.getDidbaseIdent()),
	NMF2_GKFITERROR_DC ("NmF2: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients", 
			MapTypeChoice.GKFITERROR_DC, true, 0, CharChoice.NMF2.getDidbaseIdent()),	
	HMF2_INTERPOL_DC ("hmF2: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC, true, 0, CharChoice.HMF2.getDidbaseIdent()),
	HMF2_FITTED_DC ("hmF2: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC, true, 0, CharChoice.HMF2.getDidbaseIdent()),
	HMF2_GKFITERROR_DC ("hmF2: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients", 
			MapTypeChoice.GKFITERROR_DC, true, 0, CharChoice.HMF2.getDidbaseIdent()),
	MUF3000_INTERPOL_DC ("MUF3000: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC, true, 0, CharChoice.MUF3000.getDidbaseIdent()),
	MUF3000_FITTED_DC ("MUF3000: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC, true, 0, CharChoice.MUF3000.getDidbaseIdent()),
	MUF3000_GKFITERROR_DC ("MUF3000: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients", 
			MapTypeChoice.GKFITERROR_DC, true, 0, CharChoice.MUF3000.getDidbaseIdent()),
	B0_INTERPOL_DC ("B0: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC, true, 0, CharChoice.B0.getDidbaseIdent()),
	B0_FITTED_DC ("B0: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC, true, 0, CharChoice.B0.getDidbaseIdent()),
	B0_GKFITERROR_DC ("B0: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients", 
			MapTypeChoice.GKFITERROR_DC, true, 0, CharChoice.B0.getDidbaseIdent()),
	B1_INTERPOL_DC ("B1: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC, true, 0, CharChoice.B1.getDidbaseIdent()),
	B1_FITTED_DC ("B1: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC, true, 0, CharChoice.B1.getDidbaseIdent()),
	B1_GKFITERROR_DC ("B1: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients", 
			MapTypeChoice.GKFITERROR_DC, true, 0, CharChoice.B1.getDidbaseIdent()),
	VTEC_INTERPOL_DC ("VTEC: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC, true, 0, CharChoice.VTEC.getDidbaseIdent()),
	VTEC_FITTED_DC ("VTEC: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC, true, 0, CharChoice.VTEC.getDidbaseIdent()),
	VTEC_GKFITERROR_DC ("VTEC: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients", 
			MapTypeChoice.GKFITERROR_DC, true, 0, CharChoice.VTEC.getDidbaseIdent()),
	TAU_INTERPOL_DC ("Tau: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC, true, 0, CharChoice.TAU.getDidbaseIdent()),
	TAU_FITTED_DC ("Tau: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC, true, 0, CharChoice.TAU.getDidbaseIdent()),
	TAU_GKFITERROR_DC ("Tau: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients", 
			MapTypeChoice.GKFITERROR_DC, true, 0, CharChoice.TAU.getDidbaseIdent()),
	CUSTOM_INTERPOL_DC ("Custom input: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC, true, 0, CharChoice.getByName("Custom").getDidbaseIdent()),
	CUSTOM_FITTED_DC ("Custom input: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC, true, 0, CharChoice.getByName("Custom").getDidbaseIdent()),
	CUSTOM_GKFITERROR_DC ("Custom input: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients", 
			MapTypeChoice.GKFITERROR_DC, true, 0, CharChoice.getByName("Custom").getDidbaseIdent()),
	/**
	 * EVTEC_GPS and ESLAB_THICKNESS have type WEATHER, yet isWeatherMap returns false for them and
	 * only isCharMap's extra terms admit them; their four delta variants fall under isDeltaMap,
	 * and all six satisfy isExternalMap.
	 */
	EVTEC_GPS ("VTEC: GPS measurements external",
			"Map of vertical TEC measured by GPS. GPS TEC data are retrieved\n" +
			"from the Madrigal database for the time specified above.", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.VTEC.getDidbaseIdent()),
	/**
	 * The \n separators in this description become <br> line breaks in getToolTip.
	 */
	EVTEC_GPS_DELTA ("TEC: GPS measurements delta",
			"Map of vertical TEC measured by GPS minus background TEC.\n" +
			"Time of background TEC data should be specified below. \n" +
			"Time of foreground TEC data is still specified above. \n" +
			"GPS TEC data retrieved from the Madrigal database.", 
			MapTypeChoice.DELTA, false, 0, CharChoice.VTEC.getDidbaseIdent()),
	EVTEC_GPS_DELTA_PERCENT ("TEC: GPS delta, %",
			"Map of Delta-VTEC versus reference TEC, %\n" +
			"Time of reference TEC data should be specified below. \n" +
			"Time of foreground TEC data is still specified above. \n" +
			"GPS TEC data retrieved from the Madrigal database.", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.VTEC.getDidbaseIdent()),
	ESLAB_THICKNESS ("tau: TEC / NmF2 ext",
			"Map of slab thickness computed as ratio of TEC from GNSS and NmF2 from GIRO.\n", 
			MapTypeChoice.WEATHER, false, 0, CharChoice.TAU.getDidbaseIdent()),
	ESLAB_THICKNESS_DELTA ("tau: slab thickness delta ext",
			"Map of deviation of slab thickness from baseline.\n", 
			MapTypeChoice.DELTA, false, 0, CharChoice.TAU.getDidbaseIdent()),
	ESLAB_THICKNESS_DELTA_PERCENT ("tau: slab thickness delta, %",
			"Map of Delta-slab-thickness versus reference, %\n", 
			MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.TAU.getDidbaseIdent());
	
	/**
	 * Enum constants are initialized before any other static code, so every constant exists when
	 * this block runs; a RuntimeException thrown here makes initialization of MapChoice fail, so a
	 * misregistered constant shows up on first use of the enum.
	 */
	static
	{
		// One flag per constant, in the same order as values().
		boolean [] isMapTypeDefined = new boolean [MapChoice.values().length];
		int iChoice = 0;
		for (MapChoice choice : MapChoice.values())
		{
			// Each flag starts false and is OR-ed with the category tests; for example
			// NMF2_DELTA_PERCENT turns true at the isDeltaMap step, HMF2_WEATHER at isCharMap and
			// B1_FITTED_DC at isDebugMap.
			isMapTypeDefined [iChoice] = false;
			isMapTypeDefined [iChoice]
					= isMapTypeDefined [iChoice] || isDeltaMap(choice);
			isMapTypeDefined [iChoice]
					= isMapTypeDefined [iChoice] || isPercentDeltaMap(choice);
			isMapTypeDefined [iChoice]
					= isMapTypeDefined [iChoice] || isCharMap(choice);
			isMapTypeDefined [iChoice]
					= isMapTypeDefined [iChoice] || isDebugMap(choice);
			iChoice ++;
		}
		// The counter restarts because values() yields the same order again, so each flag lines up
		// with its constant.
		iChoice = 0;
		for (MapChoice choice : MapChoice.values())
		{
			// A constant missing from every category list stops initialization, so a new constant
			// must appear in the delta list, a characteristic list or a debug list.
			if (! isMapTypeDefined [iChoice])
				throw new RuntimeException ("Type is not defined for " 
						+ choice.toString () + " in MapChoice.");
			iChoice ++;
		}
		// Checks the full cross product: for a hypothetical new characteristic XYZ, constants
		// named XYZ_CLIMATE, XYZ_MEDIAN_30DAY, XYZ_WEATHER, XYZ_DELTA, XYZ_DELTA_PERCENT,
		// XYZ_INTERPOL_DC, XYZ_FITTED_DC and XYZ_GKFITERROR_DC would be required, and a new map
		// type likewise needs one constant per characteristic.
		for (CharChoice cc : CharChoice.values())
			for (MapTypeChoice mapType : MapTypeChoice.values())
			{
				if (getSurfaceChoice (cc, mapType) == null)
					throw new RuntimeException 
							("Define MapChoice for CharChoice " + cc.name() 
									+ " and MapTypeChoice " + mapType.name());
			}
	}
	
	/**
	 * Label only, not a unique key, since several constants share the same text.
	 */
	private final String shortName;
    private final String description;
	private final MapTypeChoice type;
	/**
	 * True for GK and the delta-C constants and false for all others.
	 */
	private final boolean configurable;
	/**
	 * Mutable: setParameter overwrites it, and because each constant is one shared instance, the
	 * new value is seen by every caller holding that constant.
	 */
	private int parameter;
	/**
	 * Stored as an identifier rather than a CharChoice reference; getCC turns it back into a
	 * CharChoice on each call.
	 */
	private int charIdent;

	/**
	 * Runs once per constant during class initialization and stores the arguments without any
	 * checks.
	 */
	private MapChoice (String shortName, String description,
			MapTypeChoice type, boolean configurable, 
			int parameter, int charIdent)
	{
		this.shortName = shortName;
	    this.description = description;
	    this.type = type;
	    this.configurable = configurable;
	    this.parameter = parameter;
	    this.charIdent = charIdent;
	}
	
	/**
	 * Get item of this enum
	 * @param cc type of ionospheric characteristic
	 * @param mapType type of surface
	 * @return SurfaceChoice item object
	 */
	public static MapChoice getSurfaceChoice (CharChoice cc,
			MapTypeChoice mapType)
	{
		try
		{
			// Example: FOF2 with WEATHER gives "FOF2_WEATHER"; for GK the prefix is skipped and
			// cc.name() is never called, so getSurfaceChoice(null, GK) still returns GK.
			String fullName = mapType == MapTypeChoice.GK ? "" : cc.name () + "_";
			fullName += mapType.name();
			// valueOf throws IllegalArgumentException for a name with no constant. A null cc or
			// mapType throws NullPointerException. Both are caught below and turned into a null
			// result, which the static check relies on to detect missing pairings.
			return MapChoice.valueOf (fullName);
		}
		catch (Exception e)
		{
			// The catch takes any Exception, so every failed lookup comes back as null and callers
			// must test for it.
			return null;
		}
	}
	
	/**
	 * @return the shortName of the surface 
	 */
    public String shortName ()
    {
		return shortName;
	}

    /**
	 * @return the description of the surface 
	 */
    public String getDescription ()
    {
		return description;
	}


	/**
	 * @return the type of the surface 
	 */
    public MapTypeChoice getType()
    {
        return type;
    }

    /**
     * Get tool tip ready for putting into a GUI component.
     * @return the tool tip ready for putting into a GUI component. 
     */
    public String getToolTip ()
    {
		// Each newline becomes <br>; ESLAB_THICKNESS's description ends in a newline, so its tool
		// tip ends with a <br> before the closing tag.
		return "<html>" + description.replace ("\n", "<br>") + "<html>";
 	}
        
	/**
	 * @return flag of configurability of the surface 
	 */
    public boolean configurable ()
    {
		return configurable;
	}
	
	/**
	 * @return parameter specifying configurable variant of surface type
	 */
	public int parameter ()
	{
		return parameter;
	}
	
	/**
	 * Get the characteristic choice
	 * @return characteristic choice
	 */
	public CharChoice getCC ()
	{
		// Resolution happens at call time, so the result depends on getByIdent finding the
		// identifier stored at construction.
		return CharChoice.getByIdent (charIdent);
	}
	
	/**
	 * Set the parameter of the choice. Generally done for
	 * the choice configured with parameter()
	 * @param p new value of the parameter
	 */
	public void setParameter (int p)
	{
		// No range check: any int is stored, and changing GK from its starting 12 affects every
		// later parameter() call on GK throughout the program.
		parameter = p;
	}

	/**
	 * Covers CLIMATE and MEDIAN_30DAY for all nine characteristic prefixes, 18 constants; it tests
	 * identity rather than getType(), so a new climate or median constant must be added here by
	 * hand.
	 */
	private static boolean isClimateMap (
			MapChoice choice)
	{
		return choice == MapChoice.FOF2_CLIMATE ||
				choice == MapChoice.FOF2_MEDIAN_30DAY ||
				choice == MapChoice.NMF2_CLIMATE ||		
				choice == MapChoice.NMF2_MEDIAN_30DAY ||
				choice == MapChoice.HMF2_CLIMATE ||
				choice == MapChoice.HMF2_MEDIAN_30DAY ||
				choice == MapChoice.B0_CLIMATE ||
				choice == MapChoice.B0_MEDIAN_30DAY ||
				choice == MapChoice.MUF3000_CLIMATE ||
				choice == MapChoice.MUF3000_MEDIAN_30DAY ||
				choice == MapChoice.B1_CLIMATE ||
				choice == MapChoice.B1_MEDIAN_30DAY ||
				choice == MapChoice.VTEC_CLIMATE ||
				choice == MapChoice.VTEC_MEDIAN_30DAY ||
				choice == MapChoice.TAU_CLIMATE ||
				choice == MapChoice.TAU_MEDIAN_30DAY ||
				choice == MapChoice.CUSTOM_CLIMATE ||
				choice == MapChoice.CUSTOM_MEDIAN_30DAY;
	}

 	/**
	 * Return if the surface is of climate or median type
	 * @return if the surface is of climate or median type
	 */
    public boolean isClimateMap ()
    {
		// The instance tests all pass this to the matching static list, so they never receive
		// null.
		return isClimateMap (this);
 	}
    
    /**
     * Only the nine *_WEATHER constants; isCharMap adds EVTEC_GPS and ESLAB_THICKNESS separately.
     */
    private static boolean isWeatherMap (
			MapChoice choice)
	{
		return choice == MapChoice.FOF2_WEATHER ||
				choice == MapChoice.NMF2_WEATHER ||
				choice == MapChoice.HMF2_WEATHER ||
				choice == MapChoice.B0_WEATHER ||
				choice == MapChoice.MUF3000_WEATHER ||
				choice == MapChoice.B1_WEATHER ||
				choice == MapChoice.VTEC_WEATHER ||
				choice == MapChoice.TAU_WEATHER ||
				choice == MapChoice.CUSTOM_WEATHER;
	}

	/**
	 * Return if the surface is of weather type
	 * @return if the surface is of weather type
	 */
    public boolean isWeatherMap ()
    {
		return isWeatherMap (this);
 	}
    
    /**
     * True for plain and percent deltas alike, 22 constants including the four external ones, so
     * telling the two kinds apart also needs isPercentDeltaMap.
     */
    private static boolean isDeltaMap (
			MapChoice choice)
	{
		return choice == MapChoice.FOF2_DELTA ||
				choice == MapChoice.FOF2_DELTA_PERCENT ||
				choice == MapChoice.NMF2_DELTA ||
				choice == MapChoice.NMF2_DELTA_PERCENT ||
				choice == MapChoice.HMF2_DELTA ||
				choice == MapChoice.HMF2_DELTA_PERCENT ||
				choice == MapChoice.MUF3000_DELTA ||
				choice == MapChoice.MUF3000_DELTA_PERCENT ||
				choice == MapChoice.B0_DELTA ||
				choice == MapChoice.B0_DELTA_PERCENT ||
				choice == MapChoice.B1_DELTA ||
				choice == MapChoice.B1_DELTA_PERCENT ||
				choice == MapChoice.VTEC_DELTA ||
				choice == MapChoice.VTEC_DELTA_PERCENT ||
				choice == MapChoice.TAU_DELTA ||
				choice == MapChoice.TAU_DELTA_PERCENT ||
				choice == MapChoice.CUSTOM_DELTA ||
				choice == MapChoice.CUSTOM_DELTA_PERCENT ||
				choice == MapChoice.EVTEC_GPS_DELTA ||
				choice == MapChoice.EVTEC_GPS_DELTA_PERCENT ||
				choice == MapChoice.ESLAB_THICKNESS_DELTA ||
				choice == MapChoice.ESLAB_THICKNESS_DELTA_PERCENT;
	}

	/**
	 * Return if the surface is of delta type
	 * @return if the surface is of delta type
	 */
    public boolean isDeltaMap ()
    {
		return isDeltaMap (this);
 	}
    
    /**
     * A subset of isDeltaMap with 11 constants; for example B0_DELTA_PERCENT is true in both
     * tests, B0_DELTA only in isDeltaMap.
     */
    private static boolean isPercentDeltaMap (
			MapChoice choice)
	{
		return choice == MapChoice.FOF2_DELTA_PERCENT ||
				choice == MapChoice.NMF2_DELTA_PERCENT ||
				choice == MapChoice.MUF3000_DELTA_PERCENT ||
				choice == MapChoice.HMF2_DELTA_PERCENT ||
				choice == MapChoice.B0_DELTA_PERCENT ||
				choice == MapChoice.B1_DELTA_PERCENT ||
				choice == MapChoice.VTEC_DELTA_PERCENT ||
				choice == MapChoice.TAU_DELTA_PERCENT ||
				choice == MapChoice.CUSTOM_DELTA_PERCENT ||
				choice == MapChoice.EVTEC_GPS_DELTA_PERCENT ||
				choice == MapChoice.ESLAB_THICKNESS_DELTA_PERCENT;
	}

	/**
	 * Return if the surface is of percent-against-figure delta type
	 * @return if the surface is of percent-against-figure delta type
	 */
    public boolean isPercentDeltaMap ()
    {
		return isPercentDeltaMap (this);
 	}
    
    /**
     * Climate, median and weather maps plus the two external non-delta maps; this group,
     * isDeltaMap and isDebugMap never overlap and together cover every constant, though the static
     * block only requires that each constant be in at least one.
     */
    private static boolean isCharMap (
			MapChoice choice)
	{
		return isClimateMap (choice) ||
				isWeatherMap (choice)
				|| choice == MapChoice.EVTEC_GPS
				|| choice == MapChoice.ESLAB_THICKNESS;
	}

	/**
	 * Return if the surface is of one of any characteristic type
	 * @return if the surface is of one of any characteristic type
	 */
    public boolean isCharMap ()
    {
		return isCharMap (this);
 	}

    /**
     * True for EVTEC_GPS and EVTEC_GPS_DELTA alone.
     */
    private static boolean isTecMap (
			MapChoice choice)
	{
		return choice == MapChoice.EVTEC_GPS_DELTA ||
				choice == MapChoice.EVTEC_GPS;
	}

	/**
	 * Return if the surface is of external TEC type
	 * @return if the surface is of external TEC type
	 */
    public boolean isTecMap ()
    {
		return isTecMap (this);
 	}
    
    /**
     * GK plus the 27 delta-C constants, which is exactly the set isUserMap rejects, so for any
     * constant isDebugMap() equals !isUserMap().
     */
    private static boolean isDebugMap (
    		MapChoice choice)
    {
    	return choice == MapChoice.GK ||
    			isFitError (choice) ||
    			isFittedStep (choice) ||
    			isInterpolationStep (choice);
    }
    
    /**
     * One constant per characteristic prefix, nine in all.
     */
    private static boolean isFittedStep (
			MapChoice choice)
	{
		return choice == MapChoice.FOF2_FITTED_DC ||
				choice == MapChoice.NMF2_FITTED_DC ||
				choice == MapChoice.HMF2_FITTED_DC ||
				choice == MapChoice.MUF3000_FITTED_DC ||
				choice == MapChoice.B0_FITTED_DC ||
				choice == MapChoice.B1_FITTED_DC ||
				choice == MapChoice.VTEC_FITTED_DC ||
				choice == MapChoice.TAU_FITTED_DC ||
				choice == MapChoice.CUSTOM_FITTED_DC;
	}

	/**
	 * Return if the surface is of fitted step type
	 * @return if the surface is of fitted step type
	 */
    public boolean isFittedStep ()
    {
		return isFittedStep (this);
 	}

    /**
     * One constant per characteristic prefix, nine in all.
     */
    private static boolean isFitError (
			MapChoice choice)
	{
		return choice == MapChoice.FOF2_GKFITERROR_DC ||
				choice == MapChoice.NMF2_GKFITERROR_DC ||
				choice == MapChoice.HMF2_GKFITERROR_DC ||
				choice == MapChoice.MUF3000_GKFITERROR_DC ||
				choice == MapChoice.B0_GKFITERROR_DC ||
				choice == MapChoice.B1_GKFITERROR_DC ||
				choice == MapChoice.VTEC_GKFITERROR_DC ||
				choice == MapChoice.TAU_GKFITERROR_DC ||
				choice == MapChoice.CUSTOM_GKFITERROR_DC;
	}

	/**
	 * Return if the surface is of fitting error type
	 * @return if the surface is of fitting error type
	 */
    public boolean isFitError ()
    {
		return isFitError (this);
 	}
    
    /**
     * Unlike the other static tests this one is public; it returns false for null and for any
     * constant outside its nine INTERPOL_DC entries.
     */
    public static boolean isInterpolationStep (
			MapChoice choice)
	{
		return choice == MapChoice.FOF2_INTERPOL_DC ||
				choice == MapChoice.NMF2_INTERPOL_DC ||
				choice == MapChoice.HMF2_INTERPOL_DC ||
				choice == MapChoice.MUF3000_INTERPOL_DC ||
				choice == MapChoice.B0_INTERPOL_DC ||
				choice == MapChoice.B1_INTERPOL_DC ||
				choice == MapChoice.VTEC_INTERPOL_DC ||
				choice == MapChoice.TAU_INTERPOL_DC ||
				choice == MapChoice.CUSTOM_INTERPOL_DC;
	}

	/**
	 * Return if the surface is of interpolation type
	 * @return if the surface is of interpolation type
	 */
    public boolean isInterpolationStep ()
    {
		return isInterpolationStep (this);
 	}
    
    public boolean isExternalMap ()
    {
    	return isExternalMap (this);
    }
    
    /**
     * The six constants declared after the delta-C group; EVTEC_GPS and ESLAB_THICKNESS also
     * satisfy isCharMap, and the other four satisfy isDeltaMap.
     */
    private static boolean isExternalMap (MapChoice choice)
	{
		return choice == MapChoice.EVTEC_GPS_DELTA ||
				choice == MapChoice.EVTEC_GPS ||
				choice == MapChoice.ESLAB_THICKNESS ||
				choice == MapChoice.ESLAB_THICKNESS_DELTA ||
				choice == MapChoice.EVTEC_GPS_DELTA_PERCENT ||
				choice == MapChoice.ESLAB_THICKNESS_DELTA_PERCENT;
	}

    /**
     * Returns true if the Map is obtained from data rather than
     *  computed within IRTAM continuation process.
     *  @return true if the Map is obtained from data
     */
    public boolean isUserMap ()
    {
    	return isUserMap (this);
    }

    /**
     * Written as an exclusion list: any constant not named here, including one added later, counts
     * as a user map until it is listed; null also gives true, though the instance method never
     * passes it.
     */
    private static boolean isUserMap (
			MapChoice choice)
	{
		return choice != MapChoice.FOF2_INTERPOL_DC &&
				choice != MapChoice.FOF2_FITTED_DC &&
				choice != MapChoice.FOF2_GKFITERROR_DC &&
				choice != MapChoice.NMF2_INTERPOL_DC &&
				choice != MapChoice.NMF2_FITTED_DC &&
				choice != MapChoice.NMF2_GKFITERROR_DC &&
				choice != MapChoice.HMF2_INTERPOL_DC &&
				choice != MapChoice.HMF2_FITTED_DC &&
				choice != MapChoice.HMF2_GKFITERROR_DC &&
				choice != MapChoice.B0_INTERPOL_DC &&
				choice != MapChoice.B0_FITTED_DC &&
				choice != MapChoice.B0_GKFITERROR_DC &&
				choice != MapChoice.B1_INTERPOL_DC &&
				choice != MapChoice.B1_FITTED_DC &&
				choice != MapChoice.B1_GKFITERROR_DC &&
				choice != MapChoice.MUF3000_INTERPOL_DC &&
				choice != MapChoice.MUF3000_FITTED_DC &&
				choice != MapChoice.MUF3000_GKFITERROR_DC &&
				choice != MapChoice.VTEC_INTERPOL_DC &&
				choice != MapChoice.VTEC_FITTED_DC &&
				choice != MapChoice.VTEC_GKFITERROR_DC &&
				choice != MapChoice.TAU_INTERPOL_DC &&
				choice != MapChoice.TAU_FITTED_DC &&
				choice != MapChoice.TAU_GKFITERROR_DC &&
				choice != MapChoice.CUSTOM_INTERPOL_DC &&
				choice != MapChoice.CUSTOM_FITTED_DC &&
				choice != MapChoice.CUSTOM_GKFITERROR_DC &&
				choice != MapChoice.GK;
	}

    /**
     * Return if the surface is of debugging or temporary state type
     * @return if the surface is of debugging or temporary state type
     */
    public boolean isDebugMap ()
    {
		return isDebugMap (this);
 	}

    /**
	 * @return the length of the enum collection 
	 */
    public static int length ()
    {
		// values() builds a new array on each call, so this allocates every time it is called.
		return MapChoice.values ().length;
	}
    
    /**
     * Give the SurfaceChoice item with desired ordinal
     * @param ordinal desired ordinal
     * @return SurfaceChoice item with desired ordinal
     */
    public static MapChoice get (int ordinal)
    {
		// Bounds are tested through check: get(-1) and get(length()) throw
		// IllegalArgumentException, while get(0) returns FOF2_CLIMATE.
		if (check (ordinal))
		    return MapChoice.values ()[ordinal];
		throw new IllegalArgumentException ("Illegal SurfaceChoice ordinal, "
												+ ordinal);
    }
        
	/**
	 * Get array of shortName()s of the enum constituents 
	 * @param initialCaps not used
	 * @return array of shortName()s of the enum constituents
	 */
    public static String [] shortNames (boolean initialCaps)
    {
		// Index i of the result holds the label of the constant with ordinal i, so a position
		// picked from this array maps back to its constant through get(i).
		MapChoice [] values = MapChoice.values ();
		String [] shortNames = new String [values.length];
		for (int i = 0; i < values.length; i ++)
		    shortNames [i] = values [i].shortName;
		return shortNames;
    }

    /**
	 * Do we have enum constituent with such ordinal?
	 * @param value ordinal parameter of the query
	 */
    public static boolean check (int value)
    {
		// Valid ordinals run from 0 to length() - 1 inclusive.
		if (value < 0 || value >= MapChoice.values ().length)
		    return false;
		return true;
    }
	
}
