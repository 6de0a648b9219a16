package com.draratro.spe.bdj.media.warnings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.settings.SettingsStore;

/**
 * The FBI card, played from the playlist named by "playlists.fbi".
 */
public class ScreenWarning extends BdjVideo
{
	private static ScreenWarning instance;

	private ScreenWarning() throws Exception
	{
		// The playlist setting is read only at the first successful build. Later changes to it are
		// not seen.
		super("fbi", "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.fbi"));
	}

	/**
	 * Null when the card cannot be built.
	 */
	public static synchronized ScreenWarning getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new ScreenWarning();
			}
			catch (Throwable t)
			{
				DebugLog.logStackTrace(t);
			}
		}
		return instance;
	}
}
