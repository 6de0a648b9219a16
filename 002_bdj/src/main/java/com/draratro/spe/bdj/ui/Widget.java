/*
 * Holds the shared state of drawable items: position, scale, opacity, alpha and an enabled flag.
 * Subclasses supply bounds, the regions a widget covers, and painting. moveTo takes the Animator
 * lock, passes one list to filterItems before and after repositioning, redraws those regions and
 * then unlocks. saveState and restoreState add seven fields to the parent's snapshot, but only
 * after the parent call succeeds.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.animation.Animator;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Base for a positioned, scalable item that keeps opacity, alpha and an enabled flag and can
 * save and restore them.
 */
public abstract class Widget extends Resource {
	
	protected double x = 0.0;
	protected double y = 0.0;
	
	/**
	 * Opacity starts at 0.0 and alpha at 1.0; the two are stored and set separately.
	 */
	protected double opacity = 0.0;
	
	protected double scaleX = 1.0;
	protected double scaleY = 1.0;
	protected boolean enabled = true;
	private double alpha = 1.0;
	private ArrayList savedState = new ArrayList();
	
	protected Widget(String name) throws IllegalArgumentException {

		super(name);
	}

	public void setPosition(double x, double y){
		this.x = x;
		this.y = y;
	}
	
	public void moveTo(double mx, double my){
		
		// The same list goes to filterItems at the old position and again at the new one, so the
		// redraw covers both places.
		ArrayList regions = new ArrayList();
		Animator.waitForLock();
		filterItems(regions);
		
		
		// setPosition alone only stores x and y; moveTo is the variant that also redraws.
		setPosition(mx, my);
		

		filterItems(regions);
		Display.redrawRegions(regions);
		
		Animator.unlock();

	}
	
	public double getX(){
		return x;
	}
	
	public double getY(){
		return y;
	}

	public void setOpacity(double opacity){
		this.opacity = opacity;
	}
	
	public double getOpacity(){
		return opacity;
	}
	
	
	public void setScale(double sx, double sy){
		scaleX = sx;
		scaleY = sy;
	}
	
	public double getScaleX(){
		 return scaleX;
	}

	public double getScaleY(){
		 return scaleY;
	}
	
	public void setEnabled(boolean b){

		enabled = b;
		
	}
	public boolean isEnabled(){

		return enabled;
	}

	public void repaintArrow() {
		// Passes null and redraws whatever list filterItems returns.
		ArrayList regions = filterItems(null);
		Display.redrawRegions(regions);
	}
	
	public abstract Rectangle getBounds();
	public abstract ArrayList filterItems(ArrayList regions);
	public abstract void paintPart(Canvas canvas, Point origin, double sx, double sy);
		
	public void draw(Canvas canvas){
		// Paints at origin 0,0 with a scale of 1 on both axes.
		paintPart(canvas, new Point(0.0, 0.0), 1.0, 1.0);
	}

	
	public void setAlpha(double r){
		this.alpha = r;
	}
	
	public double getAlpha() {
		return alpha;
	}
	
	/**
	 * Saves seven values in a fixed order: opacity, y, x, alpha, scaleX, scaleY, enabled.
	 */
	public synchronized boolean saveState(){
		// Widget's own values are recorded only when the parent save succeeds; otherwise the
		// earlier snapshot is kept.
		if (super.saveState()){
			
			savedState.clear();
			
			savedState.add(new Double(opacity));
			savedState.add(new Double(y));
			savedState.add(new Double(x));
			savedState.add(new Double(alpha));
			savedState.add(new Double(scaleX));
			savedState.add(new Double(scaleY));
			savedState.add(new Boolean(enabled));
				
			return true;
		}
		else return false;
		
	}
	
	public synchronized boolean restoreState(){
		// Exactly seven entries are required, so restoring before any successful save returns
		// false without calling the parent restore.
		if (savedState.size() != 7) return false;
		if (super.restoreState()){
			int index = 0;
			opacity = ((Double)savedState.get(index++)).doubleValue();
			y = ((Double)savedState.get(index++)).doubleValue();
			x = ((Double)savedState.get(index++)).doubleValue();
			alpha = ((Double)savedState.get(index++)).doubleValue();
			scaleX = ((Double)savedState.get(index++)).doubleValue();
			scaleY     = ((Double)savedState.get(index++)).doubleValue();
			enabled      = ((Boolean)savedState.get(index++)).booleanValue();
			return true;
		}
		else return false;
		
	}	
	
}
