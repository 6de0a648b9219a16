/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.havi.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The scene is a Container that keeps its own ARGB graphics plane of 1920x1080: getGraphics() draws on that plane, so it
 * works headless and in tests, and paint() shows the plane when the player has a window.
 */
public class HScene extends Container {
  public static final int NO_BACKGROUND_FILL = 0;
  public static final int BACKGROUND_FILL = 1;

  private final BufferedImage plane = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_ARGB);
  private int backgroundMode = NO_BACKGROUND_FILL;

  public HScene() {
    setBounds(0, 0, 1920, 1080);
  }

  public Graphics getGraphics() {
    return new bdstub.SceneGraphics(plane.createGraphics());
  }

  public Image createImage(int width, int height) {
    return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
  }

  public void setBackgroundMode(int mode) {
    backgroundMode = mode;
  }

  public int getBackgroundMode() {
    return backgroundMode;
  }

  public void paint(Graphics g) {
    // Fills black whatever the background mode, unlike HAVi, where NO_BACKGROUND_FILL leaves the
    // scene's background unpainted.
    g.setColor(Color.black);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.drawImage(plane, 0, 0, null);
    super.paint(g);
  }

  public void update(Graphics g) {
    paint(g);
  }

  /** A copy of what the scene shows now. */
  public BufferedImage getScreenImage() {
    BufferedImage copy = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = copy.createGraphics();
    g.setComposite(AlphaComposite.Src);
    g.drawImage(plane, 0, 0, null);
    g.dispose();
    return copy;
  }

  /** Looked up by reflection by the menus, to grab the screen. */
  public void saveScreenJPEG(String file) throws IOException {
    BufferedImage rgb = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = rgb.createGraphics();
    g.drawImage(plane, 0, 0, null);
    g.dispose();
    ImageIO.write(rgb, "jpg", new File(file));
  }
}
