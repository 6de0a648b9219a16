/*
 * Holds one audio stream's settings and compares streams. The settings-based constructor reads
 * every value from a settings store under the given dotted key prefix. Each optional key is read
 * only after hasNode confirms it, and an absent key leaves null, false or 0. Region letters become
 * numeric codes, and the analytics type and description can be borrowed from a sibling audio
 * through a "#COPY:" entry. matches compares language, the commentary, descriptive, isolated-score
 * and original flags, and region sets, and stops at the first difference.
 */
package com.draratro.spe.bdj.media;

import com.aldavik.portal.LanguageNames;

import java.util.StringTokenizer;

/**
 * Class that represents audio streams; it's used to keep track of the audio languages and such.
 */
public class AudioStream {

	// streamNumber
	private int streamNumber			= 0;

	// language stuffs
	private String streamName			= null;
	/**
	 * Only a log message marks this as missing. Because matches calls equalsIgnoreCase on the
	 * input stream's code, the input passed to matches must have one.
	 */
	private String languageCode 		= null;

	// associated patch-subs
	private String patchSubName			= null;

	// audio stream flags
	private boolean isOriginal			= false;
	/**
	 * Only presence counts for hasCommentary and matches: any non-null name marks a commentary
	 * stream.
	 */
	private String commentaryName		= null;
	private String dubCredit			= null;
	/**
	 * Stays 0 when the quality-level key is absent.
	 */
	private int    qualityLevel			= 0;
	private boolean isDescriptive  		= false;
	private boolean isIsolatedScore 	= false;
	
	//OSI info
	private String osi					= null;
	/**
	 * Read only when an osi key exists, and defaults to 0 otherwise, so it is 0 whenever osi is
	 * null.
	 */
	private int osiYoff					= 0;

	// other information
	private int[] regions 				= null;
	private String analyticsType 		= null;
	private String analyticsDesc		= null;

	/**
	 * Sets only the stream number, so the language code, names and analytics stay null, every flag
	 * is false and regions is null, which means no region limit.
	 */
	public AudioStream(int streamNumber) {
		this.streamNumber = streamNumber;		
	}

	/**
	 * settingStoreBase is the key prefix, and every setting is read as settingStoreBase plus a
	 * suffix such as ".lang-code".
	 */
	public AudioStream(int streamNumber, String settingStoreBase) {
		this.streamNumber = streamNumber;

		// ingest the stuff associated to this audio
		// first get root audio
		StringTokenizer st = new StringTokenizer(settingStoreBase, ".");
		// The loop keeps only the last token, so a prefix "x.audio.eng" gives the name "eng". A
		// prefix with no dots becomes the whole name, and an empty prefix leaves it null.
		while (st.hasMoreTokens()) {
			streamName = st.nextToken();
		}

		// get language code
		languageCode = com.draratro.spe.bdj.settings.SettingsStore.getInstance().getString(settingStoreBase + ".lang-code");
		if (languageCode == null) {
			com.draratro.spe.bdj.DebugLog.shout("Missing language code for audio: " + settingStoreBase);
		}

		// get associated sub name for this audio
		patchSubName =
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".patch-sub") ?
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().getString(settingStoreBase + ".patch-sub") :
			null;

		// ingest and parse card options
		isOriginal =
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".is-original") ?
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().getBoolean(settingStoreBase + ".is-original") :
			false;				
			
		// A commentary-name key marks the stream as commentary even when its value is empty,
		// because only null counts as absent.
		commentaryName =
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".commentary-name") ?
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().getString(settingStoreBase + ".commentary-name") :
			null;
		
		dubCredit =
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".associated-dub-credit") ?
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().getString(settingStoreBase + ".associated-dub-credit") :
			null;
			
		// The getInt read runs only when the node exists, so a missing key never reaches the
		// parse.
		qualityLevel =
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".quality-level") ?
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().getInt(settingStoreBase + ".quality-level") :
			0;

		// ingest and parse audio flags (alt-audios)
		isDescriptive =
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".is-descriptive") ?
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().getBoolean(settingStoreBase + ".is-descriptive") :
			false;

		isIsolatedScore =
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".is-isolatedscore") ?
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().getBoolean(settingStoreBase + ".is-isolatedscore") :
			false;

		//check if there is any OSI involved in this audio
		if (com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".osi")){
			com.draratro.spe.bdj.DebugLog.log("ingesting OSI info for this audio");
			osi = com.draratro.spe.bdj.settings.SettingsStore.getInstance().getString(settingStoreBase + ".osi");
			osiYoff = com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase+".osi-yoff") ? com.draratro.spe.bdj.settings.SettingsStore.getInstance().getInt(settingStoreBase+".osi-yoff") :0;
		}
		// ingest and parse optional region flags
		if (com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".regions")) {
			// The regions value is split on commas, and the array is sized to the number of
			// pieces.
			String[] regArray =
				com.draratro.spe.bdj.settings.SettingsStore.getInstance().getStringArray(settingStoreBase + ".regions", ',');

			regions = new int[regArray.length];
			for (int i = 0; i < regArray.length; ++i) {
				// Example: "A,C" yields {1, 4}. An unknown letter such as "D" also yields 1.
				regions[i] = parseRegion(regArray[i]);
			}
		}

		// ingest and parse analytics options
		analyticsType =
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".analytics.type") ?
				com.draratro.spe.bdj.settings.SettingsStore.getInstance().getString(settingStoreBase + ".analytics.type") :
				null;
		analyticsDesc =
			com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".analytics.desc") ?
				com.draratro.spe.bdj.settings.SettingsStore.getInstance().getString(settingStoreBase + ".analytics.desc") :
				null;

		// read analytics values copied from other audios
		if ((analyticsType == null) &&
		    (analyticsDesc == null) &&
		    (com.draratro.spe.bdj.settings.SettingsStore.getInstance().hasNode(settingStoreBase + ".analytics"))) {
			// Copying is tried only when neither analytics.type nor analytics.desc was set
			// directly and a bare ".analytics" value exists.
			try{
				String analytics = 	com.draratro.spe.bdj.settings.SettingsStore.getInstance().getString(settingStoreBase + ".analytics");
				// The audio root ends at the first "audio" in the prefix: "x.audio.eng" gives
				// "x.audio.". A prefix without "audio" makes indexOf return -1, the substring
				// throws, and the catch below handles it.
				String settingStoreAudioBase = settingStoreBase.substring(0, settingStoreBase.indexOf("audio"));
				settingStoreAudioBase += "audio.";
				// The test finds "#COPY" anywhere, but the strip always drops the first six
				// characters, the length of "#COPY:". So "#COPY:fre" reads
				// "x.audio.fre.analytics.type" and "x.audio.fre.analytics.desc".
				if (analytics.indexOf("#COPY") != -1){
					String copyTagRemoved = analytics.substring(new String("#COPY:").length());
					analyticsType = com.draratro.spe.bdj.settings.SettingsStore.getInstance().getString(settingStoreAudioBase + copyTagRemoved + ".analytics.type");
					analyticsDesc = com.draratro.spe.bdj.settings.SettingsStore.getInstance().getString(settingStoreAudioBase + copyTagRemoved + ".analytics.desc");
				}
			}
			catch (Exception e){
				// Any failure here is only logged, and the analytics fields keep whatever was
				// assigned before the exception.
				com.draratro.spe.bdj.DebugLog.log("AudioStream.java : Exception in reading analytics " + e.getMessage());
			}
		}

		// This check runs only in emulation. A Hindi or Urdu stream with no dub credit is reported
		// but still built.
		if (com.draratro.spe.bdj.settings.ProjectSettings.isEmulated()) {
			if (languageCode != null && (languageCode.equalsIgnoreCase(LanguageNames.HINDI_CODE) || 
					languageCode.equalsIgnoreCase(LanguageNames.URDU_CODE)) && dubCredit == null) {
				com.draratro.spe.bdj.DebugLog.shout("Dub credits required for HINDI and URDI. They should be the same value per FoxMerged 19.3.4");
			}
		}

		com.draratro.spe.bdj.DebugLog.log("audio: " + this);
	}


	/**
	 * Determines whether the input stream information matches the audio.
	 *
	 * @param input, the stream we're checking against
	 *
	 * @return TRUE if they match, FALSE otherwise
	 */
	public boolean matches(AudioStream input) {
		// The checks run in order and return false at the first difference, so an input with a
		// different language never reaches the flag checks.
		if (!input.getLanguageCode().equalsIgnoreCase(this.getLanguageCode())) {
			return false;
		}
		else if (!input.hasCommentary() == this.hasCommentary()) {
			// Because ! binds before ==, the condition is true exactly when the two commentary
			// flags differ. The same pattern is used for the next three flags.
			return false;
		}
		else if (!input.isDescriptive() == this.isDescriptive()) {
			return false;
		}
		else if (!input.isIsolatedScore() == this.isIsolatedScore()) {
			return false;
		}
		else if (!input.isOriginal() == this.isOriginal()) {
			return false;
		}
		else if (!regionsMatch(input)) {
			return false;
		}

		return true;
	}
	
	/**
	 * Determines if the regions of two streams match.
	 * @param input
	 * @return true if the two match, false otherwise
	 */
	public boolean regionsMatch(AudioStream input){		
		// Both null means both streams are unrestricted, so they match. Only one null means no
		// match.
		if (input.getRegions() == null && this.getRegions() == null) {
			return true;
		}
		else if (input.getRegions() == null && this.getRegions() != null) {
			return false;
		}
		else if (input.getRegions() != null && this.getRegions() == null) {
			return false;
		}
		else {// both regions not null
			// Order is ignored: {1, 4} and {4, 1} have equal lengths and every element of one is
			// found in the other, so they match.
			if (input.getRegions().length != this.getRegions().length) {
				return false;
			}
			else {
				for (int i=0; i< input.getRegions().length; i++){
					if (!containsRegion(this.getRegions(),input.getRegions()[i])){
						return false;
					}
				}
			}
		}
		return true;
	}

	
	/**
	 * A linear scan with exact int equality.
	 */
	private boolean containsRegion(int[] inputArray, int value){
		for (int i=0; i<inputArray.length; i++){
			if (inputArray[i] == value){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Letters are compared without regard to case: A gives 1, B gives 2, C gives 4, and any other
	 * text gives 1.
	 */
	private int parseRegion(String input) {
		if (input.equalsIgnoreCase("A")) { return 1; }
		else if (input.equalsIgnoreCase("B")) { return 2; }
		else if (input.equalsIgnoreCase("C")) { return 4; }
		else { return 1; }
	}

	///////////////////////////////////////////////
	// Getters //
	/////////////

	public int getStreamNumber() {
		return streamNumber;
	}

	/**
	 * A null regions array allows every region. Otherwise the value must equal an entry exactly:
	 * with {1, 4}, region 2 is refused.
	 */
	public boolean isAllowedRegion(int region) {
		if (regions == null) { return true; }

		for (int i = 0; i < regions.length; i++) {
			if (regions[i] == region) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the field's array itself, so a caller that writes to it changes this stream's
	 * regions.
	 */
	public int[] getRegions() {
		return regions;
	}

	public boolean isOriginal() {
		return isOriginal;
	}

	public boolean isDescriptive() {
		return isDescriptive;
	}

	public boolean isIsolatedScore() {
		return isIsolatedScore;
	}

	public boolean hasDubCredit() {
		return dubCredit != null ? true : false;
	}

	public String getDubCredit() {
		return dubCredit;
	}

	public boolean hasPatchSub() {
		return patchSubName != null ? true : false;
	}

	public String getPatchSub() {
		return patchSubName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getStreamName() {
		return streamName;
	}

	public boolean hasCommentary() {
		return commentaryName != null ? true : false;
	}

	public String getCommentaryName() {
		return commentaryName;
	}

	public int getQualityLevel() {
		return qualityLevel;
	}

	/**
	 * Lists only the identity, language, patch-sub and original fields. Commentary is shown as a
	 * boolean, not as its name.
	 */
	public String toString() {
		return
			new StringBuffer()
				.append("stream#: ").append(streamNumber).append(", ")
				.append("name: ").append(streamName).append(", ")
				.append("language: ").append(languageCode).append(", ")
				.append("matching sub name: ").append(patchSubName).append(", ")
				.append("is original audio: ").append(isOriginal).append(", ")
				.append("is commentary audio: ").append(commentaryName != null).toString();
	}

	public String getOsi() {
		return osi;
	}

	public int getOsiYoff() {
		return osiYoff;
	}

	/**
	 * Null unless it was set directly or copied through "#COPY:".
	 */
	public String getAnalyticsType(){
		return analyticsType;
	}

	public String getAnalyticsDesc(){
		return analyticsDesc;
	}

}
