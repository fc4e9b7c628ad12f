/*
 * Declares no methods or constants, so implementing it adds no behavior.
 */
package edu.zenvero.lgdc.list;

public interface EntryFormat {
}
