package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

/**
 * A geospatial grid representation of a section of the Earth or, in general, of
 * any spherical surface.
 * 
 * <p>
 * <b>Neighbor map calculation.</b> When constructed with a neighbor radius
 * {@code EarthGrid} determines neighboring nodes for all possible central nodes
 * at longitude index 0 within the defined neighbor radius. Neighbor data are
 * stored for all possible latitude indexes. These latitudinally dependent
 * neighbor lists are then shifted in longitudinal direction to obtain neighbors
 * for any center node on the map (see {@link #getNeighbors}).
 * <p>
 * If a client needs to obtain the neighborhood nodes for several different
 * center nodes the neighbors are calculated only once and then reused. If such
 * repeated calculation is needed the same grid object should be used again,
 * i.e., the {@link EarthGrid} should be instantiated only once.
 */
public class EarthGrid {
	/**
	 * Maximal number of latitudinal nodes in {@code EarthGrid}. This limit is
	 * set to be the number of latitudinal nodes in 1 degree latitudinal step
	 * stepping grid.
	 */
	protected final static int MAX_LATITUDE_NODES = 180;
	/**
	 * Maximal number of longitudinal nodes in {@code EarthGrid}. This limit is
	 * set to be the number of longitudinal nodes in 1 degree longitudinal step
	 * stepping grid.
	 */
	protected final static int MAX_LONGITUDE_NODES = 360;

	/**
	 * Used to shift latitudes so index 0 lands on -pi/2 in getCoord.
	 */
	private static final double HALF_PI = Math.PI / 2.;

	private static final double RADIANS_TO_DEGREES = 180. / Math.PI;

	/**
	 * Equatorial circumference of the Earth, meters.
	 */
	public static final double EARTH_CIRCUMFERENCE_EQUATOR = 40075017;

	/**
	 * Polar circumference of the Earth, meters.
	 */
	public static final double EARTH_CIRCUMFERENCE_MERIDIAN = 40007860;

	/**
	 * Length on the surface of the Earth between two latitudes separated by 
	 * one degree step, meters.
	 */
	public static final double EARTH_MERIDIANAL_DEGREE_METERS = 111132.94444444444; 

	/**
	 * Length on the surface of the Earth between two longitudes separated by 
	 * one degree step along the equator, meters.
	 */
	public static final double EARTH_EQUATORIAL_DEGREE_METERS = 111319.49166666667; 

	/**
	 * Average Earth radius, km
	 */
	public static final double RE = 6371.2;

	/**
	 * Column of the latitude index in neighbor rows and in the two-element index arrays; column 2
	 * holds the weight.
	 */
	public final static int LAT_IND = 0;

	public final static int LON_IND = 1;

	/**
	 * Per-neighbor row width: latitude index, longitude index, normalized weight.
	 */
	public static final int NEIGHBORS_DATA_FIELDS = 3;

	/** Radius of the circle identify spatial neighbors on the Earth's surface.
	 * Units: km */
	private double neighborRadius;

	/**
	 * Latitude nodes include both poles, so the latitude step divides 180 degrees into nLats-1
	 * intervals.
	 */
	private int nLats;
	
	/**
	 * Longitude nodes cover a full turn without repeating the closing meridian, so the step is
	 * 360/nLons.
	 */
	private int nLons;

	private double gridLatStep_rad;
	
	private double gridLonStep_rad;

	private double lonStepDegree;
	
	private double latStepDegree;

	/**
	 * Highest latitude index stored in dists; rows above it are reached by mirroring about the
	 * equator.
	 */
	private int nLats_2;
	
	/**
	 * Largest longitude difference stored in dists; larger differences wrap to nLons minus the
	 * difference.
	 */
	private int nLons_2;
	
	private int nLatsM1;

	/**
	 * Lazily filled by getDist on first use, then kept; sized [nLats_2+1][nLats][nLons_2+1].
	 */
	private double[][][] dists = null;
	
	/** Neighbors containers. For a given grid with {@link #nLats} x {@link #nLons} nodes
	 * the data structure is {@link #neighbors}{@code [nLats][n][NEIGHBORS_DATA_FIELDS]}
	 * where {@code n} is the number of neighbors, which depends on the value of  
	 * {@link #neighborRadius}.
	 */
	private double[][][] neighbors = null;

	/**
	 * Create a grid with a specified number of latitude and longitude nodes.
	 * Neighbor map calculation will not be initiated.
	 * @param nLats
	 *            number of latitudinal grid nodes, at least 3
	 * @param nLons
	 *            number of longitudinal grid nodes, at least 2
	 */
	public EarthGrid(int nLats, int nLons) {
		// Validate counts before dividing by nLats-1 and nLons below.
		checkLatLon(nLats, nLons );
		this.nLats = nLats;
		this.nLons = nLons;
		// Cached because every latitude-step and pole-mirroring formula uses nLats-1.
		nLatsM1 = (nLats-1);
		nLats_2 = nLats/2;
		nLons_2 = nLons/2;
		this.gridLatStep_rad = Math.PI/nLatsM1;
		this.gridLonStep_rad = 2*Math.PI/nLons;
		// For example, 181 latitude nodes give 180/180 = 1.0 degree and 360 longitude nodes give
		// 1.0 degree.
		this.latStepDegree = 180.0/nLatsM1;
		this.lonStepDegree = 360.0/nLons;
		// Rejects grids whose steps have more than one decimal, e.g. 7 latitude nodes give 30.0,
		// while 8 give 25.714... and throw.
		checkSteps(latStepDegree, lonStepDegree);
	}

	/**
	 * Instantiate {@code EarthGrid} with a specified number of latitude and
	 * longitude nodes and initiate neighbor match calculation.
	 * @param nLats
	 *            number of latitudinal grid nodes, at least 3
	 * @param nLons
	 *            number of longitudinal grid nodes, at least 2
	 * @param neighborRadius
	 *            radius of the neighborhood circle, km
	 * @see #calcNeighbors
	 */
	public EarthGrid(int nLats, int nLons, double neighborRadius) {
		// Counts are validated and steps derived first, because calcNeighbors needs nLats_2,
		// nLons_2 and the steps.
		this(nLats, nLons);
		this.neighborRadius = neighborRadius;
		// Neighbor search triggers the lazy distance table build through getDist.
		calcNeighbors(neighborRadius);
	}

	/**
	 * Check that the number of the supplied latitude and longitude nodes is
	 * sensible and throw an exception otherwise.
	 * @param nLats
	 *            number of latitudinal nodes
	 * @param nLons
	 *            number of longitudinal nodes
	 * @throws IllegalArgumentException if the number of nodes does not make sense 
	 */
	public static void checkLatLon(int nLats, int nLons) {
		if (nLats < 3)
			throw new IllegalArgumentException("nLats < 3, is " + nLats);
		if (nLons < 2)
			throw new IllegalArgumentException("nLons < 2, is " + nLons);
	}

	/**
	 * Return latitudinal and longitudinal stepping in [degree] for a given
	 * number of latitudinal and longitudinal nodes.
	 * @param nLats
	 *            number of latitudinal nodes
	 * @param nLons
	 *            number of longitudinal nodes
	 * @return two element array. The first element is latitudinal step and the
	 *         second the longitudinal one.
	 */
	public static double[] getLatLonStep_deg(int nLats, int nLons) {
		double[] steps = new double[2];
		steps[0] = 180.0/ (nLats-1);
		steps[1] = 360.0/nLons;
		return steps;
	}

	/**
	 * Return latitudinal and longitudinal stepping in [radians] for a given
	 * number of latitudinal and longitudinal nodes.
	 * @param nLats
	 *            number of latitudinal nodes
	 * @param nLons
	 *            number of longitudinal nodes
	 * @return two element array. The first element is latitudinal step and the
	 *         second the longitudinal one.
	 */
	public static double[] getLatLonStep_rad(int nLats, int nLons) {
		double[] steps = new double[2];
		steps[0] = Math.PI/ (nLats-1);
		steps[1] = 2*Math.PI/nLons;
		return steps;
	}

	/**
	 * Check whether two steps multiplied by 10 give a remainder. This
	 * check is to assure that the latitudinal and longitudinal steps
	 * contain only one decimal place.
	 * @param latStep_deg
	 * @param lonStep_deg
	 * @throws IllegalArgumentException if a step multiplied by 10
	 * has a remainder 
	 */
	public static void checkSteps(double latStep_deg, double lonStep_deg) {
		// Exact double comparison, so a step like 0.1*3 that is not exactly representable after
		// multiplying by 10 can fail this check.
		if ( (lonStep_deg*10 == (int)(lonStep_deg*10)) && 
		(latStep_deg*10 == (int)(latStep_deg*10)) )
			return;
		throw new IllegalArgumentException("Suspicious stepping: Lat. step = "+
				latStep_deg +" lon. step = "+lonStep_deg);
	}

	
	/**
	 * Retrieve the distance between two geospatial points on the grid. Distances
	 * are defined in [km].
	 * @param lat1 Index of the lateral node of the first point
	 * @param lon1 Index of the longitudinal node of the first point
	 * @param lat2 Index of the lateral node of the second point
	 * @param lon2 Index of the longitudinal node of the second point
	 * @return geospatial distance between two points, [km]
	 * @see #calcDists()
	 */
	public double getDist(int lat1, int lon1, 
			                   int lat2, int lon2) {
		if (dists == null) {
			System.out.println ((new TimeScale()).toHumanUT() + 
					". Start calculating distances.");
			calcDists();
			System.out.println ((new TimeScale()).toHumanUT() + 
					". Finish calculating distances.");
		}
		// Distance depends only on the absolute longitude gap, folded into 0..nLons_2; e.g. with
		// 360 nodes a gap of 350 becomes 10.
		int lon = lon2 - lon1;
		if (lon < 0)
			lon = -lon;
		if (lon > nLons_2)
			lon = nLons - lon;
		// Only the first half of latitudes is stored as the first index; swap the points if the
		// second one is in that half.
		if (lat1 <= nLats_2)
			return dists[lat1][lat2][lon];
		if (lat2 <= nLats_2)
			return dists[lat2][lat1][lon];
		// Both points are in the upper half, so mirror both about the equator; distance is
		// preserved by symmetry.
		return dists[nLatsM1 - lat1][nLatsM1 - lat2][lon];
	}
/**
 * Return neighboring grid nodes to a given node. Data format is refrained
 * in comparison to the {@link #neighbors} data structure to provide more conventional
 * data representation for a reading client. Essentially {@code getNeighbors} makes
 * two major transformations:<br>
 * - it reconfigures multidimensional data array from 3 to 2;<br>
 * - it provides longitudinal index shift to transform neighbor lists from the 
 *  center nodes with {@code longitudeIndex = 0} to a given center node 
 *  <code>(latitudeIndex, longitudeIndex)</code> 
 * <br>
 * Note that for a sparse neighbor sampling
 * (e.g., 1 degree step) the method {@code getNeighbors} may provide rather crude
 * (truncated) and poorly matching neighborhood organized in square or triangular
 * patterns. 
 * 
 * @param iLatCenter latitudinal index of the central node
 * @param iLonCenter longitudinal index of the central node
 * @return neighbor matrix
 */
	public double[][] getNeighbors(int iLatCenter, int iLonCenter) {
		// Only a message is printed; with neighbors still null the next line throws
		// NullPointerException, so use the three-argument constructor first.
		if (neighbors == null) {
			System.out.println ("Precalculate neighbors!");
		}
		double[][] neighborsLocal = new double[neighbors[iLatCenter].length][NEIGHBORS_DATA_FIELDS];
		for (int iN=0; iN<neighborsLocal.length; iN++) {
			neighborsLocal[iN][LAT_IND] = neighbors[iLatCenter][iN][LAT_IND];
			// Stored neighbors are relative to longitude 0 and already wrapped into 0..nLons-1, so
			// one subtraction of nLons is enough after the shift when iLonCenter is in range.
			neighborsLocal[iN][LON_IND] = neighbors[iLatCenter][iN][LON_IND]+
					  iLonCenter;
			neighborsLocal[iN][LON_IND] = 
					neighborsLocal[iN][LON_IND]<nLons?neighborsLocal[iN][LON_IND]:
						           neighborsLocal[iN][LON_IND]-nLons;

			neighborsLocal[iN][2] = neighbors[iLatCenter][iN][2];
		}
		return neighborsLocal;
	}

	/**
	 * Calculate a matrix storing indexes of the points within a
	 * "neighbor radius" <code>spatialRadius_km</code> of the center nodes
	 * located at longitude index 0 and the weights associated with these
	 * neighbors. Neighbors for any other longitude are obtained by shifting
	 * the longitude indexes.
	 * @param spatialRadius_km
	 *            radius of the neighborhood circle, km
	 * <p>
	 * The 3D matrix {@link #neighbors} stores the neighbors for all
	 * center latitudinal nodes of the grid <code>(latIndexCenter, 0)</code> along
	 * with their weights:
	 * <p>
	 * {@code neighbors[latIndex][k][NEIGHBORS_DATA_FIELDS]}<br>
	 * 
	 * where<br>
	 * - {@code  latIndex} is the the latitudinal index of the center node<br>
	 * - {@code k} is the neighbor index<br>
	 * - {@code NEIGHBORS_DATA_FIELDS} are the 3 neighbor parameters<br>
	 * 
	 * <pre>
	 * neighbors[latIndex][k][LAT_IND] = latitude index of the neighbor;
	 * neighbors[latIndex][k][LON_IND] = longitude index of the neighbor; 
	 * neighbors[latIndex][k][2] = normalized weight;
	 * </pre>
	 */
	private void calcNeighbors(double spatialRadius_km) {
		System.out.println("Start searching for neighbors.");
		// One neighbor list per center latitude at longitude 0; other longitudes are obtained by
		// shifting in getNeighbors.
		neighbors = new double[nLats][][];
		for (int iLat=0; iLat<nLats; iLat++) {
		   neighbors[iLat] = findNeighbors (iLat, 0, spatialRadius_km); 
		}
	}
	/**
	 * Find neighbors within spatial radius to the node <i>(iLatCenter,
	 * iLonCenter)</i> and their associated weights, which decrease linearly
	 * with the distance and are normalized to a unit sum. 
	 * Rows beyond the poles are skipped, since their nodes are already covered
	 * by rows inside the grid.
	 * 
	 * @param iLatCenter
	 *            latitude index of the center node
	 * @param iLonCenter
	 *            longitude index of the center node
	 * @param radius_km
	 *            spherical radius of the neighboring area to be defined, kilometers
	 * @return {@code neighbors} matrix storing the latitude index, longitude
	 *         index and weight of all neighbors found within the specified
	 *         spatial radius.
	 */
	public double [][] findNeighbors(int iLatCenter, int iLonCenter, 
			double radius_km) {
		int 	latOffset 	 = 0,
				lonOffset 	 = 0,				
				neighborsGain = 0,
				neighborsTotal = 0,
				iLat = 0, 
				iLon = 0;
		double weightNorm = 0.,
			   latStep_km = EARTH_CIRCUMFERENCE_MERIDIAN/(2000*nLatsM1);
		// Start one row beyond the radius to the south; the loop increments before use, so the
		// first row scanned is -(radius/latStep_km).
		latOffset = -(  ((int) (radius_km/latStep_km) ) +1  );
		// Scratch buffer large enough for every grid node, so the neighbor count can never
		// overflow it.
		double [][] temp = new double[nLats*nLons][NEIGHBORS_DATA_FIELDS];
		// Scan latitude rows northward; past the center row, stop when a whole row adds no
		// neighbor; this assumes the neighborhood is one contiguous band of rows.
		do {
			neighborsGain = 0;
			latOffset++; 
			iLat = iLatCenter + latOffset;
			// Rows past a pole repeat nodes of rows inside the grid, so they are skipped.
			if (iLat < 0 || iLat > nLatsM1)
				continue;
			// On the center row offset 0 is the center itself, so start at 1 and exclude the
			// center from its own neighbor list.
			lonOffset = latOffset == 0 ? 1:0;
			// Walk outward in longitude while nodes stay inside the radius; each hit westward is
			// mirrored eastward at the same distance.
			do {
				iLon = iLonCenter - lonOffset;
				// Pole rows are a single physical point, so only the node at the center longitude
				// is taken there; other offsets are skipped.
				if ( (iLat == 0 || iLat == nLats-1) && iLon != iLonCenter ) {
					lonOffset++;
					continue;
				} 
				// Longitude indexes outside the grid are wrapped before the distance lookup.
				int [] latlonP = getProperIndexes(iLat, iLon);
				double dist = getDist (iLatCenter, iLonCenter, latlonP[LAT_IND], 
						latlonP[LON_IND]);
				if (dist < radius_km) {
					neighborsGain++;
					temp[neighborsTotal][LAT_IND] = latlonP[LAT_IND];
					temp[neighborsTotal][LON_IND] = latlonP[LON_IND]; 
					// Weight falls linearly from 1 at the center to 0 at the radius; e.g. 50 km
					// away with a 200 km radius gives 0.75.
					temp[neighborsTotal][2] = 1.0 - dist/radius_km;
					weightNorm += temp[neighborsTotal][2];
					neighborsTotal++;
					// Mirror image on the other side of the center longitude
					if (lonOffset != 0 && lonOffset != nLons_2) {
						latlonP = getProperIndexes(iLat, iLonCenter + lonOffset);
						temp[neighborsTotal][LAT_IND] = latlonP[LAT_IND];
						temp[neighborsTotal][LON_IND] = latlonP[LON_IND]; 
						temp[neighborsTotal][2] = 1.0 - dist/radius_km;
						weightNorm += temp[neighborsTotal][2];
						neighborsTotal++;
					}
					lonOffset++;
				} else {
					// Distance grows with the longitude offset along a row, so the first miss ends
					// the row.
					break;
				}
			} while (lonOffset <= nLons_2);
		} while (neighborsGain > 0 || latOffset <= 0);
		// now normalize the weights
		double [][] neighbors = new double[neighborsTotal][NEIGHBORS_DATA_FIELDS]; 
		for (int i=0; i<neighborsTotal; i++) {
			neighbors[i][LAT_IND]= temp[i][LAT_IND];
			neighbors[i][LON_IND] = temp[i][LON_IND];;
			// Weights are divided by their sum so the list adds up to 1. An empty list gives a
			// zero-length array and no division.
			neighbors[i][2] = temp[i][2] / weightNorm;
		}
		return neighbors;
	}

	
	
	
	// Map indexes lying outside the grid to the matching grid node.
	int [] getProperIndexes(int iLat, int iLon) {
		int[] latlon = new int[2];
		int iLatP = iLat, iLonP=iLon;
		// Wraps only one turn in each direction; offsets beyond that stay out of range.
		if (iLon < 0) iLonP = nLons + iLon;
		if (iLon >= nLons) iLonP = iLon - nLons;
		if (iLat < 0 || iLat >= nLats) {
			// Reflect at both boundaries: Latitudes: +/-90, internal
			// Longitudes rotate around the pole
			if (iLat < 0) 
				iLatP = -iLatP; 
			// Reflect past the far pole, e.g. with nLats 181 an index of 182 maps to 178.
			if (iLat > nLatsM1) 
				iLatP = 2*nLatsM1-iLat;
			// Crossing a pole moves the node to the opposite meridian
			iLonP = iLonP >= nLons_2 ? iLonP - nLons_2 : iLonP+nLons_2;
		}
		latlon[LAT_IND] = iLatP;
		latlon[LON_IND] = iLonP;
		return latlon;
		
	}

	/**
	 * Get the number of latitudinal nodes this grid is using.
	 * @return number latitudinal nodes (zero latitude, two poles, and
	 *         intermediate nodes)
	 */
	public int getNumLatitudeNodes() {
		return nLats;
	}

	/**
	 * Get the number of longitudinal nodes this grid is using.
	 * @return number longitudinal nodes (only one value corresponds to zero
	 *         longitude)
	 */
	public int getNumLongitudeNodes() {
		return nLons;
	}
	/** 
	 * 
	 * @return latitudinal step in degrees
	 */
	public double getLatitudeStep() {
		return latStepDegree;
	}
	
	/** 
	 * 
	 * @return longitudinal step in degrees
	 */
	public double getLongitudeStep() {
		return lonStepDegree;
	}

	/**
	 * Returns neighbor area radius in km.
	 * @return neighbor area radius in km
	 * @see #neighborRadius
	 */
	public double getNeighborRadius() {
		return neighborRadius;
	}

	/**
	 * Return the coordinates of a grid node in radians, with latitude counted
	 * from -pi/2 at index 0.
	 * @param latIndex
	 *            latitude index of the node
	 * @param lonIndex
	 *            longitude index of the node
	 * @return grid coordinates in radians in the order: <i>{latitude,
	 *         longitude}</i>
	 */
	private double[] getCoord(int latIndex, int lonIndex) {
		// Internal coordinate with latitude index 0 at -pi/2 and longitude index 0 at 0, as used
		// for the distance table.
		return new double[] { 
				latIndex * gridLatStep_rad - HALF_PI,
				lonIndex * gridLonStep_rad };
	}

	/**
	 * Return the geographical coordinates of a grid node in radians.
	 * @param iLat
	 *            the grid latitude index of the node, from 0 to
	 *            {@link #nLats}-1
	 * @param iLon
	 *            the grid longitude index of the node, from 0 to
	 *            {@link #nLons}-1
	 * @return node geographical (lat, lon) coordinates in the array elements
	 *         corresponding to (0, 1) indexes, in radians, longitude is counted
	 *         relative to the meridian 0, from -180 to 180 degrees.
	 */
	public double[] getCoordGeo_radians(int iLat, int iLon) {
		// The latitude is counted from +pi/2 at index 0 and longitude from -pi, unlike getCoord,
		// so the two conventions are not interchangeable.
		return new double[] { 
				Math.PI/2 - iLat * gridLatStep_rad,
				iLon * gridLonStep_rad - Math.PI
				};
	}

	/**
	 * Return the geographical coordinates of a grid node in degrees.
	 * @param iLat
	 *            the grid latitude index of the node, from 0 to
	 *            {@link #nLats}-1
	 * @param iLon
	 *            the grid longitude index of the node, from 0 to
	 *            {@link #nLons}-1
	 * @return node geographical (lat, lon) coordinates in the array elements
	 *         corresponding to (0, 1) indexes, in degrees, longitude is counted
	 *         relative to the meridian 0, from -180 to 180 degrees.
	 */
	public double[] getCoordGeo_degrees(int iLat, int iLon) {
		double[] latlon = getCoordGeo_radians(iLat, iLon);
		latlon[LAT_IND] *= RADIANS_TO_DEGREES;
		latlon[LON_IND] *= RADIANS_TO_DEGREES;
		return latlon;
	}

	/**
	 * Return a grid node closest to the geographical location (lat, lon) in
	 * radians. The nodes are counted from first latitude and longitude nodes,
	 * upward and to the right. Input values are in radians.
	 * @param lat
	 *            latitude, radians
	 * @param lon
	 *            longitude, radians
	 * @return grid latitude index and longitude index
	 */
	public int[] getNode_radians(double lat, double lon) {
		// No wrapping or clamping is done, so negative longitudes or latitudes near the poles can
		// give indexes outside the grid.
		int iLat = (int)Math.round ((lat+Math.PI/2) / gridLatStep_rad);
		int iLon = (int)Math.round (lon / gridLonStep_rad);
		return new int [] {iLat, iLon};
	}

	/**
	 * Match the latitudinal and longitudinal indexes from another grid. The
	 * resultant indexes can be used for data transfer from that grid to this
	 * grid.
	 * @param grid2
	 *            another grid
	 * @param iLat
	 *            latitudinal node index from another grid
	 * @param iLon
	 *            longitudinal node index from another grid
	 * @return two element array with internal latitudinal and longitudinal
	 *         indexes.
	 */
	public int[] matchNode(EarthGrid grid2, int iLat, int iLon) {
		// Floating-point arithmetic lets Math.round pick the nearest node; e.g. index 3 from a
		// 9-latitude grid into a 5-latitude grid gives round(1.5) = 2.
		return new int[] { Math.round((float) iLat * nLatsM1 / (grid2.getNumLatitudeNodes()-1)),
				           Math.round((float) iLon * nLons / grid2.getNumLongitudeNodes())  };
	}

	/**
	 * Calculate distances between grid nodes and store them in the
	 * {@code dists} object. Owing to the symmetries of the spherical grid
	 * only the distances from the nodes of one half of the latitudes at
	 * longitude 0 to half of the longitudes are stored.
	 */
	private void calcDists() {
		// [first latitude][second latitude][longitude difference]
		dists = new double[nLats_2+1][nLats][nLons_2+1];
		// Only the first half of latitudes at longitude 0 is needed as the first point; getDist
		// maps all other pairs onto these by symmetry.
		for (  int i=0; i<=nLats_2; i++)  {
			double[] p1 = getCoord(i, 0);
			for (int j = 0; j < nLats; j++) {
				for (int k = 0; k<= nLons_2; k++) {
					double[] p2 = getCoord(j, k);	
					dists[i][j][k] = onEarthDistance_rad (p1[0], p1[1], p2[0], p2[1]);
				}
			}
		}
	}
	
	/**
	 * Calculate distance between two geographical points on the surface of the
	 * Earth. The points are supplied in radians and the distance is given in
	 * [km]. Note that the algorithm assumes that the Earth is a sphere.
	 * @param latPoint1 latitude of the first point, radians
	 * @param lonPoint1 longitude of the first point, radians
	 * @param latPoint2 latitude of the second point, radians
	 * @param lonPoint2 longitude of the second point, radians
	 * @return distance between the points on the surface of the Earth, km
	 */
	public static double onEarthDistance_rad(
			double latPoint1,  double lonPoint1, 
			double latPoint2, double lonPoint2) {
		// Spherical law of cosines; rounding can push cosD slightly past 1 for coincident points,
		// which makes acos return NaN.
		double cosD = Math.cos(lonPoint2 - lonPoint1) * Math.cos(latPoint1)
				* Math.cos(latPoint2)
				+ Math.sin(latPoint1) * Math.sin(latPoint2);
		return RE * Math.acos(cosD);
	}

	
/**
 * Calculate distance between two geographical points on the surface of the
 * Earth. The points are supplied in degrees and the distance is given in
 * [km]. Note that the algorithm assumes that the Earth is a
 * sphere and the position of the points are given in decimal degrees.
 * @param latPoint1 latitude of the first point, decimal degrees
 * @param lonPoint1 longitude of the first point, decimal degrees
 * @param latPoint2 latitude of the second point, decimal degrees
 * @param lonPoint2 longitude of the second point, decimal degrees
 * @return distance between the points on the surface of the Earth, km
 */
public static double onEarthDistance_deg(double latPoint1,  double lonPoint1, 
		double latPoint2, double lonPoint2) {
	return  onEarthDistance_rad(Math.toRadians (latPoint1), 
			       Math.toRadians (lonPoint1), 
			       Math.toRadians (latPoint2), 
			       Math.toRadians (lonPoint2) );
}
	
	/**
	 * Check that a {@code EarthGrid} object is built to be 
	 * geospatially sensible.
	 * @return false if the specified object does not make sense.
	 */
	protected boolean checkSpaceGrid () {
		// Inclusive limits, so a 1 degree grid with 181 latitude and 360 longitude nodes is
		// reported as sensible.
		if (getNumLatitudeNodes() - 1 <= MAX_LATITUDE_NODES && 
				getNumLongitudeNodes() <= MAX_LONGITUDE_NODES) {
			return true;
		}
		return false;
	}
	
	/**
	 * Get latitude index of the value in the grid array.
	 * @param latitude
	 *            latitude of the point, degrees
	 * @return grid latitude index
	 */
	public int getGridLatIndex(double latitude) {
		// Uses the -90-at-index-0 convention; the modulo turns +90 into index 0 rather than the
		// last index.
		return (int)Math.round( (latitude+90.0) / getLatitudeStep() ) 
				% getNumLatitudeNodes();
	}

	/**
	 * Get longitude index of the value in the grid array.
	 * @param longitude
	 *            longitude of the point, degrees
	 * @return grid longitude index
	 */
	public int getGridLonIndex(double longitude) {
		int i = (int)Math.round(longitude / getLongitudeStep()) 
				% getNumLongitudeNodes();
		// Java remainder keeps the sign, so negative longitudes are brought back into 0..nLons-1
		// here.
		if (i<0) i+=getNumLongitudeNodes();
		return i;
	}

	/**
	 * Get latitude value for a given index of the grid array.
	 * @param iLat
	 *            grid latitude index
	 * @return latitude, degrees
	 */
	public double getGridLatDegree(int iLat) {
		return (iLat )*getLatitudeStep() - 90.; 
	}

	/**
	 * Get longitude value for a given index of the grid array.
	 * @param iLon
	 *            grid longitude index
	 * @return longitude, degrees
	 */
	public double getGridLonDegree(int iLon) {
		return iLon*getLongitudeStep();
	}

}
