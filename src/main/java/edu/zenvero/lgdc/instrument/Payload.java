package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.datatype.MutableLong;
import edu.zenvero.lgdc.multithread.MSQueue;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Base class designed to be the parent class for any packet.
 * Packet - structure to exchange information between parties.
 */
public class Payload {
		
	/**
	 * Order matters: isMessage and isMeasurement treat MS as a message and every other category as
	 * a measurement.
	 */
	public enum Cat {SC,HK,MS} // Category: SC (science measurement),
							   //           HK (housekeeping information),
                               //           MS (response message).
	
	// Errors
	public static final int ERR_NO_ERROR = 0;                 // no error
	/**
	 * Each code is an index into ERR_MES, so a new code needs its text added at the same position.
	 */
	public static final int ERR_UNKNOWN_PACKET = 1;           // unknown packet
	public static final int ERR_BAD_LENGTH = 2;               // bad length
	public static final int ERR_PAYLOAD_CHECK_ERROR = 3;      // error(s) detected inside of payload
	public static final int ERR_UNKNOWN_TYPE = 4;             // unknown type
	
	// Immutable parameters
	public static final String[] ERR_MES = {
		"",
		"Unknown packet",
		"Bad length",
		"Error(s) detected inside of payload",
	    "Unknown reply type" };
	
	/**
	 * Largest data buffer the no-argument constructor allocates; a Payload(int) or setPayload
	 * buffer can be smaller.
	 */
	public static final int PAYLOAD_MAX_LENGTH = 65532 ; // 0xFFFC
	
	// Mutable parameters
	// Packet type is encoded as unsigned byte value: from 0 to 255
	protected int type;     // packet type
	/**
	 * Bytes of data in use; stays at or below data.length after setReadyToSend, but setLength does
	 * not check this.
	 */
	protected int length;   // packet length
	/**
	 * Limit for receiving; setReadyToReceive keeps it between zero and data.length.
	 */
	protected int maxLength; // maximum packet length
	protected byte[ ] data; // packet data 
	protected boolean urgent; // urgency
	/**
	 * True for a packet built here to be sent, false for one read from the stream; the parser
	 * posts true ones to the response queue instead of handling them.
	 */
	protected boolean out; // for output (conversion from object to bits) false if in, from received
	protected Cat category = Cat.MS;  // category

	// Error indicators
	protected int error = ERR_NO_ERROR;
	protected String errMsg;
	
	protected boolean checksumError;

	// Generic stuff
	protected boolean escEmulator;
	
	// Specific information
	protected String name;
	protected int minTypeLength;
	protected int maxTypeLength;
	
	/**
	 * Cached by getClassName on first use; transient, so it is rebuilt after deserialization.
	 */
	private transient String className;
	
	// Constructors
	
	/**
	 * Creates a payload with a data buffer of maximum payload length,
	 * ready to be used for receiving.
	 */
	public Payload() {
		// Full-size buffer so any packet up to PAYLOAD_MAX_LENGTH bytes can be received.
		this.maxLength = PAYLOAD_MAX_LENGTH;
		this.data = new byte[maxLength];
		// Must follow the allocation, since setReadyToReceive checks against data.length.
		setReadyToReceive();
	}
	
	/**
	 * Constructor.
	 * 
	 * <p>Creates a payload with a data buffer of the given length,
	 * ready to be used for receiving.</p>
	 * 
	 * <p>New payload creation means reading data from underlying stream.</p>
	 * 
	 * @param maxLength maximal buffer length for data bytes. It can be less than max payload data length.
	 */ 
	public Payload(int maxLength) {
		// A negative size makes the array allocation throw before setReadyToReceive runs.
		this.maxLength = maxLength;
		this.data = new byte[maxLength];
		setReadyToReceive();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param type type of packet as integer
	 * @param length integer number: how many bytes of payload data to use.
	 * @param data payload data that encodes packet information.
	 */
	public Payload(int type, int length, byte[] data) {
		// data must not be null, because setPayload reads data.length.
		setPayload(type,length,data,true);
	}
	
	// Methods
	
	/**
	 * Optimal way to change payload fields - e.g. for reusing Payload objects from the pool.
	 * 
	 * @param type integer type of packet
	 * @param length integer number of bytes used
	 * @param data payload data
	 * @param out whether packet is for output or come from.
	 */
	public void setPayload(int type, int length, byte[] data, boolean out) {
		// Takes the caller's array without copying and makes maxLength its full length; length is
		// not checked against it.
		this.type = type;
		this.length = length;
		this.data = data;
		this.maxLength = data.length;
		this.out = out; 
	}
	
	/**
	 * Get type.
	 * @return type of packet as integer
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Set type.
	 * @param value type of packet as integer
	 */
	public void setType(int value) {
		this.type = value;
	}

	/**
	 * Get length. 
	 * @return number of bytes in payload buffer used by packet that can be sent or received.
	 */
	public int getLength() {
		return length;
	}
    
	/**
	 * Set length of stored data
	 * @param value number of bytes in payload buffer used by packet that can be sent or received.
	 */
	public void setLength(int value) {
		this.length = value;
	}

	/**
	 * Get maximum length of data to be copied
	 * @return maximum length of data to be copied into data buffer
	 */
	public int getMaxLength() {
		return maxLength;
	}
    
	/**
	 * Set maximum length of data to be copied.
	 * @param value maximum length of data to be copied into data buffer
	 */
	public void setMaxLength(int value) {
		this.maxLength = value;
	}

	

	/**
	 * Get buffer containing data. When payload was obtained by receive() from underlying stream, 
	 * data contains encoded message that includes packet, may be size encoding and checksum.
	 * @return data buffer containing external representation of packet, compatible with underlying communication protocol.
	 */
	public byte[ ] getData() {
		return data;
	}

    
	/**
	 * Get the payload output direction.
	 * @return true when payload is marked as output (sent), and false when payload is received.
	 */
	public boolean getOut() {
		return out;
	}
	
	/**
	 * Returns payload name.
	 * Usually payload name is the name of corresponding packet type,
	 * but child classes are free to override it.
	 * 
	 * @return payload name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Set ESC emulator.
	 */
	public void setESCEmulator() {
		escEmulator = true;
	}
	
	// Methods
	
	/** 
	 * Mark payload as ready to be used for receiving.
	 */
	public void setReadyToReceive() {
		// Uses the whole buffer as the receive limit.
		setReadyToReceive(this.data.length);
	}

	/**
	 * Mark payload as ready to be used for receiving.
	 * 
	 * <p>This method is usually called when payload is about to be used for receiving.</p>
	 * <p>All parameters, except for the Payload buffer, are reset to default values.</p>
	 *  
	 * @param payloadMaxLength maximum desired Payload data buffer for data bytes. It can be less than max payload size.
	 * @throws IllegalArgumentException if payloadMaxLength is less than zero or greater than data buffer length.
	 */
	public void setReadyToReceive(int payloadMaxLength) {
		
		// Only the limit and state fields are reset; the buffer contents stay as they were.
		if (payloadMaxLength < 0)
			throw new IllegalArgumentException("payloadMaxLength is negative!");
		
		if (payloadMaxLength > data.length)
			throw new IllegalArgumentException("payloadMaxLength is too big!");
				
		this.maxLength =  payloadMaxLength;
		// -1 marks that no type has been received yet, since real types are 0 to 255.
		this.type = -1;
		this.length = 0;
		this.out = false;
		this.checksumError = false;
	}
	
	/**
	 * Set payload direction.
	 * @param flag direction flag. If true then packet is output: sending from this process.
	 */
	
	public void setOut(boolean flag) {
		this.out = flag;
	}
	
	/**
	 * Only changes the direction; type, length and data are kept.
	 */
	public void setReadyToSend() {
		this.out = true;
	}
	
	/**
	 * Mark payload buffer as ready for sending packet, defined by the following params:
	 * 
	 * @param type integer type of packet
	 * @param length integer number of bytes used
	 */
	public void setReadyToSend(int type, int length) {
		setReadyToSend(type, length, null);
	}
	
	/**
	 * Mark payload buffer as ready for sending packet, defined by the following params:
	 * 
	 * @param type integer type of packet
	 * @param length integer number of bytes used
	 * @param data prepared buffer for sending data
	 */
	public void setReadyToSend(int type, int length, byte[] data) {
		// A null data keeps the current buffer; the length check below then uses whichever buffer
		// is in place.
		if(data != null) 
			this.data = data;
		
		if (length < 0)
			throw new IllegalArgumentException("length is negative!");
		
		// A failed check can leave the new buffer installed while type and length keep their old
		// values.
		if (length > this.data.length)
			throw new IllegalArgumentException("length is too big!");
				
		this.type = type;
		this.length = length;
		this.out = true;
	}
	
	
	/**
	 * Checks if packet is prioritized (urgent).
	 * @return true if packet is urgent
	 */
	public boolean getUrgent() {
		return urgent;
	}
	
	
	/**
	 * Handles the current payload. 
	 * Stub when we do not use response queue.
	 * Payload instances of specific classes are providing specific implementations.
	 * @throws InterruptedException 
	 */
	public void handle(
			) throws InterruptedException {
		// Routes through the queue overload so subclasses only need to override that one.
		this.handle(null);
	}
	
	/**
	 * Handles the current payload.
	 * Dummy implementation, no operation.
	 * Payload instances of specific classes are providing specific implementations.
	 * @throws InterruptedException 
	 */
	public void handle(
		MSQueue responseQueue // response queue
			) throws InterruptedException {
		
		// here can be some  general for payload handling
	    // e.g. type ping or general reply.
	}
	
	/**
	 * Checks payload.
	 * @return one defined error numeric codes or 0 (ERR_NO_ERROR)
	 */
	public int check(
			) {
		// Base payloads always pass; subclasses return ERR_* codes.
		return 0;
	}
	
	/**
	 * Process method which is used when we require handling in the thread of
	 * interfacing with hardware.
	 * @throws InterruptedException 
	 */
	public void process(
			) throws InterruptedException {
		// sorry , do nothing but applications should define this
	}
	
	/**
	 * Measurement data visualization method which is used when we require access and visualization data.
	 * @throws InterruptedException 
	 */
	public void visualize() throws InterruptedException {
		// unsupported, do nothing
		// anyway logically should be implemented in measurement payload
	}

	// Measurement payload method group 
	
	/**
	 * @return  payload category
	 */
	public Cat getCategory(
			) {
		return category;
	}
	
	
	public boolean isMessage(
			) {
		if (category == Cat.MS) {
			return true;
		}
		return false;
	}
	
	/**
	 * If payload category is science data, or housekeeping, returns true
	 * @return true if payload is ScienceData or HouseKeeping
	 */
	public boolean isMeasurement(
			) {
		if (category != Cat.MS) {
			return true;
		}
		return false;
	}

	
	/**
	 * Tells whether payload contains time dependent information.
	 * @return true if packet time is available
	 */
	public boolean isPacketTimeAvailable(
			) {
		// has no time, override if expected.
		return false;
	}
	
	/**
	 * Gets packet time.
	 * @return packet time; throws unless redefined for specific types with time inside.
	 */
	public TimeScale getPacketTime() {
		// Callers must check isPacketTimeAvailable first; at this level it is false, so this
		// always throws.
		throw new RuntimeException("illegal call");
	}
	
	/**
	 * Release payload related data and identificators. Need to be overridden on demand.
	 * This method do nothing
	 * @throws InterruptedException 
	 */
	public void release(
			) throws InterruptedException {
		// no code
	}
	
	/**
	 * Do anything needed when data acquisition stopped on underlying hardware.
	 */
	public void prematureEndOfMeasurement(
			) throws InterruptedException {
		// no code,redefine if needed
	}
	
	/**
	 * Finishing call after removing from input queues.
	 */
	public void finishing(
			) {
		// no code
	}

	// Error methods
	
	/**
	 * Get error code.
	 * @return error code.
	 */
	public int getError() {
		return error;
	}
	
	/**
	 * Get error message  for payload.
	 * @return error message.
	 */
	public String getErrMsg() {
		return errMsg;
	}
	
	
	/**
	 * Set error message for payload.
	 * 
	 * <p>Optional as problems may not come from application logic but
	 * from local machine or remote communication party.</p>
	 * 
	 * @param value error message as immutable string as provided at creation.
	 */
	public void setErrMsg(String value) {
		this.errMsg = value;
	}
	
	
	/**
	 * Get error text.
	 * Stub at this level of inheritance.
	 * @return empty string at this level; subclasses construct error message based on error code,
	 *               internal data and extended state.
	 */
	public String getErrText() {
		return "";
	}
	
	/**
	 * Returns a new empty payload of the right type for an ack message.
	 * Stub at this level of inheritance.
	 * @return empty acknowledgment packet for current packet.
	 */
	protected Payload getAckPacket() {
		return null;
	}

    
	// Debugging and logging
    
	/**
	 * Get payload start phrase.
	 * This method is used to build logging and debugging messages.
     * @return payload start phrase, "sent " or "received "
	 */
	public String getInfoStart() {
		return (out ? "sent " : "received ");
	}

	/**
	 * Get payload preposition phrase.
	 * This method is used to build logging and debugging messages.
     * @return payload preposition phrase, " for " or " from "
	 */
	public String getInfoPreposition() {
		return (out ? " for " : " from ");
	}
	
	// Other methods
	
	public void setSpecificPacketTypeParam(String name,int minTypeLength,int maxTypeLength) {
		this.name = name;
		this.minTypeLength = minTypeLength;
		this.maxTypeLength = maxTypeLength;
	}
	
	/**
	 * Tells is the checksum error occurred.
	 * @return true if checksum error observed
	 */
	public boolean getChecksumError() {
		return checksumError;
	}

	
	/**
	 * Set checksum error flag for payload
	 * @param checksumError true if payload checksum error observed
	 */
	public void setChecksumError(boolean checksumError) {
		this.checksumError = checksumError;
	}
	
	
	/**
	 * This method extract payload class name from itself. 
	 * @return payload class name. Does not  contain package name prefix.
	 */
	private String getClassName() {
		
		if (className == null) {
			className = this.getClass().getName();
			// Strips the package; for a nested class the part after '$' stays, e.g. "Outer$Inner".
			int pos = className.lastIndexOf('.');
			if (pos >= 0)
				className = className.substring(pos + 1);
		}
		
		return className;
	}
	
	
	/**
	 * Extra error messages.
	 * Base class error message and also additional error message can be selected.
	 * @param err            error order number in the range of [0, base mes count + extra count)
	 * @param myErrMes       extra array of extra messages and information.
	 *                       Important: one should provide text mapping for correct error code numeration.
	 *                       Code outside the specified range is ignored
	 * @return               error text built from selected array of messages or null if err is out of range
	 */
	public static String getErrText(int err, String[] myErrMes) {
		
		String msg = null;
		
		// Codes 0 to 4 map to base texts; for example, code 5 selects myErrMes[0].
		if (err >= 0 && err < ERR_MES.length)
			msg = Payload.ERR_MES[err];
		else {
			// A null extra array counts as empty, so codes outside the base range return null.
			final int myMesLen = (myErrMes != null ? myErrMes.length : 0);
			if (err >= ERR_MES.length && err < ERR_MES.length + myMesLen)
				msg = myErrMes[err - ERR_MES.length];
		}
		
		return msg;
	}

	/**
	 * Thread safe method to returns new ID.
	 * Counter used by multiple object that have incrementing numeric identifiers.
	 * After reaching maximum it start counting from scratch.
	 * @param oIdent mutable holder of the current identifier
	 * @return new ident as long
	 */
	public static long getNextIdent(final MutableLong  oIdent){
		
		long nextIdent = 0;
		
		// Locks on the holder itself, so every caller sharing one MutableLong gets a distinct
		// value.
		synchronized(oIdent) {
			final long ident = oIdent.get();
			nextIdent = ident;

			final long maxPossibleIdent = Long.MAX_VALUE;

			// Wraps to 0 after Long.MAX_VALUE instead of overflowing to a negative value.
			if (ident != maxPossibleIdent) {			
				oIdent.put(ident + 1);
			}
			else {
				oIdent.put(0L);
			}
		}
		// Returns the value before the increment, so a holder starting at 0 hands out 0 first.
		return nextIdent;
	}
	
	/**
	 * Get range text message.
	 * @param min min value
	 * @param max max value
	 * @return text message
	 */
	public static String getRangeMessage(int min, int max) {
		
		final String mes;
		
		// A -1 bound means open-ended; for example (3,-1) gives "greater or equal than 3" and
		// (5,5) gives "5".
		if (min >= 0 && max >= 0) {
			if (min != max)
				mes = "between " + min + " and " + max;
			else
				mes = "" + min;
		}
		else if (max == -1)
			mes = "greater or equal than " + min;
		else
			mes = "less or equal than " + max;
		
		return mes;
	}
}
