// Stand-in for RuneLite's SpriteManager (host program): the game's sprites. The game's cache is
// not at hand, so there is no sprite (callers draw nothing).
package net.runelite.client.game;

import java.awt.image.BufferedImage;
import javax.inject.Singleton;

@Singleton
public class SpriteManager
{
	public BufferedImage getSprite(int archive, int file)
	{
		return null;
	}
}
