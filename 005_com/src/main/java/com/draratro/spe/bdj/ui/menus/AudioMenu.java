/*
 * Runs the audio-language menu for the current feature. When the menu is built, two maps are
 * filled from template settings: one binds each button index to an audio stream number per
 * feature, and the other holds optional incompatibility rules per feature. On open, on every
 * cursor move and on unlock, the rules gray out blocked buttons or raise warnings, and the button
 * matching the patch manager's audio index carries the selection mark. Pressing a button (reset)
 * turns its index into a stream number, applies that stream with its subtitles and hands control
 * back to the parent menu. While the feature plays, the menu listens for media selection changes
 * and moves its mark to follow them.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.FoxWarningController;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.analytics.FoxAnalyticsReporter;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.TranslateAD;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.CommentaryToggleButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.utility.ButtonStateTable;
import com.draratro.spe.bdj.utility.PlaybackSettings;
import com.draratro.spe.bdj.utility.StringUtil;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.util.HashMap;

import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

public class AudioMenu extends AnimatedMenu
    implements MediaSelectListener
{

    /**
     * Maps each feature id, boxed as an Integer, to an int array whose entry i is the audio stream
     * number bound to button i. It is filled once in the constructor, for every playlist the
     * manager holds at that time.
     */
    private HashMap streamNumbers;
    /**
     * Maps a feature id to its ButtonStateTable of button png names and warning values. Features
     * without a configured node have no entry, and hasWarning and applyWarnings treat that as
     * having no warnings.
     */
    private HashMap incompatWarnings;
    /**
     * Opacity given to buttons whose rule value is GRAYED_BUTTON, or 0.5 when the template sets
     * none.
     */
    private double grayedAlpha;
    /**
     * Opacity that resetButtonAlpha restores on close, which undoes any graying.
     */
    private double selectedAlpha;
    /**
     * Button currently marked as the active audio choice, kept so updateHighlight can unmark it
     * before marking a new one; it is null until the first mark.
     */
    BaseButton highlightedButton;
    /**
     * Cursor index that selectionComplete hides; onClose keeps it hidden during the parent close
     * and shows it again afterwards.
     */
    int selectedIndex;

    public AudioMenu(String id, BaseMenu parent, ContainerWidget root, int remoteUIId, String template, int width,
            int height)
        throws IllegalArgumentException
    {
        super(ProjectSettings.getInstance().getMenuDir() + "MenuAudioSubtitle.xml", id, parent, root, remoteUIId, true,
              template, width, height);
        streamNumbers = new HashMap();
        incompatWarnings = new HashMap();
        highlightedButton = null;
        selectedIndex = 0;
        String offsets = (new StringBuilder()).append("template.").append(template).append(".individual-button-y-offsets").
                         toString();
        // Optional comma list of per-button y shifts, applied in button order; with "0,12,24",
        // button 1 moves down 12. The list needs at least itemCount numeric entries, or parsing or
        // indexing throws.
        if(Settings.getInstance().hasNode(offsets))
        {
            for(int i = 0; i < itemCount; i++)
                getButton(i).setPosition(getButton(i).getX(), getButton(i).getY() + Integer.parseInt(StringUtil.split(Settings.getInstance().
                                                                                                                      getString(offsets), ',')[i]));

        }
        String menuType = "template.language.menu-type";
        // A TWO-PIECE menu type replaces the open animation with one that shows the root group and
        // moves it vertically.
        if(Settings.getInstance().hasNode(menuType) && Settings.getInstance().getString(menuType).equalsIgnoreCase("TWO-PIECE"))
        {
            openAnimation = new AnimationGroup((new StringBuilder()).append(getResourceId()).append("animOpenTWOPIECE").
                                           toString());
            openAnimation.addComponent(rootGroup);
            double x = rootGroup.getX();
            openAnimation.addSubAnimation(VisibilityAD.SHOW);
            // Both coordinate pairs keep the root group's current x, so only y changes, from 1080
            // to the configured thirdtier bg-y.
            openAnimation.addSubAnimation(new TranslateAD(x, 1080D, x, Settings.getInstance().getDouble("template.language.thirdtier.bg-y"),
                                                          300));
        }
        // Both loads read PlaylistManager now, so a feature added later gets no stream table and
        // no rules.
        loadIncompatWarnings(template);
        loadStreamNumbers(template);
        String grayedPath = (new StringBuilder()).append("template.").append(template).append(".feature-incompatible-warnings.grayed-button-alpha").
                            toString();
        grayedAlpha = Settings.getInstance().hasNode(grayedPath) ? Settings.getInstance().getDouble(grayedPath) : 0.5D;
        selectedAlpha = Settings.getInstance().getDouble("template.button.selected-alpha");
    }

    /**
     * Returns the button-to-stream table for the given feature, or null when its id was not
     * loaded, since HashMap.get returns null for an absent key.
     */
    public int[] getStreamNumbers(Feature playlist)
    {
        return (int[])streamNumbers.get(new Integer(playlist.getFeatureId()));
    }

    private void loadStreamNumbers(String template)
    {
        for(int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++)
        {
            int id = PlaylistManager.getInstance().getFeature(i).getFeatureId();
            // Example: template "t" and feature id 3 read
            // "template.t.feature-audio-stream-numbers.feature-3"; a value of "1,3,2" binds
            // buttons 0, 1 and 2 to streams 1, 3 and 2.
            String path = (new StringBuilder()).append("template.").append(template).
                          append(".feature-audio-stream-numbers.feature-").append(id).toString();
            int numbers[] = Settings.getInstance().getIntArray(path, ',');
            streamNumbers.put(new Integer(id), numbers);
        }

    }

    private void loadIncompatWarnings(String template)
    {
        for(int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++)
        {
            Feature playlist = PlaylistManager.getInstance().getFeature(i);
            String path = (new StringBuilder()).append("template.").append(template).
                          append(".feature-incompatible-warnings.feature-").append(playlist.getFeatureId()).toString();
            if(Settings.getInstance().hasNode(path))
            {
                String incompatilities[] = Settings.getInstance().getStringArray(path, ',');
                incompatWarnings.put(new Integer(playlist.getFeatureId()), new ButtonStateTable(incompatilities));
            }
        }

    }

    /**
     * Returns true when the current feature has a rule table and the png name of the button's
     * current texture is one of its keys. The key depends on which texture frame is showing, which
     * is why onOpen resets every button to frame 0 before warnings are evaluated.
     */
    private boolean hasWarning(int buttonIndex)
    {
        Integer featureId = new Integer(PlaylistManager.getInstance().getCurrentFeature().getFeatureId());
        if(!incompatWarnings.containsKey(featureId))
        {
            DebugLog.log((new StringBuilder()).append("no incompat warnings for feature: ").append(featureId.intValue()).
                         toString());
            return false;
        } else
        {
            ButtonStateTable table = (ButtonStateTable)incompatWarnings.get(featureId);
            String png = ((ArrayTexture)getButton(buttonIndex).getResource()).getCurrentTexture().getResourceId();
            return table.hasKey(ButtonStateTable.toPngName(png));
        }
    }

    /**
     * Runs only after hasWarning succeeded for the cursor's button, so the table and its key
     * exist. A GRAYED_BUTTON value only logs, because applyWarnings has already dimmed that
     * button; any other value is shown as a warning with the flag set to true.
     */
    private void applyWarningToCurrent()
    {
        Integer featureId = new Integer(PlaylistManager.getInstance().getCurrentFeature().getFeatureId());
        ButtonStateTable table = (ButtonStateTable)incompatWarnings.get(featureId);
        String cbid = ((ArrayTexture)getButton(getCurrentIndex()).getResource()).getCurrentTexture().getResourceId();
        String warningMessage = table.getValue(ButtonStateTable.toPngName(cbid));
        if(warningMessage.equalsIgnoreCase("GRAYED_BUTTON"))
            DebugLog.log("WANTS A GRAY BUTTON! should already be gray");
        else
            FoxWarningController.getInstance().showWarning(warningMessage, true);
    }

    /**
     * Walks every button of the current feature. A button whose rule is GRAYED_BUTTON is dimmed to
     * grayedAlpha; for any other rule value, that value is shown as a warning with the flag set to
     * false. Returns at once when the feature has no table.
     */
    private void applyWarnings()
    {
        Integer featureId = new Integer(PlaylistManager.getInstance().getCurrentFeature().getFeatureId());
        ButtonStateTable table = (ButtonStateTable)incompatWarnings.get(featureId);
        if(table == null)
            return;
        for(int b = 0; b < buttons.length; b++)
            if(hasWarning(b))
            {
                String cbid = ((ArrayTexture)getButton(b).getResource()).getCurrentTexture().getResourceId();
                String warningMessage = table.getValue(ButtonStateTable.toPngName(cbid));
                if(warningMessage.equalsIgnoreCase("GRAYED_BUTTON"))
                {
                    ((ArrayTexture)buttons[b].getResource()).getCurrentTexture().setOpacity(grayedAlpha);
                    buttons[b].redraw();
                    // Skips the warning call for a button that was just grayed.
                    continue;
                }
                FoxWarningController.getInstance().showWarning(warningMessage, false);
            }

    }

    /**
     * Sets every button's current texture back to selectedAlpha, undoing the graying done by
     * applyWarnings.
     */
    private void resetButtonAlpha()
    {
        for(int b = 0; b < buttons.length; b++)
        {
            ((ArrayTexture)buttons[b].getResource()).getCurrentTexture().setOpacity(selectedAlpha);
            buttons[b].redraw();
        }

    }

    /**
     * Runs the menu-wide pass first, then handles the cursor's button again, so a warning at the
     * cursor is shown with the flag true after any shown with false.
     */
    private void refreshWarning()
    {
        applyWarnings();
        if(hasWarning(getCurrentIndex()))
        {
            DebugLog.log("haswarning at current index!");
            applyWarningToCurrent();
        }
    }

    public void onOpen(int type)
    {
        // Type 0 is replaced by the patch manager's audio index, so a default open starts on the
        // current audio choice; other types pass through unchanged.
        if(type == 0)
            super.onOpen(0 + BDJApp.getInstance().getPatchManager().getAudioMenuIndex());
        else
            super.onOpen(type);
        // Frames and selection are reset before warnings are evaluated, because hasWarning keys on
        // the frame showing.
        resetButtons();
        refreshWarning();
        int index = BDJApp.getInstance().getPatchManager().getAudioMenuIndex();
        // A negative audio index leaves no button marked and the indicator unchanged.
        if(index >= 0)
        {
            highlightedButton = getButton(index);
            highlightedButton.setSelected(true);
            setIndicatorVisible(true);
        }
        try
        {
            // The media-select listener is registered only during feature playback; onClose
            // removes it under the same check.
            if(VideoManager.getInstance().isInFeature())
                ActionManager.getInstance().addMediaSelectListener(this);
        }
        catch(Throwable t)
        {
            // failures to register the listener are ignored
        }
    }

    /**
     * Shows frame 0 on every button and clears its selection while it is disabled, leaving each
     * button enabled afterwards.
     */
    public void resetButtons()
    {
        for(int b = 0; b < buttons.length; b++)
        {
            ((ArrayTexture)getButton(b).getResource()).setIndex(0);
            getButton(b).setEnabled(false);
            getButton(b).setSelected(false);
            getButton(b).setEnabled(true);
        }

    }

    /**
     * After the cursor moves, warnings are re-evaluated, and the active indicator is shown only
     * when the cursor sits on the button of the current audio choice.
     */
    public void select()
    {
        super.select();
        refreshWarning();
        if(getCurrentIndex() == BDJApp.getInstance().getPatchManager().getAudioMenuIndex())
            setIndicatorVisible(true);
        else
            setIndicatorVisible(false);
        // In emulation only, logs the y position of the button at slotOffset.
        if(ProjectSettings.isEmulated())
        {
            BaseButton b = buttons[slotOffset];
            DebugLog.log("button " + b.getResource().getResourceId() + " y position is: " + b.getY());
        }
    }

    /**
     * Applies the same warning refresh and indicator rule as select, after the menu is unlocked.
     */
    public void unlock()
    {
        super.unlock();
        refreshWarning();
        if(getCurrentIndex() == BDJApp.getInstance().getPatchManager().getAudioMenuIndex())
            setIndicatorVisible(true);
        else
            setIndicatorVisible(false);
    }

    public void onClose(int dir)
    {
        // Warnings are applied once more before closing, and both the cursor button hidden by
        // selectionComplete and the indicator stay hidden while super.onClose runs.
        applyWarnings();
        buttons[selectedIndex].setVisible(false);
        activeIndicator.setVisible(false);
        super.onClose(dir);
        // The hidden button is shown again only after the parent close; alphas then go back to
        // selectedAlpha for the next open.
        buttons[selectedIndex].setVisible(true);
        if(VideoManager.getInstance().isInFeature())
            ActionManager.getInstance().removeMediaSelectListener(this);
        resetButtonAlpha();
    }

    /**
     * Moves the selection mark from the previously highlighted button to the one at the patch
     * manager's audio index; with a negative index, the old mark is cleared and none is set.
     */
    protected void updateHighlight()
    {
        if(highlightedButton != null)
            highlightedButton.setSelected(false);
        int index = BDJApp.getInstance().getPatchManager().getAudioMenuIndex();
        if(index >= 0)
        {
            highlightedButton = getButton(index);
            highlightedButton.setSelected(true);
            setIndicatorVisible(true);
        }
    }

    /**
     * Commits the button under the cursor; when that button has a rule, it logs and changes
     * nothing.
     */
    public void reset()
    {
        if(hasWarning(getCurrentIndex()))
        {
            DebugLog.shout("cannot process! incompatability warning is displayed!");
            return;
        }
        ((ArrayTexture)getButton(getCurrentIndex()).getResource()).setIndexAnimated(2);
        setIndicatorVisible(true);
        pauseBriefly();
        closeMenu(0);
        Feature playlist = PlaylistManager.getInstance().getCurrentFeature();
        int streamNumbers[] = (int[])this.streamNumbers.get(new Integer(PlaylistManager.getInstance().getCurrentFeature().
                                                                        getFeatureId()));
        DebugLog.log("- stream binding for these buttons / this feature: ");
        DebugLog.logIntArray(streamNumbers);
        // The cursor index selects the stream: with the table "1,3,2" and the cursor on button 1,
        // stream 3 is bound. The index must lie inside the table.
        int boundStreamNumber = streamNumbers[getCurrentIndex()];
        DebugLog.log("- bound_stream_number=" + boundStreamNumber);
        DebugLog.log((new StringBuilder()).append("bound stream number is : ").append(boundStreamNumber).append(
            ", name is: ").append(((BdjVideo)playlist).getMediaState()
                                  .getLabel().getPrevious(boundStreamNumber).getStreamName()).toString());
        // The button's audio stream is applied together with its subtitle rules.
        PatchManager.getInstance().selectAudioAndSubtitles(((BdjVideo)playlist).getMediaState().getLabel().getPrevious(
                                                       boundStreamNumber).getStreamName());
        // Once the new audio is chosen, the feature timeline is stopped and the main feature's
        // disc-state values are cleared and dumped.
        playlist.getTimeline().stop();
        DiscStateManager.getInstance().getMainFeature().clearValues();
        DiscStateManager.getInstance().getMainFeature().dumpValue("audio on push");
        // Analytics are reported only for streams whose label entry carries an analytics type.
        if(((BdjVideo)playlist).getMediaState().getLabel().getPrevious(boundStreamNumber).getAnalyticsType() != null)
        {
            String analyticsType = ((BdjVideo)playlist).getMediaState().getLabel().getPrevious(boundStreamNumber).
                                   getAnalyticsType();
            String analyticsDesc = ((BdjVideo)playlist).getMediaState().getLabel().getPrevious(boundStreamNumber).
                                   getAnalyticsDesc();
            DebugLog.log((new StringBuilder()).append("Analytics type ").append(analyticsType).
                         append(" Analytics desc ").append(analyticsDesc).toString());
            FoxAnalyticsReporter.getInstance().reportInMovieVam(analyticsDesc, analyticsType);
        }
        CommentaryToggleButton.resyncAllToggleButtons();
        // When no commentary toggle is on after the resync, the patch manager caches the playback
        // settings of the video named Feature.
        if(!CommentaryToggleButton.anyVamButtonOn())
            BDJApp.getInstance().getPatchManager().setCachedSettings(new PlaybackSettings(VideoManager.getInstance().
                    getVideo("Feature")));
        ((BaseMenu)this).getParent().unlock();
        ((BaseMenu)this).getParent().reset();
    }

    /**
     * Returns the index of the first selected button, or 0 when none is selected, so
     * getMarkedStreamId then uses the first table entry.
     */
    private int findMarkedButton()
    {
        for(int b = 0; b < getItemCount(); b++)
            if(getButton(b).isSelected())
                return b;

        return 0;
    }

    /**
     * Clears the selection on every button except the one at index.
     */
    private void deactivateOthers(int index)
    {
        DebugLog.log("deactivateButtons() called");
        for(int b = 0; b < getItemCount(); b++)
            if(b != index)
                getButton(b).setSelected(false);

    }

    /**
     * Runs when a media selection finishes. It ends early when the current audio stream already
     * equals the marked button's stream, or when the menu is closed outside the feature.
     */
    public void selectionComplete(MediaSelectEvent event)
    {
        DebugLog.log("MenuAudio#selectionComplete");
        if(VideoManager.getInstance().isInFeature())
            CommentaryToggleButton.resyncAllToggleButtons();
        if(VideoManager.getInstance().getVideo("Feature").getMediaState().getCurrentAudioStream().getStreamNumber() == getMarkedStreamId())
        {
            DebugLog.log("THERE IS NO UPDATE TO THE AUDIO!!! RETURNING");
            return;
        }
        if(!isOpened() && !VideoManager.getInstance().isInFeature())
        {
            return;
        } else
        {
            // The old cursor button is deactivated and hidden. The cursor then jumps to the patch
            // manager's audio index and that button is selected, so the mark follows the stream
            // now playing.
            selectedIndex = getCurrentIndex();
            buttons[selectedIndex].deactivate();
            buttons[selectedIndex].setSelected(false);
            buttons[selectedIndex].setVisible(false);
            buttons[selectedIndex].redraw();
            super.setFirstIndex(BDJApp.getInstance().getPatchManager().getAudioMenuIndex());
            buttons[getCurrentIndex()].select();
            setIndicatorVisible(true);
            int index = BDJApp.getInstance().getPatchManager().getAudioMenuIndex();
            if(index >= 0)
            {
                highlightedButton = getButton(index);
                highlightedButton.setSelected(true);
                deactivateOthers(index);
            }
            // Looks up the pop-up menu by id; the cast requires that resource to be a MenuPopUp.
            MenuPopUp aciveMenu = (MenuPopUp)IdentifiedResource.findById("MenuPopUp");
            if(aciveMenu.isOpened())
            {
                aciveMenu.getButtons();
            }
            return;
        }
    }

    /**
     * Maps the marked button, found by findMarkedButton, to its stream number in the current
     * feature's table; for example, marked button 2 with the table "1,3,2" gives 2.
     */
    private int getMarkedStreamId()
    {
        int markedButtonIndex = findMarkedButton();
        DebugLog.log((new StringBuilder()).append("getMarkedButtonAssocatedStreamID() ").append(markedButtonIndex).
                     toString());
        DebugLog.logIntArray(getStreamNumbers(PlaylistManager.getInstance().getCurrentFeature()));
        return getStreamNumbers(PlaylistManager.getInstance().getCurrentFeature())[markedButtonIndex];
    }
}
