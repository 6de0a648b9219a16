/*
 * Lays out scroll items left to right and scrolls them horizontally. Each item sits after the
 * previous item's width plus startOffset. The shift methods rotate the visibleItems deque and move
 * the wrapped item to its new end. applyOffset sizes the viewport to exactly visibleCount items.
 * itemExtent and interpolate give the horizontal step and move for the scroll animation.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.MoveAD;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public class HorizontalScrollPane extends ScrollPane
{

	public HorizontalScrollPane(String id, ContainerWidget canvas, ContainerWidget arrow, int itemOffset, int itemAlignment,
		int scrollMode, int itemCount, int visibleCount)
	{
		super(id, canvas, arrow, itemOffset, itemAlignment, scrollMode, itemCount, visibleCount);

	}

	public HorizontalScrollPane(String id, Rectangle canvasBounds, ArrayList textures, int itemOffset, ContainerWidget arrow, int visibleCount)
	{
		this(id, canvasBounds, (ContainerWidget) null, textures, arrow, itemOffset, visibleCount);
	}

	public HorizontalScrollPane(String id, Rectangle canvasBounds, ContainerWidget layoutGroup, ArrayList textures,
		ContainerWidget arrow, int itemOffset, int visibleCount)
	{
		super(id, canvasBounds, layoutGroup, textures, arrow, itemOffset, visibleCount);

		// Anchor 0 matches no case in layoutItems, so items keep their existing offset.
		this.anchor = 0;

	}

	protected void layoutItems()
	{
		super.layoutItems();
		double x = 0d;
		double y = 0d;

		Iterator i = this.items.iterator();

		// In scroll mode 2 only visibleItems are placed, not the full item list.
		if (this.scrollMode == 2)
			i = visibleItems.iterator();
		else
			i = this.items.iterator();

		while (i.hasNext())
		{
			TexturedWidget current = (TexturedWidget) i.next();

			switch (this.anchor)
			{
				case 1:
					current.setOffset(1d, 0d);
					break;

				case 2:
					current.setOffset(0.5d, 0d);
					break;
			}

			current.setPosition(x, y);
			// With widths 40 and 60 and startOffset 10, items land at x 0, 50 and 120.
			x += current.getTexture().getBounds().width + startOffset;
		}

	}

	protected void shiftForward()
	{

		try
		{
			Widget current = (Widget) visibleItems.removeFirst();
			Widget last = (Widget) visibleItems.getLast();
			visibleItems.addLast(current);

			// The wrapped item goes after the last one: last at x 100 with width 40 and offset 10
			// gives 150. Failures such as an empty deque are only logged.
			current.setPosition(last.getX() + last.getBounds().width + startOffset, last.getY());

		}
		catch (Exception e)
		{
			DebugLog.log("ScrollList.wrapToTop");
		}

	}

	protected void shiftBackward()
	{
		DebugLog.log("BDJHorizontalScrollPane.repositionLastWidget ...");
		try
		{
			Widget current = (Widget) visibleItems.removeLast();
			Widget first = (Widget) visibleItems.getFirst();
			visibleItems.addFirst(current);

			// The item moves only when it isn't already directly left of the first. For example,
			// first at 50 with width 40 and offset 10 puts it at 0.
			if (current.getX() + current.getBounds().width + startOffset != first.getX())
			{
				double x = first.getX() - current.getBounds().width - startOffset;
				double y = first.getY();
				DebugLog.log("set X = " + x);
				current.setPosition(x, y);
			}

		}
		catch (Exception e)
		{
			DebugLog.log("BDJHorizontalScrollPane.repositionLastWidget: " + e.toString());
		}

	}

	protected void attachTo(ContainerWidget canvas)
	{

		// Shifts the group so the item at offset sits at the group's left edge.
		Widget current = (Widget) visibleItems.get(offset);

		scrollGroup.setPosition(-current.getX(), scrollGroup.getY());

	}

	protected void applyOffset(int offset)
	{
		DebugLog.log("BDJHorizontalPane.resizeCropWindow: topItemInex=" + offset);

		int nexGroupWidth = 0;
		int qtyShown = visibleCount;

		try
		{
			for (int i = 0; i < qtyShown; ++i)
			{
				// Gaps count only between items: three items of width 40 with offset 10 give 140.
				// Too few items throws, which is logged, and the viewport is left unchanged.
				nexGroupWidth += ((Widget) visibleItems.get(offset + i)).getBounds().width;
				if (i < qtyShown -1)
					nexGroupWidth += startOffset;
			}
			DebugLog.log("nexGroupWidth = " + nexGroupWidth);
			viewport.setBounds(viewport.getBoundsX(), viewport.getBoundsY(), nexGroupWidth, viewport.getBoundsHeight());
			viewport.setEnabled(true);

		}
		catch (Exception e)
		{
			DebugLog.log("resizeCropWindow: " + e.toString());
		}

	}

	protected int itemExtent(Widget item)
	{

		int x = 0;

		try
		{
			x += item.getBounds().width;
			x += startOffset;
			DebugLog.log("offsetwidth=" + x);

		}
		catch (Exception e)
		{
			DebugLog.log("getOffset: " + e.toString());
		}

		// Negated, so width 40 with offset 10 gives -50. If getBounds throws, the partial sum is
		// returned.
		return -x;

	}

	protected MoveAD interpolate(MoveAD positionAD, double delta)
	{
		DebugLog.log("changing positionAD ...");
		// Only the x delta is set, so movement stays horizontal.
		positionAD.setDelta(delta, 0);
		return positionAD;

	}

}
