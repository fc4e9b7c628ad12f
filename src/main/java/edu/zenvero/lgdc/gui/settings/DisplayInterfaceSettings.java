/*
 * Holds three display options (quality rendering, look-and-feel name, development interface flag),
 * saves and loads them in ApplicationProperties under keys built from a prefix, and applies the
 * stored look and feel to Swing. Construction sets the prefix and then the defaults; get reads
 * saved values over them and put writes them back under the same keys. Only
 * setDevelopmentInterfaceEnabled notifies listeners; setDefaults, get and set change fields
 * without any event.
 */
package edu.zenvero.lgdc.gui.settings;

import edu.zenvero.lgdc.gui.LookAndFeelMgr;
import edu.zenvero.lgdc.gui.config.InterfaceChangedEvent;
import edu.zenvero.lgdc.gui.config.InterfaceChangedListener;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.settings.ApplicationProperties;

import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

public class DisplayInterfaceSettings
    implements Cloneable,
               DisplayInterfaceSettings_Ix {

    /**
     * Prepended as-is to each property key: with prefix "Main." the look-and-feel key is
     * "Main.LookAndFeel", and the empty default leaves bare names.
     */
    private String prefix = "";
    private boolean qualityRendering;
    private String lookAndFeel = "Metal";
    private boolean developmentInterfaceEnabled;

    private List<InterfaceChangedListener> listeners = new ArrayList<InterfaceChangedListener>();

    public DisplayInterfaceSettings() {
        this("");
    }

    public DisplayInterfaceSettings(String prefix) {
        this.prefix = prefix;
        setDefaults();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setDefaults() {
        // Resets only the three settings; prefix and listeners are kept, and no event fires.
        qualityRendering = false;
        lookAndFeel = "Metal";
        developmentInterfaceEnabled = true;
    }

    public void get(ApplicationProperties properties) {
        // Each read passes the field's current value with the key, so right after construction the
        // values from setDefaults are what is offered.
        qualityRendering = properties.get(prefix + "QualityRendering", qualityRendering);
        lookAndFeel = properties.get(prefix + "LookAndFeel", lookAndFeel);
        developmentInterfaceEnabled = properties.get(prefix + "DevelopmentInterfaceEnabled", developmentInterfaceEnabled);
    }

    public void put(ApplicationProperties properties) {
        properties.put(prefix + "QualityRendering", qualityRendering);
        properties.put(prefix + "LookAndFeel", lookAndFeel);
        properties.put(prefix + "DevelopmentInterfaceEnabled", developmentInterfaceEnabled);
    }

    public void set(DisplayInterfaceSettings options) {
        // Copies the prefix along with the settings, but never the listener list.
        prefix = options.prefix;
        qualityRendering = options.qualityRendering;
        lookAndFeel = options.lookAndFeel;
        developmentInterfaceEnabled = options.developmentInterfaceEnabled;
    }

    public Object clone() {
        try {
            // super.clone copies every field, including the listeners reference, so the clone
            // shares one listener list with this object; set then copies the value fields again.
            DisplayInterfaceSettings options = (DisplayInterfaceSettings) super.clone();
            options.set(this);
            return options;
        } catch (CloneNotSupportedException ex) {
            // Not reachable while the class implements Cloneable; the wrap only satisfies the
            // checked signature.
            throw new RuntimeException(ex);
        }
    }

    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof DisplayInterfaceSettings) {
            DisplayInterfaceSettings options = (DisplayInterfaceSettings) obj;

            // Prefix and listeners are ignored, so equal values read under different prefixes
            // compare equal.
            result = (qualityRendering == options.qualityRendering) &&
                     (lookAndFeel.equals(options.lookAndFeel)) &&
                     (developmentInterfaceEnabled == options.developmentInterfaceEnabled);
        }

        return result;
    }

    public boolean getQualityRenderingEnable() {
        return qualityRendering;
    }
    public void setQualityRenderingEnable(boolean value){
        qualityRendering = value;
    }

    public boolean getDevelopmentInterfaceEnabled() {
        return developmentInterfaceEnabled;
    }
    public void setDevelopmentInterfaceEnabled(boolean value) {
        developmentInterfaceEnabled = value;

        // Enabled maps to event code 1 and disabled to 0; the event fires on every call, even when
        // the value is unchanged.
        int interfaceType;

        if (!developmentInterfaceEnabled) {
            interfaceType = 0;
        } else {
            interfaceType = 1;
        }

        fireInterfaceChangedEvent(new InterfaceChangedEvent(this, interfaceType));
    }

    public synchronized void addInterfaceChangedListener(InterfaceChangedListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeInterfaceChangedListener(InterfaceChangedListener listener) {
        listeners.remove(listener);
    }

    public void fireInterfaceChangedEvent(InterfaceChangedEvent event) {
        // Walks from the last listener to the first, so the newest is told first, and a listener
        // that removes itself in its callback does not make the next one be skipped.
        for (int i=listeners.size()-1; i>=0; i--) {
            ((InterfaceChangedListener)listeners.get(i)).interfaceChanged(event);
        }
    }

    public void startLookAndFeel() {
        // Compares the installed look and feel's display name with the stored name and does
        // nothing when they match.
        if (!UIManager.getLookAndFeel().getName().equals(lookAndFeel)) {
            // set Look and Feel
            if(!LookAndFeelMgr.install(lookAndFeel,false)) {
                Console.showWarn("Can not set up " + lookAndFeel + " Look and Feel, " +
                                      "will set up Cross Platform Look and Feel");
                try{
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                    // Stores the name of the look and feel actually installed, so the next call
                    // finds a match and a later put saves the fallback name.
                    lookAndFeel = UIManager.getLookAndFeel().getName();
                }
                catch(Exception ex) {
                    // The stored name stays unchanged here, so the next call tries the install
                    // again.
                    Console.showError(ex.toString());
                }
            }
        }
    }
}
