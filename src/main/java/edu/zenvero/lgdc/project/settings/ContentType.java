package edu.zenvero.lgdc.project.settings;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * CONTENT_TYPE constants.
 * <p>
 * The constants' values are bit flags that can be combined by <I>bitwise
 * OR</I> operator into a selection.
 * 
 * 
 */
public enum ContentType {
	/**
	 * Each id is a distinct bit, so ids can be combined into a selection; MIXED|CORE is 3.
	 */
	MIXED(1 << 0), //
	CORE(1 << 1), //
	DEBUG(1 << 2), //
	EXPORT(1 << 3), //
	QUERY(1 << 4), //
	DBSPEC(1 << 5), //
	DISPLAY(1 << 6), //
	MISC(1 << 7);

	private static final Map<Integer, ContentType> mapById = new HashMap<>();
	static {
		for (ContentType ct : ContentType.values()) {
			// Map.put returns the old entry, so the class fails to load if two constants share an
			// id.
			if (mapById.put(ct.getId(), ct) != null) {
				throw new RuntimeException("Design error: duplicated Id, "
						+ ct.getId());
			}
		}
	}

	private final int id;

	ContentType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static ContentType get(int id) {
		// Returns null for any id that is not a single known flag, including a combined selection.
		return mapById.get(id);
	}

	/**
	 * Whether {@code type} is included in specified {@code selection}.
	 * 
	 * @param type
	 *            content type to check.
	 * @param selection
	 *            bitwise selection.
	 * 
	 * @return whether {@code type} is included in specified {@code selection}.
	 */
	public static boolean isIncluded(ContentType type, int selection) {
		// True when the type's bit is set, so CORE (2) is in selection 3 but not in selection 4.
		if ((type.getId() & selection) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Whether {@code type} is included in specified {@code selection}.
	 * 
	 * @param type
	 *            content type to check.
	 * @param selection
	 *            selection of content types.
	 * 
	 * @return whether {@code type} is included in specified {@code selection}.
	 */
	public static boolean isIncluded(ContentType type,
			EnumSet<ContentType> selection) {
		return selection.contains(type);
	}
}
