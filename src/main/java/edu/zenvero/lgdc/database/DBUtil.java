/*
 * Helpers that move data between files or streams and JDBC prepared statements. A file slice is
 * read through PartOfFileInputStream, optionally passed through an InputStreamOperator, and bound
 * as a text or binary parameter before executeUpdate. The compressed variants first pack the data
 * into a single-entry ZIP, held in memory or in a temporary file, so that its exact length is
 * known before binding. getInputStreamFromCompressedBlob reads such data back. Further helpers
 * format SQLException chains, rewrite Interbase JDBC URLs to the Firebird prefix and build WHERE
 * ... IN clauses from collections.
 */
package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.fileio.InputStreamOperator;
import edu.zenvero.lgdc.fileio.PartOfFileInputStream;
import edu.zenvero.lgdc.fileio.UniqueFile;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DBUtil
{
//---------- other tools -----------------------------------------------------

  public static String getAllSQLExceptions(SQLException ex)
  {
    // Walks the chain through getNextException and adds the message, error code and SQL state on
    // three lines for each exception; a null argument yields an empty string.
    String answ = "";
    for (SQLException exc = ex; exc != null; exc = exc.getNextException())
    {
      answ += exc.getMessage() + "\n";
      answ += "Error Code: " + exc.getErrorCode() + "\n";
      answ += "SQL State: " + exc.getSQLState() + "\n";
    }

    return answ;
  }

//-----------------------------------------------------------------------------

  public static void showSQLError(SQLException ex, String msgHead)
  {
    // Only the given exception is reported, not its chain, and the heading line is added only for
    // a non-null, non-empty msgHead.
    String answ = "";
    if (msgHead != null && ! msgHead.equals(""))
    {
      answ += msgHead + "\n";
    }

    answ += ex.getMessage() + "\n"
          + "Error Code: " + ex.getErrorCode() + "\n"
          + "SQL State: " + ex.getSQLState();
    Console.showError(answ);
  }

//-----------------------------------------------------------------------------

  public static void showSQLError(SQLException ex)
  {
    // Same report, without a heading line.
    showSQLError(ex, null);
  }

//-----------------------------------------------------------------------------
//
//   Write text from file/stream
//
//-----------------------------------------------------------------------------

  public static int writeTextFromFile(
    int dbFieldNumber, String sourceFileName,
    long start, int length, 
    PreparedStatement pstmt, Charset charset)
      throws SQLException, IOException
  {
    // Reads the slice of sourceFileName that starts at byte offset start and spans length bytes,
    // decodes it with charset and binds it as a string parameter; the return value is the row
    // count from executeUpdate.
    InputStream inS = null;
    try
    {
      inS = new PartOfFileInputStream(sourceFileName, start, length);
      return writeTextFromInputStream(
          dbFieldNumber, inS, pstmt, length, charset);
    }
    finally
    {
      // closure is executed despite of any exceptions
      if (inS != null)
      {
        inS.close();
      }
    }
  }

//-----------------------------------------------------------------------------

  public static int writeTextFromInputStream(
    int dbFieldNumber, InputStream inS, 
    PreparedStatement pstmt, int length, Charset charset)
      throws SQLException, IOException
  {
    // The whole stream is read into one String before binding, so the text must fit in memory;
    // length plays no part in the reading here.
    try
    {
      String text = FileUtils.streamToString(inS, charset);
      pstmt.setString(dbFieldNumber, text);
      int rows = pstmt.executeUpdate();
      inS.close();
      return rows;
    }
    finally
    {
      inS.close();
    }
  }

//-----------------------------------------------------------------------------
//
//   Write blob from file/stream
//
//-----------------------------------------------------------------------------

  private static final int MAX_STREAM_ARRAY_SIZE = 2000000;
  /**
   * MAX_STREAM_ARRAY_SIZE is the uncompressed byte count above which compression goes through a
   * temporary file instead of memory. DEFAULT_BUFFER_SIZE is only the starting capacity of the
   * in-memory buffers, which grow as needed.
   */
  private static final int DEFAULT_BUFFER_SIZE = 200000;

  /**
   * Codes for the two buffering strategies that the private writeCompressedBlobFromFile chooses
   * between.
   */
  private static final short USE_FILE_FOR_BLOB = 1;
  private static final short USE_BYTE_ARRAY_FOR_BLOB = 2;

  /**
   * Same as writeBlobFromFile, except that the file slice passes through oper before it reaches
   * the statement.
   */
  public static int writeBlobFromFileUsingOperator(
      InputStreamOperator oper, int dbFieldNumber, String sourceFileName,
      long start, int length, PreparedStatement pstmt)
          throws SQLException, IOException
  {
    return writeBlobFromFile(oper, dbFieldNumber, sourceFileName,
        start, length, pstmt);
  }

//-----------------------------------------------------------------------------

  public static int writeBlobFromFile(
      int dbFieldNumber, String sourceFileName,
      long start, int length, PreparedStatement pstmt)
          throws SQLException, IOException
  {
    // With no operator, the file slice is bound unchanged.
    return writeBlobFromFile(null, dbFieldNumber, sourceFileName,
        start, length, pstmt);
  }

//-----------------------------------------------------------------------------

  private static int writeBlobFromFile(
      InputStreamOperator oper, int dbFieldNumber, String sourceFileName,
      long start, int length, PreparedStatement pstmt)
          throws SQLException, IOException
  {
    // length is both the number of bytes read from the file and the length declared to
    // setBinaryStream.
    InputStream inS = null;
    try
    {
      inS = new PartOfFileInputStream(sourceFileName, start, length);
      if (oper != null)
      {
        // The operator takes the raw slice as its source and replaces it as the stream that is
        // bound and later closed.
        oper.setInputStream(inS);
        inS = oper;
      }

      return writeBlobFromInputStream(dbFieldNumber, inS, pstmt, length);
    }
    finally
    {
      // closure is executed despite of any exceptions
      if (inS != null)
      {
        // A failure to close is only logged, so it cannot hide an exception raised by the update
        // itself.
        try { inS.close();}
        catch (IOException iox) {Console.printThreadStackTrace(iox);}
      }
    }
  }

//-----------------------------------------------------------------------------

  public static int writeCompressedBlobFromFileUsingOperator(
    InputStreamOperator oper, int dbFieldNumber, String sourceFileName,
    long start, int length, PreparedStatement pstmt, String tempDirPath)
      throws SQLException, IOException
  {
    // Compressed counterpart of writeBlobFromFileUsingOperator: the slice passes through oper
    // before it is zipped.
    return writeCompressedBlobFromFile(oper, dbFieldNumber, sourceFileName, 
      start, length, pstmt, tempDirPath);
  }

//-----------------------------------------------------------------------------

  public static int writeCompressedBlobFromFile(int dbFieldNumber,
    String sourceFileName, long start, int length, PreparedStatement pstmt,
    String tempDirPath) throws SQLException, IOException
  {
    return writeCompressedBlobFromFile(null, dbFieldNumber, sourceFileName,
      start, length, pstmt, tempDirPath);
  }

//-----------------------------------------------------------------------------

  private static int writeCompressedBlobFromFile(
    InputStreamOperator oper, int dbFieldNumber,
    String sourceFileName, long start, int length, 
    PreparedStatement pstmt, String tempDirPath) 
      throws SQLException, IOException
  {
    InputStream inS = null;
    try
    {
      inS = new PartOfFileInputStream(sourceFileName, start, length);
      if (oper != null)
      {
        oper.setInputStream(inS);
        inS = oper;
      }

      // The strategy depends on the uncompressed length. For example, 3,000,000 bytes exceeds
      // 2,000,000 and goes through a temporary file, while 1,500,000 bytes is buffered in a byte
      // array.
      short supposedStreamArrayUse;

      // determine whether to use array for conversion or use 
      // a temporary file

      if (length > MAX_STREAM_ARRAY_SIZE)
      {
        supposedStreamArrayUse = USE_FILE_FOR_BLOB;
      }
      else
      {
        supposedStreamArrayUse = USE_BYTE_ARRAY_FOR_BLOB;
      }

      // tempDirPath matters only when the temporary-file strategy was chosen.
      return writeCompressedBlobFromStream(dbFieldNumber, inS, pstmt, 
        (supposedStreamArrayUse == USE_FILE_FOR_BLOB), tempDirPath);
    }
    finally
    {
      // close inS in any case
      if (inS != null)
      {
        inS.close();
      }
    }
  }

//-----------------------------------------------------------------------------

  public static int writeCompressedBlobFromStream(
    int dbFieldNumber, InputStream inS, PreparedStatement pstmt,
    boolean useFile, String tempDirPath)
      throws SQLException, IOException
  {
    // The data is compressed first so that its exact compressed length is known, because
    // writeBlobFromInputStream passes a length to setBinaryStream. With useFile the compressed
    // bytes go to a new file from UniqueFile.create(tempDirPath); otherwise they go to memory.
    int rows = -1;

    InputStream inpStream = null;
    OutputStream outS = null;
    ZipOutputStream zos = null;
    String tempFullFileName = null;

    try
    {
      // create intermediate output stream: either a temp file
      // or an array-based byte output stream to hold the file
      // content

      if (useFile)
      {
        tempFullFileName = UniqueFile.create(tempDirPath);
        outS = new FileOutputStream(tempFullFileName);
      }
      else
      {
        outS = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
      }

      // create a ZIP output stream and dump inS into it

      zos = new ZipOutputStream(outS);
      // A single ZIP entry named didb, at the highest Deflater level, holds the data;
      // getInputStreamFromCompressedBlob reads back the first entry of such a stream.
      zos.setLevel(Deflater.BEST_COMPRESSION);
      zos.putNextEntry(new ZipEntry("didb"));
      FileUtils.iStream2oStream(inS, zos);
      zos.closeEntry();
      // Closing the ZIP stream writes its trailing directory and also closes outS, so the
      // temporary file or byte array is complete before its length is taken below.
      zos.close();

      // create the input stream from the compressed data

      int length;
      if (useFile)
      {
        inpStream = new FileInputStream(tempFullFileName);
        // The compressed size is taken from the finished file and narrowed to int for
        // setBinaryStream.
        length = (int) new File(tempFullFileName).length();
      }
      else
      {
        // toByteArray returns a copy of the buffer, so the bound stream does not depend on outS
        // afterwards.
        inpStream = new ByteArrayInputStream(
            ((ByteArrayOutputStream) outS).toByteArray());
        length = ((ByteArrayOutputStream) outS).size();
      }
      outS.close();
      // Clearing outS keeps the finally block from closing it a second time.
      outS = null;

      // write the file data to blob

      rows = writeBlobFromInputStream(
          dbFieldNumber, inpStream, pstmt, length);

    }
    finally
    {
      // the following closures are executed to close the opened files
      // regardless of any exceptions

      if (inpStream != null)
      {
        try
        {
          inpStream.close();
        }
        catch (IOException iox) {Console.printThreadStackTrace(iox);}
      }

      // These closes only log their failures, so an exception thrown in the try block is the one
      // that propagates.
      if (zos != null)
      {
        try
        {
          zos.close();
        }
        catch (IOException iox) {Console.printThreadStackTrace(iox);}
      }

      if (outS != null)
      {
        try
        {
          outS.close();
        }
        catch (IOException iox) {Console.printThreadStackTrace(iox);}
      }

      // delete the temp file if it existed

      if (useFile && tempFullFileName != null)
      {
        // The temporary file is deleted only after the update has consumed the stream and
        // inpStream has been closed; the result of delete is not checked.
        new File(tempFullFileName).delete();
      }
    }
    return rows;
  }

//-----------------------------------------------------------------------------

  public static int writeBlobFromInputStream(
      int dbFieldNumber, InputStream inS, 
      PreparedStatement pstmt, boolean useFile, String tempDirPath)
          throws SQLException, IOException
  {
    // Copies inS into a temporary file or a byte array first, so that its length is known for
    // setBinaryStream; unlike writeCompressedBlobFromStream, this binds the data uncompressed.
    int rows = -1;

    InputStream inpStream = null;
    OutputStream outS = null;
    String tempFullFileName = null;

    try
    {
      // create intermediate output stream: either a temp file
      // or an array-based byte output stream to hold the file
      // content

      if (useFile)
      {
        tempFullFileName = UniqueFile.create(tempDirPath);
        outS = new FileOutputStream(tempFullFileName);
      }
      else
      {
        outS = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
      }

      // dump inS into outS

      FileUtils.iStream2oStream(inS, outS);

      // create the input stream from either a temporary file or from inS

      int length;
      if (useFile)
      {
        // outS is closed before the file is reopened and measured, so every written byte is on
        // disk when its length is read.
        outS.close();
        inpStream = new FileInputStream(tempFullFileName);
        length = (int) new File(tempFullFileName).length();
      }
      else
      {
        // The byte array holds exactly size bytes, and that count is the length declared for the
        // binary parameter.
        inpStream = new ByteArrayInputStream(
            ((ByteArrayOutputStream) outS).toByteArray());
        length = ((ByteArrayOutputStream) outS).size();
      }

      // write the file data to blob

      rows = writeBlobFromInputStream(dbFieldNumber, inpStream, pstmt, length);

    }
    finally
    {
      if (inpStream != null)
      {
        try
        {
          inpStream.close();
        }
        catch (IOException iox) {Console.printThreadStackTrace(iox);}
      }
      if (outS != null)
      {
        try
        {
          outS.close();
        }
        catch (IOException iox) {Console.printThreadStackTrace(iox);}
      }

      // delete the temp file if it existed

      if (useFile && tempFullFileName != null)
      {
        // Deletion comes after inpStream is closed, so the file is no longer held open.
        new File(tempFullFileName).delete();
      }
    }
    return rows;
  }

//-----------------------------------------------------------------------------
//
//    Write from input stream to BLOB field
//
//-----------------------------------------------------------------------------

  public static int writeBlobFromInputStream(
    int dbFieldNumber, InputStream inS, 
    PreparedStatement pstmt, int length)
      throws SQLException, IOException
  {
    // set the blob object using inp stream and byte array, using methods
    // intended for that purpose
    pstmt.setBinaryStream(dbFieldNumber, inS, length);
    // The driver reads the stream during executeUpdate, so it must stay open until this returns;
    // the callers here close it afterwards.
    return pstmt.executeUpdate();
  }

//-----------------------------------------------------------------------------
//
//   Extract a file from a stream
//
//-----------------------------------------------------------------------------

  public static String streamToFile(InputStream stream, String fileFullPath)
      throws IOException
  {
    // A null stream creates nothing and returns null. Otherwise any existing file at fileFullPath
    // is deleted and replaced by the stream's content, and the same path is returned.
    File f = new File(fileFullPath);

    if (stream != null)
    {
      OutputStream outS = null;
      f.delete();
      try
      {
        // Both streams are closed in finally, the input with errors ignored and the output with
        // errors logged, so the caller's stream cannot be reused after this call.
        outS = new FileOutputStream(f);
        FileUtils.iStream2oStream(stream, outS);
      }
      finally
      {
        // close/flush all opened files regardless of any exceptions

        try{stream.close();}
        catch(IOException iox){/* ignore it */}

        if (outS != null)
        {
          try{outS.close();}
          catch(IOException iox){Console.printThreadStackTrace(iox);}
        }
      }
    }
    else
    {
      fileFullPath = null;
    }
    return fileFullPath;
  }

//-----------------------------------------------------------------------------
//
//   Expand compressed blob in the BLOB field to a local temporary file,
//   which can then be read by methods using standard Java file reading
//
//-----------------------------------------------------------------------------

  public static String getFileFromCompressedBlob(String fileFullPath, 
      InputStream stream) throws IOException
  {
    // Decompresses the first ZIP entry of the blob stream into fileFullPath and returns that path;
    // the blob stream is closed through the ZIP wrapper when copying ends.
    return streamToFile(getInputStreamFromCompressedBlob(stream), 
        fileFullPath);
  }

//-----------------------------------------------------------------------------

  public static InputStream getInputStreamFromCompressedBlob(InputStream stream)
    throws IOException
  {
    // The returned stream is positioned at the first entry, so reads yield that entry's
    // uncompressed bytes, matching the single didb entry written by writeCompressedBlobFromStream;
    // the entry name is not checked.
    ZipInputStream zipS = new ZipInputStream(stream);
    zipS.getNextEntry();
    return zipS;
  }

//-----------------------------------------------------------------------------

  private static final String INTERBASE_DRIVER_STR = "jdbc:interbase://";
  private static final String FIREBIRD_DRIVER_STR = "jdbc:firebirdsql://";

  public static String changeInterbaseToFirebirdsql(String url)
  {
    // change interbase type of driver to firebirdsql;
    // the simplest way is to exclude the interbase prefix and
    // add firebirdsql prefix; the slash-colon transitions 
    // accordingly

    if (url.startsWith(INTERBASE_DRIVER_STR))
    {
      url = url.substring(INTERBASE_DRIVER_STR.length());
      int pos = url.indexOf('/');
      if (Character.isDigit(url.charAt(pos+1)))
        url = FIREBIRD_DRIVER_STR 
            + url.substring(pos + 1).replaceFirst(":","/");
      else
        url = FIREBIRD_DRIVER_STR + url;
    }
    return url;
  }

//-----------------------------------------------------------------------------
//
//               Converts Collection to a string for WHERE ... IN (...)
//    if there's one element, the method creates string for WHERE ...=
//
//   Duplicate elements are skipped; string and time scale elements
//   are quoted.
//
//-----------------------------------------------------------------------------

  public static String asInList(Collection<?> collection)
  {
    // A null or empty collection is rejected up front and a null element is rejected when reached,
    // so a partial clause is never returned.
    if (collection == null || collection.size() == 0)
    {
      throw new IllegalArgumentException(
          "given collection is null or empty, " + collection);
    }

    Iterator<?> iter = collection.iterator();
    boolean quoted = false;
    boolean firstElement = true;

    // Elements already seen, by equals, are skipped, so [5, 7, 5] gives IN (5,7).
    Set<Object> conversionBuffer = new HashSet<Object>();
    StringBuilder strB = new StringBuilder(128);

    // The form follows the collection size, not the count of distinct elements. ["a", "a"] has
    // size 2 and gives IN ('a'), while a single element gives a bare comparison such as =5.
    strB.append((collection.size() == 1 ? "=" : "IN ("));

    while (iter.hasNext())
    {
      Object object = iter.next();
      if (object == null)
      {
        throw new IllegalArgumentException(
            "given collection contains nulls, " + collection);
      }

      if (! conversionBuffer.add(object))
      {
        continue;
      }

      if (firstElement)
      {
        // The first element alone decides quoting for every element. Strings and TimeScale values
        // are quoted, so the single string O'Brien gives ='O''Brien'.
        quoted = object instanceof String || object instanceof TimeScale;
        firstElement = false;
      }
      else
      {
        strB.append(',');
      }
      
      if (quoted) strB.append("'");

      // single quotes inside a quoted literal are doubled
      strB.append(quoted ? object.toString().replace("'", "''")
          : object.toString());

      if (quoted) strB.append("'");
    }

    // The closing parenthesis matches the IN ( that was opened for sizes above one.
    if (collection.size() > 1)
    {
      strB.append(")");
    }
     
    return strB.toString();
  }

}
