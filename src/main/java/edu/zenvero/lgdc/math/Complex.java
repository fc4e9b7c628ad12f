/*
 * An immutable pair of real and imaginary parts, set once by the constructor.
 */
package edu.zenvero.lgdc.math;

/**
 * A complex number.
 */
public class Complex {
	public final double re;
	public final double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}
}
