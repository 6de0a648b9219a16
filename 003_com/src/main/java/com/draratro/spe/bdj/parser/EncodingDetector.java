package com.draratro.spe.bdj.parser;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Class for encoding detection
 */
public final class EncodingDetector {

    /**
     * read first 3 bytes to determine encoding.
     *
     * The first 3 bytes of the file are checked for a byte order mark.
     * If there is no known signature, ISO-8859-1 is assumed.
     *
     * @throws IOException
     */
    public static String getEncoding(final String filePath) throws IOException {
        byte[] signature = new byte[3];

        FileInputStream stream = new FileInputStream(filePath);
        // A file shorter than three bytes leaves the unread bytes at zero, so it matches no
        // signature and falls back to ISO-8859-1.
        stream.read(signature);
        stream.close();

        // Java bytes are signed, so 0xEF, 0xBB and 0xBF compare as -17, -69 and -65.
        if (signature[0] == -17 && signature[1] == -69 && signature[2] == -65) {
            // UTF-8 (0xEF 0xBB 0xBF);
            return "UTF-8";
        } else if (signature[0] == -2 && signature[1] == -1) {
            // UTF-16BE (0xFE 0xFF);
            return "UTF-16BE";
        } else if (signature[0] == -1 && signature[1] == -2) {
            // UTF-16LE (0xFF 0xFE);
            return "UTF-16LE";
        } else if (signature[0] == 43 && signature[1] == 47 && signature[2] == 118) {
            // UTF-7 (0x2B 0x2F 0x76)
            return "UTF-7";
        }

        return "ISO-8859-1";
    }
}
