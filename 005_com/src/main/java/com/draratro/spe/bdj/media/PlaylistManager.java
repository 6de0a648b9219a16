/*
 * Keeps the process-wide list of feature playlists and the index of the selected one, and stores
 * that index in the disc state's resume feature. The first getInstance call builds the list from
 * the playlists.names setting, with one Feature for each entry whose .is-feature flag is true. It
 * then sets up each feature's streams, either through the patch manager or, when the display
 * feature's resume flag is 1, from the saved main-feature state. Changing the selection restores
 * pre-commentary settings, detaches and registers the new feature, and resets resume data.
 */
package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.SettingsStore;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.titles.FeaturePlaybackTitle;
import com.draratro.spe.bdj.ui.CommentaryToggleButton;
import com.draratro.spe.bdj.utility.PlaybackSettings;

import java.util.ArrayList;

public class PlaylistManager
{
  /**
   * Guards singleton creation, counting, adding and selection; getFeature and getPlaylistById do
   * not take it.
   */
  private static Object LOCK = new Object();

  private static PlaylistManager instance = null;

  public static PlaylistManager getInstance()
  {
    synchronized (LOCK)
    {
      // initFeatureStreams runs inside the lock right after construction, so the features list is
      // filled first, and other callers block until stream setup ends.
      if (instance == null)
      {
        instance = new PlaylistManager();
        initFeatureStreams();
      }

      return instance;
    }
  }

  private PlaylistManager()
  {
    String playListNames[] = SettingsStore.getInstance().getStringArray("playlists.names", ',');

    // featureId counts only feature entries and still advances when a Feature fails to build; for
    // example, with names a,b,c where b is not a feature, a gets 0 and c gets 1.
    int featureId = 0;
    for (int i = 0; i < playListNames.length; i++)
    {
      String playlistName = "playlists." + playListNames[i];
      if (SettingsStore.getInstance().hasNode(playlistName + ".is-feature") && SettingsStore.getInstance().getBoolean(playlistName + ".is-feature"))
      {
        try
        {
          DebugLog.log("creating feature at path: " + playlistName);
          DebugLog.log("creating feature @ path: " + playlistName);
          Feature feature = new Feature(featureId, playlistName);
          feature.setTitleSpace(FeaturePlaybackTitle.getInstance().getTitleNumber());
          addFeature(feature);
        }
        catch (Throwable t)
        {
          // A failure for one playlist is logged, and the loop goes on with the rest.
          DebugLog.logStackTrace(t);
        }

        featureId++;
      }
    }

  }

  /**
   * Static list filled by the constructor through addFeature; a feature's position here is the
   * index that addFeature returned.
   */
  private static ArrayList features = new ArrayList();

  private static void initFeatureStreams()
  {
    for (int i = 0; i < features.size(); i++)
    {
      DebugLog.log("initializing feature streams for feature index: " + i);
      Feature feat = (Feature)features.get(i);
      // When the display feature's resume flag equals 1, every feature takes the saved
      // main-feature time, audio stream, subtitle stream and subtitle visibility; otherwise the
      // patch manager sets up its streams.
      if (DiscStateManager.getInstance().getDisplayFeature().getResumeFlag() != 1)
      {
        BDJApp.getInstance().getPatchManager().initializeFeatureStreams(feat);
      }
      else
      {
        feat.setTimecode(DiscStateManager.getInstance().getMainFeature().getTimeNanos());
        feat.getMediaState().applyAudioStreamNumber(
                DiscStateManager.getInstance().getMainFeature().getPrimaryAudio());
        feat.getMediaState().applySubtitleStreamNumber(
                DiscStateManager.getInstance().getMainFeature().getSubtitleStream());
        feat.getMediaState().applySubtitleVisibility(
                DiscStateManager.getInstance().getMainFeature().getSubtitleVisible() == 1);
      }

      // Bookmarks and applySettings run for each feature whichever branch set its state.
      feat.initBookmarksManager();
      DebugLog.log("feature " + feat.getName() + " initialized to: ");
      feat.getMediaState().applySettings();
    }

    // After all features are set up, the main-feature state is captured from the player.
    DiscStateManager.getInstance().getMainFeature().captureFromPlayer();
    DiscStateManager.getInstance().getMainFeature().dumpValue("initialize completed");
  }

  /**
   * Matches on getPlaylistNumber, not on list position; returns null when nothing matches.
   */
  public Feature getPlaylistById(int id)
  {
    DebugLog.log("playlist id is: " + id);
    for (int i = 0; i < getPlaylistCount(); i++)
    {
      Feature feature = getFeature(i);
      DebugLog.log("playlist id @ index[" + i + "] = " + feature.getPlaylistNumber());
      if (feature.getPlaylistNumber() == id)
      {
        DebugLog.log("got it");
        return feature;
      }
    }
    return null;
  }

  public void resetResumeTimecodes()
  {
    for (int i = 0; i < features.size(); i++)
    {
      getFeature(i).setTimecode(0);
    }
  }

  public void setUserSelected(boolean selected)
  {
    DebugLog.log("setUserSelectedAFeature( " + selected + " ) called");
    // The user-selected flag is kept as the primary flag of the disc state's resume feature, not
    // in this object.
    DiscStateManager.getInstance().getResumeFeature().setPrimaryFlag(selected);
  }

  public boolean isUserSelected()
  {
    return DiscStateManager.getInstance().getResumeFeature().isPrimaryFlag();
  }

  public boolean hasPlaylistNamed(String playlistLocatorUrl)
  {
    for (int i = 0; i < getPlaylistCount(); i++)
    {
      // Compares each feature's playlist locator, ignoring case.
      if (getFeature(i).getPlaylistLocator().equalsIgnoreCase(playlistLocatorUrl))
        return true;
    }

    return false;
  }

  public int getCurrentIndex()
  {
    synchronized (LOCK)
    {
      // The current index is the resume feature's secondary flag; a value outside 0 to count-1
      // falls back to 0, so a stored 5 with 2 features gives 0.
      int index = DiscStateManager.getInstance().getResumeFeature().getSecondaryFlag();

      if (index < 0 || index >= getPlaylistCount())
        index = 0;

      return index;
    }
  }

  /**
   * Cached number of feature entries in settings, filled on the first getPlaylistCount call.
   */
  private Integer playlistCount = null;

  public int getPlaylistCount()
  {
    synchronized (LOCK)
    {
      if (playlistCount != null)
        return playlistCount.intValue();

      // Counts the same is-feature entries the constructor uses, reading the settings rather than
      // the features list, and caches the result for later calls.
      playlistCount = new Integer(0);

      String playListNames[] = SettingsStore.getInstance().getStringArray("playlists.names", ',');

      for (int i = 0; i < playListNames.length; i++)
      {
        if (SettingsStore.getInstance().hasNode("playlists." + playListNames[i] + ".is-feature")
                && SettingsStore.getInstance().getBoolean(
                        "playlists." + playListNames[i] + ".is-feature"))
        {
          playlistCount = new Integer(playlistCount.intValue() + 1);
        }
      }

      return playlistCount.intValue();
    }
  }

  public int addFeature(Feature feature)
  {
    synchronized (LOCK)
    {
      features.add(feature);

      // Returns the position of the added feature.
      return (features.size() - 1);
    }
  }

  public Feature getFeature(int index)
  {
    // No bounds check; an index outside the list goes straight to ArrayList.get.
    return (Feature)features.get(index);
  }

  public Feature getCurrentFeature()
  {
    synchronized (LOCK)
    {
      return (Feature)features.get(getCurrentIndex());
    }
  }

  public void setCurrentIndex(int index)
  {
    synchronized (LOCK)
    {
      // oldIndex is read before the secondary flag is overwritten, and every later comparison uses
      // it.
      int oldIndex = getCurrentIndex();
      int newIndex = index;

      // only persist commentary changes if the feature was actually changed
      if (oldIndex != newIndex)
      {
        /*
         * if we changed the feature we need to persist the settings which
         * existed before we switched to the feature
         */
        if (CommentaryToggleButton.anyVamButtonOn())
        {
          // new feature has been selected then
          Feature oldFeat = getFeature(oldIndex);
          // Runs only on a real change while a commentary toggle button is on. The patch manager
          // resolves these settings, and they are restored into the old feature only if their
          // audio id is not -1.
          PlaybackSettings pre = PlaybackSettings.create();

          pre = BDJApp.getInstance().getPatchManager().resolveSettings(pre, false);

          if (pre.getAudioId() != -1)
          {
            DebugLog.log("Pre comm settings are valid. will use them");
            ((BdjVideo)oldFeat).restoreState(pre);
          }
        }

      }

      // The new index is stored first, so the getCurrentIndex call on the next line already
      // returns it, clamped; that feature is detached and then registers its disc state.
      DiscStateManager.getInstance().getResumeFeature().setSecondaryFlag(index);
      ((Feature)(features.get(getCurrentIndex()))).setDetached();

      // Any failure from registerDiscState is caught so the remaining steps still run.
      try
      {
        Feature currentFeature = getCurrentFeature();
        currentFeature.registerDiscState();
      }
      catch (Throwable t)
      {
      }

      DebugLog.log("getPlaylistBDLocatorURL: " + ((BdjVideo)getCurrentFeature()).getPlaylistLocator());

      /*
       * this should only be done if we changed from the initial feature.
       */
      if (oldIndex != newIndex)
      {
        DebugLog.log("feature was changed to a new one, will globalize some settings bro");
        // Settings are globalized from the old feature to the new one only on a real change; a
        // failure is logged, and the new feature's timeline is still stopped.
        try
        {
          PatchManager.getInstance().globalizeFeature(getFeature(oldIndex), getFeature(newIndex));
        }
        catch (Throwable t)
        {
          DebugLog.logStackTrace(t);
        }

        // do resets here bro
        getFeature(newIndex).getTimeline().stop();
      }

      // Outside the default title treatment, a change of feature zeroes the main-feature resume
      // time and sets its chapter to index+1; for example, index 1 stores chapter 2.
      if (!ProjectSettings.getInstance().isDefaultTitleTreatment())
      {
        if (oldIndex != newIndex)
        {
          DebugLog
                  .log("feature was changed to a new one, will reset the resume timecode in the disc state gprs");
          DiscStateManager.getInstance().getMainFeature().setTimeNanos(0);
          DiscStateManager.getInstance().getMainFeature().setChapterNumber(index + 1);
        }
      }
    }
  }

  public void selectPlaylistByName(String playlistName)
  {
    synchronized (LOCK)
    {
      // Selects the first feature whose name matches, ignoring case; no match leaves the selection
      // unchanged. Java monitors are reentrant, so setCurrentIndex can take LOCK again.
      for (int i = 0; i < getPlaylistCount(); i++)
      {
        if (getFeature(i).getName().equalsIgnoreCase(playlistName))
        {
          setCurrentIndex(i);
          break;
        }
      }
    }
  }
}
