package com.draratro.spe.bdj.media.warnings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.settings.SettingsStore;

/**
 * The anti-piracy card, played from the playlist named by "playlists.anti-piracy".
 */
public class EpilepsyWarning extends BdjVideo
{
	private static EpilepsyWarning instance;

	private EpilepsyWarning() throws Exception
	{
		// The playlist setting is read only at the first successful build. Later changes to it are
		// not seen.
		super("anti-piracy", "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.anti-piracy"));
	}

	/**
	 * Null when the card cannot be built.
	 */
	public static synchronized EpilepsyWarning getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new EpilepsyWarning();
			}
			catch (Throwable t)
			{
				DebugLog.logStackTrace(t);
			}
		}
		return instance;
	}
}
