/*
 * Downloads a disc's online content package from an http or https server and stores it under a
 * local directory. A HandshakeSession, created lazily and shared by every request, supplies the
 * session digest, and its step is advanced before each request so each query carries a fresh step
 * and challenge digest. downloadBDLiveContent first calls getLatestVersion, which fills
 * LatestVersionFetcher's static lists of file ids, sizes and checksums. It then downloads and
 * parses the manifest, downloads every listed file through downloadFile, and copies two manifest
 * files named in mani.xml into the mani directory. lastActivityTime is refreshed between steps so
 * getActivityTime reports recent progress.
 */
package com.draratro.spe.bdj.net.protocol;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.net.QuickChecksum;
import com.draratro.spe.bdj.net.HandshakeSession;
import com.draratro.spe.bdj.net.NetworkSession;
import com.draratro.spe.bdj.parser.BdjDocumentCreator;
import com.draratro.spe.bdj.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import org.bluray.storage.StorageManager;

import org.bluray.system.RegisterAccess;

public class BDLiveClient
{
	public static final int PROTOCOL_VERSION_ONE = 1;

	public static final int MAX_BUFFER_SIZE = 65536;

	/**
	 * Sent as verbid: 101 in the latest-version query built by getLatestVersion, 303 in each file
	 * request built by downloadFile.
	 */
	private static final int VERB_GET_LATEST_VERSION = 101;
	private static final int VERB_DOWNLOAD_FILE = 303;

	/**
	 * manifest.xml and manifest.sf are the names given to the copies under the mani directory;
	 * mani.xml is the manifest read back from localDir through readManifestMap.
	 */
	private static final String MANIFEST_XML_NAME = "manifest.xml";
	private static final String MANIFEST_SF_NAME = "manifest.sf";
	private static final String MANI_XML_NAME = "mani.xml";
	private static final String MANI_DIR_NAME = "mani";

	public static final int STATUS_501 = 501;
	public static final int STATUS_502 = 502;

	/**
	 * Location of the local file directory
	 */
	protected String localDir = null;

	/**
	 * URL of the protocol
	 */
	protected String url = null;

	/**
	 * Content Id of the disc
	 */
	public String contentId = null;

	/**
	 * Organization Identifier
	 */
	public String orgId = null;

	/**
	 * Disc Id
	 */
	public String discId = null;

	/**
	 * Set Client handshake listener
	 */
	public NetworkSession handshakeListener = null;

	/**
	 * Handshake digest computation and use
	 */
	private HandshakeSession handshakeSession = null;

	/**
	 * Version Identification for the application package
	 */
	public int version = 0;

	public String extraInfo = null;

	/**
	 * Millisecond timestamp written by updateActivityTime, which nearly every step of a download
	 * calls, and read back through getActivityTime.
	 */
	private long lastActivityTime = 0;
	/**
	 * Static, so it is shared by all clients and holds the FileDownloader of the latest
	 * downloadFile call; its SHA-1 digest is compared after that transfer.
	 */
	private static FileDownloader activeTransfer;

	private static final String STEP_ONE = "1";
	public static final int RESULT_01 = 1;

	public boolean flag = false;

	public static final int RESULT_1 = 1;

	public static final int RESULT_2 = 2;

	public static final int RESULT_3 = 3;

	public static final int RESULT_4 = 4;

	public static final int RESULT_5 = 5;

	public static final int RESULT_6 = 6;

	public static final int RESULT_7 = 7;

	public static final int RESULT_8 = 8;

	public static final int RESULT_9 = 9;

	public static final int RESULT_10 = 10;

	public static final int RESULT_11 = 11;

	public static final int RESULT_12 = 12;

	public static final int RESULT_13 = 13;

	public static final int RESULT_14 = 14;

	public static final int RESULT_15 = 15;

	public static final int RESULT_16 = 16;

	public static final int RESULT_0 = 0;

	public static final String STEP_TWO = "2";

	public static final String STORAGE_BLURAY = "bluray";

	public static final String STORAGE_THEAT = "theat";
	public static final String STORAGE_DISC = "disc";

	/*
	 * Offset sent with the next M2TS transfer request; reset once it has been sent
	 */
	public long pendingOffset = 0;
	/**
	 * When true, checkPlayerProfile skips the player-register test and downloadBDLiveContent skips
	 * the free-space check.
	 */
	public boolean skipProfileCheck = false;

	public BDLiveClient(String url, String orgId, String cid, String did, int version, String dir0,
			boolean skipProfileCheck)
	{
	    this.skipProfileCheck = skipProfileCheck;
		this.url = url;
		this.orgId = orgId;
		this.contentId = cid;
		this.discId = did;
		this.localDir = dir0;
		this.version = version;

		if (this.url.substring(0, this.url.indexOf(':')).equalsIgnoreCase("http")
				|| this.url.substring(0, this.url.indexOf(':')).equalsIgnoreCase("https"))
		{
			// supported
		}
		else
		{
			throw new IllegalArgumentException("Unsupported protocol");
		}
	}
	
	public synchronized void updateActivityTime()
	{
		
	      lastActivityTime = System.currentTimeMillis();
	}

	public long getActivityTime()
	{
	      return lastActivityTime;  
	}
	
	/**
	 * Checks to see if the player profile is valid
	 * @return 0 if good, else error code
	 */
	public int checkPlayerProfile()
	{
		if(!skipProfileCheck)
		{
    		// Bits 16 to 19 of player register 31 are extracted; only the value 3 continues. For
    		// example 0x00030000 gives 3 and passes, while 0x00010000 gives 1 and returns
    		// RESULT_1.
    		int profile = RegisterAccess.getInstance().getPSR(31);
    		switch(((profile >> 16) & 0xf))
    		{
    		case 1:
    			DebugLog.log("BDLiveClient:Error - Invalid player profile");
    			return BDLiveClient.RESULT_1;
    		case 3:
    			break;
    		case 8:
    			DebugLog.log("BDLiveClient:Error - Invalid player profile");
    			return BDLiveClient.RESULT_1;
    		default:
    			DebugLog.log("BDLiveClient:Error - Invalid player profile");
    			return BDLiveClient.RESULT_1;
    		}
		}
		// The session is created on first use; a null digest means the handshake produced no
		// session, reported as RESULT_2.
		if (handshakeSession == null)
			handshakeSession = new HandshakeSession(this);
		if (handshakeSession.getDigest() == null)
		{
			return BDLiveClient.RESULT_2; // auth fail
		}
		return BDLiveClient.RESULT_0;
	}
	
	/**
	 * Downloads all of the content for the BDLive app
	 * @return 0 if successful, else an error code
	 */
	public int downloadBDLiveContent()
	{
		updateActivityTime();
	    int status = BDLiveClient.RESULT_0;

	    // Fetch the latest version information from the server
	    status = getLatestVersion();

	    updateActivityTime();

	    if (status != BDLiveClient.RESULT_0)
	    {
	       DebugLog.log("BDLiveClient:Error in getBDLiveLatestVersion");
	       return status;
	    }

	    // The list is static and was filled by the getLatestVersion call above, so an empty list
	    // means the server named no files.
	    if (LatestVersionFetcher.getFileIds().isEmpty())
	    {
	       DebugLog.log("BDLiveClient:Error - File ID's are empty");
	       return BDLiveClient.RESULT_2;
	    }

		updateActivityTime();

		long totalSize = LatestVersionFetcher.getTotalSize();
		updateActivityTime();

		if (totalSize == 0)
		{
		    DebugLog.log("BDLiveClient:Error - No files to download");
		    return BDLiveClient.RESULT_2;
		}
		
		if(!skipProfileCheck)
		{
    		long freeSpaceInFolder = 0;
    		
            // Compares the summed size of all files with the free space of the binding unit data
            // area; a shortfall returns 8, the same value as RESULT_8.
            freeSpaceInFolder = StorageManager.getInstance().getBindingunitDataAreaInfo().getFreeSpace();
            if(totalSize > freeSpaceInFolder)
            {
                DebugLog.log("Your player does not have enough storage space for the download.  Please delete some files and try again.");
                return 8;
            }
		}
	    updateActivityTime();
	    String manifFileId = LatestVersionFetcher.getManifestFileId();
	    updateActivityTime();

	    if (manifFileId == null)
	    {
	        DebugLog.log("BDLiveClient:Error - Manifest file ID is empty");
	        return BDLiveClient.RESULT_2;
	    }

	    DebugLog.log("BDLiveClient: Manifest file ID is " + manifFileId);
	    
	    status = 0;
	    
	    int size = LatestVersionFetcher.getFileIds().size();
		    
		updateActivityTime();
    
		// Search the manifest file id from the file id list recieved; the first entry is used if it is not found.
	    int index = 0;
	    // Ids are matched case-insensitively, e.g. manifest id "M1" in ["a","m1"] gives index 1.
	    // When no entry matches, index 0 stays, so the first entry's size and checksums are used
	    // for the manifest.
	    int manifIndex = 0;
		for (index = 0; index < size; ++index)
		{
		    if (manifFileId.equalsIgnoreCase((String) LatestVersionFetcher.getFileIds().get(index)))
		    {
		    	manifIndex = index;
		    	break;
		    }
		}
	    updateActivityTime();
		    
	    // The manifest is fetched with type "manifest", so downloadFile checks it against the
	    // SHA-1 digest rather than the quick checksum.
	    String sha1Digest = (String) LatestVersionFetcher.getChecksums().get(manifIndex);
        status = downloadFile(manifFileId, (String) LatestVersionFetcher.getFileSizes().get(manifIndex),
	   		localDir, sha1Digest, "manifest", (String) LatestVersionFetcher.getQuickChecksumStrings().get(manifIndex)
	   		,(String) LatestVersionFetcher.getQuickChecksums().get(manifIndex));
				
	    updateActivityTime();
		    
	    // Parse the manifest file
	    if (status != BDLiveClient.RESULT_0)
	    {
	       DebugLog.log("BDLiveClient:Error - in StratTransaction get MainfestFile " + status);
	       return status;
	    }
	    // The manifest is parsed from localDir/mani.xml; when the root has no children, every
	    // later step is skipped and the manifest status, 0 here, is returned.
	    BdjDocumentCreator bdjDoc = new BdjDocumentCreator(localDir + File.separator + "mani.xml");
	    org.w3c.dom.Element root = bdjDoc.getRoot();
	    updateActivityTime();

	    if (root.hasChildNodes())
	    {
		String manifDir = null;
		String manifXml = null;
		String manifSf = null;
		// The three values are read only when a subdir element exists, each taken from the first
		// child node of the first subdir, subbumf and subbusf element.
		if (root.getElementsByTagName("subdir") != null && root.getElementsByTagName("subdir").getLength() > 0 && root.getElementsByTagName("subdir").item(0).getChildNodes() != null)
		{
		    manifDir = root.getElementsByTagName("subdir").item(0).getChildNodes().item(0).getNodeValue();
        	    manifXml = root.getElementsByTagName("subbumf").item(0).getChildNodes().item(0).getNodeValue();
        	    manifSf = root.getElementsByTagName("subbusf").item(0).getChildNodes().item(0).getNodeValue();
		}
		updateActivityTime();
	
		String canonicalFile = null;
		File file = null;
		// A named subdirectory must resolve inside localDir, so a value such as "../x" returns
		// RESULT_2; an empty or missing name falls back to localDir itself.
		if (manifDir != null && !manifDir.equalsIgnoreCase(""))
		{
	    		    file = new File(localDir, manifDir);
	    		    if (!isWithinDir(localDir, file))
	    		    {
	    			DebugLog.log("BDLiveClient:Error - Invalid manifest directory");
	    			return BDLiveClient.RESULT_2;
	    		    }
	    		    if (!file.exists())
	    		    {
	    			file.mkdir();
	    		    }
		}
		else
		{
	    		    file = new File(localDir);
	    		    if (!file.exists())
	    		    {
	    			file.mkdir();
	    		    }
		}
	    	
		updateActivityTime();
    		   
        // Maps file id to file name from mani.xml. Only a non-empty map leads to the content
        // download; otherwise the method returns 0 with nothing further fetched.
        Hashtable idLabelMap= ManifestFiles.readManifestMap(localDir, MANI_XML_NAME);
		updateActivityTime();
		    
		// handshakeListener already holds a DownloadClient unless one was set from outside,
		// because the manifest download in downloadFile creates one when the field is null.
		if ((idLabelMap != null) && (!idLabelMap.isEmpty()))
		{
		    ((DownloadClient) BDLiveClient.this.handshakeListener).setFileNameMap(idLabelMap);
	
	                 try
	                 {
	                     canonicalFile = file.getCanonicalPath();
	                 }
	                 catch (IOException exIO)
	                 {
	                 }
	                 updateActivityTime();
	
	                 // When the canonical path cannot be resolved, files go to localDir, even if a
	                 // subdirectory was named.
	                 if (canonicalFile == null)
	                 {
	                	     canonicalFile = localDir;
	                 }
	
	                 // Every listed id is fetched, the manifest included, with empty type and
	                 // checksum arguments, so each is verified by SHA-1. The first failure stops
	                 // the loop and returns its status.
	                 for (index = 0; index < size; ++index)
	                 {
	                     status = downloadFile((String) LatestVersionFetcher.getFileIds().get(index),
	                    		(String) LatestVersionFetcher.getFileSizes().get(index),
	                		canonicalFile, (String) LatestVersionFetcher.getChecksums().get(index), "", "", "");
	                    if (status != BDLiveClient.RESULT_0)
	        		    {
	        		    DebugLog.log("BDLiveClient:Error - in GetFile");
	        		    return status;
	        		}
        		}
				// Once all files are fetched, the name map is cleared from the listener so it does
				// not apply to later downloads.
				updateActivityTime();
        
				((DownloadClient) BDLiveClient.this.handshakeListener).setFileNameMap(null);

				updateActivityTime();
				FileUtil fUtil = new FileUtil();
			    File manXml = manifXml != null ? new File(canonicalFile, manifXml) : null;
			    File manSf4 = manifSf != null ? new File(canonicalFile, manifSf) : null;
	    		    
				// Both manifest files must be named, resolve inside the download directory and
				// exist; otherwise no copy is made and the status stays 0.
				if (manXml != null && manSf4 != null
						&& isWithinDir(canonicalFile, manXml) && isWithinDir(canonicalFile, manSf4)
						&& manXml.exists() && manSf4.exists())
				{
		            // Copies go to localDir/mani/manifest.xml and localDir/mani/manifest.sf
		            // whatever the names listed in mani.xml.
		            File file2 = new File(localDir, MANI_DIR_NAME);
				    if (!file2.exists())
				    {
				        file2.mkdir();
				    }
				    updateActivityTime();
	        		    
				    File newXmlFile = new File(localDir, MANI_DIR_NAME + File.separator + MANIFEST_XML_NAME);
				    fUtil.copyFile(manXml, newXmlFile);
				    updateActivityTime();
	        		    
                    File newSfFile = new File(localDir, MANI_DIR_NAME + File.separator + MANIFEST_SF_NAME);
               	    fUtil.copyFile(manSf4, newSfFile);
				}
				updateActivityTime();
		}
	    }

	    // Returns the status of the last file downloaded, which is 0 when the loop finished.
	    return status;

	}
	
	/**
	 * Called to get the latest version of the app on the server
	 * @return 0 on success, else an error code
	 */
	public int getLatestVersion()
	{
	    updateActivityTime();
		// When the handshake yields no digest, the session's own error code is returned instead of
		// a fixed value.
		if (handshakeSession == null)
			handshakeSession = new HandshakeSession(BDLiveClient.this);
	    updateActivityTime();

		String digest = handshakeSession.getDigest();

		if (digest == null)
		{
			return handshakeSession.getErrorCode();
		}
	    updateActivityTime();

		// The step advances before the challenge digest is computed, so the query's step and
		// session_digest describe the same step.
		handshakeSession.advanceStep();
	    updateActivityTime();

	    String challengeDigest = null;

		try
	    {
			challengeDigest = handshakeSession.computeChallengeDigest();
	    }
		catch (NoSuchAlgorithmException e1)
	    {

	       return BDLiveClient.RESULT_2;
	    }
	    updateActivityTime();

	    StringBuffer sb = new StringBuffer();
		String queryString = null;

		// For example this builds
		// "protocol_version=1&verbid=101&sessionid=<digest>&step=<n>&...&player_region=1" with the
		// disc's version, content, organization and disc ids.
		sb.append("protocol_version=" + String.valueOf(PROTOCOL_VERSION_ONE) + "&");
		sb.append("verbid=" + String.valueOf(VERB_GET_LATEST_VERSION) + "&");
		sb.append("sessionid=" + digest + "&");
		sb.append("step=" + handshakeSession.getStep() + "&");
		sb.append("session_digest=" + challengeDigest + "&");
		sb.append("version=" + String.valueOf(this.version) + "&");
		sb.append("disc_contentid=" + this.contentId + "&");
		sb.append("bdj_orgid=" + this.orgId + "&");
		sb.append("bdj_discid=" + this.discId + "&");
		sb.append("player_region=1");

		queryString = sb.toString();
		sb = null;

		try
		{
			// LatestVersionFetcher stores its results in static fields that downloadBDLiveContent
			// reads afterwards; any exception here is reported as RESULT_2.
			int status = new LatestVersionFetcher().fetchLatestVersion(BDLiveClient.this, queryString);
	    	updateActivityTime();

			if (status != BDLiveClient.RESULT_0)
		    {
		       return status;
		    }

		}
		catch (Exception e)
		{
			DebugLog.log("BDLiveClient:Error - in getting the latest version");
			return BDLiveClient.RESULT_2;
	    }

		// A non-zero fetch status is returned as-is, but a zero status without a latestVersion
		// value still counts as failure.
		if (LatestVersionFetcher.latestVersion == null)
	    {
	       DebugLog.log("BDLiveClient:Error - in getting the latest version");
	       return BDLiveClient.RESULT_2;
		}

		DebugLog.log("BDLiveClient:BDLive App Latest Version = " + LatestVersionFetcher.latestVersion);
	    updateActivityTime();

		return BDLiveClient.RESULT_0;
	}

	/**
	 * Called to download a single file from the server
	 * @param fileId id of the file on the server
	 * @param fileSize size of the file
	 * @param destDir directory the file is stored in
	 * @param sha1Digest expected digest of a non-M2TS file
	 * @param extn type of the file being downloaded
	 * @param quickChecksumFileType checksum type used for an M2TS file
	 * @param quickChecksum expected checksum of an M2TS file
	 * @return 0 on success, else an error code
	 */
	public int downloadFile(String fileId, String fileSize, String destDir, String sha1Digest, String extn,
			String quickChecksumFileType, String quickChecksum)
	{
	    updateActivityTime();
	    int status = BDLiveClient.RESULT_0;

		if (handshakeSession == null)
			handshakeSession = new HandshakeSession(BDLiveClient.this);
	    updateActivityTime();

	    String digest = handshakeSession.getDigest();

	    updateActivityTime();
	    if (digest == null)
	    {
	       status = BDLiveClient.RESULT_2;
	    }

	    if (status != BDLiveClient.RESULT_0)
	    {
	       DebugLog.log("BDLiveClient:Error - Player Authentication failed");

	       return status;
	    }

		// Each file request advances the shared handshake step, so consecutive downloads send
		// increasing steps.
		handshakeSession.advanceStep();
	    updateActivityTime();

	    String challengeDigest = null;

		try
	    {
			challengeDigest = handshakeSession.computeChallengeDigest();
	    }
		catch (NoSuchAlgorithmException e1)
	    {

	       return BDLiveClient.RESULT_2;
	    }
	    updateActivityTime();

	    StringBuffer sb = new StringBuffer();
		String queryString = null;

		sb.append("protocol_version=" + String.valueOf(PROTOCOL_VERSION_ONE) + "&");
		sb.append("verbid=" + String.valueOf(VERB_DOWNLOAD_FILE) + "&");
		sb.append("sessionid=" + digest + "&");
		sb.append("step=" + String.valueOf(handshakeSession.getStep()) + "&");
		sb.append("session_digest=" + challengeDigest + "&");

		// Only an "m2ts" request sends the offset, and the value is reset to 0 once it is placed
		// in the query, so it applies to a single request.
		if (extn.equalsIgnoreCase("m2ts"))
		{
	    		sb.append("offset=" + pendingOffset + "&");
			pendingOffset = 0;
		}

		sb.append("fileid=" + fileId);

		queryString = sb.toString();
		sb = null;

		// A DownloadClient is created on first need and kept, so later requests and setFileNameMap
		// reuse it.
		if (BDLiveClient.this.handshakeListener == null)
	    {
	       BDLiveClient.this.handshakeListener = new DownloadClient();
	    }

	    updateActivityTime();
	    activeTransfer = new FileDownloader(fileId, BDLiveClient.this, destDir, fileSize);
		status = activeTransfer.doGetFile(queryString, (DownloadClient) BDLiveClient.this.handshakeListener,
				extn);

		updateActivityTime();
	    if (status != BDLiveClient.RESULT_0)
	    {
			DebugLog.log("BDLiveClient:Error - Failed to download the File " + fileId);
			return status;
	    }

		// An m2ts file is checked by computing a quick checksum of destDir/m2ts with the given
		// type; every other type compares the expected SHA-1 string with the downloader's,
		// ignoring case.
		if (extn.equalsIgnoreCase("m2ts"))
	    {
			String computedChecksum = QuickChecksum.computeChecksum(destDir + File.separator + "m2ts",
					quickChecksumFileType);

	        updateActivityTime();
			if (!quickChecksum.equalsIgnoreCase(computedChecksum))
		    {
		    	DebugLog.log("BDLiveClient:Error - Failed to download the File " + fileId);
				status = BDLiveClient.RESULT_2;
		        return status;
		    }
	    }
		else
	    {
			if (!sha1Digest.equalsIgnoreCase(activeTransfer.getSha1Digest()))
		    {
					DebugLog.log("BDLiveClient:Error - Failed to download the File " + fileId);
		        	status = BDLiveClient.RESULT_2;
		        	return status;
		    }
	    }
	    updateActivityTime();
		DebugLog.log("BDLiveClient: Downloaded the file: " + fileId + " successfully");
		return status;
	}

	/**
	 * Returns the local directory
	 * @return Returns the local directory
	 */
	public String getLocalDir()
	{
		return localDir;
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. Base "/a/b" accepts "/a/b/x" but
	 * rejects "/a/bc" and "/a/b/../c", because the prefix check uses "/a/b/". A resolution error
	 * counts as outside.
	 */
	private static boolean isWithinDir(String baseDir, File file)
	{
		try
		{
			String base = new File(baseDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
