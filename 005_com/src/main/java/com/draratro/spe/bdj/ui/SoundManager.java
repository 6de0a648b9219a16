package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.utility.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;

import org.havi.ui.HSound;

/**
 * Provides access to the buttonSound subsystem for playing interactive button
 * sounds and bdmv-based interactive sounds associated with the menu.
 *
 */

public class SoundManager
{
    /**
     * Checked only by playButtonSound; the stop calls and all bdmv sound calls ignore it.
     */
    static private boolean enabled = true;

    /**
     * Maps of button sounds we've loaded into memory.
     */
    static private Hashtable buttonSounds = new Hashtable();
    
    static private Hashtable bdmvSounds = new Hashtable();
    
    static private String bdmvPath;

    /**
     * File extension of bdmv sound files.
     */
    private static final String BDMV_EXTENSION = ".bdmv";

    /**
     * Initializes the SoundManager for digital sound effects.
     * Must be called once on startup to facilitate sound playback.
     * Calling loadSounds() accomplishes the same thing and also
     * loads sound resources, so use one or the other.
     */
    static public void init() 
    {
    	//button sounds are not loaded when emulated
    	if (ProjectSettings.isEmulated())
    	{
    		return;
    	}    	

        // With a null path only button sounds are loaded; the bdmv part returns early.
        loadSounds(null);
    }

    /**
     * Initializes the SoundManager.
     * Must be called once on startup to facilitate sound playback.
     * The path should match the interactive sounds path within the bdmv subject
     */
    static public void loadSounds(String path)
    {
        if (path != null)
        {
            bdmvPath = path;
        }

        try 
        {
	        DebugLog.log("Initializing Button Sounds");
	
	        // Without a names setting nothing loads and the call returns quietly.
	        if (!ProjectSettings.getInstance().hasNode("settings.button-sound-names")) 
	        {
	            return;	
	        }
	
	        String names[] = StringUtil.split(ProjectSettings.getInstance().getString("settings.button-sound-names"),',');
	        // ids and holds are matched to names by position, so each needs at least as many
	        // entries as names or the loop throws and the catch below ends loading partway.
	        String ids[] = StringUtil.split(ProjectSettings.getInstance().getString("settings.button-sound-ids"),',');
	        String holds[] = null;
	
	        if (ProjectSettings.getInstance().hasNode("settings.button-sound-hold")) 
	        {
	            holds = StringUtil.split(ProjectSettings.getInstance().getString("settings.button-sound-hold"),',');
	        }
	
	        for (int i = 0; i < names.length; i++)
	        {
	            SoundPlayer sp = new SoundPlayer(names[i],Integer.parseInt(ids[i]));
	            if (holds != null) 
	            {
	                // Only the exact lowercase "true" makes the sound repeat.
	                if (holds[i].equals("true")) 
	                {
	                    sp.setRepeat(true);
	                }
	            }
	            buttonSounds.put(names[i],sp);
	        }
	        
	        DebugLog.log("Done initializing button sounds");

	        if (path == null)
	        {
	        	DebugLog.log("No bdmv sound file path specified, will not load bdmv files");
	        	return;
	        }
	        
	        if (!ProjectSettings.getInstance().hasNode("settings.bdmv-sound-filenames")) 
	        {
	            return;
	        }

	        if (!ProjectSettings.getInstance().hasNode("settings.bdmv-sound-names")) 
	        {
	            return;
	        }

	        String bdmvHolds[] = null;
	
	        if (ProjectSettings.getInstance().hasNode("settings.bdmv-sound-hold")) 
	        {
	            bdmvHolds = StringUtil.split(ProjectSettings.getInstance().getString("settings.bdmv-sound-hold"),',');
	        }

	        String bdmvFilenames[] = StringUtil.split(ProjectSettings.getInstance().getString("settings.bdmv-sound-filenames"),',');
	        String bdmvNames[] = StringUtil.split(ProjectSettings.getInstance().getString("settings.bdmv-sound-names"),',');

	        for (int i = 0; i < bdmvFilenames.length; i++)
	        {
	        	// With path "/snd" and filename "beep" this gives "/snd/beep.bdmv" on a system
	        	// whose separator is "/".
	        	String filename = path + File.separator + bdmvFilenames[i] + BDMV_EXTENSION;
	        	
	            SoundPlayer sp = new SoundPlayer(bdmvNames[i],filename);
	            if (bdmvHolds != null) 
	            {
	                if (bdmvHolds[i].equals("true")) 
	                {
	                    sp.setRepeat(true);
	                }
	            }
	            // These players go into buttonSounds, not bdmvSounds, so they are played by
	            // playButtonSound and not by playBdmvSound.
	            buttonSounds.put(bdmvNames[i],sp);
	        }		

	        DebugLog.log("Done initializing bdmv sounds");
        }
    	catch (Exception oops)
        {
    		DebugLog.log(oops.toString());
        }        
    }

    /**
     * Plays an interactive Sound identified by its resource id.
     * This is a button sound - not a bdmv sound.  see playBdmvSound below.
     */
    static public void playButtonSound(String id) 
    {
    	if (!isEnabled()) 
    		return;
    	
        DebugLog.log("SoundManager.playSound: " + id);

        // An unknown id is only logged.
        if (buttonSounds.containsKey(id))
        {
            SoundPlayer p = (SoundPlayer) buttonSounds.get(id);
            p.play();
        }
        else
        {
            DebugLog.log("SoundManager.playSound: No sound with id: " + id);
        }
    }

    /**
     * Stops the interactive sound identified by its resource id
     */
    static public void stopButtonSound(String id) 
    {                
        if (buttonSounds.containsKey(id) == false)
        {
            DebugLog.log("Interactive sound ID does not exist");
            return;
        }           
        
        SoundPlayer p = (SoundPlayer) buttonSounds.get(id);
        p.stop();
    }    
    
    /**
     * Stop all sounds currently playing.
     */
    static public void stopAllButtonSounds() 
    {
        for (Iterator it = buttonSounds.values().iterator();it.hasNext();)
        {
            SoundPlayer p = (SoundPlayer) it.next();
            p.stop();
        }        
    }

    /**
     * Enable interactive sound effects.  
     * <i>Note:  audio is enabled by default.</i>
     */
    static public void enable() 
    {
        enabled = true;
    }

    /**
     * Disable interactive sound effects
     */
    static public void disable() 
    {
        enabled = false;
    }
    
    /**
     * Returns whether or not interactive button sounds are enabled.
     * @return true if interactive sounds enabled, false if disabled.
     */
    static public boolean isEnabled() 
    {
        return enabled;
    }    

	/**
	 * Loads an interactive sound using the given ID and filename
	 * @param	id		the resource id for the interactive sound to be created
	 * @param	filename	name of the file to be loaded into memory
	 */
	static public void loadSound(String id, String filename)
	{
		DebugLog.log("BluraySoundPlayer loading .... id=" + id);
		
		// Reloading an id first stops and disposes the old HSound so it is never left playing.
		if (bdmvSounds.containsKey(id))
		{
			HSound sound = (HSound) bdmvSounds.get(id);
			sound.stop();
			sound.dispose();
			sound = null;
			bdmvSounds.remove(id);
		}

		// bdmvPath is taken from the last non-null path given to loadSounds.
		filename = bdmvPath + File.separator + filename + ".bdmv";

		int attempt = 1;
		
		DebugLog.log("loading: " + filename);
		
		// Two load strategies in turn; the loop ends as soon as one registers the id, or after
		// attempt 2.
		while (!bdmvSounds.containsKey(id) && attempt < 3)
		{
			switch (attempt)
			{
			case 1:
	            	try
	            	{
	            		byte[] mpeg2audio = null;
	            		File file = new File(filename);
				
	            		// An empty or missing file gives length 0, so nothing is registered and
	            		// attempt 2 tries the URL route.
	            		if (((int) file.length()) > 0)
	            		{
	            			mpeg2audio = new byte[(int) file.length()];
	            			FileInputStream fis = new FileInputStream(file);
	            			// A single read may fill only part of the buffer; the rest stays zero
	            			// bytes.
	            			fis.read(mpeg2audio);
	            			fis.close();

	            			// create the interactive sound
	            			HSound loadedSound = new HSound();
	            			loadedSound.set(mpeg2audio);

	            			bdmvSounds.put(id, loadedSound);
	            		}
	            	}
	            	catch (Exception e)
	            	{
	            		DebugLog.log("======== BluraySoundPlayer.loadSound(" + id + ") attempt=" + attempt + " e=" + e.getMessage());
	            	}
	        		break;
			case 2:
               	try
	            	{
	            		String url = "file://"+filename;
	                    URL soundUrl = new URL(url);
		
	            		HSound loadedSound = new HSound();
	            		loadedSound.load(soundUrl);
	            		bdmvSounds.put(id, loadedSound);
	            	}
	            	catch (Exception e)
	            	{
	            		DebugLog.log("======== BluraySoundPlayer.loadSound(" + id + ") attempt=" + attempt + " e=" + e.getMessage());
	            	}
	        		break;
			}
			attempt++;
		}
		if (!bdmvSounds.containsKey(id))
		{
			DebugLog.log("======== BluraySoundPlayer.loadSound(" + id + ") attempt=" + attempt + " HSound=null");
		}
	}

    /**
     * Plays an interactive bdmv sound identified by its resource id,
     * stopping all other bdmv sounds first.
     */
    static public void playBdmvSound(String id) 
    {
		if (bdmvSounds.containsKey(id) == false)
		{
			DebugLog.log("Interactive sound ID does not exist");
			return;
		}

		// Only one bdmv sound plays at a time.
		stopAllBdmvSounds();
		HSound sound = (HSound)bdmvSounds.get(id);
		sound.play();
    }

    /**
     * Stops all bdmv sounds
     */
    static public void stopAllBdmvSounds() 
    {                
        for (Iterator it = bdmvSounds.values().iterator();it.hasNext();)
        {
            HSound sound = (HSound) it.next();
            sound.stop();
        }       
    }
    
    /**
     * Stops a currently playing bdmv sound
     * 
     *@param id	sound resource id
     */
	static public void stopBdmvSound(String id)
    {
		if (bdmvSounds.containsKey(id) == false)
		{
			DebugLog.log("Interactive sound ID does not exist");
			return;
		}

    	HSound sound = (HSound)bdmvSounds.get(id);
    	sound.stop();
    }

    /**
     * Loops a currently loaded bdmv sound
     * 
     *@param id	sound resource id
     */
	static public void loopBdmvSound(String id)
    {
		if (bdmvSounds.containsKey(id) == false)
		{
			DebugLog.log("Interactive sound ID does not exist");
			return;
		}

    	HSound sound = (HSound)bdmvSounds.get(id);
    	sound.loop();
    }	
    

}
