/*
 * Wraps a playlist video that reacts to player start and end-of-media events by managing the menus
 * on screen. The constructor reads per-playlist settings under the playlist key (the increment
 * flag, the resume-timecode retention rule and the chapter count), then marks the object ready. On
 * each event, controllerUpdate resolves the root menu from rootMenuId and passes it to onStart or
 * onEndOfMedia. On start the video registers itself as the current video and shows either the SD
 * warning menu or the root menu. On end it clears the display, closes open menus and may advance
 * the saved menu index.
 */
package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.analytics.FoxAnalyticsReporter;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.SettingsStore;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.ui.menus.MenuAVBlumeter;
import com.draratro.spe.bdj.utility.MenuUtility;

import java.awt.Color;
import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;

import org.davic.net.InvalidLocatorException;

public class AddedValuePlaylist extends BdjVideo
{
  /**
   * Identifier looked up through IdentifiedResource on every controller event; while it is null,
   * onStart and onEndOfMedia receive no root menu.
   */
  private String rootMenuId = null;

  // should the increment flag should be set for this playlist
  private boolean incrementEnabled = true;

  // total number of chapters in this feature vam
  private int totalChapters = 2;

  // Types of supported resolutions for the feature
  public static final String RESOLUTION_HD = "HD";

  public static final String RESOLUTION_SD43 = "SD43";

  public static final String RESOLUTION_SD169 = "SD169";

  private static final String LAST_PLAYLIST_NOT_MAIN_MENU = "LASTPLAYLIST_NOTEQUALS_MAINMENU";

  // rule value meaning the resume timecode is not retained
  private static final String NO_RETENTION_RULE = "NO_RETENTION";

  // a retention rule tells us how and if to do anything special with a
  // playlists resume timecode
  private String retentionRule = null;

  /**
   * The three loaders run after the superclass has been built, and ready is set only after all of
   * them finish. A missing key keeps the field's default: increment on, no retention rule, two
   * chapters.
   */
  public AddedValuePlaylist(String playlistKey) throws InvalidLocatorException, NoPlayerException, IOException
  {
    super(playlistKey);
    loadIncrementFlag(playlistKey);
    loadRetentionRule(playlistKey);
    loadTotalChapters(playlistKey);

    ready = true;
  }

  protected void register()
  {
    // Registers this playlist with the video manager through addListedVideo.
    VideoManager.getInstance().addListedVideo(this);
  }

  private void loadIncrementFlag(String playlistKey)
  {
    // The flag is read only when the .increment node exists, so an absent key keeps the default of
    // true; for example, key playlists.x reads playlists.x.increment.
    if (SettingsStore.getInstance().hasNode(playlistKey + ".increment"))
      this.incrementEnabled = SettingsStore.getInstance().getBoolean(
              playlistKey + ".increment");
  }

  private void loadRetentionRule(String playlistKey)
  {
    String retainResumeTimecodeRulePath = playlistKey + ".retain-resume-timecode";
    // The rule is read from <key>.retain-resume-timecode.rule; when that node is absent,
    // retentionRule stays null.
    if (SettingsStore.getInstance().hasNode(retainResumeTimecodeRulePath + ".rule"))
    {
      this.retentionRule = SettingsStore.getInstance().getString(
              retainResumeTimecodeRulePath + ".rule");
      DebugLog.log("a timecode retention rule exists for this playlist: " + getName()
              + ", and is defined as: " + retentionRule);
    }
  }

  private void loadTotalChapters(String playlistKey)
  {
    // Replaces the default of 2 only when <key>.total-chapters exists.
    if (SettingsStore.getInstance().hasNode(playlistKey + ".total-chapters"))
    {
      totalChapters = SettingsStore.getInstance().getInt(playlistKey + ".total-chapters");
    }
  }

  private boolean shouldRetainTimecode()
  {
    if (retentionRule == null)
      return false;
    if (retentionRule.equalsIgnoreCase(NO_RETENTION_RULE))
      return false;

    return false;
  }

  public void controllerUpdate(ControllerEvent event)
  {
    // The superclass handles the event first; the root menu is then looked up by id on every event
    // instead of being cached.
    super.controllerUpdate(event);

    BaseMenu rootMenu = null;

    if (rootMenuId != null)
      rootMenu = (BaseMenu)IdentifiedResource.findById(rootMenuId);

    if (event instanceof StartEvent)
    {
      // The analytics report sits in this method after onStart, so it is sent even when onStart
      // returns early.
      onStart(rootMenu);

      // notify the analytics handler that we have started a vam
      FoxAnalyticsReporter.getInstance().reportVamStarted(this);
    }
    else if (event instanceof EndOfMediaEvent)
    {
      DebugLog.log("addedValueVideo endof mediaevent" + getClass().getName());
      onEndOfMedia(rootMenu);
    }
  }

  protected void onStart(BaseMenu rootMenu)
  {

    DebugLog.log("Added value video startEvent");

    /* notify the videomanager bro that we are the current one selected */
    VideoManager.getInstance().setCurrentVideoId(getName());

    // For standard-definition content when the player is not set to full-screen SD, the SD warning
    // menu is shown and activated instead of the root menu, and rootMenu is not touched.
    if (isStandardDefinition() && !PlayerSettings.getInstance().isFullScreenSD())
    {
      Display.show();
      BaseMenu menu = (BaseMenu)IdentifiedResource.findById(MenuUtility.sdWarningMenu);
      menu.openMenu(0).activateMenu(0);
      return;
    }
    else
    {
      DebugLog.log("will Display.hide(null)");

      if (rootMenu != null)
      {
        // An already open root menu, other than menuExitOnly or menuslideshowgallery, is closed
        // and then reopened below. If the AV meter menu is open at the same time, nothing is
        // changed.
        if (rootMenu.isOpened() && !rootMenu.getResourceId().equalsIgnoreCase("menuExitOnly")
                && !rootMenu.getResourceId().equalsIgnoreCase("menuslideshowgallery"))
        {

          // The cast requires the resource registered as MenuAVBluMeter to be a MenuAVBlumeter.
          if (((MenuAVBlumeter)IdentifiedResource.findById("MenuAVBluMeter")).isOpened())
          {
            DebugLog
                    .log("AV Blueter is open and root is also open please just return");
            return;
          }
          else
          {
            DebugLog
                    .log("AddedValue Start event but the root is in open state, close it and reopen");
            // The display is filled with a null color before the close and shown again afterwards.
            Display.fill((Color)null);
            rootMenu.closeMenu(99);
            Display.show();
          }
        }

        // Only menuExitOnly and menuslideshowgallery are activated after opening; any other root
        // menu is opened but not activated.
        rootMenu.openMenu(0);
        DebugLog.log("the root id is: " + rootMenu.getResourceId());
        if (rootMenu.getResourceId().equalsIgnoreCase("menuExitOnly"))
          rootMenu.activateMenu(0);
        else if (rootMenu.getResourceId().equalsIgnoreCase("menuslideshowgallery"))
          rootMenu.activateMenu(0);

      }
    }
    DebugLog.log("Added value video startEvent end");
  }

  protected void onEndOfMedia(BaseMenu rootMenu)
  {
    DebugLog.log("End of Media, Special Feature");

    // The display is filled with the transparent color before any menu is closed.
    Display.fill(Display.transparent);

    // close the menu only if it is open
    // - descendants may not have it open
    if (rootMenu != null && rootMenu.isOpened())
      rootMenu.closeMenu(99);

    // also check if the SD warning menu is open, and close it
    if (isStandardDefinition() && !PlayerSettings.getInstance().isFullScreenSD())
    {
      // Uses the same SD and non-full-screen condition as onStart, the only case in which the
      // warning menu was opened.
      BaseMenu warningMenu = (BaseMenu)IdentifiedResource
              .findById(MenuUtility.sdWarningMenu);
      if (warningMenu.isOpened())
      {
        warningMenu.closeMenu(99);
      }
    }

    // only increment if enabled for this playlist
    if (incrementEnabled
            && MenuUtility.getSavedMenu().indexOf("MenuAOMain") == -1
            && MenuUtility.getSavedMenu().indexOf("MenuPUMain") == -1)
    {
      // Advances only when incrementEnabled is true and the saved menu string contains neither
      // MenuAOMain nor MenuPUMain; for example, a saved value containing MenuPUMain blocks the
      // increment.
      MenuUtility.incrementMenuIndex();
    }
  }

  public void reset()
  {
  }

  // get the total number of chapters encapsulated by this vam
  public int getTotalChapters()
  {
    // Either the default of 2 or the value read from <key>.total-chapters.
    return totalChapters;
  }
}
