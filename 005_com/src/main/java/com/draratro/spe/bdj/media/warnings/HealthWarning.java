package com.draratro.spe.bdj.media.warnings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.settings.SettingsStore;

/**
 * The Japanese copyright card, played from the playlist named by "playlists.jpn-copyright".
 */
public class HealthWarning extends BdjVideo
{
	private static HealthWarning instance;

	private HealthWarning() throws Exception
	{
		// The playlist setting is read only at the first successful build. Later changes to it are
		// not seen.
		super("jpn-copyright", "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.jpn-copyright"));
	}

	/**
	 * Null when the card cannot be built.
	 */
	public static synchronized HealthWarning getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new HealthWarning();
			}
			catch (Throwable t)
			{
				DebugLog.logStackTrace(t);
			}
		}
		return instance;
	}
}
