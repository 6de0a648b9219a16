import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.PageRegistry;

import bdstub.Record;

public class EmulatorMenuTest {

  @Test
  public void emulatorOpensAndActivatesTheChosenMenu() throws Exception {
    // Both properties must be set before start, so the title opens the named menu in emulator
    // mode.
    System.setProperty("spe.bdj.emulator.emulate", "1");
    System.setProperty("spe.bdj.emulator.open", "MenuAOLanguage");
    Disc.start();
    // Waits up to 15 s for any focus, then checks that the focus is that menu.
    for (int i = 0; i < 150 && EventManager.getInstance().getFocus() == null; i++) {
      Thread.sleep(100);
    }
    Menu menu = (Menu) PageRegistry.get("MenuAOLanguage");
    assertTrue(Record.events().toString(), menu.isOpen());
    assertSame(menu, EventManager.getInstance().getFocus());
  }
}
