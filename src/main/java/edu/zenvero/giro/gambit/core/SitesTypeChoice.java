package edu.zenvero.giro.gambit.core;

/**
 * Kinds of values plotted at the sites; SitesChoice holds one constant per CharChoice and kind,
 * named CHARCHOICE_SITESTYPECHOICE.
 */
public enum SitesTypeChoice {

	OBSERVATIONS       ("Observations", "Values observed at the sites"),
	DEVIATIONS_CLIMATE ("Observed minus climate", "Difference between the observed values and the climate model at the sites"),
	DEVIATIONS_WEATHER ("Observed minus weather", "Difference between the observed values and the IRTAM weather model at the sites");

	private final String name;
	private final String description_tool;

	private SitesTypeChoice(String name, String description) {
		this.name = name;
		// The description is kept wrapped in html tags, so getDescription_tool returns markup that
		// Swing renders as HTML, not the bare text.
		this.description_tool = "<html>" + description + "</html>";
	}

	public String getDescription_tool() { return description_tool; }

	/**
	 * Label shown in the sites type combo box.
	 */
	@Override
	public String toString() { return name; }
}
