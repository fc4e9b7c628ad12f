package edu.zenvero.lgdc.instrument;

/**
 * Read settings shared by the two adapter kinds, plus the ones only the CIU-3 uses.
 */
public interface ReadSettings_Ix {
    /******************* Common for LRSI-2 и CIU-3 adapters **/
    String getName();

    boolean isUmsDbLongTermCacheEnabled();

    /**
     * @return Макс. размер хранилища в Gb
     */
    int getMaxSize_Gb();
    /******************* CIU-3 specific **/
    int getMaxNumberOfFiles();
    /**
     * CIU-3 only: whether records that are not fully written are still read.
     */
    boolean isReadIncompleteRecords();

    /**
     * @return If true include test pattern file extension to availableFileExtensions
     */
    boolean isIncludeTestPatternFileExtension();

    /******************* Common for LRSI-2 и CIU-3 adapters **/
    /**
     * Заменить значениями из other
     */
    void set(ReadSettings_Ix other);
}
