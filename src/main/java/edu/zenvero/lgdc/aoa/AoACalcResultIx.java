/*
 * Result of one calculation: overall angles and fit error, plus every candidate.
 */
package edu.zenvero.lgdc.aoa;

public interface AoACalcResultIx {

	boolean isCalculable();

	double getZenithDeg();

	double getAzimuthDeg();

	double getFitErrorDeg();

	AoAOneCalcResultIx getBestResult();

	AoAOneCalcResultIx[] getAllresults();
}
