package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.lgdc.geospace.IRIModel;
import edu.zenvero.lgdc.project.CommonConst;

import java.io.File;

/**
 * Class used to store and retrieve the hmF2 climate coefficients (Brunini et al., 2013), read from
 * the files Brunini-hmF2_11.asc .. Brunini-hmF2_22.asc in the layout of the URSI foF2 files.
 *
 */
public class Coefficients_hmF2
extends Coefficients_foF2
{
	/**
	 * Creates an empty 2D coefficient set.
	 */
	public Coefficients_hmF2()
	{
		super();
	}

	@Override
	protected File getClimateFile(int month)
	{
		// Only the file name differs from foF2. Reading, blending by sunspot number and caching
		// are inherited unchanged.
		return new File(CommonConst.getShareResourcesDir(), IRIModel.BRUNINI_MODEL_PREF+(month+10)+"."+IRIModel.BRUNINI_MODEL_EXT);
	}
}
