package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.net.protocol.BDLiveClient;
import com.draratro.spe.bdj.net.protocol.ClientHandshake;
import com.draratro.spe.bdj.net.protocol.HandshakeClient;
import com.draratro.spe.bdj.net.protocol.ProtocolUtil;
import java.security.NoSuchAlgorithmException;

/**
 * This class is used to initiate the Handshake required for
 * using the BD-Live feature.
 *
 */

public class HandshakeSession {
    
    private String digest = null;
    private String sessionId = null;
    /**
     * The step stays at -1 until a handshake sets it from the server's reply.
     */
    private int step = -1;
    private BDLiveClient serverSession = null;
    //handshake errorCode
    private int errorCode = 0;
    
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public HandshakeSession(BDLiveClient server) {
        this.serverSession= server;

    }
    
    public void advanceStep() {
        // The step advances through ProtocolUtil's wrapped index, so its range is set there rather
        // than here.
        step = ProtocolUtil.nextWrappedIndex(step);
    }
    
    public String computeChallengeDigest() throws NoSuchAlgorithmException {
       
        // The salt is the current step in lowercase hex, for example "a" for step 10.
        String result = ProtocolUtil.computeSaltedHash(digest, sessionId, 
                            Integer.toHexString(step).toLowerCase());
        return result;
    }
    
    
    public String getDigest() {
        // The handshake runs lazily once; after a failure the digest stays null, so the next call
        // tries again.
        if (digest == null) {
            int rc = executeHandshake();
            if (rc != 0) {
                setErrorCode(rc);
                DebugLog.log("BDNetSession:Error while executing Player Handshake. Error " +rc);
                digest = null;
            } 
        }
       
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    
    private int executeHandshake() {
        
        // here we will carry out the player handhske protocol
        // session id and step count will be extracted from the result of
        // ClientHandshake.clientHandshakeP1().
        //After that the user can call computeChallengeDigest() to generate the 
        //digest string for the next iteration.
    	
    	DebugLog.log("Executing Player Handshake Phase 1");
        //step 1: Execute the Handshake Pahse1
		StringBuffer buffer = null;
		buffer = new StringBuffer();
		
		int protocol_version;
		protocol_version = 1; // Protocol Version = 1
		int verbid;
		verbid = 501; // Verbid is 501 for Handshake phase1
		
		// Phase 1 sends verb 501 with the disc and organisation ids taken from the client.
		buffer.append("protocol_version=" + String.valueOf(protocol_version) + "&");
                buffer.append("verbid=" + String.valueOf(verbid) + "&");
                buffer.append("version=" + String.valueOf(serverSession.version) + "&");
                buffer.append("disc_contentid=" + serverSession.contentId + "&");
                buffer.append("bdj_orgid=" + serverSession.orgId + "&");
                buffer.append("bdj_discid=" + serverSession.discId);
        String reqStringClientHandshakeP1 = buffer.toString();
		// The buffer is emptied so phase 2 can reuse it without carrying phase 1 fields.
		buffer.delete(0, buffer.length());
		
        String[] handshakePhase1 = new String[4];
        int clientHandshake = ClientHandshake.clientHandshakeP1(serverSession, reqStringClientHandshakeP1, handshakePhase1);
        
        //step 2 validate the result
        if(clientHandshake != 0) {
        	return clientHandshake;
        }
        else {
        	// The array is never null here, so these checks cannot fail; an empty reply is caught
        	// only in phase 2.
        	if (handshakePhase1 == null) {
        		DebugLog.log("BDLiveClient:Error - in executing the Client Handshake Phase 1");
        		return 2;
        	}
        }
        
        //step 3 extract the output
        DebugLog.log("BDLiveClient:Player handshake Phase 1 complete");
		DebugLog.log("BDLiveClient:Executing Player handshake Phase 2");
    	
        
    	int current;
    	//step 4 before going to the phase2 of handshake, 
		//calculate the next step.
		//step pick up from handshakePhase1
		String temp = handshakePhase1[2];
		// Element 2 of the phase 1 reply holds the server step; a non-numeric value throws
		// NumberFormatException.
		current = Integer.parseInt(temp);
		step = current;
		// Phase 2 must send the step after the server's one, not the same step.
		advanceStep();
		current = step;
		
        //stpe 5 Execute the Handshake Pahse2
		protocol_version = 1; // Protocol Version = 1
		verbid = 502; // Verbid = 502 for Handshake phase2.
		// Elements 0 and 1 of the phase 1 reply hold the challenge digest and the session id.
		String challengeDigest = handshakePhase1[0];
		String sessionId = handshakePhase1[1];
		
		buffer.append("protocol_version=" + String.valueOf(protocol_version) + "&");
		buffer.append("verbid=" + String.valueOf(verbid) + "&");
		buffer.append("challenge_digest=" + challengeDigest + "&");
		buffer.append("sessionid=" + sessionId + "&");
		buffer.append("step=" + String.valueOf(current));
		String reqStringClientHandshakeP2 = buffer.toString();
		
		String[] handshakePhase2 = new String[2];
		int clientHandshake2 = HandshakeClient.clientHandshake(serverSession,reqStringClientHandshakeP2,handshakePhase2);
		if(clientHandshake2 != 0) {
			return clientHandshake2;
		}
		else {
			if (handshakePhase2 == null) {
				DebugLog.log("BDLiveClient:Error - in executing Client Handshake Phase 2");
				return 2;	
			}
		}
		
		// Both values must be non-empty; a null element here throws NullPointerException.
		if (!handshakePhase2[0].equalsIgnoreCase("") && !handshakePhase2[1].equalsIgnoreCase("")) {
			DebugLog.log("BDLiveClient:Player handshake Phase 2 complete");
			digest = handshakePhase2[0];
			// The phase 2 session id replaces the one from phase 1 and is used for later challenge
			// digests.
			this.sessionId = handshakePhase2[1];
		} else {
			DebugLog.log("BDLiveClient:Error - in executing Client Handshake Phase 2");
			return 2;
		}
		
		return 0;
        	
    }
 

}
