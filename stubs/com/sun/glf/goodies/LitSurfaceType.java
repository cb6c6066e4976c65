/*
 * Stand-in for com.sun.glf.goodies.LitSurfaceType of the GLF graphics library, which no package
 * registry serves. Written from its caller in com.t4l (Bevel).
 */
package com.sun.glf.goodies;

/**
 * How a lit surface reflects light. Only diffuse (NORMAL) reflection is offered.
 */
public class LitSurfaceType {
	public static final LitSurfaceType NORMAL = new LitSurfaceType();

	private LitSurfaceType() {
	}
}
