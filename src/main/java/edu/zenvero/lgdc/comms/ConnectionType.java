/*
 * Gives connection kinds and serial baud rates small integer identifiers, and converts a kind's
 * identifier to its lowercase name and back.
 */
package edu.zenvero.lgdc.comms;

import edu.zenvero.lgdc.math.Search;

/**
 * <p>Title: ConnectionType</p>
 */

public class ConnectionType {
  public final static int CONNECTION_TYPE_TCPIP = 0;
  public final static int CONNECTION_TYPE_SERIAL = 1;
  public final static int CONNECTION_TYPE_UDP = 2;
  public final static String[] CONNECTION_TYPE_NAMES = {"tcpip", "serial", "udp"};

  public final static int RATE_9600 = 0;
  public final static int RATE_19200 = 1;
  public final static int RATE_38400 = 2;
  public final static int RATE_57600 = 3;
  public final static int RATE_115200 = 4;
  /**
   * Indexed by the RATE_ constants, so RATES[RATE_57600] is 57600.
   */
  public final static int[] RATES = {9600, 19200, 38400, 57600, 115200};

  public static String getConnectionTypeName(int ident) {
    // Only identifiers 0 to 2 have names; anything else throws IllegalArgumentException instead of
    // returning null.
    if(ident >= 0 && ident < CONNECTION_TYPE_NAMES.length) {
      return CONNECTION_TYPE_NAMES[ident];
    }
    throw new IllegalArgumentException("Connection Type Ident is illegal, " + ident);
  }

  public static int getConnectionTypeIdent(String name, int defaultIdent){
    int ident = Search.scanStrIgnoreCase(CONNECTION_TYPE_NAMES, name);
    // Any negative scan result counts as no match and falls back to defaultIdent.
    if(ident < 0) ident = defaultIdent;
    return ident;
  }
}
