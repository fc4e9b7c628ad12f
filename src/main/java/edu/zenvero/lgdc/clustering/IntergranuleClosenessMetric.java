package edu.zenvero.lgdc.clustering;

import java.util.HashMap;
import java.util.Map;

/**
 * An enumeration of metrics of closeness between granules (or clusters).
 *
 */
public enum IntergranuleClosenessMetric {

	ROTOR_ALPHA("Alpha between rotors", true),
	ROTOR_BETA("Beta, rotor-to-trace", true),
	ROTOR_ALPHA_TIMES_BETA("Alpha and Beta", true),
	ROTOR_CIRCULAR_FLIP("Circular Flip", true),
	SINGLE_LINKAGE("Single Linkage", true),
	COMPLETE_LINKAGE("Complete Linkage", true),
	AVERAGE_LINKAGE("Average Linkage", true),
	CENTROID_LINKAGE("Centroid Linkage", true);

	/** Maps from names to instances */
	private static final Map<String, IntergranuleClosenessMetric> mapByName =
			new HashMap<>();

	/** Register metric names */
	static {
		for(IntergranuleClosenessMetric metric : values()) {
			// Names are registered in lower case so that lookup ignores case. If two constants
			// differ only in case, class initialisation fails.
			if(mapByName.put(metric.getName().toLowerCase(), metric) != null)
				throw new RuntimeException("Design error: duplicate names of " + metric.getName());
		}
	}

	/**
	 * Given a metric name, obtains the metric.
	 *
	 * @param name is the name to use for lookup (case insensitive)
	 * @return the IntergranularCloseness instance that corresponds to this name or null
	 */
	public static IntergranuleClosenessMetric get(final String name) {
		// A null name throws NullPointerException here. An unknown name returns null.
		return mapByName.get(name.toLowerCase());
	}

	/** The name of this metric */
	private final String name;

	/** Turns to true if proximity is enabled once this metric is used for point distance */
	private boolean proximityEnabled;

	/**
	 * Creates a named metric with a flag indicating whether it enables
	 * proximity.
	 *
	 * @param name is the name of the metric
	 * @param proximity enables or disables proximity for this metric
	 */
	private IntergranuleClosenessMetric(final String name, final boolean proximity) {
		this.name = name;
		this.proximityEnabled = proximity;
	}

	/**
	 * Getter for the name of the metric
	 *
	 * @return the name of the metric
	 */
	public String getName() {
		return name;
	}

	/**
	 * Checks whether proximity is enabled for this metric.
	 *
	 * @return true if proximity is enabled for this metric
	 */
	public boolean proximityEnabled() {
		return proximityEnabled;
	}

}
