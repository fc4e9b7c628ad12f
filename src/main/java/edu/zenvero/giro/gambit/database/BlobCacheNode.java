/*
 * Pairs a TimeScale key with a BlobContent value and links to neighbouring nodes in both
 * directions.
 */
package edu.zenvero.giro.gambit.database;

import edu.zenvero.lgdc.time.TimeScale;

public class BlobCacheNode {
	TimeScale key;
	BlobContent value;
	BlobCacheNode prev, next;
	
	public BlobCacheNode(TimeScale key, BlobContent value) {
		this.key = key;
		this.value = value;
	}
}
