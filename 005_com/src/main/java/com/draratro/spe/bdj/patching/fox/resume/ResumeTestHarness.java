/*
 * Exercises the resume sections end to end. runTest deletes any existing resume file and loads
 * sample values into the playback snapshot, the main feature state and the region feature held by
 * DiscStateManager. It then writes the file, restores it, deletes and rewrites it, resets all
 * state, restores again and exits the JVM. register queues the harness as a ProjectLoader task and
 * starts loading, and onTaskNotify ignores every notification.
 */
package com.draratro.spe.bdj.patching.fox.resume;

import com.draratro.spe.bdj.patching.fox.discstate.DiscPlayerSnapshot;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.discstate.MainFeatureState;
import com.draratro.spe.bdj.patching.fox.discstate.PlayerSnapshot;
import com.draratro.spe.bdj.settings.ProjectLoader;
import com.draratro.spe.bdj.settings.SettingsListener;

/**
 * This class pre-populates the disk state and tries to write/read/delete the resume file
 */
public class ResumeTestHarness implements SettingsListener {

    /**
     * Created on the first call to getInstance. The private constructor stops other classes from
     * making more instances.
     */
    private static ResumeTestHarness instance = null;

    private ResumeTestHarness() {
    }

    public static ResumeTestHarness getInstance() {
        if (instance == null) {
            instance = new ResumeTestHarness();
        }
        return instance;
    }


    public void register() {
        // The harness is added as a task before loading starts.
        ProjectLoader.getInstance().addTask(this);
        ProjectLoader.getInstance().startLoading();
    }

    public void runTest() {

        System.out.println();
        System.out.println();
        System.out.println();

        // Deleting first means the later write starts without an existing file.
        ResumeFile.getInstance().deleteFile();

        PlayerSnapshot playback = DiscStateManager.getInstance().getParentalFeature();

        // Each sample value fits its field width; for example, angle 3 is written as "0011" in the
        // 4-bit field and 1920000000000 fits the 64-bit position.
        playback.setSessionId(2);
        playback.setControllerActive(true);
        playback.setAudioTrack(345);
        playback.setPosition(1920000000000L);
        playback.setPipActive(true);
        playback.setPipDisplay(true);
        playback.setPipFullScreen(true);
        playback.setPipStream(2);
        playback.setSecondaryTrack(12);
        playback.setAudioActive(true);
        playback.setAudioStream(22);
        playback.setSubtitleActive(true);
        playback.setSubtitleOn(true);
        playback.setSubtitleStream(4);
        playback.setSubtitlePipMode(true);
        playback.setFlagBits(33);
        playback.setAngle(3);

        DiscStateManager.getInstance().getLanguageFeature();
        
        MainFeatureState fstate = DiscStateManager.getInstance().getMainFeature();
        fstate.setChapterNumber(800);
        fstate.setTitleIndex(1);
        fstate.setTimeNanos(1800000000000L);
        fstate.setPrimaryAudio(2);
        fstate.setSubtitleStream(2);
        fstate.setSubtitleVisible(true);
        fstate.setSpare(56);
        
        DiscPlayerSnapshot vam = DiscStateManager.getInstance().getRegionFeature();
        
        vam.setSessionId(321);
        vam.setSecondaryTrack(2);
        vam.setSubtitleStream(3);
        vam.setSubtitleOn(true);
        vam.setFrozen(true);
        vam.setAngle(12);
        
        // The first pass restores into state that still holds the sample values. The second pass
        // calls resetAll between the write and the restore.
        ResumeFile.getInstance().writeResumeFile();
        ResumeFile.getInstance().restoreState();
        ResumeFile.getInstance().deleteFile();
        ResumeFile.getInstance().writeResumeFile();
        DiscStateManager.getInstance().resetAll();
        ResumeFile.getInstance().restoreState();

        // Ends the JVM, so no code after runTest in the caller ever runs.
        System.exit(0);
    }

    public void onTaskNotify(int taskNotification) {
    }
}
