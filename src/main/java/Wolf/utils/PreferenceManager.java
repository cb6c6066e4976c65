package Wolf.utils;

import Wolf.io.ByteInputFrame;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessByteStream;
import Wolf.io.RandomAccessOutputStream;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Keeps the user's preferences between runs, in the file .mbplayer_preferences in the user's
 * home folder. Each part of the program that has preferences registers a section
 * (PreferenceInterface); the file holds one frame, "pref", with a frame per section tagged
 * with the section's ID.
 */
public class PreferenceManager {
  private static final String FILE_NAME = ".mbplayer_preferences";
  private static Vector sections = new Vector();
  private static boolean dirty = false;

  public PreferenceManager() {
  }

  /** Registers a section: it is read at startup() and written at shutdown(). */
  public static synchronized void addPreferenceListener(PreferenceInterface section) {
    sections.addElement(section);
  }

  /** Marks the preferences as changed, so that shutdown() writes them. */
  public static synchronized void setDirty(boolean isDirty) {
    dirty = isDirty;
  }

  /** Reads every registered section from the file; a section that fails keeps its defaults. */
  public void startup() {
    File file = getFile();
    if (file.exists()) {
      try {
        RandomAccessByteStream bs = new RandomAccessByteStream(file);
        try {
          InputFrame prefs = new ByteInputFrame(bs);
          for (int i = 0; i < sections.size(); i++) {
            PreferenceInterface section = (PreferenceInterface)sections.elementAt(i);
            try {
              InputFrame frame = prefs.findFrame(section.getPreferenceID());
              if (frame != null)
                section.readPreference(frame);
            }
            catch (Exception e) {
              Session.logIgnoredException(e);
            }
          }
        }
        finally {
          bs.close();
        }
      }
      catch (IOException e) {
        Session.logIgnoredException(e);
      }
    }
    setDirty(false);
  }

  /** Writes every section to the file, when anything changed since startup(). */
  public void shutdown() throws MyException {
    if (!dirty)
      return;
    File file = getFile();
    try {
      RandomAccessOutputStream out = new RandomAccessOutputStream(file);
      OutputFrame prefs = new OutputFrame(out, "pref");
      for (int i = 0; i < sections.size(); i++)
        ((PreferenceInterface)sections.elementAt(i)).writePreference(out);
      prefs.close();
      out.close();
      setDirty(false);
    }
    catch (IOException e) {
      throw new MyException(e, MyException.cantWriteTo, file.toString());
    }
  }

  private static File getFile() {
    return new File(System.getProperty("user.home"), FILE_NAME);
  }
}
