/*
 * Static helpers for converting between bytes, chars, ints, longs and strings of '0' and '1'
 * characters. Multi-byte conversions are big-endian: the first array element holds the most
 * significant byte, and bytesToInt and bytesToLong mask each byte with 0xFF so sign bits do not
 * spread. bytesToBitString and bitStringToBytes are inverses for strings whose length is a
 * multiple of 8.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;

public class BitUtils
{

	public static byte[] charsToBytes(char[] chars)
	{
		byte[] bytesReturned = new byte[chars.length];

		for (int i = 0; i < chars.length; i++)
		{
			// Each char keeps only its low 8 bits; 'A' (65) stays 65, while char 300 becomes 44.
			bytesReturned[i] = (byte) chars[i];
		}

		return bytesReturned;
	}

	public static char byteToChar(byte b)
	{
		char c = (char) b;
		return c;
	}

	public static char[] bytesToChars(byte[] bytes)
	{
		char[] charsReturned = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			// Bytes are sign-extended: byte -1 (0xFF) becomes char 0xFFFF, not 0x00FF.
			charsReturned[i] = (char) bytes[i];
		}
		return charsReturned;
	}

	public static byte[] copyRange(byte[] source, int startIndex, int length)
	{
		byte[] range = new byte[length];
		int indexRange = 0;

		// Requires startIndex + length <= source.length; otherwise reading source throws
		// ArrayIndexOutOfBoundsException.
		for (int i = startIndex; i < startIndex + length; i++)
		{
			range[indexRange] = source[i];
			indexRange++;
		}
		return range;
	}

	public static int byteToInt(byte b)
	{
		// Sign-extends, so byte 0x80 returns -128.
		return b;
	}

	public static byte intToByte(int i)
	{
		return (byte) i;
	}

	/**
	 * Converts bytes from MSB to LSB
	 * order and converts them to an
	 * int (up to 4 bytes)
	 */
	public static int bytesToInt(byte[] data)
	{
		int sum = 0;

		for (int i = 0; i < data.length; i++)
		{
			int shift = (data.length - 1 - i) * 8;
			// For {0x01, 0x02}: byte 0 shifts by 8 giving 0x0100 and byte 1 by 0, so the result is
			// 258.
			sum |= (data[i] & 0xFF) << shift;
		}

		return sum;
	}

	/**
	 * Converts the int to 4 bytes
	 * ordered from MSB to LSB
	 */
	public static byte[] intToBytes(int i)
	{

		byte[] bytesReturned = new byte[4];
		for (int x = 0; x < bytesReturned.length; x++)
		{
			// For 258, x = 0..3 shifts by 24, 16, 8 and 0, giving {0x00, 0x00, 0x01, 0x02}.
			bytesReturned[x] = (byte) (i >>> (8 * (4 - x - 1)));
		}

		return bytesReturned;
	}

	public static byte[] longToBytes(long l)
	{
		byte[] bytesReturned = new byte[8];
		for (int x = 0; x < bytesReturned.length; x++)
		{
			bytesReturned[x] = (byte) (l >>> (8 * (8 - x - 1)));
		}
		return bytesReturned;
	}

	public static long bytesToLong(byte[] data)
	{
		long sum = 0L;

		for (int i = 0; i < data.length; i++)
		{
			int shift = (data.length - 1 - i) * 8;
			// The cast to long comes before the shift so shifts of 32 or more are done on a long,
			// not an int.
			sum |= ((long) (data[i] & 0xFF)) << shift;
		}

		return sum;
	}

	/**
	 * Returns true if the bit is set to 1, false if the bit is not set to 1
	 * 
	 * @param intValue value to check
	 * @param bitLocation index of the bit, 0 being the lowest
	 */
	public static boolean isBitSet(int intValue, int bitLocation)
	{
		// For a byte with bit 7 set, the sign-extended int still yields bit 7 correctly: -128 >> 7
		// is -1, and -1 & 1 is 1.
		int maskShifted = intValue >> bitLocation;
		int masked = maskShifted & 1;
		if (masked == 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static boolean isBitSet(byte byteToCheck, int bitLocation)
	{
		return isBitSet(byteToInt(byteToCheck), bitLocation);
	}

	public static String bytesToBitString(byte[] bytes)
	{

		StringBuffer bitString = new StringBuffer();

		// One 8-char buffer is reused for every byte; copyValueOf copies it into a new String
		// before the next overwrite.
		char[] byteAsBitString = new char[8];

		for (int i = 0; i < bytes.length; i++)
		{
			boolean bit7 = isBitSet(bytes[i], 7);
			boolean bit6 = isBitSet(bytes[i], 6);
			boolean bit5 = isBitSet(bytes[i], 5);
			boolean bit4 = isBitSet(bytes[i], 4);
			boolean bit3 = isBitSet(bytes[i], 3);
			boolean bit2 = isBitSet(bytes[i], 2);
			boolean bit1 = isBitSet(bytes[i], 1);
			boolean bit0 = isBitSet(bytes[i], 0);
			// Bit 7 goes first, so 0x05 becomes "00000101".
			byteAsBitString[0] = bit7 ? '1' : '0';
			byteAsBitString[1] = bit6 ? '1' : '0';
			byteAsBitString[2] = bit5 ? '1' : '0';
			byteAsBitString[3] = bit4 ? '1' : '0';
			byteAsBitString[4] = bit3 ? '1' : '0';
			byteAsBitString[5] = bit2 ? '1' : '0';
			byteAsBitString[6] = bit1 ? '1' : '0';
			byteAsBitString[7] = bit0 ? '1' : '0';
			String s = String.copyValueOf(byteAsBitString);

			bitString.append(s);
		}

		return bitString.toString();
	}

	public static String zeroFill(String input, int maxSize)
	{
		if (input.length() > maxSize)
		{
			DebugLog.log("can't zero fill. already larger than max width: " + input + " is " + input.length() + " long");
			Thread.dumpStack();
			// An overlong input is replaced with "0", so the result is all zeros of width maxSize.
			input = "0";
			DebugLog.log("changed the string to zero, custom assumption that this must be invalid (for northwind resume)");

		}

		StringBuffer buffer = new StringBuffer();
		// Pads on the left: zeroFill("42", 5) gives "00042".
		for (int i = 0; i < maxSize - input.length(); i++)
		{
			buffer.append("0");
		}
		buffer.append(input);

		return buffer.toString();
	}

	public static byte[] bitStringToBytes(String bitString)
	{

		byte[] bitStringAsBytes = new byte[bitString.length() / 8];

		char[] bitStringAsCharArray = bitString.toCharArray();
		int j = 0;
		// The seven inner increments plus the loop's own step consume 8 characters per pass, so
		// the input length must be a multiple of 8.
		for (int i = 0; i < bitStringAsCharArray.length; i++)
		{
			StringBuffer bitsAs8BitString = new StringBuffer();

			bitsAs8BitString.append(bitStringAsCharArray[i]);
			i++;
			bitsAs8BitString.append(bitStringAsCharArray[i]);
			i++;
			bitsAs8BitString.append(bitStringAsCharArray[i]);
			i++;
			bitsAs8BitString.append(bitStringAsCharArray[i]);
			i++;
			bitsAs8BitString.append(bitStringAsCharArray[i]);
			i++;
			bitsAs8BitString.append(bitStringAsCharArray[i]);
			i++;
			bitsAs8BitString.append(bitStringAsCharArray[i]);
			i++;
			bitsAs8BitString.append(bitStringAsCharArray[i]);

			// "11111111" parses to 255, and the byte cast stores -1.
			int asInt = Integer.parseInt(bitsAs8BitString.toString(), 2);
			bitStringAsBytes[j] = (byte) asInt;
			j++;
		}

		return bitStringAsBytes;
	}
}
