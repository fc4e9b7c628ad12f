package edu.zenvero.lgdc.instrument;

/**
 * Reports which cards are present and their versions, looked up by mnemonic code.
 */
public interface SelfComponentReport_Ix {
	boolean isCardPresent(String mnemoCode);
    int getCardVersion(String mnemoCode);
    String getCardVerName(String mnemoCode);

    /**
     * @return Names of missing cards or null if all expected cards are present
     */
    String[] getMissingCards();

    /**
     * @return Names of cards with illegal versions or null if all expected cards versions are legal
     */
    String[] getIllegalVersionCards();

    /**
     * True when at least one card treated as critical is missing.
     */
    boolean isCriticalCardAbsent();
}
