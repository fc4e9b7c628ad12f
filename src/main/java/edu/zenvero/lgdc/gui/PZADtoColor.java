package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.graph.C16;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Console;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Color table for PZAD (polarization, zenith, azimuth, doppler) data.<br>
 * Each instance is read from a color table input file and maps every
 * combination of the four coordinates to a color identifier, which is then
 * used to look up the corresponding color in {@link C16}.
 * <br><br>
 * class members:<br>
 * instances are cached by the color table filename, so each file is read
 * only once.<br>
 * The color table files are located in the <code>PZAD</code> directory of the
 * shared resources directory obtained from <code>CommonConst</code>.<br>
 * <br>
 * instance members:<br>
 * an instance of PZADtoColor references:<br>
 * (1) the color table and (2) its associated legend text.<br>
 * The color table array holds (2 * 3 * 13 * 8) bytes = 624 bytes.
 * <br><br>
 * Each color table has the following coordinates:<br>
 * polarization (0 - 1)<br>
 * zenith angle (0 - 2)<br>
 * azimuth (0 - 9 and a - c)<br>
 * doppler (0 - 7)
 **/
public class PZADtoColor implements ColorLegend_Ix {

    private static final int MAX_POLARIZATIONS = 2; // only 0-1 allowed in this application
    public static final int MAX_ZENITHS = 3; // only 0-2 allowed in this application
    public static final int MAX_DIRECTIONS = 13; // only 0-9 and a-c allowed in this application
    public static final int MAX_DOPPLERS = 8; // only 0-7 allowed in this application
    public static final int MAX_COLORS = 16; // number of supported colors in C16

    // get path to directory containing the color table files ... <share resources dir>/PZAD
    private static final String PZAD_PATH = new File(CommonConst.getShareResourcesDir(), "PZAD").getPath();

    private final String filename; // color table filename
    private final String fullFilename; // color table filename with full path
    private static final Map<String, PZADtoColor> pzadToColors = new HashMap<>(64);

   /**
    * A 4-dimensional array of color codes for each dimension in the specified
    * color table.
    */
    private final byte color[][][][];

    private List<Integer> colorIdents = new ArrayList<>();
    private final String[] identName;

   /**
    * Constructor.
    * Expect this to be called only from the <code>get</code> method because it
    * ensures that the specified color table file has been read and all
    * associated data has been initialized.
    *
    * @param filename        color table filename
    */
    private PZADtoColor (String filename) {
       super();

       if (filename == null) throw new IllegalArgumentException("filename == null");

       this.filename = filename;

       // The filename is resolved against the shared PZAD directory, so an absolute path is not
       // passed through unchanged.
       fullFilename = new File(PZAD_PATH, filename).getPath(); // create full path-filename
       // create pzadToColor array.
       color = new byte[MAX_POLARIZATIONS][MAX_ZENITHS][MAX_DIRECTIONS][MAX_DOPPLERS];
       identName = new String[MAX_COLORS];
   }

   /**
    * Return an expanded color table from instance pointed to by parameter
    * filename.<br>
    * If the instance is not already in the list of color table files,
    * add it to the list.
    *
    * @param filename                filename of color table definition file
    * @return color table definition matching search, or null if the file could not be read
    */
    public static synchronized PZADtoColor get (String filename) {
        // Synchronized, so concurrent callers never read the same file twice or race on the shared
        // HashMap.
        PZADtoColor pzadToColor = pzadToColors.get(filename); // retrieve from map

        if (pzadToColor == null) { // didn't exist so create and read it
            pzadToColor = new PZADtoColor(filename);
            try {
                pzadToColor.readTable(); // read PZAD color table filename
                // An instance is cached only after readTable succeeds. After a failure the next
                // call for the same filename tries to read the file again.
                pzadToColors.put(filename, pzadToColor);
            }
            catch (IOException ex) {
                // Callers must handle null here. The stack trace is printed instead of being
                // thrown.
                pzadToColor = null;
                Console.printThreadStackTrace(ex);
            }
        }
        return pzadToColor;
    }

   /**
    * Set up the color table based on the color table file contents.
    *
    * @throws IOException
    */
    private void readTable() // read ascii PZAD file into our array
          throws IOException {

        String line;
        int polarization;
        int zenith;
        int azimuth;
        int doppler;
        int ident, index = 1;

        int numberOfCommentLinesRead = 0;
        int numberOfDataLinesRead = 0;

        try(FileReader fr = new FileReader(fullFilename);
        BufferedReader br = new BufferedReader(fr)) {

            // Both lists are reset before parsing, so a second read does not add to the entries
            // from an earlier one.
            colorIdents.clear();
            colorIdents.add(0); // add NoVal at index=0
            identName[0] = "NoVal"; // add legend name for NoVal
            while ((line = br.readLine()) != null) { // read next ascii line
                // Lines shorter than two characters are treated as comments and never parsed.
                if (line.length() < 2 || line.charAt(0) == ';') { // check for comment or length issue
                    numberOfCommentLinesRead ++ ;
                    continue;
                }
                ++ numberOfDataLinesRead;
                // skip over 1st 'data' line if it exists
                if (numberOfDataLinesRead == 1) continue;
                StringTokenizer st = new StringTokenizer(line);
                // Each data line needs at least six whitespace-separated tokens: ident, legend
                // name, then polarization, zenith, azimuth and doppler. A missing token throws
                // NoSuchElementException, and a non-numeric ident throws NumberFormatException.
                // Neither is an IOException, so get() does not catch them and the instance is not
                // cached.
                ident = Integer.parseInt(st.nextToken()); // read next attribute ID
                // it is assumed that these IDs are not sorted, but must be unique
                colorIdents.add(index, ident);
                // identName has MAX_COLORS (16) slots, so a seventeenth data line throws
                // ArrayIndexOutOfBoundsException.
                identName[index++] = new String(st.nextToken()); // read next attr name
                String token1 = st.nextToken(); // polarization
                String token2 = st.nextToken(); // zenith
                String token3 = st.nextToken(); // directions
                String token4 = st.nextToken(); // doppler
                // load expanded color table array
                for (int chrPolar=0; chrPolar < token1.length(); chrPolar++) {
                    for (int chrZenith=0; chrZenith < token2.length(); chrZenith++) {
                        for (int chrAzimuth=0; chrAzimuth < token3.length(); chrAzimuth++) {
                            for (int chrDoppler=0; chrDoppler < token4.length(); chrDoppler++) {
                                // Each character of a token is one allowed value for its
                                // coordinate, and the four loops fill every combination of them. A
                                // line with polarization "01", zenith "2", azimuth "ab" and
                                // doppler "0" sets 2*1*2*1 = 4 cells to the same ident.
                                polarization = token1.charAt(chrPolar) - 0x30;
                                zenith       = token2.charAt(chrZenith) - 0x30;
                                if (token3.charAt(chrAzimuth) <= 0x39) {
                                    azimuth  = token3.charAt(chrAzimuth) - 0x30;
                                } else {
                                    // Letters continue the azimuth numbering after the digits: 'a'
                                    // gives 10, 'b' gives 11 and 'c' gives 12, matching
                                    // MAX_DIRECTIONS = 13. Any other character produces an index
                                    // outside 0-12, and the array write below throws
                                    // ArrayIndexOutOfBoundsException.
                                    azimuth  = token3.charAt(chrAzimuth) - 0x61 + 10;
                                }
                                doppler  = token4.charAt(chrDoppler) - 0x30;
                                // The ident is narrowed to a byte, so it must fit in a byte to be
                                // read back unchanged by getColor. Cells named by no data line
                                // keep the default 0, which is the NoVal ident. A later line
                                // overwrites any cell an earlier line already set.
                                color[polarization][zenith][azimuth][doppler] = (byte)ident;
                            }
                        }
                    }
                }
            }
            // A file with comments and a single data line passes this check, even though that data
            // line was skipped as a header.
            if (numberOfDataLinesRead == 0) {
                if (numberOfCommentLinesRead == 0) {
                    throw new IOException("file " + fullFilename + " is zero-length");
                } else {
                    throw new IOException("file " + fullFilename + " contains only comment lines");
                }
            }
        }
    }

   /**
    * Returns the filename (String).
    */
    public String getFilename() {
        return filename;
   }

   /**
    * Returns the color of the color table lookup.<br>
    * This performs a lookup to find the color code that corresponds to the
    * requested parameters.
    * @param polarization polarization selector index (0 to 1)
    * @param zenith       zenith selector index (0 to 2)
    * @param azimuth      azimuth selector index (0 to 12)
    * @param doppler      doppler selector index (0 to 7)
    * @return an initialized byte containing the color code
    */
    public byte getColor(int polarization, int zenith, int azimuth, int doppler) {
        try {
            // Valid ranges are 0-1, 0-2, 0-12 and 0-7. Anything else is rethrown as
            // IndexOutOfBoundsException with all four values in the message.
            return color[polarization][zenith][azimuth][doppler];
        } catch (IndexOutOfBoundsException e) {
            throw new IndexOutOfBoundsException("PZADtoColor: Color not found in array: "
                                +polarization+","+zenith+","+azimuth+","+doppler);
        }
    }

   /**
    * Get the color legend strings associated with a particular color table.
    * @return a String[] containing the color legend strings.
    */
    public String[] getLegendNames() {
        // This returns the internal array itself, so changes made by the caller change this
        // table's legend. Unused slots are null.
        return identName;
    }

   /**
    * Returns the filename (path and name are both included).
    */
    public String getFullFilename() {
        return fullFilename;
   }

    /* Methods defined in ColorLegend_Ix */

    /**
     * Get the RGB {@link Color} associated with the specified color identifier.
     */
    @Override
    public Color getColor(int ident) {
        // The lookup is delegated to the shared C16 table, so the color does not depend on this
        // color table.
        return C16.get(ident);
    }

    /**
     * get the legend name associated with the specified color identifier.
     */
    @Override
    public String getName(int ident){
        int i = getIndex(ident);
        return (i >= 0) ? identName[i] : null;
    }

    /**
     * Associates the color identifier with a specific {@link Color}.
     */
    @Override
    public void putColor(int ident, Color color) {
        // This changes the shared C16 entry, which affects every color table that uses this ident.
        C16.put(ident, color);
    }

    /**
     * Associates the color identifier with a specific name for the legend.
     */
    @Override
    public void putName(int ident, String name) {
        // An ident that is not in colorIdents gives getIndex -1, which throws
        // ArrayIndexOutOfBoundsException here.
        identName[getIndex(ident)] = name;
    }

    /**
     * Returns the total number of colors stored.
     */
    @Override
    public int totalColorIdents(){
        return colorIdents.size();
    }

    /**
     * Returns the color identifier associated with (i.e., stored at) the
     * specified index in the internal list of color identifiers.
     * @param index index of color
     */
    @Override
    public int getIdent(int index) {
        return colorIdents.get(index);
    }

    /**
     * Returns the internal list index of the specified color identifier.
     * @param ident color identifier for which the list index is returned
     * @return the internal list index, or -1 if not found
     */
    @Override
    public int getIndex(int ident) {
        // The search is linear and returns the first match. It compares unboxed int values, so
        // Integer identity is not involved.
        for (int i = 0; i < totalColorIdents(); i++)
            if (colorIdents.get(i) == ident) return i;

        return -1;
    }

    @Override
    public int getLength() {
        return totalColorIdents();
    }
}
