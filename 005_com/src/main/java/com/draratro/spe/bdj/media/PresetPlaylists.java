package com.draratro.spe.bdj.media;

import com.aldavik.portal.LanguageNames;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.warnings.AgeWarning;
import com.draratro.spe.bdj.media.warnings.EpilepsyWarning;
import com.draratro.spe.bdj.media.warnings.HealthWarning;
import com.draratro.spe.bdj.media.warnings.PiracyWarning;
import com.draratro.spe.bdj.media.warnings.RatingWarning;
import com.draratro.spe.bdj.media.warnings.ScreenWarning;
import com.draratro.spe.bdj.patching.PlaybackPolicy;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.SettingsStore;

public class PresetPlaylists {

	/**
	 * These are the names under which card videos are looked up in VideoManager and given to new
	 * BdjVideo objects; they are public, static and reassignable.
	 */
	public static String updateKey = "update";
	public static String logoKey = "logo";
	public static String uktrustKey = "uktrust";
	public static String vamDisclaimerKey = "vamDisclaimar";
	public static String copyrightKey = "copyright";
	public static String regionlockKey = "regionlock";
	public static String ratinglockKey = "ratinglock";

	private static PresetPlaylists instance;

	private PresetPlaylists(){}

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static PresetPlaylists getInstance(){
		if( instance == null ){
			instance = new PresetPlaylists();
		}
		return instance;
	}

	/**
	 * Each warning getter returns that warning class's own singleton, so this class holds no
	 * warning state.
	 */
	public ScreenWarning getScreenWarning(){
		return ScreenWarning.getInstance();
	}

	public RatingWarning getRatingWarning(){
		return RatingWarning.getInstance();
	}

	public AgeWarning getAgeWarning(){
		return AgeWarning.getInstance();
	}

	public EpilepsyWarning getEpilepsyWarning(){
		return EpilepsyWarning.getInstance();
	}

	public PiracyWarning getPiracyWarning(){
		return PiracyWarning.getInstance();
	}

	public HealthWarning getHealthWarning(){
		return HealthWarning.getInstance();
	}

	/**
	 * Builds a fresh named playlist on every call. It stays empty unless PlaybackPolicy allows
	 * playing always and the project lists forced trailer names. Otherwise each name is resolved
	 * through VideoManager and added in listed order.
	 */
	public VideoPlaylist getForcedTrailerPlaylist(){
		VideoPlaylist p = VideoPlaylist.newNamedPlaylist("forcedtrailerplaylist*new");
		if( PlaybackPolicy.getInstance().canPlayAlways() == false ||
				ProjectSettings.getInstance().hasForcedTrailerNames() == false ){
			DebugLog.log("forced trailer playlist WILL be empty");
			return p;
		}

		String[] n = ProjectSettings.getInstance().getForcedTrailerNames();
		DebugLog.log("forced trailer playlist will not be empty, there are " + n.length + " trailers");

		for( int i = 0; i < n.length; i++ ){
			p.addVideo(VideoManager.getInstance().getVideo(n[i]));
		}

		return p;
	}

	/**
	 * The path starts as region-check.<menu language>. For disc format 4 with menu language zho,
	 * it is replaced by zho-region-C. If the chosen node is absent, eng is used, so zho-region-C
	 * also falls back to eng. Example: menu language fra with no fra node gives
	 * playlists.region-check.eng.
	 */
	public BdjVideo getRegionCheckPlaylist(){
		BdjVideo c = VideoManager.getInstance().getVideo(regionlockKey);
		if( c != null ) return c;

		try{
			String path = "playlists.region-check." + PlayerSettings.getInstance().getMenuLanguage();
			if(	PlayerSettings.getInstance().getDiscFormat() == 4 &&
					PlayerSettings.getInstance().getMenuLanguage().equalsIgnoreCase("zho") ){
				path = "playlists.region-check.zho-region-C";
			}
			if( SettingsStore.getInstance().hasNode(path) == false )
				path = "playlists.region-check.eng";
			c = new BdjVideo(regionlockKey, "bd://PLAYLIST:" + SettingsStore.getInstance().getString(path));
		}catch( Throwable t ){
			DebugLog.logStackTrace(t);
		}
		return c;
	}

	public BdjVideo getParentalPlaylist(){
		BdjVideo c = VideoManager.getInstance().getVideo(ratinglockKey);
		if( c != null ) return c;

		try{
			c = new BdjVideo(ratinglockKey, "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.parental"));
		}catch( Throwable t ){
			DebugLog.logStackTrace(t);
		}
		return c;
	}


	public BdjVideo getCopyrightPlaylist(){
		String path = "playlists.copyright-cards." + PlayerSettings.getInstance().getMenuLanguageCode();

		if( SettingsStore.getInstance().hasNode(path) == false ){
			DebugLog.log("can't find copyright card for: " + path + ", will use english as default");
			path = "playlists.copyright-cards.eng";
		} else if( PlayerSettings.getInstance().getMenuLanguageCode().equalsIgnoreCase(LanguageNames.JAPANESE_CODE) ||
				PlayerSettings.getInstance().getMenuLanguageCode().equalsIgnoreCase(LanguageNames.URDU_CODE) ){
			DebugLog.log("language is jpn or urdu, will use english copyright card as default");
			path = "playlists.copyright-cards.eng";
		}

		DebugLog.log("card is at path: " + path);

		BdjVideo c = VideoManager.getInstance().getVideo(copyrightKey);
		if( c != null ){
			DebugLog.log("copyright card video is not null. returning video now: " + c.getName());
			return c;
		}

		try{
			DebugLog.log("creating copyright card video w/ path: " + path);
			c = new BdjVideo(copyrightKey, "bd://PLAYLIST:" + SettingsStore.getInstance().getString(path));
		}catch( Throwable t ){
			DebugLog.logStackTrace(t);
		}
		return c;
	}


	public BdjVideo getVamDisclaimerPlaylist(){
		BdjVideo c = VideoManager.getInstance().getVideo(vamDisclaimerKey);
		if( c != null ){
			return c;
		}

		try{
			c = new BdjVideo(vamDisclaimerKey, "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.vam-disclaimar"));
		}catch( Throwable t ){
			DebugLog.logStackTrace(t);
		}
		return c;
	}

	/**
	 * Takes the default audio stream of the video's label list. If that stream has a dub credit
	 * name and VideoManager holds a video by that name, that video is returned. Every other case
	 * returns null.
	 */
	public BdjVideo getDubCreditPlaylist(BdjVideo video){
		AudioStream audio = video.getMediaState().getLabel().getDefault();
		if( audio != null && audio.hasDubCredit() ){
			DebugLog.log("get dub credit card: " + audio.getDubCredit());
			if( VideoManager.getInstance().getVideo(audio.getDubCredit()) != null )
				return VideoManager.getInstance().getVideo(audio.getDubCredit());
		}
		DebugLog.log("no dub credit");
		return null;
	}

	/**
	 * Uses update-card.<menu language> when that node exists, else update-card.eng.
	 */
	public BdjVideo getUpdatePlaylist(){
		BdjVideo c = VideoManager.getInstance().getVideo(updateKey);
		if( c != null ) return c;

		try{
			if( SettingsStore.getInstance().hasNode("playlists.update-card." + PlayerSettings.getInstance().
					getMenuLanguage()) )
				c = new BdjVideo(updateKey, "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.update-card." + PlayerSettings.getInstance().getMenuLanguage()));
			else
				c = new BdjVideo(updateKey, "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.update-card.eng"));
		}catch( Throwable t ){
			DebugLog.logStackTrace(t);
		}
		return c;
	}

	public BdjVideo getLogoPlaylist(){
		BdjVideo c = VideoManager.getInstance().getVideo(logoKey);
		if( c != null ) return c;

		try{
			c = new BdjVideo(logoKey, "bd://PLAYLIST:" + SettingsStore.getInstance().getString("playlists.logo"));
		}catch( Throwable t ){
			DebugLog.logStackTrace(t);
		}
		return c;
	}

	/**
	 * Builds the card only when the menu language is eng or the project has no title name for it.
	 * For other languages it returns null unless a video is already registered. The playlist id
	 * comes from ProjectSettings.
	 */
	public BdjVideo getUkTrustPlaylist(){
		BdjVideo c = VideoManager.getInstance().getVideo(uktrustKey);
		if( c != null ) return c;

		if( PlayerSettings.getInstance().getMenuLanguage().equalsIgnoreCase("eng") ||
				ProjectSettings.getInstance().containsTitleName(PlayerSettings.getInstance().getMenuLanguage()) == false ){
			try{ c = new BdjVideo(uktrustKey, "bd://PLAYLIST:" +
					ProjectSettings.getInstance().getUkTrustPlaylistId());
			}catch( Throwable t ){
				DebugLog.logStackTrace(t);
			}
		}
		return c;
	}

}
