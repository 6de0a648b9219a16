package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * This class is used to display a time code image depicting a time as
 * HH:MM:SS.  It is built from 11 textures passed to the constructor, in the
 * order 0,1,2,3,4,5,6,7,8,9,colon.
 *
 * You may specify a spacing between elements of the timecode.  You can reduce
 * this or set it to 0 so that the timecode appears compact (at the expense of legibility).
 * 
 */
public class TimecodeTexture extends LayoutItem
{
	long currentTime = 0;
	/**
	 * Six digits, HH MM SS; digitWidths holds eight advances, the six digits plus two colons.
	 */
	int digits[] = new int[6];
	int digitWidths[] = new int[8];
	int totalWidth = 0;
	int totalHeight = 0;
	int minY = 0;
	int maxDigitWidth = 0;
	int spacing = 0;

	boolean fixedWidth = true;
	protected LayoutItem digitTextures[];
	protected LayoutItem separatorTexture;	
	private Rectangle bounds = null;
	
	private ArrayList savedState = new ArrayList();
	
	/**
	* Creates a timecode texture.
	*
	* @param id The unique ID of this layout item.
	*
	* @param textures The ArrayList of LayoutItems that should be used for
	*            each character.  In the order - 0,1,2,3,4,5,6,7,8,9,colon.
	*/
	public TimecodeTexture( String id, ArrayList textures )
	{
		super(id);
		if (textures.size() != 11)
		{
			throw new IllegalArgumentException("TimecodeTexture: Constructor requires an ArrayList with 11 textures.");
		}
		digitTextures = new LayoutItem[10];
		for (int i = 0; i < digitTextures.length; i++) 
		{
			digitTextures[i] = (LayoutItem) textures.get(i);
		}
		separatorTexture = (LayoutItem) textures.get(10);
		
		totalHeight = 0;
		bounds = new Rectangle(0, 0, 0, 0);

		int maxRightY = 0;
	
		for (int i = 0 ; i < 10 ; i++) 
		{
			maxDigitWidth = Math.max(maxDigitWidth, digitTextures[i].getBounds().width);
			// minY starts at 0, so the measured height always reaches from y = 0 down to the
			// lowest digit bottom.
			minY = Math.min(digitTextures[i].getBounds().y, minY);
			maxRightY = Math.max(digitTextures[i].getBounds().y + digitTextures[i].getBounds().height, maxRightY);
		}
		totalHeight = maxRightY - minY;
		// Runs once maxDigitWidth and totalHeight are measured, so the widths and bounds hold from the start.
		setTime(0);
	}

	/**
	* Creates a timecode texture.
	*
	* @param id The unique ID of this layout item.
	*
	* @param textures The ArrayList of LayoutItems that should be used for
	*            each character.  In the order - 0,1,2,3,4,5,6,7,8,9,colon.
	*
	* @param paddingPx The number of pixels added after each character
	*/
	
	public TimecodeTexture( String id, ArrayList textures, int paddingPx )
	{
		this(id,textures);
		spacing = paddingPx;
		setTime(0);
	}

	/**
	* Sets the time to be displayed in the timecode texture.
	*
	* @param timeInNanoSeconds
	*/
	public void setTime( long timeInNanoSeconds )
	{
		// The raw value is kept even when negative; only the displayed digits are clamped to 0.
		currentTime = timeInNanoSeconds;
		if (timeInNanoSeconds < 0)
		{
			timeInNanoSeconds = 0;
		}
		int totalSeconds = (int) (timeInNanoSeconds / 1000000000);
		// Hours wrap at 60, not 24; 3725 s shows as 01:02:05.
		int hours = (totalSeconds / 3600) % 60;
		int minutes = (totalSeconds / 60) %60;
		int seconds = totalSeconds % 60;
		
		digits[0] = hours / 10;
		digits[1] = hours % 10;
		digits[2] = minutes / 10;
		digits[3] = minutes % 10;
		digits[4] = seconds / 10;
		digits[5] = seconds % 10;

/* If the fixedWidth flag is set, every digit gets the width of the widest digit texture.
 */
		if (fixedWidth) 
		{
			digitWidths[0] = maxDigitWidth + spacing;
			digitWidths[1] = maxDigitWidth + spacing;
		} 
		else 
		{
			digitWidths[0] = digitTextures[digits[0]].getBounds().width + spacing;
			digitWidths[1] = digitTextures[digits[1]].getBounds().width + spacing;
		}
		digitWidths[2] = separatorTexture.getBounds().width + spacing; // separator ":"
		if (fixedWidth) 
		{
			digitWidths[3] = maxDigitWidth + spacing;
			digitWidths[4] = maxDigitWidth + spacing;
		} 
		else 
		{
			digitWidths[3] =  digitTextures[digits[2]].getBounds().width + spacing;
			digitWidths[4] =  digitTextures[digits[3]].getBounds().width + spacing;
		}
		digitWidths[5] = separatorTexture.getBounds().width + spacing; // separator ":"
		if (fixedWidth) 
		{
			digitWidths[6] = maxDigitWidth + spacing;
			digitWidths[7] = maxDigitWidth + spacing;
		} 
		else 
		{
			digitWidths[6] = digitTextures[digits[4]].getBounds().width + spacing;
			digitWidths[7] = digitTextures[digits[5]].getBounds().width + spacing;
		}
		
/* Sum the widths of all characters */
		totalWidth = 0;
		for (int i = 0 ; i < digitWidths.length ; i++) 
		{
			totalWidth += digitWidths[i];
		}
		// The spacing after the last character is not part of the bounds.
		this.bounds.setBounds(0,0,totalWidth - spacing, totalHeight);
	}

	public long getTime()
	{
		return currentTime;
	}


	public Rectangle getBounds()
	{
		Rectangle r = new Rectangle(bounds);
		r.translate((int)getTranslateX(),(int)getTranslateY());
		return r;
	}

	public void paint(BDJGraphics g,double parentScaleX, double parentScaleY)
	{
		if (getOpacity() == 0)
		{
			return;
		}
		
		digitTextures[digits[0]].paint( g, parentScaleX, parentScaleY);
		g.translate(digitWidths[0],0);
		digitTextures[digits[1]].paint( g, parentScaleX, parentScaleY);
		g.translate(digitWidths[1],0);
		separatorTexture.paint( g, parentScaleX, parentScaleY);
		g.translate(digitWidths[2],0);
		digitTextures[digits[2]].paint( g, parentScaleX, parentScaleY);
		g.translate(digitWidths[3],0);
		digitTextures[digits[3]].paint( g, parentScaleX, parentScaleY);
		g.translate(digitWidths[4],0);
		separatorTexture.paint( g, parentScaleX, parentScaleY);
		g.translate(digitWidths[5],0);
		digitTextures[digits[4]].paint( g, parentScaleX, parentScaleY);
		g.translate(digitWidths[6],0);
		digitTextures[digits[5]].paint( g, parentScaleX, parentScaleY);
		
/* Translate back to the beginning */
		g.translate(-totalWidth + digitWidths[7], 0);
	}



    public synchronized boolean saveState()
    {
        if (!super.saveState())
        {
        	return false;
        }

        savedState.clear();        
        savedState.add(new Long(currentTime));
        
        return true;
	}

    public synchronized boolean restoreState()
    {
        // Fails if saveState was never called, before the superclass state is touched.
        if (savedState.size() != 1)
        {
        	return false;
        }
        
        if (!super.restoreState())
        {
        	return false;
        }

		int i = 0;       
		setTime( ((Long) savedState.get(i++)).longValue() );
    	
    	return true;
    }
} // TimecodeTexture
