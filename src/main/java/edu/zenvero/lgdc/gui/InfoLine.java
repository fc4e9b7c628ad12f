package edu.zenvero.lgdc.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One "name value" row of an info list: the name label on the left, the value label filling the
 * rest.
 */
public class InfoLine extends JPanel {
	/**
	 * Kept as a field so that setGaps changes the gaps of the layout in use.
	 */
	private BorderLayout layout = new BorderLayout();

	public InfoLine(JLabel name, JLabel value) {
		setLayout(layout);
		add(name, BorderLayout.WEST);
		add(value, BorderLayout.CENTER);
	}

	/** Sets the gap between name and value (h) and the vertical gap (v). */
	public void setGaps(int h, int v) {
		layout.setHgap(h);
		layout.setVgap(v);
		// revalidate makes the new gaps take effect in the next layout pass.
		revalidate();
	}
}
