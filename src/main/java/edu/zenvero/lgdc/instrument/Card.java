/*
 * Describes one kind of instrument card as a table of versions: positive version codes with
 * parallel name, description and spec arrays, plus optional per-version amplifier gains. The
 * constructor checks the table once and stores the arrays as given. Each per-version lookup turns
 * a code into an index with Search.scan, but first handles code 0, the legacy model, without a
 * lookup. The installed version comes from an optional self-report and falls back to the last code
 * in the table. HTML version names are built on first use through an overridable hook and then
 * cached; the static getNames helper builds gain-labelled HTML names for such hooks.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.graph.ColorUtils;
import edu.zenvero.lgdc.math.Search;

import java.awt.Color;

public class Card
{
    /**
     * Label colours for total gain and relative gain, with one pair for white backgrounds and one
     * for black; the HTML strings below are derived from them when the class loads.
     */
    public static final Color TRUE_GAIN_COLOR_ON_WHITE_BG = new Color(21, 15, 142);
    public static final Color REL_GAIN_COLOR_ON_WHITE_BG  = new Color(118, 0, 18);
    public static final Color TRUE_GAIN_COLOR_ON_BLACK_BG = new Color(164, 247, 251);
    public static final Color REL_GAIN_COLOR_ON_BLACK_BG  = new Color(245, 250, 80);
    public static final String TRUE_GAIN_HTML_COLOR_ON_WHITE_BG = ColorUtils.getHTMLColor(TRUE_GAIN_COLOR_ON_WHITE_BG);
    public static final String REL_GAIN_HTML_COLOR_ON_WHITE_BG  = ColorUtils.getHTMLColor(REL_GAIN_COLOR_ON_WHITE_BG);
    public static final String TRUE_GAIN_HTML_COLOR_ON_BLACK_BG = ColorUtils.getHTMLColor(TRUE_GAIN_COLOR_ON_BLACK_BG);
    public static final String REL_GAIN_HTML_COLOR_ON_BLACK_BG  = ColorUtils.getHTMLColor(REL_GAIN_COLOR_ON_BLACK_BG);


    public final String mnem;        // mnemonic
    public final String name;
    /**
     * vCodes, vNames, vDescs and vSpecs are parallel arrays indexed alike; the constructor
     * requires equal lengths, and getIndexByCode gives the shared index.
     */
    public final int[] vCodes; // unique positive codes for each version
    public final String[] vNames;    // version names
    public final String[] vDescs;    // version descriptions
    public final String[] vSpecs;    // version specs

    /**
     * May be null, in which case getVersion always reports the last code in vCodes.
     */
    private final SelfComponentReport_Ix escConfig;

    /**
     * If the constructor gets a null includesAmplifier, it stores fresh arrays of vCodes.length
     * holding false and 0, so lookups find no amplifier and zero gains.
     */
    public final boolean[] includesAmplifier;        // <==-. these can be null if no 
    public int[] nonProgrammablePartGain_dB;  //      \__amplifiers; they can also be
    public int[] maxProgrammablePartGain_dB;  // <==-/    overridden by a subclass


    /**
     * Must be one of vCodes; the constructor rejects it otherwise.
     */
    public final int defaultVer;
    public final boolean critical;
    
    /**
     * Cache for getHTMLNames, filled on the first call.
     */
    protected String[] vHTMLNames;





    /**
     * Checks run in order: nulls and empty values, equal lengths, names (trimmed in the caller's
     * array), then codes (positive and unique), then defaultVer. The three gain arrays are
     * length-checked only when includesAmplifier is non-null.
     */
    public Card (String mnem, String name, SelfComponentReport_Ix escConfig, int[] vCodes, String[] vNames, String[] vDescs, String[] vSpecs, int defaultVer, boolean critical, boolean[] includesAmplifier, int nonProgrammablePartGain_dB[], int maxProgrammablePartGain_dB[])
    {
        if (mnem == null) throw new IllegalArgumentException("mnem is null");
        if (mnem.trim().length() == 0) throw new IllegalArgumentException("mnem is empty");

        if (name == null) throw new IllegalArgumentException("name is null");
        if (name.trim().length() == 0) throw new IllegalArgumentException("name is empty");
        if (vCodes == null) throw new IllegalArgumentException("vCodes is null");
        if (vCodes.length == 0) throw new IllegalArgumentException("vCodes.length == 0");
        if (vNames == null) throw new IllegalArgumentException("vNames is null");
        if (vNames.length == 0) throw new IllegalArgumentException("vNames.length == 0");
        if (vDescs == null) throw new IllegalArgumentException("vDescs is null");
        if (vDescs.length == 0) throw new IllegalArgumentException("vDescs.length == 0");
        if (vSpecs == null) throw new IllegalArgumentException("vSpecs is null");
        if (vSpecs.length == 0) throw new IllegalArgumentException("vSpecs.length == 0");
        if (vCodes.length != vNames.length) throw new IllegalArgumentException("vCodes.length != vNames.length");
        if (vCodes.length != vDescs.length) throw new IllegalArgumentException("vCodes.length != vDescs.length");
        if (vCodes.length != vSpecs.length) throw new IllegalArgumentException("vCodes.length != vSpecs.length");    
                
        checkNames(vNames, name);
        checkCodes(vCodes, name);
        // Runs after checkCodes, so defaultVer is matched against codes already known to be
        // positive and unique.
        if (Search.scan(vCodes, defaultVer) < 0) throw new IllegalArgumentException("defaultVer is not in array vCodes");

        if (includesAmplifier != null)
        {
            if (vCodes.length != includesAmplifier.length) throw new IllegalArgumentException("vCodes.length != includesAmplifier.length");
            if (vCodes.length != nonProgrammablePartGain_dB.length) throw new IllegalArgumentException("vCodes.length != nonProgrammablePartGain_dB.length");
            if (vCodes.length != maxProgrammablePartGain_dB.length) throw new IllegalArgumentException("vCodes.length != maxProgrammablePartGain_dB.length");        
        }

        // no checks for vSpecs[i]

        this.mnem = mnem.trim();
        this.name = name.trim();
        this.escConfig = escConfig;

        this.vCodes = vCodes;
        this.vNames = vNames;
        this.vDescs = vDescs;
        this.vSpecs = vSpecs;

        this.defaultVer = defaultVer;
        this.critical = critical;

        // A null includesAmplifier alone selects the defaults; the two gain arguments are then
        // ignored.
        if (includesAmplifier == null)
        {
            this.includesAmplifier = new boolean[vCodes.length];
            this.nonProgrammablePartGain_dB = new int[vCodes.length];
            this.maxProgrammablePartGain_dB = new int[vCodes.length];
        }
        else
        {
            this.includesAmplifier = includesAmplifier;
            this.nonProgrammablePartGain_dB = nonProgrammablePartGain_dB;
            this.maxProgrammablePartGain_dB = maxProgrammablePartGain_dB;
        }
    }


    // 0 is always accepted (legacy model)
    public boolean isLegalVerCode (int verCode)
    {
        // checkCodes rejects 0 as a table code, so the legacy code can never collide with a real
        // version.
        if (verCode == 0) return true;
        if (getIndexByCode(verCode) >= 0) return true;
        else return false;
    }



    public String getVerName (int verCode)
    {
        // A nonzero code not in vCodes gives null rather than an exception.
        if (verCode == 0) return "Legacy model";

        int index = Search.scan(vCodes, verCode);
        if (index >= 0) return vNames[index];
        else return null;        
    }


    public String getHTMLVerName (int verCode)
    {
        if (verCode == 0) return "Legacy model";

        int index = Search.scan(vCodes, verCode);
        // May trigger building the HTML name cache through getHTMLNames.
        if (index >= 0) return getHTMLNames()[index];
        else return null;        
    }



    // subclasses should override this method if the card gains are not constant
    protected String[] toHTMLNames (String[] names)
    {
        // By default the HTML names are the plain vNames array itself, not a copy.
        return names;
    }




    public int getLastVersion() 
    {
        // The table's order decides which code is "last"; the constructor does not sort vCodes.
        return vCodes[vCodes.length - 1];
    }


    // bear in mind that possibly (getLastVersion() > return)
    public int getVersion() 
    {
        // The last table code is used when there is no report or the report does not list this
        // card's mnemonic; a reported version is returned without checking it against vCodes.
        int ver = getLastVersion();

        if (escConfig != null)
        {
            if (escConfig.isCardPresent(mnem)) ver = escConfig.getCardVersion(mnem);
        }

        return ver;
    }


    // returns "" for 0, null for an illegal versions != 0
    public String getVerDescs (int verCode)
    {
        // Three outcomes: "" for legacy code 0, the description for a known code, null for an
        // unknown nonzero code.
        if (verCode == 0) return "";

        int index = getIndexByCode(verCode);
        if (index >= 0) return vDescs[index];
        else return null;
    }


    // returns "" for 0, null for an illegal versions != 0
    public String getVerSpecs (int verCode)
    {
        // Same three outcomes as getVerDescs, but read from vSpecs.
        if (verCode == 0) return "";

        int index = getIndexByCode(verCode);
        if (index >= 0) return vSpecs[index];
        else return null;
    }


    public boolean isAmplifierIncluded (int verCode)
    {
        // Legacy and unknown codes both answer false instead of failing.
        if (verCode == 0) return false;

        int index = getIndexByCode(verCode);
        if (index >= 0) return includesAmplifier[index];
        else return false;
    }


    public int getNonProgrammablePartGain_dB (int verCode)
    {
        // Legacy and unknown codes both give 0 dB.
        if (verCode == 0) return 0;

        int index = getIndexByCode(verCode);
        if (index >= 0) return nonProgrammablePartGain_dB[index];
        else return 0;
    }


    public int getMaxProgrammablePartGain_dB (int verCode)
    {
        // Legacy and unknown codes both give 0 dB, the same as the default arrays.
        if (verCode == 0) return 0;

        int index = getIndexByCode(verCode);
        if (index >= 0) return maxProgrammablePartGain_dB[index];
        else return 0;
    }


    public int getIndexByCode (int verCode)
    {
        // Returns an index into the parallel arrays, or a negative value when the code is absent;
        // code 0 is never found here.
        return Search.scan(vCodes, verCode);
    }


    public String[] getHTMLNames()
    {
        // Built on the first call, so a subclass's toHTMLNames runs once per instance, when the
        // names are first needed, and not during construction.
        if (vHTMLNames == null) vHTMLNames = toHTMLNames(vNames);

        return vHTMLNames;
    }


    private void checkNames (String[] vNames, String cardName)
    {
        for (int i = 0; i < vNames.length; i ++)
        {
            if (vNames[i] == null) throw new IllegalArgumentException("For card " + cardName + ": vNames[" + i + "] is null");
            // Trims in place, so the caller's array and the stored vNames hold trimmed names.
            vNames[i] = vNames[i].trim();
            if (vNames[i].length() == 0) throw new IllegalArgumentException("For card " + cardName + ": vNames[" + i + "] is empty");
        }
    }



    private void checkCodes (int[] vCodes, String cardName)
    {
        for (int i = 0; i < vCodes.length; i ++)
        {
            // Codes must be positive because 0 is reserved for the legacy model.
            if (vCodes[i] <= 0) throw new IllegalArgumentException("For card " + cardName + ": vCodes[" + i + "] is <= 0, " + vCodes[i]);      
        }
        // Pairwise comparison of every i<j pair; any repeated code is rejected with both indices
        // in the message.
        for (int i = 0; i < vCodes.length - 1; i ++)
        {
            for (int j = i + 1; j < vCodes.length; j ++)
            {
                if (vCodes[i] == vCodes[j]) throw new IllegalArgumentException("For card " + cardName + ": vCodes[" + i + "] == vCodes[" + j + "]");
            }      
        }
    }



    /**
     * Builds one HTML label per entry of namesWithoutGain, so dBValues must be at least as long.
     * Example with dBValues {0, 20}, totalGain true and fixed gain 10: widths are 3 and 3. Entry
     * 20 gives "+20dB (+10dB,+10dB)". Entry 0 gives "0dB" padded to width 3, then "(-10dB,+10dB)".
     */
    public static String[] getNames (String[] namesWithoutGain, int[] dBValues, boolean totalGain, int nonProgrammableGain_dB)
    {
        String[] names = new String[namesWithoutGain.length];

        int maxVal = 0;
        for (int i = 0; i < dBValues.length; i ++) if (Math.abs(dBValues[i]) > maxVal) maxVal = Math.abs(dBValues[i]);
        // The width is the digits of the largest magnitude plus one for a sign, so the values line
        // up when padded; for 20 the width is 3.
        int dBValuesLen = 1 + new Integer(maxVal).toString().length();

        int dBDeltasLen = 0;
        // The second column shows the programmable part, value minus fixed gain, and exists only
        // for total-gain labels with a nonzero fixed gain.
        if (totalGain == true  &&  nonProgrammableGain_dB != 0)
        {
            maxVal = 0;
            for (int i = 0; i < dBValues.length; i ++) 
                if (Math.abs(dBValues[i] - nonProgrammableGain_dB) > maxVal) maxVal = Math.abs(dBValues[i] - nonProgrammableGain_dB);

            dBDeltasLen = 1 + new Integer(maxVal).toString().length();
        }

        for (int i = 0; i < names.length; i ++)
        {
            int dBValue;

            names[i] = "<HTML><FONT FACE=\"COURIER\"";

            // Both branches use the white-background colours. Relative mode prefixes "FULL GAIN"
            // and negates the value, so 6 is shown as -6dB.
            if (totalGain)
            {
                names[i] += " COLOR=\"" + TRUE_GAIN_HTML_COLOR_ON_WHITE_BG + "\">";
                dBValue = dBValues[i];
            }
            else
            {
                names[i] += " COLOR=\"" + REL_GAIN_HTML_COLOR_ON_WHITE_BG + "\">FULL GAIN";
                dBValue = -dBValues[i];
            }

            // A zero value prints "0dB" only in total mode, so a relative label for 0 reads just
            // "FULL GAIN".
            if (dBValue != 0)
                names[i] += StrUtil.padLeftNBSP(dBValue > 0 ? "+" + dBValue : "" + dBValue, dBValuesLen) + "dB";
            else
                if (totalGain) names[i] += StrUtil.padLeftNBSP("0", dBValuesLen) + "dB";

            if (totalGain  &&  nonProgrammableGain_dB != 0)
            {
                // Turns the total into its programmable part; for 20 with a fixed gain of 10, the
                // column shows +10dB.
                dBValue -= nonProgrammableGain_dB;

                names[i] += " (";

                if (dBValue != 0)
                    names[i] += StrUtil.padLeftNBSP(dBValue > 0 ? "+" + dBValue : "" + dBValue, dBDeltasLen) + "dB,";
                else
                    names[i] += StrUtil.padLeftNBSP("0", dBDeltasLen) + "dB,";


                // The fixed gain is printed with an explicit sign, such as "+10dB)" or "-3dB)".
                if (nonProgrammableGain_dB > 0)
                    names[i] += "+" + nonProgrammableGain_dB + "dB)";
                else
                    names[i] += nonProgrammableGain_dB + "dB)";
            }

            names[i] += "&nbsp;&nbsp;</FONT>";

            // A null or empty plain name leaves only the gain text in the label.
            if (namesWithoutGain[i] == null  ||  namesWithoutGain[i].length() == 0)
                names[i] += "</HTML>";
            else
                names[i] += "<I><FONT COLOR=\"#404040\">" + namesWithoutGain[i] + "</FONT></I></HTML>";
        }

        return names;
    }


    public int getConstantGainInFront() 
    {
        // The base card reports no constant gain ahead of it.
        return 0;
    }
}
