/*
 * Maps language codes to upper-case English names. Most codes are three-letter bases, and some
 * carry a regional suffix such as "engAUS". A single lazily created instance holds the table,
 * which its constructor fills once. getLanguageName tries the full code, then its first three
 * characters, and finally falls back to "ENGLISH".
 */
package com.aldavik.portal;

import java.util.Hashtable;

public class LanguageNames
{
	/**
	 * These fields are public static and not final, but reassigning one after the instance is
	 * built changes neither the table's keys nor how the old code resolves.
	 */
	public static String CANTONESE_CODE = "zhoCAN";
	public static String SIMPLIFIED_CHINESE_CODE = "zhoSIM";
	/**
	 * As the bare "zho" base, this is where any unlisted "zho"-prefixed code resolves, giving
	 * MANDARIN.
	 */
	public static String MANDARIN_CODE = "zho";
	public static String TRADITIONAL_CHINESE_CODE = "zhoTRA";
	
	public static String FLEMISH_CODE = "fle";
	public static String DUTCH_CODE = "nld";
	
	public static String AUSTRALIAN_ENGLISH_CODE = "engAUS";
	public static String ENGLISH_RNIB_CODE = "engRN";
	public static String ENGLISH_UK_CODE = "engUK";
	public static String ENGLISH_SDH_CODE = "engSDH";
	/**
	 * Unlisted "eng" variants fall back to this base and resolve to ENGLISH.
	 */
	public static String ENGLISH_CODE= "eng";
	
	public static String CANADIAN_FRENCH_CODE= "fraCAN";
	public static String FRENCH_CODE = "fra";
	
	public static String AUSTRIAN_CODE = "aus";
	public static String GERMAN_CODE = "deu";
	
	/**
	 * This code carries the "ind" prefix, so any other unlisted "ind" variant falls back to
	 * INDONESIAN rather than BAHASA.
	 */
	public static String BAHASA_CODE = "indBAH";
	public static String INDONESIAN_CODE = "ind";
	
	public static String BRAZILIAN_PORTUGUESE_CODE = "porBRA";
	public static String PORTUGUESE_CODE = "por";
	
	public static String LATIN_SPANISH_CODE = "spaLAT";
	public static String SPANISH_CODE = "spa";
	/**
	 * This code is never put into the table, so "spc" misses both lookups and resolves to
	 * DEFAULT_LANGUAGE_NAME.
	 */
	public static String CASTILIAN_SPANISH_CODE = "spc";
	
	public static String ARABIC_CODE = "ara";
	public static String BULGARIAN_CODE = "bul";
	public static String CATALAN_CODE = "cat";
	public static String CROATIAN_CODE = "hrv";
	public static String CZECH_CODE = "ces";
	public static String DANISH_CODE = "dan";
	public static String ESTONIAN_CODE = "est";
	public static String FINNISH_CODE = "fin";
	public static String GREEK_CODE = "ell";
	public static String HEBREW_CODE = "heb";
	public static String HINDI_CODE = "hin";
	public static String HUNGARIAN_CODE = "hun";
	public static String ICELANDIC_CODE = "isl";
	public static String ITALIAN_CODE = "ita";
	public static String JAPANESE_CODE = "jpn";
	public static String KAZAKH_CODE = "kaz";
	public static String KOREAN_CODE = "kor";
	public static String LATVIAN_CODE = "lav";
	public static String LITHUANIAN_CODE = "lit";
	public static String NORWEGIAN_CODE = "nor";
	public static String POLISH_CODE = "pol";
	public static String ROMANIAN_CODE = "ron";
	public static String RUSSIAN_CODE = "rus";
	public static String SERBIAN_CODE = "srp";
	public static String SLOVAK_CODE = "slk";
	public static String SWEDISH_CODE = "swe";
	public static String TAGALOG_CODE = "tgl";
	public static String TAMIL_CODE = "tam";
	public static String TELUGU_CODE = "tel";
	public static String THAI_CODE = "tha";
	public static String TURKISH_CODE = "tur";
	public static String URDU_CODE = "urd";
	public static String VIETNAMESE_CODE = "vie";
	public static String MALAY_CODE = "msa";
	public static String UKRAINIAN_CODE = "ukr";
	public static String ARAMAIC_CODE = "arc";
	
	/**
	 * Returned for any code whose full form and first three characters are both unknown.
	 */
	public static String DEFAULT_LANGUAGE_NAME = "ENGLISH";

	/**
	 * Code-to-name table, filled only by the constructor; Hashtable synchronizes each get and put.
	 */
	private Hashtable<String,String> languageNames = new Hashtable<String,String>();
	
	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static LanguageNames instance = null;
	
	public static LanguageNames getInstance()
	{
		if(instance == null)
			instance = new LanguageNames();
		
		return instance;
	}
	
	/**
	 * Registers every code field except CASTILIAN_SPANISH_CODE; listed regional codes get their
	 * own names, while unlisted regions rely on their three-letter base.
	 */
	private LanguageNames()
	{
		languageNames.put(CANTONESE_CODE, "CANTONESE");
		languageNames.put(SIMPLIFIED_CHINESE_CODE, "SIMPLIFIED_CHINESE");
		languageNames.put(TRADITIONAL_CHINESE_CODE, "TRADITIONAL_CHINESE");
		languageNames.put(MANDARIN_CODE, "MANDARIN");
		languageNames.put(FLEMISH_CODE, "FLEMISH");
		languageNames.put(DUTCH_CODE, "DUTCH");
		languageNames.put(AUSTRALIAN_ENGLISH_CODE, "AUSTRAILIAN_ENGLISH");
		languageNames.put(ENGLISH_RNIB_CODE, "ENGLISH_RNIB");
		languageNames.put(ENGLISH_UK_CODE, "ENGLISH_UK");
		languageNames.put(ENGLISH_SDH_CODE, "ENGLISH_SDH");
		languageNames.put(ENGLISH_CODE, "ENGLISH");
		languageNames.put(CANADIAN_FRENCH_CODE, "CANADIAN_FRENCH");
		languageNames.put(FRENCH_CODE, "FRENCH");
		languageNames.put(AUSTRIAN_CODE, "AUSTRIAN");
		languageNames.put(GERMAN_CODE, "GERMAN");
		languageNames.put(BAHASA_CODE, "BAHASA");
		languageNames.put(INDONESIAN_CODE, "INDONESIAN");
		languageNames.put(BRAZILIAN_PORTUGUESE_CODE, "BRAZILLIAN_PORTUGUESE");
		languageNames.put(PORTUGUESE_CODE, "PORTUGUESE");
		languageNames.put(LATIN_SPANISH_CODE, "LATIN_SPANISH");
		languageNames.put(SPANISH_CODE, "SPANISH");
		languageNames.put(ARABIC_CODE, "ARABIC");
		languageNames.put(BULGARIAN_CODE, "BULGARIAN");
		languageNames.put(CATALAN_CODE, "CATALAN");
		languageNames.put(CROATIAN_CODE, "CROATIAN");
		languageNames.put(CZECH_CODE, "CZECH");
		languageNames.put(DANISH_CODE, "DANISH");
		languageNames.put(ESTONIAN_CODE, "ESTONIAN");
		languageNames.put(FINNISH_CODE, "FINNISH");
		languageNames.put(GREEK_CODE, "GREEK");
		languageNames.put(HEBREW_CODE, "HEBREW");
		languageNames.put(HINDI_CODE, "HINDI");
		languageNames.put(HUNGARIAN_CODE, "HUNGARIAN");
		languageNames.put(ICELANDIC_CODE, "ICELANDIC");
		languageNames.put(ITALIAN_CODE, "ITALIAN");
		languageNames.put(JAPANESE_CODE, "JAPANESE");
		languageNames.put(KAZAKH_CODE, "KAZAKH");
		languageNames.put(KOREAN_CODE, "KOREAN");
		languageNames.put(LATVIAN_CODE, "LATVIAN");
		languageNames.put(LITHUANIAN_CODE, "LITHUANIAN");
		languageNames.put(NORWEGIAN_CODE, "NORWEGIAN");
		languageNames.put(POLISH_CODE, "POLISH");
		languageNames.put(ROMANIAN_CODE, "ROMANIAN");
		languageNames.put(RUSSIAN_CODE, "RUSSIAN");
		languageNames.put(SERBIAN_CODE, "SERBIAN");
		languageNames.put(SLOVAK_CODE, "SLOVAK");
		languageNames.put(SWEDISH_CODE, "SWEDISH");
		languageNames.put(TAGALOG_CODE, "TAGALOG");
		languageNames.put(TAMIL_CODE, "TAMIL");
		languageNames.put(TELUGU_CODE, "TELUGU");
		languageNames.put(THAI_CODE, "THAI");
		languageNames.put(TURKISH_CODE, "TURKISH");
		languageNames.put(URDU_CODE, "URDU");
		languageNames.put(VIETNAMESE_CODE, "VIETNAMESE");
		languageNames.put(MALAY_CODE, "MALAYSIAN");
		languageNames.put(UKRAINIAN_CODE, "UKRAINIAN");
		languageNames.put(ARAMAIC_CODE, "ARAMAIC");
	}
	
	/**
	 * Exact matches win, so "engUK" gives ENGLISH_UK; "fraBEL" misses, then "fra" gives FRENCH;
	 * "xyz" misses both and gives ENGLISH.
	 */
	public String getLanguageName(String code)
	{
		if(languageNames.containsKey(code))
			return languageNames.get(code);
		else if(languageNames.containsKey(code.substring(0,3)))
			return languageNames.get(code.substring(0,3));
		else
			return DEFAULT_LANGUAGE_NAME;
	}

}
