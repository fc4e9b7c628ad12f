/*
 * Holds input data for each CharChoice: a global weather stream, an observation stream and a map
 * of local weather coefficient arrays keyed by ursiCode, each kept in the slot at cc.getIndex().
 * Setters fill the slots, getters return them, and isAvailable reports whether a slot holds data
 * for a LocalDataType.
 */
package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.LocalDataType;
import edu.zenvero.lgdc.geospace.CharChoice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlobContent
{
	InputStream[] globalWeather;
	InputStream[] obs;
	List<Map> localWeather;

	public BlobContent()
	{
		// Stream slots start null, so isAvailable reports them unavailable until a setter stores a
		// stream.
		globalWeather = new InputStream[CharChoice.SIZE];
		obs = new InputStream[CharChoice.SIZE];
		localWeather = new ArrayList<Map>();
		// One empty map is added per CharChoice value, so local weather starts empty rather than
		// missing.
		for (CharChoice cc : CharChoice.values())
		{
			localWeather.add(new HashMap());
		}
	}

	boolean isAvailable(CharChoice cc, LocalDataType type)
	{
		int i = cc.getIndex();
		switch (type)
		{
			case ALL_OBSERVED_PROCESSED:
				if (obs[i] != null)
					return true;
				break;
			case LOCAL_WEATHER:
				// Local weather counts as available once at least one coefficient array has been
				// added for this choice.
				return !localWeather.get(i).isEmpty();
			case GLOBAL_WEATHER:
				if (globalWeather[i] != null)
					return true;
				break;
		}
		// Reached when a stream slot is null or the type matches no case.
		return false;
	}

	public void setGlobalWeatherStream(CharChoice cc, InputStream inputStream)
	{
		globalWeather[cc.getIndex()] = inputStream;
	}

	public void setObsStream(CharChoice cc, InputStream inputStream)
	{
		obs[cc.getIndex()] = inputStream;
	}

	public void addLocalWeatherCoeffs(CharChoice cc, String ursiCode, double[] coeffs)
	{
		localWeather.get(cc.getIndex()).put(ursiCode, coeffs);
	}

	public InputStream getGlobalWeatherStream(CharChoice cc)
	{
		return globalWeather[cc.getIndex()];
	}

	public InputStream getObservationStream(CharChoice cc)
	{
		return obs[cc.getIndex()];
	}

	public Map<String, double[]> getLocalWeather(CharChoice cc)
	{
		return localWeather.get(cc.getIndex());
	}
}
