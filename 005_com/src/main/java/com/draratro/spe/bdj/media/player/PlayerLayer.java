package com.draratro.spe.bdj.media.player;

import java.io.IOException;

import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;

/**
 * Creates and releases the JMF players of the xlet, and follows the xlet's life cycle.
 */
public interface PlayerLayer
{
	/**
	 * The life-cycle calls let a layer act when the xlet starts, pauses or is destroyed.
	 */
	public void startXlet();

	public void pauseXlet();

	public void destroyXlet(boolean unconditional);

	public Player createPlayer(MediaLocator locator) throws IOException, NoPlayerException;

	/**
	 * Each layer decides how a player is let go; the default one closes it.
	 */
	public void releasePlayer(Player player);
}
