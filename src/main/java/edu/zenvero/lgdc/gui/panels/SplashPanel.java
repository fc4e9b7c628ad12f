package edu.zenvero.lgdc.gui.panels;

import edu.zenvero.lgdc.graph.Draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class SplashPanel extends JPanel {


	/**
	 * Set as the panel background in jbInit; JLabels are not opaque by default, so this white
	 * shows behind every label.
	 */
	private static final Color PANEL_BACKROUND = Color.WHITE;

	private String appName;
	private String appVersion;
	private String copyright;

	private JLabel lblAntDamage =
		new JLabel();

	private JLabel lblSplash =
		new JLabel();


	private JLabel lblBanner =
		new JLabel();

	private GridBagLayout gridBagLayout =
		new GridBagLayout();


	private JLabel lblxCartTitle =
		new JLabel();


	private JLabel lblCopyright =
		new JLabel();

	private JLabel lblUniversity =
		new JLabel();

	private JLabel lblCAR =
		new JLabel();

	private JLabel lblURL =
		new JLabel();


	/**
	 * Raised etched border with a white highlight and a grey shadow of RGB 156, 156, 158.
	 */
	private Border border =
		BorderFactory
		.createEtchedBorder(EtchedBorder.RAISED, Color.white,
				    new Color(156, 156, 158));

	/**
	 * The three strings are read only once, by jbInit, so changing the fields later would not
	 * update the labels.
	 */
	public SplashPanel(String appName, String appVersion,
			   String copyright) {
		this.appName = appName;
		this.appVersion = appVersion;
		this.copyright = copyright;
		jbInit();
		this.requestFocus();
	}

	private void jbInit() {

		// Font styles are passed as raw Font constant values: 0 plain, 1 bold, 2 italic, 3 bold
		// italic. The empty border pads 4 top, 10 left, 6 bottom and 10 right.
		lblAntDamage.setFont(new Font("Arial", 1, 20));
		lblAntDamage.setBorder(BorderFactory.
				       createEmptyBorder(4,10,6,10));

		lblBanner.setText("");


		lblxCartTitle.setFont(new Font("Tahoma", 3, 22));
		// Title is name, " v ", version, so "App" and "1.2" give "App v 1.2".
		lblxCartTitle.setText(appName + " v " + appVersion);

		lblCopyright.setFont(new Font("Tahoma", 0, 12));
		lblCopyright.setText(copyright);


		lblUniversity.setFont(new Font("Tahoma", 2, 12));
		lblUniversity.setText("Eastvale Technical Institute");

		lblCAR.setFont(new Font("Tahoma", 2, 12));
		lblCAR.setText("Skyline Climate Laboratory");

		lblURL.setFont(new Font("Tahoma", 0, 12));
		lblURL.setText("www.lab.example");


		this.setBackground(PANEL_BACKROUND);
		this.setBorder(border);
		this.setLayout(gridBagLayout);
		// gridheight 7 makes lblBanner span rows 0 to 6 in column 1, with a 20 px left inset
		// keeping it clear of the text column.
		this.add(lblBanner,
			 new GridBagConstraints(1, 0, 1, 7,
						0.0, 0.0
						,GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(5, 20, 5, 5), 0, 0));

		// Rows 0 to 5 have weighty 0.1 and row 6 has 0.2, so row 6 takes twice the spare height of
		// any other row. Every label is anchored WEST with fill NONE, so each keeps its preferred
		// size and aligns left.
		this.add(lblAntDamage,
			 new GridBagConstraints(0, 0, 1, 1,
						0.0, 0.1
						,GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(10, 10, 0, 0), 0, 0));

		this.add(lblxCartTitle,
			 new GridBagConstraints(0, 1, 1, 1,
						0.0, 0.1
						,GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(10, 10, 0, 0), 0, 0));

		this.add(lblCopyright,
			 new GridBagConstraints(0, 2, 1, 1,
						0.0, 0.1
						,GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(0, 10, 20, 0), 0, 0));

		this.add(lblSplash,
			 new GridBagConstraints(0, 3, 1, 1,
						0.0, 0.1
						,GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(0, 10, 0, 0), 0, 0));



		this.add(lblUniversity,
			 new GridBagConstraints(0, 4, 1, 1,
						0.0, 0.1
						,GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(10, 10, 0, 0), 0, 0));

		this.add(lblCAR,
			 new GridBagConstraints(0, 5, 1, 1,
						0.0, 0.1
						,GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(0, 10, 0, 0), 0, 0));

		this.add(lblURL,
			 new GridBagConstraints(0, 6, 1, 1,
						0.0, 0.2
						,GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(0, 10, 10, 0), 0, 0));

	}

	@Override
	protected void paintComponent(Graphics graphics) {

		// render quality first!!!!!!!!!
		Draw.setQualityRendering(graphics);

		// The superclass paints the background with this same Graphics, so the Draw setup has to
		// come first to apply to that painting.
		super.paintComponent(graphics);
	}
}
