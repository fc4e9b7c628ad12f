package edu.zenvero.lgdc.geospace;

/**
 * Types of surface maps. Each pairs with every CharChoice in MapChoice (CHAR_TYPE constant names),
 * except GK, which stands alone.
 */
public enum MapTypeChoice {

	CLIMATE("Climate", "Climatological model (IRI)", false),
	MEDIAN_30DAY("30-day median", "Median of the last 30 days of assimilated maps", false),
	WEATHER("Weather", "Real-time assimilative map (IRTAM)", false),
	DELTA("Delta", "Deviation of weather from climate", false),
	DELTA_PERCENT("Delta, %", "Percent deviation of weather from climate", false),
	GK("Gk", "Geographic functions Gk of the spatial expansion", true),
	INTERPOL_DC("Interpolated delta-C", "Delta-C of the diurnal expansion, interpolated", true),
	FITTED_DC("Fitted delta-C", "Delta-C of the diurnal expansion, Gk-based spatial fit", true),
	GKFITERROR_DC("Fit error delta-C", "Errors of fitting delta-C with Gk spatial coefficients", true);

	private final String name;
	private final String description_tooltip;
	private final boolean access;	// true: master access only

	private MapTypeChoice(String name, String description, boolean access) {
		this.name = name;
		// Wrapped in html so a tooltip that accepts HTML shows each newline in the description as
		// a line break.
		this.description_tooltip = "<html>"+description.replaceAll("\n", "<br>")+"</html>";
		this.access = access;
	}

	/**
	 * @return true if the map type is offered to master access only
	 */
	public boolean isAccess() { return access; }

	public String getDescription_tooltip() { return description_tooltip; }

	/**
	 * Gives the display label, such as "Delta, %"; name() still returns the constant name
	 * "DELTA_PERCENT".
	 */
	@Override
	public String toString() { return name; }
}
