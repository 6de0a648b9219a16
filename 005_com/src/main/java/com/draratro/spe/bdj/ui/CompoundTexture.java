/*
 * Groups two or more LayoutItems so they paint as one. Each child paints in list order after the
 * context is shifted by this item's translation, with the current alpha scaled by this item's
 * opacity, and both changes are undone afterwards. Child add and remove calls, and state save and
 * restore, are handled by this item first and then passed on to every child.
 */
package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;

/**
 *  A texture made of two or more textures that are painted together.  
 */
public class CompoundTexture extends LayoutItem {
    /**
     * Holds a shallow copy of the constructor's list, so later changes to the caller's list do not
     * reach it. It always holds at least two LayoutItems, as checked at construction.
     */
    private ArrayList children = null;

    public CompoundTexture(String name, ArrayList textures) throws IllegalArgumentException {
        super(name);

        if (textures == null) {
            throw new IllegalArgumentException("CompoundTexture(" + name + ") textures cannot be null.");
        }
        if (textures.size() < 2) {
            throw new IllegalArgumentException("CompoundTexture(" + name + ") textures ArrayList must containt at least 2 textures.");
        }

        // Each element must be a LayoutItem, because the casts in every other method rely on it.
        for (int i = 0; i < textures.size(); i++) {
            if (!(textures.get(i) instanceof LayoutItem)) {
                throw new IllegalArgumentException("CompoundTexture(" + name + ") textures ArrayList can only contain Texture objects.");
            }
        }

        // Copy the textures.
        children = (ArrayList) textures.clone();
    }

    /** Return the union of the children's bounds, offset by this texture's translation. */

    public Rectangle getBounds() {
        // The list always has at least two entries, so by the time translate runs, r is a
        // rectangle returned by union. The translation is truncated to int.
        Rectangle r = ((LayoutItem) children.get(0)).getBounds();
        
        for (int i = 1; i < children.size(); i++) {
            r = ((LayoutItem) children.get(i)).getBounds().union(r);
        }

        r.translate((int) getTranslateX(), (int) getTranslateY());
        return r;
    }

    public void paint(BDJGraphics g, double left, double top) {
        DVBAlphaComposite oldComposite = null;
        DVBGraphics gDVB = null;
        AlphaComposite oldComposite2D = null;
        Graphics2D g2D = null;

        // An opacity of 0 paints nothing, children included. An opacity of 1 or more paints with
        // the composite left untouched.
        if (getOpacity() == 0) {
            return;
        } else if (getOpacity() < 1.0) {
            // The new alpha is the current alpha times the opacity: 0.8 with opacity 0.5 gives
            // 0.4. A DVBGraphics context is tried first, and a plain Graphics2D context is used if
            // that cast fails. Any other error is logged and painting goes on at the old alpha.
            try {
                gDVB = (DVBGraphics) g.getGraphics();
                oldComposite = gDVB.getDVBComposite();
                gDVB.setDVBComposite(DVBAlphaComposite.getInstance(oldComposite.getRule(),
				(float) (oldComposite.getAlpha() * getOpacity())));
            } catch (ClassCastException e) {
                g2D = (Graphics2D) g.getGraphics();
                oldComposite2D = (AlphaComposite) g2D.getComposite();
                g2D.setComposite(AlphaComposite.getInstance(oldComposite2D.getRule(), (float) (oldComposite2D.getAlpha() * getOpacity())));
            } catch (Exception e) {
                DebugLog.log(e.toString());
            }
        }

        // The same truncated values are added here and subtracted after the loop, so the context's
        // translation is unchanged once paint returns.
        g.translate((int) getTranslateX(), (int) getTranslateY());
        for (int i = 0; i < children.size(); i++) {
            ((LayoutItem) children.get(i)).paint(g, left, top);
        }
        // Now move back...for the next widget that might be rendered!
        g.translate(-(int) getTranslateX(), -(int) getTranslateY());

        // Only the composite that was actually replaced is restored. If neither was replaced,
        // nothing changes.
        if (getOpacity() < 1.0) {
            try {
                if (gDVB != null) {
                    gDVB.setDVBComposite(oldComposite);
                } else if (g2D != null) {
                    g2D.setComposite(oldComposite2D);
                }
            } catch (Exception e) {
                DebugLog.log(e.toString());
            }
        }
    }

    /**
     * Registers the child on this item and on every texture in the group.
     */
    public void addChild(Widget child) {
        super.addChild(child);
        for (int i = 0; i < children.size(); i++) {
            ((LayoutItem) children.get(i)).addChild(child);
        }
    }

    public void removeChild(Widget child) {
        super.removeChild(child);
        for (int i = 0; i < children.size(); i++) {
            ((LayoutItem) children.get(i)).removeChild(child);
        }
    }

    /**
     * Applies to this texture first; the children follow only if that succeeded.
     */
    public synchronized boolean saveState() {
        // The children's results are ignored; true is returned once this item's own save succeeds.
        if (super.saveState() == false) {
            return false;
        }

        for (int i = 0; i < children.size(); i++) {
            ((LayoutItem) children.get(i)).saveState();
        }

        return true;
    }

    /**
     * Applies to this texture first; the children follow only if that succeeded.
     */
    public synchronized boolean restoreState() {
        if (super.restoreState() == false) {
            return false;
        }

        for (int i = 0; i < children.size(); i++) {
            ((LayoutItem) children.get(i)).restoreState();
        }

        return true;
    }
}
