/*
 * Fades a Widget's alpha or a LayoutItem's opacity toward a target in the range 0 to 1, driven by
 * the eased progress values that BaseAnimation.update passes to applyProgress. With a start level
 * given, each step interpolates directly between the start and end levels. Without one, each step
 * moves the resource's current level part of the remaining way to the target, so the fade
 * continues from whatever level the resource already has.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.Widget;

/*
 * Widget alpha-animation
 *
 */
public class AlphaAnimation extends BaseAnimation {

    private double endAlpha = 1.0;
    /**
     * -1 marks that no start level was given; the constructors that take a start level reject
     * negatives, so only the other two constructors leave this at -1.
     */
    private double startAlpha = -1.0; //We use -1 to signify that we do not consider this value

    public AlphaAnimation(double alphaLevel, int duration) throws IllegalArgumentException {
        super(duration);

        if (alphaLevel < 0)
            throw new IllegalArgumentException("AlphaAD: alpha cannot be less than 0");
        if (alphaLevel > 1.0)
            throw new IllegalArgumentException("AlphaAD: alpha cannot be greater than 1");

        endAlpha = alphaLevel;
        startAlpha = -1.0;
    }

    public AlphaAnimation(double alphaLevel, int duration, Easing eas) {
        super(duration,eas);

        if (alphaLevel < 0)
            throw new IllegalArgumentException("AlphaAD: alpha cannot be less than 0");
        if (alphaLevel > 1.0)
            throw new IllegalArgumentException("AlphaAD: alpha cannot be greater than 1");

        endAlpha = alphaLevel;
    }

    public AlphaAnimation(double startAlpha, double endAlpha, int duration) {
        super(duration);

        if (endAlpha < 0)
            throw new IllegalArgumentException("AlphaAD: endAlpha cannot be less than 0");
        if (endAlpha > 1.0)
            throw new IllegalArgumentException("AlphaAD: endAlpha cannot be greater than 1");
        this.endAlpha = endAlpha;

        if (startAlpha < 0)
            throw new IllegalArgumentException("AlphaAD: startAlpha cannot be less than 0");
        if (startAlpha > 1.0)
            throw new IllegalArgumentException("AlphaAD: startAlpha cannot be greater than 1");
        this.startAlpha = startAlpha;
    }

    public AlphaAnimation(double startAlpha, double endAlpha, int duration, Easing eas) {
        super(duration,eas);

        if (endAlpha < 0)
            throw new IllegalArgumentException("AlphaAD: endAlpha cannot be less than 0");
        if (endAlpha > 1.0)
            throw new IllegalArgumentException("AlphaAD: endAlpha cannot be greater than 1");
        this.endAlpha = endAlpha;

        if (startAlpha < 0)
            throw new IllegalArgumentException("AlphaAD: startAlpha cannot be less than 0");
        if (startAlpha > 1.0)
            throw new IllegalArgumentException("AlphaAD: startAlpha cannot be greater than 1");
        this.startAlpha = startAlpha;
    }


    protected void applyProgress(IdentifiedResource ir, double start, double stop) {
        double current = 0;

        if (ir instanceof Widget) {
            Widget w = (Widget)ir;

            current = w.getAlpha();
        } else if (ir instanceof LayoutItem) {
            LayoutItem li = (LayoutItem)ir;

            current = li.getOpacity();
        }
        else
            return;

        // With no fixed start and the resource already at the target there is nothing to change,
        // so the step writes nothing.
        if (startAlpha==-1 && endAlpha==current)
            return;

        double alpha = 0;

        // The final step snaps exactly to endAlpha; update passes stop 1.0 when time runs out,
        // when the increment is 0 and when the duration is 0.
        if (stop==1.0)
            alpha = endAlpha;
        else {
            if (startAlpha<0) {
                // Skips steps whose eased progress barely advances or goes backwards.
                if (stop-start<1e-7)
                    return;
                // Moves current by the fraction (stop-start)/(1-start) of the distance left:
                // current 0.2, end 1.0, start 0.5, stop 0.75 gives (0.25+0.05)/0.5 = 0.6.
                alpha = (endAlpha*(stop-start) - current*(stop-1.0))/(1.0-start);
            } else
                alpha = startAlpha + stop*(endAlpha-startAlpha);
        }

        // Clamping is needed because overshooting easings such as EasingFactory.backIn return
        // values below 0, about -0.046 at progress 0.2.
        if (alpha<0)
            alpha = 0;
        if (alpha>1.0)
            alpha = 1.0;

        if (ir instanceof Widget) {
            Widget w = (Widget)ir;

            w.setAlpha(alpha);
        } else if (ir instanceof LayoutItem) {
            LayoutItem li = (LayoutItem)ir;

            li.setOpacity(alpha);
        }
    }
}
