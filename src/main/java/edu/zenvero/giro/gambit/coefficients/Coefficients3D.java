/*
 * Holds a three-dimensional array of double coefficients for subclasses to fill. Its accessors
 * hand out or replace the array reference, set single cells, make a deep copy, zero the array in
 * place and write it as fixed-width text, four values per line. The array starts null, so put or a
 * subclass must supply it before putOne or the text export is called.
 */
package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.lgdc.format.FC;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Abstract class for 3D coefficients.
 *
 */
public abstract class Coefficients3D
extends Coefficients<double[][][]>
{
	// Coefficient array (loaded from files)
	double[][][] coeffs  = null;
	
	//** Grid accessor methods (least restricted)                         **
	//***********************************************************************
	
	@Override
	public double[][][] get(){
		return coeffs;
	}
	
	@Override
	public void put(double[][][] coeffs){
		// Stores the caller's reference itself, so later changes made through that reference show
		// up here.
		this.coeffs = coeffs;
	}
	
	public void putOne(int i, int j, int k, double value){
		coeffs[i][j][k] = value;
	}
	
	//*** Accessor methods                                               ***
	//***********************************************************************
	
	@Override
	public double[][][] clone(){
		// null OK (just return)
		if(coeffs == null)
			return null;
		// copy coefficients
		double [][][] newc = new double [coeffs.length][coeffs[0].length][coeffs[0][0].length];
		// Copies cell by cell, so the returned array shares no storage with coeffs.
		for(int i = 0; i < coeffs.length; i++)
		for(int j = 0; j < coeffs[i].length; j++)
		for(int k = 0; k < coeffs[i][j].length; k++)
			newc[i][j][k] = coeffs[i][j][k];
		return newc;
	}
	
	@Override
	public void reset(){
		if(coeffs != null){
			for(int i = 0; i < coeffs.length; i++)
			for(int j = 0; j < coeffs[i].length; j++)
			for(int k = 0; k < coeffs[i][j].length; k++)
			{
				// Zeroes the array in place and keeps its shape; a null array is left as it is.
				coeffs[i][j][k] = 0.0;
			}
		}
	}

	@Override
	public void loadFromInputStream(InputStream is) {
		
	}

	@Override
	public ByteArrayInputStream toInputStream() {
		return null;
	}

	@Override
	public void exportCoefficientsToTextFile(PrintWriter writer) {
    	int count = 0;
    	for(int i = 0; i < coeffs.length; i++)
    	for(int j = 0; j < coeffs[i].length; j++)
        for(int k = 0; k < coeffs[i][j].length; k++)
        {
           count++;
            
           writer.write(" " + FC.DoubleToString(coeffs[i][j][k], 15, 8));
           
           // A newline follows every fourth value, so ten values give lines of 4, 4 and 2, and the
           // last line has no newline.
           if(count == 4){
        	   writer.write("\n");
        	   count = 0;
           }
        }
	}
    
}
