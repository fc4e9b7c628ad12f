package edu.zenvero.lgdc.clustering;

import edu.zenvero.lgdc.datatype.Pair;
import edu.zenvero.lgdc.step.StepContent_Ix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A collection of segments. 
 */
public class SegmentCollection implements StepContent_Ix {

	/**
	 * The set of segments at present.
	 */
	protected Set<Segment> segments;

	/**
	 * Number of segments in this collection.
	 */
	protected int numberOfSegments;
	
	/**
	 * Set of segments from the previous step.
	 */
	protected final Set<Segment> prevSegments;
	
	/**
	 * A dictionary of distances between segments.
	 */
	protected Map<Pair<Segment>, Double> dists;
	
	/**
	 * Best merge pair.
	 */
	protected Pair<Segment> bestPair;
	
	/**
	 * The shortest distance between segments in the segment collection.
	 */
	protected double minDist;

	/**
	 * Creates a trivial segment collection.
	 */
	public SegmentCollection() {
		this.segments = new HashSet<Segment>();
		this.prevSegments = new HashSet<Segment>();
		this.numberOfSegments = 0;
	}

	/**
	 * Creates a segment collection.
	 *
	 * @param segments are the segments in this collection
	 * @param prevSegments are the segments from the previous step, or null
	 */
	public SegmentCollection(final Set<Segment> segments,
			final Set<Segment> prevSegments) {

		if(segments == null)
			throw new IllegalArgumentException("segments == null");
		
		// When a previous step is given it must hold exactly one more segment, since each step
		// merges one pair. Going from 5 segments to 4 is an example.
		if(prevSegments != null && prevSegments.size() != segments.size() + 1)
			throw new IllegalArgumentException("prevSegments.size() != segments.size() + 1");

		this.segments = segments;
		this.numberOfSegments = segments.size();
		this.prevSegments = prevSegments;
	}
	
	/**
	 * Sets the map for static distances between segments.
	 * @param dists is a distance map between segments
	 */
	public void setStaticDistances(
			final Map<Pair<Segment>, Double> dists) {

		// One entry is expected per unordered pair. For 4 segments that is 4*3/2 = 6.
		if(dists.size() != this.numberOfSegments * 
				(this.numberOfSegments - 1) / 2)
			throw new IllegalArgumentException("dists.size() != numberOfSegments * " +
		            "(numberOfSegments - 1) / 2");
		
		this.dists = dists;
	}

	/**
	 * Getter for the set of segments
	 * @return the set of segments
	 */
	public Set<Segment> getSegments() {
		return segments;
	}
	
	/**
	 * Setter for the set of segments
	 * @param segments is a new set of segments
	 */
	public void setSegments(final Set<Segment> segments) {
		this.segments = segments;
	}
	
	/**
	 * Getter for the set of previous segments.
	 * @return the set of previous segments, possibly null
	 */
	public Set<Segment> getPrevSegments() {
		return this.prevSegments;
	}
	
	/**
	 * Calculates distances between all pairs of segments and finds the best pair to merge.
	 */
	public void calcDistances() {		
		minDist = Double.MAX_VALUE;
		
		final int numberOfSegments = segments.size();
		// With fewer than two segments there is no pair to compare. minDist stays at
		// Double.MAX_VALUE, and bestPair and dists keep their earlier values.
		if(numberOfSegments <= 1)
			return;
		
		this.dists = new HashMap<>(numberOfSegments * numberOfSegments);
		
		final List<Segment> list = new ArrayList<>(segments);
		
		this.bestPair = null;

		// Traverse all pairs of segments and calculate their distances
		for(int i = 0; i < numberOfSegments - 1; ++i) {
			final Segment c1 = list.get(i);
			
			// Each unordered pair is computed once, in list order. The Pair key is built as
			// (earlier, later), so getDists finds it only if Pair equality ignores order or the
			// same order is used.
			for(int j = i + 1; j < numberOfSegments; ++j) {
				final Segment c2 = list.get(j);
				
				// Assigning the distance between the clusters
				final Pair<Segment> pair = new Pair<>(c1, c2);
				
				final double dist = c1.interSegmentDistance(c2);
				this.dists.put(pair, dist);
				
				// Identify the next two clusters for merger
				if(dist < minDist) {
					minDist = dist;
					this.bestPair = pair;
				}
			}
		}
	}
	
	/**
	 * Accesses the distance between two given segments.
	 * 
	 * @param c1 is the first segment to find distance for
	 * @param c2 is the second segment to find distance for
	 * @return the distance between the two given segments
	 */
	public double getDists(final Segment c1, final Segment c2) {
		// The same segment returns 0 without a lookup. For any other pair a missing key makes
		// doubleValue throw a NullPointerException.
		if(!c1.equals(c2)) {
			return this.dists.get(new Pair<>(c1, c2)).doubleValue();
		} else {
			return 0.0;
		}
	}
	
	/**
	 * Getter for the best pair of segments to merge.
	 * @return the best pair
	 * @see SegmentCollection#calcDistances()
	 */
	public Pair<Segment> getBestPair() {
		return this.bestPair;
	}
	
	/**
	 * Getter for the shortest distance between two segments in this collection.
	 * @return the inter-segment distance
	 * @see SegmentCollection#calcDistances()
	 */
	public double getMinInterSegmentDistance() {
		return this.minDist;
	}

	/**
	 * The human-readable representation for this segments' collection.
	 * @return a string given a human-readable description for a collection of segments
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(8192);

		// numberOfSegments is set at construction and is not updated by setSegments.
		sb.append("This layout consists of " + numberOfSegments + " segments\n");

		int i = 1;
		for(Segment segment : segments) {
			sb.append("segment #" + i + "\n");
			sb.append(segment.toString());
			sb.append("\n");
			++i;
		}

		return sb.toString();
	}

}
