/*
 * Keeps a static registry of measurement categories, each with a unique name and a unique units
 * name, and gives every category its own table of registered units. The static initializers run in
 * text order: PATH is derived, the registry map is created, then registerAllCategories fills it
 * through the accessors. Each accessor creates its category on the first call and returns the
 * stored one afterwards. registerUnits files a Units object under its own category after checking
 * every category for the same name, while getUnitsByName finds a units class by reflection
 * instead.
 */
package edu.zenvero.lgdc.quantities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MeasureCat 
{  

  private static final String PATH;
  static {
    // Everything before the last dot of the full class name, i.e. this class's package;
    // getUnitsByName builds class names from it.
    String className = MeasureCat.class.getName();
    PATH = className.substring(0,className.lastIndexOf('.'));
  }
  private static final Map<String, MeasureCat> regCategories = new HashMap<String, MeasureCat>(64, 0.5f);//64 is enough, currently 14  
  static {
    // Must stay after regCategories' initializer: static initializers run in text order, and the
    // constructors called from here put into that map.
    registerAllCategories();
  }
  /**
   * Units of this category keyed by units name; filled only by registerUnits.
   */
  private final Map<String, Units> regUnits = new HashMap<String, Units>(20, 0.5f); //20 is enough
  
  private final String name;  //!TODO remove
  private final String unitsName;  
  
  /**
   * Rejects null arguments, a category name already registered and a units name already used by
   * another category, then registers itself. Every instance therefore sits in regCategories, and
   * both names stay unique.
   */
  protected MeasureCat(String name, String unitsName) { // this is INTERNAL constructor, so we put security checks as possible.
    if (name == null || unitsName == null)
      throw new IllegalArgumentException("MeasureCat constructor: null parameters");
    
    if (regCategories.containsKey(name))
      throw new IllegalArgumentException("MeasureCat constructor: category "
          + name + " already registedred");
   
    for (MeasureCat cat:regCategories.values()) {
      if (cat.getUnitsName().equals(unitsName))
        throw new IllegalArgumentException(
            "MeasureCat constructor: the same unitsName (" + unitsName
                + ") already indicated for category (" + cat.getName() + ")");
    }
    this.name = name;
    this.unitsName = unitsName;
    regCategories.put(name, this);
  }
  
  public String getName() {
    return name;
  }
  
  public String getUnitsName() {
    return unitsName;
  }
  
  // for Quantity classes.
  public Units getUnits(String unitsName) {
    return regUnits.get(unitsName);
  }
  
  /*pkg*/
  static void registerUnits(Units units) {
    // Searches every category, not just the units' own, so a units name can be registered only
    // once across the whole registry; the entry goes to units.getCategory().
    Units u = getUnitsFromTable(units.getName()); // check in all categories
    if (u == null) {
      units.getCategory().regUnits.put(units.getName(), units);
    } else
      throw new IllegalArgumentException("MeasureCat: units "
          + units.getName() + " is already registedred " + " for category  ("
          + u.getCategory().getName() + ")");
  }
  
  public static MeasureCat getTime() {
    return getCategory("Time", "sec");
  }

  public static MeasureCat getMass() {
    return getCategory("Mass", "kg");
  }
  
  public static MeasureCat getLength() {
    return getCategory("Length", "m");
  }

  public static MeasureCat getElectricCurrent() {
    return getCategory("Electric Current", "A");
  }
  
  public static MeasureCat getTemperature() {
    return getCategory("Temperature", "K");  //PEND: unit is Kelvin ?
  }
  
  public static MeasureCat getForce() {
    return getCategory("Force", "N");  // Newton
  }
  
  public static MeasureCat getEnergy() {
    return getCategory("Energy", "J");  // Joule
  }

  public static MeasureCat getPower() {
    return getCategory("Power", "W");  // Watt
  }
  
  public static MeasureCat getElectricPotential() {
    return getCategory("Electric Potential", "V");  //PEND: unit is Volt
  }
  
  public static MeasureCat getElectricCharge() {
    return getCategory("Electric Charge", "C");  //PEND: unit is Coulomb
  }
  
  public static MeasureCat getFrequency() {
    return getCategory("Frequency", "Hz");
  }
  
  public static MeasureCat getLogRatio() {
    return getCategory("LogRatio", "dB");
  }

  public static MeasureCat getAngle() {
    return getCategory("Angle", "deg");
  }

  public static MeasureCat getCount() {
    // Count uses an empty units name; the constructor's uniqueness check keeps any other category
    // from using an empty one too.
    return getCategory("Count", "");
  }

  /**
   * Returns the stored category when its units name matches, creates and registers it when absent,
   * and throws when the name exists with other units; a call for "Time" with "ms" would throw,
   * since Time is stored with "sec".
   */
  private final static MeasureCat getCategory(String catName, String unitsName) {
    MeasureCat category = getCategory(catName);
    if (category == null) {
      category = new MeasureCat(catName, unitsName);
    } else if (!category.getUnitsName().equals(unitsName)) {
      throw new IllegalArgumentException("MeasureCat constructor: category "
          + catName + " already registedred with different unitsName ("
          + category.getUnitsName() + ")");
    }
    return category;
  }
  
  /**
   * Calling each accessor once creates all fourteen categories at class load, so
   * getCategory(String) finds them before any accessor is called elsewhere.
   */
  private static void registerAllCategories() {
    //PEND: this is just short-cut of instantiation category
    getTime();
    getMass();
    getLength();
    getElectricCurrent();
    getTemperature(); 
    getForce();  
    getEnergy();
    getPower();
    getElectricPotential();
    getElectricCharge();
    getFrequency();
    getLogRatio();
    getAngle();
    getCount();
  }
  
  // do we need this? or category name only? What about security???
  public static MeasureCat getCategory(String name) { 
    // Exact-name lookup, e.g. "Electric Current"; an unknown name gives null.
    return regCategories.get(name);
  }
  
  /**
   * Looks up a class named PATH + ".Quantities.U_" + name and calls its static get(); for "kg"
   * that is "edu.zenvero.lgdc.quantities.Quantities.U_kg". A missing class gives null quietly, other
   * reflective failures are printed and also give null.
   */
  public static Units getUnitsByName(String name) {
    try {
      Class<?> classUnits = Class.forName(PATH+".Quantities.U_"+name);
      Method method = classUnits.getMethod("get");
      // A null target works here because get is invoked as a static method.
      return (Units)method.invoke(null);
    } catch (ClassNotFoundException e1) {
      return null;
    } catch (NoSuchMethodException | IllegalAccessException
        | InvocationTargetException e) {
      System.err.println(e.toString());
      return null;
    }
  }

  /**
   * Scans the categories and returns the first units with that name, or null when none has it.
   */
  private static Units getUnitsFromTable(String name) {
    for (MeasureCat cat:regCategories.values()) {
      Units u = cat.regUnits.get(name);
      if (u != null)
        return u;
    }
    return null;
  }
  
}
