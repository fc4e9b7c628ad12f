/*
 * Holds maps in a general HashMap keyed by MapChoice, and its getters cast the values stored under
 * the foF2, hmF2 and B0 weather keys to Geomap. An absent key gives null.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.MapChoice;

import java.util.HashMap;

/**
 * Geomap container arranged specially to the data types
 */
public class Maps extends HashMap<Object, Object> {

	public Geomap get_foF2() {
		return (Geomap) this.get(MapChoice.FOF2_WEATHER);
	}

	public Geomap get_hmF2() {
		return (Geomap) this.get(MapChoice.HMF2_WEATHER);
	}

	public Geomap get_B0() {
		return (Geomap) this.get(MapChoice.B0_WEATHER);
	}
}
