package edu.zenvero.lgdc.instrument;

/**
 * Receive antenna set with a per-antenna working status and a parameter table.
 */
public interface RxAntennaSystem_Ix {
    String getName();

    int getNumAntennas();

    /**
     * One item with true value -- antenna is "Go"
     */
    boolean[] getAntennasGoStatus();

    /**
     * Whether any antenna is reported as not working.
     */
    boolean isDamaged();

    /**
     * null if no damaged antennas
     */
    String getAntennasDamagedStrList();

    /**
     * @return 2-dim array of strings
     */
    String[][] getParameterArray();

    /**
     * @param prm array to add to (append) to
     * @return new bigger array with added objects
     */
    String[][] addToParameterArray(String[][] prm);

    /**
     * Заменить значениями из other
     */
    void set(RxAntennaSystem_Ix other);
}
