package com.draratro.spe.bdj.net;

/**
 * Writes bytes as hexadecimal text, two digits per byte.
 */
public class XorCipher {
	public static String toHex(byte[] data) {
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// Each nibble is masked, so negative bytes still give two digits. For example, -1
			// gives "ff".
			sb.append(Integer.toHexString((data[i] >> 4) & 0xF));
			sb.append(Integer.toHexString(data[i] & 0xF));
		}
		return sb.toString();
	}
}
