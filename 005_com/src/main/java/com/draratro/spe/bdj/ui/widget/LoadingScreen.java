/*
 * Lazily builds one shared loading overlay. The constructor loads its assets and menu page from
 * the project's "load" directory, hides the page, and binds the page's icon to a looping texture
 * animation wrapped in a task. showLoadingScreen then toggles the page's visibility and adds or
 * removes that same task with the action manager, so the animation task is registered only between
 * a show and a hide.
 */
package com.draratro.spe.bdj.ui.widget;

import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.ArrayTextureAD;
import com.draratro.spe.bdj.AssetLoader;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.utility.concurrency.AnimationTask;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.MenuUtility;

import java.io.File;

/*
* Shows an animation on top of the menus
* while the menus are busy behind the scenes
*/

public class LoadingScreen
{

    private ContainerWidget page;
    private TexturedWidget loadingIcon;

    private AnimationGroup screenAnimation;

    private AnimationTask animationTask;

    private static Object LOCK = new Object();

    public static final String LOADING_PAGE_ID = "loading";

    private static LoadingScreen instance;

    private LoadingScreen()
    {
        // A failed asset load is only logged; construction goes on and still loads the menu page.
        if(!AssetLoader.loadDirectory(new File(ProjectSettings.getInstance().getProjectPath(), "load").toString()))
        {
            DebugLog.log("failed to load assets for loading screen animation!");
        }
        else
        {
            DebugLog.log("succeeded in loading load assets");
        }

        page = MenuUtility.loadMenu(ProjectSettings.getInstance().getProjectPath() + File.separator +
                "load" + File.separator +
                "loading.xml" , LOADING_PAGE_ID);
        page.setVisible(false);
        loadingIcon = (TexturedWidget) IdentifiedResource.findById("loadingloadingIcon");

        screenAnimation = new AnimationGroup("animLoadingScreen");

        // Loops the icon's frames for as long as the task runs.
        screenAnimation.addSubAnimation(new ArrayTextureAD(1, 41, true));
        // The icon is the widget that the animation's frames are applied to.
        screenAnimation.addComponent(loadingIcon);

        // add it to an executable task
        animationTask = new AnimationTask(screenAnimation);
    }

    public static LoadingScreen getInstance()
    {
        // Creation runs under LOCK, so concurrent first calls load the assets and page only once.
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

    public void showLoadingScreen(boolean value)
    {
        DebugLog.log("LoadingScreen - showLoadingScreen(" + value + ") called");

        // Called whether showing or hiding, before the page's visibility changes.
        Display.show();
        page.setVisible(value);
        page.redraw();
        // The same task instance is added and removed, so repeated show and hide calls reuse one
        // animation.
        if (value)
        {
            ActionManager.getInstance().addTask(animationTask);
        }
        else
        {
            ActionManager.getInstance().removeTask(animationTask);
        }
    }
}
