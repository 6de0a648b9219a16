/*
 * Builds a second tier scrolling menu from an xml file and template settings. The constructor
 * loads the xml, creates one button per button-text entry (commentary or feature toggles when the
 * optional type list names them, template buttons otherwise), places the background according to
 * the menu's kind and its parent, then calls initLayout and createAnimations in that order.
 * Opening and closing run animation groups on rootGroup, while popUpActive records that the
 * current button's submenu is shown. select and unlock move left and right: they flash the
 * matching scroll arrow, then scroll through ScrollingMenu under animation mode 2.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.MenuTemplate;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.TranslateAD;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.CommentaryToggleButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.FeatureToggleButton;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.ImageTexture;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.ButtonMover;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.StringUtil;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Second tier menu: a scrolling list of buttons over a background, with
 * optional left/right scroll arrows and an optional active indicator.
 * Buttons, offsets and arrow positions are read from the menu's template
 * settings.
 */
public class MenuTier2 extends ScrollingMenu{
    /**
     * Position given to rootGroup in initLayout; SpecialFeaturesMenu, AudioMenu and SubtitleMenu
     * instances read these fields from their parent menu to place themselves.
     */
    protected int backgroundY ;
    protected int backgroundX ;
    /**
     * Taken from this menu's own xml widget "background" when present, otherwise shared from the
     * parent, which must then be a MenuTier2.
     */
    private com.draratro.spe.bdj.ui.TexturedWidget background ;
    protected AnimationGroup             openAnimation ;
    protected AnimationGroup             closeAnimation ;
    /**
     * Both arrows are created only when there are more items than visible slots; otherwise they
     * stay null.
     */
    private BaseButton              leftArrow ;
    private BaseButton              rightArrow ;
    com.draratro.spe.bdj.ui.ContainerWidget  rootGroup ;
    com.draratro.spe.bdj.ui.ContainerWidget  scrollList ;
    com.draratro.spe.bdj.ui.ContainerWidget  scrollArrows = null ;
    private String templateName ;
    /**
     * True while the current button's submenu is open over this menu or the menu was opened as a
     * pop-up; onActivate uses it to decide whether to relayout.
     */
    boolean popUpActive ;
    private boolean showActiveIndicator = false ;
    com.draratro.spe.bdj.ui.TexturedWidget rightActiveIndicator = null ;
    com.draratro.spe.bdj.ui.TexturedWidget leftActiveIndicator = null ;
    /**
     * Created only when the active indicator is enabled; it starts hidden, and setIndicatorVisible
     * does nothing while it is null.
     */
    com.draratro.spe.bdj.ui.ContainerWidget activeIndicator = null ;
    LayoutItem cachedImage ;
    /**
     * Set true by onOpen and false by onActivate.
     */
    boolean visible  = false ;
    LayoutItem leftIndicatorImage;
    LayoutItem activeIndicatorImage;

    public com.draratro.spe.bdj.ui.TexturedWidget getBackground(){
    	return background ;
    }

    /**
     * @param fileName xml holding this menu's widgets; it must contain a group
     * with the id ScrollList
     * @param title id of this menu, also used as prefix of its button ids
     * @param parent parent menu
     * @param root group the xml is loaded into
     * @param visibleCount number of visible buttons
     * @param displayActiveIndicator whether the active indicator is shown
     * @param xmlTemplate template name used to build the settings keys
     * @param bgX background x when it is not derived from another menu
     * @param bgY background y when it is not derived from another menu
     */
    public MenuTier2(	String fileName,
			String title,
			BaseMenu parent,
			com.draratro.spe.bdj.ui.ContainerWidget root,
			int visibleCount,
			boolean displayActiveIndicator,
			String xmlTemplate,
			int bgX,
			int bgY)
	    throws IllegalArgumentException{

        // The parent constructor runs first because every widget id below is built from
        // getResourceId().
        super(title, parent);
	    // read in the xml
	    MenuUtility.loadMenu(fileName, getResourceId(), root);

        this.rootGroup = (com.draratro.spe.bdj.ui.ContainerWidget)com.draratro.spe.bdj.ui.IdentifiedResource.findById(
        	getResourceId() + "root");

        // Bounds are computed once the xml is loaded, and the group stays hidden until onOpen
        // shows it.
        rootGroup.computeBounds();
        rootGroup.setVisible(false);
        this.templateName = xmlTemplate;

        // The comma-separated button text fixes the button count; the optional type list is read
        // with the same index, so it needs at least as many entries.
        String[] buttonText = StringUtil.split(
        		Settings.getInstance().getString("template."+xmlTemplate+".button-text"),',');

        String[] buttonType = null;
        if(Settings.getInstance().hasNode(
        	"template."+xmlTemplate+".button")){
            buttonType = StringUtil.split(
        		Settings.getInstance().getString(
        			"template."+xmlTemplate+".button"),',');

        }

        // Both offsets default to 0 when their nodes are missing; languageWidth stays 0 unless
        // this is one of the two language menus, and 0 makes initLayout use the background width.
        int offsetX=0, offsetY=0, languageWidth=0;

        if(Settings.getInstance().hasNode("template."+xmlTemplate+".button-x-offset"))
        	offsetX = Integer.parseInt(Settings.getInstance().getString("template."+xmlTemplate+".button-x-offset"));
        if(Settings.getInstance().hasNode("template."+xmlTemplate+".button-y-offset"))
        	offsetY = Integer.parseInt(Settings.getInstance().getString("template."+xmlTemplate+".button-y-offset"));
        if(Settings.getInstance().hasNode("template.language.width") &&
      	   (title.equals("MenuPULanguage") || title.equals("MenuAOLanguage")))
        	languageWidth = Settings.getInstance().getInt("template.language.width");



        if( buttonText == null || buttonText.length < 1 ){
            throw new RuntimeException(
                  "MenuTier2("
                                + title
                                + "): buttonText"
                                + " must have at least 1 item.");
        }

        // The buttons are added to this group and it becomes the scroll list, so it has to exist
        // before any button is created.
        if(!com.draratro.spe.bdj.ui.IdentifiedResource.containsId(getResourceId() + "ScrollList")){
            throw new RuntimeException(
        		  "MenuTier2("+title+"): Cannot find group with id ScrollList."
        		  + " There must be a group with an id of ScrollList in the xml." );
        }

        com.draratro.spe.bdj.ui.ContainerWidget mainGroup =
        	(com.draratro.spe.bdj.ui.ContainerWidget) com.draratro.spe.bdj.ui.IdentifiedResource.findById(getResourceId() + "ScrollList");

        for(int i = 0; i < buttonText.length; i++){
        	// Types are matched as substrings in this order, so a type containing both
        	// AUDIO_COMMENTARY and FEATURE-TOGGLE becomes a commentary button. The
        	// AUDIO_COMMENTARY and FEATURE-TOGGLE keys include ".menus." while the AV_COMMENTARY
        	// key does not.
        	if(buttonType != null && buttonType[i].indexOf("AUDIO_COMMENTARY") != -1){
        		String buttonState = "template."+xmlTemplate + ".menus." + buttonType[i];
        		new CommentaryToggleButton(title+"btn" + i, mainGroup, buttonState, this);
        	}else if(buttonType != null && buttonType[i].indexOf("AV_COMMENTARY") != -1){
        		DebugLog.log("creating AV_COMMENTARY_N button in MenuTier2");
        		String buttonState = "template."+xmlTemplate + "." + buttonType[i];
        		new CommentaryToggleButton(title+"btn" + i, mainGroup, buttonState, this, true);
        	}else if(buttonType != null && buttonType[i].indexOf("FEATURE-TOGGLE") != -1){
        		String buttonState = "template."+xmlTemplate + ".menus." + buttonType[i];
        		new FeatureToggleButton(title+"btn" + i, mainGroup, buttonState);
        	}else{
	    		// Each button id is the menu title followed by "btn" and its index, e.g. "btn2"
	    		// for the third button.
	    		String p = buttonText[i];
	            MenuTemplate.createButton(
	                    title + "btn" + i, p , mainGroup, displayActiveIndicator);
        	}
        }

        if(com.draratro.spe.bdj.ui.IdentifiedResource.containsId(getResourceId() + "background"))
        	background =
                (com.draratro.spe.bdj.ui.TexturedWidget)com.draratro.spe.bdj.ui.IdentifiedResource.findById(getResourceId() + "background");
        else
        	background = ((MenuTier2) getParent()).getBackground();

        // The background is placed relative to an anchor button or to the
        // parent menu, depending on the kind of menu.
        if (this instanceof MenuLanguage){
        	// Centres the background on the anchor button of the parent: with the button at x 400
        	// and 200 wide and a background 300 wide, x = 200/2 + 400 - 300/2 = 350.
        	int index = Settings.getInstance().getInt("template.language.anchor-button-index");
        	BaseButton buttonForAnchoring = (BaseButton)com.draratro.spe.bdj.ui.IdentifiedResource.findById("btn" + index + getParent().getResourceId());
        	backgroundX = (buttonForAnchoring.getTexture().getBounds().getSize().width/2  +(int)buttonForAnchoring.getX())-
				    		(getBackground().getScreenBounds().width/2);
        	backgroundY = Settings.getInstance().getInt("template.language.bg-y");
        }else if (this instanceof SpecialFeaturesMenu){
        	// Centres horizontally on the parent's background and places the bottom edge at the
        	// parent's top: with the parent at y 600, a height of 200 and an offset of 10, y = 600
        	// - 200 + 10 = 410. This branch is tested before MenuSpecialFeature, so a class that
        	// is both takes it.
        	int width = ((MenuSpecialFeature)com.draratro.spe.bdj.ui.IdentifiedResource.findById(getParent().getResourceId())).getBackground().getTexture().getBounds().getSize().width;
        	int x = (((MenuSpecialFeature)com.draratro.spe.bdj.ui.IdentifiedResource.findById(getParent().getResourceId())).backgroundX +
        			(width/2)) - (getBackground().getScreenBounds().width/2);
        	int y = ((MenuSpecialFeature)com.draratro.spe.bdj.ui.IdentifiedResource.findById(getParent().getResourceId())).backgroundY;
        	backgroundX = x;
        	backgroundY = y - getBackground().getScreenBounds().height +
        				  Settings.getInstance().getInt("template.special_features.menus.bg-y-offset");
        }else if (this instanceof MenuSpecialFeature){
        	// For rental projects neither field is assigned, so both keep the int default of 0.
        	if(!ProjectSettings.getInstance().isRental()){
	        	int xOffset = Settings.getInstance().hasNode("template.special_features.bg-x-offset") ? Settings.getInstance().getInt("template.special_features.bg-x-offset") : 0;
	        	int index = Settings.getInstance().getInt("template.special_features.anchor-button-index");
	        	BaseButton buttonForAnchoring = (BaseButton)com.draratro.spe.bdj.ui.IdentifiedResource.findById("btn" + index + getParent().getResourceId());
	        	backgroundX =
	        		(buttonForAnchoring.getTexture().getBounds().getSize().width/2  +(int)buttonForAnchoring.getX())-
				    (getBackground().getScreenBounds().width/2) + xOffset;
	        	backgroundY = Settings.getInstance().getInt("template.special_features.bg-y");
        	}

        }else if (this instanceof AudioMenu || this instanceof SubtitleMenu){
	    	// Audio and subtitle menus reuse the parent language menu's position, so that parent
	    	// must already be built when they are constructed.
	    	backgroundX = ((MenuLanguage) com.draratro.spe.bdj.ui.IdentifiedResource.findById(getParent().getResourceId())).backgroundX;
	    	backgroundY = ((MenuLanguage) com.draratro.spe.bdj.ui.IdentifiedResource.findById(getParent().getResourceId())).backgroundY;
	    }else{
        	backgroundX=bgX;
        	backgroundY=bgY;
        }
        showActiveIndicator = displayActiveIndicator;
        // initLayout reads background and backgroundX/Y, so it has to run after they are set
        // above.
        initLayout(visibleCount, offsetX, offsetY, languageWidth);
    	int[] indexes = null;
        // Per-button y offsets apply only to language menus; the array is indexed per button and
        // needs at least buttons.length entries, and each moved button saves its shifted position.
        if(this instanceof MenuLanguage && Settings.getInstance().hasNode("template."+xmlTemplate+".individual-button-y-offsets"))
        	indexes = Settings.getInstance().getIntArray("template."+xmlTemplate+".individual-button-y-offsets",',');
        if(indexes != null){
        	for(int i=0; i<buttons.length; i++){
        		buttons[i].setPosition(buttons[i].getX(), buttons[i].getY()+indexes[i]);
        		buttons[i].saveState();
        	}
        }

        // The animations read rootGroup's laid-out position, so they are built last.
        createAnimations();
    }

    /*	Positions the root group, crops the window to the background, lays out
     * 	the scrolling list and builds the scroll arrows and active indicator.
	 */
    protected void initLayout(int visibleCount, int offsetX, int offsetY, int languageWidth){
    	rootGroup.setPosition(backgroundX, backgroundY);

        com.draratro.spe.bdj.ui.ContainerWidget cropWindow =
            (com.draratro.spe.bdj.ui.ContainerWidget) IdentifiedResource.findById(getResourceId()
	          + "CropWindow");

        // The crop window keeps its original x and y but takes the background's size, then is
        // shifted right by offsetX; offsetY sets the scroll list's y outright rather than adding
        // to it.
        Rectangle initialRect = cropWindow.getBounds();

        // the crop window takes the size of the background
        cropWindow.setBounds(initialRect.x,
						initialRect.y,
						background.getScreenBounds().width,
						background.getScreenBounds().height);
        cropWindow.setPosition(cropWindow.getX()+offsetX, cropWindow.getY());
        scrollList = (com.draratro.spe.bdj.ui.ContainerWidget) com.draratro.spe.bdj.ui.IdentifiedResource.findById(getResourceId() + "ScrollList");
        scrollList.setPosition(scrollList.getX(), offsetY);
        // The list width is languageWidth when it is set, otherwise the background width.
        if(languageWidth != 0)
        	init(scrollList, visibleCount, languageWidth);
        else
        	init(scrollList, visibleCount, background.getScreenBounds().width);

        // Arrows are built only when the list scrolls, e.g. 4 visible slots and 6 items; each
        // texture lists the normal image first and the activated image second, and positions come
        // from this template's settings.
        if (getVisibleCount() < getItemCount()) {
            scrollArrows = (com.draratro.spe.bdj.ui.ContainerWidget) com.draratro.spe.bdj.ui.IdentifiedResource.findById(getResourceId() + "scrollArrows");
            ArrayList<LayoutItem>      images ;

            images = new ArrayList<LayoutItem>();
            LayoutItem image = (LayoutItem)com.draratro.spe.bdj.ui.IdentifiedResource.findById(Settings.getInstance().getString("template.arrow.leftArrow-normal"));
            LayoutItem image2 = (LayoutItem)com.draratro.spe.bdj.ui.IdentifiedResource.findById(Settings.getInstance().getString("template.arrow.leftArrow-activated"));
            images.add(image);
            images.add(image2);
            ArrayTexture              texture = new ArrayTexture(getResourceId() + "leftArrow_tex", images);
            leftArrow = new BaseButton(getResourceId() + "leftArrow", scrollArrows, texture);
            leftArrow.setPosition(Settings.getInstance().getDouble("template."+templateName + ".leftArrow-x"), Settings.getInstance().getDouble("template."+templateName + ".leftArrow-y"));

            images = new ArrayList<LayoutItem>();
            image = (LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.arrow.rightArrow-normal"));
            image2 = (LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.arrow.rightArrow-activated"));
            images.add(image);
            images.add(image2);
            texture = new ArrayTexture(getResourceId() + "rightArrow_tex", images);
            rightArrow = new BaseButton(getResourceId() + "rightArrow", scrollArrows, texture);
            rightArrow.setPosition(Settings.getInstance().getDouble("template."+templateName + ".rightArrow-x"), Settings.getInstance().getDouble("template."+templateName + ".rightArrow-y"));
        }

        if(showActiveIndicator){

        	activeIndicator = new ContainerWidget(getResourceId() + "activeIndicator", rootGroup);
        	activeIndicator.setVisible(false);
        	// The right indicator is optional and shares the configured image, while the left one
        	// always gets its own ImageTexture copy under an id built from the image id, "left"
        	// and this menu's id.
        	if(Settings.getInstance().hasNode("template.button.right-indicator-x")){
        	    activeIndicatorImage = (LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.button.active-indicator"));
        		rightActiveIndicator = new TexturedWidget(getResourceId() + "rightActiveIndicator", activeIndicator, activeIndicatorImage);
        		rightActiveIndicator.setPosition(Settings.getInstance().getInt("template.button.right-indicator-x"), Settings.getInstance().getInt("template.button.right-indicator-y"));
        	}
        	leftIndicatorImage = new ImageTexture(Settings.getInstance().getString("template.button.active-indicator")+ "left" + getResourceId(), ((ImageTexture)IdentifiedResource.findById(Settings.getInstance().getString("template.button.active-indicator"))).getImage());
        	leftActiveIndicator = new TexturedWidget(getResourceId() + "leftActiveIndicator", activeIndicator, leftIndicatorImage);
        	leftActiveIndicator.setPosition(Settings.getInstance().getInt("template.button.left-indicator-x"), Settings.getInstance().getInt("template.button.left-indicator-y"));

        }
    	// Bounds and saved state are taken after every child is added; resetView restores this
    	// saved state.
    	rootGroup.computeBounds();
    	rootGroup.saveState();
    }

    protected void createAnimations(){
        openAnimation = new AnimationGroup(getResourceId() + "animOpen");
        openAnimation.addComponent(rootGroup);
        double initialX = rootGroup.getX();
        // Opening shows the group, then slides it vertically from y 1080 to its laid-out position
        // over 300, keeping x unchanged.
        openAnimation.addSubAnimation(VisibilityAD.SHOW);
        openAnimation.addSubAnimation(new TranslateAD(initialX, 1080, initialX, rootGroup.getY(), 300));

        closeAnimation = new AnimationGroup(getResourceId() + "animClose");
        closeAnimation.addComponent(rootGroup);
        // Closing fades alpha from 1.0 to 0.0 over 150, hides the group after a 150 delay, and
        // queues a further AlphaAnimation after that same delay.
        closeAnimation.addDelayedSubAnimation(VisibilityAD.HIDE, 150);
        closeAnimation.addSubAnimation(new AlphaAnimation(1.0d, 0.0d, 150));
        closeAnimation.addDelayedSubAnimation(new AlphaAnimation(1.0d, 1), 150);
    }

    protected void setIndicatorVisible(boolean visible){
        // Redraws only when the visibility actually changes.
        if(activeIndicator == null || activeIndicator.isVisible() == visible)
            return;
        activeIndicator.setVisible(visible);
        activeIndicator.redraw();
    }

    protected void onClose(int i){
        // 0 runs the close animation, 99 runs it under AnimationGroup mode 1 and then resets to
        // mode 0, and any other value closes without animation.
        if (i == 0){
        	closeAnimation.run();
        }
        else if(i == 99){
            AnimationGroup.setMode(1);
        	closeAnimation.run();
            AnimationGroup.setMode(0);
        }
        // The same state is cleared for every value of i.
        popUpActive = false;
    	rootGroup.setVisible(false);
        getCurrentButton().setActive(false);
    }

    protected void onOpen(int i){
        resetView();
        com.draratro.spe.bdj.ui.ContainerWidget cropWindow = (com.draratro.spe.bdj.ui.ContainerWidget) IdentifiedResource.findById(getResourceId() + "CropWindow");
        Rectangle initialRect = cropWindow.getBounds();

        // A non-negative i is the first visible index and opens with the slide animation.
        if (i >= 0){
            setFirstIndex(i - 0);
            openAnimation.run();
        }else if(i < 0){

            // A negative i opens as a pop-up with no animation and encodes the first index as -(i
            // + 1): -1 gives 0 and -3 gives 2; the arrows are hidden and the current button is
            // marked active and selected.
            setFirstIndex(-(i + 1));
            popUpActive = true;

            if(scrollArrows != null)
            	scrollArrows.setVisible(true);
            hideArrows();
            getCurrentButton().setActive(true);
        	getCurrentButton().select();
        }

        // This happens on both paths, so the group is shown even when no animation ran.
        if(background != null)
		   background.setVisible(true);
    	rootGroup.setVisible(true);
        rootGroup.redraw();
        visible = true;
    }

    /**
     * Restores the state saved at the end of initLayout and scrolls back to the start.
     */
    protected void resetView(){
        if (background != null){
        	background.restoreState();
        }

        rootGroup.restoreState();

        // The first-index change is made while Display is paused and shown only after resume.
        Display.pause();
	    	setFirstIndex(0);
	    Display.resume();
    }

    protected void onActivate(int i){
        // Coming back from a submenu, the list is laid out again and the current button is no
        // longer marked active.
        if(popUpActive){
            relayout();
    	    getCurrentButton().setActive(false);
        }
		showArrows();
        popUpActive = false;
        visible  = false;
    }

    /**
     * Opens and activates the submenu of the current button; setting popUpActive makes the next
     * onActivate relayout this menu.
     */
    public void reset() {
        // open the submenu of the current button
    	hideArrows();
    	getCurrentButton().setActive(true);
    	popUpActive = true;
        getChild(getCurrentIndex()).openMenu(0).activateMenu(0);
    }

    protected void hideArrows(){
    	// The left arrow's visibility stands for both arrows, and the null check covers menus that
    	// were built without arrows.
    	if(leftArrow == null || !leftArrow.isVisible())return;
	    leftArrow.setVisible(false);
	    leftArrow.redraw();
        rightArrow.setVisible(false);
        rightArrow.redraw();
    }

    protected void showArrows(){
    	if(leftArrow == null || leftArrow.isVisible())return;
	    leftArrow.setVisible(true);
	    leftArrow.redraw();
        rightArrow.setVisible(true);
        rightArrow.redraw();
    }

    /**
     * Blocks the calling thread for 300 ms so the arrow's selected state stays visible before
     * deactivate; an interruption is printed and the call carries on.
     */
    protected void pauseBriefly(){
    	try{
            Thread.sleep(300L);
    	}catch(InterruptedException e){e.printStackTrace();}
    }

    public void select() {
    	 // A one-item list has nowhere to scroll, so the key is ignored.
    	 if(itemCount == 1)return;

    	// a commentary toggle button takes the key itself while it can still move left
         BaseButton button = buttons[getCurrentIndex()];
         if(button instanceof CommentaryToggleButton){
         	DebugLog.log("is toggle button");
         	if(!(((CommentaryToggleButton) button).canNavigateLeft())){
	        	if(scrollArrows != null){
	        		leftArrow.select();
	        		pauseBriefly();
	        		leftArrow.deactivate();
	        	}
	            // The scroll runs under animation mode 2, and mode 0 is restored afterwards.
	            AnimationGroup.setMode(2);
	        	super.select();
	            AnimationGroup.setMode(0);
	        }else{
	        	((CommentaryToggleButton) button).navigateLeft();
	        }
         }else{
	    	if(scrollArrows != null){
	    		leftArrow.select();
	    		pauseBriefly();
	    		leftArrow.deactivate();
	    	}
	        AnimationGroup.setMode(2);
		    super.select();
	        AnimationGroup.setMode(0);
         }
    }

    public void unlock() {
    	 // Mirrors select for the right direction, using canNavigateRight, navigateRight and the
    	 // right arrow.
    	 if(itemCount == 1)return;
    	// a commentary toggle button takes the key itself while it can still move right
         com.draratro.spe.bdj.ui.BaseButton button = buttons[getCurrentIndex()];
         if(button instanceof CommentaryToggleButton){
         	com.draratro.spe.bdj.DebugLog.log("is toggle button");
         	if(!(((CommentaryToggleButton) button).canNavigateRight())){
	    	    if(scrollArrows != null){
	    	    	rightArrow.select();
	    	    	pauseBriefly();
	    	    	rightArrow.deactivate();
	    	    }
	             AnimationGroup.setMode(2);
	    	    super.unlock();
	             AnimationGroup.setMode(0);
	         }else{

	        	 ((CommentaryToggleButton) button).navigateRight();
	          }
         }else{
    	    if(scrollArrows != null){
    	    	rightArrow.select();
    	    	pauseBriefly();
    	    	rightArrow.deactivate();
    	    }
             AnimationGroup.setMode(2);
    	     super.unlock();
             AnimationGroup.setMode(0);
         }
    }

    public void activate() {
        // Closes with code 0, which runs the normal close animation.
        closeMenu(0);
    }

    public void deactivate() {
		// Handled the same way as a left move.
		select();
    }


    public void clear() {
    	DebugLog.log("MenuTier2.onPopUp()");
        // Pop-up and colour keys are passed on to the parent menu.
        getParent().clear();
    }


    public void setColor(int color, Color c) {
    	DebugLog.log("MenuTier2 - onColorPush w/ "+color+", "+c.toString());
    	getParent().setColor(color, c);
    }

    public void moveCurrentButton(int _direction) {
	    // Buttons move only in emulated mode; the new layout is saved as the state that resetView
	    // restores.
	    if (ProjectSettings.isEmulated()) {
            int currentIndex2 = getCurrentIndex();

            ButtonMover.moveButton(buttons, currentIndex2, _direction);

            rootGroup.redraw();
            rootGroup.saveState();
	    }
	}
}
