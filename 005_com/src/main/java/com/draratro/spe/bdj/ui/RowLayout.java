package com.draratro.spe.bdj.ui;

import java.util.ArrayList;

/**
 * Lays out buttons in rows, split into pages no wider than the maximum width.
 */
public class RowLayout
{
	private int maxWidth = 800;
	private int spacing = 0;
	private ArrayList items = new ArrayList();

	public RowLayout()
	{
	}

	public RowLayout add( StatefulButton button )
	{
		items.add( button );
		return this;
	}

	public void setMaxWidth(int w)
	{
		maxWidth = w;
	}

	public void setSpacing( int space)
	{
		spacing = space;
	}

	public int getPageCount()
	{

		int page = 1;
		int right = 0;
		for (int i = 0; i < items.size(); i++) {
			StatefulButton layout = getItem(i);

			// When a button does not fit, a new page starts and i-- retries the same button there.
			// A button wider than maxWidth is placed alone on an empty page.
			if (right > 0 && right + layout.getWidth() > maxWidth) {
				page++;
				right = 0;
				i--;
			} else {
				// The spacing is added after every button, including the last one on a page, and
				// counts toward the next fit test.
				right += layout.getWidth() + spacing;
			}
		}
		return page;
	}

	/**
	 * Get a layout object, zero index version,
	 */
	public com.draratro.spe.bdj.ui.RowLayout getPage(int pageX)
	{
		RowLayout layout= new RowLayout();

		int right = 0;
		int page = 0;
		// Uses the same paging rule as getPageCount() and stops once past the requested page; a
		// button wider than maxWidth is likewise placed alone on an empty page.
		for (int i = 0; i < items.size() && page <= pageX; i++) {

			StatefulButton child = getItem(i);

			if (right > 0 && right + child.getWidth() > maxWidth) {
				page++;
				right = 0;
				i--;
			} else {
				right += child.getWidth() + spacing;
				if (page == pageX) {
					layout.add( child );
				}
			}
		}
		return layout;
	}

	public StatefulButton getItem( int i )
	{
		return (StatefulButton) items.get( i );
	}

	public int size()
	{
		return items.size();
	}
}
