/*
 * Plays animation runners on ten numbered channels, each runner on its own thread, so that a new
 * animation on a channel first halts the one already there. play, stop and stopAll share the class
 * lock, so callers are serialized, and play holds that lock until the new thread has started.
 * initAnimations fills the shared runner fields and must run before they are used, since they
 * start out null.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationEffect;
import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.animation.PushAnimation;

public class AnimationManager {
	private static final int MAX_CHANNEL = 9;

	/**
	 * One slot per channel from 0 to MAX_CHANNEL, hence the length MAX_CHANNEL + 1; a null slot
	 * means nothing is playing there.
	 */
	private static AnimationRunner[] channels = new AnimationRunner[MAX_CHANNEL + 1];

	public static final int DEFAULT_DURATION = 300;

	public static AnimationRunner animShow      = null;
	public static AnimationRunner animHide      = null;
	public static AnimationRunner animFocusIn   = null;
	public static AnimationRunner animFocusOut  = null;
	public static AnimationRunner animPush      = null;
	public static AnimationRunner animFadeIn    = null;
	public static AnimationRunner animFadeOut   = null;
	public static AnimationRunner animExtra     = null;

	public synchronized static void play(AnimationRunner r) {
	    play(r, 0);
	}

	public synchronized static void stop() {
	    stop(0);
	}

	public synchronized static void play(AnimationRunner r, int channel) {
		if(channel>MAX_CHANNEL) {
			Logger.log("Invalid channel");
			return;
		}

        // The previous runner is paused and waited on before the slot is replaced, so the old
        // animation is halted before the new one takes its channel.
        if (channels[channel]!=null) {
            channels[channel].pauseAndWait();
            channels[channel] = null;
        }
		channels[channel] = r;

        // The runner is marked stopped before its thread starts, and the caller then polls
        // isStarted every 50 ms, so play returns only once the runner reports it has begun;
        // interrupts during the sleep are ignored.
        r.markStopped();
		new Thread(r).start();
		while (!r.isStarted()) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
		}
	}

	public synchronized static void stop(int channel) {
		if(channel> MAX_CHANNEL) {
			Logger.log("Invalid channel");
			return;
		}

        if (channels[channel]!=null) {
            channels[channel].pauseAndWait();
        }
        channels[channel] = null;
	}

    /**
     * Calls stop for each occupied slot; the same thread re-enters the class lock, so this does
     * not block itself.
     */
    public synchronized static void stopAll() {
        for (int i = 0; i<=MAX_CHANNEL; i++) {
            if (channels[i]!=null) {
                AnimationManager.stop(i);
            }
        }
    }

	public static void initAnimations() {
		AnimationManager.animShow      = new AnimationRunner("AnimationUtility_animShow");
		AnimationManager.animShow.addAnimation(AnimationEffect.SHOW);

		AnimationManager.animHide      = new AnimationRunner("AnimationUtility_animHide");
		AnimationManager.animHide.addAnimation(AnimationEffect.HIDE);

		AnimationManager.animFocusIn   = new AnimationRunner("AnimationUtility_animFocusIn");
		AnimationManager.animFocusIn.addAnimation(new AlphaAnimation(1.0,1));

		AnimationManager.animFocusOut  = new AnimationRunner("AnimationUtility_animFocusOut");
		AnimationManager.animFocusOut.addAnimation(new AlphaAnimation(0.5,1));

		AnimationManager.animPush      = new AnimationRunner("Animation_Utility_animPush");
		AnimationManager.animPush.addAnimation(new PushAnimation(new int[]{1,2,1,2,1}, 75, 0));

		AnimationManager.animFadeIn    = new AnimationRunner("AnimationUtility_animFadeIn");
		AnimationManager.animFadeIn.addAnimation(new AlphaAnimation(0.0, 1.0, 150));

		AnimationManager.animFadeOut   = new AnimationRunner("AnimationUtility_animFadeOut");
		AnimationManager.animFadeOut.addAnimation(new AlphaAnimation(1.0, 0.0, 150));
	}
}
