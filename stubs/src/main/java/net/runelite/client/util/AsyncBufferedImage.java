// Stand-in for RuneLite's AsyncBufferedImage (host program): an image that RuneLite fills in
// later; here it is complete at once, so onLoaded runs the task straight away.
package net.runelite.client.util;

import java.awt.image.BufferedImage;

public class AsyncBufferedImage extends BufferedImage
{
	public AsyncBufferedImage(int width, int height, int imageType)
	{
		super(width, height, imageType);
	}

	public void onLoaded(Runnable r)
	{
		r.run();
	}
}
