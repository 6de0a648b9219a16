package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.AlphaNode;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.Texture;

/**
 * TranslationAD - Animation that performs a translation on a node that
 * implements the AlphaNode or Texture interface (it sets the [x,y] value).
 *
 */
public class TranslationAnimation extends Tween
{
    private double targetX, targetY, startX, startY;
    /**
     * With a start, the position is set absolutely each step; without one, targetX and targetY are
     * offsets added bit by bit.
     */
    private boolean hasStart = false;
    private boolean relative = false;

    /**
     * Create a transition from the current position to targetX and targetY
     * in totalMilliseconds time
     */
    public TranslationAnimation(double targetX, double targetY, int totalMilliseconds)
    {
        super(totalMilliseconds);
        hasStart = false;

        this.targetX = targetX;
        this.targetY = targetY;
    }

    public TranslationAnimation(double targetX, double targetY, int totalMilliseconds, Interpolator interpolator)
    {
        super(totalMilliseconds, interpolator);
        hasStart = false;

        this.targetX = targetX;
        this.targetY = targetY;
    }

    /**
     * Create a transition from startX, startYto targetX and targetY
     * in totalMilliseconds time
     */
    public TranslationAnimation(double startX, double startY, double targetX, double targetY, int totalMilliseconds)
    {
        super(totalMilliseconds);
        hasStart = true;

        this.startX=startX;
        this.startY=startY;

        this.targetX = targetX;
        this.targetY = targetY;
    }

    /**
     * Create a transition from startX, startY to targetX and targetY
     * in totalMilliseconds time
     */
    public TranslationAnimation( double startX, double startY, double targetX, double targetY, int totalMilliseconds, Interpolator interpolator)
    {
        super(totalMilliseconds,interpolator);
        hasStart = true;

        this.startX=startX;
        this.startY=startY;

        this.targetX = targetX;
        this.targetY = targetY;
    }

    // animations created without a start position can change their target
    //
    public void setTarget (double targetX, double targetY)
    {
        // These setters act only in the matching mode and ignore calls in the other mode.
        if (hasStart)      // do nothing if we have a start position
            return;

        relative = false;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public void setRelativeTarget ( double targetX, double targetY)
    {
        if (!hasStart) // do nothing if we do not have a start position
            return;

        // Relative mode moves from the node's current position toward the target and ignores
        // startX and startY.
        relative = true;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public void setTargetFrom ( double startX, double startY, double targetX, double targetY)
    {
        if ( !hasStart ) // do nothing if we do not have a start position
            return;

        relative = false;
        this.startX = startX;
        this.startY = startY;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    protected void apply (PageRegistry animatedNode, double previousVal, double animationVal)
    {
        if ( animatedNode instanceof AlphaNode )
        {
            AlphaNode alphaNode = (AlphaNode) animatedNode;

            if (hasStart)
            {
                if ( relative)
                    alphaNode.setPosition(alphaNode.getX() * (1 - animationVal) + targetX*animationVal, alphaNode.getY() * (1 - animationVal) + targetY*animationVal);
                else
                    alphaNode.setPosition( startX + (targetX - startX)*animationVal, startY + (targetY - startY)*animationVal);
            }
            else
            {
            	double pre;
                pre = alphaNode.getX();
                // Adds the share of the offset for this step only, so several relative moves on
                // one node add up.
                alphaNode.setPosition ( pre + targetX * (animationVal - previousVal), alphaNode.getY() + targetY*(animationVal - previousVal) );
            }
        } else if ( animatedNode instanceof Texture ) {

            Texture texture = ( Texture ) animatedNode;

            if (hasStart)
            {
               // Textures ignore relative mode and always move from startX, startY.
               texture.setPosition( startX + (targetX - startX)*animationVal, startY + (targetY - startY)*animationVal);
            }
            else
            {
            	double pre;
               pre = texture.getX();
                texture.setPosition( pre + targetX*(animationVal - previousVal), texture.getY() + targetY*(animationVal - previousVal));
            }
        }
    }
}
