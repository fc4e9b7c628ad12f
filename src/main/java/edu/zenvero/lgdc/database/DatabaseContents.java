/*
 * Kinds of database content, each a single bit flag in a long, so that several kinds combine into
 * one mask. A static block indexes the constants by id and by name and fails class initialization
 * if either is duplicated. isIncluded and toText test masks bit by bit, and the two get methods
 * look up a single constant.
 */
package edu.zenvero.lgdc.database;

import java.util.HashMap;
import java.util.Map;

public enum DatabaseContents
{
  /**
   * NONE has id 0, so isIncluded returns false for it with every mask and toText never lists it.
   */
  NONE     (0x0L, "NONE",        "No contents"),
  IONO_VI  (0x1L, "IONO_VI",     "Raw vertical incidence ionogram data"),
  SCALED_VI(0x2L, "SCALED_VI",
      "VI ionogram-derived scaled record, complete content"),
  FASTCHAR_VI(0x4L, "FASTCHAR_VI", 
      "VI ionogram-derived scaled record, only a subset of characteristics"),
  DOP_VI    (0x8L, "DOP_VI", 
      "Raw 4-channel VI spectral data in UMS format"),
  DFT_VI    (0x10L,"DFT_VI",
      "Raw 4-channel VI spectral data in legady DFT format"),
  SKY_VI    (0x20L, "SKY_VI", 
      "VI skymaps derived from raw VI spectral data"),
  DVL_VI    (0x40L,"DVL_VI", 
      "Overhead bulk velocity of plasma drift from VI skymaps"),
  TLT_VI    (0x80L, "TLT_VI", 
      "Tilt of overhead ionosphere from VI skymaps"),
  DOP_OI    (0x100L,"DOP_OI", 
      "Oblique incidence raw 4-channel spectral data in UMS format"),
  SKY_OI    (0x200L,"SKY_OI",
      "OI skymaps derived from raw OI spectral data"),
  TID       (0x400L,"TID", 
      "TRaveling ionospheric disturbance parameters derived from "
      + "DOP_VI, DOP_OI, or TAV spectra data and signal tracks"),
  IONO_OI   (0x800L,"IONO_OI", 
      "Raw oblique incidence ionogram data"),
  SCALED_OI (0x1000L,"SCALED_OI", 
      "VI ionogram-derived scaled record, complete content"),
  TAV       (0x2000L, "TAV",
      "Time-domain averaged RF samples"),
  IRTAM     (0x4000L, "IRTAM",
      "IRTAM coefficients and 24-hour time series from SCALED_VI"),
  RPI       (0x8000L, "RPI",
      "NASA Radio Plasma Imager"),
  TNT       (0x10000L, "TNT",
      "AF TNT instrument");

  private static final Map<Long, DatabaseContents> MAP_BY_ID;
  private static final Map<String, DatabaseContents> MAP_BY_NAME;

  /**
   * This block runs after every constant has been constructed, so values() is complete here.
   */
  static
  {
    MAP_BY_ID = new HashMap<Long, DatabaseContents>();
    MAP_BY_NAME = new HashMap<String, DatabaseContents>();

    for (DatabaseContents contents: DatabaseContents.values())
    {
      if (MAP_BY_ID.put(contents.getId(), contents) != null)
      {
        throw new RuntimeException(
          "design error: duplication of id, " + contents.getId());
      }
      
      if (MAP_BY_NAME.put(contents.getName(), contents) != null)
      {
        throw new RuntimeException(
          "design error: duplication of name, " + contents.getName());
      }
    }
  }

  private final long id;
  private final String name;
  private final String description;

  DatabaseContents(long i, String n, String d)
  {
    id = i;
    name = n;
    description = d;
  }

  public long getId()
  {
    return id;
  }

  public boolean isIncluded(long allContents)
  {
    // True when any bit is shared; for example, SCALED_VI (0x2) is included in mask 0x3.
    if ((id & allContents) != 0)
    {
      return true;
    }
    return false;
  }

  public String getName()
  {
    return name;
  }

  public String getDescription()
  {
    return description;
  }

  public static DatabaseContents get(long id)
  {
    // get(0) returns NONE, while an id that combines several bits, such as 0x3, returns null.
    return MAP_BY_ID.get(id);
  }

  public static DatabaseContents get(String name)
  {
    // The name is upper-cased before lookup, so iono_vi finds IONO_VI; an unknown name returns
    // null.
    return MAP_BY_NAME.get(name.toUpperCase());
  }

  public static String toText(long allDatabaseContents)
  {
    String output = "";
    for (DatabaseContents contents: DatabaseContents.values())
    {
      // Names follow declaration order, each followed by a space: mask 0x5 gives "IONO_VI
      // FASTCHAR_VI " with a trailing space, and mask 0 gives an empty string.
      if ((contents.id & allDatabaseContents) != 0)
      {
        output += contents.name + " ";
      }
    }

    return output;
  }

}
