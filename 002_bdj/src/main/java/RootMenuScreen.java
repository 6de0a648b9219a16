/*
 * Drives a Blu-ray menu, either the root menu or a submenu with a parent, that lays out a row of
 * buttons at load time and slides a highlight icon between them. The highlight's frame animation
 * runs on its own thread. loadComponents must run before createAnimations, because the animators
 * are built over the widgets and textures it looks up. Remote keys move a shared two-slot
 * focusState among the buttons, a sound toggle above them and, in submenus, a close button. Enter
 * starts playback, opens a child menu or runs a BD-Live download. The highlight thread is stopped
 * whenever the menu closes or hides and started again when it returns.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.TitleJumper;
import com.draratro.spe.bdj.VfsBinder;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.animation.ArrayTextureAD;
import com.draratro.spe.bdj.animation.DoneAnimation;
import com.draratro.spe.bdj.animation.Easings;
import com.draratro.spe.bdj.animation.MoveAD;
import com.draratro.spe.bdj.animation.PlayStateAD;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PlaybackPatcher;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.AnimationUtility;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.ResumeInfo;
import com.draratro.spe.bdj.utility.SettingsManager;

import java.awt.Color;

import org.bluray.system.RegisterAccess;

/**
 * Built in one of two modes. A submenu disables the background and the sound button, and adds a
 * close button to the focus ring.
 */
public class RootMenuScreen extends Menu {
	public ContainerWidget menuRoot, tier2Background, tier3Background;
	public Widget background, bottomBar;
	int buttonPadding = 5;
	/**
	 * Static, so clearing it affects every instance constructed afterwards. loadComponents reads
	 * it to shrink buttonCount and to choose which Button widgets fill the array.
	 */
	public static boolean button3Enabled = true;
	/* Focus States */
	static final int MODE_BUTTONS = 0, MODE_SOUND = 1, MODE_CLOSE = 2;
	int focusState[] = new int[2]; // [0] = current menu icon, [1] = current focus mode
	static int instanceCount = 0;
	boolean leftAligned = false;
	Thread highlightThread;

	/* Menu elements */
	ContainerWidget buttons[], soundButton, highlightIcon, buttonGroup;
	TexturedWidget closeButton;
	/**
	 * For each button, the offset from its bounds x to its centred position, and its original y,
	 * both filled in loadComponents.
	 */
	double buttonDeltaX[], buttonY[];

	/**
	 * Starts at four. loadComponents subtracts one when button3Enabled is false and adds one for
	 * an enabled BD-Live button, and the per-button arrays are sized after that.
	 */
	int totalButtonWidth = 0, buttonWidths[], buttonCount = 4;
	boolean hasBdLive = false;
	
	/* Textures */
	ArrayTexture soundIcon, closeIcon, highlightTex = null, highlightTextures[] = null;
	/* Animators */
	Animator selectIconAnim = null, highlightAuto = null, disappearAnim, reappearAnim, iconMoveAnim, hideBottomBarAnim, showBottomBarAnim;
	MoveAD iconMoveEffect;
	
	// If this is a submenu
	ContainerWidget submenuContainer = null;
	/**
	 * buttonSoundOff defaults to true, so the sound toggle stays disabled unless the setting turns
	 * it on.
	 */
	private boolean isSubmenu = false, buttonSoundOff = true;
	
	/**
	 * Records isSubmenu before loading, because both loadComponents and createAnimations branch on
	 * it.
	 */
	protected RootMenuScreen(String langfileId, Menu parent) throws IllegalArgumentException {
		super(langfileId, parent);
		isSubmenu = true;
		loadComponents();
		createAnimations();
	}
	
	protected RootMenuScreen(String langfileId) throws IllegalArgumentException {
		super(langfileId);
		isSubmenu = false;
		loadComponents();
		createAnimations();
	}
	
	/**
	 * Looks up every widget and texture under the menu's id prefix, centres the button row, and
	 * saves menuRoot's state for resetState.
	 */
	protected void loadComponents() {
		if(SettingsManager.hasSetting("template.root.button-padding")) {
			buttonPadding = SettingsManager.getIntVar("template.root.button-padding");
		}
		
		if(SettingsManager.hasSetting("template.root.highlight-alignment")) {
			String temp = SettingsManager.getStringVar("template.root.highlight-alignment");
			if(temp.equals("left")) {
				leftAligned = true;
			}
		}
		
		
		menuRoot = MenuController.loadMenu(SettingsManager.menuLangFilePath + "MenuRoot.xml", getId());
		menuRoot.setEnabled(false);
		
		if(button3Enabled == false) {
				((Widget)Resource.get(getId() + "Button3")).setEnabled(false);
				buttonCount--;
		}
		// The BD-Live button is optional: it is used only when the resource exists, and the
		// setting can still turn it off.
		if(Resource.exists(getId() + "Button4")) { // BD-Live button
			boolean enabled = true;
			if(SettingsManager.hasSetting("template.root.bdlive-button")) {
				enabled = SettingsManager.getBooleanVar("template.root.bdlive-button");
			}
			if(enabled) {
				buttonCount++;
				hasBdLive = true;
				
				bdLiveButton = (Widget)Resource.get(getId() + "Button4");
				
				bdLiveIcon = (ArrayTexture)Resource.get("$texBDLive");
				bdLiveIcon.setMode(1);
				// Icon frame 0 is shown when BD-Live is both enabled and available, otherwise
				// frame 1. keyEnter reapplies the same rule after a download.
				if(SettingsManager.bdLiveEnabled && SettingsManager.bdLiveAvailable) {
					bdLiveIcon.setIndex(0);
				} else {
					bdLiveIcon.setIndex(1);
				}
				bdLiveStates = (ArrayTexture)Resource.get("$texBDLiveStates");
				
				// Steps bdLiveStates one frame every 200 ms and nests a second animator on the
				// button itself. It is run on bdLiveThread by startButtonAnimation.
				bdLiveAnim = new Animator(getId() + "animBDLCheckingStatus");

				bdLiveAnim.addComponent(bdLiveStates);
				ArrayTextureAD bdLiveIndex = new ArrayTextureAD(1, 200, true);
				
				bdLiveAnim.addStepper(bdLiveIndex);
				bdLiveAnim.addStepper(new DoneAnimation());
				Animator bdLiveAnim2 = new Animator(getId() + "animBDLCheckingStatusA");
				bdLiveAnim2.addStepper(new DoneAnimation());
				bdLiveAnim2.addComponent(bdLiveButton);
				bdLiveAnim.addStepper(bdLiveAnim2);
				
				MenuTemplate.enabled = true;
			} else {
				((Widget)Resource.get(getId() + "Button4")).setEnabled(false);
			}
		} // BD-Live Button
			background = (Widget)Resource.get(getId() + "Background");
			tier2Background = (ContainerWidget)Resource.get(getId() + "Tier2Background");
			tier3Background = (ContainerWidget)Resource.get(getId() + "Tier3Background");
			if(isSubmenu) {
				background.setEnabled(false);
			}
		
		submenuContainer = (ContainerWidget)Resource.get(getId() + "SubmenuContainer");
		
		closeButton=(TexturedWidget)Resource.get(getId() + "CloseButton");
		closeIcon = (ArrayTexture)Resource.get(getId() + "texCloseButton");
		
		soundButton=(ContainerWidget)Resource.get(getId() + "SoundButton");
		// The first child's texture works on two levels: the outer index picks the on/off set, and
		// the current inner ArrayTexture picks the focus frame.
		soundIcon=(ArrayTexture)((TexturedWidget)soundButton.getChildren().get(0)).getTexture();
		buttonGroup = (ContainerWidget)Resource.get(getId() + "ButtonGroup");
		
		if(SettingsManager.hasSetting("template.root.button-sound")) {
			buttonSoundOff = !SettingsManager.getBooleanVar("template.root.button-sound");
		}
		   
		// keyUp and the sound branch of keyEnter check the same condition, so a disabled sound
		// button can never take focus.
		if(isSubmenu || buttonSoundOff) {
			soundButton.setEnabled(false);
		}
		
		highlightIcon=(ContainerWidget)Resource.get(getId() + "HighlightIcon");
		highlightIcon.recalculateBounds();
		// Without an ArrayTexture here, highlightTex stays null, selectIconAnim is never built,
		// and both animation-thread methods return at once.
		if(Resource.exists(getId() + "texHighlightIcon") && Resource.get(getId() + "texHighlightIcon") instanceof ArrayTexture) {
			highlightTex = (ArrayTexture)Resource.get(getId() + "texHighlightIcon");
			highlightTex.setMode(0);
		} else {
			highlightTex = null;
		}
		
		// The buttons
		buttons = new ContainerWidget[buttonCount];
		buttonWidths = new int[buttonCount];
		buttonDeltaX = new double[buttonCount];
		buttonY = new double[buttonCount];
		
		totalButtonWidth = 0;
		
		for(int i = 0; i < buttonCount; i++) {
			// When Button3 is disabled, slot 3 is filled from Button4 instead, so the disabled
			// widget takes no place in the row.
			if(button3Enabled == false && i == 3) { // button 3 is skipped when disabled
				buttons[i]=(ContainerWidget)Resource.get(getId() + "Button" + (i+1));
			} else {
				buttons[i]=(ContainerWidget)Resource.get(getId() + "Button" + (i));
			}
			buttons[i].recalculateBounds();
			buttonWidths[i]=buttons[i].getBounds().width;
			totalButtonWidth += buttonWidths[i]+buttonPadding;
		}
		// Padding goes only between buttons, so the trailing one is removed. Example: widths 200,
		// 300, 250 and 200 with padding 5 give 950 + 20 - 5 = 965.
		totalButtonWidth -= buttonPadding;
		// Center the row of buttons on the 1920 pixel wide screen
		int titanIsCentered = (1920-totalButtonWidth)/2;
		// Continuing the example, the first left edge is (1920 - 965) / 2 = 477 by integer
		// division. Each button receives the offset from its current bounds x to that edge, and
		// the edge then advances by width plus padding: 477, 682, 987, 1242.
		for(int i = 0; i < buttonCount; i++) {
			buttonDeltaX[i]=(titanIsCentered-buttons[i].getBounds().x);
			buttonY[i]=buttons[i].getY();
			buttons[i].setPosition(buttonDeltaX[i], buttonY[i]);
			titanIsCentered += buttonWidths[i]+buttonPadding;
		}
		
		if(isSubmenu) {
			closeButton.setEnabled(true);
		} else {
			closeButton.setEnabled(false);
			
		}
		
		highlightIcon.setPosition(1920-highlightIcon.getBounds().x, buttons[0].getY());
		
		bottomBar = (Widget)Resource.get(getId() + "bottomBar");
		// Snapshot of the laid-out tree, which resetState restores each time the menu opens.
		menuRoot.saveState();
	}
	
	protected void createAnimations() {
		
		// Animations
		iconMoveAnim = new Animator(getId() + "animIconMove");
		// The delta starts at zero. moveHighlight and moveHighlightOffscreen set the real delta
		// before each run, which lasts 600 ms with a back-out easing.
		iconMoveEffect = new MoveAD(0.0d, 0.0d, 600, Easings.backOut);
		iconMoveAnim.addStepper(iconMoveEffect);
		iconMoveAnim.addComponent(highlightIcon);
		
		if(highlightTex != null) {
			final int FRAME_DURATION = 150;
			selectIconAnim = new Animator(getId() + "animSelectIconSequence");

			// Set the texture incrementally
			selectIconAnim.addStepper(new DoneAnimation());
			
				// switch to the next frame
				selectIconAnim.addStepper(new ArrayTextureAD(1, FRAME_DURATION, true));
			// Steps highlightTex one frame every 150 ms. startAnimationThread runs this animator
			// as a thread body.
			selectIconAnim.addComponent(highlightTex);
		} else {
			selectIconAnim = null;
		}
			// Hides the bottom bar
		hideBottomBarAnim = new Animator(getId() + "animHideBottomBar");
		hideBottomBarAnim.addStepper(PlayStateAD.PAUSE);
		hideBottomBarAnim.addComponent(bottomBar);
		
			// Shows the bottom bar
		showBottomBarAnim = new Animator(getId() + "animShowBottomBar");
		showBottomBarAnim.addStepper(PlayStateAD.PLAY);
		showBottomBarAnim.addComponent(bottomBar);
		
		Animator animHideCloseButton = new Animator(getId() + "animCloseDisappear");
		animHideCloseButton.addStepper(PlayStateAD.PAUSE);
		animHideCloseButton.addComponent(closeButton);
		
		Animator animShowCloseButton = new Animator(getId() + "animCloseReappear");
		animShowCloseButton.addStepper(PlayStateAD.PLAY);
		animShowCloseButton.addComponent(closeButton);
		
		disappearAnim = new Animator(getId() + "animDisappear");
		// Only submenus show the close button, so only they pause or play it along with the rest.
		if(isSubmenu) {
			disappearAnim.addStepper(animHideCloseButton);
		}
		disappearAnim.addComponent(bottomBar);
		disappearAnim.addComponent(buttonGroup);
		disappearAnim.addStepper(PlayStateAD.PAUSE);
		
		reappearAnim = new Animator(getId() + "animReappear");
		if(isSubmenu) {
			reappearAnim.addStepper(animShowCloseButton);
		}
		reappearAnim.addComponent(bottomBar);
		reappearAnim.addComponent(buttonGroup);
		
		reappearAnim.addStepper(PlayStateAD.PLAY);

		if(!isSubmenu) {
			openAnim = new Animator(getId() + "animOpen");
			openAnim.addStepper(PlayStateAD.PLAY);
			openAnim.addComponent(menuRoot);
		}
	}

	Animator openAnim = null;
	boolean inSubmenu = false;
	/**
	 * Sets animationsSuspended first so restartAnimation cannot bring the highlight back while
	 * closed. The hide animation runs only for popup 0, but the root is disabled in every case.
	 */
	protected void onClose(int popup) {
		animationsSuspended = true;
		stopAnimationThread();
		if(popup == 0) {
			AnimationUtility.animHide.runComponent(menuRoot);
		}
		menuRoot.setEnabled(false);
	}
	
	/**
	 * resumeFocus 0 resumes and unfreezes the display. A negative value encodes a button to
	 * refocus after returning from a child. Any other value is passed to activate.
	 */
	protected void onOpen(int resumeFocus) {
		animationsSuspended = false;
		// Applies the saved sound choice only where the sound toggle exists.
		if(buttonSoundOff == false && !isSubmenu) {
			if(SettingsManager.useDefaults) {
				DebugLog.log("soundFX Enabled");
				SoundManager.enable();
			} else {
				DebugLog.log("soundFX Disabled");
				SoundManager.disable();
			}
		}
		resetState();
		if(resumeFocus == 0) {
			Display.resume();
			Display.unfreeze();
			Animator.setMode(0);
		}
		if(isSubmenu) {
			focusState[1] = MODE_CLOSE;
			focusState[0] = 0;
			AnimationUtility.animShow.runComponent(menuRoot);
			moveHighlightOffscreen();
			showCloseButton();
		} else {
			AnimationUtility.animShow.runComponent(menuRoot);
			moveHighlight();
		}
		
		if(resumeFocus < 0) {
			// The net effect is temp = -resumeFocus. Example: -3 gives -(-2) = 2, then 3, so focus
			// lands on button 3 in button mode.
			int temp = -(resumeFocus+1);
			temp++;
			focusState[0]=temp;
			focusState[1]=MODE_BUTTONS;
			
			moveHighlight();
			inSubmenu = true;

			if(isSubmenu) {
				resetCloseButton();
			}
			// For button 2 the row is hidden with disappear and the method returns, so the
			// highlight thread stays stopped.
			if(temp == 2) {
				disappear();
				return;
			}

			Animator.setMode(0);

			startAnimationThread();

		} else {
			Animator.setMode(0);
			activate(resumeFocus);
		}

	}
	
	/**
	 * inSubmenu is set by keyEnter and by the negative-resume path of onOpen, so the check below
	 * runs only when control comes back from a child.
	 */
	protected void onActivate(int focus) {
		if(inSubmenu) {
			// Returning from a scene selection child: show the menu again
			if(openChild(focusState[0]-1) instanceof MenuSceneSelection) {
				reappear();
			}
		}
		inSubmenu = false;

		startAnimationThread();
	}

	private boolean animationsSuspended = false;
	
	/**
	 * Hides the bottom bar and the buttons while a child menu is shown.
	 */
	public void disappear() {
		// Set first so that restartAnimation leaves the highlight thread stopped while the row is
		// hidden.
		animationsSuspended = true;
		
		stopAnimationThread();
		
		hideBottomBarAnim.run();
		
		disappearAnim.run();
	}
	/** Reverses disappear()
	 */
	public void reappear() {
		// Cleared before the start call so that restartAnimation works again.
		animationsSuspended = false;
		
		showBottomBarAnim.run();
		reappearAnim.run();
		
		startAnimationThread();
	}

	/**
	 * The buttons form a ring: with four buttons, (0 - 1 + 4) % 4 = 3. In a submenu the close
	 * button sits between the last and first buttons, so wrapping to the last index lands on close
	 * instead.
	 */
	public void keyLeft() {
		switch(focusState[1]) {
			case MODE_BUTTONS:
				SoundManager.playSound("select");
				focusState[0]=(focusState[0]-1+buttonCount)%buttonCount;
				if(isSubmenu && focusState[0] == buttonCount-1) { // Is a submenu
					focusState[1]=MODE_CLOSE;
					moveHighlightOffscreen();
					showCloseButton();
					return;
				}
				moveHighlight();
				break;
			 // Leaving close to the left focuses the last button. The close case of keyRight goes
			 // to the first button.
			 case MODE_CLOSE:
				SoundManager.playSound("select");
				focusState[1]=MODE_BUTTONS;
				focusState[0]=buttonCount-1;
				resetCloseButton();
				moveHighlight();
				break;
			 }
	}
	public void keyRight() {
		switch(focusState[1]) {
			case MODE_BUTTONS:
				SoundManager.playSound("select");
				// In a submenu, wrapping past the last button to index 0 enters close mode.
				focusState[0]=(focusState[0]+1)%buttonCount;
				if(isSubmenu && focusState[0] == 0) { // Is a submenu
					focusState[1]=MODE_CLOSE;
					moveHighlightOffscreen();
					showCloseButton();
					return;
				}
				moveHighlight();
				break;
			case MODE_CLOSE:
				SoundManager.playSound("select");
				focusState[1]=MODE_BUTTONS;
				focusState[0]=0;
				resetCloseButton();
				moveHighlight();
				break;
		}

	}
	
	/**
	 * Ignored wherever the sound button was disabled in loadComponents.
	 */
	public void keyUp() {
		if(isSubmenu || buttonSoundOff) {
			return;
		}
		// MODE_CLOSE falls through into MODE_BUTTONS on purpose. It first marks focusState[0] as
		// -1 so that keyDown can return focus to the close button instead of a menu button.
		switch(focusState[1]) {
			case MODE_CLOSE:
				SoundManager.playSound("select");
				focusState[0]=-1;
				resetCloseButton();
			case MODE_BUTTONS:
				SoundManager.playSound("select");
				focusState[1]=MODE_SOUND;
				setSoundIconMuted();
				// The highlight fades out while the sound button has focus, and keyDown fades it
				// back in.
				AnimationUtility.animFadeOut.runComponent(highlightIcon);

				break;
		}
	}
	
	/**
	 * Down from the buttons or the close button closes a submenu with 0 and does nothing in the
	 * root.
	 */
	public void keyDown() {
		switch(focusState[1]) {
			case MODE_BUTTONS:
			case MODE_CLOSE:
				if(isSubmenu) {
					
					SoundManager.playSound("select");
					
					close(0);
				}
			break;
			
			case MODE_SOUND:
					SoundManager.playSound("select");

					// -1 is the marker left by keyUp when focus came from the close button.
					if(focusState[0]==-1) {
						showCloseButton();
						focusState[1]=MODE_CLOSE;
					}else{
						focusState[1]=MODE_BUTTONS;
					}
					// Also resets the sound frame to 0 and restarts the highlight thread.
					updateSoundIcon();
					AnimationUtility.animFadeIn.runComponent(highlightIcon);

			break;
		}
	}
	/**
	 * Matched digit by digit in keyNumber. Each index holds how many digits have matched so far,
	 * and resetState clears both.
	 */
	int cheatCode[] = {7,6,6,9},
	cheatCodeIndex  = 0;

	int secondCheatCode[] = {9,1,1},
	secondCheatCodeIndex = 0;
	
	// BD-Live Thread
	Animator bdLiveAnim;
	Widget bdLiveButton = null;
	ArrayTexture bdLiveIcon = null;
	ArrayTexture bdLiveStates = null;
	Thread bdLiveThread = null;
	/**
	 * Sets inSubmenu before acting, so onActivate knows a child was opened from here. Button 0
	 * starts playback, the BD-Live button runs a download, and any other button opens child
	 * focusState[0] - 1, because button 0 has no child.
	 */
	public void keyEnter() {
		SoundManager.playSound("activate");
		inSubmenu = true;
		switch(focusState[1]) {
			case MODE_BUTTONS:
				AnimationUtility.stopAnimation();
				// Load the selected menu
				if(focusState[0] == 0) { // PlayMovie
					// In a submenu, the current stream settings are stored and playback resumes.
					// From the root, track 0 starts.
					if(isSubmenu) {
						
						// Save psr settings from now
						VideoManager.getCurrentVideo().saveSettingsFromPsr();
						((ChapterVideo)VideoManager.getCurrentVideo()).storeSettings();						
						BDJApp.getInstance().getPatcher().resume();
						
					} else {
						BDJApp.getInstance().getPatcher().setTrack(0);
						
					}
				} else
				if(hasBdLive&&getChildren().size()==focusState[0]) {
					if(isSubmenu) {
						((BookmarkPopup)getParent()).hideTimer.suspend();
					}
					if(bdLiveIcon!=null){
						startButtonAnimation();
					}
					// This button was selected
					int result = 3;
					if(!SettingsManager.skipFirmwareLoad) {
						result = Main.bdLive.download();
					} else {
						try {
							Thread.sleep(500);
						} catch (Exception unlikely) {
							
						}
					}
					if(bdLiveIcon!=null){
						stopButtonAnimation();
						// Textures are changed and repainted while holding the animator lock, as
						// with every repaint in this class. A failure is swallowed so that unlock
						// always runs.
						Animator.waitForLock();
						// Set the bdlive button back to its original state
						try {
							bdLiveStates.setIndex(0);
							
							if(SettingsManager.bdLiveEnabled && SettingsManager.bdLiveAvailable) {
								bdLiveIcon.setIndex(0);
							} else {
								bdLiveIcon.setIndex(1);
							}
							bdLiveButton.repaintArrow();
						} catch (Exception repaintErr) {}
						
						Animator.unlock();
					}
					// Result 99 saves feature settings, stores 2 in register 26 and the focused
					// index in register 34, clears GPR 1000 and jumps to title 4, skipping the
					// hide-timer resume below. Any other result is shown by the status child.
					if(result == 99) {
						if(VideoManager.isFeatureCurrent()) {
							VideoManager.getCurrentVideo().saveSettingsFromPsr();
						}
						
						ResumeInfo.saveRegister(26, 2);
						ResumeInfo.saveRegister(34, focusState[0]);
						// Jump to title 4
						RegisterAccess.getInstance().setGPR(1000, 0);
						TitleJumper.jumpToTitle(4);
						return;
					} else {
							((BDLiveStatusMenu)openChild(focusState[0]-1)).setStatus(result);
							openChild(focusState[0]-1).open(0).activate(0);
					}
				} else {
					// For a scene-selection child the row is hidden first, and onActivate calls
					// reappear when control returns.
					if(openChild(focusState[0]-1) instanceof MenuSceneSelection) {
						disappear();
					}
					openChild(focusState[0]-1).open(0).activate(0);
				}			
				
				// Resumes the parent popup's hide timer, which is suspended in the BD-Live branch.
				if(isSubmenu) {
					((BookmarkPopup)getParent()).hideTimer.resume();
				}
				break;
			case MODE_CLOSE:
				keyDown();
				break;
			// Shows inner frame 2 for 150 ms, flips useDefaults together with the matching
			// SoundManager state, then hands focus back through keyDown.
			case MODE_SOUND:
				if(isSubmenu || buttonSoundOff) {
					return;
				}
				((ArrayTexture)soundIcon.getCurrent()).setIndex(2);
				Animator.waitForLock();
				soundButton.repaintArrow();
				Animator.unlock();
				
				try {
					Thread.sleep(150);
				} catch (Exception unlikely) {}
				
				if(SettingsManager.useDefaults) {
					SettingsManager.useDefaults = false;
					SoundManager.disable();
				} else {
					SettingsManager.useDefaults = true;
					SoundManager.enable();
				}
				keyDown();
				break;
		}
	}
	/**
	 * The outer index follows the sound setting: 0 when useDefaults, which onOpen treats as sound
	 * on, and 1 otherwise. Inner frame 0 is the unfocused look. Also restarts the highlight
	 * thread.
	 */
	protected void updateSoundIcon() {
		if(SettingsManager.useDefaults) {
			soundIcon.setIndex(0);
		} else {
			soundIcon.setIndex(1);
		}
		((ArrayTexture)soundIcon.getCurrent()).setIndex(0);
		Animator.waitForLock();
		soundButton.repaintArrow();
		Animator.unlock();
		startAnimationThread();
	}
	
	/**
	 * Uses the same outer choice as updateSoundIcon but inner frame 1, shown while the sound
	 * button has focus. Unlike updateSoundIcon, it leaves the highlight thread alone.
	 */
	protected void setSoundIconMuted() {
		if(SettingsManager.useDefaults) {
			soundIcon.setIndex(0);
		} else {
			soundIcon.setIndex(1);
		}
		((ArrayTexture)soundIcon.getCurrent()).setIndex(1);
		Animator.waitForLock();
		soundButton.repaintArrow();
		Animator.unlock();
	}
	
	/**
	 * Close icon frame 0 is shown when focus is elsewhere, and frame 1 when focused (see
	 * showCloseButton).
	 */
	protected void resetCloseButton() {
		closeIcon.switchTo(0);

		startAnimationThread();
	}
	
	protected void showCloseButton() {
		closeIcon.switchTo(1);	
	}
	
	/**
	 * Sets the move delta from the highlight's current x to the focused button's x. With left
	 * alignment the target moves left by half the button width: x 682 with width 300 gives 532.
	 * Blocks the caller for 150 ms after starting the slide.
	 */
	protected void moveHighlight() {
		AnimationUtility.stopAnimation();
		
		double currentX = buttons[focusState[0]].getX();
		
		if(leftAligned) {
			currentX -= buttons[focusState[0]].getBounds().width/2;
		}
		
		iconMoveEffect.setDelta(currentX-(highlightIcon.getX()),0.0d);
		
		AnimationUtility.playAnimation(iconMoveAnim);
		
		try {
			Thread.sleep(150);
		} catch (Exception interrupted) {}
	}
	
	/**
	 * Stops the highlight thread and pushes the icon 2000 pixels right, beyond the 1920-pixel
	 * width used for the row, while focus is on the close button.
	 */
	protected void moveHighlightOffscreen() {
		stopAnimationThread();
		AnimationUtility.stopAnimation();
		iconMoveEffect.setDelta(2000,0.0d);
		AnimationUtility.playAnimation(iconMoveAnim);
	}
	
	public void keyPopupMenu() {
		if(isSubmenu) {
			return;
		}
		
		SoundManager.playSound("select");
		
		close(0);
	}
	
	/**
	 * Only the root menu reacts. A digit equal to the next expected one advances the index, one
	 * equal to the first digit restarts at 1, and anything else resets to 0. Example for the
	 * second code: 9, 9, 1, 1 moves the index through 1, 1, 2, 3 and completes.
	 */
	public void keyNumber(int index) {
		if(isSubmenu) {
			return;
		}
		if(cheatCode[cheatCodeIndex] == index) {
			cheatCodeIndex++;
		} else if(cheatCode[0] == index) {
			cheatCodeIndex = 1;
		} else {
			cheatCodeIndex = 0;
		}
		
		// A complete first code closes the menu with 99 and starts the test pattern.
		if(cheatCodeIndex >= cheatCode.length) {
			Display.fillScreen(Display.clearColor);
			close(99);
			PlaybackPatcher.startTestPattern();
			cheatCodeIndex = 0;
		}
		
		// The second code is tracked only when the profile setting is non-zero. On completion its
		// index resets whether or not unbinding succeeds.
		if(SettingsManager.profile != 0) {
			if(secondCheatCode[secondCheatCodeIndex] == index) {
				secondCheatCodeIndex++;
			} else if(secondCheatCode[0] == index) {
				secondCheatCodeIndex = 1;
			} else {
				secondCheatCodeIndex = 0;
			}
			
			if(secondCheatCodeIndex >= secondCheatCode.length) {
				secondCheatCodeIndex = 0;
				// On success the menu closes with 99, stores 2 in register 26 and 0 in register
				// 34, and jumps to title 0. A failure is only logged.
				boolean status = VfsBinder.unbindVfs();
				if(status) {
					Display.fillScreen(Display.clearColor);
					close(99);
					ResumeInfo.saveRegister(26, 2);
					ResumeInfo.saveRegister(34, 0);
					TitleJumper.jumpToTitle(0);
				} else {
					DebugLog.log("Error Unbinding.");
				}
			}
		}
	}
	
	/**
	 * Restores the tree saved by loadComponents and focuses button 0 under the animator lock. An
	 * exception skips the focus reset, but the lock is still released. It then redraws the sound
	 * icon, which also restarts the highlight thread, and clears inSubmenu and both code indices.
	 */
	public void resetState() {
		Animator.waitForLock();
		try {
			menuRoot.restoreState();
			focusState[1]=MODE_BUTTONS;
			focusState[0]=0;
		} catch (Exception error) {
		}
		Animator.unlock();
		updateSoundIcon();			

		inSubmenu=false;
		
		cheatCodeIndex = 0;
		secondCheatCodeIndex = 0;
	}
	
	/**
	 * Handles a color key press
	 */
	public void keyColor(int index, Color color) {
		// Submenus pass color keys to the parent.
		if(isSubmenu) {
			getParent().keyColor(index, color);
			return;
		}
		// A missing color is derived from the index: 0 to 3 map to red, green, blue and yellow.
		// Any other index leaves it null, and nothing happens.
		if(color == null) {
			switch(index) {
				case 0:
					color = Color.red;
				break;
				case 1:
					color = Color.green;
				break;
				case 2:
					color = Color.blue;
				break;
				case 3:
					color = Color.yellow;
				break;
			}
		}
		// Only yellow acts. It closes this menu with 99 and opens the scene-selection menu with
		// 100, with the display frozen and animator mode 1 during the switch. Errors there are
		// swallowed, so the display is always unfrozen and redrawn.
		if(Color.yellow.equals(color)) {
			SoundManager.playSound("activate");
			stopAnimationThread();

			Display.freeze();
			Animator.setMode(1);
			try {
				close(99);
				Menu childMenu = (Menu)Resource.get("MenuAOSceneSelection");

				childMenu.open(100).activate(100);
			} catch (Exception child) {
				
			}
			Animator.setMode(0);

			Display.unfreeze();
			Animator.waitForLock();
			
			Display.redrawRegion(Display.screenBounds);
			Animator.unlock();
		}
	}
	
	/**
	 * Does nothing without a highlight texture. Otherwise it asks the animator to stop, interrupts
	 * its thread and waits up to 2.5 s. The reference is cleared only when join returns normally.
	 */
	protected void stopAnimationThread() {
		DebugLog.log("stopAnimationThreads begin");
		
		if(highlightTex == null) {
			return;
		}
		if(highlightThread != null && highlightThread.isAlive()) {
			selectIconAnim.requestStop();
			try {
				highlightThread.interrupt();
				highlightThread.join(2500);
				highlightThread = null;
				// Once the thread is stopped it can't be resumed again.
				DebugLog.log("thHighlightIconAnimation.joined");
			} catch (Exception unlikely) {}
			DebugLog.log("stopAnimationThreads - thread stopped");
		}
	}
	/**
	 * Returns early when there is no highlight texture or the thread is alive, so repeated calls
	 * start at most one thread. Otherwise the animator is reset with stop and run on a new thread,
	 * because a Java thread cannot be started twice.
	 */
	protected void startAnimationThread() {
		DebugLog.log("startAnimationThreads begin");
		
		if(highlightTex == null) {
			return;
		}
		
		if(highlightThread != null && highlightThread.isAlive()) {
			return;
		}
		
		stopAnimationThread();
		
		selectIconAnim.stop();
		
		highlightThread = new Thread(selectIconAnim);
		
		highlightThread.start();
		DebugLog.log("startAnimationThreads new thread started");
		
		// Polls every 25 ms until the animator reports running, so the caller returns only once
		// frames are stepping.
		while(selectIconAnim.isRunning() == false) {
			try {
				Thread.sleep(25);
			} catch (Exception interrupted) {}
		}
		
	}
	
	/**
	 * Does nothing while suspended by onClose or disappear, or while the thread is still alive.
	 */
	public void restartAnimation() {
		if(animationsSuspended) {
			return;
		}
		
		DebugLog.log("restartAnimation begin");
		if(highlightThread != null && highlightThread.isAlive()) {
			return;
		}
		stopAnimationThread();
		startAnimationThread();
		DebugLog.log("restartAnimation end");
	}

	/**
	 * Stops any earlier run, then runs the BD-Live status animator on a new thread and suspends
	 * the MenuPopUp hide timer if that popup is open. Like startAnimationThread, it waits until
	 * the animator runs.
	 */
	protected void startButtonAnimation() {
		DebugLog.log("Starting Button Animation");
		stopButtonAnimation();
		bdLiveIcon.setIndex(0);
		bdLiveAnim.stop();
		bdLiveThread = new Thread(bdLiveAnim);
		
		bdLiveThread.start();
		
		BookmarkPopup popup = (BookmarkPopup)Resource.get("MenuPopUp");
		
		if(((Menu)popup).isOpen()) {
			if(popup.hideTimer != null) {
				popup.hideTimer.suspend();
			}
		}

		
		while(bdLiveAnim.isRunning() == false) {
			try {
				Thread.sleep(25);
			} catch (Exception interrupted) {}
		}
	}
	
	/**
	 * Does nothing when no thread was started. Otherwise it asks the status animator to stop,
	 * interrupts it, waits with no time limit, then resumes the popup's hide timer if the popup is
	 * open.
	 */
	protected void stopButtonAnimation() {
		if(bdLiveThread == null) {
			return;
		}
		DebugLog.log("Stopping Button Animation");
		bdLiveAnim.requestStop();
		
		bdLiveThread.interrupt();
		try {
			bdLiveThread.join();
		} catch (Exception join) {}
		
		bdLiveThread = null;
		// Once the thread is stopped it can't be resumed again.
		BookmarkPopup popup = (BookmarkPopup)Resource.get("MenuPopUp");
		if(((Menu)popup).isOpen()) {
			if(popup.hideTimer != null) {
				popup.hideTimer.resume();
			}
		}
	}
	
	/** Resets the focus to its initial position.
	 */
	public void resetFocus(){
		// Submenus start on the close button with the highlight off screen, and the root starts on
		// button 0.
		if(isSubmenu){
			focusState[1] = MODE_CLOSE; // acts like keyRight
			moveHighlightOffscreen();
			showCloseButton();	
		} else {
			focusState[1] = MODE_BUTTONS;
			focusState[0] = 0;
			resetCloseButton();
			moveHighlight();
		}
	}
}
