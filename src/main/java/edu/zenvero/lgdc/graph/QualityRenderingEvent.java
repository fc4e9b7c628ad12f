package edu.zenvero.lgdc.graph;

import java.util.EventObject;

/**
 * Fired by Draw when the quality rendering switch changes; holds the new value.
 */
public class QualityRenderingEvent extends EventObject
{
    private boolean qualityRendering;

    public QualityRenderingEvent(Object source, boolean qualityRendering)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.qualityRendering = qualityRendering;
    }
}
