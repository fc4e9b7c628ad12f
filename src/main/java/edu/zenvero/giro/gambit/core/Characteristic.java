/*
 * Groups the climate synthesizer and map, local data, weather synthesizer and map, and deviation
 * maps for one ionogram characteristic. The constructor uses the CharChoice to decide which parts
 * must be non-null and which are forced to null. Reset and other callers therefore have to allow
 * for null fields.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;

import java.util.Objects;

/**
 * Synthesizers and maps-related to a particular ionogram characteristic
 *
 */
public class Characteristic
{
	public final CharChoice      cc;
	public final GeoSynthesizer  climate;
	public final Geomap          climateMap;
	public       GeoSynthesizer  weather;
	public       Geomap          weatherMap;
	public       Geomap          deviationMap;
	public final Geomap          deviationMap_percent; 
	public final LocalData       localData;
	
	public Characteristic(
		CharChoice      cc,
		Geomap          climateMap,
		GeoSynthesizer  climate,
		LocalData       localData,
		Geomap          weatherMap,
		GeoSynthesizer  weather,
		Geomap          deviationMap,
		Geomap          deviationMap_percent)
	{
		this.cc             = Objects.requireNonNull(cc);
		this.climateMap     = Objects.requireNonNull(climateMap);
		// The climate synthesizer is required except for VTEC and TAU, where it is stored as null.
		this.climate        = cc != CharChoice.VTEC && cc != CharChoice.TAU ? Objects.requireNonNull(climate) : null;
		this.localData      = cc != CharChoice.CUSTOM && 
		                      cc != CharChoice.VTEC   &&  
		                      cc != CharChoice.TAU ? Objects.requireNonNull(localData) : null;
		// Weather may be null for other choices and is always null for CUSTOM, VTEC and TAU.
		this.weather        = cc != CharChoice.CUSTOM && 
		                      cc != CharChoice.VTEC   && 
		                      cc != CharChoice.TAU ? weather : null;
		// All three weather-side maps are required unless the choice is CUSTOM.
		this.weatherMap     = cc == CharChoice.CUSTOM ? null : Objects.requireNonNull(weatherMap);
		this.deviationMap   = cc == CharChoice.CUSTOM ? null : Objects.requireNonNull(deviationMap);
		this.deviationMap_percent    
		                    = cc == CharChoice.CUSTOM ? null : Objects.requireNonNull(deviationMap_percent);
	}
	
	// reset any weather data held in this object
	public void reset()
	{
		// Clears only weather-side state and leaves the climate synthesizer and map untouched;
		// each null check covers a choice built without that part.
		if(localData  != null)localData.reset();
		if(weatherMap != null)weatherMap.reset();
		if(deviationMap != null)deviationMap.reset();
		if(deviationMap_percent != null)deviationMap_percent.reset();
	}
	
	// replace the weather synthesizer and reset it
	public void setNewWeatherSynthesizer(GeoSynthesizer weather)
	{
		// Unlike the constructor, this accepts a synthesizer for any choice, including CUSTOM,
		// VTEC and TAU.
		this.weather = Objects.requireNonNull(weather);
		weather.reset();
	}
}
