/*
 * Builds and runs a carousel submenu that shows one button at a time inside a background panel,
 * placed relative to an anchor button of the parent menu. The constructor sets up the root
 * container and background. finishMenus must then run to fetch portal items, load their
 * three-state images into live buttons, and put a whats-new button at index 0 of allButtons. It
 * also centres every button, adds arrows and open/close animations, and may restyle the parent's
 * entries. At runtime unlock and select step currentIndex with wrap-around, and reset launches the
 * portal or the chosen portal item.
 */
package com.draratro.spe.bdj.ui.menus;

import com.aldavik.dds.services.liveextras.LiveExtrasItem;
import com.aldavik.portal.PortalLauncher;
import com.draratro.spe.MenuTemplate;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.TranslateAD;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BDJImage;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.ImageTexture;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.TexturedWidget;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuLiveExtras extends BaseMenu
{
    //==============================================================================
    // Protected Variables

    protected static final String TEMPLATE_PREFIX = "template.live-extra.";
    protected static final String BACKGROUND_KEY = "background";
    protected static final String LEFT_ARROW_KEY = "leftarrow";
    protected static final String RIGHT_ARROW_KEY = "rightarrow";
    /**
     * Placed between the menu's resource id and either an item index or "whatsnew" to form each
     * button id.
     */
    protected static final String LIVE_BUTTON_PREFIX = "lebutton_";

    /**
     * Parent of the background, buttons and arrows; button and arrow positions are relative to it,
     * and both animations move or fade it as a whole.
     */
    protected com.draratro.spe.bdj.ui.ContainerWidget root;
    /**
     * One button per portal item whose three URLs and images loaded, kept in item order; empty for
     * rentals or when fetching items throws.
     */
    protected com.draratro.spe.bdj.ui.BaseButton[] liveButtons;

    //==============================================================================
    // Private Variables
    
    private BaseButton[] allButtons;
    /**
     * Always stored at index 0 of allButtons, so it is the button shown first on every open.
     */
    private BaseButton whatsNewButton;
    private AnimationGroup openAnimation;
    private AnimationGroup closeAnimation;
    private TexturedWidget background;
    private TexturedWidget rightArrow;
    private TexturedWidget leftArrow;
    
    /**
     * Index into allButtons of the single button that is visible.
     */
    private int currentIndex = 0;
    
    // Portal item index for each entry of liveButtons.
    private int[] liveItemIndices = new int[0];
    
    /**
     * Ids given to the arrows' ArrayTextures, derived from the widget ids plus "_at".
     */
    private String leftArrowAt;
    private String rightArrowAt;
    
    /**
     * Built in the constructor, before the arrows exist, so that createArrows and animateArrow use
     * the same ids.
     */
    private String leftArrowId;
    private String rightArrowId;
    
    /**
     * Static and keyed by URL, so every instance reuses images already loaded for the same URL;
     * the shown code only adds entries.
     */
    private static HashMap imageCache = new HashMap();

    //==============================================================================
    // Constructor

    public MenuLiveExtras(final String menuId, final BaseMenu parent)
    {
        super(menuId, parent);
        DebugLog.log("MenuLiveExtras created");
        // Both arrow ids derive from this menu's resource id, which keeps them distinct between
        // several live-extras menus.
        leftArrowId = getResourceId() + "_left_arrow_id";
        rightArrowId = getResourceId() + "_right_arrow_id";
        
        leftArrowAt = leftArrowId + "_at";
        rightArrowAt = rightArrowId + "_at";
        // root item represents the rectangle of background
        root = new ContainerWidget(getResourceId() + "root", ((MenuRoot)parent).getSubmenuContainer());
        // Stays hidden until onOpen runs the open animation, whose first step shows it.
        root.setVisible(false);

        // background
        background = new TexturedWidget(getResourceId() + "background", root, (LayoutItem) IdentifiedResource.findById(Settings.getInstance().getString(TEMPLATE_PREFIX + "bg")));

        // position the background based on the anchor button
        int anchorButtonIndex = 
            Settings.getInstance().getInt(TEMPLATE_PREFIX + "anchor-button-index");
        // The anchor is looked up by the id "btn" + index + the parent's resource id, so the
        // configured index must match a button of the parent menu.
        BaseButton anchorButton = (BaseButton) IdentifiedResource.findById("btn" + anchorButtonIndex + getParent().getResourceId());
        // Horizontal centre of the anchor plus an offset; for example a 200-wide anchor at x 500
        // with offset 10 gives 610.
        int x = (anchorButton.getTexture().getBounds().width / 2) + (int)anchorButton.getX() +
        		Settings.getInstance().getInt(TEMPLATE_PREFIX + "bg-x-offset");
        // Shifting left by half the background width centres the background on x: with a 400-wide
        // background, x 610 puts the root at 410.
        root.setPosition(x - (background.getScreenBounds().width / 2), 
            Settings.getInstance().getDouble(TEMPLATE_PREFIX + "bg-y"));
        background.setVisible(true);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.draratro.spe.bdj.ui.menus.BaseMenu#finishMenus()
     */
    public void finishMenus()
    {
        // The steps below depend on each other's results, so their order matters.
        DebugLog.log("finishMenus() called in NON-EMULATE for menuID: " + getResourceId());
        
        // create live buttons array
        createLiveButtons();
        
        // create whats new button and place the rest of the buttons under it
        DebugLog.log("are live buttons null? " + (getLiveButtons() == null));
        // Must run before the merge, which puts whatsNewButton at index 0 and sizes allButtons
        // from getLiveButtons().
        createWhatsNewButton();
        mergeButtonsWithWhatsNew();
        // Needs the merged allButtons; positions are saved on each button before they are hidden.
        positionButtons();
        
        // All buttons start hidden; onOpen shows only the current one.
        hideAllButtons();
        
        // create arrows and animations
        createArrows();
        // Reads root's position, fixed in the constructor, so the open animation slides the root
        // back to exactly where it was placed.
        createAnimations();
        
        // deal with the root
        updateMenuRoot();
    }
    
    private void createArrows()
    {
        // For each arrow, entry 0 is the normal texture and entry 1 the active one; animateArrow
        // switches to 1 and back to 0.
        ArrayList textures = new ArrayList();
        
        textures.add(IdentifiedResource.findById(Settings.getInstance().getString(TEMPLATE_PREFIX + "leftArrow_nor")));
        textures.add(IdentifiedResource.findById(Settings.getInstance().getString(TEMPLATE_PREFIX + "leftArrow_act")));
        
        leftArrow = new TexturedWidget(leftArrowId, root, new ArrayTexture(leftArrowAt, textures));
        leftArrow.setPosition(Settings.getInstance().getDouble(TEMPLATE_PREFIX + "leftArrow-x"),
            Settings.getInstance().getDouble(TEMPLATE_PREFIX + "leftArrow-y"));
        leftArrow.setVisible(false);
        
        textures.clear();
        
        textures.add(IdentifiedResource.findById(Settings.getInstance().getString(TEMPLATE_PREFIX + "rightArrow_nor")));
        textures.add(IdentifiedResource.findById(Settings.getInstance().getString(TEMPLATE_PREFIX + "rightArrow_act")));
        
        rightArrow = new TexturedWidget(rightArrowId, root, new ArrayTexture(rightArrowAt, textures));
        rightArrow.setPosition(Settings.getInstance().getDouble(TEMPLATE_PREFIX + "rightArrow-x"),
            Settings.getInstance().getDouble(TEMPLATE_PREFIX + "rightArrow-y"));
        rightArrow.setVisible(false);

        // Arrows appear only when there is at least one live button besides whats-new, i.e.
        // something to cycle to.
        if (getAllButtons().length > 1)
        {
            leftArrow.setVisible(true);
            rightArrow.setVisible(true);
        }
    }

    private void createAnimations()
    {
        openAnimation = new AnimationGroup(getResourceId() + "animopen");
        openAnimation.addComponent(root);
        openAnimation.addSubAnimation(VisibilityAD.SHOW);
        // Slides the root vertically from y 1080 to its current y, keeping x, over a length of
        // 300.
        openAnimation.addSubAnimation(new TranslateAD(root.getX(), 1080.0, root.getX(), root.getY(), 300));
        closeAnimation = new AnimationGroup(getResourceId() + "animclose");
        closeAnimation.addComponent(root);
        // Hiding is delayed by 150, the same length as the alpha fade, so the root stays visible
        // while it fades out.
        closeAnimation.addDelayedSubAnimation(VisibilityAD.HIDE, 150L);
        closeAnimation.addSubAnimation(new AlphaAnimation(1.0, 0.0, 150));
    }

    private void hideAllButtons()
    {
        // Only hides; currentIndex is left as is.
        for (int i = 0; i < getAllButtons().length; ++i)
        {
            getAllButtons()[i].setVisible(false);
        }
    }

    //==============================================================================
    // Accessors/Mutators

    /**
     * @return the whats new button followed by the live buttons
     */
    //+ begin method getAllButtons
    protected BaseButton[] getAllButtons()
    //- end method getAllButtons
    {
        return allButtons;
    }

    //+ begin method getLiveButtons
    protected BaseButton[] getLiveButtons()
    //- end method getLiveButtons
    {
        return liveButtons;
    }

    //+ begin method mergeButtonsWithWhatsNew
    protected void mergeButtonsWithWhatsNew()
    //- end method mergeButtonsWithWhatsNew
    {
        DebugLog.log("mergeLiveButtonsWithWhatsNewButton() called");
        // One slot more than the live buttons; with no live buttons allButtons holds only
        // whats-new, and the carousel methods then return early.
        allButtons = new BaseButton[getLiveButtons().length + 1];
        allButtons[0] = whatsNewButton;

        // Shifts live buttons up by one: with 3 live buttons allButtons has 4 entries, and
        // allButtons[2] is liveButtons[1].
        for (int i = 1; i < allButtons.length; ++i)
        {
            allButtons[i] = getLiveButtons()[i-1];
        }
    }

    //+ begin method createWhatsNewButton
    protected void createWhatsNewButton()
    //- end method createWhatsNewButton
    {
        String settingsKey;

        // The starred or non-starred artwork is chosen once, when finishMenus runs.
        if (hasStarredItem())
        {
            settingsKey = TEMPLATE_PREFIX + "starred-whats-new";
        }
        else
        {
            settingsKey = TEMPLATE_PREFIX + "nostar-whats-new";
        }

        ArrayList list = new ArrayList();
        // The same resource serves as both the normal and the selected state.
        list.add(IdentifiedResource.findById(Settings.getInstance().getString(settingsKey)));
        list.add(IdentifiedResource.findById(Settings.getInstance().getString(settingsKey)));
        // The activated id is the configured id with the selected-button suffix cut off and the
        // activated suffix added; e.g. "wn_sel" with suffixes "_sel" and "_act" gives "wn_act".
        list.add(IdentifiedResource.findById(Settings.getInstance().getString(settingsKey).substring(0, Settings.getInstance().getString(settingsKey).length() - ProjectSettings.getInstance().getSelectedButtonSuffix().length()) + ProjectSettings.getInstance().getActivatedButtonSuffix()));
        ArrayTexture texture = new ArrayTexture(getResourceId() + "AL" + "whatsnew", list);
        whatsNewButton = new BaseButton(getResourceId() + LIVE_BUTTON_PREFIX + "whatsnew", root, texture);
    }

    /**
     * @return true if there is a starred item, false otherwise
     */
    //+ begin method hasStarredItem
    public boolean hasStarredItem()
    //- end method hasStarredItem
    {
        return PortalLauncher.hasStarredItem();
    }

    private Image[] loadImages(final URL [] urls)
    {
        // Always handles exactly three URLs (normal, selected, activated), so urls needs at least
        // three entries.
        Image[] images = new Image[3];

        try
        {
            MediaTracker mt = new MediaTracker(Display.getScene());
            for (int i = 0; i < images.length; ++i)
            {
                // A hit skips loading and waiting entirely.
                if (imageCache.containsKey(urls[i]))
                {
                    DebugLog.log("getImages - cache hit! will not create a new image, will re-use");
                    images[i] = (Image)imageCache.get(urls[i]);
                }
                else
                {
                    DebugLog.log("getImages - cache miss! will create a new image and store");
                    images[i] = Toolkit.getDefaultToolkit().createImage(urls[i]);
                    // waitForID blocks until this image finishes loading or fails, so the image is
                    // complete before a texture is made from it.
                    mt.addImage(images[i], i);
                    mt.waitForID(i);
                    mt.removeImage(images[i]);
                    // Stored only after the wait, so later hits return an image that has already
                    // been waited on.
                    imageCache.put(urls[i], images[i]);
                    DebugLog.log("image added to m_url_to_image_mapping");
                    DebugLog.log("waited and removed image[ " + i + " ]");
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            DebugLog.log("getImages: error in get images." + e.toString());
            // Any failure yields an empty array; createLiveButtons then skips the item. Images
            // loaded before the failure remain cached.
            images = new Image[0];
        }

        return images;
    }

    //+ begin method createLiveButtons
    protected void createLiveButtons()
    //- end method createLiveButtons
    {
        DebugLog.log("createLiveButtons called in NON-emulate");

        // Rentals get no live buttons, so allButtons ends up holding only whats-new.
        if (ProjectSettings.getInstance().isRental())
        {
            DebugLog.log("MenuLiveExtras#createLiveButtons: is rental, won't create live buttons");
            liveButtons = new BaseButton[0];
            return;
        }

        try
        {
            LiveExtrasItem[] items = PortalLauncher.getLiveExtrasItems();
            // A slot stays null when its item's URLs or images fail; such slots are dropped below.
            BaseButton[] btns = new BaseButton[items.length];
            DebugLog.log("items.length = " + items.length);

            for (int i = 0; i < items.length; ++i)
            {
                // Starred items use their starred URL variants for all three states.
                URL[] urls = toUrls(items[i].isStarred()?items[i].getNormalStarredURL():items[i].getNormalURL(),
                        items[i].isStarred()?items[i].getSelectedStarredURL():items[i].getSelectedURL(),
                                items[i].isStarred()?items[i].getActivatedStarredURL():items[i].getActivatedURL());
                // toUrls returns an empty array when any URL is malformed.
                if (urls.length == 3)
                {
                    Image[] images = loadImages(urls);
                    if (images.length == 3)
                    {
                        ArrayList textures = new ArrayList();
                        // Texture ids include the item index i, which keeps them unique per item.
                        textures.add(new ImageTexture(getResourceId() + i + "normal", new BDJImage(images[0])));
                        textures.add(new ImageTexture(getResourceId() + i + "selected", new BDJImage(images[1])));
                        textures.add(new ImageTexture(getResourceId() + i + "activated", new BDJImage(images[2])));
                        ArrayTexture texture = new ArrayTexture(getResourceId() + "AL" + i, textures);
                        btns[i] = new BaseButton(getResourceId() + LIVE_BUTTON_PREFIX + i, root, texture);
                        DebugLog.log("button created");
                    }
                }
            }

            // Example: with 4 items where item 1 failed, liveButtons is [b0, b2, b3] and
            // liveItemIndices is [0, 2, 3], so reset can still launch the right portal item.
            liveButtons = new BaseButton[countNonNull(btns)];
            liveItemIndices = new int[liveButtons.length];
            // compact the created buttons, skipping items that failed to load
            int next = 0;
            for (int i = 0; i < btns.length; ++i)
            {
                if (btns[i] != null)
                {
                    liveItemIndices[next] = i;
                    liveButtons[next++] = btns[i];
                }
            }
        }
        catch (Throwable e)
        {
            DebugLog.logStackTrace(e);
            // Any error while fetching or building leaves no live buttons, so the menu falls back
            // to whats-new alone.
            liveButtons = new BaseButton[0];
        }
    }

    //+ begin method positionButtons
    protected void positionButtons()
    //- end method positionButtons
    {
        int xpos;
        int ypos;
        double yoff = Settings.getInstance().getDouble(TEMPLATE_PREFIX + "button-y-offset");
        // Buttons are children of root, so centring within the background's bounds centres them in
        // the panel.
        int bgwidth = background.getTexture().getBounds().width;
        int bgheight = background.getTexture().getBounds().height;
        DebugLog.log("is all buttons null? " + (getAllButtons() == null));

        for (int index = 0; index < getAllButtons().length; ++index)
        {
            int height = getAllButtons()[index].getScreenBounds().height;
            int width = getAllButtons()[index].getScreenBounds().width;
            // Integer halves: a 400x200 background and a 100x40 button give x 150 and y 80, plus
            // the y offset.
            xpos = (bgwidth / 2) - (width / 2);
            ypos = (bgheight / 2) - (height / 2);
            getAllButtons()[index].setPosition(xpos, ypos + yoff);
            getAllButtons()[index].saveState();
            DebugLog.log("positioning button at index " + index + " to " + getAllButtons()[index].getX() + ", " + getAllButtons()[index].getY());
        }
    }

    //+ begin method countNonNull
    private int countNonNull(final BaseButton[] array)
    //- end method countNonNull
    {
        int count = 0;

        for (int index = 0; index < array.length; index++)
        {
            if (array[index] != null)
            {
                DebugLog.log("button not null :)");
                count++;
            }
            else
            {
                DebugLog.log("found a NULL button!");
            }
        }
        return count;
    }

    //+ begin method toUrls
    private URL [] toUrls(final String s1, final String s2, final String s3)
    //- end method toUrls
    {
        // new URL throws MalformedURLException on a null or malformed string; any such failure
        // returns an empty array, which the caller treats as a failed item.
        try
        {
            URL [] us = new URL[3];
            us[0] = new URL(s1);
            us[1] = new URL(s2);
            us[2] = new URL(s3);

            DebugLog.log("all 3 live image urls are ok");
            return us;
        }
        catch (Throwable th)
        {
            th.printStackTrace();
            DebugLog.log("throwable in getURLs: " + th.toString());
            return new URL[0];
        }
    }

    //+ begin method showCurrentButton
    private void showCurrentButton()
    //- end method showCurrentButton
    {
        // Only this button is shown; callers must hide the previously current one first.
        getAllButtons()[currentIndex].setVisible(true);
        getAllButtons()[currentIndex].redraw();
        DebugLog.log("crop width = " + getAllButtons()[currentIndex].getCropRight());
        DebugLog.log("crop height = " + getAllButtons()[currentIndex].getCropBottom());
    }

    //+ begin method unlock
    public void unlock()
    //- end method unlock
    {
        // With only whats-new there is nothing to cycle to, so no arrow flash and no index change.
        if (getAllButtons().length <= 1)
        {
            return;
        }
        // The right arrow flashes first; animateArrow sleeps on the calling thread, so the button
        // switch waits for the flash to finish.
        animateArrow(rightArrowId);
        
        getAllButtons()[currentIndex].setVisible(false);
        getAllButtons()[currentIndex].redraw();
        currentIndex++;
        // Wraps forward: with 4 buttons, index 3 goes to 0.
        if (currentIndex > getAllButtons().length-1)
        {
            currentIndex = 0;
        }
        showCurrentButton();
    }

    //+ begin method select
    public void select()
    //- end method select
    {
        if (getAllButtons().length <= 1)
        {
            return;
        }
        // The left arrow flashes, and the index then moves back by one.
        animateArrow(leftArrowId);
        
        getAllButtons()[currentIndex].setVisible(false);
        getAllButtons()[currentIndex].redraw();
        currentIndex--;
        // Wraps backward: index 0 goes to the last button, e.g. 3 of 4.
        if (currentIndex < 0)
        {
            currentIndex = getAllButtons().length-1;
        }
        showCurrentButton();
    }

    private void animateArrow(final String id)
    {
        try
        {
            // The id is compared ignoring case; any id other than the right arrow's resolves to
            // the left arrow.
            TexturedWidget tmptw = (TexturedWidget) 
                IdentifiedResource.findById((id.equalsIgnoreCase(rightArrowId)) ? rightArrowId : leftArrowId);
            ((ArrayTexture) tmptw.getTexture()).setIndex(1);
            tmptw.redraw();
            // Blocks the calling thread for 300 ms while the active texture shows; if this throws,
            // the arrow can stay on its active texture.
            Thread.sleep(300);
            ((ArrayTexture) tmptw.getTexture()).setIndex(0);
            tmptw.redraw();
            DebugLog.log("tmptw is visible? " + tmptw.isVisible());
        }
        catch (Throwable th)
        {
            th.printStackTrace();
        }
    }

    //+ begin method activate
    public void activate()
    //- end method activate
    {
        // Activating steps back one button, the same as select.
        select();
    }

    //+ begin method deactivate
    public void deactivate()
    //- end method deactivate
    {
        // Closes the menu with zero animation frames.
        closeMenu(0);
    }

    //+ begin method reset
    public void reset()
    //- end method reset
    {
        // Index 0 is always the whats new button, so it opens the portal itself; any other index n
        // launches the portal item that live button n-1 was built from, because allButtons holds
        // the live buttons shifted up by one.
        getAllButtons()[currentIndex].setActivated(true);

        // The activated state is set before launching, so it shows even if the launch call blocks.
        try
        {
            if (currentIndex == 0)
            {
                DebugLog.log("launching portal directly");
                PortalLauncher.getInstance().launchPortal();
            }
            else
            {
                // Example: currentIndex 3 with liveItemIndices [0, 2, 3] launches item 3; if the
                // table is shorter than currentIndex, currentIndex-1 is used as the item index.
                DebugLog.log("launching portal item");
                // EmulateLiveMenu builds its buttons without the index table, one per item.
                PortalLauncher.getInstance().launchPortalItem(currentIndex-1 < liveItemIndices.length ? liveItemIndices[currentIndex-1] : currentIndex-1);
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            DebugLog.log("could not launch portal or portal item. error follows...");
            DebugLog.log(t.toString());
            // A failed launch clears the activated state so the button does not stay lit.
            getAllButtons()[currentIndex].setActivated(false);
        }
    }

    protected int getCurrentIndex()
    {
        return currentIndex;
    }

    //+ begin method clear
    public void clear()
    //- end method clear
    {
        getParent().clear(); // pass up to parent
    }

    //+ begin method setColor
    public void setColor(final int property, final Color value)
    //- end method setColor
    {
        DebugLog.log("MenuLiveExtras - onColorPush w/ " + property + ", " + value.toString());
        getParent().setColor(property, value); // pass up to parent
    }

    //+ begin method onActivate
    protected void onActivate(final int transitionFrames)
    //- end method onActivate
    {
        // With only whats-new the menu skips the carousel and launches the portal straight away;
        // if that throws, it closes at once.
        if (getAllButtons().length == 1)
        {
            try
            {
                PortalLauncher.getInstance().launchPortal();
            }
            catch (Throwable th)
            {
                DebugLog.logStackTrace(th);
                closeMenu(0); // Close immediately
            }
        }
    }

    //+ begin method onClose
    protected void onClose(final int animationFrames)
    //- end method onClose
    {
        // Uses the same condition as onOpen, so the close animation runs only when the carousel
        // was opened.
        if (getAllButtons().length > 1)
        {
            closeAnimation.run();
        }
    }

    //+ begin method onOpen
    protected void onOpen(final int animationFrames)
    //- end method onOpen
    {
        if (getAllButtons().length > 1)
        {
            // Every open starts again from the whats-new button.
            currentIndex = 0;
            hideAllButtons();
            showCurrentButton();
            root.redraw();
            // The close animation fades the root's alpha to 0, so without restoring it here a
            // reopened menu would stay invisible.
            if (root.getAlpha() == 0.0)
            {
                root.setAlpha(1.0);
            }
            openAnimation.run();
        }
    }

    //+ begin method updateMenuRoot
    private void updateMenuRoot()
    //- end method updateMenuRoot
    {
        // Both guards must pass: the template must allow it and the portal must report a starred
        // item.
        if (!Settings.getInstance().getBoolean(TEMPLATE_PREFIX + "use-asterisk-root-item"))
        {
            DebugLog.log("asterisk root item not supported, exiting updateMenuRoot early");
            return;
        }

        if (!PortalLauncher.hasStarredItem())
        {
            DebugLog.log("no starred item, returning");
            return;
        }

        // The id of the starred artwork; the activated variant is derived from it by the same
        // suffix swap as in createWhatsNewButton.
        String settingsTexture = Settings.getInstance().getString(TEMPLATE_PREFIX + "root-button-starred");
        
        // Only a MenuRoot parent can have its buttons rebuilt.
        if (getParent() instanceof MenuRoot)
        {
            // find the menu root
            MenuRoot menuRoot = (MenuRoot) IdentifiedResource.findById(getParent().getResourceId());
            DebugLog.log("updating menu root for parent menu of id: " + getParent().getResourceId());

            // for each child, find a menu that is live extras
            for (int i = 0; i < menuRoot.getChildren().size(); ++i)
            {
                // Every MenuLiveExtras child of the parent is rebuilt here, not only this menu's
                // entry.
                if (menuRoot.getChild(i) instanceof MenuLiveExtras)
                {
                    DebugLog.log("child (" + i + ") is instance of MenuLiveExtras");
                    ArrayList textures = new ArrayList();

                    // add normal
                    LayoutItem l1 = (LayoutItem) IdentifiedResource.findById(settingsTexture);
                    // Each state uses its own opacity from MenuTemplate: normal, selected and
                    // activate.
                    l1.setOpacity(MenuTemplate.rootNormalAlpha);
                    textures.add(l1);

                    // add selected
                    LayoutItem l2 = (LayoutItem) IdentifiedResource.findById(settingsTexture);
                    l2.setOpacity(MenuTemplate.rootSelectedAlpha);
                    textures.add(l2);

                    // activate
                    LayoutItem l3 = (LayoutItem) IdentifiedResource.findById(settingsTexture.substring(0, settingsTexture.length() - ProjectSettings.getInstance().getSelectedButtonSuffix().length()) + ProjectSettings.getInstance().getActivatedButtonSuffix());
                    l3.setOpacity(MenuTemplate.rootActivateAlpha);
                    textures.add(l3);

                    // disabled
                    textures.add(l3);
                    // The id joins IdentifiedResource.nextId(), the child position and the root's
                    // id; i tells rebuildButton which child's button to replace.
                    menuRoot.rebuildButton(new ArrayTexture(IdentifiedResource.nextId()+i + menuRoot.getResourceId() + "_tex", textures), i);
                }
            }
        }
    }
}
