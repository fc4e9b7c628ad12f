package edu.zenvero.lgdc.project.commandlineparams;

import edu.zenvero.lgdc.time.TimeScale;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandLineParam {
   public enum KeyType {
      KEY_ONLY,
      VALUE_ONLY,
      KEY_OR_VALUE
   }
   
   private static final String[] SEP_1 = { "--", "=" };
   private static final String[] SEP_2 = { "-", ":" };
   private final String keyPrefix;
   private final String key_value_separator;
   private final Set<String> paramKeys = new HashSet<>();
   private final Map<String, String> paramValues = new HashMap<>();
   private final List<String> notKeyParams = new ArrayList<>();
   private final Set<String> duplicatedKeyOnly = new HashSet<>();
   private final Set<String> duplicatedKeyValue = new HashSet<>();
   
   public CommandLineParam( String[] params )
   {
      // Both separators come from the first argument that starts with "-" or "--"; an argument
      // starting with "--" also starts with "-", so "--" is tested first in getSeps.
      this( getSeps( params )[0], getSeps( params )[1], params );
   }



   /**
    * Checks whether params are defined by "--" prefix or
    * with "-" prefix.
    * Default separators are SEP_1
    * @return separators for prefix and key-value
    */
   private static String[] getSeps( String[] params )
   {
      // Only the first dash-prefixed argument decides the style: for {"a", "-x:1", "--y=2"} the
      // result is SEP_2, so "--y=2" becomes key "-y" with value "2".
      for ( String param : params )
      {
         if ( param.startsWith( SEP_1[0] ) )
            return SEP_1;
         else if ( param.startsWith( SEP_2[0] ) )
            return SEP_2;
      }
      // With no dash-prefixed argument (including an empty array) the "--" and "=" style is used,
      // so every argument ends up in notKeyParams.
      return SEP_1;
   }

   
   
   /**
    * Stores key-only params and key-value params from array
    * If same key appears twice or more, key is not put to map -
    * res of duplicated keys is kept in set duplicatedKeys
    * for each key value/key-only values.
    * @param params 
    */
   public CommandLineParam( String keyPrefix, String key_value_separator, String[] params )
   {
      assert keyPrefix != null && keyPrefix.length() > 0;
      assert key_value_separator != null && key_value_separator.length() > 0;
      
      this.keyPrefix = keyPrefix;
      this.key_value_separator = key_value_separator;
      
      for ( String param : params )
      {
         // Arguments without the prefix are kept in their original order as positional parameters.
         if ( isStartAsKeyParam( param ) )
         {
            String[] keyAndValue = getKeyAndValue( param );
            // A key given both as key-only and with a value is stored in both paramKeys and
            // paramValues, so it counts as present either way.
            if ( keyAndValue[1] == null )
               // key without value
               if ( ! paramKeys.add( keyAndValue[0] ) )
                  // second or later occurring of the key
                  duplicatedKeyOnly.add( keyAndValue[0] );
               else;
            else if ( ! paramValues.containsKey( keyAndValue[0] ) )
               // key & value - first occurrence
               paramValues.put( keyAndValue[0], keyAndValue[1] );
            else
               // key & value - duplicated
               duplicatedKeyValue.add( keyAndValue[0] );
         }
         else
            notKeyParams.add( param );
   }
	}
   
   /**
    * Parses a time range given as "start..end", the form the readers show in the names of their
    * output files, e.g. "2015-03-17T00..2015-03-18T00" or "2015.03.17.00.00..2015.03.18.00.00";
    * each end is read by TimeScale.parseSmart.
    * @return two-element array with start and end times
    */
   public static TimeScale[] getTimeRange( String value )
   {
      String[] ends = value.split( "\\.\\." );
      if ( ends.length != 2 )
         throw new IllegalArgumentException( "Time range " + value + " is not given as start..end" );
      try
      {
         return new TimeScale[] { TimeScale.parseSmart( ends[0] ), TimeScale.parseSmart( ends[1] ) };
      }
      catch ( ParseException ex )
      {
         throw new IllegalArgumentException( "Illegal time range " + value + ": " + ex.getMessage() );
      }
   }

   	public String[] getNotKeyParams()
	{
		return notKeyParams.toArray( new String[notKeyParams.size()] );
	}

   
   
	/**
	 * Return key value by its name
	 * Returns null if key does not exist or defined without value
	 * @param key key name
	 * @return key value or null for key without value or unexistent key
	 */
	public String getKeyValue( String key )
	{
		assert( key != null && key.length() > 0 );
		return ( paramValues.get( key ) );
	}

  	/**
	 * Return value of the first existing key
	 * Returns null if there is no associated keys or
   * no occurrence of the associated keys is defined with value.
   * 
	 * @param keySynonyms set of all the associated keys names
	 * @return key value or null if value does not exist
	 */
	public String getKeyValue( Set<String> keySynonyms )
	{
		assert( keySynonyms != null && keySynonyms.size() > 0 );
      // Set iteration order is not defined, so if several synonyms carry values, which value is
      // returned is not fixed.
      for ( String s : keySynonyms )
         if ( paramValues.containsKey( s ) )
            return ( paramValues.get( s ) );
      return null;
	}
   /**
	 * Checks whether key exist in the list of command-line parameters
	 * @param key non-empty key name
	 * @return true if key exists either with or without 
    * value or false otherwise
	 */
	public boolean isKeyExists( String key )
	{
		assert( key != null && key.length() > 0 );
		// A key given with an empty value, as in "--a=", is stored as "" rather than null, so it
		// still counts as existing.
		if ( paramKeys.contains( key ) || paramValues.get( key ) != null )
			return ( true );
		return ( false );
	}

	/**
	 * Checks whether there is a key with at least one of "synonym" names
	 * exists in the list of command-line parameters
	 * If there is both keys without value and with value, method
	 * returns true.
	 * @param keySynonyms key set of synonyms not empty/null
   * 
	 * @return true if a key exists either with or without 
	 * value or false otherwise
	 */
	public boolean isKeyExists( Set<String> keySynonyms )
	{
		assert( keySynonyms != null && keySynonyms.size() > 0 );
      
      // Check without value
      if ( isKeyOnlyExists( keySynonyms ) )
         return true;
      
      // Check with value
      if ( getKeyValue( keySynonyms ) != null )
         return true;
      return false;
	}

	/**
	 * Checks whether key exist in the command line parameters
	 * The key is exist only without value!
	 * @param key non-empty key name
	 * @return true if key exists and false otherwise
	 */
	public boolean isKeyOnlyExists( String key )
	{
		assert( key != null && key.length() > 0 );
		return ( paramKeys.contains( key ) );
	}

	/**
	 * Checks whether there is a key with at least one of "synonym" names
	 * exists in the list of command-line parameters
	 * The key is exist only without value!
	 * @param keySynonyms key set of synonyms not empty/null
	 * @return true if a key exists without value or false otherwise
	 */
	public boolean isKeyOnlyExists( Set<String> keySynonyms )
	{
		assert( keySynonyms != null && keySynonyms.size() > 0 );
      for ( String s : keySynonyms )
         if ( paramKeys.contains( s ) )
            return true;
      return false;
	}   
   
   
   /**
    * Checks the params treating all the given keys as key-only keys.
    * @param keys allowed key names
    * @return error message or null if no errors detected.
    */
   public String checkKeyOnlyParams( String[] keys )
   {
      // Each key gets KEY_ONLY, so a key-value parameter matching any of these keys is reported as
      // an error.
      KeyType[] keyTypes = new KeyType[keys.length];
      Arrays.fill( keyTypes, KeyType.KEY_ONLY );
      return checkKeyParams( keys, keyTypes );
   }
   
   public String checkKeyParams( String[] keys, KeyType[] keyTypes )
   {
      Map<String, KeyType> keyTypeMap = new HashMap<>();
      // keys and keyTypes are matched by index; keyTypes must be at least as long as keys, or an
      // ArrayIndexOutOfBoundsException is thrown.
      for ( int i=0; i < keys.length; i++ )
         keyTypeMap.put( keys[i], keyTypes[i] );
      return checkParams( keyTypeMap, false );
   }
   
   public String checkKeyParams( Map<String, KeyType> keyTypeMap )
   {
      return checkParams( keyTypeMap, false );
   }

   /**
    * Checks whether any of the keys requires value associated with it 
    * and whether params contains any other params.
    * @param keys allowed key names
    * @param keyTypes key types of the corresponding keys
    * @param notKeyParamsAllowed whether params without key prefix are allowed
    * @return error message or null if no errors detected.
    */
   public String checkParams( String[] keys, KeyType[] keyTypes, 
                              boolean notKeyParamsAllowed )
   {
      Map<String, KeyType> keyTypeMap = new HashMap<>();
      for ( int i=0; i < keys.length; i++ )
         keyTypeMap.put( keys[i], keyTypes[i] );
      return checkParams( keyTypeMap, notKeyParamsAllowed );
   }   
   
   /**
    * Returns only the first problem found: positional parameters first, then key-only keys, then
    * key-value keys. A KEY_OR_VALUE key passes in either form.
    */
   public String checkParams( Map<String, KeyType> keyTypeMap, 
                              boolean notKeyParamsAllowed )
	{
      String errMsg = null;
      if ( ! notKeyParamsAllowed && notKeyParams.size() > 0 )
         errMsg = "illegal parameters: " +
                  Arrays.toString( notKeyParams.toArray( new String[notKeyParams.size()] ) );
      else
      {
         for ( String key : paramKeys )
         {
            KeyType kt = keyTypeMap.get( key );
            if ( kt == null )
            {
               errMsg = "illegal key " + key;
               break;
            }
            else if ( kt == KeyType.VALUE_ONLY )
            {
               errMsg = "key " + key + " has to be accompanied with value";
               break;
            }
         }
         if ( errMsg == null )
            for ( String key : paramValues.keySet() )
            {
               KeyType kt = keyTypeMap.get( key );
               if ( kt == null )
               {
                  errMsg = "illegal key " + key;
                  break;
               }
               else if ( kt == KeyType.KEY_ONLY )
               {
                  errMsg = "key " + key + " doesn't have to be accompanied with value";
                  break;
               }
            }
      }
		return ( errMsg );
	}

   
   
   /**
    * Checks whether any of the keys requires value associated with it 
    * and whether params contains any other params.
    * @param keyTypeMap 
    * @return error message or null if no errors detected.
    */
   public String checkParamsWithSynonyms( Map<Set<String>, KeyType> keyTypeMap, 
                                          boolean notKeyParamsAllowed )
	{
      // Errors that stop the check are returned at once; only synonym duplication messages are
      // collected, and an empty result turns into null.
      String errMsg = "";
      if ( ! notKeyParamsAllowed && notKeyParams.size() > 0 )
         return "illegal parameters: " +
                  Arrays.toString( notKeyParams.toArray( new String[notKeyParams.size()] ) );

      Map<String, Set<String>> keyToSynonyms = new HashMap<>();
      Map<Set<String>, List<String>> presentedAsKeyOnly = new HashMap<>();
      Map<Set<String>, List<String>> presentedAsKeyValue = new HashMap<>();
         
      // A key that appears in more than one synonym set is mapped to the last set visited, in the
      // set's own iteration order.
      for ( Set<String> keySynonyms : keyTypeMap.keySet() )
      {
         for ( String key : keySynonyms )
            keyToSynonyms.put( key, keySynonyms );
         presentedAsKeyOnly.put( keySynonyms, new ArrayList<>() );
         presentedAsKeyValue.put( keySynonyms, new ArrayList<>() );
      }
      
      
      for ( String key : paramKeys )
      {
         Set<String> keySynonyms = keyToSynonyms.get( key );
         if ( keySynonyms == null )
         {
            return "illegal key " + key;
         }
         else
         {
            KeyType kt = keyTypeMap.get( keySynonyms );
            if ( kt == KeyType.VALUE_ONLY )
               return "key " + key + " has to be accompanied with value";
            presentedAsKeyOnly.get( keySynonyms ).add( key );
         }
      }
      for ( String key : paramValues.keySet() )
      {
         Set<String> keySynonyms = keyToSynonyms.get( key );
         if ( keySynonyms == null )
         {
            return "illegal key " + key;
         }
         else
         {
            KeyType kt = keyTypeMap.get( keySynonyms );
            if ( kt == KeyType.KEY_ONLY )
               return "key " + key + " doesn't have to be accompanied with value";
            presentedAsKeyValue.get( keySynonyms ).add( key );
         }
      }
      // Two different synonyms of the same keyword, as in "--config-dir=a --cd=b", are an error;
      // repeating one exact key is not caught here.
      String dup = checkDuplicationOfSynonyms( presentedAsKeyOnly );
      if ( ! dup.isEmpty() )
         errMsg += "Duplication of key-only synonyms of the same 'keyword'\n" + dup;
      dup = checkDuplicationOfSynonyms( presentedAsKeyValue );
      if ( ! dup.isEmpty() )
         errMsg += "Duplication of key-value synonyms of the same 'keyword'\n" + dup;
      
		return ( errMsg.isEmpty() ? null : errMsg );
	}
   
   /**
    * Rebuilds a normalized argument list in "--key" and "--key=value" form no matter which prefix
    * style was parsed, with at most one entry per synonym set.
    */
   public String[] extractArgs( Map<Set<String>, KeyType> synonym2keyTypeMap )
   {
      List<String> argList = new ArrayList<>();
            
      noSynonym:
      for ( Set<String> keySynonyms : synonym2keyTypeMap.keySet() )
      {
         KeyType kt = synonym2keyTypeMap.get( keySynonyms );
         // For KEY_OR_VALUE the key-only form wins: when a synonym appears as key-only, no value
         // is emitted for that set.
         if ( kt != KeyType.VALUE_ONLY )
         {
            boolean found = false;
            for ( String key : keySynonyms )
               if ( paramKeys.contains( key ) )
               {
                  argList.add( "--" + key );
                  found = true;
                  break;
               }
            if ( found )
               continue;
         }
         if ( kt != KeyType.KEY_ONLY )
            for ( String key : keySynonyms )
            {
               String value = paramValues.get( key );
               if ( value != null )
               {
                  argList.add( "--" + key + "=" + value );
                  // Only the first synonym with a value is emitted, and the outer loop moves on to
                  // the next synonym set.
                  continue noSynonym;
               }
            }
      }
      
      return argList.toArray( new String[0] );
   } 



   /**
	 * Checks whether synonyms of any key duplicated,
    * and, if it is so returns error message with details.
    * @param presented map: key synonyms -> keys represented by the synonyms
	 * @return error message or empty string if no errors detected.
	 */
    private String checkDuplicationOfSynonyms( Map<Set<String>, List<String>> presented )
   {
      String dupMsg = "";
      for ( List<String> list : presented.values() )
         if ( list.size() > 1 )
            dupMsg += Arrays.toString( list.toArray( new String[list.size()] ) ) + "\n";
      return dupMsg;
   }

   
   
	/**
	 * Extracts key name and key value without prefix
	 * If key does not have value (no separator within symbol
	 * sequence), returns array 
    * containing key name in the first element.
    * The second element is null.
	 * @param par symbol sequence containing key and, possibly, values
	 * assigned to it.
    * @return {key name, null}, if no separator found.
    * Returns array {key name, value} for a key with value.
	 */
	private String[] getKeyAndValue( String par )
	{
		// Precondition: par starts with keyPrefix. Only the first separator splits, so with "--"
		// and "=", "--a=b=c" gives {"a", "b=c"}.
		String parWithoutPrefix = par.substring( keyPrefix.length() );
		int sepPos = parWithoutPrefix.indexOf( key_value_separator );			
		if ( sepPos < 0 )
			return ( new String[]{ parWithoutPrefix, null } );
		return ( new String[] {
			parWithoutPrefix.substring( 0, sepPos ),
			parWithoutPrefix.substring( sepPos + key_value_separator.length() ) } );
	}
	
	private boolean isStartAsKeyParam( String par )
	{
		return ( par.startsWith( keyPrefix ) );
	}
	
}
