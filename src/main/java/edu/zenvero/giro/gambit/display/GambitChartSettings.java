/*
 * Holds the chart selections, one ChartAttributes per local data type to draw, as a settings
 * section read and written through OptionsIO. The constructor adds eleven default selections and
 * registers every LocalDataType name as a display option. getFrom replaces the whole list with one
 * entry per option found in the section. putTo writes each entry keyed by its data type's
 * toString, with the comma-separated text from ChartAttributes as its value.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.LocalDataType;
import edu.zenvero.lgdc.project.settings.ContentType;
import edu.zenvero.lgdc.project.settings.OptionDesc;
import edu.zenvero.lgdc.project.settings.OptionsIO;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GambitChartSettings extends SectionDescriptor<GambitChartSettings> 
	implements Cloneable{

	/**
	 * List order matters: prepareChartCurves builds curves in this order, and getSelection returns
	 * the first match.
	 */
	private final List<ChartAttributes> selections;
	/**
	 * LinkedHashMap keeps insertion order, so options stay in LocalDataType.values() order.
	 */
	private final Map<String, OptionDesc> descriptor;	
	public static final String SECTION_NAME = "Main Chart Selections",
			OPTION_DATA_SELECTION = "DataSelection";
	
	public GambitChartSettings(){
		super();
		// Both collections are assigned before setDefaults and fillDescriptor run, because those
		// methods add to them.
		selections = new ArrayList<ChartAttributes>(32);
		descriptor = new LinkedHashMap<>(32);
		setDefaults();
		fillDescriptor();
	}
	
	@Override
	public Map<String, OptionDesc> getOptionsDescriptor() {
		return descriptor;
	}
	
	@Override
	public String getName() {
		return SECTION_NAME;
	}

	@Override
	public GambitChartSettings getThis() {
		return this;
	}		
	
	protected void setDefaults(){
		selections.add(new ChartAttributes(LocalDataType.OBSERVED_MANUAL_ONLY,
				Color.black, ChartAttributes.LINE_BOLD, ChartAttributes.ELEMENT_SQUARE));
		selections.add(new ChartAttributes(LocalDataType.OBSERVED_HIGHCONF_ONLY,
				Color.blue, ChartAttributes.LINE_BOLD, ChartAttributes.ELEMENT_SQUARE));	
		selections.add(new ChartAttributes(LocalDataType.OBSERVED_GOODCONF_ONLY,
				new Color(153, 153, 255), ChartAttributes.LINE_BOLD, ChartAttributes.ELEMENT_DOTS));
		selections.add(new ChartAttributes(LocalDataType.OBSERVED_LOWCONF_ONLY,
				new Color(128, 128, 128), ChartAttributes.LINE_BOLD, ChartAttributes.ELEMENT_DOTS));
		selections.add(new ChartAttributes(LocalDataType.OBSERVED_UNKNOWN_CONF,
				new Color(0, 255, 255), ChartAttributes.LINE_BOLD, ChartAttributes.ELEMENT_DOTS));
		selections.add(new ChartAttributes(LocalDataType.OBSERVED_GAP_FILLED,
				new Color(204, 255, 255), ChartAttributes.LINE_BOLD, ChartAttributes.ELEMENT_DOTS));	
		selections.add(new ChartAttributes(LocalDataType.OBSERVED_LOWC_REPLACED,
				Color.white, ChartAttributes.LINE_BOLD, ChartAttributes.ELEMENT_DOTS));	
		selections.add(new ChartAttributes(LocalDataType.OBSERVED_EXTRAPOLATED,
				Color.white, ChartAttributes.LINE_BOLD, ChartAttributes.ELEMENT_DOTS));																														
		selections.add(new ChartAttributes(LocalDataType.CLIMATE, 
				new Color(34, 139, 34), ChartAttributes.LINE_DASHED, ChartAttributes.ELEMENT_LINE));
		selections.add(new ChartAttributes(LocalDataType.GLOBAL_WEATHER, 
				Color.red, ChartAttributes.LINE_BOLD, ChartAttributes.ELEMENT_LINE));
		selections.add(new ChartAttributes(LocalDataType.LOCAL_WEATHER, 
				Color.orange, ChartAttributes.LINE_BOLD, ChartAttributes.ELEMENT_LINE));
	}
	
	@Override
	protected void fillDescriptor() {
		for (LocalDataType type: LocalDataType.values()){
			descriptor.put(type.name(), new OptionDesc(null, ContentType.DISPLAY)); 
		}
	}

	@Override
	public void getFrom(OptionsIO optionsIO) {
		// Clearing comes first, so the defaults are dropped even when the section has no options,
		// which leaves an empty list.
		selections.clear();
		for (String optionName : optionsIO.getAll(SECTION_NAME)){
			String option = optionsIO.get(SECTION_NAME,  optionName);
			// rejects option names that are not data types
			LocalDataType.valueOf(optionName);
			// A name that fails valueOf throws IllegalArgumentException and ends the load, keeping
			// the entries read so far. parse then finds the type through fromString, and text with
			// fewer than five fields becomes an empty UNKNOWN entry.
			selections.add(ChartAttributes.parse(optionName, option));
		}
	}

	@Override
	public void putTo(OptionsIO optionsIO) {
		for (ChartAttributes entry: this.selections ) {
			// Each value ends with the trailing comma written by ChartAttributes.append, which
			// parse accepts when the section is read back.
			optionsIO.put(SECTION_NAME,  entry.getDataType().toString(), 
					entry.toString());
		}
	}

	public List<ChartAttributes> getSelections() { return selections; }
	
	/**
	 * A linear search that returns the first selection of the given type, or null if there is
	 * none.
	 */
	public ChartAttributes getSelection(LocalDataType type){
		for (ChartAttributes selection : selections)
			if (selection.getDataType().equals(type)) return selection;
		return null;
	}

}
