package edu.zenvero.lgdc.project.settings;

import java.util.Objects;

/**
 * Describes one option of a section: its default value, its content type and how many times it may
 * occur in the ini-file.
 */
public class OptionDesc {

	private final Object defaultValue;

	private final ContentType contentType;

	  /**
	   * Specifies how
	   * many times the option has to occur in project's setting ini-file.
     * If rangeOfOccurrences[1] == 1 this is a single-valued option,
     * any other upper bound makes it a multi-value option.
     * If rangeOfOccurrences[1] == 3, for example, the occurrences from rangeOfOccurrences[0] to 3
     * are allowed.
     * If rangeOfOccurrences[1] == 0, there is no upper limit of the range.
     * In all cases, if rangeOfOccurrences[0] is equal to 0 the option is optional,
     * and if rangeOfOccurrences[0] is positive the is option is mandatory.
     * If rangeOfOccurrences[1] is not 0 it should be
     * rangeOfOccurrences[1] >= rangeOfOccurrences[0].
     * The rangeOfOccurrences have to contain exactly two elements
	   */
	private int[] rangeOfOccurrences = {0, 1};

	public OptionDesc(Object defaultValue, ContentType contentType) {
	  this(defaultValue, new int[] {0, 1}, contentType);
	}

	public OptionDesc(Object defaultValue, int[] rangeOfOccurrences) {
	  this(defaultValue, rangeOfOccurrences, ContentType.MIXED);
	}

	public OptionDesc(Object defaultValue, int[] rangeOfOccurrences, ContentType contentType) {
	  this.defaultValue = defaultValue;
	  setRangeOfOccurrences(rangeOfOccurrences);
    this.contentType = contentType;
	}

  public Object getDefaultValue() {
		return defaultValue;
	}

  public ContentType getContentType() {
    return contentType;
  }

  public boolean isIncluded(int contentTypes) {
    return ContentType.isIncluded(contentType, contentTypes);
  }

  /**
   * The array is returned as stored, not copied, so writing into it changes this descriptor's
   * range without passing the checks in setRangeOfOccurrences.
   */
  public int[] getRangeOfOccurrences() {
    return rangeOfOccurrences;
  }

  public void setRangeOfOccurrences(int[] rangeOfOccurrences) {
    Objects.requireNonNull(rangeOfOccurrences);
    // These checks run only with assertions enabled; otherwise any two-element array, or a longer
    // one, is stored as it is.
    assert rangeOfOccurrences.length == 2 : "range has to be array of 2 elements, but is " + rangeOfOccurrences.length;
    assert rangeOfOccurrences[0] >= 0;
    assert rangeOfOccurrences[1] >= 0;
    assert rangeOfOccurrences[1] == 0 ||
           rangeOfOccurrences[1] >= rangeOfOccurrences[0];
    // The caller's array is kept, not copied, so later changes to it by the caller change this
    // range too.
    this.rangeOfOccurrences = rangeOfOccurrences;
  }

  /**
   * Any upper bound other than 1 counts as multi-value, including 0, which means no upper limit.
   */
  public boolean isMultiOption() {
    if (rangeOfOccurrences[1] != 1) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * An upper bound of 0 means no upper limit, so with {1, 0} any count from 1 up is accepted, and
   * with {0, 3} counts 0 to 3 are accepted.
   */
  public boolean isNumberOfOccurrencesIsInRange(int numberOfOccurrences) {
    if (rangeOfOccurrences[1] > 0) {
      if (numberOfOccurrences >= rangeOfOccurrences[0] && numberOfOccurrences <= rangeOfOccurrences[1]) {
        return true;
      } else {
        return false;
      }
    } else {
      if (numberOfOccurrences >= rangeOfOccurrences[0]) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Gives the range for error messages, e.g. {1, 3} gives ">= 1 and <= 3" and {2, 0} gives ">= 2".
   */
  public String ranegAsString() {
    if (rangeOfOccurrences[1] > 0) {
      return ">= " + rangeOfOccurrences[0] + " and <= " + rangeOfOccurrences[1];
    } else {
      return ">= " + rangeOfOccurrences[0];
    }
  }

}
