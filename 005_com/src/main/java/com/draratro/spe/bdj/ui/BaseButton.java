package com.draratro.spe.bdj.ui;

import java.awt.Dimension;

/**
 * A widget whose ArrayTexture holds one frame per state: 0 normal, 1 selected, 2 activated and
 * 3 pushed.
 */
public class BaseButton extends TexturedWidget
{
	public static final int STATE_NORMAL = 0;
	public static final int STATE_SELECTED = 1;
	public static final int STATE_ACTIVATED = 2;
	public static final int STATE_PUSHED = 3;

	/**
	 * Same object as the texture given to the constructor; setState moves its index.
	 */
	private ArrayTexture stateGroup;
	private boolean enabled = true;

	public BaseButton(String id, ContainerWidget parent, ArrayTexture texture)
	{
		super(id, parent, texture);
		this.stateGroup = texture;
	}

	public BaseButton(String id, ArrayTexture texture)
	{
		super(id, texture);
		this.stateGroup = texture;
	}

	public ArrayTexture getStateGroup()
	{
		return stateGroup;
	}

	public LayoutItem getGraphic()
	{
		return getTexture();
	}

	public LayoutItem getResource()
	{
		return getTexture();
	}

	public LayoutItem getLayoutItem()
	{
		return getTexture();
	}

	public LayoutItem getContentItem()
	{
		return stateGroup.getCurrentTexture();
	}

	/**
	 * The size comes from the on-screen bounds, not from the texture.
	 */
	public Dimension getSize()
	{
		return getScreenBounds().getSize();
	}

	/**
	 * Because the index is clamped, getState returns the clamped value: with two frames, activate
	 * stores 1 and isSelected then reports true.
	 */
	protected void setState(int state)
	{
		// Frames past the end of the texture list keep the last frame.
		stateGroup.setIndex(Math.min(state, stateGroup.getCount() - 1));
		redraw();
	}

	public int getState()
	{
		return stateGroup.getIndex();
	}

	public void select()
	{
		setState(STATE_SELECTED);
	}

	public void deselect()
	{
		setState(STATE_NORMAL);
	}

	public void highlight()
	{
		select();
	}

	public void unhighlight()
	{
		deselect();
	}

	public void activate()
	{
		setState(STATE_ACTIVATED);
	}

	public void deactivate()
	{
		setState(STATE_NORMAL);
	}

	public void setSelected(boolean selected)
	{
		setState(selected ? STATE_SELECTED : STATE_NORMAL);
	}

	public boolean isSelected()
	{
		return getState() == STATE_SELECTED;
	}

	public void setFocused(boolean focused)
	{
		setSelected(focused);
	}

	public void setChecked(boolean checked)
	{
		setActivated(checked);
	}

	public void setActivated(boolean activated)
	{
		setState(activated ? STATE_ACTIVATED : STATE_NORMAL);
	}

	public void setActive(boolean active)
	{
		setActivated(active);
	}

	/**
	 * Releasing a push returns to the selected frame, not the normal one.
	 */
	public void setPushed(boolean pushed)
	{
		setState(pushed ? STATE_PUSHED : STATE_SELECTED);
	}

	/**
	 * Only stores the flag; none of the state setters in this class check it.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setTranslation(int x, int y)
	{
		setPosition(x, y);
	}

	public void updateBounds()
	{
		redraw();
	}

	public void invalidate()
	{
		redraw();
	}

	public void repaint()
	{
		redraw();
	}
}
