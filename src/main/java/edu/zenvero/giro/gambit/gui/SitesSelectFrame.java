package edu.zenvero.giro.gambit.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Modal list of sites (URSI codes) with a check box for each; returns the codes checked.
 */
public class SitesSelectFrame {
	/**
	 * @param ursis	codes of the sites to offer
	 * @return the checked codes in the order offered, or null if the dialog was cancelled
	 */
	public static String[] getCheckedSites(String[] ursis) {
		// Swing components must be built on the event dispatch thread, so a call from any other
		// thread is re-run there through GAMBITExplorerControlPanel.onEventThread, and its result
		// is returned.
		if (!SwingUtilities.isEventDispatchThread())
			return GAMBITExplorerControlPanel.onEventThread(() -> getCheckedSites(ursis));
		final JDialog dialog = new JDialog((java.awt.Frame) null, "Select sites", true);
		final List<JCheckBox> boxes = new ArrayList<>();
		// Four check boxes per row, with as many rows as the codes need.
		JPanel list = new JPanel(new GridLayout(0, 4));
		for (String ursi : ursis) {
			JCheckBox box = new JCheckBox(ursi);
			boxes.add(box);
			list.add(box);
		}
		// A one-element array so the OK listener can set the flag from inside the lambda.
		final boolean[] accepted = {false};
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> { accepted[0] = true; dialog.setVisible(false); });
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		// The dialog is modal, so this blocks until OK, Cancel or the window's close button hides
		// it; closing the window leaves accepted false.
		dialog.setVisible(true);
		dialog.dispose();
		if (!accepted[0])
			return null;
		List<String> checked = new ArrayList<>();
		for (JCheckBox box : boxes)
			if (box.isSelected())
				checked.add(box.getText());
		// With nothing checked this is an empty array, which is different from the null of a
		// cancel.
		return checked.toArray(new String[0]);
	}
}
