/*
 * Base for horizontal menus that show a window of visibleCount items out of a ring of itemCount
 * buttons. initCarousel collects the buttons and their text textures, sizes the slots and builds
 * two scroll animations. When there are more items than slots, the key handlers move the focus
 * slot (offset) and, past either edge, rotate the window start (headIndex) by one. They then lay
 * out one extra item with relayoutLeft or relayoutShifted and slide the container one slot.
 * relayout restores the plain window at container x 0, and every layout change runs under the
 * animator lock.
 */
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.animation.MoveAD;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.AlphaTexture;
import com.draratro.spe.bdj.ui.BDJImage;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.StatefulButton;
import com.draratro.spe.bdj.ui.Texture;

import java.util.ArrayList;

public abstract class Carousel extends Menu
{
	/**
	 * Buttons in ring order; the focused one is items[(headIndex+offset)%itemCount].
	 */
	StatefulButton[] items;
	/**
	 * Text texture found inside each button, or null; parallel to items.
	 */
	FontTexture []itemHandlers;
	
	/**
	 * offset is the focused slot within the window, from 0 to visibleCount-1; headIndex is the
	 * item shown in slot 0.
	 */
	int visibleCount =1,
            offset = 0, headIndex = 0;

    protected int itemCount = 1;

    double itemStep=0.0;

    protected boolean stateEnabled = true;

    /**
     * Per-slot image buffers, one more than visibleCount so the extra item has a buffer during a
     * scroll.
     */
    BDJImage[] itemStates;
    
    protected int stateBase = 0;

    ContainerWidget container;

    Animator scrollLeftAnim,
             scrollRightAnim;

    protected boolean    focusEnabled = true,
				moveEnabled = true,
				skipBlur = true;

	protected Carousel(String resourceId) throws IllegalArgumentException
	{
		super(resourceId);
		DebugLog.log("Creating "+resourceId);
	}
	
	protected Carousel(String resourceId, Menu parent) throws IllegalArgumentException
	{
		super(resourceId, parent);
		DebugLog.log("Creating "+resourceId);
	}

	/**
	 * Finds the text texture as the button's own texture, as the current entry of an array
	 * texture, or as the child of an alpha texture in that entry. Any other shape gives null, and
	 * layout skips null handlers.
	 */
	private FontTexture getItemHandler(StatefulButton button)
	{
		Texture tex = button.getTexture();

		if (tex instanceof FontTexture)
		{
			return (FontTexture) tex;
		}
		else if (tex instanceof ArrayTexture)
		{
			ArrayTexture arrTex = (ArrayTexture) tex;
			if (arrTex.getCurrent() instanceof FontTexture)
			{
				return (FontTexture) arrTex.getCurrent();
			}
			else if (arrTex.getCurrent() instanceof AlphaTexture)
			{
				AlphaTexture aTex = (AlphaTexture) arrTex.getCurrent();
				if (aTex.getChild() instanceof FontTexture)
				{
					return (FontTexture) aTex.getChild();
				}
			}
		}
		return null;
	}
	
	protected void initCarousel(ContainerWidget items, int maxVisibleWidgetCount, int visiblePartWidth)
	{
		ArrayList filteredItemList;
		filteredItemList = items.getChildren();
		this.items = new StatefulButton[filteredItemList.size()];
		itemHandlers = new FontTexture[this.items.length];
		
		itemCount = this.items.length;
		
		for (int ic=0; ic<this.items.length; ic++)
		{
			this.items[ic] =(StatefulButton) filteredItemList.get(ic);
			itemHandlers[ic]=getItemHandler(this.items[ic]);
		}
	
		visibleCount = Math.min(maxVisibleWidgetCount, this.items.length);
		if(stateEnabled)
		{
			// Slot buffers come from Main.menuScreens starting at stateBase, so indices stateBase
			// to stateBase+visibleCount must exist there.
			itemStates = new BDJImage[visibleCount+1]; 
			for (int ic=0; ic<itemStates.length; ic++)
				itemStates[ic] = Main.menuScreens[ic+stateBase];
		}
		container = items;

		// Example: visiblePartWidth 900 and 5 items with at most 3 visible gives itemStep 300 and
		// slot centres 150, 450 and 750. Each scroll then moves the container 300 over 300 ms.
		itemStep = (double)visiblePartWidth/visibleCount;
		scrollLeftAnim= new Animator(getId()+"animScrollLeft");
	    scrollLeftAnim.addComponent(container);
		scrollLeftAnim.addStepper(new MoveAD(-itemStep, 0.0, 300));
		scrollRightAnim= new Animator(getId()+"animScrollRight");
		scrollRightAnim.addComponent(container);
		scrollRightAnim.addStepper(new MoveAD(itemStep, 0.0, 300));


		relayout();
		// If the ScrollArrows resource exists, it is disabled and its state saved once itemCount
		// reaches maxVisibleWidgetCount.
		if(itemCount>=maxVisibleWidgetCount && Resource.exists(getId()+"ScrollArrows"))
        {
        	Widget scrollArrows = (Widget) Resource.get(getId()+"ScrollArrows");
        	scrollArrows.setEnabled(false);
        	scrollArrows.saveState();
        }

	}

	public int getItemCount()
	{
		return itemCount;
	}
	
	public StatefulButton getItem(int index)
	{
		return items[index];
	}

	public void setHeadIndex(int i)
	{
		headIndex = i;
		offset=0;

		relayout();

		if (focusEnabled)
		{
			for (int ic=0; ic<items.length; ic++)
			{
				// Only the item at the focus position stays pressed; with offset reset to 0, that
				// is headIndex itself.
				if (ic==(headIndex+offset)%itemCount)
                    items[ic].press();
				else
                    items[ic].release();
			}
		}
	}

	public void keyLeft()
	{
		if (itemCount==1)
			return;
		StatefulButton item;
		// If skipBlur is false, the old item stays pressed for this one move and the flag is then
		// set back to true. moveEnabled false likewise skips pressing the new item once.
		if (skipBlur)
		{
            items[(headIndex+offset)%itemCount].release();
		}
		else
		{
			skipBlur=true;
		}
		this.offset--;

		// When every item is visible there is no scrolling, so moving left from slot 0 wraps the
		// focus to the last slot.
		if (offset==-1 && this.itemCount==visibleCount)
		{
			offset=visibleCount-1;
		}
		if (offset==-1)
		{
			// Otherwise the window starts one item earlier and the focus stays in slot 0. For
			// example, with 5 items, head 0 becomes head 4, and item 4 is laid out off-screen left
			// before the row slides right.
			this.headIndex = (this.headIndex-1+itemCount)%itemCount; 
			offset++;
			relayoutShifted();

			scrollRightAnim.run();
		}
	
		if (moveEnabled)
		{
			item = items[(this.headIndex+this.offset)%itemCount];

			if (item instanceof MenuWithSubmenu)
				((MenuWithSubmenu)item).setHighlighted(false);

            item.press();
		}
		else
		{
		    moveEnabled = true;
		}		
	}

	public void keyRight()
	{
		if (itemCount==1)
			return;

		StatefulButton item;
		if (skipBlur)
		{
		    items[(headIndex+offset)%itemCount].release();
		}
		else
		{
			skipBlur=true;
		}
		// Mirror of keyLeft: focus moves right, and past the last slot the head advances and the
		// row animates one step left.
		this.offset++;
		// When every item is visible, moving right from the last slot wraps the focus to slot 0.
		if (offset==visibleCount && this.itemCount==visibleCount)
		{
			offset=0;
		}
		if (offset==visibleCount)
		{
			// Example: 5 items, 3 visible, head 0 and focus in slot 2. The head becomes 1 and
			// focus stays in slot 2, now on item 3. relayoutLeft puts items 0 to 3 in slots 0 to 3
			// before the row slides left and item 0 leaves.
			this.headIndex = (this.headIndex+1)%itemCount; 
			offset--;
			relayoutLeft();

			scrollLeftAnim.run();
		}
		if (moveEnabled)
		{
			item = items[(this.headIndex+this.offset)%itemCount];

			if (item instanceof MenuWithSubmenu)
				((MenuWithSubmenu)item).setHighlighted(true);
			
			item.press();
		}
		else
		{
    		moveEnabled = true;
		}		
	}
	
	protected void relayout()
	{
		Animator.waitForLock();
		// Any Throwable during layout is swallowed so that the animator lock is still released
		// below.
		try
		{
			// With every item visible, positions follow array order and headIndex has no effect.
			if (visibleCount==itemCount)
			{
				for (int ic=0; ic<items.length; ic++)
				{
					items[ic].setEnabled(true);
					items[ic].setPosition(ic*itemStep+itemStep/2.0, items[ic].getY());
					if(stateEnabled && itemHandlers[ic]!=null)
					{
						itemHandlers[ic].setBuffer(itemStates[ic]);
					}
				}
			}
			else
			{
				// Hides every item and drops its text buffer first, so that only the window's
				// items end up enabled.
				for (int ic=0; ic<items.length; ic++)
				{
					items[ic].setEnabled(false);
					if(itemHandlers[ic]!=null)
						itemHandlers[ic].setBuffer((BDJImage) null);
				}
				for (int ic=0,lc=0; lc<visibleCount; lc++)
				{
					// Adding itemCount keeps the index non-negative before the modulo.
					ic = (headIndex+itemCount+lc)%itemCount;
					
					items[ic].setPosition(lc*itemStep+itemStep/2.0, items[ic].getY());
					items[ic].setEnabled(true);
					if(stateEnabled && itemHandlers[ic]!=null)
					{
						itemHandlers[ic].setBuffer(itemStates[lc]);
					}
				}
			}
			// Returns the container to x 0, undoing the offset left by any earlier scroll
			// animation.
			container.setPosition(0.0, container.getY());
		}
		catch (Throwable t)
		{
		}
		
		Animator.unlock();
	}
	
	// Lays out visibleCount+1 items, starting one before headIndex
	protected void relayoutLeft()
	{
		Animator.waitForLock();
		try
		{
			if (visibleCount==itemCount)
			{
				for (int ic=0; ic<items.length; ic++)
				{
					items[ic].setEnabled(true);
					items[ic].setPosition(ic*itemStep+itemStep/2.0, items[ic].getY());
					if(stateEnabled && itemHandlers[ic]!=null)
					{
						itemHandlers[ic].setBuffer(itemStates[ic]);
					}
				}
			}
			else
			{
				for (int ic=0; ic<items.length; ic++)
				{
					items[ic].setEnabled(false);
					if(itemHandlers[ic]!=null)
						itemHandlers[ic].setBuffer((BDJImage) null);
				}
				for (int ic=0,lc=0; lc<visibleCount+1; lc++)
				{
					// Starting at headIndex-1 keeps the previous head in slot 0, so the left slide
					// carries it out of view.
					ic = (headIndex-1+itemCount+lc)%itemCount;
					items[ic].setPosition(lc*itemStep+itemStep/2.0, items[ic].getY());
					items[ic].setEnabled(true);
					if(stateEnabled && itemHandlers[ic]!=null)
					{
						itemHandlers[ic].setBuffer(itemStates[lc]);
					}
				}
			}
			container.setPosition(0.0, container.getY());
		}
		catch (Throwable t)
		{
		}

		Animator.unlock();
	}
	
	// Lays out visibleCount+1 items from headIndex, the first one a slot to the left
	protected void relayoutShifted()
	{
		Animator.waitForLock();
		try
		{
			if (visibleCount==itemCount)
			{
				for (int ic=0; ic<items.length; ic++)
				{
					items[ic].setEnabled(true);
					items[ic].setPosition(ic*itemStep+itemStep/2.0, items[ic].getY());
					if(stateEnabled && itemHandlers[ic]!=null)
					{
						itemHandlers[ic].setBuffer(itemStates[ic]);
					}
					
				}
			}
			else
			{
				for (int ic=0; ic<items.length; ic++)
				{
					items[ic].setEnabled(false);
					if(itemHandlers[ic]!=null)
						itemHandlers[ic].setBuffer((BDJImage) null);
				}
				for (int ic=0,lc=0; lc<visibleCount+1; lc++)
				{
					ic = (headIndex+itemCount+lc)%itemCount;
					// Each slot is drawn one step further left, so item headIndex sits at
					// -itemStep/2 until scrollRightAnim moves the container by +itemStep.
					items[ic].setPosition((lc-1)*itemStep+itemStep/2.0, items[ic].getY());
					items[ic].setEnabled(true);
					if(stateEnabled && itemHandlers[ic]!=null)
					{
						itemHandlers[ic].setBuffer(itemStates[lc]);	
					}
				}
			}
			container.setPosition(0.0, container.getY());
		}
		catch (Throwable t)
		{
		}
		
		Animator.unlock();
	}

    public StatefulButton getFocusedItem()
    {
        // Null when the carousel has no items.
        return itemCount>0?items[(headIndex+offset)%itemCount]:null;
    }

    public int getFocusedIndex()
    {
        return (headIndex+offset)%itemCount;
    }

    public void removeItem(StatefulButton item)
    {
        // Items are matched by reference; an item that is not in the carousel leaves everything
        // unchanged.
        int i=0;
        for (i=0; i<items.length; i++)
        {
            if (items[i]==item) break;
        }
        if (i>=items.length) return;

        StatefulButton newItems[] = new StatefulButton[items.length-1];
        FontTexture newHandlers[] = new FontTexture[items.length-1];
        for (int j=0; j<i; j++)
        {
            newItems[j]=items[j];
            newHandlers[j]=itemHandlers[j];
        }
        for (int j=i+1; j<items.length; j++)
        {
            newItems[j-1]=items[j];            
            newHandlers[j-1]=itemHandlers[j];
        }

        // Disables the removed button and clears its text buffer, since it no longer takes part in
        // layout.
        items[i].setEnabled(false);
        if (itemHandlers[i]!=null)
            itemHandlers[i].setBuffer((BDJImage) null);
        items=newItems;
        itemHandlers=newHandlers;

        itemCount--;
        // visibleCount shrinks only when fewer items remain than were visible; for example, 3
        // visible of 3 becomes 2 of 2.
        visibleCount = Math.min(visibleCount, itemCount);

        relayout();
    }
}
