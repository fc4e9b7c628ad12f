/*
 * Builds and reads a sequential binary record held in ByteBuffers. Each addToByteBuffer overload
 * allocates a new buffer sized to the old limit plus the new value, copies the old bytes, appends
 * the value and rewinds, so the result reads from index 0. Each remove method reads the value at
 * index 0, then compacts so the next value moves to the front. Values therefore come back in the
 * order they were added, and each remove must match the add that wrote that value.
 */
package edu.zenvero.lgdc.dashboard;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class ByteBufferUtil {
		
		public ByteBuffer addToByteBuffer(byte byteValue, ByteBuffer bufferToAddTo) {
			// Byte.BYTES is 1, so this allocates exactly one extra byte for the appended value.
			ByteBuffer temp = ByteBuffer.allocate(Byte.BYTES + bufferToAddTo.limit() );
			// Copying moves the source's position up to its limit, so the source is copied whole
			// only when it starts at position 0; every buffer returned here is rewound for that
			// reason.
			temp.put(bufferToAddTo);
			temp.put(byteValue);
			temp.rewind();
			return temp;
		}
		
		public ByteBuffer addToByteBuffer(byte[] byteArrayToAdd, ByteBuffer bufferToAddTo) {
			ByteBuffer temp = ByteBuffer.allocate(byteArrayToAdd.length + bufferToAddTo.limit() );
			temp.put(bufferToAddTo);
			temp.put(byteArrayToAdd);
			temp.rewind();
			return temp;	
		}
		
		//addToByteBuffer w/ numOfBytes prevents from taking bytes from byteArrayToAdd that aren't meant to be there.
		public ByteBuffer addToByteBuffer(byte[] byteArrayToAdd, int numOfBytes, ByteBuffer bufferToAddTo) {
			// Only the first numOfBytes entries are copied; a count larger than the array throws
			// ArrayIndexOutOfBoundsException.
			ByteBuffer temp = ByteBuffer.allocate(numOfBytes + bufferToAddTo.limit() );
			temp.put(bufferToAddTo);
			for(int i = 0; i < numOfBytes; i++) {
				temp.put(byteArrayToAdd[i]);
			}
			temp.rewind();
			return temp;
		}
		
		public ByteBuffer addToByteBuffer(long longValue, ByteBuffer bufferToAddTo) {
			ByteBuffer temp = ByteBuffer.allocate(Long.BYTES + bufferToAddTo.limit());
			temp.put(bufferToAddTo);
			// A freshly allocated buffer uses big-endian order, so the long's high byte comes
			// first.
			temp.putLong(longValue);
			temp.rewind();
			return temp;		
		}
		
		public ByteBuffer addToByteBuffer(int intValue, ByteBuffer bufferToAddTo) {
			ByteBuffer temp = ByteBuffer.allocate(Integer.BYTES + bufferToAddTo.limit() );
			temp.put(bufferToAddTo);
			temp.putInt(intValue);
			temp.rewind();
			return temp;
		}
		
		public ByteBuffer addToByteBuffer(String stringValue, Charset charset, ByteBuffer bufferToAddTo) {
			// The prefix is the encoded byte count in the given charset.
			byte[] stringBytes = stringValue.getBytes(charset);
			// Example: "hi" in UTF-8 onto an empty buffer gives the 4-byte int 2 followed by 'h'
			// and 'i', for 6 bytes in all.
			ByteBuffer temp = addToByteBuffer(stringBytes.length, bufferToAddTo);
			
			ByteBuffer stringTemp = ByteBuffer.wrap(stringBytes);
			
			ByteBuffer temp2 = ByteBuffer.allocate(stringTemp.limit() + temp.limit());
			// temp was already rewound by the int overload, so it is copied in full.
			temp2.put(temp);
			temp2.put(stringTemp);
			temp2.rewind();
			
			return temp2;
		}
		
		public ByteBuffer addToByteBuffer(boolean boolValue, ByteBuffer bufferToAddTo) {
			ByteBuffer temp = ByteBuffer.allocate(1 + bufferToAddTo.limit() );
			temp.put(bufferToAddTo);
			byte boolByte;
			if(boolValue == true) {
				boolByte = 1;
			}
			else {
				boolByte = 0;
			}
			temp.put(boolByte);
			temp.rewind();
			return temp;
		}
		
		public byte removeByteFromBuffer(ByteBuffer buffer) {
			buffer.position(0);
			// Example: with bytes [5,7,9] this returns 5, and compact shifts [7,9] to the front
			// for the next call.
			byte b = buffer.get();
			buffer.position(Byte.BYTES);
			buffer.compact();
			return b;
		}
		
		//byteArraySize is number of bytes that are expected to be in the byte array. It is created, but then only including
		//those elements to be returned.
		public byte[] removeByteArrayFromBuffer(int byteArraySize, ByteBuffer buffer) {
			buffer.position(0);
			byte[] byteArray = new byte[buffer.limit()];
			int newPosition = 0;
			// Otherwise nothing is read, position 0 makes compact remove nothing, and a
			// zero-filled array as long as the limit is returned.
			if(buffer.limit() >= byteArraySize) {
			newPosition = (byteArraySize * Byte.BYTES);
			buffer.get(byteArray);
			byteArray = Arrays.copyOfRange(byteArray, 0, byteArraySize);
			}
			buffer.position(newPosition);
			buffer.compact();
			return byteArray;
		}
		
		public long removeLongFromBuffer(ByteBuffer buffer) {
			buffer.position(0);
			Long l = buffer.getLong();
			buffer.position(Long.BYTES);
			buffer.compact();
			return l;
		}
		
		public int removeIntFromBuffer(ByteBuffer buffer) {
			buffer.position(0);
			int i = buffer.getInt();
			buffer.position(Integer.BYTES);
			buffer.compact();
			return i;
		}
		
		public String removeStringFromBuffer(ByteBuffer buffer) {
			// Taking the length first compacts its 4 bytes away, so the string bytes then start at
			// index 0.
			int length = removeIntFromBuffer(buffer);
			buffer.position(0);
			byte[] b = new byte[length];
			buffer.get(b, 0, length);
			buffer.position(length);
			buffer.compact();
			String s = new String(b);
			return s;
		}
		
		public boolean removeBoolFromBuffer(ByteBuffer buffer) {
			buffer.position(0);
			byte b = buffer.get();
			buffer.position(Byte.BYTES);
			buffer.compact();
			// Only the byte 1 reads as true; any other value reads as false.
			if(b == (byte) 1) {
				return true;
			}
			else {
				return false;
			}
		}
		
}
