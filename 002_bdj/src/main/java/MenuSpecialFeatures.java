/*
 * A second-tier list menu built from MenuTier2.xml, where each button carries an action string and
 * an optional BDLIVE button runs a download and shows the result. The constructor creates the
 * buttons in the ScrollList group, wires up the BDLive textures and animation, and sets up a
 * carousel that steps by the crop window's width. keyEnter acts on the focused index. The BDLive
 * button downloads, then either jumps title on status 99 or opens a status child. "#" actions
 * select a feature, and "~" actions save resume registers and jump title. The BDLive animation
 * runs on its own thread, and the helpers that start and stop it also suspend and resume the
 * pop-up's hide timer.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.animation.ArrayTextureAD;

import org.bluray.system.RegisterAccess;

public class MenuSpecialFeatures extends ListMenu
{
	com.draratro.spe.bdj.ui.ContainerWidget menuGroup;

	/**
	 * hasBdLive and bdLiveIndex record whether a BDLIVE action was found and at which button
	 * position.
	 */
	public boolean hasBdLive = false;
	public boolean focused = false;
	com.draratro.spe.bdj.ui.StatefulButton bdLiveButton = null;
	int bdLiveIndex = 0;
	int unusedIndex = 0;
	com.draratro.spe.bdj.ui.ArrayTexture bdLiveTexture = null;
	com.draratro.spe.bdj.ui.ArrayTexture bdLiveStatesTexture = null;
	
	/**
	 * Steps bdLiveStatesTexture, then a nested animator on the BDLive button; startButtonAnimation
	 * runs it on animationThread.
	 */
	com.draratro.spe.bdj.animation.Animator bdLiveAnimation;
			
	/**
	 * Non-null only while the BDLive animation thread runs; stopButtonAnimation joins the thread
	 * and then clears this field.
	 */
	Thread animationThread = null;
	String[] buttonActions = new String[0];

	public MenuSpecialFeatures(String name, com.draratro.spe.bdj.ui.Menu parent, com.draratro.spe.bdj.ui.ContainerWidget rootContainer, com.draratro.spe.bdj.ui.ContainerWidget targetParent, String[] buttonActions, String[] buttonTexts, int screenID)
		throws IllegalArgumentException
	{

		super (com.draratro.spe.bdj.utility.SettingsManager.menuLangFilePath + "MenuTier2.xml", name, parent, rootContainer, targetParent, screenID);

		this.buttonActions = buttonActions;

		// A count mismatch is only logged, but the loop below reads buttonActions at every
		// buttonTexts position, so buttonActions must not be the shorter array.
		if (this.buttonActions.length != buttonTexts.length)
			com.draratro.spe.bdj.DebugLog.log("MenuSpecialFeatures: Number of Items in <button> must be the same as in <button-text>");

		com.draratro.spe.bdj.ui.ContainerWidget scrollList;

		if (com.draratro.spe.bdj.ui.Resource.exists(getId() + "ScrollList"))
			scrollList = (com.draratro.spe.bdj.ui.ContainerWidget) com.draratro.spe.bdj.ui.Resource.get(getId() + "ScrollList");
		else
			throw new RuntimeException("MenuTier2(" + name + "): Cannot find group with id ScrollList. There must be a group with an id of ScrollList in the xml.");

		int buttonindexToRemove = -1;

		for (int i = 0; i < buttonTexts.length; ++i)
		{

			// The action is trimmed, so " BDLIVE " also matches. If several buttons carry it, each
			// one overwrites bdLiveButton and bdLiveIndex, so the last one is kept.
			if (buttonActions[i].trim().equals("BDLIVE"))
			{
				hasBdLive = true;
				this.bdLiveIndex = i;

				bdLiveButton = MenuTemplate.createBdliveButton(name + "btnBDLive", buttonTexts[i], scrollList);

				bdLiveTexture = (com.draratro.spe.bdj.ui.ArrayTexture)com.draratro.spe.bdj.ui.Resource.get("$texBDLive");
				// Texture index 0 is shown only when both bdLiveEnabled and bdLiveAvailable are set,
				// otherwise index 1; resetScroll and onShow repeat this same rule.
				bdLiveTexture.setMode(1);

				if (com.draratro.spe.bdj.utility.SettingsManager.bdLiveEnabled && com.draratro.spe.bdj.utility.SettingsManager.bdLiveAvailable)
					bdLiveTexture.setIndex(0);
				else
					bdLiveTexture.setIndex(1);

				bdLiveStatesTexture = (com.draratro.spe.bdj.ui.ArrayTexture) com.draratro.spe.bdj.ui.Resource.get("$texBDLiveStates");
		
				bdLiveAnimation = new com.draratro.spe.bdj.animation.Animator(getId() + "animBDLCheckingStatus");
				bdLiveAnimation.addComponent(bdLiveStatesTexture);
					
				ArrayTextureAD atAD = new com.draratro.spe.bdj.animation.ArrayTextureAD(1, 200, true);
				bdLiveAnimation.addStepper(atAD);				
				bdLiveAnimation.addStepper(new com.draratro.spe.bdj.animation.DoneAnimation());
					
				com.draratro.spe.bdj.animation.Animator b = new com.draratro.spe.bdj.animation.Animator(getId() + "animBDLCheckingStatusA");
				b.addStepper(new com.draratro.spe.bdj.animation.DoneAnimation());
				b.addComponent(bdLiveButton);
				bdLiveAnimation.addStepper(b);
			}
			else
			{
				MenuTemplate.createButton(name + "btn" + i, buttonTexts[i], scrollList, false);
			}
		}

		//remove the action of the marked button
		if( buttonindexToRemove != -1 )
		{
			String [] tmp = new String[this.buttonActions.length -1];
			
			for( int i =0 ; i < buttonindexToRemove; ++i )
			{
				tmp[i] = this.buttonActions[i];
			}

			for( int i = buttonindexToRemove + 1; i < this.buttonActions.length; ++i )
			{
				tmp[i-1] = this.buttonActions[i];
			}
			this.buttonActions = tmp;
		}

		// The carousel is built here through setupWidgets because this class's setupScrollList and
		// createAnimations overrides do nothing; the base createAnimations is called explicitly.
		setupWidgets(screenID);
		super.createAnimations();

		if (com.draratro.spe.bdj.ui.Resource.exists(getId() + "scrollArrows"))
			scrollArrows = (com.draratro.spe.bdj.ui.Widget)com.draratro.spe.bdj.ui.Resource.get(getId() + "scrollArrows");	

		// Arrows are enabled only when the items outnumber visibleCount. For example, 6 items with
		// 4 visible enable them, while 4 items with 4 visible do not.
		if (scrollArrows != null)
		{
			if (visibleCount >= getItemCount())
			{
				scrollArrows.setEnabled(false);
			}	
			else
			{
				scrollArrows.setEnabled(true);
			}
		}
	}

	// The scroll list is set up in setupWidgets instead.
	protected void setupScrollList(int screenID)
	{
	}

	protected void createAnimations()
	{
		// Intentionally empty.
		
	}

	protected void setupWidgets(int screenID)
	{
		try
		{
			rootContainer.saveState();

			scrollList = (com.draratro.spe.bdj.ui.ContainerWidget) com.draratro.spe.bdj.ui.Resource.get(getId() + "ScrollList");
		
			com.draratro.spe.bdj.ui.ContainerWidget cropw =	(com.draratro.spe.bdj.ui.ContainerWidget) com.draratro.spe.bdj.ui.Resource.get(getId() + "CropWindow");
			// The crop window's width is the distance the carousel moves for each item.
			int itemStep = cropw.getBoundsWidth();

			initCarousel( scrollList, screenID, itemStep );
		}
		catch( Exception e )
		{
			// Errors here are logged and not rethrown, so the constructor carries on even if a
			// resource is missing.
			com.draratro.spe.bdj.DebugLog.log("MenuSpecialFeatures setupWidgets:" + e);
		}

	}
	
	public void onActivate(int screenID)
	{
		super.onActivate(screenID);

		// When BDLive is enabled and present, any running BDLive animation is stopped and the
		// states texture returns to frame 0 each time the menu becomes active.
		if (com.draratro.spe.bdj.utility.SettingsManager.bdLiveEnabled && hasBdLive)
		{
			stopButtonAnimation();
			bdLiveStatesTexture.switchTo(0);
		}
	}

	protected void resetScroll()
	{
		super.resetScroll();

		if (bdLiveTexture != null)
		{
			if (hasBdLive)
			{
				if (!com.draratro.spe.bdj.utility.SettingsManager.bdLiveEnabled || !com.draratro.spe.bdj.utility.SettingsManager.bdLiveAvailable)
				{
					bdLiveTexture.setIndex(1);
				}
				else
					bdLiveTexture.setIndex(0);

				bdLiveTexture.saveState();
			}
		}
	}

	public void keyEnter()
	{

		int index = getFocusedIndex();

		// An index past the end of the action list is a configuration error and aborts with a
		// RuntimeException.
		if (index >= buttonActions.length)
		{
			com.draratro.spe.bdj.DebugLog.log("ERROR: MenuSpecialFeatures: The selected button index is greatert than number of button actions.");
			com.draratro.spe.bdj.DebugLog.log("Please double check that the number of entries in the <button> tag is correct.");

			throw new RuntimeException("MenuSceneSelection.onPush: Button index exceeds number of actions defined.");
		}

		com.draratro.spe.bdj.ui.StatefulButton b = getItem(index);
		String action = buttonActions[ index ];

		// This branch returns in every case, so the action dispatch further down handles only the
		// other buttons.
		if (b == bdLiveButton)
		{
			// status starts at 1. It is replaced by the download result, or by 3 after a
			// one-second pause when skipFirmwareLoad is set.
			int status = 1;

			if (bdLiveTexture != null)
			{
				startButtonAnimation();
			}
		
			try
			{
				if (com.draratro.spe.bdj.utility.SettingsManager.skipFirmwareLoad)
				{
					status = 3;
					Thread.sleep(1000);	
				}
				else
					status = Main.bdLive.download();

				// Status 99 saves resume registers 26 and 34, sets GPR 1000 to 0 and jumps to
				// title 4.
				if (status == 99)
				{
					if (com.draratro.spe.bdj.media.VideoManager.isFeatureCurrent())
						com.draratro.spe.bdj.media.VideoManager.getCurrentVideo().stopClock();

					com.draratro.spe.bdj.utility.ResumeInfo.saveRegister(26, 3);
					com.draratro.spe.bdj.utility.ResumeInfo.saveRegister(34, index);

					RegisterAccess.getInstance().setGPR(1000, 0);
							
					com.draratro.spe.bdj.TitleJumper.jumpToTitle(4);
					return;
				}

				((MenuBDLiveStatus)openChild(index)).setBDLiveStatus(status);

				// Any other status is passed to the child at this index, which must be a
				// MenuBDLiveStatus. The animation is then stopped and the textures reset while the
				// Animator lock is held.
				if (bdLiveTexture != null)
				{
					stopButtonAnimation();

					com.draratro.spe.bdj.animation.Animator.waitForLock();
					
					try
					{
					bdLiveStatesTexture.setIndex(0);

					if (com.draratro.spe.bdj.utility.SettingsManager.bdLiveEnabled && com.draratro.spe.bdj.utility.SettingsManager.bdLiveAvailable)
						bdLiveTexture.setIndex(0);
					else
						bdLiveTexture.setIndex(1);

					bdLiveButton.repaintArrow();
					}
					catch( Exception e )
					{
					}
				
					com.draratro.spe.bdj.animation.Animator.unlock();
				}

				super.keyEnter();
			}
			catch (Exception err)
			{
				com.draratro.spe.bdj.DebugLog.log("Exception Executing BDLive button " + err);
			}
		
			// The same reset runs again after the try, which covers the path where an exception
			// skipped the first one. After a normal pass, stopButtonAnimation returns at once
			// because animationThread is already null.
			if (bdLiveTexture != null)
			{
				stopButtonAnimation();

				com.draratro.spe.bdj.animation.Animator.waitForLock();

				try
				{
				bdLiveStatesTexture.setIndex(0);

				if (com.draratro.spe.bdj.utility.SettingsManager.bdLiveEnabled && com.draratro.spe.bdj.utility.SettingsManager.bdLiveAvailable)
					bdLiveTexture.setIndex(0);
				else
					bdLiveTexture.setIndex(1);

				bdLiveButton.repaintArrow();
				}
				catch(Exception e)
				{
				}

				com.draratro.spe.bdj.animation.Animator.unlock();
			
			}
			return;
		}
		
		// openChild is called for every non-BDLive press. Only when it returns a DummyMenu does
		// the action string decide what happens, and an action starting with neither "#" nor "~"
		// then does nothing.
		if (openChild(index) instanceof com.draratro.spe.bdj.ui.DummyMenu)
		{
			if (action.startsWith("#"))
			{
				String feature = action.substring(1);
				
				// Choosing the feature that is already the current video does nothing.
				if (feature.equals(com.draratro.spe.bdj.media.VideoManager.getCurrentVideoId()))
					return;

				com.draratro.spe.bdj.ui.SoundManager.playSound("activate");
				try { Thread.sleep(500); } //wait for sound
				catch (Exception e) {}
					
				// The return menu is set only if the patcher reports having the feature.
				if (BDJApp.getInstance().getPatcher().hasFeature(feature))
					com.draratro.spe.bdj.utility.MenuController.setReturnMenu(0 + index, "MenuAOSpecialFeatures");
			}
			else if (action.startsWith("~"))
			{
				// The text after "~" must be an integer, or parseInt throws a
				// NumberFormatException that is not caught here.
				int title = Integer.parseInt(action.substring(1));

				//set resume info for this index
				com.draratro.spe.bdj.utility.ResumeInfo.saveRegister(26, 3);
				com.draratro.spe.bdj.utility.ResumeInfo.saveRegister(34, index);
			
				com.draratro.spe.bdj.DebugLog.log("Save GPR[1000] = " + title);
				if (!com.draratro.spe.bdj.utility.SettingsManager.skipFirmwareLoad)
					RegisterAccess.getInstance().setGPR(1000, title);

				if (com.draratro.spe.bdj.media.VideoManager.isFeatureCurrent())
					com.draratro.spe.bdj.media.VideoManager.getCurrentVideo().stopClock();

				// Register 26, saved as 3 above, is overwritten with 1 when a feature is current
				// or the patcher's error is 1.
				if (com.draratro.spe.bdj.media.VideoManager.isFeatureCurrent() || BDJApp.getInstance().getPatcher().getError() == 1)
				{
					com.draratro.spe.bdj.utility.ResumeInfo.saveRegister(26, 1);
				}

				BDJApp.getInstance().getPatcher().flush();

				com.draratro.spe.bdj.TitleJumper.jumpTitle(10, false);
				return;
			}
		}
		else
		{
			super.keyEnter();
		}
		
	}

	private void startButtonAnimation()
	{

		com.draratro.spe.bdj.DebugLog.log("Starting Button Animation");

		// Stopping any previous thread first keeps at most one animation thread referenced by
		// animationThread.
		stopButtonAnimation();

		bdLiveTexture.setIndex(0);
		animationThread = new Thread(bdLiveAnimation);

		animationThread.start();

		try{Thread.sleep(150);}catch(Exception e){}

		// MenuPopUp must be a BookmarkPopup. Its hide timer is suspended only when the pop-up is
		// open and has a timer, and stopButtonAnimation resumes it under the same condition.
		BookmarkPopup bp = (BookmarkPopup) com.draratro.spe.bdj.ui.Resource.get("MenuPopUp");

		//cancel timer if currently visible
		if (bp.isOpen() && bp.hideTimer != null) 
			bp.hideTimer.suspend();
	}

	private void stopButtonAnimation()
	{
		if (animationThread == null)
			return;
		
		com.draratro.spe.bdj.DebugLog.log("Stopping Button Animation");
		
		// The stop request is followed by an interrupt and then a join, which waits for the thread
		// to end before animationThread is cleared; exceptions from join are ignored.
		bdLiveAnimation.requestStop();
		animationThread.interrupt();
		try
		{
			animationThread.join();
		}
		catch(Exception e)
		{
		}
		
		animationThread = null;

		BookmarkPopup bp = (BookmarkPopup) com.draratro.spe.bdj.ui.Resource.get("MenuPopUp");

		//restart timer if currently visible
		if (bp.isOpen() && bp.hideTimer != null) 
			bp.hideTimer.resume();
	}
	
}
