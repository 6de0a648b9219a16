/*
 * Draws a playback rate as an arrow texture followed by up to three digit textures. setRate
 * rebuilds drawList, the horizontal step after each item and the bounding box. draw walks
 * drawList, translating the canvas after every item and then translating back by the summed steps.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

import java.awt.Rectangle;
import java.util.ArrayList;

public class PlayRateTexture extends Texture
{
  long elapsed=0;
  int totalWidth=0;
  int digitHeight=0;
  ArrayList drawList = new ArrayList();
  /**
   * Entry i is the translation applied after drawing drawList item i; setRate fills at most four
   * entries.
   */
  int[] digitOffsets = new int[12];

  double rate = 0;

  int maxWidth = 0;

  int digitAdvance = 0;

  private Texture digits[];
  private Texture rateArrow;

  private int spacing = 0;

  private Rectangle bounds = null;

  /**
  * textures must contain 11 textures, in the order:
  * digit 0, digit 1, ..., digit 9, rate arrow
  */
  protected PlayRateTexture(String id, ArrayList textures) {
    super(id);
    // A size mismatch is only logged and construction goes on.
    if (textures.size() != 11) {
      DebugLog.log("PlayRateTexture: ArrayList textures must contain exactly 11 textures (digits 0-9, RateArrow)");
    }
    digits = new Texture[10];
    for (int i = 0; i < digits.length; i++) {
      digits[i] = (Texture)textures.get(i);
      // spacing is still 0 here, so this is just the widest digit.
      digitAdvance = Math.max(digitAdvance,digits[i].getBounds().width)+spacing;
    }

    rateArrow = (Texture)textures.get(10);

    digitHeight = rateArrow.getBounds().height;

    bounds = new Rectangle(0,0,0,0);
    setRate(0);
  }

  public void setSpacing(int x) {
    spacing = x;
    setRate(rate); // recompute bounding box given new spacing.
  }

  public void setRate(double new_rate) {
    rate = new_rate;

    drawList.clear();

    totalWidth=0;
    int digitCount=0;
    Rectangle rArrowBounds = rateArrow.getBounds();
    int minX = rArrowBounds.x;
    int minY = Math.min(rArrowBounds.y, 0);
    int maxY = Math.max(rArrowBounds.y + rArrowBounds.height, 0);
    int boundsWidth = minX + rArrowBounds.width;

    drawList.add(rateArrow);

    int newOff = rArrowBounds.x + rArrowBounds.width;
    // The fraction and sign are dropped, so -2.5 yields 2 and shows the arrow followed by digit 2.
    int newRate=(int) Math.abs(rate);

    // The first step is the arrow's right edge, so the first digit starts just past the arrow.
    digitOffsets[digitCount++]=newOff;
    totalWidth=totalWidth+newOff;

    // Only the last three digits appear: 105 yields 1, then (10)%10 = 0, then 5, while 1234 yields
    // 2, 3, 4.
    if (newRate > 99) {

      Texture digit = digits[(newRate/100)%10];
      drawList.add(digit);

      Rectangle digitBounds = digit.getBounds();
      minY = Math.min(digitBounds.y,minY);
      maxY = Math.max(digitBounds.y + digitBounds.height, maxY);
      boundsWidth += digitBounds.width-digitBounds.x;
      newOff = digitBounds.width + spacing;
      digitOffsets[digitCount++] = newOff;
      totalWidth += newOff;
    }

    if (newRate > 9) {
      Texture digit = digits[(newRate/10)%10];
      drawList.add(digit);

      Rectangle digitBounds = digit.getBounds();
      minY = Math.min(digitBounds.y,minY);
      maxY = Math.max(digitBounds.y + digitBounds.height, maxY);
      boundsWidth += digitBounds.width-digitBounds.x;
      newOff = digitBounds.width + spacing;
      digitOffsets[digitCount++] = newOff;
      totalWidth += newOff;
    }

    if (newRate > 0) {
      Texture digit = digits[newRate%10];
      drawList.add(digit);
      Rectangle digitBounds = digit.getBounds();
      minY = Math.min(digitBounds.y,minY);
      maxY = Math.max(digitBounds.y + digitBounds.height, maxY);
      boundsWidth += digitBounds.width-digitBounds.x;
      newOff = digitBounds.width+spacing;
      digitOffsets[digitCount++] = newOff;
      totalWidth += newOff;
    }

    maxWidth = Math.max(totalWidth, maxWidth);

    // Width is the arrow width plus each digit's width minus its x, plus one spacing per drawn
    // item. Height spans every item and y = 0.
    bounds.setBounds(minX,minY, (boundsWidth-minX) + spacing*drawList.size(), maxY-minY);
  }

  public Rectangle getBounds() {
    return new Rectangle(bounds);
  }

  public void draw(Canvas context, double x, double y) {
    // Every item is drawn at the same x, y, and the translate after it shifts the canvas so the
    // next item lands to its right.
    if ((rate == 0) || (rate == 1)) return;

    for (int i = 0; i < drawList.size(); i++) {
      Texture t = (Texture) drawList.get(i);
      t.draw(context,x,y);
      context.translate(digitOffsets[i],0);
    }

    // totalWidth is the sum of the offsets used, so this restores the caller's translation.
    context.translate(-totalWidth,0);
  }

}
