package com.t4l.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * A small pool of scratch images, and image loaders.
 */
public class ImageUtilities {
	private static final Vector pool = new Vector();
	private static final int POOL_SIZE = 8;

	/**
	 * Returns a cleared image of exactly w x h and the given type. Callers draw onto it with
	 * SrcOver, where stale pixels would show.
	 */
	public static BufferedImage checkoutImage(int w, int h, int type) {
		return checkoutImage(w, h, type, true);
	}

	/**
	 * Returns an image of exactly w x h and the given type, backed by its own int array, from the
	 * pool when one fits. clear blanks a pooled image first (new images are blank).
	 */
	public static BufferedImage checkoutImage(int w, int h, int type, boolean clear) {
		synchronized (pool) {
			for (int i = 0; i < pool.size(); i++) {
				BufferedImage bi = (BufferedImage) pool.get(i);
				if (bi.getWidth() == w && bi.getHeight() == h && bi.getType() == type) {
					pool.remove(i);
					if (clear) Arrays.fill(((DataBufferInt) bi.getRaster().getDataBuffer()).getData(), 0);
					return bi;
				}
			}
		}
		return new BufferedImage(w, h, type);
	}

	/**
	 * Hands an image back. Only whole int-backed images are kept, so a checkout can clear and
	 * index the full backing array; others (sub-images, other types) are just dropped.
	 */
	public static void checkinImage(BufferedImage bi) {
		if (bi == null || !(bi.getRaster().getDataBuffer() instanceof DataBufferInt)) return;
		if (((DataBufferInt) bi.getRaster().getDataBuffer()).getData().length != bi.getWidth() * bi.getHeight()
				|| bi.getRaster().getParent() != null) return;
		synchronized (pool) {
			if (pool.contains(bi)) return;
			if (pool.size() >= POOL_SIZE) pool.remove(0);
			pool.add(bi);
		}
	}

	/** Loads an image file; an unreadable file gives an IllegalArgumentException. */
	public static BufferedImage createBufferedImage(File f) {
		try {
			return toARGB(ImageIO.read(f), f);
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	/** Loads an image from a URL; a null or unreadable URL gives an IllegalArgumentException. */
	public static BufferedImage createBufferedImage(URL url) {
		if (url == null) throw new IllegalArgumentException("no image URL");
		try {
			return toARGB(ImageIO.read(url), url);
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	private static BufferedImage toARGB(BufferedImage src, Object name) {
		if (src == null) throw new IllegalArgumentException("Unsupported image: " + name);
		if (src.getType() == BufferedImage.TYPE_INT_ARGB) return src;
		BufferedImage bi = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = bi.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return bi;
	}

	/** True if ImageIO can decode files of this type, a suffix such as "png" (MiscIO.getFileType). */
	public static boolean supportsReadingFileType(String type) {
		return type != null && ImageIO.getImageReadersBySuffix(type.toLowerCase()).hasNext();
	}
}
