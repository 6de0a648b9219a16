package com.draratro.spe.bdj.net.protocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Hashtable;

import org.bluray.storage.StorageManager;
import org.w3c.dom.NodeList;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.net.HexUtil;
import com.draratro.spe.bdj.net.TimedSource;
import com.draratro.spe.bdj.parser.MenuXmlParser;

/**
 * The purpose of this class is to parse all the response xmls
 * The class also downloads the individual media files
 */

public class DownloadProtocol implements TimedSource {

    private int errorCode = 0;
    private long totalSize = 0;
    private long bytesReceived = 0;
    public static boolean downloading = false;
    private boolean cancelRequested = false;
    private boolean resumable = false;
    private Hashtable fileNameMap = null;

    /**
     * Method to get the Map containing actual file names
     */

    public Hashtable getFileNameMap() {
        return fileNameMap;
    }

    /**
     * Method to set the Map containing actual file names
     */

    public void setFileNameMap(Hashtable table) {
        fileNameMap = table;
    }

    /**
     * Method to get the Error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Method to set the Error code
     */
    public void setErrorCode(int code) {
        errorCode = code;
    }

    /**
     * The purpose of this method is to retrieve the first response
     * xml in handshake protocol
     */

    public String[] parseHandshake1(InputStream is) {
        String[] responseStrings = new String[4];
        setErrorCode(0);
        InputStreamReader isReader = null;
        MenuXmlParser parser = null;
        try {
            isReader = new InputStreamReader(is, "ISO-8859-1");
            parser = new MenuXmlParser(isReader, false);
            org.w3c.dom.Element documentNode = parser.parse();
            // When this check fails nothing is filled in and the method returns an array of four
            // nulls rather than null.
            if (documentNode.hasChildNodes()) {
                // Each field is read as the first child of the first matching element; a missing
                // element makes the chain throw, which the catch turns into a null result.
                String status = documentNode.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();
                // Only the exact string "1" counts as success; any other status sets error code 7
                // and returns null.
                if (status.equals("1")) {
                    String challenge = documentNode.getElementsByTagName("challenge").item(0).getChildNodes().item(0).getNodeValue();
                    String salt_id = documentNode.getElementsByTagName("saltid").item(0).getChildNodes().item(0).getNodeValue();
                    String step = documentNode.getElementsByTagName("step").item(0).getChildNodes().item(0).getNodeValue();
                    String sessionid = documentNode.getElementsByTagName("sessionid").item(0).getChildNodes().item(0).getNodeValue();
                    // Each entry is "key^value", so callers split on '^' to recover the field
                    // name; the array order is fixed at challenge, saltid, step, sessionid.
                    responseStrings[0] = "challenge^" + challenge;
                    responseStrings[1] = "saltid^" + salt_id;
                    responseStrings[2] = "step^" + step;
                    responseStrings[3] = "sessionid^" + sessionid;
                } else {
                    setErrorCode(7);
                    Logger.log("Failure status");
                    String respMessage = documentNode.getElementsByTagName("message").item(0).getChildNodes().item(0).getNodeValue();
                    Logger.log("Response Message - " + respMessage);
                    parser.close();
                    return null;
                }
            }

        } catch (Exception e) {
            Logger.log("Exception " + e.getMessage());
            Logger.log("parseHandshake1Response() - Exception " + e.getMessage());
            return null;
        } finally {

            try {
                if (isReader != null) isReader.close();
                // parser is still null if the reader or parser constructor threw, so this line can
                // throw; the catch then sets error code 4 and returns null, overriding a value
                // returned from the try.
                parser.close();
            } catch (Exception e) {
                // to handle close() throwing exceptions
                setErrorCode(4);
                // A return inside finally replaces any earlier return or exception, so a failed
                // close always yields null.
                return null;
            }
        }

        return responseStrings;
    }

    /**
     * The purpose of this method is to retrieve the Second response
     * xml in handshake protocol
     */
    public String[] parseHandshake2(InputStream is) {
        setErrorCode(0);
        // Result order is sessionid then sessionsalt, each as "key^value".
        String[] responseStrings = new String[2];
        InputStreamReader isReader = null;
        MenuXmlParser parser = null;
        try {
            isReader = new InputStreamReader(is, "ISO-8859-1");
            parser = new MenuXmlParser(isReader, false);
            org.w3c.dom.Element documentNode = parser.parse();
            if (documentNode.hasChildNodes()) {
                String status = documentNode.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();
                if (status.equals("1")) {
                    String sessionid = documentNode.getElementsByTagName("sessionid").item(0).getChildNodes().item(0).getNodeValue();
                    String sessionsalt = documentNode.getElementsByTagName("sessionsalt").item(0).getChildNodes().item(0).getNodeValue();
                    responseStrings[0] = "sessionid^" + sessionid;
                    responseStrings[1] = "sessionsalt^" + sessionsalt;
                } else {
                    setErrorCode(7);
                    Logger.log("ResponseParser:Failure status in parseHandshake2Response");
                    String respMessage = documentNode.getElementsByTagName("message").item(0).getChildNodes().item(0).getNodeValue();
                    Logger.log("Response Message - " + respMessage);
                    parser.close();
                    return null;
                }
            }
        } catch (Throwable e) {
            Logger.log("ResponseParser:Exception " + e.toString());
            Logger.log("ResponseParser:Exception in parseHandshake2Response:" + e.toString());
            return null;
        } finally {
            try {
                if (isReader != null)
                    isReader.close();
                // As in the first handshake, parser may be null here; unlike that method no error
                // code is set on this path.
                parser.close();
            } catch (Exception e) {
                return null;
            }
        }
        return responseStrings;
    }

    /**
     * The purpose of this method is to retrieve the response
     * xml sent for the request of getAppInfo
     */
    public String[] parseAppInfo(InputStream is) {
        // The six slots are version_no, description, forced, file_size, file_infos and
        // manifest_fileid, always in that order.
        String[] responseStrings = new String[6];
        InputStreamReader isReader = null;
        MenuXmlParser parser = null;
        try {

            isReader = new InputStreamReader(is, "ISO-8859-1");
            parser = new MenuXmlParser(isReader, false);
            org.w3c.dom.Element documentNode = parser.parse();
            if (documentNode.hasChildNodes()) {

                String status = documentNode.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();
                if (status.equals("1")) {
                    String ver_number = null;
                    ver_number = documentNode.getElementsByTagName("version_no").item(0).getChildNodes().item(0).getNodeValue();
                    // Missing text becomes an empty value so the entry still reads "key^" instead
                    // of "key^null".
                    if (ver_number == null)
                        ver_number = "";
                    responseStrings[0] = "version_no^" + ver_number;

                    ver_number = null;
                    ver_number = documentNode.getElementsByTagName("description").item(0).getChildNodes().item(0).getNodeValue();
                    if (ver_number == null)
                        ver_number = "";
                    responseStrings[1] = "description^" + ver_number;

                    ver_number = null;
                    ver_number = documentNode.getElementsByTagName("forced").item(0).getChildNodes().item(0).getNodeValue();
                    if (ver_number == null)
                        ver_number = "";
                    responseStrings[2] = "forced^" + ver_number;

                    ver_number = null;
                    ver_number = documentNode.getElementsByTagName("file_size").item(0).getChildNodes().item(0).getNodeValue();
                    if (ver_number == null)
                        ver_number = "";
                    responseStrings[3] = "file_size^" + ver_number;

                    ver_number = "";
                    NodeList fileinfolist=null;
                    // An empty file_infos list means there is nothing to fetch: error code 9 and a
                    // null result, even though status was "1".
                    if (documentNode.getElementsByTagName("file_infos").getLength() != 0) {
                        fileinfolist=documentNode.getElementsByTagName("file_infos").item(0).getChildNodes();
                        int count = fileinfolist.getLength();
                        for (int i1 = 0; i1 < count; i1++) {
                            NodeList files = fileinfolist.item(i1).getChildNodes();
                            if (files != null) {
                                int entryCount = files.getLength();
                                if (entryCount != 0) {
                                    for (int j1 = 0; j1 < entryCount; j1++) {
                                        NodeList list = files.item(j1).getChildNodes();
                                        if (list != null) {
                                            if (list.getLength() != 0) {
                                                String type = files.item(j1).getNodeName();
                                                String name = null;
                                                name = list.item(0).getNodeValue();
                                             // Entries are flattened as "type^^name^^" pairs; for
                                             // two files this gives e.g. "m2ts^^a^^mpls^^b^^",
                                             // with a trailing separator.
                                             ver_number = ver_number + type + "^^" + name + "^^";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        responseStrings[4] = "file_infos^" + ver_number;
                    } else {
                        setErrorCode(9);
                        Logger.log("No application is available to download");
                        return null;
                    }
                    ver_number = null;
                    ver_number = documentNode.getElementsByTagName("manifest_fileid").item(0).getChildNodes().item(0).getNodeValue();
                    if (ver_number == null)
                        ver_number = "";
                    responseStrings[5] = "manifest_fileid^" + ver_number;

                } else {
                    setErrorCode(7);
                    Logger.log("Failure status");
                    String respMessage = documentNode.getElementsByTagName("message").item(0).getChildNodes().item(0).getNodeValue();
                    Logger.log("Response Message - " + respMessage);
                    parser.close();
                    return null;
                }
            }

        } catch (Exception e) {
            Logger.log("Exception " + e.getMessage());
            return null;


        } finally {
            try {
                if (isReader != null) isReader.close();
                parser.close();
            } catch (Exception e) {
                return null;
            }
        }

        return responseStrings;
    }

    /**
     * The purpose of this method is to stream the file data and
     * write it to the file.
     *
     * @param is          - to read the data
     * @param fileid      - identifier of the file
     * @param dir         - binding unit directory
     * @param brequest    BD Live request object
     * @param size        file size
     * @param fromManifest - type of the file being downloaded
     * @return lower case SHA-1 hex digest of the downloaded data, or null if the size check fails
     * @throws Exception
     */
    public String downloadFile(InputStream is, String fileid, String dir, BdLiveRequest brequest, long size, String fromManifest)
            throws Exception {
        // Clear the enabled flag before the download starts
        downloading = false;
        String status = null;
        FileOutputStream fos = null;
        String filePath = null;

        try {
            if (!brequest.skipSpaceCheck) {
                // The check is against the full expected size, even for an m2ts file that is
                // appended to and may already hold part of the data.
                long free_size = StorageManager.getInstance().getBindingunitDataAreaInfo().getFreeSpace();
                if (size > free_size) {
                    throw new Exception("Your player does not have enough storage space for the download.  Please delete some files and try again.");
                }
            }

            // initialize the total size before download
            setTotalSize(size);

            // Create the SHA-1 message digest and reset it just to make sure its ready.
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.reset();

            // create the the file based on the type of file
            if (fromManifest.equalsIgnoreCase("m2ts")) {
                filePath = dir + File.separator + "m2ts";
                // Only the m2ts stream is opened in append mode so a resumed download continues
                // the existing file; every other type is rewritten from the start.
                fos = new FileOutputStream(filePath, true);
            } else if (fromManifest.equalsIgnoreCase("manifest")) {
                filePath = dir + File.separator + "mani.xml";
                fos = new FileOutputStream(filePath);
            } else if (fromManifest.equalsIgnoreCase("clipinfo")) {
                filePath = dir + File.separator + "clipinfo";
                fos = new FileOutputStream(filePath);
            } else if (fromManifest.equalsIgnoreCase("mpls")) {
                filePath = dir + File.separator + "mpls";
                fos = new FileOutputStream(filePath);
            } else if (fromManifest.equalsIgnoreCase("faq")) {
                filePath = dir + File.separator + "faq.xml";
                fos = new FileOutputStream(filePath);
            } else {
                // match actual names with mapped names
                if (getFileNameMap() != null && !getFileNameMap().isEmpty()) {
                    // Without a mapping for fileid, mappedName is null; staysInDir accepts null,
                    // so the path ends in "null".
                    String mappedName = (String) getFileNameMap().get(fileid);
                    // Rejects any ".." segment so the mapped name cannot write outside the binding
                    // unit directory.
                    if (!staysInDir(mappedName)) {
                        throw new IOException("Invalid file name " + mappedName);
                    }
                    filePath = dir + File.separator + mappedName;
                    fos = new FileOutputStream(filePath);
                } else {
                    if (!staysInDir(fileid)) {
                        throw new IOException("Invalid file name " + fileid);
                    }
                    filePath = dir + File.separator + fileid;
                    fos = new FileOutputStream(filePath);
                }
            }

            brequest.reportProgress();
            int maxChunkSize = 65536;
            byte[] chunkBuffer = null;
            chunkBuffer = new byte[maxChunkSize];
            int bytesRead = 0;

            // loop to stream the data from body and write to local file
            while (!isComplete()) {
                bytesRead = is.read(chunkBuffer, 0, maxChunkSize);
                if (bytesRead == -1) break;
                addBytesReceived(bytesRead);
                fos.write(chunkBuffer, 0, bytesRead);
                // The digest sees exactly the bytes written, so it covers only this session's
                // data, not bytes already in an appended m2ts file.
                digest.update(chunkBuffer, 0, bytesRead);
                brequest.reportProgress();
            }
            // A cancel is detected after the last chunk is written, so the partial file remains on
            // disk.
            if (isComplete()) {
                // Indicates that connection was cancelled and report the progress.
                resetBytesReceived();
                brequest.reportProgress();
                FileOutputStream resumeOut = null;
                if (fos != null)
                    fos.close();
                // while download is in progress for the movie object,
                // write the file name to the resume.txt file
                if (isResumable() && fromManifest.equalsIgnoreCase("m2ts")) {

                    try {
                        resumeOut = new FileOutputStream(dir + File.separator + "resume.txt");
                        resumeOut.write("m2ts".getBytes());
                    } catch (Throwable e) {
                        Logger.log("Error in writing to the resume.txt file " + e.toString());
                    } finally {
                        if (resumeOut != null)
                            try {
                                resumeOut.close();
                            } catch (IOException e) {
                                Logger.log("Error in writing to the resume.txt file " + e.toString());
                            }
                        brequest.reportProgress();
                    }
                    // The resumable cancel throws a plain Exception and the other path an
                    // IOException, so callers can tell them apart by type; the catches below keep
                    // that distinction.
                    throw new Exception("Download has been cancelled");
                } else
                    throw new IOException("Download has been cancelled");
            }
            brequest.reportProgress();
            status = HexUtil.toHex(digest.digest()).toLowerCase();

            brequest.reportProgress();

        } catch (NoRouteToHostException nore) {
            Logger.log("NoRouteToHostException in parseGetFileResponse " + nore.toString());
            // Routing and socket failures are rethrown as ConnectException so callers handle them
            // as connection loss.
            throw new ConnectException(nore.toString());
        } catch (SocketException e) {
            Logger.log("SocketException in parseGetFileResponse " + e.toString());
            throw new ConnectException(e.toString());
        } catch (IOException ioe) {
            Logger.log("IOException in parseGetFileResponse " + ioe.toString());
            throw new IOException(ioe.toString());
        } catch (Exception e) {
            Logger.log("Exception in parseGetFileResponse " + e.toString());
            throw new Exception(e.toString());
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                Logger.log("IOException in parseGetFileResponse " + e.toString());
                throw new Exception(e.toString());
            }
        }

        // verify that the written file has the expected size
        if (size != new File(filePath).length()) {
            Logger.log("BDLiveClient:Error - Failed to download the File " + filePath);
            setErrorCode(2);
            return null;
        }

        brequest.reportProgress();
        return status;
    }

	/*
     * TimedSource implementation
	 */

    /**
     * (Required) method to get total size.
     *
     * @return long value
     */
    public long getLength() {
        return totalSize;
    }

    /**
     * (Required) method to get byte count.
     *
     * @return long value
     */
    public long getPosition() {
        return bytesReceived;
    }

    /**
     * (Required) method to set total size.
     *
     * @param long value
     */
    public void setTotalSize(long value) {
        totalSize = value;
    }

    /**
     * (Required) method to add to byte count.
     *
     * @param long value
     */
    public void addBytesReceived(long value) {
        // bytesReceived is never reset at the start of a download, only after a cancel, so reusing
        // an instance keeps adding to the old count.
        bytesReceived = bytesReceived + (value);
    }

    /**
     * (Required) method to get enabled state.
     *
     * @return boolean value
     */
    public boolean isEnabled() {
        return downloading;
    }

    /**
     * (Required) method to set enabled state.
     *
     * @param boolean value
     */
    public void setEnabled(boolean value) {
        downloading = value;
    }

    /**
     * (Required) method to request a cancel and set the resume state.
     *
     * @param boolean value
     */
    public void setLooping(boolean value) {

        // Any call requests a cancel; the argument only decides whether the cancel may be resumed.
        // Nothing clears cancelRequested, so later downloads on this instance stop at once.
        cancelRequested = true;
        resumable = value;
    }

    /**
     * (Required) method to check for cancel state.
     *
     * @return boolean value
     */
    public boolean isComplete() {
        return cancelRequested;
    }

    /**
     * (Required) method to check for resume status.
     *
     * @return boolean value
     */
    public boolean isResumable() {
        return resumable;
    }

    /**
     * (Required) method to set byte count after a stop.
     */
    public void resetBytesReceived() {
        bytesReceived = 0;
    }

    /**
     * Checks that a relative name has no parent directory segment.
     */
    private static boolean staysInDir(String name) {
        // A null name passes so the callers' own null handling applies; only an exact ".." segment
        // fails.
        if (name == null) return true;
        // Backslashes are treated as separators so "a\..\b" is rejected just like "a/../b".
        String s = name.replace('\\', '/');
        int start = 0;
        while (true) {
            int end = s.indexOf('/', start);
            String seg = (end < 0) ? s.substring(start) : s.substring(start, end);
            // Segments such as "..." or "..a" are allowed; only the exact parent reference is
            // refused.
            if (seg.equals("..")) return false;
            if (end < 0) return true;
            start = end + 1;
        }
    }
}
