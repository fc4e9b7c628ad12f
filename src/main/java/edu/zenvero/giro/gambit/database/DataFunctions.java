/*
 * Static, stateless helpers for station data: a cyclic correlation of two daily series shifted by
 * longitude, a check that a time buffer covers a span, station selection in a latitude-longitude
 * box, a pairwise distance matrix and reading station codes from a file, plus printing and summing
 * arrays.
 */
package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.IonogramScaling;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.TreeMap;

public class DataFunctions {
	/**
	 * Lies below -1, outside any correlation coefficient's range, so callers can tell it from a
	 * result.
	 */
	public static final int NO_CORRELATION = -2;
	
	/**
	 * Values are stored row by row by latitude; with lonN 3, iLat 1 and iLon 2 read vals[5].
	 */
	public static void printoutGridValues(double[] vals, int latN, int lonN) {
		for (int iLat = 0; iLat < latN; iLat++) {
			for (int iLon = 0; iLon < lonN; iLon++) {
				System.out.print(FC.DoubleToString((vals[iLon + iLat * lonN]), 
						5, 2) + " ");
			}
			System.out.println();
		}	
	}
	
	/**
	 * Adds in place; only the outer lengths are compared, and each row runs over base's row
	 * length.
	 */
	public static void addCoeffs(double[][] base, double[][] addition) {
		if (base.length != addition.length) {
			return;
		} else {
			for (int i = 0; i < base.length; i++) {
				for (int j = 0; j < base[i].length; j++) {
					base[i][j] += addition[i][j];
				}
			}
		}
	}

	// Here data1 is the reference array of data while data2 is compared
	// against it
	public static double findCorrelation_cyclic(final double[] data1, final double[] data2,
			final int[] conf1, final int[] conf2,
            final double[] coord1, final double[] coord2, boolean offset) {
		// Check array lengths of data
		if (data1.length != data2.length) {
			Console.showError("Correlation_cyclic call: Data arrays are not the same length.");
			return 0;
		}
		// These lines change the caller's arrays, mapping longitudes above 180 into -180..180.
		if (coord1[1] > 180.) coord1[1] -= 360.;
		if (coord2[1] > 180.) coord2[1] -= 360.;
		
		double mean1 = 0, mean2 = 0;
		double sdo1 = 0, sdo2 = 0;
		double correlation = 0;
		int num = 0;
		
		// Set up offset for local time in 15-minute bins
		final double timeDifference = (coord1[1] - coord2[1])/15*60; // Minutes
		int shift = (int)Math.round((timeDifference/15)); // Station 1 first
		
		if(!offset) shift = 0;
		
		// Calculate means from the values available according to the shift,
		// comparing the base time data1[i]
		for (int i = 0; i < data1.length; i++) {
			// Get the shifted data array positing cyclically
			int j = (i + shift + data1.length) % data1.length;
			// A pair is skipped if either side is poor quality, so means and sums use only pairs
			// good at both stations.
			if (IonogramScaling.isPoorQuality(conf1[i]) 
				|| IonogramScaling.isPoorQuality(conf2[j])) continue;
			mean1 += data1[i];
			mean2 += data2[j];
			num++;
        }
		
		// Needs at least a quarter of the bins by integer division; 96 bins need 24 usable pairs.
		if(num<data1.length/4) return NO_CORRELATION;
		
		mean1 /= num;
		mean2 /= num;

		// Now find correlation
		for (int i = 0; i < data1.length; i++) {
			// Adding the length keeps j non-negative for negative shifts; with 96 bins and shift
			// 8, i 90 pairs with j 2.
			int j = (i + shift + data1.length) % data1.length;
			if (IonogramScaling.isPoorQuality(conf1[i]) 
				|| IonogramScaling.isPoorQuality(conf2[j])) continue;
			correlation += (data1[i]-mean1) * (data2[j]-mean2);
			sdo1 += (data1[i]-mean1) * (data1[i]-mean1);
			sdo2 += (data2[j]-mean2) * (data2[j]-mean2);
		}
		correlation /= Math.sqrt(sdo1*sdo2);
		// NaN arises when one series is constant over the kept pairs, giving a zero standard
		// deviation.
		if (Double.isNaN(correlation)) {
			System.err.println("Check data in correlations");
			return NO_CORRELATION;
		}
		return correlation;
	}
	
	/**
	 * True when the buffer starts no later than fromTime and ends no earlier than endTime; a null
	 * bound gives false. In forecast mode a buffer ending at day 10 with 3 forecast days counts as
	 * ending at day 13.
	 */
	public static boolean isBufferUpdated(final TimeScale startBufTime,
        	final TimeScale endBufTime, TimeScale fromTime, 
        	TimeScale endTime, int numForecastDays, boolean forecast) {
        // In forecast mode the buffer has to extend over the forecast days
        final TimeScale end = forecast && endBufTime != null ? new TimeScale(endBufTime.getTimeInMinutes()
        		+ numForecastDays * 1440) : endBufTime; // mins in 1 day 
        if (startBufTime == null || end == null) {
            return false;
        }
        return !startBufTime.after(fromTime) && !end.before(endTime);
    }
	
	public static boolean isBufferUpdated(final TimeScale startBufTime,
    	final TimeScale endBufTime, TimeScale fromTime, 
    	TimeScale endTime) {
		return isBufferUpdated(startBufTime, endBufTime, fromTime, endTime, 
								0, false);
	}
	
	/**
	 * Bounds are inclusive and inputs above 180 are shifted by -360 first. If lonMin exceeds
	 * lonMax the box wraps across 180, so 170 and -170 keep stations at 170 or above and -170 or
	 * below; if equal, only latitude filters.
	 */
	public static TreeMap<Integer, StationLocation> getSitesInSector(
			TreeMap<Integer, StationLocation> locs, 
			double latMin, double latMax, double lonMin, double lonMax) {
		// map lon to -180:180
		lonMin = lonMin > 180. ? lonMin - 360. : lonMin;
		lonMax = lonMax > 180. ? lonMax - 360. : lonMax;
		
		TreeMap<Integer, StationLocation> 
		locations_sector = new TreeMap<Integer, StationLocation>();
		for (final Integer i : locs.keySet()) {
				final double lon = (locs.get(i).getLon()>180.)? 
						locs.get(i).getLon()-360:locs.get(i).getLon();
				final double lat = locs.get(i).getLat();

				if (lonMin < lonMax) {
					if (	(lon >= lonMin) && (lon <= lonMax) && 
							(lat >= latMin) && (lat <= latMax)) {
						locations_sector.put(i, locs.get(i));
					}
				} else if (lonMin > lonMax) {
					if (	((lon >= lonMin) || (lon <= lonMax)) && 
							(lat >= latMin) && (lat <= latMax)) {
						locations_sector.put(i, locs.get(i));
					}
				} else {
					if ((lat >= latMin) && (lat <= latMax)) {
						locations_sector.put(i, locs.get(i));
					}
				}
		}
		return locations_sector;
	}
	
	public static double[][] getDistanceMatrix(TreeMap<Integer, StationLocation> locations) {
		// Row and column k both belong to the k-th key in ascending order, since both loops walk
		// the same TreeMap key set.
		final int size = locations.size();
		double[][] dists = new double[size][size];
		int ii = 0, jj = 0;
		for (final Integer i : locations.keySet()) {
			jj = 0;
			for (final Integer j : locations.keySet()) {
				dists[ii][jj] = EarthGrid
						.onEarthDistance_deg(
								locations.get(i).getLat(), locations
										.get(i).getLon(), locations
										.get(j).getLat(), locations
										.get(j).getLon());
				jj++;
			}
			ii++;
		}
		return dists;
	}
	
	/**
	 * Returns null when the file is absent; if reading fails partway, the error is printed and the
	 * lines read so far are returned.
	 */
	public static TreeMap<String, Integer> getSitesFromFile(String filename) {
		TreeMap<String, Integer> ursi = new TreeMap<String, Integer>();
		
		File fileCheck = new File(filename);
		if (!fileCheck.exists()) {
			return null;
		}
		try {
			BufferedReader br = new BufferedReader(new FileReader(filename));
			String temp = br.readLine();
			int line = 0;
			while (temp != null) {
				// Each line is numbered by its position in the file; a repeated code keeps
				// its later number and leaves a gap.
				ursi.put(temp.trim(), line++);
				temp = br.readLine();
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ursi;
	}
}
