/*
 * Runs a horizontal carousel of buttons, built from a container's children, with a fixed number of
 * slots shown at a time and one button holding focus at index (firstIndex + slotOffset) %
 * itemCount. init must run before the other methods, since it fills buttons and builds both scroll
 * animations. select moves focus one step back and unlock one step forward. When focus would leave
 * the visible slots, firstIndex moves, a layoutShift method places one extra button just past the
 * edge, and a one-slot translate of the strip slides it into view. Every layout method holds the
 * AnimationGroup lock and puts the strip back at x 0.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.TranslateAD;
import com.draratro.spe.bdj.ui.BDJImage;
import com.draratro.spe.bdj.ui.Button;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.TranslatedTexture;
import com.draratro.spe.bdj.ui.Widget;

import java.util.ArrayList;

public abstract class ScrollingMenu extends BaseMenu
{
    /**
     * Number of slots shown; init caps it at the button count and remove lowers it when buttons
     * run out.
     */
    int visibleCount = 1;
    /**
     * Slot of the focused button counted from the leftmost visible slot, kept in 0..visibleCount-1
     * between calls.
     */
    int slotOffset = 0;
    /**
     * Index into buttons of the button drawn in the leftmost slot; it wraps modulo itemCount.
     */
    int firstIndex = 0;

    protected int itemCount = 1;
    /**
     * Set once in init; remove does not recompute it, so slots keep the spacing from init.
     */
    double slotWidth = 0;

    /**
     * Parallel to buttons; an entry is null when toTextButton finds no font texture.
     */
    FontTexture[] textButtons;
    BDJImage[] widgets;

    protected int cursor = 0;

    ContainerWidget strip;
    Button[] buttons;
    AnimationGroup scrollLeftAnim;
    AnimationGroup scrollRightAnim;

    /**
     * When focusEnabled or blurEnabled is false, the next select or unlock skips that step once
     * and sets the flag back to true.
     */
    protected boolean selectionEnabled = true;
    protected boolean focusEnabled = true;
    protected boolean blurEnabled = true;

    protected ScrollingMenu(String resourceId) throws IllegalArgumentException
    {
        super(resourceId);
        DebugLog.log("Creating " + resourceId);
    }

    protected ScrollingMenu(String resourceId, BaseMenu parentMenu) throws IllegalArgumentException
    {
        super(resourceId, parentMenu);
        DebugLog.log("Creating " + resourceId);
    }

    /**
     * Reaches the button's font texture in one of three ways: the content itself, the current
     * texture of an ArrayTexture, or the child of a TranslatedTexture that is that current
     * texture. It returns null when none of these applies.
     */
    private FontTexture toTextButton(Button button)
    {
        LayoutItem contentItem = button.getContentItem();

        if (contentItem instanceof FontTexture)
        {
            return (FontTexture) contentItem;
        }

        if (contentItem instanceof ArrayTexture)
        {
            ArrayTexture array = (ArrayTexture) contentItem;

            // Only the texture current at init time is checked.
            if (array.getCurrentTexture() instanceof FontTexture)
                return (FontTexture) array.getCurrentTexture();

            if (array.getCurrentTexture() instanceof TranslatedTexture)
            {
                TranslatedTexture translated = (TranslatedTexture) array.getCurrentTexture();

                if (translated.getChild() instanceof FontTexture)
                    return (FontTexture) translated.getChild();

            }
        }

        return null;
    }

    public Button[] getStripButtons()
    {
        return buttons;
    }

    protected void init(ContainerWidget widgetStrip, int numVisible, int visibleWidth)
    {
        ArrayList children = widgetStrip.getChildren();

        buttons = new Button[children.size()];
        textButtons = new FontTexture[buttons.length];
        itemCount = buttons.length;
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i] = (Button) children.get(i);
            textButtons[i] = toTextButton(buttons[i]);
        }

        // Example: numVisible 3, visibleWidth 900 and 5 children give visibleCount 3 and slotWidth
        // 300, so slot centres are 150, 450 and 750.
        visibleCount = Math.min(numVisible, buttons.length);
        strip = widgetStrip;
        slotWidth = (double) visibleWidth / (double) visibleCount;

        /*************************************
         * Animations
          ************************************/
        scrollLeftAnim = new AnimationGroup(getResourceId() + "animScrollLeft");
        // Each group moves the whole strip by one slot width over 300 ms; the layoutShift methods
        // place buttons so this move lands them in their slots.
        scrollLeftAnim.addComponent(widgetStrip);
        scrollLeftAnim.addSubAnimation(new TranslateAD(-slotWidth, 0, 300));

        scrollRightAnim = new AnimationGroup(getResourceId() + "animScrollRight");
        scrollRightAnim.addComponent(widgetStrip);
        scrollRightAnim.addSubAnimation(new TranslateAD(slotWidth, 0, 300));

        relayout();

        //if enough items, hide the scroll arrows
        if (itemCount >= numVisible)
        {
            if (IdentifiedResource.containsId(getResourceId() + "ScrollArrows"))
            {
                Widget arrows = (Widget) IdentifiedResource.findById(getResourceId() + "ScrollArrows");
                arrows.setVisible(false);
                // Saving the state keeps the arrows hidden as the widget's stored state.
                arrows.saveState();
            }
        }
    }

    public int getItemCount()
    {
        return itemCount;
    }

    public int getVisibleCount()
    {
        return visibleCount;
    }

    public Button getButton(int index)
    {
        return buttons[index];
    }

    /**
     * relayout reads firstIndex modulo itemCount, so with 5 items setFirstIndex(7) shows buttons
     * 2, 3, 4 and focuses button 2.
     */
    public void setFirstIndex(int index)
    {
        this.firstIndex = index;
        slotOffset = 0;
        relayout();

        if (selectionEnabled)
        {
            for (int i = 0; i < buttons.length; i++)
            {
                //create slot offset back in
                if (i == (firstIndex + slotOffset) % itemCount)
                {
                    buttons[i].select();
                }
                else
                    buttons[i].deactivate();
            }
        }
    }

    /**
     * Moves focus one step towards lower indices and scrolls when it passes the left edge.
     */
    public void select()
    {
        if (itemCount == 1)
            return;//nothing to do, there is only one item

        if (blurEnabled)
            buttons[(firstIndex + slotOffset) % itemCount].deactivate();
        else
            blurEnabled = true;

        slotOffset--;

        // When every button is shown, focus wraps from slot 0 to the last slot and nothing
        // scrolls.
        if ((slotOffset == -1) && (itemCount == visibleCount))
        {
            slotOffset = visibleCount - 1;
        }

        if (slotOffset == -1)
        {
            //we have to scroll
            firstIndex = (firstIndex - 1 + itemCount) % itemCount;
            slotOffset++;

            // Example with 5 items, 3 slots and slotWidth 300, from firstIndex 0 and slotOffset 0:
            // firstIndex becomes 4 and buttons 4, 0, 1, 2 sit at -150, 150, 450, 750. The +300
            // move then brings button 4 into slot 0, where it gets focus.
            layoutShiftRight();
            scrollRightAnim.run();
        }

        if (focusEnabled)
        {
            buttons[(firstIndex + slotOffset) % itemCount].select();
        }
        else
            focusEnabled = true;
    }

    /**
     * Mirror of select: moves focus one step towards higher indices and scrolls past the right
     * edge.
     */
    public void unlock()
    {
        if (itemCount == 1)
            return;//nothing to do

        if (blurEnabled)
            buttons[(firstIndex + slotOffset) % itemCount].deactivate();
        else
            blurEnabled = true;

        slotOffset++;

        if ((slotOffset == visibleCount) && (itemCount == visibleCount))
        {
            slotOffset = 0;
        }

        if (slotOffset == visibleCount)
        {
            firstIndex = (firstIndex + 1) % itemCount;

            slotOffset--;

            // Example with 5 items, 3 slots, firstIndex 0 and slotOffset 2: firstIndex becomes 1
            // and buttons 0 to 3 sit at 150 to 1050. The -300 move puts button 3, now focused, in
            // the last slot.
            layoutShiftLeft();
            scrollLeftAnim.run();
        }

        if (focusEnabled)
        {
            buttons[(firstIndex + slotOffset) % itemCount].select();
        }
        else
            focusEnabled = true;
    }

    //set up the positions and visibilities of widgets
    //according to the current value of firstIndex
    protected void relayout()
    {
        DebugLog.log("build list called");
        // Any Throwable inside the try is caught, so unlock below is reached either way.
        AnimationGroup.lock();

        try
        {
            // When all buttons fit, they go into slots in array order and firstIndex plays no
            // part.
            if (visibleCount == itemCount)
            {
                for (int i = 0; i < buttons.length; i++)
                {
                    buttons[i].setVisible(true);
                    buttons[i].setPosition(i * slotWidth + slotWidth / 2.0, buttons[i].getY());
                }
            }
            else
            {
                //erase cache
                for (int i = 0; i < buttons.length; i++)
                {
                    buttons[i].setVisible(false);
                    if (textButtons[i] != null)
                        textButtons[i].setBuffer(null);
                }

                for (int i = 0; i < visibleCount; i++)
                {
                    // Adding itemCount keeps the sum non-negative for firstIndex down to
                    // -itemCount before the modulo.
                    int a = (firstIndex + itemCount + i) % itemCount;
                    buttons[a].setPosition(i * slotWidth + slotWidth / 2.0, buttons[a].getY());
                    buttons[a].setVisible(true);
                }
            }
            // Clears the offset left by the last scroll animation, since slot positions are
            // measured with the strip at x 0.
            strip.setPosition(0.0, strip.getY());
        }
        catch (Throwable e)
        {
        }

        AnimationGroup.unlock();

        DebugLog.log("build list ended");
    }

    protected void layoutShiftLeft()
    {
        AnimationGroup.lock();

        try
        {
            if (visibleCount == itemCount)
            {
                for (int i = 0; i < buttons.length; i++)
                {
                    buttons[i].setVisible(true);
                    buttons[i].setPosition(i * slotWidth + slotWidth / 2.0, buttons[i].getY());
                }
            }
            else
            {
                for (int i = 0; i < buttons.length; i++)
                {
                    buttons[i].setVisible(false);
                    if (textButtons[i] != null)
                        textButtons[i].setBuffer(null);
                }

                // Lays out visibleCount + 1 buttons starting one before firstIndex, so the leaving
                // button sits in slot 0 and the arriving one sits one slot past the right edge.
                for (int i = 0; i < visibleCount + 1; i++)
                {
                    int a = (firstIndex - 1 + itemCount + i) % itemCount;
                    buttons[a].setPosition(i * slotWidth + slotWidth / 2.0, buttons[a].getY());
                    buttons[a].setVisible(true);
                }
            }

            strip.setPosition(0.0, strip.getY());
        }
        catch (Throwable e)
        {
        }

        AnimationGroup.unlock();
    }

    protected void layoutShiftRight()
    {
        AnimationGroup.lock();

        try
        {
            if (visibleCount == itemCount)
            {
                for (int i = 0; i < buttons.length; i++)
                {
                    buttons[i].setVisible(true);
                    buttons[i].setPosition(i * slotWidth + slotWidth / 2.0, buttons[i].getY());
                }
            }
            else
            {
                //erase cache
                for (int i = 0; i < buttons.length; i++)
                {
                    buttons[i].setVisible(false);
                    if (textButtons[i] != null)
                        textButtons[i].setBuffer(null);
                }

                for (int i = 0; i < visibleCount + 1; i++)
                {
                    int a = (firstIndex + itemCount + i) % itemCount;
                    // The (i - 1) shift puts the new firstIndex one slot left of the visible area,
                    // ready for the rightward move.
                    buttons[a].setPosition((i - 1) * slotWidth + slotWidth / 2.0, buttons[a].getY());
                    buttons[a].setVisible(true);
                }
            }

            strip.setPosition(0.0, strip.getY());
        }
        catch (Throwable e)
        {
        }

        AnimationGroup.unlock();
    }

    public Button getCurrentButton()
    {
        // Guards only the zero case; otherwise the same formula as getCurrentIndex.
        if (itemCount > 0)
            return buttons[(firstIndex + slotOffset) % itemCount];
        return null;
    }

    public int getCurrentIndex()
    {
        return (firstIndex + slotOffset) % itemCount;
    }

    /**
     * Drops the button from the carousel list; textButtons is not shrunk, so its indices can drift
     * from buttons after this. firstIndex is kept as it was; slotOffset only moves back when it
     * falls past the visible slots.
     */
    public void remove(Button button)
    {
        int index = 0;
        // Matches by reference, not by equals.
        for (index = 0; ((index < buttons.length) && (buttons[index] != button)); index++)
        {
            continue;//search for the button
        }

        if (index >= buttons.length)
            return; //button not found

        // Example: removing the button at index 1 from four gives buttons 0, 2 and 3 in that
        // order.
        Button[] newButtons = new Button[buttons.length - 1];
        for (int i = 0; i < index; i++)
            newButtons[i] = buttons[i];

        for (int i = index + 1; i < buttons.length; i++)
            newButtons[i - 1] = buttons[i];

        buttons[index].setVisible(false);

        buttons = newButtons;
        itemCount--;
        // The clamp applies only when the items no longer fill the slots, for example 3 slots and
        // 3 items going down to 2.
        if (visibleCount > itemCount)
        {
            visibleCount = itemCount;
            if (slotOffset >= visibleCount)
                slotOffset = Math.max(0, visibleCount - 1);
        }

        relayout();
    }
}
