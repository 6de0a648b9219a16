// Stand-in for the BD-J platform API class org.bluray.ti.Title, written for this project's stand-in player.
package org.bluray.ti;

import javax.tv.service.Service;

public interface Title extends Service {
}
