package edu.zenvero.lgdc.project.commandlineparams;

import edu.zenvero.lgdc.project.CommonConst;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UserDir {
   public static final Set<String> KEYS = new HashSet<>( Arrays.asList( "user-dir", "ud" ) );
   public static final String NOT_SET = new String();
   
   private static String errMsg = null;
   
   private UserDir() {  }
   
   /**
    * Reads the user directory param and, if it is valid,
    * sets it as the user directory.
    * The error message, if any, is available via getErrMsg().
    * @return true if no error was detected, false otherwise
    */
   public static boolean readAndSet( CommandLineParam commandLineParam )
   {
      // The static errMsg holds the last outcome; NOT_SET means the key was given without a value.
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
      String userDir = null;
      // With no synonym present the user directory is not touched and null is returned.
      if ( commandLineParam.isKeyExists( synonyms ) )
      {
         userDir = commandLineParam.getKeyValue( synonyms );
         if ( userDir != null )
         {
            if ( new File( userDir ).isDirectory() )
               try
               {
                  // The canonical form of an existing directory is stored. A path that is not a
                  // directory gives an error message and sets nothing.
                  userDir = new File( userDir ).getCanonicalPath();
               }
               catch ( IOException ex )
               {
                  errMsg = ex.toString();
               }
            else
               errMsg = "Illegal directory " + userDir + " does not exist";
         }
         if ( errMsg != null )
         {
            return ( errMsg );
         }
         else if ( userDir != null )
         {
            CommonConst.setUserDir( userDir );
            return ( null );
         }
         else
            return ( NOT_SET );
      }
      return ( null );
   }

   public static void showHelp()
	{
      System.out.printf( HelpFormatter.FORMAT, "--user-dir=dir", "Working directory for the application" );
      System.out.printf( HelpFormatter.FORMAT, "--ud=dir", "Working directory for the application" );
      System.out.printf( HelpFormatter.FORMAT, "", 
                         "If not specified, user directory is the directory where the application resides" );
	}

   public static String getErrMsg()
   {
      return ( errMsg );
   }
}
