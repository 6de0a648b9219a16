/*
 * Holds a '0'/'1' string and cuts fields off its front, so each extractPrefix call returns the
 * next field and shrinks the buffer.
 */
package com.draratro.spe.bdj.patching.fox.resume;

public class BitBuffer {
	
	public StringBuffer buffer;
	
	public BitBuffer(String payload) {
		buffer = new StringBuffer(payload);
	}
	
	public String extractBits(int from, int to) {
		String retVal = buffer.substring(from, to);
		buffer.delete(from, to);
		return retVal; 
	}
	
	public String extractPrefix(int to) {
		return extractBits(0, to);
	}
	
	public String toString() {
		return buffer.toString();
	}
}
