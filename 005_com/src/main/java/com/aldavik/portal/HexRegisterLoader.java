/*
 * Parses a hex string, optionally split by dashes, into sixteen bytes and stores them as four
 * little-endian ints in consecutive registers starting at a given base.
 */
package com.aldavik.portal;

import com.draratro.spe.bdj.utility.RegisterStore;

class HexRegisterLoader
{
	public static final int wordCount = 4;
	protected static final int portalRegister = 1105;

	public static void writeHexKey(String hexKey, int register)
	{
		writeRegisters(parseHex(hexKey), register);
	}

	protected static byte[] parseHex(String hexKey)
	{
		byte[] b = new byte[16]; // allocate big enough

		int j = 0;
		for (int i = 0, inputlen = hexKey.length(); i < inputlen;)
		{
			char ch1 = hexKey.charAt(i++);
			// A dash is dropped and the next character becomes the high digit, so "1a-2b" yields
			// bytes 0x1A and 0x2B.
			if (ch1 == '-')
				ch1 = hexKey.charAt(i++); // skip, refill
			char ch2 = hexKey.charAt(i++);
			int h = Character.digit(ch1, 16);
			int l = Character.digit(ch2, 16);
			b[j++] = (byte) ((h << 4) | l);
		}

		return b;
	}

	// packs each group of four bytes little-endian into one register
	protected static void writeRegisters(byte[] b, int base)
	{
		for (int i = 0; i < wordCount; i++)
		{
			int reg = 0;
			// Bytes 01 02 03 04 give 0x04030201, and unsigned() keeps a byte's sign from filling
			// the high bits.
			reg |= unsigned(b[i * 4 + 0]) | unsigned(b[i * 4 + 1]) << 8
					| unsigned(b[i * 4 + 2]) << 16 | unsigned(b[i * 4 + 3]) << 24;

			RegisterStore.getInstance().setGpr(base + i, reg);
		}
	}

	protected static int unsigned(byte b)
	{
		return b & 0xFF;
	}
}
