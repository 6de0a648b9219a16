/*
 * Starts the disc application and drives it through its start-up phases. startApp reads emulator
 * flags and settings and picks a playback controller by menu language; it then shows a loading
 * screen whose bar update() fills as textures load and menus are built. Along the way it registers
 * the feature, menu and special-feature players, loads an optional dictionary, and either opens a
 * menu directly in emulator mode or hands control to title playback. Player callbacks lock and
 * unlock the EventManager around starts and loops, and they come back to the menus through
 * returnToMenu. Static screen-grab helpers walk the menu tree, open each page and save it as a
 * JPEG.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.ScalarObserver;
import com.draratro.spe.bdj.TextureLoader;
import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.MediaItem;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.media.SpecialFeaturePlayer;
import com.draratro.spe.bdj.media.WaitingPlayer;
import com.draratro.spe.bdj.net.BdLiveManager;
import com.draratro.spe.bdj.parser.LanguageDictionaryParser;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.ManagedImage;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.OverlayMenu;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.ProgressIndicator;
import com.draratro.spe.bdj.ui.ResourceDomCreator;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.utility.AnimationManager;
import com.draratro.spe.bdj.utility.LocalizedString;
import com.draratro.spe.bdj.utility.MenuConstants;
import com.draratro.spe.bdj.utility.PlaybackFeatureController;
import com.draratro.spe.bdj.utility.Settings;
import com.draratro.spe.bdj.utility.TextFormatter;
import com.draratro.spe.bdj.utility.StreamController;
import com.draratro.spe.bdj.utility.TranslationTable;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;

import javax.media.Clock;
import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.StartEvent;
import javax.media.Time;

import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfiguration;

public class Main
  extends BDJApp
  implements ScalarObserver
{
  /**
   * Set as the first step of startApp, so it is null until the application has started.
   */
  public static Main instance;
  /**
   * Dimensions and counts for the offscreen image pools that createMenus allocates.
   */
  public static final int IMAGE_WIDTH = 800;
  public static final int IMAGE_HEIGHT = 100;
  public static final int FRAME_COUNT = 5;
  public static final int PANEL_WIDTH = 800;
  public static final int PANEL_HEIGHT = 100;
  public static final int PANEL_COUNT = 6;
  /**
   * Both arrays stay null until createMenus fills them with blank images.
   */
  public static ManagedImage[] frames;
  public static ManagedImage[] panels;
  /**
   * Created only outside emulator mode, after the playback controller reports both paused and
   * playing. In emulator mode it stays null, so every use of it is guarded by a
   * Settings.emulatorMode check.
   */
  public static BdLiveManager netSession = null;
  public static Menu activeScreen = null;
  
  ContainerWidget loadingScreen;
  ProgressIndicator loadingBar;
  /**
   * Chooses the edge the loading bar grows from: 1 starts at the right edge, 2 at the top, 3 at
   * the bottom, and any other value at the left.
   */
  int fillDirection = 3;
  
  /**
   * update() maps a phase-local fraction p to p * progressScale + progressBase. loadTextures sets
   * these so each loading phase covers its own slice of the bar.
   */
  private double progressBase = 0.0D;
  private double progressScale = 0.5D;
  
  
  /**
   * Runs the start-up sequence in a fixed order. Textures come before properties and streams, the
   * network check is finished before menus are built, and the loading screen is hidden only once
   * the menus exist.
   */
  protected void startApp()
  {
    instance = this;
    
    // System.getProperty may throw a SecurityException on a restricted platform. The catch leaves
    // the emulator flags unset in that case.
    try {
      if ((System.getProperty("spe.bdj.emulator.emulate") != null) && (System.getProperty("spe.bdj.emulator.emulate").equals("1")))
      {
        Logger.enabled = true;
        Settings.emulatorMode = true;
        Settings.emulatorDebug = true;
      }
    }
    catch (Exception e) {}
    
    
    getRootContainer().setVisible(true);
    
    Logger.log("Main Start");
    
    // The config file list is filled before Settings.init is called. menuPath is built from
    // rootPath only after init has run.
    Settings.configFiles = new ArrayList();
    Settings.configFiles.add("template.xml");
    Settings.init(getXletContext());
    Settings.menuPath = (Settings.rootPath + "menu" + File.separator);
    
    // Japanese menus get a controller that overrides handleStartupStatus, and all other languages
    // get one that overrides jumpToStartupTitle. Both first check for the same case: startup
    // status 3, a pending resume, BD-Live ready and an offset of 1000. When all four hold, the
    // override sets return target 4 to the main menu, plays the "Menu" player and reports the case
    // as handled. Otherwise it falls through to the base behaviour.
    if (Settings.language.equals("jpn")) {
      playbackController = new PlaybackFeatureController()
      {
        public boolean handleStartupStatus()
        {
          if ((startupStatus == 3) && (Settings.resumePending) && (Settings.bdLiveReady) && (startupOffset == 1000))
          {
            MenuConstants.setReturnTarget(4, "MenuAOMain");
            PlayerManager.get("Menu").play();
            return true;
          }
          return super.handleStartupStatus();
        }
      };
    }
    else
    {
      playbackController = new StreamController()
      {
        public boolean jumpToStartupTitle()
        {
          if ((startupStatus == 3) && (Settings.resumePending) && (Settings.bdLiveReady) && (titleOffset == 1000))
          {
            MenuConstants.setReturnTarget(4, "MenuAOMain");
            PlayerManager.get("Menu").play();
            return true;
          }
          return super.jumpToStartupTitle();
        }
      };
    }
    
    // On a real player, startApp returns right here unless the controller reports both paused and
    // playing. In that case no textures, menus or players are set up.
    if (!Settings.emulatorMode)
    {
      if (!playbackController.isPaused()) return;
      if (!playbackController.isPlaying()) { return;
      }
      netSession = new BdLiveManager();
      netSession.startCheck();
    }
    else {
      // The emulator has no network, so the flags are set as if the BD-Live check succeeded and
      // storage were ready.
      Settings.bdLiveChecked = true;
      Settings.bdLiveReady = true;
      Settings.resumePending = false;
      Settings.storageReady = true;
    }
    
    
    // Shows the loading screen and loads the menu textures. This must come before createMenus,
    // which builds pages that use them.
    loadTextures();
    
    
    Settings.loadProperties();
    

    startFeatureStreams();
    

    SoundManager.initialize();
    

    try
    {
      // The dictionary is optional. When present, it is parsed as tab-separated columns, narrowed
      // to the current language and installed globally, with warnings for missing keys. Any
      // failure is logged and start-up continues without it.
      String dictionaryFile = Settings.rootPath + "dictionary.txt";
      File dictionary = new File(dictionaryFile);
      
      if (dictionary.exists())
      {
        Logger.log("Dictionary Found.");
        
        LanguageDictionaryParser parser = new LanguageDictionaryParser();
        TranslationTable table = parser.parseFile(dictionaryFile, '\t');
        
        table.select(Settings.language);
        LocalizedString.setGlobalTable(table);
        LocalizedString.warnOnMissing = true;
      }
    }
    catch (Exception e) {
      Logger.log("Error Loading Dictionary");
      Logger.log(e);
    }
    


    // Completes the check begun by startCheck. Between the two calls, textures, properties,
    // streams, sound and the dictionary are loaded.
    if (!Settings.emulatorMode) netSession.finishCheck();
    // A server that answered the check is asked for the disc's content, which is then bound.
    if (!Settings.emulatorMode && Settings.serverReady) Settings.bdLiveReady = (netSession.download() == BdLiveManager.STATUS_BOUND);
    createMenus();
    
    // The screen is cleared and the loading screen hidden only after all menus exist.
    Display.fillScreen((Color) null);
    loadingScreen.setVisible(false);
    
    // In the emulator, system properties choose which menu to open and how. The defaults are
    // MenuAOMain, open type 0 and activation on. For example, open=MenuPUMain with openType=2
    // calls open(2) and then activate(2) on the menu that open returns.
    if (Settings.emulatorMode)
    {
      Display.redrawFullScreen();
      
      String openMenu = System.getProperty("spe.bdj.emulator.open");
      String openType = System.getProperty("spe.bdj.emulator.openType");
      String activate = System.getProperty("spe.bdj.emulator.activate");
      
      if (openMenu == null) openMenu = "MenuAOMain";
      if (openType == null) openType = "0";
      if (activate == null) activate = "true";
      
      Menu menu = (Menu)PageRegistry.get(openMenu);
      

      menu = menu.open(Integer.parseInt(openType));
      
      if ("true".equals(activate)) menu.activate(Integer.parseInt(openType));
    }
    else {
      // On a real player, control passes to the title navigator instead of opening a menu here.
      getTitleNavigator().startPlayback();
    }
  }
  
  protected void stopApp()
  {
  }
  

  /**
   * Builds and registers every player the disc uses. Any exception thrown while doing so is logged
   * and ends the method, so players later in the sequence are never created.
   */
  private void startFeatureStreams()
  {
    try
    {
      // The feature playlist setting is a comma-separated list split into separate entries.
      FeaturePlayer movie = new FeaturePlayer("Feature", TextFormatter.split(Settings.getString("streams.playlist.feature"), ','), getXletContext())
      {
        public void controllerUpdate(ControllerEvent event)
        {
          Logger.log("Main.Feature Update");
          super.controllerUpdate(event);
          
          // When the feature starts, the active source becomes 1, the return target becomes the
          // main menu, the pop-up menu is opened, the screen is redrawn and input is unlocked.
          if ((event instanceof StartEvent))
          {
            Logger.log("Feature Start Event 2");
            Main.this.getTitleNavigator().setActiveSource(1);
            

            MenuConstants.setReturnTarget(0, "MenuAOMain");
            try {
              ((Menu)PageRegistry.get("MenuPopUp")).open(0);
            }
            catch (Exception ee) {}
            
            
            Display.redrawFullScreen();
            EventManager.getInstance().setUnlock();
            setBookmarkEnabled(bookmarkEnabled);
          }
          else if ((event instanceof EndOfMediaEvent))
          {
            Logger.log("Feature End of Media Event");
            // The first three characters of the audio stream name select a dub-credits playlist.
            // For example, a stream whose name starts with "eng" looks up
            // streams.playlist.dub-credits.eng. If no such playlist exists, the subtitle stream
            // name is used the same way, and only when subtitles are on. If neither applies, or
            // creating the credits player throws, control returns to the menu.
            String lang = getAudioStream().getName().substring(0, 3);
            String prop = "streams.playlist.dub-credits." + lang;
            

            if (Settings.has(prop))
            {
              try
              {
                MediaItem credits = new SubCreditsPlayer(Main.this, "bd://PLAYLIST:" + Settings.getString(prop), Main.this.getXletContext());
                credits.play();
              }
              catch (Exception ee) { Main.this.returnToMenu(); }
            }
            
            else
            {
              lang = getSubtitleStream().getName().substring(0, 3);
              prop = "streams.playlist.sub-credits." + lang;
              

              if ((isSubtitleOn()) && (Settings.has(prop)))
              {
                try {
                  // This credits player does not call the base controllerUpdate. It turns
                  // subtitles on when playback starts and returns to the menu at end of media.
                  MediaItem credits = new MediaItem("bd://PLAYLIST:" + Settings.getString(prop), Main.this.getXletContext())
                  {
                    public void controllerUpdate(ControllerEvent event) {
                      if ((event instanceof StartEvent)) {
                        setSubtitlesEnabled(true);
                      } else if ((event instanceof EndOfMediaEvent)) {
                        Main.this.returnToMenu();
                      }
                    }
                  };
                  credits.play();
                }
                catch (Exception ee) { Main.this.returnToMenu(); }
                
              }
              else {
                Main.this.returnToMenu();
              }
            }
          }
        }
      };
      // Config and handler are attached before the controller initialises the feature streams and
      // before the player is registered in Settings.
      movie.attach(Settings.featureConfig);
      movie.attach(Settings.featureHandler);
      
      playbackController.initializeFeatureStreams();
      
      Settings.setFeaturePlayer(movie);
      Settings.registerPlayer(movie);
      
      Logger.log("Create Menu Videos");
      // The looping flag tells the StartEvent caused by a loop restart apart from the first start.
      // After a restart, the handler only clears the flag and unlocks input.
      PlayerManager.register(new MediaItem("MenuFirstPlay", "bd://PLAYLIST:" + Settings.getString("streams.playlist.menu-first-play"), getXletContext())
      {
        boolean looping = false;
        


        public void controllerUpdate(ControllerEvent event)
        {
          super.controllerUpdate(event);
          

          if ((event instanceof StartEvent)) {
            if (looping) {
              looping = false;
              EventManager.getInstance().setUnlock();
              return;
            }
            Logger.log("MENU_FIRSTPLAY_VIDEO_ID: StartEvent");
            

            Main.this.getTitleNavigator().setActiveSource(0);
            

            // streams.menu.menu-open is a media time in nanoseconds. The menu is not opened until
            // playback has reached it.
            if (Settings.has("streams.menu.menu-open"))
            {
              long menuAt = Settings.getLong("streams.menu.menu-open");
              
              Logger.log("Delayed Menu Open " + menuAt);
              
              // Polls every 100 ms and blocks this event callback until the media time reaches the
              // configured value.
              while (getMediaTime().getNanoseconds() < menuAt)
              {
                try { Thread.sleep(100L);
                } catch (Exception e) {} }
            }
            Logger.log("Menu Video: Opening Menu " + getMediaTime().getNanoseconds());
            Display.redrawFullScreen();
            Display.resumeDrawing();
            AnimationRunner.setMode(0);
            MenuConstants.returnToMenu();
            EventManager.getInstance().setUnlock();
          } else if ((event instanceof EndOfMediaEvent)) {
            // Input stays locked from end of media until the restarted clip sends its StartEvent.
            EventManager.getInstance().setLock();
            looping = true;
            long loop = 0L;
            
            // The loop in-point defaults to 0. javax.media.Time(long) takes nanoseconds, so the
            // setting is read as nanoseconds.
            if (Settings.has("streams.menu.loop-inpoint")) {
              loop = Settings.getLong("streams.menu.loop-inpoint");
            }
            Logger.log("Looping to " + loop);
            
            ((Clock)getPlayer()).setMediaTime(new Time(loop));
            getPlayer().start();
          }
        } });
      // Unlike the first-play clip, this player restarts from the beginning through restart()
      // rather than seeking to an in-point.
      PlayerManager.register(new MediaItem("Menu", "bd://PLAYLIST:" + Settings.getString("streams.playlist.menu"), getXletContext())
      {
        boolean looping = false;
        
        public void controllerUpdate(ControllerEvent event)
        {
          super.controllerUpdate(event);
          
          if ((event instanceof StartEvent)) {
            Logger.log("MENU_VIDEO_ID: StartEvent");
            
            if (looping) {
              looping = false;
              EventManager.getInstance().setUnlock();
              return;
            }
            

            Main.this.getTitleNavigator().setActiveSource(0);
            


            try
            {
              // Checks the default graphics device for a 1080-line resolution before redrawing the
              // menu. Any Throwable from the query or the sleeps is ignored, and drawing goes
              // ahead.
              HGraphicsDevice fb = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
              // wait for the graphics plane to report a 1080 line resolution
              int hd = ((HScreenConfiguration)fb.getCurrentConfiguration()).getPixelResolution().height;
              // i-- > 0 starting at 100 allows at most 100 sleeps of 100 ms, about 10 seconds, and
              // the loop stops early once the height reads 1080.
              for (int i = 100; (hd != 1080) && (i-- > 0);)
              {
                try {
                  Thread.sleep(100L);
                } catch (Exception e) {}
                
                hd = ((HScreenConfiguration)HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration()).getPixelResolution().height;
              }
              



              // A further fixed 500 ms pause follows, whatever the loop found.
              Thread.sleep(500L);
            }
            catch (Throwable t) {}
            

            // The menu is rebuilt with drawing paused and animation mode 1. It is then shown with
            // a single full redraw after drawing resumes and the mode returns to 0.
            Display.fillScreen(Display.clearColor);
            Display.pauseDrawing();
            
            AnimationRunner.setMode(1);
            MenuConstants.returnToMenu();
            Display.resumeDrawing();
            AnimationRunner.setMode(0);
            Display.redrawFullScreen();
            


            EventManager.getInstance().setUnlock();
          } else if ((event instanceof EndOfMediaEvent)) {
            EventManager.getInstance().setLock();
            looping = true;
            
            restart();
          }
        } });
      // The test pattern is optional and goes to registerWaiting rather than register.
      if (Settings.has("streams.playlist.testpattern"))
      {
        String tp = Settings.getString("streams.playlist.testpattern");
        PlayerManager.registerWaiting(new WaitingPlayer("TestPattern", "bd://PLAYLIST:" + tp, getXletContext()));
      }
      
      // Each listed id gets a special-feature player tied to the MenuPopUpAV page and the title
      // navigator, with "Feature" as its playlist name.
      if (Settings.has("streams.playlist.hd-av"))
      {
        String[] hdAV = TextFormatter.split(Settings.getString("streams.playlist.hd-av"), ',');
        for (int i = 0; i < hdAV.length; i++)
        {
          SpecialFeaturePlayer hdPlayer = Settings.createFeaturePlayer(hdAV[i], getXletContext());
          hdPlayer.setUiId("MenuPopUpAV");
          hdPlayer.setCallback(getTitleNavigator());
          hdPlayer.setPlaylistName("Feature");
          
        }
      }
      
      if (Settings.has("streams.playlist.feature-av"))
      {
        String[] hdAV = TextFormatter.split(Settings.getString("streams.playlist.feature-av"), ',');
        for (int i = 0; i < hdAV.length; i++)
        {
          SpecialFeaturePlayer hdPlayer = Settings.createFeaturePlayer(hdAV[i], getXletContext());
          hdPlayer.setUiId("MenuPopUpAV");
          hdPlayer.setCallback(getTitleNavigator());
          hdPlayer.setPlaylistName("Feature");
          hdPlayer.setSpecial(true);
          hdPlayer.setPopupMenuEnabled(true);
          hdPlayer.setBookmarkEnabled(true);
          // The feature version is the text after the first '_'. For example, "feature_2" gives 2.
          // An id with no '_' gives indexOf -1, so the whole id is parsed. A non-numeric result
          // throws NumberFormatException, which ends the method through the outer catch.
          String t = hdAV[i].substring(hdAV[i].indexOf('_') + 1);
          hdPlayer.setFeatureVersion(Integer.parseInt(t));
          
        }
      }
      

      // Same setup as the HD list, but bound to the MenuPopUpSDAV page.
      if (Settings.has("streams.playlist.sd-av"))
      {
        String[] sdAV = TextFormatter.split(Settings.getString("streams.playlist.sd-av"), ',');
        for (int i = 0; i < sdAV.length; i++)
        {
          SpecialFeaturePlayer sdPlayer = Settings.createFeaturePlayer(sdAV[i], getXletContext());
          sdPlayer.setUiId("MenuPopUpSDAV");
          sdPlayer.setCallback(getTitleNavigator());
          sdPlayer.setPlaylistName("Feature");
          
        }
      }
      
      // Info-page players get only a UI id, with no callback or playlist name.
      if (Settings.has("streams.playlist.info-page"))
      {
        String[] infoPage = TextFormatter.split(Settings.getString("streams.playlist.info-page"), ',');
        for (int i = 0; i < infoPage.length; i++)
        {
          SpecialFeaturePlayer player = Settings.createFeaturePlayer(infoPage[i], getXletContext());
          player.setUiId("MenuInfoPage");
        }
      }
    }
    catch (Exception ee)
    {
      Logger.log(ee.toString());
    }
  }
  
  /**
   * Builds two menu trees under different attribute constraints, the AO set first and the pop-up
   * (PU) set second. It moves the loading bar to 0.25, 0.75 and 1.0 of its remaining slice as it
   * goes. The page objects are not kept here; later code reaches them through PageRegistry by the
   * names passed in.
   */
  private void createMenus()
  {
    // Allocates 5 frame images and 6 panel images, each 800 by 100.
    frames = new ManagedImage[5];
    for (int i = 0; i < frames.length; i++) { frames[i] = Display.createImage(800, 100);
    }
    panels = new ManagedImage[6];
    for (int i = 0; i < panels.length; i++) { panels[i] = Display.createImage(800, 100);
    }
    
    AnimationManager.initAnimations();
    
    // The constraints are set before the AO pages are built, because the same keys are switched to
    // PU before the pop-up pages. Region goes only to ResourceDomCreator, not to Settings.
    ResourceDomCreator.setAttributeConstraint("menu-type", "AO");
    ResourceDomCreator.setAttributeConstraint("menu-language", Settings.language);
    ResourceDomCreator.setAttributeConstraint("project-number", Settings.projectNumber);
    ResourceDomCreator.setAttributeConstraint("region", Settings.getRegion());
    Settings.setAttribute("menu-type", "AO");
    Settings.setAttribute("menu-language", Settings.language);
    Settings.setAttribute("project-number", Settings.projectNumber);
    Settings.applyAttributes();
    
    try
    {
      // A failure reading global1.xml is logged, and menu creation continues.
      MenuConstants.readMenu(Settings.rootPath + "global1.xml", "$", null);
    }
    catch (Exception ee)
    {
      Logger.log("create Global1.xml failed: " + ee.toString());
    }
    
    
    // loadTextures leaves scale 0.15 and base 0.85, so this call draws the bar at 0.25 * 0.15 +
    // 0.85 = 0.8875. Later, 0.75 gives 0.9625 and 1.0 gives a full bar.
    update(0.25D);
    
    // Each page takes its parent, so these lines define the AO hierarchy. Language hangs under
    // main, and audio and subtitles hang under language.
    MainMenu main = new MainMenu("MenuAOMain");
    OverlayMenu c = new OverlayMenu(main);
    LanguageMenu language = new LanguageMenu("MenuAOLanguage", main);
    AudioMenu sound = new AudioMenu("MenuAOAudio", language);
    SubtitleMenu subtitles = new SubtitleMenu("MenuAOSFSubtitles", language);
    ChapterSelectScene chapters = new ChapterSelectScene("MenuAOSceneSelection", main, main.subBackground);
    PlayAVMenu specialFeatures = new PlayAVMenu("MenuAOSpecialFeatures", main, Settings.menuPath + "MenuTier3.xml", "template.special-features", "MenuAOSpecialFeatures");
    


    update(0.75D);
    
    // menu-type switches to PU before any pop-up page is built.
    ResourceDomCreator.setAttributeConstraint("menu-type", "PU");
    Settings.setAttribute("menu-type", "PU");
    Settings.applyAttributes();
    
    // The pop-up tree's main page and the BluMeter page both take this menu as their parent.
    BookmarkPopupMenu popup = new BookmarkPopupMenu("MenuPopUp");
    
    MainMenu pu_main = new MainMenu("MenuPUMain", popup);
    OverlayMenu c1 = new OverlayMenu(pu_main);
    LanguageMenu pu_language = new LanguageMenu("MenuPULanguage", pu_main);
    AudioMenu pu_sound = new AudioMenu("MenuPUAudio", pu_language);
    SubtitleMenu pu_subtitles = new SubtitleMenu("MenuPUSFSubtitles", pu_language);
    ChapterSelectScene pu_chapters = new ChapterSelectScene("MenuPUSceneSelection", pu_main, pu_main.subBackground);
    

    BlumeterMenu blumeter = new BlumeterMenu("MenuBluMeter", popup);
    


    update(1.0D);
    

    System.gc();
  }
  

  /**
   * Splits the bar into three slices: 0 to 0.7 for the menu directory, 0.7 to 0.85 for the
   * language directory, and 0.85 to 1.0 for finish and menu creation. If either directory fails to
   * load, the xlet is asked to destroy itself and the method returns early.
   */
  private void loadTextures()
  {
    loadLoadingScreen();
    


    // The observer is set only after loadLoadingScreen has assigned loadingBar, because update
    // dereferences it.
    TextureLoader.setObserver(this);
    

    progressScale = 0.7D;
    progressBase = 0.0D;
    if (!TextureLoader.loadDirectory(Settings.menuPath))
    {
      Logger.log(DebugLevel.LEVEL_1000, " Error Loading Textures ");
      try
      {
        getXletContext().notifyDestroyed();
      } catch (Throwable ee) {}
      return;
    }
    
    progressScale = 0.15D;
    progressBase = 0.7D;
    // The language textures live in a subdirectory named by the language code, for example
    // menuPath + "eng" + the file separator.
    String language = Settings.menuPath + Settings.language + File.separator;
    if (!TextureLoader.loadDirectory(language))
    {
      Logger.log(DebugLevel.LEVEL_1000, " Error Loading Textures ");
      
      try
      {
        getXletContext().notifyDestroyed();
      } catch (Throwable ee) {}
      return;
    }
    
    progressScale = 0.15D;
    progressBase = 0.85D;
    TextureLoader.finish();
    

    System.gc();
  }
  
  /**
   * Loads the loading-screen images and page, then re-anchors the fill indicator on the edge it
   * grows from and starts it fully clipped. If the images fail to load, destruction is requested,
   * but the page is still read.
   */
  public void loadLoadingScreen()
  {
    if (!TextureLoader.loadDirectory(Settings.rootPath + "load"))
    {
      Logger.log(DebugLevel.LEVEL_1000, " Error Loading Images for loading screen ");
      
      try
      {
        getXletContext().notifyDestroyed();
      } catch (Throwable ee) {}
    }
    

    // The fill indicator is looked up by the name "loadingFill", which the loading page is
    // expected to define.
    loadingScreen = MenuConstants.readMenu(Settings.rootPath + "load" + File.separator + "loading.xml", "");
    loadingBar = ((ProgressIndicator)PageRegistry.get("loadingFill"));
    
    // Anchor values are fractions of the bar's size. With them, tx and ty give the top-left
    // corner. For example, x=600, an anchor of 0.5 and a width of 400 give tx=400.
    double sx = loadingBar.getAnchorX();
    double sy = loadingBar.getAnchorY();
    double px = loadingBar.getX();
    double py = loadingBar.getY();
    
    loadingBar.setClip(0.0D, 0.0D, 1.0D, 1.0D);
    Rectangle bounds = loadingBar.getBounds();
    
    double tx = px - sx * bounds.width;
    double ty = py - sy * bounds.height;
    
    // Moves the position and anchor onto the growth edge so that the bar's on-screen placement
    // stays the same. For case 3, y becomes the bottom edge with anchor 1.0, and the clip height
    // starts at 0.
    switch (fillDirection)
    {
    case 1: 
      loadingBar.setPosition(tx + bounds.width, py);
      loadingBar.setAnchor(1.0D, sy);
      loadingBar.setClip(0.0D, 0.0D, 0.0D, 1.0D);
      break;
    case 2: 
      loadingBar.setPosition(px, ty);
      loadingBar.setAnchor(sx, 0.0D);
      loadingBar.setClip(0.0D, 0.0D, 1.0D, 0.0D);
      break;
    case 3: 
      loadingBar.setPosition(px, ty + bounds.height);
      loadingBar.setAnchor(sx, 1.0D);
      loadingBar.setClip(0.0D, 0.0D, 1.0D, 0.0D);
      break;
    default: 
      loadingBar.setPosition(tx, py);
      loadingBar.setAnchor(0.0D, sy);
      loadingBar.setClip(0.0D, 0.0D, 0.0D, 1.0D);
    }
    
    loadingScreen.display();
  }
  
  /**
   * Maps the phase-local progress into the overall bar and widens the clip along the fill
   * direction. Both the old and new bar areas are then redrawn while the animation lock is held.
   */
  public void update(double progress)
  {
    // For example, during the language-texture phase (scale 0.15, base 0.7) a phase progress of
    // 0.5 becomes 0.775.
    progress = progress * progressScale + progressBase;
    

    // The bar's area is collected before and after the clip changes, so the redraw covers both
    // states.
    ArrayList dirty = new ArrayList();
    loadingBar.addDirtyArea(dirty);
    
    try
    {
      // Takes the animation lock so the clip change and the redraw do not interleave with an
      // animation frame. A RuntimeException here is swallowed after the lock is released.
      AnimationRunner.waitForLock();
      
      // Each case exposes the fraction progress from the growth edge. For case 3 at 0.4, the clip
      // starts vertically at 0.6 and runs to 1.0.
      switch (fillDirection)
      {
      case 1: 
        loadingBar.setClip(1.0D - progress, 0.0D, 1.0D, 1.0D);
        break;
      case 2: 
        loadingBar.setClip(0.0D, 0.0D, 1.0D, progress);
        break;
      case 3: 
        loadingBar.setClip(0.0D, 1.0D - progress, 1.0D, 1.0D);
        break;
      default: 
        loadingBar.setClip(0.0D, 0.0D, progress, 1.0D);
      }
      
      loadingBar.addDirtyArea(dirty);
      
      Display.redraw(dirty);
      AnimationRunner.releaseLock();
    }
    catch (RuntimeException e) { AnimationRunner.releaseLock(); }
  }
  

  public void onIdle() {}
  
  /**
   * Closes the pop-up with code 99. It returns to the trailers page if that page is registered and
   * to the main menu otherwise. It then locks input and plays the menu, whose StartEvent handler
   * unlocks input again.
   */
  public void returnToMenu()
  {
    Menu popup = (Menu)PageRegistry.get("MenuPopUp");
    popup.close(99);
    
    if (PageRegistry.contains("MenuAOSFTrailers")) MenuConstants.setReturnTarget(0, "MenuAOSFTrailers");
    else MenuConstants.setReturnTarget(0, "MenuAOMain");
    EventManager.getInstance().setLock();
    getTitleNavigator().playMenu();
  }
  
  /**
   * Does nothing outside emulator mode. It walks the AO main menu recursively and grabs only the
   * top page of the pop-up main menu. Any Throwable is logged.
   */
  private static void doScreenGrabs()
  {
    try
    {
      if (Settings.emulatorMode)
      {
        String[] menuNames = { "MenuAOMain", "MenuPUMain" };
        boolean[] recurse = { true, false };
        
        for (int i = 0; i < menuNames.length; i++)
        {
          Menu menu = (Menu)PageRegistry.get(menuNames[i]);
          
          grabScreens(menu, recurse[i]);
        }
      }
    } catch (Throwable tt) {
      Logger.log("TEMPLATE.doScreengrabs " + tt); }
  }
  
  /**
   * Opens the page at the given index with drawing paused, redraws it, saves it, and then returns
   * focus to the last child page.
   */
  private static void doScreenGrab(Menu menu, int index)
  {
    try {
      Display.fillScreen(Display.clearColor);
      Display.pauseDrawing();
      
      AnimationRunner.setMode(1);
      
      // The file name is the menu name, an underscore and the index, for example MenuAOMain_0.jpg.
      String file = menu.getName() + "_" + index + ".jpg";
      
      menu.open(index);
      menu.activate(0);
      
      AnimationRunner.setMode(0);
      Display.resumeDrawing();
      Display.redrawFullScreen();
      
      // saveScreenJPEG(String) is found on the scene object by reflection. If the method is
      // missing, the exception is caught and logged, and no file is written.
      Display.getScene().getClass().getDeclaredMethod("saveScreenJPEG", 
        new Class[] { Class.forName("java.lang.String") }).invoke(Display.getScene(), new Object[] { file });
      
      MenuConstants.focusLastChildPage();
    } catch (Throwable tt) {
      Logger.log("TEMPLATE._doScreenGrab " + tt); }
  }
  
  /**
   * Screens are grabbed by page type. Overlays are skipped. Main menus and list menus recurse into
   * their children only when recurse is set, and chapter scenes get one grab. Other page types
   * produce nothing.
   */
  private static void grabScreens(Menu menu, boolean recurse)
  {
    if ((menu instanceof OverlayMenu)) return;
    
    if ((menu instanceof MainMenu)) {
      doScreenGrab(menu, 0);
      if (!recurse) return;
      

      ArrayList children = menu.getChildren();
      for (int i = 0; i < children.size(); i++) { grabScreens((Menu)children.get(i), recurse);
      }
    }
    else if ((menu instanceof BDLiveErrorMenu))
    {
      BDLiveErrorMenu error = (BDLiveErrorMenu)menu;
      // Each of the six choices 0 to 5 is applied before grabbing, so every error variant gets its
      // own image.
      for (int i = 0; i < 6; i++)
      {
        error.onChoiceMade(i);
        doScreenGrab(menu, i);
      }
    }
    else if ((menu instanceof SubMenuList))
    {
      SubMenuList submenu = (SubMenuList)menu;
      // One grab per visible page of items. For example, 12 items with 5 visible grab at indices
      // 0, 5 and 10.
      int max = submenu.items.length;
      int step = submenu.visibleCount;
      
      for (int i = 0; i < max; i += step) {
        doScreenGrab(menu, i);
      }
      
      if (!recurse) return;
      ArrayList children = menu.getChildren();
      for (int i = 0; i < children.size(); i++) { grabScreens((Menu)children.get(i), recurse);
      }
    }
    else if ((menu instanceof ChapterSelectScene))
    {
      // Chapter scenes get a single grab at index 0, and their children are not visited.
      doScreenGrab(menu, 0);
    }
  }
}
