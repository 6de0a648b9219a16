/*
 * Converts the region feature snapshot to and from a 128-bit, sixteen-byte layout for the resume
 * data. toBitString reads the DiscPlayerSnapshot held by DiscStateManager and writes a leading
 * zero bit, then the fields as fixed-width zero-filled binary, then seven trailing zero bits;
 * toBytes packs that string into bytes. The constructor wraps a bit string, and restoreState reads
 * it back into the same snapshot, skipping the leading bit and using the same order and widths. A
 * change to one method's layout must be made in the other too.
 */
package com.draratro.spe.bdj.patching.fox.resume;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.patching.fox.discstate.DiscPlayerSnapshot;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.utility.BitUtils;

/**
 * This class represents the VAM byte sequence for the resume feature. 
 */
public class VAMSettings {

    /**
     * Holds the bit string given to the constructor. restoreState takes fields from it in
     * sequence.
     */
    private BitBuffer reader;
    /**
     * The layout is 1 + 15 + 64 + 1 + 1 + 5 + 5 + 1 + 5 + 1 + 1 + 8 + 8 + 4 + 1 + 7 = 128 bits,
     * which is 16 bytes.
     */
    public static final int SIZE = 16;

    /**
     * Build the state object from the binary string passed in.
     *
     * @param resumeData a String representing the binary data for resume.
     */
    protected VAMSettings(String resumeData) {
        DebugLog.log("VAMSettings byte string looks like: " + resumeData);
        reader = new BitBuffer(resumeData);
    }

    /**
     * Restore the VAM data into the GPRs.
     */
    public void restoreState() {

        DiscPlayerSnapshot vam = DiscStateManager.getInstance().getRegionFeature();

        // Drops the leading padding bit, which toBitString writes as "0".
        reader.extractPrefix(1);
        // The session ID is 15 bits, from 0 to 32767. For example, 321 is written as
        // "000000101000001".
        int psd = Integer.parseInt(reader.extractPrefix(15),2);
        vam.setSessionId(psd);
        // The 64-bit position parses only when its top bit is 0; otherwise Long.parseLong throws
        // NumberFormatException.
        long tm = Long.parseLong(reader.extractPrefix(64), 2);
        vam.setPosition(tm);
        boolean pf = reader.extractPrefix(1).equalsIgnoreCase("1");
        vam.setPipDisplay(pf);
        boolean fs = reader.extractPrefix(1).equalsIgnoreCase("1");
        vam.setPipFullScreen(fs);
        int si = Integer.parseInt(reader.extractPrefix(5),2);
        vam.setPipStream(si);
        int pi = Integer.parseInt(reader.extractPrefix(5),2);
        vam.setSecondaryTrack(pi);
        boolean ai = reader.extractPrefix(1).equalsIgnoreCase("1");
        vam.setAudioActive(ai);
        int asi = Integer.parseInt(reader.extractPrefix(5),2);
        vam.setAudioStream(asi);
        boolean sf = reader.extractPrefix(1).equalsIgnoreCase("1");
        vam.setSubtitleOn(sf);
        boolean ssf = reader.extractPrefix(1).equalsIgnoreCase("1");
        vam.setSubtitlePipMode(ssf);
        int sid = Integer.parseInt(reader.extractPrefix(8),2);
        vam.setSubtitleStream(sid);
        int psi = Integer.parseInt(reader.extractPrefix(8),2);
        vam.setFlagBits(psi);
        int angle = Integer.parseInt(reader.extractPrefix(4),2);
        vam.setAngle(angle);
        // The frozen flag is the last data bit, and the seven padding bits after it are left
        // unread.
        boolean saved = reader.extractPrefix(1).equalsIgnoreCase("1");
        vam.setFrozen(saved);

        DebugLog.log("**************** VAMSettings BEGIN *******************");
        DebugLog.log("******************************************************");
        DebugLog.log("******************************************************");
        DebugLog.log("copied data into GPRs, data looks like: ");
        // The log labels are fixed text that does not match the getters; this line prints
        // getSessionId.
        DebugLog.log("vam.getPlaylistID = " + vam.getSessionId());
        DebugLog.log("vam.getPlaylistMediaTime = " + vam.getPosition());
        DebugLog.log("vam.getDisplaySecondaryVideoFlag = " + vam.getPipDisplay());
        DebugLog.log("vam.getDisplaySecondaryVideoFullScreenFlag = " + vam.getPipFullScreen());
        DebugLog.log("vam.getSecondaryVideoStreamID = " + vam.getPipStream());
        DebugLog.log("vam.getPrimaryAudioStreamID = " + vam.getSecondaryTrack());
        DebugLog.log("vam.getSecondaryAudioFlag = " + vam.getAudioActive());
        DebugLog.log("vam.getSecondaryAudioStreamID = " + vam.getAudioStream());
        DebugLog.log("vam.getDisplaySubtitleFlag = " + vam.getSubtitleOn());
        DebugLog.log("vam.getPiPSubtitleDisplayFlag = " + vam.getSubtitlePipMode());
        DebugLog.log("vam.getSubtitleStreamID = " + vam.getSubtitleStream());
        DebugLog.log("vam.getPiPSubtitleStreamID = " + vam.getFlagBits());
        DebugLog.log("vam.getPlaylistAngle = " + vam.getAngle());
        DebugLog.log("vam.getResumeFeatureAfterVAMFlag = " + vam.isFrozen());
        DebugLog.log("**************** VAMSettings END *********************");
        DebugLog.log("******************************************************");
        DebugLog.log("******************************************************");        
    }

    /**
     * Gets the VAM data and returns it as a byte array
     * with the appropriate bit layout.
     */
    public static byte[] toBytes() {

        return BitUtils.bitStringToBytes(toBitString());
    }
    
    /**
     * Returns a binary string value representing the VAM
     * data for resume.
     *
     * @return a string value of the VAM
     * data for resume.
     */
    public static String toBitString() {
          
        DiscPlayerSnapshot vam = DiscStateManager.getInstance().getRegionFeature();
        StringBuffer vamsettings = new StringBuffer();
        // Leading padding bit, matching the one that restoreState drops.
        vamsettings.append("0");
        vamsettings.append(BitUtils.zeroFill(Integer.toBinaryString(vam.getSessionId()), 15));
        vamsettings.append(BitUtils.zeroFill(Long.toBinaryString(vam.getPosition()), 64));
        // A flag is written as "1" only when its getter returns exactly 1.
        vamsettings.append(vam.getPipDisplay() == 1 ? "1" : "0");
        vamsettings.append(vam.getPipFullScreen() == 1 ? "1" : "0");
        vamsettings.append(BitUtils.zeroFill(Integer.toBinaryString(vam.getPipStream()), 5));
        vamsettings.append(BitUtils.zeroFill(Integer.toBinaryString(vam.getSecondaryTrack()), 5));
        vamsettings.append(vam.getAudioActive() == 1 ? "1" : "0");
        vamsettings.append(BitUtils.zeroFill(Integer.toBinaryString(vam.getAudioStream()), 5));
        vamsettings.append(vam.getSubtitleOn() == 1 ? "1" : "0");
        vamsettings.append(vam.getSubtitlePipMode() == 1 ? "1" : "0");
        vamsettings.append(BitUtils.zeroFill(Integer.toBinaryString(vam.getSubtitleStream()), 8));
        vamsettings.append(BitUtils.zeroFill(Integer.toBinaryString(vam.getFlagBits()), 8));
        vamsettings.append(BitUtils.zeroFill(Integer.toBinaryString(vam.getAngle()), 4));
        // isFrozen returns a boolean, so no comparison is needed here.
        vamsettings.append(vam.isFrozen() ? "1" : "0");
        // Seven padding zeros bring the section to 128 bits.
        vamsettings.append("0000000");
        
        return vamsettings.toString();
    }
}
