// Stand-in for RuneLite's ImageUtil (host program): loads images from the classpath.
package net.runelite.client.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * Reads a classpath image; missing or unreadable throws IllegalArgumentException.
 */
public class ImageUtil
{
	public static BufferedImage loadImageResource(Class<?> c, String path)
	{
		try (InputStream in = c.getResourceAsStream(path))
		{
			if (in == null)
			{
				throw new IllegalArgumentException("Missing image resource " + path);
			}
			return ImageIO.read(in);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Unreadable image resource " + path, e);
		}
	}
}
