package com.draratro.spe.bdj.media;

import java.util.ArrayList;
import java.util.Hashtable;

import com.draratro.spe.bdj.DebugLog;

public final class VideoManager {

	/** The ids. */
	private static ArrayList ids = new ArrayList();
	
	static {
		new ArrayList();
		new ArrayList();
	}

	/** The videos. */
	private static Hashtable videos = new Hashtable();

	/**
	 * Public and mutable; it starts as an empty string.
	 */
	public static String videoRoot ="";
	
	/**
	 * Adds the feature video.
	 * 
	 * @param video the video
	 */
	public static synchronized void addVideo(VideoPlayer video) {

		// A video without an id, or with a duplicate id, is not registered, and a duplicate keeps
		// the first video.
		if (video.getId() == null) {
			DebugLog.log("Cannot add video to VideoManager, no Id defined.");
			return;
		} else if (videos.containsKey(video.getId())) {
			DebugLog.log("Cannot add video to VideoManager, Id already exists");
			return;
		}
		
		DebugLog.log("VideoManager: Added Feature Video: " + video.getId());
		// The ids list mirrors the table keys in insertion order; inFeature() scans it.
		ids.add(video.getId());
		videos.put(video.getId(), video);
	}
   
	
	/**
	 * Gets the video.
	 * 
	 * @param videoId the video id
	 * 
	 * @return the video
	 */
	public static VideoPlayer getVideo(String videoId) {
		if (videos.containsKey(videoId)) {
			return (VideoPlayer) videos.get(videoId);
		}
		DebugLog.log("VideoManager.getVideo:  no such video with id: " + videoId);
		return null;
	
	}
	
	
	/**
	 * Gets the current video.
	 * 
	 * @return the current video
	 */
	public static VideoPlayer getCurrentVideo() {
		// If the current id is null, no video is returned because Hashtable rejects null keys.
		String id = currentId;
		if (id == null) {
			return null;
		}
		return (VideoPlayer) videos.get(id);
	}
	
	/** The current id. */
	private static String currentId;
	
	/**
	 * Sets the current id.
	 * 
	 * @param videoId the new current id
	 */
	public static synchronized void setCurrentId(String videoId) {
		currentId = videoId;
	}
    
	/**
	 * Check if the video is currently in a Feature Video.
	 * 
	 * @return true, if successful
	 */
	public static synchronized boolean inFeature() {
		// The check is true only when the current id belongs to a registered video; a null
		// currentId always gives false.
		for (int i = 0; i < ids.size(); i++) {
			if (((String) ids.get(i)).equals(currentId)) {
				return true;
			}
		}
		return false;
	}
}
