package edu.zenvero.lgdc.gui;

import javax.swing.JTabbedPane;

/**
 * Tab moves done by hot keys.
 */
public class HotKey {

	/** Selects the next tab, the first one after the last. */
	public static void moveToNextTab(JTabbedPane tp) {
		int n = tp.getTabCount();
		if (n == 0) return;
		// With no tab selected, getSelectedIndex is -1 and the first tab is chosen.
		tp.setSelectedIndex((tp.getSelectedIndex() + 1) % n);
	}

	/** Selects the previous tab, the last one before the first. */
	public static void moveToPrevTab(JTabbedPane tp) {
		int n = tp.getTabCount();
		if (n == 0) return;
		// Adding n keeps the value non-negative, because Java's % keeps the sign. Index 0 with n =
		// 4 gives 3.
		tp.setSelectedIndex((tp.getSelectedIndex() - 1 + n) % n);
	}
}
