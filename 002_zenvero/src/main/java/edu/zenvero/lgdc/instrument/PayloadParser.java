/*
 * Runs a thread that repeatedly fills a fresh Payload from a BasicParser, copies its received
 * bytes through ByteBufferUtil, and asks an IdentifiesPayloads implementation for a type-specific
 * payload. Outgoing payloads are posted to the response queue, and incoming ones handle themselves
 * with that queue. The loop ends on end of stream, on any I/O error other than a bad packet
 * length, or on any other Throwable. The optional terminated semaphore is then posted so a waiting
 * thread learns the parser has stopped.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.dashboard.ByteBufferUtil;
import edu.zenvero.lgdc.multithread.MSQueue;
import edu.zenvero.lgdc.multithread.Semaphore;
import edu.zenvero.lgdc.project.Console;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Payload parser conceptually transforms bytes obtained from the underlying stream into packets.
 * A new payload object is created for every received packet.
 */
public class PayloadParser extends Thread{
	
   /**
    * Prefix for console messages; it starts as the simple class name and setParserName can replace
    * it.
    */
   private String className;
   
   // Thread server params
   private IdentifiesPayloads payloadIdentifier;
   
   // Stream params
   private BasicParser parser;

   private MSQueue responseQueue; // queue to receive responses and signals
   private Semaphore terminated;
   private boolean eos = false;
   
   /**
    * terminated may be null, in which case nothing is posted when run ends; payloadIdentifier is
    * not checked.
    */
   public PayloadParser(IdentifiesPayloads payloadIdentifier, BasicParser parser, MSQueue responseQueue, Semaphore terminated) {
	  super("PayloadParser");
      this.payloadIdentifier = payloadIdentifier;
      this.className = this.getClass().getSimpleName();
      
      if (parser == null)
    	  throw new IllegalArgumentException(className + ": parser is null");
      
      if (responseQueue == null)
    	  throw new IllegalArgumentException(className + ": responseQueue is null.");
            
      this.parser = parser;
      this.responseQueue = responseQueue;
      this.terminated = terminated;
   }
   
   /**
    * Same as the other constructor, except the thread gets the given name instead of
    * "PayloadParser".
    */
   public PayloadParser(String payloadParserName, IdentifiesPayloads payloadIdentifier, BasicParser parser, MSQueue responseQueue, Semaphore terminated) {
	  super(payloadParserName);
      this.payloadIdentifier = payloadIdentifier;
      this.className = this.getClass().getSimpleName();
      
      if (parser == null)
    	  throw new IllegalArgumentException(className + ": parser is null");
      
      if (responseQueue == null)
    	  throw new IllegalArgumentException(className + ": responseQueue is null.");
            
      this.parser = parser;
      this.responseQueue = responseQueue;
      this.terminated = terminated;
}

   @Override
   public void run(
      ) {
      
		Payload payload = null;
		boolean ok = true;
		Throwable err = null;
		eos = false;
	
		while (ok) {
			try {
				// A new Payload with a 65532-byte buffer is created for each packet, so a payload
				// passed onward never shares its buffer with the next receive.
				payload = new Payload();
				if (parser.receive(payload) == true) {
					resizePayloadData(payload);
					identifyAndHandle(payload);
				}
				else {
					eos = true;
					break;
				}
			}
			catch (IOException e) {
				// bad packet length is skipped, other I/O errors end parsing
				if (!(e instanceof BadPacketLengthException)) {
					ok = false;
					Console.showError(className + ": ended because of " + e);
					break;
				}
			}
			catch (Throwable e) {
				// Anything else, including InterruptedException from posting or handling, is kept
				// and reported only after the semaphore is posted.
				err = e;
				ok = false;
				break;
			}
		}
		
		// End of stream is expected when reading a file, so the warning is shown only for other
		// streams.
		if (eos == true && !(parser.getInputStream() instanceof FileInputStream)) {
		    Console.showWarn(className + ": End Of Stream received");
		}
		
		// Every exit from the loop reaches this point, so a waiter is released even when
		// ThreadDeath is rethrown below.
		if (terminated != null)
			terminated.post();
		
		if (err != null) {
		   Console.showMsg(className + ": " + err.getMessage() + " error");
			  if (err instanceof ThreadDeath) {
				    // thread should remain dead 
			        throw new ThreadDeath();
			  }
		}
	   
   } // run
   
   
   private void resizePayloadData(Payload payload) {
	   // An empty payload keeps its receive buffer. Otherwise data and length go to ByteBufferUtil
	   // with an initially empty buffer, and that buffer's backing array replaces data, which
	   // setPayload also uses as the new maxLength.
	   if (payload.length > 0) {
		   ByteBufferUtil bUtil = new ByteBufferUtil();
		   ByteBuffer buffer = ByteBuffer.allocate(0);
		   buffer = bUtil.addToByteBuffer(payload.data, payload.length, buffer);
		   
		   payload.setPayload(payload.type, payload.length, buffer.array(), payload.out);
	   }
   }
   
   // identifyAndHandle ---------------------------------------------------------

   private void identifyAndHandle(Payload genericPayload) throws InterruptedException {

		// Identify specific payload type		
		Payload specificPayload = identifyAndCreateSpecificPayload(genericPayload);
	
		// A null result means the identifier did not recognise the type, so the packet is reported
		// and dropped.
		if (specificPayload != null) {
			if (ifToBeSent(specificPayload)) {
				responseQueue.post(specificPayload);
				
			} else {
				specificPayload.handle(responseQueue);
			}
		
		} else {
			Console.showError(className + ": Unable to identify payload");
		}
	} // identifyAndHandle

	
	private boolean ifToBeSent(Payload specificPayload) {
		return specificPayload.getOut() ? true : false;
	}

	// identifyAndCreateSpecificPayload  ------------------------------------------------------
	
	private Payload identifyAndCreateSpecificPayload(Payload genericPayload) {
		int type = genericPayload.getType();
		byte[ ] data = genericPayload.getData();
		int length = genericPayload.getLength();

		// IdentifiesPayloads interface provided for identifying specific object
		return payloadIdentifier.identifyAndCreatePayload(type, data, length);
	} // identifyAndCreateSpecificPayload
	

	//--- setParserName
	
	/**
	 * Set parser name used in messages
	 */
	public void setParserName(String name) {
		// Only the message prefix changes; the thread name given to the constructor stays the
		// same.
		this.className = name;
	}
}
