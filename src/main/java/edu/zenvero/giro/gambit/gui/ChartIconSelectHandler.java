/*
 * Turns WorldWind pick events on chart icons into highlight changes and chart requests. A left
 * press highlights the icon under the cursor and clears the highlight of the one before it. A left
 * double click on an icon opens a chart for the stored time and that icon's station. The handler
 * keeps its own TimeScale and the last highlighted icon, and update replaces both together.
 */
package edu.zenvero.giro.gambit.gui;

import edu.zenvero.giro.gambit.apps.GambitUserApp;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.event.SelectEvent;
import gov.nasa.worldwind.event.SelectListener;
import gov.nasa.worldwind.pick.PickedObject;
import gov.nasa.worldwind.render.WWIcon;

public class ChartIconSelectHandler implements SelectListener {
    private TimeScale time;
    private WWIcon previous;
    private final GambitUserApp.AppFrame gambitFrame;

    public ChartIconSelectHandler(TimeScale time, GambitUserApp.AppFrame gambit) {
        this.time = new TimeScale(time.getTimeInMillis());
        gambitFrame = gambit;
    }
    public void update(TimeScale time, WWIcon previous) {
        this.time = new TimeScale(time.getTimeInMillis());
        this.previous = previous;
    }

    @Override
    public void selected(SelectEvent e) {
        if (e == null)
            return;

        PickedObject topPickedObject = e.getTopPickedObject();
        // A press on empty globe or on an object that is not an icon passes null, which only
        // clears the current highlight.
        if (e.getEventAction() == SelectEvent.LEFT_PRESS) {
            if (topPickedObject != null && topPickedObject.getObject() instanceof WWIcon) {
                WWIcon selected = (WWIcon) topPickedObject.getObject();
                highlightIcon(selected);
            } else {
                highlightIcon(null);
            }
        } else if (e.getEventAction() == SelectEvent.LEFT_DOUBLE_CLICK && topPickedObject != null && topPickedObject.getObject() instanceof WWIcon) {
            WWIcon selected = (WWIcon) topPickedObject.getObject();
            // The icon must carry a "StationIndex" value whose text parses as an int; a missing
            // value or non-numeric text throws here.
            int stationIndex = Integer.parseInt(selected.getValue("StationIndex").toString());
            gambitFrame.showChart(time, stationIndex, selected.getValue(AVKey.TITLE).toString());
        }
    }

    public void highlightIcon(WWIcon icon) {
        // Pressing the same icon again returns early, so it stays highlighted.
        if (previous == icon)
            return;

        if (previous != null) {
            previous.setHighlighted(false);
            previous = null;
        }
        if (icon != null) {
            previous = icon;
            icon.setHighlighted(true);
        }
    }

}
