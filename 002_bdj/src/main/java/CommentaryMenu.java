/*
 * A subtitle-selection list for one commentary, whose number is the digit after
 * "CommentarySubtitles" in the menu name. Opening highlights the button of the active subtitle
 * stream, and Enter asks the patcher for the chosen stream and then closes. Button indices and
 * stream numbers are linked through findSubtitleStreamIndex, which both keyEnter and
 * refreshSubtitles use.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PlaybackPatch;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.StatefulButton;
import com.draratro.spe.bdj.utility.SettingsManager;
import com.draratro.spe.bdj.utility.StringUtil;

public class CommentaryMenu extends AnimatedMenu {
  ContainerWidget subtitleOverlay;

  PlaybackPatch playerControl = BDJApp.getInstance().getPatcher();

  private int commentaryType;
  StatefulButton activeSubtitle = null;

  protected CommentaryMenu(String menuName, Menu parent,
      ContainerWidget subtitle, ContainerWidget arrows, String[] textArray, int capacity)
      throws IllegalArgumentException {
    super(SettingsManager.menuLangFilePath + "MenuTier3.xml", menuName, parent,
        subtitle, arrows, textArray, null, capacity);
    // Takes the single character after the marker, e.g. "...CommentarySubtitles2" gives '2' - '0'
    // = 2; only one digit is read.
    commentaryType =
      menuName.charAt(menuName.indexOf("CommentarySubtitles")
          + "CommentarySubtitles".length())
          - '0';
  }

  public void onOpen(int index) {
    // Index 0 is offset by the patcher's current angle before opening.
    if (index == 0)
      super.onOpen(index
          + BDJApp.getInstance().getPatcher().getAngle());
    else
      super.onOpen(index);

    // Hilite active commentary subtitle
    refreshSubtitles();
  }

  protected void refreshSubtitles() {
    // Reset previous active subtitle
    if (activeSubtitle != null)
      activeSubtitle.setFocused(false);

    // This value is used as the active stream index. 0 highlights button 0 (no subtitles). A
    // positive value highlights a button only when the current stream's commentary number matches
    // this menu. A negative value highlights none.
    int activeCommSubtitleIndex =
      playerControl.getFrameCount();
    DebugLog.log("activeCommSubtitleIndex="
        + activeCommSubtitleIndex);

    if (activeCommSubtitleIndex > 0) {
      DebugLog.log("getActiveCommSubtitleType()="
          + getSubtitleType());
      if (commentaryType == getSubtitleType()) {
        DebugLog.log("TRUE");
        // Button index is stream index minus the offset from findSubtitleStreamIndex, so that
        // offset must match how keyEnter sets the stream.
        activeSubtitle =
          getItem(activeCommSubtitleIndex - findSubtitleStreamIndex());
        activeSubtitle.setFocused(true);
      }
    }
    else if (activeCommSubtitleIndex == 0) {// No Subtitles
      activeSubtitle = getItem(activeCommSubtitleIndex);
      activeSubtitle.setFocused(true);
    }
  }

  private int getSubtitleType() {
    String fullSetting = VideoManager.getVideo("Feature")
        .getSubtitleStream().getName();

    // Reads the digit after "Comm" in the current subtitle stream's name, e.g. "Comm3" gives 3.
    return fullSetting.charAt(fullSetting.indexOf("Comm") + 4) - '0';
  }

  private int findSubtitleStreamIndex() {
    String[] commSubStreamNames =
      StringUtil.split(SettingsManager
          .getStringVar("streams.buttons.commentary-subtitle-streams"),
          ',');

    int commStreamIndex = -1;
    DebugLog.log(" commentaryType="+ commentaryType);
    for (int i = 0; i < commSubStreamNames.length; i++) {
      DebugLog.log("commSubStreamNames[i]="+ commSubStreamNames[i]);
      // The first entry containing the digit wins, and the digit may appear anywhere in the name.
      if (commSubStreamNames[i].indexOf(commentaryType + "") != -1) {
        commStreamIndex = i;
        break;
      }
    }
    
    // E.g. entries "Sub,Comm1,Comm2" with type 2 match at 2 and return 1; no match returns -2.
    return commStreamIndex - 1;
  }

  public void keyEnter() {
    super.keyEnter();
    // Button 0 selects stream 0, and button n selects offset + n, e.g. 1 + 1 = 2 in the example
    // above.
    if (getFocusedIndex() == 0)
      playerControl.setVideo(getFocusedIndex());
    else {
      int commStreamIndex = findSubtitleStreamIndex();
      playerControl.setVideo(commStreamIndex
          + getFocusedIndex());
    }

    // Hilite active commentary subtitle
    refreshSubtitles();
    close(0);
  }
}
