import com.draratro.spe.bdj.animation.AnimationEffect;
import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.animation.PushAnimation;
import com.draratro.spe.bdj.animation.RectangleTween;
import com.draratro.spe.bdj.animation.TranslationAnimation;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.CompoundTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.ManagedImage;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.Texture;
import com.draratro.spe.bdj.ui.ButtonWidget;
import com.draratro.spe.bdj.ui.ReferenceTexture;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.ProgressIndicator;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.ScrollItemBase;
import com.draratro.spe.bdj.utility.AnimationManager;
import com.draratro.spe.bdj.utility.MenuConstants;
import com.draratro.spe.bdj.utility.Settings;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;

public class SubMenuList extends Menu {
	ManagedImage[] itemStyles; 	/* Images applied to the label of each visible row */
	ContainerWidget mainPanel; 	 	/* Root panel read for this menu */
	ContainerWidget bodyContainer;	/* panel animated during open/close animations */
	ContainerWidget buttonsContainer;	/* panel holding the button rows and markers */
	ContainerWidget listCropWindow;	/* Container which clips the visible/scrollable portion of the button list */
	AnimationRunner openAnimation;		/* Animation executed when the window is opening */
	AnimationRunner closeAnimation;		/* Animation executed when the window is closing */
	
	int bracketMargin = 15;	/* Bracket offset used by the open/close animations */
	int edgeInset = 25;		/* Margin on all inside edges of the menu */
	int visibleCount = 1;	/* Number of buttons visible at one time */
	int rowSpacing = -7;		/* Padding between any two button rows */
	double animScale = 2.2;	/* Ratio of window width to animation duration (ms) */	
	String[] items; 	/* Titles of all buttons in the menu */
	AnimationRunner buttonListAnimation; /* Animation which synchronizes and executes button list scrolling */
	TranslationAnimation[] buttonSlideEffects; /* Individual TranslationAnimation for each button in list */
	ButtonWidget[] buttonRows;	/* Array of buttons to fill the visible portion of the menu */
	int[] activeIndexes; /* Index of which $active_# marker should be used for each item */
	ButtonWidget lastButton;	/* The additional button used to fill an edge while scrolling */
	ArrayTexture[] buttonBackgrounds;	/* Array of button background styles used by all buttons */
	FontTexture[][] textFields;	/* [n, s] text labels used for item text when not selected [0] and when selected[1] */
	AnimationRunner selectionAnimation;	/* Animation used for selection marker */
	ProgressIndicator[] activeArrows;				/* Active submenu marks used by selected items */
	ProgressIndicator backgroundPanel;	/* The ProgressIndicator used to draw background */
	ProgressIndicator leftBracket;		/* Left bracket of menu frame */
	ProgressIndicator rightBracket;	/* Right bracket of menu frame */
	ProgressIndicator arrowUp = null;	/* Arrow used when list can be or is scrolled up */
	ProgressIndicator arrowDown = null;	/* Arrow used when list can be or is scrolled down */

	int contentWidth = 0;				/* Width of the button list area */
	int contentHeight = 0;				/* Height of the button list area */
	int slideDuration = 250;			/* Time (ms) it takes for the button list to scroll by one button */
	int bracketPadding = 5;				/* Horizontal padding of the row brackets inside the list */
	int heightTolerance = -8;			/* Leeway in fitting label text into buttons with different styles */
	boolean bracketsFlipped = false;	/* Set when the body's x position is 600 or less */
	int cursorRow = 0;					/* Index of the button row on which the cursor resides */
	int scrollOffset = 0;				/* The number of buttons scrolled off-window */
	boolean pendingBracketRelease = false;	/* Set while an opened child menu keeps a bracket hidden */

	/**
	 * A menu with two brackets which can contain an arbitrary number of buttons (which will animate into place).
	 * If there are too many buttons to show at once, they will scroll through when the cursor reaches their activation boundaries.
	 * Child widgets have IDs prefixed with the menu name, eg "mnuTest" would look for a widget
	 * called "mnuTestbackground" from the profile.
	 * @param name The name called to activate and show the menu, which is also read as a prefix for all child widget's IDs.
	 * @param parent Which menu to exit to.
	 * @param menuName The name of the menu as it's read from settings and profiles.
	 */
	protected SubMenuList(String name, Menu parent, String menuName) throws IllegalArgumentException {
		super(name, parent);
		itemStyles = Main.frames;
		// AnimatedMenuScreen menus use a wider inner margin; this must be set before layout()
		// reads edgeInset to size the content area.
		if (this instanceof AnimatedMenuScreen) {
			edgeInset = 45;
		}
		// Widgets must be loaded before layout(), which reads backgroundPanel, bodyContainer and
		// the brackets.
		loadWidgets(menuName);
		layout();
	} // ctor

	/**
	 * Widget initializer and pre-screen layout method. This method pulls widgets from the PageRegistry
	 * and builds the components which will define all menu layout, so that layout() can then position
	 * them according to animation effects and source panel size.
	 */
	protected void loadWidgets(String menuName) {

		mainPanel = MenuConstants.readMenu(menuName, getName());
		mainPanel.setVisible(false);
		bodyContainer = (ContainerWidget)PageRegistry.find(getName() + "body");
		backgroundPanel = (ProgressIndicator) PageRegistry.find(getName() + "background");
		if (PageRegistry.exists(getName() + "bracketLeft")) {
			leftBracket = (ProgressIndicator) PageRegistry.find(getName() + "bracketLeft");
		}
		if (PageRegistry.exists(getName() + "bracketRight")) {
			rightBracket = (ProgressIndicator) PageRegistry.find(getName() + "bracketRight");
		}
		listCropWindow = (ContainerWidget) PageRegistry.find(getName() + "listCropWindow");  // window used to clip list to animate scrolling
		buttonsContainer = (ContainerWidget)PageRegistry.find(getName() + "buttons");
	}
	/**
	 * Main layout method.  Builds the open/close and selection animations from the background panel's dimensions.
	 * Call after the screen's background has been initialized.
	 */
	protected void layout() {
		Rectangle rectangle = backgroundPanel.getBounds();
		contentWidth = rectangle.width - (edgeInset * 2);
		contentHeight = rectangle.height - (edgeInset * 2);
	
		// Duration scales with width, e.g. a 440 px panel gives 440 / 2.2 = 200 ms.
		int duration = (int)(rectangle.width / animScale); // # of ms until appear/disappear animations finish - relative to menu's width so it never moves too fast
		// With the defaults, 15 / 2.2 truncates to 6 ms, so the body runs 6 ms longer and the
		// brackets start 3 ms late.
		int offset = (int)(bracketMargin / animScale); // extra ms added to the body animation; half of it delays the brackets
		// A body at x 600 or less flips the layout: the body opens from its right edge and the
		// brackets swap roles.
		if (bodyContainer.getX() > 600) {
			bracketsFlipped = false;
			// Set menu body animation
			openAnimation = new AnimationRunner(getName() + "animOpen");
			// The body is collapsed to zero width now, so it stays hidden until openAnimation
			// runs.
			bodyContainer.setBounds(0, 0, 0, rectangle.height);            // starting point of animation is 0 width
			Rectangle start = new Rectangle(0, 0, 0, rectangle.height);    // start translation using 0-width rect
			Rectangle end = new Rectangle(0, 0, rectangle.width, rectangle.height); // end at full width
			openAnimation.addAnimation(new RectangleTween(start, end, duration + offset)); // animation slides frame open, changes size from 0 to the panel's size
			openAnimation.addNode(bodyContainer);

			// Show right bracket
			if (rightBracket != null) {
			AnimationRunner bracketOpen = new AnimationRunner(getName() + "animBracket0");
			bracketOpen.addNode(rightBracket);
			double x = rightBracket.getX();
			double y = rightBracket.getY();
			bracketOpen.addAnimation(new TranslationAnimation(x - rectangle.width + (bracketMargin * 2), y, x, y, duration));
			
			// The bracket is moved to the animation's start position now, so it does not show at
			// its final spot before the open animation begins.
			rightBracket.setPosition(x - rectangle.width + (bracketMargin * 2), y);
			openAnimation.addAnimationWithDelay(bracketOpen, offset / 2);
			}
		
			//Close animation, same as open except reversed
			closeAnimation = new AnimationRunner(getName() + "animClose");
			// The close rectangle sits at the right edge with zero width, so the body shrinks
			// toward the right.
			start = new Rectangle(rectangle.width, 0, 0, rectangle.height);
			closeAnimation.addAnimation(new RectangleTween(end, start, duration + offset));
			closeAnimation.addNode(bodyContainer);
			
			if (leftBracket != null) {
			AnimationRunner bracketClose = new AnimationRunner(getName() + "animBracket1");
			// On close, the opposite bracket travels across the panel to meet the hidden one.
			bracketClose.addNode(leftBracket);
			double x = leftBracket.getX();
			double y = leftBracket.getY();
			bracketClose.addAnimation(new TranslationAnimation(x, y, x + rectangle.width - (bracketMargin * 2), y, duration));
			closeAnimation.addAnimationWithDelay(bracketClose, offset / 2);				
			}

		} else {
			bracketsFlipped = true;
			// Set menu body animation
			openAnimation = new AnimationRunner(getName() + "animOpen");
			// In the flipped layout the body starts collapsed at the right edge and widens
			// leftward.
			bodyContainer.setBounds(rectangle.width, 0, 0, rectangle.height);
			Rectangle start = new Rectangle(rectangle.width, 0, 0, rectangle.height);
			Rectangle end = new Rectangle(0, 0, rectangle.width, rectangle.height);
			openAnimation.addAnimation(new RectangleTween(start, end, duration + offset));
			openAnimation.addNode(bodyContainer);

			// Show left bracket
			if (leftBracket != null) {
			AnimationRunner bracketOpen = new AnimationRunner(getName() + "animBracket0");
			bracketOpen.addNode(leftBracket);
			double x = leftBracket.getX();
			double y = leftBracket.getY();
			bracketOpen.addAnimation(new TranslationAnimation(x + rectangle.width - (bracketMargin * 2), y, x, y, duration));
		
			leftBracket.setPosition(x + rectangle.width - (bracketMargin * 2), y);
			
			openAnimation.addAnimationWithDelay(bracketOpen, (int)offset / 2);
			}
			
			//Close animation
			closeAnimation = new AnimationRunner(getName() + "animClose");
			
			start = new Rectangle(0, 0, 0, rectangle.height);
			closeAnimation.addAnimation(new RectangleTween(end, start, duration + offset));
			closeAnimation.addNode(bodyContainer);
			
			if (rightBracket != null) {
			AnimationRunner bracketClose = new AnimationRunner(getName() +"animBracket1");
			bracketClose.addNode(rightBracket);
			double x = rightBracket.getX();
			double y = rightBracket.getY();
			bracketClose.addAnimation(new TranslationAnimation(x, y, x - rectangle.width + (bracketMargin * 2), y, duration));			
			closeAnimation.addAnimationWithDelay(bracketClose, (int)offset / 2);
			}
		}
	
		selectionAnimation = new AnimationRunner(getName()+"animActive");
		selectionAnimation.addAnimation(AnimationEffect.DEFAULT_EFFECT);
		
		// Steps through frames 0 to 3 and back to 0, with 60 passed for each step.
		selectionAnimation.addAnimation(new PushAnimation(new int[] {0, 1, 2, 3, 0}, 60, 0));

		selectionAnimation.addAnimationWithDelay(AnimationEffect.DELAYED_EFFECT, (long)240);
		mainPanel.reset();
	}

	protected void highlightCursor() {
		// A single & still works here because both sides are plain comparisons with no side
		// effects.
		if (cursorRow>=0 & cursorRow < visibleCount) {
			buttonRows[cursorRow].highlight();
		}
	}

	protected void unhighlightCursor() {
		if ((cursorRow>=0 & cursorRow < visibleCount)) {
			buttonRows[cursorRow].unhighlight();
		}
	}
	
	public void moveUp() {
		Display.pauseDrawing();
		unhighlightCursor();
		SoundManager.playSound("sub_select");
		// At the very top of the list, moving up wraps to the last item.
		if (cursorRow == 0 && scrollOffset == 0)
		{
			jumpToEnd();
		}
		else if (cursorRow == 0) /* First visible row with items above it: scroll instead */
		{
			// Drawing resumes before scrolling, because the scroll animation has to draw.
			Display.resumeDrawing();
			scrollUp();
			highlightCursor();
			return;
		} else {
			cursorRow--;
		}
		highlightCursor();
		Display.resumeDrawing();
		// The refresh holds the animation lock so it cannot overlap a running animation.
		AnimationRunner.waitForLock();
		mainPanel.refresh();	
		AnimationRunner.releaseLock();

	}

	public void moveDown() {
		Display.pauseDrawing();
		unhighlightCursor();
		// On the last visible row, moving down scrolls if more items follow; otherwise it closes
		// the menu.
		if (cursorRow >= visibleCount - 1)
		{
			// scrollOffset + cursorRow is the absolute item index; compare it with the last index.
			if (scrollOffset + cursorRow < items.length - 1) {
				SoundManager.playSound("sub_select");
				Display.resumeDrawing();
				scrollDown();
				highlightCursor();
				return;
			}
			SoundManager.playSound("menu_down");
			Display.resumeDrawing();
			close(0);
			return;
		} else {
			SoundManager.playSound("sub_select");
			cursorRow++;	
		}

		highlightCursor();
		Display.resumeDrawing();
		AnimationRunner.waitForLock();
		mainPanel.refresh();
		AnimationRunner.releaseLock();
	}

	public void delegateLeft() {
		SoundManager.playSound("menu_down");
		// Close this menu first, then hand the key to the parent, so the parent acts while this
		// menu is closed.
		close(0);
		getParent().delegateLeft();
	}

	public void delegateRight() {
		SoundManager.playSound("menu_down");
		close(0);
		getParent().delegateRight();
	}

	protected void onActivate(int state) {
		// A bracket hidden by selectItem is shown again once control returns from the child menu.
		if (pendingBracketRelease) {
			if (bracketsFlipped) {
				if (rightBracket!=null) { AnimationManager.animShow.runWithNode(rightBracket); }
			} else {
				if (leftBracket!=null) {	AnimationManager.animShow.runWithNode(leftBracket); } 
			}
		}
		pendingBracketRelease = false;
	}

	/**
	 * Screen cleanup.
	 */
	protected void onClose(int state) {
		// Only state 0 plays the close animations; any other state just hides the panel at once.
		if (state == 0) {
			unhighlightCursor();
			closeAnimation.run();
			AnimationManager.animHide.runWithNode(mainPanel);
		}
		
		mainPanel.setVisible(false);
		// Images are released on close and set again by refreshTextures when the menu next opens.
		clearTextures();
	}

	/* Open handler: positions the cursor, lays out the buttons and runs the open animation.
	 * A negative state selects item -(state + 1) and hides one bracket. */
	protected void onOpen( int state) {
		mainPanel.show();
		
		// A state of 0 or more is a cursor index; a negative state encodes the index as -(state +
		// 1), so -1 selects item 0.
		if (state >= 0) {
			setCursorIndex(state);
		} else if (state < 0)
		{
			setCursorIndex( - (state + 1));
			if (bracketsFlipped) {
				if (rightBracket!=null) {	rightBracket.setVisible(false); }
			} else {
				if (leftBracket!=null) {	leftBracket.setVisible(false); }
			}
		}
		// The buttons must be laid out before refreshTextures and updateArrows, which both depend
		// on scrollOffset.
		layoutButtons();
		refreshTextures();
		updateArrows();

		if (state >= 0) {
			AnimationManager.animShow.runWithNode(mainPanel);
			openAnimation.run();

		} else {
			// A negative state makes the panel visible directly instead of playing the show
			// effect.
			mainPanel.setVisible(true);
			openAnimation.run();
		}
		highlightCursor();
	}

	public void activateSubmenu() {
		SoundManager.playSound("sub_activate");
		updateActiveMarker();		
	}

	/**
	 * Constructs the buttons which make up the scrolling button list, plus one extra button
	 * used to fill an edge while scrolling.
	 */
	protected void buildItems(String[] itemList, int activable)
	{
		listCropWindow.setBounds(edgeInset, edgeInset, contentWidth, contentHeight);
		listCropWindow.reset();
		
		// The scroll arrows are created only when there are more items than can be shown at once.
		if (itemList.length > activable) {
			
			Texture arrow = (Texture)PageRegistry.find(Settings.getTemplatePath("template.arrow-texture.up"));
			arrowUp = new ProgressIndicator(getName() + "arrowUp", bodyContainer, arrow);
			arrowUp.setVisible(false);
			arrowUp.setAnchor(0.5, 1);
			arrowUp.setPosition( (edgeInset * 2 + contentWidth) / 2, edgeInset);
			arrow = (Texture)PageRegistry.find(Settings.getTemplatePath("template.arrow-texture.down"));
			arrowDown = new ProgressIndicator(getName() + "arrowDown", bodyContainer, arrow);
			arrowDown.setVisible(false);
			arrowDown.setAnchor(0.5, 0);
			arrowDown.setPosition( (edgeInset * 2 + contentWidth) / 2, contentHeight + edgeInset);		
		}
		
		activeArrows = new ProgressIndicator[3];
		for (int n = 0; n < activeArrows.length; n++) {
			// Marker textures $active_1 to $active_3 match the three bracket heights picked per
			// item.
			Texture markerTexture = (Texture)PageRegistry.find("$active_" + (n + 1));
			activeArrows[n] = new ProgressIndicator(getName() + "activate" + n, buttonsContainer, markerTexture);
			activeArrows[n].setVisible(false);
			activeArrows[n].setAnchor(0.5, 0.5);
			activeArrows[n].setPosition(contentWidth / 2 + edgeInset, 0);
		}
		
		items = itemList;
		// visibleCount never exceeds the item count, so short lists are not padded.
		visibleCount = Math.min(items.length, activable);
		buttonRows = new ButtonWidget[visibleCount];
		buttonBackgrounds = new ArrayTexture[items.length];
		activeIndexes = new int[buttonBackgrounds.length];
		textFields = new FontTexture[items.length][2];// make the inner array able to hold n (static) and s (selected) textures
		ScrollItemBase fontN = (ScrollItemBase)PageRegistry.find("$ft_Body_n");
		ScrollItemBase fontS = (ScrollItemBase)PageRegistry.find("$ft_Body_s");
		
		int lowestTopY = 0;
		int rightEdge = contentWidth - (bracketPadding * 2);
		Texture[][] brackets = new Texture[3][];
		int[] topHeights = new int[3];
		for (int n = 0; n < brackets.length; n++) {
			brackets[n] = new Texture[2];
			brackets[n][0] = (Texture)PageRegistry.find(Settings.getTemplatePath("template.bracket-texture.left-" + (n + 1)));
			brackets[n][1] = (Texture)PageRegistry.find(Settings.getTemplatePath("template.bracket-texture.right-" + (n + 1)));
			int w = brackets[n][1].getBounds().width;
			// The right bracket is offset by its own width, so positioning it at rightEdge aligns
			// its right side there.
			brackets[n][1].setPosition(-w, 0);
			topHeights[n] = brackets[n][0].getBounds().height;
		}
		for (int i = 0; i < textFields.length; i++) {
			textFields[i][0] = new FontTexture(getName() + "texFTn" + i, fontN, items[i % items.length]);
			textFields[i][1] = new FontTexture(getName() + "texFTs" + i, fontS, items[i % items.length]);
			
			String label = items[i % items.length];
			if (label.indexOf('\n')!=-1) { // only the first line is measured
				label = label.substring(0, label.indexOf('\n'));
			}
			
			int fontAscent = fontS.getItemHeight(label);
			int topHeight = 0;
			
			int textHeight = textFields[i][1].getBounds().height; // textFields is an array of arrays - i is for button position, 0 for n, 1 for s
			int textWidth = textFields[i][1].getBounds().width;
			// Chooses the smallest of the three brackets whose top height fits the text;
			// heightTolerance of -8 lets text up to 8 px taller than a bracket still use it, and
			// index 2 is the fallback.
			while (topHeight < 2 && textHeight + heightTolerance > topHeights[topHeight]) {
				topHeight++;
			}
			activeIndexes[i] = topHeight; // save this button's bracket size so updateActiveMarker picks the $active_# of the right height
			
			// Centers the text vertically in the bracket, then adds the font ascent so the
			// baseline lands correctly.
			int textTop = (int)(topHeights[topHeight] / 2) - (int)(textHeight / 2) + fontAscent;
			int centeredLeft = (int) ( (rightEdge - lowestTopY + (bracketPadding * 2)) / 2) - (int) (textWidth / 2) - bracketPadding;
			
			Texture bracketL = new ReferenceTexture(getName() + "texBtnBracketL" + i, brackets[topHeight][0]);
			Texture bracketR = new ReferenceTexture(getName() + "texBtnBracketR" + i, brackets[topHeight][1]);
			bracketL.setPosition(0, 0);
			bracketR.setPosition(rightEdge, 0);
			
			textFields[i][0].setPosition(centeredLeft, textTop);
			textFields[i][1].setPosition(centeredLeft, textTop);
			
			// This local list shadows the items field inside the loop.
			ArrayList items = new ArrayList();
			items.add(textFields[i][1]);
			items.add(bracketL);
			items.add(bracketR);			
			CompoundTexture highlighted = new CompoundTexture(getName() + "texSelectedAC" + i, items);
			ArrayList nestedItems = new ArrayList();
			nestedItems.add(textFields[i][0]);
			nestedItems.add(highlighted);
			// Index 0 is the plain text and index 1 is the highlighted compound of text and
			// brackets.
			buttonBackgrounds[i] = new ArrayTexture(getName() + "texBtn" + i, nestedItems);
			buttonBackgrounds[i].setIndex(0);
		}

		for (int i = 0; i < buttonRows.length; i++) {
			buttonRows[i] = new ButtonWidget(getName() + "btnButton" + i, buttonsContainer, buttonBackgrounds[i]);
			buttonRows[i].setAnchor(0.5, 0);		
			buttonRows[i].setPosition(contentWidth / 2 + edgeInset, 0); // center-line should be at edgeInset+(contentWidth/2)
		}
		
		// The extra button needs a texture at construction, so it takes the first background;
		// scrolling replaces it.
		lastButton = new ButtonWidget(getName() + "btnButton" + buttonRows.length, buttonsContainer, buttonBackgrounds[0]);
		lastButton.setAnchor(0.5, 0);
		// It is parked below the list area so it stays out of view until a scroll moves it in.
		lastButton.setPosition(contentWidth / 2 + edgeInset, contentHeight + edgeInset * 2);

		/* One translation per visible button, plus one for lastButton which fills the edge while scrolling */
		buttonListAnimation = new AnimationRunner(getName() + "animButtonList");
		buttonListAnimation.addNode(listCropWindow);
		buttonListAnimation.addAnimation(AnimationEffect.DEFAULT_EFFECT);
		
		buttonSlideEffects = new TranslationAnimation[buttonRows.length + 1];
		
		for (int n = 0; n < buttonRows.length; n++) {
			buttonSlideEffects[n] = new TranslationAnimation(0, 0, 0, 0, slideDuration);
			AnimationRunner buttonRunner = new AnimationRunner(getName() + "animButton" + n);
			buttonRunner.addNode(buttonRows[n]);
			buttonRunner.addAnimation(buttonSlideEffects[n]);
			// Regions are redrawn on every frame because the buttons move across each other inside
			// the crop window.
			buttonRunner.setSkipRedrawRegions(false);
			buttonListAnimation.addAnimation(buttonRunner);
		}
		buttonSlideEffects[buttonRows.length] = new TranslationAnimation(0, 0, 0, 0, slideDuration);
		
		AnimationRunner lastButtonRunner = new AnimationRunner(getName() + "animButton" + buttonRows.length);
		lastButtonRunner.addNode(lastButton);
		lastButtonRunner.addAnimation(buttonSlideEffects[buttonRows.length]);
		lastButtonRunner.setSkipRedrawRegions(false);
		buttonListAnimation.addAnimation(lastButtonRunner);
		mainPanel.reset();
	}
	/**
	 * Sets the backgrounds of the visible buttons according to the scroll offset,
	 * and spaces the buttons evenly over the list area.
	 */
	protected void layoutButtons() {
		try {
			for (int i = 0; i < buttonRows.length; i++) {
				// The modulo wraps visible rows onto item backgrounds, so row i shows item i +
				// scrollOffset.
				int o = (i + scrollOffset) % buttonBackgrounds.length;
				buttonRows[i].setTexture(buttonBackgrounds[o]);
				buttonRows[i].setEnabled(false);			
				buttonRows[i].unhighlight();
				buttonRows[i].setEnabled(true);
			}
		} catch (Exception e) {}
		int totalHeight = 0;
		for (int n = 0; n < buttonRows.length; n++) {
			int h1 = buttonRows[n].getBounds().height;
			// The y coordinate briefly stores the row height; the next loop reads it back before
			// setting the real y.
			buttonRows[n].setPosition(buttonRows[n].getX(), h1); // y temporarily holds the height, read back below
			totalHeight += h1;
		}

		totalHeight += rowSpacing * (visibleCount - 1);
		int clearHeight = (contentHeight - totalHeight);
		// Free space is split into visibleCount + 1 equal gaps, e.g. 200 px free over 3 rows gives
		// a 50 px gap.
		int separatorHeight = clearHeight / (buttonRows.length + 1);
		
		int runningTop = separatorHeight + edgeInset; // running total of height
		for (int n = 0; n < buttonRows.length; n++) {
			double hLast = buttonRows[n].getY();
			buttonRows[n].setPosition(buttonRows[n].getX(), runningTop);
			runningTop += (separatorHeight + hLast + rowSpacing);
			
		}
		lastButton.setPosition(lastButton.getX(), contentHeight + edgeInset * 2);
	}
	/**
	 * Scrolls the button list down by one: the new button enters at the bottom, the top one slides off the top.
	 */
	protected void scrollDown() {
		// The item entering at the bottom is the one just after the last visible row.
		int m = (buttonRows.length + scrollOffset) % buttonBackgrounds.length;
		lastButton.setTexture(buttonBackgrounds[m]);
		textFields[m][0].setImage(itemStyles[buttonRows.length]);
		
		int totalHeight = 0;
		int[] listHeights = new int[buttonRows.length + 1];
		
		for (int i = 0; i < buttonRows.length; i++) {
			listHeights[i] = buttonRows[i].getBounds().height;
			// Row 0 is left out of the total because it leaves the view; the incoming lastButton's
			// height takes its place.
			if (i > 0) {
				totalHeight += listHeights[i];
			}	
		}
		listHeights[buttonRows.length] = lastButton.getBounds().height;
		totalHeight += listHeights[buttonRows.length];
		totalHeight += rowSpacing * (visibleCount - 1);
		
		int utilizedHeight = totalHeight; // area covered by buttons
		
		lastButton.setPosition(lastButton.getX(), contentHeight + edgeInset * 2);
		
		int clearHeight = (contentHeight - utilizedHeight);
		int separatorHeight = clearHeight / (buttonRows.length + 1);
		int runningTop = separatorHeight + edgeInset;	
		for (int n = 1; n < buttonRows.length; n++) {
			buttonSlideEffects[n].setRelativeTarget(buttonRows[n].getX(), runningTop);
			runningTop += separatorHeight + listHeights[n] + rowSpacing;
		}
		buttonSlideEffects[buttonRows.length].setRelativeTarget(lastButton.getX(), runningTop);
		/* The top button slides off the upper edge */
		buttonSlideEffects[0].setRelativeTarget(buttonRows[0].getX(), -listHeights[0]);
		buttonListAnimation.run();
		// After the animation the rows are re-textured in place, so lastButton's slide is visual
		// only.
		scrollOffset = (scrollOffset + 1) % buttonBackgrounds.length;
		AnimationRunner.waitForLock();
		try {
			clearTextures();
			layoutButtons();
			refreshTextures();
		} catch (Exception e) {}
		AnimationRunner.releaseLock();
		updateArrows();
	}
	/**
	 * Scrolls the button list up by one: the new button enters at the top, the bottom one slides off the bottom.
	 */
	 protected void scrollUp() {
		// Adding the length before the modulo keeps the index non-negative when scrollOffset is 0.
		int m = (scrollOffset - 1 + buttonBackgrounds.length) % buttonBackgrounds.length;
		lastButton.setTexture(buttonBackgrounds[m]);
		textFields[m][0].setImage(itemStyles[buttonRows.length]);
		
		int totalHeight = 0;
		int[] listHeights = new int[buttonRows.length + 1];
		// The last row is left out because it slides off the bottom; the incoming lastButton
		// replaces it.
		for (int i = 0; i < buttonRows.length - 1; i++) {
			listHeights[i] = buttonRows[i].getBounds().height;
			totalHeight += listHeights[i];
		}
		listHeights[buttonRows.length] = lastButton.getBounds().height;
		totalHeight += listHeights[buttonRows.length];
		totalHeight += rowSpacing * (visibleCount - 1);
		int utilizedHeight = totalHeight; // area covered by buttons

		// The incoming button starts just above the top edge, one button height up.
		lastButton.setPosition(lastButton.getX(), -listHeights[buttonRows.length]);
		int clearHeight = (contentHeight - utilizedHeight);
		int separatorHeight = clearHeight / (buttonRows.length + 1);
				
		int runningTop = separatorHeight + edgeInset;	
		buttonSlideEffects[buttonRows.length].setRelativeTarget(lastButton.getX(), runningTop);
		runningTop += (separatorHeight + listHeights[buttonRows.length] + rowSpacing);
		for (int n = 0; n < buttonRows.length; n++) {
			buttonSlideEffects[n].setRelativeTarget(buttonRows[n].getX(), runningTop);
			runningTop += separatorHeight + listHeights[n] + rowSpacing;
		}
		// The final row gets a new target past the bottom edge, overriding the one set in the
		// loop.
		buttonSlideEffects[buttonRows.length - 1].setRelativeTarget(buttonRows[buttonRows.length - 1].getX(), contentHeight + (edgeInset * 2));
		scrollOffset = (scrollOffset - 1 + buttonBackgrounds.length) % buttonBackgrounds.length;
		buttonListAnimation.run();
		AnimationRunner.waitForLock();
		try {
			clearTextures();
			layoutButtons();
			refreshTextures();
		} catch (Exception e) {}
		AnimationRunner.releaseLock();
		updateArrows();
	}
	/**
	 * Shows the up arrow when the list is scrolled away from its start,
	 * and the down arrow when more items follow below the visible ones.
	 */
	protected void updateArrows() {
		if (arrowUp==null) { return; }
		if (scrollOffset == 0) {
			AnimationManager.animHide.runWithNode(arrowUp);
		} else {
			AnimationManager.animShow.runWithNode(arrowUp);
		}
		// The down arrow hides once the last item is visible.
		if (scrollOffset + visibleCount >= items.length) {
			AnimationManager.animHide.runWithNode(arrowDown);
		} else {
			AnimationManager.animShow.runWithNode(arrowDown);
		}
	}
	/**
	 * Moves the matching $active_# marker to the vertical center of the selected button
	 * and runs the selection animation on it.
	 */
	protected void updateActiveMarker() {
		if (cursorRow>=0 & cursorRow < visibleCount) {
			double markerY = (buttonRows[cursorRow].getY() + (buttonRows[cursorRow].getBounds().height / 2));
			
			// activeIndexes is indexed by absolute item, so the scroll offset is added to the row.
			activeArrows[activeIndexes[cursorRow + scrollOffset]].setPosition(activeArrows[activeIndexes[cursorRow + scrollOffset]].getX(), markerY);
			selectionAnimation.runWithNode(activeArrows[activeIndexes[cursorRow + scrollOffset]]);
			
		}
	}
	protected void refreshTextures() {
		for (int i = 0; i < buttonRows.length; i++) {
			// The same modulo as layoutButtons, so each row's image goes to the item it currently
			// shows.
			int o = (i + scrollOffset) % textFields.length;
			textFields[o][0].setImage(itemStyles[i]);
		}
	}
	protected void clearTextures() {
		for (int i = 0; i < textFields.length; i++) {
			textFields[i][0].setImage( (ManagedImage)null);
			textFields[i][1].setImage( (ManagedImage)null);
		}
	}
	/**
	 * Moves the cursor to the last item, scrolling the list to its end if not all items are visible.
	 */
	protected void jumpToEnd() {
		if (visibleCount == items.length) {
			cursorRow = visibleCount - 1;
		} else {
			// Scrolls so the last item sits in the bottom row.
			scrollOffset = items.length - visibleCount;
			cursorRow = visibleCount - 1;
			AnimationRunner.waitForLock();
			try {
				clearTextures();
				layoutButtons();
				refreshTextures();
				bodyContainer.refresh();
			} catch (Exception e) {}
			AnimationRunner.releaseLock();
			updateArrows();
		}
	}

	protected void jumpToStart() {
		if (visibleCount == items.length) {
			cursorRow = 0;
		} else {
			scrollOffset = 0;
			cursorRow = 0;
			AnimationRunner.waitForLock();
			try {
				clearTextures();
				layoutButtons();
				refreshTextures();
				bodyContainer.refresh();
			} catch (Exception e) {}
			AnimationRunner.releaseLock();
			updateArrows();
		}
	}

	protected void selectItem(int index) {
		pendingBracketRelease = true;
		if (bracketsFlipped) {
			if (rightBracket!=null) {	AnimationManager.animHide.runWithNode(rightBracket); }
		} else {
			if (leftBracket!=null) {	AnimationManager.animHide.runWithNode(leftBracket); }
		}
		Menu newChild = openNestedChild(0, index);
		newChild.activate(0);
	}

	protected void setCursorIndex(int idx) {
		// Does nothing before buildItems has run or when there are no items.
		if (items==null || items.length < 1) { return; }
		if (idx>=0 && idx<items.length) {
			// Indexes near the end pin the list to its end and move the cursor down within the
			// view; others scroll so the item is the top row.
			if (visibleCount + idx >= items.length) {
				scrollOffset = items.length - visibleCount;
				cursorRow = idx - scrollOffset;
			} else {
				scrollOffset = idx;
				cursorRow = 0; 
			}
		} else {
			scrollOffset = 0;
			cursorRow = 0;
		}
	}
	/**
	 * Returns the absolute index of the item under the cursor.
	 */
	protected int getPosition() {
		return scrollOffset + cursorRow;
	}
	
	/**
	 * Delegates to the parent menu.
	 */
	public void setItemColor(int index, java.awt.Color c) {
		getParent().setItemColor(index, c);
	}
	public void resetTimeout() {
		getParent().resetTimeout();
	}
	
	
} // class
