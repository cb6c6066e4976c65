package com.t4l.action;

import java.util.Hashtable;

import javax.swing.Timer;

/**
 * Runs Runnables repeatedly on the Swing thread.
 */
public class ActionManager {

	private static final Hashtable timers = new Hashtable();

	/**
	 * Calls <code>r.run()</code> every <code>periodMs</code> milliseconds until stopRunnable is
	 * called. Scheduling a runnable again replaces its old schedule.
	 */
	public static synchronized void scheduleTimedRunnable(final Runnable r, int periodMs) {
		stopRunnable(r);
		Timer timer = new Timer(periodMs, e -> r.run());
		timers.put(r, timer);
		timer.start();
	}

	/**
	 * Does nothing for null or for a runnable that is not scheduled.
	 */
	public static synchronized void stopRunnable(Runnable r) {
		if (r == null)
			return;
		Timer timer = (Timer) timers.remove(r);
		if (timer != null)
			timer.stop();
	}
}
