package com.draratro.spe.bdj.utility;

import java.util.HashMap;

import org.bluray.system.RegisterAccess;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.media.PlaybackManager;
import com.draratro.spe.bdj.patching.fox.titles.TitleRegistry;
import com.draratro.spe.bdj.settings.CodeConverter;
import com.draratro.spe.bdj.settings.PlayerSettings;

/**
 * Manages access to the player registers. When running in the simulator the
 * general purpose registers are kept in memory and the player status registers
 * are derived from the current settings.
 */
public class RegisterStore
{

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

	private static RegisterAccess registerAccess;

	private static RegisterStore instance;

	/**
	 * Off the simulator the platform register access is obtained once here; in the simulator it
	 * stays null.
	 */
	private RegisterStore()
	{
		if (!PlayerSettings.isSimulator())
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

	/**
	 * In the simulator values go to an in-memory map; on a player a failed write is logged and
	 * ignored.
	 */
	public void setGpr(int id, int value)
	{
		if (PlayerSettings.isSimulator())
		{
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
				Logger.logException(t);
			}
		}
	}

	/**
	 * Unset simulator registers and failed player reads both give 0, so 0 cannot tell an error
	 * from a stored zero.
	 */
	public int getGpr(int id)
	{
		if (PlayerSettings.isSimulator())
		{
			if (fallbackRegisters.containsKey(new Integer(id)))
			{
				return ((Integer) fallbackRegisters.get(new Integer(id)))
						.intValue();
			}
			else
			{
				return 0;
			}
		}
		else
		{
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

	/**
	 * In the simulator values are taken from current playback and settings; any failure or an
	 * unlisted id gives 0.
	 */
	public int getPsr(int id)
	{
		if (PlayerSettings.isSimulator())
		{
			try
			{
				switch (id)
				{
					case 1:
						return PlaybackManager.getInstance().getCurrentVideo().getMediaState().getCurrentAudioStream().getStreamNumber();
					case 2:
						return PlaybackManager.getInstance().getCurrentVideo().getMediaState().getCurrentSubtitleStream().getStreamNumber();
					case 3:
						return PlaybackManager.getInstance().getCurrentVideo().getAngleNumber();
					case 4:
						return TitleRegistry.getInstance().getTitleNumber();
					case 5:
						return 1;
					case 6:
					// 6 and 7 both give the playlist number.
					case 7:
						return PlaybackManager.getInstance().getCurrentVideo().getPlaylistNumber();
					case 13:
						return PlayerSettings.getInstance().getParentalLevel();
					case 16:
						return CodeConverter.toRegisterValue(PlayerSettings.getInstance().getAudioLanguage());
					case 18:
						return CodeConverter.toRegisterValue(PlayerSettings.getInstance().getMenuLanguage());
					case 19:
						return CodeConverter.toRegisterValue(PlayerSettings.getInstance().getCountryCode());
					case 20:
						return PlayerSettings.getInstance().getRegionCode();
					case 31:
						return PlayerSettings.getInstance().getPlayerProfile();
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
