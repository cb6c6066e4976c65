package com.t4l;

/**
 * Thrown when the user cancels an operation through its ProgressMonitor.
 */
public class UserCancelledException extends RuntimeException {

	public UserCancelledException() {
		super("The user cancelled this operation.");
	}

	public UserCancelledException(String s) {
		super(s);
	}
}
