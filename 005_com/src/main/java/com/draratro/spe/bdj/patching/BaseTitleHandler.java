package com.draratro.spe.bdj.patching;

import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.TitleServer;
import com.draratro.spe.bdj.patching.fox.titles.FeaturePlaybackTitle;
import com.draratro.spe.bdj.patching.fox.titles.TopMenuTitle;
import com.draratro.spe.bdj.patching.fox.titles.VamPlaybackTitle;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.rmi.RemoteException;

/**
 * base for title handlers. each handler registers itself with the action
 * manager when it is created.
 */
public abstract class BaseTitleHandler implements TitleServer
{
    /**
     * Every subclass instance registers itself with the action manager when it is created, so a
     * handler should be built once and never thrown away, or it keeps receiving title events.
     */
    protected BaseTitleHandler()
    {
        ActionManager.getInstance().addTitleServerListener(this);
    }

    /**
     * tells whether the current title is the feature, vam or top menu title.
     */
    public boolean isSpecialTitle()
    {
        int currentTitle = PlayerContext.getInstance().getCurrentTitle();
        if (currentTitle == FeaturePlaybackTitle.getInstance().getTitleNumber())
        {
            return true;
        }
        else if (currentTitle == VamPlaybackTitle
                .getInstance().getTitleNumber())
        {
            return true;
        }
        else if (currentTitle == TopMenuTitle
                .getInstance().getTitleNumber())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public abstract void titleStarted(int title_number) throws RemoteException;

    public abstract void titleStopped(int title_number) throws RemoteException;
}
