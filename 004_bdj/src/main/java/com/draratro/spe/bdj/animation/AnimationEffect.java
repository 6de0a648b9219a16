package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.AlphaNode;

import java.util.ArrayList;

/**
 * A one-step animation that shows or hides its nodes.
 */
public class AnimationEffect implements Stepper
{
    /**
     * Only two instances exist; every other name below is one of them, so SHOW_EFFECT == SHOW.
     */
    public static final AnimationEffect SHOW = new AnimationEffect(true);
    public static final AnimationEffect HIDE = new AnimationEffect(false);
    public static final AnimationEffect SHOW_EFFECT = SHOW;
    public static final AnimationEffect HIDE_EFFECT = HIDE;
    public static final AnimationEffect START_EFFECT = SHOW;
    public static final AnimationEffect END_EFFECT = HIDE;
    public static final AnimationEffect DEFAULT_EFFECT = SHOW;
    public static final AnimationEffect DELAYED_EFFECT = HIDE;
    public static final AnimationEffect EFFECT_FIRST = SHOW;
    public static final AnimationEffect EFFECT_SECOND = HIDE;

    private boolean show;

    private AnimationEffect(boolean show)
    {
        this.show = show;
    }

    /**
     * Sets visibility at once and returns -1, so the effect ends after one frame. Nodes that are
     * not AlphaNodes are skipped.
     */
    public int step(ArrayList nodes, int state, int elapsed)
    {
        if (nodes != null)
        {
            for (int i = 0; i < nodes.size(); i++)
            {
                if (nodes.get(i) instanceof AlphaNode) ((AlphaNode)nodes.get(i)).setVisible(show);
            }
        }
        return -1;
    }
}
