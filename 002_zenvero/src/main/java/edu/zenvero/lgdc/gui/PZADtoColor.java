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
 * Reads and holds the contents of a PZAD table. This file maps (P)olarization,
 * (Z)enith, (A)zimuth, and (D)oppler to a {@link #getColor(int, int, int, int)
 * color}.
 */
public class PZADtoColor implements ColorLegend_Ix {
  /** Maximum number of Polarizations. */
  private static final int MAX_POLARIZATIONS = 2;

  /** Maximum number of Zeniths. */
  public static final int MAX_ZENITHS = 3;

  /** Maximum number of directions. */
  public static final int MAX_DIRECTIONS = 13;

  /** Maximum number of Dopplers. */
  public static final int MAX_DOPPLERS = 8;

  /** Maximum number of Colors. */
  public static final int MAX_COLORS = 16;

  /**
   * Path from which to scan for PZAD files.
   */
  private static final String PZAD_PATH = new File(CommonConst.getShareResourcesDir(), "PZAD").getPath();

  /** The name of the PZAD file that the instance represents. */
  private final String filename;

  /** The full name of the PZAD file that the instance represents. */
  private final String fullFilename;

  /**
   * A map from a file name (a PZAD file) to an instance of
   * {@link PZADtoColor}, which contains the map from (P)olarization,
   * (Z)enith, (A)zimuth, and (D)oppler to the {@link #getColor(int, int, int, int) color}.
   */
  private static final Map<String, PZADtoColor> pzadToColors = new HashMap<String, PZADtoColor>(64);

  /**
   * The map from (P)olarization, (Z)enith, (A)zimuth, and (D)oppler to the data
   * value.
   */
  private final byte color[][][][];

  /**
   * Identifiers of the color bins.
   */
  private List<Integer> colorIdents = new ArrayList<Integer>();

  /**
   * Array of labels corresponding with each color bin.
   */
  private final String identName[];

  /**
   * Constructs an empty {@link PZADtoColor} mapping for the PZAD file
   * identified by <code>filename</code>.
   * 
   * @param filename
   *          The (relative) <CODE>String</CODE> path to the PZAD file.
   */
  private PZADtoColor(String filename) {
    if (filename == null) {
      throw new IllegalArgumentException("filename == null");
    }

    this.filename = filename;

    // The directory is fixed once when the class loads, so every file name resolves under the
    // shared resources PZAD folder.
    fullFilename = new File(PZAD_PATH, filename).getPath();

    // Dimensions are fixed at 2 x 3 x 13 x 8; any digit in the file outside these ranges ends the
    // read with an ArrayIndexOutOfBoundsException rather than an IOException. Unmapped cells stay
    // 0, the "NoVal" ident.
    color = new byte[MAX_POLARIZATIONS][MAX_ZENITHS][MAX_DIRECTIONS][MAX_DOPPLERS];

    // Room for at most 16 labels, including "NoVal"; a file with more than 15 data rows after the
    // header overflows this array.
    identName = new String[MAX_COLORS];
  }

  /**
   * Reads an existing {@link PZADtoColor} mapping from a map of already-loaded
   * mappings, or creates a mapping if it doesn't exist in the map of maps.
   * 
   * @param filename
   *          The (relative) <CODE>String</CODE> path to the PZAD file.
   * 
   * @return The {@link PZADtoColor} mapping for <code>filename</code>, or
   *         <CODE>null</CODE> if the file cannot be read.
   */
  public static synchronized PZADtoColor get(String filename) {
    // A null filename misses here and then fails in the constructor, so it never reaches the
    // cache.
    PZADtoColor pzadToColor = pzadToColors.get(filename);

    // If there is no map for the requested filename, create one
    if (pzadToColor == null) {
      pzadToColor = new PZADtoColor(filename);

      try {
        // The mapping is cached only after a complete read, so a failed file is retried on the
        // next call instead of being remembered.
        pzadToColor.readTable();

        pzadToColors.put(filename, pzadToColor);
      } catch (IOException ex) {
        // Read failures are reported on the console and turned into a null result; callers must
        // check for null.
        pzadToColor = null;

        Console.printThreadStackTrace(ex);
      }
    }

    return pzadToColor;
  }

  /**
   * Reads in the PZAD table
   * 
   * @throws IOException
   *           If the PZAD file cannot be opened, cannot be read properly, or is
   *           zero-length.
   */
  private void readTable() throws IOException {
    int ident;
    int numberOfCommentLinesRead = 0;
    int numberOfDataLinesRead = 0;
    String line;
    String token1;
    String token2;
    String token3;
    String token4;

    try (FileReader fr = new FileReader(fullFilename); BufferedReader br = new BufferedReader(fr)) {
      // Clear legend lists
      colorIdents.clear();

      // Add the "No Value" legend item
      colorIdents.add(0);
      // Slot 0 holds "NoVal"; data rows fill the slots after it, in step with the idents in
      // colorIdents.
      identName[0] = "NoVal";

      int index = 1;

      while ((line = br.readLine()) != null) {
        // Ignore comment lines (that begin with a ';')
        if (line.length() >= 2 && line.charAt(0) != ';') {
          numberOfDataLinesRead++;

          if (numberOfDataLinesRead == 1) {
            // The first data line is a header and is skipped.

            // TODO: add bounds checking to index
          } else {
            // Tokenize the four fields with data
            StringTokenizer st = new StringTokenizer(line);

            // Each data row holds: ident, name, then P, Z, A and D digit strings. A missing token
            // throws NoSuchElementException and a bad ident throws NumberFormatException; neither
            // is caught by get.
            ident = Integer.parseInt(st.nextToken());
            colorIdents.add(index, ident);
            identName[index++] = new String(st.nextToken());

            token1 = st.nextToken();
            token2 = st.nextToken();
            token3 = st.nextToken();
            token4 = st.nextToken();

            // Convert into numerical indices
            for (int o = 0; o < token1.length(); o++) {
              for (int k = 0; k < token2.length(); k++) {
                for (int j = 0; j < token3.length(); j++) {
                  for (int i = 0; i < token4.length(); i++) {
                    int polarization = token1.charAt(o) - '0';
                    int zenith = token2.charAt(k) - '0';
                    int azimuth;
                    // Azimuths past 9 are written as letters: 'a' is 10, 'b' is 11 and 'c' is 12,
                    // the last valid index.
                    if (token3.charAt(j) <= '9') {
                      // char is 0-9
                      azimuth = token3.charAt(j) - '0';
                    } else {
                      // char is a-z
                      azimuth = token3.charAt(j) - 'a' + 10;
                    }
                    int doppler = token4.charAt(i) - '0';

                    // Add to array
                    color[polarization][zenith][azimuth][doppler] = (byte) ident;
                  }
                }
              }
            }
          }
        } else {
          // Comment line ('; blah blah blah ...')
          numberOfCommentLinesRead++;
        }
      }

      // A file that has only its header line counts as data and is accepted with no bins besides
      // the defaults.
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
   * Returns the filename of the PZAD file that this instance represents.
   * 
   * @return The filename (a relative <CODE>String</CODE> path) that this class
   *         loaded.
   */
  public String getFilename() {
    return filename;
  }

  /**
   * Returns the color value P-Z-A-D.
   * 
   * @param polarization
   *          The polarization.
   * @param zenith
   *          The zenith.
   * @param azimuth
   *          The azimuth.
   * @param doppler
   *          The doppler.
   */
  public byte getColor(int polarization, int zenith, int azimuth, int doppler) {
    return color[polarization][zenith][azimuth][doppler];
  }

  /**
   * Get array of legend names for this PZAD.
   */
  public String[] getLegendNames() {
    // The live array is returned; changes a caller makes show up in this shared, cached instance.
    return identName;
  }

  /**
   * Get filename for this PZAD, including path.
   */
  public String getFullFilename() {
    return fullFilename;
  }

  /**
   * Read a named colour bin from a PZAD file.
   * 
   * @param ColorIdent
   *          Bin identifier (e.g. AREPS identifier).
   * @return Colour information.
   */
  @Override
  public Color getColor(int ColorIdent) {
    // Colors come from the shared C16 table, not from the PZAD file, so every PZAD instance sees
    // the same colors.
    return C16.get(ColorIdent);
  }

  /**
   * Get a bin name from a PZAD file.
   * 
   * @param ColorIdent
   *          Bin identifier (e.g. AREPS identifier).
   * @return Bin name.
   */
  @Override
  public String getName(int ColorIdent) {
    int index = getIndex(ColorIdent);
    return index >= 0 ? identName[index] : null;
  }

  /**
   * Change colour bin data in memory.
   * 
   * @param ColorIdent
   *          Bin identifier (e.g. AREPS identifier).
   * @param Color
   *          Colour Information.
   */
  @Override
  public void putColor(int ColorIdent, Color Color) {
    // This changes the shared C16 table, so the change shows in every legend that uses it.
    C16.put(ColorIdent, Color);
  }

  /**
   * Change bin name in memory.
   * 
   * @param ColorIdent
   *          Bin identifier (e.g. AREPS identifier).
   * @param Name
   *          New name.
   */
  @Override
  public void putName(int ColorIdent, String Name) {
    // An unknown ident gives index -1 here, which throws ArrayIndexOutOfBoundsException.
    identName[getIndex(ColorIdent)] = Name;
  }

  /**
   * Get count of number of bins.
   * 
   * @return Count of colour bins from PZAD file.
   */
  @Override
  public int totalColorIdents() {
    return colorIdents.size();
  }

  /**
   * Get bin identifier from an index value.
   * 
   * @param index
   *          Index of bin (AREPS identifier) as it appears in the PZAD file.
   * @return Bin identifier (e.g. AREPS identifier).
   */
  @Override
  public int getIdent(int index) {
    return colorIdents.get(index);
  }

  /**
   * Get index of bin based on the bin identifier.
   * 
   * @param ColorIdent
   *          The bin identifier.
   * @return The index.
   */
  @Override
  public int getIndex(int ColorIdent) {
    // returns -1 if no colorIdent found

    for (int i = 0; i < totalColorIdents(); i++) {
      // The Integer is unboxed before the comparison, so this compares values, not references.
      if (colorIdents.get(i) == ColorIdent) {
        return i;
      }
    }

    return -1;
  }

  @Override
  public int getLength() {
    return totalColorIdents();
  }
}
