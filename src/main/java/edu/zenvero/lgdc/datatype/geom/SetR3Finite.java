package edu.zenvero.lgdc.datatype.geom;

/**
 * A finite set of points of R3.
 */
public abstract class SetR3Finite implements Iterable<R3> {

}
