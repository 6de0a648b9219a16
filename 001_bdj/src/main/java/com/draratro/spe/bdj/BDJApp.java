/*
 * Base Xlet that keeps the XletContext passed to initXlet and lazily obtains a ServiceContext for
 * it on first request. startXlet delegates to the subclass's onStart, and pauseXlet hides the
 * scene when one is present.
 */
package com.draratro.spe.bdj;

import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.dvb.application.AppsDatabaseEvent;
import org.havi.ui.HScene;

public abstract class BDJApp implements Xlet {
  private ServiceContext serviceContext;
  private HScene scene;
  private XletContext context;
  public BDJApp() {
  }

  protected abstract void onStart();

  protected abstract void onStop();

  @Override
  public void destroyXlet(boolean unconditional) throws XletStateChangeException {
  }

  @Override
  public void initXlet(XletContext context) throws XletStateChangeException {
    try {
      this.context = context;
    } catch (Throwable t) {
    }
  }

  @Override
  public void pauseXlet() {
    // With no scene set, pausing does nothing.
    if (scene != null) {
      scene.setVisible(false);
    }
  }

  @Override
  public void startXlet() throws XletStateChangeException {
    try {
      // Throwables from onStart are discarded, so startXlet never reports a failed start to its
      // caller.
      onStart();
    } catch (Throwable t) {
    }
  }

  protected HScene getScene() {
    return scene;
  }

  public abstract void onReady();

  public XletContext getContext() {
    return context;
  }

  public ServiceContext getServiceContext() throws ServiceContextException {
    // Obtained once and reused; initXlet must have run first, or the factory receives a null
    // context.
    if (serviceContext == null) {
      serviceContext = ServiceContextFactory.getInstance().getServiceContext
          (getContext());
    }
    return serviceContext;
  }

  public void onAppAdded(AppsDatabaseEvent event) {
  }

  public void onAppRemoved(AppsDatabaseEvent event) {
  }

  public void onAppChanged(AppsDatabaseEvent event) {
  }

}
