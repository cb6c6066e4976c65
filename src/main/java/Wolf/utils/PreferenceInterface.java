package Wolf.utils;

import Wolf.io.InputFrame;
import Wolf.io.RandomAccessOutputStream;

import java.io.IOException;

/**
 * A section of the preferences, kept by the PreferenceManager.
 */
public interface PreferenceInterface {
  /** The tag of the frame that holds this section. */
  public String getPreferenceID();

  /** Reads the section from its frame. */
  public void readPreference(InputFrame in) throws IOException, MyException;

  /** Writes the section, in its own frame, to the preferences file. */
  public void writePreference(RandomAccessOutputStream out) throws IOException, MyException;
}
