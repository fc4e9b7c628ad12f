/*
 * Evaluates ionospheric characteristics at points, over time series and on grid maps. foF2, hmF2,
 * B0 and B1 come straight from the inherited 2D expansion, and so does CUSTOM on the map path.
 * NmF2 converts the foF2 output of the first support synthesizer to density. MUF(3000) combines
 * foF2 from the first support and hmF2 from the second with foE, an R12 index and dip latitude
 * taken from an IRI model, so setIRI must be called before any MUF(3000) request. Times for
 * derived values come from the first support's time grid, and setEarthGrid passes the grid down to
 * every support so that their maps line up with this one.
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
 * GeoSynthesizer is a Synthesizer2D that synthesizes foF2, hmF2, B0 and B1 (and CUSTOM maps) "intrinsically",
 * and derives further geophysical quantities from support GeoSynthesizers passed at creation.
 * NmF2 [CharChoice.NMF2] is derived from a support GeoSynthesizer for foF2, MUF(3000) [CharChoice.MUF3000]
 * from support GeoSynthesizers for foF2 and hmF2 together with an IRI model.
 */
public class GeoSynthesizer extends Synthesizer2D {
    
    /**
     * Order matters: index 0 supplies foF2 and the time grid for derived values, and index 1
     * supplies hmF2. The field stays null when the constructor receives null.
     */
    GeoSynthesizer[] supportSynthesizers;
    /**
     * Stays null until setIRI is called. The MUF(3000) branches check it, report an error and
     * return 0.0 or null instead of computing.
     */
    IRIModel iri = null;
    
    public GeoSynthesizer(CharChoice cc, ExpansionBasis basis, Coefficients<?> coeffs, GeoSynthesizer[] supportSynths){
        super(cc, basis, coeffs);
        if(supportSynths != null) {
            // Copies the element references into a new array, so later changes to the caller's
            // array slots do not reach this object, while the synthesizers themselves stay shared.
            this.supportSynthesizers = new GeoSynthesizer[supportSynths.length];
            for (int i=0; i<supportSynthesizers.length; i++){
                this.supportSynthesizers[i] = supportSynths[i];
            }
        }
    }
        
    public void setIRI(IRIModel iri){
        this.iri = iri;
    }
	
    @Override
    public double synthesizeValue(double lat, double lon, int iTime) {
		
        // Direct characteristics use this object's own coefficients. Derived ones ignore them and
        // work only through the support synthesizers.
        switch(cc) {
        case FOF2:
        case HMF2:
        case B0:
        case B1:
                return super.synthesizeValue(lat, lon, iTime);
		
        case NMF2:
                // The NmF2 value is the density equivalent of the foF2 that the first support
                // gives at the same point and time step.
                return PlasmaMath.freq2density(supportSynthesizers[0].synthesizeValue(lat, lon, iTime));
		
        case MUF3000:
            if(iri == null){
                Console.showError("Call to MUF3000 calculation without IRI available");
                return 0.0;
            }
            // IRI is evaluated at the requested point, at the UT of step iTime on the first
            // support's time grid. The foE, index and dip-latitude values are read only after this
            // call for that location and time.
            iri.calculate(lat, lon, supportSynthesizers[0].getTimeGrid().getUTs()[iTime]);
            double foE = iri.getFoEP();
            // Prefers the IG12 index when the model has one; otherwise the sunspot number serves
            // as R12.
            double R12 = iri.isIg12NumberAvailable() ? iri.getIg12Number() : iri.getSunspotNumber();
            double diplat = iri.igrf.diplat;

            return PlasmaMath.MUF3000(supportSynthesizers[0].synthesizeValue(lat, lon, iTime), 
                            supportSynthesizers[1].synthesizeValue(lat, lon, iTime), foE, R12, diplat);
        default:
            String strSynth = "";
            // Builds the support list for the error text, for example " foF2 hmF2" when two
            // supports are present.
            for (int k=0; k<supportSynthesizers.length; k++)
                strSynth += " "+supportSynthesizers[k].cc.getName();
            Console.showError("Unknown derivation request for "+cc.getName()+" using support synths for"+strSynth);
            return 0.0;
        }
    }

    @Override
    public double[] synthesizeValueSeries(double lat, double lon) {
        switch(cc) {
        case FOF2:
        case HMF2:
        case B0:
        case B1:
                return super.synthesizeValueSeries(lat, lon);

        case NMF2:
                // The support's series is converted in place and returned, so no second array is
                // allocated.
                double[] values = supportSynthesizers[0].synthesizeValueSeries(lat, lon);
                for(int i=0; i<values.length; i++)
                    values[i] = PlasmaMath.freq2density(values[i]);
                return values;
            
        case MUF3000:
            if(iri == null){
                Console.showError("Call to MUF3000 calculation without IRI available");
                return null;
            }

            // calculate R12
            iri.calculate(0., 0., supportSynthesizers[0].getTimeGrid().getUTs()[0]);
            // R12 is computed once, at latitude 0, longitude 0 and the first UT, and reused for
            // every step. Only foE and dip latitude are recomputed per step below.
            double R12 = iri.isIg12NumberAvailable() ? iri.getIg12Number() : iri.getSunspotNumber();

            // collect parameter series to calculate from
            double[] foF2values = supportSynthesizers[0].synthesizeValueSeries(lat, lon);
            double[] hmF2values = supportSynthesizers[1].synthesizeValueSeries(lat, lon);
            double[] muf3000values = new double[foF2values.length];
            // Runs over the length of the foF2 series. The hmF2 series is indexed in the same way,
            // and step i maps to UT i on the first support's time grid.
            for(int i=0; i<foF2values.length; i++) {
                iri.calculate(lat, lon, supportSynthesizers[0].getTimeGrid().getUTs()[i]);
                muf3000values[i] = PlasmaMath.MUF3000(foF2values[i], hmF2values[i], iri.getFoEP(), R12, iri.igrf.diplat);
            }
            return muf3000values;

        default:
            String strSynth = "";
            for (int k=0; k<supportSynthesizers.length; k++)
                strSynth += " "+supportSynthesizers[k].cc.getName();
            Console.showError("Unknown derivation request for "+cc.getName()+" using support synths for"+strSynth);
            return null;
        }
    }

    @Override
    public double[][] synthesizeValueMap(int iTime) {

        switch(cc) {
        case FOF2:
        case HMF2:
        case B0:
        case B1:
        case CUSTOM:
                return super.synthesizeValueMap(iTime);

        case NMF2:
                // Converts every node of the support's foF2 map in place and returns that same
                // array.
                double[][] values = supportSynthesizers[0].synthesizeValueMap(iTime);
                for(int i=0; i<values.length; i++)
                    for(int j=0; j<values[0].length; j++)
                        values[i][j] = PlasmaMath.freq2density(values[i][j]);
                return values;
            
        case MUF3000:
            if(iri == null){
                Console.showError("Call to MUF3000 calculation without IRI available");
                return null;
            }

            // calculate R12
            iri.calculate(0., 0., supportSynthesizers[0].getTimeGrid().getUTs()[iTime]);
            // One R12 value per map, taken at 0°, 0° and the map's UT, shared by all nodes.
            double R12 = iri.isIg12NumberAvailable() ? iri.getIg12Number() : iri.getSunspotNumber();

            // collect parameter maps to calculate from
            double[][] foF2values = supportSynthesizers[0].synthesizeValueMap(iTime);
            double[][] hmF2values = supportSynthesizers[1].synthesizeValueMap(iTime);
            // Sized from the foF2 map; the hmF2 map is read with the same indices, so both
            // supports must share one earth grid, as setEarthGrid ensures.
            double[][] muf3000values = new double[foF2values.length][foF2values[0].length];
            TimeScale time = supportSynthesizers[0].getTimeGrid().getUTs()[iTime];
            for(int i=0; i<foF2values.length; i++) {
                // Node coordinates come from the first support's grid, and IRI runs once per node,
                // so cost grows with rows times columns.
                double lat = supportSynthesizers[0].getEarthGrid().getGridLatDegree(i);
                for(int j=0; j<foF2values[0].length; j++) {
                    double lon = supportSynthesizers[0].getEarthGrid().getGridLonDegree(j);
                    iri.calculate(lat, lon, time);
                    muf3000values[i][j] =  PlasmaMath.MUF3000(foF2values[i][j], hmF2values[i][j], iri.getFoEP(), R12, iri.igrf.diplat);
                }
            }

            return muf3000values;
			
        default:
            String strSynth = "";
            for (int k=0; k<supportSynthesizers.length; k++)
                strSynth += " "+supportSynthesizers[k].cc.getName();
            Console.showError("Unknown derivation request for "+cc.getName()+" using support synths for"+strSynth);
            return null;
	}
    }
	
    /**
     * Writes a commented header, then one line per diurnal step holding the human-readable UT and
     * the value formatted by FC.DoubleToString(value, 8, 3). An IOException is only reported on
     * standard output and no exception reaches the caller.
     */
    public void writeToFile_oneLocation(String filename, double lat, double lon){
        try {
            PrintWriter writer = new PrintWriter(filename);
            
            // collect points
            double[] values = synthesizeValueSeries(lat, lon);
            
            // collect time
            TimeGrid timeGrid = ((ExpansionBasis2D)this.basis).getTimeGrid();
            TimeScale[] times = timeGrid.getUTs();

            // write points
            writer.write("#Global Ionosphere Radio Observatory\n");
            writer.write("#\n");
            writer.write("#GAMBIT GX.User 1.3E\n");
            writer.write("#Time Series Export of "+cc.getName()+"\n");
            writer.write("#GEO latitude="+lat+"N, longitude="+lon+"E\n");
            writer.write("#\n");
            // The loop bound comes from this object's time grid, while derived series take their
            // length from the first support's grid.
            for(int i=0; i<timeGrid.getNumDiurnalSteps(); i++) {
                writer.write(times[i].toHumanUT()+" "+FC.DoubleToString(values[i], 8, 3)+"\n");
            }

            writer.close();
        } catch (IOException ex) {
            System.out.println("SingleLocationExport: can't write to file "+filename);
        }
    }
    
    /**
     * Sets the grid on this basis, then recursively on each support, so supports of supports also
     * switch. A null support array is skipped.
     */
    @Override
    public void setEarthGrid( EarthGrid earthGrid)
    {
        this.basis.setEarthGrid( earthGrid);
        
        if (this.supportSynthesizers != null)
        {
            for (int i = 0; i < this.supportSynthesizers.length; i++)
            {
                this.supportSynthesizers[i].setEarthGrid( earthGrid);
            }
        }
    }
}
