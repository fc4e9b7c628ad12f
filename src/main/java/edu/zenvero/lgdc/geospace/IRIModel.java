package edu.zenvero.lgdc.geospace;

import edu.zenvero.giro.gambit.coefficients.Coefficients_B0;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B1;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_SphericalCapHarmonicsK6;
import edu.zenvero.giro.gambit.synthesizers.SynthesizerSCH;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.RealHours;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

public class IRIModel {
	public static final String URSI_MODEL_PREF = "URSI";
	public static final String URSI_MODEL_EXT = "ASC";
	public static final String BRUNINI_MODEL_PREF = "Brunini-hmF2_";
	public static final String BRUNINI_MODEL_EXT = "asc";

	// value used when no F1 layer is present
	public static final double NO_FOF1 = 999.9;
	// altitude used for the IGRF field calculation
	public static final double ALTITUDE_KM = 300;

	// data members
	private SunSpots sunspots;
	private IG12 ig12;
	private GroundSolar groundSolar;
	private double foEP;
	private double foF1P;
	private double foF1probability;
	private double foF2P;
	private double hmF2P;
	private double B0P;
	private double B1P;
	private double NmDP;
	private double latitude;
	private double longitude;
	private double magLatitude;
	private double magLongitude;
	private TimeScale ut;
	private int month;
	private int dayOfYear;
	private RealHours realHours;
	private Geopack geopack = new Geopack();
	
	public IGRF igrf = new IGRF();
	
	private int monthPrev = -1;
	private double rgPrev = -1;
	private double[][][] f2 = new double[2][76][13];
	private double[][][] h2 = new double[2][76][13];
	private boolean isF2loaded = false;
	private boolean isH2loaded = false;
	
	public double	xma, yma, zma; // magnetic field components
	public double	bet;
	public double	dip;
	public double 	dec;
	public double   modip;
	public double   fce;
	
	/* spherical cap harmonics support for the B0 and B1 shape parameters */
	private static ExpansionBasis_SphericalCapHarmonicsK6 basis_B0 = new ExpansionBasis_SphericalCapHarmonicsK6();
	private static ExpansionBasis_SphericalCapHarmonicsK6 basis_B1 = new ExpansionBasis_SphericalCapHarmonicsK6();
	Coefficients_B0 coeffs_B0c = new Coefficients_B0();
	Coefficients_B1 coeffs_B1c = new Coefficients_B1();
	SynthesizerSCH synth_B0;
	SynthesizerSCH synth_B1;
	// default grids for the B0/B1 synthesizers
	protected final EarthGrid defaultEarthGrid = new EarthGrid(61, 60);
	protected final TimeGrid defaultTimeGrid = new TimeGrid();
	
	public IRIModel() {
		coeffs_B0c.setExpansionBasis(basis_B0);
		coeffs_B1c.setExpansionBasis(basis_B1);
		synth_B0 = new SynthesizerSCH(CharChoice.B0, basis_B0, coeffs_B0c);
		synth_B1 = new SynthesizerSCH(CharChoice.B1, basis_B1, coeffs_B1c);
		synth_B0.setTimeGrid(defaultTimeGrid);
		synth_B0.setEarthGrid(defaultEarthGrid);
		synth_B1.setTimeGrid(defaultTimeGrid);
		synth_B1.setEarthGrid(defaultEarthGrid);
	}
	
	@Override
	public String toString() {
		return groundSolar.toString() +
			"\r\n" +
			"sun spot number = " +
			FC.DoubleToString(getSolarActivity(), 5, 1) +
			", from " +
			(isIg12NumberAvailable() ? "IG12" : "SUNSPT") +
			"\r\n" +
			"latitude = " +
			FC.DoubleToString(latitude, 7, 2) +
			"\r\n" +
			"longitude = " +
			FC.DoubleToString(longitude, 7, 2) +
			"\r\n" +
			"ut = " +
			ut.toHumanUT() +
			"\r\n" +
			"critical frequency of E-layer = " +
			foEP +
			" MHz\r\n" +
			"critical frequency of F1-layer = " +
			foF1P +
			" MHz\r\n" +
			"critical frequency of F2-layer = " +
			foF2P +
			" MHz\r\n" +
			"peak height of F2-layer = " +
			hmF2P +
			" km\r\n" +
			"B0 and B1 shape parameters = " +
			B0P +
			" " +
			B1P +
			"\r\n" +
			"Dec = " + dec + "\r\n" +
			"Dip = " + dip + "\r\n" +
			"fce = " + fce;
	}
	
	public void calculate(
		double latitude,
		double longitude) 
	{
		calculate(latitude, longitude, new TimeScale());
	}
	
	public void calculate(
		double latitude,
		double longitude,
		TimeScale ut) 
	{	
		setTime(ut);
		setLocation(latitude, longitude);
		setSolarActivity();
		setMagneticField();
		loadCoefficients();
		calcPrediction();
	}

	/**
	 * Calculates only the critical frequency of the E layer.
	 * 
	 * @param latitude geographic latitude in degrees
	 * @param longitude geographic longitude in degrees
	 * @param ut TimeScale in universal time
	 * @return foEP, the critical frequency of the E layer
	 */
	public double calculate_foEonly(
		double latitude,
		double longitude,
		TimeScale ut) 
	{	
		setTime(ut);
		setLocation(latitude, longitude);
		setSolarActivity();
		setMagneticField();
		
		double R12 = getSolarActivity();
		double ph = (63.75+R12*(0.728+R12*0.00089));
		double abslat = Math.abs(latitude);
        // groundSolar is created anew for the given location and time on every call.
        this.groundSolar = new GroundSolar(latitude, longitude, ut);
        this.foEP = IRIModel.foEpIRI(ph, this.groundSolar.getZenith(), this.groundSolar.getNoonZenith(),
        			abslat);
		return this.foEP;
	}
	
	public void setTime(TimeScale ut) {
		this.ut = ut;
		this.month = ut.get(Calendar.MONTH) + 1;
		this.dayOfYear = ut.get(Calendar.DAY_OF_YEAR);
		// These get calls have no stored result; they only make the calendar compute its fields
		// before RealHours reads it.
		ut.get(Calendar.HOUR_OF_DAY);
		ut.get(Calendar.MINUTE);
		ut.get(Calendar.SECOND);
		ut.get(Calendar.MILLISECOND);
		this.realHours = new RealHours(ut);
	}
	
	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public void setMagneticField() {
		/* I realize both dip and modip can be deduced for one another,
		 * I just want to keep the code cleaner
		 */
		this.igrf.calc(ut, latitude, longitude, IRIModel.ALTITUDE_KM);
		// IGRF components are divided by 100000, so a value of 30000 becomes 0.3.
		this.xma = -this.igrf.bT / 100000.0;
        this.yma = this.igrf.bF / 100000.0;
        this.zma = -this.igrf.bR / 100000.0;
        this.bet = igrf.B / 100000.0;
		this.dip = igrf.dip;
		this.dec = igrf.dec;
		this.fce = igrf.fce;   
		
		// modified dip latitude
		double dipInRadian = Math.toRadians(this.dip);
		// modip = asin(dip / sqrt(dip^2 + cos(lat))), with dip in radians; the clamp protects asin
		// from rounding just past +-1.
		double dipdiv = dipInRadian / Math.sqrt( (dipInRadian*dipInRadian)
					+ Math.cos(Math.toRadians(latitude)));
		if (dipdiv > 1) dipdiv = 1;
		else if (dipdiv < -1) dipdiv = -1;
		this.modip = Math.asin(dipdiv);
		this.modip = Math.toDegrees(modip);
		
		double[] geoLatLong = new double[3];
		double[] magLatLong = new double[3];
		geoLatLong[0] = latitude;
		geoLatLong[1] = longitude;
		geoLatLong[2] = 0;
		geopack.recalc(ut);
        geopack.geomapToMagmap(geoLatLong, magLatLong);
        this.magLatitude = magLatLong[0];
        this.magLongitude = magLatLong[1];
	}
	
	/**
	 * Loads sunspot and Ig12 data necessary for the sun spot activity
	 * number calculations
	 */
	public void setSolarActivity() {
		this.sunspots = SunSpots.get(ut);
		this.ig12 = IG12.get(ut);
	}
	
	/**
	 * Calculates the solar activity from Ig12 or sun spot values
	 * @return solar activity (in Sun Spot numbers)
	 */
	public double getSolarActivity() {
		double d = isIg12NumberAvailable() ? getIg12Number() : getSunspotNumber();
		// Solar activity is capped at 150 for every use in this class.
		return Math.min(d, 150);
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public double getMagLatitude() {
		return magLatitude;
	}
	
	public double getMagLongitude() {
		return magLongitude;
	}
	
    public TimeScale getTimeUT() {
    	return ut;
    }
	
	public float getSunspotNumber() {
		return sunspots.getNumber();
	}
	
	public boolean isSunspotNumberPredicted() {
		return sunspots.isPredicted();
	}
	
	public boolean isSunspotNumberAvailable() {
		return sunspots.isAvailable();
	}
	
	public double getIg12Number() {
		return ig12.getNumber();
	}
	
	public boolean isIg12NumberAvailable() {
		return ig12.isAvailable();
	}
	
	public GroundSolar getGroundSolar() {
		return groundSolar;
	}
	
	public double getFoEP() {
		return foEP;
	}
	
	public double getFoF1P() {
		return foF1P;
	}
	
	public double getFoF1Probability() {
		return foF1probability;
	}
	
	public double getFoF2P() {
		return foF2P;
	}
	
	public double getHmF2P() {
		return hmF2P;
	}
	
	public double getB0P() {
		return B0P;
	}
	
	public double getB1P() {
		return B1P;
	}
	
	public double getNmDP() {
		return NmDP;
	}
	
	public boolean isAuroralPossible() {
		if (Math.abs(magLatitude) >= 60)
			return true;
		else
			return false;
	}
	
	public double[][] getCoefs_foF2() {
		return f2[0];
	}
	
	public double[][] getCoefs_hmF2() {
		return h2[0];
	}
	
	private void loadCoefficients() {
		double rg = getSolarActivity();
		
		// Coefficient files are re-read and re-blended only when the month or the capped solar
		// index changes; otherwise f2[0] and h2[0] already hold the blend from the previous call.
		if (month != monthPrev || rg != rgPrev) {
			// File number is 10 + month, so January reads suffix 11 and December reads 22.
			File file = new File(CommonConst.getShareResourcesDir(), URSI_MODEL_PREF + (10 + month) + "." + URSI_MODEL_EXT);
			isF2loaded = readCoefficients(file, f2);
			
			file = new File(CommonConst.getShareResourcesDir(), BRUNINI_MODEL_PREF + (10 + month) + "." + BRUNINI_MODEL_EXT);
			isH2loaded = readCoefficients(file, h2);
			
			// interpolate between the two solar activity coefficient sets
			double rr2 = rg / 100, rr1 = 1 - rr2;
			for (int i = 0; i < 76; i++) {
				for (int j = 0; j < 13; j++) {
					// Blending overwrites slot 0 in place, so f2[0] and h2[0] are only valid after
					// a fresh read; re-blending without re-reading would mix an already blended
					// set. Example: rg = 60 gives rr1 = 0.4, rr2 = 0.6.
					f2[0][i][j] = f2[0][i][j] * rr1 + f2[1][i][j] * rr2;
					h2[0][i][j] = h2[0][i][j] * rr1 + h2[1][i][j] * rr2;
				}
			}
			monthPrev = month;
			rgPrev = rg;
		}
	}
	
	private boolean readCoefficients(File file, double[][][] coefs) {
		BufferedReader in = null;
		boolean result = true;
		
		try {
			in = new BufferedReader(new FileReader(file));
			
			int i = 0, j = 0, k = 0;
			readLines:
			while (in.ready()) {
				String line = in.readLine();
				if (line == null) break;

				// four fixed-width values per line
				for (int m = 0; m < 4; m++) {
					coefs[i][j][k] =
						FC.StringToDouble(line.substring(1 + m * 15, 1 + (m + 1) * 15));

					// Fill order is k fastest (13), then j (76), then i (2), so the file stores 2
					// x 76 x 13 = 1976 values, four per line, in that order.
					if (++k < 13) continue;
					k = 0;
					if (++j < 76) continue;
					j = 0;
					i++;
				}
				// Stops once both solar activity sets are full, so any trailing lines are ignored.
				if (i == 2) break readLines;
			}
		} catch (IOException ex) {
			System.out.println("Can't read file " + file.getPath() + " !");
			System.out.println(ex.toString());
			// A failed read leaves the array partly filled; callers check the returned flag and
			// use placeholder outputs instead.
			result = false;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
		return result;
	}
	
	private void calcPrediction() {
		double utHour = realHours.getRealHours();
		double lcHour = TimeScale.getLongitudeHours((float) longitude, utHour).getRealHours();
		groundSolar = new GroundSolar(latitude, longitude, ut);
		double rg = getSolarActivity();
		double ph = 63.75 + rg * (0.728 + rg * 0.00089);
		double abslat = Math.abs(latitude);
		foEP = foEpIRI(ph, groundSolar.getZenith(), groundSolar.getNoonZenith(), abslat);
		
		// season index, shifted by half a year in the southern hemisphere
		int season = (dayOfYear + 45) / 92;
		if (season < 1) {
			season = 4;
		}
		if (latitude < 0) {
			// Southern latitudes move two seasons, so northern season 1 becomes 3 and 2 becomes 4.
			season -= 2;
			if (season < 1) {
				season += 4;
			}
		}
		
		// Magnetic latitude derived from dip through tan(dip) = 2 tan(lat), as for a dipole field.
		double magbr = Math.atan(0.5 * Math.tan(Math.toRadians(dip)));
		magbr = Math.toDegrees(magbr);
		double absmbr = Math.abs(magbr);
		
		foF1P = NO_FOF1;
		foF1probability = 0;
		if (!groundSolar.isNight(lcHour)) {
			foF1P = foF1ED(absmbr, sunspots.getNumber(), groundSolar.getZenith());
			// An F1 value below foE is treated as no F1 layer, and its probability stays 0.
			if (foF1P < foEP) {
				foF1P = NO_FOF1;
			} else {
				foF1probability = getF1Probability(magLatitude, sunspots.getNumber(), groundSolar.getZenith());
			}
		}
		
		NmDP = XmDED(groundSolar.getZenith(), sunspots.getNumber(), 4E08);
		// 999.9 and 9999.0 mark a coefficient file that failed to load.
		foF2P = isF2loaded ? f2Out(modip, latitude, longitude, f2[0], utHour) : 999.9;
		hmF2P = isH2loaded ? f2Out(modip, latitude, longitude, h2[0], utHour) : 9999.0;
		
		// Both bases are static and shared by every IRIModel instance, so their time-dependent
		// constants hold the values of the most recent call to this method.
		basis_B0.computeTimeDependentConstants(ut);
		basis_B0.setupSpatialBasisConstants();
		basis_B1.computeTimeDependentConstants(ut);
		basis_B1.setupSpatialBasisConstants();
		int month = ut.get(Calendar.MONTH) + 1;
		coeffs_B0c.loadFromClimateFile(month, getSolarActivity());
		coeffs_B1c.loadFromClimateFile(month, getSolarActivity());
		int iTime = synth_B0.getTimeGrid().findClosestTimeStep(ut);
		B0P = synth_B0.synthesizeValue(latitude, longitude, iTime);
		B1P = synth_B1.synthesizeValue(latitude, longitude, iTime);
	}
	
	/**
	 * Calculates the critical frequency of the E layer of the ionosphere.
	 * 
	 * @param cov solar activity index
	 * @param zenith solar zenith angle in degrees
	 * @param noonZenith solar zenith angle at noon in degrees
	 * @param absLatitude absolute geographic latitude in degrees
	 * @return the critical frequency of the E layer
	 */
	public static double foEpIRI(double cov, double zenith, double noonZenith, 
								 double absLatitude) 
	{
		double ff1 = 1.0 + 0.0094 * (cov - 66.0);
		double sl = Math.cos(Math.toRadians(absLatitude));
		double xhs, cosat;
		if (absLatitude < 32) {
			xhs = -1.93 + 1.92 * sl;
			cosat = 23 + 116 * sl;
		} else {
			xhs = 0.11 - 0.49 * sl;
			cosat = 92 + 35 * sl;
		}
		if (noonZenith >= 90) {
			// For xhs < 0 a zero cosine at 90 degrees would give an infinite power; 89.999 keeps
			// x1 large but finite.
			noonZenith = 89.999; // keeps the cosine power finite
		}
		double x1 = Math.pow(Math.cos(Math.toRadians(noonZenith)), xhs);
		double sp;
		if (absLatitude > 12) {
			sp = 1.2;
		} else {
			sp = 1.31;
		}
		
		// zenith angle smoothed near the terminator
		double y = zenith - 3 * Math.log(1 + Math.exp((zenith - 89.98) / 3));
		double x3 = Math.pow(Math.cos(Math.toRadians(y)), sp);
        double foEpIRI = ff1 * x1 * cosat * x3;

        // lower limit of the fourth power of foE
        double ycov = 0.121 + 0.0015 * (cov - 60.0);
        ycov *= ycov;
        if (foEpIRI < ycov) {
        	foEpIRI = ycov;
        }
        
        // The formula yields foE to the fourth power; the floor is applied before taking the
        // fourth root.
        foEpIRI = Math.pow(foEpIRI, 0.25);
		return foEpIRI;
	}
	
	/**
	 * Computes the critical frequency of the F1 layer.
	 * 
	 * @param yLati absolute magnetic latitude in degrees
	 * @param r sunspot number
	 * @param chi zenith
	 * @return the critical frequency, 0 when the zenith angle exceeds the limit
	 */
	private static double foF1ED(double yLati, double r, double chi) {
		double foF1ED = 0.;
	    double dla = yLati;
	    /* limiting zenith angle for the F1 layer */
	    double chi0 = 49.84733+0.349504*dla;
	    double chi100 = 38.96113+0.509932*dla;
	    // The limiting zenith angle and the frequency coefficients are interpolated linearly
	    // between sunspot numbers 0 and 100; at r = 50, chim lies halfway between chi0 and chi100.
	    double chim = chi0 + (chi100-chi0) * r/100.0;
	    if (chi <= chim) {
	    	double f0 = 4.35+dla*(0.0058-0.00012*dla);
	    	double f100 = 5.348+dla*(0.0110-0.00023*dla);
	    	double fs = f0+(f100-f0)*r/100.0;
	        double xmue = 0.093 + dla * (0.0046 - 0.000054 * dla) + 0.0003 * r;
	        foF1ED = fs * Math.pow(Math.cos(Math.toRadians(chi)), xmue);
	    }
	    return foF1ED;
	}
	
	private static double getF1Probability(double magLat, double ssn, 
											double zenith_deg) 
	{
		double xarg = 0.5 + 0.5 * Math.cos(Math.toRadians(zenith_deg));
		double a = 2.98 + 0.0854 * ssn;
		double b = 0.0107 - 0.0022 * ssn;
		double c = -0.000256 + 0.0000147 * ssn;
	    double gamma = a + (b + c * magLat) * magLat;
	    double f1pr = Math.pow(xarg, gamma);
	    // Probabilities below 0.001 are set to exactly 0.
	    if (f1pr < 0.001) {
	    	f1pr = 0.;
	    }
	    return f1pr;
	}
	
	private static double XmDED(double chi, double r, double nightValue ) {
		if (chi > 90.0) {
			return nightValue;
		}
	    double y = 6.05e08 + 0.88e07 * r;
	    double yy = Math.cos(Math.toRadians(chi));
	    // At small cos(chi) the exponent drops below -40, and the density is set to 0 before the
	    // nightValue floor is applied.
	    double yyy = -0.1 / Math.pow(yy, 2.7);
	    double ymd = yyy < -40.0 ? 0.0 : y * Math.exp(yyy);
	    return Math.max(ymd, nightValue);
	}
	
	private static double f2Out(double modip, double latitude, double longitude, double[][] ff0, double utHour) 
	{
		// Number of sin(modip) powers for each longitude harmonic. The counts satisfy 1 + 11 + sum
		// over k >= 1 of 2(nq[k]+1) = 12 + 2 x 32 = 76, which matches the 76 coefficient rows.
		int[] qf = {11, 11, 8, 4, 1, 0, 0, 0, 0};
		return gamma1(modip, latitude, longitude, utHour, 6, qf, 9, 76, 13, 988, ff0);
	}
	
	/**
	 * Changes the stored location and the magnetic field but leaves foF2P unchanged; the stored
	 * coefficients still come from the last calculate call.
	 */
	public double foF2NewLocation(double latitude, double longitude) {
		this.latitude = latitude;
        this.longitude = longitude;
        setMagneticField();
        return f2Out(modip, latitude, longitude, f2[0], this.realHours.getRealHours());
	}

    public double foF2NewTime(double ut_hours) {
    	return f2Out(modip, latitude, longitude, f2[0], ut_hours);
    }
    
	/**
	 * Evaluates the CCIR/URSI spherical harmonics expansion.
	 * 
	 * @param smodip modified dip latitude in degrees
	 * @param hour UT hour
	 * @param nq number of sin(modip) powers for each longitude harmonic
	 * @param k1 number of longitude harmonics
	 * @param sfe coefficients
	 * @return the expanded value
	 */
	private static double gamma1(double smodip, double latitude, double longitude, 
								 double hour, int TIME_ORDER6, int[] nq, int k1,
								 int M76, int M13, int m3, double[][] sfe) {
		double[] xsinx = new double[13];
		
		// Produces the 76 spatial coefficients for this hour; the 13 columns are a constant plus
		// sine and cosine terms for 6 diurnal harmonics.
		double[] coef = getSphericalCoefficients(hour, TIME_ORDER6, M76, sfe);
		
		// powers of sin(modip)
		double sum = coef[0], ss = Math.sin(Math.toRadians(smodip)), s3 = ss;
		xsinx[0] = 1.0;
		int index = nq[0];
		for (int i = 0; i < index; i++) {
			sum += coef[i+1] * ss;
			xsinx[i+1] = ss;
			ss *= s3;
		}
		// The next power is stored beyond the nq[0] terms, because each longitude harmonic uses
		// nq[k]+1 powers and nq[1] equals nq[0].
		xsinx[nq[0]+1] = ss;
		int np = nq[0] + 1;
		
		ss = Math.cos(Math.toRadians(latitude));
		s3 = ss;
		
		// longitude harmonics weighted by powers of cos(latitude)
		for (int k = 1; k < k1; k++) {
			double s0 = Math.toRadians(longitude * k);
			double s1 = Math.cos(s0);
			double s2 = Math.sin(s0);
			index = nq[k] + 1;
			for (int i = 0; i < index; i++) {
				np++;
				sum += coef[np-1] * xsinx[i] * ss * s1;
				np++;
				sum += coef[np-1] * xsinx[i] * ss * s2;
			}
			ss *= s3;
		}
		return sum;
	}
	
	/**
	 * @param hour UT hour
	 * @param TIME_ORDER6 number of diurnal harmonics
	 * @param M76 number of coefficients to produce
	 * @param sfe F2 Coefficients for Spherical Harmonic Expansion
	 * @return ccir/ursi coefficients evaluated at the given hour
	 */
	public static double[] getSphericalCoefficients(double hour, int TIME_ORDER6, 
													int M76, double[][] sfe) {
		double[] c = new double[12];
		double[] s = new double[12];
		double[] coef = new double[M76];
		
		// Hour angle measured from local midnight at longitude 0: hour 12 gives 0 radians.
		double hou = Math.toRadians(15.0 * hour - 180.0);
		s[0] = Math.sin(hou);
		c[0] = Math.cos(hou);
		int i;
		
		for (i = 1; i < TIME_ORDER6; i++) {
			// Angle-addition recurrence, so c[i] and s[i] give the cosine and sine of (i+1) times
			// hou.
			c[i] = c[0] * c[i-1] - s[0] * s[i-1];
			s[i] = c[0] * s[i-1] + s[0] * c[i-1];
		}
		
		for (i = 0; i < M76; i++) {
			coef[i] = sfe[i][0];
			for (int j = 0; j < TIME_ORDER6; j++) {
				coef[i] += sfe[i][2*j+1] * s[j] + sfe[i][2*j+2] * c[j];
			}
		}
		return coef;
	}
	
	public static double[] getDiurnalCoefficients(double smodip, 
												  double latitude, 
												  double longitude, 
												  int[] nq, int k1, int M13, 
												  double[][] sfe) 
	{
		double[] coef = new double[M13];
		double[] xsinx = new double[13];
		// The same expansion as gamma1, but for every diurnal column i instead of a single
		// evaluated hour.
		for (int i = 0; i < M13; i++) {
			// powers of sin(modip)
			double sum = sfe[0][i], ss = Math.sin(Math.toRadians(smodip)), s3 = ss;
			xsinx[0] = 1.0;
			int index = nq[0];
			for (int j = 0; j < index; j++) {
				sum += sfe[j+1][i] * ss;
				xsinx[j+1] = ss;
				ss *= s3;
			}
			xsinx[nq[0]+1] = ss;
			int np = nq[0] + 1;
			
			ss = Math.cos(Math.toRadians(latitude));
			s3 = ss;
			
			// longitude harmonics weighted by powers of cos(latitude)
			for (int k = 1; k < k1; k++) {
				double s0 = Math.toRadians(longitude * k);
				double s1 = Math.cos(s0);
				double s2 = Math.sin(s0);
				index = nq[k] + 1;
				for (int j = 0; j < index; j++) {
					np++;
					sum += sfe[np-1][i] * xsinx[j] * ss * s1;
					np++;
					sum += sfe[np-1][i] * xsinx[j] * ss * s2;
				}
				ss *= s3;
			}
			coef[i] = sum;
		}
		return coef;
	}
}
