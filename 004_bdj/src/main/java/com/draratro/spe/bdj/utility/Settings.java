package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.media.AudioStream;
import com.draratro.spe.bdj.media.ChapterTime;
import com.draratro.spe.bdj.media.MediaItem;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.media.SpecialFeaturePlayer;
import com.draratro.spe.bdj.media.StreamInfo;
import com.draratro.spe.bdj.parser.MenuXmlParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The title's settings. The disc's XML files (configFiles plus settings.xml, streams.xml,
 * network.xml and warnings.xml when present, in the jar folder) become dotted keys: root element
 * name, then the nested element names, e.g. streams.playlist.feature. An element with attributes
 * is used only when each attribute equals the constraint of that name (setAttribute). Values set
 * at run time (setProperty) are kept in the local storage.
 */
public class Settings
{
    /**
     * Callers may fill this list before init. init appends the four standard files when they are
     * missing, so the caller's files are read first.
     */
    public static ArrayList configFiles = new ArrayList();
    public static String rootPath = "";
    public static String menuPath = "";
    /** The folder of the menu files. */
    public static String basePath = "";
    public static String language = "eng";
    public static String menuLanguage = "eng";
    public static String projectNumber = "";
    public static String mainLanguage = "eng";
    public static String countryCode = "";
    /**
     * This is "0" until init reads settings.resume-key.
     */
    public static String RESUME_KEY = "0";
    public static String featureVersion = "0";
    public static String versionString = "0";
    public static String discId = "";
    public static String contentId = "";
    public static String downloadRoot = "";

    public static AudioStream[] audioStreams = new AudioStream[0];
    public static StreamInfo[] subtitleStreams = new StreamInfo[0];
    public static String[] audioNames = new String[0];
    public static String[] audioStreamNames = new String[0];
    public static String[] subtitleNames = new String[0];
    public static String[] subtitleStreamNames = new String[0];
    public static String[] featureSubtitleNames = new String[0];
    public static String[] commentaryAudioNames = new String[0];
    public static String[] commentarySubtitleNames = new String[0];

    /**
     * init sets all three fields to the same context.
     */
    public static XletContext playerListener = null;
    public static XletContext playerContext = null;
    public static XletContext playerOptions = null;
    /** The feature's audio streams, handed to the feature player. */
    public static Object featureConfig = null;
    /** The feature's subtitle streams, handed to the feature player. */
    public static Object featureHandler = null;
    /** Bookmarks of each feature playlist. */
    public static Bookmarks[] bookmarkSets = new Bookmarks[0];
    /**
     * After init this is the same array as bookmarkSets.
     */
    public static Bookmarks[] sceneHandlers = new Bookmarks[0];

    public static boolean emulatorMode = false;
    public static boolean emulatorDebug = false;
    public static boolean bdLiveEnabled = false;
    public static boolean bdLiveChecked = false;
    public static boolean bdLiveReady = false;
    public static boolean serverReady = false;
    public static boolean storageReady = false;
    public static boolean resumePending = false;
    public static boolean downloadedContentFound = false;
    public static boolean previousDownloadOk = false;
    public static boolean soundEnabled = true;
    public static boolean soundDisabled = false;
    public static boolean showExtras = false;
    public static boolean demoMode = false;
    public static boolean forceLanguage = false;
    public static boolean extraOption = false;
    public static int secondKeyMode = 0;
    public static int originalAudioMode = 0;

    /**
     * Holds the parsed root elements in configFiles order; applyAttributes rebuilds the keys from
     * them.
     */
    private static ArrayList documents = new ArrayList();
    private static Hashtable attributes = new Hashtable();
    /**
     * The table is replaced whole, never edited in place, so a reader sees either the old or the
     * new table.
     */
    private static Hashtable values = new Hashtable();
    /**
     * These run-time values are looked up before file values, so they override them.
     */
    private static Properties properties = new Properties();
    /**
     * This stays null when the storage path cannot be built; then properties are neither loaded
     * nor saved.
     */
    private static String storagePath = null;

    /**
     * Reads the disc's settings files and sets the fields from them and from the player's
     * registers.
     */
    public static void init(XletContext context)
    {
        playerListener = playerContext = playerOptions = context;
        // Example: with vfs root "/vfs" and separator '/', this gives "/vfs/BDMV/JAR/00000/".
        rootPath = System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR"
                   + File.separator + "00000" + File.separator;
        basePath = rootPath + "menu" + File.separator;
        try
        {
            String root = System.getProperty("dvb.persistent.root");
            // The path is persistent root / organisation id / application id /.
            storagePath = root + File.separator + context.getXletProperty("dvb.org.id") + File.separator
                          + context.getXletProperty("dvb.app.id") + File.separator;
        }
        catch (Throwable t)
        {
            Logger.log("Settings.init storage: " + t);
        }
        String[] extra = { "settings.xml", "streams.xml", "network.xml", "warnings.xml" };
        for (int i = 0; i < extra.length; i++)
        {
            // The contains check avoids reading a file twice when the caller already listed it.
            if (!configFiles.contains(extra[i])) configFiles.add(extra[i]);
        }
        for (int i = 0; i < configFiles.size(); i++)
        {
            String file = rootPath + configFiles.get(i);
            // A missing file is skipped silently. A parse error is logged and that file's keys are
            // absent.
            if (!new File(file).exists()) continue;
            try
            {
                MenuXmlParser parser = new MenuXmlParser(file);
                documents.add(parser.getDocument());
                parser.close();
            }
            catch (Exception e)
            {
                Logger.log("Settings.init " + file + ": " + e);
            }
        }
        // First pass: menu-language is not set yet, so elements constrained on it are left out.
        // settings.menu-languages must not depend on it.
        applyAttributes();

        // The first listed language is the default.
        String[] languages = TextFormatter.split(getString("settings.menu-languages"), ',');
        language = languages[0].trim();
        // registerString lowercases, so the listed languages must be lowercase to match the PSR 18
        // value.
        String psrLanguage = registerString(RegisterAccess.getInstance().getPSR(18));
        for (int i = 0; i < languages.length; i++)
        {
            if (languages[i].trim().equals(psrLanguage)) language = psrLanguage;
        }
        menuLanguage = language;
        // Setting the attribute and then rebuilding lets elements tagged with this menu language
        // appear in the keys.
        setAttribute("menu-language", language);
        applyAttributes();

        // mainLanguage falls back to the chosen menu language.
        mainLanguage = has("settings.main-language") ? getString("settings.main-language") : language;
        countryCode = registerString(RegisterAccess.getInstance().getPSR(19));
        projectNumber = getValueOr("settings.project-number", "");
        RESUME_KEY = getValueOr("settings.resume-key", "0");
        // Both fields get the same value.
        versionString = featureVersion = getValueOr("settings.version", "0");
        discId = getValueOr("settings.disc-id", "");
        contentId = getValueOr("settings.content-id", "");
        bdLiveEnabled = getBoolean("network.bd-live.enabled");
        showExtras = getBoolean("settings.show-extras");
        demoMode = getBoolean("settings.demo-mode");
        // has only guards against absence; a non-numeric value makes getInt throw.
        secondKeyMode = has("settings.second-key-mode") ? getInt("settings.second-key-mode") : 0;
        // BD-Live content goes to the binding-unit data area of the disc's organisation.
        downloadRoot = System.getProperty("bluray.bindingunit.root") + File.separator + context.getXletProperty("dvb.org.id") + File.separator;

        // Both fields hold the same array, so changing an element through one changes the other.
        audioNames = audioStreamNames = names("streams.feature.audio-streams");
        audioStreams = new AudioStream[audioNames.length];
        // Stream numbers start at 1: the name at index 0 becomes stream 1.
        for (int i = 0; i < audioNames.length; i++) audioStreams[i] = new AudioStream(i + 1, audioNames[i]);
        subtitleNames = subtitleStreamNames = featureSubtitleNames = names("streams.feature.subtitle-streams");
        subtitleStreams = new StreamInfo[subtitleNames.length];
        for (int i = 0; i < subtitleNames.length; i++) subtitleStreams[i] = new StreamInfo(i + 1, subtitleNames[i]);
        commentaryAudioNames = names("streams.buttons.commentary-audio-streams");
        commentarySubtitleNames = names("streams.buttons.commentary-subtitle-streams");
        featureConfig = audioStreams;
        featureHandler = subtitleStreams;

        // One bookmark set per listed playlist name. For example, "a, b" gives sets 0 and 1.
        int playlists = names("streams.playlist.feature").length;
        bookmarkSets = new Bookmarks[playlists];
        for (int i = 0; i < playlists; i++) bookmarkSets[i] = new Bookmarks(i);
        sceneHandlers = bookmarkSets;
    }

    private static String[] names(String key)
    {
        // An absent key gives an empty array, not null.
        if (!has(key)) return new String[0];
        String[] s = TextFormatter.split(getString(key), ',');
        for (int i = 0; i < s.length; i++) s[i] = s[i].trim();
        return s;
    }

    private static String getValueOr(String key, String value)
    {
        return has(key) ? getString(key) : value;
    }

    /** The letters packed in a language or country register, e.g. 0x656E67 gives "eng". */
    private static String registerString(int value)
    {
        StringBuffer s = new StringBuffer();
        // This takes four bytes from the top. Zero bytes are skipped, so a register with three
        // letters gives a three-letter string.
        for (int shift = 24; shift >= 0; shift -= 8)
        {
            int c = (value >> shift) & 0xFF;
            if (c != 0) s.append((char)c);
        }
        return s.toString().toLowerCase();
    }

    // Attribute filters

    public static void setAttribute(String name, String value)
    {
        // Hashtable takes no null values, so null is stored as "".
        attributes.put(name, value == null ? "" : value);
    }

    /** Rebuilds the keys from the files with the current attribute constraints. */
    public static synchronized void applyAttributes()
    {
        // The new table is built apart and swapped in at the end.
        Hashtable v = new Hashtable();
        for (int i = 0; i < documents.size(); i++)
        {
            Element root = (Element)documents.get(i);
            collect(root, root.getTagName(), v);
        }
        values = v;
    }

    private static void collect(Element element, String key, Hashtable v)
    {
        NodeList children = element.getChildNodes();
        boolean hasElements = false;
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child instanceof Element)
            {
                hasElements = true;
                Element e = (Element)child;
                // A non-matching element is dropped together with its whole subtree.
                if (matches(e)) collect(e, key + "." + e.getTagName(), v);
            }
            else if (child.getNodeValue() != null)
            {
                text.append(child.getNodeValue());
            }
        }
        // Only leaf elements become keys, holding their trimmed text. A later document or sibling
        // with the same key overwrites the earlier value.
        if (!hasElements) v.put(key, text.toString().trim());
    }

    private static boolean matches(Element e)
    {
        NamedNodeMap map = e.getAttributes();
        // An element with no attributes always matches.
        if (map == null) return true;
        for (int i = 0; i < map.getLength(); i++)
        {
            Node a = map.item(i);
            // The comparison is exact and case-sensitive. An attribute whose constraint was never
            // set never matches.
            if (!a.getNodeValue().equals(attributes.get(a.getNodeName()))) return false;
        }
        return true;
    }

    // Keys

    public static String getString(String key)
    {
        String s = properties.getProperty(key);
        return s != null ? s : (String)values.get(key);
    }

    public static String getProperty(String key) { return getString(key); }

    public static String getValue(String key) { return getString(key); }

    public static String getSetting(String key) { return getString(key); }

    public static boolean has(String key) { return getString(key) != null; }

    public static boolean hasProperty(String key) { return has(key); }

    public static boolean hasKey(String key) { return has(key); }

    public static boolean hasSetting(String key) { return has(key); }

    public static boolean hasValue(String key) { return has(key); }

    /**
     * The key must exist: getString returns null for an absent key, and trim on it throws.
     */
    public static int getInt(String key) { return Integer.parseInt(getString(key).trim()); }

    public static int getIntProperty(String key) { return getInt(key); }

    public static long getLong(String key) { return Long.parseLong(getString(key).trim()); }

    /**
     * An absent key gives false; only "true", in any case, gives true.
     */
    public static boolean getBoolean(String key) { return has(key) && "true".equalsIgnoreCase(getString(key).trim()); }

    public static boolean getBooleanProperty(String key) { return getBoolean(key); }

    /** The value of a template key, e.g. the registry id of a texture. */
    public static String getTemplatePath(String key) { return getString(key); }

    // Values kept in the local storage

    public static void setProperty(String key, String value) { properties.setProperty(key, value); }

    /**
     * The value lives in memory only until saveProperties writes it.
     */
    public static void setValue(String key, String value) { setProperty(key, value); }

    public static void loadProperties()
    {
        if (storagePath == null) return;
        File f = new File(storagePath + "settings.properties");
        // A missing file leaves the current properties unchanged. Loading adds or replaces keys
        // but never removes them.
        if (!f.exists()) return;
        try
        {
            FileInputStream in = new FileInputStream(f);
            properties.load(in);
            in.close();
        }
        catch (IOException e)
        {
            Logger.log("Settings.loadProperties: " + e);
        }
    }

    public static void saveProperties()
    {
        if (storagePath == null) return;
        try
        {
            // The folders are created first because the output stream cannot create missing ones.
            new File(storagePath).mkdirs();
            FileOutputStream out = new FileOutputStream(storagePath + "settings.properties");
            // The whole file is rewritten with all current properties.
            properties.store(out, null);
            out.close();
        }
        catch (IOException e)
        {
            Logger.log("Settings.saveProperties: " + e);
        }
    }

    public static void save() { saveProperties(); }

    // Checks

    /** Region letter of the player (PSR 20: 1 = A, 2 = B, 4 = C). */
    public static String getRegion()
    {
        // Any low byte other than 2 or 4, including 0, gives "A".
        switch (RegisterAccess.getInstance().getPSR(20) & 0xFF)
        {
            case 2: return "B";
            case 4: return "C";
            default: return "A";
        }
    }

    /** True when the player's region (PSR 20) is one of settings.region. */
    public static boolean isRegionOk()
    {
        int region = RegisterAccess.getInstance().getPSR(20) & 0xFF;
        // settings.region is a comma list of numbers compared with the low byte; for example,
        // "1,2" allows A and B. A non-numeric entry throws.
        String[] allowed = TextFormatter.split(getString("settings.region"), ',');
        for (int i = 0; i < allowed.length; i++)
        {
            if (Integer.parseInt(allowed[i].trim()) == region) return true;
        }
        Logger.log("Region " + region + " not allowed");
        return false;
    }

    public static boolean isRegionAllowed() { return isRegionOk(); }

    /** True when the player's parental level (PSR 13, 255 = no limit) reaches settings.parental-level. */
    public static boolean isParentalOk()
    {
        int level = RegisterAccess.getInstance().getPSR(13) & 0xFF;
        // A level of 255 passes any setting.
        return level >= getInt("settings.parental-level");
    }

    public static boolean isParentalAllowed() { return isParentalOk(); }

    // Streams and players

    /** The audio language the player prefers (PSR 16), e.g. "eng". */
    public static String getPreferredAudio()
    {
        return registerString(RegisterAccess.getInstance().getPSR(16));
    }

    public static String getAudioName() { return getPreferredAudio(); }

    /** The subtitle language the player prefers (PSR 17). */
    public static String getPreferredSubtitle()
    {
        return registerString(RegisterAccess.getInstance().getPSR(17));
    }

    public static String getSubtitleName() { return getPreferredSubtitle(); }

    public static void setFeaturePlayer(MediaItem player)
    {
        PlayerManager.register(player);
    }

    public static void registerPlayer(MediaItem player)
    {
        PlayerManager.register(player);
    }

    /** A special-feature player for the playlist name, registered under that name. */
    public static SpecialFeaturePlayer createFeaturePlayer(String name, XletContext context) throws Exception
    {
        SpecialFeaturePlayer player = new SpecialFeaturePlayer(name, "bd://PLAYLIST:" + name, context);
        PlayerManager.register(player);
        return player;
    }

    /**
     * The bookmarks of one feature playlist, kept in the local storage (one time in ns per line).
     */
    public static class Bookmarks
    {
        private int playlist;
        private ArrayList bookmarks = null;
        private ChapterTime selected = null;

        Bookmarks(int playlist)
        {
            this.playlist = playlist;
        }

        private String file()
        {
            // There is one file per playlist index, e.g. bookmarks0.txt under storagePath.
            return storagePath + "bookmarks" + playlist + ".txt";
        }

        /** The bookmarks (ChapterTime), read from the storage the first time. */
        public ArrayList getBookmarks()
        {
            // The file is read once. Later calls return the same list, including bookmarks added
            // since.
            if (bookmarks == null)
            {
                bookmarks = new ArrayList();
                try
                {
                    BufferedReader in = new BufferedReader(new FileReader(file()));
                    for (String line = in.readLine(); line != null; line = in.readLine())
                    {
                        if (line.trim().length() > 0) bookmarks.add(new ChapterTime(Long.parseLong(line.trim())));
                    }
                    in.close();
                }
                catch (Exception e)
                {
                    // Any failure, including a missing file or a bad line, ends reading; lines
                    // read before the failure stay in the list.
                    Logger.log("Bookmarks: none stored for " + playlist);
                }
            }
            return bookmarks;
        }

        public ArrayList loadItems() { return getBookmarks(); }

        /** Adds the feature's current time. */
        public void addBookmark()
        {
            // Bookmarks always come from the player registered as "Feature".
            getBookmarks().add(new ChapterTime(PlayerManager.getPlayer("Feature").getMediaTime().getNanoseconds()));
        }

        public void select(ChapterTime time) { selected = time; }

        public ChapterTime getSelected() { return selected; }

        public void save()
        {
            try
            {
                new File(storagePath).mkdirs();
                FileWriter out = new FileWriter(file());
                ArrayList list = getBookmarks();
                // This writes one getTime value per line, the same form getBookmarks parses back.
                for (int i = 0; i < list.size(); i++) out.write(((ChapterTime)list.get(i)).getTime() + "\n");
                out.close();
            }
            catch (IOException e)
            {
                Logger.log("Bookmarks.save: " + e);
            }
        }

        public void flush() { save(); }
    }
}
