/*
 * Implements the special features menu, whose buttons act according to a comma-separated action
 * list taken from the template's settings. The constructor dims the PIP button's second texture
 * when the player has no PIP capability, shifts each button by a configured y offset, and loads
 * per-feature incompatibility warnings. Warnings are keyed by the current feature id and matched
 * by a button's label or texture file name; each one either grays the button or raises a warning
 * through FoxWarningController, and opening, selecting, closing and unlocking reapply them. reset
 * handles a push: feature toggles, commentary toggles that cache and restore pre-commentary
 * playback settings, and dummy-menu jumps to a named id. A static list of all built menus lets
 * findByButton locate the menu that owns a "#id" action.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.FoxWarningController;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.analytics.FoxAnalyticsReporter;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.StreamSettings;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.CommentaryToggleButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.DummyMenu;
import com.draratro.spe.bdj.ui.FeatureToggleButton;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.utility.KeyValueTable;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.PlaybackSettings;
import com.draratro.spe.bdj.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Special features menu
 */
public class MenuSpecialFeature extends MenuTier2 {

    /**
     * Holds one action per button index, so entry i belongs to buttons[i]; reset and buttonIndex
     * depend on that alignment.
     */
    String[] buttonActions = new String[0];
    /**
     * Stays -1 when no action starts with "PIP".
     */
    int pipIndex = -1;
    /**
     * Maps an Integer feature id to the KeyValueTable built from that feature's warning setting;
     * features without the setting get no entry.
     */
    private HashMap incompatWarnings = new HashMap();
    private double grayedAlpha;
    private double selectedAlpha;
    /**
     * Every constructed menu is appended here so findByButton can search across all of them.
     */
    private static ArrayList instances = new ArrayList();

    /**
     * Menu constructor
     */
    public MenuSpecialFeature(String id, BaseMenu parent, ContainerWidget resId, int index, boolean isUnlocked, String template, int cornerButtonRows, int cornerButtonCols) throws IllegalArgumentException {
        // The layout comes from MenuSpecialFeature.xml in the project's menu directory.
        super(ProjectSettings.getInstance().getMenuDir() + "MenuSpecialFeature.xml", id, parent, resId, index, isUnlocked, template, cornerButtonRows, cornerButtonCols);

        DebugLog.log("MenuSpecialFeature created with id: " + id);
        // determine the button actions based on the template selected
        buttonActions = StringUtil.split(Settings.getInstance().getString("template." + template + ".button"), ',');

        // PIP handling runs only when the raw button list mentions "PIP" somewhere; pipIndex is
        // then the first action starting with "PIP" and stays -1 if none does, in which case
        // no PIP button is touched.
        if (Settings.getInstance().getString("template." + template + ".button").indexOf("PIP") != -1) {

            // find the index for PIP
            for (int i = 0; i < buttonActions.length; ++i) {
                // A prefix match, so any action whose text begins with "PIP" counts.
                if (buttonActions[i].startsWith("PIP")) {
                    pipIndex = i;
                    break;
                }
            }

            // The texture at index 1 gets opacity 0.5, then index 0 is made current again, so only
            // that second texture stays dimmed.
            if (pipIndex != -1 && PlayerSettings.getInstance().getPipCapability() == 0) {
                ((ArrayTexture) buttons[pipIndex].getGraphic()).setIndex(1);
                ((ArrayTexture) buttons[pipIndex].getGraphic()).getCurrentTexture().setOpacity(0.5D);
                ((ArrayTexture) buttons[pipIndex].getGraphic()).setIndex(0);
            }
            // update the bounds that have been calculated
            rootGroup.computeBounds();
        }

        // This offset list is read from the shared special_features key, not the template's own
        // key, and needs at least buttons.length entries or the loop below throws.
        int yOffsets[] = Settings.getInstance().getIntArray("template.special_features.individual-button-y-offsets", ',');

        for (int i = 0; i < buttons.length; ++i) {
            // A button at y=100 with offset -4 moves to y=96; updateBounds follows so its bounds
            // match the new position.
            buttons[i].setPosition(buttons[i].getX(), buttons[i].getY() + yOffsets[i]);
            buttons[i].updateBounds();
        }

        // Warnings are loaded once, here, for every playlist known at construction.
        loadIncompatWarnings(template);
        String k = "template." + template + ".feature-incompatible-warnings.grayed-button-alpha";
        // Falls back to 0.5 when the template sets no grayed alpha.
        grayedAlpha = Settings.getInstance().hasNode(k) ? Settings.getInstance().getDouble(k) : 0.5D;
        selectedAlpha = Settings.getInstance().getDouble("template.button.selected-alpha");

        instances.add(this);
    }

    /**
     * Finds the menu that has a button action for the given id.
     */
    public static MenuSpecialFeature findByButton(String id) {
        // Searches in construction order and returns the first menu holding "#id", or null when
        // none does.
        for (int i = 0; i < instances.size(); ++i) {
            MenuSpecialFeature m = (MenuSpecialFeature) instances.get(i);
            if (m.forButton(id) != null)
                return m;
        }
        return null;
    }

    /**
     * Returns this or null, so callers can use the result as a yes/no test.
     */
    public MenuSpecialFeature forButton(String id) {
        for (int j = 0; j < buttonActions.length; j++) {
            if (buttonActions[j].equalsIgnoreCase("#" + id))
                return this;
        }
        return null;
    }

    /**
     * Matching ignores case: id "trailer" matches the action "#Trailer".
     */
    public int buttonIndex(String id) {
        for (int j = 0; j < buttonActions.length; j++) {
            if (buttonActions[j].equalsIgnoreCase("#" + id))
                return j;
        }
        return -1;
    }

    /**
     * load incompat warnings for a particular template.
     */
    private void loadIncompatWarnings(String template) {
        // Feature i is fetched for each playlist index from 0 to the playlist count minus one.
        for (int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); ++i) {
            Feature f = PlaylistManager.getInstance().getFeature(i);
            // For template "sf" and feature id 3 the key is
            // "template.sf.feature-incompatible-warnings.feature-3".
            String k = "template." + template + ".feature-incompatible-warnings." + "feature-" + f.getFeatureId();
            if (Settings.getInstance().hasNode(k)) {
                String[] tmp = Settings.getInstance().getStringArray(k, ',');
                incompatWarnings.put(new Integer(f.getFeatureId()), new KeyValueTable(tmp));
            }
        }
    }

    /**
     * True only when the current feature has a warning table and that table has a key for button
     * i's warning id.
     */
    private boolean hasWarningAt(int i) {
        Integer at = new Integer(PlaylistManager.getInstance().getCurrentFeature().getFeatureId());
        if (!incompatWarnings.containsKey(at)) {
            DebugLog.log("no incompat warnings for feature: " + at.intValue());
            return false;
        }
        return ((KeyValueTable) incompatWarnings.get(at)).hasKey(warningIdAt(i));
    }

    /**
     * Callers check hasWarningAt first, because kv is null for a feature with no table.
     */
    private void showWarning(int i) {
        Integer at = new Integer(PlaylistManager.getInstance().getCurrentFeature().getFeatureId());
        KeyValueTable kv = (KeyValueTable) incompatWarnings.get(at);
        // The button's id maps to a warning id; unless that is GRAYED_BUTTON, the warning id is
        // looked up again in the same table and that value is shown.
        String warningId = kv.get(warningIdAt(i));
        DebugLog.shout("warning id is: " + warningId);
        if (warningId.equalsIgnoreCase("GRAYED_BUTTON")) {
            DebugLog.log("WANTS A GRAY BUTTON! should already be gray");
            return;
        } else {
            FoxWarningController.getInstance().showWarning(kv.get(warningId), true);
        }
    }

    /**
     * Grays each button whose warning is GRAYED_BUTTON and shows the other warnings with false as
     * the second argument; a feature without a table leaves everything as is.
     */
    private void applyIncompatWarnings() {
        Integer at = new Integer(PlaylistManager.getInstance().getCurrentFeature().getFeatureId());
        KeyValueTable kv = (KeyValueTable) incompatWarnings.get(at);
        if (kv == null)
            return;
        for (int i = 0; i < buttons.length; ++i) {
            if (!hasWarningAt(i))
                continue;
            String warningId = kv.get(warningIdAt(i));
            if (warningId.equalsIgnoreCase("GRAYED_BUTTON")) {
                setButtonAlpha(i, grayedAlpha);
            } else {
                FoxWarningController.getInstance().showWarning(warningId, false);
            }
        }
    }

    /**
     * Commentary toggles are identified by their label and all other buttons by the png file name
     * derived from their current texture's resource id.
     */
    private String warningIdAt(int i) {
        if (getButton(i) instanceof CommentaryToggleButton) {
            return ((CommentaryToggleButton) getButton(i)).getLabel();
        }
        return KeyValueTable.toPngFileName(((ArrayTexture) getButton(i).getGraphic()).getCurrentTexture().getResourceId());
    }

    /**
     * Commentary toggles set their own alpha; other buttons change their texture's opacity and
     * need a repaint to show it.
     */
    private void setButtonAlpha(int i, double alpha) {
        if (getButton(i) instanceof CommentaryToggleButton) {
            ((CommentaryToggleButton) getButton(i)).setAlpha(alpha);
        } else {
            ((ArrayTexture) getButton(i).getGraphic()).getCurrentTexture().setOpacity(alpha);
            getButton(i).repaint();
        }
    }

    /**
     * Sets every button to selectedAlpha, undoing any graying left from another feature before
     * warnings are reapplied.
     */
    private void restoreAlpha() {
        for (int i = 0; i < buttons.length; ++i) {
            setButtonAlpha(i, selectedAlpha);
        }
    }

    /**
     * Grays are applied first, then the focused button's warning is shown if it has one.
     */
    private void refreshWarnings() {
        applyIncompatWarnings();
        if (hasWarningAt(getCurrentIndex())) {
            DebugLog.log("haswarning at current index!");
            showWarning(getCurrentIndex());
        }
    }

    /**
     * Whether the selected button is grayed for the current feature.
     */
    public boolean isGrayed() {
        // True for any warning entry on the selected button, not only GRAYED_BUTTON.
        return hasWarningAt(getCurrentIndex());
    }

    public int getPipIndex() {
        return pipIndex;
    }

    /**
     * A miscData of 0 or more is a normal open at that index; a negative value encodes the index
     * as -(index+1), so -3 reopens at index 2 with the pop-up active.
     */
    protected void onOpen(int miscData) {
        DebugLog.log("on opening... type=" + miscData);
        // Graphics, alpha and warnings are reset before layout so the menu opens showing the
        // current feature's state.
        FeatureToggleButton.resetGraphics();
        restoreAlpha();
        refreshWarnings();

        // The crop window is looked up by this menu's resource id plus "CropWindow".
        ContainerWidget cropWindow = (ContainerWidget) IdentifiedResource.findById(getResourceId() + "CropWindow");
        cropWindow.computeBounds();

        if (miscData >= 0)
        // normal opening case
        {
            if (getCurrentButton() instanceof CommentaryToggleButton) {
                DebugLog.log("called resync w/ normal open");
                CommentaryToggleButton.resyncAllToggleButtons();
                // When miscData is a multiple of the button count (0 or 5 with five buttons) and
                // the current commentary toggle is off, navigateLeft is called on it.
                if (miscData % buttons.length == 0 && !((CommentaryToggleButton) getCurrentButton()).isOn()) {
                    DebugLog.log("nav left will be called");
                    ((CommentaryToggleButton) getCurrentButton()).navigateLeft();
                }
            }
            setFirstIndex(miscData - 0);

            openAnimation.run();
        }

        // NOT normal opening case
        else if (miscData < 0) {
            // Decodes the negative value, e.g. -1 gives index 0.
            setFirstIndex(-(miscData + 1));

            // The reopen path skips the open animation; it shows the scroll arrows and focuses and
            // activates the current button directly.
            popUpActive = true;
            if (scrollArrows != null) {
                scrollArrows.setVisible(true);
                showArrows();
            }
            BaseButton b0 = getCurrentButton();
            b0.setFocused(true);
            b0.activate();
            if (b0 instanceof CommentaryToggleButton) {
                // force the button to update
                CommentaryToggleButton.resyncAllToggleButtons();
                // Invalidate and repaint make the toggle draw the state that the resync just set.
                b0.invalidate();
                b0.repaint();
            }
        }

        // Both paths end here, making the root group visible and redrawing it.
        rootGroup.setVisible(true);
        rootGroup.redraw();
        visible = true;
    }

    /**
     * After the base selection, warnings are refreshed for the newly selected button.
     */
    public void select() {
        super.select();
        refreshWarnings();
    }

    /**
     * Warnings are applied before the base close and alpha is restored after it, so buttons stand
     * at selectedAlpha once the menu is closed.
     */
    public void onClose(int i) {
        applyIncompatWarnings();
        super.onClose(i);
        restoreAlpha();
    }

    public void unlock() {
        super.unlock();
        refreshWarnings();
    }

    public void reset() {

        // A push on a button with any warning for the current feature is ignored.
        if (hasWarningAt(getCurrentIndex())) {
            DebugLog.shout("cannot process! incompatability warning is displayed!");
            return;
        }
        int index = getCurrentIndex();
        // An index with no matching action throws, since buttons and actions must line up.
        if (index >= buttonActions.length) {
            DebugLog.log("ERROR: MenuSpecialFeatures: The selected button index is greatert than number of button actions.");
            DebugLog.log("Please double check that the number of entries in the <button> tag is correct.");
            throw new RuntimeException("MenuSceneSelection.onPush: Button index exceeds number of actions defined.");
        }

        BaseButton clickedButton = getButton(index);
        String buttonAction = buttonActions[index];

        // the feature video
        BdjVideo v = (Feature) VideoManager.getInstance().getVideo("Feature");

        // process action accordingly
        if (clickedButton instanceof FeatureToggleButton) {
            FeatureToggleButton ftb = (FeatureToggleButton) clickedButton;
            ftb.toggle();
        }

        else if (clickedButton instanceof CommentaryToggleButton) {
            // Pressing on while already on yields true and reapplies the language; pressing off
            // while off yields false; otherwise the state flips and analytics are reported only
            // when turning on.
            boolean turnTitleOn = false;

            if (((CommentaryToggleButton) clickedButton).isOnPressed() && ((CommentaryToggleButton) clickedButton).isOn()) {
                DebugLog.log("redundant on pressed, will set toggle_on to true");
                turnTitleOn = true;
            } else if (!((CommentaryToggleButton) clickedButton).isOnPressed() && !((CommentaryToggleButton) clickedButton).isOn()) {
                DebugLog.log("redundant off pressed, will set toggle_on to false");
                turnTitleOn = false;
            } else {
                turnTitleOn = !((CommentaryToggleButton) clickedButton).isOn();
                DebugLog.log("non redundant press. setting toggle_on to " + turnTitleOn);

                // report analytics
                BdjVideo playingVideo = (BdjVideo) PlaylistManager.getInstance().getCurrentFeature();
                StreamSettings streamSettings = playingVideo.getMediaState();
                if (turnTitleOn) {
                    // Type and description come from the stream label entry keyed by the button's
                    // commentary name.
                    String type = streamSettings.getLabel().findByKey(((CommentaryToggleButton) clickedButton).getCommentaryName()).getAnalyticsType();
                    String desc = streamSettings.getLabel().findByKey(((CommentaryToggleButton) clickedButton).getCommentaryName()).getAnalyticsDesc();
                    DebugLog.log("Analytics type " + type + " Analytics desc " + desc);
                    FoxAnalyticsReporter.getInstance().reportInMovieVam(desc, type);
                }
            }

            if (turnTitleOn) {
                CommentaryToggleButton ctb = (CommentaryToggleButton) clickedButton;
                // Settings are cached only when no VAM button is on yet, so switching from one
                // commentary to another keeps the settings cached before the first.
                if (!CommentaryToggleButton.anyVamButtonOn()) {
                    // store pre-comm settings.
                    BdjVideo playingVideo = VideoManager.getInstance().getVideo("Feature");
                    PlaybackSettings preCommSettings = new PlaybackSettings(playingVideo);
                    // we are not in a commentary state, and we request an on. so store pre settings
                    BDJApp.getInstance().getPatchManager().setCachedSettings(preCommSettings);
                }
                PatchManager.getInstance().applyLanguageFromMenu((CommentaryToggleButton) clickedButton);
            } else if (((CommentaryToggleButton) clickedButton).isOnPressed() || ((CommentaryToggleButton) clickedButton).isOn()) {
                // get pre comm settings
                PlaybackSettings psettings = BDJApp.getInstance().getPatchManager().resolveSettings(PlaybackSettings.create(), false);
                if (psettings.getAudioId() != -1) {
                    DebugLog.log("Pre comm settings are valid. will use them");
                    v.getMediaState().applyAudioStreamNumber(psettings.getAudioId());
                    v.getMediaState().applySubtitleStreamNumber(psettings.getSubtitleId());
                    v.getMediaState().applySubtitleVisibility(psettings.isEnabled());
                } else {
                    // the pre-comm stream settings are not available,
                    // so simply put back the 1st audio stream.
                    v.getMediaState().applyAudioStreamNumber(1);
                    v.getMediaState().applySubtitleStreamNumber(1);
                    v.getMediaState().applySubtitleVisibility(false); // caption off
                }
            } else {
                // redundant case: off is selected, but commentary is already off
                DebugLog.shout("redundant: off is pressed, but commentary is already off for this button. will not process button push.");
            }

            ((CommentaryToggleButton) clickedButton).refreshState();
            // After any commentary push both this menu and its parent close, the toggles resync
            // and the feature resumes.
            closeMenu(0); // close this menu
            getParent().closeMenu(0); // close the root menu; a pop-up above it stays open
            CommentaryToggleButton.resyncAllToggleButtons();

            // now force the movie to redraw.
            PlaylistManager.getInstance().getCurrentFeature().resume();
        }

        // dummy menus jump to the id named by the button action
        else if (getChild(index) instanceof DummyMenu) {
            DebugLog.log("is instanceof DummyMenu");
            if (buttonAction.startsWith("#")) {
                // The index and this menu's resource id are saved before the jump, to initialize
                // the selector.
                MenuUtility.saveMenu(index - 0, getResourceId());	// init the selector
                // chop the # from the id string.
                String id = buttonAction.substring(1);
                getCurrentButton().setFocused(true);
                // After a brief pause the VAM named by the action is entered, e.g. "#intro" leads
                // to "intro".
                pauseBriefly();
                BDJApp.getInstance().getPatchManager().transitionToVam(id);
            }
        } else {
            // All other buttons fall back to the superclass's reset.
            super.reset();
        }
    }


} // MenuSpecialFeature
