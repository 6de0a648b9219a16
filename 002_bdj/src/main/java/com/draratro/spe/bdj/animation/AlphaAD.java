package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.Texture;

/**
 * Alpha animation for ScrollArrows and Textures.
 * Without a start alpha the animation tweens from the resource's current alpha,
 * otherwise it runs from the start alpha to the end alpha.
 */
public class AlphaAD extends BaseAD
{
    private double startAlpha = -1;
    private double endAlpha = 1;
    
    public AlphaAD(double targetAlpha, int durationMs) throws IllegalArgumentException {
        super(durationMs);
        if (targetAlpha < 0) throw new IllegalArgumentException("AlphaAD: alpha cannot be less than 0");
        if (targetAlpha > 1) throw new IllegalArgumentException("AlphaAD: alpha cannot be greater than 1");
        startAlpha = -1;
        endAlpha = targetAlpha;
    }

    public AlphaAD(double targetAlpha, int durationMs, Interpolator c) {	
        super(durationMs, c);
        if (targetAlpha < 0) throw new IllegalArgumentException("AlphaAD: alpha cannot be less than 0");
        if (targetAlpha > 1) throw new IllegalArgumentException("AlphaAD: alpha cannot be greater than 1");
        endAlpha = targetAlpha;
    }
    
    public AlphaAD(double fromAlpha, double targetAlpha, int durationMs) {	
        super(durationMs);
        if (targetAlpha < 0) throw new IllegalArgumentException("AlphaAD: endAlpha cannot be less than 0");
        if (targetAlpha > 1) throw new IllegalArgumentException("AlphaAD: endAlpha cannot be greater than 1");
        endAlpha = targetAlpha;
        if (fromAlpha < 0) throw new IllegalArgumentException("AlphaAD: startAlpha cannot be less than 0");
        if (fromAlpha > 1) throw new IllegalArgumentException("AlphaAD: startAlpha cannot be greater than 1");
        startAlpha = fromAlpha;
    }
    
    public AlphaAD(double fromAlpha, double targetAlpha, int durationMs, Interpolator c) {	
        super(durationMs, c);
        if (targetAlpha < 0) throw new IllegalArgumentException("AlphaAD: endAlpha cannot be less than 0");
        if (targetAlpha > 1) throw new IllegalArgumentException("AlphaAD: endAlpha cannot be greater than 1");
        endAlpha = targetAlpha;
        if (fromAlpha < 0) throw new IllegalArgumentException("AlphaAD: startAlpha cannot be less than 0");
        if (fromAlpha > 1) throw new IllegalArgumentException("AlphaAD: startAlpha cannot be greater than 1");
        startAlpha = fromAlpha;
    }   
    
    /**
     * Applies the animation change to the resource
     * @param res can be a Widget or a Texture
     */
    protected void apply(Resource res, double start, double end) {
        double alpha = 1;

        double curAlpha;
        if (res instanceof Widget) {
        	// For ScrollArrows the widget alpha is the value animated.
        	curAlpha = ((Widget)res).getAlpha();
        }
        else if (res instanceof Texture) {
        	curAlpha = ((Texture)res).getAlpha();
        }
        else return;
        

        /* early out if alpha not changing */
        if(startAlpha == -1 && endAlpha == curAlpha) return;

        /* calculate new alpha */
        if(end == 1) {
        	alpha = endAlpha;
        } else if(startAlpha < 0) {
            /* tweening needs special maths */
        
            /* skip if time delta too small */
            if(end - start < 0.0000001) return;
        
            // Spreads the remaining distance over the remaining time: with curAlpha 0.2, endAlpha
            // 1, start 0.5 and end 0.75 the result is (0.25 + 0.05) / 0.5 = 0.6.
            alpha = (((endAlpha * (end - start)) - (curAlpha * (end - 1))) / (1 - start));
        } else {
        	alpha = startAlpha + (end * (endAlpha - startAlpha));
        }
        
		// Overshooting easings can push alpha outside [0, 1]; it is clamped here.
		if (alpha < 0) alpha = 0;
		if (alpha > 1) alpha = 1;
        
        /* apply new alpha */        
        if(res instanceof Widget) {
        	((Widget)res).setAlpha((double)alpha);
        } else if(res instanceof Texture) {
           ((Texture)res).setAlpha((double)alpha);
        }
    }    
}
