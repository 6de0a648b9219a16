package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Draws an arrow followed by up to three digits of the whole part of the play rate.
 */
public class PlayRateTexture extends LayoutItem
{
    long elapsed = 0;
    int totalWidth = 0;                // The overall width of the rate texture (arrow + digits).
    int height = 0;         // The height of the arrow texture.
    
    ArrayList activeTextures = new ArrayList(); // List of textures which currently need to be drawn.			
    /**
     * Entry i is how far to move right after painting active texture i; at most 4 are used.
     */
    int[] offsets = new int[12]; // Amount each item needs to be offset when drawing.
    double rate = 0;            // The current playback rate we're displaying.
    int maxWidth = 0;            // The largest total width seen so far.
    int maxDigitWidth = 0;

    private LayoutItem[] digits;   // The textures used for playback rate.
    private LayoutItem arrow;      // The rate arrow texture
    private int spacing=0;
    private Rectangle bounds=null;

    protected PlayRateTexture(String rid, ArrayList textures)
    {
        super(rid);
		
		maxDigitWidth=0;
		
		// A wrong count is only logged; fewer than 11 textures throws below.
		if (textures.size() != 11)
		{
	      	DebugLog.log("PlayRateTexture: ArrayList textures must contain exactly 11 textures (digits 0-9, RateArrow)");
		}

		digits=new LayoutItem[10];

		for (int ii=0; ii<digits.length; ++ii)
		{
			digits[ii]=(LayoutItem)textures.get(ii);

			// Spacing is added on every pass and is 0 here because setSpacing can only be called
			// after construction.
			maxDigitWidth=Math.max(maxDigitWidth,digits[ii].getBounds().width)+spacing;
		}

		arrow=(LayoutItem)textures.get(10);
		height=arrow.getBounds().height;
		bounds=new Rectangle(0,0,0,0);
		setRate(0.0);
    }

    public void setSpacing(int space)
    {
    	spacing=space;
    }
    
    public void setRate(double rate)
    {
    	int minimumY=0;
    	int maximumY=0;
    	
    	this.rate = rate;
    	activeTextures.clear();
    	totalWidth = 0;
    	
    	int ioffset=0;
    	
    	int x=arrow.getBounds().x;
    	minimumY = Math.min(arrow.getBounds().y,minimumY);
    	maximumY = Math.max(arrow.getBounds().y+arrow.getBounds().height,maximumY);

		activeTextures.add(arrow);
		
		int arrowRight=arrow.getBounds().x+arrow.getBounds().width;
		
		//determine how many digits we need to display
		int absoluteRate = (int)Math.abs(rate);

		offsets[ioffset++]=arrowRight;
		// The first offset is the arrow's right edge, so digits start after the arrow's x plus
		// width.
		totalWidth+=arrowRight;
    	
    	//hundreds place
    	if (absoluteRate > 99)
    	{
			LayoutItem digit=digits[absoluteRate/100 % 10];

			activeTextures.add(digit);

			minimumY = Math.min(digit.getBounds().y,minimumY);

			maximumY = Math.max(digit.getBounds().y+digit.getBounds().height,maximumY);
			
			offsets[ioffset++]=digit.getBounds().width + spacing;

			totalWidth += offsets[ioffset-1];
		}

    	//tens place
    	if (absoluteRate > 9)
    	{
			LayoutItem digit=digits[absoluteRate/10 % 10];

			activeTextures.add(digit);

			minimumY = Math.min(digit.getBounds().y,minimumY);

			maximumY = Math.max(digit.getBounds().y+digit.getBounds().height,maximumY);
			
			offsets[ioffset++]=digit.getBounds().width + spacing;

			totalWidth += offsets[ioffset-1];
		}

    	//ones place
    	if (absoluteRate > 0)
    	{
			LayoutItem digit=digits[absoluteRate % 10];

			activeTextures.add(digit);

			minimumY = Math.min(digit.getBounds().y,minimumY);

			maximumY = Math.max(digit.getBounds().y+digit.getBounds().height,maximumY);
			
			offsets[ioffset++]=digit.getBounds().width + spacing;

			totalWidth += offsets[ioffset-1];
		}

    	// The width never shrinks, so the area stays large enough for the widest rate shown so
    	// far.
    	maxWidth = Math.max(totalWidth,maxWidth); //whichever is greater
		
		// The top is at most 0 because minimumY starts at 0.
		bounds.setBounds(x,minimumY,maxWidth,maximumY-minimumY);

    }

    public Rectangle getBounds()
    {
    	return new Rectangle(bounds);
    }
	
    public void paint (BDJGraphics g, double v1, double v2)
    {	
		// Nothing is drawn at stopped (0) or normal (1) speed.
		if (rate != 0 && rate != 1)
		{
			for (int i=0; i<activeTextures.size();i++)
			{
				((LayoutItem)activeTextures.get(i)).paint(g,v1,v2);			
				g.translate(offsets[i], 0);
			}
			// Moves back by the total offset so the caller's translation is left unchanged.
			g.translate(-totalWidth, 0);		
		}
    }    
}
