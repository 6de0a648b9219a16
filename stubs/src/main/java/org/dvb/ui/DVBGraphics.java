// Stand-in for the BD-J platform API class org.dvb.ui.DVBGraphics, written for this project's stand-in player.
package org.dvb.ui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

/** The DVB composite is kept as the Graphics2D's own AlphaComposite. */
public abstract class DVBGraphics extends Graphics2D {

  protected DVBGraphics() {
  }

  public DVBAlphaComposite getDVBComposite() {
    Composite c = getComposite();
    if (!(c instanceof AlphaComposite)) {
      return DVBAlphaComposite.SrcOver;
    }
    AlphaComposite ac = (AlphaComposite) c;
    return DVBAlphaComposite.getInstance(ac.getRule(), ac.getAlpha());
  }

  public void setDVBComposite(DVBAlphaComposite comp) throws UnsupportedDrawingOperationException {
    setComposite(AlphaComposite.getInstance(comp.getRule(), comp.getAlpha()));
  }
}
