/*
 * Listener interface whose one method takes a QualityRenderingEvent carrying the new value.
 */
package edu.zenvero.lgdc.graph;

import java.util.EventListener;

/**
 * Registered with Draw.addQualityRenderingListener.
 */
public interface QualityRenderingListener extends EventListener
{
    void stateChanged(QualityRenderingEvent e);
}
