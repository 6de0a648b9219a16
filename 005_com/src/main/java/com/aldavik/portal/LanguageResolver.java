/*
 * Static entry point that forwards a language code to the shared LanguageNames lookup.
 */
package com.aldavik.portal;

public class LanguageResolver 
{
	private LanguageResolver() {}
	
	public static String resolveLanguageName(String languageCode)
	{
		return LanguageNames.getInstance().getLanguageName(languageCode);
	}
}
