package edu.zenvero.lgdc.gui.icons;

/**
 * Location of image icon files.
 */
public class IconsDir {
	/** Cannot instantiate. */
	private IconsDir() { }
}

//  end of class IconsDir
