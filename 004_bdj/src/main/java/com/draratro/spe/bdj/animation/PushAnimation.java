package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ProgressIndicator;

import java.util.ArrayList;

/**
 * Steps array textures through a list of frames, frameTime milliseconds each. The nodes are array
 * textures or widgets showing one.
 */
public class PushAnimation implements Stepper
{
    private int[] frames;
    private int frameTime;
    private int startFrame;

    public PushAnimation(int[] frames, int frameTime, int startFrame)
    {
        this.frames = frames;
        // At least 1 ms, so the divisions below never divide by zero.
        this.frameTime = Math.max(frameTime, 1);
        this.startFrame = startFrame;
    }

    /** The state is the time already run, in milliseconds. */
    public int step(ArrayList nodes, int state, int elapsed)
    {
        // A finished animation stays finished; its nodes are left as they are.
        if (state < 0) return state;
        long now = (long)state + elapsed;
        // The index stops at the last frame. With frameTime 100 and startFrame 0, 250 ms shows
        // frames[2].
        int i = (int)Math.min(startFrame + now / frameTime, frames.length - 1);
        if (nodes != null)
        {
            for (int n = 0; n < nodes.size(); n++)
            {
                Object node = nodes.get(n);
                if (node instanceof ProgressIndicator) node = ((ProgressIndicator)node).getTexture();
                if (node instanceof ArrayTexture) ((ArrayTexture)node).setIndex(frames[i]);
            }
        }
        // The end counts all frames from 0, whatever startFrame is. With 5 frames of 100 ms and
        // startFrame 2, the last frame shows from 200 ms, is held, and the animation ends at 500
        // ms.
        return now >= frames.length * frameTime ? -1 : (int)now;
    }
}
