/*
 * Posts the version-info request to the client's URL, reads the XML reply and stores the results
 * in static fields that are shared by every instance. fetchLatestVersion opens and configures the
 * connection and writes the parameters, then calls processResponse. processResponse checks the
 * reply message, parses the content stream into "key^value" entries and disconnects before walking
 * those entries. Callers read the outcome afterwards through the static getters: the latest
 * version, the manifest file id, and the file ids, sizes and checksums.
 */
package com.draratro.spe.bdj.net.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.net.HttpConnection;

public class LatestVersionFetcher {
    /**
     * Stays null until a reply carries a version_no entry, and keeps its last value otherwise.
     */
    public static String latestVersion = null;
    
    /**
     * Each list holds String tag values in the order the tags appear in a file_infos entry; each
     * list is filled on its own.
     */
    private static ArrayList fileIds = new ArrayList();
    private static ArrayList fileSizes = new ArrayList();
    private static ArrayList checksums = new ArrayList();
    private static ArrayList quickChecksums = new ArrayList();
    private static ArrayList quickChecksumStrings = new ArrayList();
    private static String manifestFileId = null;
  
    /**
     * Sum of every FILESIZE value parsed as a long; reset to 0 whenever the lists are cleared.
     */
    private static long totalSize = 0;
    
    private static final String CONTENT_TYPE_XML = "text/xml;charset=UTF-8";
 
   /**
    * Returns 0 on success, 3 for a malformed URL, 5 if writing the parameters fails, and 2 for
    * other exceptions. Nonzero codes from connect, setRequestMethod, processResponse or disconnect
    * are passed back unchanged.
    */
   public int fetchLatestVersion(BDLiveClient bdlc, String latestVersionInfo) throws Exception
  {
    HttpConnection connection = null;
    int retCode = 0;
	  
	try {
	  	connection = new HttpConnection();
			
	  try {
	    connection.setUrlFromString(bdlc.url);
	  } catch (MalformedURLException mue) {
	    // No connection has been opened yet, so this path returns without disconnecting.
	    return 3;
	  }
			
	  retCode = connection.connect();
	  if (retCode != 0)
		return retCode;
	  retCode = connection.setRequestMethod("POST");
	  if (retCode != 0)
		return retCode;
			
	  bdlc.updateActivityTime();
	  try {
	    connection.writeRequestParameters(latestVersionInfo);
	  } catch(Exception e) {
	    return 5;
	  }
	  
	  bdlc.updateActivityTime();
    		
	  //For Response code
 	  retCode = processResponse(bdlc, connection);
 	  if(retCode != 0) {
	    return retCode;
	  }
  
	} catch (Exception e) {
	    // A failed disconnect returns its own code in place of 2.
	    if ((retCode = connection.disconnect()) != 0) {
		    return retCode;
		}
        
		DebugLog.log ("Exception in doGetLatestVersion() " + e.toString());
        return 2;
    }
        return retCode;
  }
  
  private int processResponse(BDLiveClient bdlc, HttpConnection con){
		InputStream responseStream = null;
		String infos[] = null;
		int retCode = 0;
		
		try {
			bdlc.updateActivityTime();
			String responseCode = null;
			try {
			  responseCode = con.getResponseMessage();
			} catch(Exception e) {
			  DebugLog.log("Exception in getResponse() in getLatestVersion() " + e.toString());
			  return 5;
			}
	
			if (responseCode == null) {
			  if ((retCode = con.disconnect()) != 0) {
				return retCode;
			  }    
			  DebugLog.log("Error connecting to the server");
			  return 2;
			}
			// Any message other than "ok" counts as a server error; the case of the letters is
			// ignored.
			if (!responseCode.equalsIgnoreCase("ok")) {

			  if ((retCode = con.disconnect()) != 0) {
				return retCode;
			  }    
			  DebugLog.log("Error response from server " + responseCode);
			  return 2;  
			}

		//To get Content in the response
			bdlc.updateActivityTime();
		  
			{
				String contentType = null;

				contentType = CONTENT_TYPE_XML;
				try {
					responseStream = con.getContentStream(contentType);
				} catch(Exception e) {
					DebugLog.log("Exception in getContent() in getLatestVersion() " + e.toString());
					return 5;
				}
					
				if (responseStream == null) {  
					if ((retCode = con.disconnect()) != 0) {
						return retCode;
					}
					DebugLog.log("Error in getting response content from server");
					return 4;
				} else {
					bdlc.updateActivityTime();
					// Each returned string is read below as a key before its first '^' and a value
					// after it.
					infos = new DownloadClient().parseFileListResponse(responseStream);
					if(responseStream != null){
						try {
							responseStream.close();
						}catch(IOException ioe) {
							if ((retCode = con.disconnect()) != 0) {
								return retCode;
							}
							DebugLog.log("Error in getting response content from server");
							return 4;
						}	
					}
				}
		  
			bdlc.updateActivityTime();
		  
		  
			  // The connection is closed before the entries are parsed, so parsing needs no open
			  // connection.
			  if((retCode = con.disconnect()) != 0)
				return retCode;
			  
			  con = null;
		  
		   }
		  
		  
		  
		  if (infos != null) {
			int length = infos.length;
					String key = null;
					String value = null;
					for (int i = 0; i < length; i++ ) {
						// For example, "version_no^1.4" gives the key version_no and the value
						// 1.4; an entry with no '^' makes substring throw.
						key = infos[i].substring(0, infos[i].indexOf('^'));
		            value = infos[i].substring(infos[i].indexOf('^')+1);
		            
		            if (key.equalsIgnoreCase("file_infos")) {
		            	// Both '^' characters act as delimiters and empty tokens are skipped, so
		            	// "FILEID^^a^^FILESIZE^^10" yields FILEID, a, FILESIZE and 10.
		            	StringTokenizer st = new StringTokenizer(value, "^^");
																
						String tag = null;
						String tagValue = null;
						
						// Clearing first means a repeated fetch replaces the earlier lists rather
						// than appending to them.
						fileIds.clear();
						fileSizes.clear();
						checksums.clear();
						quickChecksums.clear();
						quickChecksumStrings.clear();
						totalSize = 0;
																
						// tokens come in name/value pairs
						while (st.hasMoreTokens()) {
							tag = st.nextToken();
							// Tokens are taken in pairs; an odd token count makes this nextToken
							// throw NoSuchElementException.
							tagValue = st.nextToken();
																			
							if (tag.equalsIgnoreCase("FILEID")) {
								if ((tagValue != null) && (!tagValue.equalsIgnoreCase(""))) {
									fileIds.add(tagValue);
								}
																		
							} else if (tag.equalsIgnoreCase("FILESIZE")) {
								if ((tagValue != null) && (!tagValue.equalsIgnoreCase(""))) {
									fileSizes.add(tagValue);
									// A non-numeric size throws NumberFormatException, which the
									// outer catch turns into a failure code.
									totalSize += Long.parseLong(tagValue);
								}
																		
							} else if (tag.equalsIgnoreCase("CHKSUM_TYPE")) {
										// not used
							} else if (tag.equalsIgnoreCase("CHKSUM")) {
								if ((tagValue != null) && (!tagValue.equalsIgnoreCase(""))) {
									checksums.add(tagValue);
								}
																		
							} else if (tag.equalsIgnoreCase("QUICK_CHKSUM_TYPE")) {
										// not used
							} else if (tag.equalsIgnoreCase("QUICK_CHKSUM_STRING")) {
								if ((tagValue != null) && (!tagValue.equalsIgnoreCase(""))) {
									quickChecksumStrings.add(tagValue);
								}
																		
							} else if (tag.equalsIgnoreCase("QUICK_CHKSUM")) {
								if ((tagValue != null) && (!tagValue.equalsIgnoreCase(""))) {
									quickChecksums.add(tagValue);
								}
							}
						}
		            
		            }else if (key.equalsIgnoreCase("version_no")) {
						latestVersion = value;
						
					} else if (key.equalsIgnoreCase("manifest_fileid")) {
						setManifestFileId(value);
					}
				}
			} else {
				// A null result from the parser means nothing usable came back.
				DebugLog.log("Error in parsing the response from server");
				return 2;
			}
		}catch(Exception e) {
			if ((retCode = con.disconnect()) != 0) {
				return retCode;
			}
			DebugLog.log ("Exception in getLatestVersion() " + e.toString());
			return 2;
		}

		// At this point retCode holds the 0 returned by the successful disconnect.
		return retCode;
	}
  
  public static long getTotalSize() {
		return totalSize;
  }

  /**
   * Returns the live list, not a copy, so a later fetch changes what callers already hold.
   */
  public static ArrayList getFileIds() {
	  return fileIds;
  }
		
  public static ArrayList getFileSizes() {
	  return fileSizes;
  }
		
  public static ArrayList getChecksums() {
	  return checksums;
  }
		
  public static ArrayList getQuickChecksums() {
	  return quickChecksums;
  }
		
  public static ArrayList getQuickChecksumStrings() {
	  return quickChecksumStrings;
	}
	
	public static String getManifestFileId() {
		return manifestFileId;
	}
		
	private static void setManifestFileId(String manFileId) {
		manifestFileId = manFileId;
	}
}
