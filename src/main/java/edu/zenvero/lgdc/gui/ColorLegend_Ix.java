/*
 * Indexed entries, each with a color and a name, plus lookups between an entry index and an
 * identifier.
 */
package edu.zenvero.lgdc.gui;

import java.awt.Color;

public interface ColorLegend_Ix {
	public int getLength();
	public Color getColor(int ix);
	public String getName(int ix);
	public int totalColorIdents();
	public int getIdent(int ix);
	public int getIndex(int identifier);
	public void putColor(int ix, Color col);
	public void putName(int ix, String name);
}
