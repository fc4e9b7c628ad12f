package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.IRIModel;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * contains numbers obtained at monitoring sites: original observation and
 * derived numbers presents data of the following categories:
 * <ul>
 * <li>Observational data (9999 marks data gaps)
 * <li>Empirical climate model (interpolated to data points)
 * <li>Empirical weather model (calculated without fitting to data points)
 * <li>Data/Climate difference
 * <li>Fitted weather model
 * <li>Data/Weather difference
 * <li>comparison quality flags (decisions and comments)
 * </ul>
 * 
 */
public class LocalData {
	private GambitCoreSettings coreSettings;

	/**
	 * Fixed capacity of the site table; every slot is pre-filled in the constructor, so unused
	 * slots hold empty site objects rather than null.
	 */
	public static final int MAX_SITES = 150;
	public LocalDataOneSiteAllTimes[] sites = new LocalDataOneSiteAllTimes[MAX_SITES];

	public int totalLocations;

	protected CharChoice cc; // type of activity: foF2, hmF2, TEC

	IRIModel iri = new IRIModel();
	protected TimeGrid timeGrid;
	
	
	/**
	 * Request for activities (i.e., foF2, TEC, etc.) of this local data set
	 * 
	 * @return selected activity choice (i.e., foF2, TEC, etc.)
	 */
	public CharChoice getCharChoice() {
		return cc;
	}

	/**
	 * Request for the time grid used in this local data set
	 * 
	 * @return selected time grid
	 */
	public TimeGrid getTimeGrid() {
		return timeGrid;
	}

	/**
	 * Fills all MAX_SITES slots so that getAllUrsiCodes and the loaders can dereference any slot;
	 * totalLocations stays 0 until data is loaded.
	 */
	public LocalData(CharChoice cc, TimeGrid timeGrid,
			GambitCoreSettings settings) {
		this.timeGrid = timeGrid;
		this.cc = cc;
		coreSettings = settings;
		for (int i = 0; i < MAX_SITES; i++)
			sites[i] = new LocalDataOneSiteAllTimes(cc, timeGrid);
	}

	/**
	 * Reset this local data by marking it as empty
	 */
	public void reset() {
		// Only the count is cleared; site objects keep their contents and are overwritten by the
		// next load or derivation.
		totalLocations = 0;
	}

	public boolean isEmpty() {
		if (totalLocations == 0)
			return true;
		else
			return false;
	}

	/**
	 * Request for a monitoring site from this local data structure
	 * 
	 * @param ursi
	 *            URSI code of a monitoring site
	 * @return LocalDataOneSiteAllTimes object corresponding to the selected
	 *         location; null otherwise
	 */
	public LocalDataOneSiteAllTimes getSite(String ursi) {
		// Codes that are null or not exactly five characters return null at once; matching is
		// case-insensitive and only the first totalLocations slots are searched.
		if ((ursi == null) || (ursi.length() != 5))
			return null;
		for (int iSite = 0; iSite < totalLocations; iSite++) {
			if (sites[iSite].getLocation().getUrsi().toUpperCase()
					.equals(ursi.toUpperCase()))
				return sites[iSite];
		}
		return null;
	}

	public LocalDataOneSiteAllTimes[] getSites() {
		return sites;
	}

	public void fillClimateValues(Synthesizer climate) {
		for (int iSite = 0; iSite < totalLocations; iSite++) {
			sites[iSite].fillClimateValues(climate);
		}
	}

	public void deriveClimateValues(GeoSynthesizer climate) {
		for (int iSite = 0; iSite < totalLocations; iSite++) {
			sites[iSite].deriveClimateValues(climate);
		}
	}

	public void fillGlobalWeatherValues(Synthesizer weather) {
		for (int iSite = 0; iSite < totalLocations; iSite++) {
			sites[iSite].fillGlobalWeatherValues(weather);
		}
	}

	/**
	 * The cast assumes the synthesizer's expansion basis is an ExpansionBasis_JonesGallet; any
	 * other basis throws ClassCastException.
	 */
	public void fillLocalWeatherValues(Synthesizer weather) {
		for (int iSite = 0; iSite < totalLocations; iSite++) {
			sites[iSite]
					.fillLocalWeatherValues((ExpansionBasis_JonesGallet) weather
							.getExpansionBasis());
		}
	}

	public void deriveGlobalWeatherValues(GeoSynthesizer weather) {
		for (int iSite = 0; iSite < totalLocations; iSite++)
			sites[iSite].deriveGlobalWeatherValues(weather);
	}
	
	public void processRawData(TimeScale tov) {
		for (int iSite = 0; iSite < totalLocations; iSite++) {
			if (!sites[iSite].isUnused()) {
				// Window boundary mitigation brackets gap filling: old data is trimmed before gaps
				// are filled, and the day boundary is smoothed after, so the smoothing sees filled
				// values.
				if (coreSettings.isWindowBoundaryMitigationEnabled()) {
					sites[iSite]
							.removeOldestData(120);
				}
				sites[iSite].fillObservationGaps();
				if (coreSettings.isWindowBoundaryMitigationEnabled()) {
					sites[iSite].smoothDayBoundary(tov,
							timeGrid.timeToDiurnalPhaseIndex(tov));
				}
				// Differences against climate are computed last, on the processed observations.
				sites[iSite].calculateO2Cdifferences();
			}
		}
	}

	/**
	 * Derives values of cc activity based on data provided in input activities.
	 * Currently supports:
	 * <ul>
	 * <li>derivation of NmF2 from foF2 observations
	 * <li>derivation of MUF3000 from foF2 and hmF2 observations
	 * </ul>
	 * Confidence scores and flags of the source observations are also copied
	 */
	public void deriveFrom(LocalData[] input) {
		// Site count and order come from input[0]; for MUF3000, input[1] is matched by URSI code,
		// so its order may differ.
		totalLocations = input[0].totalLocations;
		int iSite;
		for (iSite = 0; iSite < totalLocations; iSite++) {
			sites[iSite] = new LocalDataOneSiteAllTimes(cc,
					input[0].sites[iSite].timeGrid);
			// Each derived site gets a new object, so the sources stay unchanged apart from
			// sharing location and time-of-validity objects.
			sites[iSite].resetLocalData();
			sites[iSite].putLocation(input[0].sites[iSite].getLocation());
			sites[iSite].putTov(input[0].sites[iSite].getTov());
		}

		switch (cc) {
		case NMF2:
			LocalData foF2data = input[0];
			for (iSite = 0; iSite < totalLocations; iSite++) {
				copyConvertToDensity(LocalDataType.ALL_OBSERVED_PROCESSED,
						foF2data, iSite);
				copyConvertToDensity(LocalDataType.ALL_OBSERVED_RAW, foF2data,
						iSite);
				copyConvertToDensity(LocalDataType.OBSERVED_EXTRAPOLATED,
						foF2data, iSite);
				copyConvertToDensity(LocalDataType.OBSERVED_GAP_FILLED,
						foF2data, iSite);
				copyConvertToDensity(LocalDataType.OBSERVED_GOODCONF_ONLY,
						foF2data, iSite);
				copyConvertToDensity(LocalDataType.OBSERVED_HIGHCONF_ONLY,
						foF2data, iSite);
				copyConvertToDensity(LocalDataType.OBSERVED_MANUAL_ONLY,
						foF2data, iSite);
				copyConvertToDensity(LocalDataType.OBSERVED_UNKNOWN_CONF,
						foF2data, iSite);
				copyConvertToDensity(LocalDataType.LOCAL_WEATHER, foF2data,
						iSite);
				sites[iSite]
						.putConfidences(foF2data.sites[iSite]
								.getConfidenceScores());
				sites[iSite].putFlags(foF2data.sites[iSite].getFlags());
			}
			break;

		case MUF3000:
			for (iSite = 0; iSite < totalLocations; iSite++) {
				// Sites with no hmF2 partner of the same URSI code are marked unused instead of
				// being left partly derived.
				String ursiBase = input[0].sites[iSite].getLocation().getUrsi();
				int iSite2 = -1;
				for (int s = 0; s < input[1].totalLocations; s++) {
					if (Objects.equals(input[1].sites[s].getLocation().getUrsi(), ursiBase)) {
						iSite2 = s;
						break;
					}
				}
				if (iSite2 != -1) {
					convertToMUF3000(LocalDataType.ALL_OBSERVED_PROCESSED,
							input, iSite, iSite2);
					convertToMUF3000(LocalDataType.ALL_OBSERVED_RAW, input,
							iSite, iSite2);
					convertToMUF3000(LocalDataType.OBSERVED_EXTRAPOLATED,
							input, iSite, iSite2);
					convertToMUF3000(LocalDataType.OBSERVED_GAP_FILLED, input,
							iSite, iSite2);
					convertToMUF3000(LocalDataType.OBSERVED_GOODCONF_ONLY,
							input, iSite, iSite2);
					convertToMUF3000(LocalDataType.OBSERVED_HIGHCONF_ONLY,
							input, iSite, iSite2);
					convertToMUF3000(LocalDataType.OBSERVED_MANUAL_ONLY, input,
							iSite, iSite2);
					convertToMUF3000(LocalDataType.OBSERVED_UNKNOWN_CONF,
							input, iSite, iSite2);
					convertToMUF3000(LocalDataType.LOCAL_WEATHER, input, iSite,
							iSite2);
					sites[iSite].putConfidences(input[0].sites[iSite]
							.getConfidenceScores());
					sites[iSite].putFlags(input[0].sites[iSite].getFlags());
					sites[iSite].setUnused(false);
				} else
					sites[iSite].setUnused(true);
			}
			break;

		default:
			String others = "";
			for (int k = 0; k < input.length; k++)
				others += " " + input[k].cc.getName();
			System.err
					.println("ERROR-Observations: no rules to derive values of "
							+ cc.getName()
							+ " from source observations"
							+ others);
			break;
		}
	}

	/**
	 * Works on a copy because convertToDensity converts in place; without the copy, the foF2
	 * source arrays would be overwritten.
	 */
	private void copyConvertToDensity(LocalDataType type, LocalData input, int i) {
		int length = input.sites[i].getDoubleArray(type).length;
		sites[i].putDoubleArray(type,
				convertToDensity(Arrays.copyOf(
						input.sites[i].getDoubleArray(type), length)));
	}

	private double[] convertToDensity(double[] values) {
		for (int i = 0; i < values.length; i++)
			if (values[i] != 9999.0)
				values[i] = PlasmaMath.freq2density(values[i]);
		return values;
	}

	/**
	 * Convert foF2 and hmF2 values into MUF3000
	 */
	private void convertToMUF3000(LocalDataType type, LocalData[] input,
			int iSite, int iSite2) {
		int length = input[0].sites[iSite].getDoubleArray(type).length;
		double[] muf3000values = new double[length];

		if (iri == null) {
			Console.showError("Observation values of MUF(3000) could not be"
							+ " derived: IRI is not available");
			return;
		}
		// R12 is taken once per call at latitude and longitude 0 and the first time step; the IGRF
		// index is used when available, otherwise the sunspot number.
		iri.calculate(0.0, 0.0, input[0].timeGrid.getUTs()[0]);
		double R12;
		if (iri.isIg12NumberAvailable())
			R12 = iri.getIg12Number();
		else
			R12 = iri.getSunspotNumber();

		StationLocation loc = input[0].sites[iSite].getLocation();
		for (int k = 0; k < length; k++) {
			double foF2 = input[0].sites[iSite].getDoubleArray(type)[k];
			double hmF2 = input[1].sites[iSite2].getDoubleArray(type)[k];

			muf3000values[k] = 9999.0;
			// If only one of foF2 and hmF2 is missing in this data type, it is borrowed from the
			// processed observations at the same time step; the result stays 9999 unless both are
			// then present.
			if ((foF2 != 9999.0)
					|| (hmF2 != 9999.0)) {
				if (foF2 == 9999.0)
					foF2 = input[0].sites[iSite]
							.getDoubleArray(LocalDataType.ALL_OBSERVED_PROCESSED)[k];
				if (hmF2 == 9999.0)
					hmF2 = input[1].sites[iSite2]
							.getDoubleArray(LocalDataType.ALL_OBSERVED_PROCESSED)[k];
				if ((foF2 != 9999.0)
						&& (hmF2 != 9999.0)) {
					// IRI is rerun at the site location for each step because foE and the dip
					// latitude depend on location and time.
					iri.calculate(loc.getLat(), loc.getLon(),
							input[0].timeGrid.getUTs()[k]);
					muf3000values[k] = PlasmaMath.MUF3000(foF2, hmF2,
							iri.getFoEP(), R12, iri.igrf.diplat);
				}
			}
		}
		sites[iSite].putDoubleArray(type, muf3000values);
	}

	/**
	 * Load observations from a binary input stream, considering the
	 * algorithm version implemented
	 */
	public void loadFromInputStream(TimeScale tov, InputStream obsIS,
			TreeMap<Integer, StationLocation> locs, AlgorithmVersions versions) {
		DataInputStream in = new DataInputStream(obsIS);
		// From algorithm version 2 on, samples are stored by index into a ring buffer; earlier
		// versions place each sample at a clock time.
		boolean ringBufferArchitecture = (versions.versionID > 1);

		try {
			// Stream layout, matching toInputStream: int site count, int time-step count, then per
			// site a short station ID followed by nTimeSteps pairs of float value and short
			// confidence.
			totalLocations = in.readInt();
			int nTimeSteps = in.readInt();

			for (int iSite = 0; iSite < totalLocations; iSite++) {
				// get next site and cell
				int id = in.readShort();
				// An ID missing from locs yields a null location for that site.
				StationLocation loc = locs.get(id);

				// allocate new site and new cell
				sites[iSite] = new LocalDataOneSiteAllTimes(cc, timeGrid);
				LocalDataOneSiteAllTimes site = sites[iSite];
				
				site.resetLocalData();
				site.putLocation(loc);
				site.putTov(tov);
				
				TimeScale obsTime = site.getMidnightToday();

				for (int iTime = 0; iTime < nTimeSteps; iTime++) {
					double obs = in.readFloat();
					int conf = in.readShort();

					if (ringBufferArchitecture) {
						site.addRawObservedValue(iTime, obs, conf);
					} else {
						site.addRawObservedValue(obsTime, obs, conf);

						// Clock time starts at today's midnight and advances one grid step per
						// sample; once it passes tov it wraps back 1440 minutes, so samples after
						// tov fall on the previous day.
						obsTime.add(Calendar.MINUTE,
								timeGrid.getTimeStep_min());
						// catch day rollover
						if (obsTime.after(tov))
							obsTime.add(Calendar.MINUTE,
									-1440);
					}
				}
			}

			in.close();
		} catch (IOException e) {
			// On a read error the exception is printed and the data set is marked empty, so no
			// partly loaded or stale sites are counted.
			e.printStackTrace();
			totalLocations = 0;
		}
	}

	public void setSites(LocalDataOneSiteAllTimes[] sites) {
		// Counts non-null entries but does not compact them, so a null before a non-null slot
		// still lies inside the first totalLocations indices.
		this.totalLocations = 0;
		this.sites = sites;
		for (int iSite = 0; iSite < sites.length; iSite++) {
			if (sites[iSite] != null)
				totalLocations++;
		}
	}

	public void updateSitesObservations(LocalDataOneSiteAllTimes[] sites) {
	}

	/**
	 * Place a set of local weather coefficients to sites included in this
	 * data set where only sites are accepted, that are
	 * available in this local data set
	 * 
	 * @param localWeatherCoeffs
	 *            Map of local weather coefficients keyed by URSI code
	 * @return number of loaded local weather coefficients
	 */
	public int loadLocalWeatherCoeffs(Map<String, double[]> localWeatherCoeffs) {
		int count = 0;

		if (localWeatherCoeffs == null) {
			return count;
		} else {
			for (Map.Entry<String, double[]> entry : localWeatherCoeffs.entrySet()) {
				String ursiCode = entry.getKey();
				LocalDataOneSiteAllTimes site = getSite(ursiCode);
				if (site != null) {
					count++;
					site.setLocalWeatherCoefs(entry.getValue());
				} else {
					Console.showWarn("Local weather data from " + ursiCode
							+ " site are in database, but"
							+ " this site is not listed in the localData");
				}
			}
			return count;
		}
	}

	/**
	 * Transform site locations and associated with them observations into
	 * a binary observations input stream
	 */
	public ByteArrayInputStream toInputStream(
			List<StationLocation> usedLocations,
			Map<String, Integer> gambitStationIDs) {
		LocalDataOneSiteAllTimes site;
		ByteArrayInputStream obsIS = null;
		// Every site is assumed to hold as many samples as the first used location; each code in
		// usedLocations must resolve through getSite and through gambitStationIDs.
		int totalTimeSteps = getSite(usedLocations.get(0).getUrsi())
				.getDataLength();

		float[][] observations = new float[usedLocations.size()][totalTimeSteps];
		short[][] confidences = new short[usedLocations.size()][totalTimeSteps];

		for (int iSite = 0; iSite < usedLocations.size(); iSite++) {
			site = getSite(usedLocations.get(iSite).getUrsi());
			double[] siteObs = site.getRawObservations();
			int[] siteConf = site.getConfidenceScores();
			for (int iTime = 0; iTime < totalTimeSteps; iTime++) {
				observations[iSite][iTime] = (float) (siteObs[iTime]);
				confidences[iSite][iTime] = (short) (siteConf[iTime]);
			}
		}

		ByteArrayOutputStream byteAOS = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(byteAOS);

			out.writeInt(usedLocations.size());
			out.writeInt(totalTimeSteps);
			for (int i = 0; i < usedLocations.size(); i++) {
				// Station IDs are cut to 16 bits, which loadFromInputStream reads back with
				// readShort.
				out.writeShort((short) ((int) gambitStationIDs
						.get(usedLocations.get(i).getUrsi())));
				for (int j = 0; j < totalTimeSteps; j++) {
					out.writeFloat(observations[i][j]);
					out.writeShort(confidences[i][j]);
				}
			}
			out.flush();
			// The stream wraps the bytes written so far; null is returned if writing fails.
			obsIS = new ByteArrayInputStream(byteAOS.toByteArray());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return obsIS;
	}

	public String getAllUrsiCodes() {
		String codes = "";

		// Goes through all MAX_SITES slots, not just totalLocations, so sites left over from an
		// earlier load are listed too; each code is followed by a space.
		for (LocalDataOneSiteAllTimes site : sites) {
			if (site != null && site.getLocation() != null) {
				codes += site.getLocation().getUrsi() + " ";
			}
		}

		return codes;
	}
}
