package com.draratro.spe.bdj.ui;

/**
 * A widget whose texture is an array of states: frame 0 normal, frame 1 highlighted.
 */
public class ButtonWidget extends ProgressIndicator
{
    private boolean enabled = true;

    public ButtonWidget(String name, ArrayTexture texture) throws IllegalArgumentException
    {
        super(name, texture);
    }

    public ButtonWidget(String name, ContainerWidget parent, ArrayTexture texture) throws IllegalArgumentException
    {
        super(name, parent, texture);
    }

    /**
     * setIndex ignores out-of-range values, so a one-frame texture stays on frame 0. No redraw
     * happens here.
     */
    public void highlight()
    {
        ((ArrayTexture)getTexture()).setIndex(1);
    }

    public void unhighlight()
    {
        ((ArrayTexture)getTexture()).setIndex(0);
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
}
