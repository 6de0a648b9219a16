package com.draratro.spe.b2b.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public final class AppStringUtils {

	private AppStringUtils() {
	}

	/**
	 * Splits comma-separated values, trimmed, blanks left out; null gives an empty list.
	 */
	public static List<String> csvToList(String csv) {
		List<String> values = new ArrayList<>();
		if (csv != null) {
			// For example, " a,,b " gives [a, b].
			for (String value : csv.split(",")) {
				if (!value.trim().isEmpty()) {
					values.add(value.trim());
				}
			}
		}
		return values;
	}

	public static String toLowerAndTrim(String value) {
		// This lower-cases with the default locale, which changes some letters such as the Turkish
		// I.
		return value == null ? null : value.toLowerCase().trim();
	}
}
