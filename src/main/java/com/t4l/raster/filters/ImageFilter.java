package com.t4l.raster.filters;

import com.t4l.io.MiscIO;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * Base of all filters: a named operation that changes a BufferedImage in place. Settings are
 * saved and restored as "name=<key> param=value ..." strings.
 */
public abstract class ImageFilter implements Serializable, Cloneable {

	/**
	 * The registry key of the filter, e.g. "fxBlur".
	 */
	public abstract String getName();

	/**
	 * Filters bi in place.
	 */
	public abstract void filter(BufferedImage bi);

	/**
	 * Filters the preview and returns true. A filter that changes bi instead returns false.
	 */
	public boolean previewFilter(BufferedImage bi, BufferedImage preview, Rectangle2D rect, double magnification) {
		filter(preview);
		return true;
	}

	/**
	 * A copy with the same settings.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Restores the settings written by toString; a filter without settings ignores it.
	 */
	public void fromString(String settings) {
	}

	public String toString() {
		return "name="+getName();
	}

	/**
	 * The number stored under key in a settings string, or value when it is missing or not a
	 * number.
	 */
	protected static float readFloat(String settings, String key, float value) {
		try {
			return Float.parseFloat((String) MiscIO.readTable(settings).get(key));
		} catch (RuntimeException e) {
			return value;
		}
	}
}
