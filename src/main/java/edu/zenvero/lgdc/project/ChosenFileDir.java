/*
 * Contract for holding a chosen file name and directory name, each readable and settable.
 */
package edu.zenvero.lgdc.project;

public interface ChosenFileDir {
	String getChosenFilename();

	void setChosenFilename(String fileName);

	String getChosenDirname();

	void setChosenDirname(String dirName);
}
