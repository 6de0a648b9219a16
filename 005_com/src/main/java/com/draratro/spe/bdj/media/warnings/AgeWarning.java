package com.draratro.spe.bdj.media.warnings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.settings.SettingsStore;

/**
 * The Dutch age card, played from the playlist named by "playlists.dutch-age".
 */
public class AgeWarning extends BdjVideo
{
	private static AgeWarning instance;

	private AgeWarning() throws Exception
	{
		// The playlist setting is read only at the first successful build. Later changes to it are
		// not seen.
		super("dutch-age", "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.dutch-age"));
	}

	/**
	 * Null when the card cannot be built.
	 */
	public static synchronized AgeWarning getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new AgeWarning();
			}
			catch (Throwable t)
			{
				DebugLog.logStackTrace(t);
			}
		}
		return instance;
	}
}
