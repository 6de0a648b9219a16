import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Resource;

import org.junit.Test;

import bdstub.BDPlayer;

public class DictionaryTest {

  @Test
  public void menuLabelsAreLookedUpInTheDictionaryColumnOfTheMenuLanguage() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    // Waiting for the menu means its label textures exist when read.
    assertTrue(TopMenu.awaitHighlightOn(0));

    assertEquals("Play Movie", ((FontTexture) Resource.get("$texPLAY_MOVE")).getText()); // key PLAY_MOVIE
    assertEquals("Special Features", ((FontTexture) Resource.get("$texSPECIAL_FEATURES")).getText());
  }
}
