package com.draratro.spe.bdj.ui;

import java.util.ArrayList;

/**
 * Toggle ArrayTexture objects between pressed and released.
 *
 * This widgets allows you to switch between two different
 * images depending on whether this widget is pressed or released.
 * Use ArrayTexture and set two indices within the texture.
 *
 * This could be used to press and release buttons.
 */
public final class ArrayTextureToggle
  extends TexturedWidget
{
  private boolean alternate = false;
  private boolean active = true;
  private boolean pressed = false;
  private int count = 0;
  ArrayTexture target;

  private ArrayList savedState = new ArrayList();

  /**
   * Make a toggle widget with the given texture.
   *
   * @param id Unique button ID. This is used to identify this button.
   * @param texture Texture to use for this button.
   */
  public ArrayTextureToggle(String id, ArrayTexture texture)
    throws IllegalArgumentException
  {
    super(id, texture);
    this.target = texture;
    this.count = this.target.getCount();
  }

  /**
   * Make a toggle widget with the given texture.
   *
   * @param id Unique button ID. This is used to identify this button.
   * @param parent Optional reference to the container which holds
   *               this toggle.
   * @param texture Texture for this button.
   */
  public ArrayTextureToggle(String id, ContainerWidget parent, ArrayTexture texture)
    throws IllegalArgumentException
  {
    super(id, parent, texture);
    this.target = texture;
    this.count = this.target.getCount();
  }

  public final void press()
  {
    pressed = true;
    update();
  }

  public final void unpress()
  {
    pressed = false;
    update();
  }

  private void update()
  {
    if (pressed)
    {
      if (active)
      {
        // Pressed uses index 1, or 3 in alternate mode when the ArrayTexture has more than three
        // textures.
        if (alternate && count > 3)
        {
          target.setIndexAndRedraw(3);
        }
        else
        {
          target.setIndexAndRedraw(1);
        }
      }
      else
      {
        // When inactive the index changes without a redraw.
        if (alternate && count > 3)
        {
          target.setIndex(3);
        }
        else
        {
          target.setIndex(1);
        }
      }
    }
    else
    {
      if (active)
      {
        // Released uses index 0, or 2 in alternate mode when there are more than two textures.
        if (alternate && count > 2)
        {
          target.setIndexAndRedraw(2);
        }
        else
        {
          target.setIndexAndRedraw(0);
        }
      }
      else
      {
        if (alternate && count > 2)
        {
          target.setIndex(2);
        }
        else
        {
          target.setIndex(0);
        }
      }
    }
  }

  public final synchronized boolean saveState()
  {
    if (!super.saveState()) return false;
    savedState.clear();
    // Only alternate and pressed are saved; active and count keep their current values across a
    // restore.
    savedState.add(new Boolean(alternate));
    savedState.add(new Boolean(pressed));
    return true;
  }

  public final synchronized boolean restoreState()
  {
    if (savedState.size() != 2) return false;
    if (!super.restoreState()) return false;
    alternate = ((Boolean)savedState.get(0)).booleanValue();
    pressed = ((Boolean)savedState.get(1)).booleanValue();
    return true;
  }
}
