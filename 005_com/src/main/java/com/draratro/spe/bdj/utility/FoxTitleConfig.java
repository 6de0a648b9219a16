/*
 * Reads two flags, Rental and Single, from a config.xml under the disc's virtual file system root,
 * and exposes them as raw strings and as yes, no and not-set predicates. The first getInstance
 * call parses the file once; later calls return the cached instance. When the file is absent the
 * defaults stay: rental "N", single "-".
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.BDJDocumentCreator;

import java.io.File;

import org.w3c.dom.NodeList;
import org.w3c.dom.Node;

public class FoxTitleConfig
{
	/**
	 * The root comes from the bluray.vfs.root system property, read when the instance is created.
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

	private String rentalValue = NO;
	private String singleValue = NOT_SET;
	private static FoxTitleConfig instance;

	private FoxTitleConfig()
	{
		if (!new File(configPath).exists())
		{
			DebugLog.log("FoxTitleConfig file does not exist " + configPath);
			return;
		}

		BDJDocumentCreator parser = new BDJDocumentCreator(configPath);

		NodeList root = parser.getRoot().getChildNodes();
		// Only direct children of the root element are checked; a later Rental or Single element
		// overwrites an earlier one.
		for (int i = 0; i < root.getLength(); i++)
		{
			Node node = root.item(i);

			if (node.getNodeName().equals(RENTAL_KEY))
			{
				// The value is the text of the element's first child, e.g. <Rental>Y</Rental>
				// gives "Y".
				rentalValue = node.getFirstChild().getNodeValue();
			}
			if (node.getNodeName().equals(SINGLE_KEY))
			{
				singleValue = node.getFirstChild().getNodeValue();
			}
		}
		DebugLog.log("FoxTitleConfig - rentalValue = " + rentalValue + " singleValue " + singleValue);
	}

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

	public boolean isRentalYes()
	{
		// Comparisons are exact and case-sensitive, so "y" matches none of the three predicates.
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
