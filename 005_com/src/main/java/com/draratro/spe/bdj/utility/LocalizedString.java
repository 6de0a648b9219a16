package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;

public class LocalizedString
{
	/**
	 * When true, a missing translation throws instead of falling back to the key.
	 */
	public static boolean throwOnMissing = false;
	private static NestedPropertyStore defaultTranslator = null;
	private NestedPropertyStore translator = null;

	private String key;
	private String text;

	public static void setDefaultTranslator(NestedPropertyStore translator)
	{
		defaultTranslator = translator;
	}

	public static NestedPropertyStore getDefaultTranslator()
	{
		return defaultTranslator;
	}

	/**
	 * Text starts as the key so it is never null even without a translator.
	 */
	public LocalizedString(String key)
	{
		this.key = key;

		// set this up so that text always contains useful information
		this.text = key;

		if ( getDefaultTranslator()!=null )
		{
			translate();
		}
	}

	public void setTranslator(NestedPropertyStore translator)
	{
		this.translator = translator;
		translate();
	}

	/**
	 * A translator set on this instance takes precedence over the class-wide default; with
	 * neither, the key is shown.
	 */
	public void translate()
	{
		if ( translator != null) // to see if a translator was manually set on this instance
		{
			text = translator.getValue(key);
			// handle if the key is missing from the translations
			if ( text == null )
			{
				if ( throwOnMissing)
				{
					throw new IllegalArgumentException("WARNING: No translation found for "+key);
				}
				else
				{
					DebugLog.log("WARNING: No translation found for "+key);
					text = key; // use some text that gives a hint wheres the missing translation is
				}
			}
		}
		else // check to see if one was globally set at the class level
		{
			NestedPropertyStore defaultStore = getDefaultTranslator();
			if ( defaultStore != null )
			{
				text = defaultStore.getValue(key);
				// handle if the key is missing from the translations
				if ( text == null )
				{
					if ( throwOnMissing)
					{
						throw new IllegalArgumentException("WARNING: No translation found for "+key);
					}
					else
					{
						DebugLog.log("WARNING: No translation found for "+key);
						text = key; // use some text that gives a hint wheres the missing translation is
					}
				}
			}
			else // if all the above failed, just use so text thats meaningful
			{
				text = key;
			}
		}
	}

	public String getText()
	{
		return text;
	}
}
