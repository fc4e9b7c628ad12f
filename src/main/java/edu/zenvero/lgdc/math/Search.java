package edu.zenvero.lgdc.math;

import java.util.List;

/**
 * Searches in arrays and sorted lists.
 */
public class Search {

	/** index of the first element equal to value, or -1 */
	public static int scan(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value)
				return i;
		}
		return -1;
	}

	/** index of the first string equal to str, or -1 */
	public static int scanStr(String[] array, String str) {
		for (int i = 0; i < array.length; i++) {
			// Null elements are skipped, and a null str matches nothing.
			if (array[i] != null && array[i].equals(str))
				return i;
		}
		return -1;
	}

	/** index of the first string equal to str ignoring case, or -1 */
	public static int scanStrIgnoreCase(String[] array, String str) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null && array[i].equalsIgnoreCase(str))
				return i;
		}
		return -1;
	}

	/** index of the first element not less than key in an ascending list, or -1 if there is none */
	public static <T extends Comparable<? super T>> int rightNearest(List<? extends T> sortedList, T key) {
		int lo = 0, hi = sortedList.size();
		while (lo < hi) {
			// The unsigned shift keeps the midpoint correct even when lo + hi overflows int.
			int mid = (lo + hi) >>> 1;
			if (sortedList.get(mid).compareTo(key) < 0)
				lo = mid + 1;
			else
				hi = mid;
		}
		// With duplicate keys the first equal element is returned, because equal elements move hi
		// left.
		return lo < sortedList.size() ? lo : -1;
	}
}
