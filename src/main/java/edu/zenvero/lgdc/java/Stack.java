/*
 * Call-stack helpers: one tests whether any frame on the current stack has a given method name,
 * ignoring its class; the other sends a throwable's trace, then each cause's in turn, to Console
 * error output.
 */
package edu.zenvero.lgdc.java;

import edu.zenvero.lgdc.project.Console;

public class Stack {
	
	public static boolean checkMethodInStack(String methodName) {
		Throwable t = new Throwable();
		StackTraceElement[] ste = t.getStackTrace();
		for (int i = 0; i < ste.length; i++) {
			if (ste[i].getMethodName().equals(methodName))
				return true;
		}
		return false;
	}
	
	public static void printThreadStackTrace(Throwable t){
		StackTraceElement[] ste = t.getStackTrace();
		String[] lines = new String[ste.length + 1];
		lines[0] = t.toString();
		for (int i = 0; i < ste.length; i++) {
			lines[i+1] = ste[i].toString();
		}
		Console.showError(lines);
		if (t.getCause() != null) {
			Console.showError("Caused by:");
			printThreadStackTrace(t.getCause());
		}
	}

}
