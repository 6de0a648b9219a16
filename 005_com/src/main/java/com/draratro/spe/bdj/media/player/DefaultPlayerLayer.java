package com.draratro.spe.bdj.media.player;

import java.io.IOException;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;

/**
 * Player layer that asks JMF's Manager for each player and closes it on release.
 */
public class DefaultPlayerLayer implements PlayerLayer
{
	/**
	 * No life-cycle step needs any work in this layer.
	 */
	public void startXlet()
	{
	}

	public void pauseXlet()
	{
	}

	public void destroyXlet(boolean unconditional)
	{
	}

	public Player createPlayer(MediaLocator locator) throws IOException, NoPlayerException
	{
		return Manager.createPlayer(locator);
	}

	/**
	 * Closing frees the player's resources, and a closed player cannot be started again.
	 */
	public void releasePlayer(Player player)
	{
		player.close();
	}
}
