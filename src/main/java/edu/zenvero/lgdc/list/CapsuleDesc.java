package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.math.Search;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public abstract class CapsuleDesc {
  public static final int DATA_TYPE_UNKNOWN = -1;
  public static final int DATA_FILE_TYPE_UNKNOWN = -1;

  /** The mnemonic for the data type */
  protected final String mnem;
  
  protected EntryType[] entryTypes;
  
  protected final String[] dataFileExtensions;
  
  public CapsuleDesc( String mnem, EntryType[] types) {
    if (mnem == null)
      throw new IllegalArgumentException( "mnem is null");
    if ( types == null)
      throw new IllegalArgumentException( "entry type array is null");
    if ( types.length == 0)
      throw new IllegalArgumentException( "entry type array is empty");
    
    // The first pass counts the suffixes so the flat extension array can be sized exactly.
    int counter = 0;
    
    for ( EntryType type:types) 
    	counter += type.getSuffixes().length;

    dataFileExtensions = new String[counter];

    counter = 0;
    for ( EntryType type:types)
    	for ( String ext:type.getSuffixes())
    		dataFileExtensions[counter++] = ext;

    // hack to create a parentIndexes array from the parentIndex fields
    int[] parentIndeces = new int[types.length];
    counter = 0;
    for ( EntryType type:types)
    	parentIndeces[counter++] += type.getParentIndex();
    
    // Make sure there are no loop in parent pointers
    final String errMsg;
    // Refuses descriptors whose parent chains form a cycle; for example, parents {1,0} report
    // "0,1".
    if ((errMsg = checkForLoops( parentIndeces)) != null) {
		throw new IllegalArgumentException( "Loop encountered in parentIndexes: " + errMsg);
    }
    
    this.mnem = mnem;
    this.entryTypes = types;
  }

  public String getMnem() {
      return mnem;
  }

  public int getQtyOfEntryTypes() {
      return entryTypes.length;
  }
	
  public String[] getGroupedDataFileExtensions( int entryIndex) {
      return entryTypes[ entryIndex].getExtensions();
  }

  public String[] getDataFileExtensions() {
	return dataFileExtensions;
  }

  public Class<?> getClass( int entryIndex) {
      return entryTypes[ entryIndex].getEntryClass();
  }
  
  public char getCharIdent( int entryIndex) {
      return entryTypes[ entryIndex].getCharIdent();
  }
  
  public String getShortName( int entryIndex) {
      return entryTypes[ entryIndex].getShortName();
  }

  public int getParentIndex( int entryIndex) {
      return entryTypes[ entryIndex].getParentIndex();
  }

  public int getEntryIndex( String fileName) {
      String ext = FileRW.getExt( fileName);
		for ( int i = 0; i < entryTypes.length; i++ ) {
			// Extensions are compared ignoring case, and the first matching type wins.
			if ( Search.scanStrIgnoreCase( entryTypes[ i].getExtensions(), ext) >= 0 ) {
				return i;
			}
		}
		return -1;
  }

  /**
   * Get the index of an entry types based on the object's class and the type's
   * entryClass.
   * @param entry Entry to search for.
   * @return The index of the first EntryType that is assignable to entry's class,
   *         or -1, if no match is found.
   */
  public int getEntryIndex( Object entry) {
      for ( int i = 0; i < entryTypes.length; i++ ) {
          // Types are tried in order, so a subclass entry matches the first compatible type, which
          // may be a superclass entry.
          if ( entryTypes[ i].getEntryClass().isInstance(entry) ) {
              return i;
          }
      }
      return -1;
  }


  
  /**
   * @param parentIndexes index array giving parent entry for each entry in a
   *    capsule. The parent pointer can be -1, if there's no parent, or the
   *    numerical index of the parent
   * @return comma separated indices of the loop found. Null if no loop was found.
   */  
  private String checkForLoops( int[] parentIndexes) {
	boolean[] checked = new boolean[ parentIndexes.length];
	int[] loop = new int[ parentIndexes.length];
	int next,toCheckLoop,i,loopLength;
	i = 0;	
	while (i < parentIndexes.length) {
		next = i;
		toCheckLoop = i;
		loopLength = 0;
		// Test for loops
		while (true) {
			// A loop was found
			if (loopLength > 0 && next == toCheckLoop) {
				return createLoopMes( loop, loopLength);
			}
			// An index that was already checked stops the walk, so each index is walked at most
			// once and the whole check runs in linear time.
			if ( ! checked[ next]) {
				checked[ next] = true;
				loop[loopLength++] = next;
				if (parentIndexes[next] != -1) {
					next = parentIndexes[next];
					continue;
				}
			} else {
				// An index already on this walk's path closes a loop that leaves out the start.
				for (int k = 0; k < loopLength; k++) {
					if (loop[k] == next) {
						return createLoopMes( Arrays.copyOfRange( loop, k, loopLength), loopLength - k);
					}
				}
			}
			// Moves to the next start when the chain ends at -1 or reaches an index that was
			// already checked.
			i++;
			break;
		}
	}
	
	return null;
  }

  private String createLoopMes(int[] loop, int length) { 
	StringBuilder mes = new StringBuilder("" + loop[0]);
	for (int i = 1; i < length; i++)
		mes.append(",").append(loop[i]);
	return mes.toString();
  }
  
  public EntryType findByFilename( String filename) {
	  // Only the file name is lowercased, so the suffixes must be stored in lowercase to match.
	  String lowcaseName = filename.toLowerCase();

	  for ( EntryType type:entryTypes)
		  for ( String suffix:type.getSuffixes())
			  if (lowcaseName.endsWith( suffix) )
				  return type;
	  
	  return null;
  }

  public String[] findCompanions (String filename) {
	  HashSet< String> companions = new HashSet< String>();

	  // Which type is the given file
	  EntryType parentType = findByFilename( filename);
	  
	  if ( parentType != null) {
		// Get the part of the filename before the suffix
		String prefixFilename = getFilenamePrefix( filename, parentType);
		
		for ( EntryType companionType: entryTypes) {
			// Companions come from the other types only; the type of the given file is skipped.
			if ( companionType.equals( parentType))
				continue;
			
			for ( String companionSuffix:companionType.getSuffixes()) {
				String testFilename1 = prefixFilename + companionSuffix;
				String testFilename2 = prefixFilename
							+ companionSuffix.toUpperCase();

				File test1 = new File( testFilename1);
				// Try lower case
				if (test1.isFile()) {
					companions.add( testFilename1);
					break;
				}
				
				// Try upper case
				else if ( new File( testFilename2).isFile()) {
					companions.add( testFilename2);
					break;
				}
			}
		}
	  }

	  return companions.toArray( new String[ companions.size()]);
  }
  
  /**
   * Given a data file of a Capsule and its type return the part of file name
   * before the suffix.
   * @param filename Absolute or relative name of a data file belonging to a 
   * data type. 
   * @param type Data file type. The type's suffix must match end of the filename.
   * @return Filename without the file extension. Can be the empty string, if
   * the filename only consists of the suffix or no suffix matches.
   */
  public String getFilenamePrefix( String filename, EntryType type) {
	  // Remove the suffix
	  final String lowercaseName = filename.toLowerCase();
	  for (String suffix:type.getSuffixes()) {
			if ( lowercaseName.endsWith( suffix))
				return filename.substring( 0, filename.length() - suffix.length());
	  }
	  return "";
  }

} // end class CapsuleDesc
