/*
 * Builds a 36 by 24 global grid of ionospheric values for one target time and writes it as a JSON
 * record. Muf3000Record asks the Core for several synthesized maps on finer grids and shrinks each
 * one to the coarse grid with downsample32 or downsample22. It then derives a confidence map from
 * the hmF2 measurement sites. Muf3000Metadata supplies the times, the requester and a description
 * of each array. write emits a hand-formatted object with a fixed key order under a shared lock,
 * while serialize lets Gson dump the whole record to a file. Coordinates and map values are
 * integers in hundredths, matching the metadata scalefactor of 0.01.
 */
package edu.zenvero.giro.gambit.reports;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Locale;

public class PecasusMUF3000 {
	
	/**
	 * Row count of the coarse grid; with a step of 500 hundredths it spans Latitude 8750 down to
	 * -8750.
	 */
	public static final int PECASUS_NLATS = 36;
	/**
	 * Column count; Longitude runs from 750 to 35250 in steps of 1500, and Muf3000Metadata repeats
	 * these bounds.
	 */
	public static final int PECASUS_NLONS = 24;
	/**
	 * Selects averaging of the valid points in downsample32; any algorithm code other than these
	 * two makes downsample32 return MAP_NO_VALUE.
	 */
	public static final int DOWNSAMPLING_AVERAGE = 1;
	/**
	 * Selects the valid point of largest magnitude in downsample32; only the signed percentage map
	 * uses it.
	 */
	public static final int DOWNSAMPLING_EXTREME = 2;
	/**
	 * Marker for a cell with no usable data; downsample32 produces it when a source value is
	 * 9999.0 or when a block has no valid points.
	 */
	public static final int MAP_NO_VALUE = -9999;
	/**
	 * Fill value for confidence cells that no site or spreading step reaches; also declared as the
	 * missing value of Data_Confidence.
	 */
	public static final int UNKNOWN_CONFIDENCE	= -99;
	public static final int MAX_CONFIDENCE = 75;	// 'confidence * 100' at a measurement site
	
	/**
	 * Static lock held by every write call, so only one record is built and written at a time
	 * across threads.
	 */
	private static Object syncNewRecord = new Object();

	/**
	 * The record is built from the Core at call time, and its members are written in a fixed
	 * order, each followed by a comma except the last; the three _alt arrays are computed but not
	 * written here. The writer is closed at the end, so the caller must not use it afterwards.
	 */
	public static void write (
			final Writer writer,
			final TimeScale targetTime,
			final Core core,
			final UserCredentials userCreds
			) throws IOException {

		synchronized(syncNewRecord)
		{
			Muf3000Record record = new Muf3000Record(core, targetTime, userCreds);
			openJsonRecord(writer);
			writeJsonMetadata(writer, record.metadata);	writer.write(",\n");
			writeJson1DIntArray(writer, record.Latitude, "Latitude"); writer.write(",\n");
			writeJson1DIntArray(writer, record.Longitude, "Longitude"); writer.write(",\n");
			writeJson2DIntArray(writer, record.muf3000delta, "Percentage_Depression"); writer.write(",\n");
			writeJson2DIntArray(writer, record.muf3000background, "30-day_median"); writer.write(",\n");
			writeJson2DIntArray(writer, record.confidence, "Data_Confidence"); writer.write(",\n");
			writeJson2DIntArray(writer, record.muf3000, "MUF(3000)F2"); writer.write(",\n");
			writeJson2DIntArray(writer, record.foF2, "foF2"); writer.write(",\n");
			writeJson2DIntArray(writer, record.hmF2, "hmF2");
			closeJsonRecord(writer);
			writer.close();
		}
	}
	
	private static void openJsonRecord(Writer writer) throws IOException {
		writer.write("{\n");
	}
	
	private static void writeJsonMetadata(Writer writer, Muf3000Metadata metadata) throws IOException {
		writer.write("\"metadata\":");
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		writer.write(gson.toJson(metadata));
	}
	
	/**
	 * array[0] is read before the loop, so the array needs at least one element; an empty array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static void writeJson1DIntArray(Writer writer, int[] array, String name) throws IOException {
		writer.write("\"" + name + "\":");
		writer.write("[");
		writer.write (String.format(Locale.US, "%d", array[0]));
		for (int i = 1; i < array.length; ++i)
			writer.write (", " +String.format(Locale.US, "%d", array[i]));
		writer.write("]");
	}
	
	/**
	 * Writes one bracketed line per row and pads each number to width 5 so the columns line up;
	 * every row is taken to have the length of row 0, and each row except the last gets a trailing
	 * comma.
	 */
	private static void writeJson2DIntArray(Writer writer, int[][] array, String name) throws IOException {
		writer.write("\"" + name + "\":");
		writer.write("[\n");
		for (int i = 0; i < array.length; ++i) {
			writer.write("[");
			writer.write (String.format(Locale.US, "%5d", array[i][0]));
			for (int j = 1; j < array[0].length; ++j)
				writer.write (", " +String.format(Locale.US, "%5d", array[i][j]));
			writer.write("]");
			if (i < array.length -1) writer.write(", ");
			writer.write("\n");
		}
		writer.write("]");
	}
	
	private static void closeJsonRecord(Writer writer) throws IOException {
		writer.write("\n}\n");
	}
	
	/**
	 * Unlike write, Gson serializes every field of the record, including the _alt arrays, and uses
	 * the Java field names as keys (muf3000delta rather than Percentage_Depression); this path
	 * does not take syncNewRecord.
	 */
	public static void serialize (
			final String filename,
			final TimeScale targetTime,
			final Core core,
			final UserCredentials userCreds
			) throws IOException {

		Muf3000Record record = new Muf3000Record(core, targetTime, userCreds);
		Gson gson = new GsonBuilder().create();
		Writer writer = Files.newBufferedWriter(Paths.get(filename));
		gson.toJson(record, writer); 
		writer.close();
	}
	
	/**
	 * Coarse arrays are indexed [latitude row][longitude column], with row 0 at Latitude 8750; the
	 * constructor makes every Core call and fills all of them.
	 */
	@SuppressWarnings("unused")
	static class Muf3000Record {
		Muf3000Metadata metadata;
		int[] Latitude = new int[PECASUS_NLATS];
		int[] Longitude = new int[PECASUS_NLONS];
		int[][] muf3000delta = new int[PECASUS_NLATS][PECASUS_NLONS];
		int[][] muf3000delta_alt = new int[PECASUS_NLATS][PECASUS_NLONS];
		int[][] muf3000background = new int[PECASUS_NLATS][PECASUS_NLONS];
		int[][] confidence = new int[PECASUS_NLATS][PECASUS_NLONS];
		int[][] muf3000 = new int[PECASUS_NLATS][PECASUS_NLONS];
		int[][] foF2 = new int[PECASUS_NLATS][PECASUS_NLONS];
		int[][] foF2_alt = new int[PECASUS_NLATS][PECASUS_NLONS];
		int[][] hmF2 = new int[PECASUS_NLATS][PECASUS_NLONS];
		int[][] hmF2_alt = new int[PECASUS_NLATS][PECASUS_NLONS];
		
		Muf3000Record (final Core core, final TimeScale targetTime, final UserCredentials userCreds) {
			metadata = new Muf3000Metadata(core, targetTime, userCreds);
			
			// Row i holds 8750 - 500*i, so row 35 is -8750; the site search below compares against
			// these values in hundredths of a degree.
			Latitude[0] = 8750;
			for (int iLat = 1; iLat < PECASUS_NLATS; ++iLat)
				Latitude[iLat] = Latitude[iLat-1] - 500;
			
			// Column k holds 750 + 1500*k, so column 23 is 35250.
			Longitude[0] = 750;
			for (int iLon = 1; iLon < PECASUS_NLONS; ++iLon)
				Longitude[iLon] = Longitude[iLon-1] + 1500;
			
			// The 73 by 72 grid divides evenly for downsample32: 72 columns in blocks of 3 give
			// 24, and 36 row blocks of 3 stepping by 2 cover rows 0..72 because 2*35 + 3 = 73.
			final int totalIrtamLons = 72;
			final int totalIrtamLats = 73;
			final EarthGrid fineEarthGrid23 = new EarthGrid (totalIrtamLats, totalIrtamLons);
			
			// The returned map is indexed [row][column], with one row per grid latitude; the
			// signed percentage uses DOWNSAMPLING_EXTREME, so the strongest local value is kept
			// rather than averaged.
			double[][] mufDeltaMap23 = core.synthesizeCurrentMap(fineEarthGrid23, targetTime, MapChoice.MUF3000_DELTA_PERCENT).getMap();
			for (int iLat = 0; iLat < PECASUS_NLATS; ++iLat)
				for (int iLon = 0; iLon < PECASUS_NLONS; ++iLon)
					muf3000delta[iLat][iLon] = downsample32(mufDeltaMap23, iLat, iLon, DOWNSAMPLING_EXTREME);
			
			double[][] mufClimateMap23 = core.synthesizeCurrentMap(fineEarthGrid23, targetTime, MapChoice.MUF3000_CLIMATE).getMap();
			for (int iLat = 0; iLat < PECASUS_NLATS; ++iLat)
				for (int iLon = 0; iLon < PECASUS_NLONS; ++iLon)
					muf3000background[iLat][iLon] = downsample32(mufClimateMap23, iLat, iLon, DOWNSAMPLING_AVERAGE);
			
			double[][] mufMap23 = core.synthesizeCurrentMap(fineEarthGrid23, targetTime, MapChoice.MUF3000_WEATHER).getMap();
			for (int iLat = 0; iLat < PECASUS_NLATS; ++iLat)
				for (int iLon = 0; iLon < PECASUS_NLONS; ++iLon)
					muf3000[iLat][iLon] = downsample32(mufMap23, iLat, iLon, DOWNSAMPLING_AVERAGE);
			
			double[][] foF2map23 = core.synthesizeCurrentMap(fineEarthGrid23, targetTime, MapChoice.FOF2_WEATHER).getMap();
			for (int iLat = 0; iLat < PECASUS_NLATS; ++iLat)
				for (int iLon = 0; iLon < PECASUS_NLONS; ++iLon)
					foF2[iLat][iLon] = downsample32(foF2map23, iLat, iLon, DOWNSAMPLING_AVERAGE);
			
			double[][] hmF2map23 = core.synthesizeCurrentMap(fineEarthGrid23, targetTime, MapChoice.HMF2_WEATHER).getMap();
			for (int iLat = 0; iLat < PECASUS_NLATS; ++iLat)
				for (int iLon = 0; iLon < PECASUS_NLONS; ++iLon)
					hmF2[iLat][iLon] = downsample32(hmF2map23, iLat, iLon, DOWNSAMPLING_AVERAGE);
			
			// This grid keeps 73 rows but has 48 columns, so downsample22 can take every other
			// column (1, 3, ..., 47) for the 24 coarse columns.
			final int totalIrtamLons22 = 48;
			final EarthGrid fineEarthGrid22 = new EarthGrid (totalIrtamLats, totalIrtamLons22);
			
			double[][] mufDeltaMap22 = core.synthesizeCurrentMap(fineEarthGrid22, targetTime, MapChoice.MUF3000_DELTA_PERCENT).getMap();
			for (int iLat = 0; iLat < PECASUS_NLATS; ++iLat)
				for (int iLon = 0; iLon < PECASUS_NLONS; ++iLon)
					muf3000delta_alt[iLat][iLon] = downsample22(mufDeltaMap22, iLat, iLon);
			
			double[][] foF2map22 = core.synthesizeCurrentMap(fineEarthGrid22, targetTime, MapChoice.FOF2_WEATHER).getMap();
			for (int iLat = 0; iLat < PECASUS_NLATS; ++iLat)
				for (int iLon = 0; iLon < PECASUS_NLONS; ++iLon)
					foF2_alt[iLat][iLon] = downsample22(foF2map22, iLat, iLon);
			
			double[][] hmF2map22 = core.synthesizeCurrentMap(fineEarthGrid22, targetTime, MapChoice.HMF2_WEATHER).getMap();
			for (int iLat = 0; iLat < PECASUS_NLATS; ++iLat)
				for (int iLon = 0; iLon < PECASUS_NLONS; ++iLon)
					hmF2_alt[iLat][iLon] = downsample22(hmF2map22, iLat, iLon);
			
			// Model Confidence
			for (int iLat = 0; iLat < PECASUS_NLATS; ++iLat)
				for (int iLon = 0; iLon < PECASUS_NLONS; ++iLon)
					confidence[iLat][iLon] = UNKNOWN_CONFIDENCE;
			// Each used hmF2 site marks its nearest coarse cell at MAX_CONFIDENCE and seeds six
			// neighbours: the diagonals (-1,-1) and (+1,+1) get base 65 and the four edge
			// neighbours get base 75. Indices wrap on both axes through decrement and increment,
			// so a site in row 0 also touches row 35.
			LocalData localData = core.getLocalData(CharChoice.HMF2);
			for (LocalDataOneSiteAllTimes site : localData.sites)
			{
				if (site.isUnused()) continue;
				
				StationLocation loc = site.getLocation();
				// The cast truncates toward zero, e.g. 51.237 degrees becomes 5123.
				int lat = (int) (loc.getLat() * 100); // get to [lat = 8750 ... -8750]
				int lon = (int) (loc.getLon() * 100); // get to [lon = 750 ... 35250]
				// find nearest Pecasus grid indices [iLat, iLon]
				int iLatBest = 0;
				for (int iLat = 1; iLat < PECASUS_NLATS; ++iLat)
				{
					// The strict comparison keeps the lower index on a tie; e.g. 8500 is 250 from
					// both 8750 and 8250, so row 0 is chosen.
					if (Math.abs(Latitude[iLat] - lat) < Math.abs(Latitude[iLatBest] - lat))
						iLatBest = iLat;
				}
				int iLonBest = 0;
				for (int iLon = 1; iLon < PECASUS_NLONS; ++iLon)
				{
					// This search compares plain differences without wrapping, so a longitude near
					// 36000 is measured against 35250 and 750 as they stand.
					if (Math.abs(Longitude[iLon] - lon) < Math.abs(Longitude[iLonBest] - lon))
						iLonBest = iLon;
				}
				confidence[iLatBest][iLonBest] = MAX_CONFIDENCE;
				extrapolateConfidence(confidence, decrement(iLatBest, PECASUS_NLATS), decrement(iLonBest, PECASUS_NLONS), 65);
				extrapolateConfidence(confidence, decrement(iLatBest, PECASUS_NLATS), iLonBest, MAX_CONFIDENCE);
				extrapolateConfidence(confidence, iLatBest, decrement(iLonBest, PECASUS_NLONS), MAX_CONFIDENCE);
				extrapolateConfidence(confidence, increment(iLatBest, PECASUS_NLATS), increment(iLonBest, PECASUS_NLONS), 65);
				extrapolateConfidence(confidence, increment(iLatBest, PECASUS_NLATS), iLonBest, MAX_CONFIDENCE);
				extrapolateConfidence(confidence, iLatBest, increment(iLonBest, PECASUS_NLONS), MAX_CONFIDENCE);
			}
			// The second pass spreads values in place, row by row, so cells raised earlier in the
			// sweep feed later ones; rows 0 and 35 are never sources but can be targets. An edge
			// neighbour that is unknown is filled only when the source is 50 or more (50/2 = 25),
			// and a diagonal only when the source is 60 or more, because its base is reduced by
			// 10. A source still at UNKNOWN_CONFIDENCE also passes the test: -99/2 is -49, which
			// never fills an unknown neighbour but adds 2 to a known one.
			for (int iLat = 1; iLat < PECASUS_NLATS-1; ++iLat)
				for (int iLon = 0; iLon < PECASUS_NLONS; ++iLon)
				{
					int previous = confidence[iLat][iLon];
					if (previous < MAX_CONFIDENCE)
					{
						extrapolateConfidence(confidence, decrement(iLat, PECASUS_NLATS), decrement(iLon, PECASUS_NLONS), previous - 10);
						extrapolateConfidence(confidence, decrement(iLat, PECASUS_NLATS), iLon, previous);
						extrapolateConfidence(confidence, iLat, decrement(iLon, PECASUS_NLONS), previous);
						extrapolateConfidence(confidence, increment(iLat, PECASUS_NLATS), increment(iLon, PECASUS_NLONS), previous - 10);
						extrapolateConfidence(confidence, increment(iLat, PECASUS_NLATS), iLon, previous);
						extrapolateConfidence(confidence, iLat, increment(iLon, PECASUS_NLONS), previous);
					}
				}
		}
		
		/**
		 * Steps back one index, wrapping 0 to max - 1.
		 */
		private int decrement (int value, int max)
		{
			int output = value - 1;
			if (output < 0) output = max - 1;
			return output;
		}
		
		/**
		 * Steps forward one index, wrapping max - 1 to 0.
		 */
		private int increment (int value, int max)
		{
			return (value + 1) % max;
		}
		
		/**
		 * Halves base with integer division and merges the half into c[i][j]. An unknown cell
		 * takes the half only if it reaches 25: base 75 gives 37 and base 65 gives 32. A known
		 * cell at or below the half gains a third of it, e.g. 37 against base 75 becomes 37 + 12 =
		 * 49.
		 */
		private void extrapolateConfidence(int[][] c, int i, int j, int base)
		{
			int previous = c[i][j];
			int attenuated = base/2;
			if (previous == UNKNOWN_CONFIDENCE)
			{
				if (attenuated >= 25)
					c[i][j] = attenuated;
			}
			else
			{
				if (previous > attenuated)
					c[i][j] = Math.min(previous + 2, MAX_CONFIDENCE); // slowly increase confidence in a measurement neighborhood
				else
					c[i][j] = Math.min(previous + attenuated/3, 60); // more slowly increase confidence in a model neighborhood
			}
		}
		
		// downsampling 22: each other IRTAM lon, and each other IRTAM lat, in reversed order of IRTAM latitude
		private int downsample22 (double[][] irtamMap, int iLat, int iLon)
		{
			// Picks one source point per cell, with no averaging and no 9999.0 check: row 72 -
			// 2*iLat and column 2*iLon + 1. Cell (0,0) reads row 72, column 1, and cell (35,23)
			// reads row 2, column 47; the value is scaled by 100 and truncated.
			final int totalIrtamLats = irtamMap.length;
			return (int) (irtamMap[totalIrtamLats - iLat*2 - 1][iLon*2 + 1] * 100);
		}
		
		// downsampling 32: combines a 3x3 block of IRTAM points per Pecasus cell, three consecutive lons and three lats taken in reversed order of IRTAM latitude
		private int downsample32 (double[][] irtamMap, int iLat, int iLon, int algorithm)
		{
			// Uses a 3 by 3 block per cell: cell (0,0) reads rows 72..70 and columns 0..2, and
			// cell (35,23) reads rows 2..0 and columns 69..71; vertically adjacent cells share one
			// boundary row because rows step by 2.
			final int width = 3;
			final int pole2pole = width;
			int[][] values = new int[pole2pole][width];
			
			final int totalIrtamLats = irtamMap.length;
			for (int i = 0; i < pole2pole; ++i) // latitude rows
				for (int j = 0; j < width; ++j) // longitudes
				{
					double val = irtamMap[totalIrtamLats - 1 - iLat*2 - i][iLon*3 + j];
					// A source value of 9999.0 marks a missing point; other values are scaled by
					// 100 and truncated toward zero, e.g. 7.456 becomes 745.
					values[i][j] = (val == 9999.0) ? MAP_NO_VALUE : (int) (val * 100);
					
				}
			
			switch(algorithm)
			{
			case DOWNSAMPLING_AVERAGE:
				{
					// The average mode skips MAP_NO_VALUE entries, and reports MAP_NO_VALUE when
					// all nine points are missing.
					long avg = 0;
					int count = 0;
					for (int i = 0; i < pole2pole; ++i)
						for (int j = 0; j < width; ++j)
							if (values[i][j] != MAP_NO_VALUE) { avg += values[i][j]; ++count; }
					// The sum is held in a long and divided by the number of valid points, with the
					// integer division truncating toward zero.
					return (count == 0) ? MAP_NO_VALUE : (int) (avg / count);
				}
			case DOWNSAMPLING_EXTREME:
				{
					// These starting values let the first valid point set both bounds, and a max
					// still at Integer.MIN_VALUE afterwards means no valid point was seen.
					int min = Integer.MAX_VALUE;
					int max = Integer.MIN_VALUE;
					for (int i = 0; i < pole2pole; ++i)
						for (int j = 0; j < width; ++j)
						{
							final int val = values[i][j];
							if (val != MAP_NO_VALUE)
							{
								if (val > max)
									max = val;
								if (val < min)
									min = val;
							}
						}
					// Otherwise returns the valid point farthest from zero, taking the positive
					// one on a tie: min -1500 with max 1200 gives -1500, while -1200 with 1200
					// gives 1200.
					if (max == Integer.MIN_VALUE)
						return MAP_NO_VALUE;
					else
						// return largest in absolute sense
						return (-min > max) ? min : max;
				}
			// Unrecognised algorithm codes fall back to the missing marker.
			default:
				return MAP_NO_VALUE;
			}
		}
	}
	
	static class Muf3000Metadata {
		String Model_Code;
		String Model_Owner;
		String Valid_Time;
		String Analysis_Time;
		String _Measurement_Time;
		String _Requester;
		ElementMetadataGrid Latitude;
		ElementMetadataGrid Longitude;
		ElementMetadataMap Percentage_Depression;
		@SerializedName("30-day_median")
		ElementMetadataMap ThirtyDayMedian;
		ElementMetadataMap Data_Confidence;
		@SerializedName("MUF(3000)F2")
		ElementMetadataMap MUF3000F2;
		ElementMetadataMap foF2;
		ElementMetadataMap hmF2;
			
		Muf3000Metadata (final Core core, final TimeScale targetTime, final UserCredentials userCreds) {
			Model_Code = core.VERSIONS.name;
			Model_Owner = "Example Ionospheric Observatory";
			// Times are formatted in UT to the minute; Valid_Time is the requested target, while
			// _Measurement_Time is the Core's time of validity.
			Valid_Time = targetTime.toFormatUT("yyyyMMdd'T'HHmm");
			_Measurement_Time = core.getTimeOfValidity().toFormatUT("yyyyMMdd'T'HHmm");
			_Requester = userCreds.getUserLogin() + ", " + userCreds.getUserHost();
			// Analysis_Time is the validity time plus 465 seconds, e.g. a validity of 12:00:00
			// gives 12:07:45, written as 1207.
			final int synthesisTimeDelay = 465; // seconds between the time of validity and the analysis time
			// Copying the millis into a new TimeScale means add changes only this local object,
			// not the one getTimeOfValidity returned.
			TimeScale analysisTime = new TimeScale(core.getTimeOfValidity().getTimeInMillis());
			analysisTime.add(Calendar.SECOND, synthesisTimeDelay);
			Analysis_Time = analysisTime.toFormatUT("yyyyMMdd'T'HHmm");
			
			// These max, min and delta values restate the Latitude and Longitude arrays built in
			// Muf3000Record and must change with them.
			Latitude = new ElementMetadataGrid("degrees", "integer", 5, 0.01, "+/-", "geographical", 8750, -8750, 500, "1D", 1, PECASUS_NLATS);
			Longitude = new ElementMetadataGrid("degrees", "integer", 5, 0.01, "+", "geographical", 35250, 750, 1500, "1D", 1, PECASUS_NLONS);
			Percentage_Depression = new ElementMetadataMap("percentage", "integer", 5, 0.01, "+/-", MAP_NO_VALUE, "2D", PECASUS_NLATS, PECASUS_NLONS);
			ThirtyDayMedian = new ElementMetadataMap("MHz", "integer", 5, 0.01, "+", MAP_NO_VALUE, "2D", PECASUS_NLATS, PECASUS_NLONS);
			// Confidence declares a width of 3 digits and uses UNKNOWN_CONFIDENCE as its missing
			// value instead of MAP_NO_VALUE.
			Data_Confidence = new ElementMetadataMap("Absolute", "integer", 3, 0.01, "+", UNKNOWN_CONFIDENCE, "2D", PECASUS_NLATS, PECASUS_NLONS);
			MUF3000F2 = new ElementMetadataMap("MHz", "integer", 5, 0.01, "+", MAP_NO_VALUE, "2D", PECASUS_NLATS, PECASUS_NLONS);
			foF2 = new ElementMetadataMap("MHz", "integer", 5, 0.01, "+", MAP_NO_VALUE, "2D", PECASUS_NLATS, PECASUS_NLONS);
			hmF2 = new ElementMetadataMap("km", "integer", 5, 0.01, "+", MAP_NO_VALUE, "2D", PECASUS_NLATS, PECASUS_NLONS);
		}
	}
	
	/**
	 * Describes a 1D coordinate array in the metadata; its fields are read only through Gson
	 * reflection, not by Java code.
	 */
	@SuppressWarnings("unused")
	static class ElementMetadataGrid {
		ElementMetadataGrid(String unit, String type_data, int length_char,
				double scalefactor, String values, String coordinate, int max,
				int min, int delta, String type_array, int rows, int columns) {
			super();
			this.unit = unit;
			this.type_data = type_data;
			this.length_char = length_char;
			this.scalefactor = scalefactor;
			this.values = values;
			this.coordinate = coordinate;
			this.max = max;
			this.min = min;
			this.delta = delta;
			this.type_array = type_array;
			this.rows = rows;
			this.columns = columns;
		}
		String unit;
		String type_data;
		int length_char;
		double scalefactor;
		String values;
		String coordinate;
		int max;
		int min;
		int delta;
		String type_array;
		int rows;
		int columns;
	}
	
	/**
	 * Plays the same role for 2D maps, holding a missing-value marker in place of the coordinate
	 * range.
	 */
	@SuppressWarnings("unused")
	static class ElementMetadataMap {
		ElementMetadataMap(String unit, String type_data, int length_char,
				double scalefactor, String values, int missingValue,
				String type_array, int rows, int columns) {
			super();
			this.unit = unit;
			this.type_data = type_data;
			this.length_char = length_char;
			this.scalefactor = scalefactor;
			this.values = values;
			this.missingValue = missingValue;
			this.type_array = type_array;
			this.rows = rows;
			this.columns = columns;
		}
		String unit;
		String type_data;
		int length_char;
		double scalefactor;
		String values;
		int missingValue;
		String type_array;
		int rows;
		int columns;
	}
}
