/*
 * Loads and serves the application's configuration for a Blu-ray Java title. initialize reads
 * player registers for language and profile, parses cfconfig.xml from the disc's JAR folder into a
 * settings tree, and resolves disc and application ids. Unless local data is configured, it then
 * requests a cinefile from a server, normally with a token, caches it as cf_<language>.xml in
 * persistent storage and checks its result code. Font styles come from the server, a local file,
 * or a single fallback "div" style. Lookups walk a dotted path and choose the cinefile, font style
 * or filtered settings tree by prefix; all state is static and shared, so initialize must run
 * before other calls.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.dadc.file.helpers.AppBootstrap;
import com.draratro.dadc.file.helpers.ErrorHandler;
import com.draratro.dadc.file.helpers.HttpRequester;
import com.draratro.dadc.file.helpers.TextStyle;
import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.dadc.file.helpers.network.TokenClient;
import com.draratro.dadc.file.menus.PopupDialog;
import com.draratro.dadc.file.scenebased.CategoryEventManager;
import com.draratro.dadc.file.scenebased.TimedEvent;
import com.draratro.spe.bdj.BdjApp;
import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.DebugOutput;
import com.draratro.spe.bdj.media.FeatureVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.net.TextResources;
import com.draratro.spe.bdj.parser.BdjDocumentCreator;
import com.draratro.spe.bdj.parser.NodeFilter;
import com.draratro.spe.bdj.parser.dom.DomNodeList;
import com.draratro.spe.bdj.parser.dom.ElementNode;
import com.draratro.spe.bdj.parser.dom.TextNode;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundPlayer;
import com.draratro.spe.bdj.ui.DomResourceCreator;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.bluray.ti.Disc;
import org.bluray.ti.DiscManager;

public final class SettingsLoader {

	/**
	 * Set by loadServerSettings from the settings tree; fetchMetadata joins serverToken with a
	 * fetched token to build tokenPrefix.
	 */
	public static String serverMovieIq;
	public static String serverToken;
	private static String metadataAddress;
	private static String stylesheetAddress;
	private static String emulatorDiscId;
	/**
	 * Both timeouts come from getIntSetting, so a missing or non-numeric entry leaves them at 0.
	 */
	public static int messageTimeoutSec;

	public static int retryDelaySec;

	public static long pendingTimecode = 0;

	private static String discVersion;

	/**
	 * Read by initialize; when true the download step is skipped and only the dummy "div" font
	 * style is set up.
	 */
	public static boolean isPlaceholder;

	/**
	 * Consulted by firmwareSettingsLoad, setMenuLanguage and loadDiscInfo before any settings are
	 * parsed, so it must be set before initialize runs; when true, player registers and disc APIs
	 * are not touched and files are read from vfsRoot.
	 */
	public static boolean emulatorMode = false;

	public static String projectNumber = "05200";

	/**
	 * Copied from projectNumber's initial value when the class initialises; a later project-number
	 * setting read in loadDiscInfo does not change which JAR folder loadSettingsFile uses.
	 */
	public static String jarFolder = projectNumber;

	/**
	 * Placeholder prefixes until loadSettings replaces them from settings.cinefile_prefix and
	 * settings.fontstyle_prefix; until then lookups go to the settings tree unless a path starts
	 * with the placeholder text itself.
	 */
	public static String cinefilePrefix = "====placeholder=====";

	public static String fontstylePrefix = "----placeholder-----";

	/**
	 * File names relative to vfsRoot; initialize appends cfconfig.xml, and the files are parsed in
	 * order under one root, so for a repeated top-level tag the earlier file wins in lookups.
	 */
	public static ArrayList settingsFiles = null;

	/**
	 * Unfiltered tree of all settings files; applyFilters clones it, so filtering never modifies
	 * it.
	 */
	private static ElementNode settingsDocument = null;

	/**
	 * Tree that findSettingNode searches; it is the same object as settingsDocument until
	 * applyMenuSettings replaces it with a filtered deep copy.
	 */
	private static ElementNode filteredSettings = null;

	/**
	 * Parsed cinefile, reset to an empty root by each loadCinefile; after a code-1 update it
	 * points at tempDocument until loadCinefile reloads it from disk.
	 */
	private static ElementNode cinefileDocument = null;

	private static ElementNode fontstyleDocument = null;

	/**
	 * Server response parsed from cftmp.dat; only attributes of its result element are read.
	 */
	private static ElementNode tempDocument = null;

	/**
	 * Attribute name to value pairs handed to NodeFilter; cleared and rebuilt on every
	 * applyMenuSettings.
	 */
	private static Hashtable settingFilters = new Hashtable();

	public static String firmwareLanguage = "";

	public static String menuLanguage = "";

	public static String region = "A";

	private static String countryCode = "";

	private static String regionCode = "";

	public static String vfsRoot = "";

	public static String menuFilePath = "";

	public static String persistentRoot = "";

	public static String bindingUnitRoot = "";

	public static String orgId = "";

	public static String appId = "";

	public static String discId = "";

	public static int moreCategoryIndex = -1;

	public static int musicCategoryIndex = -1;

	public static int nowCategoryIndex = -1;

	public static int castCategoryIndex = -1;

	public static int crewCategoryIndex = -1;

	/**
	 * Player profile as 0, 10, 20 or 30, derived from register 31 in firmwareSettingsLoad and
	 * turned into a "1.0" to "3.0" filter value in applyMenuSettings.
	 */
	public static int profileCode = 0;

	public static boolean isLegacyProfile = false;

	public static boolean bdLiveEnabled = false;

	public static HashMap fontStyles = new HashMap();

	public static CategoryEventManager scenebasedPlayer;

	public static String lastSelection = "";

	public static String[] categories;

	public static boolean initialized = true;

	public static int windowHeight;

	private static String cinefileVersion = "";

	private static String cinefileAppId = "";

	private static String cinefileLanguage = "";

	private static String cinefileDate = "";

	/**
	 * Server token base plus the fetched token; set by fetchMetadata and reused by
	 * loadServerFontStyles, so the metadata request must come first.
	 */
	private static String tokenPrefix;

	/**
	 * Once true, stops the progress thread started by showProgress before it reaches its limit.
	 */
	public static boolean loadingFinished = false;

	/**
	 * Created on the first initNetwork call and kept for later token requests.
	 */
	private static TokenClient networkHelper = null;

	/**
	 * Order matters: the registers give firmwareLanguage before setMenuLanguage uses it;
	 * loadSettingsFile sets vfsRoot and the settings tree that every later lookup needs;
	 * loadDiscInfo sets orgId and appId before loadSettings builds the persistent directory from
	 * them. Returns loadSettings' result, or true in placeholder mode; on a failed load or in
	 * placeholder mode the dummy font is installed.
	 */
	public static boolean initialize(XletContext context) {
		boolean result = true;
		firmwareSettingsLoad();
		// Files added to settingsFiles before initialize are parsed ahead of cfconfig.xml.
		if (settingsFiles == null) {
			settingsFiles = new ArrayList();
		}
		settingsFiles.add("cfconfig.xml");
		loadSettingsFile();
		loadServerSettings();

		setMenuLanguage();

		menuFilePath = (vfsRoot + "menu") + File.separator;
		DebugLog.log(("menuFilePath = " + menuFilePath));
		// The load screen is shown before the progress thread starts feeding it values.
		AppBootstrap.showLoadScreen(context, "");
		showProgress();
		loadDiscInfo();
		if (!SettingsLoader.isPlaceholder) {
			DebugLog.log("NOT placeholder!!");
			result = loadSettings();
			if (!result) {
				setupDummyFont();
			}
		} else {
			setupDummyFont();
		}

		return result;
	}

	/**
	 * emulatorDiscId is replaced only when the setting exists; it becomes discId in emulator mode.
	 */
	private static void loadServerSettings() {
		serverMovieIq = getStringSetting("settings.server_movieiq");
		serverToken = getStringSetting("settings.server_token");
		metadataAddress = getStringSetting("settings.adress_metadata");
		stylesheetAddress = getStringSetting("settings.adress_stylesheet");
		if (hasSetting("settings.emulatordiscid")) {
			emulatorDiscId = getStringSetting("settings.emulatordiscid");
		}

		messageTimeoutSec = getIntSetting("settings.messageTimeoutInSec");
		retryDelaySec = getIntSetting("settings.retryDelayInSec");
	}

	/**
	 * Runs on its own thread, raising the bar by 0.01 every 100 ms until it reaches 0.20 or
	 * loadingFinished is set, so roughly two seconds of progress at most; an interrupted sleep
	 * still advances the bar.
	 */
	private static void showProgress() {
		Thread progressThread = new Thread() {

			public final void run() {
				super.run();
				double progress = 0;
				while (progress < 0.20 && !loadingFinished) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					progress = progress + 0.01;
					AppBootstrap.updateProgress(progress);

				}

			}
		};
		progressThread.start();

	}

	/**
	 * Two phases: unless settings.uselocaldata is true, the cinefile is requested from the server
	 * and the response's result code decides success; then, if that succeeded, the cinefile on
	 * disk is reloaded, its own result code checked, font styles and categories read, and the
	 * settings tree filtered. Prefixes are read first because every cinefile and font style lookup
	 * routes on them.
	 */
	public static boolean loadSettings() {
		boolean result = false;
		String errorCodesEvaluated = null;
		fontstylePrefix = getStringSetting("settings.fontstyle_prefix");
		cinefilePrefix = getStringSetting("settings.cinefile_prefix");
		if (hasSetting("settings.uselocaldata") && getBooleanSetting("settings.uselocaldata")) {
			result = true;
		} else {
			// The temporary response file must be creatable and writable in the settings
			// directory; otherwise error 108 is recorded and the method returns at once.
			if (!ensureFileExists("cftmp.dat")) {
				ErrorHandler.errorCode = 108;
				result = false;

				return result;
			}

			// Loading the cached cinefile first fills version, date, language and app id, which
			// buildQueryString uses to describe what is already cached.
			if (loadCinefile()) {
				loadCinefileInfo();
			}
			// fetchMetadata signals any failure with the string "-1".
			String returnedMetadata = fetchMetadata();

			if (!returnedMetadata.equals("-1")) {
				if (parseTempDocument(returnedMetadata)) {

					// A response without a code attribute on its result element counts as failure.
					String returnvalue = getTempAttributeSetting("result", "code");
					if (returnvalue == null) {
						result = false;
					} else {
						int errorCode = Integer.parseInt(returnvalue);
						errorCodesEvaluated = getTempAttributeSetting("result", "message");
						// Every negative code stores its absolute value in ErrorHandler.errorCode.
						// -115 then succeeds and keeps the cached cinefile; -130 takes the menu
						// language from default_language or settings.defaultlanguage and fails;
						// other negative codes fail.
						if (errorCode < 0) {
							if (errorCode != 115) {
								int positiveValue = Math.abs(errorCode);
								ErrorHandler.errorCode = positiveValue;
								if (ErrorHandler.errorCode == 130) {

									DebugLog.log(("RETURN CODE: " + ErrorHandler.errorCode + " MEANS: UNSUPPORTED LANGUAGE! TRY AGAIN!"));
									String defaultLang = getTempAttributeSetting("result", "default_language");
									if (defaultLang == null) {
										DebugLog.log("!!!!!!!!!!!!!!!!!!!!! CAUTION NOT CORRECT! ATTRIBUTE IS NULL !!!!!!!!!!!!!!!!");
										menuLanguage = getStringSetting("settings.defaultlanguage");
									} else {
										menuLanguage = defaultLang;
									}
									result = false;

								} else if (ErrorHandler.errorCode == 115) {

									DebugLog.log(("RETURN CODE: " + ErrorHandler.errorCode + " MEANS: NO UPDATES AVAILABLE!! EVERYTHING IS ALRIGHT!"));
									result = true;
								} else {
									DebugLog.log(("!!!!!!!!!!!!!!!!!! Result code is under 0! Something else failed! Code: " + errorCode + "!!!!"));
									result = false;
								}
							} else {
								result = true;
							}

						} else if (errorCode == 1) {
							// Code 1: the parsed response replaces the cinefile, and cftmp.dat is
							// copied to cf_<menuLanguage>.xml and then deleted, so later loads
							// find the update on disk.
							DebugLog.log("[[[[[[[[[[[[[[[[[[[[ SUCCESSFUL UPDATE ]]]]]]]]]]]]]]]]]");

							cinefileDocument = tempDocument;
							copyFile("cftmp.dat", ("cf_" + menuLanguage + ".xml"));
							deleteFile("cftmp.dat");

							result = true;
						} else {
							DebugLog.log(("!!!!!!!!!!!!!!!!!! Result code is over 0 and not 1! Something else failed! Code: " + errorCode + "!!!!"));
							ErrorHandler.errorCode = Math.abs(errorCode);

							result = false;
						}

					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}

		}
		// The cinefile is read again from disk even after an update, so later lookups use the
		// stored file rather than the in-memory response.
		if (result) {
			loadCinefile();

			// validateResponse checks the result code stored in the cinefile itself.
			boolean succesfullDone = validateResponse();
			if (succesfullDone) {
				loadCinefileInfo();
				if (hasSetting("settings.uselocaldata") && getBooleanSetting("settings.uselocaldata")) {
					loadLocalFontStyles();
				} else {
					loadServerFontStyles();
				}
				loadFontStyles();
				// settings.categories is a comma list, e.g. "now,cast,crew" gives three entries.
				categories = TextUtil.split(getStringSetting("settings.categories"), ',');

				buttonSoundsOn = getBooleanSetting("settings.buttonSoundsOn");
				getIntSetting("settings.main_window_width");
				windowHeight = getIntSetting("settings.main_window_height") - 9;
				DebugLog.log("menuFilePath::::::: " + menuFilePath);
				// Filtering comes last, so the font and category lookups above read the unfiltered
				// tree.
				applyMenuSettings();

			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Returns true when the file was just created empty, or already exists and is writable; any
	 * security or I/O exception gives false.
	 */
	private static boolean ensureFileExists(String filename) {

		boolean result = true;
		try {
			String path = getSettingsDirectory();
			File newFile = new File(path, filename);
			if (!newFile.exists()) {
				OutputStreamWriter out;
				Writer wOut;
				out = new FileWriter(newFile);

				wOut = out;

				wOut.write("");
				wOut.flush();
				wOut.close();
				result = true;
			} else {
				result = newFile.canWrite();
			}
		} catch (SecurityException e) {
			DebugLog.log(("ERROR ACCESSING FILE! (SE) " + e.toString()));
			result = false;
		} catch (Exception e) {
			DebugLog.log(("ERROR ACCESSING FILE! " + e.toString()));
			result = false;
		}
		return result;
	}

	/**
	 * Failures are only logged; when delete refuses, removal is deferred to VM exit.
	 */
	private static void deleteFile(String filename) {
		try {
			String path = getSettingsDirectory();
			File newFile = new File(path, filename);
			if (!newFile.delete()) {
				newFile.deleteOnExit();
			}

		} catch (Exception e) {
			DebugLog.log(("ERROR Deleting FILE! " + e.toString()));
		}
	}

	/**
	 * Copies one character at a time through FileReader and FileWriter, so text passes through the
	 * platform default charset. Errors are logged and not reported, so loadSettings carries on
	 * even if the copy fails.
	 */
	private static void copyFile(String sourceFn, String destFn) {
		String path = getSettingsDirectory();
		File source = new File(path, sourceFn);
		File destination = new File(path, destFn);

		try {
			InputStreamReader Fin = new FileReader(source);
			OutputStreamWriter Fout = new FileWriter(destination);

			int c;
			while ((c = Fin.read()) != -1)
				Fout.write(c);
			Fin.close();
			Fout.close();
		} catch (FileNotFoundException e) {
			DebugLog.log(("ERROR copy FILE! (filenotfound) " + e.toString()));
		} catch (IOException e) {
			DebugLog.log(("ERROR copy FILE! (IOException) " + e.toString()));

		}

	}

	/**
	 * Replaces any existing file with the given text and marks it for deletion on VM exit; returns
	 * false only on an IOException while writing.
	 */
	private static boolean writeStringToFile(String data, String filename) {

		// writing changed data to file
		boolean result = true;
		OutputStreamWriter out;
		Writer wOut;

		String settingsDir = getSettingsDirectory();
		try {
			File newFile = new File(settingsDir, filename);
			// length() > 0 implies exists(), so this branch runs whenever the file exists.
			if (newFile.length() > 0 || newFile.exists()) {
				newFile.delete();
				try {
					newFile.createNewFile();
				} catch (Exception ioe) {
					DebugLog.log("Exception writeStringToFile: Want to but not created new file");
				}
			}
			out = new FileWriter(newFile);

			wOut = out;

			wOut.write(data);
			wOut.flush();
			wOut.close();
			newFile.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
			result = false;

		}
		return result;

	}

	private static boolean parseTempDocument(String data) {

		// writing changed data to file
		String filename = "cftmp.dat";
		String fileResource;
		boolean result = true;
		if (writeStringToFile(data, filename)) {
			fileResource = getSettingsDirectory();
			String sourceFileName = fileResource + filename;

			tempDocument = new ElementNode("@ROOT");
			try {
				BdjDocumentCreator creator = new BdjDocumentCreator(sourceFileName);
				creator.getDocument().normalize();
				tempDocument.appendChild(creator.getDocument());

			} catch (Exception e) {
				DebugLog.logLevel(DebugLevel.ERROR, ("Error creating BDJDocument" + e));
				e.printStackTrace(System.out);
				result = false;
			}
		} else {
			result = false;
		}
		return result;

	}

	/**
	 * Normally dvb.persistent.root/orgId/appId/ with a trailing separator, e.g. root "/p", org
	 * "a", app "b" give "/p/a/b/"; in emulator mode or with uselocaldata it is vfsRoot. Depends on
	 * loadDiscInfo having set orgId and appId.
	 */
	private static String getSettingsDirectory() {
		String persistentDir = System.getProperty("dvb.persistent.root");

		String path = (persistentDir + File.separator + orgId + File.separator + appId + File.separator);

		if (emulatorMode) {

			path = vfsRoot;
		}

		if ((hasSetting("settings.uselocaldata") && getBooleanSetting("settings.uselocaldata"))) {
			path = vfsRoot;
		}
		return path;

	}

	/**
	 * Caches the cinefile's version, date, language and app id for buildQueryString.
	 */
	private static void loadCinefileInfo() {

		cinefileVersion = getStringSetting((cinefilePrefix + "version"));

		cinefileDate = getStringSetting((cinefilePrefix + "date"));
		cinefileLanguage = getStringSetting((cinefilePrefix + "language"));
		String org = getStringSetting((cinefilePrefix + "orgID"));
		String disc = getStringSetting((cinefilePrefix + "discID"));
		cinefileAppId = getStringSetting((cinefilePrefix + "appID"));

	}

	/**
	 * Reads the result code from the cinefile tree, which must be numeric. Codes below -1000 are
	 * divided by -10, others negated: -1300 and -130 both become 130. Code 130 removes the file
	 * named by cinefilePath and switches menuLanguage to default_language or
	 * settings.defaultlanguage; other negative codes install the dummy font. Zero or positive
	 * codes return true.
	 */
	private static boolean validateResponse() {
		boolean result;

		String returnvalue = getAttributeSetting("result", "code");
		String errorCodesEvaluated = getAttributeSetting("result", "message");
		DebugLog.log(("RRRRRRRRRRESULT: " + returnvalue));
		DebugLog.log(("MMMMMMMMMMESAGE: " + errorCodesEvaluated));
		int errorCode = Integer.parseInt(returnvalue);
		if (errorCode < 0) {
			result = false;
			int positiveValue;
			if (errorCode < -1000) {
				positiveValue = errorCode / -10;
			} else {
				positiveValue = errorCode * (-1);
			}
			ErrorHandler.errorCode = positiveValue;
			if (ErrorHandler.errorCode == 130) {

				String defaultLang = getAttributeSetting("result", "default_language");
				try {
					File file = new File(cinefilePath);
					if (!file.delete()) {
						file.deleteOnExit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (defaultLang == null) {
					DebugLog.log("!!!!!!!!!!!!!!!!!!!!! CAUTION NOT CORRECT! ATTRIBUTE IS NULL !!!!!!!!!!!!!!!!");
					menuLanguage = getStringSetting("settings.defaultlanguage");
				} else {
					menuLanguage = defaultLang;
				}
			} else {
				setupDummyFont();
			}
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Builds one TextStyle keyed "div" from settings.dummyfont.*; the color entry is "r,g,b", e.g.
	 * "255,255,255" for white, and needs at least three integers.
	 */
	private static void setupDummyFont() {
		String dummyFont = getStringSetting("settings.dummyfont.fontname");
		int size = getIntSetting("settings.dummyfont.size");
		boolean capitalize = getBooleanSetting("settings.dummyfont.capitalized");
		int leading = getIntSetting("settings.dummyfont.leading");
		int kerning = getIntSetting("settings.dummyfont.kerning");
		String fontLanguage = getStringSetting("settings.dummyfont.language");
		String[] colorValues = TextUtil.split(getStringSetting("settings.dummyfont.color"), ',');
		Color color = new Color(Integer.parseInt(colorValues[0]), Integer.parseInt(colorValues[1]), Integer.parseInt(colorValues[2]));
		int dummyStyle = getIntSetting("settings.dummyfont.style");

		fontStyles.put("div", new TextStyle("div", dummyFont, size, capitalize, leading, kerning, fontLanguage, color));
	}

	/**
	 * For each tag in used_tags, reads name, size, capitalized (1 means true), leading, kerning,
	 * language and color under font_<tag>, e.g. tag h1 reads the prefix plus "font_h1.size". An
	 * exception stops the loop but keeps styles already added; a tag named div replaces any dummy
	 * style under that key.
	 */
	private static void loadFontStyles() {
		String[] fontTags = TextUtil.split(getStringSetting((fontstylePrefix + "used_tags")), ',');
		try {
			int i = 0;
			while (i < fontTags.length) {
				String tag = fontTags[i];
				String fontName = getStringSetting((fontstylePrefix + "font_" + tag + ".name"));
				int size = getIntSetting((fontstylePrefix + "font_" + tag + ".size"));
				boolean capitalize = (getIntSetting((fontstylePrefix + "font_" + tag + ".capitalized")) == 1);
				int leading = getIntSetting((fontstylePrefix + "font_" + tag + ".leading"));
				int kerning = getIntSetting((fontstylePrefix + "font_" + tag + ".kerning"));
				String fontLanguage = getStringSetting((fontstylePrefix + "font_" + tag + ".language"));
				String[] colorValues = TextUtil.split(getStringSetting((fontstylePrefix + "font_" + tag + ".color")), ',');
				Color color = new Color(Integer.parseInt(colorValues[0]), Integer.parseInt(colorValues[1]), Integer.parseInt(colorValues[2]));
				fontStyles.put(tag, new TextStyle(tag, fontName, size, capitalize, leading, kerning, fontLanguage, color));
				i++;
			}
		} catch (Exception e) {
			DebugLog.logLevel(DebugLevel.ERROR, ("ERROR GETTING FONTS!!!! " + e.getLocalizedMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Uses tokenPrefix plus the stylesheet address in token mode (usetoken absent or true), else
	 * settings.serverFontstyle. The response loses exactly as many leading characters as the UTF-8
	 * XML declaration literal has, then is parsed from memory; a "-1" response falls back to the
	 * dummy font.
	 */
	private static void loadServerFontStyles() {
		String hostAddress;
		if (!hasSetting("settings.usetoken") || getBooleanSetting("settings.usetoken")) {

			hostAddress = tokenPrefix + stylesheetAddress;
		} else {
			hostAddress = getStringSetting("settings.serverFontstyle");
		}
		String fontstyleData = HttpRequester.postRequest(hostAddress);

		if (!fontstyleData.equals("-1")) {

			// strip the XML declaration before parsing
			fontstyleData = fontstyleData.substring(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").length(), fontstyleData.length());

			fontstyleDocument = new ElementNode("@ROOT");
			try {
				ByteArrayInputStream is;
				try {
					is = new ByteArrayInputStream(fontstyleData.getBytes("UTF-8"));
					BdjDocumentCreator creator = new BdjDocumentCreator(new InputStreamReader(is), false);

					creator.getDocument().normalize();

					fontstyleDocument.appendChild(creator.getDocument());

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				DebugLog.logLevel(DebugLevel.ERROR, ("Error creating BDJDocument" + e));
				e.printStackTrace(System.out);
			}

			DebugLog.log(("TOKEN2: " + fontstyleData));
		} else {
			setupDummyFont();
		}
	}

	/**
	 * Parses settings.fontstyle_data relative to vfsRoot; on failure fontstyleDocument stays an
	 * empty root, so font lookups find nothing.
	 */
	private static void loadLocalFontStyles() {
		String fontstyleFile = vfsRoot + getStringSetting("settings.fontstyle_data");
		fontstyleDocument = new ElementNode("@ROOT");
		try {
			BdjDocumentCreator creator = new BdjDocumentCreator(fontstyleFile);
			creator.getDocument().normalize();
			fontstyleDocument.appendChild(creator.getDocument());
		} catch (Exception e) {
			DebugLog.logLevel(DebugLevel.ERROR, ("Error creating BDJDocument" + e));
			e.printStackTrace(System.out);
		}
	}

	/**
	 * In token mode a null token, "-1" or any one-character token sets error 106 and returns "-1"
	 * without contacting the metadata server. Otherwise tokenPrefix is stored and the request goes
	 * to that base plus the metadata address; without token mode settings.serverMetadata is used.
	 * Exceptions from the request also yield "-1".
	 */
	private static String fetchMetadata() {
		String hostAddress;
		String result;
		if (!hasSetting("settings.usetoken") || getBooleanSetting("settings.usetoken")) {
			String token = getToken("373");

			if (token == null || token.equals("-1") || token.length() == 1) {
				result = "-1";
				if (token != null) {
					DebugLog.log(("Settings.getSendRequestGetMetadataFromServer ERROR token is " + token));
				}
				ErrorHandler.errorCode = 106;
				return result;
			}

			tokenPrefix = serverToken + token;
			hostAddress = tokenPrefix + metadataAddress;
		} else {
			hostAddress = getStringSetting("settings.serverMetadata");
		}

		try {

			result = HttpRequester.postRequest(hostAddress);
		} catch (Exception e) {
			DebugLog.log(("ERROR GETTING CONNECTION: " + e.toString()));
			e.printStackTrace();
			result = "-1";
		}

		return result;
	}

	/**
	 * Returns "-1" when the token client cannot connect, otherwise whatever TokenClient returns.
	 */
	private static String getToken(String appid) {
		String result = "-1";

		if (initNetwork()) {
			result = networkHelper.getToken(appid);
			DebugLog.log("TOKEN GOT");

		}

		return result;

	}

	/**
	 * Connects again on every call while reusing the single client.
	 */
	private static boolean initNetwork() {

		boolean result = false;

		if (networkHelper == null) {
			networkHelper = new TokenClient();
		}

		result = networkHelper.connect();

		return result;
	}

	/**
	 * Always starts from a fresh empty root, so a missing or unparsable file leaves cinefile
	 * lookups empty and returns false. Local data reads settings.cinefile_data under the settings
	 * directory; otherwise cf_<menuLanguage>.xml, e.g. cf_eng.xml.
	 */
	private static boolean loadCinefile() {
		boolean result;

		cinefileDocument = new ElementNode("@ROOT");
		String path = getSettingsDirectory();
		DebugLog.log(("DIRECTORY: " + path));
		String cinefileFile;
		if ((hasSetting("settings.uselocaldata") && getBooleanSetting("settings.uselocaldata"))) {
			cinefileFile = path + File.separator + getStringSetting("settings.cinefile_data");
		} else {
			cinefileFile = path + "cf_" + menuLanguage + ".xml";

		}
		File f = new File(cinefileFile);
		if (f.exists()) {
			DebugLog.log(("cinefile data: Loading " + cinefileFile));
			try {
				BdjDocumentCreator creator = new BdjDocumentCreator(cinefileFile);
				creator.getDocument().normalize();
				cinefileDocument.appendChild(creator.getDocument());

				result = true;
			} catch (Exception e) {
				DebugLog.log(("" + e));
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Filters the settings tree by project number, menu language, region and profile, and hands
	 * the same four constraints to DomResourceCreator. profileCode 10 maps to "1.1", 20 to "2.0",
	 * 30 to "3.0", and 0 or any other value to "1.0".
	 */
	private static void applyMenuSettings() {

		clearFilters();
		setFilter("project-number", projectNumber);
		setFilter("menu-language", SettingsLoader.menuLanguage);
		setFilter("region", SettingsLoader.region);
		String profile = null;
		switch (profileCode) {
		case 0:
			profile = "1.0";
			break;
		case 10:
			profile = "1.1";
			break;
		case 20:
			profile = "2.0";
			break;
		case 30:
			profile = "3.0";
			break;
		default:
			profile = "1.0";
		}
		// profileCode becomes 10 only after the filter value was derived, so this filter still
		// reflects the value read from the player.
		profileCode = 10;
		setFilter("profile", profile);

		applyFilters();

		DomResourceCreator.setAttributeConstraint("project-number", projectNumber);
		DomResourceCreator.setAttributeConstraint("menu-language", SettingsLoader.menuLanguage);
		DomResourceCreator.setAttributeConstraint("region", SettingsLoader.region);
		DomResourceCreator.setAttributeConstraint("profile", profile);
	}

	/**
	 * Each lookup has its own catch, so a failure leaves that field at its previous value
	 * (initially empty) and the rest still run. Ids are lower-cased before use in paths and
	 * queries; emulator mode uses fixed org and app ids and emulatorDiscId.
	 */
	private static void loadDiscInfo() {

		if (hasSetting("settings.project-number")) {
			projectNumber = getStringSetting("settings.project-number");
		}
		try {
			SettingsLoader.persistentRoot = System.getProperty("dvb.persistent.root");

			// A trailing separator is ensured so later concatenation needs none.
			if (SettingsLoader.persistentRoot.charAt(SettingsLoader.persistentRoot.length() - 1) != File.separatorChar)
				SettingsLoader.persistentRoot = SettingsLoader.persistentRoot + File.separator;
		} catch (Throwable e) {

			DebugLog.log(("Getting dvb.persistent.root: " + e));
		}

		if (emulatorMode) {
			orgId = "7fff7669";
			appId = "4000";
			discId = emulatorDiscId;
		} else {
			try {
				SettingsLoader.orgId = (String) BdjApp.getInstance().getXletContext().getXletProperty("dvb.org.id");

				orgId = orgId.toLowerCase();

			} catch (Throwable e) {

				DebugLog.log(("Getting dvb.org.id: " + e));
			}
			try {
				SettingsLoader.appId = (String) BdjApp.getInstance().getXletContext().getXletProperty("dvb.app.id");

				appId = appId.toLowerCase();
			} catch (Throwable e) {

				DebugLog.log(("Getting dvb.app.id: " + e));
			}

			try {
				DiscManager dm = DiscManager.getDiscManager();
				Disc disc = dm.getCurrentDisc();
				discId = disc.getId();

				discId = discId.toLowerCase();
			} catch (Throwable e) {

				DebugLog.log(("Getting dvb.disc.id: " + e));
			}
			DebugLog.log(("DISC ID: " + (discId)));

		}
		try {
			SettingsLoader.bindingUnitRoot = System.getProperty("bluray.bindingunit.root");

			if (SettingsLoader.bindingUnitRoot.charAt(SettingsLoader.bindingUnitRoot.length() - 1) != File.separatorChar)
				SettingsLoader.bindingUnitRoot = SettingsLoader.bindingUnitRoot + File.separator;

			String bipath = SettingsLoader.bindingUnitRoot + orgId + File.separator + discId + File.separator;

		} catch (Throwable e) {

			DebugLog.log(("Getting bluray.bindingunit.root: " + e));
		}

		// The setting can only switch BD-Live off: it is consulted only when firmwareSettingsLoad
		// already enabled it.
		if (bdLiveEnabled) {
			if (hasSetting("network.bd-live.enable")) {
				bdLiveEnabled = getBooleanSetting("network.bd-live.enable");
			}
		}

	}

	/**
	 * Two firmware codes are remapped before use; in emulator mode settings.defaultlanguage
	 * replaces the firmware language.
	 */
	private static void setMenuLanguage() {
		DebugLog.log("setMenuLanguage");
		if (firmwareLanguage.equals("spa")) {
			firmwareLanguage = "lam";
		} else if (firmwareLanguage.equals("fre")) {
			firmwareLanguage = "fra";
		}

		if (emulatorMode) {
			menuLanguage = getStringSetting("settings.defaultlanguage");
		} else {
			menuLanguage = firmwareLanguage;
		}

	}

	/**
	 * Registers 16 and 17 are decoded by psrToString and register 18 from its low three bytes,
	 * e.g. 0x656E67 gives "eng"; each code then goes through mapLanguageCode, so "ger" becomes
	 * "deu". Bits 16 to 19 of register 31 choose profileCode: 1 gives 10, 3 gives 20, 8 gives 30,
	 * anything else 0. Any exception skips the remaining registers.
	 */
	private static void firmwareSettingsLoad() {
		if (emulatorMode) {
			return;
		}

		DebugLog.log("loadFirmwareSettings");

		try {
			int x = RegisterAccess.getInstance().getPSR(16);

			countryCode = "" + psrToString(x);
			countryCode = mapLanguageCode(countryCode);

			x = RegisterAccess.getInstance().getPSR(17);

			regionCode = "" + psrToString(x);
			regionCode = mapLanguageCode(regionCode);

			x = RegisterAccess.getInstance().getPSR(18);

			firmwareLanguage = "";
			firmwareLanguage += (char) ((x >> 16) & 0xFF);
			firmwareLanguage += (char) ((x >> 8) & 0xFF);
			firmwareLanguage += (char) (x & 0xFF);
			firmwareLanguage = mapLanguageCode(firmwareLanguage);

			x = RegisterAccess.getInstance().getPSR(31);
			switch ((x >> 16) & 0x0F) {
			case 0x01:
				profileCode = 10;
				break;
			case 0x03:
				profileCode = 20;
				break;
			case 0x08:
				profileCode = 30;
				break;
			default:
				profileCode = 0;
				break;
			}

			// Profiles 10 and 20 count as legacy; only 20 enables BD-Live here.
			final boolean isPlayer = (profileCode == 10 || profileCode == 20);
			if (isPlayer) {
				isLegacyProfile = true;
			}
			if (profileCode == 20) {
				bdLiveEnabled = true;
			}

			DebugLog.log("Firmware settings loaded.");

			try {
				String product = System.getProperty("sony.product.name");
				if (!product.toUpperCase().startsWith("PS3")) {

				}
			} catch (Exception e) {
				DebugLog.logThrowable(e);
			}

		} catch (Exception e) {
			DebugLog.log(("Cannot load firmware settings:" + e.toString()));
		}
	}

	// pairs of (alternative code, preferred code)
	private static String languageCodes[] = { "ang", "eng", "cpe", "eng", "enm", "eng", "cpf", "fra",
			"fre", "fra", "frm", "fra", "fro", "fra", "ger", "deu", "gem", "deu", "gmh", "deu", "goh", "deu", "nds", "deu",
			"esl", "spa", "cas", "spa", "nla", "nld", "dum", "nld", "dut", "nld", "chi", "zho", "grc", "ell", "gre", "ell", "nno", "nor",
			"nob", "nor", "cpp", "por", "sve", "swe", "ota", "tur", "cze", "ces" };

	/**
	 * Scans the even indices for an exact match and returns the following entry, e.g. "dut" gives
	 * "nld"; unknown codes, including preferred ones, are returned unchanged.
	 */
	private static String mapLanguageCode(String code) {
		for (int i = 0; i < languageCodes.length - 1; i += 2) {
			if (languageCodes[i].equals(code)) {
				return languageCodes[i + 1];
			}
		}
		return code;
	}

	/**
	 * Emits bytes from most to least significant, stopping when the remaining value is zero, so
	 * leading zero bytes vanish: 0x00656E67 gives "eng". Zero or a negative value gives an empty
	 * string.
	 */
	private static String psrToString(int a_val) {
		String val = new String();
		for (; a_val > 0; a_val >>= 8) {
			String c = "" + (char) (a_val & 0xFF);
			c += val;
			val = c;
		}
		return val;
	}

	/**
	 * Reads feature.duration and feature.start_time from the cinefile as hh:mm:ss:ff and stores
	 * both in nanoseconds, frames divided by the feature's frame rate; e.g. "00:01:30:00" gives 90
	 * s, 90000000000. A missing duration sets error 310, a missing start time 311, both returning
	 * "error" (the duration is already stored in the second case); success returns "1".
	 */
	public static String setupFeatureChapters(FeatureVideo feature) {

		DebugLog.log("setupFeatureChaptersAndDuration started");

		String timecode = null;

		feature.setVersion(0);
		String fid = SettingsLoader.cinefilePrefix + "feature.";
		long dur = (long) 0.0D;
		long pos = (long) 0.0D;
		boolean exists = hasSetting(fid + "duration");
		if (!exists) {
			DebugLog.log(("No feature duration found in downloaded file"));

			ErrorHandler.errorCode = 310;
			return "error";
		}
		timecode = getStringSetting(fid + "duration");
		String[] durationValues = TextUtil.split(timecode, ':');
		double hours = Long.parseLong(durationValues[0]) * 3600.0;
		double mins = Long.parseLong(durationValues[1]) * 60.0;
		long secs = Long.parseLong(durationValues[2]);
		long frames = Long.parseLong(durationValues[3]);
		dur = (long) ((hours + mins + secs + frames / feature.getFrameRate()) * 1000000000.0D);
		feature.setDuration(dur);

		exists = hasSetting(fid + "start_time");
		if (!exists) {
			DebugLog.log(("No feature" + 0 + " start time found in settings file"));

			ErrorHandler.errorCode = 311;
			return "error";
		}
		timecode = getStringSetting(fid + "start_time");
		String[] positionValues = TextUtil.split(timecode, ':');
		double hrs = Long.parseLong(positionValues[0]) * 3600.0;
		double min = Long.parseLong(positionValues[1]) * 60.0;
		long sec = Long.parseLong(positionValues[2]);

		long fra = Long.parseLong(positionValues[3]);
		pos = (long) ((hrs + min + sec + fra / feature.getFrameRate()) * 1000000000.0D);
		feature.setPosition(pos);

		DebugLog.log("setupFeatureChaptersAndDuration complete");
		return "1";
	}

	private static boolean loadSettingsFile() {
		DebugLog.setOutput(DebugOutput.SCREEN);

		if (settingsFiles == null || settingsFiles.size() < 1) {

			DebugLog.log("WARNING: No settings file loaded.");
		}

		vfsRoot = System.getProperty("bluray.vfs.root");

		if (vfsRoot.charAt(vfsRoot.length() - 1) != File.separatorChar)
			vfsRoot = vfsRoot + File.separator;

		vfsRoot = (vfsRoot + "BDMV" + File.separator + "JAR" + File.separator + jarFolder + File.separator);

		settingsDocument = new ElementNode("@ROOT");

		for (int i = 0; i < settingsFiles.size(); i++) {
			String path = vfsRoot + settingsFiles.get(i);
			try {
				BdjDocumentCreator creator = new BdjDocumentCreator(path);
				creator.getDocument().normalize();
				settingsDocument.appendChild(creator.getDocument());
			} catch (Exception e) {
				DebugLog.logLevel(DebugLevel.ERROR, ("" + e));
				e.printStackTrace(System.out);
				return false;
			}
		}

		filteredSettings = settingsDocument;

		// settings.debug toggles logging; debugDisplay 0 turns it off again, 1 logs to both
		// outputs, 2 to the debug stream, 3 to screen, and other values keep the screen output set
		// above.
		if (hasSetting("settings.debug")) {
			DebugLog.debug = getBooleanSetting("settings.debug");

			if (hasSetting("settings.debugDisplay")) {
				switch (getIntSetting("settings.debugDisplay")) {
				case 0:
					DebugLog.debug = false;
					break;
				case 1:
					DebugLog.setOutput(DebugOutput.BOTH);
					break;
				case 2:
					DebugLog.setOutput(DebugOutput.DEBUG_STREAM);
					break;
				case 3:
					DebugLog.setOutput(DebugOutput.SCREEN);
					break;
				default:
					break;
				}
			}
			DebugLog.log(("Settings debugDisplay loaded " + getIntSetting("settings.debugDisplay")));
		}
		DebugLog.log("getColor");
		String[] values = TextUtil.split(getStringSetting("settings.HBackgroundColor"), ',');
		Color hbackground = new Color((new Integer(values[0])).intValue(), (new Integer(values[1])).intValue(), (new Integer(values[2])).intValue());

		DebugLog.log("end getcolor");

		DebugLog.log("Settings loaded.");
		return true;
	}

	/**
	 * Walks the dotted path through filteredSettings, taking the first element child whose tag
	 * matches each segment; returns null if a level has children but none match, or if the final
	 * node's first child is not text. e.g. "settings.debug" resolves only when the debug element
	 * inside settings holds text.
	 */
	private static ElementNode findSettingNode(String path) {
		ElementNode node = null;
		String[] nodes = TextUtil.split(path, '.');
		node = filteredSettings;

		for (int x = 0; x < nodes.length; x++) {
			DomNodeList children = node.getChildren();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i) instanceof ElementNode && ((ElementNode) children.item(i)).getTagName().equals(nodes[x])) {
					node = (ElementNode) children.item(i);
					break;
				}

				if (i == children.getLength() - 1) {
					return null;
				}
			}
		}

		if (node != null) {
			DomNodeList children = node.getChildren();
			// only nodes whose first child is text hold a value
			boolean hasNoValue = !(children.getLength() >= 1 && children.item(0) instanceof TextNode);

			if (hasNoValue) {
				node = null;
			}
		}

		return node;
	}

	/**
	 * Routes by prefix: paths starting with cinefilePrefix search the cinefile, those with
	 * fontstylePrefix the font style tree, the rest the filtered settings; true only for a node
	 * holding text.
	 */
	public static boolean hasSetting(String path) {
		boolean result = false;

		if (path.startsWith(cinefilePrefix)) {
			if (findNode(path, cinefileDocument) != null) {
				result = true;
			} else {
				result = false;
			}
		} else if (path.startsWith(fontstylePrefix)) {
			if (findNode(path, fontstyleDocument) != null) {
				result = true;
			} else {
				result = false;
			}
		} else if (findSettingNode(path) != null) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the matched node's first child text, or null when the path is missing; lookup
	 * exceptions are logged with the active filters and also give null.
	 */
	public static String getStringSetting(String path) {

		String result = null;

		try {
			ElementNode nameNode = null;
			if (path.startsWith(cinefilePrefix)) {
				nameNode = findNode(path, cinefileDocument);
			} else if (path.startsWith(fontstylePrefix)) {
				nameNode = findNode(path, fontstyleDocument);
			} else {
				nameNode = findSettingNode(path);
			}

			if (nameNode == null) {
				DebugLog.log(("getStringVar(" + path + ") is null."));

			} else {
				DomNodeList items = nameNode.getChildren();
				result = items.item(0).getNodeValue();
			}

		} catch (Exception e) {
			DebugLog.log(("getStringVar(" + path + ") " + e));
			logFilters();
		}
		return result;
	}

	/**
	 * Reads an attribute from the cinefile tree; unlike value lookups the element needs no text
	 * content.
	 */
	private static String getAttributeSetting(String path, String attribute) {

		String result = null;

		try {

			result = getCinefileAttribute(path, attribute);
			if (result == null) {
				DebugLog.log(("getAttributeStringVar(" + path + " with the attribute " + attribute + ") is null."));
			}

		} catch (Exception e) {
			DebugLog.log(("getStringVar(" + path + ") " + e));
			logFilters();
		}
		return result;
	}

	/**
	 * Same as getAttributeSetting but against tempDocument, the last server response.
	 */
	private static String getTempAttributeSetting(String path, String attribute) {

		String result = null;

		try {

			result = getTempAttribute(path, attribute);
			if (result == null) {
				DebugLog.log(("getTempAttributeStringVar(" + path + " with the attribute " + attribute + ") is null."));
			}

		} catch (Exception e) {
			DebugLog.log(("getStringVar(" + path + ") " + e));
			logFilters();
		}
		return result;
	}

	/**
	 * Missing or non-numeric values give 0, so callers cannot tell them from a stored 0.
	 */
	public static int getIntSetting(String path) {

		int result = 0;

		try {
			result = Integer.parseInt(getStringSetting(path));
		} catch (Exception e) {
			DebugLog.log(("getIntVar(" + path + ") " + e));

			logFilters();
		}
		return result;
	}

	/**
	 * Missing or unparsable values give 0.0.
	 */
	public static double getDoubleSetting(String path) {
		double result = 0.0;

		try {
			result = Double.parseDouble(getStringSetting(path));
		} catch (Exception e) {
			DebugLog.log(("getDoubleVar(" + path + ") " + e));

			logFilters();
		}
		return result;
	}

	/**
	 * Only "true" in any letter case gives true; a missing setting makes toLowerCase throw, which
	 * is caught and yields false.
	 */
	public static boolean getBooleanSetting(String path) {
		boolean result = false;

		try {
			if ("true".equals(getStringSetting(path).toLowerCase())) {
				result = true;
			}
		} catch (Exception e) {
			DebugLog.log(("getBooleanVar(" + path + ") " + e));

			logFilters();
		}
		return result;
	}

	/**
	 * Null names or values are skipped, since Hashtable rejects nulls.
	 */
	private static void setFilter(String attribute, String value) {
		DebugLog.log(("Settings.setFilter " + attribute + ":" + value));
		if (attribute == null || value == null) {
			return;
		}

		settingFilters.put(attribute, value);
	}

	private static void clearFilters() {
		settingFilters.clear();
	}

	/**
	 * Works on a deep clone so settingsDocument keeps every variant and filters can be reapplied
	 * with new values.
	 */
	private static void applyFilters() {
		filteredSettings = (ElementNode) settingsDocument.cloneNode(true);

		if (settingFilters.size() > 0) {
			NodeFilter.filterNodes(filteredSettings, settingFilters);
			filteredSettings.normalize();
		}
	}

	private static void logFilters() {
		DebugLog.log("Filters currently applied to Settings");
		Enumeration settingsVars = settingFilters.keys();
		String settingsKey;
		while (settingsVars.hasMoreElements()) {
			settingsKey = (String) settingsVars.nextElement();
			DebugLog.log((settingsKey + "=" + settingFilters.get(settingsKey)));
		}
	}

	/**
	 * Same walk and text check as findSettingNode but from the given root, used for cinefile and
	 * font style paths whose prefix segments are part of the path.
	 */
	private static ElementNode findNode(String path, ElementNode docRoot) {
		ElementNode node = null;
		String[] nodes = TextUtil.split(path, '.');

		node = docRoot;

		for (int x = 0; x < nodes.length; x++) {
			DomNodeList children = node.getChildren();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i) instanceof ElementNode && ((ElementNode) children.item(i)).getTagName().equals(nodes[x])) {
					node = (ElementNode) children.item(i);
					break;
				}

				if (i == children.getLength() - 1) {
					return null;
				}
			}
		}

		if (node != null) {
			DomNodeList children = node.getChildren();
			// only nodes whose first child is text hold a value
			boolean hasNoValue = !(children.getLength() >= 1 && children.item(0) instanceof TextNode);

			if (hasNoValue) {
				node = null;
			}
		}

		return node;
	}

	/**
	 * Walks the path in cinefileDocument like findNode but returns the attribute without requiring
	 * text content; null when a level has children and none match.
	 */
	private static String getCinefileAttribute(String path, String attribute) {
		ElementNode node = null;
		String result = null;
		String[] nodes = TextUtil.split(path, '.');

		node = cinefileDocument;

		for (int x = 0; x < nodes.length; x++) {
			DomNodeList children = node.getChildren();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i) instanceof ElementNode && ((ElementNode) children.item(i)).getTagName().equals(nodes[x])) {
					node = (ElementNode) children.item(i);
					break;
				}

				if (i == children.getLength() - 1) {
					return null;
				}
			}
		}

		if (node != null) {

			result = node.getAttribute(attribute);
		}

		return result;
	}

	/**
	 * Same as getCinefileAttribute, against tempDocument.
	 */
	private static String getTempAttribute(String path, String attribute) {
		ElementNode node = null;
		String result = null;
		String[] nodes = TextUtil.split(path, '.');

		node = tempDocument;

		for (int x = 0; x < nodes.length; x++) {
			DomNodeList children = node.getChildren();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i) instanceof ElementNode && ((ElementNode) children.item(i)).getTagName().equals(nodes[x])) {
					node = (ElementNode) children.item(i);
					break;
				}

				if (i == children.getLength() - 1) {
					return null;
				}
			}
		}

		if (node != null) {

			result = node.getAttribute(attribute);
		}

		return result;
	}

	/**
	 * Set from settings.buttonSoundsOn in loadSettings.
	 */
	public static boolean buttonSoundsOn;

	/**
	 * Registers the selected and activated sounds from paths in the settings tree, so it needs
	 * that tree loaded first.
	 */
	public static void setSoundEffects() {
		SoundPlayer.loadSound("selected", SettingsLoader.getStringSetting("settings.sound_selected"));
		SoundPlayer.loadSound("activated", SettingsLoader.getStringSetting("settings.sound_activate"));
	}

	public static int mainNavBgX = 0;

	public static int mainNavBgY = 0;

	/**
	 * File that validateResponse deletes on result code 130; null by default.
	 */
	public static String cinefilePath = null;

	/**
	 * Disc and org are always sent; version and date of the cached cinefile are added only when
	 * its language and app id match the current menu language and feature offset. e.g. disc "abc",
	 * org "1", offset "0", language "eng", nothing cached: "disc=abc&org=1&app=0&lang=eng".
	 */
	public static String buildQueryString() {

		String discVar = null;
		discVar = "disc=" + discId;
		String orgVar = "org=" + orgId;
		String queryString = discVar + "&" + orgVar;

		String cinefileParams = null;
		if (cinefileVersion.equals("")) {
			cinefileParams = "&app=" + featurePlaylistOffset + "&lang=" + (SettingsLoader.menuLanguage);

		} else {
			if (SettingsLoader.menuLanguage.equals(cinefileLanguage) && featurePlaylistOffset.equals(cinefileAppId)) {
				cinefileParams = "&app=" + featurePlaylistOffset + "&lang=" + (cinefileLanguage) + "&ver=" + cinefileVersion + "&ts=" + cinefileDate;

			} else {
				cinefileParams = "&app=" + featurePlaylistOffset + "&lang=" + (SettingsLoader.menuLanguage);
			}
		}
		queryString = queryString + cinefileParams;

		return queryString;

	}

	/**
	 * Outside the emulator the current video is taken as a FeatureVideo, its settings saved, then
	 * its player registers written.
	 */
	public static void startPlayback() {

		if (!SettingsLoader.emulatorMode) {
			FeatureVideo v = (FeatureVideo) VideoManager.getCurrentVideo();
			((VideoPlayer) v).saveSettings();
			v.writePsrSettings();
		}

	}

	/**
	 * Kept as a string; "-1" until loadFeaturePlaylistNumber runs, and sent as the app parameter
	 * by buildQueryString.
	 */
	public static String featurePlaylistOffset = "-1";

	/**
	 * Adds the offset to settings.featurePlaylist, left-pads with zeros and keeps the last five
	 * characters: 800 plus 1 gives "0000801", cut to "00801".
	 */
	private static void computeFeaturePlaylist() {

		String playlist = ("0000" + ((Integer.parseInt(getStringSetting("settings.featurePlaylist")) + Integer.parseInt(featurePlaylistOffset))));
		playlist = playlist.substring((playlist.length() - 5), playlist.length());
		DebugLog.log(("FEATURE VIDEO PLAYLISTNR: " + playlist));
		VideoManager.videoRoot = playlist;
	}

	/**
	 * Outside the emulator the offset comes from GprStore entry 36, in the emulator it is 0; the
	 * playlist is recomputed either way.
	 */
	public static void loadFeaturePlaylistNumber() {
		if (!emulatorMode) {
			featurePlaylistOffset = "" + GprStore.get(36);
		} else {
			featurePlaylistOffset = "0";
		}
		computeFeaturePlaylist();
	}

	/**
	 * Reuses the menuPopupWindowInfobox resource if it exists, else creates one with a single
	 * button labeled by the popupExitOk text; the message is set each time, so it shows the
	 * current version data.
	 */
	public static void showVersionInfobox() {

		discVersion = readDiscVersion();
		String versionText = "";
		versionText = versionText + "[movieIQ] Version: " + discVersion;
		versionText = versionText + "";
		versionText = versionText + "                         cf_" + menuLanguage + ".xml V"
				+ getStringSetting((cinefilePrefix + "version")) + " | Date: "
				+ getStringSetting((cinefilePrefix + "date"));
		versionText = versionText + "                         Feature Version: " + getStringSetting((cinefilePrefix + "appID"));
		PopupDialog result = null;
		if (Resource.exists("menuPopupWindowInfobox")) {
			result = (PopupDialog) Resource.getResource("menuPopupWindowInfobox");
		} else {
			String[] popupButtons = new String[1];
			popupButtons[0] = TextResources.getText("popupExitOk");
			result = new PopupDialog("menuPopupWindowInfobox", versionText, popupButtons, 0);

		}
		result.setMessage(versionText);
		result.open(0).activate(0);
	}

	/**
	 * Moves the scene-based player to the event start, outside the emulator seeks the Feature
	 * video to one past that start, then refreshes the now menus; scenebasedPlayer must be set
	 * beforehand.
	 */
	public static void jumpToTimecode(TimedEvent te) {

		SettingsLoader.scenebasedPlayer.setTime(te.getStart());
		if (!emulatorMode) {
			VideoPlayer v = (FeatureVideo) VideoManager.getVideo("Feature");
			DebugLog.log("Jump to Timecode: " + te.getStart());
			v.seekTo((te.getStart() + 1L));

		}
		UiHelper.refreshNowMenus();
	}

	/**
	 * Reads the first line of discver.txt relative to the working directory; any exception gives
	 * the fallback build string, and an empty file makes readLine return null.
	 */
	private static String readDiscVersion() {
		String version = "";
		BufferedReader f = null;
		try {

			FileInputStream fis = new FileInputStream("discver.txt");
			// Get the object of DataInputStream
			DataInputStream dis = new DataInputStream(fis);
			f = new BufferedReader(new InputStreamReader(dis));

			version = f.readLine();
			dis.close();
		} catch (Exception e) {
			DebugLog.log("Can't read discver.txt - Settings disc version 1.0");
			version = "0.1 Build 00001";
		}

		return version;

	}

}
