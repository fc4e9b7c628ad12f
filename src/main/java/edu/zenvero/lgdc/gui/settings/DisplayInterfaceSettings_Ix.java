/*
 * Contract for display settings: read both flags, set quality rendering, manage interface-change
 * listeners, apply the look and feel, and load or save through ApplicationProperties. It has no
 * setter for the development flag, so that change event comes only through the concrete class.
 */
package edu.zenvero.lgdc.gui.settings;

import edu.zenvero.lgdc.gui.config.InterfaceChangedEvent;
import edu.zenvero.lgdc.gui.config.InterfaceChangedListener;
import edu.zenvero.lgdc.project.settings.ApplicationProperties;

public interface DisplayInterfaceSettings_Ix {

    public boolean getQualityRenderingEnable();

    public boolean getDevelopmentInterfaceEnabled();

    public void addInterfaceChangedListener(InterfaceChangedListener listener);

    public void removeInterfaceChangedListener(InterfaceChangedListener listener);

    public void fireInterfaceChangedEvent(InterfaceChangedEvent event);

    public void startLookAndFeel();

    public void setQualityRenderingEnable(boolean value);

    public void get(ApplicationProperties properties);
    public void put(ApplicationProperties properties);

    public Object clone();
}
