/*
 * Xlet entry point that, on start, stores itself in a static field and selects disc title 0
 * through the service context inherited from BDJApp.
 */
import com.draratro.spe.bdj.BDJApp;

import javax.tv.locator.Locator;

import org.bluray.net.BDLocator;

public class Main extends BDJApp {

  public static Main instance;

  @Override
  public void onReady() {
  }

  @Override
  protected void onStart() {
    instance = this;
    tuneTo(0);
  }

  @Override
  protected void onStop() {
  }

  // Selects the disc title with the given number through a bd:// locator.
  public boolean tuneTo(int titleIndex) {
    try {
      String str = "bd://" + Integer.toHexString(titleIndex);
      BDLocator[] locators = new BDLocator[1];
      locators[0] = new BDLocator(str);
      getServiceContext().select(locators);
    } catch (Exception e) {
      // A bad locator or an unavailable service context both end here as false.
      return false;
    }
    return true;
  }

}
