/*
 * Looks up display strings by key from a properties file that is read once, on the first lookup,
 * from the disc's BDMV/JAR/<projectNumber> directory, using the file name given by the
 * settings.textKeyFile setting. The loaded set lives in one static field shared by all lookups.
 * Each lookup tries the requested language, then an untagged key, then the default language, and
 * finally returns a visible placeholder.
 */
package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public final class TextResources {

    /**
     * Null means not loaded yet. loadTexts assigns a new Properties before reading, so a failed
     * load leaves an empty set and the file is never read again.
     */
    private static Properties texts = null;

    private static void loadTexts() {
        DebugLog
            .log("***********************************setupTexts*****************************************");

        String name = SettingsLoader
                .getStringSetting("settings.textKeyFile");

        String path = System.getProperty("bluray.vfs.root");
        // Adds a separator only if the root lacks one, so the path never contains a doubled
        // separator.
        if (path.charAt(path.length() - 1) != File.separatorChar) {
            path += File.separator;
        }

        path += "BDMV" + File.separator + "JAR" + File.separator + SettingsLoader.projectNumber + File.separator;
        String settingsFile = path + name;

        texts = new Properties();

        try {
            texts.load(new FileInputStream(settingsFile));
        } catch (FileNotFoundException e) {
            DebugLog.log(name + " not found" + e);
            e.printStackTrace();
        } catch (IOException e) {
            DebugLog.log(name + " IOExcep" + e);
            e.printStackTrace();
        }

        DebugLog
            .log("+++++++++++++++++++++++++++++++++++++++setupTexts++++++++++++++++++++++++++++++++++++++++++++++++++++++");
    }

    public static String getText(String key) {
        // Uses the current menu language from SettingsLoader, read on each call.
        return(getText(SettingsLoader.menuLanguage, key));
    }

    private static String getText(String language, String key) {
        if (texts == null) {
            loadTexts();
        }

        String text = null;

        // look for text associated with language
        text = texts.getProperty(language + "." + key);
        // Example with language "en", default "fr" and key "title": "en.title" is tried first,
        // then "title", then "fr.title". If none of these exist, the result is "???_title_???".
        if (text == null) {
            // look for text with no tag
            text = texts.getProperty(key);
            if (text == null) {
                // revert to default language
                if (!language.equals(SettingsLoader
                        .getStringSetting("settings.defaultlanguage"))) {
                    // get string based on default language settings
                    text = texts.getProperty(SettingsLoader
                            .getStringSetting("settings.defaultlanguage")
                            + "." + key);
                    if (text == null) {
                        // Don't know language
                        text = "???_" + key + "_???";
                    }
                } else {
                    // Don't know language
                    text = "???_" + key + "_???";
                }
            }
        }

        return(text);

    }
    private static int language;

    public static void setLanguage(int lang) {
        language = lang;
    }

    public static int getLanguage() {
        return language;
    }

    /**
     * No public constructor instanciation
     */
    private TextResources() {
    }

}
