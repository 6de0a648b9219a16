package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.VfsBinder;
import com.draratro.spe.bdj.net.protocol.BDLiveClient;
import com.draratro.spe.bdj.utility.SettingsManager;
import java.io.File;

/*
 * This class runs the BDLiveClient in a seperate thread for the BD-Live use case.
 * Here we can perform various network operations connecting to the server with 
 * the BD-Live protocol and can retrieve the results of those operations sent from 
 * server.
 */

public class BDLiveConnector {

	boolean connectEnabled = true;
	
	public final static int RESULT_OK =0;
	public final static int RESULT_PENDING =1;
	public final static int RESULT_FAILURE =2;
	public final static int RESULT_TIMEOUT =3;
	public final static int RESULT_CANCELLED =4;
	public final static int RESULT_REJECTED =5;
	public final static int RESULT_DONE = 99;
	
	// this is lazily initialized below in methods that need it
	BDLiveClient session = null;
	ConnectionThread connectionThread;
	
	//initSession initializes the BDLiveClient session object with
	//the server details, registration details like Orgid, Discid 
	//contentDiscId, Bd Live Protocol Version, Downloaded content 
	//path etc. 
	
	private void initSession() {

		// Here, we set up configuration and create the session
		// Set up the configuration by looking up the BD-Live server, organization id, disc id
		// and content disc id
		
		String orgId = SettingsManager.orgId;
		String discId = SettingsManager.discId;
		// The content disc id is taken from the disc id, so both hold the same value here.
		String contentDiscId = SettingsManager.discId;
		String server = "http://server.example/index.action";
        
        // check the settings for what server we should hit
        if (SettingsManager.hasSetting("network.bd-live.server")) {
        	server = SettingsManager.getStringVar("network.bd-live.server");
        }
        
        int bdLiveProtocolVersion = 1;
        if (SettingsManager.hasSetting("network.bd-live.ver")) {
        	
        	bdLiveProtocolVersion = SettingsManager.getIntVar("network.bd-live.ver");
        }
        
		// The binding-unit path is root/orgId/contentDiscId, for example root/org/disc when orgId
		// is "org" and the disc id is "disc".
		String destBUFilePath = SettingsManager.bindingUnitRoot + File.separator +orgId + File.separator+
		 contentDiscId;
		// The lower-cased result is discarded, so the path keeps its original case.
		destBUFilePath.toLowerCase();
	
		DebugLog.log("BUFilePath: " +destBUFilePath);
		
	   // Every call builds a fresh session, replacing any earlier one and its activity time.
	   session = new BDLiveClient(server,orgId,discId,contentDiscId,
				bdLiveProtocolVersion,destBUFilePath,false);
	   DebugLog.log("checking BDL server: " + server);
	}
   
	// startServerQuery starts an internal thread that connects to the server
	// This method is non-blocking (does not wait for the command to complete)
	// for example: BDL server will be queried for content available for download.
	  public synchronized void startServerQuery() {   
		  if(!SettingsManager.bdLiveEnabled) {
			  return;
		  }
		 
		  // Status 0 passed to the thread selects the server query, while download passes 1 for
		  // the download.
		  initSession();
		  connectionThread = new ConnectionThread(session,0);
		  connectionThread.start();
	  }

	   // waitForServerQuery waits for the connection to complete, unless it is likely that it is hanging
	   // 	if hanging, it interrupts the connection thread and gathers the result.
	   public synchronized void waitForServerQuery() {
		   
			if(!SettingsManager.bdLiveEnabled) {
				return;
			}
					
			
			// The default wait is 5 seconds per round; the timeout setting replaces it as a value
			// in milliseconds.
			long timeout = 5 * 1000; 
			
		    int count=0;
		    
		    if (SettingsManager.hasSetting("network.bd-live.timeout")) {
	        	timeout = SettingsManager.getLongVar("network.bd-live.timeout");
		    }
			
		    long elapsedTime = 0;
		    // wait for thread to complete, either by its own accord or because of hang.
			    
			do {
				// Each round waits up to timeout and repeats while the session reports new
				// activity, so a slow but active connection is not cut off.
				elapsedTime = session.getActivityTime();
				try {
					connectionThread.join(timeout);
				} catch (InterruptedException e) {
					// continue
				}				 
			}while(elapsedTime != session.getActivityTime() );  
			  
			 	 
			  // hung! 
	           // interrupt connection thread and check for results from the server
			  count=0;
			// The thread is interrupted every 100 ms, for at most 51 rounds (about 5 seconds),
			// before its status is read anyway.
			while (connectionThread.isAlive()) {
				DebugLog.log("interrupting connection thread");
				connectionThread.interrupt();
				try {
					count++;
					connectionThread.join(100); // need to give it time to finish.
					DebugLog.log("isInterrupted: " + connectionThread.isInterrupted());
				} catch (InterruptedException e) {
					// continue
				}
				if(count>50) {
					break;
				}
			} 
			int connectionThreadStatus =connectionThread.getResult();
			DebugLog.log("check status: " +connectionThreadStatus);
			// Both flags are cleared first so a stale result from an earlier call cannot remain
			// set.
			SettingsManager.bdLiveAvailable = false;
			SettingsManager.downloadedContentFound = false;
			switch(connectionThreadStatus) {
			// Only status 0 sets bdLiveAvailable; every other status leaves it false.
			case 0:
				     SettingsManager.bdLiveAvailable = true;
	                 break;
			default:
				     break;
			}
			//Checking if downloaded content is present.
			{
				DebugLog.log("Checking for Downloaded Content");
		        try {
					String vfsRoot = System.getProperty("bluray.vfs.root");
			        // A trailing separator is added only when missing, so the manifest path never
			        // gets a doubled separator.
			        if (vfsRoot.charAt(vfsRoot.length() - 1) != File.separatorChar)
			            vfsRoot = vfsRoot.concat(File.separator);
		        	String manifestUrl = vfsRoot + "BDMV" + File.separator + "JAR" + File.separator+"00001"+File.separator+"bd_bound.xml";
		        	DebugLog.log(manifestUrl);
		        	File file = new File(manifestUrl);
		        	if(file.exists()) {
		        		DebugLog.log("Downloaded Content Found.");
		            	SettingsManager.downloadedContentFound = true;
		        	}
		        	else {
		        		DebugLog.log("Downloaded Content NOT Found.");
		        	}
		        }
		        catch(Throwable t){
		        	DebugLog.logException(t);
		        }
				
			}
	   }

	    // download blocks until download finishes or hangs, depending
	    // on which is true first.
	  public synchronized int download() {
		  
			// With BD-Live off, PS3 reports a cancel and other players report success.
			if(!SettingsManager.bdLiveEnabled) {
				if(SettingsManager.isPs3){
				   return RESULT_CANCELLED;	
				} else {
			   return RESULT_OK;
				}
			}
			
			// downloaded content is already present
			if(SettingsManager.downloadedContentFound) {
				return RESULT_DONE;
			}
			
			// The session from startServerQuery is reused when present, keeping its handshake state.
			if(session==null) {					
				initSession();	
			}
			
			BDLiveClient client = session;
		
					
			connectionThread = new ConnectionThread(client,1);
			connectionThread.start();
			
			long timeout = 5 * 1000; // 5 seconds
			
			if (SettingsManager.hasSetting("network.bd-live.timeout")) {
				// The download allows twice the configured timeout, for example 10000 ms when the
				// setting is 5000.
				timeout = 2* SettingsManager.getLongVar("network.bd-live.timeout");
			}
			
		    int count=0;
		    
		    try {
					// The short sleep gives the thread a moment to start before its activity time
					// is sampled.
					Thread.sleep(250);
			} catch (Exception e1) {
			}
			long elapsedTime = 0;
			
			do {	
				elapsedTime = client.getActivityTime();
			try {
				    
					connectionThread.join(timeout);
					
				} catch (InterruptedException e) {
					// continue
				}
			}while(elapsedTime != client.getActivityTime()  ); 
			  
			  	  
			  int result  = RESULT_FAILURE;
			  // hung! 
			  count =0;
			 
			while (connectionThread.isAlive()) {
				DebugLog.log("interrupting connection thread");
				connectionThread.interrupt();
				
					
					
				try {
					count++;
					connectionThread.join(100);
					DebugLog.log("isInterrupted: " + connectionThread.isInterrupted());
				} catch (InterruptedException e) {
					// continue
				}
				
				// Download threads get up to 101 interrupt rounds of 100 ms, about 10 seconds.
				if(count>100)
					break;
			}
					
			int downloadStatus =connectionThread.getResult();
			
			SettingsManager.bdLiveAvailable = false;
			
			// map the status reported by the connection thread to a result code
			switch(downloadStatus) {
			case 0:
				DebugLog.log("Download Successful! ");
				// bind the downloaded content
				boolean success = VfsBinder.bindVfs();
				// The result is DONE only when binding succeeds; a finished download that fails to
				// bind is REJECTED.
				if(success) {
					SettingsManager.bdLiveAvailable = true;
					result = RESULT_DONE;
					DebugLog.log("Binding Successful");
				} else {
					result = RESULT_REJECTED;
					DebugLog.log("Error in Binding.");
				}
				 
				 break;
			// The first assignment is overwritten: PS3 gives CANCELLED, and other players give OK.
			case 1:
				 result = RESULT_CANCELLED;
				 if(SettingsManager.isPs3)
					result = RESULT_CANCELLED;
				 else
					result = RESULT_OK;
				 break;
			case 2:
				 result = RESULT_FAILURE;
				break;
			// Statuses 3 to 5 map to PENDING, status 8 to TIMEOUT, and all other codes to FAILURE.
			case 3:
				 result = RESULT_PENDING;
				break;
			case 4:
				 result = RESULT_PENDING;
				break;
			case 5:
				 result = RESULT_PENDING;
				break;
			case 6:
				 result = RESULT_FAILURE;
				 break;
			case 7:
				 result = RESULT_FAILURE;
				 break;
			case 8: 
				 result = RESULT_TIMEOUT;
				 break;
			case 9:
				 result = RESULT_FAILURE;
				break;
			default:
				 result = RESULT_FAILURE;
				 break;
			}
			return result;
	  }

	   /*
	    * Blocks until completed or hung.
	    */
	  public synchronized void waitForCompletion() { 
		  DebugLog.log("inside waitForCompletion method");
		  ConnectionThread thread = connectionThread;
	 		if (thread != null) {
	 			BDLiveClient client = session;
	 			long timeout = 5 * 1000;
	 			if (SettingsManager.hasSetting("network.bd-live.timeout")) {
	 				timeout = SettingsManager.getLongVar("network.bd-live.timeout");
	 			}
	 			long activityTime = client.getActivityTime();
	 			long idleSince = System.currentTimeMillis();
	 			//wait until thread is not alive.
	 			 DebugLog.log("inside waitForCompletion if");
	 			// This loop returns when the thread reports itself finished, or when the session
	 			// shows no activity for the timeout.
	 			while (thread.isFinished() == false) {
	 				 DebugLog.log("inside waitForCompletion while");
	 				try {
	 					wait(100);
	 				} catch (Exception e) {
	 				}
	 				if (activityTime != client.getActivityTime()) {
	 					activityTime = client.getActivityTime();
	 					idleSince = System.currentTimeMillis();
	 				} else if (System.currentTimeMillis() - idleSince >= timeout) {
	 					break;
	 				}
	 				 DebugLog.log("inside waitForCompletion while ends");
	 			}
	 		}
	 	
	   }
	  /*
	   * Returns true if there is an active connectionThread.
	   */
	  public boolean hasActiveConnection(){
		  // With no thread ever started, there is no active connection.
		  if (connectionThread == null)
			    return false;
			
			return (connectionThread.isFinished() == false);
	  }

}
