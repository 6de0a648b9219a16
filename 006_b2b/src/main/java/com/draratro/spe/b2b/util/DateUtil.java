package com.draratro.spe.b2b.util;

import com.draratro.spe.b2b.util.DateFormatsEnum.DATE_FORMATS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Dates: Gigya gives ISO-8601 timestamps, the service writes its own in DATE_FORMATS.
 */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * An ISO-8601 timestamp (as Gigya gives it) written in the given format.
	 */
	public static String getDateStrFromTimestamp(String timestamp, DATE_FORMATS format) throws ParseException {
		try {
			// Output is in the JVM's default time zone, not in the UTC of the input.
			return getFormattedDate(format, Date.from(Instant.parse(timestamp)));
		} catch (DateTimeParseException | NullPointerException e) {
			// A null timestamp also ends here, so callers see one checked exception for both
			// cases.
			throw new ParseException("Unparseable date: " + timestamp, 0);
		}
	}

	/**
	 * A date written in the given format read back; null gives null.
	 */
	public static Date getDateFromTimestamp(String timestamp, DATE_FORMATS format) throws ParseException {
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing.
		return timestamp == null ? null : new SimpleDateFormat(format.getPattern()).parse(timestamp);
	}

	public static String getFormattedDate(DATE_FORMATS format, Date date) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(format.getPattern()).format(date);
	}

	public static String getCurrentDate(DATE_FORMATS format) {
		return getFormattedDate(format, getCurrentDate());
	}

	public static Date getCurrentDate() {
		return new Date();
	}

	/**
	 * Now plus the given amount (minus for a negative one), in the given format.
	 */
	public static String getPostOrPreviousDate(DATE_FORMATS format, int amount, ChronoUnit unit) {
		return getFormattedDate(format, Date.from(ZonedDateTime.now().plus(amount, unit).toInstant()));
	}
}
