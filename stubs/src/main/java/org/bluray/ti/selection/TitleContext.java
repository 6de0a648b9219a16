// Stand-in for the BD-J platform API class org.bluray.ti.selection.TitleContext, written for this project's stand-in player.
package org.bluray.ti.selection;

import javax.tv.service.selection.ServiceContext;

import org.bluray.ti.Title;

public interface TitleContext extends ServiceContext {

  public void start(Title title, boolean startMode) throws SecurityException;
}
