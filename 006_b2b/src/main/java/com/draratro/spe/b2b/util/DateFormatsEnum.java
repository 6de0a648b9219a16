package com.draratro.spe.b2b.util;

/**
 * The date formats the service writes.
 */
public final class DateFormatsEnum {

	private DateFormatsEnum() {
	}

	public enum DATE_FORMATS {
		/**
		 * The format has minute precision and no zone, so dates are written in the JVM's default
		 * time zone.
		 */
		YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm");

		private final String pattern;

		DATE_FORMATS(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}
}
