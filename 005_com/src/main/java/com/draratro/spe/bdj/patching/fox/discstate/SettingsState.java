package com.draratro.spe.bdj.patching.fox.discstate;

import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.utility.RegisterStore;

/**
* <p>
* Wrapper for {@link com.draratro.spe.bdj.utility.RegisterStore}
* holding the player settings.
* </p>
*
* <ul>
* <li>ParentalLevel
* <li>CountryCode
* <li>MenuLanguage
* </ul>
*/
public class SettingsState
{
	
	/** The singleton instance */
	private static SettingsState instance;
	
	/** The private constructor */
	private SettingsState()
	{
		// Copies the player settings once when the instance is created; later changes to the
		// settings are not picked up.
		loadSettings();
	}
	
	/** Retrieves the singleton instance */
	protected static SettingsState getInstance()
	{
		if (instance == null) instance = new SettingsState();
		return instance;
	}
	
	/** Gets the currently selected Parental Level */
	public int getParentalLevel()
	{
		return RegisterStore.getInstance().getGpr(506);
	}
	
	/** Gets the currently selected Country Code */
	public int getCountryCode()
	{
		return RegisterStore.getInstance().getGpr(507);
	}
	
	/** Gets the currently selected Menu Language setting */
	public int getMenuLanguage()
	{
		return RegisterStore.getInstance().getGpr(508);
	}
	
	/** Loads the current player registry settings */
	private void loadSettings()
	{
		RegisterStore.getInstance().setGpr(506, PlayerSettings.getInstance().getPlatformVersion());
		RegisterStore.getInstance().setGpr(507, PlayerSettings.getInstance().getTitleNumber());
		RegisterStore.getInstance().setGpr(508, PlayerSettings.getInstance().getRawRegister18());
	}
	
}
