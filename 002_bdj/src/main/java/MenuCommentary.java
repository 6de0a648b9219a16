/*
 * Shows an ON and an OFF button for one commentary track, which is picked by the digit after
 * "Commentary" in the menu name, with optional header pages that Left and Right page through.
 * setupContent builds the headers and buttons at construction. onOpen and updateSelection compare
 * that digit with the patcher's getVolume to choose which button gets focus. Enter sends either
 * the commentary number or 0 to the patcher's seekTo, then closes this menu and its parent and
 * resets focus on the root screen. Paging runs a slide-out and a slide-in animation around each
 * change of selectedIndex.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.patching.PlaybackPatch;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.FontTexture;

import java.util.ArrayList;

/**
 * Menu with an ON/OFF button pair for one commentary.
 */
public class MenuCommentary extends AnimatedMenu
{

	/**
	 * Slide animators for header paging, built in createAnimations and run in pairs by keyLeft and
	 * keyRight.
	 */
	private com.draratro.spe.bdj.animation.Animator scrollLeftOutAnimation;
	private com.draratro.spe.bdj.animation.Animator scrollLeftInAnimation;
	private com.draratro.spe.bdj.animation.Animator scrollRightOutAnimation;
	private com.draratro.spe.bdj.animation.Animator scrollRightInAnimation;

	com.draratro.spe.bdj.ui.ArrayTexture headerTexts = null;
	/**
	 * selectedIndex is the header page shown. headerCount is the number of pages, and it is 1 when
	 * there are no headers, which turns paging off.
	 */
	int selectedIndex = 0;
	int headerCount = 1;
	com.draratro.spe.bdj.ui.ContainerWidget headerGroup = null;
	PlaybackPatch playerState = null;
	String [] headerLabels = null;
	String [] buttonTexts = null;
	private int commentaryNumber;

	public MenuCommentary( String name, com.draratro.spe.bdj.ui.Menu parent, com.draratro.spe.bdj.ui.ContainerWidget rootContainer
						, com.draratro.spe.bdj.ui.ContainerWidget targetParent, String [] headerLabels, String [] buttonTexts)
		throws IllegalArgumentException
	{
		super( com.draratro.spe.bdj.utility.SettingsManager.menuLangFilePath + "MenuSF_Commentary.xml", name, parent, rootContainer, targetParent, 2 );
		
		playerState = BDJApp.getInstance().getPatcher();
		this.headerLabels = headerLabels;
		// Subtracting 0x30, the code of '0', turns the character after "Commentary" into its
		// digit, so a name ending in "Commentary2" gives 2. The name must contain "Commentary"
		// followed directly by a digit.
		this.buttonTexts = buttonTexts;
		
		// the digit following "Commentary" in the name
		commentaryNumber = (int) name.charAt(name.indexOf("Commentary") + "Commentary".length()) - 0x30;
		setupContent();
	}

	/**
	 * Left empty; setupContent calls the superclass version itself once the two buttons exist.
	 */
	protected void setupScrollList( int id )
	{
	}

	protected void setupContent()
	{
		headerGroup = (com.draratro.spe.bdj.ui.ContainerWidget) com.draratro.spe.bdj.ui.Resource.get(getId() + "CommentaryHeader");

		// Each header label becomes one FontTexture, and all of them go into a single ArrayTexture
		// so that setIndex picks the page shown.
		if (headerLabels != null && headerLabels.length > 0)
		{
			ArrayList textures = new ArrayList();
			for (int i = 0; i < headerLabels.length; ++i)
			{
				com.draratro.spe.bdj.utility.Translator text = new com.draratro.spe.bdj.utility.Translator(headerLabels[i]);
				FontTexture tex = new FontTexture(getId() + "_texHeader" + i, MenuTemplate.textures[1], text);
				textures.add(tex);
			}
			headerTexts = new com.draratro.spe.bdj.ui.ArrayTexture(getId() + "_texHeaders", textures);

			com.draratro.spe.bdj.ui.TexturedWidget headerText = new com.draratro.spe.bdj.ui.TexturedWidget(getId() + "_headers", headerGroup, headerTexts);
			headerText.setOffset(0.5, 0.5);		
						
		}
		else
		{
			headerTexts = null;
		}

		// Exactly two button texts are required, ON first and OFF second. Any other count is
		// logged and fails construction with a RuntimeException.
		if( buttonTexts != null && buttonTexts.length == 2 )
		{
			com.draratro.spe.bdj.ui.ContainerWidget scrollList = (com.draratro.spe.bdj.ui.ContainerWidget) com.draratro.spe.bdj.ui.Resource.get(getId() + "ScrollList");

			MenuTemplate.createButton(getId() +"_btnOn", buttonTexts[0], scrollList, true);
			MenuTemplate.createButton(getId() +"_btnOff", buttonTexts[1], scrollList, true);
		}
		else
		{
			com.draratro.spe.bdj.DebugLog.log("ERROR: The tag <button-text> inside <COMMENTARY> must have exactly 2 strings for the ON/OFF button.");
			throw new RuntimeException("ERROR: MenuSF_Commentary: button-text must contain exactly 2 strings (ON,OFF).");
		}
		
		// The list holds the two buttons whatever the number of header pages.
		itemCount = 2;

		if (headerTexts != null)
		{
			headerTexts.setMode(1);
			headerTexts.saveState();
			headerCount = headerTexts.getCount();
		}
		else 
			headerCount = 1;
		
		super.setupScrollList( itemCount );
	}

	protected void createAnimations()
	{
		super.createAnimations();

		// Each animator moves scrollContainer 1920 units over a duration of 300. Left-out goes
		// from 0 to -1920, left-in comes from 1920 back to 0, and the right pair mirrors these.
		Widget scrollContainer = (Widget) com.draratro.spe.bdj.ui.Resource.get(getId() +"scrollContainer");

		scrollLeftOutAnimation = new com.draratro.spe.bdj.animation.Animator(getId() +"animScrollLeftOut");
		scrollLeftOutAnimation.addComponent(scrollContainer);
		scrollLeftOutAnimation.addStepper(new com.draratro.spe.bdj.animation.MoveAD(0, 0, -1920, 0, 300));

		scrollLeftInAnimation = new com.draratro.spe.bdj.animation.Animator(getId() +"animScrollLeftIn");
		scrollLeftInAnimation.addComponent(scrollContainer);
		scrollLeftInAnimation.addStepper(new com.draratro.spe.bdj.animation.MoveAD(1920, 0, 0, 0, 300));

		scrollRightOutAnimation = new com.draratro.spe.bdj.animation.Animator(getId() +"animScrollRightOut");
		scrollRightOutAnimation.addComponent(scrollContainer);
		scrollRightOutAnimation.addStepper(new com.draratro.spe.bdj.animation.MoveAD(0, 0, 1920, 0, 300));

		scrollRightInAnimation = new com.draratro.spe.bdj.animation.Animator(getId() +"animScrollRightIn");
		scrollRightInAnimation.addComponent(scrollContainer);
		scrollRightInAnimation.addStepper(new com.draratro.spe.bdj.animation.MoveAD(-1920, 0, 0, 0, 300));
	}

	public void onOpen( int id )
	{
		int currentVolume = playerState.getVolume();
		
		// Example: commentaryNumber 2 with volume 2 gives selectedIndex 1 and opens with id 0. A
		// volume of 0, or of another commentary, opens with id 1 and selectedIndex 0.
		if ((currentVolume != 0) && (commentaryNumber == currentVolume))
		{
			selectedIndex = currentVolume - 1;
			super.onOpen( 0 );
		}
		else
		{
			selectedIndex = 0;
			super.onOpen( 1 );
		}
			
	}

	public void keyEnter()
	{
		super.keyEnter();

		// Index 1 is the OFF button, which seeks to 0; ON seeks to this menu's commentary number.
		if (getFocusedIndex() == 1)
			playerState.seekTo(0); //off
		else
			playerState.seekTo(commentaryNumber);
		
		updateSelection();
		close(0);
		// After the parent closes, the grandparent must be a RootMenuScreen, because the next line
		// casts it in order to reset focus.
		getParent().close(0);
		((RootMenuScreen)(getParent().getParent())).resetFocus();
	}

	public void resetScroll()
	{
		super.resetScroll();

		if (headerTexts != null)
		{
			headerTexts.setIndex(selectedIndex);
		}

		updateSelection();
	}

	public void keyLeft()
	{
		// Paging happens only from the first button and only with more than one header; otherwise
		// Left is plain list navigation.
		if( getFocusedIndex() == 0 && headerCount > 1 )
		{
			// The right-out slide runs before the page changes and the right-in slide after it, so
			// the container leaves to the right and comes back from the left.
			scrollRightOutAnimation.run();
			// Adding headerCount before the modulo keeps the result from going negative; for
			// example, with 3 pages, 0 becomes 2.
			selectedIndex = (selectedIndex - 1 + headerCount) % headerCount;
			headerTexts.setIndex(selectedIndex);

			updateSelection();
			super.keyLeft();

			scrollRightInAnimation.run();
		}
		else
		{
			super.keyLeft();
		}
	}
	
	public void keyRight()
	{
		if( getFocusedIndex() == 1 && headerCount > 1 )
		{
			scrollLeftOutAnimation.run();
			// Wraps forward: with 3 pages, page 2 becomes 0.
			selectedIndex = (selectedIndex + 1 ) % headerCount;
			headerTexts.setIndex(selectedIndex);

			updateSelection();
			super.keyRight();

			scrollLeftInAnimation.run();
		}
		else
		{
			super.keyRight();
		}
	}

	private void updateSelection()
	{
		// Example: commentaryNumber 1, volume 1 and selectedIndex 0 focus ON. The same volume with
		// selectedIndex 1, or any volume that does not match this commentary, focuses OFF.
		int currentVolume = playerState.getVolume();

		if ((currentVolume != 0) && (commentaryNumber == currentVolume))
		{
			if( ((int)currentVolume) == selectedIndex + 1)
			{
				getItem(0).setFocused(true);
				getItem(1).setFocused(false);
			}
			else
			{
				getItem(1).setFocused(true);
				getItem(0).setFocused(false);
			}
			
		}
		else
		{
			getItem(1).setFocused(true);
			getItem(0).setFocused(false);
		}
	}
}
