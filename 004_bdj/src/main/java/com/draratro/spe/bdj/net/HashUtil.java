/*
 * Computes a message digest of a string or of a whole file, using a JDK MessageDigest algorithm
 * named by the caller such as SHA1_ALGORITHM. The result comes back as lowercase hex built by
 * HexUtil.
 */
package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility to do the MD5/SHA1 etc. computation
 */
public class HashUtil {
    // member constants
    public static final String SHA1_ALGORITHM = "SHA-1";

    /**
     * Computes the digest for the given string as input
     */
    public static String digestString(String inputString, String algorithm)
            throws NoSuchAlgorithmException {
        MessageDigest digest = null;
        byte[] resultDigest = null;
        String digestString = "";

        digest = MessageDigest.getInstance(algorithm);
        digest.reset();
        // The string is encoded with the platform default charset, so the same text can hash
        // differently where that charset differs.
        digest.update(inputString.getBytes());
        resultDigest = digest.digest();
        digestString = HexUtil.toHexString(resultDigest)
                .toLowerCase();

        return digestString;
    }

    /**
     * Computes the digest for the given file using the given algorithm
     */
    public static String digestFile(String pathName, String algorithm)
            throws NoSuchAlgorithmException {
        File fileObj = null;
        FileInputStream fis = null;
        byte[] resultDigest = null;
        byte[] chunk = null;
        String digestString = "";
        // The file is fed to the digest in 64 KiB (65536-byte) reads, so it is never held in
        // memory all at once.
        int chunkSize = 64
                * 1024;

        try {
            fileObj = new File(pathName);

            if (fileObj.exists() && !fileObj.isDirectory()) {
                fis = new FileInputStream(fileObj);
                chunk = new byte[chunkSize];
                int len = 0;

                MessageDigest digest = MessageDigest
                        .getInstance(algorithm);
                digest.reset();
                // Read returns the count actually filled, which can be below chunkSize, so only
                // chunk[0..len) is hashed; -1 marks end of file.
                while ((len = fis.read(chunk, 0, chunkSize)) != -1) {
                    digest.update(chunk, 0, len);
                }
                resultDigest = digest.digest();
                digestString = HexUtil.toHexString(resultDigest)
                        .toLowerCase();
            } else {
                Logger.log("Wrong file name");
                // A missing path or a directory gives null. A FileNotFoundException or IOException
                // below leaves the empty string as the result, so a failure shows up as either
                // null or the empty string.
                digestString = null;
            }
        } catch (FileNotFoundException fnfe) {
            Logger.log("File not found");
        } catch (IOException ioe) {
            Logger.log("IOError: " + ioe.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {}
            }
        }

        return digestString;
    }

}
