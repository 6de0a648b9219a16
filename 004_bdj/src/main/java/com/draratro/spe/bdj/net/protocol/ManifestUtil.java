package com.draratro.spe.bdj.net.protocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.net.Element;
import com.draratro.spe.bdj.net.XmlNodeReader;

/**
 * This class holds utility functions for Manifest Related Operations.
 */

public class ManifestUtil {

    /**
     * Method used to rename the temporary names of all the files with the actual file names
     * after downloading as per the mapping mentioned in the manifest.
     *
     * @param dir          - Rename files under this directory
     * @param manifestName Manifest file name
     */
    public static void renameFiles(String dir, String manifestName) {
        // read the appropriate manifest file
        Element rootElement = null;
        File fileid = null;
        File filename = null;
        try {
            FileInputStream fio = new FileInputStream(dir + File.separator + manifestName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fio, "ISO-8859-1"));
            XmlNodeReader reader = new XmlNodeReader();
            rootElement = reader.read(bufferedReader);
        } catch (UnsupportedEncodingException e) {

        } catch (FileNotFoundException e1) {

        } catch (IOException e) {

        }
        // Parse the manifest file and rename each file id to its file name
        for (int j = 0; j < rootElement.getChildren().length; j++) {
            if (((Element) rootElement.getChildren()[j]).getName().equals("file")) {
                Object[] child = ((Element) rootElement.getChildren()[j]).getChildren();
                fileid = null;
                filename = null;
                String key = null;
                String value = null;
                for (int k = 0; k < child.length; k++) {
                    if (((Element) child[k]).getName().equals("fileid")) {
                        // fileid is built with the two-argument constructor and filename by string
                        // concatenation; both resolve under dir.
                        fileid = new File(dir, ((Element) child[k]).getValue());
                        key = ((Element) child[k]).getValue();
                    } else if (((Element) child[k]).getName().equals("filename")) {
                        filename = new File(dir + File.separator + (((Element) child[k])).getValue());
                        value = (((Element) child[k])).getValue();
                    }
                }
                // Both names must stay inside dir; a file element lacking fileid leaves fileid
                // null, and renameTo would then throw.
                if (staysInDir(key) && staysInDir(value)) {
                    // The renameTo result is ignored, so a failed rename is silent.
                    fileid.renameTo(filename);
                } else {
                    Logger.log("Invalid file name in manifest " + key);
                }
            }
        }
    }

    /**
     * Method used to rename the temporary names of all the stream files with the actual file names
     *
     * @param dir      - Rename files under this directory
     * @param clipInfo - clipinfo Id from a handled movie
     * @param fileName Array containing Clip info, stream file, and Play list file
     * @return int - 0 on success
     * 2 on Error
     */
    public static int renameStreamFiles(String dir, String clipInfo, String[] fileName) {
        File file = null;
        // rename the clip file, m2ts, mpls files to user defined names
        file = new File(dir + File.separator + "clipinfo");
        // A missing temporary file is skipped, not treated as an error, so 0 is returned even if
        // nothing was renamed.
        if (file.exists()) {
            // The fixed temporary names clipinfo, m2ts and mpls map to fileName[0], [1] and [2];
            // the array must hold at least three entries.
            if (!staysInDir(fileName[0]) || !file.renameTo(new File(dir + File.separator + fileName[0]))) {
                Logger.log("Error in renaming Clip File");
                // Processing stops at the first failure, so earlier files may already be renamed.
                return 2;
            }
        }
        file = null;
        file = new File(dir + File.separator + "m2ts");
        if (file.exists()) {
            if (!staysInDir(fileName[1]) || !file.renameTo(new File(dir + File.separator + fileName[1]))) {
                Logger.log("Error in renaming stream File");
                return 2;
            }
        }
        file = null;
        file = new File(dir + File.separator + "mpls");
        if (file.exists()) {
            if (!staysInDir(fileName[2]) || !file.renameTo(new File(dir + File.separator + fileName[2]))) {
                Logger.log("Error in renaming PlayList File");
                return 2;
            }
        }
        return 0;
    }

    /**
     * Method used to read the Manifest file and return a Hashtable with file id and actual file name.
     *
     * @param dir          - manifest file under this directory
     * @param manifestName Manifest file name
     * @return Hashtable mapping the file ids with corresponding file names
     */
    public static Hashtable readFileMap(String dir, String manifestName) {
        Hashtable fileMap = new Hashtable();
        // read the appropriate manifest file
        Element rootElement = null;
        try {
            FileInputStream fio = new FileInputStream(dir + File.separator + manifestName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fio, "ISO-8859-1"));
            XmlNodeReader reader = new XmlNodeReader();
            rootElement = reader.read(bufferedReader);
        } catch (UnsupportedEncodingException e) {

        } catch (FileNotFoundException e1) {

        } catch (IOException e) {

        }
        if (rootElement == null) {
            Logger.log("Error in reading manifest " + manifestName);
            return fileMap;
        }
        // Parse the manifest file and map the file ids with corresponding file names
        for (int j = 0; j < rootElement.getChildren().length; j++) {
            if (((Element) rootElement.getChildren()[j]).getName().equals("file")) {
                Object[] child = ((Element) rootElement.getChildren()[j]).getChildren();
                String key = null;
                String value = null;
                for (int k = 0; k < child.length; k++) {
                    if (((Element) child[k]).getName().equals("fileid"))
                        key = ((Element) child[k]).getValue();
                    else if (((Element) child[k]).getName().equals("filename"))
                        value = ((Element) child[k]).getValue();
                }
                // Hashtable rejects null keys and values, so a file element without fileid or
                // filename throws NullPointerException here; a repeated fileid keeps the last
                // filename.
                fileMap.put(key, value);
            }
        }
        return fileMap;
    }

    /**
     * Checks that a relative name has no parent directory segment.
     */
    private static boolean staysInDir(String name) {
        if (name == null) return true;
        String s = name.replace('\\', '/');
        int start = 0;
        while (true) {
            int end = s.indexOf('/', start);
            String seg = (end < 0) ? s.substring(start) : s.substring(start, end);
            if (seg.equals("..")) return false;
            if (end < 0) return true;
            start = end + 1;
        }
    }
}
