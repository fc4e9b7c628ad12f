package edu.zenvero.giro.gambit.coefficients;

/**
 * Class used to store and modify parameter coefficients representing
 * electron density-related parameter, using three-term vectors (f,e,h)
 * (also referred to as: peak density, bottomside thickness (or scale
 * height, or scale thickness, or alpha), and topside-thickness (or scale
 * thickness, or beta)) 
 *  
 *
 */
public class Coefficients3D_ELO 
extends Coefficients3D
{
	// Construction
	//--------------

	/**
	 * Creates an empty 3D coefficient set.
	 */
	public Coefficients3D_ELO()
	{ super(); }
	
	/**
	 * Leaves the coefficients unchanged for every month and sunspot number.
	 */
	@Override
	public void loadFromClimateFile(int month, double sunspotNumber) {
		
	}
	
}
