/*
 * Abstract base for drawable objects that holds position, rotation, scale, visibility and alpha.
 * Subclasses supply screen bounds, region collection and rendering. redraw and updateAt pass the
 * regions from collect to Display. saveState pushes seven values onto the superclass state, and
 * restoreState reads them back in the same order.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

import com.draratro.spe.bdj.animation.AnimationGroup;

/**
 * This class represents any object that can be rendered to the screen.
 */
public abstract class Widget extends IdentifiedResource
{	
	protected double x = 0,y = 0,rotation = 0,scaleX = 1,scaleY = 1;
	protected boolean visible = true;

	private double alpha = 1.0;	
	private ArrayList savedState = new ArrayList();
	
	protected Widget(String identifier) throws IllegalArgumentException
	{
		super(identifier);
	}	
	
	public void setPosition( double x, double y )
	{
		this.x = x;
		this.y = y;
	}
	
	public void updateAt( double x, double y )
	{
    	ArrayList rs = new ArrayList();
		// The animation lock is held across both collects, the move and the redraw, so the old and
		// new regions match one position change.
		AnimationGroup.lock();
		// Collect the regions at the old and at the new position
		collect(rs);
		setPosition( x, y );
		collect(rs);
		Display.redraw( rs );
		AnimationGroup.unlock();
	}
	
	public double getX()
	{
		return x;
	}
	
	public double getY()
	{
		return y;
	}

	public void setRotation( double theta )
	{
		rotation = theta;
	}
	
	public double getRotation()
	{
		return rotation;
	}	
	
	public void setScale( double scaleX, double scaleY )
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public double getScaleX()
	{
		return scaleX;
	}
	
	public double getScaleY()
	{
		return scaleY;
	}	

	public void setVisible( boolean visible )
	{
		this.visible = visible;
	}
	
	public boolean isVisible()
	{
		return this.visible;
	}
	
    /**
     * This passes null and relies on the subclass's collect to create the list, as ContainerWidget
     * does.
     */
    public void redraw()
    {
        Display.redraw(collect((ArrayList) null));
    }	
	public abstract Rectangle getScreenBounds();
	public abstract ArrayList collect( ArrayList rs );
	public abstract void render( BDJGraphics g, Point point, double scaleX, double scaleY );
	public void render( BDJGraphics g )
	{
		// The default render call starts at the origin with unit parent scale.
		render(g, new Point(0.0, 0.0), 1.0, 1.0);
	}
	public void setAlpha(double a)
	{
		alpha = a;
	}
	
	public double getAlpha()
	{
		return alpha;
	}	
	
	
	public synchronized boolean saveState()
    {
        if (!super.saveState())
        {
        	return false;
        }

        savedState.clear();        
        // The order here must match the reads in restoreState; adding a field means changing both
        // and the size check there.
        savedState.add(new Double(rotation));
        savedState.add(new Double(y));
        savedState.add(new Double(x));
        savedState.add(new Double(alpha));
        savedState.add(new Double(scaleX));
        savedState.add(new Double(scaleY));
        savedState.add(new Boolean(visible));

        return true;
	}

    public synchronized boolean restoreState()
    {
        // The size check runs before super.restoreState, so a widget that was never saved leaves
        // its superclass state untouched too.
        if (savedState.size() != 7)
        {
        	return false;
        }
        
        if (!super.restoreState())
        {
        	return false;
        }

		int i = 0;       

		rotation = ((Double) savedState.get(i++)).doubleValue();
		y = ((Double) savedState.get(i++)).doubleValue();
		x = ((Double) savedState.get(i++)).doubleValue();
		alpha = ((Double) savedState.get(i++)).doubleValue();
		scaleX = ((Double) savedState.get(i++)).doubleValue();
		scaleY = ((Double) savedState.get(i++)).doubleValue();
		visible = ((Boolean) savedState.get(i++)).booleanValue();
    	
    	return true;
	}
}
