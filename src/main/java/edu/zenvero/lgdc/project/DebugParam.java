package edu.zenvero.lgdc.project;

/**
 * Application-wide debugging switches, read by the classes that print debugging output.
 */
public class DebugParam {
	/** Extra debugging output when true. */
	public static boolean debug = false;
	/** Amount of diagnostic output; 0 prints none, callers test levels 1 to 4. */
	public static int verboseLevel = 0;

	/**
	 * Private constructor: the class only holds static switches and is never instantiated.
	 */
	private DebugParam() {
	}
}
