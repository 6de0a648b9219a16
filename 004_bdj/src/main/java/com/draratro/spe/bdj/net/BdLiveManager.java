package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.BindingManager;
import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.net.protocol.BdLiveRequest;
import com.draratro.spe.bdj.utility.Settings;

import java.io.File;

/**
 * Drives the BD-Live server check and download on a ConnectionThread and maps its numeric result
 * onto the STATUS_ constants below; the public wait methods are synchronized on this manager.
 */
public class BdLiveManager
{
	boolean enabled = true;


	public static final int STATUS_OK = 0;

	// not ready ( an error occurred trying to contact the server)
	public static final int STATUS_NOT_READY = 1;
	
	// server was contacted but returned an error
	public static final int STATUS_NETWORK_ERROR = 2;
	
	// no content is available for the disc
	public static final int STATUS_NO_CONTENT = 3;
	
	// downloaded content already exist on disc
	public static final int STATUS_DOWNLOADED = 4;
	
	// general failure during download
	public static final int STATUS_FAILED = 5;
	
	// successfully downloaded and bound content
	public static final int STATUS_BOUND = 99;
	
	
	BdLiveRequest request = null;
	ConnectionThread connectionThread;

	
	private void createRequest()
	{
		// schemeStr and serverStr both take Settings.contentId, so the request gets the same value
		// for both fields.
		String diskId = Settings.discId;
		String schemeStr = Settings.contentId;
		String serverStr = Settings.contentId;
		
		String server = "http://bdlive.example/index.action";
		
		if( Settings.hasProperty("network.bd-live.server") )
			server = Settings.getString("network.bd-live.server");
		
		
		int version = 1;

		if( Settings.hasProperty("network.bd-live.ver") )
			version = Settings.getInt("network.bd-live.ver");
		
		String dlPath = Settings.downloadRoot;

		// For example root "/dl", disc "D1" and content "C1" give "/dl/D1/C1" when the separator
		// is "/".
		String path = dlPath+File.separator+diskId+File.separator+serverStr;

		// the result is not used, so the path keeps its original case
		path.toLowerCase();
		Logger.log("BUFilePath: "+path);
		
		// A new request replaces any earlier one, so progress read by finishCheck and download
		// refers to the most recent request.
		request = new BdLiveRequest( 
			server, diskId, schemeStr, serverStr, version, path, false );

		Logger.log("checking BDL server: "+server);
	}
		
	
	public synchronized void startCheck()
	{
		// Nothing is created when BD-Live is off, so request and connectionThread stay null;
		// finishCheck and download test the same flag first.
		if( !Settings.bdLiveEnabled ) return;
		
		createRequest();
		
		// mode 0: check the server
		connectionThread = new ConnectionThread( request, 0 );
		
		connectionThread.start();
	}

	
	public synchronized void finishCheck()
	{
		if( !Settings.bdLiveEnabled ) return;
		
		long lastPos, timeout = 5000;

		
		if( Settings.hasProperty("network.bd-live.timeout") )
			timeout = Settings.getLong("network.bd-live.timeout");
		
		
		// Each pass waits up to the timeout and repeats only if the request's progress changed
		// meanwhile, so a slow but advancing transfer keeps waiting while a stalled one ends after
		// one idle timeout.
		do {
			// This loop is done to wait while there is forward progress,
			// up until the point where the timeout is exceeded
			
			lastPos = request.getProgress();
			
			try {
				// attempt to wait for completion
				connectionThread.join(timeout);
				
			} catch( InterruptedException e ) {
			}
			
		} while( lastPos != request.getProgress() );

		
		// loop to make sure thread ended
		long count = 0;
		// Gives up after 51 interrupt attempts of up to 100 ms each, roughly 5 seconds, so
		// getResult may be read while the thread is still running.
		while (connectionThread.isAlive() != false) {
			Logger.log(new StringBuffer().append("interrupting connection thread").toString());
			connectionThread.interrupt();
			
			try {
				count++;
				connectionThread.join(100);
				Logger.log(new StringBuffer().append("isInterrupted: ").append(connectionThread.isInterrupted()).toString());
			} catch( InterruptedException e ) {
			}
			
			// Add this to make sure app doesn't get stuck here 
			if( count > 50 )
				break;
		}
		
		// collect the thread's return value
		int exitStatus = connectionThread.getResult();

		Logger.log(new StringBuffer().append("check status: ").append(exitStatus).toString());

		Settings.serverReady = false;
		
		// Check to see if there is already downloaded content from the server (DL Streams)
		Settings.downloadedContentFound = false;
		
		// Only thread result 0 marks the server as ready; every other code leaves serverReady
		// false.
		switch( exitStatus )
		{
			case 0:
				Settings.serverReady = true;
				break;
			default:
				break;
		} // switch

		Logger.log("Checking for Downloaded Content");
		try
		{
			String BDProtocolInfo = "bluray.vfs.root";
			
			String dlRoot = System.getProperty(BDProtocolInfo);
			
			//append path
			if (dlRoot.charAt(dlRoot.length() -1) != File.separatorChar) {
				dlRoot += File.separator;
			}
			dlRoot += "BDMV";
			dlRoot += File.separator;
			dlRoot += "JAR";
			dlRoot += File.separator;
			dlRoot += "00001";

			String filequery = dlRoot + File.separator + "bd_bound.xml";
			
			Logger.log(filequery);
			File f = new File(filequery);
			if( f.exists() )
			{
				Logger.log("Downloaded Content Found.");
				Settings.downloadedContentFound = true;
			}
			else
				Logger.log("Downloaded Content NOT Found.");
			
		}
		catch( Throwable t ) { Logger.log(t); }

	} // finishCheck()


	
	public synchronized int download()
	{
		if (Settings.bdLiveEnabled) {
			long lastPos;
			long timeout = 5000;
	
			// Content already found on disc by finishCheck is reported as bound without starting a
			// new download.
			if( Settings.downloadedContentFound )
				return STATUS_BOUND;
			
			// Builds the request only if startCheck has not already made one, so download works
			// without a prior check.
			if( request == null ) {
				createRequest();
			}
			
			BdLiveRequest _request = request;
	
			// mode 1: download content
			connectionThread = new ConnectionThread( _request, 1 ); 
			
			connectionThread.start();
			
			if( Settings.hasProperty("network.bd-live.timeout") )
				timeout = Settings.getLong("network.bd-live.timeout") * 2;
			
			try {
				// Gives the new thread a short start before the first progress sample is read.
				Thread.sleep( 250 );
			}catch( Exception e ) {}
			
			
			do {
				// This loop is done to wait while there is forward progress,
				// up until the point where the timeout is exceeded
				
				lastPos = _request.getProgress();
				
				try {
					// attempt to wait for completion
					connectionThread.join(timeout);
					
				} catch( InterruptedException e ) {
				}
				
			} while( lastPos != _request.getProgress() );
	
			
			// loop to make sure thread ended
			long count = 0;
			while (connectionThread.isAlive() != false) {
				Logger.log(new StringBuffer().append("interrupting connection thread").toString());
				connectionThread.interrupt();
				
				try {
					count++;
					connectionThread.join(100);
					Logger.log(new StringBuffer().append("isInterrupted: ").append(connectionThread.isInterrupted()).toString());
				} catch( InterruptedException e ) {
				}
				
				// Add this to make sure app doesn't get stuck here 
				if( count > 100 )
					break;
			}
			
			// collect the thread's return value
			int exitStatus = connectionThread.getResult();
	
			Settings.serverReady = false;
			
			switch( exitStatus )
			{
			case 0:
				Logger.log("Download Successful! ");
				// The download only counts as STATUS_BOUND once BindingManager.bind() succeeds; a
				// failed bind gives STATUS_FAILED even though the download finished.
				if (BindingManager.bind()) {
					Settings.serverReady = true;
					Logger.log("Binding Successful");
					return STATUS_BOUND;
				} else {
					Logger.log("Error in Binding.");
					return STATUS_FAILED;
				}
			case 3:
				return STATUS_NOT_READY;
			// Thread result 1 returns STATUS_DOWNLOADED when an earlier download succeeded,
			// otherwise STATUS_OK.
			case 1:
				if(Settings.previousDownloadOk)
					return STATUS_DOWNLOADED;
				else
					return STATUS_OK;
			case 4:
				return STATUS_NOT_READY;
			case 5:
				return STATUS_NOT_READY;
			case 8:
				return STATUS_NO_CONTENT;
			case 2:
			case 6:
			case 7:
			case 9:
				return STATUS_NETWORK_ERROR;
			default:
				return STATUS_NETWORK_ERROR;
		} // switch
		} // if BD-Live is enabled
		else
		{
			// This branch runs only when bdLiveEnabled is false, so only the first two tests can
			// decide the result.
			if( !Settings.bdLiveEnabled && Settings.previousDownloadOk )
			     return STATUS_DOWNLOADED;
			if( !Settings.bdLiveEnabled )
				return STATUS_OK;
			if( !Settings.serverReady)
				return STATUS_NOT_READY;
			return STATUS_OK;
		}

	} // download()
	

	/**
	 * Polls every 100 ms while holding this manager's lock, so the other synchronized methods
	 * block until the thread reports done.
	 */
	public synchronized void waitUntilDone()
	{
		if (connectionThread !=null) {
			while (!connectionThread.isDone()) {
				try {
					Thread.sleep(100);
				} catch(Exception e) { }
			}
		}
	}
	
	public boolean isRunning()
	{ 
		if (connectionThread == null) return false;
		return !(connectionThread.isDone()); 
	}
}
