package edu.zenvero.lgdc.quantities;

/**
 * Units of a measurement category; each units object registers itself with its category.
 */
public abstract class Units {
	private final String name;
	private final MeasureCat category;

	protected Units(String name, MeasureCat category) {
		this.name = name;
		this.category = category;
		// This runs before any subclass constructor body, so subclass fields are still unset when
		// the category receives the object.
		MeasureCat.registerUnits(this);
	}

	public String getName() {
		return name;
	}

	public MeasureCat getCategory() {
		return category;
	}
}
