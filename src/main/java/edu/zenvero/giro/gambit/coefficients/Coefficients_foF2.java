package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.MissingResourceException;

/**
 * Class used to store and retrieve URSI foF2 coefficients
 *
 */
public class Coefficients_foF2 
extends Coefficients2D
{
	//*** Constants                                                      ***
	//***********************************************************************

    public static final String URSI_MODEL_PREF = "URSI";
    /**
     * File names are the prefix, month+10 and this extension, e.g. month 1 gives URSI11.ASC.
     */
    public static final String URSI_MODEL_EXT  = "ASC";
    
    // Private parameters
    //-------------------
    
    // last month and sunspot number used for loading data
    // (to speed up loading, the file is not read again if they are identical
    //  with the previously loaded values)
    private int monthPrev  = -1;
    /**
     * Negative start values force a read on the first call, since rg after limiting can only match
     * them if the sunspot number is -1.
     */
    private double rgPrev  = -1;
    // copy of the blended map last loaded, restored into coeffs when the file is not read again
    private double[][] coeffsPrev = null;
    
	//*** Construction                                                   ***
	//***********************************************************************

	/**
	 * Creates an empty 2D coefficient set.
	 */
	public Coefficients_foF2()
	{
		super();
	}

	//*** Read climate data from file                                    ***
	//***********************************************************************

	/**
	 * @return the coefficient file of the month (1..12) in the shared resources folder
	 */
	protected File getClimateFile(int month)
	{
		return new File(CommonConst.getShareResourcesDir(), URSI_MODEL_PREF+(month+10)+"."+URSI_MODEL_EXT);
	}

	@Override
	public void loadFromClimateFile(int month, double sunspotNumber)
	{
		// temporary URSI parameters
		// (0=low R, 1=high R)
		final int LOW_R       = 0;
		// Index of the second of the two maps read from each file; the first uses LOW_R.
		final int HIGH_R      = 1;
		
		// The basis fixes the array sizes and the file layout, so loading without one is rejected
		// before any file is opened.
		if(basis == null)
			throw new MissingResourceException("Call to read coefficients from climate file without basis", getClass().getName(), null);
		
		ExpansionBasis2D basis2d = (ExpansionBasis2D) basis;

		// make sure coefficient array size is correct:
        if(coeffs == null ||
            coeffs.length != basis2d.getCompactSpatialBasisLength() || 
            coeffs[0].length != basis2d.getTemporalBasisLength())
		{
            // The array is replaced only when its shape differs from the basis, so a correctly
            // sized array is reused and overwritten.
            coeffs = new double[basis2d.getCompactSpatialBasisLength()][basis2d.getTemporalBasisLength()];
        }
        
        // load foF2 data from file
        double[][][] foF2 = new double[2][basis2d.getCompactSpatialBasisLength()][basis2d.getTemporalBasisLength()];
        File file;
        
        // check month
        if(TimeScale.checkMonth(month))
        {
        	// limit R
        	double rg     = Math.min(150.0, sunspotNumber);
        	
        	// check if new map must be loaded
        	if(month != monthPrev || rg != rgPrev || coeffsPrev == null ||
        	   coeffsPrev.length != coeffs.length || coeffsPrev[0].length != coeffs[0].length)
        	{
            	// determine URSI map filename
            	file = getClimateFile(month);
            	// Kept only for the error message.
            	String fileURSI = file.getPath();
            	
            	// open URSI map
                BufferedReader in = null;
                // i selects the map, j the spatial term and k the temporal term; k varies fastest,
                // as in the file.
                int i = 0;
                int j = 0;
                int k = 0;
                try
                {
                    in = new BufferedReader(new FileReader(file));
                    // read 2 maps (low and high sunspot)
                    while(in.ready())
                    {
                        // read one line
                        String line = in.readLine();
            
                        // A short file stops the read early; entries not reached stay zero in
                        // foF2.
                        if (line == null) break;
            
                        // Each line holds four values in 15-character fields after one leading
                        // character; a shorter line throws from substring.
                        for(int m=0; m<4; m++)
                        {
                            // convert from string text to double value
                            foF2[i][j][k] = FC.StringToDouble(line.substring(1+m*15, 1+(m+1)*15));
                            
                            // advance k,j,i following the layout of the URSI files
                            k++;
                            if(k >= basis2d.getTemporalBasisLength())
                            {
                                k = 0;
                                j++;
                                // Once all spatial terms of a map are filled, reading continues
                                // with the next map.
                                if(j >= basis2d.getCompactSpatialBasisLength())
                                {
                                    j = 0;
                                    i++;
                                }
                            }
                        }
                        // Both maps are complete, so further lines are ignored; without this stop
                        // the next line would index past foF2.
                        if(i == 2) break;
                    }
                }
                catch(IOException ex)
                {
                    // Read errors are reported and thrown; nothing is blended or stored.
                    System.err.println("ERROR-Coefficients_foF2: can't read file "+fileURSI);
                    System.err.println(ex.toString());
                    throw new MissingResourceException("Can't read climate file "+fileURSI, getClass().getName(), fileURSI);
                }
                finally
                {
                    if(in!=null)try
                    {
                        in.close();
                    }
                    catch(IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                // Linear blend between the two maps, e.g. rg 60 gives 0.4 low plus 0.6 high; rg
                // 150 extrapolates to 1.5 high minus 0.5 low.
                double rr2 = rg/100d;
                double rr1 = 1d-rr2;
                for(i=0; i<basis2d.getCompactSpatialBasisLength(); i++)
                {
                    for(j=0; j<basis2d.getTemporalBasisLength(); j++)
                    {
                        coeffs[i][j] = foF2[LOW_R][i][j] * rr1+ foF2[HIGH_R][i][j] * rr2;
                    }
                }
            	// Stored only after a successful read, with a copy of the blended map for later
            	// calls with the same values.
            	monthPrev = month;
            	rgPrev    = rg;
            	coeffsPrev = new double[coeffs.length][];
            	for(i=0; i<coeffs.length; i++)
            	    coeffsPrev[i] = coeffs[i].clone();
            }
            else
            {
            	for(int i=0; i<coeffs.length; i++)
            	    System.arraycopy(coeffsPrev[i], 0, coeffs[i], 0, coeffs[i].length);
            }
		}
	}
}
