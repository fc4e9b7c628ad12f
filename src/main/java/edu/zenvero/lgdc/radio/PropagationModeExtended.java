package edu.zenvero.lgdc.radio;

import edu.zenvero.lgdc.geospace.Layer;

import java.util.List;
import java.util.Objects;

/*
 * IMPORTANT: the hop modes are distinguished so:
 * L - low elevation, H - high elevation, and unknown - cannot use this information.
 */

/**
 * Propagation mode as multiple hops.
 * 
 * TERMINOLOGY:
 * Single hop: for example, "F2L"
 * Multihop mode: F2L+EL
 * Propagation mode: (o) F2L+EL
 */
public class PropagationModeExtended {
    public static final int LOW_ELEVATION = 0;
    public static final int HIGH_ELEVATION = 1;
    public static final int UNKNOWN_ELEVATION = -1;

    /*
     * Representation of a generic hop (or multihop).
     */
    Polarization         polarization;
    List<HopName> hopNames;

    /**
     * Representation of a single hop: layer and elevation.
     */
    public static enum HopName {// layer, elevation (H or L)
      F2L ("F2L", Layer.F2, LOW_ELEVATION),
      F2H ("F2H", Layer.F2, HIGH_ELEVATION),
      F1L ("F1L", Layer.F1, LOW_ELEVATION),
      F1H ("F1H", Layer.F1, HIGH_ELEVATION),
      EL("EL", Layer.E, LOW_ELEVATION),
      EH("EH", Layer.E, HIGH_ELEVATION),
      ESL("ESL", Layer.ES, LOW_ELEVATION),
      ESH("ESH", Layer.ES, HIGH_ELEVATION),
      UNKNOWN("UNK", Layer.UNKNOWN, UNKNOWN_ELEVATION);

      private final String name;
      private final Layer layer;
      private final int elevation;

      HopName(final String name, final Layer layer, final int elevation) {
        this.name = name;
        this.layer = layer;
        this.elevation = elevation;
      }
      public  Layer getLayer() {return layer;};
      public  int getElevation() {return elevation;};

      /*
       * Used to "decode" the name of hop mode and extract separate
       * chunks of it.
       * TODO - these methods are not guaranteed to work properly if name
       * is not one of the hop names.
       */
      public String getName(){return name;};
      /**
       * Strips the final elevation letter and looks up the rest, e.g. "ESH" gives "ES"; an empty
       * string throws StringIndexOutOfBoundsException.
       */
      public Layer getLayerFromName(final String name) {
          if (name == null) {
              System.err.println("Attempt to recognizer Layer in a null HopName");
              return null;
          }
          // Assumes the last character is the L/H suffix; "UNK" would give "UN".
          final String layerName = name.substring(0, name.length()-1);
          return Layer.getBySymbol(layerName);
      }

      /**
       * Anything not ending in "L" counts as high, so "UNK" gives HIGH_ELEVATION, not
       * UNKNOWN_ELEVATION.
       */
      public int getElevationFromName(final String name) {
          if (name == null) {
              System.err.println("Attempt to recognizer Elevation type in a null HopName");
              return UNKNOWN_ELEVATION;
          }
          return (name.endsWith("L"))? LOW_ELEVATION : HIGH_ELEVATION;
      }
      /*
       * Utility methods to get various parameters and representations of HopName.
       */
      public boolean isHighElevation() {if (elevation == HIGH_ELEVATION) return true; else return false;};

      /**
       * Provides the name for a hop mode.
       * @param name the name of hop mode, such as "F2L", "ESH", etc.
       * @return the corresponding HopName enum value, or UNKNOWN, if hopName is not present.
       */
      public static HopName getFromName(final String name) {
          // Compares against the short names such as "F2L", so "UNK" returns UNKNOWN through the
          // match and a null name falls through to UNKNOWN.
          for(final HopName hopName: HopName.values())
          {
              if(hopName.getName().equals(name))
              {
                  return hopName;
              }
          }
          return HopName.UNKNOWN;
      }

      /**
       * Provides explicit hop name for the given layer and elevation.
       * @param layer the layer
       * @param highElevation flag indicating whether elevation is high
       * @return the corresponding HopName, or UNKNOWN if layer is unknown
       * @see Layer
       */
      public static HopName getFromLayerElevation(final Layer layer, final boolean highElevation) {
          // A null layer throws NullPointerException at the switch instead of giving UNKNOWN.
          switch (layer) {
              case F1:
                  return highElevation? HopName.F1H : HopName.F1L;
              case F2:
                  return highElevation? HopName.F2H : HopName.F2L;
              case E:
                  return highElevation? HopName.EH : HopName.EL;
              case ES:
                  return highElevation? HopName.ESH : HopName.ESL;
              default:
                  return HopName.UNKNOWN;
          }
      }
    }

    /**
     * Full-fledged constructor.
     */
    public PropagationModeExtended(final Polarization pol, final List<HopName> hopNames) {
        polarization = pol;
        this.hopNames = hopNames;
    }

    public String getLabel() {
        // Builds a label such as "o)F2L+EL" from the lower-case symbol followed by the hops joined
        // with "+".
        String label = String.valueOf(polarization.getSymbol()).toLowerCase() + ")";
        for (final HopName hopName: hopNames) {
            // Uses the enum constant name, which matches getName() for every constant except
            // UNKNOWN ("UNKNOWN" versus "UNK").
            label = label + hopName + "+";
        }
        // With an empty hop list this removes the ")" instead of a "+", e.g. "o)" becomes "o".
        label = label.substring(0, label.length()-1); //delete last "+" sign
        return label;
    }

    public List<HopName> getHopNames() {
        return hopNames;
    }

    public Polarization getPolarization() {
        return polarization;
    }

    public boolean isUnknown() {
        // Only the first hop is checked, and an empty list throws IndexOutOfBoundsException.
        if (hopNames.get(0) == HopName.UNKNOWN) {
          return true;
      } else {
          return false;
      }
    }

    /**
     * hashCode is overridden consistently, so equal modes hash alike in hash-based collections.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof PropagationModeExtended))
            return false;
        final PropagationModeExtended otherMode = (PropagationModeExtended) o;
        // Enum constants are singletons, so identity comparison is enough for polarization and
        // hops.
        if (otherMode.getPolarization() != polarization)
            return false;
        if (otherMode.getHopNames().size() != hopNames.size())
            return false;
        // Order matters: F2L+EL and EL+F2L are different modes.
        for (int i = 0; i < hopNames.size(); i++)
            if (otherMode.getHopNames().get(i) != hopNames.get(i))
                return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(polarization, hopNames);
    }
}
