package edu.zenvero.lgdc.gui.listeners;

import java.util.EventListener;

/**
 * CampaignListChangedListener interface.
 */
public interface CampaignListChangedListener extends EventListener {
	/**
	 * Perform an action upon change of campaign list state.
	 * @param event the event.
	 */
	public void stateChanged(CampaignListChangedEvent event);
}

//  end of interface CampaignListChangedListener
