/*
 * IOException subtype that BasicParser.receive throws when a packet's length field lies outside
 * the configured minimum and maximum.
 */
package edu.zenvero.lgdc.instrument;

import java.io.IOException;

public class BadPacketLengthException extends IOException {
// ------------------------------------------------------------------------
    public BadPacketLengthException(String message) {
        super(message);
    }
// ------------------------------------------------------------------------
}
