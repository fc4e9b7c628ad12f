package edu.zenvero.lgdc.project.settings;

import java.io.OutputStream;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The basic interface for all kinds of option input/output
 * related to content compiled in Project Build System.
 *
 */
public interface OptionsIO {

  /**
   *
   * @param sectionName
   * @return the specified by the parameter section descriptor, and null if not found
   */
  SectionDescriptor<?> getSectionDescriptor(String sectionName);

  /**
   * Gathers from all section descriptors by the specified span
   * all sections pairs and then in each section takes all settings
   * by specified span.
   * Returns all not empty (collected over specified span) sections
   *
   * @param sectionSelection
   * @param optionSelection
   * @return a map from section name to the map of all pairs: option name - option value in string format
   */
  Map<String, Map<String, String>> getSettingsByType(EnumSet<ContentType> sectionSelection, EnumSet<ContentType> optionSelection);

  /**
   * Gathers from all section descriptors by the specified span
   * all sections pairs and then in each section takes all settings
   * by specified span.
   * Returns all not empty (collected over specified span) sections
   *
   * @param sectionContentType
   * @param optionContentType
   * @return a map from section name to the map of all pairs: option name - option value in string format
   */
  Map<String, Map<String, String>> getSettingsByType(int sectionContentType, int optionContentType);

  /**
   * Writes the settings to the file they were read from.
   */
  void save();

  /**
   * Writes the settings to the given stream; the stream is left open for the caller to close.
   */
  void save(OutputStream outputStream);

  void removeSection(String sectionName);

  /**
   * True when the settings read in did not conform to the declared sections and options.
   */
  boolean isError();

  /**
   * Check if the specified section is present in the
   * underlying properties.
   *
   * @param sectionName name of section to check for presence
   * @return true, if the specified section is present
   */
  boolean isSectionPresent(String sectionName);

  /**
   * Whether the option is set in the first occurrence of the section.
   */
  boolean isOptionPresent(String sectionName, String optionName);

  String get(String sectionName, String optionName);

  Set<String> getAll(String sectionName);

  void put(String sectionName, String optionName, String optionValue);

  /**
   * How many times the section occurs, so that valid indexes run from 0 to this count minus 1.
   */
  int getNumberOfMultipleSections(String sectionName);

  /**
   * Reads an option from the occurrence of a multi-section at the given index.
   */
  String get(String sectionName, String optionName, int index);

  /**
   * Writes an option into the occurrence of a multi-section at the given index.
   */
  void put(String sectionName, String optionName, String optionValue, int index);

}
