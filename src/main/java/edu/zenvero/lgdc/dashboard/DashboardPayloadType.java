/*
 * Holds distinct int codes for payload kinds, numbered consecutively from 80 to 88; a code outside
 * that range matches none of these constants.
 */
package edu.zenvero.lgdc.dashboard;

public final class DashboardPayloadType {
    public static final int CMD_SND_GET_STATUS = 80;
    public static final int CMD_SND_STATE_DIAG = 81;
    public static final int CMD_SND_STATE_AUTO = 82;
    public static final int CMD_SND_STOP = 83;
    public static final int ACK_RCV = 84;
    public static final int MESSAGE_STATUS = 85;
    public static final int CMD_SND_RUN_PROG = 86;
    public static final int CMD_SND_GET_PROGSCHED = 87;
    public static final int MESSAGE_PROGSCHED = 88;
}
