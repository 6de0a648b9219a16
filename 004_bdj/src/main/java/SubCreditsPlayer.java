/*
 * Media item whose end of playback can chain into a credits playlist before going back to the
 * menu. At its end it takes the first three characters of the feature's playlist id to build a
 * settings key such as "streams.playlist.sub-credits.000" for an id "00012". If the feature is at
 * its end and that key exists, the configured playlist plays in an anonymous MediaItem that
 * returns to the menu when it ends. Otherwise, or if building or playing it throws, it returns to
 * the menu right away.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.MediaItem;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.utility.Settings;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

final class SubCreditsPlayer extends MediaItem
{
    final Main owner;

    SubCreditsPlayer(Main owner, String name, XletContext cnxt) throws InvalidLocatorException, NoPlayerException, IOException
    {
        super(name, cnxt);
        this.owner = owner;
    }

    public void controllerUpdate(ControllerEvent ce)
    {
        if(ce instanceof StartEvent)
        {
            // A start event only marks the item as started.
            setStarted(true);
        } else
        if(ce instanceof EndOfMediaEvent)
        {
            MediaItem m = (FeaturePlayer)PlayerManager.getPlayer("Feature");
            String feature = m.getPlaylist().getId();
            String prefix = feature.substring(0, 3);
            String key = "streams.playlist.sub-credits." + prefix;
            if(m.isAtEnd() && Settings.hasKey(key))
            {
                try
                {
                    // Plays the credits playlist configured for this feature.
                    MediaItem _media = new MediaItem("bd://PLAYLIST:" + Settings.getString(key), ((BDJApp)owner).getXletContext()) {
                        public void controllerUpdate(ControllerEvent ce)
                        {
                            if(ce instanceof StartEvent)
                            {
                                setStarted(true);
                            } else
                            if(ce instanceof EndOfMediaEvent)
                            {
                                // Only the end of the credits playlist returns to the menu; its
                                // start event just marks it as started.
                                owner.returnToMenu();
                            }
                        }

                    };
                    _media.play();
                }
                catch(Exception _ex)
                {
                    owner.returnToMenu();
                }
            } else
            {
                owner.returnToMenu();
            }
        }
    }
}
