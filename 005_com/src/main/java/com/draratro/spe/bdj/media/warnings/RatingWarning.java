package com.draratro.spe.bdj.media.warnings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.settings.SettingsStore;

/**
 * The German FSK card, played from the playlist named by "playlists.german-fsk".
 */
public class RatingWarning extends BdjVideo
{
	private static RatingWarning instance;

	private RatingWarning() throws Exception
	{
		// The playlist setting is read only at the first successful build. Later changes to it are
		// not seen.
		super("german-fsk", "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.german-fsk"));
	}

	/**
	 * Null when the card cannot be built.
	 */
	public static synchronized RatingWarning getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new RatingWarning();
			}
			catch (Throwable t)
			{
				DebugLog.logStackTrace(t);
			}
		}
		return instance;
	}
}
