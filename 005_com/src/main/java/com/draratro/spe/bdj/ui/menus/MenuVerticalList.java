/*
 * Vertical button list whose responses to right, left, down, push and open events come from
 * settings under template.<name>.menu-options. No field holds the focus: the highlighted button is
 * the focus, and show and hide on buttons move it, with button 0 as fallback. activate moves focus
 * up with wrap-around. deactivate moves it down and, at the bottom, wraps or closes according to
 * on-down. Every input handler first calls refreshAncestors, and on open the subtitle buttons'
 * indicators can be synced to the current feature's subtitle state.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.SubtitleTrack;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.StatefulButton;
import com.draratro.spe.bdj.ui.commands.SetSubtitleCommand;
import com.draratro.spe.bdj.ui.commands.SetSubtitlesOffCommand;

public class MenuVerticalList extends BaseMenu 
{
	// properties
    private AnimationGroup openAnim;
    /**
     * Fades the root from 1 to 0 over 150 and has no hide step.
     */
    private AnimationGroup closeAnim;

    // settings constants
    private static String openSubMenuIfExists = "OPEN_BUTTON_SUB_MENU_IF_EXISTS";
    /**
     * Setting values are compared case-insensitively against these constants.
     */
    private static String closeThisMenu = "CLOSE_THIS_MENU";
    private static String cycleNavigation = "CYCLE_NAVIGATION";
    private static String activateButtonThenClose = "ACTIVATE_BUTTON_THEN_CLOSE_THIS_MENU";
    private static String syncButtonsAgainstSubtitles = "SYNCRONIZE_BUTTONS_AGAINST_SUBTITLES_AND_FOCUS_ACTIVE_BUTTON";

    // settings properties
    private String onRight;
	/**
	 * Each field is null when its setting is absent, and the matching handler then does nothing; a
	 * null onDown means closing at the bottom of the list.
	 */
	private String onLeft;
	private String onDown;
	private String onPush;
    private String onOpen;

	protected MenuVerticalList(String id, BaseMenu parent) throws IllegalArgumentException 
	{
		super(id, parent);
        loadSettings();
        createAnimations();
		DebugLog.log("MenuVerticalList created!");
    }

    private void loadSettings()
    {
        // For a menu named subs, keys look like template.subs.menu-options.on-right.
        String menuTemplate = new StringBuffer("template.").append(getName()).append(".menu-options").toString();

        if (Settings.getInstance().hasNode(new StringBuffer(menuTemplate).append(".on-right").toString()))
            onRight = Settings.getInstance().getString(new StringBuffer(menuTemplate).append(".on-right").toString());

        if (Settings.getInstance().hasNode(new StringBuffer(menuTemplate).append(".on-left").toString()))
            onLeft = Settings.getInstance().getString(new StringBuffer(menuTemplate).append(".on-left").toString());

        if (Settings.getInstance().hasNode(new StringBuffer(menuTemplate).append(".on-down").toString()))
            onDown = Settings.getInstance().getString(new StringBuffer(menuTemplate).append(".on-down").toString());

        if (Settings.getInstance().hasNode(new StringBuffer(menuTemplate).append(".on-push").toString()))
            onPush = Settings.getInstance().getString(new StringBuffer(menuTemplate).append(".on-push").toString());

        if (Settings.getInstance().hasNode(new StringBuffer(menuTemplate).append(".on-open").toString()))
            onOpen = Settings.getInstance().getString(new StringBuffer(menuTemplate).append(".on-open").toString());
    }

    private void createAnimations()
    {
        // Shows the root, then fades it from 0 to 1 over 300.
        openAnim = new AnimationGroup(new StringBuffer().append(getResourceId()).append("open").toString());
        openAnim.addSubAnimation(VisibilityAD.SHOW);
        openAnim.addSubAnimation(new AlphaAnimation(0, 1, 300));
        openAnim.addComponent(getRoot());

        closeAnim = new AnimationGroup(new StringBuffer().append(getResourceId()).append("close").toString());
        closeAnim.addSubAnimation(new AlphaAnimation(1, 0, 150));
        closeAnim.addComponent(getRoot());
    }

    protected void onOpen(int i)
    {
        DebugLog.log(new StringBuffer().append("MenuVerticalList onOpen. type is: ").append(i).toString());

        // Runs before any button is shown, so subtitle indicators are set for both opening paths.
        handleOnOpenSetting(i);

        // events 89 and 88 show the menu at once, without the open animation
        if (i == 89 || i == 88)
        {            
            getRoot().setAlpha(1);
            getRoot().setVisible(true);
            getRoot().redraw();
        }
        else
        {
            // Other events start focus on the first button before fading in.
            deactivateButtons();
            getButtons()[0].show();

            openAnim.run();
        }
    }

    protected void onClose(int i)
    {
        DebugLog.log("MenuVerticalList onClose!");
        closeAnim.run();
    }

    /**
     * Returns the first highlighted button, or button 0 when none is highlighted; at least one
     * button must exist.
     */
    private StatefulButton getFocusedButton()
    {
        for (int i = 0; i < getButtons().length; i++)
            if (getButtons()[i].isHighlighted()) return getButtons()[i];
        return getButtons()[0];
    }

	/**
	 * Executes the focused button's secondary command, then applies the on-push setting, which may
	 * close the menu.
	 */
	public void reset()
	{
        super.refreshAncestors();

		getFocusedButton().getCommand();
        getRoot().redraw();
        getFocusedButton().getSecondaryCommand().execute();
        handleOnPush();
	}

	public void unlock()
    {
        super.refreshAncestors();
        if (onRight == null) return;

		// The submenu opens through reset only when the focused button's secondary command is
		// named OPEN_CHILD_MENU (any case); other commands and unknown setting values do nothing.
		if (onRight.equalsIgnoreCase(openSubMenuIfExists))
		{
            if (getFocusedButton().getSecondaryCommand().getCommandName().equalsIgnoreCase("OPEN_CHILD_MENU"))
            {
                reset();
            }
		}
		else if (onRight.equalsIgnoreCase(closeThisMenu))
        {
			closeMenu(0);
		}
	}

	public void select()
    {
        super.refreshAncestors();
        if (onLeft == null) return;

		// Same rules as unlock, driven by on-left.
		if (onLeft.equalsIgnoreCase(openSubMenuIfExists))
		{
			if (getFocusedButton().getSecondaryCommand().getCommandName().equalsIgnoreCase("OPEN_CHILD_MENU"))
            {
                reset();
            }
		}
		else if (onLeft.equalsIgnoreCase(closeThisMenu))
        {
			closeMenu(0);
		}
	}

	/**
	 * Moves the highlight up with wrap-around: with 5 buttons, index 0 goes to 4. Nothing changes
	 * or redraws if no button is highlighted.
	 */
	public void activate()
	{
        super.refreshAncestors();

        for (int i = 0; i < getButtons().length; i++)
        {
            if (getButtons()[i].isHighlighted())
            {
                getButtons()[i].hide();
                getButtons()[(i == 0 ? getButtons().length - 1 : i - 1)].show();
                getRoot().redraw();
                return;
            }
        }	
    }

	public void deactivate()
	{
        super.refreshAncestors();

        // The index must be read before resetButtons hides every button.
        int focus = findFocusedIndex();

        resetButtons();

        // With 4 buttons, focus at index 3 either cycles to 0 or closes the menu; button 0 is
        // still shown, so a reopened list starts at the top.
        if (focus == getButtons().length - 1) // handle according to {on-down} properties if at bottom
		{
			if(onDown != null && onDown.equalsIgnoreCase(cycleNavigation))
			{
				focusButton(0);
                getRoot().redraw();
                return;
			}				

			// close the menu and highlight the first option
			closeMenu(0); 
			focusButton(0);
            getRoot().redraw();
		}
        else // if not at bottom of list, focus the next button
		{
			// Otherwise focus moves down one, for example from 1 to 2.
			focusButton(focus+1);
            getRoot().redraw();
		}
    }

    private int findFocusedIndex()
    {
        for (int i = 0; i < getButtons().length; i++)
            if (getButtons()[i].isHighlighted()) return i;
        // Falls back to 0 like getFocusedButton, so deactivate then moves to button 1.
        return 0;
    }

    private void resetButtons()
    {
        for (int i = 0; i < getButtons().length; i++)
            getButtons()[i].hide();
    }

    /**
     * Clears only the selection indicators; highlight is left to show and hide.
     */
    private void unselectButtons()
    {
        for (int i = 0; i < getButtons().length; i++)
            getButtons()[i].setIndicatorVisible(false);
    }

    private void resetAllButtons()
    {
        for (int i = 0; i < getButtons().length; i++)
            getButtons()[i].hide();
    }

    private void focusButton(int index)
    {
        getButtons()[index].show();
    }

    protected void onActivate(int i)
    {
        DebugLog.log(new StringBuffer().append("MenuVerticalList onActivate!").toString());
        // Shows the button that is still highlighted, or button 0 if none is.
        getFocusedButton().show();
        getRoot().redraw();

    }

    private void handleOnPush()
    {
        if (onPush == null) return;

        // The indicator moves to the focused button and stays on screen for 500 before the menu
        // closes; any exception from the sleep is ignored.
        if (onPush.equalsIgnoreCase(activateButtonThenClose)) // selects the button and closes the menu after a short delay
        {
            unselectButtons();
            getFocusedButton().getCommand();
            getFocusedButton().setIndicatorVisible(true);
            try {Thread.sleep(500);} catch (Throwable t) {}
            getFocusedButton().show();

            closeMenu(0);
        }
    }

    private void handleOnOpenSetting(int menuEvent)
    {
        if (onOpen == null) return;

        // The current feature must be a BdjVideo. With subtitles off, only the first button with a
        // SetSubtitlesOffCommand is marked and highlighted; otherwise the button whose subtitle id
        // matches the current stream's name gets the indicator without moving focus.
        if (onOpen.equalsIgnoreCase(syncButtonsAgainstSubtitles)) // deselects all buttons, focuses on and selects the button matching the current subtitle state
        {
            unselectButtons();

            if (! ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).getMediaState().isSubtitlingOn())
            {
                resetAllButtons();
                DebugLog.shout("not on");
                for (int i = 0; i < getButtons().length; i++) 
                {
                    if (getButtons()[i].getSecondaryCommand() instanceof SetSubtitlesOffCommand) 
                    {
                        getButtons()[i].setIndicatorVisible(true);
                        getButtons()[i].show();
                        break;
                    } 
                }

                return;
            }

            // get current subtitle track and set corresponding subtitle button
            SubtitleTrack t = ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).getMediaState().getCurrentSubtitleStream();

            for (int i = 0; i < getButtons().length; i++) // for all buttons, if matching subtitle id, set indicator visibilty to true
            {
                if (getButtons()[i].getSecondaryCommand() instanceof SetSubtitleCommand) {
                    SetSubtitleCommand cmd = (SetSubtitleCommand) getButtons()[i].getSecondaryCommand();
                    cmd.logAction();

                    // The current stream must be non-null here; names are compared
                    // case-insensitively, and only the first match is marked.
                    if (t.getName().equalsIgnoreCase(cmd.getSubtitleId())) 
                    {
                        getButtons()[i].setIndicatorVisible(true);
                        break;
                    }
                }
            }
        }
    }
}
