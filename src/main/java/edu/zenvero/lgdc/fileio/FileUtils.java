package edu.zenvero.lgdc.fileio;

import edu.zenvero.lgdc.datatype.PoolObjectDesc;
import edu.zenvero.lgdc.datatype.PoolOfObjects;
import edu.zenvero.lgdc.fileio.constants.FileDeleteResult;
import edu.zenvero.lgdc.format.StrDecoder;
import edu.zenvero.lgdc.math.Search;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileUtils {

	private static class ByteBuffersPool extends PoolOfObjects<byte[]> {

		private int bufferSize;

		public ByteBuffersPool(int numberOfBuffers, int bufferSize) {
			super(numberOfBuffers);
			this.bufferSize = bufferSize;
		}

		/* (non-Javadoc)
		 * @see edu.zenvero.lgdc.datatype.PoolOfObjects#createInstanceOfObject()
		 */
		@Override
		protected byte[] createInstanceOfObject() {
			return new byte[bufferSize];
		}

	}

	public enum EnsureDirResult {
		ENSURE_DIR_OK, ENSURE_DIR_CANNOT_CREATE, ENSURE_DIR_EXISTS_AS_FILE
	}

	private static final int MAX_NUMBER_OF_BUFFERS = 20;

	private static final int DEFAULT_BUFFER_SIZE = 200000;

	private static final ByteBuffersPool byteBuffersPool = new ByteBuffersPool(
			MAX_NUMBER_OF_BUFFERS, DEFAULT_BUFFER_SIZE);

	private static final long STILL_TIME_COUNT_FILES = 300000L; // 5 minutes

	/**
	 * Rename file @oldName to @newName with mandatory checking of files
	 * presence separately for @oldName and @newName as well as use method File.renameTo().
	 * @param oldName
	 * @param newName
	 * @param msgPrefix
	 * @return
	 */
	public static boolean fileRename(String oldName, String newName,
			String msgPrefix) {
		File f1 = new File(oldName);
		if (msgPrefix == null)
			msgPrefix = "";
		String during;
		if (msgPrefix.length() == 0) {
			during = "During";
		} else {
			during = " during";
		}

		if (!f1.exists()) {
			Console.showError(msgPrefix + during + " renaming from " + oldName
					+ ", - file does not exist");
			return false;
		}

		File f2 = new File(newName);
		if (f2.exists()) {
			Console.showError(msgPrefix + during + " renaming to " + newName
					+ ", - already exists");
			return false;
		}

		if (!f1.renameTo(f2)) {
			Console.showError(msgPrefix + during + " renaming from " + oldName
					+ " to " + newName);
			return false;
		}
		return true;
	}
	
	/**
	 * @param oldName
	 * @param newName
	 * @param forceOverwrite
	 * @return
	 */
	public static boolean fileRename(String oldName, String newName,
			boolean forceOverwrite) {
		return fileRename(new File(oldName), new File(newName), forceOverwrite);
	}

	/**
	 * Rename file @src to @dest. If src.renameTo(dest) == false, then move file by copying it and deleting src.
	 * @param src
	 * @param dest
	 * @param forceOverwrite
	 * @return <code>true</code> if and only if the renaming succeded; 
     *          <code>false</code> otherwise
	 */
	public static boolean fileRename(File src, File dest, boolean forceOverwrite) {
		if (!src.exists()) {
			Console.showError("Renaming from " + src
					+ ", - source file does not exist");
			return false;
		}
		// Without forceOverwrite an existing dest is left to renameTo, whose behavior on an
		// existing target depends on the platform.
		if (forceOverwrite && dest.exists()) {
			if (dest.delete() == false) {
				Console.showError("Renaming to file \"" + dest
						+ "\", - can't delete existing destination file");
				return false;
			}
		}
		
		// When renameTo fails (for example across partitions), the file is moved by copying and
		// then deleting the source; if the delete fails, the copy at dest remains and false is
		// returned.
		if (!src.renameTo(dest)) {
			try {
				FileRW.safeFileCopy(src.getPath(), dest.getPath());
			} catch (IOException ex){
				Console.showError("Moving from \"" + src + "\" to \""
					    + dest + "\", - , see below");
				Console.printThreadStackTrace(ex);
				return false;
			}
			if (!src.delete()) {
				Console.showError("Moving to file \"" + dest
						+ "\", - can't delete source file \"" + src
						+ "\"");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Call @fileDelete(file, false)
	 * @param name
	 * @return
	 */
	public static boolean fileDelete(String name) {
		return fileDelete(new File(name));
	}
	
	/**
	 * Call @fileDelete(file, false)
	 * @param file
	 * @return
	 */
	public static boolean fileDelete(File file) {
		return fileDelete(file, false);
	}
	/**
	 * Calls @fileDel(file, returnTrueIfNotExists). If it is specified TRUE
	 * the result is taken as successfully
	 * if file was deleted or did not exist before.
	 * If @returnTrueIfNotExists is set FALSE, negative result
	 * will be returned if file is not deleted.
	 * @param file
	 * @param returnTrueIfNotExists
	 * @return TRUE for the case as described
	 */
	public static boolean fileDelete(File file, boolean returnTrueIfNotExists){
		FileDeleteResult fileDeleteResult = fileDel(file, returnTrueIfNotExists);
		if (fileDeleteResult == FileDeleteResult.DELETED)
			return true;
		// NOT_EXISTS counts as success only with returnTrueIfNotExists; NOT_DELETED_FILE and
		// NOT_DELETED_DIR are always failures.
		if ((fileDeleteResult == FileDeleteResult.NOT_EXISTS) && returnTrueIfNotExists)
			return true;
		return false;
	}
	
	/**
	 * Tries to remove the referenced file.
	 * <p>
	 * If file does not exists and satisfies noMsgIfNotExists, than
	 * <code>FileDeleteResult.NOT_EXISTS</code> return.
	 * @param file
	 * @param noMsgIfNotExists - indicates whether error message not to be issued
	 * @return <code>FileDeleteResult</code> as stated above
	 * @see FileDeleteResult
	 */
	public static FileDeleteResult fileDel(File file, boolean noMsgIfNotExists) {
		// Deletion is tried first, so the checks below run only after a failure; a missing file
		// yields NOT_EXISTS with no message only when noMsgIfNotExists is true.
		if (file.delete()) return FileDeleteResult.DELETED;
		FileDeleteResult res;
		if (!file.exists() && noMsgIfNotExists){
			return FileDeleteResult.NOT_EXISTS;
		}
		if (file.isFile()){
			Console.showError("Can't delete existing file \"" 
					+ file + "\", possibly access violation");
			res = FileDeleteResult.NOT_DELETED_FILE;
		} else
		if (file.isDirectory()){
			Console.showError("Can't delete existing directory \"" 
					+ file + "\", possibly access violation or non-empty directory");
			res = FileDeleteResult.NOT_DELETED_DIR;
		} else {
			Console.showError("Can't delete not existed file \""
					+ file + "\"");
			res = FileDeleteResult.NOT_EXISTS;
		}
		return res;
	}

	
	
	/**
	 * Delete specified file or directory (in last case such call will be redirected
	 * to @removeDir().
	 * @param file
	 * @return
	 */
	public static boolean removeDirOrFile(File file){
		if (file.isDirectory())
			return removeDir(file);
		return file.delete();
	}
	
	/**
	 * <p>First deletes all contents of the directory with the
	 * @removeAllDownFromDir() method.
	 * If result is TRUE delete directory with the method  File.delete()
	 * <p>Then the result is:<br>
	 *   it's false if the contents cannot be listed or deleted<br>
     *   otherwise it is equal to the result received
     *   after call to the method File.delete()
	 * @param dir
	 * @return boolean
	 */
	public static boolean removeDir(File dir){
		if (removeAllDownFromDir(dir) == false) return false;
		return dir.delete();
	}
	
	/**
	 * Recursively deletes ALL files and subdirectories of the directory. The directory itself remains.<br>
	 * Returns FALSE if at least one file or subdirectory
	 * was not deleted or dir is not directory<br>
	 * Otherwise, returns TRUE<br>
	 * @param dir
	 * @return boolean
	 */
	public static boolean removeAllDownFromDir(File dir){
		File files[];
		files = dir.listFiles();
		// listFiles returns null when dir is not a directory or cannot be read.
		if (files == null)
			return false;
	  	for(File file : files) { 
	  	    // Children are emptied before their own delete, since File.delete fails on a non-empty
	  	    // directory; the first failure stops the walk and leaves the rest in place.
	  	    if (file.isDirectory() && removeAllDownFromDir(file) == false) return false;
	  	    if (file.delete() == false) return false;
	  	} 
	  	return true;
	}
	
	/**
	 * Delete all files from the specified directory.
	 * Not recursively. Except possible files in subdirectories
	 * that may remain as is.
	 * @param dir
	 * @return boolean flag. @true is returned if no file could not be deleted
	 */
	public static boolean removeFilesFromDir(File dir){
		
		File files[];
		files = dir.listFiles();
		if (files == null)
			return false;
	  	for(File file : files) { 
	  	    if (file.isFile()){
	  	    	if (file.delete() == false) return false;
	  	    }
	  	} 
	  	return true;
	}
	
	/**
	 * Delete sub-directories which names correspond to the specified date mask by MaskBuilder
	 * and whose dates are accepted within workTimeLimit_start and workTimeLimit_end.
	 * @param dir
	 * @param fileDateMask
	 * @param workTimeLimit_start
	 * @param workTimeLimit_end
	 * @return
	 */
	public static boolean removeDatedDir(File dir, String fileDateMask, TimeScale workTimeLimit_start, TimeScale workTimeLimit_end) {
		if (dir == null)
			throw new IllegalArgumentException("dir == null");
		if (fileDateMask == null)
			throw new IllegalArgumentException("fileDateMask == null");
	    
		FiledescTimeFilter fileFilter = new FiledescTimeFilter(new DateMaskStringFilter(MaskBuilder.dateByMask(fileDateMask), workTimeLimit_start, workTimeLimit_end), FileFilterType.TYPE_DIR);
		String dirList[] = dir.list();
		if (dirList == null){
			Console.showWarn("directory " + dir + " not found");
			return  false;
		}
		for (String fileName: dirList){
			if (fileFilter.accept(dir, fileName)){
				// The result of removeDir is ignored, so true is returned even if some matching
				// directory was not removed.
				removeDir(new File(dir, fileName));
			}
		}
	    return true;
	}
	
	/**
	 * Write all data from inputStream to a file.
	 * 
	 * @param is
	 * @param file
	 * @throws IOException
	 */
	public static void streamToFile (InputStream is, File file) throws IOException 
	{
		if (is == null) throw new IllegalArgumentException("is == null");
		if (file == null) throw new IllegalArgumentException("file == null");
		int BUFFER_SIZE = 100000;
	    byte[] buffer = new byte[BUFFER_SIZE];
	    int len;
	    // Deleting first means an existing file is replaced even if the stream is empty; the
	    // result of the delete is ignored.
	    file.delete();
	    try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE)) {
			while((len = is.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
	    }
	}

	public static String fileToString (File file) throws IOException {
	    StringBuilder sb = new StringBuilder(256);
	    try (BufferedReader br = new BufferedReader (new FileReader (file))) {
	        String line;
	        while ((line = br.readLine()) != null) {
	            // Lines are joined with "\n" and no trailing newline is added; empty first lines
	            // are dropped because nothing is added while the builder is empty.
	            if (sb.length() > 0) sb.append("\n").append(line);
	            else sb.append(line);
	        }
	    }
	    return sb.toString();
	}

	public static void stringToFile (String str, File file) throws IOException {
		FileWriter fw = null;
		try {
			fw = new FileWriter (file);
			fw.write(str);
		} finally {
			if (fw != null) fw.close();
		}
	}
	
	public static List<String> fileToListOfLines (File file) throws IOException {
    	List<String> list = new ArrayList<String>(1024);
	    try (BufferedReader br = new BufferedReader (new FileReader (file))) {
	        String line;
	        while ((line = br.readLine()) != null) {
	        		list.add(line);
	        }
	    }
	    return list;
	}

	public static void listOfLinesToFile (List<String> list, File file) throws IOException {
	    try (BufferedWriter br = new BufferedWriter (new FileWriter (file))) {
	    		for (String line: list){
	    			br.write(line); br.write('\n');
	    		}
	    }
	}
	
	/**
	 * Count number of records in the specified file.
	 * Actually counts the number of lines returned by readLine().
	 * If an I/O exception occurs (including a missing file), the number
	 * of lines counted so far is returned and printStackTrace is called.
	 * @param fileName
	 * @return
	 */
	public static long countLines(String fileName){
		return countLines(new File(fileName));
	}
	/**
	 * Count number of records in the specified file.
	 * @see countLines(String path)
	 * @param file
	 * @return
	 */
	public static long countLines(File file){
	 long linesNumber = 0;
	 try {
		 // If readLine throws, close is skipped and the partial count is returned.
		 BufferedReader bufReader = new BufferedReader(new FileReader(file));
		 while (bufReader.readLine() != null){
			 linesNumber = linesNumber + 1;
		 }
		 bufReader.close();
	 } catch (IOException e) {
			e.printStackTrace();
	  } 
	 return linesNumber;
	}
	
	public static final int CONNECTION_TIMEOUT = 6000; // 6 sec.
	public static final int READ_TIMEOUT = 20000; // 20 sec.
	
	//copy remote file to the server where the code is executed
	public static boolean copyURLToFile(String src, File temp) {
		URL url;
		try {
			url = new URL(src);
			org.apache.commons.io.FileUtils.copyURLToFile(url, temp, FileUtils.CONNECTION_TIMEOUT, FileUtils.READ_TIMEOUT);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Could not find file " + src);
			return false;
		}
	}
	//utility method to transfer data from InputStream directly to OutputStream
	public static int iStream2oStream(InputStream iStr, OutputStream oStr) throws IOException{
		int nBytes, totBytes = 0;

		PoolObjectDesc<byte[]> poolObjectDesc = null;
		try {
			// Buffers come from a shared pool of at most 20 arrays of 200000 bytes; the finally
			// block must return the descriptor even when read or write throws, or the pool shrinks
			// for every later caller.
			poolObjectDesc = byteBuffersPool.get();
			byte[] buf = poolObjectDesc.object;

			while( (nBytes = iStr.read(buf)) >= 0 ){
                oStr.write(buf, 0, nBytes);
        		// totBytes is an int, so transfers above Integer.MAX_VALUE bytes cannot be
        		// reported correctly.
        		totBytes += nBytes;
			}
		} finally {
			if (poolObjectDesc != null){
				byteBuffersPool.free( poolObjectDesc );
			}
		}
		return totBytes;
	}

   //utility method to transfer data from InputStream to String
   public static String streamToString (InputStream iStr, Charset charSet) throws IOException{
     StringBuilder strBuf = new StringBuilder(DEFAULT_BUFFER_SIZE);
     int nBytes = 0;

     PoolObjectDesc<byte[]> poolObjectDesc = null;
     try {
       poolObjectDesc = byteBuffersPool.get();
       byte[] buf = poolObjectDesc.object;

       ByteArrayOutputStream bytes = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
       while( (nBytes = iStr.read(buf)) >= 0 ){
         // Chunks are gathered first and decoded together, so a multi-byte character split across
         // two reads reaches StrDecoder whole.
         bytes.write(buf, 0, nBytes);
       }
       strBuf.append(StrDecoder.run(bytes.toByteArray(), 0, bytes.size(), charSet));
     } finally {
       if (poolObjectDesc != null){
         byteBuffersPool.free( poolObjectDesc );
       }
     }
     return strBuf.toString();
   }
   
	/**
	 * Return TRUE if two files may be processed by renaming from file1 to file2.
	 * <p>
	 * Receive canonical (absolute) paths to the files. Compare the parts of these
	 * paths up to and including the first separator to know in which media (in some partition)
	 * each file is located, e.g.:<br>
	 * <ol>
	 * <li> Linux-like systems, simple: /<br>
	 * <li> Windows-like systems, simple: c:...
	 * </ol>
	 * @param file1
	 * @param file2
	 * @return TRUE if two files may be processed by renaming from file1 to file2.
	 */
	public static boolean mightBeRenamed(File file1, File file2){
		boolean res = false;
		try {
		String absPath1 = file1.getCanonicalPath();
		String absPath2 = file2.getCanonicalPath();
		// Keeps the path up to and including the first separator, for example "/" on Unix or "C:\"
		// on Windows, so only the root is compared.
		absPath1 = absPath1.substring(0, absPath1.indexOf( File.separatorChar)+1);
		absPath2 = absPath2.substring(0, absPath2.indexOf( File.separatorChar)+1);
		res = new File(absPath1).equals( new File(absPath2));
		} catch (IOException ex){
			Console.printThreadStackTrace(ex);
		}
		return res;
	}
	
	/**
	 * Return name of the specified file
	 * without any of suffix previously listed.
	 * If file name does not contain any of the specified suffixes
	 * return null.
	 * @param name
	 * @param ends[]
	 * @return null, if file name does not contain any of the specified suffixes
	 */
	public static String getNameWithoutSuffix(String name, String[] ... ends){
		if (ends == null)
			throw new IllegalArgumentException("ends is null");
		if (ends.length == 0)
			throw new IllegalArgumentException("ends.length == 0");
		for (int i = 0; i < ends.length; i++ ){
			for (int j = 0; j < ends[i].length; j++){
				// The first listed suffix that matches wins, scanning groups in order; a name
				// equal to the suffix returns the empty string.
				if (name.endsWith(ends[i][j])){
					return name.substring(0, name.length() - ends[i][j].length());
				}
			}
		}
		return null;
	}
	
	/**
	 * Checks readability of the file, maintaining a map of not readable files.
	 * <ol>
	 * <li>If the file is not a regular file, it is removed from the map and
	 * FALSE is returned without any message.
	 * <li>If there is no read permission for the file or it is exclusively owned
	 * by another task, a WARN message is displayed once (when the file is not yet in the map),
	 * the file is put to the map and FALSE is returned.
	 * <li>Otherwise the file is removed from the map and TRUE is returned.
	 * </ol>
	 * @param file
	 * @param filesNotReadable
	 * @param lock
	 * @return
	 */
	public static boolean canRead (File file, Map <File, Long> filesNotReadable, Object lock){
		if (!file.isFile()){
			remove(file, filesNotReadable, lock);
			return false;
		} else if (! file.canRead()){
			put (file, filesNotReadable, "don't have read permission for file " + file.getPath(), lock);
			return false;
		} else if (isExclusivelyOwned (file.getPath())){
		    put (file, filesNotReadable, "file " + file.getPath() + " exclusively owned by another task", lock);
			return false;
		} else {
			remove (file, filesNotReadable, lock);
			return true;
		}
	}

	private static void put (File file, Map<File,Long> filesNotReadable, String errMsg, Object lock){
		// A file already in the map gets no second warning, and its first timestamp is kept.
		if (filesNotReadable.containsKey(file)) return;
		if (lock == null) {
			Console.showWarn(errMsg);
			filesNotReadable.put(file, System.currentTimeMillis());
		} else synchronized (filesNotReadable){
			Console.showWarn(errMsg);
			filesNotReadable.put(file, System.currentTimeMillis());
		}
		
	}

	private static void remove (File file, Map<File,Long> filesNotReadable, Object lock){
		if (!filesNotReadable.containsKey(file)) return;
		if (lock == null) {
			filesNotReadable.remove(file);
		} else {
			synchronized (filesNotReadable){
				filesNotReadable.remove(file);
			}
		}
	}
	/**
	 * Try to defines whether directory contains file, or both objects are the same in terms of getPath() method.
	 * Symbolic links are not resolved and are taken as actual directories and files.
	 * @param dir
	 * @param file
	 * @return
	 */
	public static boolean containsOrEqual(File dir, File file){
		String dirPath, filePath;
		// "." is swapped for the absolute path of the empty path, which is the current working
		// directory.
		if (dir.getPath().equals(".") == false)
			dirPath = dir.getAbsolutePath();
		else
            dirPath = new File("").getAbsolutePath();
        filePath = file.getAbsolutePath();
        List<String> dirNames = convertToListOfNames(new File(dirPath));
        List<String> fileNames = convertToListOfNames(new File(filePath));
        
        // A directory with more path levels than the file cannot contain it.
        if (dirNames.size() > fileNames.size())
        	return false;
        
        File f1 = null, f2 = null;
		// The paths are rebuilt level by level so the comparison uses File.equals, which ignores
		// case on Windows.
		for (int i = 0; i < dirNames.size(); i++){
			f1 = new File(f1, dirNames.get(i));
			f2 = new File(f2, fileNames.get(i));
        }
		return f1.equals(f2);
    }
	
	/**
	   * Calls file.getName() for each level of the specified file/directory.
	   * <ul>
	   * <li> If name of some son item is empty, it considered to be on the root level of the file system,
	   *  and file.getPath() is used.
	   * </ul>
	   * @param file
	   * @return
	   */
	public static List<String> convertToListOfNames(File file) {
		List<String> namesReverse = new ArrayList<String>();
		do {
			String name = file.getName();
			// The root element has an empty name, so its full path (such as "/" or "C:\") is used
			// instead.
			if (name.length() == 0) name = file.getPath();
			namesReverse.add(name);
		} while ( (file = file.getParentFile()) != null);
		//get the canonical order
		List<String> names = new ArrayList<String>();
		for (int i = namesReverse.size() - 1; i >= 0; i--) {
			names.add(namesReverse.get(i));
		}
		return names;
	}
	
    /**
	 * Return TRUE if the specified file
	 * cannot be opened for reading and writing.
	 * @param filename
	 * @return
	 */
	public static boolean isExclusivelyOwned(String filename){
		boolean res = false;
		FileRW fileRW = null;
		try {
			// Opening in "rw" mode fails when the file is locked or not writable, and either case
			// counts as exclusively owned.
			fileRW = new FileRW(filename, "rw");
		} catch ( IOException e){
			res = true;
		} finally {
			if (fileRW != null){
				try {
					fileRW.close();
				} catch (IOException ex){
					Console.printThreadStackTrace(ex);
				}
				fileRW = null;
			}
		}
	return res;
	}

	/**
	 * Read all data from the specified file to byte[].
	 * @param filename
	 * @return
	 * @throws IOException
	 */
	public static byte[] file2array(String filename) throws IOException{
		FileRW file = null;
		byte[] data;
		try {
			file = new FileRW(filename, "r");
			data = file2array(file);
		} finally {
			if (file != null)
				try { file.close(); } catch (IOException ex){}
		}
		return data;
	}

	/**
	 * Read all data from the specified file to byte[].
	 * @param file
	 * @return
	 * @throws IOException 
	 */
	public static byte[] file2array(FileRW file) throws IOException{
		long len = file.length();
		// A Java array cannot hold more than Integer.MAX_VALUE bytes.
		if (len > Integer.MAX_VALUE)
			throw new IOException("length of file " + file.getFullFileName() + " is greater than " + Integer.MAX_VALUE);
		byte[] data = new byte[(int)len];
		file.seek(0);
		// A single read call is assumed to fill the whole array.
		file.read(data);
		return data;
	}
	
	/**
	 * Method from org.apache.commons.io.FileUtils
	 * @param srcFile
	 * @param destFile
	 * @throws IOException
	 */
	public static void moveFile(File srcFile, File destFile) throws IOException {
		org.apache.commons.io.FileUtils.moveFile(srcFile, destFile);
	}
	
	/**
	 * Method from org.apache.commons.io.FileUtils
	 * @param directory
	 */
	public static void cleanDirectory(File directory) throws IOException {
		org.apache.commons.io.FileUtils.cleanDirectory(directory);
	}
	
	private transient static int countFilesDirLevel = 0;
	private transient static boolean messageWasIssuedForThisCall = false;
	private transient static long  lastTimeStampWhenMessageWasIssued = 0;
	private transient static long thisTimeStamp = 0;
	
	/**
	 * This is synchronized version of @count_Files() method, optionally applied recursively to subdirectories;
	 * @param mainDir
	 * @param useExtFilter
	 * @param includeFileExt (only if useExtFilter is set to TRUE)
	 * @param exts
	 * @param useDirRecursively
	 * @return
	 */
	
	public static synchronized int countFiles(String mainDir, boolean useExtFilter, boolean includeFileExt, String[] exts, boolean useDirRecursively){
		// countFilesDirLevel tracks recursion depth so messageWasIssuedForThisCall is reset only
		// when the outermost call returns; all of this state is static and guarded by the class
		// lock through synchronized.
		countFilesDirLevel++;
		int count = count_Files(mainDir, useExtFilter, includeFileExt, exts, false);
		if (useDirRecursively == true){
			File dir = new File(mainDir);
			String[] subdirs = dir.list();
			if (subdirs != null){
				for (int i = 0; i < subdirs.length; i++){
					File path = new File(dir, subdirs[i]);
					if (path.isDirectory()){
						// Each subdirectory is counted by a recursive call with useDirRecursively
						// true, so the total covers the whole tree; a directory whose listing
						// fails adds 0.
						count += countFiles(path.getPath(), useExtFilter, includeFileExt, exts, true);
					}
				}
			} else if (!messageWasIssuedForThisCall){
				thisTimeStamp = System.currentTimeMillis();
				// A "returns <null>" message is printed at most once per STILL_TIME_COUNT_FILES
				// (300000 ms); a second failure 200000 ms after the last message stays silent.
				if ((thisTimeStamp - lastTimeStampWhenMessageWasIssued) > FileUtils.STILL_TIME_COUNT_FILES){
					System.out.println(TimeScale.prefixWithLocalTime("Method list for directory " + dir.getPath() + " returns <null>!", "  "));
					messageWasIssuedForThisCall = true;
					lastTimeStampWhenMessageWasIssued = thisTimeStamp;
				}
			}
		}
		// Decrement must run on every path, otherwise the level never returns to zero and messages
		// stay suppressed for later calls.
		countFilesDirLevel--;
		if (countFilesDirLevel == 0)
			messageWasIssuedForThisCall = false;
		return count;
	}
	
	/**
	 * This is a <b>synchronized</b> version of @count_Files() method;
	 * @param path
	 * @param useExtFilter
	 * @param includeFileExt
	 * @param exts
	 * @return
	 */
	public static synchronized int countFiles(String path, boolean useExtFilter, boolean includeFileExt, String[] exts){
		return count_Files(path, useExtFilter, includeFileExt, exts, false);
	}
	
	/**
	 * Shares the static message state with countFiles: with internalCall false a null listing
	 * always tries to print; with true it prints only once per top-level countFiles call, and only
	 * then sets messageWasIssuedForThisCall.
	 */
	private static synchronized int count_Files(String mainDir, boolean useExtFilter, boolean includeFileExt, String[] exts, boolean internalCall){
		int count = 0;
		File dir = new File(mainDir);
		String[] list = dir.list();
		if (list == null){
			if (internalCall == false || messageWasIssuedForThisCall == false){
				thisTimeStamp = System.currentTimeMillis();
				if ((thisTimeStamp - lastTimeStampWhenMessageWasIssued) > FileUtils.STILL_TIME_COUNT_FILES){
					System.out.println(TimeScale.prefixWithLocalTime("Method list for directory " + dir.getPath() + " returns <null>!", "  "));
					lastTimeStampWhenMessageWasIssued = thisTimeStamp;
					if (internalCall == true)
						messageWasIssuedForThisCall = true;
				}
			}
			return count;
		}

		for (int i = 0; i < list.length; i++){
			File file = new File(dir, list[i]);
			if (file.isFile() && isThisFileAccepted(file.getPath(), useExtFilter, includeFileExt, exts) )
				count++;
		}
		return count;
	}

	/**
	 * Returns boolean true value if specified file satisfies to specified extentions
	 * @param fileName
	 * @param useExtFilter
	 * @param includeFileExt
	 * @param exts
	 * @return
	 */
	public static boolean isThisFileAccepted(String fileName, boolean useExtFilter, boolean includeFileExt, String[] exts){
		boolean result = true;
		if (useExtFilter){
			if (includeFileExt){
				// The extension lookup ignores case; with includeFileExt only listed extensions
				// pass, otherwise listed ones are excluded.
				if ( Search.scanStrIgnoreCase(exts, FileRW.getExt(fileName)) == -1 ) result = false;
			} else {
				if ( Search.scanStrIgnoreCase(exts, FileRW.getExt(fileName)) >= 0 ) result = false;
			}
		}
		return result;
		
	}

	/**
	 * Ensure that specified dir exists and is directory
	 * @param resultDir
	 */
	public static EnsureDirResult ensureDirExists( File resultDir) {
		 // mkdirs also creates missing parent directories; an existing directory, or any existing
		 // path that is not a file, counts as OK.
		 if (! resultDir.exists() ){
			 if (resultDir.mkdirs() == false)
				 return EnsureDirResult.ENSURE_DIR_CANNOT_CREATE;
		 }else {
			 if (resultDir.isFile())
				 return EnsureDirResult.ENSURE_DIR_EXISTS_AS_FILE;
		 }
		 return EnsureDirResult.ENSURE_DIR_OK;
	}
	
	public static void copyPartOfFile (String fileIn, long offset, long length, String fileOut) throws IOException {
		// The old file is deleted first because mode "rw" would keep bytes past the new end of a
		// longer existing file.
		new File(fileOut).delete();
		try (FileRW fIn = new FileRW(fileIn, "r");
				FileRW fOut = new FileRW(fileOut, "rw")) {
			fIn.seek(offset);
			byte[] buf = new byte[100000];
			long toRead = length;
			int portion, readed;
			while(toRead > 0) {
				// Reads at most 100000 bytes at a time; e.g. length 250000 reads 100000, 100000,
				// then 50000.
				portion = (int)Math.min(buf.length, toRead);
				readed = fIn.read(buf, 0, portion);
				// A source shorter than offset + length ends the copy early without an error.
				if (readed == -1) break;
				fOut.write(buf, 0, readed);
				toRead -= readed;
			}
		}
	}

}
