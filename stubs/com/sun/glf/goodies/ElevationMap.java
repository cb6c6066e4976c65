/*
 * Stand-in for com.sun.glf.goodies.ElevationMap of the GLF graphics library, which no package
 * registry serves. Written from its caller in com.t4l (Bevel).
 */
package com.sun.glf.goodies;

import java.awt.image.BufferedImage;

/**
 * Heights taken from the grey levels of an image, and the surface normals they give.
 */
public class ElevationMap {
	int width, height;
	double[] heights;

	/**
	 * @param whiteIsHigh true if white is the highest point, false if black is.
	 * @param heightScale how much a full step from black to white rises; larger gives steeper slopes.
	 */
	public ElevationMap(BufferedImage texture, boolean whiteIsHigh, int heightScale) {
		width = texture.getWidth();
		height = texture.getHeight();
		heights = new double[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int rgb = texture.getRGB(x, y);
				double grey = (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / (3 * 255.0);
				heights[y * width + x] = (whiteIsHigh ? grey : 1 - grey) * heightScale;
			}
	}

	private double h(int x, int y) {
		x = Math.max(0, Math.min(width - 1, x));
		y = Math.max(0, Math.min(height - 1, y));
		return heights[y * width + x];
	}

	/** The unit normal at (x, y), from the slopes to the neighbouring heights. */
	double[] getNormal(int x, int y) {
		double nx = -(h(x + 1, y) - h(x - 1, y)) / 2, ny = -(h(x, y + 1) - h(x, y - 1)) / 2;
		double n = Math.sqrt(nx * nx + ny * ny + 1);
		return new double[] { nx / n, ny / n, 1 / n };
	}
}
