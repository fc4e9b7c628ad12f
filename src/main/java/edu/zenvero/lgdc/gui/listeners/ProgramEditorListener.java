package edu.zenvero.lgdc.gui.listeners;

/**
 * Listener of a program editor.
 */
public interface ProgramEditorListener {
	/**
	 * Set whether this program has been modified since last save.
	 * @param modified true if the program has been modified.
	 */
	public void setModified(boolean modified);

	/**
	 * Set error message or clear it.
	 * @param errorMsg an error message or empty/null string to clear it.
	 */
	public void setErrorMessage(String errorMsg);

	/**
	 * Set warning message or clear it.
	 * @param warningMsg a warning message or empty/null string to clear it.
	 */
	public void setWarningMessage(String warningMsg);
}

//  end of interface ProgramEditorListener
