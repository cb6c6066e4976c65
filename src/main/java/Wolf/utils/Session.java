package Wolf.utils;

import Wolf.WolfBase;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * The log of a run of the program. It is written to the file mbsession_<user>.log in the
 * user's home folder, started afresh by each run and closed by endSession().
 */
public class Session {
  private static PrintWriter out;
  private static boolean ended = false;
  private static final long startTime = System.currentTimeMillis();

  /**
   * Adds a line to the log.
   * @param level how detailed the entry is (10 trace, 20 normal events, 40 printing)
   * @param timeStamp true: the line starts with the time since the session began
   * @param debugOnly true: written only when the debugging flag is on
   * @param message the text
   */
  public static synchronized void log(int level, boolean timeStamp, boolean debugOnly, String message) {
    if (debugOnly && !WolfBase.getDebug())
      return;
    PrintWriter log = getLog();
    if (log == null)
      return;
    if (timeStamp)
      log.print((System.currentTimeMillis() - startTime) + " ms ");
    log.println("[" + level + "] " + message);
    log.flush();
  }

  /** Logs an exception that was reported to the user, with its stack trace. */
  public static void logException(Throwable e) {
    log(30, true, false, "Exception: " + stackTrace(e));
  }

  /** Logs an exception that was caught and passed over; its trace only when debugging. */
  public static void logIgnoredException(Throwable e) {
    log(10, true, false, "Ignored: " + (WolfBase.getDebug() ? stackTrace(e) : String.valueOf(e)));
  }

  /** Closes the log; later entries are dropped. */
  public static synchronized void endSession() {
    if (out != null) {
      out.println("Session ended " + new Date());
      out.close();
    }
    out = null;
    ended = true;
  }

  private static PrintWriter getLog() {
    if (out == null && !ended) {
      try {
        File f = new File(System.getProperty("user.home"), "mbsession_" + System.getProperty("user.name") + ".log");
        out = new PrintWriter(new FileWriter(f));
        out.println("Session started " + new Date(startTime) + ", Java " + System.getProperty("java.version")
          + ", " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
      }
      catch (IOException e) {
        ended = true;
      }
    }
    return out;
  }

  private static String stackTrace(Throwable e) {
    StringWriter s = new StringWriter();
    if (e == null)
      return "null";
    e.printStackTrace(new PrintWriter(s));
    return s.toString();
  }
}
