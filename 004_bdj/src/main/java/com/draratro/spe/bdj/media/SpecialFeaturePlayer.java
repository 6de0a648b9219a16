package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.utility.PlaybackController;
import com.draratro.spe.bdj.utility.Settings;

import java.io.IOException;

import javax.media.Clock;
import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

public class SpecialFeaturePlayer extends MediaItem {

	/**
	 * Key for the PageRegistry lookup of the Menu that is updated on start and end of media; when
	 * null, no menu is touched.
	 */
	private String uiId = null;

	/**
	 * Called on every end of media without a null check, so it has to be set before playback can
	 * end.
	 */
	private PlaybackController callback = null;

	/**
	 * PlayerManager name of the main item whose streams, start time and version this item shares.
	 */
	private String playlistName = null;

	private boolean special = false;

	/**
	 * Compared with a FeaturePlayer's version to decide whether that item's saved time belongs to
	 * this playback.
	 */
	private int featureVersion = 0;

	public SpecialFeaturePlayer(String uri, XletContext ctx)
			throws InvalidLocatorException, NoPlayerException, IOException {
		super(uri, ctx);

	}

	public SpecialFeaturePlayer(String uri, String alternate, XletContext ctx)
			throws InvalidLocatorException, NoPlayerException, IOException {
		super(uri, alternate, ctx);

	}

	public void setUiId(String uiId) {
		this.uiId = uiId;
	}

	public void setCallback(PlaybackController callback) {

		this.callback = callback;
	}

	public void setPlaylistName(String playlistName) {
		this.playlistName = playlistName;

	}

	public boolean play() {

		// restart in last play position

		if (playlistName != null && callback != null) {

			try {
			    
			    // Copies stream selections from the main item onto this one; any failure here is
			    // logged and playback still starts.
			    callback.mirrorStreams(this,PlayerManager.getMediaItem(playlistName));
			    
				if (!isKeepNonPrimary()) {
					StreamInfo[] s = getSecondaryVideoStreams();
					for (int i = 0; i < s.length; i++) {
						// If a secondary stream is named "PIPOFF", it is selected and
						// keepNonPrimary is set, so the search runs only once; with no match the
						// mirrored choice stays.
						if (s[i].getName().equals("PIPOFF")) {
							// select the PiP OFF stream
							selectSecondaryVideoStream(i);
							setKeepNonPrimary(true);
							break;
						}
					}
				}
			} catch (Exception ex) {
				Logger
						.log("AddedValueVideo.play trying to match video streams: "
								+ ex);

			}

		}

		if (special) {
			MediaItem mi = PlayerManager.getMediaItem(playlistName);
			long mt = mi.getStartTime();
			// A version mismatch discards the saved time: for example, a main item at version 2
			// with featureVersion 1 plays from 0.
			if ((mi instanceof FeaturePlayer) && ((FeaturePlayer) mi).getVersion() != featureVersion) {
				mt = 0;
			}
			setStartTime(mt);
		}
		return super.play();
	}

	public void controllerUpdate(ControllerEvent event) {

		// Base handling runs first, before any menu or chaining work.
		super.controllerUpdate(event);

		Menu menu = null;

		if (uiId != null) {
			menu = (Menu) PageRegistry.lookup(uiId);
		}

		if (event instanceof StartEvent) {
			PlayerManager.setActive(getId());
			// On start, a menu that is closed is reset to state 0.
			if (menu != null && menu.isOpen() == false) {
				menu.setState(0);
			}
		} else if (event instanceof EndOfMediaEvent) {
			Logger.log("End of Media, Special Feature");
			AnimationRunner.setMode(AnimationRunner.MODE_FORWARD);
			// Setting the main item's version and a start time of 0 makes its next play begin at
			// the start of this version; errors are ignored.
			if (special) {
				try {
					MediaItem item = PlayerManager.getMediaItem(playlistName);
					if (item instanceof FeaturePlayer) {
						((FeaturePlayer) item).setVersion(featureVersion);
					}
					item.setStartTime(0);
				} catch (Exception ex) {
					// ignored
				}
			}

			if (menu != null) {
				// select(99) runs between setLock and setUnlock on the EventManager.
				EventManager.getInstance().setLock();
				menu.select(99);
				EventManager.getInstance().setUnlock();
			}

			if (special && "Feature".equals(playlistName)) {
				// Unmute on the feature happens after the copyright...
				callback.setActiveSource(0);
				Settings.setProperty("feature-version",
						Integer.toString(featureVersion));
				Settings.save();

				// The dub-credits key comes from the first three characters of the audio stream
				// name: "engXYZ" gives "streams.playlist.dub-credits.eng".
				String prefix = getCurrentAudioStream().getName().substring(0, 3);
				String prop = "streams.playlist.dub-credits." + prefix;
				if (Settings.hasProperty(prop)) {
					try {
						String dub = Settings.getProperty(prop);
						new MediaItem("bd://PLAYLIST:" + dub, BDJApp.getInstance()
								.getXletContext()) {
							public void controllerUpdate(
									ControllerEvent event) {
								if (event instanceof StartEvent) {
									// so we don't unmute
									// as soon as we start.
									setMuteNextUnmute(true);
								} else if (event instanceof EndOfMediaEvent) {
									String prop = "streams.playlist.feature-av-copyright";
									if (Settings.hasProperty(prop)) {
										try {
											new MediaItem("bd://PLAYLIST:"
													+ Settings.getProperty(prop),
													BDJApp.getInstance()
															.getXletContext()) {
												public void controllerUpdate(
														ControllerEvent internal) {
													if (internal instanceof StartEvent) {
														setMuteNextUnmute(true);
													} else if (internal instanceof EndOfMediaEvent) {
														callback
																.resumeActiveSource();
													}

												}

											}.play();
										} catch (Exception ex2) {
										}
										return;
									} else {
										Logger
												.log("WARNING: NO COPYRIGHT CARD FOUND.");
									}

								}

							}

						}.play();
						// The resume is deferred to the chained items, so the direct resume below
						// must not run.
						return;
					} catch (Exception ex) {
					}
				} else {
					String copyrightProp = "streams.playlist.feature-av-copyright";
					if (Settings.hasProperty(copyrightProp)) {
						try {
							new MediaItem("bd://PLAYLIST:"
									+ Settings.getProperty(copyrightProp), BDJApp
									.getInstance().getXletContext()) {
								public void controllerUpdate(
										ControllerEvent event) {
									if (event instanceof StartEvent) {
										// so we don't unmute
										// as soon as we start.
										setMuteNextUnmute(true);
									} else if (event instanceof EndOfMediaEvent) {
										callback.resumeActiveSource();

									}

								}
							}.play();
						} catch (Exception ex2) {
						}
						return;
					} else {
						Logger
								.log("WARNING: NO COPYRIGHT CARD FOUND.");
					}

				}

			}

			// resume the active source through the callback
			callback.resumeActiveSource();

		} else if (event instanceof StopByRequestEvent) {

		}
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	public boolean isSpecial() {
		return special;
	}

	public int getFeatureVersion() {
		return featureVersion;
	}

	public void setFeatureVersion(int featureVersion) {
		this.featureVersion = featureVersion;
	}

	/**
	 * Only when special, this item's media time in nanoseconds and its featureVersion are stored
	 * on the "Feature" item, so its next play() version check passes and playback starts here.
	 */
	public void syncVideo() {
		if (special) {
			Logger.log("AVV.syncVideo " + getId());
			Time time = ((Clock) getPlayer())
					.getMediaTime();
			long nanos = time.getNanoseconds();
			FeaturePlayer feature = (FeaturePlayer) PlayerManager.getMediaItem("Feature");
			feature.setVersion(featureVersion);
			feature.setStartTime(nanos);
		}

	}
}
