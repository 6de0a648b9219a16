/*
 * Builds a lookup from "key:value" strings, keeping the values in input order as well.
 */
package com.draratro.spe.bdj.utility;

import java.util.HashMap;

public class KeyValueTable
{
	public static final String GRAYED_BUTTON_NAME = "GRAYED_BUTTON";
	private HashMap map = new HashMap();
	private String[] values;

	public KeyValueTable(String[] colonDelimited)
	{
		this.values = new String[colonDelimited.length];
		for (int i=0; i<colonDelimited.length; i++)
		{
			String[] keyValue = StringUtil.split(colonDelimited[i],':');
			// For a repeated key the map keeps the last value, but values still holds every entry.
			map.put(keyValue[0],keyValue[1]);
			values[i] = keyValue[1];
		}
	}

	public String get(String key)
	{
		return (String)(map.get(key)==null ? null: map.get(key));
	}

	public boolean hasKey(String key)
	{
		return map.containsKey(key);
	}

	public static String toPngFileName(String source)
	{
		String[] pieces = StringUtil.split(source, '.');

		// Keeps only the first piece before a dot and adds ".png".
		return pieces[0] + ".png";
	}

	public String[] getValues()
	{
		return values;
	}
}
