/*
 * Keeps one shared registry of videos, keyed both by id and by locator string. It also records
 * which video id is current and which one was current before it. All of this state is static and
 * reached through the instance that getInstance creates on first use, except the main-menu video
 * reference. The add methods drop, with a log message, any video that has no name or whose id or
 * locator is already stored, so the two tables always grow together. Main-menu and listed videos
 * also keep their ids in their own lists. Lookups resolve the FEATURE and MENU ids specially, take
 * the feature from PlaylistManager, and turn playlist numbers into zero-padded locator strings.
 */
package com.draratro.spe.bdj.media;

import java.util.ArrayList;
import java.util.Hashtable;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.menus.MenuPopUp;

public class VideoManager
{
	/**
	 * Reserved id that getVideo and getCurrentVideo map to PlaylistManager's current feature, not
	 * to a stored video; it is compared ignoring case.
	 */
	public static final String FEATURE = "Feature";
	public static final String MENU_FIRST_PLAY = "MenuFirstPlay";
	public static final String MENU = "Menu";
	public static final String TEST_PATTERN = "TestPattern";

	/**
	 * Changed only by setCurrentVideoId, which first copies the old value into lastVideoId
	 * whenever the id actually changes.
	 */
	private static String currentVideoId;
	private static String lastVideoId;

	//Holds the ID's of the main menu videos
	private static ArrayList mainMenuIds = new ArrayList();

	/**
	 * Ids accepted by addListedVideo, in the order they were added; isListedCurrent scans this
	 * list.
	 */
	private static ArrayList listedVideoIds = new ArrayList();

	//id is the video's id string. video is the video object connected to the id
	private static Hashtable videosById = new Hashtable();
	//locator is the video locator which maps to the video object
	private static Hashtable videosByLocator = new Hashtable();

	//main menu video object
	private MainMenuVideo mainMenuVideo;

	private static VideoManager instance;

	static
	{
		instance = null;
	}

	/**
	 * Private, so getInstance is the only way to get the manager.
	 */
	private VideoManager()
	{
	}

	public static VideoManager getInstance()
	{
		if (instance == null)
      {
         instance = new VideoManager();
      }
		return instance;
	}

	public boolean isAvailable()
	{ return true; }

	/**
	 * The null-name check has to come first because a Hashtable can't take a null key. An accepted
	 * video is stored in both tables, so it can be found by id or by locator.
	 */
	public synchronized void addVideo(BdjVideo video)
	{
		if (video.getName() == null)
		{
			DebugLog.shout("Cannot add video to VideoManager, no Id defined.");
			return;
		}
		if (videosById.containsKey(video.getName()))	//make sure the id is unique
		{
			DebugLog.shout("Cannot add video to VideoManager, Id (" + video.getName() + ") already exists");
			return;
		}
		if (videosByLocator.containsKey(video.getLocatorString())) //make sure the locator is unique
		{
			DebugLog.shout("Cannot add video to VideoManager, locator (" + video.getLocatorString() + ") already exists");
			return;
		}
		videosById.put(video.getName(), video);
		videosByLocator.put(video.getLocatorString(), video);

		DebugLog.log("VideoManager: Added Video URL: " + video.getLocatorString());
	}

	/**
	 * Applies the same three checks as addVideo, then records the id in mainMenuIds and makes this
	 * the video returned for MENU. A later main-menu video replaces mainMenuVideo, but every
	 * accepted id stays in mainMenuIds, so isMainMenuCurrent still matches the earlier ones.
	 */
	public synchronized void addMainMenuVideo(MainMenuVideo video)
	{
        DebugLog.log("main menu video added");
		if (video.getName() == null)
		{
			DebugLog.shout("Cannot add video to VideoManager, no Id defined.");
			return;
		}
		if (videosById.containsKey(video.getName()))	//make sure the id is unique
		{
			DebugLog.shout("Cannot add video to VideoManager, Id already exists");
			return;
		}
		if (videosByLocator.containsKey(video.getLocatorString())) //make sure the locator is unique
		{
			DebugLog.shout("Cannot add video to VideoManager, locator already exists");
			return;
		}
		DebugLog.log("VideoManager: Added Main Menu Video: " +video.getName());
		//add video to multiple lists which are helpful in other situations
		mainMenuIds.add(video.getName());
		videosById.put(video.getName(), video);
		videosByLocator.put(video.getLocatorString(), video);

		mainMenuVideo = video;
	}

	/**
	 * Same checks as addVideo; an accepted video's id is also appended to listedVideoIds.
	 */
	public synchronized void addListedVideo(BdjVideo v)
	{
		if (v.getName() == null)
		{
			DebugLog.shout("Cannot add video to VideoManager, no Id defined.");
			return;
		}
		if (videosById.containsKey(v.getName()))	//make sure the id is unique
		{
			DebugLog.shout("Cannot add video to VideoManager, Id already exists");
			return;
		}
		if (videosByLocator.containsKey(v.getLocatorString())) //make sure the locator is unique
		{
			DebugLog.shout("Cannot add video to VideoManager, locator already exists");
			return;
		}
		listedVideoIds.add(v.getName());
		videosById.put(v.getName(), v);
		videosByLocator.put(v.getLocatorString(), v);
	}


	/**
	Retrieves a video with the given ID from the VideoManager. Will return
	the feature when FEATURE is passed in as a parameter.
	*/
	public BdjVideo getVideo(String id)
	{
		// Null gives null before any comparison. FEATURE and MENU are tested before the table, so
		// a stored video whose id equals either of them, ignoring case, is not returned here.
		if (id == null)
		{
			return null;
		}
		else if(id.equalsIgnoreCase(FEATURE))
		{
			return PlaylistManager.getInstance().getCurrentFeature();
		}
		else if(id.equalsIgnoreCase(MENU))
		{
			return mainMenuVideo;
		}
		else if (videosById.containsKey(id))
		{
			return (BdjVideo)videosById.get(id);
		}
		else
		{
			DebugLog.log("VideoManager.getVideo:  no such video with id: " + id);
			return null;
		}
	}

	public MainMenuVideo getMainMenuVideo()
	{
		return mainMenuVideo;
	}

	public BdjVideo getPlaylistVideo(int id)
	{
		DebugLog.log("playlistID="+id);
		String ID=String.valueOf(id);
		String videoURL="";
		switch(ID.length())
		{
			case 1:
				videoURL="bd://PLAYLIST:" + "0000" + ID;
				break;
			case 2:
				videoURL="bd://PLAYLIST:" + "000" + ID;
				break;
			case 3:
				videoURL="bd://PLAYLIST:" + "00" + ID;
				break;
			case 4:
				videoURL="bd://PLAYLIST:" + "0" + ID;
				break;
			default:
				videoURL="bd://PLAYLIST:" + ID;
				break;
		}
		DebugLog.log("playlistURL="+videoURL);

		// A registered locator gives that video. One that PlaylistManager knows as a playlist name
		// but that isn't registered gives the current feature, whichever playlist that is.
		// Anything else gives null.
		if (videosByLocator.containsKey(videoURL) || PlaylistManager.getInstance().hasPlaylistNamed(videoURL))
		{	//then we are looking for a bdvideo object
			if (videosByLocator.containsKey(videoURL))
{
DebugLog.log("videosID contains key");
				return (BdjVideo)videosByLocator.get(videoURL);
}
			else	//then we are looking for the feature
			{
DebugLog.log("videosID does NOT contain key, must be the feature! current feature is: "+PlaylistManager.getInstance().getCurrentFeature().getFeatureId());
				return PlaylistManager.getInstance().getCurrentFeature();
            }
		}
		else
		{
			DebugLog.log("VideoManager.getVideo:  no such video with id: " + videoURL);
			return null;
		}
	}

	public String getCurrentVideoId()
	{
		return currentVideoId;
	}

	public BdjVideo getCurrentVideo()
	{
		// Ids other than FEATURE are looked up in videosById, so an id that was never added gives
		// null.
		if (currentVideoId == null) return null;
		else if(currentVideoId.equalsIgnoreCase(FEATURE))
		{
			return PlaylistManager.getInstance().getCurrentFeature();
		}
		else return (BdjVideo)videosById.get(currentVideoId);
	}

	public boolean isCurrentVideo(BdjVideo vid)
	{
		return getCurrentVideoId().equalsIgnoreCase(vid.getName());
	}

	public synchronized void setCurrentVideoId(String currentVideoId)
	{
		DebugLog.log("set current video id called with: " + currentVideoId);
		// Setting the id that is already current, ignoring case, returns early, so lastVideoId
		// keeps the previous distinct video. Setting A, then B, then B again leaves last as A and
		// current as B.
		if (VideoManager.currentVideoId != null && VideoManager.currentVideoId.equalsIgnoreCase(currentVideoId))
		{
			DebugLog.log("current video already set to " + currentVideoId + ", will not set again");
			return;
		}
		lastVideoId = VideoManager.currentVideoId;
		VideoManager.currentVideoId = currentVideoId;
	}

	public String getLastVideoId()
	{
		return lastVideoId;
	}

	/**
	 * Overwrites lastVideoId directly and leaves currentVideoId untouched.
	 */
	public void setLastVideoId(String lastVideoId)
	{
		DebugLog.log("force last video id: " + lastVideoId);
		VideoManager.lastVideoId = lastVideoId;
	}

	public synchronized boolean isInFeature()
	/*explanation: inFeature means the current video is a feature, or, when
	emulated, that the pop-up menu reports itself opened.
	*/
	{
			// With no current video the answer is false in both modes.
			if (getCurrentVideoId() == null)
			{
				DebugLog.log("not in feature, curr video id is null");
				return false;
			}
			else if (ProjectSettings.isEmulated())
			{	DebugLog.log("inFeature emulate");
				// When emulated, the current video is not consulted. The answer comes from the
				// resource registered as MenuPopUp, which this cast expects to be a MenuPopUp.
				if(((MenuPopUp)IdentifiedResource.findById("MenuPopUp")).isOpened())
				{
					return true;
				}
				return false;
			}
			else
			{
				DebugLog.log("curr video id is: "+getCurrentVideoId());
				DebugLog.log("feature video id is: "+FEATURE);
				DebugLog.log("is a feature: ? "+ (getCurrentVideo() instanceof Feature));
				// Otherwise the current video, including the feature resolved through
				// PlaylistManager, must be a Feature instance.
				return (getCurrentVideo() instanceof Feature);
			}
	}

	public synchronized boolean isMainMenuCurrent()
	{
		for (int i=0; i<mainMenuIds.size(); i++)
		{
			// Compares ids exactly, unlike the case-insensitive checks in setCurrentVideoId and
			// getVideo; a null current id never matches.
			if (((String)mainMenuIds.get(i)).equals(currentVideoId))
			{
				return true;
			}
		}
		return false;
	}

	public synchronized boolean isListedCurrent()
	{
		DebugLog.log("VideoManager.currentvideoid = " + currentVideoId);
		for (int i=0; i<listedVideoIds.size(); i++)
		{
			if (((String)listedVideoIds.get(i)).equals(currentVideoId))
			{
				return true;
			}
		}
		return false;
	}
   /**
    * Returns the live list, so a caller's changes affect isListedCurrent.
    */
   public ArrayList getListedVideoIds()
   {
   	return listedVideoIds;
   }
	/**
	 * Same five-digit padding as getPlaylistVideo without the locator prefix: 42 gives 00042 and
	 * 1234 gives 01234.
	 */
	public static String formatPlaylistId(int id)
	{
		String ID=String.valueOf(id);
		String videoURL="";
		switch(ID.length())
		{
			case 1:
				videoURL="0000" + ID;
				break;
			case 2:
				videoURL="000" + ID;
				break;
			case 3:
				videoURL="00" + ID;
				break;
			case 4:
				videoURL="0" + ID;
				break;
			default:
				videoURL=ID;
				break;
		}
		return videoURL;
	}
}
