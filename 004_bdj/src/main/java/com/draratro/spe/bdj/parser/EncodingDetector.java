/*
 * Picks a file's character encoding from its first three bytes: fixed byte-order-mark patterns
 * select UTF-8, UTF-16BE, UTF-16LE or UTF-7, and anything else yields ISO-8859-1.
 */
package com.draratro.spe.bdj.parser;

import java.io.FileInputStream;
import java.io.IOException;

public class EncodingDetector
{
    public static final String UTF8 = "UTF-8";
    public static final String UTF7 = "UTF-7";
    public static final String UTF16BE = "UTF-16BE";
    public static final String UTF16LE = "UTF-16LE";
    public static final String UTF16 = "UTF-16";
    public static final String ISO8859_1 = "ISO-8859-1";

    public static String detectEncoding(String filename)
    throws IOException
    {
        byte[] bytes = new byte[3];
        FileInputStream fis = new FileInputStream(filename);
        // A file shorter than three bytes leaves the rest of the array zero, which matches no
        // pattern, so an empty file gives ISO-8859-1.
        fis.read(bytes);
        fis.close();

        // byte order marks
        if ((bytes[0] == -17) && (bytes[1] == -69) && (bytes[2] == -65))
            return "UTF-8";
        if ((bytes[0] == -2) && (bytes[1] == -1))
            return "UTF-16BE";
        if ((bytes[0] == -1) && (bytes[1] == -2))
            return "UTF-16LE";

        if ((bytes[0] == 43) && (bytes[1] == 47) && (bytes[2] == 118))
            return "UTF-7";

        return "ISO-8859-1";
    }
}
