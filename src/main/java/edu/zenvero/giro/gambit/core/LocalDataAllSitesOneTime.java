/*
 * Gathers the data cell of every used site for one time and turns those cells into summary
 * statistics. The constructor fills data from a LocalData, keyed by station location, and keeps
 * only non-empty cells. getMetrics then reads one value per cell through getValue, drops 9999 gaps
 * and computes statistics into the one metrics object this instance owns.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.math.SimpleMetrics;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalDataAllSitesOneTime {
	public HashMap<StationLocation, LocalDataElements> data;
	/**
	 * Reused by every getMetrics call, so the object returned by one call is refilled by the next
	 * call.
	 */
	private SimpleMetrics metrics;
	private TimeScale time;

	public LocalDataAllSitesOneTime(LocalData input, TimeScale targetTime) {
		data = new HashMap<StationLocation, LocalDataElements>();
		metrics = new SimpleMetrics();

		if (!targetTime.equals(time)) {
			data.clear();
			for (int iSite = 0; iSite < input.totalLocations; iSite++) {
				if (input.sites[iSite].isUnused() == false) {
					LocalDataElements site = input.sites[iSite]
							.getDataCell(targetTime);
					// Cells with no entries are skipped, so sites without data at this time never
					// reach the statistics.
					if (!site.isEmpty())
						data.put(input.sites[iSite].getLocation(), site);
				}
			}

		}
	}

	public SimpleMetrics getMetrics(SitesChoice sitesChoice, boolean percent) {
		List<Double> values = new ArrayList<Double>();
		double value;

		for (LocalDataElements site : data.values()) {
			value = getValue(site, sitesChoice, percent);
			if (value != 9999.0) {
				values.add(value);
			}
		}

		// When there are no sites or every value is a gap, the metrics are cleared instead of
		// computed.
		if (values.size() != 0) {
			double[] array = new double[values.size()];
			for (int i = 0; i < values.size(); i++)
				array[i] = values.get(i);
			metrics.compute(array, values.size(), 9999.0);
		} else
			metrics.clear();

		return metrics;
	}

	public HashMap<StationLocation, LocalDataElements> getData() {
		return this.data;
	}

	public double getValue(LocalDataElements site, SitesChoice sc,
			boolean percent) {
		double value;

		// The percent flag matters only for the two difference choices; observations are returned
		// as stored.
		if (sc.isObservations())
			value = site.getObservation();
		else if (sc.isVersusEmpiricalModel())
			if (percent)
				value = site.getO2C_percent();
			else
				value = site.getO2C();
		else if (sc.isVersusIrtam())
			if (percent)
				value = site.getO2GW_percent();
			else
				value = site.getO2GW();
		else
			throw new RuntimeException("Unknown sites choice");

		return value;
	}
}
