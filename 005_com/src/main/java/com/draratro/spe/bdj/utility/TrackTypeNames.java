/*
 * Maps a track type name, matched ignoring case, to its display spelling; unknown names give an
 * empty string.
 */
package com.draratro.spe.bdj.utility;

public class TrackTypeNames {

	public static String toDisplayName(String trackName) {
		String returnValue = "";

		// trackName must not be null; "movie" returns "Movie" and "trivia track" returns "Trivia
		// Track".
		if (trackName.equalsIgnoreCase("VIDEO")) {
			returnValue = "Video";
		} else if (trackName.equalsIgnoreCase("MOVIE")) {
			returnValue = "Movie";
		} else if (trackName.equalsIgnoreCase("COMMENTARY")) {
			returnValue = "Commentary";
		} else if (trackName.equalsIgnoreCase("Interactive")) {
			returnValue = "Interactive";
		}else if (trackName.equalsIgnoreCase("Gallery")) {
			returnValue = "Gallery";
		}else if (trackName.equalsIgnoreCase("PIP")) {
			returnValue = "PIP";
		} else if (trackName.equalsIgnoreCase("Trivia Track")) {
			returnValue = "Trivia Track";
		} else {
			returnValue = "";
		}

		return returnValue;
	}
}
