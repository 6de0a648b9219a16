/*
 * Cycles the bound player's video angles with the left and right keys, wrapping between 1 and the
 * angle count, and matches subtitles to each new angle. bindPlayer must run before either arrow
 * key, because both use the player and the count it reads.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.media.AngleVideo;
import com.draratro.spe.bdj.media.BDJVideoPlayer;

public class ChapterSelector extends Menu {
    private int index = 0;
    private int count = 0;
    private AngleVideo player;


    public ChapterSelector (String id) throws IllegalArgumentException {
        super (id);

    }

    protected void onClose (int result) {
    }

    protected void onOpen (int result) {
        activate (0);

    }

    public void bindPlayer(AngleVideo player) {
        this.player = player;
        this.count = ((BDJVideoPlayer)this.player).getAngleCount ();
        this.index = ((BDJVideoPlayer)this.player).getCurrentAngle ();
    }

    protected void onActivate (int activateId) {

    }

    public void keyLeft () {

        // Angles are numbered from 1, so with count 3 stepping left from 1 gives 3.
        if (index == 1)
            index = count;
        else
            index--;

        player.matchSubtitleToAngle (index);

        ((BDJVideoPlayer)player).selectAngle (index);

    }

    public void keyRight () {

        if (index == count)
            index = 1;
        else
            index++;
        player.matchSubtitleToAngle (index);
        ((BDJVideoPlayer)player).selectAngle (index);

    }

    /**
     * Clears the screen, closes this menu with result 99 and resets the app's patcher.
     */
    public void keyPopupMenu ()
	{
			Display.fillScreen (Display.clearColor);
            this.close (99); 
			BDJApp.getInstance().getPatcher().reset();
	}
}
