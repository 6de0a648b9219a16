package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.havi.ui.event.HRcEvent;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import bdstub.BDPlayer;

import com.draratro.spe.bdj.DebugLog;

/** The debug helpers: with debugging on (settings.debug), blue on the popup jumps to the next scene event. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DebugKeysTest {

    @BeforeClass
    public static void startPlayer() throws Exception {
        // Runs once; both tests share the player, which is why the method order is fixed by name.
        Part.start();
    }

    @Test
    public void blueJumpsToTheNextEventOnlyWhileDebugging() {
        // the disc's one event starts at 100 s
        Part.key(HRcEvent.VK_COLORED_KEY_3);
        // Debugging starts off, so the first blue press must not seek.
        assertFalse(Part.count("mediatime 100.0") > 0);
        DebugLog.debug = true;
        Part.key(HRcEvent.VK_COLORED_KEY_3);
        assertTrue(Part.count("mediatime 100.0") > 0);
    }

    @Test
    public void clearingTheScreenLogDrawsTheOpenMenusAgain() {
        DebugLog.debug = true;
        // Opens the main navigation so there is an open menu to redraw.
        Part.key(KeyEvent.VK_ENTER);
        // the screen log holds 30 lines; the next one clears the screen
        for (int i = 0; i <= 30; i++) {
            DebugLog.log(".");
        }
        // the main navigation's background (navbg.png at settings.mainnav_bg_posx_left/posy) is on screen
        assertTrue(BDPlayer.getScene().getScreenImage().getRGB(440, 340) >>> 24 > 0);
    }
}
