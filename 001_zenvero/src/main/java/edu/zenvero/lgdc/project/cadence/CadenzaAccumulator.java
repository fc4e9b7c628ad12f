/*
 * Maps each accumulator option to a numeric id, a display name and a factory. The static block
 * indexes every constant by id and by upper-cased name, so the lookups are plain map reads.
 * getFactory builds the factory for the chosen constant.
 */
package edu.zenvero.lgdc.project.cadence;

import java.util.HashMap;
import java.util.Map;

public
enum CadenzaAccumulator {

    THREE_POINT(1, "3-points"),
    MAX_8_POINT(2, "3-to-8-points"),
    ;

    private static final Map<Integer, CadenzaAccumulator> idMap;
    private static final Map<String, CadenzaAccumulator> nameMap;

    static {
        idMap = new HashMap<>();
        nameMap = new HashMap<>();
        for(CadenzaAccumulator ca : values()) {
            // Map.put returns the earlier value for the key, so a non-null result means two
            // constants share an id and class initialisation fails.
            if (idMap.put(ca.getId(), ca) != null)
                throw new RuntimeException(
                            "design error: duplication of id, " + ca.getId());
            // Names are upper-cased before the check, so names differing only in case count as
            // duplicates.
            if (nameMap.put(ca.getName().toUpperCase(), ca) != null)
                throw new RuntimeException(
                            "design error: duplication of name, " +
                                                            ca.getName());
        }
    }

    private final int id;
    private final String name;

    private CadenzaAccumulator(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns a new factory on each call; the caller's context chooses the element type E.
     */
    public <E> CadenceAccumulatorFactory<E> getFactory()
    {
        switch (this) {
        case THREE_POINT:
            return (new ThreePointCadenceAccumulatorFactory<>());
        case MAX_8_POINT:
            return (new Max8PointCadenceAccumulatorFactory<>());
        // Reached only if a constant is added without a matching case.
        default:
            throw new RuntimeException(
                    "design error: overlooked Cadence Accumulator, " + getName());
        }
    }

    /**
     * Returns null for an unknown id.
     */
    public static CadenzaAccumulator get(int id)
    {
        return (idMap.get(id));
    }

    public static CadenzaAccumulator get(String name)
    {
        // Case-insensitive, so "3-Points" finds THREE_POINT; an unknown name gives null and a null
        // name throws NullPointerException.
        return (nameMap.get(name.toUpperCase()));
    }
}
