/*
 * Reads the playlists file into a settings tree and turns each listed playlist into a media
 * object. loadPlaylists splits playlists.names on commas and checks flag nodes under
 * playlists.<name> for each name. These flags choose AddedValuePlaylist, MainMenuVideo, no object
 * for a feature, or BdjVideo for the rest. The flag checks and parsers rely on the SettingsBase
 * lookups. The class also converts four-field timecodes to long values and splits delimited lists
 * of longs.
 */
package com.draratro.spe.bdj.settings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AddedValuePlaylist;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.MainMenuVideo;
import com.draratro.spe.bdj.parser.BDJDocumentCreator;
import com.draratro.spe.bdj.parser.dom.ElementImpl;
import com.draratro.spe.bdj.utility.StringUtil;

public class SettingsStore extends SettingsBase {
  private boolean loaded = false;
  private static SettingsStore instance;

  
  private SettingsStore() {
    DebugLog.log("Playlist settings initialized");
    loadSettingsTree();
  }
  
  public static SettingsStore getInstance() {
    if (instance == null)
      try {
        instance = new SettingsStore();
      } catch (Throwable t) {
        DebugLog.logStackTrace(t);
      }
    
    return instance;
  }
  
  public void loadPlaylists() {
    DebugLog.log("parse palylists xml");
    // Runs once: loaded is set only after the loop finishes, so a later call returns straight
    // away.
    if (loaded) {
      return;
    }
    
    String[] playlist_names = getStringArray("playlists.names", ',');
    
    for (int i=0; i<playlist_names.length; i++) {
    	
    String name = playlist_names[i];
    
    DebugLog.log("creating playlist: "+name);
    
    String node_path = new StringBuffer()
    .append("playlists.")
    .append(name)
    .toString();
    
	    // Order matters: isStandardPlaylist rejects main-menu loops, features, vam-dub-credit
	    // entries and forced trailer names, so the last two fall through to the plain BdjVideo
	    // branch. The created objects are not kept here; each constructor receives the node path,
	    // for example playlists.intro for the name intro.
	    if (isStandardPlaylist(node_path)) {
	    	try {
	    		new AddedValuePlaylist(node_path);
		 		} catch (Throwable t) {
		 			DebugLog.logStackTrace(t);
		 		}
	    } else if (isMainMenuLoop(node_path)) {
	      try {
	        new MainMenuVideo(node_path);
	      } catch (Throwable t) {
	        DebugLog.logStackTrace(t);
	      }
	    } else if (isFeature(node_path)) {
	      DebugLog.log("skipping feature creation in Playlists.createVideos()");
	      continue;
	    } else {
	      try {
	        new BdjVideo(node_path);
	      } catch (Throwable t) {
	        DebugLog.logStackTrace(t);
	      }
	      
	      DebugLog.log(new StringBuffer()
	        .append("playlist type uknown for: ")
	        .append(name)
	        .append(", will add it as a regular bdj video")
	        .toString()
	      );
	    }
    }
    loaded = true;
    return;
  }
  
  public long parseTimecode(String timecode) {
    String values[] = StringUtil.split(timecode, ':');
    
    if (values.length != 4) {
      DebugLog.log(new StringBuffer().append("invalid timecode: ").append(timecode).toString());
      return 0;
    }
    
    // Adds hours times 3600, minutes times 60, seconds and the fourth field divided by
    // 23.976023976023978, then scales the sum by 1E09 and 1.001. For example, "0:0:10:0" gives 10
    // x 1E09 x 1.001 = 10010000000. Any field count other than four gives 0, and a non-numeric
    // field throws NumberFormatException.
    return (long)(((double)Long.parseLong(values[0])*3600.0+
                  (double)Long.parseLong(values[1])*60.0+
                  (double)Long.parseLong(values[2])+
                  (double)Long.parseLong(values[3])/23.976023976023978)*1E09
                 * 1.001);
    

  }
  
  private boolean isMainMenuLoop(String name) {
    // A flag counts only when its node exists with a text value equal to true, ignoring case; the
    // same test is repeated for each flag in isFeature and isStandardPlaylist.
    if (hasNode(new StringBuffer()
        .append(name)
        .append(".is-mainmenu-loop")
        .toString()) &&
        getBoolean(new StringBuffer()
        .append(name)
        .append(".is-mainmenu-loop")
        .toString())
        ) {
      return true;
    }
    
    return false;
  }
  
  private boolean isFeature(String name) {
    if (hasNode(new StringBuffer()
        .append(name)
        .append(".is-feature")
        .toString()) &&
        getBoolean(new StringBuffer()
        .append(name)
        .append(".is-feature")
        .toString())
        ) {
      return true;
    }
    
    return false;    
  }
  
  private boolean isStandardPlaylist(String name) {
    // check special types
    if (hasNode(new StringBuffer()
        .append(name)
        .append(".is-mainmenu-loop")
        .toString()) &&
        getBoolean(new StringBuffer()
        .append(name)
        .append(".is-mainmenu-loop")
        .toString())
        ) {
  	  return false;
    }
    
    if (hasNode(new StringBuffer()
    .append(name)
    .append(".is-feature")
    .toString()) &&
    getBoolean(new StringBuffer()
    .append(name)
    .append(".is-feature")
    .toString())
    ) {
      return false;
    }
    
    // ignore vam
    if (hasNode(new StringBuffer()
    .append(name)
    .append(".is-vam-dub-credit")
    .toString()) &&
    getBoolean(new StringBuffer()
    .append(name)
    .append(".is-vam-dub-credit")
    .toString())
    ) {
      return false;
    }
    
    // A name from BdjVideo.extractName that appears in the forced trailer list is excluded, so
    // loadPlaylists creates it as a plain BdjVideo.
    if (ProjectSettings.getInstance().hasForcedTrailerNames()) {
      String trailer_name = BdjVideo.extractName(name);
      
      // probe for forced playlist types
      if (StringUtil.containsString(ProjectSettings.getInstance().getForcedTrailerNames(), trailer_name, true)) {
        return false;
      }
    }
    
    return true;
  }
  
  private void loadSettingsTree() {
    try {
      baseRoot = new ElementImpl("@ROOT");
      BDJDocumentCreator parser = new BDJDocumentCreator(ProjectSettings.getInstance().getPlaylistsPath());
      parser.getRoot().normalize();
      baseRoot.appendChild(parser.getRoot());
      currentRoot = baseRoot;
    } catch (Throwable t) {
      DebugLog.logStackTrace(t);
    }    
  }
  
  public long[] parseLongArray(String nodename, char delimitor) {
    String values[] = getStringArray(nodename, delimitor);
    long[] result = new long[values.length];
    
    for (int i=0; i<values.length; i++) {
      // Each entry must parse as a long, otherwise NumberFormatException is thrown.
      result[i] = Long.valueOf(values[i]); 
    }
    
    return result;
  }
}
