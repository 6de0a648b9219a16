package com.draratro.spe.bdj.media.player;

import javax.tv.xlet.XletContext;

import com.draratro.spe.bdj.BDJApp;

/**
 * Picks the player layer for the player the xlet runs on; every player here uses the default one.
 */
public class PlayerLayerFactory
{
	/**
	 * The app and context are unused. Each call returns a new default layer.
	 */
	public static PlayerLayer createPlayerLayer(BDJApp app, XletContext context)
	{
		return new DefaultPlayerLayer();
	}
}
