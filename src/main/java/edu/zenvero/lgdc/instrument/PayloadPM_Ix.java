package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.time.TimeScale;

/**
 * payload layer interface for particular payload management.
 */
public interface PayloadPM_Ix {

	/**
	 * Time associated with the payload.
	 */
	public TimeScale getTime(
			) ;

}
