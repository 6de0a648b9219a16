package com.draratro.spe.bdj.ui;

import java.awt.Image;

/**
 * An off-screen image counted against the display's pixel budget (see Display.createImage).
 */
public class ManagedImage
{
    private Image image;

    /**
     * Holds the image as given.
     */
    public ManagedImage(Image image)
    {
        this.image = image;
    }

    public Image getImage() { return image; }
}
