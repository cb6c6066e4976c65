package Wolf.utils;

/**
 * Runs a piece of work on its own background thread, so the event thread stays free.
 * A subclass puts the work in construct(); start() begins it.
 */
public abstract class SwingWorker {
  private Thread thread;

  /** The work to do; runs on the worker's thread. */
  public abstract Object construct();

  public SwingWorker() {
    thread = new Thread(new Runnable() {
      public void run() {
        construct();
      }
    });
  }

  /** Starts the worker thread. */
  public void start() {
    thread.start();
  }
}
