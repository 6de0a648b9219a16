/*
 * Holds an ordered list of layout items and paints just the one at the current index, so switching
 * the index swaps the item's look. getBounds covers either every texture or only the current one,
 * depending on mode. Painting applies this item's translation and opacity around the chosen
 * texture and then puts the graphics context back. Saved state, restored state and added or
 * removed child widgets are passed on to every texture in the list.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

public class ArrayTexture extends LayoutItem
{
	private ArrayList textures = new ArrayList();
	private int index = 0;

	public static final int MODE_ALL = 0;
	public static final int MODE_CURRENT = 1;
	private int mode = MODE_ALL;
	
	/**
	 * Holds exactly one Integer, the index, after a successful saveState.
	 */
	private ArrayList savedState = new ArrayList();  //local saved state

	public ArrayTexture(String resourceId, ArrayList textures)
		throws IllegalArgumentException
	{
		super(resourceId);

		//Validate the array of textures
		for (int i = 0; i < textures.size(); i++)
		{
			if ((!(textures.get(i) instanceof LayoutItem)))
			{
				throw new IllegalArgumentException("ArrayTexture("+resourceId+") Array can only contain Texture objects.");
			}
		}

		// The shallow copy means later changes to the caller's list do not change which textures
		// this item cycles through.
		this.textures = (ArrayList)textures.clone();
	}

	public Rectangle getBounds()
	{
		Rectangle bounds = null;
		
		switch (mode)
		{
			case MODE_ALL: 
			default:
				
				// MODE_ALL unions all textures, e.g. (0,0,10,10) and (20,0,10,10) give
				// (0,0,30,10); the list must not be empty.
				bounds = ((LayoutItem)textures.get(0)).getBounds();

				for(int i=1; i<textures.size(); i++)
				{
					bounds = bounds.union(((LayoutItem)textures.get(i)).getBounds());
				}				
				break;
				
			case MODE_CURRENT:
				
				bounds = ((LayoutItem)textures.get(index)).getBounds();
				break;			
		}
		
		// The item's own translation is added after the union, matching the offset paint applies.
		bounds.translate((int)getTranslateX(),(int)getTranslateY());

		return bounds;
	}

	/**
 	* Paints the current texture, translated by this item's translation
 	* and with this item's opacity applied.
 	*/ 
	public void paint(BDJGraphics g, double level, double multiplier)
	{
	    Graphics2D g2 = null;
	    AlphaComposite ac = null;
	    DVBGraphics dg = null;
	    DVBAlphaComposite dac = null;
        
        // Fully transparent items skip all work, including the composite change.
        if (getOpacity() == 0.0)
        {
            return;
        }
	    
        // The new alpha multiplies the current one, e.g. 0.8 current times 0.5 opacity draws at
        // 0.4.
        if (getOpacity() < 1.0)
        {
            try 
            {
        		//save current alpha state
        		dg = (DVBGraphics)g.getGraphics();
        		dac = dg.getDVBComposite();
    
        		//set new alpha state
	    		dg.setDVBComposite(DVBAlphaComposite.getInstance(dac.getRule(), (float)(dac.getAlpha()*this.getOpacity())));		
            }
            catch (ClassCastException cce)
            {
        		// When the graphics object is not a DVBGraphics, the same multiplication is done
        		// with the standard AWT composite.
        		g2 = (Graphics2D)g.getGraphics();
        		ac = (AlphaComposite)g2.getComposite();                    
        		g2.setComposite(AlphaComposite.getInstance(ac.getRule(), (float)(ac.getAlpha()*this.getOpacity())));                
            }
            catch (Exception e)
            {
                DebugLog.log(e.toString());
            }
       	}
        
        int translateX = (int)getTranslateX();
        int translateY = (int)getTranslateY();

        // The translation is undone after painting, so the caller's origin is unchanged.
        g.translate(translateX, translateY);
        
        ((LayoutItem)textures.get(index)).paint(g,level,multiplier);

        //restore the graphics context before exiting
        g.translate(-translateX, -translateY);
        
	    if (getOpacity() < 1.0) 
        {
	        try 
	        {
	            // dg is non-null only when the DVB path was taken, so this picks the matching
	            // composite to restore.
	            if (dg != null) 
	            {
	                dg.setDVBComposite(dac);
	            }
	            else if (g2 != null)
	            {
	                g2.setComposite(ac);
	            }
        	}
        	catch (Exception ce)
	        {
	            DebugLog.log(ce.toString());
	        }
	    }
	}

	public int getIndex()
	{
		return index;
	}

	public int getCount()
	{
		return textures.size();
	}
        
	public void setIndex(int index)
		throws IllegalArgumentException
	{
		if (index < textures.size())
		{
			this.index = index;
		}
		else
		{
			// An index equal to or past the count throws; with six textures, 6 is rejected.
			throw new IllegalArgumentException("ArrayTexture("+getResourceId()+").setTexture: "+index+" is an illegal index.");
		}
	}

	public LayoutItem getCurrentTexture()
	{
		return(LayoutItem)textures.get(index);
	}
    
    public void setIndexAnimated(int toState)
    {
		AnimationGroup.lock();
		
		ArrayList changes = new ArrayList();
		// collect runs before and after the index change, so changes gets entries for both the old
		// and the new state before one redraw.
		this.collect(changes);
		this.setIndex(toState);
		this.collect(changes);
		Display.redraw(changes);
    	
		AnimationGroup.unlock();
    }
    
    public void setMode(int mode)
	{
		this.mode = mode;
    }

	public synchronized boolean saveState() 
	{
		if (super.saveState())
		{
			savedState.clear();
			// The index is saved only when the base state was saved, and each texture then saves
			// its own state.
			savedState.add(new Integer(index));

			for (int i = 0; i < textures.size(); i++)
			{
				((LayoutItem)textures.get(i)).saveState();
			}
			return true;
		}
		return false;
	}

	public synchronized boolean restoreState()
	{
		// Without exactly one saved entry, such as before any successful save, nothing is
		// restored.
		if (savedState.size() != 1) 
		{
			return false;
		}

		if (super.restoreState()) 
		{
			int i = 0;

			index = ((Integer)savedState.get(i++)).intValue();
			
			for (int j = 0; j < textures.size(); j++)
			{
				((LayoutItem)textures.get(j)).restoreState();
			}
			return true;
		}
		return false;
	}
	
    /**
     * Adds the widget to this item and to each of its textures.
     * @param widget - the widget to add
     */ 
    public void addChild(Widget widget)
    {
        super.addChild(widget);
        
		// Each texture gets the widget too, so whichever one is current carries it.
		for (int i = 0; i < textures.size(); i++)
		{
			((LayoutItem)textures.get(i)).addChild(widget);
		}
    }
	
    public void removeChild(Widget w)
    {
    	super.removeChild(w);
		for (int i = 0; i < textures.size(); i++)
		{
			((LayoutItem)textures.get(i)).removeChild(w);
		}
    }
    
}
