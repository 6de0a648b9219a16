/*
 * Wraps one AnimationGroup in its own thread so the group's run executes off the caller's thread,
 * logging start and finish. waitFor joins for at most the given milliseconds. Each thread takes a
 * sequence number from OsiControl's shared counter for its log messages.
 */
package com.draratro.spe;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;

class AnimationThread
    extends Thread
    implements Runnable
{

    public AnimationThread(OsiControl osicontrol, AnimationGroup animation2)
    {
        this.owner = osicontrol;
        animation = animation2;
        // The counter is bumped first and then read, so the first thread created gets index 1.
        OsiControl.setAnimationCount(OsiControl.getAnimationCount() + 1);
        index = OsiControl.getAnimationCount();
        DebugLog.log("animation " + index + " created");
    }

	public void waitFor(int millis) throws InterruptedException {
		DebugLog.log("join called on animation: " + index);
		super.join(millis);
	}    
    
    @Override
	public void run() {
		DebugLog.log("running animation: " + index);
		animation.run();
		DebugLog.log("completed animation: " + index);
	}
    
	// sequence number of this animation thread, used in log output
	private int index;
	private AnimationGroup animation;
	private final OsiControl owner;

	public int getIndex() {
		return index;
	}

}
