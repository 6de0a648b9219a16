package com.draratro.spe.bdj.media.warnings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.settings.SettingsStore;

/**
 * The MPAA rating card, played from the playlist named by "playlists.mpaa".
 */
public class PiracyWarning extends BdjVideo
{
	private static PiracyWarning instance;

	private PiracyWarning() throws Exception
	{
		// The playlist setting is read only at the first successful build. Later changes to it are
		// not seen.
		super("mpaa", "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.mpaa"));
	}

	/**
	 * Null when the card cannot be built.
	 */
	public static synchronized PiracyWarning getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new PiracyWarning();
			}
			catch (Throwable t)
			{
				DebugLog.logStackTrace(t);
			}
		}
		return instance;
	}
}
