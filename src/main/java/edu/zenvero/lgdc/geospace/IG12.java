package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Calculates and/or retrieves IG12 indices for a specified day.
*/

public class IG12 {
    
    /////////////////////////////////////////////////////////////
    ////                       constants                     ////
    
    public static final String IG12_FILENAME = "ig_rz.dat";
    /**
     * Built once when the class loads, from the shared resources directory.
     */
    private static final String IG12_FILEPATH=new File(CommonConst.getShareResourcesDir(),IG12_FILENAME).getPath();
    /**
     * Caps the table rows; years from firstYear+100 on are never looked up in the file.
     */
    private static final int MAX_NUMBER_OF_YEARS = 100;
    /**
     * Padding source for short data lines; lines shorter than 72 characters are padded from it up
     * to 72.
     */
    private static final String SPACES="                                                                                          ";
    
    private static String fileName = IG12_FILEPATH;
    private static boolean loaded = false;
    
    private static double[][] igValues = null;
    
    private static int firstYear = 0;
    private static int firstMonth = 0;
    private static int qtyOfYears = 0;
    private static int lastDataYear = 0;
    private static int lastDataMonth = 0;
    
    private static TimeScale releaseDate = new TimeScale();
    
    /**
     * Caches only the most recent result, so alternating between two months rebuilds the instance
     * each time.
     */
    private static IG12 ig12;
    
    //////////////////////////////////////////////////////////////
    ////                       fields                        ////
    
    
    public final static double IG_UNKNOWN=-1000.0;  // a sentinel for unknown value
    public final static int IG_PREDICTED=100;       // month value corresponds to prediction
    public final static int IG_ACTUAL=101;          // month value is observed 
    public final static int IG_MISSING=102;         // was not possible to get a value
    public final static int IG_SUNSPOT_ACTUAL=103;  // filled with observed sunspot number
    public final static int IG_SUNSPOT_PREDICTED=104;  // filled with predicted sunspot number 

    private int year;
    private int month;
    private double value;
    private int status;

    //////////////////////////////////////////////////////////////
    ////                       methods                       ////

    /**
    * Creates an instance.
     * @param year year of interest
     * @param month month of interest
     * @param value IG12 index value
     * @param status index status
    */

    private IG12(int year, int month, double value, int status) {
        // Accepts only the five IG_ status codes.
        if (status!=IG_PREDICTED && status!=IG_ACTUAL
            && status!=IG_MISSING && status!=IG_SUNSPOT_ACTUAL && status!=IG_SUNSPOT_PREDICTED) {
            throw new IllegalArgumentException(
                    "Call to IG12 with illegal status "+status+", should be "+IG_PREDICTED+", "+IG_ACTUAL+", "+IG_MISSING+", "+IG_SUNSPOT_ACTUAL+", or "+IG_SUNSPOT_PREDICTED);
        }
        if (month<1 || month>12) {
            throw new IllegalArgumentException("Call to IG12 with illegal month number: "+month);
        }
        if (year<1 || year>3000) {
            throw new IllegalArgumentException("Call to IG12 with illegal year: "+year);
        }
        // Any value except IG_UNKNOWN must lie in -100 to 300; a missing entry must carry exactly
        // IG_UNKNOWN and nothing else may.
        if ((status!=IG_MISSING && value<-100.0) || value>300.0) {
            throw new IllegalArgumentException("Call to IG12 with value out of bounds: "+value);
        }
        if ((status==IG_MISSING && value!=IG_UNKNOWN) || (value==IG_UNKNOWN && status!=IG_MISSING)) {
            throw new IllegalArgumentException("incompatible values for status and number, "+status+" and "+value);
        }
        this.year=year;
        this.month=month;
        this.value=value;
        this.status=status;   
        }
    
    /**
    * Returns the IG12 index value of an object.
    * @return value of the index
    */

    public double getNumber() {
        return this.value;
    }
    
    /**
    * Returns a status of the index
    * @return one of the IG_ status constants
    */
    
    public int getStatus() {
        return this.status;
    }
    
    /**
    * Checks if the index is available
    * @return result of the check: true if the index is available, otherwise, false;
    */
    
    public boolean isAvailable() {
        if (status!=IG_MISSING) {
            return true;
        }
        return false;
    }

    /**
    * Checks if the index is predicted
    * @return result of the check: true if the index is predicted, otherwise, false;
    */
    
    public boolean isPredicted() {
        if (status==IG_PREDICTED) {
            return true;
        }
        return false;
    }
    
    /**
    * Returns a year of the index
    * @return the year of the index
    */

    public int getYear() {
        return this.year;
    }
    
    /**
    * Returns a month of the index
    * @return the month of the index
    */

    public int getMonth() {
        return this.month;
    }
    
    /**
     * Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month used here.
     */
    public static IG12 get(TimeScale date) {
        return get(date.get(Calendar.YEAR),date.get(Calendar.MONTH)+1);
    }

    /**
    * Creates, if necessary, a new instance of IG12, then returns it.
    * The index values are read from the file ig_rz.dat
     * @param year year
     * @param month month
     * @return an IG12 instance
    */

    public static synchronized IG12 get(int year, int month) {
        // The file is read once; after a failed header the flag stays false and each call tries
        // again.
        if (!loaded) {
            load();
        }
        if (ig12!=null && year==ig12.year && month==ig12.month) {
            return ig12;
        }
        ig12=getValue(year,month);
        return ig12;
    }
    
    private static synchronized void load() {
        boolean error = false;
        BufferedReader in = null;
      
        try {
            in = new BufferedReader(new FileReader(fileName));
            initMemory();
            // loaded is set only after a readable header, before the rows are parsed.
            if (!loadHeader(in)) return;
            loaded=true;
            int currentYear=0;
            while (in.ready()) {
                String line = in.readLine();
                if (line == null) {
                    break; //end of file
                }
                if (line.length()==0) {
                    break; //end of file
                }
                // A line whose third character is not a digit ends the data block; a line under
                // three characters throws and discards the whole table.
                if (!Character.isDigit(line.charAt(2))) {
                    break; // end of data
                }
                if (line.length() < 72) {
                    line += SPACES.substring(0, 72 - line.length()); // pad short lines to the full width
                }
                String[] tokens = line.split(",");
                for (int i = 0; i < tokens.length; i++) {
                    // Each comma token fills one month of the row; the row index follows the line
                    // order from firstYear on, and more than 12 tokens throw.
                    igValues[currentYear][i] = new Double(tokens[i]).doubleValue();
                //currentYear always corresponds to (igValues) array's row
                }
                currentYear++;
            }
            // Only reports a row count mismatch; the rows read stay in use.
            if (currentYear!=(lastDataYear-firstYear+1)) {
                Console.showError("Formatting error in IG12 file: number of data lines is less than expected number of years");
            }
        } catch (Exception ex) {
            System.out.println("Can't load IG12 iindex dataset:");
            System.out.println(ex.toString());
            error = true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Any exception while reading drops the whole table, so every lookup then falls back to
        // sunspot numbers.
        if (error) igValues = null;
    }
    
    private static void initMemory() {
        if (igValues==null) {
            // Reset to IG_UNKNOWN on every load so months absent from the file read as unknown.
            igValues = new double[MAX_NUMBER_OF_YEARS][12];
        }
        for (int i=0; i<igValues.length; i++) {
            for (int j=0; j<12; j++) {
                igValues[i][j]=IG_UNKNOWN;
            }
        }
    }
    
    private static boolean loadHeader(BufferedReader in) throws IOException {
        // file header
        String line = in.readLine();
        if (line==null) return false;
        String[] tokens=line.split(",");
        try {
            // Header tokens are taken as month, day, year and joined as year.month.day for
            // parsing.
            releaseDate.setTime(TimeScale.parseSmart(tokens[2]+"."+tokens[0]+"."+tokens[1]));
        } catch (ParseException ex) {
            Console.showError("Error parsing release date in IG12 index file");
            return false;
        }
        // file info
        line=in.readLine();
        if (line==null) return false;
        // first time stamp
        line=in.readLine();
        if (line==null) return false;
        tokens=line.split(",");
        // This line lists first month, first year, last month and last year, in that order.
        firstYear=new Integer(tokens[1]).intValue();
        firstMonth=new Integer(tokens[0]).intValue();
        lastDataYear=new Integer(tokens[3]).intValue();
        lastDataMonth=new Integer(tokens[2]).intValue();
        qtyOfYears=lastDataYear-firstYear+1;
        line=in.readLine();     // skip the line with generated values
        if (line==null) return false;
        // One extra line is skipped when the data starts in January.
        if (firstMonth==1) {
            // skip the line with generated values
            line=in.readLine();
            if (line==null) return false;
        }
        return true;
    }
    
    private static synchronized IG12 getValue(int year, int month) {
        double igValue=IG_UNKNOWN;
        int status=IG_MISSING;
        TimeScale timestamp=new TimeScale(year, month-1, 1, 0, 0, 0);
        if (igValues!=null) {
            // Years before firstYear or past the table fall through to the sunspot fallback.
            if (year>=firstYear && year<firstYear+MAX_NUMBER_OF_YEARS) {
                igValue=igValues[year-firstYear][month-1];
            }
        }
        if (igValue!=IG_UNKNOWN) {
            // Months after the file's release date are marked as predicted, the rest as actual.
            if (timestamp.after(releaseDate)) {
                status=IG_PREDICTED;
            } else {
                status=IG_ACTUAL;
            }
        } else {
            // try to compute IG12 from Sunspot Numbers (Ri)
            SunSpots issn=SunSpots.get(timestamp);
            igValue=issn.getNumber();
            // Sunspot status 0 means predicted and 1 observed; any other code leaves the month
            // missing.
            switch (issn.getStatus()) {
                case 0: status=IG_SUNSPOT_PREDICTED; break;   // predicted sunspot number
                case 1: status=IG_SUNSPOT_ACTUAL; break;      // observed sunspot number
                default: status=IG_MISSING; break;
            }
        }
        return new IG12(year, month, igValue, status);
    }    
}
