/*
 * Holds three min/max ranges (custom, delta and percent) for each of eight CharChoice
 * characteristics, plus a single adjust factor, and moves them to and from the "Custom Color
 * Scales" section of an OptionsIO as text. The constructor loads the defaults into the maps and
 * then builds the option descriptor from them, so the descriptor carries the default values.
 * getFrom replaces every map entry with a newly parsed two-element array. putTo writes each array
 * back as a comma-separated pair in the form parseDuplet reads. The three getters hand out the
 * stored arrays to callers directly.
 */
package edu.zenvero.giro.gambit.display;

import static edu.zenvero.lgdc.geospace.CharChoice.B0;
import static edu.zenvero.lgdc.geospace.CharChoice.B1;
import static edu.zenvero.lgdc.geospace.CharChoice.FOF2;
import static edu.zenvero.lgdc.geospace.CharChoice.HMF2;
import static edu.zenvero.lgdc.geospace.CharChoice.MUF3000;
import static edu.zenvero.lgdc.geospace.CharChoice.NMF2;
import static edu.zenvero.lgdc.geospace.CharChoice.TAU;
import static edu.zenvero.lgdc.geospace.CharChoice.VTEC;
import static edu.zenvero.lgdc.project.settings.ContentType.DISPLAY;

import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.project.settings.OptionDesc;
import edu.zenvero.lgdc.project.settings.OptionsIO;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Realizes the custom color scales settings section
 * including all options and their defaults.
 */
public class GambitColorscaleSettings extends SectionDescriptor<GambitColorscaleSettings> implements Cloneable {
  
  /**
   * Section key used for every params.get and params.put in getFrom and putTo.
   */
  public static final String SECTION_NAME = "Custom Color Scales";
  
  // section options
  private static final String OPTION_CUSTOM_FOF2 = "Custom_foF2_MHz";
  private static final String OPTION_CUSTOM_NMF2 = "Custom_NmF2_cm3";
  private static final String OPTION_CUSTOM_HMF2 = "Custom_hmF2_km";
  private static final String OPTION_CUSTOM_MUF3000 = "Custom_MUF3000_MHz";
  private static final String OPTION_CUSTOM_B0 = "Custom_B0_km";
  private static final String OPTION_CUSTOM_B1 = "Custom_B1";
  private static final String OPTION_CUSTOM_VTEC = "Custom_TEC_TECU";
  private static final String OPTION_CUSTOM_TAU = "Custom_TAU_km";
  
  /**
   * Keys for the delta ranges, matched one-to-one with the delta map entries.
   */
  private static final String OPTION_DELTA_FOF2 = "Delta_foF2_MHz";
  private static final String OPTION_DELTA_NMF2 = "Delta_NmF2_cm3";
  private static final String OPTION_DELTA_HMF2 = "Delta_hmF2_km";
  private static final String OPTION_DELTA_MUF3000 = "Delta_MUF3000_MHz";
  private static final String OPTION_DELTA_B0 = "Delta_B0_km";
  private static final String OPTION_DELTA_B1 = "Delta_B1";
  private static final String OPTION_DELTA_VTEC = "Delta_TEC_TECU";
  private static final String OPTION_DELTA_TAU = "Delta_TAU_km";
  
  /**
   * Keys for the percent ranges, matched one-to-one with the percent map entries.
   */
  private static final String OPTION_PERCENT_FOF2 = "Percent_foF2_MHz";
  private static final String OPTION_PERCENT_NMF2 = "Percent_NmF2_cm3";
  private static final String OPTION_PERCENT_HMF2 = "Percent_hmF2_km";
  private static final String OPTION_PERCENT_MUF3000 = "Percent_MUF3000_MHz";
  private static final String OPTION_PERCENT_B0 = "Percent_B0_km";
  private static final String OPTION_PERCENT_B1 = "Percent_B1";
  private static final String OPTION_PERCENT_VTEC = "Percent_TEC_TECU";
  private static final String OPTION_PERCENT_TAU = "Percent_TAU_km";
  
  /**
   * Key for the adjust factor, which is stored as a single double rather than a pair.
   */
  private static final String OPTION_COLORSCALE_ADJUST = "ColorscaleAdjust";
  
  // data 
  // several entries arrays of 2 doubles, [0] is min, [1] is max
  private Map<CharChoice, double[]> custom = new HashMap<CharChoice, double[]>();
  private Map<CharChoice, double[]> delta = new HashMap<CharChoice, double[]>();
  private Map<CharChoice, double[]> percent = new HashMap<CharChoice, double[]>();
  /**
   * Read with Double.parseDouble and written with String.valueOf, unlike the pairs.
   */
  private double adjust = 1.0;
  
  // descriptor
  protected final Map<String, OptionDesc> descriptor = 
    new HashMap<String, OptionDesc>(32);

  // constructors
  public GambitColorscaleSettings() {
    // setDefaults must run first because fillDescriptor reads the map entries. In the reverse
    // order every range OptionDesc would be built from null, and adjust would still be its field
    // initializer value.
    setDefaults();
    fillDescriptor();
  }

  /**
   * Each array is {min, max}. The delta defaults are symmetric about zero (for example foF2 spans
   * -3.0 to 3.0), and every percent default spans -100 to 100.
   */
  protected void setDefaults() {
    custom.put(FOF2, new double[] { 2.0, 12.0 });
    custom.put(NMF2, new double[] { 5.0E4, 4.0E6 });
    custom.put(HMF2, new double[] { 200.0, 500.0 });
    custom.put(MUF3000, new double[] { 3.0, 30.0 });
    custom.put(B0, new double[] { 50.0, 300.0 });
    custom.put(B1, new double[] { 1.0, 5.0 });
    custom.put(VTEC, new double[] { 0.0, 60.0 });
    custom.put(TAU, new double[] { 150.0, 400.0 });
    
    delta.put(FOF2, new double[] { -3.0, 3.0 });
    delta.put(NMF2, new double[] { -5000.0, 5000.0 });
    delta.put(HMF2, new double[] { -50.0, 50.0 });
    delta.put(MUF3000, new double[] { -3.0, 3.0 });
    delta.put(B0, new double[] { -30.0, 30.0 });
    delta.put(B1, new double[] { -1.0, 1.0 });
    delta.put(VTEC, new double[] { -10.0, 10.0 });
    delta.put(TAU, new double[] { -40.0, 40.0 });
    
    percent.put(FOF2, new double[] { -100.0, 100.0 });
    percent.put(NMF2, new double[] { -100.0, 100.0 });
    percent.put(HMF2, new double[] { -100.0, 100.0 });
    percent.put(MUF3000, new double[] { -100.0, 100.0 });
    percent.put(B0, new double[] { -100.0, 100.0 });
    percent.put(B1, new double[] { -100.0, 100.0 });
    percent.put(VTEC, new double[] { -100.0, 100.0 });
    percent.put(TAU, new double[] { -100.0, 100.0 });
  }
  
  @Override
  protected void fillDescriptor() {
    // Each OptionDesc is given the array that is in the map at construction time. getFrom puts new
    // arrays into the maps instead of writing into these, so loading settings leaves the
    // descriptor values as they were.
    descriptor.put(OPTION_CUSTOM_FOF2, new OptionDesc(custom.get(FOF2), DISPLAY));
    descriptor.put(OPTION_CUSTOM_NMF2, new OptionDesc(custom.get(NMF2), DISPLAY));
    descriptor.put(OPTION_CUSTOM_HMF2, new OptionDesc(custom.get(HMF2), DISPLAY));
    descriptor.put(OPTION_CUSTOM_MUF3000, new OptionDesc(custom.get(MUF3000), DISPLAY));
    descriptor.put(OPTION_CUSTOM_B0, new OptionDesc(custom.get(B0), DISPLAY));
    descriptor.put(OPTION_CUSTOM_B1, new OptionDesc(custom.get(B1), DISPLAY));
    descriptor.put(OPTION_CUSTOM_VTEC, new OptionDesc(custom.get(VTEC), DISPLAY));
    descriptor.put(OPTION_CUSTOM_TAU, new OptionDesc(custom.get(TAU), DISPLAY));

    descriptor.put(OPTION_DELTA_FOF2, new OptionDesc(delta.get(FOF2), DISPLAY));
    descriptor.put(OPTION_DELTA_NMF2, new OptionDesc(delta.get(NMF2), DISPLAY));
    descriptor.put(OPTION_DELTA_HMF2, new OptionDesc(delta.get(HMF2), DISPLAY));
    descriptor.put(OPTION_DELTA_MUF3000, new OptionDesc(delta.get(MUF3000), DISPLAY));
    descriptor.put(OPTION_DELTA_B0, new OptionDesc(delta.get(B0), DISPLAY));
    descriptor.put(OPTION_DELTA_B1, new OptionDesc(delta.get(B1), DISPLAY));
    descriptor.put(OPTION_DELTA_VTEC, new OptionDesc(delta.get(VTEC), DISPLAY));
    descriptor.put(OPTION_DELTA_TAU, new OptionDesc(delta.get(TAU), DISPLAY));

    descriptor.put(OPTION_PERCENT_FOF2, new OptionDesc(percent.get(FOF2), DISPLAY));
    descriptor.put(OPTION_PERCENT_NMF2, new OptionDesc(percent.get(NMF2), DISPLAY));
    descriptor.put(OPTION_PERCENT_HMF2, new OptionDesc(percent.get(HMF2), DISPLAY));
    descriptor.put(OPTION_PERCENT_MUF3000, new OptionDesc(percent.get(MUF3000), DISPLAY));
    descriptor.put(OPTION_PERCENT_B0, new OptionDesc(percent.get(B0), DISPLAY));
    descriptor.put(OPTION_PERCENT_B1, new OptionDesc(percent.get(B1), DISPLAY));
    descriptor.put(OPTION_PERCENT_VTEC, new OptionDesc(percent.get(VTEC), DISPLAY));
    descriptor.put(OPTION_PERCENT_TAU, new OptionDesc(percent.get(TAU), DISPLAY));
    
    // adjust is passed by value, so a later assignment to the field does not reach this entry.
    descriptor.put(OPTION_COLORSCALE_ADJUST, new OptionDesc(adjust, DISPLAY));
  }

  @Override
  public GambitColorscaleSettings getThis() {
    return this;
  }
  
  @Override
  public String getName() {
    return SECTION_NAME;
  }

  @Override
  public Map<String, OptionDesc> getOptionsDescriptor() {
    return descriptor;
  }

  @Override
  public void getFrom(OptionsIO params) {
    // No option has a fallback, so each one must be present and parseable. A missing or malformed
    // value ends the method with the exception from parseDuplet or Double.parseDouble. Entries
    // read before that point are already replaced, and the rest keep their old arrays.
    custom.put(FOF2, parseDuplet(params.get(SECTION_NAME, OPTION_CUSTOM_FOF2)));
    custom.put(NMF2, parseDuplet(params.get(SECTION_NAME, OPTION_CUSTOM_NMF2)));
    custom.put(HMF2, parseDuplet(params.get(SECTION_NAME, OPTION_CUSTOM_HMF2)));
    custom.put(MUF3000, parseDuplet(params.get(SECTION_NAME, OPTION_CUSTOM_MUF3000)));
    custom.put(B0, parseDuplet(params.get(SECTION_NAME, OPTION_CUSTOM_B0)));
    custom.put(B1, parseDuplet(params.get(SECTION_NAME, OPTION_CUSTOM_B1)));
    custom.put(VTEC, parseDuplet(params.get(SECTION_NAME, OPTION_CUSTOM_VTEC)));
    custom.put(TAU, parseDuplet(params.get(SECTION_NAME, OPTION_CUSTOM_TAU)));
    
    delta.put(FOF2, parseDuplet(params.get(SECTION_NAME, OPTION_DELTA_FOF2)));
    delta.put(NMF2, parseDuplet(params.get(SECTION_NAME, OPTION_DELTA_NMF2)));
    delta.put(HMF2, parseDuplet(params.get(SECTION_NAME, OPTION_DELTA_HMF2)));
    delta.put(MUF3000, parseDuplet(params.get(SECTION_NAME, OPTION_DELTA_MUF3000)));
    delta.put(B0, parseDuplet(params.get(SECTION_NAME, OPTION_DELTA_B0)));
    delta.put(B1, parseDuplet(params.get(SECTION_NAME, OPTION_DELTA_B1)));
    delta.put(VTEC, parseDuplet(params.get(SECTION_NAME, OPTION_DELTA_VTEC)));
    delta.put(TAU, parseDuplet(params.get(SECTION_NAME, OPTION_DELTA_TAU)));
    
    percent.put(FOF2, parseDuplet(params.get(SECTION_NAME, OPTION_PERCENT_FOF2)));
    percent.put(NMF2, parseDuplet(params.get(SECTION_NAME, OPTION_PERCENT_NMF2)));
    percent.put(HMF2, parseDuplet(params.get(SECTION_NAME, OPTION_PERCENT_HMF2)));
    percent.put(MUF3000, parseDuplet(params.get(SECTION_NAME, OPTION_PERCENT_MUF3000)));
    percent.put(B0, parseDuplet(params.get(SECTION_NAME, OPTION_PERCENT_B0)));
    percent.put(B1, parseDuplet(params.get(SECTION_NAME, OPTION_PERCENT_B1)));
    percent.put(VTEC, parseDuplet(params.get(SECTION_NAME, OPTION_PERCENT_VTEC)));
    percent.put(TAU, parseDuplet(params.get(SECTION_NAME, OPTION_PERCENT_TAU)));
    
    // The adjust value has no null check either, so a missing value throws from
    // Double.parseDouble.
    adjust = Double.parseDouble(params.get(SECTION_NAME, OPTION_COLORSCALE_ADJUST));
  }
  
  /**
   * Splits on commas and parses the first two parts, so "2.0,12.0" gives {2.0, 12.0}.
   * Double.parseDouble trims surrounding whitespace, so "2.0, 12.0" also works. Parts after the
   * second are ignored. Text with no comma throws ArrayIndexOutOfBoundsException, and a null value
   * throws NullPointerException.
   */
  private double[] parseDuplet(String val) {
    String s[] = val.split(",");
    return new double[] { 
        Double.parseDouble(s[0]), 
        Double.parseDouble(s[1]) 
      };
  }

  @Override
  public void putTo(OptionsIO params) {
    // Writes the same 25 keys that getFrom reads, so a putTo followed by getFrom on the same
    // OptionsIO restores the ranges, provided the text from FC.doubleToString parses back.
    params.put(SECTION_NAME, OPTION_CUSTOM_FOF2, formatDuplet(custom.get(FOF2)));
    params.put(SECTION_NAME, OPTION_CUSTOM_NMF2, formatDuplet(custom.get(NMF2)));
    params.put(SECTION_NAME, OPTION_CUSTOM_HMF2, formatDuplet(custom.get(HMF2)));
    params.put(SECTION_NAME, OPTION_CUSTOM_MUF3000, formatDuplet(custom.get(MUF3000)));
    params.put(SECTION_NAME, OPTION_CUSTOM_B0, formatDuplet(custom.get(B0)));
    params.put(SECTION_NAME, OPTION_CUSTOM_B1, formatDuplet(custom.get(B1)));
    params.put(SECTION_NAME, OPTION_CUSTOM_VTEC, formatDuplet(custom.get(VTEC)));
    params.put(SECTION_NAME, OPTION_CUSTOM_TAU, formatDuplet(custom.get(TAU)));
    
    params.put(SECTION_NAME, OPTION_DELTA_FOF2, formatDuplet(delta.get(FOF2)));
    params.put(SECTION_NAME, OPTION_DELTA_NMF2, formatDuplet(delta.get(NMF2)));
    params.put(SECTION_NAME, OPTION_DELTA_HMF2, formatDuplet(delta.get(HMF2)));
    params.put(SECTION_NAME, OPTION_DELTA_MUF3000, formatDuplet(delta.get(MUF3000)));
    params.put(SECTION_NAME, OPTION_DELTA_B0, formatDuplet(delta.get(B0)));
    params.put(SECTION_NAME, OPTION_DELTA_B1, formatDuplet(delta.get(B1)));
    params.put(SECTION_NAME, OPTION_DELTA_VTEC, formatDuplet(delta.get(VTEC)));
    params.put(SECTION_NAME, OPTION_DELTA_TAU, formatDuplet(delta.get(TAU)));
    
    params.put(SECTION_NAME, OPTION_PERCENT_FOF2, formatDuplet(percent.get(FOF2)));
    params.put(SECTION_NAME, OPTION_PERCENT_NMF2, formatDuplet(percent.get(NMF2)));
    params.put(SECTION_NAME, OPTION_PERCENT_HMF2, formatDuplet(percent.get(HMF2)));
    params.put(SECTION_NAME, OPTION_PERCENT_MUF3000, formatDuplet(percent.get(MUF3000)));
    params.put(SECTION_NAME, OPTION_PERCENT_B0, formatDuplet(percent.get(B0)));
    params.put(SECTION_NAME, OPTION_PERCENT_B1, formatDuplet(percent.get(B1)));
    params.put(SECTION_NAME, OPTION_PERCENT_VTEC, formatDuplet(percent.get(VTEC)));
    params.put(SECTION_NAME, OPTION_PERCENT_TAU, formatDuplet(percent.get(TAU)));
    
    // String.valueOf writes the full double text, for example 1.0 as "1.0", which getFrom parses
    // back.
    params.put(SECTION_NAME, OPTION_COLORSCALE_ADJUST, String.valueOf(adjust));
  }
  
  /**
   * Joins min and max with the comma that parseDuplet splits on. val must have at least two
   * elements, or an ArrayIndexOutOfBoundsException follows.
   */
  private String formatDuplet(double[] val) {
    StringBuilder b = new StringBuilder();
    b.append(FC.doubleToString(val[0], 1, false));
    b.append(",");
    b.append(FC.doubleToString(val[1], 1, false));
    return b.toString();
  }
  
  /**
   * Returns the stored array itself, not a copy, so writing into it changes these settings until
   * the next getFrom replaces the entry. Element [0] is min and [1] is max.
   */
  public double[] getCustomMinMax(CharChoice cc) {
    return custom.get(cc);
  }
  public double[] getDeltaMinMax(CharChoice cc) {
    return delta.get(cc);
  }
  public double[] getPercentMinMax(CharChoice cc) {
    return percent.get(cc);
  }
  
}
