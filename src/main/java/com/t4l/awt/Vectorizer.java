package com.t4l.awt;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

/**
 * Traces the opaque pixels of an image into a vector outline.
 */
public class Vectorizer {
	BufferedImage image;

	public Vectorizer(BufferedImage image) {
		this.image = image;
	}

	/** The area covered by pixels whose alpha is at least half, in image coordinates. */
	public Shape getShape() {
		Area area = new Area();
		for (int y = 0; y < image.getHeight(); y++) {
			int start = -1;
			for (int x = 0; x <= image.getWidth(); x++) {
				boolean opaque = x < image.getWidth() && (image.getRGB(x, y) >>> 24) >= 128;
				if (opaque && start == -1) start = x;
				else if (!opaque && start != -1) {
					area.add(new Area(new Rectangle(start, y, x - start, 1)));
					start = -1;
				}
			}
		}
		return area;
	}
}
