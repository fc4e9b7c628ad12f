/*
 * Holds the presence and version suffixes, the legacy version constants, helpers that widen
 * version arrays by one leading slot, and a static card table searched by mnemonic.
 */
package edu.zenvero.lgdc.instrument;

public class SelfComponentReportConst {
    public static final String PR_SUFFIX = "_PRESENCE";
    public static final String VER_SUFFIX = "_VERSION";
    public static final int LEGACY_VER_CODE = 0; // 0 - старые версии
    public static final String LEGACY_VER_NAME = "Legacy model";

    /**
     * Shifts every code up one index, leaving slot 0 at the int default 0, which equals
     * LEGACY_VER_CODE; {3, 5} becomes {0, 3, 5}.
     */
    public static int[] extendVerCodes(int[] verCodes) {
        int[] newVerCodes  = new int[verCodes.length + 1];
        System.arraycopy(verCodes, 0, newVerCodes, 1, verCodes.length);
        return newVerCodes;
    }

    public static String[] extendVerNames(String[] verNames) {
        String[] newVerNames  = new String[verNames.length + 1];
        newVerNames[0] = "old version";
        System.arraycopy(verNames, 0, newVerNames, 1, verNames.length);
        return newVerNames;
    }

    public static Card[] CARDS;

    /**
     * Returns the first card whose mnem equals the argument, or null; CARDS must be assigned first
     * or the loop throws NullPointerException.
     */
    public static Card getCard(String mnem) {
        for(int i=0; i < CARDS.length; i++) {
            if(CARDS[i].mnem.equals(mnem)) {
                return CARDS[i];
            }
        }
        return null;
    }
}
