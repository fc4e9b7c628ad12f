/*
 * Holds the printf pattern shared by the help lines shown.
 */
package edu.zenvero.lgdc.project.commandlineparams;

public class HelpFormatter {
   public static final String FORMAT = "%-25s %s%n";
}
