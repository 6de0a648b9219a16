/*
 * Describes one playable feature built on BdjVideo, configured from SettingsStore keys that begin
 * with the feature name. The constructor resolves an optional copy target to use as the superclass
 * path, then reads the start time, pre-warning playlist and rated flag under the original name
 * before registering itself. The timeline and bookmark manager are created lazily by their init
 * methods, so their getters return null until those methods run. Chapter times are converted to
 * nanoseconds to compute progress ratios, and saveState/restoreState move the timecode and stream
 * choices through ResumeInfo registers.
 */
package com.draratro.spe.bdj.media;

import com.draratro.spe.OsiControl;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.analytics.FoxAnalyticsReporter;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.SettingsStore;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.menus.MenuPopUp;
import com.draratro.spe.bdj.utility.PlaybackSettings;
import com.draratro.spe.bdj.utility.ResumeInfo;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;

import org.davic.net.InvalidLocatorException;

public class Feature extends BdjVideo
{
	/**
	 * Null until initTimeline runs; restoreState dereferences it, so initTimeline must be called
	 * first.
	 */
	private OsiControl timeline;
	/**
	 * Null until initBookmarksManager runs; getBookmarks returns it as it is.
	 */
	private BookmarkManager bookmarksManager;

	/**
	 * Stays true unless a "<name>.is-rated-feature" key is present in settings.
	 */
	private boolean isRated = true;
	private int featureIndex;
	/**
	 * Offset subtracted from every chapter time in getPlayItemTimeNanos; it is 0 when no
	 * start-time key exists.
	 */
	private long startTime;
	private double frameRate = 23.976023976023978; // default frame rate, 24000/1001

	private String featureName;
	/**
	 * Stays null when no pre-warning key exists, which is what hasPreWarning tests.
	 */
	private String preWarningPlaylist = null;

	private static final PlaybackSettings config = PlaybackSettings.create();
	
	public Feature( int index, String name ) throws InvalidLocatorException, NoPlayerException, IOException
	{	
		// If property "xxx.copy-feature" exists then call super with the copied feature's path
		super( resolveCopyPath( name ) );
		
		// featureName keeps the name as passed, not the copy path, so every later settings lookup
		// uses the original feature's keys.
		this.featureName = name;
		
		this.featureIndex = index;
		this.ready = true;
		
		// Uses the feature name for this
		loadStartTime();
		
		// Uses the feature name for this
		loadPreWarning();
		
		loadIsRated();

		//Create playlist if coming from a copy property
		if( hasCopyFeature( name ) )
		{
			// For a copy, loadPlaylist is given the original name, and the video name becomes the
			// text after the last dot, e.g. "disc.bonus" gives "bonus".
			this.loadPlaylist( name );
			this.setVideoName( name.substring(name.lastIndexOf(".") + 1 ) );
		}
		
		register();
	}

	/**
	 * Example: name "disc.main" with "disc.main.copy-feature" = "extended" yields "disc.extended".
	 * The method is static because it runs inside the super(...) call, where instance members
	 * can't be used. When the property is present, the name must contain a dot, or substring(0,
	 * -1) throws.
	 */
	private static String resolveCopyPath( String name )
	{
		// Checks if the 'xxx.copy-feature' property is set
		if( !hasCopyFeature( name ) )
		{
			// If not found, then return the name of the feature
			return name;
		}
		
		// If copy feature found, then get the value of the property
		String copyFeature = SettingsStore.getInstance().getString( name + ".copy-feature" );
		
		// Replace the last part of the name with the copy feature value
		String copyPath = name.substring( 0, name.lastIndexOf( "." ) ) + "." + copyFeature;
		
		DebugLog.shout( "copy path is: " + copyPath );
		
		return copyPath;
	}
	
	private static boolean hasCopyFeature( String name )
	{
		return SettingsStore.getInstance().hasNode( name + ".copy-feature" );
	}
	
	/**
	 * The start-time value is not the time itself but the name of a second setting, and getLong
	 * reads the time from that key. For example, "disc.main.start-time" = "maps.main" reads the
	 * long stored under "maps.main".
	 */
	private void loadStartTime()
	{
		// Try to get time-map from property
		String timeMap = SettingsStore.getInstance().getString( featureName + ".start-time" );
		
		// If not found set to 0
		if( timeMap == null )
		{
			startTime = 0L;
		}
		else 
		{
			startTime = SettingsStore.getInstance().getLong( timeMap );
		}
	}
	
	private void loadPreWarning()
	{
		// Checks if the 'xxx.pre-warning' property is set
		String pre_warning_tag = featureName + ".pre-warning";
		
		DebugLog.log( "pre_warning_tag: " +  pre_warning_tag);
		
		
		// Only an existing key overwrites the null default; its string value is kept as the
		// pre-warning playlist name.
		if (SettingsStore.getInstance().hasNode( pre_warning_tag ))
		{	
				preWarningPlaylist= SettingsStore.getInstance().getString( pre_warning_tag );
			   
				DebugLog.log( "pre warning ingested: " +  preWarningPlaylist );
		}
		
	}
	
	private void loadIsRated()
	{
		// Checks if the 'xxx.is-rated-feature' property is set
		String is_rated_tag = featureName + ".is-rated-feature";
		
		// If found, then get the value of the property
		if (SettingsStore.getInstance().hasNode( is_rated_tag ))
		{	
			isRated= SettingsStore.getInstance().getBoolean(is_rated_tag);
		}	
	}
	
	public boolean hasPreWarning()
	{
		DebugLog.log( "pre warning playlist: " +  preWarningPlaylist );
		if( preWarningPlaylist != null )
		{
			return true;
		}
		
		return false;
	}
	
	public String getPreWarningPlaylist()
	{
		return preWarningPlaylist;
	}

	/**
	 * Creates the manager once, seeded with the stored bookmarks for this featureIndex; later
	 * calls do nothing, so stored bookmarks are not reloaded.
	 */
	public void initBookmarksManager()
	{
		if(bookmarksManager == null)
		{	
			DebugLog.log("initializeBookmarksManager() called, and is null for feature index: " + this.featureIndex);
			bookmarksManager = new BookmarkManager(this);
			bookmarksManager.setBookmarks( BookmarkStore.getInstance().getBookmarks( this.featureIndex ) );

		}
	}	
	
	
	public boolean isRated()
	{
		return isRatedFeature();
	}
	
	public boolean isRatedFeature()
	{
		return this.isRated;
	}
	
	public Chapter getChapter(int index)
	{
		// Throws ArrayIndexOutOfBoundsException for an index outside 0..chapters.length-1.
		return chapters[index];
	}
	
	public OsiControl getTimeline()
	{
		return timeline;
	}
	
	public void initTimeline()
	{
		if(timeline == null)
		{
			// The timeline id is the video name followed by the index, e.g. "main" and 2 give
			// "main2".
			timeline = new OsiControl(this.getName() + featureIndex,this);
		}
	}
	
	public BookmarkManager getBookmarks()
	{
		return bookmarksManager;
	}

	
	public int getFeatureIndex()
	{
		return featureIndex;
	}
	
	/**
	 * Returns the same value as getFeatureIndex.
	 */
	public int getFeatureId()
	{
		return featureIndex;
	}
	
	public long getDuration()
	{
		return duration;
	}
	
	/**
	 * Returns the duration scaled by a given factor
	 */
	public long scaleDuration( double scaleFactor )
	{
		// Truncates toward zero, e.g. duration 1000 and factor 0.3335 give 333.
		long _dur = ( long )(( double )duration * scaleFactor );
		
		return _dur;
	}
	
	public long getStartTime()
	{
		return startTime;
	}
	
	public double getFrameRate()
	{
		return frameRate;
	}
	
	public int getPlayItemCount()
	{
		return chapters.length;
	}

	/**
	 * Holds one entry per chapter, with index i set to getPlayItemRatio(i).
	 */
	public double [] getPlayItemRatios()
	{
		double[] pItem = new double[chapters.length];
		for (int i=0;i<pItem.length;i++)
		{
			pItem[i] = getPlayItemRatio(i);
		}
		return pItem;
	}

	public double getPlayItemRatio(int index)
	{
		// Divides the nanosecond chapter time by duration without converting units; a zero
		// duration gives Infinity or NaN rather than an exception.
		return (double)getPlayItemTimeNanos(index)/(double)duration;
	}

	public long getPlayItemTimeNanos(int index)
	{
		// chapter time in nanoseconds relative to the start time, scaled by 1.001
		double scale = 1.001;
		Chapter chapter = chapters[index];
		// Example: chapter 0:01:30, frame 12 at the default rate, startTime 0 gives 90e9 +
		// 0.5005e9 = 90,500,500,000, times 1.001 = 90,591,000,500. The 1.001 factor is applied
		// after startTime is subtracted.
		return (long) (scale*(1000000000L*(chapter.getHours()*3600L+chapter.getMinutes()*60L+chapter.getSeconds()) + ((double)chapter.getFrame()/frameRate) * 1000000000d - startTime));
	}
	
	/**
	 * Sets the playlist locator and calls setPlaylistName()
	 */
	public void loadDuration(String name)
	{
		super.playlistLocator = "bd://PLAYLIST:" + name;
		
		// Set playlist name
		this.setPlaylistName();
	}

	private void setPlaylistName()
	{
		// Strips the fixed prefix, so playlistLocator must begin with it, which loadDuration
		// ensures.
		super.playlistId = super.playlistLocator.substring("bd://PLAYLIST:".length());
	}

	public void registerDiscState()
	{
		// The parental feature captures this feature before the main feature resyncs.
		DiscStateManager.getInstance().getParentalFeature().capture(this);
		DiscStateManager.getInstance().getMainFeature().resync();
	}

	public void restoreState()
	{
		// Reads back the registers written by saveState: 20 for the audio stream, 22 for the
		// subtitle stream, and 24 for subtitles on (1) or off.
		long timecode = ResumeInfo.loadTimecode();
		int aid = ResumeInfo.getRegister(20);
		int sid = ResumeInfo.getRegister(22);
		boolean sub_ena = false;
		if (ResumeInfo.getRegister(24)==1) sub_ena = true;
		this.setTimecode(timecode);
		this.getMediaState().applyAudioStreamNumber(aid);
		this.getMediaState().applySubtitleStreamNumber(sid);
		this.getMediaState().applySubtitleVisibility(sub_ena);
		// Throws if initTimeline has not run yet, because timeline is still null.
		this.getTimeline().synchronize();
	}
	
	public void saveState()
	{
		long timecode = super.timecode;
		// Splits the 64-bit timecode into two ints for registers 16 and 18, e.g. 0x100000005 gives
		// high 1 and low 5.
		int timecodeHigh = (int) ((timecode>>32)&0xffffffff);
		int timecodeLow = (int) (timecode&0xffffffff);
		
		int aid = this.getMediaState().getCurrentAudioStream().getStreamNumber();
		int sid = this.getMediaState().getCurrentSubtitleStream().getStreamNumber();
		int sub_ena = this.getMediaState().isSubtitlingOn()?1:0;
		ResumeInfo.saveRegister(16,timecodeHigh);
		ResumeInfo.saveRegister(18,timecodeLow);
		ResumeInfo.saveRegister(20,aid);
		ResumeInfo.saveRegister(22,sid);
		ResumeInfo.saveRegister(24,sub_ena);
		
		// Besides the current streams, stores in registers 38, 40 and 42 the settings that the
		// patch manager resolves from the shared config.
		PlaybackSettings pbs = BDJApp.getInstance().getPatchManager().resolveSettings(config,false);
		ResumeInfo.saveRegister(38,pbs.getAudioId());
		ResumeInfo.saveRegister(40,pbs.getSubtitleId());
		ResumeInfo.saveRegister(42,pbs.isEnabled()?1:0);
	}
	
	
	public void controllerUpdate(ControllerEvent event)
	{
		try
		{
			// The superclass handles every event first; the branches below only add logging and
			// start-of-playback work.
			super.controllerUpdate(event);
		
			if (event instanceof EndOfMediaEvent)
			{
				DebugLog.log("Feature EndOfMediaEvent");
			}
			else if (event instanceof StartEvent)
			{
				DebugLog.log("previous state: "+((StartEvent)event).getPreviousState());
				DebugLog.log("Feature StartEvent");
				
				// On each start, subtitles are hidden through the language feature, then the
				// MenuPopUp is refreshed, patching is notified and the start is reported, in that
				// order. An exception in any step is caught below, and the later steps are not
				// run.
				DiscStateManager.getInstance().getLanguageFeature().setSubtitleHidden( true ); 
				((MenuPopUp)IdentifiedResource.findById("MenuPopUp")).refresh();
				
				BDJApp.getInstance().getPatchManager().onFeatureStart(this);
				
				FoxAnalyticsReporter.getInstance().reportMovieStarted();
			}
		}catch(Exception e)
		{}
	}
}
