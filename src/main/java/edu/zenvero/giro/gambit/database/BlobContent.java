/*
 * Holds per-CharChoice data: a global-weather stream, an observation stream and a map from station
 * code to coefficient array, each found by cc.getIndex().
 */
package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.LocalDataType;
import edu.zenvero.lgdc.geospace.CharChoice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlobContent {
	// Global map in GIRO database
	InputStream[] globalWeather = new InputStream[CharChoice.SIZE];

	// Observed data
	InputStream[] obs = new InputStream[CharChoice.SIZE]; // For DIs
	
	// Station-weather (EOBs in database)
	List<Map> localWeather = new ArrayList<Map>(); // Entries are <ursi code,
													// coefficents> for each
													// choice
	
	public BlobContent() {
		// One empty map per CharChoice value is added up front, so localWeather.get(cc.getIndex())
		// finds a map without a size check.
		for (CharChoice cc : CharChoice.values()) {
			localWeather.add(new HashMap());
		}
	}

	/**
	 * Streams count as available when non-null, local weather when its map has an entry; other
	 * LocalDataType values give false.
	 */
	boolean isAvailable(CharChoice cc, LocalDataType type) {
		int i = cc.getIndex();
		switch (type) {
		case ALL_OBSERVED_PROCESSED:
			return obs[i] != null ? true : false;
		case LOCAL_WEATHER:
			return !localWeather.get(i).isEmpty();
		case GLOBAL_WEATHER:
			return globalWeather[i] != null ? true : false;
		default:
			return false;
		}
	}
	
	public void setGlobalWeatherStream(CharChoice cc, InputStream inputStream) {
		globalWeather[cc.getIndex()] = inputStream;
	}
	
	public void setObsStream(CharChoice cc, InputStream inputStream) {
		obs[cc.getIndex()] = inputStream;
	}
	
	public void addLocalWeatherCoeffs(CharChoice cc, String ursiCode, 
			double[] coeffs) {
		// A repeated station code replaces the earlier array.
		localWeather.get(cc.getIndex()).put(ursiCode, coeffs);
	}

	public InputStream getGlobalWeatherStream(CharChoice cc) {
		return globalWeather[cc.getIndex()];
	}
	
	public InputStream getObservationStream(CharChoice cc) {
		return obs[cc.getIndex()];
	}
	
	public Map<String, double[]> getLocalWeather(CharChoice cc) {
		// Returns the stored map itself, so caller changes alter this content.
		return localWeather.get(cc.getIndex());
	}
}
