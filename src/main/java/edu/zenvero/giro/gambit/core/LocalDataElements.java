/*
 * Holds the values of one site at one time, keyed by LocalDataType constants, and reads them back
 * with defaults when a key is absent: 9999.0 (the gap marker) for values and differences, 51 for
 * the confidence score, and 0 for mismatch and flag. The percent getters derive relative
 * differences from the stored processed observation and a model value. isBetter ranks this cell's
 * raw observation against a competing candidate.
 */
package edu.zenvero.giro.gambit.core;

import java.util.HashMap;

/**
 * Contains data for one cell of site
 */
public class LocalDataElements extends HashMap<Object, Object> {

	public double getObservation() {
		// The processed observation, not the raw one, is the base of every percent difference
		// below.
		Double value = (Double) get(LocalDataType.ALL_OBSERVED_PROCESSED);
		return value == null ? 9999.0 : value;
	}

	public double getRawObservation() {
		Double value = (Double) get(LocalDataType.ALL_OBSERVED_RAW);
		return value == null ? 9999.0 : value;
	}

	public int getConfidenceScore() {
		Integer value = (Integer) get(LocalDataType.CONFIDENCE_SCORE);
		return value == null ? 51 : value;
	}

	public int getTimegridMismatch() {
		Integer value = (Integer) get(LocalDataType.TIMEGRID_MISMATCH_PERCENT);
		return value == null ? 0 : value;
	}

	public int getFlag() {
		Integer value = (Integer) get(LocalDataType.FLAG);
		return value == null ? 0 : value;
	}

	public double getClimate() {
		Double value = (Double) get(LocalDataType.CLIMATE);
		return value == null ? 9999.0 : value;
	}

	public double getLocalWeather() {
		Double value = (Double) get(LocalDataType.LOCAL_WEATHER);
		return value == null ? 9999.0 : value;
	}

	public double getGlobalWeather() {
		Double value = (Double) get(LocalDataType.GLOBAL_WEATHER);
		return value == null ? 9999.0 : value;
	}

	public double getO2C() {
		Double value = (Double) get(LocalDataType.O2C_DIFFERENCE);
		return value == null ? 9999.0 : value;
	}

	public double getO2C_percent() {
		double value = 9999.0;
		double obs = getObservation();
		double climate = getClimate();
		// A gap on either side gives 9999.0; for example, an observation of 6.0 against a climate
		// of 5.0 gives 100 * 1.0 / 5.0 = 20 percent.
		if ((obs != 9999.0)
				&& (climate != 9999.0))
			value = 100.0 * (obs - climate) / climate;
		return value;
	}

	public double getO2LW() {
		Double value = (Double) get(LocalDataType.O2LW_DIFFERENCE);
		return value == null ? 9999.0 : value;
	}

	public double getO2LW_percent() {
		double value = 9999.0;
		double obs = getObservation();
		double localWeather = getLocalWeather();
		if ((obs != 9999.0)
				&& (localWeather != 9999.0))
			value = 100.0 * (obs - localWeather) / localWeather;
		return value;
	}

	public double getO2GW() {
		Double value = (Double) get(LocalDataType.O2GW_DIFFERENCE);
		return value == null ? 9999.0 : value;
	}

	public double getO2GW_percent() {
		double value = 9999.0;
		double obs = getObservation();
		double globalWeather = getGlobalWeather();
		if ((obs != 9999.0)
				&& (globalWeather != 9999.0))
			value = 100.0 * (obs - globalWeather) / globalWeather;
		return value;
	}

	/**
	 * Checks run in order and the first match decides. A missing raw value never wins and a gap
	 * competitor always loses. Next come the confidence classes as judged by IonogramScaling: a
	 * poor score loses to one that is not poor. Then a cell too far from its grid time loses
	 * whatever the competitor's mismatch, and otherwise the smaller time-grid mismatch wins.
	 */
	public boolean isBetter(double competitionValue,
			int competitionConfidence, int competitionMismatch) {
		if (IonogramScaling.isMissing(getRawObservation()))
			return false;

		if (competitionValue == 9999.0)
			return true;

		if (IonogramScaling.isHighQuality(getConfidenceScore())
				&& IonogramScaling.isHighQuality(competitionConfidence)) {
			// Between two high-quality candidates only the mismatch decides; for example, 10 beats
			// 20, and a tie returns false.
			if (getTimegridMismatch() < competitionMismatch)
				return true;
			else
				return false;
		} else if (IonogramScaling.isHighQuality(getConfidenceScore())
				&& (IonogramScaling.isHighQuality(competitionConfidence) == false))
			return true;
		else if (IonogramScaling.isPoorQuality(getConfidenceScore())
				&& (IonogramScaling.isPoorQuality(competitionConfidence) == false))
			return false;
		else if (IonogramScaling.isTooFar(getTimegridMismatch()))
			return false;
		else if (getTimegridMismatch() < competitionMismatch)
			return true;
		else
			return false;
	}
}
