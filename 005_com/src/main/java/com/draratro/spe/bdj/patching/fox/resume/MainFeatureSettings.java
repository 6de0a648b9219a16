/*
 * Converts the main feature state to and from a fixed 152-bit layout of nineteen bytes for the
 * resume data. toBitString reads the MainFeatureState held by DiscStateManager and appends each
 * field as zero-filled binary of a set width, writing reserved bits as zeros; toBytes then packs
 * the result. The constructor wraps a bit string, and restoreState reads it back field by field
 * into the same shared state object, skipping the reserved bits. Both methods must keep the same
 * order and widths, because each field is found only by the widths of the fields before it.
 */
package com.draratro.spe.bdj.patching.fox.resume;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.discstate.MainFeatureState;
import com.draratro.spe.bdj.utility.BitUtils;

/**
 * This class represents the MainFeature byte sequence for the resume feature. 
 */
public class MainFeatureSettings {

    /**
     * Holds the bit string given to the constructor. restoreState takes fields from it in
     * sequence, so reserved bits must be read too, to keep later fields aligned.
     */
    private BitBuffer reader;
    /**
     * The widths written by toBitString add up to 152 bits, which is 19 bytes.
     */
    public static final int SIZE = 19;

    /**
     * Build the state object from the binary string passed in.
     *
     * @param resumeData a String representing the binary data for resume.
     */
    protected MainFeatureSettings(String resumeData) {
        DebugLog.log("MainFeatureSettings byte string looks like: " + resumeData);
        reader = new BitBuffer(resumeData);
    }

    /**
     * Restore the MainFeature data into the GPRs.
     */
    public void restoreState() {

        MainFeatureState fstate = DiscStateManager.getInstance().getMainFeature();
        
        DebugLog.log("MainFeatureSettings - copying resume data into gprs");

        // Two reserved bits, written as "00", are read and dropped so that the title index starts
        // at bit 2.
        reader.extractPrefix(2); //reserved
        // The title index has six bits, from 0 to 63; for example "000001" gives 1.
        int ts = Integer.parseInt(reader.extractPrefix(6), 2);
        fstate.setTitleIndex(ts);
        // One reserved bit, written as "0", lies between the title index and the 15-bit chapter
        // number.
        reader.extractPrefix(1); // reserved
        int ps = Integer.parseInt(reader.extractPrefix(15), 2);
        fstate.setChapterNumber(ps);
        // As with any 64-bit field here, the top bit must be 0. Otherwise Long.parseLong throws
        // NumberFormatException.
        long tm = Long.parseLong(reader.extractPrefix(64), 2);
        fstate.setTimeNanos(tm);
        // Flags read with equalsIgnoreCase and flags parsed as integers further down both give
        // true only for "1".
        boolean pf = reader.extractPrefix(1).equalsIgnoreCase("1");
        fstate.setPipDisplay(pf);
        boolean fs = reader.extractPrefix(1).equalsIgnoreCase("1");
        fstate.setPipFullScreen(fs);
        int si = Integer.parseInt(reader.extractPrefix(5), 2);
        fstate.setPipStream(si);
        int pi = Integer.parseInt(reader.extractPrefix(5), 2);
        fstate.setPrimaryAudio(pi);
        boolean ai = reader.extractPrefix(1).equalsIgnoreCase("1");
        fstate.setAudioEnabled(ai);
        int asi = Integer.parseInt(reader.extractPrefix(5), 2);
        fstate.setAudioStream(asi);
        boolean sf = reader.extractPrefix(1).equalsIgnoreCase("1");
        fstate.setSubtitleVisible(sf);
        boolean ssf = reader.extractPrefix(1).equalsIgnoreCase("1");
        fstate.setPipSubtitleMode(ssf);
        int sid = Integer.parseInt(reader.extractPrefix(8), 2);
        fstate.setSubtitleStream(sid);
        int psi = Integer.parseInt(reader.extractPrefix(8), 2);
        fstate.setSubtitleNumber(psi);
        int angle = Integer.parseInt(reader.extractPrefix(4), 2);
        fstate.setAngle(angle);
        // The last fields are a five-bit value (0 to 31), a flag, an eight-bit count, a flag and
        // an eight-bit spare value (0 to 255).
        int gpr5 = Integer.parseInt(reader.extractPrefix(5), 2);
        fstate.setPatchedState(gpr5);
        boolean patchedFlag = Integer.parseInt(reader.extractPrefix(1), 2)==1;
        fstate.setPatchedFlag(patchedFlag);
        int pcount = Integer.parseInt(reader.extractPrefix(8), 2);
        fstate.setPatchedCount(pcount);
        boolean gpr6 = Integer.parseInt(reader.extractPrefix(1), 2)==1;
        fstate.setLatch(gpr6);
        int spare = Integer.parseInt(reader.extractPrefix(8), 2);
        fstate.setSpare(spare);
        // The final reserved bit, written as "0", completes the 152 bits.
        reader.extractPrefix(1); //reserved for future use
        
        DebugLog.log("************ MainFeatureSettings BEGIN ***************");
        DebugLog.log("******************************************************");
        DebugLog.log("******************************************************");
        DebugLog.log("copied data into GPRs, data looks like: ");
        // The log labels are fixed text that does not match the getters; this line prints
        // getTitleIndex.
        DebugLog.log("fstate.getVersionID = " +  fstate.getTitleIndex());
        DebugLog.log("fstate.getPlaylistID = " + fstate.getChapterNumber());
        DebugLog.log("fstate.getPlaylistMediaTime = " + fstate.getTimeNanos());
        DebugLog.log("fstate.getDisplaySecondaryVideoFlag = " + fstate.getPipDisplay());
        DebugLog.log("fstate.getDisplaySecondaryVideoFullscreenFlag = " + fstate.getPipFullScreen());
        DebugLog.log("fstate.getPrimaryAudioStreamID = " + fstate.getPrimaryAudio());
        DebugLog.log("fstate.getSecondaryAudioFlag = " + fstate.getAudioEnabled());
        DebugLog.log("fstate.getSecondaryAudioStreamID = " + fstate.getAudioStream());
        DebugLog.log("fstate.getDisplaySubtitleFlag = " + fstate.getSubtitleVisible());
        DebugLog.log("fstate.getPiPSubtitleDisplayFlag = " + fstate.getPipSubtitleMode());
        DebugLog.log("fstate.getSubtitleStreamID = " + fstate.getSubtitleStream());
        DebugLog.log("fstate.getPiPSubtitleStreamID = " + fstate.getSubtitleNumber());
        DebugLog.log("fstate.getPlaylistAngle = " + fstate.getAngle());
        DebugLog.log("fstate.getPreCommentaryPrimaryAudioStream = " + fstate.getPatchedState());
        DebugLog.log("fstate.getPreCommSubtitleDisplayFlag = " + fstate.getPatchedFlag());
        DebugLog.log("fstate.getPreCommSubtitleStreamID = " + fstate.getPatchedCount());
        DebugLog.log("fstate.getPrePiPSubtitleDisplayFlag = " + fstate.getLatch());
        DebugLog.log("fstate.getPrePiPSubtitleStreamID = " + fstate.getSpare());
        DebugLog.log("************ MainFeatureSettings END *****************");
        DebugLog.log("******************************************************");
        DebugLog.log("******************************************************");
    }

    /**
     * Gets the MainFeature data and returns it as a byte array
     * with the appropriate bit layout.
     */
    public static byte[] toBytes() {

        return BitUtils.bitStringToBytes(toBitString());
    }
    
    /**
     * Returns a binary string value representing the MainFeature
     * data for resume.
     *
     * @return a string value of the MainFeature
     * data for resume.
     */
    public static String toBitString() {
          
        MainFeatureState fstate = DiscStateManager.getInstance().getMainFeature();
        StringBuffer mainfeature = new StringBuffer();
        // Two reserved zero bits, matching the two that restoreState drops first.
        mainfeature.append("00");
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getTitleIndex()), 6));  
        mainfeature.append("0");
        // These three log lines show the chapter number, its 15-bit form and that form parsed
        // back. For example, 800 gives "000001100100000", which parses back to 800.
        DebugLog.log("MainFeatureSettings - fstate.getPlaylistID() = " + fstate.getChapterNumber());
        DebugLog.log("MainFeatureSettings - binary string = " + BitUtils.zeroFill(Integer.toBinaryString(fstate.getChapterNumber()), 15));
        DebugLog.log("MainFeatureSettings - binary string parsed to int = " + Integer.parseInt(BitUtils.zeroFill(Integer.toBinaryString(fstate.getChapterNumber()), 15),2));
        // The chapter number field is 15 bits wide, so values from 0 to 32767 come back unchanged
        // from restoreState.
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getChapterNumber()), 15));
        mainfeature.append(BitUtils.zeroFill(Long.toBinaryString(fstate.getTimeNanos()), 64));
        // A flag is written as "1" only when its getter returns exactly 1.
        mainfeature.append(fstate.getPipDisplay() == 1 ? "1" : "0");
        mainfeature.append(fstate.getPipFullScreen() == 1 ? "1" : "0");
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getPipStream()), 5));
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getPrimaryAudio()), 5));
        mainfeature.append(fstate.getAudioEnabled() == 1 ? "1" : "0");
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getAudioStream()), 5));
        mainfeature.append(fstate.getSubtitleVisible() == 1 ? "1" : "0");
        mainfeature.append(fstate.getPipSubtitleMode() == 1 ? "1" : "0");
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getSubtitleStream()), 8));
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getSubtitleNumber()), 8));
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getAngle()), 4));
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getPatchedState()), 5));
        mainfeature.append(fstate.getPatchedFlag() == 1 ? "1" : "0");
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getPatchedCount()), 8));
        mainfeature.append(fstate.getLatch() == 1 ? "1" : "0");
        // The spare value takes eight bits; for example 56 is written as "00111000".
        mainfeature.append(BitUtils.zeroFill(Integer.toBinaryString(fstate.getSpare()), 8));
        // The trailing reserved bit brings the string to 152 bits.
        mainfeature.append("0");

        return mainfeature.toString();
    }
}
