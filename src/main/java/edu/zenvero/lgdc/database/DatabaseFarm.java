/*
 * A registry of database connections that records which connection serves each kind of content.
 * Connections are appended to a list and referred to by index. activeConnections maps each
 * DatabaseContents to the index of its chosen connection, and preferredConnections records that
 * connection's databaseId. Indices stay valid because the list only grows until clear resets all
 * three collections together.
 */
package edu.zenvero.lgdc.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseFarm
{
  public static final String DIDBASE_NAME = "DIDBase";
  public static final String DOP_DB_NAME = "DOP-DB";
  public static final String TID_DB_NAME = "TID-DB";
  public static final String GAMBIT_DB_NAME = "GAMBIT-DB";

  /**
   * Shared by index with activeConnections; entries are never removed one at a time, only all at
   * once by clear.
   */
  private final List<DBConnect> connectFarm = new ArrayList<>(5);

  private final Map<DatabaseContents, Integer> activeConnections =
    new HashMap<>(5);

  /**
   * Written on each activation with the databaseId of the chosen connection.
   */
  private final Map<DatabaseContents, Integer> preferredConnections =
    new HashMap<>(5);

//-----------------------------------------------------------------------------

  public void clear()
  {
    connectFarm.clear();
    activeConnections.clear();
    preferredConnections.clear();
  }

//-----------------------------------------------------------------------------

  public int addConnect(DBConnect connect)
  {
    // Connections equal by equals are stored once, so adding a duplicate returns the index it
    // already has.
    int index = lookup(connect);
    if (index == -1)
    {
      // this is a new connection
      connectFarm.add(connect);
      index = connectFarm.size() - 1;
    }
    return index;
  }

//-----------------------------------------------------------------------------

  public void activateDefaultConnections()
  {
    // Walks connections in list order and activates each offered content that is not yet active,
    // so the first connection offering a content wins and earlier activations are kept. With
    // connection 0 offering 0x3 and connection 1 offering 0x6, IONO_VI and SCALED_VI go to 0 and
    // FASTCHAR_VI goes to 1.
    for (int i = 0; i < connectFarm.size(); ++i)
    {
      long allContents = connectFarm.get(i).allContents;
      for (DatabaseContents content: DatabaseContents.values())
      {
        if ((allContents & content.getId()) != 0 && ! isActive(content))
        {
          activateConnection(content, i);
        }
      }
    }
  }

//-----------------------------------------------------------------------------

  public void activateConnection(DatabaseContents content, int index)
  {
    // An index outside the list is rejected before any state changes.
    if (index < 0 || index >= connectFarm.size())
    {
      throw new IllegalArgumentException(
          "DatabaseFarm: attempt to set missing connect #" + index
          + " to " + content);
    }

    DBConnect dbconnect = connectFarm.get(index);

    int oldIndex = getActiveDatabaseIndex(content);
    if (oldIndex == index)
    {
      // already activated, job is done
      return;
    }

    // An existing activation for this content is replaced by the new index.
    if (oldIndex != -1)
    {
      // delete old index
      activeConnections.remove(content);
      Integer oldIndexInteger = new Integer(oldIndex);
      if (activeConnections.values().contains(oldIndexInteger))
      {
      }
    }

    activeConnections.put(content, index);
    preferredConnections.put(content, dbconnect.databaseId);
  }

//-----------------------------------------------------------------------------

  public List<DBConnect> getAllDatabases()
  {
    // Returns the live list, so a caller's changes to it shift the indices the farm relies on.
    return connectFarm;
  }

//-----------------------------------------------------------------------------

  public DBConnect getActiveDatabaseConnect(DatabaseContents content)
  {
    int index = getActiveDatabaseIndex(content);
    if (index == -1)
    {
      return null;
    }
    return connectFarm.get(index);
  }

//-----------------------------------------------------------------------------

  public int getActiveDatabaseIndex(DatabaseContents content)
  {
    // -1 marks a content with no active connection; getActiveDatabaseConnect and isActive depend
    // on that value.
    Integer i = activeConnections.get(content);
    if (i == null)
    {
      return -1;
    }

    return i;
  }

//-----------------------------------------------------------------------------

  public boolean isActive(DatabaseContents content)
  {
    if (getActiveDatabaseIndex(content) != -1)
    {
      return true;
    }
    return false;
  }

//-----------------------------------------------------------------------------

  public int lookup(DBConnect connect)
  {
    for (int i = 0; i < connectFarm.size(); ++i)
    {
      if (connectFarm.get(i).equals(connect))
      {
        return i;
      }
    }
    return -1;
  }

//-----------------------------------------------------------------------------

  public int lookupByUrl(String url)
  {
    for (int i = 0; i < connectFarm.size(); ++i)
    {
      // Compares the URL from each connection's requisites exactly and returns the first matching
      // index, or -1.
      if (connectFarm.get(i).getRequisites().getURL().equals(url))
      {
        return i;
      }
    }
    return -1;
  }

//-----------------------------------------------------------------------------

  public Map<DatabaseContents, Integer> getActiveConnections()
  {
    return activeConnections;
  }

//-----------------------------------------------------------------------------

  public boolean isAvailable(DatabaseContents content)
  {
    // Checks every registered connection, active or not, for the content's bit.
    long contentId = content.getId(), allContents;
    for (int i = 0; i < connectFarm.size(); ++i)
    {
      allContents = connectFarm.get(i).allContents;
      if ((allContents & contentId) != 0)
      {
        return true;
      }
    }
    return false;
  }

//-----------------------------------------------------------------------------

  public long getAllContents(boolean onlyActiveOnes)
  {
    long contentIDs = 0;

    if (onlyActiveOnes)
    {
      // include active connections
      DatabaseContents contents;
      for (Map.Entry<DatabaseContents, Integer> oneConnection:
          activeConnections.entrySet())
      {
        contents = oneConnection.getKey();
        // Summing the ids equals OR-ing them here, because each content appears once as a key and
        // every nonzero id is a distinct bit; for example, active IONO_VI and DOP_VI give 0x1 +
        // 0x8 = 0x9.
        contentIDs += contents.getId();
      }

      return contentIDs;
    }

    // include inactive connections as well

    for (int i = 0; i < connectFarm.size(); ++i)
      contentIDs |= connectFarm.get(i).allContents;

    // Without the flag, the mask is the OR of every connection's allContents, whether or not its
    // contents are active.
    return contentIDs;
  }

//-----------------------------------------------------------------------------

  public void close()
  {
    // Closes each connection but keeps the list and the activation maps; call clear to empty them.
    for (DBConnect dbconnect: connectFarm)
    {
      if (dbconnect != null)
      {
        dbconnect.close();
      }
    }
  }

}
