package edu.zenvero.lgdc.project.commandlineparams;

import edu.zenvero.lgdc.project.CommonConst;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SharedResourcesDir {
   public static final Set<String> KEYS = new HashSet<>( Arrays.asList( "share-dir", "sd" ) );
   public static final String NOT_SET = new String();
   
   private static String errMsg = null;
   
   private SharedResourcesDir() {  }
   
   /**
    * Reads the shared resources directory param and, if it is valid,
    * sets it as the shared resources directory.
    * The error message, if any, is available via getErrMsg().
    * @return true if no error was detected, false otherwise
    */
   public static boolean readAndSet( CommandLineParam commandLineParam )
   {
      // The static errMsg keeps the outcome of the last call for getErrMsg().
      errMsg = readAndSet( commandLineParam, KEYS );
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
      String sharedDir = null;
      // An absent key leaves the shared directory unchanged, and this counts as success.
      if ( commandLineParam.isKeyExists( synonyms ) )
      {
         sharedDir = commandLineParam.getKeyValue( synonyms );
         if ( sharedDir != null )
         {
            if ( new File( sharedDir ).isDirectory() )
               try
               {
                  // A canonical path is stored. Unlike ConfigFileDir, errors are not printed here;
                  // they are only returned.
                  sharedDir = new File( sharedDir ).getCanonicalPath();
               }
               catch ( IOException ex )
               {
                  errMsg = ex.toString();
               }
            else
               errMsg = "Illegal directory " + sharedDir + " does not exist";
         }
         if ( errMsg != null )
         {
            return ( errMsg );
         }
         else if ( sharedDir != null )
         {
            CommonConst.setShareResourcesDir( sharedDir );
            return ( null );
         }
         else
            return ( NOT_SET );
      }
      return ( null );
   }

   public static void showHelp()
	{
      System.out.printf( HelpFormatter.FORMAT, "--share-dir=dir", "Shared resources directory for the application" );
      System.out.printf( HelpFormatter.FORMAT, "--sd=dir", "Shared resources directory for the application" );
      System.out.printf( HelpFormatter.FORMAT, "", 
                         "If not specified, user directory will be used to load resources" );      
	}
   public static String getErrMsg()
   {
      return ( errMsg );
   }
}
