import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.Log;
import com.draratro.spe.bdj.media.MediaElementFactory;
import com.draratro.spe.bdj.patching.PlaybackPatch;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Screen;
import com.draratro.spe.bdj.ui.SelectableItem;
import com.draratro.spe.bdj.utility.Config;
import com.draratro.spe.bdj.utility.StringUtil;

public class CommentaryMenu extends AnimatedMenu {
  Screen subtitleOverlay;

  PlaybackPatch playerControl = BDJApp.getInstance().getPatcher();

  private int commentaryType;
  SelectableItem activeSubtitle = null;

  protected CommentaryMenu(String menuName, Menu parent,
      Screen subtitle, Screen arrows, String[] textArray, int capacity)
      throws IllegalArgumentException {
    super(Config.MENU_PATH + "MenuTier3.xml", menuName, parent,
        subtitle, arrows, textArray, null, capacity);
    // The digit right after "CommentarySubtitles" in the menu name picks the commentary, e.g. a
    // name ending in CommentarySubtitles2 gives 2; a missing digit or name fails here.
    commentaryType =
      menuName.charAt(menuName.indexOf("CommentarySubtitles")
          + "CommentarySubtitles".length())
          - '0';
  }

  public void onOpen(int index) {
    if (index == 0)
      super.onOpen(index
          + BDJApp.getInstance().getPatcher().getSubtitleButtonIndex());
    else
      super.onOpen(index);

    // Hilite active commentary subtitle
    refreshSubtitles();
  }

  protected void refreshSubtitles() {
    // Reset previous active subtitle
    if (activeSubtitle != null)
      activeSubtitle.setActive(false);

    int activeCommSubtitleIndex =
      playerControl.getActiveSubtitleIndex();
    Log.debug("activeCommSubtitleIndex="
        + activeCommSubtitleIndex);

    // Index 0 is "no subtitles", which maps to the first button; positive indices are offset by
    // where commentary streams begin.
    if (activeCommSubtitleIndex > 0) {
      Log.debug("getActiveCommSubtitleType()="
          + getSubtitleType());
      if (commentaryType == getSubtitleType()) {
        Log.debug("TRUE");
        // Button index is stream index minus the offset from findSubtitleStreamIndex, so that
        // offset must match how onShow sets the stream.
        activeSubtitle =
          getButton(activeCommSubtitleIndex - findSubtitleStreamIndex());
        activeSubtitle.setActive(true);
      }
    }
    else if (activeCommSubtitleIndex == 0) {// No Subtitles
      activeSubtitle = getButton(activeCommSubtitleIndex);
      activeSubtitle.setActive(true);
    }
  }

  private int getSubtitleType() {
    String fullSetting = MediaElementFactory.getElement("Feature")
        .getEnhancedContent().getSetting();

    // Reads the digit four characters after "Comm" in the feature setting and compares it with
    // commentaryType.
    return fullSetting.charAt(fullSetting.indexOf("Comm") + 4) - '0';
  }

  private int findSubtitleStreamIndex() {
    String[] commSubStreamNames =
      StringUtil.split(Config
          .getProperty("streams.buttons.commentary-subtitle-streams"),
          ',');

    int commStreamIndex = -1;
    Log.debug(" commentaryType="+ commentaryType);
    for (int i = 0; i < commSubStreamNames.length; i++) {
      Log.debug("commSubStreamNames[i]="+ commSubStreamNames[i]);
      // First stream name containing the commentary digit wins; with none matching the index stays
      // -1, so the method returns -2.
      if (commSubStreamNames[i].indexOf(commentaryType + "") != -1) {
        commStreamIndex = i;
        break;
      }
    }
    
    // Returns one less than the match position so that adding a focus index of at least 1 lands on
    // the matched stream.
    return commStreamIndex - 1;
  }

  public void onShow() {
    super.onShow();
    // Focus 0 selects stream 0, switching subtitles off.
    if (getFocusIndex() == 0)
      playerControl.setSubtitleStream(getFocusIndex());
    else {
      int commStreamIndex = findSubtitleStreamIndex();
      playerControl.setSubtitleStream(commStreamIndex
          + getFocusIndex());
    }

    // Hilite active commentary subtitle
    refreshSubtitles();
    close(0);
  }
}
