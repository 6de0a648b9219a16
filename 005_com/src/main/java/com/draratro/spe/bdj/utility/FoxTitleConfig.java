package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.parser.XmlParser;

import java.io.File;

import org.w3c.dom.d;
import org.w3c.dom.t;

public class FoxTitleConfig
{
	/**
	 * Built from the player's virtual file system root property; if that property is unset the
	 * path begins with "null".
	 */
	private final String titleDirectory = System.getProperty("bluray.vfs.root") +
											File.separator + "BDMV" +
											File.separator + "JAR" +
											File.separator + "99999";

	private final String CONFIG_FILE_NAME = "config.xml";
	private final String configPath = titleDirectory + File.separator + CONFIG_FILE_NAME;

	private final String RENTAL_KEY = "Rental";
	private final String SINGLE_KEY = "Single";

	public static final String YES = "Y";
	public static final String NO = "N";
	public static final String NOT_SET = "-";

	/**
	 * Defaults hold when the file is absent: rental reads as no and single as not set.
	 */
	private String rentalValue = NO;
	private String singleValue = NOT_SET;
	private static FoxTitleConfig instance;

	/**
	 * Reads each top-level element of the config; a matching key overwrites its default with the
	 * element's value, and later duplicates win.
	 */
	private FoxTitleConfig()
	{
		if (!new File(configPath).exists())
		{
			Logger.debug("FoxTitleConfig file does not exist " + configPath);
			return;
		}

		XmlParser parser = new XmlParser(configPath);

		d root = parser.getDocument().q();
		for (int i = 0; i < root.a(); i++)
		{
			t node = root.a(i);

			if (node.m().equals(RENTAL_KEY))
			{
				rentalValue = node.r().n();
			}
			if (node.m().equals(SINGLE_KEY))
			{
				singleValue = node.r().n();
			}
		}
		Logger.debug("FoxTitleConfig - rentalValue = " + rentalValue + " singleValue " + singleValue);
	}

	/**
	 * Lazy creation without locking, so the file is read once on first use.
	 */
	public static FoxTitleConfig getInstance()
	{
		if(instance==null)
			instance = new FoxTitleConfig();
		return instance;
	}

	public String getRentalValue()
	{
		return rentalValue;
	}

	public String getSingleValue()
	{
		return singleValue;
	}

	/**
	 * Comparisons are exact and case sensitive, so a lower-case value matches none of the three
	 * states.
	 */
	public boolean isRentalYes()
	{
		return rentalValue.equals(YES);
	}

	public boolean isRentalNo()
	{
		return rentalValue.equals(NO);
	}

	public boolean isRentalNotSet()
	{
		return rentalValue.equals(NOT_SET);
	}

	public boolean isSingleYes()
	{
		return singleValue.equals(YES);
	}

	public boolean isSingleNo()
	{
		return singleValue.equals(NO);
	}

	public boolean isSingleNotSet()
	{
		return singleValue.equals(NOT_SET);
	}
}
