package edu.zenvero.lgdc.project.settings;

/**
 * Converts option values given as strings into typed values. A null or blank string means that
 * the option takes its default; a value that can't be parsed or is out of range gives an error
 * message.
 */
public class FromStrHelper {

  /**
   * Outcome of a conversion: errMsg is null on success; then either isDefaultValue is set or value
   * holds the converted value.
   */
  public static class Result {
    public String errMsg;
    public boolean isDefaultValue;
    public Object value;
  }

  private FromStrHelper() {
  }

  /**
   * @return an Integer greater than 0
   */
  public static Result getStrictPositiveInt(String str) {
    // The minimum is 1, so "0" gives an error while "1" gives 1.
    return getInt(str, 1, "has to be positive integer");
  }

  /**
   * @return an Integer greater than or equal to 0
   */
  public static Result getPositiveInt(String str) {
    return getInt(str, 0, "has to be non-negative integer");
  }

  /**
   * @return a Boolean from "true" or "false" (case ignored), or deflt for a blank string
   */
  public static Result getBoolean(String str, boolean deflt) {
    Result result = new Result();
    if (isBlank(str)) {
      result.isDefaultValue = true;
      result.value = deflt;
    } else if (str.trim().equalsIgnoreCase("true")) {
      result.value = Boolean.TRUE;
    } else if (str.trim().equalsIgnoreCase("false")) {
      result.value = Boolean.FALSE;
    } else {
      // The message quotes the input as given, untrimmed.
      result.errMsg = "value " + str + " has to be true or false";
    }
    return result;
  }

  private static Result getInt(String str, int min, String rangeMsg) {
    Result result = new Result();
    if (isBlank(str)) {
      result.isDefaultValue = true;
      // On a blank string, value stays null, unlike getBoolean, which stores deflt. Callers must
      // check isDefaultValue before using value.
      return result;
    }
    try {
      // The string is trimmed, so " 5 " parses to 5. A number beyond the int range, such as
      // "3000000000", fails parsing and gets the same range message.
      int value = Integer.parseInt(str.trim());
      if (value < min) {
        result.errMsg = "value " + str + " " + rangeMsg;
      } else {
        result.value = value;
      }
    } catch (NumberFormatException ex) {
      result.errMsg = "value " + str + " " + rangeMsg;
    }
    return result;
  }

  private static boolean isBlank(String str) {
    return str == null || str.trim().isEmpty();
  }
}
