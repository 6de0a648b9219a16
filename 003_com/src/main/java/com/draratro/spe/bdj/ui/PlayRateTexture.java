/*
 * Shows a playback rate as an arrow texture followed by up to three digit textures for the integer
 * part of its absolute value. setRate rebuilds the list of parts, the horizontal step after each
 * part, their summed width and the bounding rectangle. paintAt then draws each part, steps right
 * by its offset and finally steps back by the total, so the context ends where it started. The
 * constructor reads digits 0 to 9 from the first ten textures and the arrow from the eleventh.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

import com.draratro.spe.bdj.DebugLog;

public final class PlayRateTexture extends Group
{
  //Displays the integer part of the given playback rate value.

  //will not draw anything when rate is 1.0 or 0.0

  int totalWidth=0;
  ArrayList parts=new ArrayList(); //textures to paint, arrow first
  /**
   * One step per entry in parts; setRate fills at most four (the arrow plus three digits).
   */
  int[] offsets=new int[12];
  double rate=0.0; //playback rate shown
  int maxWidth=0;
  int maxDigitWidth=0;

  private Group[] digits;
  private Group arrow;
  private int padding=0;
  private Rectangle bounds=null;

  protected PlayRateTexture(String id, ArrayList textures)
  {
    super(id);

    //the order of the textures array must be: number... (0-9), RateArrow

    if (textures.size()!=11)
    {
      //0,1,2,3,4,5,6,7,8,9, RateArrow
      DebugLog.log("PlayRateTexture: ArrayList textures must contain exactly 11 textures (digits 0-9, RateArrow)");
    }

    digits=new Group[10];

    for (int i=0; i<digits.length; i++)
    {
      digits[i]=(Group)textures.get(i);
      maxDigitWidth=Math.max(maxDigitWidth,digits[i].getArea().width)+padding;
    }
    arrow=(Group)textures.get(10);
    arrow.getArea();
    bounds=new Rectangle(0,0,0,0);
    // Rate 0 lays out only the arrow, with no digits.
    setRate(0);
  }

  public final void setPadding(int val)
  {
    // Takes effect at the next setRate, because offsets and totalWidth are only computed there.
    padding=val;
  }

  public final void setRate(double rate)
  {
    //the order of the textures array must be: number... (0-9), RateArrow
    int x=0;
    int minY=0;
    int maxY=0;
    int w=0;
    int digit;
    Group d;

    this.rate=rate;

    parts.clear();
    totalWidth=0;
    int offsetCount=0;
    Rectangle area=arrow.getArea();
    x=area.x;
    minY=Math.min(area.y,0); //must always include zero
    maxY=Math.max(area.y+area.height,0);
    w+=x+area.width;
    parts.add(arrow);
    offsets[offsetCount++]=area.x+area.width;
    totalWidth+=area.x+area.width;

    // The value is truncated after taking its magnitude, so -2.5 and 2.9 both give 2. Above 999
    // only the lowest three digits show, so 1234 shows 2, 3, 4.
    digit=(int)Math.abs(rate);
    // Higher digits appear only when the value needs them, so 7 shows one digit and 105 shows 1,
    // 0, 5.
    if (digit>99)
    {
      d=digits[(digit/100)%10];
      parts.add(d);
      area=d.getArea();
      minY=Math.min(area.y,minY);
      maxY=Math.max(area.y+area.height,maxY);
      w+=area.width-area.x;
      offsets[offsetCount++]=area.width+padding;
      totalWidth+=area.width+padding;
    }
    if (digit>9)
    {
      d=digits[(digit/10)%10];
      parts.add(d);
      area=d.getArea();
      minY=Math.min(area.y,minY);
      maxY=Math.max(area.y+area.height,maxY);
      w+=area.width-area.x;
      offsets[offsetCount++]=area.width+padding;
      totalWidth+=area.width+padding;
    }
    if (digit>0)
    {
      d=digits[digit%10];
      parts.add(d);
      area=d.getArea();
      minY=Math.min(area.y,minY);
      maxY=Math.max(area.y+area.height,maxY);
      w+=area.width-area.x;
      offsets[offsetCount++]=area.width+padding;
      totalWidth+=area.width+padding;
    }
    maxWidth=Math.max(totalWidth,maxWidth);

    bounds.setBounds(x,minY,w-x,maxY-minY);
  }

  public final Rectangle getArea()
  {
    return new Rectangle(bounds);
  }

  public final void paintAt(RenderContext ctx, double scaleX, double scaleY)
  {
    if ((rate==0.0)||(rate==1.0))
      return;
    for(int i=0; i<parts.size(); i++)
    {
      Group part=(Group)parts.get(i);
      part.paintAt(ctx, scaleX, scaleY);
      ctx.translate(offsets[i],0);
    }
    // totalWidth is the sum of the offsets just applied, so this returns the context to its
    // original origin.
    ctx.translate(-totalWidth,0);
  }
}
