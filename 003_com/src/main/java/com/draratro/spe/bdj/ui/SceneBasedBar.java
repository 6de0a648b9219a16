package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

import com.draratro.spe.bdj.media.TimeValue;
import com.draratro.spe.bdj.utility.SettingsLoader;

/**
 * This class represents scene based data as items on a horizontal bar, using a normal
 * and a selected texture for the items.
 */
public final class SceneBasedBar extends Group
{
	private Group normalItem;
	private Group selectedItem;
		
	private int[] itemPositions;
		
		int itemCount = 0;
		int maxItemWidth = 0;
		int maxItemHeight = 0;
		

	/** cached sizes */
	private int normalItemWidth;
	private int normalItemHeight;
	private int selectedItemWidth;
	private int selectedItemHeight;

	/** longest length of the bar */
	private int maxWidth = 0;
	/** the current state of this bar */
	private int state = -1;

	private Rectangle bounds = new Rectangle(0, 0, 0, 0);

	/** returned by getArea instead of the bounds when set */
	private Rectangle cachedArea = null;

	/**
	 */
	public SceneBasedBar(String name, Group normalItem, Group selectedItem, int maxWidth)
	{
		super(name);
		this.selectedItem = selectedItem;
		this.normalItem = normalItem;

		this.normalItemWidth = normalItem.getArea().width;
		this.normalItemHeight = normalItem.getArea().height;
		this.selectedItemWidth = selectedItem.getArea().width;
		this.selectedItemHeight = selectedItem.getArea().height;
		this.maxWidth = maxWidth;
		
		this.maxItemWidth = Math.max(normalItemWidth,selectedItemWidth);
		this.maxItemHeight = Math.max(normalItemHeight,selectedItemHeight);
		
		bounds.setSize(0, maxItemHeight);
		
		if (SettingsLoader.emulatorMode)
		{
			itemPositions = new int[4];
		}
		else
		{		
			// The positions array has one more slot than the number of events, to hold the -1 end
			// marker written by setEvents.
			itemPositions = new int[SettingsLoader.getIntSetting(SettingsLoader.cinefilePrefix+SettingsLoader.getStringSetting("settings.scenebaseddata")+"nrOfevents")+1];
		}
		
	}
	
	
	/**
	 * Get area returns the cached value if it's been set
	 */
	public final Rectangle getArea()
	{	
		if(cachedArea != null)
		{
			return new Rectangle(cachedArea);
		}
		else
		{
			return new Rectangle(bounds);
		}
	}
	
	/**
	 * Positions the items relative to the time of each event
	 * @param events
	 * @param startTime
	 */
	public final void setEvents(ArrayList events, long startTime)
	{
		bounds.width = 0;
		for(int i = 0; i < events.size() && i < itemPositions.length; i++)
		{
			// An event's position is its time as a fraction of startTime, scaled to maxWidth; for
			// example, an event at 30 with startTime 120 and maxWidth 400 sits at 100.
			itemPositions[i] = (int)((double)(((TimeValue)events.get(i)).getTime())/(double)(startTime)*maxWidth);
			
			bounds.width = Math.max(bounds.width, itemPositions[i]+maxItemWidth);
		}
		// The bounds start half an item to the left, because the items are centered on their
		// positions.
		bounds.x = -maxItemWidth/2;
		
		itemCount = Math.min(events.size(), itemPositions.length);
		// The end marker is only written when a slot is left after the items.
		if (itemCount < itemPositions.length)
		{
			itemPositions[itemCount] = -1;
		}
	}
	
	/**
	 * Paints the items that lie inside the clip of the context with the normal texture,
	 * and the item of the current state with the selected texture.
	 */
	public final void paintAt(RenderContext context, double scaleX, double scaleY)
	{
		int start = 0;
		int end = itemCount;
		Rectangle r = context.getClipBounds();
		if(r != null)
		{
			if(!r.intersects(this.bounds))
			{
				return;
			}
			
			// The positions are expected in increasing order, so that the scan for start and end
			// finds the items that overlap the clip, with one item width of slack on each side.
			int low = r.x - maxItemWidth;
			for(start = 0; start < itemCount && itemPositions[start] < low; start++);
			
			int high = r.x+r.width+maxItemWidth;
			for(end = start; end < itemCount && itemPositions[end] < high; end++);
			
		}
		
		for(int i=start; i<end;i++)
		{
			if(this.state != i)
			{
				context.translate(itemPositions[i]-this.selectedItemWidth/2, 0);
				this.normalItem.paintAt(context, 1.0d, 1.0d);
				context.translate(-(itemPositions[i]-this.selectedItemWidth/2), 0);
			}
		}
		// The selected item is painted last so that it lies on top of the normal items.
		if(this.state >= 0 && this.state < itemPositions.length)
		{
			context.translate(itemPositions[this.state]-this.selectedItemWidth/2, 0);
			this.selectedItem.paintAt(context, 1.0d, 1.0d);
			context.translate(-(itemPositions[this.state]-this.selectedItemWidth/2), 0);
		}
	}
}
