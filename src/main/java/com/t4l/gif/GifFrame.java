package com.t4l.gif;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * One frame of a Gif: its image, its offset on the logical screen, its delay and its disposal
 * method.
 */
public class GifFrame {
	BufferedImage image;
	int x, y;
	int delay = 0;
	int disposalMode = 0;

	GifFrame(BufferedImage image, int x, int y) {
		this.image = image;
		this.x = x;
		this.y = y;
	}

	/** The delay in hundredths of a second. */
	public int getDelay() {
		return delay;
	}

	/**
	 * The GIF disposal method: 0 unspecified, 1 do not dispose, 2 restore to background, 3 restore
	 * to previous.
	 */
	public int getDisposalMode() {
		return disposalMode;
	}

	/** Draws the frame at its offset onto a logical-screen-sized image. */
	public void render(BufferedImage bi) {
		Graphics2D g = bi.createGraphics();
		g.drawImage(image, x, y, null);
		g.dispose();
	}
}
