/*
 * Holds one lower Y-axis bound per chart quantity, keyed by CharChoice, in the same
 * section-descriptor form as the upper bounds but under its own section name and MIN-suffixed
 * keys. The constructor stores the defaults and then builds the descriptor map from them. getFrom
 * overwrites each bound by parsing text from OptionsIO, and putTo stores each bound there as text.
 * getYmin unboxes the map entry, so a CharChoice without an entry throws NullPointerException.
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
 * Uses the same self-typed pattern, so getThis returns this instance as GambitChartYminSettings.
 */
public class GambitChartYminSettings extends SectionDescriptor<GambitChartYminSettings> implements Cloneable
{
	/** The name of this Settings group (section)
	 */
	public static final String SECTION_NAME = "Chart YMin Selection";
	
	/** Strings representing options' names in this section
	 */
	private static final String OPTION_FOF2_MIN = "FOF2_MIN";
    /**
     * These six names double as descriptor keys and as the option names read and written within
     * SECTION_NAME, so each must stay identical across fillDescriptor, getFrom and putTo.
     */
    private static final String OPTION_NMF2_MIN = "NMF2_MIN";
    private static final String OPTION_HMF2_MIN = "HMF2_MIN";
    private static final String OPTION_MUF3000_MIN = "MUF3000_MIN";
    private static final String OPTION_B0_MIN = "B0_MIN";
    private static final String OPTION_B1_MIN = "B1_MIN";
    
    /** Minimum values for autoscaling Y axis
     */
	private Map<CharChoice, Double> min = new HashMap<CharChoice, Double>();
    
    /** The map of this Section's {@link OptionDesc}s.
     */
    protected final Map<String, OptionDesc> descriptor = new HashMap<String, OptionDesc>(32);

    /** Constructs this {@link GambitChartYminSettings} by setting default option-values for all the options in this group (section).
     * After that it calls {@link #fillDescriptor()}.
     */
    public GambitChartYminSettings()
    {
		// fillDescriptor looks up the values stored by setDefaults, so this order is required;
		// swapping the calls would hand OptionDesc null for every option.
		setDefaults();
        fillDescriptor();
    }
    
	/**	Set default option-values for all
     * the options in this group (section)
     */
	protected void setDefaults()
	{
		// Zero is the default floor for every quantity except the two given in MHz, FOF2 at 1.0
		// and MUF3000 at 4.0.
		min.put(CharChoice.FOF2, 1.0);		// 1.0 MHz
		min.put(CharChoice.NMF2, 0.0);		// m^-3
		min.put(CharChoice.HMF2, 0.0);		// km
		min.put(CharChoice.MUF3000, 4.0);		// MHz
		min.put(CharChoice.B0, 0.0); 		// km
		min.put(CharChoice.B1, 0.0);
	}

    /* (non-Javadoc)
	 * @see edu.zenvero.lgdc.project.settings.SectionDescriptor#fillDescriptor()
	 */
    @Override
	protected void fillDescriptor()
    {
		// The descriptor captures the values present when it is built, which happens only during
		// construction here, so later getFrom calls do not alter it.
		descriptor.put(OPTION_FOF2_MIN, new OptionDesc(min.get(CharChoice.FOF2), ContentType.DISPLAY));
		descriptor.put(OPTION_NMF2_MIN, new OptionDesc(min.get(CharChoice.NMF2), ContentType.DISPLAY));
		descriptor.put(OPTION_HMF2_MIN, new OptionDesc(min.get(CharChoice.HMF2), ContentType.DISPLAY));
		descriptor.put(OPTION_MUF3000_MIN, new OptionDesc(min.get(CharChoice.MUF3000), ContentType.DISPLAY));
		descriptor.put(OPTION_B0_MIN, new OptionDesc(min.get(CharChoice.B0), ContentType.DISPLAY));
		descriptor.put(OPTION_B1_MIN, new OptionDesc(min.get(CharChoice.B1), ContentType.DISPLAY));
	}
    
    /* (non-Javadoc)
	 * @see edu.zenvero.lgdc.project.settings.SectionDescriptor#getThis()
	 */
    @Override
	public GambitChartYminSettings getThis() { return this; }
	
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
		// Text that parseDouble rejects, or a null, stops this sequence at that line with an
		// exception, after the earlier quantities have already been overwritten.
		min.put(CharChoice.FOF2, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_FOF2_MIN)));
		min.put(CharChoice.NMF2, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_NMF2_MIN)));
		min.put(CharChoice.HMF2, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_HMF2_MIN)));
		min.put(CharChoice.MUF3000, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_MUF3000_MIN)));
		min.put(CharChoice.B0, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_B0_MIN)));
		min.put(CharChoice.B1, Double.parseDouble(paramsIO.get(SECTION_NAME, OPTION_B1_MIN)));
	}
	
	/* (non-Javadoc)
	 * @see edu.zenvero.lgdc.project.settings.SectionDescriptor#putTo(edu.zenvero.lgdc.project.settings.OptionsIO)
	 */
	@Override
	public void putTo(OptionsIO paramsIO)
	{
		// Writes the same six keys that getFrom reads, and String.valueOf gives text that
		// parseDouble accepts, such as "4.0" for the MUF3000 default.
		paramsIO.put(SECTION_NAME, OPTION_FOF2_MIN, String.valueOf(min.get(CharChoice.FOF2)));
		paramsIO.put(SECTION_NAME, OPTION_NMF2_MIN, String.valueOf(min.get(CharChoice.NMF2)));
		paramsIO.put(SECTION_NAME, OPTION_HMF2_MIN, String.valueOf(min.get(CharChoice.HMF2)));
		paramsIO.put(SECTION_NAME, OPTION_MUF3000_MIN, String.valueOf(min.get(CharChoice.MUF3000)));
		paramsIO.put(SECTION_NAME, OPTION_B0_MIN, String.valueOf(min.get(CharChoice.B0)));
		paramsIO.put(SECTION_NAME, OPTION_B1_MIN, String.valueOf(min.get(CharChoice.B1)));
	}
	
	
	
	////////////////	GETTERS		////////////////////////
	public double getYmin(CharChoice cc) { return min.get(cc); }

}
