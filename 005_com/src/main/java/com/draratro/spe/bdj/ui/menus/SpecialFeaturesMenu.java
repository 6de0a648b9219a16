/*
 * Each instance reads its button actions from a comma-separated template setting, can shift its
 * buttons vertically, and adds itself to a static list that findMenu searches for the menu owning
 * a video action. On open, a commentary toggle in the first slot is moved left when on and right
 * when off, where the toggle allows it. When a button is pushed, reset acts on the selected
 * button: VAM commentary toggles change commentary state, "#" actions transition to the named
 * video, "~" actions store resume registers and jump to title 10, and any other action throws.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.CommentaryToggleButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.RegisterStore;
import com.draratro.spe.bdj.utility.ResumeInfo;
import com.draratro.spe.bdj.utility.StringUtil;

import java.util.ArrayList;

/**
 * Class for Special Feature menus that cross-link to vams.
 */
public class SpecialFeaturesMenu extends AnimatedMenu
{
	ContainerWidget parentMenu;
	
	/**
	 * Replaced by the constructor's thisMenuId; it is passed to MenuUtility.saveMenu with the
	 * button index when a "#" action runs.
	 */
	String menuId = "MenuAOSpecialFeatures";

	/** Button actions read from the template's button list, one per button. */
	String[] buttonActions = new String[0];
	
	/** List of instances of this menu. */
	private static ArrayList instances = new ArrayList();

	public SpecialFeaturesMenu(String resourceId, String nextMenuId, BaseMenu parent,
			ContainerWidget view, String thisMenuId, int indexInView, String template, 
			int x, int y)
	throws IllegalArgumentException
	{
		super(resourceId, nextMenuId, parent, view, indexInView, false, template, x, y);
		
		// With template "sf1" the key is "template.sf1.button"; entry i of the split list is the
		// action of button i.
		String configKey = "template." + template + ".button";
		String buttonDef = Settings.getInstance().getString(configKey);
		
		// The action count is not checked against the button count here; reset throws when the
		// selected index has no action.
		buttonActions = StringUtil.split(buttonDef, ',');
		
		menuId = thisMenuId;		

		//re-offset the static children.
		String key = "template." + template + ".individual-button-y-offsets";
		if (Settings.getInstance().hasNode(key))
		{
			// The offsets list needs at least one entry per button, or the loop indexes past its
			// end.
			int[] offsets = Settings.getInstance().getIntArray(key,',');
			for (int i = 0; i < buttons.length; i++)
			{
				buttons[i].setPosition(buttons[i].getX(), buttons[i].getY() + offsets[i] );
				// The state is saved after the move, so the shifted position is the one recorded.
				buttons[i].saveState();
			}
		}
		
		// Instances are never removed from this list, so findMenu sees every menu built so far in
		// creation order.
		instances.add(this);
	}
	
	/**
	 * Find the instance of this menu that "owns" the passed action.
	 */
	public static SpecialFeaturesMenu findMenu(String action)
	{
		// Returns the first registered menu whose actions contain the action, or null when none
		// does.
		SpecialFeaturesMenu bestMatch = null;
	
		boolean done = false;
		for (int i = 0; !done && i < instances.size(); i++)
		{
			SpecialFeaturesMenu menu = (SpecialFeaturesMenu) instances.get(i);
			if (menu.matchesAction(action) != null)
			{
				bestMatch = menu;
				done = true;
			}
		}
		return bestMatch;
	}

	/**
	 * Returns this menu or null; the match ignores case and needs the stored action's leading "#",
	 * so action "vam3" matches "#VAM3" but not "vam3".
	 */
	private SpecialFeaturesMenu matchesAction(String action)
	{
		SpecialFeaturesMenu rc = null;
		for (int i = 0; i < buttonActions.length; i++)
		{
			if (buttonActions[i].equalsIgnoreCase("#" + action))
			{
				rc = this;
				break;
			}
		}
		return rc;
	}
	
	/**
	 * Same match as matchesAction, but returns the button index, or -1 when no button has the
	 * action.
	 */
	public int indexOfAction(String action)
	{
		int rc = -1;
		for (int i = 0; i < buttonActions.length; i++)
		{
			if (buttonActions[i].equalsIgnoreCase("#" + action))
			{
				rc = i;
				break;
			}
		}
		return rc;
	}

	/**
	 * Always returns true.
	 */
	private boolean canToggle(int index, boolean on)
	{
		return true;
	}

	private void enableWidget(Widget w)
	{
		w.setVisible(true);
		w.redraw();
	}

	private void disableWidget(Widget w)
	{
		w.setVisible(false);
		w.redraw();
	}

	/**
	 * Only button 0 is examined; other toggle buttons keep whatever state they had.
	 */
	public void onOpen(int modeOfNavigation)
	{
		if (getButton(0) instanceof CommentaryToggleButton)
		{
			CommentaryToggleButton ctb = (CommentaryToggleButton) getButton(0);
			if (ctb.isOn())
			{
				if (!ctb.canNavigateLeft())
				{
					//commentary is only turned off here if it can be turned off by pressing left.
				}
				else
				{
					ctb.navigateLeft();
				}
			}
			else
			{
				if (!ctb.canNavigateRight())
				{
					
				}
				else
				{
					ctb.navigateRight();
				}
			}
		}
		// The base open runs after the toggle has been adjusted.
		super.onOpen(modeOfNavigation);
	}

	
	/**
	 * Performs the action bound to the currently selected button.
	 */
	public void reset()
	{
		
		int currentIdx = getCurrentIndex();
		// Buttons past the end of the action list are an error, e.g. a fifth button with four
		// actions.
		if (currentIdx >= buttonActions.length)
		{
			DebugLog.log("ERROR: Menu("+getResourceId()+"): missing button action for button "+currentIdx);
			throw new RuntimeException ("Missing Button Action");				
		}		
		
		BaseButton button = getButton(currentIdx);
		
		//----------- VAM sub sound control handling	
		if (button instanceof CommentaryToggleButton
				&& ((CommentaryToggleButton) button).isVamButton())
		{
			// isOnPressed tells which side of the toggle was pressed; pressing the side it is
			// already on keeps the state, and any other press flips it. Example: toggle on and the
			// off side pressed gives toggleOn = !true = false.
			boolean toggleOn = false;
			
			if (((CommentaryToggleButton) button).isOnPressed() && ((CommentaryToggleButton)button).isOn())
			{
				DebugLog.log("VAM redundant on pressed, will set toggle_on to true");
				toggleOn = true;
			}
			else if (!((CommentaryToggleButton) button).isOnPressed() && !((CommentaryToggleButton)button).isOn())
			{
				DebugLog.log("VAM redundant off pressed, will set toggle_on to false");
				toggleOn = false;
			}
			else 
			{	
				toggleOn = !(((CommentaryToggleButton)button).isOn()); //toggleOn is updated.
				DebugLog.log("VAM non redundant press. setting toggle_on to " + toggleOn);
			}

			((CommentaryToggleButton) button).setForcedOn(toggleOn);
			((CommentaryToggleButton) button).blink();

			//apply the logic...
			if (((CommentaryToggleButton) button).isCommentaryAvailable())
			{
				DebugLog.log("we're currently playing a video for this vam button. will apply commentary logic to it now.");
				
				// Audio and video streams are matched to the current feature first; after that
				// only turning commentary on needs extra work.
				PatchManager.getInstance().syncVamWithFeature(
					VideoManager.getInstance().getCurrentVideo(),
					PlaylistManager.getInstance().getCurrentFeature());
				
				if (toggleOn)
				{
					PatchManager.getInstance().applyVamCommentaryLogic(VideoManager.getInstance().getCurrentVideo());
				}
				else
				{
					//match av streams already called. 
					//no need for specific comm-off logic beyond that.
					DebugLog.log("match av streams already called. no need for specific comm-off logic beyond that.");
				}
			} 
			else
			{
				DebugLog.log("we're not playing any video associated to this vam button right now. won't apply the vam comm logic at this point. will instead apply when video is launched.");
			}

			
			// Turning commentary on makes two unlock calls; turning it off makes one.
			if (toggleOn)
			{
				unlock();
				unlock();
			}
			else
			{
				unlock();
			}
						
			// Toggle buttons return here, so their entries in buttonActions are never parsed.
			return;
		}
		//*******************************************************************	

		
		//----------- VAM run handling		
		String buttonAction = buttonActions[currentIdx];
		// The text after "#" is the video id looked up in VideoManager.
		if (buttonAction.startsWith("#"))
		{
			BdjVideo vam = VideoManager.getInstance().getVideo(buttonAction.substring(1));
			// The long-term index equals the selected button index and is saved with this menu's
			// id before leaving the menu.
			int buttonLonTermIndex = 0;
			buttonLonTermIndex += currentIdx;
			MenuUtility.saveMenu(buttonLonTermIndex, menuId);	
			
			// The button is shown selected and held briefly before the transition starts.
			getCurrentButton().setSelected(true);
			pauseBriefly();
			PatchManager.getInstance().transitionToVam(vam.getName());			
			
			return;
		}
		//*******************************************************************			

		//----------- alt menu handling
		if (buttonAction.startsWith("~"))
		{
			// The text after "~" is parsed as an integer for GPR 1000, so "~12" stores 12; a
			// non-numeric suffix throws NumberFormatException.
			SoundManager.playButtonSound("activate");

			int gpr1000value = Integer.parseInt(buttonAction.substring(1));

			// For the three trailer menus, register 26 is set to 5 and register 34 to the button
			// index.
			if (getResourceId().equals("MenuAOSFTrailers") ||
					getResourceId().equals("MenuPUSFTrailers") ||
					getResourceId().equals("MenuAVPUSFTrailers"))
			{
				ResumeInfo.saveRegister(26, 5);
				ResumeInfo.saveRegister(34, currentIdx);
			}
			else
			{
				String currentMenuId = getResourceId();
				
				// Only a prefix at position 0 counts. Example: "MenuPUSpecialFeatures3" gives idx
				// {-1, 0, -1}, so substring(21) yields 3; an id with none of the prefixes leaves
				// the number at 0.
				int[] idx = {currentMenuId.indexOf("MenuAOSpecialFeatures"),currentMenuId.indexOf("MenuPUSpecialFeatures"),currentMenuId.indexOf("MenuAVPUSpecialFeatures")};
				int[] len = {"MenuAOSpecialFeatures".length(), "MenuPUSpecialFeatures".length(), "MenuAVPUSpecialFeatures".length()};
				int menuIndexNumber = 0;
				
				for (int i = 0; i < idx.length; i++)
				{
					if (idx[i] == 0)
					{					
						menuIndexNumber = Integer.parseInt(currentMenuId.substring(len[i]));
					}
				}
				
				// The AO menu with that number must exist whichever prefix matched; if missing,
				// the method returns after the sound without saving registers or jumping.
				if (!IdentifiedResource.containsId("MenuAOSpecialFeatures" + menuIndexNumber))
				{
					DebugLog.log("ERROR: Missing Menu with ID: " + "MenuAOSpecialFeatures" + menuIndexNumber);
					return;
				}
				
				// Register 26 is set to 4, register 46 to the menu number and register 34 to the
				// button index.
				ResumeInfo.saveRegister(26, 4);
				ResumeInfo.saveRegister(46, menuIndexNumber);
				ResumeInfo.saveRegister(34, currentIdx);
			}

			DebugLog.log("Save GPR[1000] = " + gpr1000value);
				
			// The GPR write is skipped when running emulated; the resume registers above are saved
			// either way.
			if (!ProjectSettings.isEmulated()) RegisterStore.getInstance().setGpr(1000, gpr1000value);
				
			// Inside the feature, the main feature's disc state is resynced before leaving it.
			if (VideoManager.getInstance().isInFeature()) DiscStateManager.getInstance().getMainFeature().resync();
				
			try
			{
				// A half-second pause precedes the title jump; an interruption is ignored and the
				// jump still happens.
				Thread.sleep(500);
			}
			catch (Exception ex)
			{
						
			}
				
			PlayerContext.jumpTitle(10, false);				
				
			return;
		}
		
		// Any action starting with neither "#" nor "~" ends up here.
		DebugLog.log("ERROR: Menu("+getResourceId()+"): Invalid button action: "+buttonAction);				
		DebugLog.log("Button Action must be a video id.");
		throw new RuntimeException ("Invalid Button Action");
	}
}
