/*
 * Keeps the app's configuration as shared static state. It reads player registers (PSRs) for
 * language, profile and region, loads several XML settings files under one root element, and
 * answers dotted-key lookups such as "settings.debug" against a filtered copy of that tree.
 * initialize runs the steps in a fixed order: firmware registers, settings files, region check,
 * menu language, filters, then paths and ids. applySettings builds a filter table from project,
 * language, region and profile, applies it to a fresh deep copy of the tree, and passes the same
 * values to UiDomCreator. The stream methods turn comma-separated settings into track arrays,
 * which the playlist factories use as defaults.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AddedValueVideo;
import com.draratro.spe.bdj.media.AngleVideo;
import com.draratro.spe.bdj.media.AudioTrack;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.media.BookmarkManager;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.MultiVersionVideo;
import com.draratro.spe.bdj.media.PlayItem;
import com.draratro.spe.bdj.media.SubtitleTrack;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.parser.BdjDocumentCreator;
import com.draratro.spe.bdj.parser.DomFilter;
import com.draratro.spe.bdj.parser.dom.BdjElement;
import com.draratro.spe.bdj.ui.UiDomCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.NoPlayerException;
import javax.tv.xlet.XletContext;

import org.bluray.ti.DiscManager;
import org.davic.net.InvalidLocatorException;
import org.w3c.dom.Node;

import org.bluray.system.RegisterAccess;

/**
 * Holds static members only. Every lookup reads activeSettingsDoc, so loadSettings must have
 * succeeded before any getter returns a value.
 */
public class SettingsManager
{

    /**
     * When true, loadFirmwareSettings reads no registers. It sets profile to 2.0 and leaves
     * profileAtLeast1_1, bdLiveEnabled and the language fields at their defaults.
     */
    public static boolean skipFirmwareLoad = false;
    public static boolean useDefaults = true;
    /**
     * Used as the "project-number" filter value and as the prefix of the bookmark file names.
     * loadDynamicProperties can replace it from settings.
     */
    public static String projectNumber = "00000";
    public static String jarFolder = "00000";      // Folder located off the root "JAR" path which contains the jar


    // Settings files, loaded in the order they are listed
    static final String SETTINGS_FILE = "settings.xml";
    static final String STREAMS_FILE = "streams.xml";
    static final String WARNINGS_FILE = "warnings.xml";
    static final String NETWORK_FILE = "network.xml";

    /**
     * File names under jarRootPath, loaded in list order. initialize appends the four names on
     * every call, so a second call would load each file twice.
     */
    public static ArrayList settingsFiles = null;


    private static org.w3c.dom.Element settingsRootDoc = null;
    /**
     * Tree that every lookup reads. loadSettings sets it to the unfiltered root. Each applyFilters
     * call replaces it with a filtered deep copy.
     */
    private static org.w3c.dom.Element activeSettingsDoc = null;
    /**
     * Maps a filter type such as "region" to its single current value. Setting a type again
     * replaces the earlier value.
     */
    private static Hashtable settingsFilters = new Hashtable();


    // There are only a small number of PSRs we care about
    public static String playerLanguage = "";       // PSR 18 - player language


    /**
     * Set by setMenuLanguage to one entry of settings.menus, or to "eng" when that list is empty.
     */
    public static String menuLanguage = "";         // PSR 18 - Mapped to menu language code.


    /**
     * Filled by checkRegionCode from the comma-separated integers in settings.region. They are
     * compared with the low byte of PSR 20.
     */
    private static int [] allowedRegions = { 1 }; // Allowed regions - A, B, C
    /**
     * Minimum rating from settings.parental-level. checkParental fails when the player's PSR 13
     * rating is below it.
     */
    private static int parentalLevel = 0;        // 0-255
    public static int regionCode = 1;            // A=1, B=2, C=4, PSR 20
    public static String regionName = "A";       // A, B, C
    private static int parentalRating = 255;     // PSR 13 - 0-254: Age 0..18 or 255: unrestricted
    private static int parentalPsr = 0;          // PSR 19



    // PSR 16, 17: Firmware PSR Language Codes
    private static String firmwarePsr16 = "";
    private static String firmwarePsr17 = "";


    public static final int MAX_ITEMS = 25;
    
    //  FEATURE
    public static BookmarkManager[] featureBookmarks = null;
    public static String[] featureAudioStreamNames = null;
    public static int       [] featureAudioStreamNumbers = null;
    public static String[] featureSubtitleStreamNames = null;
    public static int [] featureSubtitleStreamNumbers = null;
    public static String [] featureVideoStreamNames = null;
    public static int [] featureVideoStreamNumbers = null;
    /**
     * Starts as an empty array rather than null, so it can be handed on before setupFeatureStreams
     * has run.
     */
    public static PlayItem [] featureAudioStreams = new PlayItem[0];
    public static SubtitleTrack [] featureSubtitleStreams = new SubtitleTrack[0];
    /**
     * Stays null unless streams.feature.video-streams exists.
     */
    public static AudioTrack[] featureVideoStreams = null;
    
//  ADDED VALUE
    public static String[] addedValueAudioStreamNames = null;
    public static int [] addedValueAudioStreamNumbers = null;
    /**
     * Default audio list for added-value playlists that define no audio of their own. It stays
     * empty until setupAddedValueStreams runs.
     */
    public static PlayItem [] addedValueAudioStreams = new PlayItem[0];
    public static String[] addedValueSubtitleStreamNames = null;
    public static int [] addedValueSubtitleStreamNumbers = null;
    public static SubtitleTrack [] addedValueSubtitleStreams = new SubtitleTrack[0];
    public static String [] addedValueVideoStreamNames = null;
    public static int [] addedValueVideoStreamNumbers = null;
    /**
     * Remains null unless streams.added-value.video-streams exists. createAddedValuePlaylist
     * applies it only when it is non-null.
     */
    public static AudioTrack[] addedValueVideoStreams = null;
    

    
    public static XletContext xletContext = null;

    // Paths that can be used by file IO instead of relative paths
    public static String jarRootPath = "";
    /**
     * jarRootPath plus the chosen menu language plus a separator, for example ".../JAR/00000/fra/"
     * when the menu language is "fra".
     */
    public static String menuLangFilePath = "";
    public static String persistentRoot = "";
    public static String bindingUnitRoot = "";
    public static String orgId = "";
    public static String appId = "";
    public static String discId = "";

    // Profile values
    public static final int PROFILE_NONE = 0;
    public static final int PROFILE_1_1 = 10;
    public static final int PROFILE_2_0 = 20;
    public static final int PROFILE_3_0 = 30;
    /**
     * Set from bits 16-19 of PSR 31 in loadFirmwareSettings. applySettings then overwrites it with
     * PROFILE_1_1.
     */
    public static int profile = PROFILE_NONE;  // Loaded from PSR 31
    public static boolean bdLiveAvailable = false;
    /**
     * True only for the 1.1 and 2.0 register values. Profile 3.0 and an unknown profile leave it
     * false.
     */
    public static boolean profileAtLeast1_1 = false;


    /**
     * Set to true by loadFirmwareSettings only for profile 2.0. The network.bd-live.enable setting
     * can then only turn it off.
     */
    public static boolean bdLiveEnabled = false;

    public static boolean isPs3 = false;
    public static boolean downloadedContentFound = false;

    public static int minPsrField = 4;

    public static String liveNetworkUrl = "https://network.example/index.action";
    /**
     * Empty until loadFactoidStreams finds streams.feature.factoid-streams. It is then replaced by
     * the comma-split list.
     */
    public static String [] factoidStreamNames = new String[0];


    /**
     * The order matters. Registers come first because playerLanguage and profile feed the later
     * steps. checkRegionCode sets regionName before setMenuLanguage uses it. Filters are applied
     * before loadDynamicProperties reads settings. The return value of checkRegionCode is not used
     * here.
     */
    public static void initialize (XletContext context)
    {
        xletContext = context;

        loadFirmwareSettings();

        if (settingsFiles == null)
            settingsFiles = new ArrayList();

        settingsFiles.add(SETTINGS_FILE);
        settingsFiles.add(STREAMS_FILE);
        settingsFiles.add(WARNINGS_FILE);
        settingsFiles.add(NETWORK_FILE);

        // Lookups made before this point return null. If a file fails to load, the method returns
        // false and activeSettingsDoc is not updated.
        loadSettings();

        
        checkRegionCode();

        // Determine the menu language code used.
        setMenuLanguage();

        // Until this call, checkRegionCode and setMenuLanguage have read the unfiltered tree.
        applySettings();

        loadDynamicProperties();
    }


    /**
     * Rebuilds the filter table from the current fields, produces a new filtered copy of the
     * settings, and gives the same four constraints to the UI documents. Change projectNumber,
     * menuLanguage or regionName before calling it for them to take effect.
     */
    public static void applySettings()
    {
        // Clearing first means that no filter type from an earlier call is carried over.
        clearFilters();
        // PROJECT
        setFilter("project-number", projectNumber);

        // LANGUAGE - Filter based on menu language code we will use
        setFilter("menu-language", menuLanguage);

        // REGION - Filter based on region module supports
        setFilter("region", regionName);

        // PROFILE - Filter based on profile
        String tmpProfile = "1.0";

        // Maps the register-derived profile to the text used as the filter value. For example,
        // profile 20 gives "2.0", and PROFILE_NONE or any other value gives "1.0".
        switch (profile)
        {
           case PROFILE_1_1:
               tmpProfile = "1.1";
               break;

           case PROFILE_2_0:
               tmpProfile = "2.0";
               break;

           case PROFILE_3_0:
               tmpProfile = "3.0";
               break;

           default:
               tmpProfile = "1.0";
               break;
       }
       // The profile is always forced to 1.1 once the profile filter has been chosen
       profile = PROFILE_1_1;

       // Because profile was just set to PROFILE_1_1, any later call to applySettings uses "1.1"
       // whatever the register reported.
       setFilter("profile", tmpProfile);
       
       // Must come after every setFilter call, because the filtered copy is made from the table as
       // it stands now.
       applyFilters();

       // Apply the same constraints to the UI documents
       UiDomCreator.setAttributeConstraint("project-number", projectNumber);
       // The UI side gets the same values, so menus and settings are selected by the same
       // language, region and profile.
       UiDomCreator.setAttributeConstraint("menu-language", menuLanguage);
       UiDomCreator.setAttributeConstraint("region",        regionName);
       UiDomCreator.setAttributeConstraint("profile",       tmpProfile);

   }


    
    /**
     * Fills the path and id fields. Each lookup is wrapped in its own try, so one failure is
     * logged and leaves only that field unset while the others still load.
     */
    private static void loadDynamicProperties()
    {
    	
        // This read happens after applySettings. The "project-number" filter already in place
        // keeps the earlier value until applySettings runs again.
        if(hasSetting("settings.project-number"))
        	projectNumber = getStringVar("settings.project-number");
    	
        // Determine Persistent Storage Paths
        try { 

        	// A trailing separator is added so that file names can be appended directly. If the
        	// property is missing, the field is left null and the exception is logged.
        	persistentRoot = System.getProperty("dvb.persistent.root");
            if (persistentRoot.charAt(persistentRoot.length() - 1) != File.separatorChar)
                persistentRoot = persistentRoot + File.separator;   	

        }
        catch(Throwable t) { DebugLog.log("Getting dvb.persistent.root: " + t); }
        
        
        try
        {
            // Lower-cased after reading. If the property is absent, toLowerCase throws and orgId
            // is left null.
            orgId = (String)BDJApp.getInstance().getXletContext().getXletProperty("dvb.org.id");
            orgId = orgId.toLowerCase();
        } catch (Throwable t) { DebugLog.log("Getting dvb.prg.id: "+t); }
        
        try
        {
            appId = (String)BDJApp.getInstance().getXletContext().getXletProperty("dvb.app.id");
            appId = appId.toLowerCase();
        } catch (Throwable t) { DebugLog.log("Getting dvb.app.id: "+t); }

       
        try { 
        	
            // The disc id is lower-cased the same way. Any failure in the disc lookup leaves
            // discId as it was before.
            discId = DiscManager.getDiscManager().getCurrentDisc().getId();
			discId = discId.toLowerCase();
					
        }
        catch(Throwable t) { DebugLog.log("Getting dvb.disc.id: " + t);
        }

        try {
        	
            // Handled like persistentRoot: a separator is added when needed, and a missing
            // property leaves the field null.
            bindingUnitRoot = System.getProperty("bluray.bindingunit.root");
            if (bindingUnitRoot.charAt(bindingUnitRoot.length() - 1) != File.separatorChar)
                bindingUnitRoot = bindingUnitRoot + File.separator;
            
        } catch (Throwable t) { DebugLog.log("Getting bluray.bindingunit.root: "+t); }

        // The setting is read only when the firmware step has already enabled BD-Live. When
        // bdLiveEnabled is false, it stays false whatever the setting says.
        if (bdLiveEnabled)
            if (hasSetting("network.bd-live.enable"))
                bdLiveEnabled = getBooleanVar("network.bd-live.enable");
    }



    /**
     * Feature lists are built before added-value lists. Both must be ready before the added-value
     * playlist factories are called, because the factories fall back to the shared arrays.
     */
    public static void loadStreams()
    {
        setupFeatureStreams();
        setupAddedValueStreams();
    }

    /**
     * When the key is missing, the previous list is kept, which is an empty array at start.
     */
    public static void loadFactoidStreams()
    {
        if (hasSetting("streams.feature.factoid-streams"))
        {
            factoidStreamNames = StringUtil.split(
                               getStringVar("streams.feature.factoid-streams"), ',');
        }
    }


    public static ArrayList pendingSettings = null;



    /**
     * Chooses the menu language from settings.menus. An exact language-plus-region entry wins,
     * then the plain player language, then the first entry in the list. For example, with menus
     * "eng,fra,fra_b", player "fra" and region "B", the result is "fra_b". With region "A" it is
     * "fra", and with player "deu" it is "eng". Needs jarRootPath from loadSettings.
     */
    public static void setMenuLanguage()
    {
        DebugLog.log("setMenuLanguage");

        int i;
        // If settings.menus is missing, getStringVar returns null; what split does with null
        // determines whether this throws.
        String [] mainMenuLUs = StringUtil.split(SettingsManager.getStringVar("settings.menus"), ',');

        boolean foundMenu = false;

        // An empty menus list sets "eng". Both loops below then find nothing, so "eng" is kept.
        if (mainMenuLUs.length < 1)
        {
            SettingsManager.menuLanguage = "eng";
            DebugLog.log("ERROR: No valid Menu LUs defined in settings. Defaulting to "+SettingsManager.menuLanguage);
        }
        else
        {
            //set our default menu to the first in the list
            SettingsManager.menuLanguage = mainMenuLUs[0];
        }
        // Is the player language code plus the region also on our menu list?


        String tmpLang = SettingsManager.playerLanguage + "_" + SettingsManager.regionName.toLowerCase();
        // The region letter is lower-cased, so the settings list must use lower-case suffixes such
        // as "_b".
        for (i = 0; i < mainMenuLUs.length; i++)
        {
            if (mainMenuLUs[i].equals(tmpLang))
            {
                SettingsManager.menuLanguage = tmpLang;
                foundMenu = true;
                break;
            }
        }

        if (!foundMenu)
        {
            // Is the player language code on our menu list?
            tmpLang = SettingsManager.playerLanguage;
            // Runs only when no language-plus-region entry matched.
            for (i = 0; i < mainMenuLUs.length; i++)
            {
                if (mainMenuLUs[i].equals(tmpLang))
                {
                    SettingsManager.menuLanguage = tmpLang;
                    foundMenu = true;
                    break;
                }
            }
        }

        // Path of the menu files for the chosen language
        menuLangFilePath = jarRootPath + SettingsManager.menuLanguage + File.separator;
        DebugLog.log("menuLangFilePath = "+menuLangFilePath);
    }


    /**
     * Reads PSRs 16, 17, 18 and 31 and stores the languages after mapping them with
     * mapLanguageCode. Any register failure is caught once at the end, so fields not yet reached
     * keep their defaults, for example playerLanguage stays "".
     */
    private static void loadFirmwareSettings()
    {
        if (skipFirmwareLoad)
        {
            // Bypass loading the PSRs and assume profile 2.0
            profile = PROFILE_2_0;
            return;
        }

        // Get the characters from PSR
        DebugLog.log("loadFirmwareSettings");
        int psr16 = 0;
        int psr17 = 0;
        try
        {
            // psrToString skips zero high bytes. A register holding the bytes 'e','n','g' in its
            // low three bytes gives "eng".
            psr16 = RegisterAccess.getInstance().getPSR(16);
            firmwarePsr16 = psrToString(psr16);
            firmwarePsr16 = mapLanguageCode(firmwarePsr16);

            psr17 = RegisterAccess.getInstance().getPSR(17);
            firmwarePsr17 = psrToString(psr17);
            firmwarePsr17 = mapLanguageCode(firmwarePsr17);

            // Load PSR 18 in to local variables
            int psr18 = RegisterAccess.getInstance().getPSR(18);
            // Unlike PSRs 16 and 17, this always builds exactly three characters from bits 16-23,
            // 8-15 and 0-7, and ignores the top byte.
            SettingsManager.playerLanguage = "" + ((char)((psr18 >> 16) & 0xff)) + ((char)((psr18 >> 8) & 0xff)) + ((char)(psr18 & 0xff));
            // Map the PSR language to one that we have used for the menu files name.
            SettingsManager.playerLanguage = mapLanguageCode(SettingsManager.playerLanguage);

            // Load the profile
            switch((RegisterAccess.getInstance().getPSR(31) >> 16) & 0x000F)
            {
                case 1:
                    profile = PROFILE_1_1;
                    break;
                case 3:
                    profile = PROFILE_2_0;
                    break;
                case 8:
                    profile = PROFILE_3_0;
                    break;
                default:
                    profile = PROFILE_NONE;
            }

            // The flags follow the profile just chosen. 2.0 sets both flags, 1.1 sets only
            // profileAtLeast1_1, and 3.0 sets neither.
            if (profile == PROFILE_1_1 || profile == PROFILE_2_0)
                profileAtLeast1_1 = true;

            if (profile == PROFILE_2_0)
                bdLiveEnabled = true;

            DebugLog.log("Firmware settings loaded.");

            try
            {
                // A missing property makes toUpperCase throw. This inner catch logs it, so isPs3
                // stays false without aborting the register load.
                if ( System.getProperty( "sony.product.name" ).toUpperCase().startsWith( "PS3" ))
                    SettingsManager.isPs3 = true;
            } catch (Exception e) { DebugLog.logException(e); }

        }
        catch (Exception e)
        {
            // Reached when any register read fails. The fields already set keep their values, and
            // profile may still be PROFILE_NONE.
            DebugLog.log("Cannot load firmware settings:" + e.toString());
        }
    }

    /**
     * languageCodeMap holds pairs of from-code and to-code, so the loop steps by two and returns
     * the partner of the first match. For example, "fre" returns "fra". A code with no entry,
     * including "", is returned unchanged.
     */
    private static String mapLanguageCode(String lang)
    {
        // Map the PSR 18 language code to an LU code we used for the Menu files name
        for (int i = 0; i < languageCodeMap.length-1; i += 2)
        {
            if (languageCodeMap[i].equals(lang))
            {
                return languageCodeMap[i+1];
            }
        }
        return lang;
    }

    /**
     * Unpacks bytes from low to high, putting each new character in front, so the most significant
     * non-zero byte comes first. A value of zero or a negative value gives an empty string,
     * because the loop needs psr > 0.
     */
    private static String psrToString(int psr)
    {
        String newStr = new String();
        while (psr > 0)
        {
            newStr = (String.valueOf((char)(psr & 0xff))) + newStr;
            psr >>= 8;
        }

        return newStr;
    }


    // Language code mappings needed for PSRs 16-18
    private static String [] languageCodeMap = {
        "ang", "eng",  // English, Old (ca. 450-1100)
        "cpe", "eng",  // Creoles and pidgins, English based
        "enm", "eng",  // English, Middle (1100-1500)

        "cpf", "fra",  // Creoles and pidgins, French-based
        "fre", "fra",  // French
        "frm", "fra",  // French, Middle (ca.1400-1800)
        "fro", "fra",  // French, Old (842- ca.1400)

        "ger", "deu",  // German
        "gem", "deu",  // Germanic (Other)
        "gmh", "deu",  // German, Middle High (ca.1050-1500)
        "goh", "deu",  // German, Old High (ca.750-1050)
        "nds", "deu",  // Low German; Low Saxon; German, Low; Saxon, Low

        "esl", "spa",  // Spanish; Castilian

        "nla", "nld",  // Dutch
        "dum", "nld",  // Dutch, Middle (ca.1050-1350)
        "dut", "nld",  // Dutch; Flemish

        "chi", "zho",  // Chinese

        "grc", "ell",  // Greek, Ancient (to 1453)
        "gre", "ell",  // Greek, Modern (1453-)

        "nno", "nor",  // Norwegian Nynorsk; Nynorsk, Norwegian
        "nob", "nor",  // Bokmal, Norwegian; Norwegian Bokmal

        "cpp", "por",  // Creoles and pidgins, Portuguese-based

        "sve", "swe",  // Swedish

        "ota", "tur",  // Turkish, Ottoman (1500-1928)

        "cze", "ces"   // Czech

    };



    public static String getFirmwarePsr16()
    {
        return firmwarePsr16;
    }

    public static String getFirmwarePsr17()
    {
        return firmwarePsr17;
    }


    // -------------------

    public static void setupFeatureChaptersAndDuration(ChapterVideo feature)
    {
        // For each version, reads streams.feature.versionN.duration, start-time and chapters. If
        // any of these is missing, the whole method returns, so later versions are not set up and
        // the feature stays on the version being read.
        DebugLog.log("setupFeatureChaptersAndDuration started");
        String str = "";
        String [] values = null;
        int[] chaptValues = null;
        String settingName = "";

        // setVersion must come before the setters, because duration, offset and chapters apply to
        // the current version.
        for (int i = 0; i < ((MultiVersionVideo)feature).getVersionCount(); i++)
        {
            feature.setVersion(i);
            settingName = "streams.feature.version" + i + ".";

            if (!hasSetting(settingName + "duration"))
            {
                DebugLog.log("No feature"+i+" duration found in settings file");
                return;
            }

            // Convert Timecode to Nanoseconds
            values = StringUtil.split(getStringVar(settingName + "duration"), ':');
            // The timecode is hh:mm:ss:ff, with frames divided by the frame rate. Seconds are
            // scaled to nanoseconds and then by 1.001. For example, "01:00:00:00" gives 3600 s,
            // then 3.6e12 ns, then 3,603,600,000,000 ns. A value with fewer than four fields
            // throws ArrayIndexOutOfBoundsException.
            feature.setDuration((long)(((Long.parseLong(values[0])*60*60
                                                 + Long.parseLong(values[1])*60
                                                 + Long.parseLong(values[2])
                                                 + Long.parseLong(values[3]) / feature.getFrameRate())
                                           * 1000000000.0)
                                            * 1.001));
            if (!hasSetting(settingName + "start-time"))
            {
                DebugLog.log("No feature"+i+" start time found in settings file");
                return;
            }

            // Convert Timecode to Nanoseconds
            values = StringUtil.split(getStringVar(settingName + "start-time"), ':');
            // The start time is converted by the same formula and stored as the version's offset.
            feature.setOffset((long)(((Long.parseLong(values[0])*60*60
                                                 + Long.parseLong(values[1])*60
                                                 + Long.parseLong(values[2])
                                                 + Long.parseLong(values[3]) / feature.getFrameRate())
                                           * 1000000000.0)
                                            * 1.001));

            if (!hasSetting(settingName + "chapters"))
            {
                DebugLog.log("No feature"+i+" chapters found in settings file");
                return;
            }

            str = getStringVar(settingName + "chapters");
            values = StringUtil.split(str, ',');
            // Chapters are comma-separated integers, for example "0,1200,5400". A non-numeric
            // entry throws NumberFormatException, which is not caught here.
            chaptValues = new int[values.length];

            for (int cntt = 0; cntt < values.length; cntt++)
            {
                chaptValues[cntt] = Integer.parseInt(values[cntt]);
            }

            feature.setChapters(chaptValues);
        }

        DebugLog.log("setupFeatureChaptersAndDuration complete");
    }




    /**
     * Creates one BookmarkManager per version and loads any bookmarks that were saved before. Each
     * uses the version's duration, so setupFeatureChaptersAndDuration should run first.
     */
    public static void setFeatureBookmarks(ChapterVideo feature)
    {
        DebugLog.log("setFeatureBookmarks started");

        // The array length equals the version count. A version whose manager fails to build or
        // load leaves a null slot and logs the error, and the loop goes on.
        featureBookmarks = new BookmarkManager [((MultiVersionVideo)feature).getVersionCount()];
        for (int i = 0; i < ((MultiVersionVideo)feature).getVersionCount(); i++)
        {

            feature.setVersion(i);

            // File names are projectNumber + "_bookmark" + version + ".txt", for example
            // "00000_bookmark0.txt". loadDynamicProperties should have set projectNumber first.
            try
            {
                // Initialize the bookmarks module
               featureBookmarks[i] =
                   new BookmarkManager(feature, projectNumber + "_bookmark"+i+".txt", feature.getDuration());

               // Load any bookmarks that existed prior to startup
               featureBookmarks[i].load();

            } catch (Throwable t) { DebugLog.log("Main: Error Loading bookmarks for feature"+i+" "+t); }

        }
        DebugLog.log("setupFeatureChaptersAndDuration complete");
    }




    /**
     * Builds the feature audio, subtitle and video track arrays from comma-separated names, with
     * optional explicit stream numbers. The audio and subtitle name keys must exist. The video key
     * is optional.
     */
    public static void setupFeatureStreams()
    {
        DebugLog.log("setupFeatureStreams start");
        // FeatureAudioStreams
        featureAudioStreamNames = StringUtil.split(getStringVar("streams.feature.audio-streams"), ',');
        // When a numbers key is present, its list must have at least as many entries as the names
        // list. Otherwise, building the tracks throws ArrayIndexOutOfBoundsException. The numbers
        // arrays are static, so values from an earlier call remain if the key is later missing.
        if (hasSetting("streams.feature.audio-stream-numbers"))
        {
            String[] temp = StringUtil.split(getStringVar("streams.feature.audio-stream-numbers"), ',');
            featureAudioStreamNumbers = new int[temp.length];

            for (int cntt = 0; cntt < featureAudioStreamNumbers.length; cntt++)
                featureAudioStreamNumbers[cntt] = Integer.parseInt(temp[cntt]);
        }

        // Without numbers, audio is numbered from 1. For example, "English,French" gives
        // PlayItem(1,"English") and PlayItem(2,"French").
        featureAudioStreams = new PlayItem[featureAudioStreamNames.length];
        for (int cntt = 0; cntt < featureAudioStreamNames.length; cntt++)
            if (featureAudioStreamNumbers == null)
                featureAudioStreams[cntt] = new PlayItem(cntt+1, featureAudioStreamNames[cntt]);
            else
                featureAudioStreams[cntt] = new PlayItem(featureAudioStreamNumbers[cntt], featureAudioStreamNames[cntt]);

        // FeatureSubtitleStreams
        featureSubtitleStreamNames = StringUtil.split(getStringVar("streams.feature.subtitle-streams"), ',');
        if (hasSetting("streams.feature.subtitle-stream-numbers"))
        {
            String[] temp = StringUtil.split(getStringVar("streams.feature.subtitle-stream-numbers"), ',');
            featureSubtitleStreamNumbers = new int[temp.length];

            for (int cntt = 0; cntt < featureSubtitleStreamNumbers.length; cntt++)
                featureSubtitleStreamNumbers[cntt] = Integer.parseInt(temp[cntt]);
        }

        // Without numbers, subtitles get their list position, so the first is 0.
        featureSubtitleStreams = new SubtitleTrack[featureSubtitleStreamNames.length];
        // Subtitles start at 0 otherwise.  Audio starts at 1 otherwise.
        for (int cntt = 0; cntt < featureSubtitleStreamNames.length; cntt++)
            if (featureSubtitleStreamNumbers == null)
                featureSubtitleStreams[cntt] = new SubtitleTrack(cntt, featureSubtitleStreamNames[cntt]);
            else
                featureSubtitleStreams[cntt] = new SubtitleTrack(featureSubtitleStreamNumbers[cntt], featureSubtitleStreamNames[cntt]);

        //FeatureVideoStreams
        if (hasSetting("streams.feature.video-streams"))
        {
            // Video tracks are AudioTrack objects numbered from 0 when no numbers are given.
            // featureVideoStreams is left unchanged when the video key is absent.
            featureVideoStreamNames = StringUtil.split(getStringVar("streams.feature.video-streams"), ',');
            if (hasSetting("streams.feature.video-stream-numbers"))
            {
                String[] temp = StringUtil.split(getStringVar("streams.feature.video-stream-numbers"), ',');
                featureVideoStreamNumbers = new int[temp.length];

                for (int cntt = 0; cntt < featureVideoStreamNumbers.length; cntt++)
                    featureVideoStreamNumbers[cntt] = Integer.parseInt(temp[cntt]);
            }

            featureVideoStreams = new AudioTrack[featureVideoStreamNames.length];
            for (int cntt = 0; cntt < featureVideoStreamNames.length; cntt++)
                if (featureVideoStreamNumbers == null)
                    featureVideoStreams[cntt] = new AudioTrack(cntt, featureVideoStreamNames[cntt]);
                else
                    featureVideoStreams[cntt] = new AudioTrack(featureVideoStreamNumbers[cntt], featureVideoStreamNames[cntt]);

        }

        DebugLog.log(" Feature Streams Setup Complete ");
    }



    /**
     * Same steps as setupFeatureStreams, using the streams.added-value keys. The arrays built here
     * are the defaults for the playlist factories below.
     */
    public static void setupAddedValueStreams()
    {
        DebugLog.log("setupAddedValueStreams start");
        // AddedValueAudioStreams
        addedValueAudioStreamNames = StringUtil.split(getStringVar("streams.added-value.audio-streams"), ',');
        // The same rule applies here: the numbers list must be at least as long as the names list,
        // and the static numbers survive a later call that has no numbers key.
        if (hasSetting("streams.added-value.audio-stream-numbers"))
        {
            String[] temp = StringUtil.split(getStringVar("streams.added-value.audio-stream-numbers"), ',');
            addedValueAudioStreamNumbers = new int[temp.length];

            for (int cntt = 0; cntt < addedValueAudioStreamNumbers.length; cntt++)
                addedValueAudioStreamNumbers[cntt] = Integer.parseInt(temp[cntt]);
        }

        addedValueAudioStreams = new PlayItem[addedValueAudioStreamNames.length];
        for (int cntt = 0; cntt < addedValueAudioStreamNames.length; cntt++)
            if (addedValueAudioStreamNumbers == null)
                addedValueAudioStreams[cntt] = new PlayItem(cntt+1, addedValueAudioStreamNames[cntt]);
            else
                addedValueAudioStreams[cntt] = new PlayItem(addedValueAudioStreamNumbers[cntt], addedValueAudioStreamNames[cntt]);

        // AddedValueSubtitleStreams
        addedValueSubtitleStreamNames = StringUtil.split(getStringVar("streams.added-value.subtitle-streams"), ',');
        if (hasSetting("streams.added-value.subtitle-stream-numbers"))
        {
            String[] temp = StringUtil.split(getStringVar("streams.added-value.subtitle-stream-numbers"), ',');
            addedValueSubtitleStreamNumbers = new int[temp.length];

            for (int cntt = 0; cntt < addedValueSubtitleStreamNumbers.length; cntt++)
                addedValueSubtitleStreamNumbers[cntt] = Integer.parseInt(temp[cntt]);
        }

        addedValueSubtitleStreams = new SubtitleTrack[addedValueSubtitleStreamNames.length];
        // Subtitles start at 0 otherwise.  Audio starts at 1 otherwise.
        for (int cntt = 0; cntt < addedValueSubtitleStreamNames.length; cntt++)
            if (addedValueSubtitleStreamNumbers == null)
                addedValueSubtitleStreams[cntt] = new SubtitleTrack(cntt, addedValueSubtitleStreamNames[cntt]);
            else
                addedValueSubtitleStreams[cntt] = new SubtitleTrack(addedValueSubtitleStreamNumbers[cntt], addedValueSubtitleStreamNames[cntt]);

        //AddedValueVideoStreams
        if (hasSetting("streams.added-value.video-streams"))
        {
            addedValueVideoStreamNames = StringUtil.split(getStringVar("streams.added-value.video-streams"), ',');
            if (hasSetting("streams.added-value.video-stream-numbers"))
            {
                String[] temp = StringUtil.split(getStringVar("streams.added-value.video-stream-numbers"), ',');
                addedValueVideoStreamNumbers = new int[temp.length];

                for (int cntt = 0; cntt < addedValueVideoStreamNumbers.length; cntt++)
                    addedValueVideoStreamNumbers[cntt] = Integer.parseInt(temp[cntt]);
            }

            // Built only when streams.added-value.video-streams exists. Otherwise
            // addedValueVideoStreams keeps its earlier value, null at start.
            addedValueVideoStreams = new AudioTrack[addedValueVideoStreamNames.length];
            for (int cntt = 0; cntt < addedValueVideoStreamNames.length; cntt++)
                if (addedValueVideoStreamNumbers == null)
                    addedValueVideoStreams[cntt] = new AudioTrack(cntt, addedValueVideoStreamNames[cntt]);
                else
                    addedValueVideoStreams[cntt] = new AudioTrack(addedValueVideoStreamNumbers[cntt], addedValueVideoStreamNames[cntt]);

        }
        DebugLog.log("setupAddedValueStreams complete");
    }



    /**
     * Checks the bits from lowest to highest, so the lowest set bit wins. For example, a value of
     * 6 gives "B". A value with none of the three low bits set, such as 0 or 8, logs an error and
     * gives "A".
     */
    public static String getRegionCode()
    {
        // Translate the bit number to a letter
        if ((SettingsManager.regionCode & 0x01) > 0)
            return "A";
        else if ((SettingsManager.regionCode & 0x02) > 0)
            return "B";
        else if ((SettingsManager.regionCode & 0x04) > 0)
            return "C";

        DebugLog.log("ERROR: Unknown region code");
        return "A";
    }


    /**
     * Returns false only when the register check runs and the player's region is not in
     * settings.region. Register errors return true.
     */
    public static boolean checkRegionCode()
    {
       DebugLog.log("checkRegionCode");
       // Parse the allowed regions in settings file
       String [] tmpArray = StringUtil.split(getStringVar("settings.region"), ',');
       // Convert the allowed regions string to integer form
       allowedRegions = new int[tmpArray.length];
       // Parsing happens outside the try, so a missing or non-numeric settings.region propagates
       // an exception to the caller instead of returning.
       for (int i = 0; i < tmpArray.length; i++) allowedRegions[i] = Integer.parseInt(tmpArray[i]);

       // Verify region
       try
       {
           // Only verify the region when the lower 16 bits of PSR 31 are at least 0x200
           if ((RegisterAccess.getInstance().getPSR(31) & 0xFFFF) >= 0x200)
           {
               boolean regionSupported = false;

               // Only the low byte is kept. An unknown value, such as 3, sets regionName to "A"
               // but stays 3 in regionCode for the comparison below.
               regionCode = RegisterAccess.getInstance().getPSR(20) & 0xFF;
               // Translate the bit number to a letter
               switch (regionCode)
               {
                   case 1: regionName = "A"; break;
                   case 2: regionName = "B"; break;
                   case 4: regionName = "C"; break;
                   default:
                       regionName = "A";
                       break;
               }
               DebugLog.log("  RegionCode: " + SettingsManager.regionName);

               // Compares exact integers. With settings.region "1,4" and PSR 20 set to 2, no entry
               // matches and the method returns false.
               for (int i = 0; i < allowedRegions.length; i++)
               {
                   if (allowedRegions[i] == SettingsManager.regionCode)
                   {
                       regionSupported = true; // Great, our region can play this title
                       break;
                   }
               }

               if (!regionSupported) return false;
       }
       }
       catch(Throwable t)
       {
           // if an error occurs, give the user the benefit of the doubt that they can play from this region
           DebugLog.log(t.toString());
           // Any failure while reading the registers counts as allowed.
           return true;
       }

       return true;
   }


    /**
     * Returns false only when PSR 19 holds 0x5555 in its low 16 bits and the player rating in PSR
     * 13 is below settings.parental-level. For example, level 13 with rating 12 fails, and rating
     * 255 passes any level up to 255.
     */
    public static boolean checkParental()
    {
        DebugLog.log("checkParental");
        // Nothing here is caught. A missing or non-numeric level, or a register error, propagates
        // to the caller.
        parentalLevel = Integer.parseInt(getStringVar("settings.parental-level"));

        // check the parental rating only if PSR 19 is 0x5555
        parentalPsr = RegisterAccess.getInstance().getPSR(19) & 0xFFFF;
        if(parentalPsr == 0x5555)
        {
            parentalRating = RegisterAccess.getInstance().getPSR(13) & 0xFF;

            // if parental rating is 255, it is unrestricted and can play
            if (parentalRating < parentalLevel) return false;
        }

        return true;
    }


    /**
     * loadSettings()
     *
     */
    public static boolean loadSettings()
    {
        // Builds jarRootPath and merges every file in settingsFiles under one new "@ROOT" element.
        // It returns false at the first file that fails, and true otherwise. Previously loaded
        // settings are discarded each time.
        System.out.println("loading settings");
        int i;

    	if (settingsFiles == null || settingsFiles.size() < 1)
            DebugLog.log("WARNING: No settings file loaded.");

        // If bluray.vfs.root is missing, charAt throws here. This is not caught, so the exception
        // reaches the caller.
        jarRootPath = System.getProperty("bluray.vfs.root");
    	if (jarRootPath.charAt(jarRootPath.length() - 1) != File.separatorChar)
    		jarRootPath = jarRootPath + File.separator;

        // The result has the form root/BDMV/JAR/jarFolder/, and the settings files and menu
        // folders are found under it.
        jarRootPath = jarRootPath +
                      "BDMV" + File.separator +
    	              "JAR" + File.separator +
    	              jarFolder + File.separator;

        // A new root element means that reloading does not keep children from an earlier load.
        settingsRootDoc = new BdjElement("@ROOT");

        // Attempt to load the settings files from our project directory
    	for (i = 0; i < settingsFiles.size(); i++)
    	{   		
    		String settingsPath = jarRootPath + settingsFiles.get(i);
    		DebugLog.log("Settings: Loading " + settingsPath);
    		try
    		{
    			// The file's root element becomes a child of "@ROOT". The first id of a lookup key
    			// must therefore match that root element's tag name.
    			BdjDocumentCreator creator = new BdjDocumentCreator(settingsPath);

                creator.getRoot().normalize();

    			// Files are appended in list order. When two files share a root tag, the lookup
    			// finds the earlier one first.
    			settingsRootDoc.appendChild(creator.getRoot());

    		}
    		catch(Exception e)
    		{
    		    DebugLog.logLevel(DebugLevel.FATAL, e.toString());
    		    e.printStackTrace(System.out);
    		    // settingsRootDoc may now be partly filled, while activeSettingsDoc still points
    		    // to the previous tree or null.
    		    return false;
    		}
    	}

        // No filters are applied yet, so lookups made before applySettings see every variant in
        // the files.
        activeSettingsDoc = settingsRootDoc;

    	// SET DEBUGGING FLAG FOR LOGGING
        if(hasSetting("settings.debug"))
            DebugLog.enabled = getBooleanVar("settings.debug");

    	DebugLog.log("Settings loaded.");
        return true;
    }


    /**
     * Walks the active tree one dot-separated id at a time and takes the first child element with
     * that tag at each level. It returns the element only when its first child is a text node.
     * Otherwise, or when an id does not match, it returns null.
     */
    private static org.w3c.dom.Element findSettingNode(String key)
    {
    	String [] array = StringUtil.split(key, '.');
    	// node walks down the hierarchy one id of the key at a time
        org.w3c.dom.Element node = activeSettingsDoc;
        // An element with no children skips the inner loop and stays as the current node. The
        // final text check then returns null for it.
        for(int i=0; i<array.length; i++)
    	{
    	    org.w3c.dom.NodeList kids = node.getChildNodes();
    	    for(int n=0; n<kids.getLength(); n++)
    	    {
    	        if(kids.item(n) instanceof org.w3c.dom.Element &&
    	           ((org.w3c.dom.Element)kids.item(n)).getTagName().equals(array[i]))
    	        {
    	            // The first matching child is used. Later siblings with the same tag are never
    	            // reached by a lookup.
    	            node = (org.w3c.dom.Element)kids.item(n);
    	            break;
    	        }
    	        else if(n == kids.getLength()-1)
    	            // no child matched this id
    	            return null;
    	    }
        }

        // The setting must hold a text node as its first child
        org.w3c.dom.NodeList kids = node.getChildNodes();
        // Only the first child is tested. An element whose first child is text counts as a setting
        // even if it also holds child elements.
        if (kids.getLength() >= 1 &&
            kids.item(0) instanceof org.w3c.dom.Text)
        {
            return node;
        }

        return null;
    }


    /**
     * True exactly when getStringVar would find a node, so callers can tell a missing key apart
     * from a value that failed to convert.
     */
    public static boolean hasSetting(String key)
    {

        if (findSettingNode(key) != null)
            return true;

        return false;
    }



    /**
     * Locate the key in the XML settings corresponding to the given 
     * key string.
     * 
     * @param key	key string of the form: id.id.id -- period delimited 
     * 			tokens.  The key must be equal to the nested node values.
     * 
     * @return value - the value of the first child text node of the xml tree
     * 				with positional ids specified by the key.  if the key cannot
     * 				be found, null is returned
	 */
    public static String getStringVar(String key)
    {
    	try
    	{
    		Node node = findSettingNode(key);
    		 if (node == null)
    		 {
    			 DebugLog.log("getStringVar(" + key + ") is null.");
     	 	 	 return null; 
    		 }
    		 
    		 // Only the first text child is returned. Filtering normalizes the tree, which keeps
    		 // adjacent text merged into that one node.
    		 String value = node.getChildNodes().item(0).getNodeValue();
    		 return value;
         }
         catch (Exception e)
         {
        	 DebugLog.log("getStringVar(" + key + ") " + e);
        	 logFilters();
         }
         return null;
    }
    
    
    
    /**
     * A missing key or a non-numeric value is logged together with the current filters, and 0 is
     * returned. Callers cannot tell that 0 from a stored "0" without hasSetting.
     */
    public static int getIntVar(String key)
    {
    	int value;
    	try
    	{
    		value = Integer.parseInt(getStringVar(key));
    		return value;
    	}
    	catch (Exception e)
        {
       	 	DebugLog.log("getIntVar(" + key + ") " + e);
       	 	logFilters();
        } 
    	return 0;
    }
    
    
    
    /**
     * Uses the same fallback as getIntVar: any failure is logged and gives 0.0.
     */
    public static double getDoubleVar(String key)
    {
    	double value;
    	try
    	{
    		value = Double.parseDouble(getStringVar(key));
    		return value;
    	}
    	catch (Exception e)
        {
       	 	DebugLog.log("getDoubleVar(" + key + ") " + e);
       	 	logFilters();
        } 
    	return 0.0;
    }
   
    
    
    /**
     * Uses the same fallback as getIntVar: any failure is logged and gives 0.
     */
    public static long getLongVar(String key)
    {
    	long value;
    	try
    	{
    		value = Long.parseLong(getStringVar(key));
    		return value;
    	}
    	catch (Exception e)
        {
       	 	DebugLog.log("getLongVar(" + key + ") " + e);
       	 	logFilters();
        } 
    	return 0;
    }
    
    
    
    public static boolean getBooleanVar(String key)
    {
    	try
    	{
            // Only the case-insensitive text "true" gives true. A missing key makes getStringVar
            // return null, which throws and is logged, giving false.
            boolean boolVar = "true".equals((getStringVar(key)).toLowerCase());
            return boolVar;
    	}
    	catch (Exception e)
        {
       	 	DebugLog.log("getBooleanVar(" + key + ") " + e);
       	 	logFilters();
        } 
        return false;
    }
    
    
    
    /**
     * Records one filter value per type. The values take effect only when applyFilters is called.
     */
    public static void setFilter(String filterType,
									String filterValue)
    {
    	DebugLog.log("Settings.setFilter " + filterType + ":" + filterValue);
    	// A Hashtable throws on null keys and values, so such pairs are silently ignored here.
    	if (filterType == null || filterValue == null) return;
   	    settingsFilters.put(filterType, filterValue);
    }


    public static void removeFilter(String key)
    {
        // Remove a filter if exists
        if (settingsFilters.containsKey(key))
            settingsFilters.remove(key);
    }
    
    
    
    /**
     * Leaves the current activeSettingsDoc unchanged until applyFilters is called.
     */
    public static void clearFilters()
    {
    	settingsFilters.clear();
    }
    
    
    
    /**
     * Filtering starts each time from a deep copy of the unfiltered root. Repeated calls therefore
     * never stack, and removing a filter can bring settings back.
     */
    public static void applyFilters()
    {
    	activeSettingsDoc = (org.w3c.dom.Element)settingsRootDoc.cloneNode(true);
    	if (settingsFilters.size() > 0)
    	{
    		// The copy is filtered in place and then normalized, so the text nodes that lookups
    		// read stay merged.
    		DomFilter.filterTree(activeSettingsDoc, settingsFilters);
            activeSettingsDoc.normalize();
    	}
    }
    
    
    
    /**
     * Prints each filter type and value. The getters call it when a lookup fails, because the
     * active filters decide which settings are visible.
     */
    public static void logFilters()
    {
    	DebugLog.log("Filters currently applied to Settings");
    	Enumeration e = settingsFilters.keys();
    	while (e.hasMoreElements())
    	{
    		String key = (String)e.nextElement();
    		DebugLog.log(key + "=" + settingsFilters.get(key));
    	}
    }

    
    
    
    /**
     * Builds an added-value player for playlist streams.playlist.added-value.<name>. Audio,
     * subtitle and video lists come from keys under streams.added-value.<name> when they are
     * present. Otherwise the shared lists from setupAddedValueStreams are used.
     */
    public static AddedValueVideo createAddedValuePlaylist(String name, XletContext context)
	 throws InvalidLocatorException, NoPlayerException, IOException
	{
	     // Look up the playlist number for this added value item
	     String playlistNumber = getStringVar("streams.playlist.added-value." + name);

		 AddedValueVideo v =  new AddedValueVideo(name,
					               "bd://PLAYLIST:"+playlistNumber, context);
		 
		 // The cast requires AddedValueVideo to be a BDJVideoPlayer, and the stream setters below
		 // are called through this reference.
		 BDJVideoPlayer vp = (BDJVideoPlayer)v;
         VideoManager.addTestPatternVideo(v);
         
         
         // Setup our audio streams             
         if (hasSetting("streams.added-value."+name+".audio-streams"))
         {
             // These per-item arrays are local, so one playlist's overrides never change the
             // shared added-value arrays.
             String [] stringArray = null;
             int       [] audioStrNumArray = null;
             PlayItem [] tempAudioArray = null;

             stringArray = StringUtil.split(
                                getStringVar("streams.added-value."+name+".audio-streams"), ',');

             tempAudioArray = new PlayItem[stringArray.length];

             // As with the shared lists, a numbers list shorter than the names list throws
             // ArrayIndexOutOfBoundsException while building the tracks.
             if (hasSetting("streams.added-value."+name+".audio-stream-numbers"))
             {
                 String[] temp = StringUtil.split(getStringVar("streams.added-value."+name+".audio-stream-numbers"), ',');
                 audioStrNumArray = new int[temp.length];

                 for (int cntt = 0; cntt < audioStrNumArray.length; cntt++)
                     audioStrNumArray[cntt] = Integer.parseInt(temp[cntt]);
             }



             // Numbering follows the shared lists: audio starts from 1 when no numbers are given.
             for (int n = 0; n < stringArray.length; n++)
             {
                 if (audioStrNumArray == null)
                     tempAudioArray[n] = new PlayItem(n+1, stringArray[n]);
                 else
                     tempAudioArray[n] = new PlayItem(audioStrNumArray[n], stringArray[n]);

             }

             vp.setAudioStreams(tempAudioArray);
         }
         else
         {
             // This uses the shared array, which is empty if setupAddedValueStreams has not run.
             vp.setAudioStreams(addedValueAudioStreams);
         }

         // Setup our subtitle streams             
         if (hasSetting("streams.added-value."+name+".subtitle-streams"))
         {
             String [] stringArray = null;
             SubtitleTrack [] tempSubtitleArray = null;
             stringArray = StringUtil.split(
                                getStringVar("streams.added-value."+name+".subtitle-streams"), ',');

             tempSubtitleArray = new SubtitleTrack[stringArray.length];

             int [] subtitleStrNumArray = null;
             if (hasSetting("streams.added-value."+name+".subtitle-stream-numbers"))
             {
                 String[] temp = StringUtil.split(getStringVar("streams.added-value."+name+".subtitle-stream-numbers"), ',');
                 // This stores into a local array, so these numbers apply to this item only.
                 subtitleStrNumArray = new int[temp.length];

                 for (int cntt = 0; cntt < subtitleStrNumArray.length; cntt++)
                     subtitleStrNumArray[cntt] = Integer.parseInt(temp[cntt]);
             }

             for (int n = 0; n < stringArray.length; n++)
             {
                 if (subtitleStrNumArray == null)
                     tempSubtitleArray[n] = new  SubtitleTrack(n, stringArray[n]);
                 else
                     tempSubtitleArray[n] = new  SubtitleTrack(subtitleStrNumArray[n], stringArray[n]);
             }
             vp.setSubtitleStreams(tempSubtitleArray);
         }
         else
         {
             // The shared subtitle list is an empty array before setupAddedValueStreams runs,
             // never null.
             vp.setSubtitleStreams(addedValueSubtitleStreams);
         }


         // Setup our Video streams
         if (hasSetting("streams.added-value."+name+".video-streams"))
         {
             String [] stringArray = null;
             AudioTrack [] tempVideoArray = null;
             stringArray = StringUtil.split(
                                getStringVar("streams.added-value."+name+".video-streams"), ',');

             tempVideoArray = new AudioTrack[stringArray.length];

             int [] videoStrNumArray = null;
             if (hasSetting("streams.added-value."+name+".video-stream-numbers"))
             {
                 String[] temp = StringUtil.split(getStringVar("streams.added-value."+name+".video-stream-numbers"), ',');
                 // This also stores into a local array, so these numbers apply to this item only.
                 videoStrNumArray = new int[temp.length];

                 for (int cntt = 0; cntt < videoStrNumArray.length; cntt++)
                     videoStrNumArray[cntt] = Integer.parseInt(temp[cntt]);
             }

             for (int n = 0; n < stringArray.length; n++)
             {
                 if (videoStrNumArray == null)
                     tempVideoArray[n] = new  AudioTrack(n, stringArray[n]);
                 else
                     tempVideoArray[n] = new  AudioTrack(videoStrNumArray[n], stringArray[n]);
             }
             vp.setVideoStreams(tempVideoArray);
         }
         else
         {
             // The video setter is skipped while the shared video list is null, so the player
             // keeps whatever video streams it had.
             if (addedValueVideoStreams != null)
                 vp.setVideoStreams(addedValueVideoStreams);
         }

         return v;
	}
    
    
    
    
    
    /**
     * A simpler factory that builds an AngleVideo. It takes only per-item name lists, with no
     * stream-number keys, and sets no video streams.
     */
    public static AngleVideo createAddedValueBasicPlaylist(String name, XletContext context)
            throws InvalidLocatorException, NoPlayerException, IOException
	{

            String playlistNumber = getStringVar("streams.playlist.added-value." + name);

            AngleVideo v =  new AngleVideo(name,
                                                       "bd://PLAYLIST:"+playlistNumber, context);

            BDJVideoPlayer vp = (BDJVideoPlayer)v;
            VideoManager.addTestPatternVideo(v);

           // Setup our audio streams
            if (hasSetting("streams.added-value."+name+".audio-streams"))
            {
            String [] stringArray = null;
            PlayItem [] tempAudioArray = null;

            stringArray = StringUtil.split(
                               getStringVar("streams.added-value."+name+".audio-streams"), ',');

            tempAudioArray = new PlayItem[stringArray.length];

            // Positions give the numbers: audio starts at 1 and subtitles at 0, the same as the
            // defaults in the other factories.
            for (int n = 0; n < stringArray.length; n++)
            {
            tempAudioArray[n] = new PlayItem(n+1, stringArray[n]);
            }

            vp.setAudioStreams(tempAudioArray);
            }
            else
            {
            // Falls back to the shared added-value audio list, as createAddedValuePlaylist does.
            vp.setAudioStreams(addedValueAudioStreams);
            }

            // Setup our subtitle streams
            if (hasSetting("streams.added-value."+name+".subtitle-streams"))
            {
            String [] stringArray = null;
            SubtitleTrack [] tempSubtitleArray = null;
            stringArray = StringUtil.split(
                               getStringVar("streams.added-value."+name+".subtitle-streams"), ',');

            tempSubtitleArray = new SubtitleTrack[stringArray.length];

            for (int n = 0; n < stringArray.length; n++)
            {
            tempSubtitleArray[n] = new  SubtitleTrack(n, stringArray[n]);
            }
            vp.setSubtitleStreams(tempSubtitleArray);
            }
            else
            {
                vp.setSubtitleStreams(addedValueSubtitleStreams);
            }

                return v;
	}

}
