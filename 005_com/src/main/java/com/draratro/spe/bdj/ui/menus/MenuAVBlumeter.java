/*
 * Drives an on-screen playback progress meter: the constructor loads its layout, looks up the
 * timeline fill, floating indicator and timecode labels by resource id, and then builds a timed
 * task that calls refreshMeter. onOpen registers that task with the ActionManager only when the
 * player setting enables the meter, and onClose removes it, so refreshMeter is scheduled only
 * between the two. Each refresh crops the timeline fill to the elapsed fraction of the current
 * video and updates both timecode labels. Key codes map either to an indicator color passed to the
 * parent menu or to playPause, which clears the parent.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AddedValuePlaylist;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.TimecodeTexture;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.TimedTask;

import java.awt.Color;

import org.havi.ui.event.HRcCapabilities;

public class MenuAVBlumeter extends BaseMenu {
    protected ContainerWidget rootContainer;
    protected double timelineWidth;
    protected ContainerWidget floatingIndicator;
    protected TexturedWidget floatingTimecodeWidth;
    protected TexturedWidget timelineFill;
    protected TimecodeTexture floatingTimecodeLabel;
    protected TimecodeTexture endTimecodeLabel;
    protected double floatingX = 0.0d;
    protected double floatingY = 0.0d;
    protected AddedValuePlaylist mediaPlayer;
    /**
     * Seconds counted by emulated refreshes; nothing here resets it, so it keeps growing across
     * open and close cycles.
     */
    private long elapsedOffsetNs = 0;
    private TimedTask refreshTask;

    @Override
    protected void onActivate(int reason) {
    }

    public MenuAVBlumeter(String inMenuId, BaseMenu parent) throws IllegalArgumentException {
        super(inMenuId, parent);
        initialize();
        // initialize runs first, so the widgets exist before any refresh can happen; the anonymous
        // task reaches refreshMeter through the enclosing instance.
        this.refreshTask = new TimedTask(0, 1) {
            public void execute() {
                MenuAVBlumeter.this.refreshMeter();
            }
        };
    }

    private void handleKeyCode(int keyCode) {
        DebugLog.log("mavbm keyCode = " + keyCode);
        switch (keyCode) {
            // Each of these codes is forwarded unchanged to setIndicatorColor.
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
                setIndicatorColor(keyCode);
                return;
            // This code toggles playback only when ProjectSettings reports emulation; otherwise it
            // is ignored.
            case 116:
                if (ProjectSettings.isEmulated()) {
                    playPause();
                    return;
                }
                return;
            case 461:
                playPause();
                return;
            default:
                return;
        }
    }

    private void initialize() {
        // Every lookup below depends on this load, since each widget id is the menu's resource id
        // plus a fixed suffix such as "Root" or "TimelineFill".
        MenuUtility.loadMenu(String.valueOf(ProjectSettings.getInstance().getMenuDir()) + "MenuAVBlumeter.xml", getResourceId());
        this.rootContainer = (ContainerWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "Root");
        this.rootContainer.setVisible(false);
        this.timelineFill = (TexturedWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "TimelineFill");
        // Screen width of the fill widget, captured once at load time.
        this.timelineWidth = this.timelineFill.getScreenBounds().width;
        this.floatingIndicator = (ContainerWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "floatingIndicator");
        this.floatingIndicator.setVisible(false);
        this.floatingTimecodeWidth = (TexturedWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "floatingTimecodeW");
        this.floatingTimecodeLabel = (TimecodeTexture) IdentifiedResource.findById(String.valueOf(getResourceId()) + "floatingTimecode");
        this.endTimecodeLabel = (TimecodeTexture) IdentifiedResource.findById(String.valueOf(getResourceId()) + "endTimecode");
        this.floatingX = this.floatingIndicator.getX();
        this.floatingY = this.floatingIndicator.getY();
        // The root's state is saved only after both containers have been hidden.
        this.rootContainer.saveState();
    }

    private void playPause() {
        // Play or pause here only clears the parent menu.
        getParent().clear();
    }

    public void setIndicatorColor(int keyCode) {
        Color color = null;
        // Asks the HAVi remote capabilities for the key's color; any exception, such as one from a
        // missing representation, is swallowed and leaves color null.
        try {
            color = HRcCapabilities.getRepresentation(keyCode).getColor();
        } catch (Exception e) {
        }
        // The fallback maps 0 to red, 1 to green, 2 to blue and anything else to yellow, so a code
        // such as 403 from handleKeyCode gets yellow.
        if (color == null) {
            switch (keyCode) {
                case 0:
                    color = Color.red;
                    break;
                case 1:
                    color = Color.green;
                    break;
                case 2:
                    color = Color.blue;
                    break;
                default:
                    color = Color.yellow;
                    break;
            }
        }
        getParent().setColor(keyCode, color);
    }

    @Override
    protected void onClose(int reason) {
        if (!PlayerSettings.getInstance().isBlumeterEnabled()) {
            DebugLog.log("closed immeidately. blumeter is disabled");
            return;
        }
        // The root is hidden and redrawn before the task is removed; refreshMeter also checks
        // isOpened before drawing.
        this.rootContainer.setVisible(false);
        this.rootContainer.redraw();
        ActionManager.getInstance().removeTask(this.refreshTask);
    }

    @Override
    protected void onOpen(int reason) {
        // closeMenu does not return from this method, so return right after it to skip
        // registering the task and activating the menu.
        if (!PlayerSettings.getInstance().isBlumeterEnabled()) {
            DebugLog.log("blumeter cannot be opened. the template.xml config doesn't want it available in this playback mode (2D/3D)");
            closeMenu(0);
            return;
        }
        // The current video is kept as an AddedValuePlaylist, but refreshMeter casts it to
        // BdjVideo, so it must be both.
        this.mediaPlayer = (AddedValuePlaylist) VideoManager.getInstance().getCurrentVideo();
        ActionManager.getInstance().addTask(this.refreshTask);
        // Draws once right away instead of waiting for the task's first run.
        refreshMeter();
        activateMenu(reason);
    }

    public void refreshMeter() {
        // Returns before touching any widget whenever isOpened reports false.
        if (!isOpened()) {
            return;
        }
        this.rootContainer.setVisible(true);
        long elapsedNs = ((BdjVideo) this.mediaPlayer).getMediaTime().getNanoseconds();
        long totalSeconds = ((BdjVideo) this.mediaPlayer).getDuration() / 1000000000L;
        // Both values are truncated to whole seconds before dividing: 90.7 s elapsed of a 3600 s
        // duration gives 90 / 3600 = 0.025. A duration under one second makes totalSeconds 0, and
        // the quotient becomes NaN or infinite.
        double percentage = (double) (elapsedNs / 1000000000L) / totalSeconds;
        if (ProjectSettings.isEmulated()) {
            // Emulated playback advances one second per refresh
            this.elapsedOffsetNs += 1000000000L;
            // In emulation the fill follows the offset, while the floating label below still shows
            // the real media time.
            percentage = (double) (this.elapsedOffsetNs / 1000000000L) / totalSeconds;
        }
        // The fraction goes in the crop's third argument; the other three stay fixed at 0, 0 and
        // 1.
        this.timelineFill.setCrop(0.0d, 0.0d, percentage, 1.0d);
        this.floatingTimecodeLabel.setTime(elapsedNs);
        // The end label shows the duration rounded down to whole seconds, converted back to
        // nanoseconds.
        this.endTimecodeLabel.setTime(totalSeconds * 1000000000L);
        this.rootContainer.redraw();
    }
}
