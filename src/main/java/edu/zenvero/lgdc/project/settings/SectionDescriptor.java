/*
 * Abstract base for describing one settings section: its name, its option descriptors, how many
 * times it may occur and the content types it belongs to. Subclasses supply the name, the
 * descriptor map and getThis. getOptionsByType first writes the section into an OptionsIO through
 * putTo and then reads back the options picked by a selection mask. The protected int helpers
 * parse option strings through FromStrHelper; on a bad value they set parsingOrIllegalValueError,
 * print to Console and return the sentinel INT_DONT_USE.
 */
package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.project.Console;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * E is the concrete subclass type; getThis returns it so that getDefaultValue can build a typed
 * list.
 */
public abstract class SectionDescriptor <E extends SectionDescriptor<?>> implements Settings {

  public abstract String getName();
  
  protected abstract void fillDescriptor();

  public abstract Map<String, OptionDesc> getOptionsDescriptor();
  
  /**
   * Sentinel returned by the int helpers both when an option keeps its default and when parsing
   * fails; callers tell the two apart through parsingOrIllegalValueError.
   */
  protected final int INT_DONT_USE = Integer.MIN_VALUE;  //TODO move in FromStrHelper
  
  /**
   * Set to true by checkIntResult on a bad value and never reset in this class, so it records
   * whether any parse on this instance has failed.
   */
  protected boolean parsingOrIllegalValueError;  //TODO to move into FileElementParser
  
  public SectionDescriptor() {
    // default values
    rangeOfOccurrences = new int[] {0,1}; // single optional section
    contentType = ContentType.MIXED;
  }
  
  
  //----------------------------------------------------------------------
  // range of section occurrences
  //----------
  private int[] rangeOfOccurrences;
  
  public int[] getRangeOfOccurrences() {
    return rangeOfOccurrences;
  }
  
  /**
   * Expects {min, max} with both non-negative; a max of 0 means no upper limit, otherwise max must
   * be at least min. Only the null check always runs, because the other checks are asserts. The
   * array is stored as given, not copied.
   */
  public void setRangeOfOccurrences(int []rangeOfOccurrences) {
    Objects.requireNonNull(rangeOfOccurrences);
    assert rangeOfOccurrences.length == 2:"range has to be array of 2 elements, but is "+rangeOfOccurrences.length;
    assert rangeOfOccurrences[0] >=0;
    assert rangeOfOccurrences[1] >=0;
    assert rangeOfOccurrences[1] == 0 || rangeOfOccurrences[1] >=rangeOfOccurrences[0];
    this.rangeOfOccurrences = rangeOfOccurrences;
  }
  
  /**
   * With range {1,3}, counts 0 and 4 give false and 2 gives true; with {1,0} any count of 1 or
   * more is accepted, since an upper bound of 0 means unbounded.
   */
  public boolean isNumberOfOccurrencesIsInRange(int numberOfOccurrences) {
    if (rangeOfOccurrences[1] > 0) {
      if (numberOfOccurrences >=rangeOfOccurrences[0] && numberOfOccurrences <= rangeOfOccurrences[1])
        return true;
      else
        return false;     
    } else { // upper limit is infinity
      if (numberOfOccurrences >=rangeOfOccurrences[0])
        return true;
      else
        return false;
    }
  }
  
  /**
   * Gives ">= 1 and <= 3" for {1,3} and ">= 1" for {1,0}, following the same rule as
   * isNumberOfOccurrencesIsInRange.
   */
  public String ranegAsString() {
    if (rangeOfOccurrences[1] > 0) {
      return ">= "+rangeOfOccurrences[0]+" and <= "+rangeOfOccurrences[1]; 
    } else { // upper limit is infinity
      return ">= "+rangeOfOccurrences[0]; 
    }    
  }
  
  //----------------------------------------------------------------------
  // section usage in different content types
  //-----------
  private ContentType contentType;
  
  public ContentType getContentType() {
    return contentType;
  }
  
  /**
   * Delegates to ContentType.isIncluded with this section's content type, which the constructor
   * sets to MIXED.
   */
  public boolean isIncluded(int contentTypes) {
    return ContentType.isIncluded(contentType, contentTypes);
  }
  
  //TODO make type for the var. E
  public boolean isIncluded(EnumSet contentTypes) {
    return ContentType.isIncluded(contentType, contentTypes);
  }

  
  
  //----------------------------------------------------------------------
  // default value
  //-----------
  
  public List<E> getDefaultValue() {
    //TODO make copy of it
    if (rangeOfOccurrences[0] == 0 && rangeOfOccurrences[1] == 1) {
      // Only a single optional section, range {0,1}, has a default: a new list holding this
      // instance through getThis. Every other range gives null.
      List<E> list = new ArrayList<>();
      list.add(getThis());
      return list;
    } else
      return null;
  }
  
  public abstract E getThis();
  
  //----------------------------------------------------------------------
  // errors
  //-----------
  public boolean isParsingOrIllegalValueError() {return parsingOrIllegalValueError;}
  
  public String getErrMsg() {return null;}

  //----------------------------------------------------------------------
  // option renaming
  //-----------
  
  /**
   * Hook to rename the option if it is not valid one.
   * If there is no need to rename an option name - return null. 
   * If new name of the option is found - return array: new-option-name, value.
   * 
   * @param valueOfUnknownOptionName value of the oldName option  
   * @return array
   */
  public String[] optionRenameHook(String unknowmOptionName, String valueOfUnknownOptionName) {return null;}  
  
  //======================================================================
  // options selection
  //======================================================================  
  public Map<String,String> getOptionsByType(OptionsIO optionsIO, int optionSelection) {
    // putTo writes this section's values into optionsIO first, so that the reads below see them.
    putTo(optionsIO);
    Map<String,OptionDesc> descriptor = getOptionsDescriptor();
    Map<String,String> nameValPairs = new HashMap<>();
    for (Iterator<String> it = descriptor.keySet().iterator(); it.hasNext();) {
      String optionName = it.next();
      OptionDesc optionDesc =descriptor.get(optionName);
      // Only options whose descriptor matches the optionSelection mask are copied, each read under
      // this section's name.
      if (optionDesc.isIncluded(optionSelection)) {
        nameValPairs.put(optionName, optionsIO.get(this.getName(), optionName));        
      }
    }
    return nameValPairs;
  }
  
  ///////////////////////////////////////////////////////////
  //TODO: put to FileElementParser.java
  protected int getStrictPositiveInt(OptionsIO optionsIO, String optionName) {
    // Reads the raw string for this section and option and lets FromStrHelper parse it; -1 tells
    // checkIntResult there is no index to print.
    FromStrHelper.Result result = FromStrHelper.getStrictPositiveInt(optionsIO.get(getName(), optionName));
    return checkIntResult(result, optionName, -1);
  }


  /**
   * Indexed variant for repeated options; the index is shown as "(index)" in any error message.
   */
  protected int getStrictPositiveInt(OptionsIO optionsIO, String optionName, int index) {
    FromStrHelper.Result result = FromStrHelper.getStrictPositiveInt(optionsIO.get(getName(), optionName,index));
    return checkIntResult(result, optionName, index);
  }

  
  protected int getPositiveInt(OptionsIO optionsIO, String optionName) {
    FromStrHelper.Result result = FromStrHelper.getPositiveInt(optionsIO.get(getName(), optionName));
    return checkIntResult(result, optionName, -1);
  }

  
  protected int getPositiveInt(OptionsIO optionsIO, String optionName, int index) {
    FromStrHelper.Result result = FromStrHelper.getPositiveInt(optionsIO.get(getName(), optionName,index));
    return checkIntResult(result, optionName, index);
  }
  
  
  /**
   * Has three outcomes: the parsed value when there is no error and no default; INT_DONT_USE when
   * the helper reports a default; and INT_DONT_USE together with the error flag and a console
   * message when there is an error. With index 2 the message reads "Section [name](2) option opt:
   * errMsg", and the "(2)" is left out when index is -1.
   */
  private int checkIntResult(FromStrHelper.Result result, String optionName, int index) {
    if (result.errMsg == null) {
      if (!result.isDefaultValue)
        return ((Integer)result.value).intValue();    
      else
        return INT_DONT_USE;
    } else {
      // Error with value of the option
      parsingOrIllegalValueError = true;
      Console.showError("Section ["+getName()+"]"
          + (index >=0 ? "("+index+")":"")
          +" option "+optionName+": "+result.errMsg);
      return INT_DONT_USE;
    }
  }
  
  
  
 
  
  /**
   * Strips one pair of brackets only when both ends have them: "[a,b]" becomes "a,b" and "[]"
   * becomes "". Null, one-character strings and "[a" are returned unchanged.
   */
  protected String removeEnclosure(String value) {
    if (value != null && value.length() >= 2
        &&  value.charAt(0) == '[' && value.charAt(value.length()-1) == ']') {
      return value.substring(1, value.length()-1);
    } else
      return value;
  }
}
