package edu.zenvero.lgdc.project.settings;

/**
 * A group of settings that reads itself from and writes itself to an OptionsIO.
 */
public interface Settings {

  /**
   * Takes the values of this group's options from optionsIO.
   */
  void getFrom(OptionsIO optionsIO);

  /**
   * Writes the values of this group's options into optionsIO.
   */
  void putTo(OptionsIO optionsIO);
}
