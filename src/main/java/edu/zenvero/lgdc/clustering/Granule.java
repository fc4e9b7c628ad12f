package edu.zenvero.lgdc.clustering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This is the base class for data objects that are clustered. The assumption is
 * that each granule is represented a single point in a two-dimensional plane,
 * plus the contents of the granule, which is of an unspecified type.
 *
 */
public abstract class Granule {

	/** A measure of the quality of this point, used in point selection */
	private double quality = 0;
	/** A metric for closeness between this granule to another granule */
	protected IntergranuleClosenessMetric closenessMetric = null;

	/**
	 * Getter for the measure of quality associated with this granule
	 * @return the value of the measure of quality associated with the granule
	 */
	public double getQuality() {
		return quality;
	}

	/**
	 * Setter for the measure of quality associated with this granule
	 * @param quality is the new value for the quality of this granule
	 */
	public void setQuality(final double quality) {
		this.quality = quality;
	}

	public IntergranuleClosenessMetric getClosenessMetric() {
		return closenessMetric;
	}

	public void setClosenessMetric(final IntergranuleClosenessMetric closenessMetric) {
		this.closenessMetric = closenessMetric;
	}

	/**
	 * Calculates the inter-granular distance between two granules.
	 *
	 * @param granule2 is the second granule
	 * @return the inter-granular distance
	 */
	public abstract double interGranuleDistance(Granule granule2);

	/**
	 * Calculates the distance between this granule and the given one.
	 *
	 * @param other is the second granule used to compute the distance
	 * @return the distance
	 */
	protected double computeDistance(final Granule other) {
		// This is the plain Euclidean distance. Points (0,0) and (3,4) give 5.
		final double dx = this.getX() - other.getX();
		final double dy = this.getY() - other.getY();
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * These coordinates feed computeDistance and the X ordering in GranuleCollection.
	 */
	public abstract double getX();
	public abstract double getY();

	/**
	 * Extracts a given number of granules with the highest quality.
	 *
	 * @param collectionOfGranules is the collection of granules to extract the best from
	 * @param howManyToChoose is how many of the best granules are to be selected (must be < collection.size())
	 * @return the selected granules
	 * @see Granule#setQuality(double)
	 */
	public static<T extends Granule> Collection<T> chooseAndOrderByQuality(
			final Collection<T> collectionOfGranules,
			final int howManyToChoose) {

		// The assertion only runs with assertions enabled; otherwise a count at or above the size
		// fails later in list.get with an index error.
		assert(howManyToChoose < collectionOfGranules.size());

		// The input is copied so that sorting leaves the caller's collection unchanged.
		final List<T> list = new ArrayList<>(collectionOfGranules);
		// The comparator sorts by descending quality, so the first howManyToChoose entries are the
		// best ones. Qualities of 0.7 and 0.4 give a difference of 0.3, which returns -1 and puts
		// 0.7 first.
		Collections.sort(list, new Comparator<Granule>() {
			@Override
			public int compare(final Granule o1, final Granule o2) {
				final double diff = o1.getQuality() - o2.getQuality();
				return diff < 0 ? 1 : (diff > 0 ? -1 : 0);
			}
		});

		final List<T> newCollectionOfGranules = new ArrayList<>(howManyToChoose);
		for(int i = 0; i < howManyToChoose; ++i) {
			newCollectionOfGranules.add(list.get(i));
		}

		return newCollectionOfGranules;
	}

}
