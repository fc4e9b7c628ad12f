/*
 * Holds one named settings section describing a data query: receiving and transmitting station
 * URSI codes, a start and end time, a free-text constraint and a transmission mode. The
 * constructor sets defaults and then registers each option key in the descriptor map. getFrom
 * reads the section from OptionsIO into the fields, and putTo writes them back, with times as UT
 * text in DATETIME_PATTERN and the mode by name. The defaultTxMode flag records whether the mode
 * was chosen explicitly.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.instrument.constants.TxMode;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.settings.ContentType;
import edu.zenvero.lgdc.project.settings.OptionDesc;
import edu.zenvero.lgdc.project.settings.OptionsIO;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;
import edu.zenvero.lgdc.time.TimeScale;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class QuerySettings extends SectionDescriptor<QuerySettings> {
	
	/**
	 * Section name used by the no-argument constructor.
	 */
	private static final String DEFAULT_SECTION_NAME = "Open Query";
	
	private static final String PAR_URSI = "StationURSI";
	private static final String PAR_TX_URSI = "TxStationURSI";
	private static final String PAR_START_TIME = "StartTime";
	private static final String PAR_END_TIME = "EndTime";
	private static final String PAR_TX_MODE = "TxMode";
		
	private static final String PAR_CONSTRAINT = "Constraint";
	
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String TIME_PATTERN = "HH:mm:ss";
	public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	protected final String secName;
	
	private String stationURSI;
	private String txStationURSI;
	private TimeScale startTime;
	private TimeScale endTime;
	private String constraint;
	private TxMode txMode;
	/**
	 * Starts true, and only setTxMode clears it; setDefaults does not reset it.
	 */
	private boolean defaultTxMode = true;
	
	protected final Map<String, OptionDesc> descriptor;
	
	public QuerySettings() {
		this(DEFAULT_SECTION_NAME);
	}
	
	public QuerySettings(String secName) {
		this.secName = secName;
		this.descriptor = new HashMap<>();
				
		// Defaults must come first because fillDescriptor copies the current string fields into
		// the descriptor, and the descriptor map must already exist.
		setDefaults();
		fillDescriptor();
	}
	
	protected void setDefaults() {
		stationURSI = "";
		txStationURSI = "";
		startTime = null;
		endTime = null;
		constraint = "";
		txMode = TxMode.TX_DISABLED_SYNCED_D2D;
	}

	@Override
	protected void fillDescriptor() {
		descriptor.put(PAR_URSI, new OptionDesc(stationURSI, ContentType.QUERY));
		descriptor.put(PAR_TX_URSI, new OptionDesc(txStationURSI, ContentType.QUERY));
		// Time and mode keys are registered with empty defaults.
		descriptor.put(PAR_START_TIME, new OptionDesc("", ContentType.QUERY));
		descriptor.put(PAR_END_TIME, new OptionDesc("", ContentType.QUERY));
		descriptor.put(PAR_CONSTRAINT, new OptionDesc(constraint, ContentType.QUERY));
		descriptor.put(PAR_TX_MODE, new OptionDesc("", ContentType.QUERY));
	}

	@Override
	public QuerySettings getThis() {
		return this;
	}

	@Override
	public String getName() {
		return secName;
	}

	@Override
	public Map<String, OptionDesc> getOptionsDescriptor() {
		return descriptor;
	}
	
	@Override
	public String[] optionRenameHook(String unknowmParamName, String valueOfUnknownParamName) {
		// Maps the lower-camel keys to the current option names and keeps their values; any other
		// unknown name returns null.
		switch (unknowmParamName) {
		case "stationURSI":
			return new String[] { PAR_URSI, valueOfUnknownParamName };
		case "txStationURSI":
			return new String[] { PAR_TX_URSI, valueOfUnknownParamName };
		case "startTime":
			return new String[] { PAR_START_TIME, valueOfUnknownParamName };
		case "endTime":
			return new String[] { PAR_END_TIME, valueOfUnknownParamName };
		default:
			return null;
		}
	}

	@Override
	public void getFrom(OptionsIO optionsIO) {
		/* strings */
		stationURSI = optionsIO.get(secName, PAR_URSI);
		txStationURSI = optionsIO.get(secName, PAR_TX_URSI);
		/* time */
		startTime = getTimestampFromString(
			optionsIO.get(secName, PAR_START_TIME),
			DATETIME_PATTERN);
		// A blank value yields null, and text not matching DATETIME_PATTERN is logged and also
		// yields null.
		endTime = getTimestampFromString(optionsIO.get(secName, PAR_END_TIME), DATETIME_PATTERN);
		constraint = optionsIO.get(secName, PAR_CONSTRAINT);
				
		String strTxMode = optionsIO.get(secName, PAR_TX_MODE);
		// An empty mode entry leaves the current mode, and the defaultTxMode flag, unchanged.
		if ( !strTxMode.isEmpty()) {
			TxMode mode;
			String valueType;
			// A value made only of digits, such as "5", is looked up as mode id 5; anything else
			// is looked up by name.
			if ( !StrUtil.isOnlyDigits(strTxMode)) {
				mode = TxMode.get(strTxMode);
				valueType = "name";
			}
			else {
				mode = TxMode.get(Integer.parseInt(strTxMode));
				valueType = "id";
			}
			
			// A valid mode goes through setTxMode, which clears defaultTxMode. An unknown one is
			// reported with the legal names and flags the section as having an illegal value,
			// leaving the mode as it was.
			if (mode != null) {
				setTxMode(mode);
			}
			else {
				Console.showError("Section [" + getName() + "] options " + PAR_TX_MODE +
								  ": illegal mode " + valueType + ", " + strTxMode +
								  "\n   legal modes: " + TxMode.getNames());
				super.parsingOrIllegalValueError = true;
			}
		}
	}

	@Override
	public void putTo(OptionsIO optionsIO) {
		/* strings */
		optionsIO.put(secName, PAR_URSI, stationURSI);
		optionsIO.put(secName, PAR_TX_URSI, txStationURSI);
		/* time */
		if (startTime != null) {
			// Written as UT in DATETIME_PATTERN, the same pattern getFrom parses; a null time is
			// written as empty text.
			optionsIO.put(secName, PAR_START_TIME, startTime.toFormatUT(DATETIME_PATTERN));
		}
		else {
			optionsIO.put(secName, PAR_START_TIME, "");
		}
		if (endTime != null) {
			optionsIO.put(secName, PAR_END_TIME, endTime.toFormatUT(DATETIME_PATTERN));
		}
		else {
			optionsIO.put(secName, PAR_END_TIME, "");
		}
		optionsIO.put(secName, PAR_CONSTRAINT, constraint);
		// Stored by name rather than by id.
		optionsIO.put(secName, PAR_TX_MODE, txMode.getName());
	}
	
	private static TimeScale getTimestampFromString(String value, String timeFormat) {
		try {
			// trim() makes whitespace-only text count as unset.
			if (value.trim().length() <= 0) {
				return null;
			}
			else {
				return TimeScale.getTimestampFromString(value, timeFormat);
			}
		}
		catch (ParseException ex) {
			Console.printThreadStackTrace(ex);
			return null;
		}
	}

	public String getStationURSI() {
		return stationURSI;
	}

	public void setStationURSI(String stationURSI) {
		this.stationURSI = stationURSI;
	}

	public String getTxStationURSI() {
		return txStationURSI;
	}

	public void setTxStationURSI(String txStationURSI) {
		this.txStationURSI = txStationURSI;
	}

	public TimeScale getStartTime() {
		return startTime;
	}

	public void setStartTime(TimeScale startTime) {
		this.startTime = startTime;
	}

	public TimeScale getEndTime() {
		return endTime;
	}

	public void setEndTime(TimeScale endTime) {
		this.endTime = endTime;
	}

	public String getConstraint() {
		return constraint;
	}

	public void setConstraint(String constraint) {
		this.constraint = constraint;
	}
	
	public TxMode getTxMode() {
		return txMode;
	}
	
	public void setTxMode(TxMode txMode) {
		this.txMode = txMode;
		defaultTxMode = false;
	}
	
	/**
	 * Changes the mode but leaves defaultTxMode as it is, so a default can be swapped without
	 * marking it as explicitly chosen.
	 */
	public void changeDefaultTxMode(TxMode txMode) {
		this.txMode = txMode;
	}
	
	public boolean isDefaultTxMode() {
		return defaultTxMode;
	}
}
