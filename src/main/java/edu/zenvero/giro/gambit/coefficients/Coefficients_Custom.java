package edu.zenvero.giro.gambit.coefficients;

/**
 * Class used to store and modify parameter coefficients for a 
 * custom climate map, using 2-dimensional grids of longitude and
 * temporal-domain expansions.
 *
 */
public class Coefficients_Custom 
extends Coefficients2D
{
	// Construction
	//--------------

	/**
	 * Creates an empty 2D coefficient set.
	 */
	public Coefficients_Custom()
	{ super(); }

	/**
	 * Leaves the coefficients unchanged for every month and sunspot number.
	 */
	@Override
	public void loadFromClimateFile(int month, double sunspotNumber) {
		
	}
}
