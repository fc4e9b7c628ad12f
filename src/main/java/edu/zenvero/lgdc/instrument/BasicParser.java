/*
 * Reads packets from an InputStream into a caller's Payload: two length bytes, high byte first,
 * checked against the packet limits, then one type byte, then the length minus the header size in
 * data bytes. receive runs this state machine once per call and tracks the stream offset where
 * each packet began. When psOptions has inbound saving on and file-checking mode is off, each
 * packet with data is rebuilt and copied to the inbound output. The limits are static, so each
 * constructor call resets them and refreshProperties changes them for every instance.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.project.Console;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class parses byte stream from an InputStream
 */
public class BasicParser {
// ------------------------------------------------------------------------
    public static final String PAR_PAYLOAD_MIN_LENGTH = "PayloadMinLength";
    public static final String PAR_PAYLOAD_MAX_LENGTH = "PayloadMaxLength";
    public static final String PAR_PACKET_LENGTH_FIELD_BYTES = "PacketLengthField_bytes";
    public static final String PAR_PACKET_TYPE_FIELD_BYTES = "PacketTypeField_bytes";

    // can be configured via refreshProperties()
    public static int NUMBER_OF_BYTES_FOR_TYPE_FIELD;
    public static int NUMBER_OF_BYTES_FOR_LEN_FIELD;
    // Min and max size of payload data
    protected static int PAYLOAD_MIN_LENGTH;
    protected static int PAYLOAD_MAX_LENGTH;

    /**
     * Defaults to 3; subtracted from the length field to get the payload length and added back
     * when a packet is copied to the inbound output.
     */
    public static int PACKET_AUX_LENGTH; // {NUM_BYTES_FOR_TYPE_FIELD + NUM_BYTES_FOR_LEN_FIELD}

    // Min and Max length of packet
    protected static int PACKET_MIN_LENGTH;
    /**
     * With defaults the minimum is 3, an empty payload, and the maximum 65535, the largest two
     * length bytes can hold.
     */
    protected static int PACKET_MAX_LENGTH;

    private static final int PKT_K1 = 0;
    private static final int PKT_K2 = 1;
    private static final int PKT_T = 2;
    private static final int PKT_D = 3;
    private static final int PKT_FIN = 1000;

    protected InputStream is;
    protected PacketStreamOptions   psOptions;

    protected transient Payload payload;
    protected transient int parseState = PKT_K1;
    protected transient int pktCount;
    protected transient int payloadIndex;
    /**
     * Stream offset where the packet of the latest receive began.
     */
    protected transient long lastPacketOffset;
    protected transient long currentOffset;
    /**
     * When true, received packets are not copied to the inbound output.
     */
    protected boolean fileChecking;
// ---------------------------------------------------------------------------------
    public BasicParser(InputStream is) {
        this.is = is;
        setDefaultProperties();
    }
// ---------------------------------------------------------------------------------
    private void setDefaultProperties() {
        PAYLOAD_MIN_LENGTH = 0;
        PAYLOAD_MAX_LENGTH = 65532;

        NUMBER_OF_BYTES_FOR_TYPE_FIELD = 1;
        NUMBER_OF_BYTES_FOR_LEN_FIELD = 2;

        PACKET_AUX_LENGTH = (NUMBER_OF_BYTES_FOR_LEN_FIELD + NUMBER_OF_BYTES_FOR_TYPE_FIELD);
        PACKET_MIN_LENGTH = (PAYLOAD_MIN_LENGTH + PACKET_AUX_LENGTH);
        PACKET_MAX_LENGTH = (PAYLOAD_MAX_LENGTH + PACKET_AUX_LENGTH);
    }
// ---------------------------------------------------------------------------------
    protected void refreshProperties(Properties properties) {
        // All four keys must be present with Integer values; a missing key fails on unboxing and a
        // string value fails the cast.
        PAYLOAD_MAX_LENGTH = (Integer)properties.get(PAR_PAYLOAD_MAX_LENGTH);
        PAYLOAD_MIN_LENGTH = (Integer)properties.get(PAR_PAYLOAD_MIN_LENGTH);

        NUMBER_OF_BYTES_FOR_TYPE_FIELD = (Integer)properties.get(PAR_PACKET_TYPE_FIELD_BYTES);
        NUMBER_OF_BYTES_FOR_LEN_FIELD = (Integer)properties.get(PAR_PACKET_LENGTH_FIELD_BYTES);

        PACKET_AUX_LENGTH = (NUMBER_OF_BYTES_FOR_LEN_FIELD + NUMBER_OF_BYTES_FOR_TYPE_FIELD);
        PACKET_MIN_LENGTH = (PAYLOAD_MIN_LENGTH + PACKET_AUX_LENGTH);
        PACKET_MAX_LENGTH = (PAYLOAD_MAX_LENGTH + PACKET_AUX_LENGTH);
    }
// ---------------------------------------------------------------------------------
    public InputStream getInputStream() {
        return is;
    }
// ---------------------------------------------------------------------------------
    public void setFileCheckingMode() {
        fileChecking = true;
    }
// ---------------------------------------------------------------------------------
    public boolean receive( Payload payload ) throws IOException {
        this.payload = payload;
        payload.setReadyToReceive();
        parseState = PKT_K1;
        // Adds the byte count of the previous call, so after an 8-byte packet the next offset is 8
        // larger.
        lastPacketOffset += pktCount;
        pktCount = 0;

        if (parseState == PKT_FIN) {
            return true;
        }

        int c;
        while ((c=is.read()) != -1) {
            pktCount++;

            switch (parseState) {
                case PKT_K1:
                case PKT_K2:
                    parseState++;
                    // Built high byte first: bytes 0x00 and 0x08 give 8, which with defaults lies
                    // in 3..65535 and leaves a payload length of 5.
                    payload.length <<= 8;
                    payload.length |= (c&0xff);

                    if (parseState > PKT_K2) {
                        if (payload.length > PACKET_MAX_LENGTH) {
                            // countError runs before the throw so a subclass can record the
                            // failure; the stream is left just after the second length byte.
                            countError();
                            throw new BadPacketLengthException("Packet Size, "+payload.length+
                                                               " (>"+PACKET_MAX_LENGTH+")");
                        }
                        else if (payload.length < PACKET_MIN_LENGTH) {
                            countError();
                            throw new BadPacketLengthException("Packet Size, "+payload.length+
                                                               " (<"+PACKET_MIN_LENGTH+")");
                        }
                        // From here payload.length holds only the data length.
                        payload.length -= PACKET_AUX_LENGTH;
                        payloadIndex = 0;
                    }
                    break;

                case PKT_T:
                    payload.type = c;
                    parseState = PKT_D;
                    if (payload.length == 0) {
                        // An empty payload completes at the type byte, before the data branch, so
                        // it is returned without the inbound copy.
                        return true;
                    }
                    break;

                case PKT_D:
                    // payload.data must hold at least payload.length bytes.
                    payload.data[payloadIndex++] = (byte)c;
                    if (payloadIndex == payload.length) {
                        parseState = PKT_FIN;

                        if (!fileChecking && psOptions != null) {
                            if (psOptions.getSaveInboundEnabled()) {
                                duplicateToFile();
                            }
                        }

                        return true;
                    }
                    break;
            }
        }

        // End of stream: bytes already read mean a truncated packet, none means the stream ended
        // between packets; false is returned either way.
        if (pktCount > 0) {
            Console.showError("Premature End Of Packet");
            countError();			
        }
        return false;
    }
// ---------------------------------------------------------------------------------
    public long getLastPacketOffset() {
        return lastPacketOffset;
    }
// ---------------------------------------------------------------------------------
    public int getLastPacketLength() {
        // Includes header bytes, and for a truncated packet the bytes read before end of stream.
        return pktCount;
    }
// ---------------------------------------------------------------------------------
    protected void countError() {
    }
// ---------------------------------------------------------------------------------
    protected void countBadPreambleBytes(long badPreambleBytes) {
    }
// ---------------------------------------------------------------------------------
    protected String bytesToHexString(byte[] data, int offset, int length) {
        // Appends FC.int2HexStr with width 2 for each byte from offset; a length of 0 gives an
        // empty string.
        String s = "";
        for (int i=0; i<length; ++i) {
            s = s + FC.int2HexStr(data[offset+i], 2);
        }
        return s;
    }
// ---------------------------------------------------------------------------------
    private void duplicateToFile() {
        // Rebuilds the header the parser consumed: a 5-byte payload with defaults gives 8, written
        // by the loop as 0x00 then 0x08 with shifts 8 and 0.
        int length = payload.getLength() + PACKET_AUX_LENGTH;
        int shift;
        int c;
        try {
            // Holding inboundLock keeps one packet's header, type and data together in the inbound
            // output.
            synchronized(psOptions.inboundLock) {
                for (shift = 8*(NUMBER_OF_BYTES_FOR_LEN_FIELD-1), c=0; c<NUMBER_OF_BYTES_FOR_LEN_FIELD;
                                                                                        ++c, shift-=8) {
                    psOptions.writeInbound((byte) (length>>shift));
                }
                psOptions.writeInbound((byte) payload.getType());
                psOptions.writeInbound(payload.getData(), payload.getLength());
            }
        } catch (IOException e) {
            // Write errors are only logged, so receive still returns true for the packet.
            Console.showError("Parser.duplicateToFile(): "+e);
        }
    }
// ---------------------------------------------------------------------------------
}
