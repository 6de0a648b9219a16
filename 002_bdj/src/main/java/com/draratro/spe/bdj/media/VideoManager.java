/*
 * Keeps one process-wide registry of video players keyed by their content id, held entirely in
 * static fields. Each add method rejects a null or already-registered id and only logs when it
 * does. The feature, menu and test-pattern variants also record the id in a category list. Players
 * report the playing video through setCurrentVideoId, for example on StartEvent, and the
 * is*Current methods check whether that id belongs to a category. The methods that change or scan
 * the shared state are synchronized on the class.
 */
package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;

public class VideoManager {

    /**
     * These constants serve as well-known content ids; AddedValueVideo, for example, compares its
     * parentId with FEATURE and saves positions on that video.
     */
    public static final String FEATURE = "Feature";
    public static final String MENU = "Menu";
    public static final String MENU_FIRST_PLAY = "MenuFirstPlay";
    public static final String TEST_PATTERN = "TestPattern";

    private static String currentVideoId;
    /**
     * Maps a content id to its BDJVideoPlayer; it holds at most one player per id.
     */
    private static Hashtable videos = new Hashtable();
    /**
     * The category lists hold ids only, and every id in them is also a key in videos.
     */
    private static ArrayList featureIds = new ArrayList();
    private static ArrayList menuIds = new ArrayList();
    private static ArrayList testPatternIds = new ArrayList();

    /**
     * Registers the player under no category, so each is*Current check returns false while it is
     * the current video.
     */
    public static synchronized void addVideo(BDJVideoPlayer video) {
        if (video.getContentId() == null) {
            DebugLog.log("Cannot add video to VideoManager, no Id defined.");
        } else {
            // On a duplicate id the first registration wins and the later player is dropped, with
            // only a log line as a trace.
            if (videos.containsKey(video.getContentId())) {
                DebugLog.log("Cannot add video to VideoManager, Id already exists");
            } else {
                videos.put(video.getContentId(), video);
            }
        }
    }

    public static synchronized void addFeatureVideo(BDJVideoPlayer video) {
        if (video.getContentId() == null) {
            DebugLog.log("Cannot add video to VideoManager, no Id defined.");
        } else {
            if (videos.containsKey(video.getContentId())) {
                DebugLog.log("Cannot add video to VideoManager, Id already exists");
            } else {
                DebugLog.log("VideoManager: Added Feature Video: " + video.getContentId());
                featureIds.add(video.getContentId());
                videos.put(video.getContentId(), video);
            }
        }
    }

    public static synchronized void addMenuVideo(BDJVideoPlayer video) {
        if (video.getContentId() == null) {
            DebugLog.log("Cannot add video to VideoManager, no Id defined.");
        } else {
            if (videos.containsKey(video.getContentId())) {
                DebugLog.log("Cannot add video to VideoManager, Id already exists");
            } else {
                DebugLog.log("VideoManager: Added Menu Video: " + video.getContentId());
                menuIds.add(video.getContentId());
                videos.put(video.getContentId(), video);
            }
        }
    }

    public static synchronized void addTestPatternVideo(BDJVideoPlayer video) {
        if (video.getContentId() == null) {
            DebugLog.log("Cannot add video to VideoManager, no Id defined.");
        } else {
            if (videos.containsKey(video.getContentId())) {
                DebugLog.log("Cannot add video to VideoManager, Id already exists");
            } else {
                testPatternIds.add(video.getContentId());
                videos.put(video.getContentId(), video);
            }
        }
    }

    /**
     * Returns null and logs for an unknown id; a null id throws NullPointerException, because
     * Hashtable rejects null keys.
     */
    public static BDJVideoPlayer getVideo(String id) {
        if (videos.containsKey(id)) {
            return (BDJVideoPlayer) videos.get(id);
        } else {
            DebugLog.log("VideoManager.getVideo:  no such video with id: " + id);
            return null;
        }
    }
    public static String getCurrentVideoId() {
        return currentVideoId;
    }

    public static BDJVideoPlayer getCurrentVideo() {
        // Before any setCurrentVideoId call, currentVideoId is null and Hashtable.get throws
        // NullPointerException.
        return (BDJVideoPlayer) videos.get(currentVideoId);
    }

    public static synchronized void setCurrentVideoId(String id) {
        currentVideoId = id;
    }

    /**
     * Linear scan over the list; it returns false whenever currentVideoId is null, since
     * equals(null) is false.
     */
    public static synchronized boolean isFeatureCurrent() {
        for (int i = 0; i <featureIds.size();i++) {
            if (((String)featureIds.get(i)).equals(currentVideoId))
                return true;
        }
        return false;
    }

    public static synchronized boolean isMenuCurrent() {
        for (int i = 0; i <menuIds.size();i++) {
            if (((String)menuIds.get(i)).equals(currentVideoId))
                return true;
        }
        return false;
    }
    
    public static synchronized boolean isTestPatternCurrent() {
        // Logs the current id on every call, so callers that poll this method add one log line per
        // check.
        DebugLog.log("VideoManager.currentvideoid = " + currentVideoId);
        for (int i = 0; i <testPatternIds.size();i++) {
            if (((String)testPatternIds.get(i)).equals(currentVideoId)){
                return true;
            }
        }
        return false;
    }
}
