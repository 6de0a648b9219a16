package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The self test (J19): the hidden code with "No" selected in the exit box replays keys through the menus. */
public class SelfCheckTest {

    @BeforeClass
    public static void startPlayer() throws Exception {
        Part.start();
    }

    @Test
    public void hiddenCodeOnNoRunsTheSelfTestAndShowsItsLog() {
        Part.key(461);
        Part.key(KeyEvent.VK_7);
        Part.key(KeyEvent.VK_6);
        Part.key(KeyEvent.VK_6);
        // blocks while the self test replays its keys
        Part.key(KeyEvent.VK_9);
        assertEquals("menuTestSuiteMenu", Part.focus());
    }
}
