/*
 * Extends the chapter video so the feature both starts and ends through this app's menus. A start
 * event runs the base handling, then sets the patcher mute to 1, points return slot 0 at the main
 * menu, opens the pop-up menu, resumes the display, unlocks input and restores the PiP display. An
 * end-of-media event blocks the bookmark pop-up and looks for a credits playlist, first by dub
 * language and then, if subtitling is on, by subtitle language. The feature is finished through
 * Main when it has no credits, when the credits fail to start, or when subtitle credits reach
 * their end.
 */
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.SettingsManager;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

// feature video player
final class FeatureVideo extends ChapterVideo {
	/**
	 * Keeps the owning Main so the event handling can reach its patcher, its XletContext and
	 * finishFeature.
	 */
	FeatureVideo(Main main, String id, String[] featureIds, XletContext context)
			throws InvalidLocatorException, NoPlayerException, IOException {
		super(id, featureIds, context);
		this.main = main;
	}

	public void controllerUpdate(ControllerEvent event) {
		DebugLog.log("Main.Feature Update");
		// The base chapter handling runs before the feature-specific steps for every event.
		super.controllerUpdate(event);
		if (event instanceof StartEvent) {
			DebugLog.log("Feature Start Event 2");

			main.getPatcher().setMute(1);

			MenuController.setReturnMenu(0, "MenuAOMain");

			// A failure to open the pop-up is swallowed, so the display resume and input unlock
			// below still run.
			try {
				((Menu) Resource.get("MenuPopUp")).open(0);
			} catch (Exception e) {}

			Display.resume();
			EventManager.getInstance().setUnlock();
			setPipDisplay(pipDisplay);
		} else if (event instanceof EndOfMediaEvent) {
			DebugLog.log("Feature End of Media Event");
			BookmarkPopup.popupBlocked = true;

			// The key comes from the first three characters of the audio stream name, e.g. a
			// stream named "eng..." gives "streams.playlist.dub-credits.eng".
			String dubCode = getAudioStream().getName().substring(0, 3);
			String subsKey = "streams.playlist.dub-credits."
					+ dubCode;

			if (SettingsManager.hasSetting(subsKey)) {
				try {
					SubCreditsPlayer player = new SubCreditsPlayer(
							this, "bd://PLAYLIST:"
									+ SettingsManager
											.getStringVar(subsKey),
							getMain(this).getXletContext());
					((BDJVideoPlayer)player).play();
				} catch (Exception e) {
					getMain(this).finishFeature();
				}
			} else {
				// Subtitle credits are tried only when no dub-credits setting exists for the audio
				// language.
				String subCode = getSubtitleStream().getName().substring(0, 3);
				subsKey = "streams.playlist.sub-credits." + subCode;
				if (isSubtitlingOn()
						&& SettingsManager.hasSetting(subsKey)) {
					try {
						BDJVideoPlayer player2 = new BDJVideoPlayer(
								"bd://PLAYLIST:"
										+ SettingsManager
												.getStringVar(subsKey),
								getMain(this).getXletContext()) {
							// Turns the subtitle display on when these credits start, and finishes
							// the feature when they end.
							public void controllerUpdate(
									ControllerEvent event) {
								if (event instanceof StartEvent) {
									applySubtitlesDisplay(true);
								} else if (event instanceof EndOfMediaEvent) {
									getMain(FeatureVideo.this).finishFeature();
								}
							}
						};
						player2.play();
					} catch (Exception e) {
						getMain(this).finishFeature();
					}
				} else {
					getMain(this).finishFeature();
				}
			}
		}
	}
	
	final Main main;

	/**
	 * Static accessor so the anonymous credits player can reach the owning Main.
	 */
	static Main getMain(FeatureVideo feature) {
		return feature.main;
	}

}
