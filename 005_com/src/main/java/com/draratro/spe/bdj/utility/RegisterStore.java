/*
 * Reads and writes player registers through one lazily created instance. In emulated mode, general
 * purpose registers live in a map and status registers are computed from the current video, player
 * context and player settings; otherwise every call goes to the platform's RegisterAccess.
 * Failures never propagate: reads fall back to 0 and write errors are logged.
 */
package com.draratro.spe.bdj.utility;

import java.util.HashMap;

import org.bluray.system.RegisterAccess;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;

/**
 * Manages access to the player registers. When running in the simulator the
 * general purpose registers are kept in memory and the player status registers
 * are derived from the current settings.
 */
public class RegisterStore
{

	/**
	 * Status register numbers; in emulation only some of them have a computed value, and the rest
	 * read 0.
	 */
	public final static int PSR_13 = 13;

	public final static int PSR_16 = 16;

	public final static int PSR_18 = 18;

	public final static int PSR_19 = 19;

	public final static int PSR_20 = 20;

	public final static int PSR_31 = 31;

	public final static int PSR_1 = 1;

	public final static int PSR_2 = 2;

	public final static int PSR_3 = 3;

	public final static int PSR_4 = 4;

	public final static int PSR_5 = 5;

	public final static int PSR_6 = 6;

	public final static int PSR_7 = 7;

	public final static int PSR_15 = 15;

	public final static int PSR_17 = 17;

	public final static int PSR_29 = 29;

	public final static int PSR_30 = 30;

	public final static int PSR_14 = 14;

	public final static int PSR_8 = 8;

	public final static int PSR_12 = 12;

	private HashMap fallbackRegisters = new HashMap();

	/**
	 * Stays null in emulated mode, where no method touches it.
	 */
	private static RegisterAccess registerAccess;

	private static RegisterStore instance;

	private RegisterStore()
	{
		if (!ProjectSettings.isEmulated())
		{
			registerAccess = RegisterAccess.getInstance();
		}
	}

	public static RegisterStore getInstance()
	{
		if (instance == null)
		{
			instance = new RegisterStore();
		}
		return instance;
	}

	public void setGpr(int id, int value)
	{
		if (ProjectSettings.isEmulated())
		{
			// Values are stored under Integer keys, so a later getGpr with the same id finds them.
			fallbackRegisters.put(new Integer(id), new Integer(value));
		}
		else
		{
			try
			{
				registerAccess.setGPR(id, value);
			}
			catch (Throwable t)
			{
				DebugLog.logStackTrace(t);
			}
		}
	}

	public int getGpr(int id)
	{
		if (ProjectSettings.isEmulated())
		{
			if (fallbackRegisters.containsKey(new Integer(id)))
			{
				return ((Integer) fallbackRegisters.get(new Integer(id)))
						.intValue();
			}
			else
			{
				// An emulated register that was never written reads as 0.
				return 0;
			}
		}
		else
		{
			// Any platform error is swallowed and the read falls through to 0.
			try
			{
				return registerAccess.getGPR(id);
			}
			catch (Throwable t)
			{
			}
		}
		return 0;
	}

	public int getPsr(int id)
	{
		if (ProjectSettings.isEmulated())
		{
			// If there is no current video, or any lookup throws, the catch leaves the result at
			// 0.
			try
			{
				// Emulated ids map to current state: 1 and 2 give the current audio and subtitle
				// stream numbers, 3 the angle, 4 the title, 6 and 7 both the playlist number, and
				// 16 and 18 language strings converted by stringToInt.
				switch (id)
				{
					case 1:
						return VideoManager.getInstance().getCurrentVideo().getMediaState().getCurrentAudioStream().getStreamNumber();
					case 2:
						return VideoManager.getInstance().getCurrentVideo().getMediaState().getCurrentSubtitleStream().getStreamNumber();
					case 3:
						return VideoManager.getInstance().getCurrentVideo().getCurrentAngle();
					case 4:
						return PlayerContext.getInstance().getCurrentTitle();
					case 5:
						return 1;
					case 6:
					case 7:
						return VideoManager.getInstance().getCurrentVideo().getPlaylistNumber();
					case 13:
						return PlayerSettings.getInstance().getPlatformVersion();
					case 16:
						return PlayerSettings.stringToInt(PlayerSettings.getInstance().getAudioLanguage());
					case 18:
						return PlayerSettings.stringToInt(PlayerSettings.getInstance().getMenuLanguage());
					case 19:
						return PlayerSettings.getInstance().getTitleNumber();
					case 20:
						return PlayerSettings.getInstance().getDiscFormat();
					case 31:
						return PlayerSettings.getInstance().getPlayerProfile();
					// Ids not listed, such as 8, read as 0.
					default:
						return 0;
				}
			}
			catch (Throwable t)
			{
			}
		}
		else
		{
			try
			{
				return registerAccess.getPSR(id);
			}
			catch (Throwable t)
			{
			}
		}
		return 0;
	}
}
