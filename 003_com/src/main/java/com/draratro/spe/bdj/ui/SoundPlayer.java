/*
 * Keeps two static tables of sounds and plays them by key. Button sounds are built from
 * comma-separated settings into SoundResource entries keyed by name. Interactive sounds are read
 * as HSound clips from files under soundFilePath and keyed by id. setSoundFilePath must come
 * before loadSound, because string concatenation turns a null path into the text "null". playSound
 * stops every loaded clip before it starts the requested one.
 */
package com.draratro.spe.bdj.ui;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import org.havi.ui.HSound;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.utility.TextUtil;

/**
 * Class used to load and play button and interactive sounds
 */
public final class SoundPlayer {
	// Hashtable to hold button sounds mapped to their names
	private static Hashtable buttonSounds = new Hashtable();

	// Hashtable to hold loaded sounds mapped to interactive sound ID
	private static Hashtable loadedSounds = new Hashtable();

	private static String soundFilePath;

	public static void initialize()
	{
		// With a null path, loadButtonSounds returns right after the button sounds, so this call
		// never loads bdmv sounds.
		loadButtonSounds(null);
	}

	private static void loadButtonSounds(String bdmvSoundPath)
	{
		try
		{
			DebugLog.log("Initializing Button Sounds");

			if (!SettingsLoader
					.hasSetting("settings.button-sound-names"))
			{
				return;
			}

			String[] buttonSoundNames = TextUtil.split(SettingsLoader
					.getStringSetting("settings.button-sound-names"),
					',');

			String[] buttonSoundIDs = TextUtil.split(SettingsLoader
					.getStringSetting("settings.button-sound-ids"),
					',');

			// load button holds
			String[] buttonSoundHolds = null;
			if (SettingsLoader
					.hasSetting("settings.button-sound-hold"))
			{
				buttonSoundHolds = TextUtil
						.split(SettingsLoader
								.getStringSetting("settings.button-sound-hold"), ',');
			}

			// Names and IDs are matched by index. An ID list that is shorter than the name list,
			// or an ID that is not a number, throws. The outer catch logs it and stops loading,
			// and the entries already put stay in the table.
			for (int i = 0; i < buttonSoundNames.length; i++)
			{
				SoundResource buttonSound = new SoundResource(buttonSoundNames[i],
						Integer.parseInt(buttonSoundIDs[i]));

				if (buttonSoundHolds != null)
				{
					boolean buttonSoundHold = buttonSoundHolds[i]
							.equals("true");
				}

				buttonSounds.put(buttonSoundNames[i], buttonSound);
			}

			DebugLog.log("Done initializing button sounds");

			// exit if bdmv sound path not set
			if (bdmvSoundPath == null)
			{
				DebugLog
						.log("No bdmv sound file path specified, will not load bdmv files");
				return;
			}

			// exit if bdmv settings do not exist
			if (!SettingsLoader.hasSetting("settings.bdmv-sound-filenames"))
			{
				return;
			}

			if (!SettingsLoader.hasSetting("settings.bdmv-sound-names"))
			{
				return;
			}
			
			String[] bdmvHolds = null;
			
			if (SettingsLoader.hasSetting("settings.bdmv-sound-hold"))
			{
				bdmvHolds = TextUtil.split(SettingsLoader.getStringSetting("settings.bdmv-sound-hold"), ',');
			}

			// load any bdmv sounds
			String[] bdmvSoundFileNames = TextUtil
					.split(SettingsLoader
							.getStringSetting("settings.bdmv-sound-filenames"), ',');

			String[] bdmvSoundNames = TextUtil.split(SettingsLoader
					.getStringSetting("settings.bdmv-sound-names"),
					',');

			for (int i = 0; i < bdmvSoundFileNames.length; i++)
			{
				// Builds the path from the folder, the separator and the name plus ".bdmv". For
				// example, "snd" and "click" give "snd/click.bdmv" where the separator is "/".
				String filePath = bdmvSoundPath + File.separator
						+ bdmvSoundFileNames[i]
						+ ".bdmv";

				SoundResource bdmvSound = new SoundResource(bdmvSoundNames[i],
						filePath);

				if (bdmvHolds != null)
				{
					boolean bdmvHold = bdmvHolds[i].equals("true");
				}
				
				// Bdmv sounds share the button table, so a bdmv name that matches a button sound
				// name replaces that entry.
				buttonSounds.put(bdmvSoundNames[i], bdmvSound);
			}

			DebugLog.log("Done initializing bdmv sounds");
		}
		catch (Exception e)
		{
			DebugLog.log(e.toString());
		}
	}
	
	/**
	 * Set the folder path used to load sounds
	 * @param path
	 */
	public static void setSoundFilePath(String path)
	{
		DebugLog.log("Set soundFilePath: " + path);
		soundFilePath = path;
	}

	/**
	 * Load button sound given an interactive sound ID and the filepath to the sound to be loaded
	 * @param id
	 * @param filePath
	 */
	public static void loadSound(String id, String filePath)
	{
		DebugLog.log("BluraySoundPlayer loading .... id=" + id);
		// An id that is already loaded is stopped, disposed and removed first. Without that, the
		// load loop below would see the id and skip both attempts.
		if (loadedSounds.containsKey(id))
		{
			HSound loadedSound = (HSound) loadedSounds.get(id);
			loadedSound.stop();
			loadedSound.dispose();
			loadedSounds.remove(id);
		}

		String fileName = soundFilePath + File.separator + filePath;

		int attempt;

		DebugLog.log("loading hsound: " + fileName);
		// first try reading the file data, then loading from a file URL
		for (attempt = 1; (!loadedSounds.containsKey(id)) && attempt < 3; attempt++)
		{
			switch (attempt)
			{
			case 1:
				try
				{
					File file = new File(fileName);
					int fileSize = (int) (file.length());

					// File.length is 0 for a missing or empty file, so such a file skips straight
					// to the URL attempt.
					if (fileSize > 0)
					{
						byte[] fileData = new byte[(int) file.length()];

						FileInputStream fis = new FileInputStream(file);
						fis.read(fileData);
						fis.close();

						HSound audioClip = new HSound();
						audioClip.set(fileData);

						loadedSounds.put(id, audioClip);

					}
				}
				catch (Exception e)
				{
					DebugLog.log("======== BluraySoundPlayer.loadSound(" + id
							+ ") attempt=" + attempt + " e=" + e.getMessage());
				}
				break;

			case 2:
				try
				{
					// The second attempt hands HSound a file URL built from the same path instead
					// of the file bytes.
					String urlString = "file://" + fileName;
					URL url = new URL(urlString);

					HSound audioClip = new HSound();
					audioClip.load(url);
					loadedSounds.put(id, audioClip);
				}
				catch (Exception e)
				{
					DebugLog.log("======== BluraySoundPlayer.loadSound(" + id
							+ ") attempt=" + attempt + " e=" + e.getMessage());
				}
				break;
			}
		}

		if (!loadedSounds.containsKey(id))
		{
			DebugLog.log("======== BluraySoundPlayer.loadSound(" + id + ") attempt="
					+ attempt + " HSound=null");
		}
	}

	/**
	 * Play the sound associated with this interactive sound ID
	 */
	public static void playSound(String id)
	{
		// In emulator mode, or when button sounds are off, the call does nothing and gives no log.
		if (!SettingsLoader.emulatorMode && SettingsLoader.buttonSoundsOn)
		{
			if (!loadedSounds.containsKey(id))
			{
				DebugLog.log("Interactive sound ID does not exist");
				return;
			}

			// Only clips in loadedSounds are stopped, so at most one interactive sound plays at a
			// time. Button sounds are not touched.
			stopAllSounds();

			HSound sound = (HSound) loadedSounds.get(id);
			sound.play();
		}
	}
	
	/**
	 * Stop playing all currently playing sounds
	 */
	private static void stopAllSounds()
	{
		Collection c = loadedSounds.values();
		Iterator i = c.iterator();

		while (i.hasNext())
		{
			HSound sound = (HSound) i.next();
			sound.stop();
		}
	}
}
