/*
 * Stand-in for com.sun.glf.goodies.GaussianKernel of the GLF graphics library, which no
 * package registry serves. Written from its callers in com.t4l (BlockPrint, Bevel, PixelUtils).
 */
package com.sun.glf.goodies;

import java.awt.image.Kernel;

/**
 * A Gaussian blur of a given radius (sigma = radius / 3), as one square kernel.
 */
public class GaussianKernel extends Kernel {
	public GaussianKernel(int radius) {
		super(2 * radius + 1, 2 * radius + 1, square(weights(radius)));
	}

	/** The 1-D weights, summing to 1; radius 0 gives {1}. */
	private static float[] weights(int radius) {
		float[] w = new float[2 * radius + 1];
		double sigma = Math.max(radius / 3.0, 0.5), sum = 0;
		for (int i = -radius; i <= radius; i++)
			sum += w[i + radius] = (float) Math.exp(-i * i / (2 * sigma * sigma));
		for (int i = 0; i < w.length; i++)
			w[i] /= sum;
		return w;
	}

	private static float[] square(float[] w) {
		float[] d = new float[w.length * w.length];
		for (int y = 0; y < w.length; y++)
			for (int x = 0; x < w.length; x++)
				d[y * w.length + x] = w[x] * w[y];
		return d;
	}

	/** The same blur as two 1-D kernels: [0] horizontal (n x 1), [1] vertical (1 x n). */
	public Kernel[] separateKernel() {
		float[] w = weights(getXOrigin());
		return new Kernel[] { new Kernel(w.length, 1, w), new Kernel(1, w.length, w) };
	}
}
