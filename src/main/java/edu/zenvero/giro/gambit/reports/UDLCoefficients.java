/*
 * Builds one JSON record of the current assimilation coefficients for foF2, hmF2, B0 and B1 and
 * writes it with Gson. serialize constructs a CoeffRecord from the core, the target time and the
 * user credentials, then serializes it, compact or pretty-printed. The CoeffRecord constructor
 * joins the metadata into a semicolon-separated systemInfo string of "KEYWORD: value" parts. It
 * also sizes a flat array from each characteristic's basis lengths and fills it in the fixed order
 * foF2, hmF2, B0, B1 through populateCoeffs, with a running offset. Datum carries the notes text
 * and that array as a nested object.
 */
package edu.zenvero.giro.gambit.reports;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;

public class UDLCoefficients {

	private static Object syncNewRecord = new Object();

	/**
	 * Each keyword prefixes one "KEYWORD: value" part of systemInfo, so a consumer can split that
	 * string on "; " and then on ": ".
	 */
	public static final String KEYWORD_IONOCHARS = "IONOCHARS";
	public static final String KEYWORD_ASSIMILATION_ENGINE = "ASSIMILATION_ENGINE";
	public static final String KEYWORD_BASIS = "BASIS";
	public static final String KEYWORD_TOTAL_COEFS_PER_IONOCHAR = "TOTAL_COEFS_PER_IONOCHAR";
	public static final String KEYWORD_PRODUCER = "PRODUCER";
	public static final String KEYWORD_REQUESTER = "REQUESTER";
	public static final String KEYWORD_ANALYSIS_TIME = "ANALYSIS_TIME";
	
	/**
	 * The writer is closed here after serialization, so callers must not write to it afterwards.
	 */
	public static void serialize(Writer writer, TimeScale targetTime, GambitCore core, UserCredentials userCreds, boolean isCompressed) throws IOException {

		CoeffRecord record = new CoeffRecord(core, targetTime, userCreds);
		GsonBuilder builder = new GsonBuilder();

		// Compressed output is Gson's default compact form, and pretty printing is turned on only
		// when it is not requested.
		if (!isCompressed)
			builder.setPrettyPrinting();

		Gson gson = builder.create();
		gson.toJson(record, writer);
		writer.close();
	}

	//Record serialized to JSON for UDL
	static class CoeffRecord {
		/**
		 * Gson uses these field names as JSON keys, so renaming a field changes the output format.
		 */
		String classificationMarking = "U";
		String system;
		String stationId;
		String startTimeUTC;
		String systemInfo;
		Datum datum;
		String source;
		String dataMode;

		CoeffRecord(GambitCore core, TimeScale targetTime, UserCredentials userCreds) {
			this.system = core.VERSIONS.name;
			this.stationId = "GLOBAL-3D";
			this.startTimeUTC = targetTime.toFormatUT("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
			TimeScale analysisTime = new TimeScale(core.getTimeOfValidity().getTimeInMillis());
			// The reported analysis time is the core's time of validity plus 465 seconds. It is
			// separate from startTimeUTC, which is the requested target time.
			analysisTime.add(Calendar.SECOND, 465);
			String ionoChars = KEYWORD_IONOCHARS+": "+CharChoice.FOF2.getName()+","+CharChoice.HMF2.getName()+","+CharChoice.B0.getName()+","+CharChoice.B1.getName();
			String assimilationEngine = KEYWORD_ASSIMILATION_ENGINE+": "+ core.VERSIONS.assimilationName;
			String basisDesc = KEYWORD_BASIS+": "+ core.VERSIONS.expansionBasisName;

			ExpansionBasis2D basis = (ExpansionBasis2D) core.getWeather(CharChoice.FOF2).getExpansionBasis();
			// Each characteristic gets spatial length × temporal length slots. For example, 10 × 5
			// gives 50, which is exactly what populateCoeffs writes: 10×4 coefficients plus 10
			// column-1 coefficients.
			int length_foF2 = (basis.getCompactSpatialBasisLength() * basis.getTemporalBasisLength());
			basis = (ExpansionBasis2D) core.getWeather(CharChoice.HMF2).getExpansionBasis();
			int length_hmF2 = (basis.getCompactSpatialBasisLength() * basis.getTemporalBasisLength());
			basis = (ExpansionBasis2D) core.getWeather(CharChoice.B0).getExpansionBasis();
			int length_B0 = (basis.getCompactSpatialBasisLength() * basis.getTemporalBasisLength());
			basis = (ExpansionBasis2D) core.getWeather(CharChoice.B1).getExpansionBasis();
			int length_B1 = (basis.getCompactSpatialBasisLength() * basis.getTemporalBasisLength());
			String totalCoefsPerChar = KEYWORD_TOTAL_COEFS_PER_IONOCHAR+": "+ (length_foF2) +","+ (length_hmF2) +","+ (length_B0) +","+ (length_B1);
			String producerInfo = KEYWORD_PRODUCER+": " + "Example Archive Service";
			String requesterInfo = KEYWORD_REQUESTER+": "+ userCreds.getUserLogin() +"|"+ userCreds.getUserHost();
			String analysisTimeDesc = KEYWORD_ANALYSIS_TIME+": "+ analysisTime.toFormatUT("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
			this.systemInfo = ionoChars +"; "+ assimilationEngine +"; "+ basisDesc +"; "+ totalCoefsPerChar +"; "+ producerInfo +"; "+ requesterInfo +"; "+ analysisTimeDesc;

			// If a characteristic's basis is not Jones-Gallet with trend, populateCoeffs writes
			// nothing for it. The following characteristics then start at an earlier offset, and
			// the trailing slots stay 0.
			double[] data = new double[(length_foF2) + (length_hmF2) + (length_B0) + (length_B1) ]; 
			GeoSynthesizer weather;
			int count = 0;

			//the four characteristics are packed in this order
			weather = core.getWeather(CharChoice.FOF2);
			// count is the running offset into data, and each call returns where the next
			// characteristic begins.
			count = populateCoeffs(data, weather, count);

			weather = core.getWeather(CharChoice.HMF2);
			count = populateCoeffs(data, weather, count);

			weather = core.getWeather(CharChoice.B0);
			count = populateCoeffs(data, weather, count);

			weather = core.getWeather(CharChoice.B1);
			count = populateCoeffs(data, weather, count);

			String notes = "This datum element contains four sets of IRTAM-3D expansion coefficients that replace the quiet-time IRI coefficients to produce a global ionospheric weather report. The four sets are: "+length_foF2+" values for "+CharChoice.FOF2.getName()+", "+length_hmF2+" values for "+CharChoice.HMF2.getName()+", "
					+length_B0+" values for "+CharChoice.B0.getName()+", and "+length_B1+" values for "+CharChoice.B1.getName()+". New IRTAM-3D coefficients are released every 15 minutes. "
					+"For integration of the IRTAM-3D weather with user applications, refer to https://network.example/GAMBIT";

			// Datum becomes a nested JSON object with the notes and the packed coefficient array.
			this.datum = new Datum(notes, data);
			this.source = "EXAMPLE-ORG";
			this.dataMode = "REAL";
			return;
		}

		//Only Jones-Gallet bases with trend are exported; 
		//for any other expansion basis nothing is written and count is returned unchanged.
		private int populateCoeffs(double[] coeffs, GeoSynthesizer weather, int count) {
			// The cast requires a 2D basis, and any other basis type throws ClassCastException.
			ExpansionBasis2D basis = (ExpansionBasis2D) weather.getExpansionBasis();
			
			if (basis instanceof ExpansionBasis_JonesGalletWithTrend) {
				// For each spatial row, columns are taken in the order 0, 2, 3, …, T-1, and column
				// 1 of every row follows at the end. For example, with 2 rows and T=3 the order is
				// [0][0],[0][2],[1][0],[1][2],[0][1],[1][1].
				for (int i=0; i<basis.getCompactSpatialBasisLength(); i++)
					for (int j=0; j<basis.getTemporalBasisLength()-1; j++) {
						int coefIndex = (j > 0) ? j+1 : 0;	//skip column 1, appended separately below
						coeffs[count++] = ((Coefficients2D) weather.getCoefficients()).get()[i][coefIndex];
					}
				for (int i=0; i<basis.getCompactSpatialBasisLength(); i++) {
					coeffs[count++] = ((Coefficients2D) weather.getCoefficients()).get()[i][1];	//append column 1 coefs
				}
			}

			return count;
		}
	}

	static class Datum {
		String notes;
		double[] data;
		Datum(String notes, double[] data) {
			this.notes = notes;
			this.data = data;
		}
	}

}
