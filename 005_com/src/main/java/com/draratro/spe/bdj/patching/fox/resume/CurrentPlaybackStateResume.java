/*
 * Converts the current playback snapshot to and from a fixed 144-bit layout of eighteen bytes for
 * the resume data. toBitString reads the snapshot held by DiscStateManager and appends each field
 * as zero-filled binary digits of a set width, and toBytes packs that string into bytes. In the
 * other direction, the constructor wraps a bit string, and restoreState reads the same fields back
 * into that shared snapshot, in the same order and widths. The two methods must list their fields
 * identically, because changing one width or position in only one of them shifts every later
 * field.
 */
package com.draratro.spe.bdj.patching.fox.resume;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.discstate.PlayerSnapshot;
import com.draratro.spe.bdj.utility.BitUtils;

/**
 * This class represents the CurrentPlaybackState byte sequence for the resume feature. 
 */
public class CurrentPlaybackStateResume {

    /**
     * Holds the bit string given to the constructor. restoreState takes fields from it in
     * sequence, so each read width must follow the layout exactly.
     */
    private BitBuffer reader;
    /**
     * Byte length of this section: the widths written by toBitString add up to 144 bits, and 144 /
     * 8 = 18.
     */
    public static final int SIZE = 18;

    /**
     * Build the state object given the resume data.
     *
     * @param resumeData the binary string to create the resume state.
     */
    protected CurrentPlaybackStateResume(String resumeData) {
        DebugLog.log("CurrentPlaybackStateResume byte string looks like: " + resumeData);
        reader = new BitBuffer(resumeData);
    }

    /**
     * Restore the playback state data into the GPRs.
     */
    public void restoreState() {
  
        PlayerSnapshot cps = DiscStateManager.getInstance().getParentalFeature();

        // The first 16 bits are the session ID, from 0 to 65535; for example "0000000000000010"
        // parses to 2.
        int sessionId = Integer.parseInt(reader.extractPrefix(16), 2);
        cps.setSessionId(sessionId);
        
        // Set when a video was playing as the file was written; ResumeCheckTitle resumes only then.
        boolean controllerActive = Integer.parseInt(reader.extractPrefix(1), 2)==1;
        cps.setControllerActive(controllerActive);
        // This is a 15-bit field, from 0 to 32767. For example, the value 345 is written as
        // "000000101011001" and parses back to 345.
        int i = Integer.parseInt(reader.extractPrefix(15),2);
        cps.setAudioTrack(i);
        // The 64-bit position parses only when its top bit is 0. A negative position is written as
        // 64 digits starting with 1, which exceeds Long.MAX_VALUE, so Long.parseLong throws
        // NumberFormatException.
        long t = Long.parseLong(reader.extractPrefix(64), 2);
        cps.setPosition(t);
        // Each one-bit flag becomes true only when its digit is "1".
        boolean pipActive = Integer.parseInt(reader.extractPrefix(1), 2)==1;
        cps.setPipActive(pipActive);
        boolean pipDisplay = Integer.parseInt(reader.extractPrefix(1), 2)==1;
        cps.setPipDisplay(pipDisplay);
        boolean fullScreen = Integer.parseInt(reader.extractPrefix(1), 2)==1;
        cps.setPipFullScreen(fullScreen);
        int s = Integer.parseInt(reader.extractPrefix(5),2);
        cps.setPipStream(s);
        int pi = Integer.parseInt(reader.extractPrefix(5),2);
        cps.setSecondaryTrack(pi);
        boolean aa = Integer.parseInt(reader.extractPrefix(1), 2)==1;
        cps.setAudioActive(aa);
        int as = Integer.parseInt(reader.extractPrefix(5),2);
        cps.setAudioStream(as);
        boolean sa = Integer.parseInt(reader.extractPrefix(1), 2)==1;
        cps.setSubtitleActive(sa);
        boolean sf = Integer.parseInt(reader.extractPrefix(1), 2)==1;
        cps.setSubtitleOn(sf);
        int sis = Integer.parseInt(reader.extractPrefix(8),2);
        cps.setSubtitleStream(sis);
        boolean spf = Integer.parseInt(reader.extractPrefix(1), 2)==1;
        cps.setSubtitlePipMode(spf);
        int spi = Integer.parseInt(reader.extractPrefix(8),2);
        cps.setFlagBits(spi);
        int an = Integer.parseInt(reader.extractPrefix(4),2);
        cps.setAngle(an);
        // These six bits are written as "000000" by toBitString. Reading them completes the
        // 144-bit layout.
        reader.extractPrefix(6); //unused
        
        DebugLog.log("******** CurrentPlaybackStateResume BEGIN ************");
        DebugLog.log("******************************************************");
        DebugLog.log("******************************************************");
        DebugLog.log("copied data into GPRs, data looks like: ");
        // The labels in these log lines are fixed text and differ from the getters they print;
        // this line, for example, prints getSessionId.
        DebugLog.log("cps.getTitleNumber = " + cps.getSessionId());
        DebugLog.log("cps.getPlaylistFlag = " + cps.getControllerActive());
        DebugLog.log("cps.getPlaylistID = " + cps.getAudioTrack());
        DebugLog.log("cps.getPlaylistMediaTime = " + cps.getPosition());
        DebugLog.log("cps.getSecondaryVideoFlag = " + cps.getPipActive());
        DebugLog.log("cps.getDisplaySecondaryVideoFlag = " + cps.getPipDisplay());
        DebugLog.log("cps.getDisplaySecondaryFullscreenFlag = " + cps.getPipFullScreen());
        DebugLog.log("cps.getSecondaryVideoStreamID = " + cps.getPipStream());
        DebugLog.log("cps.getPrimaryAudioStreamID = " + cps.getSecondaryTrack());
        DebugLog.log("cps.getSecondaryAudioFlag = " + cps.getAudioActive());
        DebugLog.log("cps.getSecondaryAudioStreamID = " + cps.getAudioStream());
        DebugLog.log("cps.getSubtitleFlag = " + cps.getSubtitleActive());
        DebugLog.log("cps.getDisplaySubtitleFlag = " + cps.getSubtitleOn());
        DebugLog.log("cps.getSubtitleStreamID = " + cps.getSubtitleStream());
        DebugLog.log("cps.getPiPSubtitleFlag = " + cps.getSubtitlePipMode());
        DebugLog.log("cps.getPiPSubtitleStreamID = " + cps.getFlagBits());
        DebugLog.log("cps.getPlaylistAngle = " + cps.getAngle());
        DebugLog.log("********* CurrentPlaybackStateResume END *************");
        DebugLog.log("******************************************************");
        DebugLog.log("******************************************************");
     
    }

    /**
     * Gets the CurrentPlaybackState data and returns it as a byte array
     * with the appropriate bit layout.
     */
    public static byte[] toBytes() {

        // Reads the live snapshot at the moment of the call, so the bytes show the state as it is
        // then.
        return BitUtils.bitStringToBytes(toBitString());
    }
    
    /**
     * Returns a binary string value representing the CurrentPlaybackState
     * data for resume.
     *
     * @return a string value of the CurrentPlaybackState
     * data for resume.
     */
    public static String toBitString() {

        PlayerSnapshot cps = DiscStateManager.getInstance().getParentalFeature();
        StringBuffer playbackstate = new StringBuffer();
        int sessionID;
        // A non-zero resume title on the display feature replaces the snapshot's own session ID.
        // For example, resume title 3 writes 3 even when the snapshot holds 2, while resume title
        // 0 writes the snapshot's value.
        if (DiscStateManager.getInstance().getDisplayFeature().getResumeTitle() == 0) {
            sessionID = DiscStateManager.getInstance().getParentalFeature().getSessionId();
        } else {
            sessionID = DiscStateManager.getInstance().getDisplayFeature().getResumeTitle();
        }
        playbackstate.append((BitUtils.zeroFill(Integer.toBinaryString(sessionID), 16)));
        // A flag is written as "1" only when its getter returns exactly 1; any other value writes
        // "0".
        playbackstate.append(cps.getControllerActive() == 1 ? "1" : "0");
        playbackstate.append(BitUtils.zeroFill(Integer.toBinaryString(cps.getAudioTrack()), 15));
        // The position is a long, so Long.toBinaryString is used. A non-negative long needs at
        // most 63 digits, which fits in the 64-bit field.
        playbackstate.append(BitUtils.zeroFill(Long.toBinaryString(cps.getPosition()), 64));
        playbackstate.append(cps.getPipActive() == 1 ? "1" : "0");
        playbackstate.append(cps.getPipDisplay() == 1 ? "1" : "0");
        playbackstate.append(cps.getPipFullScreen() == 1 ? "1" : "0");
        playbackstate.append(BitUtils.zeroFill(Integer.toBinaryString(cps.getPipStream()), 5));
        playbackstate.append(BitUtils.zeroFill(Integer.toBinaryString(cps.getSecondaryTrack()), 5));
        playbackstate.append(cps.getAudioActive() == 1 ? "1" : "0");
        playbackstate.append(BitUtils.zeroFill(Integer.toBinaryString(cps.getAudioStream()), 5));
        playbackstate.append(cps.getSubtitleActive() == 1 ? "1" : "0");
        playbackstate.append(cps.getSubtitleOn() == 1 ? "1" : "0");
        playbackstate.append(BitUtils.zeroFill(Integer.toBinaryString(cps.getSubtitleStream()), 8));
        playbackstate.append(cps.getSubtitlePipMode() == 1 ? "1" : "0");
        playbackstate.append(BitUtils.zeroFill(Integer.toBinaryString(cps.getFlagBits()), 8));
        playbackstate.append(BitUtils.zeroFill(Integer.toBinaryString(cps.getAngle()), 4));
        // These six padding zeros bring the section to 144 bits and match the six bits that
        // restoreState skips.
        playbackstate.append("000000");

        return playbackstate.toString();
    }
}
