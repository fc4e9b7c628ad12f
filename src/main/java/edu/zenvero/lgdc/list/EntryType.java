package edu.zenvero.lgdc.list;

/**
 * Implemented by enums, so ordinal() maps onto Enum.ordinal and getParentIndex refers to another
 * constant's ordinal.
 */
public interface EntryType
{
	/**
	 * Returns an ordinal of this enumeration constant.
	 *
	 * @return an ordinal of this enumeration constant.
	 */
	public int ordinal();

	/**
	 * Returns all extensions used by entry
	 *
	 * @return all extensions used by entry
	 */
	public String[] getExtensions();

	/**
	 * Returns all suffixes used by entry
	 *
	 * @return all suffixes used by entry
	 */
	public String[] getSuffixes();

	/**
	 * Returns short name that uniquely identify current entry type.
	 *
	 * @return short name that uniquely identify current entry type
	 */
	public String getShortName();

	/**
	 * A unique char that corresponds to this enumeration constant.
	 *
	 * @return a unique char that corresponds to this enumeration constant.
	 */
	public char getCharIdent();

	/**
	 * Returns an index of parent entry type or <code>-1</code> if entry has no
	 * parent type.
	 *
	 * @return an index of parent entry type
	 */
	public int getParentIndex();

	/**
	 * Returns the class of entry for current entry type.
	 *
	 * @return the class of entry for current entry type.
	 */
	public java.lang.Class getEntryClass();
}
