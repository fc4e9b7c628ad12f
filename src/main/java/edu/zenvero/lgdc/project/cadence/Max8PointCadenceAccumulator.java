/*
 * Detects regular sampling periods (cadences) among the time points held in times, tolerating one
 * doubled gap and, for six or more points, two interleaved series with the same period.
 * calcCadences picks the detector that matches the point count. Each detector for n points first
 * runs the (n-1)-point detector on the points after t[i] and tries to prepend t[i]; if that fails,
 * it falls back on its own pattern tests. Matches are SubCadenceDesc records, which getCadences
 * turns into Cadence objects over the matching entries of times. legalCadences_sec must be set
 * before use, and a null result means no cadence was found.
 */
package edu.zenvero.lgdc.project.cadence;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class Max8PointCadenceAccumulator<E> extends AbstractCadenceAccumulator<E>
{
   @Override
   protected SortedSet<Cadence<E>> calcCadences()
   {
      // Fails fast because isCadenceLegal reads this set on every detection path.
      if (legalCadences_sec == null)
         throw new RuntimeException("Set of legal cadence periods was not set");

      int size = times.size();

      // Fewer than three points cannot show two equal gaps, so no cadence is reported.
      if (size < 3)
         return null;

      // Each detector below starts at index 0 with stride 1, so every point in this array is
      // considered.
      TimeScale[] t = times.keySet().toArray(new TimeScale[0]);

      if (size == 3)
         return handle(t, (pt) -> getCadence3_sec(pt, 0, 1));

      if (size == 4)
        return handle(t, (pt) -> getCadence4_sec(pt, 0, 1));

      if (size == 5)
        return handle(t, (pt) -> getCadence5_sec(pt, 0, 1));

      if (size == 6)
        return handle(t, (pt) -> getCadence6_sec(pt, 0, 1));

      if (size == 7)
         return handle(t, (pt) -> getCadence7_sec(pt, 0, 1));

      if (size == 8)
         return handle(t, (pt) -> getCadence8_sec(pt, 0, 1));

      // size is greater than 8, we consider only the last 8 time points
      leaveWindow(t[t.length - 8], t[t.length - 1]);

      // This recursion ends only if leaveWindow leaves at most eight entries in times; otherwise
      // it keeps re-entering this branch.
      return calcCadences();
   }

   /**
    * Runs one detector over the whole array and wraps its descriptors as Cadence objects; a null
    * detector result passes through as null.
    */
   private
   SortedSet<Cadence<E>> handle(TimeScale[] t, Cadenza c)
   {
      List<SubCadenceDesc> cadences = c.get(t);

      if (cadences != null)
         return getCadences(t, cadences);

      return null;
   }

   /**
    * Shape of the detector lambdas in calcCadences, each of which fixes start index 0 and stride
    * 1.
    */
   private interface Cadenza
   {
      List<SubCadenceDesc> get(TimeScale[] t);
   }

   private static
   class SubCadenceDesc
   {
      /**
       * Period in seconds, array index of the first point, number of points, and array stride
       * between them; a prepend decrements index by step and increments qty.
       */
      int cadence_sec, index, qty, step;

      SubCadenceDesc(int cadence_sec, int index, int qty, int step)
      {
         this.cadence_sec = cadence_sec;
         this.index = index;
         this.qty = qty;
         this.step = step;
      }
   }

   /**
    * Matches three points at stride step whose two gaps are equal and form a legal period. For 0,
    * 60, 120 seconds with 60 legal it returns one descriptor (60, i, 3, step), while 0, 60, 130
    * gives null. Gaps are compared exactly as doubles.
    */
   private
   List<SubCadenceDesc> getCadence3_sec(final TimeScale[] t, int i, int step)
   {
      assert t.length > i + step * 2;

      double c0_sec = t[i + step].diffIn(GregorianCalendar.SECOND, t[i]);
      double c1_sec = t[i + 2 * step].diffIn(GregorianCalendar.SECOND, t[i + step]);

      if (isCadenceLegal(c0_sec) && c0_sec == c1_sec)
         return new ArrayList<>(Arrays.asList(new SubCadenceDesc((int)c0_sec, i, 3, step)));

      return null;
   }

   private
   List<SubCadenceDesc> getCadence4_sec(final TimeScale[] t, int i, int step)
   {
      assert t.length > i + step * 3;

      // Each larger detector first tries to extend the cadence found from t[i + step] on, with the
      // same stride.
      List<SubCadenceDesc> sub_cadences = getCadence3_sec(t, i + step, step);

      if (sub_cadences != null)
      {
         for (SubCadenceDesc sc: sub_cadences)
         {
            // Gap from t[i] to the descriptor's first point; a descriptor from getCadence3_sec
            // starts at i + step, so moving index back by step lands exactly on i.
            double dist = t[sc.index].diffIn(GregorianCalendar.SECOND, t[i]);

            if (dist == sc.cadence_sec)
            {
               sc.qty += 1;
               sc.index -= sc.step;
               break;
            }

            // A doubled gap counts as one missed sample. Example: 0, 120, 180, 240 with period 60
            // gives dist 120, so the result becomes index i, qty 4.
            if (dist == 2 * sc.cadence_sec)
            {
               sc.qty += 1;
               sc.index -= sc.step;
               break;
            }
         }

         // Returned even when t[i] did not fit, in which case the descriptor still covers only the
         // later points.
         return sub_cadences;
      }

      // 1 sub-cadence test
      {
         double c0_sec = t[i + step].diffIn(GregorianCalendar.SECOND, t[i]);

         if (isCadenceLegal(c0_sec))
         {
            double c1_sec = t[i + 2 * step].diffIn(GregorianCalendar.SECOND, t[i + step]);
            double c2_sec = t[i + 3 * step].diffIn(GregorianCalendar.SECOND, t[i + 2 * step]);

            // Accepts one doubled gap in the last or middle position; a doubled first gap is
            // already handled by the prepend path above. Example: 0, 60, 120, 240 gives c0 60, c1
            // 60, c2 120.
            if (c0_sec == c1_sec && c2_sec == 2 * c0_sec)
               return new ArrayList<>(Arrays.asList(new SubCadenceDesc((int)c0_sec, i, 4, step)));

            if (c0_sec == c2_sec && c1_sec == 2 * c0_sec)
               return new ArrayList<>(Arrays.asList(new SubCadenceDesc((int)c0_sec, i, 4, step)));
         }
      }

      return null;
   }

   /**
    * Only extends a four-point result from t[i + step]; there is no standalone five-point pattern,
    * so null from getCadence4_sec means null here.
    */
   private
   List<SubCadenceDesc> getCadence5_sec(final TimeScale[] t, int i, int step)
   {
      assert t.length > i + step * 4;

      List<SubCadenceDesc> sub_cadences = getCadence4_sec(t, i + step, step);

      if (sub_cadences != null)
      {
         for (SubCadenceDesc sc: sub_cadences)
         {
            // When the descriptor begins at t[i + step], moving index back by step lands on t[i].
            double dist = t[sc.index].diffIn(GregorianCalendar.SECOND, t[i]);

            if (dist == sc.cadence_sec)
            {
               sc.qty += 1;
               sc.index -= sc.step;
               break;
            }

            // A doubled gap is accepted here only if the four points from t[i + step] on are
            // perfectly even. This limits the result to one skipped sample.
            if (isIdealCadence_sec(t, i + step, 4, step) && dist == 2 * sc.cadence_sec)
            {
               sc.qty += 1;
               sc.index -= sc.step;
               break;
            }
         }

         return sub_cadences;
      }

      return null;
   }

   /**
    * Tries to prepend t[i] to a five-point result. If there is none, it checks for two interleaved
    * three-point series at double stride, one on offsets i, i+2s, i+4s and one on i+s, i+3s, i+5s.
    */
   private
   List<SubCadenceDesc> getCadence6_sec(TimeScale[] t, int i, int step)
   {
      assert t.length > i + step * 5;

      List<SubCadenceDesc> sub_cadences = getCadence5_sec(t, i + step, step);

      if (sub_cadences != null)
      {
         for (SubCadenceDesc sc: sub_cadences)
         {
            double dist = t[sc.index].diffIn(GregorianCalendar.SECOND, t[i]);

            if (dist == sc.cadence_sec)
            {
               sc.qty += 1;
               sc.index -= sc.step;
               break;
            }

            // Same single-skip limit as in getCadence5_sec, now checked over the five points from
            // t[i + step].
            if (isIdealCadence_sec(t, i + step, 5, step) && dist == 2 * sc.cadence_sec)
            {
               sc.qty += 1;
               sc.index -= sc.step;
               break;
            }
         }

         return sub_cadences;
      }

      // 2 sub-cadences test
      {
         List<SubCadenceDesc> l1 = getCadence3_sec(t, i, 2 * step);
         List<SubCadenceDesc> l2 = getCadence3_sec(t, i + step, 2 * step);

         // Both series must share one period. Example: 0, 10, 60, 70, 120, 130 with 60 legal
         // yields two 60-second cadences, each with stride 2 * step.
         if (l1 != null && l2 != null && l1.get(0).cadence_sec == l2.get(0).cadence_sec)
         {
            sub_cadences = new ArrayList<>();
            sub_cadences.add(l1.get(0));
            sub_cadences.add(l2.get(0));
            return sub_cadences;
         }
      }

      return null;
   }

   /**
    * Tries three strategies in order: prepend t[i] to a six-point result, find a single
    * seven-point series with two non-adjacent doubled gaps, then find two interleaved series of
    * four and three points.
    */
   private
   List<SubCadenceDesc> getCadence7_sec(TimeScale[] t, int i, int step)
   {
      assert t.length > i + step * 6;

      List<SubCadenceDesc> sub_cadences = getCadence6_sec(t, i + step, step);

      if (sub_cadences != null)
      {
         for (SubCadenceDesc sc: sub_cadences)
         {
            double dist = t[sc.index].diffIn(GregorianCalendar.SECOND, t[i]);

            // An explicit guard requires t[i] to lie one stride before the descriptor, which
            // matters once descriptors from the two-series test carry stride 2 * step. A doubled
            // gap is accepted only if the descriptor's own first gap equals the period.
            if (sc.index - sc.step == i && (dist == sc.cadence_sec || (dist == 2 * sc.cadence_sec && t[sc.index + sc.step].diffIn(GregorianCalendar.SECOND, t[sc.index]) == sc.cadence_sec)))
            {
               sc.qty += 1;
               sc.index -= sc.step;
               break;
            }
         }

         return sub_cadences;
      }

      // 1 sub-cadence test
      {
         double c0_sec = t[i + step].diffIn(GregorianCalendar.SECOND, t[i]);

         if (isCadenceLegal(c0_sec))
         {
            double c1_sec = t[i + 2 * step].diffIn(GregorianCalendar.SECOND, t[i + step]);
            double c2_sec = t[i + 3 * step].diffIn(GregorianCalendar.SECOND, t[i + 2 * step]);
            double c3_sec = t[i + 4 * step].diffIn(GregorianCalendar.SECOND, t[i + 3 * step]);
            double c4_sec = t[i + 5 * step].diffIn(GregorianCalendar.SECOND, t[i + 4 * step]);
            double c5_sec = t[i + 6 * step].diffIn(GregorianCalendar.SECOND, t[i + 5 * step]);

            // Exactly two of c1..c5 are doubled and the rest equal c0; only the six non-adjacent
            // pairs are listed, so seven points span eight periods. Example with 60: 0, 60, 180,
            // 240, 360, 420, 480 has gaps 60, 120, 60, 120, 60, 60 and matches the first line.
            if (   (c1_sec == 2 * c0_sec && c3_sec == 2 * c0_sec && c2_sec == c0_sec && c4_sec == c0_sec && c5_sec == c0_sec)
                || (c1_sec == 2 * c0_sec && c4_sec == 2 * c0_sec && c2_sec == c0_sec && c3_sec == c0_sec && c5_sec == c0_sec)
                || (c1_sec == 2 * c0_sec && c5_sec == 2 * c0_sec && c2_sec == c0_sec && c3_sec == c0_sec && c4_sec == c0_sec)
                || (c2_sec == 2 * c0_sec && c4_sec == 2 * c0_sec && c1_sec == c0_sec && c3_sec == c0_sec && c5_sec == c0_sec)
                || (c2_sec == 2 * c0_sec && c5_sec == 2 * c0_sec && c1_sec == c0_sec && c3_sec == c0_sec && c4_sec == c0_sec)
                || (c3_sec == 2 * c0_sec && c5_sec == 2 * c0_sec && c1_sec == c0_sec && c2_sec == c0_sec && c4_sec == c0_sec))
               return new ArrayList<>(Arrays.asList(new SubCadenceDesc((int)c0_sec, i, 7, step)));
         }
      }

      // 2 sub-cadences test
      {
         List<SubCadenceDesc> l1 = getCadence3_sec(t, i + step, 2 * step);
         List<SubCadenceDesc> l2_3 = getCadence3_sec(t, i + 2 * step, 2 * step);
         List<SubCadenceDesc> l2_4 = getCadence4_sec(t, i, 2 * step);
         // The even series prefers four points at stride 2 * step from t[i] and falls back to
         // three points from i + 2s; the odd series l1 has three points from i + s.
         List<SubCadenceDesc> l2 = l2_4 != null ? l2_4 : l2_3;

         if (l1 != null && l2 != null && l1.get(0).cadence_sec == l2.get(0).cadence_sec)
         {
            sub_cadences = new ArrayList<>();
            sub_cadences.add(l1.get(0));
            sub_cadences.add(l2.get(0));
            return sub_cadences;
         }
      }

      return null;
   }

   /**
    * Prepends t[i] to a seven-point result, otherwise looks for two interleaved series at double
    * stride; it has no single-series fallback of its own.
    */
   private
   List<SubCadenceDesc> getCadence8_sec(final TimeScale[] t, int i, int step)
   {
      assert t.length > i + step * 7;

      List<SubCadenceDesc> sub_cadences = getCadence7_sec(t, i + step, step);

      if (sub_cadences != null)
      {
         for (SubCadenceDesc sc: sub_cadences)
         {
            double dist = t[sc.index].diffIn(GregorianCalendar.SECOND, t[i]);

            // Same guarded prepend as in getCadence7_sec.
            if (sc.index - sc.step == i && (dist == sc.cadence_sec || (dist == 2 * sc.cadence_sec && t[sc.index + sc.step].diffIn(GregorianCalendar.SECOND, t[sc.index]) == sc.cadence_sec)))
            {
               sc.qty += 1;
               sc.index -= sc.step;
               break;
            }
         }

         return sub_cadences;
      }

      // 2 sub-cadences test
      {
         List<SubCadenceDesc> l1_3 = getCadence3_sec(t, i + 2 * step, 2 * step);
         List<SubCadenceDesc> l2_3 = getCadence3_sec(t, i + 3 * step, 2 * step);

         List<SubCadenceDesc> l1_4 = getCadence4_sec(t, i, 2 * step);
         List<SubCadenceDesc> l2_4 = getCadence4_sec(t, i + step, 2 * step);

         // Each series prefers its four-point form over every second point (from i, and from i +
         // step) and falls back to the three points ending at i + 6s or i + 7s.
         List<SubCadenceDesc> l1 = l1_4 != null ? l1_4 : l1_3;
         List<SubCadenceDesc> l2 = l2_4 != null ? l2_4 : l2_3;

         if (l1 != null && l2 != null && l1.get(0).cadence_sec == l2.get(0).cadence_sec)
         {
            sub_cadences = new ArrayList<>();
            sub_cadences.add(l1.get(0));
            sub_cadences.add(l2.get(0));
            return sub_cadences;
         }
      }

      return null;
   }

   /**
    * Builds one Cadence per descriptor, holding its period and its points with their values.
    * TreeSet uses Cadence's natural ordering, so Cadences that compare equal collapse into one
    * entry.
    */
   private
   SortedSet<Cadence<E>> getCadences(final TimeScale[] timePts, List<SubCadenceDesc> subCadences)
   {
      SortedSet<Cadence<E>> cadences = new TreeSet<>();

      for (SubCadenceDesc sc: subCadences)
         cadences.add(new Cadence<>(sc.cadence_sec, extractMap(timePts, sc.index, sc.qty, sc.step)));

      return cadences;
   }

   /**
    * Stride-1 form of the check below.
    */
   private
   boolean isIdealCadence_sec(final TimeScale[] t, int i, int qty) { return isIdealCadence_sec(t, i, qty, 1); }

   /**
    * True when qty points from index i at stride step have a legal first gap and every later gap
    * equals it. Example: 0, 60, 120, 180 with 60 legal is true; 0, 60, 120, 240 is false at the
    * third gap.
    */
   private
   boolean isIdealCadence_sec(final TimeScale[] t, int i, int qty, int step)
   {
      assert qty > 2;
      assert t.length > i + step * (qty - 1);

      double prev_c_sec = -1;

      for (int j=i, k=0; k < qty - 1; j+=step, ++k)
      {
         double curr_c_sec = t[j + step].diffIn(GregorianCalendar.SECOND, t[j]);

         if (k > 0)
         {
            if (curr_c_sec != prev_c_sec)
               return false;
         }
         else if (!isCadenceLegal(curr_c_sec))
            return false;

         prev_c_sec = curr_c_sec;
      }

      return true;
   }

   private
   boolean isCadenceLegal(double cadence_sec)
   {
      // The cast comparison rejects fractional periods such as 59.5 before the set lookup; 60.0
      // passes only if 60 is in the set.
      if (cadence_sec == (int)cadence_sec && legalCadences_sec.contains((int) cadence_sec))
         return true;
      else
         return false;
   }

   /**
    * Copies qty points from index i at stride step, with their values from times, into a new
    * sorted map.
    */
   private
   TreeMap<TimeScale, E> extractMap(TimeScale[] timePts, int i, int qty, int step)
   {
      TreeMap<TimeScale, E> map = new TreeMap<>();

      for (int j=i, k=0; k < qty; j+=step, ++k)
         map.put(timePts[j], times.get(timePts[j]));

      return map;
   }
}
