/*
 * Holds four display options (two flags and two circle sizes) and moves them to and from an
 * OptionsIO section. The constructor sets the defaults and then records them in the descriptor.
 * getFrom overwrites the fields from stored text and keeps the current size when one is absent;
 * putTo writes all four back as text. Callers can change values through the setters between a load
 * and a save.
 */
package edu.zenvero.giro.gambit.display;

import static edu.zenvero.lgdc.project.settings.ContentType.DISPLAY;

import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.settings.AppSettings;
import edu.zenvero.lgdc.project.settings.OptionDesc;
import edu.zenvero.lgdc.project.settings.OptionsIO;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;

import java.util.HashMap;
import java.util.Map;

public class GambitDisplaySettings extends SectionDescriptor<GambitDisplaySettings> implements Cloneable {
  
  public static final String SECTION_NAME = "GAMBIT Explorer Display Options";
  
  public static final String OPTION_GRAY_CIRCLES = "GrayCircles";
  
  public static final String OPTION_CIRCLE_SIZE_OUTER = "CircleSizeOuter";
  public static final String OPTION_CIRCLE_SIZE_INNER = "CircleSizeInner";
  public static final String OPTION_HIGH_RES_TEC = "HighResTec";
  
  private boolean grayCircles;
  private double circleSizeOuter;
  private double circleSizeInner;
  private boolean highResTec;
  
  /**
   * Four entries, one per option, built once in the constructor.
   */
  private final Map<String, OptionDesc> descriptor = new HashMap<String, OptionDesc>(32);

  public GambitDisplaySettings() {
    super();
    // setDefaults must come before fillDescriptor. Otherwise the descriptor would hold the field
    // defaults Java assigns, false and 0.0.
    setDefaults();
    fillDescriptor();
  }
  
  @Override
  public Map<String, OptionDesc> getOptionsDescriptor() {
    return descriptor;
  }

  @Override
  public String getName() {
    return SECTION_NAME;
  }

  @Override
  public GambitDisplaySettings getThis() {
    return this;
  }

  protected void setDefaults() {
    grayCircles = false;
    highResTec = false;
    // The outer default, 0.4, is larger than the inner one, 0.32.
    circleSizeOuter = 0.4;
    circleSizeInner = 0.32;
  }

  @Override
  protected void fillDescriptor() {
    // Primitive values are passed at construction, so later setter calls or loads do not change
    // these entries.
    descriptor.put(OPTION_GRAY_CIRCLES, new OptionDesc(grayCircles, DISPLAY));
    descriptor.put(OPTION_CIRCLE_SIZE_OUTER, new OptionDesc(circleSizeOuter, DISPLAY));
    descriptor.put(OPTION_CIRCLE_SIZE_INNER, new OptionDesc(circleSizeInner, DISPLAY));
    descriptor.put(OPTION_HIGH_RES_TEC, new OptionDesc(highResTec, DISPLAY));
  }

  @Override
  public void getFrom(OptionsIO params) {
    // A malformed size throws NumberFormatException, which is an IllegalArgumentException and is
    // caught below. Fields assigned before the failure keep their new values, and later ones keep
    // their old values. For example, a bad outer value leaves grayCircles updated but inner and
    // highResTec unread.
    try {
      grayCircles = AppSettings.getBoolean(params, SECTION_NAME, OPTION_GRAY_CIRCLES, grayCircles);
      // A missing size value keeps the current value.
      String outer = params.get(SECTION_NAME, OPTION_CIRCLE_SIZE_OUTER);
      circleSizeOuter = outer == null ? circleSizeOuter : Double.parseDouble(outer);
      String inner = params.get(SECTION_NAME, OPTION_CIRCLE_SIZE_INNER);
      circleSizeInner = inner == null ? circleSizeInner : Double.parseDouble(inner);
      highResTec = AppSettings.getBoolean(params, SECTION_NAME, OPTION_HIGH_RES_TEC, highResTec);
    } catch (IllegalArgumentException e) {
      // The error is reported through Console and the method returns normally, so callers are not
      // told the load was partial.
      Console.showError(e.getMessage());
    }
  }

  @Override
  public void putTo(OptionsIO params) {
    // String.valueOf produces text such as "false" or "0.32", which getFrom reads back.
    params.put(SECTION_NAME, OPTION_GRAY_CIRCLES, String.valueOf(grayCircles));
    params.put(SECTION_NAME, OPTION_CIRCLE_SIZE_OUTER, String.valueOf(circleSizeOuter));
    params.put(SECTION_NAME, OPTION_CIRCLE_SIZE_INNER, String.valueOf(circleSizeInner));
    params.put(SECTION_NAME, OPTION_HIGH_RES_TEC, String.valueOf(highResTec));
  }

  public boolean isGrayCircles() {
    return grayCircles;
  }

  public void setGrayCircles(boolean grayCircles) {
    this.grayCircles = grayCircles;
  }

  public boolean isHighResTec() {
    return highResTec;
  }

  public void setHighResTec(boolean highResTec) {
    this.highResTec = highResTec;
  }

  public double getCircleSizeOuter() {
    return circleSizeOuter;
  }

  /**
   * Stores the value as given; it is written out on the next putTo.
   */
  public void setCircleSizeOuter(double circleSizeOuter) {
    this.circleSizeOuter = circleSizeOuter;
  }

  public double getCircleSizeInner() {
    return circleSizeInner;
  }

  public void setCircleSizeInner(double circleSizeInner) {
    this.circleSizeInner = circleSizeInner;
  }

}
