/*
 * One candidate: a calculability flag, zenith, azimuth and fit error.
 */
package edu.zenvero.lgdc.aoa;

public interface AoAOneCalcResultIx {

	boolean isCalculable();

	double getZenithDeg();

	double getAzimuthDeg();

	double getFitErrorDeg();

}
