package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;

/**
 * This class represents a rectangular region containing other UI components.
 */
public class ContainerWidget extends Widget
{
	private ContainerWidget parent = null;
	private ArrayList children = new ArrayList();
	private int boundsX = 0;
	private int boundsY = 0;
	private int width = -1;
	private int height = -1;

	private boolean hasBounds = false;
	private ArrayList savedState = new ArrayList();

	/**
	 * Create a new ContainerWidget
	 * 
	 * @param id
	 *            The unique ID of this component.
	 */
	public ContainerWidget(String id) throws IllegalArgumentException
	{
		this(id, (ContainerWidget) null);
	}

	/**
	 * Create a new ContainerWidget and assign it to the parent with the given
	 * Id.
	 * 
	 * @param id
	 *            The unique ID of this component.
	 * @param parentId
	 *            The unique ID of the parent ContainerWidget.
	 */
	public ContainerWidget(String id, String parentId)
			throws IllegalArgumentException
	{
		this(id, (ContainerWidget) IdentifiedResource.findById(parentId));
	}

	/**
	 * Create a new ContainerWidget as a child of the given parent.
	 * 
	 * @param id
	 *            The unique id of this ContainerWidget.
	 * @param parent
	 *            The direct parent of this ContainerWidget. If this is null,
	 *            add this ContainerWidget to the Display as a listener.
	 */
	public ContainerWidget(String id, ContainerWidget parent)
			throws IllegalArgumentException
	{
		super(id);

		// A top-level container, with no parent, is registered with the Display instead of a
		// parent.
		if (parent != null)
		{
			parent.addChild(this);
		} 
		else
		{
			Display.addListener(this);
		}
		this.parent = parent;
	}

	protected void addChild(Widget p)
	{
		// Adding the same child twice has no effect.
		if (children.contains(p))
		{
			return;
		}

		children.add(p);
	}

	/**
	 * Return a copy of the child nodes held by this node.
	 */
	public ArrayList getChildren()
	{
		return (ArrayList) children.clone();
	}

	/**
	 * Perform a redraw at the location of this ContainerWidget.
	 */
	public void redraw()
	{
		Display.redraw(collect((ArrayList) null));
	}

	/**
	 * Applies this container's and its parents' position and scale to the
	 * given point.
	 */
	protected Point transform(Point inputPoint)
	{
		// Applies this container's scale and offset first, then moves the point through every
		// parent.
		if (inputPoint == null) return inputPoint;
		inputPoint.setLocation(x + inputPoint.x * getScaleX(), y + inputPoint.y * getScaleY());

		if (parent != null)
		{
			inputPoint = parent.transform(inputPoint);
		}

		return inputPoint;
	}

	/**
	 * Set the bounds for this ContainerWidget.
	 * 
	 * @param x
	 *            The x coordinate of the bounds.
	 * @param y
	 *            The y coordinate of the bounds.
	 * @param width
	 *            The width of the bounds.
	 * @param height
	 *            The height of the bounds.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		hasBounds = true;
		boundsX = x;
		boundsY = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Set the bounds for this ContainerWidget.
	 * 
	 * @param rect
	 *            The new bounds for this ContainerWidget. Set this to NULL to
	 *            reset the bounds (get bounds will return NULL too).
	 */
	public void setBounds(Rectangle rect)
	{
		if (rect == null)
		{
			hasBounds = false;
			boundsX = 0;
			boundsY = 0;
			width = -1;
			height = -1;
		} 
		else
		{
			hasBounds = true;
			boundsX = rect.x;
			boundsY = rect.y;
			width = rect.width;
			height = rect.height;
		}
	}

	/**
	 * Resets the bounds, then sets them to the union of the redraw regions of
	 * all children, translated relative to this ContainerWidget's position.
	 */
	public void computeBounds()
	{
		// Clearing the bounds first makes collect gather the children's regions instead of
		// returning the old bounds.
		setBounds((Rectangle) null);
		ArrayList allColliders = new ArrayList();
		allColliders = collect(allColliders);
		Rectangle computedBounds = null;
		for (int i = 0; i < allColliders.size(); i++)
		{
			if (i == 0)
			{
				computedBounds = (Rectangle) allColliders.get(i);
			} 
			else
			{
				computedBounds = computedBounds
						.union((Rectangle) allColliders.get(i));
			}
		}
		// Throws a NullPointerException when no child reports a region, because computedBounds
		// stays null.
		// The children's regions are in screen space, so the container's own screen origin is
		// taken off, the inverse of getScreenBounds.
		Point origin = new Point(getX(), getY());
		if (parent != null)
		{
			origin = parent.transform(origin);
		}
		computedBounds.translate(-origin.getIntX(), -origin.getIntY());
		setBounds(computedBounds);
	}

	/**
	 * Returns the bounds set for this Component, or NULL if none have been set.
	 */
	public Rectangle getBounds()
	{
		if (hasBounds)
		{
			// Returns a new Rectangle, so callers may change it.
			return new Rectangle(boundsX, boundsY, width, height);
		}
		return null;
	}

	public boolean isBoundsSet()
	{
		return hasBounds;
	}

	public int getBoundsX()
	{
		return boundsX;
	}

	public int getBoundsY()
	{
		return boundsY;
	}

	public int getBoundsWidth()
	{
		return width;
	}

	public int getBoundsHeight()
	{
		return height;
	}

	/**
	 * Returns the bounds translated by this ContainerWidget's location
	 * transformed through its parents, or NULL if no bounds are set.
	 */
	public Rectangle getScreenBounds()
	{
		if (isBoundsSet())
		{
			// Bounds are relative to this container, so the parent-transformed location is added.
			Rectangle rect = new Rectangle(getBoundsX(), getBoundsY(), getBoundsWidth(),
					getBoundsHeight());
			Point trans = new Point(getX(), getY());
			if (parent != null)
			{
				trans = parent.transform(trans);
			}
			rect.translate(trans.getIntX(), trans.getIntY());
			return rect;
		}
		return null;
	}

	public ArrayList collect(ArrayList toAddTo)
	{
		try
		{
			if (toAddTo == null)
			{
				toAddTo = new ArrayList();
			}

			// A container with bounds reports that one rectangle; without bounds, the children's
			// regions stand for it.
			if (!isBoundsSet())
			{
				for (int i = 0; i < children.size(); i++)
				{
					Widget c = ((Widget) children.get(i));
					c.collect(toAddTo);
				}
			} 
			else
			{
				/* Add this container to the region */
				toAddTo.add(getScreenBounds());
			}
		} 
		catch (Throwable t)
		{
			DebugLog.log("ContainerWidget(" + getResourceId()
					+ ").getRedrawRegions: " + t);
		}

		return toAddTo;
	}

	/**
	 * Render the children of this ContainerWidget on the graphics context at
	 * the given location, clipped to the bounds if any are set.
	 */
	public void render(BDJGraphics g, Point location, double parentScaleX,
			double parentScaleY)
	{
		DVBAlphaComposite oldComposite = null;
		DVBGraphics dvbGraphics = null;
		AlphaComposite oldAwtComposite = null;
		Graphics2D awtGraphics = null;

		if (!isVisible() || getAlpha() == 0)
		{
			return;
		}

		// Own position is scaled by the parent scale before being added to the given location.
		double scaledX = x * parentScaleX;
		double scaledY = y * parentScaleY;

		double transX = location.x + scaledX;
		double transY = location.y + scaledY;

		Rectangle oldClip = g.getClipBounds();

		Rectangle containerBounds = getBounds();
		if (containerBounds != null)
		{
			containerBounds.translate((int) (scaledX + location.x),
					(int) (scaledY + location.y));
		}

		// When the clip and the bounds do not intersect, nothing is drawn and the old clip is not
		// restored here.
		if (g.intersectClip(containerBounds))
		{

			/* Save graphics context */
			if (getAlpha() < 1.0)
			{
				try
				{
					dvbGraphics = (DVBGraphics) g.getGraphics();
					oldComposite = dvbGraphics.getDVBComposite();
					dvbGraphics.setDVBComposite(DVBAlphaComposite.getInstance(
							oldComposite.getRule(), (float) (oldComposite
									.getAlpha() * getAlpha())));
				}
				catch (ClassCastException cce)
				{
					// If we can't cast to a DVBGraphics, try a AWT Graphics
					// instead.
					awtGraphics = (Graphics2D) g.getGraphics();
					oldAwtComposite = (AlphaComposite) awtGraphics
							.getComposite();
					awtGraphics.setComposite(AlphaComposite.getInstance(
							oldAwtComposite.getRule(), (float) (oldAwtComposite
									.getAlpha() * getAlpha())));
				}
				catch (Exception e)
				{
					DebugLog.log(e.toString());
				}
			}
			for (int i = 0; i < children.size(); i++)
			{
				// The location is reset before each child, because children may move the shared
				// Point.
				location.setLocation(transX, transY);

				Widget c = (Widget) children.get(i);
				// Children get this container's own scale, not its scale multiplied by the parent
				// scale.
				c.render(g, location, getScaleX(), getScaleY());
			}

			/* Restore graphics context */
			if (getAlpha() < 1.0)
			{
				try
				{
					if (dvbGraphics != null)
					{
						dvbGraphics.setDVBComposite(oldComposite);
					} 
					else if (awtGraphics != null)
					{
						awtGraphics.setComposite(oldAwtComposite);
					}
				}
				catch (Exception e)
				{
					DebugLog.log(e.toString());
				}
			}

			g.setClip((Shape) oldClip);
		}
	}

	public synchronized boolean saveState()
	{
		if (!super.saveState())
		{
			return false;
		}

		// Children save their state before this container's own fields.
		ArrayList ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
		{
			Widget c = (Widget) ch.get(i);
			c.saveState();
		}
		savedState.clear();
		savedState.add(new Integer(boundsX));
		savedState.add(new Integer(boundsY));
		savedState.add(new Integer(width));
		savedState.add(new Integer(height));
		savedState.add(new Boolean(hasBounds));

		return true;
	}

	public synchronized boolean restoreState()
	{
		// A failed check leaves the superclass and the children unrestored.
		if (savedState.size() != 5)
		{
			return false;
		}

		if (!super.restoreState())
		{
			return false;
		}

		ArrayList ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
		{
			Widget c = (Widget) ch.get(i);
			c.restoreState();
		}
		int i = 0;
		boundsX = ((Integer) savedState.get(i++)).intValue();
		boundsY = ((Integer) savedState.get(i++)).intValue();
		width = ((Integer) savedState.get(i++)).intValue();
		height = ((Integer) savedState.get(i++)).intValue();
		hasBounds = ((Boolean) savedState.get(i++)).booleanValue();
		return true;
	}
} // ContainerWidget
