/*
 * String helpers for splitting on one character, greedy word wrapping, counting lines and printing
 * a nanosecond duration as two-digit hours, minutes and seconds; wrap and countLines build on
 * split.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.Logger;

import java.util.ArrayList;

public class TextFormatter {
	public static String[] split(String source, char delimiter) {
		if (source==null) { return null; }

		ArrayList list = new ArrayList();
		int h = 0;
		int i = 0;

		i = source.indexOf(delimiter);
		// Each piece between delimiters is trimmed and kept even if empty, and text after the last
		// delimiter is added only if it has at least one character. For example, "a, b,,c," split
		// on ',' gives a, b, "" and c.
		while (i!=-1) {
			list.add(source.substring(h, i).trim());
			h = i+1;
			i = source.indexOf(delimiter, i+1);
		}

		if ( h < source.length() ) {
			list.add(source.substring(h).trim());
		}


		String[] arr = new String[list.size()];
		for (i = 0; i<arr.length; i++) arr[i] = (String)list.get(i);

		return arr;
	}

	public static String wrap(String source, int maxLineLength) {
		String result = "";
		int lineLength = 0;
		String[] words = split(source, ' ');

		for (int i =0; i<words.length; i++) {
			String word = words[i];

			// Greedy fill: a word longer than maxLineLength gets a line to itself, a word that
			// fits is joined to the current line with a space, and otherwise a new line starts.
			// For example, "aa bbb c" at 5 gives "aa\nbbb c".
			if (word.length()> maxLineLength) {
				Logger.log("The word: " + word + " is greater than character limit per line.");
				if (lineLength != 0) {
					result += "\n";
				}
				result += word;
				result += "\n";
				lineLength = 0;
			} else if (lineLength + word.length() <= maxLineLength && lineLength == 0) {
				lineLength += word.length();
				result += word;
			} else if ((lineLength + word.length() + 1) <= maxLineLength && lineLength != 0) {
				lineLength += (1 + word.length());
				result += " ";
				result += word;
			} else {
				result += "\n";
				result += word;
				lineLength = word.length();
			}

		}

		return result;
	}

	public static int countLines(String source) {
		if (source==null) { return 0; }

		// A trailing newline adds no line, so "a\nb\n" counts 2.
		String lines[] = split(source, '\n');
		return lines.length;
	}

	public static String formatTime(long time_nanos) {
		return formatTime(time_nanos, ':');
	}

 	public static String formatTime(long time_nanos, char delimiter) {
		int time_elapsed[] = new int[6];
		if(time_nanos<0)
			time_nanos = 0;

		/*
		 * Hours are taken modulo 60, so they roll over instead of
		 * growing past two digits.
		 */
		int hours = (int)(((time_nanos/1000000000L)/3600)%60);
		int minutes = (int)(((time_nanos/1000000000L)/60)%60);
		int seconds = (int)((time_nanos/1000000000l)%60);

		// Each field is split into tens and units digits, which gives the zero padding; for
		// example 3,723 s gives 01:02:03, and negative input was clamped to 00:00:00.
		time_elapsed[0] = hours/10;
		time_elapsed[1] = hours%10;
		time_elapsed[2] = minutes/10;
		time_elapsed[3] = minutes%10;
		time_elapsed[4] = seconds/10;
		time_elapsed[5] = seconds%10;

		return new StringBuffer().append(time_elapsed[0]).append(time_elapsed[1])
											.append(delimiter)
		           						   .append(time_elapsed[2]).append(time_elapsed[3])
							               .append(delimiter)
		           						   .append(time_elapsed[4]).append(time_elapsed[5]).toString();
	}
}
