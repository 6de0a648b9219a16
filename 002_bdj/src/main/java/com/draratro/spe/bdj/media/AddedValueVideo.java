/*
 * Plays a supplementary video that is linked to a parent video registered in VideoManager under
 * parentId. Before playback, play lets the optional PlaybackPatch set a chapter range against the
 * parent. If subtitles are off, it turns on a subtitle track named "PIPOFF". A video marked as a
 * feature also takes over the parent's resume timecode. controllerUpdate follows the playback
 * lifecycle: on start it marks this video current and opens its menu, and on end of media it
 * clears the screen, resets the parent's resume point, closes the menu, unmutes and resets the
 * patcher. The setters must be called before play for this to happen.
 */
package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.patching.PlaybackPatch;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;

import java.io.IOException;

import javax.media.Clock;
import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

public class AddedValueVideo extends BDJVideoPlayer{

    /**
     * Resource key of the Menu tied to this video; it is looked up again on every controller
     * event, and null means no menu is involved.
     */
    private String uiId = null;
    private PlaybackPatch patcher = null;
    private String parentId = null;
    
    private boolean feature = false;
    

    public AddedValueVideo(String videoElementarylURL,XletContext context)
    throws InvalidLocatorException, NoPlayerException, IOException{

        super(videoElementarylURL,context);

    }

    public AddedValueVideo(String primaryVideoURL, String secondaryVideoURL,XletContext context)
    throws InvalidLocatorException, NoPlayerException, IOException{

        super(primaryVideoURL,secondaryVideoURL, context);

    }

    public void setUiId(String id) {
        uiId = id;
    }

    public void setPatcher(PlaybackPatch patcher) {
        this.patcher = patcher;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    
    public boolean play() {

        // Chapter matching needs both a parent and a patcher. Any exception thrown inside this
        // block is only logged, so playback still starts.
        if (parentId != null && patcher != null) {
            try {
                patcher.setChapterRange(this,VideoManager.getVideo(parentId));

                if (!isSubtitlingOn()) {

                    SubtitleTrack[] subtitles = getSubtitleStreams();

                    for (int i=0; i<subtitles.length; i++) {

                        // The first track named exactly "PIPOFF" is selected and enabled; if none
                        // exists, subtitles stay off.
                        if (subtitles[i].getName().equals("PIPOFF")) {
                            selectSubtitleStream(i);
                            setSubtitlesEnabled(true);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                DebugLog.log("AddedValueVideo.play trying to match video streams: " + e);
            }
        }

        // A feature video starts from the parent's saved resume timecode, which the end-of-media
        // branch below resets to 0.
        if (feature) {
           setResumeTimecode(VideoManager.getVideo(parentId).getResumeTimecode());
        }
        
        return super.play();
    }


    public void controllerUpdate(ControllerEvent event) {

        // The base player handles the event first, so its own state is up to date before the menu
        // and the shared current-video id react.
        super.controllerUpdate(event);

        Menu ui = null;

        if (uiId != null) {
            // The resource stored under uiId is cast to Menu, so a resource of any other type
            // throws ClassCastException here.
            ui = (Menu) Resource.get(uiId);
        }

        if (event instanceof StartEvent) {

            //When playback starts set to current video
            VideoManager.setCurrentVideoId(getContentId());
            
            // The menu opens only when it is not already open, so repeated StartEvents do not
            // reopen it.
            if (ui != null && (!ui.isOpen())) {
                ui.open(0);
            }

        } else if (event instanceof EndOfMediaEvent) {

            DebugLog.log("End of Media, Special Feature");

            com.draratro.spe.bdj.ui.Display.fillScreen(com.draratro.spe.bdj.ui.Display.clearColor);

            //-reset Feature Resume TimeCode

            if (feature) {
                try {
                    // A failure here is swallowed so that the menu close and the patcher reset
                    // below still run.
                    VideoManager.getVideo(parentId).setResumeTimecode(0);
                } catch (Exception e) {}
            }

            if (ui != null) {
                // close(99) runs between setLock and setUnlock on the shared EventManager; keep
                // the two calls paired.
                EventManager.getInstance().setLock();
                ui.close(99);
                EventManager.getInstance().setUnlock();
            }

            //Only when the parent is the main feature
            if (feature && VideoManager.FEATURE.equals(parentId) && patcher != null) {
                // Unmuting is done only when the parent is the main feature.
                patcher.setMute(0);
            }
            
            // Resets the patcher on end of media when one was set.
            if (patcher != null) {
                patcher.reset();
            }


        } else if (event instanceof StopByRequestEvent) {

        }
    }

    public void setFeature(boolean b) {
        feature = b;
    }

    public boolean isFeature() {

        boolean ret = false;

         if (feature){
            ret = true;
         }

        return ret;
    }

    public void saveFeaturePosition() {
        if (feature){
            // Saves the player clock position in nanoseconds on the FEATURE video, whatever
            // parentId is; at 90 s into playback this stores 90000000000.
            long timecode = ((Clock) getPlayer()).getMediaTime().getNanoseconds();
            VideoManager.getVideo(VideoManager.FEATURE).setResumeTimecode(timecode);
        }
    }
}
