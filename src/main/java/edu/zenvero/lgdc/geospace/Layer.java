package edu.zenvero.lgdc.geospace;

/**
 * Ionospheric layers that a propagation mode can reflect from.
 */
public enum Layer {

	E("E"),
	ES("ES"),
	F1("F1"),
	F2("F2"),
	UNKNOWN("?");

	private final String symbol;

	Layer(final String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * @return the layer with this symbol, UNKNOWN for any other
	 */
	public static Layer getBySymbol(final String symbol) {
		for (Layer layer : values()) {
			// A null symbol matches nothing, because equals is called on the stored symbol, so it
			// gives UNKNOWN.
			if (layer != UNKNOWN && layer.symbol.equals(symbol)) {
				return layer;
			}
		}
		return UNKNOWN;
	}
}
