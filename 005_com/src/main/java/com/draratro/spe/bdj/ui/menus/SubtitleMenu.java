/*
 * Drives the audio and subtitle menu loaded from MenuAudioSubtitle.xml, holding two per-feature
 * tables read from settings: subtitle stream numbers indexed by button, and incompatibility
 * warnings keyed by the name of each button's current texture. Warnings are re-evaluated on open,
 * select and unlock; any warning blocks a push, a GRAYED_BUTTON warning dims its button and others
 * are shown through FoxWarningController. Pushing a button closes this menu and its parent, sets
 * the feature's subtitle to the bound stream and resyncs playback state. While in the feature,
 * subtitle events move the selection to the patch manager's subtitle menu index.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.FoxWarningController;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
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
import com.draratro.spe.bdj.utility.ButtonStateMap;
import com.draratro.spe.bdj.utility.PlaybackSettings;
import com.draratro.spe.bdj.utility.StringUtil;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.util.EventObject;
import java.util.HashMap;

import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

/**
 * Class for controlling the audio and subtitle menu.
 */

public class SubtitleMenu extends AnimatedMenu
	implements SubtitleListener
{
	/**
	 * Maps a feature id Integer to an int array indexed by button; a value above 0 is a subtitle
	 * track number, anything else means no subtitle.
	 */
	private HashMap streamNumbersByFeature = new HashMap();	

	/**
	 * Opacity given to GRAYED_BUTTON buttons, 0.5 unless the template sets it.
	 */
	private double grayedAlpha;
	/**
	 * Opacity written back to every button on close, which undoes graying.
	 */
	private double selectedAlpha;
	
	/** Stores the specific warning messages for incompatibility state changes. */
	private HashMap warningsByFeature = new HashMap();
	
	/**
	 * The button this menu last marked selected; refreshSelection unselects it before choosing
	 * another.
	 */
	BaseButton currentButton = null;
	
	public SubtitleMenu(String resourceId, BaseMenu parent,
			ContainerWidget view, int indexInView, String template, 
			int x, int y)
		throws IllegalArgumentException
	{
		super(ProjectSettings.getInstance().getMenuDir() + 
			"MenuAudioSubtitle.xml", 
			resourceId, parent, view, indexInView, 
			true,
			template, x, y);	

		// The offsets string is re-read and re-split for each button and needs at least itemCount
		// entries; positions are not saved as state afterwards.
		if (Settings.getInstance().hasNode("template." + template + ".individual-button-y-offsets"))
		{
		    for (int i  = 0; i < itemCount; i++)
		    {
			getButton(i).setPosition(
				getButton(i).getX(), getButton(i).getY() + Integer.parseInt(StringUtil.split(Settings.getInstance().getString("template." + template + ".individual-button-y-offsets"), ',')[i]));
		    }
		}			

		String key = "template.language.menu-type";
		// A TWO-PIECE menu gets a new open animation that shows the root group and slides it from
		// y 1080 to the third-tier background y at unchanged x.
		if (Settings.getInstance().hasNode(key) && Settings.getInstance().getString(key).equalsIgnoreCase("TWO-PIECE"))
		{
			this.openAnimation = new AnimationGroup(getResourceId() + "animOpenTWOPIECE");
			this.openAnimation.addComponent(rootGroup);
			double x1_rgn = rootGroup.getX();
			openAnimation.addSubAnimation(VisibilityAD.SHOW);		
			openAnimation.addSubAnimation(new TranslateAD(
				x1_rgn, 1080, x1_rgn, Settings.getInstance().getDouble("template.language.thirdtier.bg-y"),
				300));				
		}
		
		loadWarnings(template);
		
		loadStreamNumbers(template);
		
		// The grayed opacity falls back to 0.5 when the template has no value.
		String _key = "template." + template + ".feature-incompatible-warnings.grayed-button-alpha";
		grayedAlpha = Settings.getInstance().hasNode(_key) ? Settings.getInstance().getDouble(_key) : 0.5;
		selectedAlpha = Settings.getInstance().getDouble("template.button.selected-alpha");


	}
	
	/**
	 * Returns null for a feature that was not in the playlist list when the menu was built.
	 */
	public int[] getStreamNumbers(Feature feature)
	{
		int[] subtitleStreamNumbers = (int[]) streamNumbersByFeature.get(new Integer(feature.getFeatureId()));
		return subtitleStreamNumbers;
	}

	private void loadStreamNumbers(String template)
	{
		for (int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++)
        {
            Feature feature = PlaylistManager.getInstance().getFeature(i);
            int featureId = feature.getFeatureId();           
           	// With template "lang" and feature 2 the key is
           	// "template.lang.feature-subtitle-stream-numbers.feature-2"; unlike warnings, no
           	// presence check is made first.
           	String key = "template." + template + ".feature-subtitle-stream-numbers.feature-" + featureId;
           	int arr[] = Settings.getInstance().getIntArray(key,',');
           	streamNumbersByFeature.put(new Integer(featureId), arr);
        }		
	}

	
	private void loadWarnings(String template)
    {
		for (int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++)
        {
            Feature feature = PlaylistManager.getInstance().getFeature(i);
            
            String key = "template." + template + ".feature-incompatible-warnings.feature-" + feature.getFeatureId();            

            
           // Only features with a configured node get a map, so hasWarning is false for all
           // buttons of other features.
           if (Settings.getInstance().hasNode(key))
           {
            	String arr[] = Settings.getInstance().getStringArray(key,',');
            
				warningsByFeature.put(new Integer(feature.getFeatureId()), new ButtonStateMap(arr));
           }
        }
    }
	
	/**
	 * The answer depends on the button's current texture, so the same button can gain or lose a
	 * warning as its displayed texture changes.
	 */
	private boolean hasWarning(int index)
	{
		//figure out if there is a warning for this feature.
		Integer key_i = new Integer(PlaylistManager.getInstance().getCurrentFeature().getFeatureId());
		//no warnings are configured for this feature.
		if (!warningsByFeature.containsKey(key_i)) return false;
				
		//figure out what resourceId the button is in "runtime" state
		//and find the warning that corresponds to it.			
		return ((ButtonStateMap)warningsByFeature.get(key_i)).hasKey(
			ButtonStateMap.toPngName(((ArrayTexture)getButton(index).getTexture()).getCurrentTexture().getResourceId()));
	}
	
	/** show the warning pop up. assumes feature has warning */
	private void showWarning()
	{
		//figure out if there is a warning for this feature.
		Integer key_i = new Integer(PlaylistManager.getInstance().getCurrentFeature().getFeatureId());
		// The lookup assumes a map exists for the current feature and an entry for the current
		// texture.
		String warningId = ((ButtonStateMap)warningsByFeature.get(key_i)).getValue(
			ButtonStateMap.toPngName(((ArrayTexture)getButton(getCurrentIndex()).getTexture()).getCurrentTexture().getResourceId()));
			
		//GRAYED_BUTTON warnings show no pop up.
		if (!warningId.equalsIgnoreCase("GRAYED_BUTTON"))
			FoxWarningController.getInstance().showWarning(warningId, true);					
	}
	
	
	/**
	 * Walks all buttons: GRAYED_BUTTON entries lower the current texture's opacity, other entries
	 * are passed to the warning controller with false; nothing happens when the feature has no
	 * map.
	 */
	private void updateWarningStates()
	{
		//figure out if there is a warning for this feature.
		Integer key_i = new Integer(PlaylistManager.getInstance().getCurrentFeature().getFeatureId());
		ButtonStateMap map = (ButtonStateMap)warningsByFeature.get(key_i);
		
		if (map == null) return;		

		for (int i = 0; i < this.buttons.length; i++)
		{
		    //figure out what resourceId the button is in "runtime" state
			//and find the warning that corresponds to it.			
			if (hasWarning(i))
        	{
				String warningId = map.getValue(ButtonStateMap.toPngName(
					((ArrayTexture)getButton(i).getTexture()).getCurrentTexture().getResourceId()));
				
				if (warningId.equalsIgnoreCase("GRAYED_BUTTON"))
				{
					((ArrayTexture)buttons[i].getTexture()).getCurrentTexture().setOpacity(this.grayedAlpha);				
					buttons[i].redraw();
				}
				else
				{
					FoxWarningController.getInstance().showWarning(warningId, false);					
				}
			}						
		}		
	}
	
	/**
	 * Each button's current texture goes back to selectedAlpha and is redrawn.
	 */
	private void resetButtonAlpha()
	{
		for (int i = 0; i < this.buttons.length; i++)
		{
			((ArrayTexture)buttons[i].getTexture()).getCurrentTexture().setOpacity(this.selectedAlpha);
			buttons[i].redraw();
		}
	}
	
	/** Make sure the correct warning has been displayed. */
	private void refreshWarnings()
	{
		// Button states are updated first; then only the selected button's warning is shown with
		// the flag true.
		updateWarningStates();
		
		if (hasWarning(getCurrentIndex()))
		{
			DebugLog.log("haswarning at current index!");
			showWarning(); 
		}
	}
	
	public void onOpen(int modeOfNavigation)
	{
		// Mode 0 is replaced by the current subtitle menu index, e.g. index 2 makes the base open
		// with 2.
		if (modeOfNavigation == 0)
		{
			int subtitleMenuIndex = BDJApp.getInstance().getPatchManager().getSubtitleMenuIndex();
			super.onOpen(0 + subtitleMenuIndex);
		}
		else
		{
		    super.onOpen(modeOfNavigation);
		}
		
		refreshWarnings();
		
		int i = BDJApp.getInstance().getPatchManager().getSubtitleMenuIndex();
		
		DebugLog.log(" activate index " + i );

		// Index -1 or an index past the last button selects button 0; values below -1 select
		// nothing.
		if (i >= 0 || i == -1)
		{			
			if (i >= buttons.length || i < 0)
			{
				currentButton = getButton(0);
			}
			else
			{
				currentButton = getButton(i);
			}
			currentButton.setSelected(true);
			setIndicatorVisible(true);
		}
		
        // The listener is added only in the feature, and any failure while adding it is swallowed
        // so opening still completes.
        try {
            if (VideoManager.getInstance().isInFeature())
            {
                ActionManager.getInstance().addSubtitleListener(this);
            }
        }
        catch (Throwable tr)
        {
            
        }
	}

	/**
	 * Index of the button hidden by subtitleStatusChanged; onClose hides it during the base close
	 * and then shows it again.
	 */
	int selectedIndex = 0;
	
	public void onClose(int modeOfNavigation)
	{		
		updateWarningStates();
		
		this.buttons[selectedIndex].setVisible(false);
		this.activeIndicator.setVisible(false);
		super.onClose(modeOfNavigation);
		this.buttons[selectedIndex].setVisible(true);
		
        // The listener is removed under the same in-feature test used when it was added.
        if (VideoManager.getInstance().isInFeature())
        {
            ActionManager.getInstance().removeSubtitleListener(this);
        }

      resetButtonAlpha();
	}

	public void select()
	{
		super.select();
	
		//refresh the warnings
		refreshWarnings();
		
		// The indicator shows only while the highlighted button is the one for the active
		// subtitle.
		if (this.getCurrentIndex() == BDJApp.getInstance().getPatchManager().getSubtitleMenuIndex())
		{
			setIndicatorVisible(true);
		}
		else
		{
			setIndicatorVisible(false);
		}			
	}
	
	public void unlock()
	{
		super.unlock();
		
		refreshWarnings();

		if (this.getCurrentIndex() == BDJApp.getInstance().getPatchManager().getSubtitleMenuIndex())
		{
			setIndicatorVisible(true);
		}
		else
		{
			setIndicatorVisible(false);
		}
	}

	protected void refreshSelection()
	{
		if (currentButton != null) currentButton.setSelected(false);
		int i = BDJApp.getInstance().getPatchManager().getSubtitleMenuIndex();
		// An index past the end becomes 0; a negative index leaves no button selected and the
		// indicator unchanged.
		if (i >= buttons.length) i = 0;
		if (i >= 0)
		{
		        currentButton = getButton(i);	
		        currentButton.setSelected(true);	
		    setIndicatorVisible(true);
		}
	}

	public void reset()
	{		
		//don't do anything if show is incompatible. warning must first be removed.
		if (hasWarning(getCurrentIndex()))
		{
			DebugLog.shout("cannot process! incompatability warning is displayed!");
		}
		else
		{		
			((ArrayTexture)getButton(getCurrentIndex()).getTexture()).setIndexAnimated(2);
		    setIndicatorVisible(true);
			pauseBriefly();
			DebugLog.log("this.getParent() is " + getParent().getResourceId());
			DebugLog.log("this.getParent().getParent() is: " + getParent().getParent().getResourceId());

			// This menu and its parent close before the root resets its selection; the grandparent
			// must be a MenuRoot for the cast.
			closeMenu(0);
			getParent().closeMenu(0);
			((MenuRoot)getParent().getParent()).resetSelection();

Feature feature = PlaylistManager.getInstance().getCurrentFeature();
// The current button's index picks the stream: with {0, 1, 3}, button 2 binds stream 3 and sets
// that track's name, while button 0 binds 0 and passes null.
int[] subtitleStreamNumbers = (int[]) streamNumbersByFeature.get(
	new Integer(PlaylistManager.getInstance().getCurrentFeature().getFeatureId())
);
DebugLog.log("- sub stream binding for these buttons / this feature: ");
DebugLog.logIntArray(subtitleStreamNumbers);
int i = subtitleStreamNumbers[getCurrentIndex()];
DebugLog.log("- bound_stream_number=" + i);

DebugLog.log("bound stream number is : " + i);

PatchManager.getInstance().setSubtitle(i > 0 ?
	((BdjVideo)feature).getMediaState().getSubtitleTracks().getTrack(i).getName() : null
);
// After the subtitle change the timeline is synchronized, then the main feature's disc state is
// cleared and dumped.
feature.getTimeline().synchronize();
			DiscStateManager.getInstance().getMainFeature().clearValues();		
			DiscStateManager.getInstance().getMainFeature().dumpValue("subtitile on push");
			
			
			((BdjVideo)feature).getMediaState().resyncWithPlayer();
			// All toggle buttons resync; when no VAM toggle is on, the cached playback settings
			// are rebuilt from the "Feature" video.
			CommentaryToggleButton.resyncAllToggleButtons();
		if (!CommentaryToggleButton.anyVamButtonOn())
		{
			BdjVideo vam = VideoManager.getInstance().getVideo("Feature");
		    BDJApp.getInstance().getPatchManager().setCachedSettings(new PlaybackSettings(vam));			
		}
	
		}
	}
	
	/** Keeps the menu selection in step with subtitle changes. */
	public void subtitleStatusChanged(EventObject event)
	{
		// Returns only when the menu is closed and playback is outside the feature.
		if (!isOpened() && !VideoManager.getInstance().isInFeature()) return;

		if (this.getCurrentIndex() == BDJApp.getInstance().getPatchManager().getSubtitleMenuIndex())
		{
			setIndicatorVisible(true);
		}
		else
		{
			if (event instanceof SubtitleSelectedEvent || event instanceof SubtitleNotSelectedEvent)
			{
				// The old button is hidden and remembered so onClose can show it again.
				selectedIndex = getCurrentIndex();
				buttons[getCurrentIndex()].deactivate();
				buttons[selectedIndex].setSelected(false);
				buttons[selectedIndex].setVisible(false);
				buttons[selectedIndex].redraw();
				
		        // The current index moves to the subtitle menu index, and that button is selected
		        // without user input.
		        super.setFirstIndex(BDJApp.getInstance().getPatchManager().getSubtitleMenuIndex());

				buttons[getCurrentIndex()].select(); //not user driven, so the button is selected here.

				setIndicatorVisible(true);
				int i = BDJApp.getInstance().getPatchManager().getSubtitleMenuIndex();
				// An out-of-range index falls back to button 0; a negative one leaves
				// currentButton as it was.
				if (i >= buttons.length) i = 0;
				if (i >= 0)
				{
				currentButton = getButton(i);
				currentButton.setSelected(true);
				}

				// The pop-up's timer is reset only while it is open; the looked-up resource must
				// be a MenuPopUp.
				MenuPopUp mpup = (MenuPopUp)IdentifiedResource.findById("MenuPopUp");
				if (mpup.isOpened())
				{
					mpup.resetTimer(0);
				}
			}
		}
	}	
}
