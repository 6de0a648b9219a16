/*
 * Static registry of interface sounds kept in two tables. initialize reads comma-separated
 * settings and builds ButtonSound players, from disc clip numbers and, when a base path is given,
 * from .bdmv files, all stored in buttonSounds by name for playSound and the stop methods.
 * loadBdmvSound separately loads HSound objects into bdmvSounds by interface id, which the
 * interactive methods play, stop and loop. initialize must run before playSound can find any name.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.utility.Settings;
import com.draratro.spe.bdj.utility.TextFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;

import org.havi.ui.HSound;

public class SoundManager
{
    /**
     * Checked only by playSound; the stop and interactive methods ignore it.
     */
    private static boolean enabled = true;
    /**
     * Name to ButtonSound; both loops in initialize fill it.
     */
    private static Hashtable buttonSounds = new Hashtable();
    /**
     * Interface id to HSound; only loadBdmvSound adds to it.
     */
    private static Hashtable bdmvSounds = new Hashtable();
    /**
     * Set by initialize from its path argument; loadBdmvSound builds its path from whatever this
     * holds, possibly the text "null".
     */
    private static String bdmvBasePath;
    private final static String BDMV_EXTENSION = ".bdmv";

    public static void initialize()
    {
        // Passing null registers only the clip-number sounds and skips the .bdmv file sounds.
        initialize(null);
    }

    public static void initialize(String path)
    {
        // Stored before any setting is checked, so loadBdmvSound uses it even when initialize
        // returns early.
        bdmvBasePath = path;
        try
        {
            Logger.log("Initializing Button Sounds");
            if (!Settings.hasSetting("settings.button-sound-names"))
                return;

            // The lists pair by position: names "click,back" with ids "3,4" make "click" play clip
            // 3. A shorter ids or hold list throws ArrayIndexOutOfBoundsException in the loop; the
            // catch at the end stops it, and sounds already added stay registered.
            String[] btnSndNames = TextFormatter.split(Settings.getSetting("settings.button-sound-names"), ',');
            String[] btnSndIds = TextFormatter.split(Settings.getSetting("settings.button-sound-ids"), ',');
            String[] btnSndHolds = null;
            if (Settings.hasSetting("settings.button-sound-hold"))
                btnSndHolds = TextFormatter.split(Settings.getSetting("settings.button-sound-hold"), ',');

            for (int i = 0; i < btnSndNames.length; i++)
            {
                // A non-numeric id throws NumberFormatException, which ends initialization the
                // same way.
                ButtonSound bs = new ButtonSound(btnSndNames[i], Integer.parseInt(btnSndIds[i]));
                if (btnSndHolds != null)
                {
                    // Only the exact text "true" turns hold on; any other value leaves it off.
                    if (btnSndHolds[i].equals("true"))
                        bs.setHold(true);
                }

                // A repeated name replaces the earlier entry.
                buttonSounds.put(btnSndNames[i], bs);
            }

            Logger.log("Done initializing button sounds");
            if (path == null)
            {
                Logger.log("No bdmv sound file path specified, will not load bdmv files");
                return;
            }

            // Both file names and sound names must be configured, or no file sound is loaded.
            if (!Settings.hasSetting("settings.bdmv-sound-filenames"))
                return;

            if (!Settings.hasSetting("settings.bdmv-sound-names"))
                return;

            String[] bdmvHolds = null;
            if (Settings.hasSetting("settings.bdmv-sound-hold"))
                bdmvHolds = TextFormatter.split(Settings.getSetting("settings.bdmv-sound-hold"), ',');

            String[] sampleFileNames = TextFormatter.split(Settings.getSetting("settings.bdmv-sound-filenames"), ',');
            String[] bdmvNames = TextFormatter.split(Settings.getSetting("settings.bdmv-sound-names"), ',');

            for (int i = 0; i < sampleFileNames.length; i++)
            {
                // With path "/disc/snd", file name "beep" and "/" as separator this gives
                // "/disc/snd/beep.bdmv".
                String fullPath = path + File.separator + sampleFileNames[i] + BDMV_EXTENSION;

                ButtonSound bs = new ButtonSound(bdmvNames[i], fullPath);
                if (bdmvHolds != null)
                {
                    if (bdmvHolds[i].equals("true"))
                        bs.setHold(true);
                }

                // File sounds share buttonSounds with the clip sounds, so a shared name overwrites
                // the clip sound.
                buttonSounds.put(bdmvNames[i], bs);
            }

            Logger.log("Done initializing bdmv sounds");
        }
        catch (Exception e)
        {
            Logger.log(e.toString());
        }
    }

    /**
     * Two gates apply: the enabled flag and the global soundDisabled setting. With hold set, the
     * call blocks until the sound finishes.
     */
    public static void playSound(String soundName)
    {
        if (!isEnabled())
            return;

        Logger.log("SoundManager.playSound: " + soundName);
        if (Settings.soundDisabled)
            return;

        if (buttonSounds.containsKey(soundName))
            ((ButtonSound) buttonSounds.get(soundName)).play();
        else
            Logger.log("SoundManager.playSound: No sound with id: " + soundName);
    }

    public static void stopButtonSound(String soundName)
    {
        if (buttonSounds.containsKey(soundName))
            ((ButtonSound) buttonSounds.get(soundName)).stop();
        else
            Logger.log("Interactive sound ID does not exist");
    }

    /**
     * Stops every registered ButtonSound.
     */
    public static void stopAllButtonSounds()
    {
        for (Iterator it = buttonSounds.values().iterator(); it.hasNext();)
            ((ButtonSound) it.next()).stop();
    }

    public static void enableSounds()
    {
        enabled = true;
    }

    public static void disableSounds()
    {
        enabled = false;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Any existing sound under the id is stopped, disposed and removed first. The loop then makes
     * at most two attempts, since it runs while the id is missing and attempt is under 3: read the
     * file bytes into an HSound, then load it from a file URL. The first success adds the id and
     * ends the loop.
     */
    public static void loadBdmvSound(String interfaceId, String fileName)
    {
        Logger.log("BluraySoundPlayer loading .... id=" + interfaceId);

        HSound hs = (HSound) null;
        if (bdmvSounds.containsKey(interfaceId))
        {
            hs = (HSound) bdmvSounds.get(interfaceId);
            hs.stop();
            hs.dispose();
            bdmvSounds.remove(interfaceId);
            hs = null;
        }

        String fullPath = bdmvBasePath + File.separator + fileName + BDMV_EXTENSION;
        int attempt = 1;
        Logger.log("loading: " + fullPath);
        while (!bdmvSounds.containsKey(interfaceId) && attempt < 3)
        {
            switch (attempt)
            {
                case 1:
                    try
                    {
                        byte[] audioBa = null;

                        File f = new File(fullPath);
                        // A missing or empty file has length 0 and skips this attempt without an
                        // exception, so the URL attempt runs next.
                        if ((int) f.length() > 0)
                        {
                            byte[] ba = new byte[(int) f.length()];
                            FileInputStream fis = new FileInputStream(f);
                            fis.read(ba);
                            fis.close();
                            HSound hSound = new HSound();
                            hSound.set(ba);
                            bdmvSounds.put(interfaceId, hSound);
                            hs = hSound;
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.log("======== BluraySoundPlayer.loadSound(" + interfaceId + ") attempt=" + attempt + " e=" + e.getMessage());
                    }

                    break;
                case 2:
                    try
                    {

                        URL audioURL = new URL("file://" + fullPath);
                        HSound hSound = new HSound();

                        hSound.load(audioURL);
                        bdmvSounds.put(interfaceId, hSound);
                        hs = hSound;
                    }
                    catch (Exception e)
                    {
                        Logger.log("======== BluraySoundPlayer.loadSound(" + interfaceId + ") attempt=" + attempt + " e=" + e.getMessage());
                    }

                    break;
            }
            attempt++;
        }

        // After two failed attempts, attempt is 3 when logged.
        if (!bdmvSounds.containsKey(interfaceId))
            Logger.log("======== BluraySoundPlayer.loadSound(" + interfaceId + ") attempt=" + attempt + " HSound=" + hs);
    }

    public static void playInteractiveSound(String sampleId)
    {
        if (!bdmvSounds.containsKey(sampleId))
        {
            Logger.log("Interactive sound ID does not exist");
            return;
        }

        // Stops every interactive sound first, so only one plays at a time.
        stopAllInteractiveSounds();

        HSound hSound = (HSound) bdmvSounds.get(sampleId);
        hSound.play();
    }

    public static void stopAllInteractiveSounds()
    {
        for (Iterator it = bdmvSounds.values().iterator(); it.hasNext();)
            ((HSound) it.next()).stop();
    }

    /**
     * Stops just that one sound; an unknown id is only logged.
     */
    public static void stopInteractiveSound(String sampleId)
    {
        if (!bdmvSounds.containsKey(sampleId))
        {
            Logger.log("Interactive sound ID does not exist");
            return;
        }

        HSound hSound = (HSound) bdmvSounds.get(sampleId);
        hSound.stop();
    }

    /**
     * An unknown id is only logged; a known one is started looping.
     */
    public static void loopInteractiveSound(String sampleId)
    {
        if (!bdmvSounds.containsKey(sampleId))
        {
            Logger.log("Interactive sound ID does not exist");
            return;
        }

        HSound hSound = (HSound) bdmvSounds.get(sampleId);
        hSound.loop();
    }
}
