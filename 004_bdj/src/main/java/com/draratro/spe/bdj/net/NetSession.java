/*
 * Runs a two-phase player handshake through ClientHandshakePhase1 and ClientHandshakePhase2,
 * keeping the digest, session id and step counter it yields. getDigest starts the handshake the
 * first time it finds no digest and caches the result for later calls. computeDigest combines
 * digest, session id and the step in hex through HandshakeUtil. advanceStep moves the counter to
 * HandshakeUtil's next value. A failed handshake leaves the digest null and records the returned
 * error code.
 */
package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.net.protocol.BdLiveRequest;
import com.draratro.spe.bdj.net.protocol.ClientHandshakePhase1;
import com.draratro.spe.bdj.net.protocol.ClientHandshakePhase2;
import com.draratro.spe.bdj.net.protocol.HandshakeUtil;

import java.security.NoSuchAlgorithmException;

/**
 * Performs the player handshake with the server and keeps the session state
 */
public class NetSession {
    // member variables
    private String digest = null;
    private String sessionId = null;
    /**
     * Stays at -1 until phase 1 supplies a starting step.
     */
    private int step = -1;
    private BdLiveRequest discParams = null;
    private int errorCode = 0;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public NetSession(BdLiveRequest param) {
        discParams = param;
    }

    public void advanceStep() {
        step = HandshakeUtil.nextCounter(step);
    }

    public String computeDigest() throws NoSuchAlgorithmException {
        // The step goes in as hex, e.g. step 26 becomes "1a".
        return HandshakeUtil.computeHandshakeHash(digest, sessionId,
                Integer.toHexString(step).toLowerCase());
    }

    public String getDigest() {
        if (digest == null) {
            // A failure leaves digest null, so the next getDigest call runs the whole handshake
            // again.
            int ret = performHandshake();

            if (ret != 0) {
                setErrorCode(ret);
                Logger.log("BDNetSession:Error while executing Player Handshake. Error " +
                        ret);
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

    // privates
    private int performHandshake() {
        Logger.log("Executing Player Handshake Phase 1");
        // request parameter for client handshake 1
        StringBuffer sb = null;
        String p1RequestParam = null;
        String[] p1Response = null;
        int errorCode = 0;

        sb = new StringBuffer();
        sb.append("protocol_version=").append(String.valueOf(1)).append("&");
        sb.append("verbid=").append(String.valueOf(501)).append("&");
        sb.append("version=").append(String.valueOf(discParams.version)).append(
                "&");
        sb.append("disc_contentid=").append(discParams.discContentId).append("&");
        sb.append("bdj_orgid=").append(discParams.bdjOrgId).append("&");
        sb.append("bdj_discid=").append(discParams.bdjDiscId);
        p1RequestParam = sb.toString();
        // Empties the buffer so phase 2 can reuse it for its own parameters.
        sb.delete(0, sb.length());

        // Four slots are passed in. Slot 0 is sent back as challenge_digest, slot 1 as sessionid,
        // and slot 2 is parsed as a decimal step; slot 3 is not read here.
        p1Response = new String[4];
        errorCode = ClientHandshakePhase1.clientHandshakeP1(discParams,
                p1RequestParam, p1Response);

        if (errorCode != 0) {
            return errorCode;
        } else if (p1Response != null) {
            Logger.log("BDLiveClient:Player handshake Phase 1 complete");
        } else {
            Logger.log("BDLiveClient:Error - in executing the Client Handshake Phase 1");
            return 2;
        }

        // request parameter for client handshake 2
        String p2RequestParam = null;
        String[] p2Response = null;
        Logger.log("BDLiveClient:Executing Player handshake Phase 2");
        this.step = Integer.parseInt(p1Response[2]);
        // The step sent in phase 2 is the phase 1 value advanced once, e.g. a phase 1 value of 5
        // is sent as nextCounter(5).
        advanceStep();

        sb.append("protocol_version=").append(String.valueOf(1)).append("&");
        sb.append("verbid=").append(String.valueOf(502)).append("&");
        sb.append("challenge_digest=").append(p1Response[0]).append("&");
        sb.append("sessionid=").append(p1Response[1]).append("&");
        sb.append("step=").append(String.valueOf(step));
        p2RequestParam = sb.toString();
        p2Response = new String[2];

        errorCode = ClientHandshakePhase2.clientHandshakeP2(discParams, p2RequestParam,
                p2Response);

        if (errorCode != 0) {
            return errorCode;
        } else if ((p2Response == null)
                || (p2Response[0].equalsIgnoreCase("") || p2Response[1]
                        .equalsIgnoreCase(""))) {
            Logger.log("BDLiveClient:Error - in executing Client Handshake Phase 2");

            return 2;
        } else {
            Logger.log("BDLiveClient:Player handshake Phase 2 complete");
            // Only here, after both phases succeed, are digest and sessionId replaced.
            digest = p2Response[0];
            sessionId = p2Response[1];
        }

        return 0;
    }
}
