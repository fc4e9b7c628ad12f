/*
 * Connection states, each with a numeric id and a display name, both looked up through static
 * maps.
 */
package edu.zenvero.lgdc.instrument;

import java.util.HashMap;
import java.util.Map;

public enum ConnectStatus
{
    DISCONNECTED (0, "disconnected"), 
    CONNECTING   (1, "connecting"), 
    CONNECTED    (2, "connected");


    /**
     * Both maps are filled in the static block after the constants exist, so lookups work as soon
     * as the class is used.
     */
    private static final Map<Integer, ConnectStatus> mapById = new HashMap<>();
    private static final Map<String, ConnectStatus> mapByName = new HashMap<>();

    static 
    {
        for (ConnectStatus status : ConnectStatus.values()) 
        {
            // put returns the previous entry, so a repeated id or name stops class loading with an
            // error.
            if (mapById.put(status.getId(), status) != null) throw new RuntimeException("design error: id " + status.getId() + " is duplicated");
            if (mapByName.put(status.getName(), status) != null) throw new RuntimeException("design error: name " + status.getName() + " is duplicated");
        }
    }


    private final int id;
    private final String name;


    private ConnectStatus (int id, String name)
    {
        this.id = id;
        this.name = name;
    }


    public int getId()
    {
        return id;
    }


    public String getName()
    {
        return name;
    }


    /**
     * An unknown id, or an unknown name in the overload below, gives null.
     */
    public static ConnectStatus get (int id)
    {
        return mapById.get(id);
    }


    public static ConnectStatus get (String name)
    {
        return mapByName.get(name);
    }
}
