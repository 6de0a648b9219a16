/*
 * Static helpers that set button positions in a row or column from layout strings or arrays.
 * layoutItems treats each axis on its own: it keeps the first piece of each strategy string split
 * on '[', compares that name case-insensitively with the mode fields, and parses numbers from the
 * matching value string; the horizontal pass sets only x and the vertical pass sets only y.
 * layoutComponents and layoutBoxes place BaseButton instances using their texture widths and a y
 * offset per button. Only the public mode strings are shared, and "bounds" is the mode name on
 * both axes.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.StringTokenizer;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.StringUtil;

public class BoxLayoutUtil
{	
	public static final String BOUNDS_KEY = "BOUNDS";
	public static final String PADDING_KEY = "PADDING";
	public static final String BOXES_KEY = "BOXES";
	public static String horizontalBoundsMode = "bounds";
	public static String horizontalCenterMode = "center";
	public static String horizontalLeftMode = "left";
	public static String verticalBoundsMode = "bounds";
	public static String verticalMiddleMode = "middle";
	
		
	public	static void layoutItems(
								StatefulButton[] items,
								Rectangle bounds,
								String horizontal_spacing_strategy, 
								String horizontal_spacing_value,
								String vertical_spacing_strategy,
								String vertical_spacing_value
								)
	{		
			// A strategy that matches no horizontal mode leaves every x unchanged; for example
			// "bounds[...]" with value "100,500" spreads the items from x=100 to x=500.
			if( firstToken(horizontal_spacing_strategy).equalsIgnoreCase(horizontalBoundsMode) )
			{
				String[] xPoints;
			    xPoints = StringUtil.split(horizontal_spacing_value, ',');
				// The value must hold at least two integers, read as left and right; a missing
				// entry or non-numeric text makes this method throw.
				BoxLayoutUtil.spaceItemsEvenly(items, Integer.parseInt(xPoints[0]), Integer.parseInt(xPoints[1]));
			}
			
			else if( firstToken(horizontal_spacing_strategy).equalsIgnoreCase(horizontalCenterMode) )
			{
				BoxLayoutUtil.centerItemsHorizontally(items, bounds);
			}
			
			else if( firstToken(horizontal_spacing_strategy).equalsIgnoreCase(horizontalLeftMode) )
			{
				// In left mode the value is one integer, and every item gets that x.
				BoxLayoutUtil.alignItemsLeft(items, Integer.parseInt(horizontal_spacing_value) );
			}
			
			// The vertical pass runs after the horizontal one and uses the y values; a strategy
			// matching neither vertical mode leaves every y unchanged.
			if( firstToken(vertical_spacing_strategy).equalsIgnoreCase(verticalMiddleMode) )
			{
				BoxLayoutUtil.centerItemsVertically(items, bounds);
			}
			else if( firstToken(vertical_spacing_strategy).equalsIgnoreCase(verticalBoundsMode) )
			{
				String[] yPoints;
			    yPoints = StringUtil.split(vertical_spacing_value, ',');
				BoxLayoutUtil.spaceItemsVertically(items, Integer.parseInt(yPoints[0]), Integer.parseInt(yPoints[1]));
			}
	}
	
	public	static void layoutComponents(
								BaseButton[] buttons,
								String space_how,
								int[] xBounds,
								int[] yVals
								)
	{
			// The two checks are independent, and a space_how matching neither does nothing;
			// xBounds means left and right for BOUNDS but padding and center for PADDING.
			if( space_how.equalsIgnoreCase(BOUNDS_KEY) )
			{
				spaceComponentsEvenly(buttons, xBounds[0], xBounds[1], yVals);
			}
			
			if( space_how.equalsIgnoreCase(PADDING_KEY) )
			{
				packComponentsCentered(buttons, xBounds[0], xBounds[1], yVals);
			}
	}
	
/* Each box is written as "[x,y,width,height]"; the surrounding brackets are
 * stripped and each button is centered inside its box, offset by its y value.
 */
	public	static void layoutBoxes(
								BaseButton[] buttons,
								String[] boxes,
								int[] yVals
								)
	{
		String box_definition;
		StringTokenizer tz_commaDelimiter; 
		// boxes and yVals need at least as many entries as buttons. Example: "[100,50,200,40]"
		// with a 120x20 texture gives x=100+(200-120)/2=140 and
		// y=50+(40-20)/2+yVals[i]=60+yVals[i].
		for( int i = 0; i < buttons.length; ++i )
		{
			box_definition = boxes[i].substring(1, boxes[i].length()-1);
			DebugLog.log("box_definition: " + box_definition);
			tz_commaDelimiter = new StringTokenizer(box_definition, ",");
			int box_x = Integer.parseInt(tz_commaDelimiter.nextToken());
			int box_y = Integer.parseInt(tz_commaDelimiter.nextToken());
			int box_width = Integer.parseInt(tz_commaDelimiter.nextToken());
			int box_height = Integer.parseInt(tz_commaDelimiter.nextToken());
			int new_x = box_x + (box_width - buttons[i].getTexture().getBounds().width)/2;
			int new_y = box_y + (box_height - buttons[i].getTexture().getBounds().height)/2 + yVals[i];
			buttons[i].setPosition(new_x, new_y);
		}
	}
	
	private	static void spaceComponentsEvenly(BaseButton[] buttons, int xLeft, int xRight, int[] y)
	{
		// A single button is placed at xLeft; integer division drops any
		// leftover pixels.
		int xSpacePerComp = ( xRight - xLeft - totalWidth(buttons) )/Math.max( 1, buttons.length - 1 );
		
		// An empty array throws here because buttons[0] is read.
		buttons[0].setPosition(xLeft, y[0]);
		for( int i = 1; i < buttons.length; ++i )
		{
			// Each button starts at the previous button's right edge plus the gap, so the previous
			// button must be placed first. Example: 0 to 400 with three 100-wide buttons gives a
			// gap of (400-300)/2=50 and x values 0, 150, 300.
			buttons[i].setPosition(buttons[i-1].getX() + buttons[i-1].getTexture().getBounds().width + xSpacePerComp, y[i]);
		}
	}
	
	private	static void packComponentsCentered(BaseButton[] buttons, int xPadding, int xCenter, int[] y)
	{
		// Example: padding 10, center 320 and two 100-wide buttons give a span of 210 and
		// xLeft=320-105=215, so the row covers 215 to 425, centered on 320.
		int xLeft = xCenter - ( totalWidth(buttons) + (buttons.length - 1)*xPadding )/2;		
		
		buttons[0].setPosition(xLeft, y[0]);
		for( int i = 1; i < buttons.length; ++i )
		{
			buttons[i].setPosition( buttons[i-1].getX() + buttons[i-1].getTexture().getBounds().width + xPadding, y[i] );
		}
	}
	
	private	static int totalWidth(BaseButton[] buttons)
	{
		int totalWidth = 0;
		for( int i = 0; i < buttons.length; ++i )
		{
			totalWidth += buttons[i].getTexture().getBounds().width;
		}
		return totalWidth;
	}
	
	private static String firstToken(String unparsed)
	{
		// A strategy with no '[' should yield the whole string, so the bracket suffix is optional.
		String[] parsed = StringUtil.split(unparsed, '[');
	    return parsed[0];
	}
	
	private static void spaceItemsEvenly(StatefulButton[] items, int xLeft, int xRight)
	{
		int totalWidth = xRight - xLeft;
		int sumOfButtonWidths = 0;
		
		for( int i = 0; i < items.length; ++i )
		{
			sumOfButtonWidths += items[i].getWidth();
		}
		
		// The division is already integer, so Math.floor changes nothing; a single item is placed
		// at xLeft.
		int amountBetweenButtons = (int) Math.floor( (totalWidth - sumOfButtonWidths)/Math.max(1, items.length - 1) );
		// Example: 100 to 500 with three 80-wide items leaves a gap of (400-240)/2=80, giving x
		// values 100, 260, 420, and the last item ends at 500.
		int currentX = xLeft;
		
		for( int i = 0; i < items.length; ++i )
		{
			items[i].setPosition(currentX, items[i].getY());
			currentX += items[i].getWidth() + amountBetweenButtons;
		}
	}
	
	private static void centerItemsHorizontally(StatefulButton[] items, Rectangle componentGroupBounds)
	{
		for( int i = 0; i < items.length; ++i )
		{
			// Only the rectangle's width is used, not its x; a 640-wide rectangle and a 100-wide
			// item give x=270.
			items[i].setPosition(componentGroupBounds.width/2 - items[i].getWidth()/2, items[i].getY());
		}
	}
	
	private static void alignItemsLeft(StatefulButton[] items, int x)
	{
		for( int i = 0; i < items.length; ++i )
		{
			items[i].setPosition(x, items[i].getY());
		}
	}
	
	private static void spaceItemsVertically(StatefulButton[] items, int yTop, int yBottom)
	{
		int totalHeight = yBottom - yTop;
		int sumOfButtonHeights = 0;
		
		for( int i = 0; i < items.length; ++i )
		{
			sumOfButtonHeights += items[i].getHeight();
		}
		
		int amountBetweenButtons = (int) Math.floor( (totalHeight - sumOfButtonHeights)/Math.max(1, items.length - 1) );
		// This mirrors the horizontal spacing with heights, so each item keeps its x and the first
		// item's top is yTop.
		int currentY = yTop;
		
		for( int i = 0; i < items.length; ++i )
		{
			items[i].setPosition(items[i].getX(), currentY);			
			currentY += items[i].getHeight() + amountBetweenButtons;
		}
	}
	
	private static void centerItemsVertically(StatefulButton[] items, Rectangle componentGroupBounds)
	{
		for( int i = 0; i < items.length; ++i )
		{
			// Only the rectangle's height is used, not its y, so items are centered between 0 and
			// that height.
			items[i].setPosition(items[i].getX(), (componentGroupBounds.height/2 - items[i].getHeight()/2));
		}
	}
	
};
