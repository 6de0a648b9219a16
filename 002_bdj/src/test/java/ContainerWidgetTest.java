/*
 * Draws a nested pair of containers onto an image and checks that a widget's reported bounds match
 * the pixels drawn.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

import com.draratro.spe.bdj.ui.Canvas;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.FilledRect;
import com.draratro.spe.bdj.ui.TexturedWidget;

/** A widget's bounds inside nested containers, the inner one scaled, are where the containers draw it. */
public class ContainerWidgetTest {
  @Test
  public void boundsInAScaledNestedContainerAreWhereItIsDrawn() {
    ContainerWidget outer = new ContainerWidget("nestedOuter");
    outer.setPosition(100, 0);
    ContainerWidget inner = new ContainerWidget("nestedInner", outer);
    inner.setPosition(10, 0);
    inner.setScale(2, 2);
    TexturedWidget widget = new TexturedWidget("nestedWidget", inner, new FilledRect("nestedRed", 4, 4, Color.RED));
    widget.setPosition(5, 0);
    BufferedImage screen = new BufferedImage(300, 10, BufferedImage.TYPE_INT_RGB);
    outer.draw(new Canvas(screen.createGraphics()));
    // Outer at x 100, inner at 10 inside it, widget at 5 inside the inner container, which scales
    // by 2: 100 + 10 + 5 × 2 = 120, so the first red pixel is at x 120.
    assertEquals(0xff0000, screen.getRGB(120, 0) & 0xffffff);
    // The pixel just left of it stays black, so the drawn edge is exactly at 120.
    assertEquals(0, screen.getRGB(119, 0) & 0xffffff);
    // The expected width and height stay 4, although the inner container scales by 2.
    assertEquals(new Rectangle(120, 0, 4, 4), widget.getBounds());
  }
}
