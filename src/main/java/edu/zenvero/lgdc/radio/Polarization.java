/*
 * Enumerates signal polarization, giving each constant a numeric id, a one-character symbol and a
 * zero-based index; two static lookups map an id or an index back to a constant.
 */
package edu.zenvero.lgdc.radio;

/**
 * Used to identify polarization of a signal.
 * 
 * TODO explain integer IDs vs indices
 */

public enum Polarization {

  ORDINARY(1, 'O', 0),
  EXTRAORDINARY(2, 'X', 1),

  UNKNOWN(-1, '?', 2);

  private final int    id;
  private final char symbol;
  private final int    index;

  Polarization(final int id, final char symbol, final int index) {
    this.id = id;
    this.symbol = symbol;
    this.index = index;
  }

  public int getId() {
    return id;
  }

  public char getSymbol() {
    return symbol;
  }

  public int getIndex() {
    return index;
  }

  /**
   * Matches only ORDINARY (1) and EXTRAORDINARY (2); any other id, including -1, returns null.
   */
  public static Polarization get(final int id) {
    if (id == ORDINARY.id) {
      return ORDINARY;
    } else if (id == EXTRAORDINARY.id) {
      return EXTRAORDINARY;
    } else {
      return null;
    }
  }

  /**
   * Index 0 gives ORDINARY and 1 gives EXTRAORDINARY; 2 and anything else give null.
   */
  public static Polarization getByIndex(final int index) {
    if (index == ORDINARY.index) {
      return ORDINARY;
    } else if (index == EXTRAORDINARY.index) {
      return EXTRAORDINARY;
    } else {
      return null;
    }
  }
}
