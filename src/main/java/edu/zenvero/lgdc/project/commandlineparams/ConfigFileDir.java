package edu.zenvero.lgdc.project.commandlineparams;

import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Console;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ConfigFileDir {
   public static final Set<String> KEYS = new HashSet<>( Arrays.asList( "config-dir", "cd" ) );
   public static final String NOT_SET = new String();
   
   private static String errMsg = null;
   
   private ConfigFileDir() {  }
   
   /**
    * Reads the config directory param and, if it is valid,
    * sets it as the config file directory.
    * The error message, if any, is available via getErrMsg().
    * @return true if no error was detected, false otherwise
    */
   public static boolean readAndSet( CommandLineParam commandLineParam )
   {
      // The static errMsg keeps the result of the last call for getErrMsg().
      errMsg = readAndSet( commandLineParam, KEYS );
      if ( errMsg == null )
         return ( true );
      // NOT_SET also means false here: giving the key without a directory counts as an error.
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
      String configFileDir = null;
      // With no synonym key present nothing is set and null is returned, so the default directory
      // stays in effect.
      if ( commandLineParam.isKeyExists( synonyms ) )
      {
         configFileDir = commandLineParam.getKeyValue( synonyms );
         if ( configFileDir != null )
         {
            if ( new File( configFileDir ).isDirectory() )
               try
               {
                  // The canonical path is stored so later lookups do not depend on the working
                  // directory.
                  configFileDir = new File( configFileDir ).getCanonicalPath();
               }
               catch ( IOException ex )
               {
                  errMsg = ex.toString();
               }
            else
               errMsg = "Illegal directory " + configFileDir + " does not exist";
         }
         if ( errMsg != null )
         {
            // configFileDir is non-null here, since errors are only set after a value was found.
            Console.showError( "Configuration folder cannot be located at " + configFileDir );
            return ( errMsg );
         }
         else if ( configFileDir != null )
         {
            CommonConst.setConfigFileDir( configFileDir );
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
                         "--config-dir=dir", 
                         "Config file directory. Software will look in this folder for its configuration files" );
      System.out.printf( HelpFormatter.FORMAT, 
                         "--cd=dir", 
                         "Config file directory. Software will look in this folder for its configuration files" );
      System.out.printf( HelpFormatter.FORMAT, 
                         "",
                         "If not specified, config file directory is working directory" );      
	}

   public static String getErrMsg()
   {
      return ( errMsg );
   }
}
