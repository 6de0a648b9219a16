package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import bdstub.BDPlayer;

import com.draratro.dadc.file.menus.MainNavigationMenu;
import com.draratro.spe.bdj.animation.ScaleAD;
import com.draratro.spe.bdj.ui.FilledRectangle;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Sprite;
import com.draratro.spe.bdj.ui.TexturedWidget;

/** unnamed.Main started as the player starts it: the boot and the main navigation. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest {

    @BeforeClass
    public static void startPlayer() throws Exception {
        Part.start();
    }

    @Test
    public void bootShowsTheLoadBarAndEndsOnThePopupWithTheMenusBuilt() throws Exception {
        assertTrue(Resource.exists("widLoadBar"));
        assertFalse(((Sprite) Resource.getResource("widLoadRoot")).isVisible());
        assertTrue(Resource.exists("menuMainNavigation"));
        assertTrue(Resource.exists("menuNowTimeLine"));
        // Once the boot is over, focus rests on the popup.
        assertEquals("menuPopUp", Part.focus());
        // the popup icon (icon.png, bottom right corner at settings.icon_pos_x/y) is on screen
        assertTrue(BDPlayer.getScene().getScreenImage().getRGB(1770, 970) >>> 24 > 0);
    }

    @Test
    public void introductionFadesInBesideTheGrowingIcon() throws Exception {
        // After settings.introduction_duration the icon grows and the introduction text fades in
        final Sprite icon = (Sprite) Resource.getResource("menuPopUpfile_icon");
        final Sprite text = (Sprite) Resource.getResource("menuPopUpintroduction");
        assertTrue(Part.waitFor(new Part.Condition() {
            public boolean holds() {
                // Part.waitFor polls this for up to 5 s; the grown icon, the visible text and its
                // nonzero alpha must all hold at the same time.
                return icon.getScaleX() > 1.0 && text.isVisible() && text.getAlpha() > 0.0;
            }
        }));
    }

    @Test
    public void scaleFromAGivenStartPlaysOnASpriteAlreadyAtTheEndScale() {
        Sprite sprite = new TexturedWidget("scaleTestWidget", new FilledRectangle("scaleTestRect", 10, 10, Color.white));
        ArrayList targets = new ArrayList();
        targets.add(sprite);
        // halfway through a scale from 0 to 1
        new ScaleAD(0.0, 0.0, 1.0, 1.0, 100).step(targets, 0, 50);
        assertEquals(0.5, sprite.getScaleX(), 1e-9);
    }

    @Test
    public void keysMoveThroughTheMainNavigation() throws Exception {
        // ENTER on the popup opens the main navigation and moves focus to it.
        Part.key(KeyEvent.VK_ENTER);
        assertEquals("menuMainNavigation", Part.focus());
        MainNavigationMenu nav = (MainNavigationMenu) Resource.getResource("menuMainNavigation");
        String first = nav.getCurrentMenuId();
        assertTrue(((Menu) Resource.getResource(first)).isOpen());

        // RIGHT must switch to a different page, opening the new one and closing the one before.
        Part.key(KeyEvent.VK_RIGHT);
        String second = nav.getCurrentMenuId();
        assertNotEquals(first, second);
        assertTrue(((Menu) Resource.getResource(second)).isOpen());
        assertFalse(((Menu) Resource.getResource(first)).isOpen());

        // LEFT returns to the first page id.
        Part.key(KeyEvent.VK_LEFT);
        assertEquals(first, nav.getCurrentMenuId());

        // up to the close button, enter: the navigation closes and the popup has the focus again
        Part.key(KeyEvent.VK_UP);
        Part.key(KeyEvent.VK_ENTER);
        assertFalse(nav.isOpen());
        assertEquals("menuPopUp", Part.focus());
    }

    @Test
    public void topMenuGoesOnToTheMainMenuTitle() throws Exception {
        // the player's top-menu key selects title 0
        BDPlayer.key(BDPlayer.TOP_MENU_KEY);
        // The title selection appears in the player's record, and a count of exactly one line
        // shows it was selected once.
        assertTrue(Part.waitFor(new Part.Condition() {
            public boolean holds() {
                return Part.count("title 1 selected") == 1;
            }
        }));
    }
}
