/*
 * Builds a Payload from an id and bytes read from an offset.
 */
package edu.zenvero.lgdc.instrument;

public interface IdentifiesPayloads
{
    Payload identifyAndCreatePayload (int id, byte[] array, int offset);
}
