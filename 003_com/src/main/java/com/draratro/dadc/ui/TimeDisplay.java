package com.draratro.dadc.ui;

import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.RenderContext;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 *
 * A textual UI group that displays elapsed time.
 *
 */
public final class TimeDisplay extends Group
{
  // Init variables
  long           savedTime        = 0;
  /**
   * Holds HH MM SS or, without hours, MM SS digit values; each entry indexes digits[], so it must
   * stay in 0..9.
   */
  int[]          digitIndexes     = new int[6];
  /**
   * With hours: digit, digit+pad, label+pad, three times. Nine steps, and paintAt walks them in
   * this exact order.
   */
  int[]          digitAdvances    = new int[9]; // How much to advance before and after each item
  int[]          shortDigitIndexes  = new int[4]; // For shows w/o hours
  int[]          shortDigitAdvances = new int[6]; // For shows w/o hours
  int            totalWidth       = 0;             // Total clock width
  int            height           = 0;
  int            minY             = 0;             // Smallest Y pos among digits
  int            maxDigitWidth    = 0;             // Widest digit in this clock
  int            padding          = 10;            // Space between digits & texts
  protected Group[] digits           = null;  // 0-9
  protected Group    hourImage, minuteImage, secondImage;  // FontTextures for colons and labels
  boolean        hasHours         = false;         // Does this have three or two elements?

  private Rectangle bounds = null;
  private ArrayList savedState = new ArrayList();

  /**
   * Creates a clock to handle fully displayed hours,
   * minutes, and seconds
   * @param name
   * @param hours
   * @param minutes
   * @param seconds
   */
  public TimeDisplay(String name, String hours, String minutes, String seconds)
  {
    super(name);
    if (!hours.equals("-"))
      hasHours = true;
    else
    {
      // Swapping in the shorter arrays makes the advance loops in setTime and paintAt cover only
      // the four digits and two labels drawn.
      digitIndexes  = shortDigitIndexes;
      digitAdvances = shortDigitAdvances;
    }
    digits = new Group[10];
    for (int i = 0; i < digits.length; i++)
      digits[i] = new FontTexture(name + "digits_" + i, BdjTextParser.getDefaultFont(), "" + i);

    hourImage  = new FontTexture(name + "hour", BdjTextParser.getDefaultFont(), hours);
    minuteImage = new FontTexture(name + "min", BdjTextParser.getDefaultFont(), minutes);
    secondImage = new FontTexture(name + "sec", BdjTextParser.getDefaultFont(), seconds);

    height = 0;
    bounds = new Rectangle(0, 0, 0, 0);
    // Runs before the height scan below, so the bounds are laid out once even while height is
    // still 0.
    setTime(0);

    int maxY = 0;
    for (int i = 0; i < 10; i++)
    {
      maxDigitWidth = Math.max(maxDigitWidth, digits[i].getArea().width);
      // minY starts at 0, so a glyph lying fully below the baseline still gets measured from 0.
      minY = Math.min(digits[i].getArea().y,               minY);
      maxY = Math.max(digits[i].getArea().y + digits[i].getArea().height, maxY);
    }

    height = maxY - minY;

  }

  /**
   *
   * Creates a clock to handle shortened hours, minutes, and seconds.
   * ( Shortened hours will not be shown )
   *
   * @param name
   * @param minutes
   * @param seconds
   *
   */
  public TimeDisplay(String name, String minutes, String seconds)
  {
    this(name, "-", minutes, seconds);
    // The delegated call already cleared hasHours via "-"; this only restates it.
    hasHours = false;
  }

  /**
   * Updates our stored variables to reflect the
   * current time
   *
   * @param nanoSeconds
   *
   */
  public final void setTime(long nanoSeconds)
  {
    // Negative input clamps to 0 so every digit index stays non-negative.
    if (nanoSeconds < 0)
      nanoSeconds = 0;
    savedTime = nanoSeconds;
    long time = 1000000000;
    nanoSeconds /= time;

    // Hours wrap at 60, so 61 hours of input shows as 01 and the index still fits in two digits.
    int hours = (int)(nanoSeconds / ( 60*60 )) % 60;
    // Example: 3725 s gives hours 1, min 2, sec 5, shown as 01 02 05.
    int min   = (int) (nanoSeconds / 60) % 60;
    int sec   = (int) (nanoSeconds % 60);

    if (hasHours)
    {
      digitIndexes[0] = hours / 10;
      digitIndexes[1] = hours % 10;
      digitIndexes[2] = min / 10;
      digitIndexes[3] = min % 10;
      digitIndexes[4] = sec / 10;
      digitIndexes[5] = sec % 10;
    }
    else
    {
      // Without hours, whole hours drop out: 3725 s shows as 02 05.
      digitIndexes[0] = min / 10;
      digitIndexes[1] = min % 10;
      digitIndexes[2] = sec / 10;
      digitIndexes[3] = sec % 10;
    }

    digitAdvances[0] = digits[digitIndexes[0]].getArea().width;
    digitAdvances[1] = digits[digitIndexes[1]].getArea().width + padding;

    if (hasHours)
      digitAdvances[2] = hourImage.getArea().width + padding;
    else
      digitAdvances[2] = minuteImage.getArea().width + padding;

    digitAdvances[3] = digits[digitIndexes[2]].getArea().width;
    digitAdvances[4] = digits[digitIndexes[3]].getArea().width + padding;

    if (hasHours)
      digitAdvances[5] = minuteImage.getArea().width + padding;
    else
      digitAdvances[5] = secondImage.getArea().width + padding;

    if (hasHours)
    {
      digitAdvances[6] = digits[digitIndexes[4]].getArea().width;
      digitAdvances[7] = digits[digitIndexes[5]].getArea().width + padding;
      digitAdvances[8] = secondImage.getArea().width + padding;
    }

    // Advances track the widths of the current digits, so the total changes with each time value.
    totalWidth = 0;
    for (int i = 0; i < digitAdvances.length; i++)
      totalWidth += digitAdvances[i];

    // The last advance holds a trailing padding that nothing follows, so it is taken off the
    // width.
    bounds.setBounds(0, 0, totalWidth - padding, height);
  }

  public final Rectangle getArea()
  {
    Rectangle temp = new Rectangle(this.bounds);
    temp.translate((int) getTranslationX(), (int) getTranslationY());
    return temp;
  }

  public final void paintAt(RenderContext textImage, double x, double y)
  {
    // A fully transparent clock skips painting; it also skips every translate, so the context
    // stays unmoved.
    if (getAlpha() == 0.0)
      return;
    digits[digitIndexes[0]].paintAt(textImage, x, y);
    textImage.translate(digitAdvances[0], 0);
    digits[digitIndexes[1]].paintAt(textImage, x, y);
    textImage.translate(digitAdvances[1], 0);
    if (hasHours)
      hourImage.paintAt(textImage, x, y);
    else
      minuteImage.paintAt(textImage, x, y);
    textImage.translate(digitAdvances[2], 0);
    digits[digitIndexes[2]].paintAt(textImage, x, y);
    textImage.translate(digitAdvances[3], 0);
    digits[digitIndexes[3]].paintAt(textImage, x, y);
    textImage.translate(digitAdvances[4], 0);

    if (hasHours)
    {
      minuteImage.paintAt(textImage, x, y);
      textImage.translate(digitAdvances[5], 0);

      digits[digitIndexes[4]].paintAt(textImage, x, y);
      textImage.translate(digitAdvances[6], 0);
      digits[digitIndexes[5]].paintAt(textImage, x, y);
      textImage.translate(digitAdvances[7], 0);
      secondImage.paintAt(textImage, x, y);
      // Moves the context back to where painting started; the last label's own advance was never
      // applied, so it is added back.
      textImage.translate(-totalWidth + digitAdvances[8], 0);
    }
    else
    {
      secondImage.paintAt(textImage, x, y);
      // Same rewind for the short layout, where advance 5 is the unapplied one.
      textImage.translate(-totalWidth + digitAdvances[5], 0);
    }
  }

  public final synchronized boolean saveState()
  {
    if (super.saveState())
    {
      savedState.clear();
      // Stores savedTime, the last value given to setTime, so a restore brings that time back.
      savedState.add(new Long(savedTime));
      return true;
    }
    return false;
  }

  public final synchronized boolean restoreState()
  {
    // Only a state saved by saveState, holding exactly one entry, can be restored.
    if (savedState.size() != 1)
      return false;
    if (super.restoreState())
    {
      setTime(((Long)savedState.get(0)).longValue());
      return true;
    }
    return false;
  }
}
