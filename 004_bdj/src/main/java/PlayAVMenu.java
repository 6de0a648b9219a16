import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.utility.LocalizedString;
import com.draratro.spe.bdj.utility.MenuConstants;
import com.draratro.spe.bdj.utility.Settings;
import com.draratro.spe.bdj.utility.StreamController;
import com.draratro.spe.bdj.utility.TextFormatter;
import com.draratro.spe.bdj.utility.TranslationTable;

/**
 * PlayAV. Menu screen allows the user to select a popup menu item and start
 * playing of a specific feature.
 */
public class PlayAVMenu extends AnimatedMenuScreen
{
  String buttonIds[];
  String selectionAction = "";

  /**
   * Constructor.
   *
   * @param name name of the menu
   * @param parent parent menu
   * @param file path and name of menu file
   * @param key settings key prefix of the buttons
   * @param activate action stored when a video is selected
   */
  protected PlayAVMenu(String name, Menu parent, String file, String key, String activate)
      throws IllegalArgumentException
  {
    super(name, parent, file);
    selectionAction = activate;
    buttonIds = TextFormatter.split(Settings.getString(key + ".button"), ',');

    for(int i=0; i<buttonIds.length; i++)
    {
      // Every button id must begin with "#", which is removed before playback.
      if(!buttonIds[i].startsWith("#"))
      {
        throw new RuntimeException("MenuSF_PlayAV: ERROR only video ids are allowed in the <button> setting (all entries must be prefixed by #)");
      }
    }
    String buttons[] = TextFormatter.split(Settings.getString(key + ".button-text"), ',');
    // Ids and labels are matched by position, so the two lists must be the same length.
    if (buttonIds.length != buttons.length)
    {
      throw new RuntimeException("MenuSF_PlayAV: ERROR number of items defined in <button-labels> must match number of items in <button>");
    }
    TranslationTable table = LocalizedString.getGlobalTable();
    for (int i = 0; i < buttons.length; i++)
    {
      buttons[i] = table.get(buttons[i]);
    }
    buildItems(buttons, Settings.getInt(key + ".button-visible"));
  }

  /**
   * Start playing the video whose id is set for the selected button.
   */
  public void activateSubmenu()
  {
    int currentButtonIndex = getPosition();
    // The stored return target is the row index.
    int videoID = 0 + currentButtonIndex;
    String currentVideo = buttonIds[currentButtonIndex].substring(1);

    // Choosing the video that is already playing does nothing.
    if (!PlayerManager.getCurrentVideo().equals(currentVideo))
    {
      super.activateSubmenu();
      MenuConstants.setReturnTarget(videoID, selectionAction);
      if (currentVideo.indexOf("FEATPIP") != -1)
      {
        // The number after the first underscore is the jump value, for example "FEATPIP_3" gives
        // 3; anything that is not a number throws.
        int jump = Integer.parseInt(currentVideo.substring(currentVideo.indexOf('_') + 1));
        StreamController sc = (StreamController)BDJApp.getInstance().getController();
        sc.playFeatureOnSource(currentVideo, jump);
      } else
      {
        BDJApp.getInstance().getController().playVideo(currentVideo);
      }
    }
  }

}
