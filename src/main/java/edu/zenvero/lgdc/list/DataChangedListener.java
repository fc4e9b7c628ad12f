package edu.zenvero.lgdc.list;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Receives notice when the data of a data list change.
 */
public interface DataChangedListener extends EventListener
{
	/**
	 * Implementations get a plain EventObject, so the only detail it carries is its source.
	 */
	void dataChanged(EventObject e);
}
