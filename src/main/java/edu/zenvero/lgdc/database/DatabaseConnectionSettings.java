/*
 * A settings section that holds one ConnectionRequisites for each database name and moves them to
 * and from an OptionsIO store under the section Database Connections. The names are fixed by the
 * constructor. getFrom replaces each value by parsing the stored string or by creating empty
 * requisites, putTo writes each value's toString back, and the descriptor exposes every name as a
 * DBSPEC option.
 */
package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.project.settings.ContentType;
import edu.zenvero.lgdc.project.settings.OptionDesc;
import edu.zenvero.lgdc.project.settings.OptionsIO;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;

import java.util.HashMap;
import java.util.Map;

public class DatabaseConnectionSettings extends SectionDescriptor
{
  public static final String SECTION_NAME = "Database Connections";

  /**
   * Keyed by database name; duplicate names given to the constructor collapse into one entry.
   */
  private final Map<String, ConnectionRequisites> databases = new HashMap<>();
  protected final Map<String, OptionDesc> descriptor;

//-----------------------------------------------------------------------------

  public DatabaseConnectionSettings(String[] databaseNames)
  {
    for (String databaseName: databaseNames)
    {
      // databases must be filled before fillDescriptor runs, because the descriptor is built from
      // its entries.
      databases.put(databaseName, ConnectionRequisites.createEmpty());
    }
    descriptor = new HashMap<>();
    setDefaults();
    fillDescriptor();
  }

//-----------------------------------------------------------------------------

  public void setDefaults()
  {
  }

//-----------------------------------------------------------------------------

  @Override
  public DatabaseConnectionSettings getThis()
  {
    return this;
  }

//-----------------------------------------------------------------------------

  @Override
  public String getName()
  {
    return SECTION_NAME;
  }

//-----------------------------------------------------------------------------

  @Override
  public Map<String, OptionDesc> getOptionsDescriptor()
  {
    return descriptor;
  }

//-----------------------------------------------------------------------------

  @Override
  public String[] optionRenameHook(String unknowmParamName, 
      String valueOfUnknownParamName)
  {
    return null;
  }

//-----------------------------------------------------------------------------

  @Override
  protected void fillDescriptor()
  {
    for (Map.Entry<String, ConnectionRequisites> entry: databases.entrySet())
    {
      // Each OptionDesc wraps the ConnectionRequisites object held for that name at this moment.
      descriptor.put(
          entry.getKey(),
          new OptionDesc(entry.getValue(), ContentType.DBSPEC));
    }
  }

//-----------------------------------------------------------------------------

  @Override
  public void getFrom(OptionsIO paramsIO)
  {
    ConnectionRequisites cReq;
    String strVal;
    for (Map.Entry<String, ConnectionRequisites> entry: databases.entrySet())
    {
      strVal = paramsIO.get(SECTION_NAME, entry.getKey());
      // A name absent from paramsIO is reset to empty requisites instead of keeping its previous
      // value.
      cReq = (strVal != null ? 
          ConnectionRequisites.parse(strVal) :
          ConnectionRequisites.createEmpty());
      // Replacing the value of an existing key during the entry-set loop is not a structural
      // change to the HashMap, so it does not raise a ConcurrentModificationException.
      databases.put(entry.getKey(), cReq);
    }
  }

//-----------------------------------------------------------------------------

  @Override
  public void putTo(OptionsIO paramsIO)
  {
    for (Map.Entry<String, ConnectionRequisites> entry: databases.entrySet())
    {
      paramsIO.put(SECTION_NAME, entry.getKey(),
          entry.getValue().toString());
    }
  }

//-----------------------------------------------------------------------------
//
//  Highest level private collection operations
//
//-----------------------------------------------------------------------------

  public ConnectionRequisites getConnectionRequisites(String databaseName)
  {
    // Returns null for a name the section was not constructed with.
    return databases.get(databaseName);
  }

//-----------------------------------------------------------------------------

  public void setConnectionRequisities(String databaseName, 
      ConnectionRequisites req)
  {
    // A name not given to the constructor is added to databases but gets no descriptor entry
    // unless fillDescriptor runs again.
    databases.put(databaseName, req);
  }

}
