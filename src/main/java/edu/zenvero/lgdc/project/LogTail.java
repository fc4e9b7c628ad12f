/*
 * Keeps recent log lines in two TailBuffer instances, one for error lines and one for output
 * lines, sized at construction with defaults of 100 and 300. addLine picks the buffer by its flag,
 * and each getter returns the tail of the matching buffer.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.datatype.TailBuffer;

import java.util.List;

public class LogTail{
  private static final int DEFAULT_ERROR_LENGTH=100;
  private static final int DEFAULT_OUTPUT_LENGTH=300;

  private final TailBuffer< String > errorBuffer;
  private final TailBuffer< String > outputBuffer;

  public LogTail(){
    this(DEFAULT_ERROR_LENGTH,DEFAULT_OUTPUT_LENGTH);
  }

  public LogTail( int errorBufLength, int outputBufLength ){
    errorBuffer= new TailBuffer< String >( errorBufLength );
    outputBuffer= new TailBuffer< String >( outputBufLength );
  }

  /**
   * A false flag sends the line to the output buffer; true sends it to the error buffer.
   */
  public void addLine( String line, boolean error ){
    if( !error ){
    	outputBuffer.add( line );
    }else{
    	errorBuffer.add( line );
    }
  }

  public List<String> getErrorLogTail(){
    return errorBuffer.getTail();
  }

  public List<String> getErrorLogTail( int maxNumberOfLines ){
    return errorBuffer.getTail( maxNumberOfLines );
  }

  public List<String> getOutputLogTail(){
    return outputBuffer.getTail();
  }

  public List<String> getOutputLogTail( int maxNumberOfLines ){
    return outputBuffer.getTail( maxNumberOfLines );
  }
}
