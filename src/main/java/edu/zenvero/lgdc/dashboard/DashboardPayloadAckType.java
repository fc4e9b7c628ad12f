/*
 * Holds byte codes, one per acknowledgement kind, with 0 as the unknown code; the other codes are
 * 2 and 4 through 8.
 */
package edu.zenvero.lgdc.dashboard;

public class DashboardPayloadAckType {
    public static final byte UNKNOWN = 0;
    public static final byte ACK_RCV_GET_STATUS = 2;
    public static final byte ACK_RCV_STATE_DIAG = 4;
    public static final byte ACK_RCV_STATE_AUTO = 5;
    public static final byte ACK_RCV_STOP = 6;
    public static final byte ACK_RCV_RUN_PROG = 7;
    public static final byte ACK_RCV_GET_PROGSCHED = 8;
}
