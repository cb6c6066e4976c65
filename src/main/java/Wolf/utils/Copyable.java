package Wolf.utils;

import Wolf.scraps.ScrapInputFrame;

import java.util.Vector;

/**
 * An object that can be copied to and pasted from a scrap.
 */
public interface Copyable {
  /** Writes the object to a scrap; files names the media files it refers to. */
  public void copyObject(StringBuffer out, Vector files) throws MyException;

  /** Reads the object back from a scrap. */
  public boolean pasteObject(ScrapInputFrame in) throws MyException;
}
