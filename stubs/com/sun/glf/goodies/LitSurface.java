/*
 * Stand-in for com.sun.glf.goodies.LitSurface of the GLF graphics library, which no package
 * registry serves. Written from its caller in com.t4l (Bevel).
 */
package com.sun.glf.goodies;

import java.util.Vector;

/**
 * An elevation map lit by directional lights, plus an ambient light.
 */
public class LitSurface {
	double ambient;
	LitSurfaceType type;
	ElevationMap map;
	Vector lights = new Vector();

	public LitSurface(double ambient, LitSurfaceType type, ElevationMap map) {
		this.ambient = ambient;
		this.type = type;
		this.map = map;
	}

	public void addLight(DirectionalLight light) {
		lights.add(light);
	}

	/**
	 * How much brighter (above 0) or darker (below 0) the surface is at (x, y) than a flat one,
	 * for each colour channel: the diffuse light falling on it, less that on a flat surface.
	 */
	double[] getShade(int x, int y) {
		double[] n = map.getNormal(x, y);
		double[] s = { ambient, ambient, ambient };
		for (int i = 0; i < lights.size(); i++) {
			DirectionalLight l = (DirectionalLight) lights.get(i);
			double d = l.intensity * (Math.max(0, n[0] * l.direction[0] + n[1] * l.direction[1] + n[2] * l.direction[2]) - l.direction[2]);
			float[] c = l.color.getRGBColorComponents(null);
			for (int k = 0; k < 3; k++)
				s[k] += d * c[k];
		}
		return s;
	}
}
