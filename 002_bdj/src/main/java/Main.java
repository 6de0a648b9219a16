/*
 * Xlet entry for the menu application. startApp turns on emulator mode from a system property,
 * loads settings and picks a patcher by menu language. On a real player it then lets the patcher
 * gate startup and starts the BD-Live query. Next it loads textures behind a progress bar,
 * registers every video player, initialises sound and the optional dictionary, and builds the
 * menus. It ends by opening a menu named in emulator properties or by stopping patcher playback.
 * Loading progress always goes through onProgress, whose scale and offset are moved along by
 * loadTextures. FeatureVideo calls finishFeature when the feature and its credits are over.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.AssetLoader;
import com.draratro.spe.bdj.ProgressListener;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.media.AddedValueVideo;
import com.draratro.spe.bdj.media.AngleVideo;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.media.BlockingVideo;
import com.draratro.spe.bdj.media.ClipPlayer;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.net.BDLiveConnector;
import com.draratro.spe.bdj.parser.DictionaryBuilder;
import com.draratro.spe.bdj.patching.Patching;
import com.draratro.spe.bdj.patching.PlaybackPatcher;
import com.draratro.spe.bdj.ui.BDJImage;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.FontTable;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.UiDomCreator;
import com.draratro.spe.bdj.utility.AnimationUtility;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.SettingsManager;
import com.draratro.spe.bdj.utility.StringUtil;
import com.draratro.spe.bdj.utility.TranslationTable;
import com.draratro.spe.bdj.utility.Translator;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;

import javax.media.Clock;
import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.StartEvent;
import javax.media.Time;

import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfiguration;

/**
 * Main class of the menu template application.
 */
public class Main extends BDJApp implements ProgressListener {
	/**
	 * Set to this instance as the first step of startApp.
	 */
	public static Main instance2;

	// view objects
	public static BDJImage[] menuScreens = new BDJImage[8];

	/**
	 * Size of each of the eight off-screen images that startApp creates in menuScreens.
	 */
	public static final int SCREEN_WIDTH = 860;
	public static final int SCREEN_HEIGHT = 250;

	/**
	 * Created only when firmware loading is not skipped; finishFeature waits on it only when it is
	 * non-null.
	 */
	public static BDLiveConnector bdLive = null;
	/**
	 * Holds the last BD-Live status menu built, so the pop-up one replaces the AO one when both
	 * exist.
	 */
	public static Menu liveStatus = null;

	ContainerWidget loadingScreen;
	TexturedWidget loadingFill;
	/**
	 * Fill direction of the loading bar: 1 right to left, 2 top down, 3 bottom up, any other value
	 * left to right.
	 */
	int progressType = 0;
	/**
	 * onProgress maps raw progress p to p * progressScale + progressOffset; e.g. with scale 0.15
	 * and offset 0.7, p = 0.5 draws 0.775.
	 */
	private double progressOffset = 0;
	private double progressScale = 0.5;

	/**
	 * Starts the application.
	 */
	protected void startApp() {
		instance2 = this;
		// System.getProperty can throw a SecurityException, and any such failure just leaves
		// emulator mode off.
		try {
			// check if we're in the emulator
			String emulate = System.getProperty("spe.bdj.emulator.emulate");
			// Only the value "1" turns on emulator mode; skipFirmwareLoad then decides every later
			// branch in this method.
			if (emulate != null && emulate.equals("1")) {
				DebugLog.enabled = true; // turn on debug logging
				SettingsManager.skipFirmwareLoad = true;
			}
		} catch (Exception e) {}
		getScene().setVisible(true);

		DebugLog.log("Main Start");
		

		// open settings files from initialization parameters
		SettingsManager.settingsFiles = new ArrayList();
		// template.xml is the only settings file placed in the list before initialisation.
		SettingsManager.settingsFiles.add("template.xml");
		SettingsManager.initialize(this.getXletContext());

		SettingsManager.menuLangFilePath = SettingsManager.jarRootPath + "menu"
				+ File.separator;

		// Both patchers intercept the same case: startupStatus 3, the menu template enabled,
		// downloaded content found, BD-Live available and a 1000 value. In that case they point
		// return slot 4 at the main menu, play the "Menu" video and report it as handled. Japanese
		// menus use a Patching subclass that hooks the startup status; every other language uses a
		// PlaybackPatcher subclass that hooks the title jump.
		if (SettingsManager.menuLanguage.equals("jpn")) {
			patcher = new Patching() {
				public boolean handleStartupStatus() {
					if (startupStatus == 3 && MenuTemplate.enabled
							&& SettingsManager.downloadedContentFound
							&& SettingsManager.bdLiveAvailable && menuDelay == 1000) {
						MenuController.setReturnMenu(4, "MenuAOMain");
						VideoManager.getVideo("Menu").play();
						return true;
					}
					return super.handleStartupStatus();
				}
			};
		} else {
			patcher = new PlaybackPatcher() {
				public boolean handleTitleJump() {
					if (startupStatus == 3 && MenuTemplate.enabled
							&& SettingsManager.downloadedContentFound
							&& SettingsManager.bdLiveAvailable
							&& startupOffset == 1000) {
						MenuController.setReturnMenu(4, "MenuAOMain");
						VideoManager.getVideo("Menu").play();
						return true;
					}
					return super.handleTitleJump();
				}
			};
		}

		// On a real player startApp returns early when the region check (isPlaying) or the parental
		// check (isPaused) fails and its playlist has been played, so nothing below is loaded.
		if (!SettingsManager.skipFirmwareLoad) {
			// the patcher will handle this playback
			if (!patcher.isPlaying())
				return;

			if (!patcher.isPaused())
				return;

			// initialize BD Live
			bdLive = new BDLiveConnector();
			bdLive.startServerQuery();
		} else {
			// Emulator mode sets the capability flags directly, with BD-Live enabled but not
			// available.
			SettingsManager.profileAtLeast1_1 = true;
			SettingsManager.bdLiveEnabled = true;
			SettingsManager.bdLiveAvailable = false;
			SettingsManager.downloadedContentFound = true;
			SettingsManager.isPs3 = true;
		}

		// loadTextures also builds the loading screen and loadingFill, so it has to run before any
		// onProgress call, including the calls made from createMenus.
		loadTextures();

		for (int x = 0; x < menuScreens.length; x++) {
			menuScreens[x] = Display.createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
		}

		// Runs before setupPlaylists, which hands SettingsManager's feature audio and subtitle
		// stream lists to the feature video.
		SettingsManager.loadStreams();
		setupPlaylists();
		SoundManager.init();

		// load translation dictionary
		try {
			String fileName = SettingsManager.jarRootPath + "dictionary.txt";
			// The dictionary is optional; only when it loads do translations get a default table
			// and throw on missing entries.
			if (new File(fileName).exists()) {
				DebugLog.log("Dictionary Found.");
				TranslationTable dictionary = new DictionaryBuilder()
						.parse(fileName, '\t');
				dictionary.selectBundle(SettingsManager.menuLanguage);

				Translator.setDefaultTable(dictionary);
				Translator.throwOnMissing = true;
			}
		} catch (Exception e) {
			DebugLog.log("Error Loading Dictionary");
			DebugLog.logException(e);
		}

		// Blocks on the query started earlier, before any menu is built.
		if (!SettingsManager.skipFirmwareLoad)
			bdLive.waitForServerQuery();
		createMenus();

		Display.fillScreen((Color) null);

		// The loading screen is disabled only after every menu has been created.
		loadingScreen.setEnabled(false);

		if (SettingsManager.skipFirmwareLoad) {
			Display.resume();
			// start out the menu defined in emulator parameters
			String openMenuId = System.getProperty("spe.bdj.emulator.open");
			String openMenuType = System
					.getProperty("spe.bdj.emulator.openType");
			String activateMenu = System
					.getProperty("spe.bdj.emulator.activate");
			// Defaults when properties are absent: open MenuAOMain as type 0 and activate it.
			if (openMenuId == null)
				openMenuId = "MenuAOMain";
			if (openMenuType == null)
				openMenuType = "0";
			if (activateMenu == null)
				activateMenu = "true";

			// The same parsed type is passed to both open and activate; a non-numeric property
			// throws here.
			Menu subMenu = ((Menu) Resource.get(openMenuId))
					.open(Integer.parseInt(openMenuType));
			if ("true".equals(activateMenu))
				subMenu.activate(Integer.parseInt(openMenuType));
		} else {
			getPatcher().stopPlayback(); // release the title
		}
	}

	/**
	 * Releases the application.
	 */
	protected void releaseApp() {
	}

	/**
	 * Builds and registers the feature, clip, menu, test-pattern and added-value players. Any
	 * exception stops the remaining setup and is only logged. The feature playlists come from the
	 * comma-separated streams.playlist.feature setting.
	 */
	private void setupPlaylists() {
		try {
			// feature video with its chapters
			FeatureVideo featureVideo = new FeatureVideo(this, "Feature", StringUtil.split(SettingsManager.getStringVar("streams.playlist.feature"), ','), this.getXletContext());

			featureVideo.setAudioStreams(SettingsManager.featureAudioStreams);
			featureVideo.setSubtitleStreams(SettingsManager.featureSubtitleStreams);

			// pause playback through the patcher
			patcher.pausePlayback();

			// now get info about the video we have
			SettingsManager.setupFeatureChaptersAndDuration(featureVideo);

			// and any pre-existing bookmarks
			SettingsManager.setFeatureBookmarks(featureVideo);

			// Set up the video players
			VideoManager
					.addVideo(new ClipPlayer("VPL", "bd://PLAYLIST:00001",
							this.getXletContext()) {
						// Each move to the next clip resets the patcher.
						public void onNextClip() {
							Main.this.patcher.reset();
						}
					});


			// Setup Menu Video
			DebugLog.log("Create Menu Videos");
			// The first-play menu video opens the menu on its first start. At end of media it
			// locks input and seeks back to the loop in-point (0 when unset). The start event
			// after that seek only clears looping and unlocks input, so the menu is not rebuilt.
			VideoManager
					.addMenuVideo(new BDJVideoPlayer(
							"MenuFirstPlay",
							"bd://PLAYLIST:"
									+ SettingsManager
											.getStringVar("streams.playlist.menu-first-play"),
							this.getXletContext()) {
						boolean looping = false;

						public void controllerUpdate(ControllerEvent event) {
							super.controllerUpdate(event);
							if (event instanceof StartEvent) {
								if (looping) {
									looping = false;
									EventManager.getInstance().setUnlock();
									return;
								}

								DebugLog
										.log("MENU_FIRSTPLAY_VIDEO_ID: StartEvent");

								Main.this.getPatcher().setMute(0);

								if (SettingsManager.hasSetting("streams.menu.menu-open")) {
									// wait until the menu open time is reached
									long menuOpenTime = SettingsManager.getLongVar("streams.menu.menu-open");
									DebugLog.log("Delayed Menu Open "+menuOpenTime);
									// The setting is compared against media time in nanoseconds,
									// polled every 100 ms; the listener thread blocks until that
									// time is reached.
									while (getMediaTime().getNanoseconds() < menuOpenTime) {
										try {Thread.sleep(100);}catch(Exception e){}
									}
								}

								DebugLog.log("Menu Video: Opening Menu "+getMediaTime().getNanoseconds());
								Display.fillScreen(Display.clearColor);
								// The menu is rebuilt with animation mode 1 while the display is
								// frozen, then unfrozen and resumed before input is unlocked.
								Display.freeze(); // we fill the screen, freeze the display until we get back
								Animator.setMode(1);
								MenuController.returnToMenu();
								Display.unfreeze();
								Animator.setMode(0);
								Display.resume();
								EventManager.getInstance().setUnlock();
							} else if (event instanceof EndOfMediaEvent) {
								EventManager.getInstance().setLock();
								looping = true;
								long loopInTime = 0;
								if(SettingsManager.hasSetting("streams.menu.loop-inpoint")){
									loopInTime = SettingsManager.getLongVar("streams.menu.loop-inpoint");
								}
								DebugLog.log("Looping to "+loopInTime);
								((Clock)getPlayer()).setMediaTime(new Time(loopInTime));
								getPlayer().start();
							}
						}
					});

			// Same open-and-loop pattern as the first-play video, but it waits for a 1080-line
			// graphics configuration before opening the menu. At end of media it rewinds to the
			// start.
			VideoManager
					.addMenuVideo(new BDJVideoPlayer(
							"Menu",
							"bd://PLAYLIST:"
									+ SettingsManager
											.getStringVar("streams.playlist.menu"),
							this.getXletContext()) {
						boolean looping = false;

						public void controllerUpdate(ControllerEvent event) {
							super.controllerUpdate(event);
							if (event instanceof StartEvent) {
								DebugLog.log("MENU_VIDEO_ID: StartEvent");

								if (looping) {
									looping = false;
									EventManager.getInstance().setUnlock();
									return;
								}

								Main.this.getPatcher().setMute(0);

								try {
									int height;
									HScreenConfiguration config = (HScreenConfiguration) HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration();
									height = config.getPixelResolution().height;
									// At most 100 polls of 100 ms (about 10 s), then a further 500
									// ms; any Throwable just skips the rest of the wait.
									int tries = 100;
									// wait for the 1080 line graphics resolution
									while (height != 1080 && tries-- > 0) {
										try{ Thread.sleep(100); }catch(Exception e){}
										config = (HScreenConfiguration) HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration();
										height = config.getPixelResolution().height;
									}
									Thread.sleep(500);
								} catch (Throwable t) {
								}

								Display.fillScreen(Display.clearColor);
								Display.freeze(); // we fill the screen, freeze the display until we get back
								Animator.setMode(1);
								MenuController.returnToMenu();
								Display.unfreeze();
								Animator.setMode(0);
								Display.resume();
								EventManager.getInstance().setUnlock();
							} else if (event instanceof EndOfMediaEvent) {
								EventManager.getInstance().setLock();
								looping = true;
								rewindAndStart();
							}
						}
					});

			if (SettingsManager.hasSetting("streams.playlist.testpattern")) {
				String testPattern = SettingsManager
						.getStringVar("streams.playlist.testpattern");
				VideoManager.addVideo(new BlockingVideo("TestPattern",
						"bd://PLAYLIST:" + testPattern, this.getXletContext()));
			}

			// Each listed id becomes an added-value playlist that uses the MenuPopUpAV pop-up,
			// plays through the patcher and has "Feature" as its parent.
			if (SettingsManager.hasSetting("streams.playlist.hd-av")) {
				String[] avVideos = StringUtil.split(SettingsManager
						.getStringVar("streams.playlist.hd-av"), ',');
				for (int x = 0; x < avVideos.length; x++) {
					AddedValueVideo video = SettingsManager
							.createAddedValuePlaylist(avVideos[x],
									this.getXletContext());
					video.setUiId("MenuPopUpAV");
					video.setPatcher(getPatcher());
					video.setParentId("Feature");
				}
			}

			if (SettingsManager.hasSetting("streams.playlist.sd-av")) {
				String[] avVideos = StringUtil.split(SettingsManager
						.getStringVar("streams.playlist.sd-av"), ',');
				for (int x = 0; x < avVideos.length; x++) {
					AddedValueVideo video = SettingsManager
							.createAddedValuePlaylist(avVideos[x],
									this.getXletContext());
					video.setUiId("MenuPopUpSDAV");
					video.setPatcher(getPatcher());
					video.setParentId("Feature");
				}
			}

			if (SettingsManager.hasSetting("streams.playlist.angle-av")) {
				String[] avVideos = StringUtil.split(SettingsManager
						.getStringVar("streams.playlist.angle-av"), ',');
				for (int x = 0; x < avVideos.length; x++) {
					// When an id's added-value setting holds commas, its entries form a chain. For
					// "a,b,c", video a gets return playlist b, b gets c, and c gets none; each
					// video gets the Feature video as its parent.
					if (SettingsManager.getStringVar(
							"streams.playlist.added-value." + avVideos[x])
							.indexOf(',') != -1) {
						String[] multivideoIds = StringUtil.split(SettingsManager.getStringVar("streams.playlist.added-value." + avVideos[x]), ',');
						AngleVideo video = SettingsManager.createAddedValueBasicPlaylist(multivideoIds[0], this.getXletContext());
						video.setParentVideo(VideoManager.getVideo("Feature"));
						DebugLog.log("multivideoIds: " + multivideoIds[0]);
						for (int y = 1; y < multivideoIds.length; y++) {
							DebugLog.log("multivideoIds: " + multivideoIds[y]);
							video.setReturnPlaylist(multivideoIds[y]);
							video = SettingsManager.createAddedValueBasicPlaylist(multivideoIds[y], this.getXletContext());
							video.setParentVideo(VideoManager.getVideo("Feature"));
						}
					} else {
						AngleVideo video = SettingsManager.createAddedValueBasicPlaylist(avVideos[x], this.getXletContext());
						video.setParentVideo(VideoManager.getVideo("Feature"));
					}
				}
			}

			if (SettingsManager.hasSetting("streams.playlist.info-page")) {
				String[] avVideos = StringUtil.split(SettingsManager
						.getStringVar("streams.playlist.info-page"), ',');
				for (int x = 0; x < avVideos.length; x++) {
					AddedValueVideo video = SettingsManager.createAddedValuePlaylist(avVideos[x],
							this.getXletContext());
					video.setUiId("MenuInfoPage");
					video.setPatcher(getPatcher()); // its end of media returns through the patcher
				}
			}

		} catch (Exception e) {
			DebugLog.log(e.toString());
		}
	}

	private void createMenus() {
		// UI attribute constraints and settings filters are set before any menu XML is loaded;
		// only the UI side is given the region constraint.
		AnimationUtility.initAnimations();

		UiDomCreator.setAttributeConstraint("menu-type", "AO");
		UiDomCreator.setAttributeConstraint("menu-language",
				SettingsManager.menuLanguage);
		UiDomCreator.setAttributeConstraint("project-number",
				SettingsManager.projectNumber);
		UiDomCreator.setAttributeConstraint("region", SettingsManager
				.getRegionCode());
		SettingsManager.setFilter("menu-type", "AO");
		SettingsManager.setFilter("menu-language", SettingsManager.menuLanguage);
		SettingsManager
				.setFilter("project-number", SettingsManager.projectNumber);
		SettingsManager.applyFilters();

		try {
			MenuController.loadMenu(SettingsManager.jarRootPath
					+ "global1.xml", "$", null);

			// load the fonts with fallbacks
			MenuTemplate.frame = (FontTable) Resource.get("$FontTable_Body");
			// Every font slot starts at $FontTable_Body; optional tables override the frame, slot
			// 1 (select) and slot 2 (active), while slot 0 stays on the body font.
			MenuTemplate.textures[0] = (FontTable) Resource.get("$FontTable_Body");
			MenuTemplate.textures[1] = (FontTable) Resource.get("$FontTable_Body");
			MenuTemplate.textures[2] = (FontTable) Resource.get("$FontTable_Body");

			if (Resource.exists("$FontTable_Main")) {
				MenuTemplate.frame = (FontTable) Resource.get("$FontTable_Main");
			}

			if (Resource.exists("$FontTable_Body_Select")) {
				MenuTemplate.textures[1] = (FontTable) Resource.get("$FontTable_Body_Select");
			}

			if (Resource.exists("$FontTable_Body_Active")) {
				MenuTemplate.textures[2] = (FontTable) Resource.get("$FontTable_Body_Active");
			}

			if (SettingsManager.hasSetting("template.button.alignment-y")) {
				MenuTemplate.defaultScaleY = SettingsManager.getDoubleVar("template.button.alignment-y");
			}

			MenuTemplate.loadButtonTextures();

			// get the root menu text
			int buttonY = 0;
			if (SettingsManager.hasSetting("template.root.button-y")) { buttonY = SettingsManager.getIntVar("template.root.button-y"); }
			String[] rootText = StringUtil.split(SettingsManager.getStringVar("template.root.button-text"), ',');

			// There are five root buttons. With fewer than five texts the special-features flag is
			// cleared, and missing slots reuse the first text, e.g. four texts give
			// $texSPECIAL_FEATURES the text rootText[0].
			String rootTexturePath[] = {
					"$texPLAY_MOVE", "$texMAIN_MENU", "$texLANGUAGES",
					"$texSCENE", "$texSPECIAL_FEATURES"
			};

			if (rootText.length < 5) { RootMenuScreen.button3Enabled = false; }
			for (int x = 0; x < rootTexturePath.length; x++) {
				Translator name;
				if (x < rootText.length) {
					name = new Translator(rootText[x]);
				} else {
					name = new Translator(rootText[0]);
				}
				new FontTexture(rootTexturePath[x],MenuTemplate.frame, name, true).setPosition(0,buttonY);
			}

			FontTable sceneSelectTable = MenuTemplate.textures[1];
			// Bookmark labels use the select font unless bm-font is set to "main".
			if(SettingsManager.hasSetting("template.scene_selection.bm-font") && SettingsManager.getStringVar("template.scene_selection.bm-font").equals("main")) {
				sceneSelectTable = MenuTemplate.frame;
			}

			String text = SettingsManager.getStringVar("template.scene_selection.add-text");
			Translator translator = new Translator(text);
			FontTexture addBookmark = new FontTexture("$texADDBM",sceneSelectTable, translator,true);

			text = SettingsManager.getStringVar("template.scene_selection.delete-text");
			translator = new Translator(text);
			FontTexture delBookmark = new FontTexture("$texDELETEBM", sceneSelectTable, translator, true);

			text = SettingsManager.getStringVar("template.scene_selection.view-text");
			translator = new Translator(text);
			FontTexture viewBookmark = new FontTexture("$texVIEWBM", sceneSelectTable, translator, true);
		} catch (Exception e) {
			// A failure here is logged and menu construction carries on without the remaining
			// textures.
			DebugLog.log("create Global1.xml failed: " + e.toString());
		}

		// After loadTextures the mapping is p * 0.15 + 0.85, so 0.25 draws 0.8875 and 1 draws 1.0.
		onProgress(0.25f);
		// Setup Root Menu and submenu
		RootMenuScreen rootMenuScreen = new RootMenuScreen("MenuAOMain");

		// Create language menu
		MenuTemplate.createLanguageMenu(rootMenuScreen);

		// Create Scene Selection
		MenuSceneSelection sceneSelection = new MenuSceneSelection(
				"MenuAOSceneSelection", rootMenuScreen);
		onProgress(0.5f);

		if (RootMenuScreen.button3Enabled) {
			MenuTemplate.createSpecialFeaturesMenu(rootMenuScreen);
		}

		if (rootMenuScreen.hasBdLive) {
			liveStatus = new BDLiveStatusMenu(
					"MenuAOSFBDLiveStatusID1", rootMenuScreen,
					rootMenuScreen.submenuContainer,
					rootMenuScreen.tier2Background);
		}
		onProgress(0.75f);

		// Create PopUp Menu Main . . .
		UiDomCreator.setAttributeConstraint("menu-type", "PU");
		// The menu type switches to PU before the pop-up menus are built; they repeat the AO
		// sequence under the BookmarkPopup parent.
		SettingsManager.setFilter("menu-type", "PU");
		SettingsManager.applyFilters();

		BookmarkPopup popupMenu = new BookmarkPopup("MenuPopUp");
		// Setup Root Menu and submenu
		rootMenuScreen = new RootMenuScreen("MenuPUMain", popupMenu);
		MenuTemplate.createLanguageMenu(rootMenuScreen);
		sceneSelection = new MenuSceneSelection("MenuPUSceneSelection", rootMenuScreen);
		if (RootMenuScreen.button3Enabled) { MenuTemplate.createSpecialFeaturesMenu(rootMenuScreen); }
		if (rootMenuScreen.hasBdLive) {
			liveStatus = new BDLiveStatusMenu(
					"MenuPUSFBDLiveStatusID1", rootMenuScreen,
					rootMenuScreen.submenuContainer,
					rootMenuScreen.tier2Background);
		}
		// Create Blumeter Menu
		BlumeterMenu blueMeterMenu = new BlumeterMenu("MenuBluMeter", popupMenu);
		// The angle videos' key controller (left/right angle, pop-up key back), looked up by AngleVideo.
		new com.draratro.spe.bdj.ui.ChapterSelector(MenuController.MENU_ANGLE_CHANGE_CONTROLLER);
		onProgress(1f);

		// Create the AV popup menus
		if (RootMenuScreen.button3Enabled) {

			// The AV pop-ups are built only when the special-features button is enabled; the SDAV
			// step changes only the UI constraint, leaving the settings filter at AVPU.
			UiDomCreator.setAttributeConstraint("menu-type", "AVPU");
			SettingsManager.setFilter("menu-type", "AVPU");
			SettingsManager.applyFilters();
			TimeoutMenu avPopupMenu = new TimeoutMenu("MenuPopUpAV");
			// Setup Root Menu and submenu
			MenuTemplate.createSpecialFeaturesMenu(new RootMenu("MenuAVPUMain", avPopupMenu));

			UiDomCreator.setAttributeConstraint("menu-type", "SDAVPU");
			TimeoutMenu sdavPopupMenu = new TimeoutMenu("MenuPopUpSDAV");
			// Setup Root Menu and submenu
			new TwoButtonRootMenu("MenuSDAVPUMain", sdavPopupMenu);
			
			// The info-page videos' pop-up (main menu / close), looked up as MenuInfoPage.
			new TwoButtonRootMenu("MenuInfoPageMain", new TimeoutMenu("MenuInfoPage"));
		}

		System.gc();
	}

	private void loadTextures() {
		// The loading screen is loaded first so onProgress has a fill to crop.
		loadLoadingScreen();
		AssetLoader.addListener(this);

		// The bar runs 0 to 0.7 for the common textures, 0.7 to 0.85 for the language textures,
		// and 0.85 to 1.0 for createMenus. A failed directory load requests destruction and
		// returns early.
		progressScale = 0.7;
		progressOffset = 0;
		if (!AssetLoader.loadDirectory(SettingsManager.menuLangFilePath)) {
			DebugLog.logLevel(DebugLevel.FATAL, " Error Loading Textures ");
			try {
				this.getXletContext().notifyDestroyed();
			} catch (Throwable t) {
			}
			return;
		}

		progressScale = 0.15;
		progressOffset = 0.7;
		if (!AssetLoader.loadDirectory(SettingsManager.menuLangFilePath
				+ SettingsManager.menuLanguage + File.separator)) {
			DebugLog.logLevel(DebugLevel.FATAL, " Error Loading Textures ");
			try {
				this.getXletContext().notifyDestroyed();
			} catch (Throwable t) {
			}
			return;
		}

		progressScale = 0.15;
		progressOffset = 0.85;
		AssetLoader.printStats();
		System.gc();
	}

	public void loadLoadingScreen() {
		// A failure here requests destruction but still goes on to load loading.xml.
		if (!AssetLoader.loadDirectory(SettingsManager.jarRootPath + "load")) {
			DebugLog.logLevel(DebugLevel.FATAL,
					" Error Loading Images for loading screen ");
			try {
				this.getXletContext().notifyDestroyed();
			} catch (Throwable t) {
			}
		}

		if (SettingsManager.hasSetting("template.loading.progress-type")) {
			progressType = SettingsManager
					.getIntVar("template.loading.progress-type");
		}
		loadingScreen = MenuController.loadMenu(SettingsManager.jarRootPath
				+ "load" + File.separator + "loading.xml", "");
		loadingFill = (TexturedWidget) Resource.get("loadingFill");

		// The offsets are anchor fractions of the bounds, so left = x - baseX * width; e.g. x 500,
		// baseX 0.5, width 200 gives left 400.
		double baseX = loadingFill.getOffsetX();
		double baseY = loadingFill.getOffsetY();

		double x = loadingFill.getX();
		double y = loadingFill.getY();

		// The crop is reset to the full image before getBounds is read, and each case then starts
		// from an empty crop along its fill axis.
		loadingFill.setCrop(0, 0, 1, 1);

		Rectangle bounds = loadingFill.getBounds();

		// get the x and y where the bounding box of the loading fill starts on
		// the screen.
		double left = x - baseX * bounds.width;
		double top = y - baseY * bounds.height;

		switch (progressType) {
		case 1: // right to left
			// Right to left anchors the right edge (left + width) with offset 1, so a growing crop
			// extends leftward.
			loadingFill.setPosition(left + bounds.width, y);
			loadingFill.setOffset(1, baseY);
			loadingFill.setCrop(0, 0, 0, 1);
			break;
		case 2: // top down
			loadingFill.setPosition(x, top);
			loadingFill.setOffset(baseX, 0);
			loadingFill.setCrop(0, 0, 1, 0);
			break;
		case 3: // bottom up
			loadingFill.setPosition(x, top + bounds.height);
			loadingFill.setOffset(baseX, 1);
			loadingFill.setCrop(0, 0, 1, 0);
			break;
		default: // left to right
			loadingFill.setPosition(left, y);
			loadingFill.setOffset(0, baseY);
			loadingFill.setCrop(0, 0, 0, 1);
			break;
		}

		loadingScreen.repaintArrow();
	}

	public void onProgress(double prog) {
		prog = prog * progressScale + progressOffset;
		// Regions are collected before and after the crop change, so both the old and the new fill
		// areas are redrawn.
		ArrayList list = new ArrayList();
		loadingFill.filterItems(list);
		try {
			// The crop changes under the Animator lock, which finally always releases; runtime
			// exceptions are only logged.
			Animator.waitForLock();
			try {
			switch (progressType) {
			case 1: // right to left
				// e.g. prog 0.3 right to left crops from 0.7 to 1.0 of the width.
				loadingFill.setCrop(1.0 - prog, 0.0, 1.0, 1.0);
				break;
			case 2: // top down
				loadingFill.setCrop(0, 0, 1, prog);
				break;
			case 3: // bottom up
				loadingFill.setCrop(0, 1.0 - prog, 1.0, 1.0);
				break;
			default: // left to right
				loadingFill.setCrop(0, 0, prog, 1);
				break;
			}
			loadingFill.filterItems(list);
			Display.redrawRegions(list);
			} finally {
				Animator.unlock();
			}
		} catch (RuntimeException r) {
			DebugLog.logException(r);
		}
	}

	public void onTitleChanged() {
	}

	/**
	 * Waits for BD-Live to finish, closes the popup and returns to the menu.
	 */
	public void finishFeature() {
		// Waits for BD-Live completion, then polls every 250 ms until the status menu closes.
		if (bdLive != null) {
			DebugLog.log("Waiting for BDLive downloaded to finish");
			bdLive.waitForCompletion();
			DebugLog.log("waitForCompletion over");
			if(liveStatus!=null && liveStatus.isOpen()){
				DebugLog.log("inside if--------------");
				while(liveStatus.isOpen()){
					DebugLog.log("inside while--------------");
					try{ Thread.sleep(250); }catch(Exception e){} 
				}
				DebugLog.log("if over--------------");
			}
			DebugLog.log("complete if--------------");
		}
		
		DebugLog.log("--------------");
		((Menu)Resource.get("MenuPopUp")).close(99);
		DebugLog.log("--------------1");
		// Return slot 0 goes to the trailers menu when it exists, otherwise to the main menu.
		if (Resource.exists("MenuAOSFTrailers")) {
			MenuController.setReturnMenu(0, "MenuAOSFTrailers");
		} else {
			MenuController.setReturnMenu(0, "MenuAOMain");
		}
		// Input is locked before the patcher resumes playback.
		EventManager.getInstance().setLock();
		getPatcher().resume();
	}
}
