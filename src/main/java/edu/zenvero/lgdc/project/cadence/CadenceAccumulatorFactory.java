package edu.zenvero.lgdc.project.cadence;

/**
 * Each call must yield a fresh accumulator, since an accumulator accepts only one calculation.
 */
public interface CadenceAccumulatorFactory<E>{

	/** Return a newly created instance of some kind of an accumulator each time
	 */
	CadenceAccumulator<E> getInstance();

}
