/*
 * Fades the alpha of an AlphaNode or a Texture as a Tween, which calls apply once per node with
 * the previous and current animation value. A startAlpha of -1 marks a relative fade that begins
 * from whatever alpha the node already has. A startAlpha in [0,1] gives a fixed fade from
 * startAlpha to endAlpha. Every constructor rejects alphas outside [0,1], and apply leaves nodes
 * of any other type untouched.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.AlphaNode;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.Texture;

/**
    AlphaAD: animation that changes the alpha of an AlphaNode or a Texture.
*/

public class AlphaAnimation extends Tween
{
    private double endAlpha = 1.0;
    /**
     * -1 is the sentinel for relative mode; the constructor checks keep any real start in [0,1],
     * so any negative value means relative.
     */
    private double startAlpha = -1;

    
    
    /** 
        AlphaAD: fixed number of milliseconds from the beginning (0)
    */
    
    public AlphaAnimation (double endAlpha, int duration)
        throws IllegalArgumentException
    {
        super (duration);
        if (endAlpha < 0)
            throw new IllegalArgumentException ("AlphaAD: alpha cannot be less than 0");
        if (endAlpha > 1)
            throw new IllegalArgumentException ("AlphaAD: alpha cannot be greater than 1");
        this.endAlpha = endAlpha;
        this.startAlpha = -1;
    }
    
    /**
     * startAlpha keeps its field default of -1, so this is a relative fade like the two-argument
     * form.
     */
    public AlphaAnimation (double endAlpha, int duration, Interpolator interpolator)
    {
        super (duration, interpolator);
        if (endAlpha < 0)
            throw new IllegalArgumentException ("AlphaAD: alpha cannot be less than 0");
        if (endAlpha > 1)
            throw new IllegalArgumentException ("AlphaAD: alpha cannot be greater than 1");
        this.endAlpha = endAlpha;               
    }
    
    
    public AlphaAnimation (double startAlpha, double endAlpha, int duration)     
    {
        super (duration);   
        if (endAlpha < 0)
            throw new IllegalArgumentException ("AlphaAD: endAlpha cannot be less than 0");
        if (endAlpha > 1)
            throw new IllegalArgumentException ("AlphaAD: endAlpha cannot be greater than 1");
        this.endAlpha = endAlpha;   
            
        if (startAlpha < 0)
            throw new IllegalArgumentException ("AlphaAD: startAlpha cannot be less than 0");
        if (startAlpha > 1)
            throw new IllegalArgumentException ("AlphaAD: startAlpha cannot be greater than 1");        
        this.startAlpha = startAlpha;           
    }   
    
    
    public AlphaAnimation (double startAlpha, double endAlpha, int duration, Interpolator interpolator)     {
        
        super (duration, interpolator);            
        if (endAlpha < 0)
            throw new IllegalArgumentException ("AlphaAD: endAlpha cannot be less than 0");
        if (endAlpha > 1)
            throw new IllegalArgumentException ("AlphaAD: endAlpha cannot be greater than 1");
        this.endAlpha = endAlpha;               
        
        if (startAlpha < 0)
            throw new IllegalArgumentException ("AlphaAD: startAlpha cannot be less than 0");
        if (startAlpha > 1)
            throw new IllegalArgumentException ("AlphaAD: startAlpha cannot be greater than 1");        
        this.startAlpha = startAlpha;                           
    }
    
    
    protected void apply(
        PageRegistry animatedNode, double previousVal, double animationVal)     
    {
        double currentAlpha;
                       
        if (animatedNode instanceof AlphaNode)
            currentAlpha = ((AlphaNode) animatedNode).getAlpha();
        else
        {
            if (animatedNode instanceof Texture)
                currentAlpha = ((Texture) animatedNode).getAlpha();
            else 
                return;
        }
                
        // In relative mode a node already at endAlpha needs no change; with a fixed start the fade
        // still runs and resets the node to startAlpha first.
        if (startAlpha == -1 && endAlpha == currentAlpha) // No transition is necessary
            return;             
        
        double alpha;
        
        // A value of exactly 1 writes endAlpha directly instead of going through either formula.
        if ( animationVal == 1)
            alpha = endAlpha;
        else 
        {      
            if (startAlpha < 0) // Relative Animation
            {
                // Steps that advance by less than 1e-7, or that go backwards, leave the alpha
                // unchanged.
                if ( (animationVal - previousVal) < 0.0000001 )
                    return;
                
                // Moves the current alpha toward endAlpha by the fraction
                // (animationVal-previousVal)/(1-previousVal) of the gap still left. Example:
                // previousVal 0.5, animationVal 0.75, current 0.4, end 1.0 gives (0.25+0.1)/0.5 =
                // 0.7, which closes half of the 0.6 gap.
                alpha = ((endAlpha)*(animationVal-previousVal) - currentAlpha*(animationVal-1)) / (1-previousVal);
            } 
            else
                alpha = startAlpha + (endAlpha - startAlpha)*animationVal;
        }
            
        // The result is clamped to [0,1] before it is written back.
        if (alpha < 0)
            alpha = 0;
                
        if (alpha > 1)
            alpha = 1;   
                        
        // The alpha is written back through the same type it was read from.
        if (animatedNode instanceof AlphaNode)
            ((AlphaNode) animatedNode).setAlpha(alpha);        
        else if (animatedNode instanceof com.draratro.spe.bdj.ui.Texture)
            ((com.draratro.spe.bdj.ui.Texture) animatedNode).setAlpha(alpha);      
    }
    
        
}
