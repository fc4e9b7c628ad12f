package edu.zenvero.lgdc.project.options;

/**
 * Marker for the option sets that a calculation takes.
 */
public interface AbstractOptions_Ix {
}
