/*
 * Maps the first three bytes of a file to the encoding named by its byte order mark, returning
 * ISO-8859-1 when no known mark matches.
 */
package com.draratro.spe.bdj.parser;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Class to detect the BOM for a file.
 *
 */
public class BomDetector
{
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String ENCODING_UTF7 = "UTF-7";
    public static final String ENCODING_UTF16BE = "UTF-16BE";
    public static final String ENCODING_UTF16LE = "UTF-16LE";
    public static final String ENCODING_UTF16 = "UTF-16";
    public static final String ENCODING_ISO88591 = "ISO-8859-1";

    
    /**
     * Detects and returns the encoding from the file's
     * byte order mark, falling back to ISO-8859-1.
     */
    public static String detectEncoding(String filename)
        throws IOException
    {
        // A short file may fill fewer than three bytes; unfilled slots stay 0, and every mark
        // pattern begins with a nonzero byte.
        byte[] x = new byte[3];

        FileInputStream fis = new FileInputStream(filename);
        fis.read(x);
        fis.close();

        return detectEncoding(x);
    }

    private static String detectEncoding(byte[] x)
    {
        // The casts are needed because Java bytes are signed: 0xEF is the int 239 but the byte
        // -17, so comparing x[0] with the plain literal would never match.
        if((byte)0xEF == x[0] &&
           (byte)0xbb == x[1] &&
           (byte)0xbf == x[2])
        {
            return ENCODING_UTF8;
        }
        else if((byte)0xfe == x[0] &&
                (byte)0xff == x[1])
        {
            return ENCODING_UTF16BE;
        }
        else if((byte)0xff == x[0] &&
                (byte)0xfe == x[1])
        {
            return ENCODING_UTF16LE;
        }
        else if((byte)0x2b == x[0] &&
                (byte)0x2f == x[1] &&
                (byte)0x76 == x[2])
        {
            return ENCODING_UTF7;
        }

        //no known BOM: default to ISO-8859-1
        else
        {
            return ENCODING_ISO88591;
        }
    }
    
}
