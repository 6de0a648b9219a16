/*
 * Plays a credits playlist for a FeatureVideo owner and, when it ends, chains into a sub-credits
 * playlist picked by the feature's subtitle language. The end event reads the Feature video's
 * subtitle stream, looks up a matching playlist setting and starts a second player. If subtitling
 * is off, no setting exists or that player fails, the owner's main finishes the feature instead.
 * Both players switch subtitle display on when they start.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.utility.SettingsManager;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

final class SubCreditsPlayer extends BDJVideoPlayer
{
    final  FeatureVideo owner;

    SubCreditsPlayer(FeatureVideo iowner, String ilocator, XletContext icontext) 
            throws InvalidLocatorException, NoPlayerException, IOException
    {
        super(ilocator, icontext);
        owner=iowner;
    }

    /**
     * When the credits end, plays the sub-credits playlist for the feature's subtitle language.
     */
    public void controllerUpdate(ControllerEvent event) 
    {
        if(event instanceof StartEvent)
        {
            applySubtitlesDisplay(true);
        }
        else if(event instanceof EndOfMediaEvent)
        {
            ChapterVideo mainVideo = (ChapterVideo)VideoManager.getVideo("Feature");
            // The first three characters of the stream name pick the setting, e.g. a name starting
            // "eng" looks up streams.playlist.sub-credits.eng; a shorter name throws
            // StringIndexOutOfBoundsException.
            String mainLangCode = mainVideo.getSubtitleStream().getName().substring(0, 3);
            String key = "streams.playlist.sub-credits." + mainLangCode;
            
            //check to see the credits language and if subtitling is on, then continue, else exit.
            if(!mainVideo.isSubtitlingOn() || !SettingsManager.hasSetting(key)) 
            {
            	FeatureVideo.getMain(owner).finishFeature();
            	return;
            }
            
            //***Start Credits Subtitles***
           	try {
           	    // The second player gets the xlet context of the owner's main, cast to BDJApp.
           	    new BDJVideoPlayer("bd://PLAYLIST:"+SettingsManager.getStringVar(key), ((BDJApp) FeatureVideo.getMain(owner)).getXletContext())
           	    {
           	         public void controllerUpdate(ControllerEvent event) 
           	         {
           	             if(event instanceof StartEvent)
           	             {
           	                 applySubtitlesDisplay(true);
           	             }
           	             else if(event instanceof EndOfMediaEvent)
           	             {
           	                // Inside the anonymous player, the outer player's owner is reached
           	                // through getOwner.
           	                FeatureVideo.getMain(getOwner(SubCreditsPlayer.this)).finishFeature();
           	             }
           	         }
           	     }.play();
               }
               catch (Exception e) 
               {
                   // Any failure while creating or starting the second player still ends the
                   // feature.
                   FeatureVideo.getMain(owner).finishFeature();
               }
         }
    }
   static FeatureVideo getOwner(final SubCreditsPlayer lad) {
    return lad.owner;
  }
}
