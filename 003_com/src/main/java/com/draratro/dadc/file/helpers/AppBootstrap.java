/*
 * Drives the xlet's start-up. boot reads the emulator flags and settings, then uses
 * ErrorHandler.errorCode to decide between building the full menu system and showing only an error
 * screen. On the full path it sets up the feature video, the sound, the scene-based event manager
 * and every category menu, in a fixed order. Menu creation advances a load bar that showLoadScreen
 * creates, and updateProgress hides that bar at exactly 1.0. loadBar is set only by
 * showLoadScreen, so showLoadScreen must run before boot. The feature video must be registered
 * before anything fetches it by name.
 */
package com.draratro.dadc.file.helpers;

import com.draratro.dadc.file.menus.CategoryMenu;
import com.draratro.dadc.file.menus.DebugAlert;
import com.draratro.dadc.file.menus.ExitPopupMenu;
import com.draratro.dadc.file.menus.MainNavigationMenu;
import com.draratro.dadc.file.menus.MenuListScene;
import com.draratro.dadc.file.menus.MenuPopup;
import com.draratro.dadc.file.menus.NowTimelineMenu;
import com.draratro.dadc.file.menus.OnOffMenu;
import com.draratro.dadc.file.menus.OverviewMenu;
import com.draratro.dadc.file.menus.RandomMenu;
import com.draratro.dadc.file.scenebased.CategoryEventManager;
import com.draratro.spe.bdj.AssetLoader;
import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.TitleJumper;
import com.draratro.spe.bdj.media.FeatureVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.net.TextResources;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundPlayer;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.GprStore;
import com.draratro.spe.bdj.utility.MenuNavigation;
import com.draratro.spe.bdj.utility.MenuVideoPlayer;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.utility.TextUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfiguration;

import unnamed.Main;

public final class AppBootstrap {

	/**
	 * Root of the load screen; it is hidden only when updateProgress receives exactly 1.0.
	 */
	private static ContainerWidget loadRoot;
	private static TexturedWidget loadBarBackground;
	/**
	 * Its horizontal crop shows progress. It stays null until showLoadScreen succeeds, and
	 * updateProgress depends on it.
	 */
	private static TexturedWidget loadBar;    
	/**
	 * Handed to the xlet in boot; the non-emulator path later starts the menu video through
	 * xlet.getHelper().
	 */
	private static MenuVideoPlayer bdjHandler;

    
    public static void boot(Main xlet) {
    	boolean readSettings;
      
    	try {
    		// Only the exact value "1" turns on debug logging and emulator mode. An absent
    		// property, or an exception while reading it, leaves both off.
    		if (System.getProperty("spe.bdj.emulator.emulate") != null) {
    			if (System.getProperty("spe.bdj.emulator.emulate").equals("1")) {
    				DebugLog.debug = true;
    				SettingsLoader.emulatorMode = true;
    			}
    		}
    	} catch (Exception exception) {}


        // A placeholder setup records code 1, which showError maps to the no-service popup at the
        // end of boot.
        if (SettingsLoader.isPlaceholder) {
            ErrorHandler.errorCode = 1;
        }

        // Outside the emulator the feature playlist offset is GprStore slot 36 turned into a
        // string; the emulator uses "0".
        if (!SettingsLoader.emulatorMode) {
            SettingsLoader.featurePlaylistOffset = GprStore.get(36) + "";
        } else {
            SettingsLoader.featurePlaylistOffset = "0";
        }

        if (SettingsLoader.initialize(xlet.getXletContext())) {
            readSettings = true;
        } else {
            readSettings = false;
        }

        // Some earlier codes override the initialize result. 130 retries with loadSettings, and
        // 115 proceeds as if the settings were read. 104, which HttpRequester sets when writing a
        // request body fails, forces the placeholder path.
        if (ErrorHandler.errorCode == 130) {
            readSettings = SettingsLoader.loadSettings();
        } else if (ErrorHandler.errorCode == 115) {
            readSettings = true;
        } else if (ErrorHandler.errorCode == 104) {
            SettingsLoader.isPlaceholder = true;
        }

        // The helper must be set before the non-emulator path calls playMenuVideo at the end of
        // boot.
        bdjHandler = new MenuVideoPlayer();
        xlet.setHelper(bdjHandler);
        new DebugAlert();

        // Emulator runs force the legacy profile and turn off BD-Live, whatever the settings said.
        if (SettingsLoader.emulatorMode) {
            SettingsLoader.isLegacyProfile = true;
            SettingsLoader.bdLiveEnabled = false;
        }

        SettingsLoader.loadingFinished = true;

        // Runs before either branch below, so textures are loaded before any popup or menu is
        // created.
        loadTextures(xlet);

        // The full menu system is built only when settings were read and the disc is not a
        // placeholder. Otherwise only the error popups are built and the current error code is
        // shown.
        if (!SettingsLoader.isPlaceholder && readSettings) {
            // Error popups come first because setupFeatureMedia calls ErrorHandler.showError when
            // chapter setup fails, and showError opens these popups by name.
            ErrorHandler.createErrorPopups();

            DebugLog.log("create playlists!!");

            // Any failure is rethrown unchecked, so boot ends here and no menus are created.
            try {
                setupFeatureMedia(xlet.getXletContext());
            } catch (Exception exception) {
                exception.printStackTrace();
                throw new IllegalArgumentException("CreatePlayList Failed!! " + exception.toString());
            }

            SoundPlayer.initialize();
            SoundPlayer.setSoundFilePath(SettingsLoader.vfsRoot + "sound");
            SettingsLoader.setSoundEffects();
 
            // The scene data setting name is looked up without the cinefile prefix and the prefix
            // is added to its value, while the start time is looked up under a prefixed key. A
            // missing start time falls back to "01:00:00:00".
            String scenebasedPath = SettingsLoader.cinefilePrefix
                + SettingsLoader.getStringSetting("settings.scenebaseddata");
            SettingsLoader.lastSelection = SettingsLoader.getStringSetting(
                SettingsLoader.cinefilePrefix + "feature.start_time");

            if (SettingsLoader.lastSelection == null) {
                SettingsLoader.lastSelection = "01:00:00:00";
            }

            // Fetches the "Feature" video that setupFeatureMedia registered, so this must stay
            // after that call.
            SettingsLoader.scenebasedPlayer = new CategoryEventManager(
                scenebasedPath, VideoManager.getVideo("Feature"));
            
            createMenus();

            // On a player the menu video starts. In the emulator the display is shown and the menu
            // named by system properties is opened directly; with no properties set it defaults to
            // menuPopUp at position 0, activated.
            if (!SettingsLoader.emulatorMode){
                xlet.getHelper().playMenuVideo();
            } else { /* execute in emulator mode only */
                Display.show();
                String openPopup = System.getProperty("spe.bdj.emulator.open");
                String position = System.getProperty("spe.bdj.emulator.openType");
                String activate = System.getProperty("spe.bdj.emulator.activate");

                if (openPopup == null) {
                    openPopup = "menuPopUp";
                }

                if (position == null) {
                    position = "0";
                }

                if (activate == null) {
                    activate = "true";
                }

                // These overwrite entries of the list that createMenus just built from settings,
                // so they need that call to have run first.
                MenuNavigation.menuNames[3] = "menuCastNOW";
                MenuNavigation.menuNames[1] = "menuMusicNOW";

                // position must parse as an integer, or parseInt throws NumberFormatException.
                Menu menu = ((Menu) Resource.getResource(openPopup)).open(Integer.parseInt(position));

                if ("true".equals(activate)) {
                    menu.activate(Integer.parseInt(position));
                }
            }

        } else {
            createPlaceholderMenu();
            ErrorHandler.showError(ErrorHandler.errorCode);
        }
    }
	 
    /**
     * Error-path counterpart of createMenus: it moves the bar to 0.9, builds only the error
     * popups, then sets 1.0, which hides the load screen.
     */
    private static void createPlaceholderMenu() {
    	updateProgress(0.9);
    	DebugLog.log("create placeholdermenu now");
    	ErrorHandler.createErrorPopups();
    	updateProgress(1.0);
    }

    /**
     * Loads the menu textures from the menu folder under the VFS root, then places the link arrow
     * relative to the default button background.
     */
    private static void loadTextures(Main xlet) {
    	AssetLoader.addListener(xlet);
    	String filePath = SettingsLoader.vfsRoot + "menu" + File.separator;

    	// On failure the xlet is asked to end, errors from notifyDestroyed are ignored, and the
    	// arrow setup is skipped.
    	if (!AssetLoader.load(filePath)) {
    		DebugLog.logLevel(DebugLevel.ERROR, " Error Loading Textures ");

    		try {
                xlet.getXletContext().notifyDestroyed();
    		} catch (Throwable throwable) {}

    		return;
    	}

    	System.gc();

    	Group arrow = (Group) Resource.getResource(SettingsLoader.getStringSetting("settings.linkarrow"));
    	Group buttonBackground = (Group) Resource.getResource(SettingsLoader.getStringSetting("settings.default_btn_nor_left"));
	     
    	// The translation is -5 horizontally and the button height less 5 vertically, for example
    	// (-5, 55) for a button 60 high.
    	arrow.setTranslation(-5.0D, buttonBackground.getArea().height - 5);  	     	   
    }
	 
	 
	/**
	 * Builds the popup and main navigation menus. It then builds one menu set for each name in the
	 * comma-separated settings.categories and records each category's index in SettingsLoader.
	 */
	private static void createMenus() {
		updateProgress(0.9D);
		DebugLog.log("create menus now");
	     
		MenuPopup popupMenu = new MenuPopup("menuPopUp");
		MainNavigationMenu navigationMenu = new MainNavigationMenu("menuMainNavigation", popupMenu); // create the menues

		// menuNames starts as the raw category names, and the loop rewrites each entry to a menu
		// resource name.
		MenuNavigation.menuNames = TextUtil.split(SettingsLoader.getStringSetting("settings.categories"), ',');
	    
		String[] catList = MenuNavigation.menuNames;
	    
		double progress = 0.9D;
	    // Each category adds 0.02 to the bar, starting from 0.9, so five categories bring it to
	    // about 1.0.
	    for (int i = 0; i < catList.length; i++){
	      progress += 0.02D;
	      String event = catList[i];

	      updateProgress(progress);
	      // The test looks for the category name inside the lowercased menu name, so "music" or
	      // "Music" matches "menumusicall". A name that matches none of the branches, such as
	      // "now", becomes the timeline category. When a name fits several branches, the earlier
	      // branch wins.
	      if ("menuMoreALL".toLowerCase().indexOf(event.toLowerCase()) != -1) {
	    	  MenuNavigation.menuNames[i] = "menuMoreALL";
	    	  SettingsLoader.moreCategoryIndex = i;
	    	  new RandomMenu("menuMoreALL", navigationMenu, event.toLowerCase());
	    	  new MenuListScene("menuMoreNOW", navigationMenu, event.toLowerCase());
	      }
	      else if ("menuMusicALL".toLowerCase().indexOf(event.toLowerCase()) != -1) {
	    	  MenuNavigation.menuNames[i] = "menuMusicALL";
	    	  SettingsLoader.musicCategoryIndex = i;
	    	  new OverviewMenu("menuMusicALL", navigationMenu, event.toLowerCase());
	    	  new MenuListScene("menuMusicNOW", navigationMenu, event.toLowerCase());
	      }
	      else if ("menuCastALL".toLowerCase().indexOf(event.toLowerCase()) != -1) {
	    	  MenuNavigation.menuNames[i] = "menuCastALL";
	    	  SettingsLoader.castCategoryIndex = i;
	    	  new OverviewMenu("menuCastALL", navigationMenu, event.toLowerCase());
	    	  new MenuListScene("menuCastNOW", navigationMenu, event.toLowerCase());
	      }
	      else if ("menuCrewALL".toLowerCase().indexOf(event.toLowerCase()) != -1) {
	    	  MenuNavigation.menuNames[i] = "menuCrewALL";
	    	  SettingsLoader.crewCategoryIndex = i;
	    	  new OverviewMenu("menuCrewALL", navigationMenu, event.toLowerCase());
	      }
	      else{
	    	  MenuNavigation.menuNames[i] = "menuNowTimeLine";
	    	  SettingsLoader.nowCategoryIndex = i;
	      }
	    }

	    // All five categories must appear. If any index is still -1, the remaining menus are not
	    // built and the bar never reaches 1.0, so the load screen stays visible.
	    if ((SettingsLoader.moreCategoryIndex == -1) || 
	        (SettingsLoader.musicCategoryIndex == -1) || 
	        (SettingsLoader.nowCategoryIndex == -1) || 
	        (SettingsLoader.castCategoryIndex == -1) || 
	        (SettingsLoader.crewCategoryIndex == -1)){
	      DebugLog.log("ERROR::::::: One category not used!!! ");
	    	return;
	    }

	    new CategoryMenu("menuNowScene", navigationMenu);
	    new NowTimelineMenu("menuNowTimeLine", navigationMenu);

	    new OnOffMenu("menuIndicatorToggleNavigation", navigationMenu);

	    new ExitPopupMenu("menuPopupWindow");
	    new SelfTestPopup("menuTestSuiteMenu");

	    updateProgress(1.0D);
	  }

	  /**
	   * Builds the load screen from textures in BDMV/JAR/<projectNumber>/<assetPath>load under the
	   * Blu-ray VFS root. assetPath is joined directly before "load", so a non-empty value needs
	   * its own trailing separator.
	   */
	  public static void showLoadScreen(XletContext xletContext, String assetPath) {

		  String bdmvLocation = System.getProperty("bluray.vfs.root");

		  // A separator is added only when missing, so a root given with or without one yields the
		  // same path.
		  if (bdmvLocation.charAt(bdmvLocation.length() - 1) != File.separatorChar) {
			  bdmvLocation = bdmvLocation + File.separator;
		  }

		  String loadBasedir = bdmvLocation + "BDMV" + File.separator 
				  + "JAR" + File.separator + SettingsLoader.projectNumber 
				  + File.separator + assetPath + "load";

		  DebugLog.log("loadFilePath  ---> " + loadBasedir);
		  
		  // On failure this returns before the widgets exist, leaving loadBar null.
		  if (!AssetLoader.load(loadBasedir)) {
			  DebugLog.logLevel(DebugLevel.ERROR, " Error Loading Textures");
			  
			  try {
				  xletContext.notifyDestroyed();
			  } catch (Throwable throwable) {}
			  
			  return;
		  }

		  System.gc();
		  
		  // The root stays hidden while its children are positioned, and it is shown with a single
		  // repaint at the end.
		  loadRoot = new ContainerWidget("widLoadRoot");
	    loadRoot.setVisible(false);

	    loadBarBackground = new TexturedWidget("widLoadBarBG", loadRoot,
	      (Group) Resource.getResource("loading.png"));
	    loadBar = new TexturedWidget("widLoadBar", loadRoot, 
	      (Group) Resource.getResource("load_bar.png"));

	    // Both widgets are centred on x = 960 minus half the background width, for example 660 for
	    // a 600-wide image. The bar sits 58 to the right of the background's left edge and 21
	    // lower.
	    loadBarBackground.setPosition(960 - loadBarBackground.getArea().width / 2, 540.0D);
	    loadBarBackground.setOrigin(0.0D, 0.5D);
	    loadBar.setPosition(960 - loadBarBackground.getArea().width / 2 + 58, 561.0D);
	    loadBar.setOrigin(0.0D, 0.55D);
	    // A zero third crop value starts the bar empty; updateProgress widens it to the progress
	    // fraction.
	    loadBar.setCrop(0.0D, 0.0D, 0.0D, 1.0D);

	    loadRoot.setVisible(true);
	    loadRoot.repaint();
	  }

	  /**
	   * Sets the bar crop to the given fraction, calling layout before and after so that
	   * dirtyRegions covers both the old and the new bar area. It then redraws only those regions.
	   * Only an exact 1.0 hides the load screen, after the full bar has stayed up for 250 ms.
	   */
	  public static void updateProgress(double progress) {
	    ArrayList dirtyRegions = new ArrayList();

	    loadBar.layout(dirtyRegions);
	    loadBar.setCrop(0.0D, 0.0D, progress, 1.0D);
	    loadBar.layout(dirtyRegions);

	    Display.redrawAll(dirtyRegions);

	    if (progress == 1.0D) {
	    	try {
	    		Thread.sleep(250L);
	    	} catch (Exception exception) {}

	    	loadRoot.setVisible(false);
	    	loadRoot.repaint();
	    }
	  }


	  /**
	   * Creates the "Feature" player with handlers for the start and end of playback, then
	   * restores its state and sets up chapters. Finally it registers the player with
	   * VideoManager.
	   */
	  private static void setupFeatureMedia(XletContext xlet) throws NoPlayerException, InvalidLocatorException, IOException { 
		  SettingsLoader.loadFeaturePlaylistNumber();

		  String[] videoSources = { VideoManager.videoRoot };
		  VideoPlayer videoPlayer = new FeatureVideo("Feature",
			      videoSources, xlet) {
			    // On start, the menu popup opens over the feature. At end of media, the app
			    // returns to the root menu and jumps to the main menu title. Exceptions are logged
			    // and not rethrown.
			    public final void controllerUpdate(ControllerEvent controllerEvent) {
			      super.controllerUpdate(controllerEvent);

			      try {
			        if ((controllerEvent instanceof StartEvent)){

			          int lang = TextResources.getLanguage();

			          try {
			            // wait until the screen runs at 1080 lines
			            int height = ((HScreenConfiguration)HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration()).getPixelResolution().height;

			            // Polls up to 100 times at 100 ms, about 10 seconds, and stops early once
			            // the height reads 1080. If querying the screen fails, the wait is
			            // skipped.
			            for (int i = 100; height != 1080 && i-- > 0;
			                height = ((HScreenConfiguration)HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration()).getPixelResolution().height) {
			              try { Thread.sleep(100L); } catch (Exception exception)
			              {
			            	  
			              }
			            }

			          } catch (Throwable throwable) {
			        	  
			          }

			          // A further fixed delay follows: 1200 ms when the language read above is 0,
			          // otherwise 1450 ms.
			          try
			          {
			              Thread.sleep(700L);

			            if (lang == 0){
			            	Thread.sleep(500L);
			            } else {
			            	Thread.sleep(750L);
			            }
			          }
			          catch (Exception e) {
			        	  
			          }

			          ((Menu)Resource.getResource("menuPopUp")).open(0).activate(0);
			          Display.redraw(Display.screenBounds);
			          // The language is reset to 0 only after the popup opens; the earlier value
			          // was used only to choose the delay.
			          TextResources.setLanguage(0);
			          Display.show();
			          
			        }else if ((controllerEvent instanceof EndOfMediaEvent)){
			          Display.fill(Display.background);
			          MenuNavigation.returnToRootMenu();
			          TitleJumper.jumpTitle(SettingsLoader.getIntSetting("settings.mainmenutitle"));
			        }
			      }
			      catch (Exception exception) {
			        exception.printStackTrace();
			        DebugLog.log(exception.getMessage());
			      }
			    }
			  };
			  // In the emulator, restoreFromPsr is skipped and the playlist offset is reset to "0"
			  // instead.
			  if (!SettingsLoader.emulatorMode)
			    ((FeatureVideo)videoPlayer).restoreFromPsr();
			  else {
			    SettingsLoader.featurePlaylistOffset = "0";
			  }

			  FeatureVideo featureVideo = (FeatureVideo)VideoManager.getVideo("Feature");

			  // An "error" result is tolerated in the emulator by setting a fixed duration and a
			  // position at exactly half of it. On a player, the popup for the current code is
			  // shown, and the exception ends boot's full-menu path.
			  if (SettingsLoader.setupFeatureChapters(featureVideo).equals("error")) {
			    if (SettingsLoader.emulatorMode){
			      featureVideo.setDuration(7200000000000L);
			      featureVideo.setPosition(3600000000000L);		
			    }
			    else {
			      ErrorHandler.showError(ErrorHandler.errorCode);
			      throw new IllegalArgumentException("setupFeatureChaptersAndDuration failed!");
			    }
			  }

			  if (!SettingsLoader.emulatorMode) {
			    videoPlayer.logCurrentSettings();
			  }

			  // boot's CategoryEventManager later fetches the video named "Feature" from
			  // VideoManager.
			  VideoManager.addVideo(videoPlayer);
			}
	}
