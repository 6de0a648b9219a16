/*
 * Bundles the settings of one animation draw element: a type code, a factor, a duration and up to
 * four target widgets, and keeps the first target's texture as a TimecodeTexture.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.TimecodeTexture;

/** The parameters for Animation draw elements. */
public class ADParams {
  protected int type = 0;

  protected double factor = 1.0;

  protected double step = 0.1;

  /**
   * Initialized from step, so scale starts at 0.1.
   */
  protected double scale = step;

  protected TimecodeTexture paramsTexture = null;

  protected double offset = 0.0;

  protected long duration = 1;

  protected boolean flag = false;

  protected TexturedWidget target0;

  protected TexturedWidget target1;

  protected TexturedWidget target2;

  protected TexturedWidget target3;

  /** Constructor initialization. */
  public ADParams(int type, double factor, TexturedWidget target0,
                  long duration, TexturedWidget target1, TexturedWidget target2,
                  TexturedWidget target3) {
    this.type = type;
    this.factor = factor;
    this.target0 = target0;
    // target0 must be non-null, and its texture must be a TimecodeTexture or null, or this call or
    // cast throws.
    this.paramsTexture = (TimecodeTexture)target0.getTexture();
    this.duration = duration;
    this.target1 = target1;
    this.target2 = target2;
    this.target3 = target3;
  }

} // end of class ADParams
