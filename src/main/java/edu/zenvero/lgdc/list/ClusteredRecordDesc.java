package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.math.Search;

import java.util.Arrays;
import java.util.Objects;

/**
 * This object describes clustered record.
 */
public abstract class ClusteredRecordDesc {

    public static final int DATA_TYPE_UNKNOWN = -1;
    /**
     * Mnemonic standing for the data desc.
     */
    protected final String mnem;
    /**
     * Quantity of entry types.
     */
    protected final int qtyOfEntryTypes;
    /**
     * Data file extensions, may be shared between entries.
     */
    protected final String[][] groupedDataFileExtensions;
    /**
     * Data file extensions.
     */
    protected final String[] dataFileExtensions;
    /**
     * Data classes for the entries.
     */
    protected final Class<?>[] classes;
    /**
     * Entry short names.
     */
    protected final String[] shortNames;
    /**
     * Ident[] can be used to display data entries in tables.
     */
    protected final char[] charIdents;
    /**
     * Relations between entries.
     */
    protected final int[] parentIndexes;
    /**
     * Constant indicating that file type is not defined.
     */
    public static final int DATA_FILE_TYPE_UNKNOWN = -1;

    /**
     * Constructor for the data desc.
     * @param mnem mnemonic of the data type
     * @param qtyOfEntryTypes quantity of entry types
     * @param groupedDataFileExtensions data file extensions grouped
     * @param dataFileExtensions data file extensions
     * @param classes data classes corresponding to entry types
     * @param shortNames short names for entry types
     * @param charIdents idents used, for example, in tables
     * @param parentIndexes relations between types
     * @throws <code>NullPointerException</code>
     * @throws <code>IllegalArgumentException</code>
     */
    public ClusteredRecordDesc(String mnem, int qtyOfEntryTypes,
            String[][] groupedDataFileExtensions, String[] dataFileExtensions,
            Class<?>[] classes, String[] shortNames, char[] charIdents, int[] parentIndexes) {
        // Every array is stored by reference, not copied, so callers must not modify them after
        // construction.
        Objects.requireNonNull(mnem, "mnem is null");
        Objects.requireNonNull(groupedDataFileExtensions, "groupedDataFileExtensions is null");
        Objects.requireNonNull(dataFileExtensions, "dataFileExtensions is null");
        Objects.requireNonNull(classes, "classes is null");
        Objects.requireNonNull(shortNames, "shortNames is null");
        Objects.requireNonNull(charIdents, "charIdents is null");
        Objects.requireNonNull(parentIndexes, "parentIndexes is null");

        if (mnem.trim().length() == 0) {
            throw new IllegalArgumentException("mnem is empty string");
        }
        if (qtyOfEntryTypes <= 0) {
            throw new IllegalArgumentException("illegal qtyOfEntryTypes, " + qtyOfEntryTypes);
        }

        // Each per-type array must have exactly qtyOfEntryTypes elements, so any entryType from 0
        // to qtyOfEntryTypes-1 indexes all of them.
        if (groupedDataFileExtensions.length != qtyOfEntryTypes) {
            throw new IllegalArgumentException("groupedDataFileExtensions.length != qtyOfEntryTypes ("
                    + groupedDataFileExtensions.length + " != " + qtyOfEntryTypes + ")");
        }
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            if (groupedDataFileExtensions[i] == null) {
                throw new IllegalArgumentException("groupedDataFileExtensions[" + i + "] is null");
            }
            // Every entry type needs at least one non-blank extension. A blank one would never be
            // useful to getEntryIndex(String).
            if (groupedDataFileExtensions[i].length == 0) {
                throw new IllegalArgumentException("groupedDataFileExtensions[" + i + "].length is 0");
            }
            for (int j = 0; j < groupedDataFileExtensions[i].length; j++) {
                if (groupedDataFileExtensions[i][j] == null) {
                    throw new IllegalArgumentException("groupedDataFileExtensions[" + i + "][" + j + "] is null");
                }
                if (groupedDataFileExtensions[i][j].trim().length() == 0) {
                    throw new IllegalArgumentException("groupedDataFileExtensions[" + i + "][" + j + "] is empty string");
                }
            }
        }
        // This flat list may have any length, including zero, and only its elements are checked.
        for (int i = 0; i < dataFileExtensions.length; i++) {
            if (dataFileExtensions[i] == null) {
                throw new IllegalArgumentException("dataFileExtensions[" + i + "] is null");
            }
            if (dataFileExtensions[i].trim().length() == 0) {
                throw new IllegalArgumentException("dataFileExtensions[" + i + "] is empty string");
            }
        }
        if (classes.length != qtyOfEntryTypes) {
            throw new IllegalArgumentException("classes.length != qtyOfEntryTypes ("
                    + classes.length + " != " + qtyOfEntryTypes + ")");
        }
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            if (classes[i] == null) {
                throw new IllegalArgumentException("classes[" + i + "] is null");
            }
        }
        if (shortNames.length != qtyOfEntryTypes) {
            throw new IllegalArgumentException("shortNames.length != qtyOfEntryTypes ("
                    + shortNames.length + " != " + qtyOfEntryTypes + ")");
        }
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            if (shortNames[i] == null) {
                throw new IllegalArgumentException("shortNames[" + i + "] is null");
            }
            if (shortNames[i].trim().length() == 0) {
                throw new IllegalArgumentException("shortNames[" + i + "] is empty string");
            }
        }
        if (charIdents.length != qtyOfEntryTypes) {
            throw new IllegalArgumentException("charIdents.length != qtyOfEntryTypes (" +
                    charIdents.length + " != " + qtyOfEntryTypes + ")");
        }
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            // Only the space character is rejected; any other char, including duplicates across
            // types, is accepted.
            if (charIdents[i] == ' ') {
                throw new IllegalArgumentException("charIdents[" + i + "] is space char");
            }
        }
        if (parentIndexes.length != qtyOfEntryTypes) {
            throw new IllegalArgumentException(
                    "parentIndexes.length != qtyOfEntryTypes (" +
                    parentIndexes.length + " != " + qtyOfEntryTypes + ")");
        }
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            // -1 means no parent. Any other value must be a valid entry type, which keeps the walk
            // in checkForLoops inside the array.
            if (parentIndexes[i] < -1 || parentIndexes[i] >= qtyOfEntryTypes) {
                throw new IllegalArgumentException("parentIndexes[" + i + "] is illegal, " + parentIndexes[i]);
            }
        }
        // This runs after the range check above, so indexing parentIndexes by a parent value
        // cannot go out of bounds.
        String errMsg = checkForLoops(parentIndexes);
        if (errMsg != null) {
            throw new IllegalArgumentException("Loop encountered in parentIndexes: " + errMsg);
        }
        // all fields are checked
        this.mnem = mnem;
        this.qtyOfEntryTypes = qtyOfEntryTypes;
        this.groupedDataFileExtensions = groupedDataFileExtensions;
        this.dataFileExtensions = dataFileExtensions;
        this.classes = classes;
        this.shortNames = shortNames;
        this.charIdents = charIdents;
        this.parentIndexes = parentIndexes;
    }

    /**
     * Returns mnemonic of the data type.
     * @return mnemonic of the data type
     */
    public String getMnem() {
        return mnem;
    }

    /**
     * Returns quantity of entry types for the data type.
     * @return quantity of entry types for the data type
     */
    public int getQtyOfEntryTypes() {
        return qtyOfEntryTypes;
    }

    /**
     * Returns data file extensions, may be shared between entries.
     * @param entryType for the entry
     * @return data file extensions
     */
    public String[] getGroupedDataFileExtensions(int entryType) {
        // Indexes the array directly, so an entryType outside 0..qtyOfEntryTypes-1 throws
        // ArrayIndexOutOfBoundsException. The same holds for the other per-type getters.
        return groupedDataFileExtensions[entryType];
    }

    /**
     * Returns data file extensions.
     * @return data file extensions
     */
    public String[] getDataFileExtensions() {
        // Returns the internal array itself, so changes made by the caller are visible here.
        return dataFileExtensions;
    }

    /**
     * Returns data class corresponding to the given entry.
     * @param entryType for the entry
     * @return data <code>Class</code> instance
     */
    public Class<?> getClass(int entryType) {
        return classes[entryType];
    }

    /**
     * Returns char ident for the entry, can be used in tables, charts labels, etc.
     * @param entryType for the entry
     * @return char ident for the entry
     */
    public char getCharIdent(int entryType) {
        return charIdents[entryType];
    }

    /**
     * Returns short name for the entry.
     * @param entryType for the entry
     * @return short name for the entry
     */
    public String getShortName(int entryType) {
        return shortNames[entryType];
    }

    /**
     * Returns parent type for the entry.
     * @param entryType of the entry
     * @return parent entry if parent entry exists
     * -1 if there is no parent
     */
    public int getParentIndex(int entryType) {
        return parentIndexes[entryType];
    }

    /**
     * Returns file type for the given file name.
     * @param fileName to get file type for
     * @return file type
     */
    public int getEntryIndex(String fileName) {
        int dataFileType = DATA_FILE_TYPE_UNKNOWN;
        String ext = FileRW.getExt(fileName);
        // The first group containing the extension, ignoring case, wins. If groups share an
        // extension, the lower entry type is returned.
        for (int i = 0; i < groupedDataFileExtensions.length; i++) {
            if (Search.scanStrIgnoreCase(groupedDataFileExtensions[i], ext) >= 0) {
                dataFileType = i;
                break;
            }
        }
        return dataFileType;
    }

    /**
     * Returns entry type for entry.
     * @param entry to find type for
     * @return entry type of the entry, -1 if not recognized
     */
    public int getEntryIndex(Object entry) {
        // Matching uses isInstance, so a subclass instance matches its superclass's type. If
        // classes overlap, the lowest index wins. A null entry matches nothing and gives -1.
        for (int i = 0; i < qtyOfEntryTypes; i++) {
            if (classes[i].isInstance(entry)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Follows parent links from each type. A loop is reported when the walk comes back to a type
     * already on its path; a self-parent such as parentIndexes[2] == 2 gives "2". Returns null when
     * nothing is reported.
     */
    private String checkForLoops(int[] parentIndexes) {
        boolean[] checked = new boolean[parentIndexes.length];
        int[] loop = new int[parentIndexes.length];
        for (int i = 0; i < parentIndexes.length; i++) {
            // loop check started
            int next = i;
            int toCheckLoop = i;
            int loopLength = 0;
            do {
                if (loopLength > 0
                        && next == toCheckLoop) {
                    // found loop
                    return createLoopMes(loop, loopLength);
                } else {
                    // Types already visited by an earlier walk are not walked again, so each type
                    // is visited at most once overall.
                    if (checked[next]) {
                        for (int k = 0; k < loopLength; k++) {
                            if (loop[k] == next) {
                                return createLoopMes(Arrays.copyOfRange(loop, k, loopLength), loopLength - k);
                            }
                        }
                        break;
                    } else {
                        checked[next] = true;
                        // The path is recorded in walk order so the message can list it; the loop
                        // array never grows past the number of types.
                        loop[loopLength++] = next;
                        if (parentIndexes[next] == -1) {
                            break;
                        }
                        next = parentIndexes[next];
                    }
                }
            } while (true);
        }
        return null;
    }

    /**
     * Joins the first length elements with commas, for example {3,5,3} with length 2 gives "3,5".
     */
    private String createLoopMes(int[] loop, int length) {
        String msg = loop[0] + "";
        for (int i = 1; i < length; i++) {
            msg += ("," + loop[i]);
        }
        return msg;
    }

}
