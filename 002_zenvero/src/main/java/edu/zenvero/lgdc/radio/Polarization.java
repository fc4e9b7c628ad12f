/*
 * Enumerates the two ionospheric polarizations, each with an external id, a one-letter symbol and
 * a zero-based index; the static lookups map an id or an index back to its constant.
 */
package edu.zenvero.lgdc.radio;

/**
 * General definition of polarization in the ionosphere.
 */

public enum Polarization {

  ORDINARY (1, 'O', 0),
  EXTRAORDINARY (2,'X',1);
  
  private final int id;
  private final char symbol;
  private final int index;
  
  Polarization(int id, char symbol, int index) {
    this.id = id;
    this.symbol = symbol;
    this.index = index;
  }
  
  public int getId() {
    return this.id;
  }
  
  public char getSymbol() {
    return this.symbol;
  }
  
  public int getIndex() {
    return this.index;
  }
  
  /**
   * Ids 1 and 2 give ORDINARY and EXTRAORDINARY; any other id, such as 0, gives null, as does any
   * index other than 0 or 1 in getByIndex.
   */
  public static Polarization get (int id) {
    if (id ==  ORDINARY.id)
      return ORDINARY;
    if (id ==  EXTRAORDINARY.id)
      return EXTRAORDINARY;
    return null;
  }
  
  public static Polarization getByIndex (int index) {
    if (index ==  ORDINARY.index)
      return ORDINARY;
    if (index ==  EXTRAORDINARY.index)
      return EXTRAORDINARY;
    return null;
  }
  
}
