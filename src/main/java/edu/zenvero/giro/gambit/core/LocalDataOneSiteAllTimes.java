/*
 * Keeps one station's time series for a single characteristic in a ring buffer built from a
 * one-day span, the grid's time step and its forecast period, with one cell per time bin and one
 * slot per LocalDataType. Raw readings come in through addRawObservedValue, which also files each
 * value into a slot chosen by its confidence score. fillObservationGaps then builds the processed
 * series and flags from the raw series and the climate values, and smoothDayBoundary may rewrite
 * part of that series around a large jump. Climate and weather series are synthesized per bin from
 * the station location, and the calculate methods store processed observations minus each of them.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer;
import edu.zenvero.lgdc.datatype.RingBuffer;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.concurrent.TimeUnit;

public class LocalDataOneSiteAllTimes {

  /**
   * Picks the jump threshold in smoothDayBoundary; a derived characteristic turns that method off.
   */
  protected CharChoice cc;
  protected TimeGrid timeGrid;

  
  /**
   * Every series shares the same bin indices, so index i in one slot lines up with index i in any
   * other slot.
   */
  private RingBuffer<LocalDataElements> data;
  private StationLocation location;
  private boolean controlPoint = false;
  /**
   * Set through setUnused; isUnused also reports true while no location has been given.
   */
  private boolean unused = false;
  /**
   * Set by setLocalWeatherCoefs and read by fillLocalWeatherValues with no null check, so it must
   * be set before that call.
   */
  private double[] localWeatherCoefs = null;
  private double[] localClimateCoefs = null;

  /**
   * sufficientData needs at least this many usable diurnal bins; this value also sets
   * TIME_STEPS_TO_AVERAGE.
   */
  public static final int SUFFICIENT_DATA_POINTS = 4;
  // This is the number of time bins that will be averaged in order to make an estimate
  //  of the observations at a time when the data are missing.
  public static final int TIME_STEPS_TO_AVERAGE = 
    getTimeStepAverage(SUFFICIENT_DATA_POINTS);

  // This is the number of time bins that will be skipped ahead when examining data at
  //  the sunrise/sunset transition to find the end point of a large change.
  public static final int TIME_STEPS_TO_SKIP = 12;
  /**
   * Width of each nearest-usable-bin search in smoothDayBoundary, both beside nowIndex and around
   * the bin TIME_STEPS_TO_SKIP ahead.
   */
  public static final int TIME_STEPS_SEARCH = 5;
  /**
   * Smallest change across nowIndex that smoothDayBoundary rewrites; getThreshold picks one of
   * these per characteristic.
   */
  public static final double THRESHOLD_JUMP_OF_OBSERVATIONS_FOF2 = 2.0;
  public static final double THRESHOLD_JUMP_OF_OBSERVATIONS_HMF2 = 20.0;

  /**
   * Half the sufficient count, capped at 3: with 4 this gives 4/2 = 2, so each gap-filling average
   * uses the anchor bin plus at most one neighbour.
   */
  private static int getTimeStepAverage(int sufficientPoints) {
    return (sufficientPoints/2 > 3) ? 3 : sufficientPoints/2;
  }

  public LocalDataOneSiteAllTimes(CharChoice cc, TimeGrid timeGrid) {
    this.cc = cc;
    this.timeGrid = timeGrid;
    // The buffer length, not the number of diurnal steps, bounds the per-index loops below.
    data = new RingBuffer<LocalDataElements>(LocalDataElements.class, 
            TimeUnit.MINUTES, (int)TimeUnit.DAYS.toMinutes(1),
            timeGrid.getTimeStep_min(), timeGrid.getForecastPeriod_minutes());
    
  }

  /**
   * Clears the buffered series only; location, control and unused settings, and coefficient arrays
   * are kept.
   */
  public void resetLocalData() {
    data.clear();
  }

  @SuppressWarnings("unused")
  /**
   * @param value True if this is a control point in the spatial data structure.
   */
  public void setControlPoint(boolean value) {
    controlPoint = value;
  }

  @SuppressWarnings("unused")
  /**
   * @return True if this is a control point in the Variogram.
   */
  public boolean isControlPoint() {
    return controlPoint;
  }

  public StationLocation getLocation() {
    return location;
  }

  public void setUnused(boolean b) {
    unused = b;
  }

  public boolean isUnused() {
    if ((unused == true) || (location == null)) {
      return true;
    } else {
      return false;
    }
  }

  public void putTov(TimeScale tov) {
    data.setTov(tov);
  }

  public TimeScale getTov() {
    return data.getTov();
  }
  
  public TimeScale getMidnightToday() {
    return data.getMidnightToday();
  }

  public void putLocation(StationLocation location) {
    this.location = location;
  }

  /**
   * Writes entries from index 0 upward, so a shorter array leaves later cells as they were.
   */
  public void putObservations(double[] observations) {
    for(int i = 0; i < observations.length; i++) {
      data.put(i, LocalDataType.ALL_OBSERVED_PROCESSED,  
              Double.valueOf(observations[i])); 
    }
  }

  public void putRawObservations(double[] observations) {
    for(int i = 0; i < observations.length; i++) {
      data.put(i, LocalDataType.ALL_OBSERVED_RAW,  
              Double.valueOf(observations[i])); 
    }
  }

  public void putConfidences(int[] confidences) {
    for(int i = 0; i < confidences.length; i++) {
      data.put(i, LocalDataType.CONFIDENCE_SCORE,
              Integer.valueOf(confidences[i]));
    }
  }

  public void putFlags(int[] flags) {
    for(int i = 0; i < flags.length; i++) {
      data.put(i, LocalDataType.FLAG,
              Integer.valueOf(flags[i]));
    }
  }

  public void putDoubleArray(LocalDataType type, double[] array) {
    for(int i=0; i<array.length; i++) {
      data.put(i, type, Double.valueOf(array[i]));
    }
  }

  /**
   * Cells with nothing in the slot come back as 9999.0, the same value removeOldestData writes and
   * addRawObservedValue leaves out of every confidence slot.
   */
  public double[] getDoubleArray(LocalDataType type) {
    Object[] array = data.get(type);
    double[] output = new double[array.length];
    for(int i=0; i<array.length; i++){
      output[i]=(array[i]!=null) ? ((Double)array[i]).doubleValue() : 9999.0;
    }
    return output;
  }

  /**
   * Empty cells come back as -1; a stored value that is not an Integer makes the cast throw.
   */
  public int[] intArray(LocalDataType type) {
    Object[] array = data.get(type);
    int[] output = new int[array.length];
    for(int i=0; i<array.length; i++){
      output[i]=(array[i]!=null) ? ((Integer)array[i]).intValue() : -1;
    }
    return output;
  }

  public double[] getObservations() {
    return getDoubleArray(LocalDataType.ALL_OBSERVED_PROCESSED);
  }

  public double[] getRawObservations() {
    return getDoubleArray(LocalDataType.ALL_OBSERVED_RAW);
  }

  public double[] getClimateValues() {
    return getDoubleArray(LocalDataType.CLIMATE);
  }

  public double[] getLocalWeatherValues() {
    return getDoubleArray(LocalDataType.LOCAL_WEATHER);
  }

  public double[] getGlobalWeatherValues() {
    return getDoubleArray(LocalDataType.GLOBAL_WEATHER);
  }

  public double[] getObs2Climate() {
    return getDoubleArray(LocalDataType.O2C_DIFFERENCE);
  }

  public double[] getObs2GlobalWeather() {
    return getDoubleArray(LocalDataType.O2GW_DIFFERENCE);
  }

  public double[] getObs2LocalWeather() {
    return getDoubleArray(LocalDataType.O2LW_DIFFERENCE);
  }

  public int[] getConfidenceScores() {
    return intArray(LocalDataType.CONFIDENCE_SCORE);
  }

  public int[] getFlags() {
    return intArray(LocalDataType.FLAG);
  }

  public int[] getTimegridMismatches() {
    return intArray(LocalDataType.TIMEGRID_MISMATCH_PERCENT);
  }

  public TimeGrid getTimeGrid() {
    return timeGrid;
  }

  /**
   * Any characteristic other than FOF2 and HMF2 gets Double.MAX_VALUE, so no jump exceeds it and
   * smoothDayBoundary returns false.
   */
  private static double getThreshold(CharChoice cc) {
    switch (cc) {
      case FOF2:
        return THRESHOLD_JUMP_OF_OBSERVATIONS_FOF2;
      case HMF2:
        return THRESHOLD_JUMP_OF_OBSERVATIONS_HMF2;
      default:
        return Double.MAX_VALUE;
    }
  }

  public CharChoice getCharChoice() {
    return cc;
  }

  /**
   * Maps a timestamp to its bin and records the reading together with how far the timestamp sits
   * from the bin, as a percent of the step.
   */
  public void addRawObservedValue(TimeScale time, double observedValue, int confidenceScore) { 
    // The cast applies to the mismatch alone, so the percentage uses integer division: a 3 minute
    // offset on a 15 minute step gives 300/15 = 20.
    int timeGridDeltaPercent = (int)data.timeGridMismatch_min(time)*100/timeGrid.getTimeStep_min();
    LocalDataElements cell = data.getCell(time);
    // The cell weighs the new value, score and mismatch against what it holds; when isBetter
    // returns true nothing is written, not even the mismatch.
    if (cell.isBetter(observedValue, confidenceScore, timeGridDeltaPercent)) {
      return; // Don't overwrite previous one with worse data. 
    }
    int iTime = data.timeToUserIndex(time);
    addRawObservedValue(iTime, observedValue, confidenceScore);
    data.put(iTime, LocalDataType.TIMEGRID_MISMATCH_PERCENT,  
            Integer.valueOf(timeGridDeltaPercent));
  }
  
  /**
   * Indices outside the buffer are ignored without error. The raw value and score are always
   * stored, but a 9999.0 value is filed in no confidence slot.
   */
  public void addRawObservedValue(int iTime, double observedValue, int confidenceScore) {
    if ((iTime<data.getLength()) && (iTime>=0)) {
      data.put(iTime, LocalDataType.ALL_OBSERVED_RAW,  
              Double.valueOf(observedValue)); 
      data.put(iTime, LocalDataType.CONFIDENCE_SCORE,
              Integer.valueOf(confidenceScore));
      if (observedValue==9999.0) {
        return;
      }
      // Scores 51 and 999 each have their own slot; any other score goes to the high, low or good
      // slot by IonogramScaling, with good taking whatever is neither high nor poor.
      switch (confidenceScore) {
        case 51:
          data.put(iTime, LocalDataType.OBSERVED_UNKNOWN_CONF,  
                  Double.valueOf(observedValue)); 
                break;
        case 999:
          data.put(iTime, LocalDataType.OBSERVED_MANUAL_ONLY,  
                  Double.valueOf(observedValue)); 
                break;
        default:
          if (IonogramScaling.isHighQuality(confidenceScore)) {
            data.put(iTime, LocalDataType.OBSERVED_HIGHCONF_ONLY,  
                    Double.valueOf(observedValue)); 
          } else if (IonogramScaling.isPoorQuality(confidenceScore)) {
            data.put(iTime, LocalDataType.OBSERVED_LOWCONF_ONLY,  
                    Double.valueOf(observedValue)); 
          } else {
            data.put(iTime, LocalDataType.OBSERVED_GOODCONF_ONLY,  
                    Double.valueOf(observedValue)); 
          }
      }
    }
  }

  /**
   * Only the first getNumDiurnalSteps bins are checked, so bins past one day are ignored; a bin
   * counts when its raw value is present and its score is not poor.
   */
  public boolean sufficientData() {
    int counter=0;
    double[] rawObservations = getRawObservations();
    int[] confidences = getConfidenceScores();
    for(int i=0; i<timeGrid.getNumDiurnalSteps(); i++) {
      if (IonogramScaling.isMissing(rawObservations[i])) continue;
      if (IonogramScaling.isPoorQuality(confidences[i])) continue;
      else counter++;
    }
    if (counter >= SUFFICIENT_DATA_POINTS) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Needs a location, since getLat is called on it for every bin; the synthesizer is asked by
   * buffer index.
   */
  public void fillClimateValues(Synthesizer climate) {
    for(int i = 0; i < data.getLength(); i++) {
      data.put(i, LocalDataType.CLIMATE,  
              Double.valueOf(climate.synthesizeValue(location.getLat(), 
              location.getLon(),
              i)));
    }
  }

  public void deriveClimateValues(GeoSynthesizer climate) {
    for(int i = 0; i < data.getLength(); i++) {
      data.put(i, LocalDataType.CLIMATE,
              Double.valueOf(climate.synthesizeValue(location.getLat(), 
              location.getLon(),
              i)));
    }
  }

  /**
   * GLOBAL_TREND is written only when the synthesizer's basis is the with-trend type; otherwise
   * that slot keeps what it held.
   */
  public void fillGlobalWeatherValues(Synthesizer weather) {
    for(int i = 0; i < data.getLength(); i++) {
      data.put(i, LocalDataType.GLOBAL_WEATHER,  
              Double.valueOf(weather.synthesizeValue(location.getLat(), 
              location.getLon(), i)));
      if (weather.getExpansionBasis() instanceof ExpansionBasis_JonesGalletWithTrend )
      {
      data.put(i, LocalDataType.GLOBAL_TREND,  
              Double.valueOf(weather.synthesizeTrend(location.getLat(), 
              location.getLon(), i)));
      }
    }
  }

  public void deriveGlobalWeatherValues(GeoSynthesizer weather) {
    for(int i=0; i<data.getLength(); i++) {
      data.put(i, LocalDataType.GLOBAL_WEATHER,  
              Double.valueOf(weather.synthesizeValue(location.getLat(), 
              location.getLon(), i)));
    }
  }

  /**
   * Each bin's value is the sum of localWeatherCoefs times the temporal basis functions at that
   * index, so the coefficient array must hold at least getTemporalBasisLength entries.
   */
  public void fillLocalWeatherValues(ExpansionBasis_JonesGallet basis) {
    for(int i=0; i<data.getLength(); i++) {
      double value=0.0;
      for(int iOrder=0; iOrder<basis.getTemporalBasisLength(); iOrder++) {
        value += localWeatherCoefs[iOrder] * basis.getTemporalBasisFunctionValue(iOrder, i);
      }
      data.put(i, LocalDataType.LOCAL_WEATHER,
              Double.valueOf(value));
      // The trend uses only basis orders 0 and 1, a partial sum of the same expansion.
      if (basis instanceof ExpansionBasis_JonesGalletWithTrend )
      {
       value=0.0;
       for(int iOrder=0; iOrder<2; iOrder++) {
         value += localWeatherCoefs[iOrder] * basis.getTemporalBasisFunctionValue(iOrder, i);
       }
       data.put(i, LocalDataType.LOCAL_TREND,
               Double.valueOf(value));
      }
    }
  }

  /**
   * Writes 9999.0 into the first period_min / step raw bins: 60 minutes on a 15 minute step clears
   * indices 0 to 3. Processed values, scores and other slots are not touched.
   */
  public void removeOldestData(int period_min) {
    int stopIndex = period_min / timeGrid.getTimeStep_min();
    for(int i = 0; i < stopIndex; i++) {
      data.put(i, LocalDataType.ALL_OBSERVED_RAW,  
              Double.valueOf(9999.0));
    }
  }

  /**
   * Rebuilds the processed series and flags in one pass: usable bins keep their raw value with
   * flag 1, and a missing or poor bin gets the climate value plus an offset taken from observation
   * minus climate at the nearest usable bins. Scores are read once at the start, so scores written
   * during the pass do not change later decisions.
   */
  @SuppressWarnings("empty-statement")

  public void fillObservationGaps() {
    double[] rawObservations = getRawObservations();
    int length = rawObservations.length;
    double[] processedObservations = rawObservations.clone();
    int[] confidences = getConfidenceScores();
    // Starts as zeros and is filled as the loop advances, so only bins below i carry a flag from
    // this pass when the averages read it.
    int[] flags = new int[confidences.length];
    double[] climateValues = getClimateValues();

    for(int i = 0; i < length; i++) {
      if (IonogramScaling.isMissing(rawObservations[i]) || IonogramScaling.isPoorQuality(confidences[i])) {
        int iBefore = i - 1;

        // Find data point before missing line.
        do {
          // Going past index 0 wraps to the last diurnal bin, not the end of the buffer; if i is
          // already at or past that bin, nothing new is left to search and the search stops at i.
          if (iBefore < 0) {
            iBefore = timeGrid.getNumDiurnalSteps() - 1;
            if (i >= iBefore) {
              iBefore = i;
              break;
            }
          }
          if ( (!IonogramScaling.isMissing(rawObservations[iBefore]) &&
                  !IonogramScaling.isPoorQuality(confidences[iBefore]))  ) {
            break;
          } else {
            iBefore--;
          }
        } while (iBefore != i);

        // Only one point should have a value that is not missing, and this will be used
        //   to extrapolate the columns.  Unfortunately, this may be an outlier, so it
        //   is a weak approach.
        if (iBefore == i) {
          // The search came back to i. With no value at i the method returns at once, leaving this
          // bin and every later one without a new processed value or flag; a poor but present
          // value at i acts as its own anchor.
          if (IonogramScaling.isMissing(rawObservations[iBefore])) {
            return;
          }
        }

        double sumBefore = rawObservations[iBefore];
        int countBefore = 1;

        // Averages the anchor with up to TIME_STEPS_TO_AVERAGE - 1 earlier bins that are usable
        // and whose flag is accepted as is; with the current constant that is one more bin at
        // most.
        for(int j = 1; j < TIME_STEPS_TO_AVERAGE; j++) {
          int k = iBefore - j;

          if (k == -1) {
            break;
          } else if ( (IonogramScaling.isMissing(rawObservations[k]) || 
                        IonogramScaling.isPoorQuality(confidences[k]))  ) {
            continue;
          } else if ( IonogramScaling.isAcceptedAsIs(flags[k])) {
            sumBefore += rawObservations[k];
            countBefore++;
          }
        }

        double delta1 = sumBefore / countBefore - climateValues[iBefore];

        boolean forecast = true;
        // The forward search does not wrap; if no usable bin lies after i, forecast stays true and
        // the left offset is simply held.
        int iAfter = i + 1;
        if (iAfter < rawObservations.length) {
          while ( (IonogramScaling.isMissing(rawObservations[iAfter]) || 
                    IonogramScaling.isPoorQuality(confidences[iAfter])
                   )
          ) {
            iAfter++;
            if (iAfter == rawObservations.length) {
              break;
            }
          }
          if (iAfter < rawObservations.length) {
            forecast = false;
          }
        }
        double separation;

        if (!forecast) {
          double sumAfter = rawObservations[iAfter];
          int countAfter = 1;

          for(int j = 1; j < TIME_STEPS_TO_AVERAGE; j++) {
            int k = iAfter + j; 
            if (k == length) {
              break;
            } else if (IonogramScaling.isMissing(rawObservations[k]) || 
                        IonogramScaling.isPoorQuality(confidences[k])) {
              continue;
            } else if (IonogramScaling.isAcceptedAsIs(flags[k])){
              sumAfter += rawObservations[k];
              countAfter++;
            }
          }

          // Counts bins between the two anchors, adding a day when the left anchor was reached by
          // wrapping.
          separation = iAfter - iBefore;
          if (separation < 0) {
            separation += timeGrid.getNumDiurnalSteps();
          }

          double delta2 = sumAfter / countAfter - climateValues[iAfter];

          double slope = (delta2 - delta1) / separation ;
          int distanceToLeft = i - iBefore;
          if (distanceToLeft < 0) {
            // Wrap around the day boundary; this assumes that the data all start
            //   from midnight of each day.
            distanceToLeft += timeGrid.getNumDiurnalSteps();
          }
          // Interpolates the offset linearly: anchors at 3 and 7 with delta1 0.5 and delta2 1.3
          // give slope 0.2, so bin 5 gets its climate value plus 0.5 + 2 × 0.2 = 0.9.
          processedObservations[i] = climateValues[i] + (delta1 + distanceToLeft * slope);
          // A missing bin gets flag 2 and score -1; a poor one keeps its score and gets flag 4.
          if (IonogramScaling.isMissing(rawObservations[i])) {
            flags[i] = 2;
            data.put(i, LocalDataType.CONFIDENCE_SCORE,  
              Integer.valueOf(-1));
            data.put(i, LocalDataType.OBSERVED_GAP_FILLED,  
                    Double.valueOf(processedObservations[i])); 
          } else {
            flags[i] = 4;
            data.put(i, LocalDataType.OBSERVED_LOWC_REPLACED,  
                    Double.valueOf(processedObservations[i])); 
          }

        } else {
          // With no right anchor the offset is held flat, and flag 16 with score 31 marks the bin.
          processedObservations[i] = climateValues[i] + delta1;
          flags[i] = 16;
          data.put(i, LocalDataType.CONFIDENCE_SCORE,  
            Integer.valueOf(31));
          data.put(i, LocalDataType.OBSERVED_EXTRAPOLATED,  
                  Double.valueOf(processedObservations[i])); 
        }
      }  else {
        flags[i] = 1;
      }
      // Every bin reached gets its processed value and flag stored, whether it was replaced or
      // kept.
      data.put(i, LocalDataType.ALL_OBSERVED_PROCESSED,  
              Double.valueOf(processedObservations[i]));

      data.put(i, LocalDataType.FLAG,
              Integer.valueOf(flags[i]));
    }
  }

  /**
   * This function attempts to fix the large peaks in the data that arise because
   *  of shadowing effects during sunrise/sunset.  If the data goes missing, then it
   *  will also attempt to extrapolate to fill the gap.
   * @param toTime
   * @param nowIndex
   * @return 
   */
  public boolean smoothDayBoundary(TimeScale toTime, int nowIndex) {

    // Reads the FLAG, processed observation and climate slots as fillObservationGaps leaves them;
    // empty flags read as -1. Returns true only when a large jump was found and the bins in
    // between were rewritten.
    double threshold;

    if (cc.isDerived()) {
      return false;
    } else {
      threshold = getThreshold(cc);
    }

    // Find the index for the next time and the index for the first useful data
    //  point at or before that time.

    int pointNeeded = 0;

    int nTimes = timeGrid.getNumDiurnalSteps();

    // Starting guesses: nowIndex reduced into one day, and the bin after it. The searches below
    // may replace both.
    int beforeIndex_conf = (nowIndex+nTimes)%nTimes;
    int afterIndex_conf = (nowIndex+1)%nTimes;

    double[] observations = this.getObservations();
    int[] confidences = this.getConfidenceScores();
    int[] flags = this.getFlags();
    double[] climateValues = this.getClimateValues();

    // Check the values from nowIndex to nowIndex - TIME_STEPS_SEARCH to find
    //   the first reasonable data point to the left.
    for(int j=0; j<TIME_STEPS_SEARCH; j++) {
      // Looks back from nowIndex itself over TIME_STEPS_SEARCH bins, wrapping at midnight, for a
      // bin accepted as is with a score that is not poor.
      int k = (nowIndex-j+nTimes)%nTimes;
      if ( (IonogramScaling.isAcceptedAsIs(flags[k])) &&
              (!IonogramScaling.isPoorQuality(confidences[k])) ) {
        beforeIndex_conf = k;
        pointNeeded++;
        break;
      }
    }

    if (pointNeeded != 1) {
      // Couldn't find a suitable point in the data series.  So, it isn't possible to
      //   try to smooth the day boundary.
      return false;
    }

    // Check the values from nowIndex to nowIndex + TIME_STEPS_SEARCH to find
    //   the first reasonable data point to the right
    for(int j=1; j<TIME_STEPS_SEARCH; j++) {
      // Starts one past nowIndex; if nothing is found, afterIndex_conf stays nowIndex + 1 even
      // when that bin is not usable.
      int k = (nowIndex+j)%nTimes;
      if ( (IonogramScaling.isAcceptedAsIs(flags[k])) &&
              (!IonogramScaling.isPoorQuality(confidences[k])) ) {
        afterIndex_conf = k;

        break;
      }
    }

    // If the difference between the two observations is greater than some
    //   characteristic value, then we will go forward in time TIME_STEPS_TO_SKIP
    //   bins and step alternately around that bin, from -TIME_STEPS_SEARCH to
    //   +TIME_STEPS_SEARCH, in order to find a data point that hasn't been declared
    //   to be unusable.
    // This approach works Ok for f0F2, but it doesn't work well for hmF2, because
    //   the decrease in the early morning is almost exactly the size of the change
    //   that we are looking for.   Clearly, we need to take advantage of information
    //   about both of the ionospheric characteristics, but that should only be done
    //   when they are synthesized as separate parameters.

    if (Math.abs(observations[afterIndex_conf] - observations[beforeIndex_conf]) 
            > threshold) {

      int endIndex_conf = (nowIndex + TIME_STEPS_TO_SKIP) % nTimes;
      int i = 0;
      for(int j=1; j<2*TIME_STEPS_SEARCH; j++) {
        // Offsets alternate in sign: 0, -1, 1, -2, 2, ...
        i = j/2 * -1 * (i != 0 ? i : 1) / Math.abs(i != 0 ? i : 1);
        int k = (nowIndex + TIME_STEPS_TO_SKIP + i) % nTimes;
        if ( (IonogramScaling.isAcceptedAsIs(flags[k])) &&
                (!IonogramScaling.isPoorQuality(confidences[k])) ) {
          endIndex_conf = k;
          pointNeeded++;
          break;
        }
      }

      if (pointNeeded !=2 ) {
        return false;
      }

      double delta1 = observations[beforeIndex_conf] - climateValues[beforeIndex_conf];
      double delta2 = observations[endIndex_conf] - climateValues[endIndex_conf];

      // Counts the bins strictly between the two anchors: a start of 10 and an end of 22 on a
      // 24-bin day give 11.
      int interval = (endIndex_conf - beforeIndex_conf + nTimes)%nTimes - 1;
      double slope = (delta2 - delta1)/interval;
      double newValue;

      // j starts at 0, so the first rewritten bin takes delta1 unchanged and the last takes delta1
      // + (interval - 1) × slope; each rewritten flag gets 8 added to its old value.
      for(int j=0; j<interval; j++) {
        int k = (beforeIndex_conf + j + 1)%nTimes;
        newValue = climateValues[k] + (delta1+ j*slope);
        data.put(k, LocalDataType.ALL_OBSERVED_PROCESSED,  
                Double.valueOf(newValue));
        data.put(k, LocalDataType.OBSERVED_DAYBOUNDARY_DIXED,  
                Double.valueOf(newValue));
        data.put(k, LocalDataType.FLAG,
                Integer.valueOf(flags[k]+ 8));
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Bins whose processed value is missing get 9999.0 in the difference slot instead of a
   * difference.
   */
  public void calculateO2Cdifferences() {
    double[] observations = getObservations();
    double[] climateValues = getClimateValues();
    for(int i=0; i<observations.length; i++) {
      if (!IonogramScaling.isMissing(observations[i])) {
        data.put(i, LocalDataType.O2C_DIFFERENCE,  
                Double.valueOf(observations[i] - climateValues[i]));
      } else {
        data.put(i, LocalDataType.O2C_DIFFERENCE,
                Double.valueOf(9999.0));
      }
    }
  }

  /**
   * Same rule, measured against the series fillLocalWeatherValues stores.
   */
  public void calculateO2LWdifferences() {
    double[] observations = getObservations();
    double[] localWeatherValues = getLocalWeatherValues();
    for(int i=0; i<observations.length; i++) {
      if (!IonogramScaling.isMissing(observations[i])) {
        data.put(i, LocalDataType.O2LW_DIFFERENCE,  
                Double.valueOf(observations[i] - localWeatherValues[i]));
      } else {
        data.put(i, LocalDataType.O2LW_DIFFERENCE,
                Double.valueOf(9999.0));
      }
    }
  }

  /**
   * Same rule, measured against the series the global weather fill methods store.
   */
  public void calculateO2GWdifferences() {
    double[] observations = getObservations();
    double[] globalWeatherValues = getGlobalWeatherValues();
    for(int i=0; i<observations.length; i++) {
      if (!IonogramScaling.isMissing(observations[i])) {
        data.put(i, LocalDataType.O2GW_DIFFERENCE,  
                Double.valueOf(observations[i] - globalWeatherValues[i]));
      } else {
        data.put(i, LocalDataType.O2GW_DIFFERENCE,
                Double.valueOf(9999.0));
      }
    }
  }

  /**
   * Keeps the caller's array itself, so later changes to it show up in fillLocalWeatherValues.
   */
  @SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
  public void setLocalWeatherCoefs(double[] coefs) {
    localWeatherCoefs = coefs;
  }

  public double[] getLocalWeatherCoefs() {
    return localWeatherCoefs;
  }

  @SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
  public void setLocalClimateCoefs(double[] coefs) {
    localClimateCoefs = coefs;

  }

  public double[] getLocalClimateCoefs() {
    return localClimateCoefs;
  }

  public int getDataLength() {
    return data.getLength();
  }
  
  public LocalDataElements getDataCell(TimeScale targetTime) {
    return data.getCell(targetTime);
  }
  
  public TimeScale getFirstUT() {
    return data.getFirstTime();
  }
  
  public TimeScale getLastUT() {
    return data.getLastTime();
  }
}
