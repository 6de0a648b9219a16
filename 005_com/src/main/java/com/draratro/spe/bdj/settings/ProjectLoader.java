/*
 * Runs the application's one-time startup on a background thread. run walks a fixed sequence of
 * stages; for each it sets a done flag and posts the task id to ActionManager, so registered
 * settings listeners can react, while isTaskDone lets callers poll the same flags. Every stage
 * from the loading screen through the menus starts only while cancelled is false, so
 * waitUntilLoaded can stop the remaining work by setting it and then joining the thread. The
 * heavier stages load shared images, the warnings and template settings, and then build the menu
 * trees, switching ResourceDOMCreator constraints and the per-settings filters before each tree.
 */
package com.draratro.spe.bdj.settings;

import com.draratro.spe.MenuTemplate;
import com.draratro.spe.FoxWarningController;
import com.draratro.spe.bdj.AssetLoader;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AddedValuePlaylist;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.ResourceDOMCreator;
import com.draratro.spe.bdj.ui.menus.AvPopUpMenu;
import com.draratro.spe.bdj.ui.menus.BookmarkMenu;
import com.draratro.spe.bdj.ui.menus.DebugMenu;
import com.draratro.spe.bdj.ui.menus.MenuLiveExtras;
import com.draratro.spe.bdj.ui.menus.MenuPopUp;
import com.draratro.spe.bdj.ui.menus.MenuResume;
import com.draratro.spe.bdj.ui.menus.MenuRoot;
import com.draratro.spe.bdj.ui.menus.MenuRootAv;
import com.draratro.spe.bdj.ui.menus.MenuSearch;
import com.draratro.spe.bdj.ui.menus.SceneSelectMenu;
import com.draratro.spe.bdj.ui.menus.SdWarningMenu;
import com.draratro.spe.bdj.ui.widget.LoadingScreen;
import com.draratro.spe.bdj.utility.MemoryLog;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.util.ArrayList;

public class ProjectLoader implements Runnable
{
    /**
     * Task ids posted through ActionManager and accepted by isTaskDone. No task uses 8, so
     * isTaskDone(8) falls to the default branch, logs and returns false.
     */
    public static final int TASK_ALL_LOADED = 0;
    public static final int TASK_LOADER_START = 1;
    public static final int TASK_CORE = 2;
    public static final int TASK_SETUP = 3;
    public static final int TASK_MENUS_LOADED = 4;
    public static final int TASK_WARNINGS = 5;
    public static final int TASK_LOADING_SCREEN = 6;
    public static final int TASK_IMAGES = 7;
    public static final int TASK_TEMPLATE = 9;
    public static final int TASK_PRE_CORE = 10;
    public static final int TASK_STAGE_ELEVEN = 11;
    public static final int TASK_STAGE_TWELVE = 12;
    public static final int TASK_CORE_DONE = 13;
    public static final int TASK_STAGE_FOURTEEN = 14;
    public static final int TASK_STAGE_FIFTEEN = 15;
    
    /**
     * Set by waitUntilLoaded. run reads it between stages, and notifyTask reads it before each
     * post, so once it is true no further ids are posted.
     */
    private boolean cancelled;
    /**
     * One done flag per task id. Only run writes them and isTaskDone reads them. None is ever
     * reset, so a stage stays reported as done once it has been set.
     */
    private boolean allLoaded = false;
    private boolean loaderStarted = false;
    private boolean coreStarted = false;
    private boolean setupDone = false;
    private boolean menusLoaded = false;
    private boolean warningsLoaded = false;
    private boolean loadingScreenLoaded = false;
    private boolean imagesLoaded = false;
    private boolean templateLoaded = false;
    private boolean stageTenDone = false;
    private boolean stageElevenDone = false;
    private boolean stageTwelveDone = false;
    private boolean coreBootDone = false;
    private boolean stageFourteenDone = false;
    private boolean stageFifteenDone = false;
    
    /**
     * Null until startLoading runs. isLoadingStarted and isLoadingFinished derive their answers
     * from whether it is set and whether it is still alive.
     */
    private Thread loaderThread;
    /**
     * Guards loaderThread for the start, wait and query methods. waitUntilLoaded holds it while
     * joining, so startLoading and both isLoading queries block until the loader thread ends.
     */
    private Object lock;
    
    private static ProjectLoader instance = null;
    
    private ProjectLoader()
    {
        lock = new Object();
        cancelled = false;        
    }
    
    /**
     * Lazily creates the single loader on the first call. Every later caller gets the same object,
     * so all stage flags and the thread are shared.
     */
    public static ProjectLoader getInstance()
    {
        if(instance == null)
            instance = new ProjectLoader();
        
        return instance;
    }
    
    /**
     * Registers the listener with ActionManager, which is where notifyTask posts each finished
     * task id.
     */
    public void addTask(SettingsListener listener)
    {
        ActionManager.getInstance().addSettingsListener(listener);
    }
    
    public void removeTask(SettingsListener listener)
    {
        ActionManager.getInstance().removeSettingsListener(listener);
    }
    
    /**
     * Maps a task id to its flag. An unknown id is logged loudly and reported as not done; no
     * exception is thrown.
     */
    public boolean isTaskDone(int taskId)
    {
        switch(taskId)
        {
            case TASK_ALL_LOADED:
                return allLoaded;
                
            case TASK_LOADER_START:
                return loaderStarted;
            
            case TASK_CORE:
                return coreStarted;
                
            case TASK_SETUP:
                return setupDone;
                
            case TASK_MENUS_LOADED:
                return menusLoaded;
                
            case TASK_WARNINGS:
                return warningsLoaded;
                
            case TASK_LOADING_SCREEN:
                return loadingScreenLoaded;
                
            case TASK_IMAGES:
                return imagesLoaded;
                
            case TASK_TEMPLATE:
                return templateLoaded;
                
            case TASK_PRE_CORE:
                return stageTenDone;
                
            case TASK_STAGE_ELEVEN:
                return stageElevenDone;
                
            case TASK_STAGE_TWELVE:
                return stageTwelveDone;
                
            case TASK_CORE_DONE:
                return coreBootDone;
                
            case TASK_STAGE_FOURTEEN:
                return stageFourteenDone;

            case TASK_STAGE_FIFTEEN:
                return stageFifteenDone;
            
            default:
                DebugLog.shout("could not find ProjectLoader.TASKID: " + taskId);
                return false;
        }
    }
    
    public boolean isCoreBooted()
    {
        return isTaskDone(TASK_CORE_DONE);
    }
    
    /**
     * Starts the loader thread unless one is still alive. A call made after an earlier thread has
     * ended starts a new thread that runs every stage again on the same flags.
     */
    public void startLoading()
    {
        synchronized(lock)
        {
            if(loaderThread != null && loaderThread.isAlive())
                return;
            
            DebugLog.log("ProjectLoader.beginLoading()");
            
            // starts project loading thread
            loaderThread = new Thread(this);
                    
            loaderThread.start();
        }
    }
    
    /**
     * Sets cancelled so that run stops at its next check, then waits for the thread. Callers
     * therefore wait only for the stage in progress, and the later stages are skipped. If loading
     * never started, only cancelled is set; a later startLoading then marks the core flags, posts
     * nothing and returns before the loading screen stage.
     */
    public void waitUntilLoaded()
    {
        synchronized(lock)
        {
            if(!isLoadingFinished())
            {
                cancelled = true;
                
                try
                {
                    // Any throwable from the join, such as an interrupt, is only logged, so the
                    // method can return while the thread is still running.
                    if(loaderThread != null && loaderThread.isAlive())
                        loaderThread.join();
                }
                catch(Throwable t)
                {
                    DebugLog.logStackTrace(t);
                }
            }            
        }
    }
        
    /**
     * Stays true after the thread has ended, because the thread reference is never cleared.
     */
    public boolean isLoadingStarted()
    {
        synchronized(lock)
        {
            return loaderThread != null;
        }
    }
    
    /**
     * True for a thread that has ended, whether run completed or returned early after
     * cancellation. False before startLoading is called.
     */
    public boolean isLoadingFinished()
    {
        synchronized(lock)
        {
            return loaderThread != null && !loaderThread.isAlive();
        }
    }
    
    /**
     * The first stages only set flags and post ids, so listeners waiting for core boot are
     * released before any file is read. Each later stage does its work, sets its flag, logs and
     * then posts.
     */
    public void run()
    {
        DebugLog.log("PROJECT LOADER THREAD START!");

        loaderStarted = true;
        notifyTask(TASK_LOADER_START);
        
        stageTenDone = true;
        notifyTask(TASK_PRE_CORE);
        
        // Stage twelve is marked and posted before stage eleven, so listeners receive id 12 before
        // id 11.
        stageTwelveDone = true;
        notifyTask(TASK_STAGE_TWELVE);
        
        stageElevenDone = true;
        notifyTask(TASK_STAGE_ELEVEN);
        
        coreStarted = true;
        notifyTask(TASK_CORE);
        setupDone = true;
        notifyTask(TASK_SETUP);  
        
        coreBootDone = true;
        DebugLog.logBlock(">>> CORE BOOTUP PROCESSES COMPLETED <<<");
        notifyTask(TASK_CORE_DONE);
        
        // First cancellation point. A loader cancelled by this point stops with the core flags set
        // and nothing else loaded.
        if(cancelled)
            return;
        
        LoadingScreen.getInstance();
        loadingScreenLoaded = true;
        DebugLog.logBlock(">>> LOADING SCREEN LOADED <<<");
        notifyTask(TASK_LOADING_SCREEN);
        
        if(cancelled)
            return;
        
        loadSharedImages();
        imagesLoaded = true;
        DebugLog.logBlock(">>> OTHER IMAGES LOADED <<<");
        notifyTask(TASK_IMAGES);
        
        if(cancelled)
            return;
        
        // The first getInstance parses the warnings file. A parse error is only logged there, and
        // warningsLoaded is still set.
        WarningsSettings.getInstance();
        warningsLoaded = true;   
        DebugLog.logBlock(">>> WARNINGS LOADED <<<");
        notifyTask(TASK_WARNINGS);
    
        if(cancelled)
            return;
        
        Settings.getInstance();
        templateLoaded = true;
        DebugLog.logBlock(">>> TEMPLATE LOADED <<<");
        notifyTask(TASK_TEMPLATE);
        
        // Only under emulation, pauses for the configured delay before the menus are built. Any
        // throwable from reading the delay or from sleeping is ignored, so loading goes on.
        try
        {
            if(ProjectSettings.isEmulated())
                Thread.sleep(ProjectSettings.getInstance().getInt("settings.emulate.delay-loader-end"));
        }
        catch(Throwable t) { }
        
        if(cancelled)
            return;
        
        // There is no cancellation check after this stage. If cancelled is set while the menus are
        // being built, run still marks the menus and all loading as done.
        createMenus();
        menusLoaded = true;
        DebugLog.logBlock(">>> MENUS LOADED <<<");
        notifyTask(TASK_MENUS_LOADED);
                
        DebugLog.getInstance();
        // Debug logging is forced on under emulation and otherwise follows settings.debug. The
        // decision is made only after the menus are built.
        DebugLog.enabled = ProjectSettings.isEmulated() ? true :
            ProjectSettings.getInstance().getBoolean("settings.debug");
        
        // TASK_ALL_LOADED is never posted. Listeners get postReset instead, while
        // isTaskDone(TASK_ALL_LOADED) reports this flag.
        allLoaded = true;
        DebugLog.logBlock(">>> ALL LOADING PROCESSES HAVE COMPLETED <<<");
        ActionManager.getInstance().postReset();
        
        BDJApp.getInstance().requestSceneFocus();
        
        MemoryLog.logMemory("PROJECT LOADER THREAD END!");        
        DebugLog.log("PROJECT LOADER THREAD END!");
    }
    
    /**
     * Skips the post once loading is cancelled, so after waitUntilLoaded no further task ids reach
     * listeners, even if run is in the middle of a stage.
     */
    private void notifyTask(int taskId)
    {
        if(!cancelled)
            ActionManager.getInstance().postValue(taskId);
    }
    
    /**
     * Loads three directories in order: the project folder, its menu folder, then the folder for
     * the chosen menu language. A failure in one is logged and the next is still tried, and run
     * reports the stage as done either way.
     */
    private void loadSharedImages()
    {
        if(!AssetLoader.loadDirectory(ProjectSettings.getInstance().getProjectPath()))
            DebugLog.shout("Error loading project shared images!");
        
        // load images
        if(!AssetLoader.loadDirectory(ProjectSettings.getInstance().getMenuDir()))
            DebugLog.shout("Error loading menu shared images images!");
        
        // load images
        if(!AssetLoader.loadDirectory(ProjectSettings.getInstance().getMenuLanguageDir()))
            DebugLog.shout("Error loading menu language specific images!");
        
        AssetLoader.printStats();
        
        // Only a request: the VM may run a collection or ignore it.
        System.gc();
    }
    
    /**
     * Sets the language, rental and region filters both as ResourceDOMCreator constraints and on
     * all four settings trees. The region letter is upper-cased here, so "b" becomes "B", while
     * createMenus passes the letter as it is returned.
     */
    public void applyGlobalFilters()
    {
        DebugLog.log("ProjectLoader - applyGlobalFilters called");

        // establish a default way of filtering
        ResourceDOMCreator.setAttributeConstraint("menu-language", ProjectSettings.getInstance().getMenuLanguage());
        ResourceDOMCreator.setAttributeConstraint("is-rental", ProjectSettings.getInstance().isRental() ? "true" : "false");
        ResourceDOMCreator.setAttributeConstraint("region", PlayerSettings.getInstance().getRegionLetter().toUpperCase());
        
        // apply those filters to every settings
        setGlobalFilter("menu-language", ProjectSettings.getInstance().getMenuLanguage());
        setGlobalFilter("is-rental", ProjectSettings.getInstance().isRental() ? "true" : "false");
        setGlobalFilter("region", PlayerSettings.getInstance().getRegionLetter().toUpperCase());
    }
    
    /**
     * Sets the attribute on all four settings singletons, then makes each one reapply its filters.
     * Every call therefore runs four filter passes, and createMenus calls it repeatedly as it
     * switches menu-type.
     */
    private void setGlobalFilter(String attrib, String value)
    {
        ProjectSettings.getInstance().setFilter(attrib, value);
        SettingsStore.getInstance().setFilter(attrib, value);
        WarningsSettings.getInstance().setFilter(attrib, value);
        Settings.getInstance().setFilter(attrib, value);
        
        // apply filters to each settings system
        ProjectSettings.getInstance().applyFilters();
        SettingsStore.getInstance().applyFilters();
        WarningsSettings.getInstance().applyFilters();
        Settings.getInstance().applyFilters();
    }
            
    /**
     * Builds the AO tree, the PU tree and, except for rentals, the AVPU tree, switching the
     * menu-type constraint and global filter before each tree. Most menus are built in their own
     * try block, so a failure is logged and building goes on, with a failed parent passed to its
     * children as null. It then adds the SD warning menu when it is needed, the resume and debug
     * menus, and finishes the live extras menus.
     */
    private void createMenus()
    {
        try
        {
            DebugLog.log("create menus");
            
            MenuUtility.loadMenu(ProjectSettings.getInstance().getMenuDir() + "counter.fnt", "$", null);
            
            // set the tree filter for AO menus
            ResourceDOMCreator.setAttributeConstraint("menu-type", "AO");
            ResourceDOMCreator.setAttributeConstraint("menu-language", ProjectSettings.getInstance().getMenuLanguage());
            ResourceDOMCreator.setAttributeConstraint("project-number", String.valueOf(ProjectSettings.getInstance().getProjectNumber()));
            ResourceDOMCreator.setAttributeConstraint("region", PlayerSettings.getInstance().getRegionLetter());

            // The global filters here mirror the constraints above except for region. is-rental is
            // set only for rentals, so a non-rental project keeps whatever is-rental filter was
            // set before.
            setGlobalFilter("menu-type", "AO");
            setGlobalFilter("menu-language", ProjectSettings.getInstance().getMenuLanguage());
            setGlobalFilter("project-number", String.valueOf(ProjectSettings.getInstance().getProjectNumber()));

            if(ProjectSettings.getInstance().isRental())
                setGlobalFilter("is-rental", "true");

            // create the root
            MenuRoot aoRoot = null;
            try
            {
                // If this fails, aoRoot stays null, and the language, search and special features
                // menus below are still attempted with a null parent.
                aoRoot = new MenuRoot("MenuAOMain");
            }
            catch(Throwable t)
            {
                DebugLog.log("failed to create MenuRoot");
                t.printStackTrace();
            }

            // create the language menu
            try
            {
                MenuTemplate.buildLanguageMenu(aoRoot);
            }
            catch(Throwable t)
            {
                DebugLog.shout("failed to create language menu");
                t.printStackTrace();
            }

            // create all the children
            MenuSearch aoSearch = null;
            try
            {
                aoSearch = new MenuSearch("MenuAOSearch", "MenuSearch", aoRoot);
            }
            catch(Throwable t)
            {
                DebugLog.shout("failed to create MenuAOSearch");
                t.printStackTrace();
            }

            // create the scene select menu
            try
            {
                new SceneSelectMenu("MenuAOSceneSelection", aoSearch);
            }
            catch(Throwable t)
            {
                DebugLog.shout("failed to create MenuAOSceneSelection");
                t.printStackTrace();
            }

            // create the bookmark menu
            try
            {
                new BookmarkMenu("MenuAOBookmark", aoSearch);
            }
            catch(Throwable t)
            {
                DebugLog.shout("failed to create menuaobookmark");
                t.printStackTrace();
            }

            // now do the special features menu
            try
            {
                MenuTemplate.buildSpecialFeaturesMenu(aoRoot);
                DebugLog.log("done creating special features menu");
            }
            catch(Throwable t)
            {
                DebugLog.shout("failed to create special feature menu");
                t.printStackTrace();
            }

            // check to see if live extras is available
            if(ProjectSettings.getInstance().isRental() ||
                !ProjectSettings.getInstance().isLiveExtrasEnabled())
            {
                ;// do nothing
            }
            else
            {
                DebugLog.log("settings.live-extras-enabled = true");

                if(ProjectSettings.isEmulated())
                {
                    try
                    {
                        new com.draratro.spe.bdj.ui.menus.EmulateLiveMenu("MenuAOLiveExtras", aoRoot);
                    }
                    catch(Throwable t)
                    {
                        DebugLog.shout("failed to create LiveExtrasEmulate");
                        t.printStackTrace();
                    }
                }
                else
                {
                    try
                    {
                        new MenuLiveExtras("MenuAOLiveExtras", aoRoot);
                    }
                    catch(Throwable t)
                    {
                        DebugLog.shout("failed to create LiveExtras");
                        t.printStackTrace();
                    }
                }
            }

            // set the tree filter for popup menus
            ResourceDOMCreator.setAttributeConstraint("menu-type", "PU");
            setGlobalFilter("menu-type", "PU");

            // create the popup menu headers
            MenuPopUp popupMenu = null;
            try
            {
                popupMenu = new MenuPopUp("MenuPopUp");
            }
            catch(Throwable t)
            {
                DebugLog.shout("failed to create menuPopUp");
                t.printStackTrace();
            }

            // prepare each feature before the popup menus are built
            int i = 0;
            // Each feature's timeline is initialised before the PU menus are built. This loop has
            // no try block of its own, so a failed cast to Feature or a failing initTimeline jumps
            // to the outer catch and skips every remaining menu.
            for(i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++)
            {
                BdjVideo video = PlaylistManager.getInstance().getFeature((i));
                ((Feature) video).initTimeline();
            }

            // create the root
            MenuRoot mainMenu = null;
            try
            {
                // The PU root is attached to popupMenu, which is null if MenuPopUp failed.
                mainMenu = new MenuRoot("MenuPUMain", popupMenu);
            }
            catch(Throwable t)
            {
                DebugLog.shout("could not make MenuRoot for PU");
                t.printStackTrace();
            }

            // create the language menu (MenuPopUp and MenuUtility use its MenuPU names)
            try
            {
                MenuTemplate.buildLanguageMenu(mainMenu);
            }
            catch(Throwable t)
            {
                DebugLog.shout("failed to create language menu for PU");
                t.printStackTrace();
            }

            // create all the children
            MenuSearch puSearch = null;
            try
            {
                puSearch = new MenuSearch("MenuPUSearch", "MenuSearch", mainMenu);
            }
            catch(Throwable t)
            {
                DebugLog.shout("could not create MenuSearch for PU");
                t.printStackTrace();
            }

            // create the scene select menu
            try
            {
                new SceneSelectMenu("MenuPUSceneSelection", puSearch);
            }
            catch(Throwable t)
            {
                DebugLog.shout("could not create menuSceneSelection for PU");
                t.printStackTrace();
            }

            // create the bookmark menu
            try
            {
                new BookmarkMenu("MenuPUBookmark", puSearch);
            }
            catch(Throwable t)
            {
                DebugLog.shout("could not create MenuBookmarks for PU");
                t.printStackTrace();
            }

            // create the special features menu
            try
            {
                MenuTemplate.buildSpecialFeaturesMenu(mainMenu);
            }
            catch(Throwable t)
            {
                DebugLog.shout("could not create SpecialFeatureMenu for PU");
                t.printStackTrace();
            }

            // Same condition as the AO live extras check, written as a negation.
            if(!(ProjectSettings.getInstance().isRental() || !ProjectSettings.getInstance().isLiveExtrasEnabled()))
            {
                if(ProjectSettings.isEmulated())
                {
                    try
                    {
                        new com.draratro.spe.bdj.ui.menus.EmulateLiveMenu("MenuPULiveExtras", mainMenu);
                    }
                    catch(Throwable t)
                    {
                        DebugLog.shout("could not create LiveExtrasEmulate for PU");
                        t.printStackTrace();
                    }
                }
                else
                {
                    try
                    {
                        new MenuLiveExtras("MenuPULiveExtras", mainMenu);
                    }
                    catch(Throwable t)
                    {
                        DebugLog.shout("could not create LiveExtras for PU");
                        t.printStackTrace();
                    }
                }
            }

            if(!ProjectSettings.getInstance().isRental())
            {
                // set the tree filter for av popup menus
                ResourceDOMCreator.setAttributeConstraint("menu-type", "AVPU");
                setGlobalFilter("menu-type", "AVPU");

                // create the av popup menu
                AvPopUpMenu avPopupMenu = new AvPopUpMenu("MenuPopUpAV");

                // create the root
                MenuRootAv mainAV = null;
                try
                {
                    // the av popup menu is passed as the parent here.
                    mainAV = new MenuRootAv("MenuAVPUMain", avPopupMenu);
                }
                catch(Throwable t)
                {
                    DebugLog.shout("could not create MenuRoot for AVPU");
                    t.printStackTrace();
                }

                // create special features menu
                try
                {
                    MenuTemplate.buildSpecialFeaturesMenu(mainAV);
                }
                catch(Throwable t)
                {
                    DebugLog.shout("could not SpecialFeatureMenu for AVPU");
                    t.printStackTrace();
                }

                // Checks only live-extras-enabled, because the enclosing block already excludes
                // rentals.
                if(ProjectSettings.getInstance().isLiveExtrasEnabled())
                {
                    // create the live extras menu
                    if(ProjectSettings.isEmulated())
                    {
                        try
                        {
                            new com.draratro.spe.bdj.ui.menus.EmulateLiveMenu("MenuAVPULiveExtras", mainAV);
                        }
                        catch(Throwable t)
                        {
                            DebugLog.shout("could not create LiveExtrasEmulate for AVPU");
                            t.printStackTrace();
                        }
                    }
                    else
                    {
                        try
                        {
                            new MenuLiveExtras("MenuAVPULiveExtras", mainAV);
                        }
                        catch(Throwable t)
                        {
                            DebugLog.shout("could not create LiveExtras for AVPU");
                            t.printStackTrace();
                        }
                    }
                }
            }

            // Becomes true when any listed video is standard definition, and the loop stops at the
            // first one. Every listed id must map to an AddedValuePlaylist, or the cast throws
            // into the outer catch.
            boolean has8feat = false;

            ArrayList viderinos = VideoManager.getInstance().getListedVideoIds();
            int j = 0;

            for(j = 0; j < viderinos.size(); j++)
            {
                AddedValuePlaylist video = (AddedValuePlaylist)VideoManager.getInstance()
                                .getVideo((String)viderinos.get(j));

                if(video.isStandardDefinition())
                {
                    has8feat = true;
                    break;
                }
            }

            if(has8feat)
            {
                try
                {
                    new SdWarningMenu(MenuUtility.sdWarningMenu);
                }
                catch(Throwable t)
                {
                    DebugLog.log("could not create MenuSDWarning");
                    t.printStackTrace();
                }
            }

            DebugLog.log("creating the resume menu");

            try
            {
                new MenuResume(MenuUtility.resumeMenu);
            }
            catch(Throwable t)
            {
                DebugLog.shout("could not create MenuResume");
                t.printStackTrace();
            }

            try
            {
                 // The debug menu's overlay becomes DebugLog's panel.
                 DebugLog.setDebugPanel((new DebugMenu("MenuDebug").getOverlay()));
            }
            catch(Throwable t)
            {
                DebugLog.shout("could not create MenuDebug");
                t.printStackTrace();
            }

            try
            {
                FoxWarningController.getInstance();
            }
            catch(Throwable t)
            {
                DebugLog.shout("AnimateFoxWarnings.getInstance() failed");
                t.printStackTrace();
            }

            // The three live extras menus are finished only after all the trees exist, under the
            // same condition that built them. A failed lookup or cast throws into the outer catch,
            // and the final gc request is then skipped.
            if(!ProjectSettings.getInstance().isRental() && ProjectSettings.getInstance().isLiveExtrasEnabled())
            {
                DebugLog.log("Live extras is enabled. will finish creating the menu now");
                ((MenuLiveExtras)IdentifiedResource.findById("MenuAOLiveExtras")).finishMenus();
                ((MenuLiveExtras)IdentifiedResource.findById("MenuPULiveExtras")).finishMenus();
                ((MenuLiveExtras)IdentifiedResource.findById("MenuAVPULiveExtras")).finishMenus();
            }

            System.gc();
        }
        catch(Throwable t)
        {
            DebugLog.log("create menus throwable:");
            t.printStackTrace();
        }
    }
}
