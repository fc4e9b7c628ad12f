package edu.zenvero.lgdc.gui;

import java.util.EventObject;

import javax.swing.LookAndFeel;

/**
 * Fired by LookAndFeelMgr after a Look&Feel was installed: holds the previous and the new one.
 */
public class LookAndFeelEvent extends EventObject {
	private LookAndFeel oldLookAndFeel;
	private LookAndFeel newLookAndFeel;

	/**
	 * EventObject rejects a null source. Neither Look&Feel is checked.
	 */
	public LookAndFeelEvent(Object source, LookAndFeel oldLookAndFeel, LookAndFeel newLookAndFeel) {
		super(source);
		this.oldLookAndFeel = oldLookAndFeel;
		this.newLookAndFeel = newLookAndFeel;
	}
}
