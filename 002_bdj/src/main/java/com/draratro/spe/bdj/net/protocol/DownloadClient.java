/*
 * Parses the server's XML replies for the two handshake steps and the file list into arrays of
 * "name^value" strings, and writes one downloaded file to disk while computing its SHA-1. Each
 * parser decodes the stream as ISO-8859-1 and builds a DOM with BdjDocumentCreator. It takes the
 * first text child of each named element, and when the status is not "1" it sets status 7 and
 * returns null, so callers read getStatus() after the call to tell the cases apart. downloadFile
 * uses the progress counters and the cancel state that setVerbose and isFinished share, so a call
 * to setVerbose stops the copy loop before its next read. The cancelled flag is static, so every
 * instance shares it.
 */
package com.draratro.spe.bdj.net.protocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Hashtable;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.net.NetworkSession;
import com.draratro.spe.bdj.net.XorCipher;
import com.draratro.spe.bdj.parser.BdjDocumentCreator;

/**
 * Represents a single client instance interacting with the server.
 */
public class DownloadClient implements NetworkSession {
	
    /**
     * Outcome code of the last parse or download, where 0 means success. The code sets 7 for a
     * failure the server reports, 4 when closing after a handshake-one parse fails, 9 when the
     * file list has no file_infos, and 2 when the written file's length differs from the expected
     * size.
     */
    private int status = 0;
    /**
     * Expected byte count of the current download, set from the file_size argument of
     * downloadFile.
     */
    private long totalSize = 0L;
    /**
     * Running count of bytes copied. It goes back to 0 only when a download is cancelled.
     */
    private long bytesRead = 0L;
    /**
     * Static, so all instances share one value. downloadFile clears it at the start, setRunning
     * sets it, and FileDownloader copies it into its busy flag after a download.
     */
    public static boolean cancelled = false;
    /**
     * Set only by setVerbose and never cleared. Once it is true, every later downloadFile call on
     * this instance stops before its first read and throws the cancel exception.
     */
    private boolean cancelRequested = false;
    /**
     * Chooses, on cancel, whether an m2ts download leaves a resume.txt marker. It is set in the
     * same call that requests the cancel.
     */
    private boolean resumable = false;
    /**
     * Optional map from file id to the name used on disk. When it is null or empty, the id itself
     * becomes the file name.
     */
    private Hashtable fileNameMap = null;
    
    public Hashtable getFileNameMap() {
    	return fileNameMap;
    }
    
    public void setFileNameMap(Hashtable map) {
    	fileNameMap = map;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * Returns four "key^value" strings for challenge, saltid, step and sessionid, or null on
     * failure. When root.hasChildNodes() is false, the array is returned with all four slots still null.
     */
    public String[] parseHandshake1Response2(InputStream in) {
        String challenge=null, saltid=null, step=null, sessionid=null;
        String message = null;
        String result[] = new String[4];
        // Resetting first means getStatus() reflects only this call, since the parse errors below
        // leave it at 0.
        setStatus(0);

        InputStreamReader reader = null;
        BdjDocumentCreator creator = null;
        

        try {
            // ISO-8859-1 maps every byte to one char, so no byte sequence fails to decode before
            // the XML parser sees it.
            reader  = new InputStreamReader(in, "ISO-8859-1");            
            creator = new BdjDocumentCreator(reader,false);
            org.w3c.dom.Element root = creator.getRoot();
            
            if (true == root.hasChildNodes()) {
                // Each lookup takes the first element with the tag and the value of its first
                // child. A missing element makes item(0) null, the resulting NullPointerException
                // lands in the catch, and the method returns null with status still 0.
                String status  = root.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();

                // Only the exact string "1" counts as success; any other value, such as "0", takes
                // the failure branch.
                if (status.equals("1")) {
                	
                	challenge = root.getElementsByTagName("challenge").item(0).getChildNodes().item(0).getNodeValue();
                	
                	// Each slot holds the tag name, one caret, then the value, e.g.
                	// "challenge^abc123", so the value starts right after the first caret.
                	result[0] = "challenge" + "^" + challenge;

                	saltid = root.getElementsByTagName("saltid").item(0).getChildNodes().item(0).getNodeValue();
                	result[1] = "saltid" + "^" + saltid;

                	step = root.getElementsByTagName("step").item(0).getChildNodes().item(0).getNodeValue();
                	result[2] = "step" + "^" + step;

                	sessionid = root.getElementsByTagName("sessionid").item(0).getChildNodes().item(0).getNodeValue();
                	result[3] = "sessionid" + "^" + sessionid;
                }
                else {
                    // Status 7 separates a failure the server reports from a malformed reply,
                    // which ends in the catch with status 0.
                    setStatus(7);
                    DebugLog.log("Failure status");
                    message  = root.getElementsByTagName("message").item(0).getChildNodes().item(0).getNodeValue();
                    DebugLog.log("Response Message - " + message);
                    creator.reset();
                    result = null;
                }
            }

        } catch (Exception e) {
            DebugLog.log("Exception " + e.getMessage());
            DebugLog.log("parseHandshake1Response() - Exception " + e.getMessage());
            result = null;
        } finally {
            // Whatever the try produced, an exception while closing the reader or resetting the
            // creator discards it and returns null with status 4.
            try {
                if(reader!=null) reader.close();
                creator.reset();
            } catch(Exception e) {
                setStatus(4);
                return null;
            }
        }
        return result;
    }

    /**
     * Parses the phase-two reply into {"sessionid^…", "sessionsalt^…"}. It returns null on a
     * failure status (setting status 7) or on any parse error, and an array of two nulls when the
     * root has no children. HandshakeClient strips both prefixes by their fixed lengths.
     */
    public String[] parseHandshake2Response(InputStream in) {
        String message = null;
        String sessionid=null, sessionsalt=null;
        setStatus(0);        
        String result[] = new String[2];
        InputStreamReader reader = null;
        BdjDocumentCreator creator = null;

        try {
            reader  = new InputStreamReader(in, "ISO-8859-1");
            creator  = new BdjDocumentCreator(reader,false);
            org.w3c.dom.Element root = creator.getRoot();
            
            if (true == root.hasChildNodes()) {                
                String status  = root.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();

                if (status.equals("1")) {
                	
                    sessionid = root.getElementsByTagName("sessionid").item(0).getChildNodes().item(0).getNodeValue();
                    result[0] = "sessionid" + "^" + sessionid;

                    sessionsalt = root.getElementsByTagName("sessionsalt").item(0).getChildNodes().item(0).getNodeValue();
                    result[1] = "sessionsalt" + "^" + sessionsalt;                    
                }
                else {
                    setStatus(7);
                    DebugLog.log("ResponseParser:Failure status in parseHandshake2Response");
                    message = root.getElementsByTagName("message").item(0).getChildNodes().item(0).getNodeValue();
                    DebugLog.log("Response Message - " + message);
                    creator.reset();
                    result = null;
                }
            }
        }
        catch (Throwable e) {
            
            DebugLog.log("ResponseParser:Exception " + e.toString());
            DebugLog.log("ResponseParser:Exception in parseHandshake2Response:" + e.toString());
            result = null;
            
        }
        finally {
        	try {
        		
                if(reader!=null) reader.close();
                creator.reset();
                
            }
            catch(Exception ex) {
                result = null;
            }
            finally {
               // A return inside finally discards any exception still propagating, so this method
               // never throws. It returns result, which is null after any failure.
               return result;
            }
        }
    }

    /**
     * Parses the file-list reply into six slots in this order: version_no, description, forced,
     * file_size, file_infos and manifest_fileid. It returns null with status 9 when no file_infos
     * element exists, null with status 7 on a failure status, and null after any parse error.
     * Unlike the handshake parsers, it does not reset status at the start.
     */
    public String[] parseFileListResponse(InputStream in) {
        String message = null;
        String version_no = "", description = "", forced = "", file_size = "", manifest_fileid = "";
        org.w3c.dom.NodeList file_infos = null;
        String file_infos_val = "";
        
    	String result[] = new String[6];
        InputStreamReader reader = null;
        BdjDocumentCreator creator = null;
        
        try {
            reader  = new InputStreamReader(in, "ISO-8859-1");
            creator  = new BdjDocumentCreator(reader,false);
            org.w3c.dom.Element root = creator.getRoot();
            
            if (true == root.hasChildNodes()) {
                String status  = root.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();
                
                if (status.equals("1")) {
                	
                	version_no = root.getElementsByTagName("version_no").item(0).getChildNodes().item(0).getNodeValue();
                	
                	// A first child that has no node value, such as a nested element, becomes an
                	// empty string. A missing element still throws and ends in the catch.
                	if (version_no == null) {
                		version_no = "";
                	}
                	
                	result[0] = "version_no" + "^" + version_no;

                	description = root.getElementsByTagName("description").item(0).getChildNodes().item(0).getNodeValue();
                	
                	if (description == null) {
                		description = "";
                	}
                	
                	result[1] = "description" + "^" + description;

                	forced = root.getElementsByTagName("forced").item(0).getChildNodes().item(0).getNodeValue();

                	if (forced == null) {
                		forced = "";
                	}

                	result[2] = "forced" + "^" + forced;
                	file_size = root.getElementsByTagName("file_size").item(0).getChildNodes().item(0).getNodeValue();
                	
                	if (file_size == null) {
                		file_size = "";
                	}

                	result[3] = "file_size" + "^" + file_size;
                	                	                	
                	// This early return still runs the finally block, which closes the reader and
                	// resets the creator.
                	if (root.getElementsByTagName("file_infos").getLength() == 0) {
                		setStatus(9);
                		DebugLog.log("No application is available to download");
                		result = null;
                		return result;
                	}
                	// Walks two levels: each child of file_infos, then each grandchild that has
                	// children of its own. Nodes without children, such as whitespace text, add
                	// nothing.
                	file_infos = root.getElementsByTagName("file_infos").item(0).getChildNodes();
                	org.w3c.dom.NodeList fi = null;
                	org.w3c.dom.NodeList fid = null;
                	int file_size_int = 0, file_bytes_downloaded=0;
                	int sizeOfFileInfos = file_infos.getLength();
                	for (int i=0; i<sizeOfFileInfos; i++) {
                		fi = file_infos.item(i).getChildNodes();
                		if (fi != null) {
                			int sizeOfFileInfo = fi.getLength();
                			if (sizeOfFileInfo != 0) {
                				for (int j=0; j<sizeOfFileInfo; j++) {
                					fid = fi.item(j).getChildNodes();
                					if (fid != null && fid.getLength() != 0) {
                						// Appends each grandchild as its tag name and the value of
                						// its first child, each followed by "^^". For example, two
                						// entries with children id=7, size=100 and id=8, size=200
                						// give "id^^7^^size^^100^^id^^8^^size^^200^^", with a
                						// trailing "^^".
                						file_infos_val = file_infos_val + fi.item(j).getNodeName() + "^^" + fid.item(0).getNodeValue() + "^^";
                					}
                				}
                			}
                		}
                	
                	}
                	result[4] = "file_infos" + "^" + file_infos_val;

                	manifest_fileid = root.getElementsByTagName("manifest_fileid").item(0).getChildNodes().item(0).getNodeValue();
                	
                	if (manifest_fileid == null) {
                		manifest_fileid = "";
                	}
                	
                	result[5] = "manifest_fileid" + "^" + manifest_fileid;
                }
                else {
                    setStatus(7);
                    DebugLog.log("Failure status");
                    message = root.getElementsByTagName("message").item(0).getChildNodes().item(0).getNodeValue();
                    DebugLog.log("Response Message - " + message);
                    creator.reset();
                    result = null;
                }
            }
        } catch (Exception e) {
            DebugLog.log("Exception " + e.getMessage());
            result = null;
        } finally {
        	try {
        		if(reader!=null) reader.close();
        		creator.reset();
        	} catch(Exception e) {
        		return null;
        	}
        }
        return result;
    }
    
    /**
     * Copies the stream into a file under destPath, named according to fileType. It returns the
     * lowercase hex SHA-1 of the bytes read in this call, or null with status 2 when the file's
     * length on disk differs from file_size. A cancel request makes it throw, and the exception
     * type decides whether FileDownloader deletes the destination.
     */
    public String downloadFile(InputStream in, String strFileID, 
			String destPath, BDLiveClient session, long file_size, String fileType) throws Exception {

    	String sha1hex = null;
    	cancelled = false;
    	String fname = null;
    	FileOutputStream out = null;
    	long file_bytes_downloaded=0;

        try {
            // Unless the session skips the check, a download larger than the free space that the
            // Blu-ray binding-unit data area reports is refused before any file is opened.
            if(!session.skipProfileCheck && 
                    file_size > org.bluray.storage.StorageManager.getInstance().getBindingunitDataAreaInfo().getFreeSpace()) {
                throw new Exception("Your player does not have enough storage " +
                        "space for the download.  Please delete some files and try again."); 
            }            
            setTotalSize(file_size);
            
            MessageDigest fileDigest = MessageDigest.getInstance("SHA-1");
            fileDigest.reset();
      
            // Only m2ts opens in append mode, so bytes already in that file stay ahead of the new
            // ones. The other fixed names are overwritten.
            if (fileType.equalsIgnoreCase("m2ts")) {
            	fname = destPath + java.io.File.separator + "m2ts";
            	out = new FileOutputStream(fname, true);
            }
            else if (fileType.equalsIgnoreCase("manifest")) {
            	fname = destPath + java.io.File.separator + "mani.xml";
            	out = new FileOutputStream(fname);
            }
            else if (fileType.equalsIgnoreCase("clipinfo")) {
            	fname = destPath + java.io.File.separator + "clipinfo";
            	out = new FileOutputStream(fname);
            }
            else if (fileType.equalsIgnoreCase("mpls")) {
            	fname = destPath + java.io.File.separator + "mpls";
            	out = new FileOutputStream(fname);
            }
            else if (fileType.equalsIgnoreCase("faq")) {
                fname = destPath + java.io.File.separator + "faq.xml";
                out = new FileOutputStream(fname);
            }
            else {
            	// Other types use the name mapped from strFileID, or strFileID itself.
            	// resolveInDestination rejects any name whose canonical path falls outside
            	// destPath.
            	if (getFileNameMap()!=null && !getFileNameMap().isEmpty()) {
                    fname = resolveInDestination(destPath, (String)getFileNameMap().get(strFileID));
                    out = new FileOutputStream(fname);
            	}
            	else {
            		fname = resolveInDestination(destPath, strFileID);
            		out = new FileOutputStream(fname);
            	}
            }
            
            session.updateActivityTime();
            int bufSize = 64*1024;
            byte buf[] = (byte[]) null;
            buf = new byte[bufSize];
            int numBytes = 0;
            // Each pass reads up to 64 KB and counts, writes and hashes the same bytes. The cancel
            // state is checked before every read, so a cancel takes effect after the current
            // chunk.
            while (! isFinished() && (numBytes=in.read(buf, 0, bufSize)) != -1) {
                addBytesRead(numBytes);
                out.write(buf, 0, numBytes);
                fileDigest.update(buf, 0, numBytes);
                session.updateActivityTime();
            }
            
            // A cancel requested at any point, even after the last chunk, clears the byte counter
            // and throws instead of returning a digest.
            if(isFinished()) {
                resetBytesRead();
                
                session.updateActivityTime();
                if(out!=null) {
                    out.close();
                }
                
                // A resumable m2ts cancel throws a plain Exception, which FileDownloader maps to
                // status 2 and keeps the files. Any other cancel throws IOException, which maps to
                // status 13 and deletes the destination.
                if(isResumable() && fileType.equalsIgnoreCase("m2ts")) {
                    
	               // remember the clip name in resume.txt so the download can be resumed
                  String m2ts_clip_name = "m2ts";
                  FileOutputStream resume_txt = null;
                  try {
                     resume_txt = new FileOutputStream(destPath + java.io.File.separator + "resume.txt");
                     resume_txt.write(m2ts_clip_name.getBytes());
                  } catch(Throwable e) {
                     DebugLog.log("Error in writing to the resume.txt file " + e.toString());
                  }
                  finally {
                     if(resume_txt != null) {
                        try {
                           resume_txt.close();
                        }
                        catch(IOException e) {
                           DebugLog.log("Error in writing to the resume.txt file " + e.toString());
                        }
                     }
                     session.updateActivityTime();
                  }
                  throw new Exception("Download has been cancelled");
                }
                else
                    throw new IOException("Download has been cancelled");
            }
            session.updateActivityTime();
            
            // The digest is taken only after the whole stream has been copied without a cancel.
            sha1hex = XorCipher.toHex(fileDigest.digest()).toLowerCase();

            session.updateActivityTime();

        } catch (java.net.NoRouteToHostException  ex) {
            DebugLog.log("NoRouteToHostException in parseGetFileResponse " + ex.toString());
            throw new java.net.ConnectException(ex.toString());
        } catch (java.net.SocketException  ex) {
            DebugLog.log("SocketException in parseGetFileResponse " + ex.toString());
            throw new java.net.ConnectException(ex.toString());
        } catch (IOException ex) {
            DebugLog.log("IOException in parseGetFileResponse " + ex.toString());
            throw new IOException(ex.toString());
        } catch (Exception ex) {
            DebugLog.log("Exception in parseGetFileResponse " + ex.toString());
            throw new Exception(ex.toString());
        }
        finally {        
            // The stream is closed here on every path. Closing a FileOutputStream a second time,
            // after the cancel branch, has no effect.
            try {
                if (out != null)
                    out.close();
            } catch (IOException ioe) {
                DebugLog.log("IOException in parseGetFileResponse " + ioe.toString());
                throw new Exception(ioe.toString());
            }
        }
        
        // The length check measures the whole file on disk, so for an appended m2ts it counts
        // earlier bytes too. A mismatch returns null with status 2 instead of throwing.
        if(file_size != new File(fname).length()) {            
            DebugLog.log("BDLiveClient:Error - Failed to download the File " + fname);
            setStatus(2);
            sha1hex = null;
        } 
        else {
            session.updateActivityTime();
        }
        return sha1hex;
    }
    
    /**
     * Builds destPath/name and throws IOException unless the canonical target starts with the
     * canonical destPath plus a separator. For example, with destPath /data/dl, "a.bin" passes,
     * while "../x" resolves to /data/x and is rejected. The trailing separator stops a sibling
     * such as /data/dl2 from passing the prefix test. The path returned is the uncanonicalized
     * string.
     */
    private static String resolveInDestination(String destPath, String name) throws IOException {
        String fname = destPath + java.io.File.separator + name;
        String base = new File(destPath + java.io.File.separator).getCanonicalPath();
        String prefix = base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator;
        String target = new File(fname).getCanonicalPath();
        if (!target.startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return fname;
    }
    
    public long getTotalBytes() {
        return totalSize;
    }
    
    /**
     * Returns the number of bytes copied so far in the current download.
     */
    public long getElapsedTime() {
        return bytesRead;
    }

    public void setTotalSize(long size) {
        totalSize = size;
    }
    
    public void addBytesRead(long bytes) {
        bytesRead += bytes;
    }
    
    /**
     * Returns the shared static cancelled flag.
     */
    public boolean isReady() {
        return cancelled;
    }

    public void setRunning(boolean state) {
        cancelled = state;
    }
    
    /**
     * Requests a stop of the running copy and records whether an m2ts transfer should leave
     * resume.txt. The argument is stored as that resumable choice.
     */
    public void setVerbose(boolean verbose) {
        cancelRequested = true;
        resumable = verbose;
    }
    
    /**
     * True once setVerbose has been called on this instance.
     */
    public boolean isFinished() {
        return cancelRequested;
    }

    public boolean isResumable() {
        return resumable;
    }
    
    /**
     * Called only on the cancel path of downloadFile.
     */
    public void resetBytesRead() {
        bytesRead = 0;
    }
    
}
