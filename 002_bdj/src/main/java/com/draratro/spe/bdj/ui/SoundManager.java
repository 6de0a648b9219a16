package com.draratro.spe.bdj.ui;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.SettingsManager;
import com.draratro.spe.bdj.utility.StringUtil;
import org.havi.ui.HSound;

/**
 * SoundManager is a utility class that allows loading, playing and disabling of sounds for Menu items.
 *
 * Button sounds and .bdmv sounds are stored internally in this class by name.
 * Temporary disabling of the sounds is a feature of this class as well.
 */
public class SoundManager {

	/** Flag */
	private static boolean soundEnabled = true;

	/** Hashtable of interactive button sounds */
	private static Hashtable buttonSounds = new Hashtable();

	/** Hashtable of bdmv sounds */
	private static Hashtable bdmvSounds = new Hashtable();

	private static String bdmvPath;

	/** File suffix information */
	private final static String BDMV_EXTENSION = ".bdmv";

	/**
	* Create necessary sound players so that the caller can invoke
	* services on the sounds being instantiated.
	*/
	public static void init() {
		initWithPath(null);
	}

	public static void initWithPath(String bdmvLibrary) {
		bdmvPath = bdmvLibrary;
		try {
			DebugLog.log("Initializing Button Sounds");

			// With no button names configured, no button sounds and no bdmv sounds are loaded.
			if (!SettingsManager.hasSetting("settings.button-sound-names")) {
				return;
			}
			String [] buttonSound_Names = StringUtil.split(SettingsManager.getStringVar("settings.button-sound-names"),',');
			// Names and ids are paired by position; a shorter ids list throws, and the catch below
			// ends all loading.
			String [] buttonSound_IDs   = StringUtil.split(SettingsManager.getStringVar("settings.button-sound-ids"),',');

			/** The button-sound-hold name refers to whether the sound will play in a loop, or stop after playing through once */
			String [] buttonSound_Hold = null;
			if (SettingsManager.hasSetting("settings.button-sound-hold")) {
				buttonSound_Hold = StringUtil.split(SettingsManager.getStringVar("settings.button-sound-hold"),',');
			}

			for(int t = 0; t < buttonSound_Names.length; t++) {
				SoundPlayer thisSound = new SoundPlayer(buttonSound_Names[t],Integer.parseInt(buttonSound_IDs[t]));
				// Only the exact text "true" turns looping on; the hold list must be at least as
				// long as the names list.
				if ((buttonSound_Hold != null) && buttonSound_Hold[t].equals("true")) {
					thisSound.setLooping(true);
				}

				buttonSounds.put(buttonSound_Names[t],thisSound);
			}
			DebugLog.log("Done initializing button sounds");

			if(bdmvLibrary == null) {
				DebugLog.log("No bdmv sound file path specified, will not load bdmv files");
				return;
			}

			/** Load .bdmv sounds */
			if( !SettingsManager.hasSetting("settings.bdmv-sound-filenames") ) {
				return;
			}
			if( !SettingsManager.hasSetting("settings.bdmv-sound-names") ) {
				return;
			}

			/** See note regarding button-sound-hold */
			String [] bdmv_Hold = null;
			if (SettingsManager.hasSetting("settings.bdmv-sound-hold")) {
				bdmv_Hold = StringUtil.split(SettingsManager.getStringVar("settings.bdmv-sound-hold"),',');
			}

			String [] bdmv_filenames = StringUtil.split(SettingsManager.getStringVar("settings.bdmv-sound-filenames"),',');
			String [] bdmv_names = StringUtil.split(SettingsManager.getStringVar("settings.bdmv-sound-names"),',');
			for(int t = 0; t < bdmv_filenames.length; t++) {
				String path = bdmvLibrary+File.separator+bdmv_filenames[t]+BDMV_EXTENSION;
				SoundPlayer thisSound = new SoundPlayer(bdmv_names[t],path);
				if ((bdmv_Hold != null) && bdmv_Hold[t].equals("true")) {
					thisSound.setLooping(true);
				}

				/** And finally remember them in a button sounds, we'll just use this table for both */
				buttonSounds.put(bdmv_names[t],thisSound);
			}
			DebugLog.log("Done initializing bdmv sounds");

		} catch (Exception e) {
			DebugLog.log(e.toString());
		}
	}

	/**
	* Playing the sound with the given name
	*
	* @param name of sound to play
	*/
	public static void playSound(String name) {
		if(!isEnabled()) {
			/** Do not play a sound if we have disabled it */
			return;
		}
		DebugLog.log("SoundManager.playSound: "+name);

		// This returns before any lookup when firmware loading is skipped; the enable flag was
		// already checked above.
		if (SettingsManager.skipFirmwareLoad) {
			return;
		}

		if( !buttonSounds.containsKey(name) ) {
			DebugLog.log("SoundManager.playSound: No sound with id: "+name);
		} else {
			((SoundPlayer) buttonSounds.get(name)).play();
		}
	}

	/**
	* Halt play on the sound with the given name
	*
	* @param name of sound to halt
	*/
	public static void haltSound(String name) {
		if( !buttonSounds.containsKey(name) ) {
			DebugLog.log("Interactive sound ID does not exist");
		} else {
			((SoundPlayer) buttonSounds.get(name)).stop();
		}
	}

	/**
	* Halt any button sounds
	*/
	public static void stopAllButtonSounds() {
		Collection SoundCollection = buttonSounds.values();
		Iterator SoundIterator = SoundCollection.iterator();
		while(SoundIterator.hasNext()) {
			((SoundPlayer) SoundIterator.next()).stop();
		}
	}

 	/**
	* Enable this class so that calls to playSound will indeed play
	* the given sound.
	*/
	public static void enable() {
		soundEnabled = true;
	}

	/**
	* Disable this class so that calls to playSound will NOT play
	* the given sound.
	*/
	public static void disable() {
		soundEnabled = false;
	}

	/**
	* Return the state of the sound playback (TRUE means ENABLED)
	*/
	public static boolean isEnabled() {
		return soundEnabled;
	}

	/**
	* Load a .bdmv sound under the given id
	*/
	public static void loadBdmvSound(String id, String filename) {
		DebugLog.log("BluraySoundPlayer loading .... id="+id);

		// Release previous content under this id
		if( bdmvSounds.containsKey(id) ) {
			HSound prevSound = (HSound) bdmvSounds.get(id);
			prevSound.stop();
			prevSound.dispose();
			bdmvSounds.remove(id);
			prevSound = null;
		}

		// bdmvPath is assigned by initWithPath, so the path starts with the library given there.
		String path = bdmvPath+File.separator+filename+BDMV_EXTENSION;

		// Try a bunch of ways until we are successful in loading
		int attempt = 1;
		DebugLog.log("loading: "+path);
		// Tries an in-memory load first, then a file URL load, and stops after the first one that
		// stores the id.
		while( !bdmvSounds.containsKey(id) && attempt < 3 ) {
			switch(attempt) {
				case 1:
					// Load sound w/o stream support
					try {
						byte [] DataArray = null;
						File SoundFile = new File(path);
						// Only load files that are not empty
						int MediaLength;
						// Empty or missing files (length 0) skip the in-memory load and fall
						// through to the URL attempt.
						if( (MediaLength = (int) SoundFile.length()) > 0 ) {
							DataArray = new byte[MediaLength];
							FileInputStream fileContent = new FileInputStream(SoundFile);
							// A single read call can return fewer bytes than the file length; the
							// rest of the array would stay zero.
							fileContent.read(DataArray);
							fileContent.close();
							HSound audio_tmpSound = new HSound();
							audio_tmpSound.set(DataArray);
							bdmvSounds.put(id, audio_tmpSound);
						}
					} catch (Exception e) {
						DebugLog.log("======== BluraySoundPlayer.loadSound("+id+") attempt="+attempt+" e="+e.getMessage());
					}
					break;
				case 2:
					// Load sound with stream support
					try {
						String sound_url = new StringBuffer("file://" + path).toString();
						URL soundURL = new URL(sound_url);
						HSound audio_url = new HSound();
						audio_url.load(soundURL);
						bdmvSounds.put(id, audio_url);
					} catch (Exception e) {
						DebugLog.log("======== BluraySoundPlayer.loadSound("+id+") attempt="+attempt+" e="+e.getMessage());
					}
					break;
			}
			++attempt;
		}

		if( !bdmvSounds.containsKey(id) ) {
			DebugLog.log("======== BluraySoundPlayer.loadSound("+id+") attempt="+attempt+" HSound=null");
		}
	}

	/**
	* Play .bdmv sound
	*/
	public static void playBdmvSound(String id) {
		if( !bdmvSounds.containsKey(id) ) {
			DebugLog.log("Interactive sound ID does not exist");
		} else {
			// Stop all other bdmv sounds first so only one plays at a time
			stopAllBdmvSounds();

			((HSound) bdmvSounds.get(id)).play();
		}
	}

	/**
	* Halt any bdmv sounds
	*/
	public static void stopAllBdmvSounds() {
		Collection SoundCollection = bdmvSounds.values();
		Iterator SoundIterator = SoundCollection.iterator();
		while(SoundIterator.hasNext()) {
			((HSound) SoundIterator.next()).stop();
		}
	}
	
	/**
	* Stop .bdmv sound
	*/
	public static void stopBdmvSound(String id) {
		if( !bdmvSounds.containsKey(id) ) {
			DebugLog.log("Interactive sound ID does not exist");
		} else {
			((HSound) bdmvSounds.get(id)).stop();
		}
	}

	/**
	 * Plays the specified audio sample in a loop
	 */
	public static void loopBdmvSound(String id) {
		if( !bdmvSounds.containsKey(id) ) {
			DebugLog.log("Interactive sound ID does not exist");
		} else {
			((HSound) bdmvSounds.get(id)).loop();
		}
	}
}
