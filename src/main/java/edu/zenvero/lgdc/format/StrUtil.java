package edu.zenvero.lgdc.format;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Working with strings, e.g. making new string that consists of symbols from 
 * another string that are repeated so many times.
 */
public final class StrUtil {
	// ----- FIELDS -----
	final static private char CR = '\r',
							 LF = '\n';
	// volume units names for information purposes 
	final static public String[] INFO_VOLUME_UNITS_NAMES = {
		"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
	
	// ----- METHODS -----
	/**
	 * Seeks for the 1st digit in string starting from specified position. 
	 * @param str
	 * @param startPos    starting seeking position (inclusive) 
	 * @return            head offset or at the end if none found in the str.
	 */
	static public int getDigitalPos(String str, int startPos) {
		int pos = str.length();
		for (int i = startPos; i < str.length(); i++)
			if (Character.isDigit(str.charAt(i))) {
				pos = i; break;
			}
		return pos;		
	}

	/**
	 * Cuts 1st line from a given string, starting from beginning. Both \n and \r 
	 * symbols are considered as EOS (end of string) marks. A \n that directly
	 * follows a leading \r is also taken as part of the terminator. This 
	 * allows to cut lines both from strings using UNIX-style terminating 
	 * symbols (\n) and Microsoft style terminating symbols (\r\n).
	 * Example #1: 
	 *     "First line\rSecond line\nThird" ->
	 *     ["First line", "Second line\nThird", "\r"].
	 * Example #2: for UNIX-style returned will be ["Second line\nThird","\n",...]
	 * @param   s   source string for cutting
	 * @return      substrings [a, b, EOLs]: 
	 *              a   - cut out part (without EOL), 
	 *              b   - the 2nd part (after cut-point and EOL), 
	 *              EOLs- the EOL symbols that terminated part a.
	 */
	static public String[] cutLine(String s) {
		// Fails fast so callers get an exception, not a silent empty result.
		Objects.requireNonNull(s);  // throws NPE if s==null
		
		int length = s.length(), c;  // c - char itself
		int head = -1, detailedEOL = -1;  // -1 means "not encountered yet"
		int p = -1;  // iterator (position) 
		String terminator = "";
		while (++p < length) {
			c = s.charAt(p);
			// Only the first EOL and one LF directly after a CR are consumed; "\r\r" is cut after
			// the first CR only.
			if (c == LF || c == CR) {
				if (head < 0) {  // this is 1st encountered eol, mark head
					head = p;
					terminator += (char)c;
					if (c == LF) break;
				}
				else {  // second EOL symbol after a CR
					if (c == LF) {  // we have "CR LF"
						detailedEOL = p;
						terminator += (char)c;
					}
					break;
				}
			}
			else {  // not an EOL symbol
				if (head < 0) {  // is it non-EOL when EOLs expected?
					// Text before the first EOL is skipped; it becomes part a through head.
					continue;  // pass to next. Q: maybe throw ?
				} else {  // regular char after an EOL-terminal (EOLs are over)
					break;
				}
			}
		}
		if (head >= 0) {
			// With a single EOL char the tail starts right after head.
			if (detailedEOL < 0) detailedEOL = head;  // 1-EOL case
			return new String[] { 
				s.substring(0, head), s.substring(detailedEOL+1), terminator };
		} else {  // no EOL symbols at all
			// With no EOL the whole input is part a, the tail is empty and so is the terminator.
			return new String[] { s, "", terminator };
		}
	}
	
	
	/**
	 * Many strings <=> many lines.
	 * Takes text string with lines inside, puts these lines into array, where 
	 * each element contains one line. End of lines may be EOL or EOL-EOL. 
	 * <p>
	 * Uses cutLine method.
	 * <p>
	 * Note this drops EOLs if any in the line.
	 * Note: function assumes that EOS is same EOL sequence for the whole string.
	 * @param s   String with some lines inside.
	 * @return    String array, where each line is a different cell.
	 */
	static public String[] textToLines(String s) {
		Objects.requireNonNull(s);  // check for null
		
		// What will be returned:
		List<String> lines = new ArrayList<> (128);  
		String[] tmp;  // temporary String array, used for internal conversions
		// Each pass shortens s by at least one char, so the loop ends; blank lines come out as
		// empty strings.
		while (!s.isEmpty()) {
			tmp = cutLine(s);
			lines.add(tmp[0]);
			s = tmp[1];  // s = tail
		}
		
		return lines.toArray(new String[lines.size()]);
	}
	
	/**
	 * Many strings => one array of strings
	 * Takes 1 string and returns array of strings containing separated pieces of 
	 * that input string.  Analog of method "split".
	 * There is a special rule for blanks: several adjacent separators treated as 
	 * a single separator (assumes your separator can't be included in any of the
	 * substrings of the list), but if separator is " " both leading and trailing
	 * blanks are cropped and any sequence of 1+ of blanks treated as a single
	 * separator.
	 * @param strList     string containing strings of the list.
	 * @param delimiter   delimiter (possibly several chars long).
	 * @param anyCharAsDelimiter   If true, each character in the given delimiter 
	 *                             string is processed as possible delimiter: text
	 *                             will be cut by it.
	 * @return            list as string array.
	 */
	static public String[] listToArray(String strList, char delimiter) {
		return listToArray(strList, String.valueOf(delimiter));
	}
	
	static public String[] listToArray(String strList, String delimiter) {
		return listToArray(strList, delimiter, false);
	}
	
	static public String[] listToArray(String strList, String delimiter, 
			boolean anyCharAsDelimiter) {
		List<String> list = new ArrayList<>(64);
		
		int prevPos = 0,  // position of non-delimiter - continuation after delim
			nextPos;   // position of next delimiter 
		int delLength = delimiter.length();
		String element = null;
		// A one-char delimiter behaves the same either way, so the cheaper exact search is used.
		if (delLength == 1) anyCharAsDelimiter = false;  // no sense to parse
		if (anyCharAsDelimiter) delLength = 1;
		
		if (delimiter.equals(" ")) strList = strList.trim();  // no extra spaces
		
		// Go over, seeking parts of strings, building list in process
		while (prevPos < strList.length()) {
			nextPos = indexOfDel(strList, delimiter, prevPos, anyCharAsDelimiter);
			// No further delimiter means the rest of the string is the last element.
			if (nextPos == -1) nextPos = strList.length();  // -1 || str_len - IT'S OK 
				element = strList.substring(prevPos, nextPos).trim();
				
			// Empty pieces, such as those between adjacent delimiters, are dropped.
			if (element.length() > 0) 
				list.add(element);  //may contain several sequential spaces inside
			
			prevPos = nextPos + delLength;
			// If we have several delimiters next to one another when
			// anyCharAsDelimeter == false they handled as 1 delimiter,
			// but when anyCharAsDelimiter == true they handled as many
			// seperate delimiters, and following lines do "many as one"
			while (prevPos < strList.length()) {
				// Skips blanks and any run of delimiters so that they act as one separator.
				if (strList.charAt(prevPos) == ' ') prevPos++;
				else if (startWith(strList, delimiter, prevPos, anyCharAsDelimiter)) 
					prevPos += delLength;
				else break;
			}
		}
		
		// form output array and return it
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * seek for 1st occurrence of any char inside "chars"
	 * @param str
	 * @param chars
	 * @param from
	 * @return   position of occurrence or -1
	 */
	static public int sniff(String str, String chars, int from) {
		for (int i = from; i < str.length(); i++)
			if (chars.indexOf(str.charAt(i)) >= 0) return i;
		return -1;
	}
	
	// Returns start and end positions of the 1st found string, or the string length twice if none found
	static public int[] sniffStr(String str, String[] strs, int from) {
		for (int i = from; i < str.length(); i++)
			for (int j = 0; j < strs.length; j++)
				if (str.substring(i).startsWith(strs[j])) 
					return new int[] { i, i+strs[j].length() };
		return new int[] { str.length(), str.length() };
	}

	/**
	 * Seek for 1st position with chars that not in the "chars".
	 * @param str
	 * @param chars
	 * @param from
	 * @return
	 */
	static public int sniffOthers(String str, String chars, int from) {
		for (int i = from; i < str.length(); i++)
			if (chars.indexOf(str.charAt(i)) < 0) return i;
		return -1;
	}
	
	/**
	 * Local service method for listToArray
	 * @param str
	 * @param delimiters
	 * @param from
	 * @param anyCharAsDelimiter
	 * @return
	 */
	static private int indexOfDel(String str, String delimiters, int from, 
			boolean anyCharAsDelimiter) {
		if (!anyCharAsDelimiter) return str.indexOf(delimiters, from);
		else return sniff(str, delimiters, from);
	}
	
	/**
	 * Local service method for listToArray
	 * @param str
	 * @param compare
	 * @param from
	 * @param anyCharFromCompare
	 * @return
	 */
	static private boolean startWith(String str, String compare, int from, 
			boolean anyCharFromCompare) {
		if (!anyCharFromCompare) return str.startsWith(compare, from);
		else 
			if (compare.indexOf(str.charAt(from)) >= 0) return true;
			else return false;
	}
	
	/**
	 * Counts quantity of specified symbol in string (strList).
	 * @param strList   String with lines inside.
	 * @param c         char, which number of occurrences we're counting
	 * @return          number of occurrences of char c in string strList
	 */
	static public int countChar(String strList, char c) {
		int count = 0;
		int prevPos = 0, nextPos = 0;
		while (nextPos >= 0) {
			nextPos = strList.indexOf(c, prevPos);
			if (nextPos >= 0) count++;    // if found char c again
			// After the last hit nextPos is -1, which ends the loop; prevPos stepping past the end
			// of the string is harmless in indexOf.
			prevPos = nextPos + 1;
		}
		return count;
	}
	
	/**
	 * trims space characters from the left side of the string
	 * It now delegates functionality to the next method
	 * @param str - input string for trimming
	 * @return - trimmed string (if any characters were cropped)
	 */
	static public String trimLeft(String str) { 
		return trimLeft(str, ' '); 
	}
	
	/**
	 * trims specified characters from the left side of the string
	 * @param str - input string for trimming
	 * @param trimChar - char to crop from left
	 * @return trimmed string (if any characters were cropped)
	 */
	static public String trimLeft(String str, char trimChar) {
		String leftTrimmed = "";
		int pos = -1;  // future position of 1st char to the right of 
		for (int i = 0; i < str.length(); i++)
			if (str.charAt(i) != trimChar) {
				pos = i; break;
			}
		
		// Cut chars to the left of pos (pos in leftTrimmed)
		if (pos > 0)  // neither beginning nor throwing out all chars
			leftTrimmed = str.substring(pos);
		else if (pos == 0)
			leftTrimmed = str;  // nothing to trim
		// else - no other options
			
		return leftTrimmed;
	}

	/**
	 * trims space characters from the right side of the string 
	 * @param str - input string for trimming
	 * @return - trimmed string (if any characters were cropped)
	 */
	static public String trimRight(String str) {
		return trimRight(str, ' ');
	}
	
	/**
	 * trims specified characters from the right side of the string 
	 * @param str - input string for trimming
	 * @param trimChar - char to crop from right
	 * @return - trimmed string (if any characters were cropped)
	 */
	static public String trimRight(String str, char trimChar) {
		String rightTrimmed = "";
		int pos = -1;  // position of the last char that is not trimChar
		for (int i = str.length()-1; i >= 0; i--)
			if (str.charAt(i) != trimChar) {
				pos = i; break;  // substr(from, to) 2nd arg. not included
			}
		
		// Cut lasts 
		if (pos < str.length() - 1)  // it's a "neither nothing, not all" situation
			rightTrimmed = str.substring(0, pos+1);  // exclusive 
		else // means pos is the last symbol and there's nothing to cut
			rightTrimmed = str;  // nothing cropped
		
		return rightTrimmed;
	}
	
	/**
	 * check that there are only digits in a string, no signs or other symbols.
	 * @param - str string to be checked. If str is empty returns true.
	 * @return - TRUE/FALSE
	 */
	static public boolean isOnlyDigits(String str) {
		return isOnlyDigits(str, false);
	}
	
	/**
	 * check that there are only digits in a string, no signs or other symbols.
	 * @param str    string to be checked (see also "ignoreLeadingBlanks")
	 * @param ignoreLeadingBlanks    ignore leading blanks
	 * @return TRUE/FALSE
	 */
	static public boolean isOnlyDigits(String str, boolean ignoreLeadingBlanks) {
		// Note the blank trimming ignores the flag otherwise; an empty string counts as only
		// digits.
		if (ignoreLeadingBlanks) str = trimLeft(str);
		for (int i = 0; i < str.length(); i++)
			if (!Character.isDigit(str.charAt(i))) return false;
		return true;
	}
	
	/**
	 * Returns true if all extra symbols in str are letters.
	 * @param str
	 * @return
	 */
	static public boolean isOnlyLetters (String str) {
		return isOnlyLetters(str, false);
	}
	
	static public boolean isOnlyLetters(String str, boolean ignoreLeadingBlanks) {
		if (ignoreLeadingBlanks) str = trimLeft(str);
		for (int i = 0; i < str.length(); i++)
			if (!Character.isLetter(str.charAt(i))) return false; 
		return true; 
	}

	/**
	 * Returns true if all extra symbols in str are letters or digits.
	 * @param str
	 * @return
	 */
	static public boolean isOnlyLettersOrDigits(String str) {
		return isOnlyLettersOrDigits(str, false);
	}
	
	static public boolean isOnlyLettersOrDigits(String str, boolean ignoreLeadingBlanks){
		if (ignoreLeadingBlanks) str = trimLeft(str);
		for (int i = 0; i < str.length(); i++)
			if (!Character.isLetterOrDigit(str.charAt(i))) return false;
		return true; 
	}
	
	/**
	 * Check if it's a pure integer number (signs allowed)
	 * @param str   string being checked.
	 * @return True or False
	 */
	static public boolean isIntegerNumber(String str) {  
		return isIntegerNumber(str, false);
	}
	
	/**
	 * Check if it's a pure integer number (signs allowed)
	 * @param str   string being checked.
	 * @param leadingBlanksAdmitted   consider only leading blanks as allowable
	 * @return True or False
	 */
	static public boolean isIntegerNumber(String str, boolean leadingBlanksAdmitted) {
		boolean ok = true,               // is this contains valid integer number?
			digitEncountered = false,    // is there at least one digit?
			signEncountered = false;     // is there at least one sign?
		char c;
		for (int i = 0; i < str.length(); i++) {
			c = str.charAt(i);
			if (!Character.isDigit(c))   // found non-digit
				if (c == ' ')            // blanks
					if (leadingBlanksAdmitted && !signEncountered && !digitEncountered);
					else ok = false;
				else                     // non-blank, non-digit
					if (c == '-' || c == '+')      // can be sign
						if (!signEncountered && !digitEncountered) signEncountered = true;
						else ok = false; 
					else ok = false;     // not sign, neither digit
			else
				digitEncountered = true; // is digit
			
			if (!ok) break;              // no more sense to check, all false
		}
		// Rejects "", "+", "-" and blank-only input.
		if (!digitEncountered) ok = false;  // if string consists only of signs				
		return ok;										
	}
	
	/**
	 * Check if string contains a valid floating point number
	 * @param str   string being checked.
	 * @return True or False
	 */
	static public boolean isFloatingPointNumber(String str) {  
		return isFloatingPointNumber(str, false);
	}
	
	static public boolean isFloatingPointNumber(String str, 
			boolean leadingBlanksAdmitted) {
		boolean ok = true,                // is this contains valid integer number?
			digitEncountered = false,     // is there at least one digit?
			signEncountered = false,      // is there at least one sign?
			pointEncountered = false;     // is there at least one decimal point?
		char c;
		for (int i = 0; i < str.length(); i++) {
			c = str.charAt(i);
			if (!Character.isDigit(c))    // found non-digit
				if (c == ' ')             // blanks
					if (leadingBlanksAdmitted && 
						!signEncountered && !pointEncountered && !digitEncountered);
					else ok = false;
				else                      // non-blank, non-digit
					if (c == '-' || c == '+')       // can be sign
						if (!signEncountered && 
							!digitEncountered && 
							!pointEncountered) 
							signEncountered = true;
						else ok = false; 
					else if (c == '.')              // floating-point decimal point
						if (!pointEncountered) 
							pointEncountered = true;
						else 
							ok = false;
					else ok = false;      // not sign, neither digit
			else
				digitEncountered = true;  // is digit
			
			if (!ok) break;               // no more sense to check, all false
		}
		// A lone "." or "-." has no digits and is rejected; exponents such as "1e5" are rejected
		// too.
		if (!digitEncountered) ok = false; // if string consists only of signs				
		return ok;										
	}
	
	/**
	 * Check if a string contains something that looks like floating-point number.
	 * Not guaranteed, may be it has the form of floating yet out of some 
	 * "typical parameters" (e.g. "of mine").
	 * @param input
	 * @return
	 */
	static public boolean isFloating(String input) {
	    try {
	        // Accepts anything Double.valueOf parses, e.g. "1e5", "NaN" or "0x1p3"; a null input
	        // throws NullPointerException instead of returning false.
	        Double.valueOf(input).doubleValue();
	        return true;
	    }
	    catch (NumberFormatException e) {
	        return false; // Not a number
	    }
	}
	
	/**
	 * checks if cells of array have only numbers in 
	 * @param array - array of characters to check
	 * @param start - offset from array start (where to start from)
	 * @param length - number of cells to check  
	 * @return - true=ok, false=only digits admitted  
	 */
	static public boolean isOnlyDigits(byte[] array, int start, int length) {
		boolean ok = true;
		for (int i=start; i<start+length; i++) {
			// Checks raw byte values 0..9, not ASCII digit chars.
			if (array[i] < 0 || array[i] > 9) {
				ok = false; break;
			}
		}
		return ok;
	} 
	
	/**
	 * checks if cells of array have only numbers in BCD format
	 * @param array - array of characters (byte) to check 
	 * @param offset - offset of the 1st nimble 
	 * @param num - quantity of nimbles to check
	 * @return    true if every checked nimble is a decimal digit
	 */
	static public boolean isOnlyBCD(byte[] array, int offset, int num) {
		boolean ok = true;
		// offset counts nibbles: even offsets take the high nibble of byte offset/2, odd ones the
		// low nibble.
		boolean upper = (offset % 2 == 0);  // next is upper nimble if 1st is upper
		byte val;
		for (int i = 0; i < num; i++) {
			if (upper) val = (byte)(array[offset / 2] >> 4);
			else val = array[offset/2];
			// The mask drops sign bits that the shift of a negative byte brings in.
			val &= 0x0F;
			if (val > 9) { ok = false; break; }
			upper = !upper; 
			offset++;
		}
		return ok;
	}
	
	/**
	  * @param arg    String being checked.
	  * @return       True or False
	  */
	static public boolean isOnlyHexDigits(String arg) {
		arg = arg.toUpperCase();
		return consistOf(arg, "0123456789ABCDEF");
	}
	
	/**
	 * checks if cells of array have only hexadecimal numbers in 
	 * @param array - array of characters (byte) to check
	 * @param start - offset from array start (where to start from)
	 * @param length - number of cells to check  
	 * @return - true=ok, false=only digits admitted  
	 */
	static public boolean isOnlyHexDigits(byte[] array, int start, int length) {
		boolean ok = true;
		for (int i=start; i<start+length; i++) {
			// Checks raw values 0..15, not ASCII hex chars.
			if (array[i] < 0 || array[i] > 15) {
				ok = false; break;
			}
		}
		return ok;
	} 
	
	/**
	 * Checks if string consist of characters that are in legalSymbols string.
	 * @param str
	 * @param legalSymbols
	 * @return true if all characters in original string str are legal.
	 * 	False if str contains at least one char that is not in the legal symb list. 
	 */
	static public boolean consistOf(String str, String legalSymbols) {
		boolean result = true;
		for (int i=0; i<str.length(); i++)
			if (legalSymbols.indexOf(str.charAt(i)) < 0) {
				result = false;
				break;
			}
		return result;
	}
	
	/**
	 * Returns a string made of 'number' repetitions of the same character.
	 */
	static public String repeat (char chr, int number) {
		StringBuilder result = new StringBuilder(number);
		for(int i = 0; i < number; i++) 
			result.append(chr);
		return result.toString();
	}
	
	/**
	 * Takes long number and returns it's form as separated into triplets by comma, 
	 * left to right. 
	 * @param value      long value for operating.
	 * @return           long number as string with triplets separated with comma
	 */
	static public String toTriplets(long value) {
		// For Long.MIN_VALUE abs stays negative and "0" is returned.
		long posvalue =  Math.abs(value);
		if (posvalue > 0) {
			String resultStr = "" + (posvalue % 1000);
			posvalue /= 1000;
			int length = 3;
			while (posvalue > 0) {
				// Inner groups are padded to 3 digits; length grows by 4 to cover the comma, e.g.
				// 1002003 gives "1,002,003".
				if (resultStr.length() < length)
					resultStr = repeat('0', length - resultStr.length()) + resultStr;
				resultStr = posvalue % 1000 + "," + resultStr;
				posvalue /= 1000;
				length += 4;
			}
			if (value < 0) resultStr = "-" + resultStr;
			return resultStr;
		} else {
			return "0";  // special case for 0
		}
	}
	

	/**
	 * String s surrounded by "" on each side, e.g. "s"
	 * @param s
	 * @return
	 */
	static public String quote(String s) {
		return "\"" + s + "\"";
	}
	
	/**
	 * turn number of seconds into string with minutes and seconds units info
	 * @param seconds - number of seconds
	 * @param longUnitsName - use full units name like "sec" or "minutes"
	 * @return - string with time length in beauty human-readable format
	 */
	static public String secondsToStr(int seconds, boolean longUnitsName) {
		String str;
		int min = seconds / 60;
		int sec = seconds % 60;
		
		str = "";
		// Long names with no minutes or no seconds are spelled out in full, e.g. 120 gives "2
		// minutes", 61 gives "1 min 1 sec".
		if (longUnitsName && (min <= 0 || sec <= 0)) {
			if (min == 0) { 
				if (sec > 1)
					str = sec + " seconds";
				else
					str = sec + " second";
			}
			else {
				if (min > 1)
					str = min + " minutes";
				else
					str = min + " minute";
				if (sec > 0)
					if (sec > 1)
						str += " " + sec + " seconds";
					else
						str += " " + sec + " second";
			}
		} else {
			String minName = (longUnitsName ? " min" : "m"),
				   secName = (longUnitsName ? " sec" : "s");
			if (min > 0) {
				str = min + minName;
				if (sec > 0)
					str += " " + sec + secName;
			} else {
				str = sec + secName;
			}
		}
		
		return str;
	}
	
	/**
	 * Returns info volume size as a string in multiple units:
	 * 4K, 4M, 4G, 4T, 4P, 4E
	 * 1K = 1024  <-- despite abbreviation for SI 'K' is 1000 (?)
	 * 1M = 1 048 576
	 * ...
	 * @param numberOfBytes
	 * @return A string argument with units 
	 */
	static public String getInfoVolSizeAsStr(long numberOfBytes) {
		long volume = numberOfBytes;
		int i;
		for (i = 0; i < INFO_VOLUME_UNITS_NAMES.length; i++) {
			// Moves up a unit only while the result would exceed 999, e.g. 2,048,000 bytes gives
			// "2,000 KB".
			long volumeInNextUnits = volume / 1024;
			if (volumeInNextUnits <= 999) 
				break;
			volume = volumeInNextUnits;
		}
		
		if (volume == 0.) 
			volume = 0; 
		
		// If the loop runs through every unit i equals the array length, but a long cannot reach
		// that many steps above 999.
		return toTriplets(volume) + " " + INFO_VOLUME_UNITS_NAMES[i];
	}
	
	/**
	 * Fill string with spaces before. 
	 * Fill spaces are NBSP to use in HTML text.
	 * (is it's used not in HTML text - they are ordinary spaces?)
	 * @param str
	 * @param width
	 * @return
	 */
	// LeftPad, not from org.apache
	static public String padLeftNBSP(String str, int width) {
		int strLen = str.length();
		
		// A longer string is cut from the left to its last width chars.
		if (strLen >= width) return str.substring(strLen - width);
		
		String spaces = ""; 
		// Each pad is the six-char entity, so the result is wider than width chars in raw text.
		for (int i=0; i < width - strLen; i++) spaces += "&nbsp;";
		
		return spaces+str;
	}
	
	/**
	 * Checks if a string is null or empty.
	 * @param string
	 * @return
	 */
	static public boolean isBlankOrNull(String string) {
		if (string == null) {
			return true;  // null equates the blank string
		} else if (string.isEmpty()) {
			return true;
		} else {
			return false; 
		}
	}
	
	static public boolean isEndOfLineChar(char c) {
		if (c == CR || c == LF) return true;
		return false;
	}
	
	static public boolean isEndOfLineChar(int c) {
		if (c == (int)CR || c == (int)LF) return true;
		return false;
	}
}
