/* Stand-in: the outside BD-Live / analytics services library used by 005_com; only the members 005 calls. */
package com.aldavik.dds.services;

import java.util.Locale;

public class LanguageCode {
  /** The ISO 639-2 code of an English language name (any case), or "und" when unknown. */
  public static String getThreeLetterCode(String languageName) {
    if (languageName == null) {
      return "und";
    }
    Locale[] locales = Locale.getAvailableLocales();
    for (int i = 0; i < locales.length; i++) {
      if (locales[i].getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(languageName)) {
        return locales[i].getISO3Language();
      }
    }
    return "und";
  }
}
