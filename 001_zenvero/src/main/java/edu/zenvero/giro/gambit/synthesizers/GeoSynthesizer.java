/*
 * Produces values of one ionospheric characteristic, chosen by cc, at a single point, as a time
 * series at a location, or as a latitude-longitude map for one time step. FOF2, HMF2, B0 and B1
 * come straight from the expansion coefficients through the parent class. NMF2 and MUF3000 are
 * derived from the support synthesizers passed at construction: NMF2 converts the first support's
 * frequency to density, and MUF3000 combines the first two supports with foE, solar activity and
 * dip latitude taken from an IRI model. That model must be set through setIRI beforehand. Grid
 * changes are pushed down to the supports, and a time series can be written to a text file.
 */
package edu.zenvero.giro.gambit.synthesizers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.IRIModel;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * The base class for synthesizing ionospheric GEO-parameter expansions.
 *
 */
public class GeoSynthesizer extends Synthesizer2D {
	
	/** Synthesizers for this GEO parameter's supporting GEO parameters */
	GeoSynthesizer[] supportSynthesizers;
	
	/**
	 * Stays null until setIRI is called; every MUF3000 path checks it and logs an error instead of
	 * computing.
	 */
	IRIModel iri = null;
	
	/**
	 * Constructs a GEO-parameter synthesizer.
	 * 
	 * @param coeffs the ionospheric GEO parameter expansion coefficients.
	 * 
	 * @param supportSynths the array of synthesizers for GEO parameters supporting
	 * this parameter's synthesis. Note that this array will be copied, so client
	 * objects can dispose of the array or re-use it for a differently ordered set of GEO parameters.
	 */
	public GeoSynthesizer(CharChoice cc, ExpansionBasis basis, Coefficients<?> coeffs, GeoSynthesizer[] supportSynths){
		super(cc,basis,coeffs);
		
		// A null array leaves supportSynthesizers null, which the coefficient-based
		// characteristics never touch; setEarthGrid checks for this case.
		if (supportSynths==null)return;
		
		// copy the pointers to the dependency synthesizers
		supportSynthesizers = new GeoSynthesizer[supportSynths.length];
		// Only the array is copied; its elements still refer to the same synthesizer objects the
		// caller holds.
		for (int i=0;i<supportSynthesizers.length;i++)
			supportSynthesizers[i] = supportSynths[i];
	}
	
	public void setIRI(IRIModel iri) {
		this.iri = iri;
	}
	
	// ================= Implementation of abstract synthesis API ============================
	
	@Override
	public double synthesizeValue(double lat, double lon, int iTime) {
		
		// CUSTOM is not listed here, so it falls into the default branch, unlike in
		// synthesizeValueMap.
		switch (cc){
			case FOF2: case HMF2: case B0: case B1:
				// the layer parameters are derived from raw coefficients
				return super.synthesizeValue(lat, lon, iTime);
				
			// The first support's frequency at this point and time is converted to a density.
			case NMF2:
				// frequency comes from syntheses
				return PlasmaMath.freq2density(
						supportSynthesizers[0].synthesizeValue(lat, lon, iTime));
				
			case MUF3000:
				if (iri==null) {
					Console.showError("Call to MUF3000 calculation without IRI available");
					return 0;
				}
				// foE is evaluated at the UT held by the first support's time grid at iTime, so
				// iTime must be a valid index into that grid.
				double foEP = iri.calculate_foEonly(
						lat,
						lon,
						supportSynthesizers[0].getTimeGrid().getUTs()[iTime]);
				// Dip latitude is read from the IRI model's field right after the foE call for
				// this same point.
				double diplat = iri.igrf.diplat;
				// Argument order matters: the first support supplies the foF2 input and the second
				// the hmF2 input.
				return PlasmaMath.MUF3000(
									supportSynthesizers[0].synthesizeValue(lat, lon, iTime),
									supportSynthesizers[1].synthesizeValue(lat, lon, iTime),
									foEP,
									iri.getSolarActivity(),
									diplat);
			// Any other characteristic logs its own name and the support names, and 0 is returned.
			default:
				String strSynth = "";
				for (int k=0;k<supportSynthesizers.length;k++)
					strSynth += " "+supportSynthesizers[k].cc.getName();
				Console.showError("Unknown derivation request for "+cc.getName()+" using support synths for"+strSynth);

				return 0d;
		}
	}

/** returns time series of values at a given location **/
	@Override
public double[] synthesizeValueSeries(double lat, double lon){

        switch (cc) {
            case FOF2: case HMF2: case B0: case B1:
                return super.synthesizeValueSeries(lat, lon);
                
            case NMF2:
            	// Each element of the first support's series is converted in place, and that same
            	// array is returned.
            	double values[] = supportSynthesizers[0].synthesizeValueSeries(lat, lon);
            	for (int i=0;i<values.length;i++)
            		values[i]=PlasmaMath.freq2density(values[i]);
            	return values;
                
            case MUF3000:
                if (iri == null) {
                    Console.showError("Call to MUF3000 calculation without IRI available");
                    return null;
                }
                // Both series are indexed by the same i, so the two supports are expected to share
                // a time grid; UTs are taken from the first.
                double foF2values[] = supportSynthesizers[0].synthesizeValueSeries(lat, lon);
                double hmF2values[] = supportSynthesizers[1].synthesizeValueSeries(lat, lon);
                double muf3000values[] = new double[foF2values.length];
                // The output length follows the foF2 series; foE, solar activity and dip latitude
                // are fetched again for each time step.
                for (int i = 0; i < foF2values.length; i++) {
                    double foEP = iri.calculate_foEonly(
                            lat,
                            lon,
                            supportSynthesizers[0].getTimeGrid().getUTs()[i]);
                    double R12 = iri.getSolarActivity();
                    double diplat = iri.igrf.diplat;
                    muf3000values[i] = PlasmaMath.MUF3000(foF2values[i], hmF2values[i], foEP, R12, diplat);
                }
                return muf3000values;
                
            default:
                String strSynth = "";
                for (int k = 0; k < supportSynthesizers.length; k++) {
                    strSynth += " " + supportSynthesizers[k].cc.getName();
                }
                Console.showError("Unknown derivation request for " + cc.getName() + " using support synths for" + strSynth);
                
                return null;
        }
    }

@Override
    public double[][] synthesizeValueMap(int iTime) {
        switch (cc) {
            case FOF2: case HMF2: case B0: case B1:
            	// Only the map path hands CUSTOM to the parent; the point and series paths report
            	// it as unknown.
            	case CUSTOM:
                return super.synthesizeValueMap(iTime);

            case NMF2:
                // The first support's map is converted cell by cell in place; the inner bound uses
                // the first row's length, so all rows must be that long.
                double[][] values = supportSynthesizers[0].synthesizeValueMap(iTime);
                for (int i = 0; i < values.length; i++) {
                    for (int j = 0; j < values[0].length; j++) {
                        values[i][j] = PlasmaMath.freq2density(values[i][j]);
                    }
                }
                return values;

            case MUF3000: {
                if (iri == null) {
                    Console.showError("Call to MUF3000 calculation without IRI available");
                    return null;
                }

                double[][] foF2values = supportSynthesizers[0].synthesizeValueMap(iTime);
                double[][] hmF2values = supportSynthesizers[1].synthesizeValueMap(iTime);
                // The output has the shape of the foF2 map, with rows as latitudes and columns as
                // longitudes, matching the grid lookups below.
                double[][] muf3000values = new double[foF2values.length][foF2values[0].length];
                // Needed for foEP calculation
                TimeScale time = supportSynthesizers[0].getTimeGrid().getUTs()[iTime];

                for (int i = 0; i < foF2values.length; i++) {

                    double lat = supportSynthesizers[0].getEarthGrid().getGridLatDegree(i);
                    for (int j = 0; j < foF2values[0].length; j++) {

                        double lon = supportSynthesizers[0].getEarthGrid().getGridLonDegree(j);
                        // The UT is fixed for the whole map, so only the position changes between
                        // foE calls.
                        double foEP = iri.calculate_foEonly(
                                lat,
                                lon,
                                time);
                        double R12 = iri.getSolarActivity();
                        double diplat = iri.igrf.diplat;
                        muf3000values[i][j] = PlasmaMath.MUF3000(foF2values[i][j], hmF2values[i][j], foEP, R12, diplat);
                    }
                }
                return muf3000values;
            }

            default:
                String strSynth = "";
                for (int k = 0; k < supportSynthesizers.length; k++) {
                    strSynth += " " + supportSynthesizers[k].cc.getName();
                }
                Console.showError("Unknown derivation request for " + cc.getName() + " using support synths for" + strSynth);

                return null;
        }
    }

	public void writeToFile_oneLocation(String filename, double lat, double lon){
		try {
			PrintWriter writer;
			writer = new PrintWriter(filename);

			// Values go through synthesizeValueSeries, so derived characteristics are exported the
			// same way as coefficient-based ones.
			double values[] = synthesizeValueSeries(lat, lon);
			
			// The cast requires the basis to be an ExpansionBasis2D; the exported times come from
			// its grid, not from a support synthesizer.
			TimeGrid timeGrid = ((ExpansionBasis2D)basis).getTimeGrid();
			TimeScale times[] = timeGrid.getUTs();

			// Header lines start with '#'; each data line then holds the human-readable UT and the
			// value passed through FC.DoubleToString with 8 and 3.
			writer.write(
					"#Global Ionosphere Radio Observatory\n"+
					"#\n"+
					"#GAMBIT GX.User 1.3F\n"+
					"#Time Series Export of "+cc.getName()+"\n"+
					"#GEO latitude="+lat+"N, longitude="+lon+"E\n"+
					"#\n");
			// One row is written for each diurnal step of the grid, so the step count must not
			// exceed the series length.
			for (int iTime=0; iTime<timeGrid.getNumDiurnalSteps(); iTime++){
				writer.write(
						times[iTime].toHumanUT()+" "+
						FC.DoubleToString(values[iTime], 8, 3)+"\n");
			}
			writer.close();
		} catch (IOException ex) {
			// A file that cannot be opened is reported on standard output, and nothing is thrown
			// to the caller.
			System.out.println("SingleLocationExport: can't write to file "+filename);
		}
	}
	
	/**
	 * Extends setter to propagate new grid to dependency synthesizers.
	 */
	@Override
	public void setEarthGrid(EarthGrid earthGrid){
		// Each support's own setEarthGrid forwards the grid to its supports in turn, so the whole
		// tree of synthesizers ends up on one grid.
		basis.setEarthGrid(earthGrid);
		if (supportSynthesizers==null)return;
		for (int i=0;i<supportSynthesizers.length;i++){
			supportSynthesizers[i].setEarthGrid(earthGrid);
		}
	}
}
