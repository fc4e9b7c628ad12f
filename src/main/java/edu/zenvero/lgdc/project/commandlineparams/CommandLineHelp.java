/*
 * Holds the two key names that request help and prints the single help line for them.
 */
package edu.zenvero.lgdc.project.commandlineparams;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CommandLineHelp {
   /**
    * Names carry no prefix, matching how CommandLineParam stores keys.
    */
   public static final Set<String> KEYS = new HashSet<>( Arrays.asList( "help", "h" ) );
   public static final String NOT_SET = new String();
   private CommandLineHelp() { }
	public static void showHelp()
	{
      System.out.printf( HelpFormatter.FORMAT, "--help, or --h", "print this help and terminate" );
	}
}
