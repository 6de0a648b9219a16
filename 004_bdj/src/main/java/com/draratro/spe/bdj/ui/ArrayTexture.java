package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * A list of textures of which one (the current frame) is drawn.
 */
public class ArrayTexture extends Texture
{
    /** Bounds of all frames (area-report "combined"). */
    public static final int AREA_COMBINED = 0;
    /** Bounds of the current frame (area-report "current"). */
    public static final int AREA_CURRENT = 1;

    private ArrayList textures;
    private int index = 0;
    private int frameCount;
    private int areaReport = AREA_CURRENT;

    public ArrayTexture(String name, ArrayList textures) throws IllegalArgumentException
    {
        super(name);
        if (textures == null || textures.size() < 1)
        {
            throw new IllegalArgumentException("ArrayTexture(" + name + ") needs at least one texture.");
        }
        // The list is copied, so later changes to the caller's list do not alter the frames. The
        // textures themselves are shared.
        this.textures = (ArrayList)textures.clone();
        frameCount = textures.size();
    }

    public int getIndex() { return index; }

    public int getFrameCount() { return frameCount; }

    /**
     * Capped at the number of textures. It does not change which indexes setIndex accepts.
     */
    public void setFrameCount(int count) { frameCount = Math.min(count, textures.size()); }

    public void setAreaReport(int mode) { areaReport = mode; }

    /** Selects the frame drawn; out-of-range values are ignored. */
    public void setIndex(int i)
    {
        if (i >= 0 && i < textures.size()) index = i;
    }

    public void showTexture(int i) { setIndex(i); }

    public void changeTexture(int i) { setIndex(i); }

    /** Selects the frame and redraws the widgets showing it. */
    public void highlight(int i)
    {
        setIndex(i);
        refresh();
    }

    public Texture getTexture(int i) { return (Texture)textures.get(i); }

    public Rectangle getBounds()
    {
        Rectangle r = ((Texture)textures.get(index)).getBounds();
        // In combined mode the area covers every frame, so switching frames also redraws the old
        // frame. E.g. frames 10x10 and 30x5 give 30x10 before the position is added.
        if (areaReport == AREA_COMBINED)
        {
            for (int i = 0; i < textures.size(); i++) r = r.union(((Texture)textures.get(i)).getBounds());
        }
        r.translate((int)getX(), (int)getY());
        return r;
    }

    public void draw(BufferGraphics buffer, double offsetX, double offsetY)
    {
        if (getOpacity() <= 0.0) return;
        // Frames draw relative to this texture's position. The translation is undone afterwards,
        // so later drawing is unaffected.
        buffer.translate((int)getX(), (int)getY());
        ((Texture)textures.get(index)).draw(buffer, offsetX, offsetY);
        buffer.translate(-(int)getX(), -(int)getY());
    }

    public void addAlphaNode(AlphaNode node)
    {
        super.addAlphaNode(node);
        // Passed on to every frame, not only the current one. removeAlphaNode mirrors this.
        for (int i = 0; i < textures.size(); i++) ((Texture)textures.get(i)).addAlphaNode(node);
    }

    public void removeAlphaNode(AlphaNode node)
    {
        super.removeAlphaNode(node);
        for (int i = 0; i < textures.size(); i++) ((Texture)textures.get(i)).removeAlphaNode(node);
    }
}
