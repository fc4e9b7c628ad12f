package edu.zenvero.lgdc.clustering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * An agglomerative collection of {@link Granule} objects; a temporary collection. In general,
 * this is a binary tree of this class itself. The leaves contain the
 * actual points.
 *
 */
public abstract class Segment implements Iterable<Granule> {

	/**
	 * A much too big distance, signifying that the corresponding points or
	 * clusters aren't allowed to be combined.
	 */
	public static final double FORBIDDEN_COMBINATION = Double.MAX_VALUE;

	/** The point contained within this cluster, if any */
	protected final Granule endGranule;

	/** The left cluster in this binary tree, if there is one, otherwise null */
	protected final Segment leftSegment;

	/** The right cluster in this binary tree, if there is one, otherwise null */
	protected final Segment rightSegment;

	/** Total number of endGranules in this tree */
	protected final int size;

	private int algorithm;

	/**
	 * Create a leaf binary tree node
	 *
	 * @param point is the contents of the cluster
	 */
	public Segment(final Granule point) {
		// A leaf holds exactly one granule and no children. Interior nodes hold the reverse, and
		// calcSize relies on this.
		this.endGranule = Objects.requireNonNull(point);
		this.leftSegment = null;
		this.rightSegment = null;
		this.size = calcSize();
	}

	/**
	 * Create an interior node.
	 *
	 * @param leftCluster is the left cluster
	 * @param rightCluster is the right cluster
	 */
	public Segment(final Segment leftCluster, final Segment rightCluster) {
		this.leftSegment = Objects.requireNonNull(leftCluster);
		this.rightSegment = Objects.requireNonNull(rightCluster);
		this.endGranule = null;
		this.size = calcSize();
	}

	/**
	 * A helper method to calculate the total number of endGranules in this tree
	 *
	 * @return the number of endGranules
	 */
	protected int calcSize() {
		// The size is worked out by recursing down the whole subtree. The constructors do this
		// once, and size() returns the cached value.
		if(endGranule == null) {
			return leftSegment.calcSize() + rightSegment.calcSize();
		}

		return 1;
	}

	/**
	 * Returns the number of endGranules in this tree.
	 *
	 * @return the number of endGranules
	 */
	public int size() {
		return size;
	}

	/**
	 * Computes the distance between two segments.
	 *
	 * @param s2 is the second cluster
	 * @return the distance
	 */
	public abstract double interSegmentDistance(Segment s2);

	/**
	 * Computes the distance between this segment and a given point.
	 *
	 * @param point is the point in question
	 * @return the distance
	 */
	public double findClosestGranule(final Granule point) {
		if(point == null)
			throw new IllegalArgumentException("point == null");

		if(endGranule != null) {
			final double diff = endGranule.interGranuleDistance(point);
			return diff;
		}

		// The result is the smallest granule-to-point distance over all leaves, and it is found by
		// a full tree walk.
		return Math.min(leftSegment.findClosestGranule(point),
				rightSegment.findClosestGranule(point));
	}

	/**
	 * Computes the distance between this segment and another given cluster.
	 *
	 * @param cluster2 is the other cluster
	 * @return the distance
	 */
	public double findClosestDistance(final Segment cluster2) {
		if(cluster2 == null)
			throw new IllegalArgumentException("cluster2 == null");

		// Recursing over both trees compares every leaf pair, which costs O(size * cluster2.size)
		// calls to interGranuleDistance.
		if(endGranule != null)
			return cluster2.findClosestGranule(endGranule);

		return Math.min(leftSegment.findClosestDistance(cluster2),
				rightSegment.findClosestDistance(cluster2));
	}

	/**
	 * An iterator for this binary tree. Iteration is in the inorder.
	 */
	@Override
	public GranuleIterator iterator() {
		return new GranuleIterator();
	}

	/**
	 * The iterator class for iterating over contained granules in the inorder.
	 */
	public class GranuleIterator implements Iterator<Granule> {

		private final Segment cluster = Segment.this;

		/** If false then the iterator has finished */
		private boolean hasNext = true;

		private GranuleIterator iterator;

		private boolean useLeftIterator = true;

		@Override
		public boolean hasNext() {
			return hasNext;
		}

		@Override
		public Granule next() {
			if(!hasNext)
				throw new NoSuchElementException();

			// On the first call an interior node starts its left child's iterator. Once that is
			// used up it moves to the right child, and hasNext mirrors the right iterator. Leaves
			// are visited left to right.
			if(cluster.endGranule == null) {
				// This cluster is an interior node in the binary tree
				if(iterator != null) {
					if(useLeftIterator) {
						if(iterator.hasNext)
							return iterator.next();

						// Switching iterator
						iterator = cluster.rightSegment.iterator();
						useLeftIterator = false;
					}

					final Granule point = iterator.next();
					hasNext = iterator.hasNext;

					return point;
				}

				// The left subtree always holds at least one granule, so calling next on it at
				// once is valid.
				iterator = cluster.leftSegment.iterator();
				return iterator.next();
			}

			// A leaf yields its single granule once and then finishes.
			hasNext = false;
			return cluster.endGranule;
		}
	}

	/**
	 * Estimates the best quality for this binary cluster tree by calculating the maximum of qualities
	 * of individual granules.
	 *
	 * @return the highest quality among the granules of this tree
	 */
	public double bestQuality() {
		if(endGranule != null)
			return endGranule.getQuality();

		return Math.max(leftSegment.bestQuality(), rightSegment.bestQuality());
	}

	/**
	 * Extracts a given number of clusters with the highest quality.
	 *
	 * @param collectionOfClusters is the collection of clusters to extract the best from
	 * @param maximumCount is the maximum number of clusters to choose
	 * @return the selected clusters
	 * @see Segment#bestQuality()
	 */
	public static<T extends Segment> Collection<T> chooseAndOrderByQuality(
			final Collection<T> collectionOfClusters,
			final int maximumCount) {

		// Unlike the Granule version, a count larger than the collection is clamped instead of
		// asserted.
		final int howManyToSelect = Math.min(collectionOfClusters.size(), maximumCount);

		final List<T> list = new ArrayList<>(collectionOfClusters);
		// Segments are ordered by the best granule quality they contain, highest first.
		// bestQuality recurses the tree on every comparison.
		Collections.sort(list, new Comparator<Segment>() {
			@Override
			public int compare(final Segment o1, final Segment o2) {
				final double diff = o1.bestQuality() - o2.bestQuality();
				return diff < 0 ? 1 : (diff > 0 ? -1 : 0);
			}
		});

		final List<T> newCollectionOfClusters = new ArrayList<>(howManyToSelect);
		for(int i = 0; i < howManyToSelect; ++i) {
			newCollectionOfClusters.add(list.get(i));
		}

		return newCollectionOfClusters;
	}

	/**
	 * A human-readable representation of this binary cluster.
	 * @return the string representation of this cluster
	 */
	@Override
	public String toString() {
		// Interior nodes always have both children set, so only the second branch runs for them. A
		// leaf prints only its granule.
		if(rightSegment != null) {
			return endGranule != null ? 
					endGranule.toString() + "; " + rightSegment.toString() :
					leftSegment.toString() + "; " + rightSegment.toString();
		}

		return (endGranule == null ? leftSegment.toString() : endGranule.toString());
	}

}
