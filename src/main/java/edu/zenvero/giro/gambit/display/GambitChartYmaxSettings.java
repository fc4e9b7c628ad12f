/*
 * Holds one upper Y-axis bound per chart quantity, keyed by CharChoice, and moves those bounds
 * between memory, a descriptor map and an OptionsIO store under the section name. The constructor
 * fills in defaults and then builds the descriptor from them. getFrom replaces the bounds with
 * parsed text, and putTo writes them back as text, both using the same six option keys. getYmax
 * reads the shared map and unboxes the entry, so a CharChoice without an entry gives a
 * NullPointerException.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.project.settings.ContentType;
import edu.zenvero.lgdc.project.settings.OptionDesc;
import edu.zenvero.lgdc.project.settings.OptionsIO;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameterised with its own type, which matches getThis returning this instance as
 * GambitChartYmaxSettings.
 */
public class GambitChartYmaxSettings extends SectionDescriptor<GambitChartYmaxSettings> implements Cloneable
{
	/** The name of this Settings group (section)
	 */
	public static final String SECTION_NAME = "Chart YMax Selection";
	
	/** Strings representing options' names in this section
	 */
	private static final String OPTION_FOF2_MAX = "FOF2_MAX";
    /**
     * Each key below serves both as the descriptor key and as the option name inside SECTION_NAME
     * in OptionsIO, so renaming one changes where its stored value is looked up.
     */
    private static final String OPTION_NMF2_MAX = "NMF2_MAX";
    private static final String OPTION_HMF2_MAX = "HMF2_MAX";
    private static final String OPTION_MUF3000_MAX = "MUF3000_MAX";
    private static final String OPTION_B0_MAX = "B0_MAX";
    private static final String OPTION_B1_MAX = "B1_MAX";
    
    /** Maximum values for autoscaling Y axis
     */
	private Map<CharChoice, Double> max = new HashMap<CharChoice, Double>();
    
    /** The map of this Section's {@link OptionDesc}s.
     */
    protected final Map<String, OptionDesc> descriptor = new HashMap<String, OptionDesc>(32);

    /** Constructs this {@link GambitChartYmaxSettings} by setting default option-values for all the options in this group (section).
     * After that it calls {@link #fillDescriptor()}.
     */
    public GambitChartYmaxSettings()
    {
		// The defaults must be in the map first because fillDescriptor reads them; with the calls
		// reversed, every descriptor would be built from null.
		setDefaults();
        fillDescriptor();
    }
    
	/**	Set default option-values for all
     * the options in this group (section)
     */
	protected void setDefaults()
	{
		max.put(CharChoice.FOF2, 14.0);		// 14 MHz
		max.put(CharChoice.NMF2, 2500000.0);	// m^-3
		max.put(CharChoice.HMF2, 500.0);		// km
		max.put(CharChoice.MUF3000, 40.0);		// MHz
		max.put(CharChoice.B0, 250.0); 		// km
		max.put(CharChoice.B1, 7.0);
	}

    /* (non-Javadoc)
	 * @see edu.zenvero.lgdc.project.settings.SectionDescriptor#fillDescriptor()
	 */
    @Override
	protected void fillDescriptor()
    {
		// Each descriptor takes the value the map holds at this moment, and this method runs only
		// from the constructor here, so the descriptors reflect the defaults rather than values
		// loaded later by getFrom.
		descriptor.put(OPTION_FOF2_MAX, new OptionDesc(max.get(CharChoice.FOF2), ContentType.DISPLAY));
		descriptor.put(OPTION_NMF2_MAX, new OptionDesc(max.get(CharChoice.NMF2), ContentType.DISPLAY));
		descriptor.put(OPTION_HMF2_MAX, new OptionDesc(max.get(CharChoice.HMF2), ContentType.DISPLAY));
		descriptor.put(OPTION_MUF3000_MAX, new OptionDesc(max.get(CharChoice.MUF3000), ContentType.DISPLAY));
		descriptor.put(OPTION_B0_MAX, new OptionDesc(max.get(CharChoice.B0), ContentType.DISPLAY));
		descriptor.put(OPTION_B1_MAX, new OptionDesc(max.get(CharChoice.B1), ContentType.DISPLAY));
	}
    
    /* (non-Javadoc)
	 * @see edu.zenvero.lgdc.project.settings.SectionDescriptor#getThis()
	 */
    @Override
	public GambitChartYmaxSettings getThis() { return this; }
	
	/* (non-Javadoc)
	 * @see edu.zenvero.lgdc.project.settings.SectionDescriptor#getName()
	 */
	@Override
	public String getName() { return SECTION_NAME; }
	
	/* (non-Javadoc)
	 * @see edu.zenvero.lgdc.project.settings.SectionDescriptor#getOptionsDescriptor()
	 */
	@Override
	public Map<String, OptionDesc> getOptionsDescriptor() { return descriptor; }
	
	/* (non-Javadoc)
	 * @see edu.zenvero.lgdc.project.settings.SectionDescriptor#getFrom(edu.zenvero.lgdc.project.settings.OptionsIO)
	 */
	@Override
	public void getFrom(OptionsIO paramsIO)
	{
		// Each line reads the text under its option key and parses it. Text that parseDouble
		// rejects throws NumberFormatException at that line, which leaves the bounds replaced by
		// earlier lines changed and the rest untouched.
		max.put(CharChoice.FOF2, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_FOF2_MAX)));
		max.put(CharChoice.NMF2, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_NMF2_MAX)));
		max.put(CharChoice.HMF2, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_HMF2_MAX)));
		max.put(CharChoice.MUF3000, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_MUF3000_MAX)));
		max.put(CharChoice.B0, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_B0_MAX)));
		max.put(CharChoice.B1, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_B1_MAX)));
	}
	
	/* (non-Javadoc)
	 * @see edu.zenvero.lgdc.project.settings.SectionDescriptor#putTo(edu.zenvero.lgdc.project.settings.OptionsIO)
	 */
	@Override
	public void putTo(OptionsIO paramsIO)
	{
		// String.valueOf turns each Double into text that getFrom can parse back, for example 14.0
		// into "14.0" and 2500000.0 into "2500000.0".
		paramsIO.put(SECTION_NAME, OPTION_FOF2_MAX, String.valueOf(max.get(CharChoice.FOF2)));
		paramsIO.put(SECTION_NAME, OPTION_NMF2_MAX, String.valueOf(max.get(CharChoice.NMF2)));
		paramsIO.put(SECTION_NAME, OPTION_HMF2_MAX, String.valueOf(max.get(CharChoice.HMF2)));
		paramsIO.put(SECTION_NAME, OPTION_MUF3000_MAX, String.valueOf(max.get(CharChoice.MUF3000)));
		paramsIO.put(SECTION_NAME, OPTION_B0_MAX, String.valueOf(max.get(CharChoice.B0)));
		paramsIO.put(SECTION_NAME, OPTION_B1_MAX, String.valueOf(max.get(CharChoice.B1)));
	}
	
	
	
	////////////////	GETTERS		////////////////////////
	public double getYmax(CharChoice cc) { return max.get(cc); }

}
