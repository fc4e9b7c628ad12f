/*
 * Lists three ways to handle an incomplete measurement, each with a display label.
 */
package edu.zenvero.lgdc.instrument.constants;

/**
 * Possible actions on incomplete measurement 
 *
 */
public enum IncompleteMeas {
	
	SAVE_AS_COMPLETE_MEASUREMENT("Save as normal"),
	SAVE_AS_INDIVIDUAL_FILE("Save as individual"),
	DISCARD("Discard");
	
	private final String desc;
	
	private IncompleteMeas(String desc) {
		this.desc = desc;
	}
	
	public String getDesc() {
		return desc;
	}

	public static String[] getDescs() {
		IncompleteMeas[] all = IncompleteMeas.values();
		// Label i matches ordinal i, so a selected position maps back through values()[i].
		String[] shortNames = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			shortNames[i] = all[i].getDesc();
		}
		return shortNames;
	}
}
