/*
 * Enumerates polarization modes, each with a numeric id, a short name, a description and, for O, X
 * and OX, the ordered Polarization values it covers; N/A and L have null sequences. A static block
 * fills the id and name maps at class load and throws if two constants share either key, so each
 * lookup yields a single constant or null.
 */
package edu.zenvero.lgdc.radio;

import java.util.HashMap;
import java.util.Map;

public enum Polarizations {
  POL_NA     (-1,"N/A","Not Applicable",null),  //can be migrated to the Polarization enum 
  POL_OX     (0,"OX","O and X polarizations",new Polarization[]{Polarization.ORDINARY,Polarization.EXTRAORDINARY}),
  POL_O      (1,"O","O-polarization",new Polarization[]{Polarization.ORDINARY}),
  POL_X      (2,"X","X-polarization",new Polarization[]{Polarization.EXTRAORDINARY}),
  POL_LINEAR (3,"L","linear polarization",null);  //TODO: not clear now

  
  
  // service part
  private static int hashSize = 2*Polarizations.values().length+1;
  private static float hashLoadFactor = 0.5F;
  
  private static final Map<Integer, Polarizations> mapById = new HashMap<>(hashSize, hashLoadFactor);
  private static final Map<String, Polarizations> mapByName = new HashMap<>(hashSize, hashLoadFactor);
  static {
    // fill the mappings, rejecting duplicated ids and names
    for(Polarizations polarization: Polarizations.values()) {
      
      // HashMap.put returns the previous mapping, so a non-null result means the id was already
      // taken; names are checked the same way.
      Polarizations polarObj = mapById.put(polarization.getId(), polarization);  
      if (polarObj!= null) {
        throw new RuntimeException("design error: id "+polarization.getId()+" is duplicated");
      }
      polarObj = mapByName.put(polarization.getName(), polarization);
      if (polarObj!= null) {
        throw new RuntimeException("design error: name "+polarization.getName()+" is duplicated.");
      }
    }
  }  
  
  private final int id;
  private final String name;
  private final String desc;
  private final Polarization[] sequence; // sequence of polarizations
  
  Polarizations(int id,String name, String desc, Polarization[] sequence) {
    this.id = id;
    this.name = name;
    this.desc = desc;
    this.sequence = sequence;
  }
  
  public int getId() {return id;}
  public String getName() {return name;}
  public String getDesc() {return desc;} 
  /**
   * Returns the array held by the constant, not a copy; it is null for POL_NA and POL_LINEAR.
   */
  public Polarization[] getSequence() {return sequence;} 

  @Override
  public String toString() {
    return getName();
  }

  /**
   * Unknown ids give null; for example get(1) is POL_O and get(-1) is POL_NA.
   */
  public static Polarizations get(int id) {
    return mapById.get(id);
  }
  
  /**
   * Exact match on the short name, such as "OX"; toString returns that name, so get(p.toString())
   * gives back p.
   */
  public static Polarizations get(String name) {
    return mapByName.get(name);
  }
  
}
