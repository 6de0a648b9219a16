package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.havi.ui.event.HRcEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import com.draratro.spe.bdj.DebugLog;

/** The debug helpers (J21): with debugging on (settings.debug), blue on the popup jumps to the next scene event. */
public class DebugKeysTest {

    @BeforeClass
    public static void startPlayer() throws Exception {
        Part.start();
    }

    @Test
    public void blueJumpsToTheNextEventOnlyWhileDebugging() {
        // the disc's one event starts at 100 s
        Part.key(HRcEvent.VK_COLORED_KEY_3);
        assertFalse(Part.count("mediatime 100.0") > 0);
        DebugLog.debug = true;
        Part.key(HRcEvent.VK_COLORED_KEY_3);
        assertTrue(Part.count("mediatime 100.0") > 0);
    }
}
