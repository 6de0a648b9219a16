// Stand-in for the BD-J platform API class org.dvb.ui.DVBAlphaComposite, written for this project's stand-in player.
package org.dvb.ui;

/** Porter-Duff rules; the rule numbers are those of java.awt.AlphaComposite. */
public final class DVBAlphaComposite {

  public static final int SRC = 2;
  public static final int SRC_OVER = 3;

  public static final DVBAlphaComposite Src = new DVBAlphaComposite(SRC, 1.0f);
  public static final DVBAlphaComposite SrcOver = new DVBAlphaComposite(SRC_OVER, 1.0f);

  private final int rule;
  private final float alpha;

  private DVBAlphaComposite(int rule, float alpha) {
    this.rule = rule;
    this.alpha = alpha;
  }

  public static DVBAlphaComposite getInstance(int rule, float alpha) {
    return new DVBAlphaComposite(rule, alpha);
  }

  public float getAlpha() {
    return alpha;
  }

  public int getRule() {
    return rule;
  }
}
