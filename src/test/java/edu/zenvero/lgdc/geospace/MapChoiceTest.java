package edu.zenvero.lgdc.geospace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapChoiceTest {

	@Test
	public void everyCharAndTypePairHasAMap() {
		// the static check of MapChoice runs on first use and throws if a pair is missing
		assertEquals(MapChoice.B1_DELTA_PERCENT, MapChoice.getSurfaceChoice(CharChoice.B1, MapTypeChoice.DELTA_PERCENT));
		assertEquals(MapChoice.GK, MapChoice.getSurfaceChoice(CharChoice.TAU, MapTypeChoice.GK));
		// the map types offered to master access only are exactly those of the debug maps
		for (MapChoice choice : MapChoice.values()) {
			// The choice's name labels the assertion, so a mismatch names the map.
			assertEquals(choice.toString(), choice.isDebugMap(), choice.getType().isAccess());
		}
	}
}
