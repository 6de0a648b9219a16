/*
 * Keeps the audio stream number, subtitle stream number and subtitle on/off flag chosen for one
 * BdjVideo, and applies them to its player's Blu-ray audio and subtitling controls. When the
 * player is started or prefetched, the apply calls push a choice to the control at once. Otherwise
 * they only store it, and applySettings later replays the stored values. Reads use live control
 * values while the player is started (for subtitle visibility, also while prefetched) and fall
 * back to the stored fields otherwise. resyncWithPlayer copies live values back into the fields.
 * The default, dub and preferred-audio helpers pick tracks from the two lists and route them
 * through the same apply calls.
 */
package com.draratro.spe.bdj.media;

import javax.media.Controller;

import com.draratro.spe.bdj.DebugLog;
import org.bluray.media.AudioControl;
import org.bluray.media.SubtitlingControl;
import org.davic.media.SubtitlingLanguageControl;

public class StreamSettings {

	/**
	 * These stored choices are used while the player cannot take them; stream numbers start at 1,
	 * matching the one-based subtitle lookup.
	 */
	private int audioStreamNumber = 1;
	private int subtitleStreamNumber = 1;
	private boolean subtitlesOn = false;
	
	private BdjVideo player;
	private AudioTrackList audioTracks;
	private SubtitleList subtitleTracks;

	public StreamSettings(BdjVideo player, AudioTrackList audioTracks, SubtitleList subtitleTracks) {
		this.player = player;
		this.audioTracks = audioTracks;
		this.subtitleTracks = subtitleTracks;
	}
	
	public StreamSettings(BdjVideo player) {
		this.player = player;
		this.audioTracks = AudioTrackList.createEmpty();
		this.subtitleTracks = SubtitleList.createEmpty();
	}

	/**
	 * Only logs the stored three values; nothing is returned or changed.
	 */
	public void getStreamId() {
		DebugLog.log(
				"settings description: " + player.getName() + " is set to: " + 
				audioStreamNumber + ", " + subtitleStreamNumber + ", " + subtitlesOn);
	}
	
	public void logSettingsWithMessage(String message) {
		DebugLog.log(
				message + " --- settings description: " + player.getName() + " is set to: " + 
				audioStreamNumber + ", " + subtitleStreamNumber + ", " + subtitlesOn);	
	}
	
	public AudioTrackList getLabel() {
		return audioTracks;
	}

	public SubtitleList getSubtitleTracks() {
		return subtitleTracks;
	}
	
	private boolean isPlayerStarted() {
		if( player.getPlayer() == null ) return false;
		if( player.getPlayer().getState() == Controller.Started ) return true;
		return false;
	}
	
	private boolean isPlayerPrefetched() {
		if( player.getPlayer() == null ) return false;
		if( player.getPlayer().getState() == Controller.Prefetched ) return true;
		return false;
	}
	
	/**
	 * Acts only when this object's video is VideoManager's current video and its player is
	 * started; otherwise the fields keep their values. The subtitling control is cast to
	 * SubtitlingLanguageControl to read the on/off state.
	 */
	public void resyncWithPlayer() {
		//only resync current video
		if(VideoManager.getInstance().getCurrentVideo() != this.player) {
			DebugLog.log("resyncWithPlayer() - will *NOT* resync");
			return;
		}
		
		DebugLog.log("resyncWithPlayer() - will attempt resync");
		
		StreamSettings media = this;
		
		//check if video is running
		Controller p = media.player.getPlayer();
		if( p == null || p.getState() != Controller.Started ) {
			DebugLog.log("resyncWithPlayer() - player is null or not started, can't resync");
			return;
		}
		
		//resync
		media.audioStreamNumber = (media.player.getAudioControl().getCurrentStreamNumber());
		media.subtitleStreamNumber = (media.player.getSubtitlingControl().getCurrentStreamNumber());	
		media.subtitlesOn = ((SubtitlingLanguageControl)media.player.getSubtitlingControl()).isSubtitlingOn();	

		media.getStreamId();
		
		DebugLog.log("resyncWithPlayer() - resync succeessful!");
	}
	
	/**
	 * While the player is started, the number comes from the live AudioControl; otherwise the
	 * stored number is used. In both cases the track is looked up through getPrevious. Null or
	 * empty track lists give null.
	 */
	public AudioStream getCurrentAudioStream() {
		if(audioTracks == null) {
			DebugLog.log("getCurrentAudioStream - audio is null");
			return null;
		}
		if(audioTracks.size() == 0) {
			DebugLog.log("getCurrentAudioStream - tracks are zero size");
			return null;
		}
		
		if(isPlayerStarted()) {
			int currentStreamNumber = ((AudioControl)player.getPlayer().getControl( AudioControl.class.getName() ) ).
				getCurrentStreamNumber();
			return audioTracks.getPrevious(currentStreamNumber);
		} else {
			return audioTracks.getPrevious(audioStreamNumber);
		}
	}
	
	public SubtitleTrack getCurrentSubtitleStream() {
		if(subtitleTracks == null) return null;
		if(subtitleTracks.size() == 0) return null;
		
		if(this.isPlayerStarted()) {
			int currentStreamNumber = ((SubtitlingControl)player.getPlayer().getControl( SubtitlingControl.class.getName() ) ).
				getCurrentStreamNumber();
			return subtitleTracks.getByOneBasedIndex(currentStreamNumber);
		} else {
			return subtitleTracks.getByOneBasedIndex(subtitleStreamNumber);
		}
	}
	
	/**
	 * When started or prefetched, asks the control, and a failure there yields false; otherwise
	 * returns the stored flag. Having no subtitle tracks always gives false.
	 */
	public boolean isSubtitlingOn() {
		if(subtitleTracks.size() == 0) return false;
		
		if(this.isPlayerStarted() || this.isPlayerPrefetched()) {
		try {
			return (
					(SubtitlingControl)player.getPlayer().getControl( SubtitlingControl.class.getName() ) ).
						isSubtitlingOn();
		} catch (Throwable t) {
			DebugLog.logStackTrace(t);
		}
		} else {
			return subtitlesOn;
		}
		
		return false;
	}
	
	/**
	 * On a started or prefetched player, the number is stored only after the control accepts it;
	 * if selection throws, the old number stays and null is returned. In other states the number
	 * is just stored for applySettings to replay. An empty audio list returns null and stores
	 * nothing.
	 */
	public AudioStream applyAudioStreamNumber(int n) {
		if(audioTracks.size() == 0) {
			return null;
		}
		
		if(this.isPlayerStarted() || isPlayerPrefetched()) {
			try {
				((AudioControl)player.getPlayer().getControl( AudioControl.class.getName() ) ).
				selectStreamNumber(n);
				DebugLog.log("audio applied ok!");
				audioStreamNumber = n;
				return audioTracks.getPrevious(n);
			} catch (Throwable t) {
				DebugLog.logStackTrace(t);
			}
		} else {
			DebugLog.log("cannot apply audio yet: " + n);
			audioStreamNumber = n;
			return audioTracks.getPrevious(n);
		}
		
		return null;
	}
	
	/**
	 * Follows the same flow as applyAudioStreamNumber, but for the subtitling control, with the
	 * track found by one-based index.
	 */
	public SubtitleTrack applySubtitleStreamNumber(int n) {
		if(subtitleTracks.size() == 0) {
			return null;
		}
		
		if(this.isPlayerStarted() || isPlayerPrefetched()) {
			try {
				((SubtitlingControl)player.getPlayer().getControl( SubtitlingControl.class.getName() ) ).
				selectStreamNumber(n);
				DebugLog.log("subtitle applied ok!");
				subtitleStreamNumber = n;
				return subtitleTracks.getByOneBasedIndex(n);
			} catch (Throwable t) {
				DebugLog.logStackTrace(t);
				return null;
			}
		} else {
			DebugLog.log("cannot apply subtitle yet");
			subtitleStreamNumber = n;
			return subtitleTracks.getByOneBasedIndex(n);
		}
	}
	
	/**
	 * Returns the track at the control's current stream number when applied live, or at the stored
	 * subtitle number when only stored.
	 */
	public SubtitleTrack applySubtitleVisibility(boolean visible) {
		if(subtitleTracks.size() == 0) {
			return null;
		}
		
		if(this.isPlayerStarted() || this.isPlayerPrefetched()) {
			try {
				SubtitlingControl sc = ((SubtitlingControl)player.getPlayer().getControl( SubtitlingControl.class.getName() ) );
				((SubtitlingLanguageControl)sc).setSubtitling(visible);
				
				subtitlesOn = visible;
				DebugLog.log("subtitle vis applied ok!");
				
				return subtitleTracks.getByOneBasedIndex(sc.getCurrentStreamNumber());
			} catch (Throwable t) {
				DebugLog.logStackTrace(t);
			}
		} else {
			DebugLog.log("cannot apply subtitle vis yet");
			subtitlesOn = visible;
			return subtitleTracks.getByOneBasedIndex(subtitleStreamNumber);
		}
		
		return null;
	}
	
	/**
	 * Replays the stored values in the order audio, subtitle number, visibility, and returns true
	 * only if all three give a track. Example: two audio tracks and no subtitles give a null
	 * subtitle result, so false, even though audio was applied.
	 */
	public boolean applySettings() {
		
		DebugLog.log("apply setting scalled with: " + audioStreamNumber + ", " + subtitleStreamNumber + ", " + subtitlesOn);
		
		AudioStream audioResult = applyAudioStreamNumber(audioStreamNumber);
		SubtitleTrack subResultA = applySubtitleStreamNumber(subtitleStreamNumber);
		SubtitleTrack subResultB = applySubtitleVisibility(subtitlesOn);
		
		DebugLog.log("successful? " + (audioResult != null && subResultA != null && subResultB != null));
		
		if(audioResult == null || subResultA == null || subResultB == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Branches on which lists are non-empty. With both, it applies the default audio, then the
	 * subtitle matching that audio's patch sub language (or the first subtitle when there is
	 * none), then the given visibility. With audio only, it applies the default audio. With
	 * subtitles only, it logs and selects nothing.
	 */
	public void setDefaultAudioAndSubs(boolean subtitlesOn) {
		if(audioTracks.size() == 0 && subtitleTracks.size() == 0) {
			DebugLog.log("setDefaultAudioAndSubs: no audio or subs");
			return;
		} else if(audioTracks.size() > 0 && subtitleTracks.size() > 0) {
			DebugLog.log("setDefaultAudioAndSubs: has audio & subs: ");
			applyAudioStream(audioTracks.getDefault());
			applySubtitleStream(
					audioTracks.getDefault().getPatchSub() == null								
					? subtitleTracks.get(0)
					: subtitleTracks.findByLanguage(audioTracks.getDefault().getPatchSub()));
			applySubtitleVisibility(subtitlesOn);
		} else if(audioTracks.size() > 0 && subtitleTracks.size() == 0) {
			DebugLog.log("setDefaultAudioAndSubs: has audio only");
			applyAudioStream(audioTracks.getDefault());
		} else if(audioTracks.size() == 0 && subtitleTracks.size() > 0) {
			DebugLog.log("setDefaultAudioAndSubs: no audio and yes subs!");
			DebugLog.shout("AMAZING CONDITION OF NO-AUDIO, YES-SUBS HAS BEEN ENCOUNTERED. CALLING System.crashViolently()");
		}
	}
	
	/**
	 * A null track is ignored; otherwise its stream number goes through applySubtitleStreamNumber.
	 */
	public void applySubtitleStream(SubtitleTrack subtitleStream) {
		DebugLog.log("subttile stream is: " + subtitleStream);
		if(subtitleStream == null) return;
		applySubtitleStreamNumber(subtitleStream.getStreamNumber());
	}
	
	public void applyAudioStream(AudioStream audioStream) {
		DebugLog.log("audio stream is: " + audioStream);
		if(audioStream == null) return;
		applyAudioStreamNumber(audioStream.getStreamNumber());
	}
	
	/**
	 * Audio with a patch sub selects the subtitle of that language; otherwise subtitle stream 1 is
	 * selected when any subtitles exist. Visibility is left unchanged.
	 */
	public void applyDubSubtitles(AudioStream audio) {
		if(audio == null) {
			return;
		}
		if(audio.hasPatchSub()) {
			applySubtitleStream(subtitleTracks.findByLanguage(audio.getPatchSub()));
		} else {
			if(subtitleTracks.size() == 0) return;
			applySubtitleStreamNumber(1);
		}
	}
	
	/**
	 * Needs a non-null current audio stream. Among the tracks sharing its language code, it picks
	 * the one with the lowest quality level below the current one. Example: with the current level
	 * at 2 and others at 3 and 1, it selects the level 1 track. If none is lower, the result stays
	 * null and nothing changes.
	 */
	public void applyPreferredAudio() {
		//if no duplicates, no sort needed, as each name is unique
		if(getLabel().hasDuplicateName( getCurrentAudioStream().getLanguageCode() )) {
			AudioTrackList list = getLabel().filterByName( getCurrentAudioStream().getLanguageCode() );
			
			int lowest = getCurrentAudioStream().getQualityLevel();
			
			AudioStream result = null;
			
			for(int i = 0; i < list.size(); i++) {
				if(list.get(i).getQualityLevel() < lowest) {
					lowest = list.get(i).getQualityLevel();
					result = list.get(i);
				}
			}
			
			applyAudioStream(result);	
		}
	}
	
}
