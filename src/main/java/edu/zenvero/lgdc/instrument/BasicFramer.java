/*
 * Writes a Payload to an OutputStream as a packet: two length bytes, high byte first, holding
 * payload length plus three, then one type byte, then the data. sendIt resets the byte generator,
 * drains getNextPacketByte into the stream and flushes; sendWithSync holds the optional semaphore
 * around this, send does not. Before writing, checkForExpiredPacket can drop a message of one
 * configured type whose timestamp is older than the threshold plus expiration from the properties.
 * Payload and state live in fields, so two sends on one framer without the semaphore would
 * overwrite each other's state.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.multithread.BinSemaphore;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class converts the Payload into byte stream and sends it to
 * the specified OutputStream.
 */
public class BasicFramer {
// ------------------------------------------------------------------------
    public static final String PAR_PM_PAYLOAD_TYPE = "PeriodicMessagePayloadType";
    public static final String PAR_PM_EXPIRATION_MS = "PeriodicMessageExpriration_ms";
    public static final String PAR_PM_MAX_THRESHOLD_MS = "PeriodicMessageMaxThreshold_ms";

    private static final int PKT_K1 = 0;
    private static final int PKT_K2 = 1;
    private static final int PKT_T = 2; // packet type
    private static final int PKT_D = 3; // packet data, if any

    // Number of bytes to represent length information in packet
    private static final int PKT_BYTES_PER_LEN = 2;

    // Total number of bytes which added to payload length to produce
    // length of entire packet
    private static final int PACKET_AUX_LENGTH;

    static {
        // Two length bytes plus one type byte; a 5-byte payload puts 8 in the length field. The
        // total has to fit in two bytes, which limits payloads to 65532 bytes.
        PACKET_AUX_LENGTH = PKT_BYTES_PER_LEN + 1;
    }

    /**
     * When null, sendWithSync writes without any locking.
     */
    protected BinSemaphore outputSync = null;
    protected OutputStream  os;
    protected transient Payload payload;
    /**
     * Advanced by getNextPacketByte from PKT_K1 through PKT_K2 and PKT_T to PKT_D.
     */
    protected transient int parseState = PKT_K1;
    protected transient int payloadIndex;
    
    /**
     * Starts with the three periodic-message defaults, which the third constructor may override;
     * values may be Integers or numeric strings.
     */
    Properties properties = new Properties();

    // -----------------------------------------------------------
    public BasicFramer(OutputStream os) {
        this.os = os;
        this.outputSync = null;
        
        fillDefaultProperties();
    }
// ---------------------------------------------------------------------------------
    public BasicFramer(OutputStream os, BinSemaphore sync) {
        this.os = os;
        this.outputSync = sync;
        
        fillDefaultProperties();
    }
// ---------------------------------------------------------------------------------
    public BasicFramer(OutputStream os, BinSemaphore sync, Properties customProps) {
        this.os = os;
        this.outputSync = sync;
        
        fillDefaultProperties();
        
        // Apply given properties.
        for (Enumeration<String> enums = (Enumeration<String>)customProps.propertyNames(); enums.hasMoreElements(); ) {
            // propertyNames also lists keys held only in customProps' defaults, which get does not
            // see; getProperty finds those, and keys still null are skipped.
            String key = enums.nextElement();
            Object value = customProps.get(key);
            if (value == null) {
                value = customProps.getProperty(key);
            }

            if (value != null) {
                properties.put(key, value);
            }
        } // for
    } // Ctor
    // ---------------------------------------------------------------------------------
    private void fillDefaultProperties() {
    	// A payload type of -1 turns the expiry check off.
    	properties.put(PAR_PM_PAYLOAD_TYPE, -1);
    	properties.put(PAR_PM_EXPIRATION_MS, 0);
    	properties.put(PAR_PM_MAX_THRESHOLD_MS, 0);
    } // fillDefaultProperties    
    // ---------------------------------------------------------------------------------
    private int intProperty(String key) {
        Object value = properties.get(key);
        if (value instanceof Number) {
            return ((Number)value).intValue();
        }
        // Non-number values, such as strings loaded from a file, are parsed after trimming; text
        // that is not an integer throws NumberFormatException.
        return Integer.parseInt(String.valueOf(value).trim());
    }
// ---------------------------------------------------------------------------------
    public boolean send( Payload payload ) throws IOException  {
    	try {
    		// syncNeeded is false, so the semaphore is neither taken nor released; the empty catch
    		// only satisfies sendIt's signature, and a false result for a dropped message is not
    		// passed on.
    		sendIt(payload, false);
    	} catch (InterruptedException e) {
    	}
    	
    	// always reports success
        return true; 
    }
// ---------------------------------------------------------------------------------
    public boolean sendWithSync( Payload payload ) throws IOException, InterruptedException  {
    	// Returns false when the payload is dropped as expired, true after it is written and
    	// flushed.
    	return sendIt(payload, true);
    }
// ********************************************************************************************    
    protected boolean sendIt( Payload payload, boolean syncNeeded ) throws IOException, InterruptedException {
    	try {    	
    		if (syncNeeded && outputSync != null) {
    			// Taken before the expiry check and released in the finally block, so the whole
    			// check and write run while outputSync is held.
    			outputSync.pend(0);
    		}
    		
    		String expiredMsg = checkForExpiredPacket(payload);
    		if (expiredMsg != null) {
    			if (syncNeeded && outputSync != null) {
    				outputSync.post();
    				// Released early and the flag cleared so the finally block does not post a
    				// second time.
    				syncNeeded = false;
    			}
    			
    			Console.showError("BasicFramer: " + expiredMsg);
    			return false;
    		}
    		
    		this.payload = payload;
    		payload.setReadyToSend();
    		// Reset for each packet; otherwise generation would continue from the previous
    		// packet's final state.
    		parseState = PKT_K1;

    		int c;
    		// Every real byte is masked to 0..255, so -1 appears only after the last data byte; a
    		// 5-byte payload gives 8 writes.
    		while ((c = getNextPacketByte()) != -1) {
    			os.write((byte)c);
    		}
    		os.flush();
    		payload = null;
    	} finally {
    		// Also runs when a write throws, so the semaphore is released on I/O failure.
    		if (syncNeeded && outputSync != null) {
    			outputSync.post();
                } 
    	}
    	
    	return true;        
    }
// ---------------------------------------------------------------------------------
    private int getNextPacketByte() {
        int c = -1;

        switch (parseState) {
            case PKT_K1:
            case PKT_K2:
                // send packet length here
                parseState++;
                // parseState is incremented first, so the shift is 8 for the first byte and 0 for
                // the second: a total of 0x0108 goes out as 0x01 then 0x08, and afterwards
                // parseState equals PKT_T.
                c = ((payload.length + PACKET_AUX_LENGTH) >>
                                        8 * (PKT_BYTES_PER_LEN - (parseState - PKT_K1))) & 0xff;
                break;
            case PKT_T:
                c = payload.type & 0xff;
                payloadIndex = 0;
                parseState = PKT_D;
                break;
            case PKT_D:
                // At payload.length this returns -1 and ends the send loop; a zero-length payload
                // ends right after the type byte.
                if (payloadIndex < payload.length) {
                    c = payload.data[payloadIndex++] & 0xff;
                }
                break;
        }
        return c;
    }
// ---------------------------------------------------------------------------------
    protected String checkForExpiredPacket(Payload payload) {
    	int periodicMessageType = -1;
    	int maxThreshold_ms = 0;
    	int expirationTime_ms = 0;

    	// check if Periodic Message treated as discrete setpoint
    	periodicMessageType = intProperty(PAR_PM_PAYLOAD_TYPE);
    	if (periodicMessageType == -1) {
    		return null;
    	}

    	// check if Periodic Message arrived too late
    	maxThreshold_ms = intProperty(PAR_PM_MAX_THRESHOLD_MS);
    	expirationTime_ms = intProperty(PAR_PM_EXPIRATION_MS);
    	
    	// Only the configured type is checked, and such payloads must implement PayloadPM_Ix or
    	// the cast fails.
    	if (payload.getType() == periodicMessageType) {

    		TimeScale tm = ((PayloadPM_Ix)payload).getTime();
    		long timeOfPM_ms = tm.getTimeInMilliSeconds();

    		long currTime_ms = new TimeScale().getTimeInMilliSeconds();
    		// Example: message time 10000 ms, threshold 200, expiration 300; it is dropped once
    		// the current time passes 10500 ms, and sendIt logs the returned text and skips the
    		// write.
    		if (currTime_ms > timeOfPM_ms + maxThreshold_ms + expirationTime_ms) {
                return "discard obsolete PM, " + tm.toTimestamp();	
    		}
    		
    	}
    	return null;
    }
// ---------------------------------------------------------------------------------
}
