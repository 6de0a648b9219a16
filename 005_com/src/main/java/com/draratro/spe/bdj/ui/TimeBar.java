package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

import com.draratro.spe.bdj.media.Bookmark;
import com.draratro.spe.bdj.settings.ProjectSettings;

/**
 * Paints a row of markers, one per bookmark, positioned by time across scale pixels; the selected
 * marker is drawn with the second item.
 */
public class TimeBar extends LayoutItem {

	private LayoutItem first;
	private LayoutItem second;
	private int[] offsets;
	int count = 0;
	int cellWidth = 0;
	int cellHeight = 0;
	private int firstWidth;
	private int firstHeight;
	private int secondWidth;
	private int secondHeight;
	private int scale = 0;
	private int selectedIndex = -1;
	private Rectangle bounds = new Rectangle(0,0,0,0);
	private Rectangle overrideBounds = null;

	public TimeBar(String id, LayoutItem first, LayoutItem second, int scale) {
		super(id);

		this.first = first;
		this.second = second;

		firstWidth = first.getBounds().width;
		firstHeight = first.getBounds().height;
		secondWidth = second.getBounds().width;
		secondHeight = second.getBounds().height;

		this.scale = scale;

		// Each cell is as large as the larger of the two items, so switching between them stays
		// inside one cell.
		cellWidth = Math.max(firstWidth, secondWidth);
		cellHeight = Math.max(firstHeight, secondHeight);

		bounds.setSize(0,cellHeight);

		// One extra slot holds the -1 end marker written by setItems().
		offsets = new int[ProjectSettings.getInstance().getMaximumBookmarks()+1];
	}

	public Rectangle getBounds() {
		if (overrideBounds != null)
			return new Rectangle(overrideBounds);
		else
			return new Rectangle(bounds);
	}

	public void setSelected(int index) {
		selectedIndex = index;
	}

	public void scrollTo(int index) {

		// Redraw only the cells at the old and at the new selected position.
		int oldTx = offsets[selectedIndex >= 0 ? selectedIndex : index];
			// Temporarily narrows getBounds() to the single selected cell so that collect()
			// reports only that area; it is cleared after the redraw. With no selection yet,
			// the new cell stands in for the old one.
			overrideBounds = new Rectangle(oldTx-cellWidth/2,0,cellWidth,cellHeight);
		ArrayList areas = collect(null);

		setSelected(index);

		int newTx = offsets[selectedIndex];
			overrideBounds = new Rectangle(newTx-cellWidth/2,0,cellWidth,cellHeight);
		collect(areas);

		Display.redraw( areas );
		overrideBounds = null;
	}

	public void setItems( ArrayList marks, long maxTime ) {
		bounds.width = 0;

		Bookmark mark;
		for (int i = 0; i < marks.size() ; i++) {
			if (i >= offsets.length - 1) break;

			mark = (Bookmark)marks.get(i);
			// Maps the time into 0..scale; for example position 30 of maxTime 120 with scale 400
			// gives 100. A maxTime of 0 makes the division non-finite.
			offsets[i] = (int) (((double) mark.getPosition()) / ((double) maxTime) * scale);
			bounds.width = Math.max(bounds.width, offsets[i] + cellWidth);
		}

		// Set the left pad the same as the right pad i.e. cellWidth/2.
		bounds.x = - cellWidth/2;

		// count is capped at the slots available, keeping the last slot for the end marker.
		count = Math.min(marks.size(), offsets.length - 1);

		// Make the position after the last valid slot easy to detect for iteration
		offsets[count] = -1;
	}

	public void paint( BDJGraphics graphics, double scaleX, double scaleY) {

		// Figure out the range of items to paint

		int start = 0;
		int end = count;

		final java.awt.Rectangle clipBounds = graphics.getClipBounds();

		// No point to optimise if we don't know what we are optimising for.
		if (clipBounds != null) {

			// Don't paint at all if there's no point
			if (! clipBounds.intersects( bounds)) return;

			// Sweep up until we have the first position which will intersect
			// the clipBounds.
			final int minVisibleX = clipBounds.x - cellWidth;
			for (start = 0; start < count ; start++) {
				if (offsets[start] >= minVisibleX) break;
			}

			// Sweep up until we have the last position which will intersect
			// the clipBounds.
			final int maxVisibleX = clipBounds.x + clipBounds.width + cellWidth;
			for (end = start; end < count ; end++) {
				if (offsets[end] >= maxVisibleX) break;
			}
		}

		for (int i = start; i< end; i++) {
			if (selectedIndex != i) {
				// Centres the marker on its offset using the second item's width, so both items
				// share one horizontal alignment.
				graphics.translate(offsets[i]-secondWidth/2,0);
				first.paint(graphics,1.0,1.0);
				graphics.translate(-(offsets[i]-secondWidth/2),0);
			}
		}

		// Paint the selected item last
		if (selectedIndex >= 0 && selectedIndex <offsets.length) {
			graphics.translate(offsets[selectedIndex]-secondWidth/2,0);
			second.paint(graphics,1.0,1.0);
			graphics.translate(-(offsets[selectedIndex]-secondWidth/2),0);
		}

	}
}
