package edu.zenvero.lgdc.datatype;

/**
 * Base of interval sets over an ordered type.
 */
public class Intervals<T extends Comparable<? super T>> {

}
