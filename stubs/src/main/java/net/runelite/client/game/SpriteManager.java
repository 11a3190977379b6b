// Stand-in for RuneLite's SpriteManager (host program): the game's sprites by archive and file,
// from a table the caller fills (there is no game cache here); null when a sprite is not there.
package net.runelite.client.game;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.inject.Singleton;

@Singleton
public class SpriteManager
{
	private final Map<Long, BufferedImage> sprites = new ConcurrentHashMap<>();

	/** Puts a sprite into the table. */
	public void addSprite(int archive, int file, BufferedImage image)
	{
		sprites.put((long) archive << 32 | file, image);
	}

	public BufferedImage getSprite(int archive, int file)
	{
		return sprites.get((long) archive << 32 | file);
	}
}
