/*
 * Writes and reads ionosphere map records in a fixed-column IONEX-style text layout, where each
 * line holds data in columns 1-60 and a label in columns 61-80. write checks the record set,
 * builds every header line into a label-keyed map through buildHeader, emits them in headerLabels
 * order with wrapped comment and description lines, then writes each map as a start marker, an
 * epoch line and per-latitude rows of scaled integers. read resets the record set, lets readHeader
 * configure the grid from labelled lines up to the end-of-header label, then readMaps sizes its
 * storage from that grid and fills each map through readOneMap. The map reader depends on the
 * header pass having run first, because map count, epochs and row lengths are all checked against
 * the grid it sets.
 */
package edu.zenvero.lgdc.format;

import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.stream.Stream;

public class IonexMap
{
	//formatting constants
	private final static float FORMAT_VERSION = 1.0f;
	private final static String FILE_TYPE = "IONOSPHERE MAPS";
	private final static String DATA_TYPE = "IRI Real Time Asm";
	private final static String DATA_FORMAT_STRING = "yyyy_MM_dd HH:mm";
	private final static int VALUE_LENGTH = 4;
	private final static int NO_VALUE = 9999;
	/**
	 * (80-16)/4 gives 16 values per line, each written as a space followed by a 4-wide number.
	 */
	private final static int MAX_VALUES_PERLINE = (80-16)/VALUE_LENGTH;
	private final static int INTEGER_DIGITS = 6;
	private final static int FRACTION_DIGITS = 1;
	private final static int GRID_DIGITS = 6;

	/**
	 * Every label is exactly 20 characters so it fills columns 61-80; readHeader matches labels by
	 * exact string after padding to 20, so a label of any other length would never match.
	 */
	private final static String LABEL_VERSION_TYPE = "IONEX VERSION / TYPE";
	private final static String LABEL_SOURCE = "PGM / RUN BY / DATE ";
	private final static String LABEL_DESCRIPTION = "DESCRIPTION         ";
	private final static String LABEL_COMMENT = "COMMENT             ";
	private final static String LABEL_EPOCH_FIRST = "EPOCH OF FIRST MAP  ";
	private final static String LABEL_EPOCH_LAST = "EPOCH OF LAST MAP   ";
	private final static String LABEL_INTERVAL = "INTERVAL            ";
	private final static String LABEL_NUMBERMAPS = "# OF MAPS IN FILE   ";
	private final static String LABEL_MAPPING_FUNC = "MAPPING FUNCTION    ";
	private final static String LABEL_ELEVATION_CUT = "ELEVATION CUTOFF    ";
	private final static String LABEL_OBS_USED = "OBSERVATIONS USED   ";
	public final static String LABEL_NUMBER_SITES = "# OF STATIONS       ";
	private final static String LABEL_NUMBER_SATELL = "# OF SATELLITES     ";
	private final static String LABEL_BASE_RADIUS = "BASE RADIUS         ";
	private final static String LABEL_MAP_DIMENSION = "MAP DIMENSION       ";
	private final static String LABEL_HEIGTH_GRID = "HGT1 / HGT2 / DHGT  ";
	private final static String LABEL_LAT_GRID = "LAT1 / LAT2 / DLAT  ";
	private final static String LABEL_LON_GRID = "LON1 / LON2 / DLON  ";
	static final String LABEL_EXPONENT = "EXPONENT            ";
	private final static String LABEL_END_HEADER = "END OF HEADER       ";
    private final static String LABEL_MAP_EPOCH    = "EPOCH OF CURRENT MAP";
    private final static String LABEL_MAP_GRID     = "LAT/LON1/LON2/DLON/H";

	/**
	 * Output order of the header; buildHeader must supply one 60-column entry per label here.
	 * Comment and description labels are absent because write emits them as extra lines after
	 * whichever label they annotate.
	 */
	private static final String[] headerLabels = {
	LABEL_VERSION_TYPE,
	LABEL_SOURCE,
	LABEL_EPOCH_FIRST,
	LABEL_EPOCH_LAST,
	LABEL_INTERVAL,
	LABEL_NUMBERMAPS,
	LABEL_MAPPING_FUNC,
	LABEL_ELEVATION_CUT,
	LABEL_OBS_USED,
	LABEL_NUMBER_SITES,
	LABEL_NUMBER_SATELL,
	LABEL_BASE_RADIUS,
	LABEL_MAP_DIMENSION,
	LABEL_HEIGTH_GRID,
	LABEL_LAT_GRID,
	LABEL_LON_GRID,
	LABEL_EXPONENT,
	LABEL_END_HEADER,
	};

	/**
	 * Returns false when the record set fails its own check or an IOException occurs, true once
	 * every header line and map has been written.
	 */
	public static boolean write(String filename, IonexRecordSet recordSet)
	{
		// check data
		if (!recordSet.totalCheck()) return false;
		// making header
		HashMap<String, String> header = buildHeader(recordSet);
		// writing file
		try
		{
			// The String constructor creates or truncates the file and throws
			// FileNotFoundException, an IOException, which the catch below turns into a false
			// result.
			PrintWriter writer = new PrintWriter(filename);
			for (String labels : headerLabels)
			{
				// A 60-column value plus a 20-column label gives one 80-column line.
				writer.write(header.get(labels) + labels + "\n");
				if (recordSet.getComments().containsKey(labels))
				{
					// Text is cut into 60-character pieces, each padded to 60 and tagged as a
					// comment; for example 130 characters give lines of 60, 60 and 10 characters
					// before padding.
					String[] comments = divideString(recordSet.getComments().get(labels), 80 - 20);
					for (String comment : comments)
					{
						writer.write(fill(comment, ' ', true, 80 - 20) + LABEL_COMMENT + "\n");
					}
				}
				if (recordSet.getDescriptions().containsKey(labels))
				{
					String[] divisions = divideString(recordSet.getDescriptions().get(labels), 80 - 20);
					for (String division : divisions)
					{
						writer.write(fill(division, ' ', true, 80 - 20) + LABEL_DESCRIPTION + "\n");
					}
				}
			}

            // These markers become the labels of the lines that bracket each map; readMaps later
            // takes the third word of the start marker, such as TEC, to pick the characteristic.
            String mapStartString = (FC.padRight("START OF "+ recordSet.getChar().getName().toUpperCase() + " MAP",20,' '));
            String mapEndString = (FC.padRight("END OF "+ recordSet.getChar().getName().toUpperCase() + " MAP",20,' '));

			// Stored values are divided by 10 to the exponent; with exponent -1 the factor is 10,
			// so 12.34 becomes 123, and read multiplies by 0.1 to get 12.3 back.
			double TECFactor = Math.pow(10, -recordSet.getExponent());
            IonexGrid ionoGrid = recordSet.getGrid();
			double[] latTriplet = ionoGrid.getLatitudeTriplet();
			double[] lonTriplet = ionoGrid.getLongitudeTriplet();
			double[] hgtTriplet = ionoGrid.getAltitudeTriplet();

			// Maps are numbered from 1 in the file; readMaps subtracts 1 to get the array index.
			for (int maps = 0; maps < recordSet.getTotalMaps(); maps++)
			{
				writer.write(FC.IntegerToString(maps + 1, INTEGER_DIGITS)
						+ FC.nC2S(' ', 60 - INTEGER_DIGITS) + mapStartString+"\n");
                writer.write(ionoGrid.getTime(maps).toIonexEpoch()
                        +LABEL_MAP_EPOCH+"\n");
				double[] TECMap = recordSet.getMap(maps);
				// Latitude of each row is lat1 + ulat*dlat; with lat1 87.5, dlat -2.5 and ulat 2
				// it is 82.5. Longitude range and height are repeated unchanged on every row.
				for (int ulat = 0; ulat < ionoGrid.getTotalLatitudes(); ulat++)
				{
                    // Two spaces plus five 6-wide fields take 32 columns, so 60-32 = 28 columns of
                    // padding bring the data part to 60.
                    writer.write( FC.nC2S(' ', (2)) //2 spaces
							+ FC.DoubleToString(latTriplet[0] + ulat * latTriplet[2],
                                INTEGER_DIGITS,FRACTION_DIGITS)
                            + FC.DoubleToString(lonTriplet[0],
                                INTEGER_DIGITS,FRACTION_DIGITS)
                            + FC.DoubleToString(lonTriplet[1],
                                INTEGER_DIGITS,FRACTION_DIGITS)
                            + FC.DoubleToString(lonTriplet[2],
                                INTEGER_DIGITS,FRACTION_DIGITS)
                            + FC.DoubleToString(hgtTriplet[0],
                                INTEGER_DIGITS,FRACTION_DIGITS)
							+ FC.nC2S(' ',60-(2+5*GRID_DIGITS)) + LABEL_MAP_GRID+"\n");
					int valuesInLine = 0;
					for (int ulon = 0; ulon < ionoGrid.getTotalLongitudes(); ulon++)
					{
						// Values are stored row-major by latitude; with 73 longitudes, ulat 1 and
						// ulon 5 read index 78. The int cast truncates toward zero.
						int TECvalue =
                            (int)(TECMap[ulat * ionoGrid.getTotalLongitudes() + (ulon)] * TECFactor);
						// Anything above 9999 would not fit the 4-character field, so it is
						// capped.
						TECvalue = (TECvalue > 9999) ? 9999 : TECvalue;
						writer.write(" "
							+ FC.IntegerToString(TECvalue, VALUE_LENGTH));
						valuesInLine++;
						// Breaks after every 16 values; a row of 73 values gives four full lines
						// and a fifth with 9.
						if (valuesInLine >= MAX_VALUES_PERLINE)
						{
							writer.write("\n");
							valuesInLine = 0;
						}
					}
					// Ends a partial last line, and adds nothing when the count was an exact
					// multiple of 16, which would otherwise leave a blank line.
					if (valuesInLine != 0) writer.write("\n");
				}
                writer.write(FC.IntegerToString(maps + 1, INTEGER_DIGITS)
                        + FC.nC2S(' ', 60 - INTEGER_DIGITS) + mapEndString + "\n");
			}
			writer.close();
		} catch (IOException ioErr)
		{
			ioErr.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Each value is meant to be exactly 60 characters; wrong lengths or a wrong label count only
	 * print a warning and the header is still returned and used.
	 */
	private static HashMap<String, String> buildHeader(IonexRecordSet recordSet)
	{
		HashMap<String, String> header = new HashMap<>();

		// Three 20-column fields: format version, file type and data type.
		header.put(LABEL_VERSION_TYPE,	fill(FC.DoubleToString(FORMAT_VERSION, 8, 1), ' ', true, 20)
										+ fill(FILE_TYPE, ' ', true, 20)
										+ fill(DATA_TYPE, ' ', true, 20));

		// The run date comes from a newly constructed TimeScale formatted with DATA_FORMAT_STRING.
		header.put(LABEL_SOURCE, fill(recordSet.getSoftwareVersion(), ' ', true, 20)
										+ fill("EXAMPLE LAB", ' ', true, 20)
										+ fill((new TimeScale()).toFormatUT(DATA_FORMAT_STRING), ' ', true, 20));

		IonexGrid ionoData = recordSet.getGrid();
        header.put(LABEL_EPOCH_FIRST, ionoData.getStartTime().toIonexEpoch());
        header.put(LABEL_EPOCH_LAST, ionoData.getStopTime().toIonexEpoch());
        header.put(LABEL_INTERVAL, FC.IntegerToString(ionoData.getCadence_sec(), 6)
													+ FC.nC2S(' ', 60 - 6));
		header.put(LABEL_NUMBERMAPS, FC.IntegerToString(recordSet.getTotalMaps(), 6)
													+ FC.nC2S(' ', 60 - 6));
		// Two, four and 54 columns add up to the required 60.
		header.put(LABEL_MAPPING_FUNC,FC.nC2S(' ', 2) + "NONE" + FC.nC2S(' ', 60 - 6));

		//no data there for now
		header.put(LABEL_ELEVATION_CUT, FC.DoubleToString(0., 8, 1) + FC.nC2S(' ',60-8));

		header.put(LABEL_OBS_USED, fill("GIRO ionosondes measurements of " + recordSet.getChar().getName(), ' ', true, 60));

		header.put(LABEL_NUMBER_SITES, FC.IntegerToString(recordSet.getTotalSites(), 6)
													+ FC.nC2S(' ', 60 - 6));

		header.put(LABEL_NUMBER_SATELL, FC.IntegerToString(0, 6) + FC.nC2S(' ', 60 - 6));

        //BASE RADIUS 6371.2 + height grid
		header.put(LABEL_BASE_RADIUS, FC.IntegerToString((int)(6371.2+ionoData.getAltitudeTriplet()[0]), 6)
							+ FC.nC2S(' ', 60 - 6));

		header.put(LABEL_MAP_DIMENSION, FC.IntegerToString(2, 6)  + FC.nC2S(' ', 60 - 6));

		//writing grid
		header.put(LABEL_HEIGTH_GRID,gridToString(ionoData.getAltitudeTriplet()));

		header.put(LABEL_LAT_GRID, gridToString(ionoData.getLatitudeTriplet()));

		header.put(LABEL_LON_GRID, gridToString(ionoData.getLongitudeTriplet()));

		header.put(LABEL_EXPONENT, FC.IntegerToString(recordSet.getExponent(), 6)
											+ FC.nC2S(' ', 60 - 6));

		header.put(LABEL_END_HEADER, FC.nC2S(' ', 60));
		// The map holds one entry per distinct label, so 18 entries are expected to match the 18
		// labels.
		if (header.size() != headerLabels.length)
		{
			System.out.println("IONEX_EXPORT: Some header lines are missing or unknown lines are inserted.");
		}
		// HashMap iteration order is unspecified, so any length warnings come out in no fixed
		// label order.
		for (String label: header.keySet())
		{
			if (header.get(label).length()!=60)
			{
				System.out.println("IONEX_EXPORT: Check length of data for label "+label+
									" data are "+header.get(label));
			}
		}
		return header;
	}

	/**
	 * Two spaces, three 6-wide fields and 40 spaces give 60 columns. The step is written as an
	 * absolute value, so a grid from 87.5 to -87.5 with step -2.5 is written with step 2.5.
	 */
	private static String gridToString(double[] grid)
	{
		return 			        FC.nC2S(' ', 2)
										+ FC.DoubleToString(grid[0], 6, 1)
										+ FC.DoubleToString(grid[1], 6, 1)
										+ FC.DoubleToString(Math.abs(grid[2]), 6, 1)
										+ FC.nC2S(' ', 40);
	}

	/**
	 * Pads src to length with filler on the right or left; a string already that long or longer
	 * comes back unchanged, never truncated. For example fill("AB", '.', false, 4) returns "..AB".
	 */
	public static String fill(String src, char filler, boolean fillFromRight, int length)
	{
			String destination = new String(src);
			if (length <= src.length()) return destination;
			for (int ilen = 0; ilen < length-src.length(); ilen++)
				if (fillFromRight)
					destination += filler;
				else
					destination = filler + destination;
			return destination;
	}

	/**
	 * Always makes srcLength/length + 1 pieces; 130 characters at 60 give [0,60), [60,120) and
	 * [120,130). An exact multiple such as 120 yields a final empty piece, and a length of zero
	 * throws ArithmeticException.
	 */
	public static String[] divideString(String src, int length)
	{
		int headerLength=src.length();
		String[] destination = new String[headerLength / length + 1];
		for (int i = 0; i < headerLength / length + 1; i++)
		{
			int end = ((i+1)*length<=headerLength) ? (i+1)*length : headerLength;
			destination[i] = src.substring(i * length,end);
		}
		return destination;
	}

    /**
     * Returns true only when both header and maps parse; the three checked exceptions are printed
     * and give false. The reader is closed by try-with-resources, but the record set may keep
     * whatever was set before a failure.
     */
    public static boolean read(IonexRecordSet recordSet, String filename)
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(filename)))
        {
            recordSet.reset();
            if (!readHeader(recordSet, reader)) return false;
            if (!readMaps(recordSet, reader)) return false;
            return true;

        } catch (FileNotFoundException fileNotExist)
        {
            fileNotExist.printStackTrace();
        } catch (IOException ioEx)
        {
            ioEx.printStackTrace();
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean readHeader(IonexRecordSet recordSet, BufferedReader reader) throws IOException, ParseException
    {
        TimeScale   firstTime = new TimeScale(0L);
        TimeScale   lastTime = new TimeScale(0L);
        int         cadence_sec = 0;
        int         dimension = 0, totalMaps = 0, totalSites = 0;
        double      altitude = 0.0;
        double[]    latTriplet = new double[3];
        double[]    lonTriplet = new double[3];

        String line, comment="", key="";
        // Each header line is switched on its 20-column label; labels not listed, and those whose
        // case only breaks, are skipped.
        while ((line = reader.readLine()) != null)
        {
            // label occupies columns 61-80, data columns 1-59
            key = FC.padRight(line.substring(60),20);
            // Data is taken from columns 1-59 and trimmed, so fields can be split on runs of
            // whitespace.
            comment = line.substring(0, 59)
                    .trim();

            switch (key)
            {
                case IonexMap.LABEL_VERSION_TYPE:
                    break;
                case IonexMap.LABEL_SOURCE:
                    break;
                case IonexMap.LABEL_DESCRIPTION:
                    break;
                case IonexMap.LABEL_COMMENT:
                    break;
                case IonexMap.LABEL_EPOCH_FIRST:
                    // data should be year, month, day, hour, minute, second
                    int[] year = Stream.of(comment.split("\\s+")).mapToInt(Integer::parseInt).toArray();
                    if (year.length==6)
                        firstTime.set(year[0], year[1]-1, year[2], year[3], year[4], year[5]);
                    break;
                case IonexMap.LABEL_EPOCH_LAST:
                    // data should be year, month, day, hour, minute, second
                    year = Stream.of(comment.split("\\s+")).mapToInt(Integer::parseInt).toArray();
                    if (year.length==6)
                        lastTime.set(year[0], year[1]-1, year[2], year[3], year[4], year[5]);
                    break;
                case IonexMap.LABEL_INTERVAL:
                    // The trimmed text must begin with digits, otherwise parse throws
                    // ParseException and read returns false.
                    cadence_sec = NumberFormat.getIntegerInstance().parse(comment).intValue();
                    break;
                case IonexMap.LABEL_NUMBERMAPS:
                    totalMaps = NumberFormat.getIntegerInstance().parse(comment).intValue();
                    break;
                case IonexMap.LABEL_MAPPING_FUNC:
                    break;
                case IonexMap.LABEL_ELEVATION_CUT:
                    break;
                case IonexMap.LABEL_OBS_USED:
                    break;
                case IonexMap.LABEL_NUMBER_SITES:
                    totalSites = NumberFormat.getIntegerInstance().parse(comment).intValue();
                    recordSet.setTotalSites(totalSites);
                    break;
                case IonexMap.LABEL_NUMBER_SATELL:
                    break;
                case IonexMap.LABEL_BASE_RADIUS:
                    break;
                case IonexMap.LABEL_MAP_DIMENSION:
                    dimension = NumberFormat.getIntegerInstance().parse(comment).intValue();
                    // Only two-dimensional maps are accepted; anything else ends the read.
                    if (dimension != 2)
                    {
                        Console.showError("IONEX Reader: cannot read records that are not 2D maps: dimension="+ dimension);
                        return false;
                    }
                    break;
                case IonexMap.LABEL_HEIGTH_GRID:
                    // Of the height triplet only the first value is kept and passed to the grid as
                    // its altitude.
                    double[] altTriplet = Stream.of(comment.split("\\s+")).mapToDouble(Double::parseDouble).toArray();
                    if (altTriplet.length==3)
                    {
                        altitude = altTriplet[0];
                    }
                    break;
                case IonexMap.LABEL_LAT_GRID:
                    latTriplet = Stream.of(comment.split("\\s+")).mapToDouble(Double::parseDouble).toArray();
                    break;
                case IonexMap.LABEL_LON_GRID:
                    lonTriplet = Stream.of(comment.split("\\s+")).mapToDouble(Double::parseDouble).toArray();
                    // The grid is built only when the longitude line arrives, so the epochs,
                    // interval, map count and latitude line must all come before it in the header.
                    if (latTriplet.length == 3 && lonTriplet.length == 3)
                    {
                        // A zero interval is derived from the epochs; first 00:00, last 23:00 and
                        // 24 maps give 82800/23 = 3600 seconds.
                        if (cadence_sec == 0 && totalMaps > 1)
                            cadence_sec = (int)(lastTime.getTimeInSeconds()-firstTime.getTimeInSeconds()) / (totalMaps-1);
                        recordSet.getGrid().set(latTriplet, lonTriplet, altitude, firstTime, lastTime, cadence_sec);
                        // just in case  - checking number of maps
                        if (totalMaps != recordSet.getGrid().getTotalTimes())
                        {
                            Console.showError("IONEX Reader: record reports total "+totalMaps+
                                " maps, but time grid has "+recordSet.getGrid().getTotalTimes() +" timestamps");
                            return false;
                        }
                    }
                    break;
                case IonexMap.LABEL_EXPONENT:
                    int exponent = NumberFormat.getIntegerInstance().parse(comment).intValue();
                    recordSet.setExponent(exponent);
                    break;
                case IonexMap.LABEL_END_HEADER:
                    // Returning here leaves the reader on the line after the header, where
                    // readMaps continues.
                    return true;
            }
        }
        Console.showError("IONEX Reader: reached the end of record while parsing the header... no end header found");
        return false;
    }


    /**
     * Reads maps into storage sized from the header grid and hands it to the record set; true is
     * returned even when a map turns out short, after the error is shown.
     */
    private static boolean readMaps(IonexRecordSet recordSet, BufferedReader reader) throws IOException, ParseException
    {
        IonexGrid   grid = recordSet.getGrid();
        TimeScale   timeValue = new TimeScale(0L);

        long mapLength = (long) grid.getTotalLatitudes() * grid.getTotalLongitudes();
        // Rejects a grid whose product is negative or too large for a Java array before anything
        // is allocated.
        if (grid.getTotalTimes() < 0 || mapLength < 0 || mapLength > Integer.MAX_VALUE)
        {
            Console.showError("IONEX Reader: map grid size out of range: " + grid.getTotalTimes() + " maps of " + mapLength + " values");
            return false;
        }
        double[][] maps = new double[grid.getTotalTimes()][(int) mapLength];
        // Multiplier applied to every integer read, the inverse of the factor used by write.
        double exponent = Math.pow(10, recordSet.getExponent());

        String line, comment="", key="";
        while ((line = reader.readLine()) != null)
        {
            key = line.substring(60).trim();
            comment = line.substring(0, 59).trim();
            int nMap;
            String[] tokens;
            // Lines between maps that are not start markers are ignored.
            if (!key.startsWith("START OF ")) continue;
            // A marker such as START OF TEC MAP splits into four words, so the third word names
            // the characteristic; each map sets it again, so the last map decides.
            tokens = key.split("\\s+");
            switch (tokens[2])
            {
                case "TEC":
                    recordSet.setCharChoice(CharChoice.VTEC);
                    break;
                case "FOF2":
                    recordSet.setCharChoice(CharChoice.FOF2);
                    break;
                default:
                    Console.showError("IONEX Reader: record holds unknown characteristic "+ tokens[2]);
                    return false;
            }
            // The number before the marker is 1-based; out-of-range numbers are rejected before
            // they index the array.
            nMap = NumberFormat.getIntegerInstance().parse(comment).intValue()-1;
            if (nMap < 0 || nMap >= maps.length)
            {
                Console.showError("IONEX Reader: map number out of range: " + (nMap + 1));
                return false;
            }
            //reading timestamp
            line = reader.readLine();
            if (line == null)
            {
                Console.showError("IONEX Reader: found end of line reading map subheader");
                return false;
            }
            comment = line.substring(0, 59).trim();
            // The epoch must be on the line right after the marker; without six fields the
            // previous timestamp is kept and the comparison below decides.
            int[] year = Stream.of(comment.split("\\s+")).mapToInt(Integer::parseInt).toArray();
            if (year.length==6)
            {
                timeValue.set(year[0], year[1] - 1, year[2], year[3], year[4], year[5]);
            }
            // now check if timestamps are equal
            if (!timeValue.equals(grid.getTime(nMap)))
            {
                Console.showError("IONEX Reader: time mismatch in map subheader: found "+timeValue.toHumanUT()+
                            ", expected "+grid.getTime(nMap).toHumanUT());
                return false;
            }

            // A short map stops the loop; maps read so far are still stored.
            int mapSize = readOneMap(maps[nMap], reader, exponent);
            if (mapSize != grid.getTotalLatitudes() * grid.getTotalLongitudes())
            {
                Console.showError("IONEX Reader: error reading map at "+timeValue.toHumanUT()+
                                    ": only "+mapSize+" elements (truncated?)");
                break;
            }
        }
        recordSet.setMaps(maps);
        return true;
    }


    /**
     * Fills map with scaled values and returns how many were stored, stopping at an END OF label,
     * when the array is full, or at end of input.
     */
    private static int readOneMap(double[] map, BufferedReader reader, double exponent) throws IOException
    {
        int mapSize = 0;
        String line, comment = "", key = "";
        while ((line = reader.readLine()) != null)
        {
            // short value lines carry no label
            key = line.length() > 60 ? line.substring(60) : "";
            comment = line.substring(0, Math.min(59, line.length()));

            if (key.startsWith("END OF "))
            {
                return mapSize;
            }
            if (key.equals(LABEL_MAP_GRID))
            {
                double[] latData = new double[5];
                double val=0;
                for (int iVal=0;iVal<5;iVal++)
                {
                    // Grid line fields are fixed-width, six characters each starting at column 3,
                    // matching what write produces.
                    String part = comment.substring(2+iVal*GRID_DIGITS, 2+(iVal+1)*GRID_DIGITS);
                    switch(iVal)
                    {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            val = FC.StringToDouble(part);
                            latData[iVal] = val;
                            break;
                        case 4:
                            val = FC.StringToDouble(part);
                        default:
                    }
                }
                // Skips to the next line so the grid line's numbers never enter the value array.
                continue;
            }
            // The whole line is split on whitespace; " 123 45" gives 123 and 45.
            int[] tecvalues = Stream.of(line.trim().split("\\s+")).mapToInt(Integer::parseInt).toArray();
            for (int value : tecvalues)
            {
                // Values beyond the grid size are refused and the count so far is returned, which
                // equals the expected size.
                if (mapSize==map.length)
                {
                    Console.showError("IONEX Reader: too many items found while reading a map: " + mapSize);
                    return mapSize;
                }
                else
                    map[mapSize++] = value*exponent;
            }
        }
        Console.showError("IONEX Reader: premature end of record while reading a map; no END OF MAP tag found");
        return mapSize;
    }

}
