package edu.zenvero.lgdc.clustering;

import edu.zenvero.lgdc.step.StepContent_Ix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A collection of {@link Granule} objects. These object might be clustered.
 *
 */
public abstract class GranuleCollection implements StepContent_Ix {

	/**
	 * The collection of granules itself.
	 */
	private Collection<Granule> granules;

	/**
	 * A hierarchical map that stores the distances between each pair of granules.
	 */
	private Map<Granule, Map<Granule, Double>> distances = 
			new HashMap<Granule, Map<Granule, Double>>();
	
	/**
	 * Getter for the distances map.
	 * @return the map storing distances between granules
	 */
	public Map<Granule, Map<Granule, Double>> getDistances() {
		return distances;
	}

	/**
	 * Creates the granule collection.
	 * 
	 * @param granules is the set of granules that present this collection
	 */
	public GranuleCollection(final Set<Granule> granules) {
		if(granules == null)
			throw new IllegalArgumentException("granules == null");

		// The set is kept by reference, not copied. Later changes to it are not seen by the
		// distance map until recomputeDistances runs again.
		this.granules = granules;

		// Fill in the distances between each pair of granules
		recomputeDistances();
	}
	
	/**
	 * Recalculates distances from scratch
	 */
	public void recomputeDistances() {
		// The distances map belongs to this instance, so recomputing it leaves other collections
		// untouched.
		distances.clear();
		
		for(Granule granule1 : granules) {
			final Map<Granule, Double> distanceMap = 
					new HashMap<Granule, Double>();

			// Each unordered pair is stored twice, once per direction, which gives n*(n-1) entries
			// for n granules.
			for(Granule granule2 : granules) {
				// Identity comparison leaves out self-distances, so getDistance(g, g) returns
				// Double.MAX_VALUE rather than 0.
				if(granule1 != granule2) {
					final double distance = granule1.computeDistance(granule2);
					distanceMap.put(granule2, distance);
				}
			}
			distances.put(granule1, distanceMap);
		}
	}
	
	/**
	 * Looks up the distance between two granules.
	 *
	 * @param one is the first granule to obtain distance for
	 * @param two is the second granule
	 * @return the distance
	 */
	public double getDistance(final Granule one, final Granule two) {
		final Map<Granule, Double> oneMap = distances.get(one);
		// An unknown granule or pair yields Double.MAX_VALUE, the same marker Segment uses for
		// forbidden combinations.
		if(oneMap == null)
			return Double.MAX_VALUE;

		final Double d = oneMap.get(two);
		return d == null ? Double.MAX_VALUE : d;
	}

	/**
	 * Returns the number of granules in this collection.
	 * @return the number of granules
	 */
	public int size() {
		return granules.size();
	}

	/**
	 * Getter for the set of granules.
	 * @return the collection of granules
	 */
	public Collection<Granule> getGranules() {
		return granules;
	}
	
	/**
	 * Adds a new distance, possibly changing existing ones.
	 *
	 * @param index1 is the index of the first granule
	 * @param index2 is the index of the second granule
	 * @param sumOfDiffSquares is the new sum of differences squares
	 */
	public abstract void add(int index1, int index2, double sumOfDiffSquares);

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
		
		// The assertion only runs with assertions enabled. The comparator puts the highest quality
		// first.
		assert(howManyToChoose < collectionOfGranules.size());

		final List<T> list = new ArrayList<>(collectionOfGranules);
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

	/**
	 * Orders granules by their X coordinate, ascending.
	 * 
	 * @param collectionOfGranules is the collection of granules to order them on
	 * @return an ordered collection
	 * @see Granule#getX()
	 */
	public static<T extends Granule> Collection<T> orderByX(
			final Collection<T> collectionOfGranules) {

		final List<T> list = new ArrayList<>(collectionOfGranules);
		// This sorts a copy in ascending X order, and equal X values keep their original relative
		// order.
		Collections.sort(list, new Comparator<Granule>() {
			@Override
			public int compare(final Granule o1, final Granule o2) {
				final double diff = o1.getX() - o2.getX();
				return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
			}
		});

		return list;
	}

	/**
	 * Removes duplicate granules from this collection.
	 */
	public abstract void removeDuplicates();
}
