/*
 * Reads an emergency log directory from parsed command-line params under either of two synonym
 * keys. It checks that the path is an existing directory, makes it canonical and passes it to
 * CommonConst. The public readAndSet stores the private overload's result in a static field, so
 * getErrMsg reports only the latest call. An absent key or a valid directory counts as success. A
 * bad path, or the key given without a value, counts as failure.
 */
package edu.zenvero.lgdc.project.commandlineparams;

import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Console;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EmergencyLogFileDir {
   /**
    * If both synonyms carry values, the first one met while iterating this HashSet wins, and that
    * order is not fixed.
    */
   public static final Set<String> KEYS = new HashSet<>( Arrays.asList( "emergency-dir", "ed" ) );
   /**
    * Returned when the key appears without a value, and, being non-null, it makes the public
    * readAndSet report failure.
    */
   public static final String NOT_SET = new String();
   
   /**
    * Overwritten by every public readAndSet call, with null on success.
    */
   private static String errMsg = null;
   
   private EmergencyLogFileDir() {  }
   
   /**
    * Reads the emergency log directory param and, if it is valid,
    * sets it as the emergency log file folder.
    * The error message, if any, is available via getErrMsg().
    * @return true if no error was detected, false otherwise
    */
   public static boolean readAndSet( CommandLineParam commandLineParam )
   {
      errMsg = readAndSet( commandLineParam, KEYS );
      // Example: a bare --ed yields NOT_SET, which is non-null, so the call returns false.
      if ( errMsg == null )
         return ( true );
      return ( false );
   }

   /**
    * Reads the directory given by any of the synonym keys and sets it.
    * @return error message, NOT_SET if the key is given without value,
    *         or null if the key is absent or the directory is set.
    */
   private static String readAndSet( CommandLineParam commandLineParam,
                                     Set<String> synonyms )
   {
      String errMsg = null;
      String emergencyLogFileDir = null;
      // True for a synonym given with or without a value, so both forms enter here.
      if ( commandLineParam.isKeyExists( synonyms ) )
      {
         emergencyLogFileDir = commandLineParam.getKeyValue( synonyms );
         if ( emergencyLogFileDir != null )
         {
            if ( new File( emergencyLogFileDir ).isDirectory() )
               try
               {
                  // Turns a relative or dotted path into an absolute canonical one before it is
                  // stored.
                  emergencyLogFileDir = new File( emergencyLogFileDir ).getCanonicalPath();
               }
               catch ( IOException ex )
               {
                  errMsg = ex.toString();
               }
            else
               errMsg = "Illegal directory " + emergencyLogFileDir + " does not exist";
         }
         if ( errMsg != null )
         {
            // On failure the variable still holds the path as typed, because canonicalization
            // either threw or was skipped.
            Console.showError( "Emergency Logfile folder cannot be located at " + emergencyLogFileDir );
            return ( errMsg );
         }
         else if ( emergencyLogFileDir != null )
         {
            // Reached only for a valid directory, so an absent key leaves this setting unchanged.
            CommonConst.setEmergencyLogFileFolder( emergencyLogFileDir );
            return ( null );
         }
         else
            return ( NOT_SET );
      }
      return ( null );
   }

   public static void showHelp()
	{
      System.out.printf( HelpFormatter.FORMAT, 
                         "--emergency-dir=dir", 
                         "Using this parameter sets a location for the emergency log file. " );
      System.out.printf( HelpFormatter.FORMAT, 
                         "", 
                         "This location is used during application startup before the configuration is read." );
      System.out.printf( HelpFormatter.FORMAT, 
                         "", 
                         "Should the application crash before the configuration is completely read" );
      System.out.printf( HelpFormatter.FORMAT, 
                         "", 
                         "it will attempt to create a log in the location specified by this parameter." );
      System.out.printf( HelpFormatter.FORMAT, 
                         "", 
                         "If the parameter is unspecified then the application working directory will be used." );
      System.out.printf( HelpFormatter.FORMAT, 
                         "", 
                         "This parameter should be set to match the 'LogFileFolder' parameter within Core.config" );
      System.out.printf( HelpFormatter.FORMAT, 
                         "", 
                         "if it has been changed to a location other than the application working directory." );
      System.out.printf( HelpFormatter.FORMAT, 
                         "--ed=dir", 
                         "Alternative parameter for --emergency-dir." );
   }

   public static String getErrMsg()
   {
      return ( errMsg );
   }
}
