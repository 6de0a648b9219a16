// Stand-in for the BD-J platform API class org.dvb.io.ixc.IxcRegistry, written for this project's stand-in player.
package org.dvb.io.ixc;

import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.tv.xlet.XletContext;

/**
 * One registry for the whole player (all xlets run in one JVM). An object bound by an xlet is
 * found under "/&lt;dvb.org.id&gt;/&lt;dvb.app.id&gt;/&lt;name&gt;", the ids as the xlet's context gives them.
 */
public class IxcRegistry {

  private static final Map objects = new HashMap();

  private IxcRegistry() {
  }

  public static void bind(XletContext xc, String name, Remote obj) throws AlreadyBoundException {
    String path = "/" + xc.getXletProperty("dvb.org.id") + "/" + xc.getXletProperty("dvb.app.id") + "/" + name;
    synchronized (objects) {
      if (objects.containsKey(path)) {
        throw new AlreadyBoundException(path);
      }
      objects.put(path, obj);
    }
  }

  public static Remote lookup(XletContext xc, String path) throws NotBoundException, RemoteException {
    synchronized (objects) {
      Remote obj = (Remote) objects.get(path);
      if (obj == null) {
        throw new NotBoundException(path);
      }
      return obj;
    }
  }

  public static String[] list(XletContext xc) {
    synchronized (objects) {
      return (String[]) objects.keySet().toArray(new String[objects.size()]);
    }
  }
}
