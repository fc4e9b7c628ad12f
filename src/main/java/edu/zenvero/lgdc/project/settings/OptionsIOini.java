package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.project.Console;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.ini4j.Config;
import org.ini4j.Ini;
import org.ini4j.Profile;

/**
 *
 * Option input/output
 * based on {@literal org.ini4j}
 *
 * <p>It is vital to understand, that names of options <em>must</em> be unique
 * inside each section. If renaming is allowed (that is if
 * {@code treatUnknownNamesAsError} was not set during construction of this class)
 * it is the task of implementation of
 * {@code SectionDescriptor#optionRenameHook(String, String)} to not introduce duplicate
 * options for the section under consideration.
 *
 */
public class OptionsIOini implements OptionsIO {

  /**
   * Maps each section name to its descriptor; only sections found here count as known.
   */
  private final Map<String, SectionDescriptor<?>> optSecDescriptors;

  private Ini ini;

  private final boolean treatUnknownNamesAsError;

  private final File file;

  private boolean error;

  /**
   * Maps a section name to a list with one entry per occurrence of that
   * section; each entry maps the new names of renamed options to their values.
   * An empty map means there are no renames in that occurrence.
   * Only sections with at least one rename are put here.
   */
  private transient Map<String, List<Map<String, String>>> changedNameOptions = new HashMap<>();

  /**
   * Set once the descriptors have pulled their values out of the ini; after that, save pushes
   * their current values back before writing.
   */
  private transient boolean optionsAcquired;

  public OptionsIOini(Map<String, SectionDescriptor<?>> optSecDescriptors, String fileName) {
    this(optSecDescriptors, fileName, true);
  }

  public OptionsIOini(Map<String, SectionDescriptor<?>> optSecDescriptors, String fileName, boolean treatUnknownnamesAsError) {
    this(optSecDescriptors, fileName, treatUnknownnamesAsError, false);
  }

  public OptionsIOini(Map<String, SectionDescriptor<?>> optSecDescriptors, String fileName, boolean treatUnknownNamesAsError, boolean noIniFileAbsentMsg) {

    this.optSecDescriptors = optSecDescriptors;
    File file = new File(fileName);
    this.file = file;
    this.treatUnknownNamesAsError = treatUnknownNamesAsError;
    ini = new Ini();
    Config config = new Config();
    // Multi-sections and multi-options are both enabled so that repeated sections and repeated
    // options are kept and can be counted against their allowed ranges.
    config.setMultiSection(true);
    config.setMultiOption(true);
    ini.setConfig(config);
    if (!file.isFile()) {
      if (!noIniFileAbsentMsg) {
        Console.showMsg("ini-file \"" + file + "\" doesn't exist. Default values will be used.");
      }
    } else {
      try {
        // Recording the file in the ini makes it available from getFile.
        ini.setFile(file);
        ini.load(file);
      } catch (IOException ex) {
        // A file that exists but cannot be read stops construction, whereas a missing file only
        // leads to defaults being used.
        throw new RuntimeException(ex);
      }
    }
    // The descriptors read their values only from an ini that passed the checks; otherwise the ini
    // is emptied and the error flag is set.
    if (checkNames()) {
      get();
    } else {
      error = true;
    }
  }

  public OptionsIOini(Map<String, SectionDescriptor<?>> optSecDescriptors, InputStream inputStream) {
    this(optSecDescriptors, inputStream, true);
  }

  public OptionsIOini(Map<String, SectionDescriptor<?>> optSecDescriptors, InputStream inputStream, boolean treatUnknownNamesAsError) {

    this.optSecDescriptors = optSecDescriptors;
    ini = new Ini();
    file = null;
    this.treatUnknownNamesAsError = treatUnknownNamesAsError;

    Config config = new Config();
    config.setMultiSection(true);
    config.setMultiOption(true);
    ini.setConfig(config);

    try {
      ini.load(inputStream);
    } catch (IOException e) {
      e.printStackTrace();
      // A stream that cannot be read gives an empty ini, which the checks then treat like a
      // missing file. The new Ini does not get the multi-section and multi-option config.
      ini = new Ini();
    }
    if (checkNames()) {
      get();
    } else {
      error = true;
    }

  }

  /**
   * Check names of options and sections for any validity issues (occurrences
   * out of range, undeclared names), apply renamed options and fill in
   * missing values with defaults where defaults are declared.
   * If anything was unknown and the ini comes from a file, the file is rewritten.
   * On failure all sections are removed.
   *
   * @return {@code true} if the ini conforms to the
   * declared structure of options and sections, and
   * {@code false} otherwise.
   */
  private boolean checkNames() {
    // Both checks always run, so every problem is reported in one pass. Duplication runs first
    // because the unknown-name check skips sections whose count is out of range.
    boolean noDuplication = checkForDuplication();
    boolean allNamesAreKnown = checkForUnknownName();
    // Defaults are added only when the earlier checks pass; a mandatory option or section with no
    // default fails here.
    if (noDuplication && (allNamesAreKnown || !treatUnknownNamesAsError) && addDefaultValues()) {
      if (!treatUnknownNamesAsError) {
        // Renamed options are written back only after defaults are added, so a renamed value
        // replaces the default just put under the same name.
        setValuesForRenamedOptions();
      }
      // Unknown names were removed from the ini, so the file is rewritten to drop them for good.
      if (!allNamesAreKnown && file != null) {
        save();
      }
      changedNameOptions = null;
      return true;
    } else {
      // On failure every section is removed, so no partly valid data stays readable through this
      // object.
      Iterator<String> iterSections = ini.keySet().iterator();
      while (iterSections.hasNext()) {
        iterSections.next();
        iterSections.remove();
      }
      return false;
    }
  }

  public File getFile() {
    return ini.getFile();
  }

  /**
   * Apply each option to the corresponding data
   */
  private void get() {
    for (SectionDescriptor<?> settings : optSecDescriptors.values()) {
      // A section that is absent and has no default is not read, because reading it would fail on
      // the missing section.
      if (settings.getDefaultValue() != null || isSectionPresent(settings.getName())) {
        settings.getFrom(this);
      }
    }
    optionsAcquired = true;
  }

  /**
   * Apply acquired data to the corresponding options
   */
  private void put() {
    for (SectionDescriptor<?> settings : optSecDescriptors.values()) {
      settings.putTo(this);
    }
  }

  @Override
  public SectionDescriptor<?> getSectionDescriptor(String sectionName) {
    return optSecDescriptors.get(sectionName);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj == null || obj.getClass() != getClass()) {
      return false;
    } else {
      OptionsIOini optionsIO = (OptionsIOini) obj;
      // Equality compares the descriptors and the ini's entries; the file and the error flag are
      // not compared.
      if (optSecDescriptors.equals(optionsIO.optSecDescriptors) && ini.entrySet().equals(optionsIO.ini.entrySet())) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Copy all options of the given section from the {@code other}
   * options IO into this one, replacing values already present.
   *
   * <p>It is <em>vital</em> to understand, that the option names
   * <em>must be unique</em> inside sections, otherwise this
   * may not work as expected.
   *
   * @param sectionName
   * @param other
   */
  public void fill(String sectionName, OptionsIOini other) {
    // Both sections are taken as their first occurrence, and both must exist, otherwise the loop
    // or the put throws a NullPointerException.
    Profile.Section thisSection = (Profile.Section) ini.get(sectionName);
    Profile.Section otherSection = (Profile.Section) other.ini.get(sectionName);

    for (String optionName : otherSection.keySet()) {
      thisSection.put(optionName, otherSection.get(optionName));
    }
  }

  public boolean isSectionPresent(String sectionName) {
    if (ini.get(sectionName) != null) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isOptionPresent(String sectionName, String optionName) {
    Profile.Section section = (Profile.Section) ini.get(sectionName);
    if (section != null) {
      if (section.get(optionName) != null) {
        return true;
      } else {
        return false;
      }
    } else {
      // Asking about an option of a missing section is treated as a programming error, not as an
      // answer of false.
      throw new RuntimeException("Design error: section " + sectionName + " is not present");
    }
  }

  @Override
  public Map<String, Map<String, String>> getSettingsByType(EnumSet<ContentType> sectionSelection, EnumSet<ContentType> optionSelection) {
    // The ids of the selected types are added into one mask, e.g. ids 1 and 4 give 5; an empty or
    // null selection gives 0.
    int sections = 0;
    int options = 0;

    if (sectionSelection != null) {
      for (ContentType section : sectionSelection) {
        sections += section.getId();
      }
    }

    if (optionSelection != null) {
      for (ContentType option : optionSelection) {
        options += option.getId();
      }
    }

    return getSettingsByType(sections, options);
  }

  @Override
  public Map<String, Map<String, String>> getSettingsByType(int sectionSelection, int optionSelection) {
    Map<String, Map<String, String>> result = new HashMap<>();
    Collection<SectionDescriptor<?>> optSecDescs = optSecDescriptors.values();
    for (SectionDescriptor<?> optSecDescriptor : optSecDescs) {
      // A section mask of 0 selects every section.
      if (sectionSelection == 0 || optSecDescriptor.isIncluded(sectionSelection)) {
        Map<String, String> nameValPairs = optSecDescriptor.getOptionsByType(this, optionSelection);
        // Sections with no matching options are left out of the result.
        if (!nameValPairs.isEmpty()) {
          result.put(optSecDescriptor.getName(), nameValPairs);
        }
      }
    }
    return result;
  }

  private boolean checkForDuplication() {
    boolean noDuplication = true;
    Iterator<String> iterSections = ini.keySet().iterator();
    while (iterSections.hasNext()) {
      String sectionName = iterSections.next();
      SectionDescriptor<?> optSecDescriptor = optSecDescriptors.get(sectionName);
      if (optSecDescriptor == null) {
        continue;
      }
      // Counts every occurrence of the section, so a single-valued section found twice fails here.
      List<Profile.Section> sections = ini.getAll(sectionName);
      if (!optSecDescriptor.isNumberOfOccurrencesIsInRange(sections.size())) {
        Console.showError("Section [" + sectionName + "] occured " + sections.size() + " times in ini-file"
                + ", but allowed range is " + optSecDescriptor.ranegAsString());
        // This second message is printed for any out-of-range count, including too few
        // occurrences.
        Console.showError("Section [" + sectionName + "] is not multiple-section, but occurred more than once in ini-file.");
        noDuplication = false;
        continue;
      }
      Map<String, OptionDesc> options = optSecDescriptor.getOptionsDescriptor();
      for (int i = 0; i < sections.size(); i++) {
        Profile.Section section = sections.get(i);
        Iterator<String> iterOptions = section.keySet().iterator();
        while (iterOptions.hasNext()) {
          String optionName = iterOptions.next();
          OptionDesc optionDesc = options.get(optionName);
          if (optionDesc != null) {
            // Counts repeated entries of the option within this single occurrence of the section.
            int numberOfOccurrences = section.length(optionName);
            if (!optionDesc.isNumberOfOccurrencesIsInRange(numberOfOccurrences)) {

              Console.showError("Option " + optionName + " of section [" + sectionName + "]"
                      + (sections.size() == 1 ? "" : "(" + (i + 1) + ")") + " occured " + numberOfOccurrences
                      + " times in ini-file\n" + "  But allowed range is " + optionDesc.ranegAsString());
              noDuplication = false;
            }
          }
        }
      }
    }
    return noDuplication;
  }

  /**
   * Look through every section of this profile and remove sections and
   * options that are not declared by the section descriptors.
   * If unknown names are not treated as errors, each unknown option is
   * offered to the section's rename hook, and renamed options are
   * collected in {@code changedNameOptions}.
   *
   * @return {@code true} if all names are known, and {@code false} otherwise
   */
  private boolean checkForUnknownName() {
    boolean allNamesAreKnown = true;
    Iterator<String> iterSections = ini.keySet().iterator();
    while (iterSections.hasNext()) {
      String sectionName = iterSections.next();
      SectionDescriptor<?> optSecDescriptor = optSecDescriptors.get(sectionName);
      if (optSecDescriptor == null) {
        if (treatUnknownNamesAsError) {
          Console.showError("Section [" + sectionName + "] found in ini-file is unknown.");
        } else {
          Console.showWarn("Section [" + sectionName + "] found in ini-file is unknown, will be deleted.");
        }
        // Removing through the iterator is what drops the unknown section from the ini while
        // looping over it.
        iterSections.remove();
        allNamesAreKnown = false;
        continue;
      }
      Map<String, OptionDesc> options = optSecDescriptor.getOptionsDescriptor();
      List<Profile.Section> sections = ini.getAll(sectionName);
      if (!optSecDescriptor.isNumberOfOccurrencesIsInRange(sections.size())) {
        // The section is skipped, but the overall check has already failed on it.
        continue;// already reported by checkForDuplication()
      }
      List<Map<String, String>> sectionChangedNameOptions = new ArrayList<>(sections.size());
      boolean isChangedNameOption = false;
      for (int i = 0; i < sections.size(); i++) {
        Profile.Section section = sections.get(i);
        Map<String, String> optionsName2ValueMap = new HashMap<>();
        // One map is added for every occurrence, even an empty one, so list index i matches
        // occurrence i in setValuesForRenamedOptions.
        sectionChangedNameOptions.add(optionsName2ValueMap);
        Iterator<String> iterOptions = section.keySet().iterator();
        while (iterOptions.hasNext()) {
          String optionName = iterOptions.next();
          OptionDesc optionDesc = options.get(optionName);
          if (optionDesc == null) {
            if (!treatUnknownNamesAsError) {
              String valueOfUnknownOptionName = section.get(optionName);
              String[] newOptionNameValue = optSecDescriptor.optionRenameHook(optionName, valueOfUnknownOptionName);
              if (newOptionNameValue != null) {
                String msg = "The name of option " + optionName + " of section [" + sectionName + "] will be changed to " + newOptionNameValue[0];
                if (!Objects.equals(valueOfUnknownOptionName, newOptionNameValue[1])) {
                  msg += ", and value " + valueOfUnknownOptionName + " will be changed to " + newOptionNameValue[1];
                }
                Console.showWarn(msg);
                isChangedNameOption = true;
                // A renamed option whose new name repeats an existing name or another rename
                // overwrites that value; the rename hook has to keep names unique.
                optionsName2ValueMap.put(newOptionNameValue[0], newOptionNameValue[1]);
              } else {
                Console.showWarn("Option " + optionName + " of section [" + sectionName + "] found in ini-file is unknown, will be deleted.");
              }
            } else {
              Console.showError("Option " + optionName + " of section [" + sectionName + "] found in ini-file is unknown");
            }
            // The old name is always removed, whether or not it was renamed; renamed values are
            // put back later under their new names.
            iterOptions.remove();
            allNamesAreKnown = false;
          }
        }
      }
      if (isChangedNameOption) {
        changedNameOptions.put(sectionName, sectionChangedNameOptions);
      }
    }
    return allNamesAreKnown;
  }

  /**
   * Go through every declared section and fill in missing options
   * (or missing sections) with defaults where defaults are declared.
   *
   * @return {@code true} if no mandatory option or section without
   *          default value is missing, and {@code false} otherwise
   */
  private boolean addDefaultValues() {
    boolean valuesAreSpecified = true;
    for (String sectionName : optSecDescriptors.keySet()) {
      List<Profile.Section> sections = ini.getAll(sectionName);
      // Depending on ini4j, getAll gives null for a section that is absent, and that is how the
      // missing-section branch is reached.
      if (sections != null) {
        for (Profile.Section section : sections) {
          if (!addDefaultValuesForSection(section)) {
            valuesAreSpecified = false;
          }
        }
      } else {
        if (!addDefaultForMissedSection(sectionName)) {
          valuesAreSpecified = false;
        }
      }
    }
    return valuesAreSpecified;
  }

  /**
   * Look for options, that are missing in this section,
   * all present option values are assumed correct.
   *
   * <p>If there is a default option value defined for a missing
   * option (or multiple missing options), set it, otherwise determine
   * if the option is mandatory, and if so return false.
   *
   * @param section
   * @return {@code true} if there is no mandatory missing option, and {@code false} otherwise
   */
  private boolean addDefaultValuesForSection(Profile.Section section) {
    boolean valuesAreSpecified = true;
    SectionDescriptor<?> optSecDescriptor = optSecDescriptors.get(section.getName());
    // The section's descriptor is always found, because unknown sections were removed earlier.
    Map<String, OptionDesc> optionsMap = optSecDescriptor.getOptionsDescriptor();
    for (String optionName : optionsMap.keySet()) {
      // A missing option gets its default; options already present are kept as they are, without
      // any check.
      if (section.get(optionName) == null) {
        OptionDesc optionDesc = optionsMap.get(optionName);
        Object defaultValueList = optionDesc.getDefaultValue();
        if (defaultValueList != null) {
          // An array default becomes one entry per element, e.g. {1, 2} puts "1" at index 0 and
          // "2" at index 1.
          if (defaultValueList instanceof Object[]) {
            Object[] list = (Object[]) defaultValueList;
            for (int i = 0; i < list.length; i++) {
              section.add(optionName, String.valueOf(list[i]));
            }
          } else {
            section.put(optionName, String.valueOf(defaultValueList));
          }
        } else {
          int[] rangeOfOccurence = optionDesc.getRangeOfOccurrences();
          if (rangeOfOccurence[0] > 0) {
            Console.showError("Section [" + section.getName() + "] option " + optionName
                    + ": mandatory option is not specified");
            valuesAreSpecified = false;
          }
        }
      }
    }
    return valuesAreSpecified;
  }

  /**
   * Add missing section with
   * section-{@linkplain SectionDescriptor#getDefaultValue()}
   * if present, otherwise check if it is mandatory, and if it is
   * return {@code false}.
   *
   * @param sectionName
   * @return {@code false} if a mandatory section without default value is missing
   */
  private boolean addDefaultForMissedSection(String sectionName) {
    boolean valuesAreSpecified = true;
    SectionDescriptor<?> optSecDescriptor = optSecDescriptors.get(sectionName);
    if (optSecDescriptor.getDefaultValue() != null) {
      // The descriptor writes its default data into this ini, which creates the section through
      // put.
      optSecDescriptor.putTo(this);
    } else {
      int[] rangeOfOccurence = optSecDescriptor.getRangeOfOccurrences();
      if (rangeOfOccurence[0] > 0) {
        Console.showError("Section [" + sectionName + "]: " + "mandatory section is not specified");
        valuesAreSpecified = false;
      }
    }
    return valuesAreSpecified;
  }

  /**
   * Set the values found inside {@code changedNameOptions}
   */
  private void setValuesForRenamedOptions() {
    Set<String> keySet = changedNameOptions.keySet();
    for (String sectionName : keySet) {
      List<Map<String, String>> listOfMaps = changedNameOptions.get(sectionName);
      List<Profile.Section> sections = ini.getAll(sectionName);
      for (int i = 0; i < listOfMaps.size(); i++) {
        Map<String, String> optionValues = listOfMaps.get(i);
        if (!optionValues.isEmpty()) {
          // Index i matches the occurrence order recorded by checkForUnknownName.
          Profile.Section section = sections.get(i);
          Set<String> optionKeySet = optionValues.keySet();
          for (String optionName : optionKeySet) {
            section.put(optionName, optionValues.get(optionName));
          }
        }
      }
    }
  }

  @Override
  public void save() {
    // The old file is deleted before writing, so if the stream cannot be opened the file is gone
    // and the error is only printed.
    file.delete();
    OutputStream outputStream = null;
    try {
      outputStream = new FileOutputStream(file);
      save(outputStream);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  @Override
  public void save(OutputStream outputStream) {
    if (optionsAcquired) {
      // Push the descriptors' current data into the ini first, so that what is written matches the
      // data and not what was read in.
      put(); //make the in-memory ini consistent with settings data
    }
    try {
      ini.store(outputStream);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public String get(String sectionName, String optionName) {
    Profile.Section section = (Profile.Section) ini.get(sectionName);
    if (section == null) {
      throw new IllegalArgumentException("unknown section: " + sectionName);
    }
    // An option that is present but has no value still passes this check and returns null.
    if (!section.containsKey(optionName)) {
      throw new IllegalArgumentException("unknown option " + optionName + " for section: " + sectionName);
    }
    return section.get(optionName);
  }

  @Override
  public Set<String> getAll(String sectionName) {
    Profile.Section section = (Profile.Section) ini.get(sectionName);
    if (section == null) {
      throw new IllegalArgumentException("unknown section: " + sectionName);
    }
    return section.keySet();
  }

  @Override
  public void put(String sectionName, String optionName, String optionValue) {
    SectionDescriptor<?> optSecDescriptor = optSecDescriptors.get(sectionName);
    // Only declared sections and options can be written; unknown names are rejected before the ini
    // is changed.
    Map<String, OptionDesc> optionsDescMap = optSecDescriptor == null ? null : optSecDescriptor.getOptionsDescriptor();
    if (optionsDescMap == null) {
      throw new IllegalArgumentException("unknown section name, " + sectionName);
    }
    OptionDesc optionDesc = optionsDescMap.get(optionName);
    if (optionDesc == null) {
      throw new IllegalArgumentException("unknown option " + optionName + ", for section name, " + sectionName);
    }
    Profile.Section section = (Profile.Section) ini.get(sectionName);
    if (section == null) {
      // The section is created the first time one of its options is written.
      ini.add(sectionName);
      section = ini.get(sectionName);
    }
    // Replaces the value in the first occurrence of the section.
    section.put(optionName, optionValue);
  }

  @Override
  public void removeSection(String sectionName) {
    // Removes every occurrence of the section.
    ini.remove(sectionName);
  }

  @Override
  public int getNumberOfMultipleSections(String sectionName) {
    // Gives 0 when the section is absent.
    return ini.length(sectionName);
  }

  @Override
  public String get(String sectionName, String optionName, int index) {
    // The index selects an occurrence of the section, counted from 0.
    Profile.Section section = (Profile.Section) ini.get(sectionName, index);
    if (section == null) {
      throw new IllegalArgumentException("unknown section: " + sectionName);
    }
    String optionValue = section.get(optionName);
    if (optionValue == null) {
      throw new IllegalArgumentException("unknown option " + optionName + " for section: " + sectionName);
    } else {
      return optionValue;
    }
  }

  @Override
  public void put(String sectionName, String optionName, String optionValue, int index) {
    SectionDescriptor<?> optSecDescriptor = optSecDescriptors.get(sectionName);
    Map<String, OptionDesc> optionsDescMap = optSecDescriptor == null ? null : optSecDescriptor.getOptionsDescriptor();
    if (optionsDescMap == null) {
      throw new IllegalArgumentException("unknown section name, " + sectionName);
    }
    OptionDesc optionDesc = optionsDescMap.get(optionName);
    if (optionDesc == null) {
      throw new IllegalArgumentException("unknown option " + optionName + ", for section name, " + sectionName);
    }
    Profile.Section section = index < ini.length(sectionName) ? (Profile.Section) ini.get(sectionName, index) : null;
    if (section == null) {
      // Missing occurrences up to the index are added as new sections.
      while (ini.length(sectionName) <= index) {
        ini.add(sectionName);
      }
      section = (Profile.Section) ini.get(sectionName, index);
    }
    section.put(optionName, optionValue);
  }

  public boolean isError() {
    return error;
  }

}
