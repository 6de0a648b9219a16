/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

import bdstub.PlayerServiceContext;

public class ServiceContextFactory {
  private static final ServiceContextFactory INSTANCE = new ServiceContextFactory();

  public static ServiceContextFactory getInstance() {
    return INSTANCE;
  }

  /** The player presents one title at a time, so every xlet shares its one service context. */
  public ServiceContext getServiceContext(XletContext ctx) throws SecurityException, ServiceContextException {
    if (ctx == null) {
      throw new NullPointerException("XletContext is null");
    }
    return PlayerServiceContext.INSTANCE;
  }
}
