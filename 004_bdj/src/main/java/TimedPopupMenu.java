/*
 * Shows a popup menu that opens its nested child 0 and watches it with an inactivity timer.
 * resetTimeout opens the child and starts a fresh InactivityTimerTask that ticks once a second,
 * onIndexChanged (received because onOpen registers this menu as a key listener) resets its ticks,
 * and onClose cancels the task and unregisters the listener.
 */
import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.ui.AlphaNode;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.IndexListener;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.utility.InactivityTimerTask;
import com.draratro.spe.bdj.utility.Settings;

import java.util.Timer;

public class TimedPopupMenu extends Menu implements IndexListener {
	ContainerWidget titlePanel;
	AlphaNode topFrame;
	AlphaNode bottomFrame;	
	AnimationRunner showAnimation;
	AnimationRunner hideAnimation;
	FeaturePlayer mediaPlayer;
	InactivityTimerTask timeoutTask = null;
	
	protected TimedPopupMenu(String name) throws IllegalArgumentException {
		super(name);
	}
	protected void onClose(int state) {
		try {
			// Exceptions are swallowed, so closing before resetTimeout has ever run, while
			// timeoutTask is still null, just skips the cancel.
			timeoutTask.cancel();
			timeoutTask = null;
		} catch (Exception e) {
		}
		EventManager.getInstance().removeKeyListener(this);
	}
	protected void onActivate(int state) {
	}
	protected void onOpen(int state) {
		Display.resumeDrawing();
		AnimationRunner.setMode(0);
		AnimationRunner.waitForLock();
		Display.redrawFullScreen();
		AnimationRunner.releaseLock();
		SoundManager.disableSounds();
		activate(state);
		EventManager.getInstance().addKeyListener((IndexListener) this);
	}
	public void resetTimeout() {
		openNestedChild(0, 0).activate(0);
		
		// Cancelling the previous task first stops its ticking before a replacement is scheduled;
		// each call also creates a new Timer.
		try { timeoutTask.cancel(); } catch (Exception e) {}
		timeoutTask = new InactivityTimerTask(getChild(0), Settings.getInt("settings.popup-menu-timeout"));
		new Timer().scheduleAtFixedRate(timeoutTask, 1000, 1000);
	}
	public void onIndexChanged(int index){
		if (timeoutTask != null) {
			try {
				timeoutTask.resetTicks();
			} catch (Exception e) {}
		}
	}
}
