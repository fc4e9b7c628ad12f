package edu.zenvero.lgdc.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicHTML;

/**
 * Works around Sun bug 4783068: a disabled button with HTML text is not greyed out. While the
 * button is disabled it shows its text without the HTML tags, which Swing greys; enabling it puts
 * the HTML text back.
 */
public class SunBug4783068Fixer {
	/**
	 * The class name serves as the client-property key, so it does not share a key with other
	 * properties on the button.
	 */
	private static final String HTML_TEXT = SunBug4783068Fixer.class.getName();

	public static void attach(final AbstractButton button) {
		button.addPropertyChangeListener("enabled", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String text = button.getText();
				if (!button.isEnabled() && BasicHTML.isHTMLString(text)) {
					button.putClientProperty(HTML_TEXT, text);
					// Every tag is removed, so "<html><b>Save</b></html>" shows as "Save";
					// entities such as &amp; stay as typed.
					button.setText(text.replaceAll("<[^>]*>", ""));
				} else if (button.isEnabled() && button.getClientProperty(HTML_TEXT) != null) {
					button.setText((String)button.getClientProperty(HTML_TEXT));
					button.putClientProperty(HTML_TEXT, null);
				}
			}
		});
	}
}
