/*
 * Remote callbacks for title start and stop, which PlayerContext implements.
 */
package com.draratro.spe.bdj;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TitleServer extends Remote
{
    public void titleStarted(int title) throws RemoteException ;
    public void titleStopped(int title) throws RemoteException ;
}
