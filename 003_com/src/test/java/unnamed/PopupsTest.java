package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.draratro.dadc.file.helpers.ErrorHandler;
import com.draratro.spe.bdj.utility.SettingsLoader;

/** Error popups, the indicator switch, the exit box and its version box. */
public class PopupsTest {
    /**
     * The key code that opens the exit box from the popup.
     */
    private static final int POPUP_MENU = 461;

    @BeforeClass
    public static void startPlayer() throws Exception {
        Part.start();
    }

    /**
     * The player is shared by the whole class, so each test must start from the popup with nothing
     * else open.
     */
    @After
    public void backToPopup() {
        Part.reset();
    }

    @Test
    public void serverErrorPopupLeadsToTheMainMenuTitle() {
        // The record holds the lines of earlier tests, so only the difference counts.
        int titles = Part.count("title 1 selected");
        ErrorHandler.showError(101);
        assertEquals("menuPopupWindowErrorServerDown", Part.focus());
        Part.key(KeyEvent.VK_ENTER);
        assertEquals(titles + 1, Part.count("title 1 selected"));
    }

    @Test
    public void indicatorSwitchTurnsTheIconOnAndOff() {
        Part.key(KeyEvent.VK_ENTER);
        Part.key(KeyEvent.VK_RIGHT);
        // the music page has nothing to select: down goes on to the switch
        Part.key(KeyEvent.VK_DOWN);
        assertEquals("menuIndicatorToggleNavigation", Part.focus());
        // The test only needs the value to flip and flip back, so it passes from either start
        // state.
        boolean shown = SettingsLoader.initialized;
        Part.key(KeyEvent.VK_ENTER);
        assertNotEquals(shown, SettingsLoader.initialized);
        Part.key(KeyEvent.VK_ENTER);
        assertEquals(shown, SettingsLoader.initialized);
    }

    @Test
    public void exitYesSavesThePlaybackTimeAndJumpsToTheMainMenuTitle() {
        int titles = Part.count("title 1 selected");
        Part.key(POPUP_MENU);
        assertEquals("menuPopupWindow", Part.focus());
        // LEFT selects "Yes"; ENTER alone chooses "No".
        Part.key(KeyEvent.VK_LEFT);
        Part.key(KeyEvent.VK_ENTER);
        assertTrue(Part.count("GPR 16 = ") > 0);
        assertTrue(Part.count("GPR 18 = ") > 1);
        assertEquals(titles + 1, Part.count("title 1 selected"));
    }

    @Test
    public void exitNoGoesBackToThePopup() {
        // Counts every title line, so any title selection at all fails the test.
        int titles = Part.count("title ");
        Part.key(POPUP_MENU);
        Part.key(KeyEvent.VK_ENTER);
        assertEquals("menuPopUp", Part.focus());
        assertEquals(titles, Part.count("title "));
    }

    @Test
    public void hiddenCodeOnYesShowsTheVersionBox() {
        Part.key(POPUP_MENU);
        // The code is typed with "Yes" selected; with "No" selected it runs the self test instead.
        Part.key(KeyEvent.VK_LEFT);
        Part.key(KeyEvent.VK_7);
        Part.key(KeyEvent.VK_6);
        Part.key(KeyEvent.VK_6);
        Part.key(KeyEvent.VK_9);
        assertEquals("menuPopupWindowInfobox", Part.focus());
    }
}
