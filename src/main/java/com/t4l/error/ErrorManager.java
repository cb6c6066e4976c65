package com.t4l.error;

/**
 * Reports errors that the library catches and goes on from.
 */
public class ErrorManager {

	public static void println(Throwable t) {
		t.printStackTrace();
	}
}
