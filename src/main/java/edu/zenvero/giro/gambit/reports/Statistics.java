package edu.zenvero.giro.gambit.reports;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Error statistics of the assimilated (RTAM) and climate (IRI) values against the observations
 * at the sites, gathered over the time steps of a period by Reports.reportStatistics_interval.
 * <p>
 * An accumulator cell holds {count, sum|obs-rtam|, sum|obs-iri|, sum(obs-rtam)^2, sum(obs-iri)^2}.
 */
public class Statistics
{
   public static final int BACKCAST_STEPS = 7;      // now and 1 to 6 hours back
   public static final int CELL = 5;                // size of an accumulator cell
   public static final int HOURS = 24;              // local-time bins
   public static final double[] REGION_MAG_LAT = {20, 50}; // low | middle | high magnetic latitude
   public static final String[] REGION_NAMES = {"low", "middle", "high"};

   public double[][][][] averageError;        // [char][site][backcast step][cell]
   public double[][][][] averageErrorControl;
   public double[][][][] averageErrorManual;
   public double[][][][] sunrise;             // [char][site][diurnal time index][cell]
   public double[][][][] sunset;
   public double[][][][] sunrise_now;
   public double[][][][] sunset_now;
   public double[][][] average24Hours;        // [char][site]{sum|rtam error| over 24 hours, steps in the sum, max error}
   public TimeScale[][] timeUpdated;          // [char][site] time of the last sliding update

   private final int charsN;
   private final int maxSites;
   private final double[] errorRangeStep;     // {min, max, step} of the |error| histogram
   private final int[] timeStepsPerChar;
   private final int bins;

   private final double[][][][] ltStat;       // [char][site][local hour][cell]
   private final double[][][][] ltStatRegions;// [char][region][local hour][cell]
   private final int[][][][][] histogram;       // [char][site][backcast step][0 rtam, 1 iri][bin]
   private final double[][][][] backcast;     // [char][site][steps back][count, sum|e|, sum e^2]
   private final double[][][] current;        // [char][site]{iri, rtam, obs, flag, lat, lon}

   private final List<String> ursis = new ArrayList<>();
   private final List<double[]> coords = new ArrayList<>();     // {lat, lon, magnetic lat, magnetic lon}

   public Statistics(GambitCore core, int charsN, int maxSites, double[] errorRangeStep, int[] timeStepsPerChar)
   {  this.charsN = charsN;
      this.maxSites = maxSites;
      // Cloned so later changes to the caller's arrays do not move bin edges or per-characteristic
      // sizes.
      this.errorRangeStep = errorRangeStep.clone();
      this.timeStepsPerChar = timeStepsPerChar.clone();
      // Number of histogram bins, rounded up so the last bin reaches past the max; for example {0,
      // 10, 0.5} gives 20 bins and {0, 10, 3} gives 4. Needs max > min and step > 0 for at least
      // one bin.
      bins = (int) Math.ceil((errorRangeStep[1] - errorRangeStep[0]) / errorRangeStep[2]);
      averageError = new double[charsN][maxSites][BACKCAST_STEPS][CELL];
      averageErrorControl = new double[charsN][maxSites][BACKCAST_STEPS][CELL];
      averageErrorManual = new double[charsN][maxSites][BACKCAST_STEPS][CELL];
      // The diurnal arrays are ragged, since each characteristic has its own number of time steps.
      sunrise = new double[charsN][maxSites][][];
      sunset = new double[charsN][maxSites][][];
      sunrise_now = new double[charsN][maxSites][][];
      sunset_now = new double[charsN][maxSites][][];
      backcast = new double[charsN][maxSites][][];
      for (int c = 0; c < charsN; c++)
         for (int s = 0; s < maxSites; s++)
         {  sunrise[c][s] = new double[timeStepsPerChar[c]][CELL];
            sunset[c][s] = new double[timeStepsPerChar[c]][CELL];
            sunrise_now[c][s] = new double[timeStepsPerChar[c]][CELL];
            sunset_now[c][s] = new double[timeStepsPerChar[c]][CELL];
            backcast[c][s] = new double[BACKCAST_STEPS][3];
         }
      average24Hours = new double[charsN][maxSites][3];
      timeUpdated = new TimeScale[charsN][maxSites];
      ltStat = new double[charsN][maxSites][HOURS][CELL];
      ltStatRegions = new double[charsN][REGION_NAMES.length][HOURS][CELL];
      histogram = new int[charsN][maxSites][BACKCAST_STEPS][2][bins];
      current = new double[charsN][maxSites][6];
   }

   /**
    * @return index of the site with this URSI code; a site seen for the first time is registered
    *         with its magnetic coordinates at the given time
    */
   public int getSitesInd(String ursi, double lat, double lon, TimeScale time)
   {  int index = ursis.indexOf(ursi);
      if (index >= 0)
         return index;
      // Checked before adding so that no index reaches past the arrays sized by maxSites.
      if (ursis.size() >= maxSites)
         throw new RuntimeException("More than " + maxSites + " sites for statistics");
      ursis.add(ursi);
      // Magnetic coordinates are taken at the time of first sighting; updateCoords_magnetic
      // refreshes them.
      double[] m = new Geopack().getMagneticCoordinates(new double[] {lat, lon}, time);
      coords.add(new double[] {lat, lon, m[0], m[1]});
      return ursis.size() - 1;
   }

   /**
    * The order of updates matches the cell layout in the class comment.
    */
   private static void accumulate(double[] cell, double obs, double rtam, double iri)
   {  cell[0]++;
      cell[1] += Math.abs(obs - rtam);
      cell[2] += Math.abs(obs - iri);
      cell[3] += (obs - rtam) * (obs - rtam);
      cell[4] += (obs - iri) * (obs - iri);
   }

   public void updateAverageErrors(double[][][][] acc, int c, int site, int backcastStep0to6,
                                   double obs, double rtam, double iri)
   {  accumulate(acc[c][site][backcastStep0to6], obs, rtam, iri);
   }

   /** Local hour (0..23) of a UT time at a longitude */
   static int localHour(TimeScale time, double lon)
   {  double hours = time.getTimeSinceMidnightIn(TimeScale.HOUR_OF_DAY) + lon / GambitConstants.LONDEGREE_IN_HOUR;
      // Java % keeps the sign of the dividend, so adding HOURS and taking % again maps a negative
      // sum such as -3 to 21 and 25 to 1.
      return (int) Math.floor(((hours % HOURS) + HOURS) % HOURS);
   }

   public void updateLTStat(int c, int site, String ursi, TimeScale time, double obs, double rtam, double iri)
   {  accumulate(ltStat[c][site][localHour(time, coords.get(site)[1])], obs, rtam, iri);
   }

   /** Region (0 low, 1 middle, 2 high) of a magnetic latitude */
   static int region(double magLat)
   {  int r = 0;
      // Boundaries go to the higher region: |magLat| 19.9 is low, 20 is middle and 50 is high. The
      // absolute value treats both hemispheres alike.
      while (r < REGION_MAG_LAT.length && Math.abs(magLat) >= REGION_MAG_LAT[r])
         r++;
      return r;
   }

   public void updateLTStat_regions(int c, String ursi, TimeScale time, double obs, double rtam, double iri)
   {  double[] coord = coords.get(ursis.indexOf(ursi));
      accumulate(ltStatRegions[c][region(coord[2])][localHour(time, coord[1])], obs, rtam, iri);
   }

   /** Bin of an |error| in the histogram; errors below the range go to the first bin, above it to the last */
   int bin(double error)
   {  int b = (int) Math.floor((Math.abs(error) - errorRangeStep[0]) / errorRangeStep[2]);
      return Math.max(0, Math.min(bins - 1, b));
   }

   public void updateHistogram(int c, int site, int backcastStep, double obs, double rtam, double iri)
   {  histogram[c][site][backcastStep][0][bin(obs - rtam)]++;
      histogram[c][site][backcastStep][1][bin(obs - iri)]++;
   }

   public void updateData(int c, int site, double iri, double rtam, double obs, int flag, double lat, double lon)
   {  current[c][site] = new double[] {iri, rtam, obs, flag, lat, lon};
   }

   /**
    * Moves the 24-hour window of |RTAM error| on by one step (the error now comes in, the one of
    * 24 hours ago goes out) and appends the step to the site's sliding-average file.
    */
   public void updateSlidingAverage(TimeScale time, int c, String ursi, double rtamErrNow, double rtamErr24H,
                                    double iriErrNow, double rtamNow, double iriNow, int conf, String subfolder)
   {  int site = ursis.indexOf(ursi);
      double[] avg = average24Hours[c][site];
      // Running window sum: the error 24 hours old leaves as the new one enters, so the caller
      // must pass the value that actually went into the sum a day earlier.
      avg[0] += Math.abs(rtamErrNow) - Math.abs(rtamErr24H);
      // Never decreases, so this is the maximum since the start, not over the window.
      avg[2] = Math.max(avg[2], Math.abs(rtamErrNow));
      // Cloned so that later changes to the caller's time object do not alter the stored time.
      timeUpdated[c][site] = (TimeScale) time.clone();
      File file = new File(GambitConstants.OUTPUT_FOLDER + subfolder,
                           "SlidingAverage_" + CharChoice.getByIndex(c).getName() + "_" + ursi + ".txt");
      // Opens in append mode, so the file grows by one line per call. A write failure is only
      // printed, and the sums above are already updated.
      try (PrintWriter w = new PrintWriter(new FileWriter(file, true)))
      {  w.println(time.toFormatUT("yyyy-MM-dd'T'HH:mm") + " " + FC.DoubleToString(rtamErrNow, 9, 3) + " "
                   + FC.DoubleToString(avg[0] / timeStepsPerChar[c], 9, 3) + " " + FC.DoubleToString(iriErrNow, 9, 3)
                   + " " + FC.DoubleToString(rtamNow, 9, 3) + " " + FC.DoubleToString(iriNow, 9, 3) + " " + conf);
      }
      catch (IOException e)
      {  e.printStackTrace();
      }
   }

   /** Accumulates the RTAM errors of the diurnal curve 0..6 steps before now */
   public void updateBackcastStatistic(double[] obs2gw, int nowPhase, int c, int site)
   {  int n = obs2gw.length;
      for (int k = 0; k < BACKCAST_STEPS && k < n; k++)
      {  double e = obs2gw[((nowPhase - k) % n + n) % n];
         backcast[c][site][k][0]++;
         backcast[c][site][k][1] += Math.abs(e);
         backcast[c][site][k][2] += e * e;
      }
   }

   public void updateSunsetSunrise(double[][][][] acc, int c, int site, int timeIndex, double obs, double rtam, double iri)
   {  accumulate(acc[c][site][timeIndex], obs, rtam, iri);
   }

   /** Appends the current values of every site for one characteristic to the file */
   public void writeData(TimeScale time, String file, int c, String subfolder) throws IOException
   {  try (PrintWriter w = new PrintWriter(new FileWriter(new File(GambitConstants.OUTPUT_FOLDER + subfolder, file), true)))
      {  for (int s = 0; s < ursis.size(); s++)
         {  double[] d = current[c][s];
            w.println(time.toFormatUT("yyyy-MM-dd'T'HH:mm") + " " + ursis.get(s) + " " + FC.DoubleToString(d[4], 8, 2)
                      + " " + FC.DoubleToString(d[5], 8, 2) + " " + FC.DoubleToString(d[0], 9, 3) + " "
                      + FC.DoubleToString(d[1], 9, 3) + " " + FC.DoubleToString(d[2], 9, 3) + " " + (int) d[3]);
         }
      }
   }

   /** Mean |error| and RMS error of RTAM and IRI in a cell, {rtam mean, iri mean, rtam rms, iri rms}; NaN when empty */
   static double[] summary(double[] cell)
   {  double n = cell[0];
      return new double[] {cell[1] / n, cell[2] / n, Math.sqrt(cell[3] / n), Math.sqrt(cell[4] / n)};
   }

   private static String line(double[] cell)
   {  double[] s = summary(cell);
      return FC.IntegerToString((int) cell[0], 7, ' ') + FC.DoubleToString(s[0], 9, 3) + FC.DoubleToString(s[1], 9, 3)
             + FC.DoubleToString(s[2], 9, 3) + FC.DoubleToString(s[3], 9, 3);
   }

   /** Writes every statistic of one characteristic for the period into Statistics_CHAR.txt of the subfolder */
   public void writeStatistics2File(CharChoice cc, TimeScale from, TimeScale to, String subfolder)
   {  int c = cc.getIndex();
      File file = new File(GambitConstants.OUTPUT_FOLDER + subfolder, "Statistics_" + cc.getName() + ".txt");
      // Opened without append, so each call replaces the file of the previous period.
      try (PrintWriter w = new PrintWriter(new FileWriter(file)))
      {  w.println("# " + cc.getName() + " statistics from " + from.toHumanUT() + " to " + to.toHumanUT());
         w.println("# columns: count, mean|obs-RTAM|, mean|obs-IRI|, RMS(obs-RTAM), RMS(obs-IRI)");
         for (int s = 0; s < ursis.size(); s++)
         {  double[] co = coords.get(s);
            w.println("SITE " + ursis.get(s) + " lat " + FC.DoubleToString(co[0], 7, 2) + " lon " + FC.DoubleToString(co[1], 7, 2)
                      + " mlat " + FC.DoubleToString(co[2], 7, 2) + " 24h sum " + FC.DoubleToString(average24Hours[c][s][0], 9, 3)
                      + " 24h max " + FC.DoubleToString(average24Hours[c][s][2], 9, 3));
            for (int k = 0; k < BACKCAST_STEPS; k++)
               w.println("  backcast " + k + "h all    " + line(averageError[c][s][k]) + "\n"
                         + "  backcast " + k + "h control" + line(averageErrorControl[c][s][k]) + "\n"
                         + "  backcast " + k + "h manual " + line(averageErrorManual[c][s][k]));
            for (int h = 0; h < HOURS; h++)
               w.println("  LT " + FC.IntegerToString(h, 2, '0') + "         " + line(ltStat[c][s][h]));
            for (int k = 0; k < BACKCAST_STEPS; k++)
            {  StringBuilder sb = new StringBuilder("  histogram " + k + "h RTAM/IRI:");
               for (int r = 0; r < 2; r++)
               {  for (int b = 0; b < bins; b++)
                     sb.append(' ').append(histogram[c][s][k][r][b]);
                  // " |" separates the RTAM bins from the IRI bins on one line.
                  sb.append(r == 0 ? " |" : "");
               }
               w.println(sb);
            }
         }
         for (int r = 0; r < REGION_NAMES.length; r++)
            for (int h = 0; h < HOURS; h++)
               w.println("REGION " + REGION_NAMES[r] + " LT " + FC.IntegerToString(h, 2, '0') + line(ltStatRegions[c][r][h]));
      }
      catch (IOException e)
      {  e.printStackTrace();
      }
   }

   /** Recomputes the magnetic coordinates of every site for the time */
   public void updateCoords_magnetic(TimeScale time)
   {  Geopack geopack = new Geopack();
      for (double[] co : coords)
      {  double[] m = geopack.getMagneticCoordinates(new double[] {co[0], co[1]}, time);
         co[2] = m[0];
         co[3] = m[1];
      }
   }
}
