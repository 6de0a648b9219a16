/*
 * Menu that watches index changes and runs a countdown task aimed at its first child. Opening
 * resumes the display under the animator lock, disables sound, activates and registers as an index
 * listener. The popup key opens the first descendant and schedules a fresh DelayTask ticked by a
 * new Timer. Every index change resets that task. Closing cancels timer and task and unregisters
 * the listener.
 */
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.IndexListener;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.utility.DelayTask;
import com.draratro.spe.bdj.utility.SettingsManager;

import java.util.Timer;

/**
 * Menu that runs a timeout task on its first child, reset on every index change.
 */
public class TimeoutMenu extends com.draratro.spe.bdj.ui.Menu implements IndexListener
{
    /**
     * Menu Elements
     */
    ContainerWidget     background;
    Widget         leftBar;
    Widget         rightBar;
    // Animations
    Animator            fadeIn;
    Animator            fadeOut;
    ChapterVideo        player;
    DelayTask           timeoutTask = null;
    Timer               timeoutTimer = null;
    /**
     * Create the TimeoutMenu.
     */
    protected TimeoutMenu(String name) throws IllegalArgumentException 
    {
        super(name);
    
    }
        
    protected void onClose(int state)
    {
        try
        {
            if (timeoutTimer != null)
            {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            // With no task yet, cancel throws NullPointerException, which the empty catch
            // swallows; the listener is removed either way.
            timeoutTask.cancel();
            timeoutTask = null;
        }
        catch(Exception e) {}
        
        EventManager.getInstance().removeListener(this);
    }
    
    protected void onOpen(int state)
    {   
        Display.unfreeze();
        Animator.setMode(0);
        // The display is resumed only while the animator lock is held.
        Animator.waitForLock();
        Display.resume();
        Animator.unlock();
        
        SoundManager.disable();
        activate(state);
        
        EventManager.getInstance().addListener(this);
    }
    
    protected void onActivate(int state)
    {
    }
    
    // Open the first child and restart the timeout task
    public void keyPopupMenu()
    {
        openDescendant(0, 0);
        
        try 
        {
            if (timeoutTimer != null)
            {
                timeoutTimer.cancel();
            }
            // The old timer and task are cancelled before new ones are made, so only one countdown
            // runs; on the first popup there is no task and the exception is ignored.
            timeoutTask.cancel();
        } 
        catch (Exception e) {}        
        
        timeoutTask = new DelayTask( openChild(0), SettingsManager.getIntVar("settings.popup-menu-timeout"));
        timeoutTimer = new Timer();
        // The first tick comes after one second, then one every second.
        timeoutTimer.scheduleAtFixedRate(timeoutTask, 1000L, 1000L);
    }
    
    public void onIndexChanged(int newIndex) 
    {
        if(timeoutTask != null)
        {
            try
            {
                timeoutTask.reset();
            }
            catch(Exception e) {}
        }
        
    }
}
