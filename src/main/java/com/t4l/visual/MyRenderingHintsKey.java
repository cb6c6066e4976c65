/*
 * A RenderingHints key built from an integer that treats every value as compatible.
 */
package com.t4l.visual;

import java.awt.RenderingHints;

class MyRenderingHintsKey extends RenderingHints.Key
{

	public MyRenderingHintsKey(int privateKey)
	{
		super(privateKey);
	}

	/**
	 * Returning true lets any object be stored under this key in a RenderingHints map.
	 */
	public boolean isCompatibleValue(Object value) 
	{
		return true;
	}

}
