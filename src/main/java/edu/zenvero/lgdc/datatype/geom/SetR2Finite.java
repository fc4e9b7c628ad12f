package edu.zenvero.lgdc.datatype.geom;

/**
 * A finite set of points of R2.
 */
public abstract class SetR2Finite implements Iterable<R2> {

}
