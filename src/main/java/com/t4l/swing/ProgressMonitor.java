package com.t4l.swing;

/**
 * Tracks the progress of a long task. The user (or the task) marks it done to stop the task.
 */
public class ProgressMonitor {

	int maximum = 100;
	int progress = 0;
	boolean indeterminate = false;
	boolean done = false;
	String note = "";

	public synchronized boolean isDone() {
		return done;
	}

	public synchronized void setDone(boolean done) {
		this.done = done;
	}

	public synchronized void setIndeterminate(boolean b) {
		indeterminate = b;
	}

	public synchronized void setMaximum(int max) {
		maximum = max;
	}

	public synchronized int getMaximum() {
		return maximum;
	}

	public synchronized void setProgress(int p) {
		progress = p;
	}

	public synchronized void setNote(String s) {
		note = s;
	}
}
