/*
 * Records microphone audio through a QuickTime sequence grabber into a .mov file in the cache, and
 * when recording ends exports it to a .wav file that becomes this clip's source. getGrabber builds
 * the grabber and its sound channel on first use for the gain, level, device and recording
 * methods; endRecording, setRecordRateIndex and shutDown drop them so the next use rebuilds them.
 * startRecording and endRecording do their work on SwingWorkers, and endRecording first waits for
 * any startup flagged by setStartingUp. While recording, the run thread keeps the grabber idling.
 * Failures are kept in error and sent to error listeners, while status values go to status
 * listeners on the Swing event thread.
 */
package Wolf.utils;

import Wolf.io.Cache;
import Wolf.io.FileNames;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import quicktime.QTException;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.qtcomponents.MovieExporter;
import quicktime.std.sg.SGDeviceList;
import quicktime.std.sg.SGSoundChannel;
import quicktime.std.sg.SequenceGrabber;
import quicktime.util.QTUtils;

public class QT6_1AudioRecorder extends QT6_1AudioClip
    implements AudioRecorderInterface, Runnable, StdQTConstants {

    private static final int seqGrabDontPreAllocateFileSize = 512;

    /**
     * Both stay null until getGrabber builds them; endRecording, setRecordRateIndex and shutDown
     * set them back to null, so later calls rebuild them with the current rate, gain and device.
     */
    SequenceGrabber mGrabber;
    SGSoundChannel mAudio;
    QTFile recordFile;
    /**
     * fileName holds the .mov path while recording and is switched to the exported .wav path after
     * a successful endRecording; recordName is the validName result the .wav name is derived from.
     */
    String fileName, recordName;
    Cache cache;
    /**
     * Created but not started by each getGrabber build; a Thread can be started only once, so each
     * recording needs the grabber to have been dropped and rebuilt, which endRecording's teardown
     * provides.
     */
    Thread recordThread;
    private boolean recording = false;
    /**
     * Applied only when the channel is built; the default 22050 is index 1 in getRecordRateIndex.
     */
    private float rate = 22050;
    /**
     * Kept in 0-255; getGrabber and setGain map it to an input gain of (gain + 128) / 256, so the
     * default 128 gives 1.0.
     */
    private int gain = 128;
    private int status = 0;
    private Vector statusListener = new Vector();
    private Vector errorListener = new Vector();
    /**
     * Written by the run loop and returned by getLevel while recording, instead of querying the
     * driver.
     */
    private int meterLevel;
    private int selectedDevice;
    private SGDeviceList deviceList;
    private boolean doingStartup = false;
    /**
     * Set by setDevice; its toString() is passed to the channel as the device name, at once or
     * when getGrabber next builds the channel.
     */
    private Object device;

    /**
     * Pending failure, written by the worker threads and the idle thread, used as the source of
     * error events and thrown once by checkForError.
     */
    MyException error;
    /**
     * Keeps the idle thread from reporting more than one bad-sound error per recording;
     * startRecording clears it.
     */
    boolean badSoundReported;

    public QT6_1AudioRecorder(Cache cache) throws QTException, MyException {
	super();
	this.cache = cache;
    }

    public void addErrorListener(ChangeListener listener) {
	errorListener.addElement(listener);
    }

    public void addStatusListener(ChangeListener listener) {
	statusListener.addElement(listener);
    }

    /**
     * Probes whether the driver accepts gain changes: moves the gain by 10 (down instead when up
     * would pass 255, e.g. 250 becomes 240), reads it back and restores the old value.
     */
    public boolean canChangeGain() {
	int oldGain = getGain();
	int newGain = oldGain + 10;
	if (newGain > 255) {
	    newGain = oldGain - 10;
	}
	setGain(newGain);
	boolean result = (getGain() != oldGain);
	setGain(oldGain);
	return result;
    }

    /**
     * Probes the same way with the next rate index, wrapping 2 to 0; outside recording each
     * setRecordRateIndex call here also discards the grabber, so it is rebuilt on next use.
     */
    public boolean canChangeQuality() {
	int oldIndex = getRecordRateIndex();
	setRecordRateIndex(((oldIndex + 1) % 3));
	boolean result = (getRecordRateIndex() != oldIndex);
	setRecordRateIndex(oldIndex);
	return result;
    }

    /**
     * Clears error before throwing so each stored failure is thrown only once.
     */
    public void checkForError() throws MyException {
	if (error != null) {
	    MyException errorToThrow = error;
	    error = null;
	    throw errorToThrow;
	}
    }

    /**
     * Does nothing unless recording; otherwise waits on the calling thread for any startup in
     * progress, then stops, tears down and exports on a worker.
     */
    public void endRecording() {
	if (isRecording()) {
	    SwingWorker worker = new SwingWorker() {
		public Object construct() {
		    boolean errorFlagged = false;
		    try {
			setStatus(3);
			// The idle thread is stopped before the grabber is stopped and disposed; stop() ends
			// it with ThreadDeath, an Error that run's catch of Exception does not take, so run
			// does not call endRecording again.
			recordThread.stop();
			try {
			    mGrabber.stop();
			} catch (QTException qte) {
			    // The error code chooses between the noSound and badSound kinds; the teardown
			    // below still runs and only the export is skipped.
			    if (qte.errorCode() == -2014) {
				error = new MyException(qte, MyException.noSound);
			    } else {
				error = new MyException(qte, MyException.badSound);
			    }
			    errorFlagged = true;
			}
			mGrabber.disposeChannel(mAudio);
			mAudio = null;
			mGrabber.release();
			mGrabber = null;
			if (!errorFlagged) {
			    // The .wav name is recordName passed through FileNames.stripTypeExtension with
			    // .wav appended, resolved in the cache.
			    String wavFileName = cache.getCacheName(
                                        FileNames.stripTypeExtension(recordName)
					    + ".wav");
			    QTFile movFile = new QTFile(fileName);
			    QTFile wavFile = new QTFile(wavFileName);
			    // Creates the empty target file that the exporter writes into.
			    wavFile.createMovieFile(0, 0);
			    OpenMovieFile movieFile = OpenMovieFile.asRead(movFile);
			    Movie mov = Movie.fromFile(movieFile);
			    MovieExporter exporter = new MovieExporter(
				    kQTFileTypeWave);
			    // Exports the whole movie, from time 0 to its duration, as a WAVE file.
			    exporter.validate(mov, null);
			    exporter.toFile(wavFile, mov, null, 0,
                                    mov.getDuration());
			    mov.disposeQTObject();
			    movieFile.close();
			    QTUtils.reclaimMemory();
			    // From here on the clip refers to the .wav, whose file URL is handed to the
			    // inherited setURL.
			    fileName = wavFileName;
			    setURL(cache, getURL());
			} else {
			    QTUtils.reclaimMemory();
			}
		    } catch (MyException me) {
			error = me;
			errorFlagged = true;
		    } catch (QTException ee) {
			if (ee.errorCode() == -2014) {
			    error = new MyException(ee, MyException.noSound);
			} else {
			    error = new MyException(ee, MyException.badSound);
			}
			errorFlagged = true;
		    } catch (java.net.MalformedURLException mu) {
			// Reports the clip's URL if it can be built, otherwise falls back to the plain file
			// name.
			try {
			    error = new MyException(mu, MyException.fileNotFound,
				    getURL().toString());
			} catch (java.net.MalformedURLException mf) {
			    error = new MyException(mu, MyException.fileNotFound,
				    fileName);
			}
			errorFlagged = true;
		    } catch (java.io.IOException io) {
			error = new MyException(io, MyException.badSound);
			errorFlagged = true;
		    } finally {
			// Runs on every path so waitForRecordingCompletion always wakes.
			setRecording(false);
		    }
		    setStatus(0);
		    // Error listeners run on this worker thread, after status 0 has been queued for the
		    // event thread.
		    if (errorFlagged) {
			notifyErrorListeners();
		    }
		    return null;
		}
	    };
	    // Lets a startRecording worker still setting up finish first, so recordThread and mGrabber
	    // exist before they are stopped.
	    waitForStartupCompletion();
	    worker.start();
	}
    }

    /**
     * Builds the grabber if needed, because selectedDevice is only filled when getGrabber reads
     * the device list.
     */
    public int getDevice() throws MyException {
	try {
	    getGrabber();
	} catch (QTException qe) {
	    throw new MyException(qe, MyException.noQT, true);
	}
	return selectedDevice;
    }

    /**
     * Returns the device names in list order, or an empty vector when no list was obtained;
     * QuickTime failures become noQT errors.
     */
    public java.util.Vector getDeviceList() throws MyException {
	try {
	    getGrabber();
	    Vector list = new java.util.Vector();
	    if (deviceList != null) {
	        for (int i = 0; i < deviceList.getCount(); i++) {
		    list.addElement(deviceList.getDeviceName(i).getName());
		}
		return list;
	    } else {
		return list;
	    }
	} catch (QTException qe) {
	    throw new MyException(qe, MyException.noQT, true);
	}
    }

    /**
     * Get gain (sensitivity). For MicroPhones.
     */
    public int getGain() {
	try {
	    getGrabber();
	    // Reverses the setGain mapping, e.g. an input gain of 1.0 gives 256 - 128 = 128; on
	    // failure the stored value is returned, clamped to 0-255.
	    gain = (int) (mAudio.getInputDriver().getInputGain() * 256
                          ) - 128;
	} catch (Throwable ignore) {
	    Session.logIgnoredException(ignore);
	}
	return Math.min(255, Math.max(0, gain));
    }

    /**
     * Builds the grabber and sound channel only when none exists, applying the stored rate, gain
     * and device; otherwise does nothing.
     */
    final void getGrabber() throws QTException, MyException {
	if (mGrabber == null) {
	    mGrabber = new SequenceGrabber();
	    mAudio = new SGSoundChannel(mGrabber);
	    // The device list and selected index are read once per build; getDevice and getDeviceList
	    // report these stored values.
	    deviceList = mAudio.getDeviceList(0);
	    selectedDevice = deviceList.getSelectedIndex();
	    mAudio.setUsage(seqGrabRecord);
	    recordThread = new Thread(this, "SoundRecord Idle Method");
	    mAudio.getInputDriver().setLevelMeterOnOff(true);
	    mAudio.setSoundInputRate(rate);
	    try {
		// A driver that rejects the gain is logged and does not stop the build.
		mAudio.getInputDriver().setInputGain(
			(((float) (gain + 128)) / 256));
	    } catch (quicktime.sound.SoundException ignore) {
		Session.logIgnoredException(ignore);
	    }
	    if (device != null) {
	        try {
		    mAudio.setDevice(device.toString());
		} catch (QTException qe) {
		    // A bad device is reported to error listeners instead of thrown, and the build carries
		    // on.
		    error = new MyException(qe, MyException.badDevice);
		    notifyErrorListeners();
		}
	    }
	}
    }

    /**
     * Returns the Level Meter level
     */
    public int getLevel() {
	// While recording, answers with the value the run loop refreshes every 20 ms; otherwise
	// queries the driver, building the grabber if needed, and gives 0 on any failure.
	if (isRecording()) {
	    return meterLevel;
	}
	try {
	    getGrabber();
	    return mAudio.getInputDriver().getLevelMeterLevel();
	} catch (Throwable ignore) {
	    Session.logIgnoredException(ignore);
	    return 0;
	}
    }

    public int getRecordRateIndex() {
	// Maps the rate to a preset index: 16537.5 lies midway between 11025 and 22050 and 33075
	// midway between 22050 and 44100, so 22050 gives 1 and 11025 gives 2.
	if (rate < 16537.5F) {
	    return 2;
	} else if (rate < 33075.0F) {
	    return 1;
	} else {
	    return 0;
	}
    }

    public URL getURL() throws java.net.MalformedURLException {
	if (fileName == null) {
	    return null;
	} else {
	    // A file URL with an empty host, built from the current file path.
	    return new URL("file", "", fileName);
	}
    }

    /**
     * Is Audio Recording active?
     */
    public boolean isRecording() {
	return recording;
    }

    public boolean isStartingUp() {
	return doingStartup;
    }

    final void notifyErrorListeners() {
	// Each event carries the current error as its source and is delivered on the calling thread.
	ChangeEvent changeEvent = new ChangeEvent(error);
	for (int i = 0; i < errorListener.size(); i++) {
	    ChangeListener listener = (ChangeListener) errorListener.elementAt(
                                              i);
	    listener.stateChanged(changeEvent);
	}
    }

    private void notifyStatusListeners(int status) {
	ChangeEvent changeEvent = new ChangeEvent(new Integer(status));
	for (int i = 0; i < statusListener.size(); i++) {
	    ChangeListener listener = (ChangeListener) statusListener.elementAt(
                                              i);
	    listener.stateChanged(changeEvent);
	}
    }

    public void removeErrorListener(ChangeListener listener) {
	errorListener.removeElement(listener);
    }

    public void removeStatusListener(ChangeListener listener) {
	statusListener.removeElement(listener);
    }

    /**
     * Process the idling of the audio recording
     */
    public void run() {
	try {
	    // Keeps the grabber taking data and samples the level meter every 20 ms until an exception
	    // or stop() ends it.
	    while (true) {
		mGrabber.idle();
		meterLevel = mAudio.getInputDriver().getLevelMeterLevel();
		Thread.sleep(20);
	    }
	} catch (Exception e) {
	    // Any exception is reported at most once per recording, and endRecording is then called to
	    // tear the recording down.
	    if (!badSoundReported) {
		badSoundReported = true;
		error = new MyException(e, MyException.badSound);
		notifyErrorListeners();
	    }
	    endRecording();
	}
    }

    /**
     * Applies the device at once when a channel exists, throwing on failure; otherwise getGrabber
     * applies it on the next build.
     */
    public void setDevice(Object device) throws MyException {
	this.device = device;
	if (mAudio != null && device != null) {
	    try {
		mAudio.setDevice(device.toString());
	    } catch (QTException qe) {
		throw new MyException(qe, MyException.badDevice);
	    }
	}
    }

    /**
     * Set the gain (sensitivity). For MicroPhones only.
     */
    public void setGain(int gain) {
	try {
	    getGrabber();
	    // Maps 0-255 onto (gain + 128) / 256, e.g. 0 gives 0.5 and 255 gives about 1.5; failures
	    // are logged.
	    mAudio.getInputDriver().setInputGain(
		    (((float) (gain + 128)) / 256));
	} catch (Throwable ignore) {
	    Session.logIgnoredException(ignore);
	}
    }

    /**
     * Synchronized with notifyAll so threads in waitForRecordingCompletion recheck the flag.
     */
    final synchronized void setRecording(boolean flag) {
	recording = flag;
	notifyAll();
    }

    /**
     * Index 0, 1 and 2 select 44100, 22050 and 11025; any other index leaves the rate unchanged.
     */
    public void setRecordRateIndex(int index) {
	switch (index) {
	case 0:
	    rate = 44100;
	    break;
	case 1:
	    rate = 22050;
	    break;
	case 2:
	    rate = 11025;
	    break;
	}
	// The rate only takes effect when the channel is built, so outside recording the grabber is
	// dropped to be rebuilt with it; during a recording nothing is dropped.
	if (!recording && mGrabber != null) {
	    try {
		mGrabber.disposeChannel(mAudio);
		mAudio = null;
		mGrabber.release();
		mGrabber = null;
	    } catch (Throwable ignore) {
		Session.logIgnoredException(ignore);
	    }
	}
    }

    /**
     * Wakes threads in waitForStartupCompletion, which endRecording uses.
     */
    final synchronized void setStartingUp(boolean flag) {
	doingStartup = flag;
	notifyAll();
    }

    public void setStatus(final int status) {
	this.status = status;
	// status is a final copy, so each queued notification carries the value it was set with even
	// if later calls change the field.
	Runnable set = new Runnable() {
            public void run() {
                notifyStatusListeners(status);
            }
        };
        SwingUtilities.invokeLater(set);
    }

    /**
     * Release any active objects
     */
    public void shutDown() {
        // Each release step has its own try so one failure does not skip the rest; startRecording
        // calls this after a failed start, when parts may not exist.
        setStatus(0);
	QTUtils.reclaimMemory();
	try {
	    recordThread.stop();
	} catch (Throwable ignore) {
	    Session.logIgnoredException(ignore);
	}
	try {
	    mGrabber.stop();
	} catch (Throwable e) { /* ignore */
	}
	setRecording(false);
	try {
	    mGrabber.disposeChannel(mAudio);
	} catch (Throwable e) { /* ignore */
	}
	try {
	    mGrabber.release();
	} catch (Throwable e) { /* ignore */
	}
	try {
	    mGrabber.disposeQTObject();
	    mAudio.getInputDriver().disposeQTObject();
	    mAudio.disposeQTObject();
	} catch (Throwable e) {
	    /* ignore */
	}
	mAudio = null;
	mGrabber = null;
	QTUtils.reclaimMemory();
    }

    /**
     * Start Recording Audio
     */
    public void startRecording(final String name) {
	SwingWorker worker = new SwingWorker() {
	    public Object construct() {
		try {
		    // Clears failure state so errors from an earlier recording do not carry over.
		    error = null;
		    badSoundReported = false;
		    setStatus(2);
		    QTUtils.reclaimMemory();
		    recordName = validName(name);
		    fileName = cache.getCacheName(recordName);
		    recordFile = new QTFile(fileName);
		    getGrabber();
		    // Sends grabbed data to the file, prepares and starts recording; the idle thread is
		    // started only after recording has begun.
		    mGrabber.setDataOutput(recordFile, 521);
		    mGrabber.prepare(true, true);
		    mGrabber.startRecord();
		    recordThread.start();
		    setRecording(true);
		    setStatus(1);
		} catch (MyException me) {
		    error = me;
		} catch (QTException ee) {
		    error = new MyException(ee, MyException.badSound);
		} finally {
		    // Cleared on every path so a waiting endRecording is released even when startup fails.
		    setStartingUp(false);
		}
		// On failure everything is released, which also queues status 0, and error listeners are
		// told.
		if (error != null) {
		    shutDown();
		    notifyErrorListeners();
		}
		return null;
	    }
	};
	// Set before the worker starts so an endRecording call made right after this one waits for
	// startup to finish.
	setStartingUp(true);
	worker.start();
    }

    /**
     * Create A Valid File Name
     */
    final String validName(String name) {
	// Truncates to 31 characters, then replaces each character that is not a letter, digit, space
	// or period with '_'; replace changes every copy of that character, e.g. "a/b/c" becomes
	// "a_b_c" at i = 1.
	if (name.length() > 31) {
	    name = name.substring(0, 31);
	}
	for (int i = 0; i < name.length(); i++) {
	    if (!Character.isLetterOrDigit(name.charAt(i))
		    && !Character.isSpaceChar(name.charAt(i))
		    && name.charAt(i) != '.') {
		name = name.replace(name.charAt(i), '_');
	    }
	}
	// The result goes through FileNames.stripTypeExtension and always ends in .mov.
	name = FileNames.stripTypeExtension(name) + ".mov";
	return name;
    }

    /**
     * Blocks until setRecording(false); an interrupt is logged and the wait continues.
     */
    public synchronized void waitForRecordingCompletion() {
	while (isRecording()) {
	    try {
		wait();
	    } catch (InterruptedException ignore) {
		Session.logIgnoredException(ignore);
	    }
	}
    }

    public synchronized void waitForStartupCompletion() {
	while (isStartingUp()) {
	    try {
		wait();
	    } catch (InterruptedException ignore) {
		Session.logIgnoredException(ignore);
	    }
	}
    }

}
