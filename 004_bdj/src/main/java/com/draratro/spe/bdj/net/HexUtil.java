package com.draratro.spe.bdj.net;

/**
 * Hexadecimal text of numbers and bytes (lower case).
 */
public class HexUtil
{
    public static String toHex(int value)
    {
        // No zero padding. Negative values print as two's complement, for example -1 gives
        // "ffffffff".
        return Integer.toHexString(value);
    }

    /** Two digits per byte. */
    public static String toHex(byte[] bytes)
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            // High nibble first. The 0xF masks drop sign extension, so the byte -1 (0xFF) gives
            // "ff", and forDigit yields lower case.
            s.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return s.toString();
    }

    public static String toHexString(byte[] bytes)
    {
        return toHex(bytes);
    }
}
