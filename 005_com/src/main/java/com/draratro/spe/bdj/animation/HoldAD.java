/*
 * Changes nothing on its targets but takes up time in a group. Given a duration, it defers to
 * BaseAnimation.update while applyProgress does nothing; built with no arguments, it returns 1 on
 * every update and never finishes.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.IdentifiedResource;

import java.util.ArrayList;

public class HoldAD extends BaseAnimation {
    private boolean holding = false;

    public HoldAD(int duration) {
        super(duration);
        holding = false;
    }

    public HoldAD() {
        super(1);
        holding = true;
    }

    public int update(ArrayList nodeList, int frameIter, int frameStep) {
        if (holding) {
            // A non-negative return keeps the parent AnimationGroup running until a stop is requested.
            return 1;
        } else {
            return super.update(nodeList, frameIter, frameStep);
        }
    }

    protected void applyProgress(IdentifiedResource target, double anteprogress, double progress) {
        // no-op
    }

}
