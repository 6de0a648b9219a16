/*
 * Binds and unbinds the Blu-ray virtual file system by requesting an update from VFSManager.
 * Binding then polls the manager's state until preparation ends or a time limit passes.
 */
package com.draratro.spe.bdj;

import com.draratro.spe.bdj.utility.SettingsManager;

import java.io.File;

import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;

public class VfsBinder {
	static final long BUILD_NUMBER = 62342377;
	static final String MANIFEST_NAME = "manifest"; 
	
    /**
     * Maps VFSManager state numbers to names for logging; any other value gives UNKNOWN.
     */
    private static String stateName(int state) {
    	switch (state) { 
			case 3:
				return "PREPARED";
			case 2:
				return "PREPARING";
			case 4:
				return "UPDATING";
			case 1:
				return "STABLE";
		}

		return "UNKNOWN";
	}
    
    public static boolean unbindVfs() {
		VFSManager vfsmgr = VFSManager.getInstance();
		
		DebugLog.log("Unbinding VFS");
		try {
			// Passes null where bindVfs passes the manifest .xml and .sf paths; any exception
			// returns false.
			vfsmgr.requestUpdating(null, null, false);
		} catch (PreparingFailedException e) {
			DebugLog.log("PreparingFailedException: " + e.toString());
			return false;
		} catch (Throwable t) {
			DebugLog.log("unbindVFS: " + t.toString());
			return false;
		}
		DebugLog.log("VFSManager state:" + stateName(vfsmgr.getState()));
		return true;
    }
    
    public static boolean bindVfs( ) {
		
		DebugLog.log("Binding ");
		VFSManager vfsmgr = VFSManager.getInstance();
		String rootpath = SettingsManager.bindingUnitRoot + File.separator 
			+ SettingsManager.orgId + File.separator + SettingsManager.discId + File.separator;
		
		String bumf = rootpath + "mani" + File.separator;
		
		try {
			DebugLog.log("Requesting update...");
			DebugLog.log("BUMF:" + bumf + MANIFEST_NAME + ".xml");
			vfsmgr.requestUpdating(bumf + MANIFEST_NAME + ".xml",
					bumf + MANIFEST_NAME + ".sf", false);

			// Polls every 100 ms for at most 100 rounds, about ten seconds, while the state stays
			// preparing.
			int i = 0;
			// 2 is the preparing state
			while(vfsmgr.getState() == 2 && i++ < 100) {
				DebugLog.log("VFSManager state:" + stateName(vfsmgr.getState()));
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// ignore
				}
			};
			
			DebugLog.log("VFSManager state:" + stateName(vfsmgr.getState()));
			
			// 3 is the prepared state
			if(vfsmgr.getState() == 3) {
				DebugLog.log("VFS prepared successfully");
				return true;
			} else {
				DebugLog.log("VFS preparation failed / timed out. CurState:" + stateName(vfsmgr.getState()));
			}
			
		} catch (PreparingFailedException e) {
			DebugLog.log(e.toString());
			return false;
			
		} catch (Throwable t) {
			DebugLog.log("bindVFS: " + t.toString());
			return false;
		}
		
		// Reached when polling ends in any state other than prepared, including a timeout.
		return false;
    }
}
