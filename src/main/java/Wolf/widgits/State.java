package Wolf.widgits;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Remembers the folder last used, and starts file choosers and file dialogs there.
 */
public class State {
  private static File lastFolder;

  /**
   * Starts a chooser in the given folder (or the folder of the given file); where that is no
   * folder, in the folder last used.
   */
  public static void setChooserDirectory(JFileChooser chooser, File folder) {
    File dir = getFolder(folder);
    if (dir != null)
      chooser.setCurrentDirectory(dir);
  }

  /** As setChooserDirectory, for an AWT file dialog. */
  public static void setFileDialogDirectory(FileDialog dialog, File folder) {
    File dir = getFolder(folder);
    if (dir != null)
      dialog.setDirectory(dir.getPath());
  }

  /** Remembers the folder of a file just opened (or the folder itself). */
  public static void setDefaultPath(File file) {
    File dir = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
    if (dir != null)
      lastFolder = dir;
  }

  private static File getFolder(File file) {
    if (file != null && !file.isDirectory())
      file = file.getAbsoluteFile().getParentFile();
    if (file != null && file.isDirectory())
      return file;
    if (lastFolder != null && lastFolder.isDirectory())
      return lastFolder;
    return null;
  }
}
