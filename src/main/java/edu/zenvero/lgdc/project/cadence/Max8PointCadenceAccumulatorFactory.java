/*
 * Creates a new Max8PointCadenceAccumulator on every getInstance call.
 */
package edu.zenvero.lgdc.project.cadence;

public class Max8PointCadenceAccumulatorFactory<E> implements CadenceAccumulatorFactory<E>
{
   @Override
   public CadenceAccumulator<E> getInstance()
   {
      return new Max8PointCadenceAccumulator<E>();
   }
}
