/*
 * Converts eight track flags and one resume flag to and from a 16-bit, two-byte layout for the
 * resume data. toBitString writes the eight flags of the TrackFlagState from DiscStateManager,
 * then two zero bits, the display feature's resume flag and five zero bits. restoreState reads the
 * same positions back from the bit string given to the constructor, skipping the padding. The
 * resume flag is kept on the display feature and not on the track flag state, so restoring this
 * section updates two shared state objects.
 */
package com.draratro.spe.bdj.patching.fox.resume;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.discstate.TrackFlagState;
import com.draratro.spe.bdj.utility.BitUtils;

/**
 * This class represents the resume state part of the resume data byte sequence.
 */
public class ResumeState {

    /**
     * Holds the bit string given to the constructor. restoreState reads it in sequence: flags
     * first, then padding.
     */
    private BitBuffer reader;

    /**
     * The layout is 8 flags + 2 padding + 1 resume flag + 5 padding = 16 bits, or 2 bytes.
     */
    public static final int SIZE = 2;

    /**
     * Builds the state object given the resume data.
     *
     * @param resumeData the resume data represented as a binary string.
     */
    protected ResumeState(String resumeData) {
        DebugLog.log("ResumeState byte string looks like: " + resumeData);
        reader = new BitBuffer(resumeData);
    }


    /**
     * Restore the resume data into the resume state object.
     */
    public void restoreState() {

	    TrackFlagState ps = DiscStateManager.getInstance().getLanguageFeature();
        // Bits 0 to 7 are read in the same order that toBitString writes them; each is true only
        // for "1".
        ps.setMenuVisible(reader.extractPrefix(1).equalsIgnoreCase("1"));
        ps.setChapterSearch(reader.extractPrefix(1).equalsIgnoreCase("1"));
        ps.setRepeatMode(reader.extractPrefix(1).equalsIgnoreCase("1"));
        ps.setSlowMotion(reader.extractPrefix(1).equalsIgnoreCase("1"));
        ps.setStillMode(reader.extractPrefix(1).equalsIgnoreCase("1"));
        ps.setOverlayActive(reader.extractPrefix(1).equalsIgnoreCase("1"));
        ps.setKaraokeMode(reader.extractPrefix(1).equalsIgnoreCase("1"));
        ps.setSubtitleHidden(reader.extractPrefix(1).equalsIgnoreCase("1"));

        // Two padding bits, written as "00", lie between the track flags and the resume flag.
        reader.extractPrefix(2);

        // Bit 10 is the resume flag, stored on the display feature.
        boolean resumeFlag = reader.extractPrefix(1).equalsIgnoreCase("1");
        DiscStateManager.getInstance().getDisplayFeature().setResumeFlag(resumeFlag);
        
        // Five trailing padding bits finish the 16-bit section.
        reader.extractPrefix(5);

        DebugLog.log("**************** ResumeState BEGIN *******************");
        DebugLog.log("******************************************************");
        DebugLog.log("******************************************************");
        DebugLog.log("copied data into GPRs, data looks like: ");
        DebugLog.log("ps.hasJPNCopyrightPlayed = " + ps.isMenuVisible());
        DebugLog.log("ps.hasGermanFSKPlayed = " + ps.isChapterSearch());
        DebugLog.log("ps.hasDutchAgePlayed = " + ps.isRepeatMode());
        DebugLog.log("ps.hasFBIPlayed = " + ps.isSlowMotion());
        DebugLog.log("ps.hasAntiPiracyPlayed = " + ps.isStillMode());
        DebugLog.log("ps.hasTopMenuPlayed = " + ps.isOverlayActive());
        DebugLog.log("ps.hasMPAARatingPlayed = " + ps.isKaraokeMode());
        DebugLog.log("ps.hasMainFeaturePlayed = " + ps.isSubtitleHidden());
        DebugLog.log("DiscState.getInstance().getResumeState().getSpecialFeatureResumeFlag = " + DiscStateManager.getInstance().getDisplayFeature().getResumeFlag());
        DebugLog.log("**************** ResumeState END *********************");
        DebugLog.log("******************************************************");
        DebugLog.log("******************************************************");

    }

    /**
     * Gets the resume data and returns it as a byte array
     * with the appropriate bit layout.
     */
    public static byte[] toBytes() {

        // Builds the bit string twice: once for this length log and once for the bytes. The logged
        // length should be 16.
        DebugLog.log("composed length: " + toBitString().length());
        return BitUtils.bitStringToBytes(toBitString());

    }
    
    /**
     * Returns a binary string value representing the resume state
     * for resume.
     *
     * @return a string value of the resume state
     * for resume.
     */
    public static String toBitString() {
        
        StringBuffer resumeState = new StringBuffer();
        
        TrackFlagState ps = DiscStateManager.getInstance().getLanguageFeature();
        // These getters return booleans, so each flag maps directly to "1" or "0".
        resumeState.append(ps.isMenuVisible() ? "1" : "0");
        resumeState.append(ps.isChapterSearch() ? "1" : "0");
        resumeState.append(ps.isRepeatMode() ? "1" : "0");
        resumeState.append(ps.isSlowMotion() ? "1" : "0");
        resumeState.append(ps.isStillMode() ? "1" : "0");
        resumeState.append(ps.isOverlayActive() ? "1" : "0");
        resumeState.append(ps.isKaraokeMode() ? "1" : "0");
        resumeState.append(ps.isSubtitleHidden() ? "1" : "0");
        resumeState.append("00");
        // The display feature's resume flag is compared with 1, unlike the boolean track flags
        // above.
        resumeState.append(DiscStateManager.getInstance().getDisplayFeature().getResumeFlag() == 1 ? "1" : "0");
        resumeState.append("00000");
        
        DebugLog.log("resume state byte string looks like: " + resumeState.toString());
        
        return resumeState.toString();
    }
}
