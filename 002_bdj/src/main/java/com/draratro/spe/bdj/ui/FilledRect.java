/*
 * Paints one solid-colored rectangle at the texture's position, with a width and height fixed at
 * construction, and can snapshot and restore that size and color. When the texture's alpha is
 * between 0 and 1, draw scales the graphics composite's alpha, fills the rectangle, then puts the
 * earlier composite back. saveState and restoreState add three values to whatever the parent class
 * saves.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

public class FilledRect extends Texture {
	
	private double w = 0.0;
	private double h = 0.0;
	private Color color = null;
	private ArrayList savedState = new ArrayList();
	
	/**
	 * Throws IllegalArgumentException only for a null color; w and h are stored unchecked.
	 */
	public FilledRect(String name, double w, double h, Color c) throws IllegalArgumentException {

		super(name);

		if (c == null) throw new IllegalArgumentException("FilledRectTexture(" + name + ") color cannot be null");
		color = c;
		this.w = w;
		this.h = h;
	}

	public Rectangle getBounds() {
		
		// The int casts truncate, so a 10.9 by 4.2 rectangle at x 3.7 gives x 3, width 10 and
		// height 4.
		Rectangle r = new Rectangle((int)getPositionX(), (int)getPositionY(), (int)w, (int)h);
		return r;
	}
	
	public void draw(Canvas canvas, double parentX, double parentY) {

		DVBAlphaComposite old  = null;
		DVBGraphics g = null;
		AlphaComposite oldAC = null;
		Graphics2D g2 = null;
		
		// An alpha of exactly 0 returns before any composite change or fill, so nothing is drawn.
		if (getAlpha() == 0) return;
		
		// Scale the current composite's alpha by this texture's alpha; falls back to plain AWT
		if (getAlpha() < 1) {
			
			try {
				g = (DVBGraphics)canvas.getGraphics();
				
				old = g.getDVBComposite();
				
				int rule = old.getRule();
				// Alphas multiply while the rule is kept: a composite alpha of 0.8 and a texture
				// alpha of 0.5 give 0.4.
				float newAlpha = (float)(old.getAlpha()*getAlpha());
				DVBAlphaComposite newComposite = DVBAlphaComposite.getInstance(rule, newAlpha); 	    	         	   
				g.setDVBComposite(newComposite);
				
			}
			catch (ClassCastException e){
				g2 = (Graphics2D)canvas.getGraphics();
				oldAC = (AlphaComposite)g2.getComposite();
				
				int rule2 = oldAC.getRule();
				float newAlpha2 = (float)(oldAC.getAlpha()*getAlpha());
				AlphaComposite newComposite2 = AlphaComposite.getInstance(rule2, newAlpha2); 	    	         	   
				g2.setComposite(newComposite2);

			}
			catch (Exception e){
				DebugLog.log(e.toString());
			}
		}
		
		canvas.setColor(color);
		canvas.fillRect((int)getPositionX(), (int)getPositionY(), (int)w, (int)h);
		
		
		// Only the composite that was actually replaced is restored; if setup failed, g and g2
		// stay null and nothing is reset.
		if (getAlpha() < 1) {
		
			try {
				if (g != null){
					g.setDVBComposite(old);
				}
				else if (g2 != null) {
					g2.setComposite(oldAC);
				}
				
				
			}
			catch (Exception e){ DebugLog.log(e.toString()); }
			

		}
		
	}
	

	
	/**
	 * Keeps w, h and color, in that order, when the parent check passes; restoreState reads them back
	 * in the same order.
	 */
	public synchronized boolean saveState(){
		if (super.saveState()){
			savedState.clear();
			
			savedState.add(new Double(w));
			savedState.add(new Double(h));
			savedState.add(color);			
			return true;
		}
		else return false;
		
	}
	
	public synchronized boolean restoreState(){
		// Exactly three saved values are required, so calling this before any successful save
		// returns false without calling the parent restore.
		if (savedState.size() != 3) return false;
		if (super.restoreState()){
			int index = 0;
			w = ((Double)savedState.get(index++)).doubleValue();
			h = ((Double)savedState.get(index++)).doubleValue();
			color      = (Color)savedState.get(index++);
			return true;
		}
		else return false;
		
	}

}
