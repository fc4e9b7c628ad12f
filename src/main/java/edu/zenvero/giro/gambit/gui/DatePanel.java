package edu.zenvero.giro.gambit.gui;

import edu.zenvero.lgdc.time.TimeScale;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editable date and time field of the control panel, in the form yyyy.MM.dd HH:mm (UT).
 * The typed text becomes the date when checkOK() finds it valid; otherwise the last good date
 * is shown again.
 */
public class DatePanel extends JPanel {
	public static final String DATE_PATTERN = "yyyy.MM.dd HH:mm";

	private final JTextField field = new JTextField(16);
	private TimeScale date;

	public DatePanel(TimeScale time) {
		super(new BorderLayout());
		add(field, BorderLayout.CENTER);
		setDate(time);
	}

	/** @return a copy of the last accepted date, or null if none was set */
	public TimeScale getDate() {
		// A copy, so callers cannot change the panel's date through the returned object.
		return date == null ? null : (TimeScale) date.clone();
	}

	public void setDate(TimeScale time) {
		// The panel keeps its own copy, apart from the caller's object.
		date = time == null ? null : (TimeScale) time.clone();
		field.setText(date == null ? "" : date.toFormatUT(DATE_PATTERN));
	}

	/**
	 * Takes the typed text as the date when it parses, and shows it again in the panel's form;
	 * otherwise puts back the text of the last good date.
	 * @return true if the typed text was a valid date
	 */
	public boolean checkOK() {
		// A null result means the text did not parse, and the last good date is kept.
		TimeScale typed = TimeScale.parseNoException(field.getText().trim());
		boolean ok = typed != null;
		if (ok)
			date = typed;
		// The text is rewritten in both cases, so valid input is shown in DATE_PATTERN form. With
		// no good date yet, invalid input leaves the field empty.
		field.setText(date == null ? "" : date.toFormatUT(DATE_PATTERN));
		return ok;
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The JPanel constructor can set the font before the field initializer has run, so field
		// may still be null here.
		if (field != null)
			field.setFont(font);
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		field.setToolTipText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
	}
}
