package edu.zenvero.lgdc.dashboard;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Builds and reads flat binary messages. Every push returns a new buffer at position 0, and every
 * pop advances the position of the buffer it is given, so values must be popped in the same order
 * they were pushed. Multi-byte values use ByteBuffer's default big-endian order.
 */
public class ByteBufferUtil {

    public ByteBufferUtil() {

    }

    /**
     * Append a byte to a ByteBuffer.
     * @param value - the byte to append
     * @param existingBuffer - the ByteBuffer to append to
     * @return a new ByteBuffer with the appended byte
     */
    public ByteBuffer pushOntoByteBuffer(byte value, ByteBuffer existingBuffer) {
        // 1 byte is reserved for the appended byte
        ByteBuffer newBuffer = ByteBuffer.allocate(Byte.BYTES + existingBuffer.limit());
        // The copy runs from existingBuffer's current position to its limit and moves that
        // position to the limit, but the size above counts from 0, so existingBuffer should be at
        // position 0.
        newBuffer.put(existingBuffer);
        newBuffer.put(value);
        // Rewinding lets the caller push again or start popping from the first byte without
        // calling flip.
        newBuffer.rewind();
        return newBuffer;
    }

    /**
     * Append a byte array to a ByteBuffer.
     * @param byteArray - the byte array to append
     * @param existingBuffer - the ByteBuffer to append to
     * @return a new ByteBuffer with the appended byte array
     */
    public ByteBuffer pushOntoByteBuffer(byte[] byteArray, ByteBuffer existingBuffer) {
        // The capacity is exact, so the new buffer's limit equals the combined length of both
        // inputs.
        ByteBuffer newBuffer = ByteBuffer.allocate(byteArray.length + existingBuffer.limit());
        newBuffer.put(existingBuffer);
        newBuffer.put(byteArray);
        newBuffer.rewind();
        return newBuffer;
    }

    /**
     * Append a ByteBuffer to a ByteBuffer.
     * @param buffer - the ByteBuffer to append
     * @param existingBuffer - the ByteBuffer to append to
     * @return a new ByteBuffer with the appended ByteBuffer
     */
    public ByteBuffer pushOntoByteBuffer(ByteBuffer buffer, ByteBuffer existingBuffer) {
        // Only bytes between buffer's position and its limit are copied, and the copy moves
        // buffer's position to its limit.
        ByteBuffer newBuffer = ByteBuffer.allocate( buffer.limit() + existingBuffer.limit());
        newBuffer.put(existingBuffer);
        newBuffer.put(buffer);
        newBuffer.rewind();
        return newBuffer;
    }

    /**
     * Appends only the first numOfBytes bytes of byteArray. A numOfBytes larger than the array
     * makes the loop throw ArrayIndexOutOfBoundsException.
     */
    public ByteBuffer pushOntoByteBuffer(byte[] byteArray, int numOfBytes, ByteBuffer existingBuffer) {
        ByteBuffer newBuffer = ByteBuffer.allocate(numOfBytes + existingBuffer.limit());
        newBuffer.put(existingBuffer);
        for(int i = 0; i < numOfBytes; i++){
            newBuffer.put(byteArray[i]);
        }
        newBuffer.rewind();
        return newBuffer;

    }

    /**
     * Append a long to a ByteBuffer.
     * @param value - the long to append
     * @param existingBuffer - the ByteBuffer to append to
     * @return a new ByteBuffer with the appended long
     */
    public ByteBuffer pushOntoByteBuffer(long value, ByteBuffer existingBuffer) {
        // Long.BYTES is 8, so a 4-byte buffer becomes 12 bytes.
        ByteBuffer newBuffer = ByteBuffer.allocate(Long.BYTES + existingBuffer.limit());
        newBuffer.put(existingBuffer);
        newBuffer.putLong(value);
        newBuffer.rewind();
        return newBuffer;
    }

    /**
     * Append an int to a ByteBuffer.
     * @param value - the int to append
     * @param existingBuffer - the ByteBuffer to append to
     * @return a new ByteBuffer with the appended int
     */
    public ByteBuffer pushOntoByteBuffer(int value, ByteBuffer existingBuffer) {
        ByteBuffer newBuffer = ByteBuffer.allocate(Integer.BYTES + existingBuffer.limit());
        newBuffer.put(existingBuffer);
        newBuffer.putInt(value);
        newBuffer.rewind();
        return newBuffer;
    }

    /**
     * Append a string to a ByteBuffer, preceded by its length.
     * @param string - the string to append
     * @param charset - the charset used to encode the string
     * @param existingBuffer - the ByteBuffer to append to
     * @return a new ByteBuffer with the appended string
     */
    public ByteBuffer pushOntoByteBuffer(String string, Charset charset, ByteBuffer existingBuffer){
        // The prefix is the number of encoded bytes, written as 4 bytes
        // before the encoded bytes.
        byte[] stringBytes = string.getBytes(charset);
        ByteBuffer stringLength = pushOntoByteBuffer(stringBytes.length, existingBuffer);
        ByteBuffer stringBuffer = ByteBuffer.wrap(stringBytes); //String to byte array then wrapped in buffer
        // This copies stringLength, which already holds existingBuffer plus the prefix, so
        // existingBuffer is not copied twice.
        ByteBuffer newBuffer = ByteBuffer.allocate(stringBuffer.limit() + stringLength.limit());
        newBuffer.put(stringLength);
        newBuffer.put(stringBuffer);
        newBuffer.rewind();
        return newBuffer;
    }

    /**
     * Append a boolean to a ByteBuffer.
     * @param value - the boolean to append
     * @param existingBuffer - the ByteBuffer to append to
     * @return a new ByteBuffer with the appended boolean
     */
    public ByteBuffer pushOntoByteBuffer(boolean value, ByteBuffer existingBuffer){
        ByteBuffer newBuffer = ByteBuffer.allocate(Byte.BYTES + existingBuffer.limit());
        newBuffer.put(existingBuffer);
        // Stored as a single byte. popBoolFromBuffer reads it back and treats only 1 as true.
        byte byteValue = value ? (byte)1 : (byte)0;
        newBuffer.put(byteValue);
        newBuffer.rewind();
        return newBuffer;
    }

    /**
     * Pop a byte from a ByteBuffer.
     * @param buffer - the ByteBuffer to pop from
     * @return the popped byte
     */
    public byte popByteFromBuffer(ByteBuffer buffer) {
        return buffer.get();
    }

    /**
     * Pop a specified number of bytes from a ByteBuffer.
     * @param byteArraySize - the number of bytes to pop
     * @param buffer - the ByteBuffer to pop from
     * @return the popped byte array
     */
    public byte[] popByteArrayFromBuffer(int byteArraySize, ByteBuffer buffer) {
        byte[] byteArray = new byte[byteArraySize];

        // When the limit is smaller than the requested size, nothing is read, the position does
        // not move, and the returned array stays all zeros.
        if(buffer.limit() >= byteArraySize)
            buffer.get(byteArray);
        return byteArray;
    }

    public byte[] popRemainingAsByteArray(ByteBuffer buffer){
        // Reads everything from the current position to the limit. If the buffer is already at its
        // limit, it returns an empty array.
        int byteArraySize = buffer.limit() - buffer.position();
        byte[] byteArray = new byte[byteArraySize];
        buffer.get(byteArray);
        return byteArray;
    }

    /**
     * Pop a long from a ByteBuffer.
     * @param buffer - the ByteBuffer to pop from
     * @return the popped long
     */
    public long popLongFromBuffer(ByteBuffer buffer) {
        return buffer.getLong();
    }

    /**
     * Pop an int from a ByteBuffer.
     * @param buffer - the ByteBuffer to pop from
     * @return the popped int
     */
    public int popIntFromBuffer(ByteBuffer buffer) {
        return buffer.getInt();
    }

    /**
     * Pop a string from a ByteBuffer.
     * @param buffer - the ByteBuffer to pop from
     * @return the popped string
     */
    public String popStringFromBuffer(ByteBuffer buffer){
        // Reads the 4-byte prefix written by the String push. The bytes are decoded with the
        // platform default charset, not the charset that was used to encode them.
        int stringLength = popIntFromBuffer(buffer);
        byte[] byteArray = new byte[stringLength];
        buffer.get(byteArray, 0, stringLength);
        return new String(byteArray);
    }

    /**
     * Pop a boolean from a ByteBuffer.
     * @param buffer - the ByteBuffer to pop from
     * @return the popped boolean
     */
    public boolean popBoolFromBuffer(ByteBuffer buffer){
        byte value = buffer.get();

        // Any byte other than 1 gives false.
        if(value == 1) //remember, 1 is true, 0 is false
            return true;
        else
            return false;

    }

}
