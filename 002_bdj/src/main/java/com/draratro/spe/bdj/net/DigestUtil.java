package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.DebugLog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static final String SHA1_ALGORITHM = "SHA-1";

    /**
     * This routine computes a digest (sha-1) for the supplied content.
     * 
     * @param content Message data used for SHA-1 calculation.
     * @param algorithm SHA-1 algorithm string.
     * @return SHA-1 Digest.
     */
    public static String computeDigest(String content, 
                String algorithm) throws NoSuchAlgorithmException {

        /* Digest String */
        String digest = "";

        /* Message Digest Engine */
        MessageDigest digestEngine;

            /* Get digest engine */
            digestEngine = MessageDigest.getInstance(algorithm);

            /* Reset digest engine */
            digestEngine.reset();

            /* Update the digest */
            digestEngine.update(content.getBytes());

            /* Finish digest calculation */
            byte[] digestData = digestEngine.digest();

            /* Convert the digest to hex and lowercase */
            digest = XorCipher.toHex(digestData).toLowerCase();

        // The digest is lowercase hex; SHA-1 gives 20 bytes, which is 40 characters.
        return digest;

    }

    /**
     * This routine computes a digest (sha-1) for a file.
     * The algorithm argument is not used; SHA-1 is always applied.
     * 
     * @param filename path of the file
     * @param algorithm algorithm string
     * @return the digest, an empty string on read errors, or null if
     *         the file does not exist or is a directory
     */
    public static String computeFileDigest(String filename, 
                    String algorithm) throws NoSuchAlgorithmException {

        FileInputStream fis = null;
        String digest = "";

        try {
            File fl = new File(filename);
            // A missing path or a directory returns null, unlike read errors, which return an
            // empty string.
            if (!fl.exists() || fl.isDirectory()) {
                DebugLog.log("Wrong file name");
                return null;
            }

            /* File input stream */
            fis = new FileInputStream(fl);

            /* Create buffer */
            int bufferSize = 65536;
            // The file is read in 64 KiB chunks, so memory use stays the same whatever the file
            // size.
            byte[] buf = new byte[bufferSize];

            /* Message Digest Engine */
            MessageDigest digestEngine = MessageDigest.getInstance(SHA1_ALGORITHM);

            /* Reset digest engine */
            digestEngine.reset();

            /* Read the file */
            int numberBytes = 0;

            /* Calculate the digest */
            while ((numberBytes = fis.read(buf, 0, bufferSize)) != -1) {
                // Only the bytes actually read go into the digest, since the last read may fill
                // just part of the buffer.
                digestEngine.update(buf, 0, numberBytes);
            }

            /* Finish digest calculation */
            byte[] digestData = digestEngine.digest();

            /* Convert the digest to hex and lowercase */
            digest = XorCipher.toHex(digestData).toLowerCase();

            return digest;

        } catch (FileNotFoundException fnfExcptn) {
            DebugLog.log("File not found");
            return digest;
        } catch (IOException ioExcptn) {
            DebugLog.log("IOError: " + ioExcptn.toString());
            return digest;
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored so it
            // cannot replace the result.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioExcptn) {

                }
            }
        }
    }
}
