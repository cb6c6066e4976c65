/*
 * Stand-in for com.sun.glf.goodies.DirectionalLight of the GLF graphics library, which no
 * package registry serves. Written from its caller in com.t4l (Bevel).
 */
package com.sun.glf.goodies;

import java.awt.Color;

/**
 * A light from far away: the direction towards it (x, y, z with z pointing out of the image),
 * its intensity and its colour.
 */
public class DirectionalLight {
	double[] direction;
	double intensity;
	Color color;

	public DirectionalLight(double[] direction, double intensity, Color color) {
		double n = Math.sqrt(direction[0] * direction[0] + direction[1] * direction[1] + direction[2] * direction[2]);
		this.direction = new double[] { direction[0] / n, direction[1] / n, direction[2] / n };
		this.intensity = intensity;
		this.color = color;
	}
}
