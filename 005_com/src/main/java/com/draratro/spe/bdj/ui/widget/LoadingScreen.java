package com.draratro.spe.bdj.ui.widget;

import com.draratro.spe.bdj.animation.AnimationElement;
import com.draratro.spe.bdj.animation.Animation;
import com.draratro.spe.bdj.animation.FrameRange;
import com.draratro.spe.bdj.animation.LinearTiming;
import com.draratro.spe.bdj.AssetLoader;
import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.ui.ScreenManager;
import com.draratro.spe.bdj.ui.IconWidget;
import com.draratro.spe.bdj.ui.Page;
import com.draratro.spe.bdj.ui.ComponentRegistry;
import com.draratro.spe.bdj.utility.concurrency.AnimationTask;
import com.draratro.spe.bdj.utility.concurrency.TaskScheduler;
import com.draratro.spe.bdj.utility.PageLoader;

import java.io.File;

/*
* Shows an animation on top of the menus
* while the menus are busy behind the scenes
*/

public class LoadingScreen
{

    private Page page;
    private IconWidget loadingIcon;

    private Animation loadingAnimation;

    private Animation spareAnimation;

    private Animation screenAnimation;

    private AnimationTask animationTask;

    /**
     * Guards lazy creation so concurrent first calls build only one loading screen.
     */
    private static Object LOCK = new Object();

    public static final String LOADING_PAGE_ID = "loading";

    private static LoadingScreen instance;

    /**
     * Assets are loaded before the page; a failed asset load is only logged and construction goes
     * on.
     */
    private LoadingScreen()
    {
        if(!AssetLoader.loadAssets(new File(PlayerSettings.getInstance().getRootDirectory(), "load").toString()))
        {
            Logger.error("failed to load assets for loading screen animation!");
        }
        else
        {
            Logger.debug("succeeded in loading load assets");
        }

        page = PageLoader.loadPage(PlayerSettings.getInstance().getRootDirectory() + File.separator +
                "load" + File.separator +
                "loading.xml" , LOADING_PAGE_ID);
        // The page starts hidden so nothing shows until showLoadingScreen(true).
        page.setPageVisible(false);
        // The component id is the page id followed by the icon name, as registered when the page
        // loaded.
        loadingIcon = (IconWidget) ComponentRegistry.findComponent("loadingloadingIcon");

        loadingAnimation = new Animation("loadingAnimation");
        loadingAnimation.setTiming(new LinearTiming());

        // Loops frames 1 to 83 on the icon for as long as the task runs.
        loadingAnimation.setFrameRange(new FrameRange(1, 83, true));

        loadingAnimation.setTarget(loadingIcon);

        screenAnimation = new Animation("animLoadingScreen");

        // add the sequence animation
        screenAnimation.addChild((AnimationElement) loadingAnimation);

        // add it to an executable task
        animationTask = new AnimationTask(screenAnimation);
    }

    public static LoadingScreen getInstance()
    {
        synchronized (LOCK)
        {
            if (instance == null)
            {
                LoadingScreen s = new LoadingScreen();
                instance = s;
            }
            return instance;
        }
    }

    /**
     * Shows or hides the overlay and starts or stops its animation to match, so the animation
     * never runs while the page is hidden.
     */
    public void showLoadingScreen(boolean value)
    {
        Logger.debug("LoadingScreen - showLoadingScreen(" + value + ") called");

        ScreenManager.refreshScreen();
        page.setPageVisible(value);
        page.refreshPage();
        if (value)
        {
            TaskScheduler.getInstance().start(animationTask);
        }
        else
        {
            TaskScheduler.getInstance().stop(animationTask);
        }
    }
}
