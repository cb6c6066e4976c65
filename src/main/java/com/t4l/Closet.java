package com.t4l;

import java.util.Vector;

/**
 * A small pool of int arrays, so filters do not allocate a new pixel buffer for every image.
 * An array is handed out only once until it is put back.
 */
public class Closet {

	private static final int MAX_ARRAYS = 4;
	private static final Vector intArrays = new Vector();

	/**
	 * Returns an array of exactly n ints; its contents are not cleared.
	 */
	public static synchronized int[] getIntArray(int n) {
		for (int i = 0; i < intArrays.size(); i++) {
			int[] array = (int[]) intArrays.get(i);
			if (array.length == n) {
				intArrays.remove(i);
				return array;
			}
		}
		return new int[n];
	}

	/**
	 * Returns an array to the pool. The oldest array is dropped when the pool is full.
	 */
	public static synchronized void putIntArray(int[] array) {
		if (array == null || intArrays.contains(array))
			return;
		intArrays.add(array);
		if (intArrays.size() > MAX_ARRAYS)
			intArrays.remove(0);
	}
}
