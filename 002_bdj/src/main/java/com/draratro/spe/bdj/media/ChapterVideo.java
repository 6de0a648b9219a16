package com.draratro.spe.bdj.media;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.ResumeInfo;

public class ChapterVideo extends MultiVersionVideo{
	// a VideoPlayer with the addition of chapters
	private long[] durations; // list durations in nanoseconds
	/**
	 * Each version holds a flat array of four ints per chapter.
	 */
	private int[][] chapters; // list chapters as hours, minutes, seconds, frames
	private long[] offsets; // offsets from un-rendered movie
	private double frameRate = 23.976023976023978d; // default frame rate
	private double[][] chapterTimes = null; // chapter positions as fractions of the duration
	/* 
	 * ChapterVideo constructor for a ChapterVideo that does not have a base file name
	 * @param names name of file used to acess feature on disc
	 * @param context Xletcontect of the xlet
	 */
	public ChapterVideo(String[] names, XletContext context)
			throws InvalidLocatorException, NoPlayerException, IOException {
		super(names, context); 
		int numVersions = names.length;
		durations = new long[numVersions];
		chapters = new int[numVersions][];
		offsets = new long[numVersions];
		chapterTimes = new double[numVersions][];
	} 
	
	/* 
	 * ChapterVideo constructor for a ChapterVideo that has a base file name
	 * @param base name of base name for multi version chapter vide
	 * @param names name of file used to acess feature on disc
	 * @param context xletcontext of the xlet
	 */
	public ChapterVideo(String base,String[] names, XletContext context)
			throws InvalidLocatorException, NoPlayerException, IOException {
		super(base,names, context);
		int numVersions = names.length;
		durations = new long[numVersions];
		chapters = new int[numVersions][];
		offsets = new long[numVersions];
		chapterTimes = new double[numVersions][];
		VideoManager.addFeatureVideo(this);
	}
	/* 
	 * sets the current duration for the current version
	 * @param durations in nanoseconds
	 */
	public void setDuration(long duration) {
		// All per-version arrays are indexed by getVersion(), so setters affect only the current
		// version.
		durations[getVersion()] = duration;
	}
	
	/* 
	 * returns the duration of the current version
	 */
	public long getDuration() {
		return durations[getVersion()];
	}
	
	/* 
	 * sets the offset for the time from the uprendered to the rendered feature
	 * @param offset the offset in nanoseconds
	 */
	public void setOffset(long offset) {
		offsets[getVersion()] = offset;
	}
	/* 
	 * get the offset used for rendering chapters
	 * @return the offset used for rendering chapters
	 */
	public long getOffset() {
		return offsets[getVersion()];
	}
	/* 
	 * set the chapter timecodes properly formated
	 * @param the chapter timecodes
	 */
	public void setChapters(int[] chapters) throws IllegalArgumentException {
		// Length must be a multiple of four, one hours/minutes/seconds/frames group per chapter.
		if (chapters.length % 4 != 0) {
			throw new IllegalArgumentException(
					"FeatureVideo.setChapterTimecodes invalid chapters[]");
		}
		this.chapters[getVersion()] = chapters;
	}
	/* 
	 * returns the chapter timecodes
	 * @return the chapter timecodes
	 */
	public int[] getChapters() {
		return this.chapters[getVersion()];
	}
	/* 
	 * returns the chapter positions relative to the duration
	 * @return the chapter positions as fractions of the duration
	 */
	public double[] getChapterTimes(boolean forceUpdate) {
		// Recomputed only when missing or forced, and never while the duration is zero, to avoid
		// dividing by it; returns null if never computed.
		if((this.chapterTimes[getVersion()] == null || forceUpdate) && (durations[getVersion()] != 0)) {
			chapterTimes[getVersion()] = new double[this.chapters[getVersion()].length / 4];
			for (int i = 0; i < this.chapters[getVersion()].length; i += 4) {
				// Chapter time in nanoseconds, scaled by 1.001, minus the version offset, as a
				// fraction of the duration; e.g. 0:01:00:00 with no offset and 600 s duration
				// gives 0.1001.
				chapterTimes[getVersion()][i / 4] = (1.001 * (1000000000L * (chapters[getVersion()][i] * 3600+
						chapters[getVersion()][i + 1] * 60 + chapters[getVersion()][i + 2]) +
						 ((double)chapters[getVersion()][i + 3] / frameRate) * 1000000000 - offsets[getVersion()]) / 
						 durations[getVersion()]);
				// Every chapter except the first is pushed 4 seconds later as a fraction of the
				// duration.
				if(i != 0) {
					chapterTimes[getVersion()][i / 4] = chapterTimes[getVersion()][i / 4] +
					4E09 / durations[getVersion()];
				}
			}
		}
		return chapterTimes[getVersion()];
	}
	
	/* 
	 * get the frame rate
	 * @ returns the frame rate
	 */
	public double getFrameRate() {
		return this.frameRate;
	}
	/* 
	 * set the frame rate
	 * @param framerate set
	 */
	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}
	/* 
	 * get the total number of chapters in the file mainly used to verify chapters
	 * @return the number of chapters
	 */
	public int getChapterCount() {
		return this.chapters[getVersion()].length / 4;
	}
	/* 
	 * set the current version
	 * @param the current version
	 */
	public void setVersion(int version) throws IllegalArgumentException {
		// Setting the same version is a no-op; PSR settings are saved first only while the feature
		// is current.
		if(this.getVersion() == version) return;
		if(VideoManager.isFeatureCurrent()) {
			saveSettingsFromPsr();
		}
		super.setVersion(version);
		
	}
	/* 
	 * save the current settings to non-volatil memory
	 */
	public void storeSettings() {
		// The 64-bit resume timecode is split into high and low 32-bit halves for two registers.
		int resume1 = (int) ((this.resumeTimecode >> 32) & 0xFFFFFFFF);
		int resume2 = (int) (this.resumeTimecode & 0xFFFFFFFF);
		int audio = getCurrentAudioIndex();
		int subtitle = getCurrentSubtitleIndex();
		int subtitleOn = 0;
		if(isSubtitlingOn()) subtitleOn = 1;
		int subtitlePreffered = 0;
		if(this.isSubtitlesPreferred()) subtitlePreffered = 1;
		ResumeInfo.saveRegister(36, this.getVersion());
		ResumeInfo.saveRegister(16, resume1);
		ResumeInfo.saveRegister(18, resume2);
		ResumeInfo.saveRegister(20, audio);
		ResumeInfo.saveRegister(22, subtitle);
		ResumeInfo.saveRegister(24, subtitleOn);
		ResumeInfo.saveRegister(38, getPreferredAudioIndex());
		ResumeInfo.saveRegister(40, this.getPreferredSubtitleIndex());
		ResumeInfo.saveRegister(42, subtitlePreffered);
	} 
	/* 
	 * save current settings from psr's
	 */
	public void saveSettingsFromPsr() {
		DebugLog.log("Feature.SaveSettingsFromPSR");
		super.saveSettingsFromPsr();
	}
	/** 
	 * Controller update event
	 */
	public void controllerUpdate(ControllerEvent event) {
		DebugLog.log("FeatureVideo.controllerUpdate");
		try {
		if (event instanceof EndOfMediaEvent) {
			DebugLog.log("Feature EndOfMediaEvent");
            super.controllerUpdate(event);
        }
		else if (event instanceof StartEvent) {
			DebugLog.log("Feature StartEvent");
            super.controllerUpdate(event);
        } 
		else  {
			super.controllerUpdate(event);
		}
		} catch (Exception e) {};
	} 

	/* 
	 * restore all settings from non-volatil memory
	 */
	public void restoreSettings() {
		int audio = ResumeInfo.loadRegister(20);
		int subtitle = ResumeInfo.loadRegister(22);
		boolean subOn = (ResumeInfo.loadRegister(24) == 1);
		PlayItem[] audioTracks = this.getAudioStreams();
		SubtitleTrack[] subtitleTracks = this.getSubtitleStreams();
		
		if (audioTracks != null && audio < audioTracks.length) {
			selectAudioStream((int) audio);
		}
		if (subtitleTracks != null && subtitle < subtitleTracks.length) {;
			selectSubtitleStream((int) subtitle);
			this.setSubtitlesEnabled(subOn);
		}
		this.preferredAudioIndex = ResumeInfo.loadRegister(38);
		this.preferredSubtitleIndex = ResumeInfo.loadRegister(40);
		this.preferredSubtitlesOn = (ResumeInfo.loadRegister(42) == 1);
		long resume1 = (long) ResumeInfo.loadRegister(16);
		long resume2 = (long) ResumeInfo.loadRegister(18);
		resume1 = resume1 << 32;
		// Masking keeps a negative low half from sign-extending into the high half.
		resume2 = resume2 & 0xFFFFFFFFL;
		this.setResumeTimecode(resume1 | resume2);
		// Version is restored last, after streams and resume time were applied.
		setVersion((int) ResumeInfo.loadRegister(36));
	}
}
