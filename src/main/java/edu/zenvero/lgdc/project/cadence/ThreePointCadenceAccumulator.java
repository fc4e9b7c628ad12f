/*
 * Reports a cadence only when times holds exactly three points whose shorter gap is a legal period
 * and whose longer gap equals it or is twice that period. The doubled gap may sit in either
 * position, which allows one missed sample; any other input gives null.
 */
package edu.zenvero.lgdc.project.cadence;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.GregorianCalendar;
import java.util.SortedSet;
import java.util.TreeSet;

public class ThreePointCadenceAccumulator<E> extends AbstractCadenceAccumulator<E>
{
   @Override
   protected SortedSet<Cadence<E>> calcCadences()
   {
      if (legalCadences_sec == null)
         throw new RuntimeException("Set of legal cadence periods was not set");

      if (times.size() == 3)
      {
         TimeScale[] t = times.keySet().toArray(new TimeScale[0]);

         double diff0_sec = t[1].diffIn(GregorianCalendar.SECOND, t[0]);
         double diff1_sec = t[2].diffIn(GregorianCalendar.SECOND, t[1]);

         // Ordering the two gaps by size makes the check symmetric. Example: 0, 60, 180 gives 60
         // and 120, so a 60-second cadence over all three points is returned if 60 is legal.
         double cadence_sec = Math.min(diff0_sec, diff1_sec);
         double cadence_sec_2_sec = Math.max(diff0_sec, diff1_sec);

         if (isCadenceLegal(cadence_sec))
         {
            if (cadence_sec_2_sec == cadence_sec || cadence_sec_2_sec == 2 * cadence_sec)
            {
               SortedSet<Cadence<E>> l = new TreeSet<>();
               l.add(new Cadence<>((int) cadence_sec, times));
               return l;
            }
         }
      }

      return null;
   }

   private
   boolean isCadenceLegal(double cadence_sec)
   {
      // Accepts whole seconds only, and only periods listed in legalCadences_sec.
      if (cadence_sec == (int)cadence_sec && legalCadences_sec.contains((int) cadence_sec))
         return true;
      else
         return false;
   }
}
