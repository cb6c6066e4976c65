package Wolf.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.event.ChangeListener;

/**
 * A sound recorder; the take is played back through the clip methods.
 *
 */
public interface AudioRecorderInterface extends AudioClipInterface
	{
	public void addErrorListener(ChangeListener listener);
	public void addStatusListener(ChangeListener listener);
	public boolean canChangeGain();
	public boolean canChangeQuality();
	public void checkForError() throws MyException;
	public void endRecording();
	public int getDevice() throws MyException;
	/** @return	the names of the input devices. */
	public Vector getDeviceList() throws MyException;
	/** @return	the gain, 0 to 255. */
	public int getGain();
	public int getLevel();
	/** @return	0, 1 or 2 for 44100, 22050 or 11025 Hz. */
	public int getRecordRateIndex();
	/** @return	the recorded file, or null before a take. */
	public URL getURL() throws MalformedURLException;
	public boolean isRecording();
	public boolean isStartingUp();
	public void removeErrorListener(ChangeListener listener);
	public void removeStatusListener(ChangeListener listener);
	public void setDevice(Object device) throws MyException;
	public void setGain(int gain);
	public void setRecordRateIndex(int index);
	/** @param	status 0 idle, 1 recording, 2 starting, 3 stopping. */
	public void setStatus(int status);
	public void shutDown();
	public void startRecording(String name);
	public void waitForRecordingCompletion();
	public void waitForStartupCompletion();
	}
