/*
 * Carries an error code or a supplied message, together with a cause and extra info, turns the
 * code into localized text, and shows that text in an error dialog. Static flag arrays, shared by
 * every instance, decide whether a code is shown again: reportedFlags marks codes already shown,
 * while reportOnceByError and reportOnceFlag turn later repeats off. reportError posts the dialog
 * through a one-shot Swing Timer, so the call returns at once, and errorAcknowledged tracks
 * whether the dialog has been dismissed.
 */
package Wolf.utils;

import Wolf.WolfBase;
import Wolf.Wolf_2;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import localization.Local;
import localization.LocalizationKeys;

/**
 * An exception that remembers what type of exception was thrown
 *
 */
public class MyException extends Exception implements LocalizationKeys
	{
	private static final long serialVersionUID = 42;
	/**
	 * This is the only negative code, so every flag lookup uses Math.max(0, n), which sends it to
	 * slot 0; no other constant uses slot 0.
	 */
	public static final int messageSupplied = -1;
	public static final int errCantGrabPixels = 1;
	public static final int oom = 2;
	public static final int fileNotFound = 3;
	public static final int internalError = 4;
	public static final int cantWriteTo = 5;
	public static final int cantReadFrom = 6;
	public static final int noQT = 7;
	public static final int cantPlaySound = 8;
	public static final int cantLaunch = 9;
	public static final int badVersion = 10;
	public static final int nothingToScroll = 11;
	public static final int interrupted = 12;
	public static final int cantPlayMovie = 13;
	public static final int badMode = 14;
	public static final int noSite = 15;
	public static final int cantConnect = 16;
	public static final int nothingSelected = 17;
	public static final int cantCreate = 18;
	public static final int cantCopy = 19;
	public static final int badProjectClass = 20;
	public static final int badScrap = 21;
	public static final int cantCopyScrap = 22;
	public static final int needHost = 23;
	public static final int notBMP = 24;
	public static final int cantConvert = 25;
	public static final int notGIF = 26;
	public static final int lom = 27;
	public static final int selectObject = 28;
	public static final int security = 29;
	public static final int badSound = 30;
	public static final int noSound = 31;
	public static final int badDevice = 32;
	public static final int qtCantloadMovie = 33;
	public static final int noSoundSource = 34;
	public static final int qtOOM = 35;
	public static final int printError = 36;
	public static final int compileError = 37;
	public static final int scriptError = 38;
	public static final int dictionaryNotFound = 39;
	public static final int cantReadDictionary = 40;
	public static final int nullImageScrap = 41;
	public static final int notHyperStudio = 42;
	public static final int missingMedia = 43;
	public static final int notGraphics = 44;
	public static final int pageObjectTooSmall = 45;
	public static final int noFonts = 46;
	public static final int missingAnimationObject = 47;
	public static final int missingHideShowObject = 48;
	public static final int missingScrollObject = 49;
	public static final int notDeleted = 50;
	public static final int missingMediaFile = 51;
	public static final int badSize = 52;
	public static final int cantRotateAndScroll = 53;
	public static final int mediaMoved = 54;
	public static final int noSandbox = 55;
	public static final int cantOpenWhileEditing = 56;
	public static final int cantCreateCache = 57;
	public static final int crcError = 58;
	public static final int unsupportedMode = 59;
	public static final int invalidFileType = 60;
	/**
	 * This sizes the static flag arrays and is tied to the last code. A code added after
	 * invalidFileType needs this line updated, or indexing the arrays with it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int numErrors = invalidFileType + 1;

	/**
	 * reportError can rewrite this field, turning oom into internalError.
	 */
	private int error;
	/**
	 * Starts true, so isDialogOpen reports false until reportError schedules a dialog.
	 */
	private boolean errorAcknowledged = true;
	private Throwable throwable;
	private String info;
	private ActionListener listener;
	private String msg;
	/**
	 * Static, so a reportOnce argument passed to one constructor applies to every later exception
	 * with the same code.
	 */
	private static boolean[] reportOnceByError = new boolean[numErrors];
		//set individual value true/false to specify report once for an error
	
	private static boolean[] reportedFlags = new boolean[numErrors];
	/**
	 * When true, each code is shown at most once, whatever reportOnceByError holds.
	 */
	private static boolean reportOnceFlag = false;
		//set to true to report once for EVERY error
	
	private Timer timer = null;

	/*****
	 * Constructors
	 *****/
	
	public MyException(Throwable e, int n)
		{
		throwable = e;
		error = n;
		info = "";
		}
	
	public MyException(Throwable e, int n, boolean reportOnce)
		{
		throwable = e;
		error = n;
		info = "";
		// Writes the shared per-code flag; false clears a once-only setting that an earlier
		// exception made.
		reportOnceByError[Math.max(0, n)] = reportOnce;
		}
	
	/**
	 * Test/message for runtime errors
	 */
	public MyException(Throwable e, String message)
		{
		throwable = e;
		msg = message;
		error = messageSupplied;
		info = "";
		}
	
	/**
	 * Typical constructor
	 */
	public MyException(Throwable e, int n, String info)
		{
		throwable = e;
		error = n;
		// The null check keeps info non-null, so getErrorMessage never passes null to Local.get.
		if (info == null) info = "";
		this.info = info;
		}

	public MyException(Throwable e, int n, String info, boolean reportOnce)
		{
		throwable = e;
		error = n;
		if (info == null) info = "";
		this.info = info;
		reportOnceByError[Math.max(0, n)] = reportOnce;
		}

	public int getError() { return error; }
	
	/**
	 * Maps a code to its localization key, passing info as an argument for codes whose message
	 * names a file, host or similar detail. Code 0 and any code not listed fall to the default
	 * key. messageSupplied returns the msg field, which only the message constructor sets.
	 */
	private String getErrorMessage(int n, String info)
		{
		switch (n)
			{
			case messageSupplied: return msg;
			case errCantGrabPixels:	return Local.get("errerrCantGrabPixels");
			case oom: return Local.get("erroom");
			case fileNotFound: return Local.get("errfileNotFound", info);
			case internalError: return Local.get("errinternalError");
			case cantWriteTo: return Local.get("errcantWriteTo", info);
			case cantReadFrom: return Local.get("errcantReadFrom", info);
			case noQT: return Local.get("errnoQT");
			case cantPlaySound: return Local.get("errcantPlaySound", info);
			case cantLaunch: return Local.get("errcantLaunch", info);
			case badVersion: return Local.get("errbadVersion");
			case nothingToScroll: return Local.get("errnothingToScroll");
			case interrupted: return Local.get("errinterrupted");
			case cantPlayMovie: return Local.get("errcantPlayMovie", info);
			case badMode: return Local.get("errbadMode");
			case noSite: return Local.get("errnoSite");
			case cantConnect: return Local.get("errcantConnect", info);
			case nothingSelected: return Local.get("errnothingSelected");
			case cantCreate: return Local.get("errcantCreate", info);
			case cantCopy: return Local.get("errcantCopy", info);
			case badProjectClass: return Local.get("errbadProjectClass", info);
			case badScrap: return Local.get("errbadScrap", info);
			case cantCopyScrap: return Local.get("errcantCopyScrap", info);
			case needHost: return Local.get("errneedHost");
			case notBMP: return Local.get("errnotBMP");
			case cantConvert: return Local.get("errcantConvert");
			case notGIF: return Local.get("errnotGIF");
			case lom: return Local.get("errlom");
			case selectObject: return Local.get("errselectObject");
			case security: return Local.get("errsecurity");
			case badSound: return Local.get("errbadSound");
			case noSound: return Local.get("errnoSound");
			case badDevice: return Local.get("errbadDevice");
			case qtCantloadMovie: return Local.get("errqtCantloadMovie", info);
			case noSoundSource: return Local.get("errnoSoundSource");
			case qtOOM: return Local.get("errqtOOM");
			case printError: return Local.get("errprintError", info);
			case compileError: return Local.get("errcompileError", info);
			case scriptError: return Local.get("errscriptError", info);
			case dictionaryNotFound: return Local.get("errdictionaryNotFound");
			case cantReadDictionary: return Local.get("errcantReadDictionary");
			case nullImageScrap: return Local.get("errnullImageScrap");
			case notHyperStudio: return Local.get("errnotHyperStudio");
			case missingMedia: return Local.get("errmissingMedia", info);
			case notGraphics: return Local.get("errnotGraphics");
			case pageObjectTooSmall: return Local.get("errpageObjectTooSmall");
			case noFonts: return Local.get("errnoFonts");
			case missingAnimationObject: return Local.get("errmissingAnimationObject");
			case missingHideShowObject: return Local.get("errmissingHideShowObject");
			case missingScrollObject: return Local.get("errmissingScrollObject");
			case notDeleted: return Local.get("errnotDeleted", info);
			case missingMediaFile: return Local.get("errmissingMediaFile", info);
			case badSize: return Local.get("errbadSize");
			case cantRotateAndScroll: return Local.get("errcantRotateAndScroll");
			case mediaMoved: return Local.get("errmediaMoved", info);
			case noSandbox: return Local.get("errnoSandbox", info);
			case cantOpenWhileEditing: return Local.get("errcantOpenWhileEditing", info);
			case cantCreateCache: return Local.get("errcantCreateCache", info);
			case crcError: return Local.get("errcantCRCError");
			case unsupportedMode: return Local.get("errunsupportedMode");
			case invalidFileType: return Local.get("errinvalidFileType", info);
			default:
				{
				return Local.get("errUnknown");
				}
			}
		}

	public boolean isDialogOpen() {
		return !errorAcknowledged;
		}
	
	public void reportError() {
		// Uses the application's frame as the dialog's parent.
		reportError(Wolf_2.getApplet().getFrame());
		}

	
	public static void reportError(Throwable e, Container pane, int n)
		{
		new MyException(e, n).reportError(pane);
		}
	
	public static void reportError(Throwable e, Container pane, String msg)
		{
		new MyException(e, msg).reportError(pane);
		}
	
	public static void reportError(Throwable e, Container pane, int n, String info)
		{
		new MyException(e, n, info).reportError(pane);
		}

	public void reportError(Container pane)
		{
		// oom is kept only when the cause really is an OutOfMemoryError; for example, new
		// MyException(null, oom) is reported as internalError.
		if (error == oom)
			if ((throwable == null) || (! (throwable instanceof OutOfMemoryError)))
				error = internalError;
	
		boolean report = true;
		// A code is never held back the first time it is shown. Example: two exceptions with code
		// 3 and reportOnceByError[3] true show one dialog, because the first sets reportedFlags[3]
		// and the second is then suppressed.
		if (reportedFlags[Math.max(0, error)])
			{
			if (reportOnceFlag)
				report = false;
			else
				if (reportOnceByError[Math.max(0, error)])
					report = false;
			}
					
		if (report)
			{
			final Container lPane = pane;
			
			// The flag is set before the dialog is scheduled, so a second report of the same code
			// raised before the dialog opens is already held back.
			reportedFlags[Math.max(0,error)] = true;
			if (WolfBase.getDebug())
				{
				printStackTrace();
				if (throwable != null)
					throwable.printStackTrace();
				}
			
			// Logging happens whether or not debug mode is on; only the stack traces above depend
			// on it.
			Session.logException(this);
			if (throwable != null)
				Session.logException(throwable);
	
			// Stays false from here until the user dismisses the dialog inside the timer callback.
			errorAcknowledged = false;
			// show the dialog later on the event thread
			listener = new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					// Stops the one-shot timer and works from this instance's error and info
					// fields.
					if (timer != null)
						timer.stop();
					// Reads the error field at display time, so the oom to internalError change
					// above is already applied.
					String msg = getErrorMessage(error, info);
					String[] options = { Local.get("dlgAllOKButton") };
					Utils.showDialogPause();
					// The option dialog is modal and blocks until dismissed, so the flag below is
					// set only after the user clicks the single button.
					JOptionPane.showOptionDialog(lPane, msg, Local.get("errTitle"),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.ERROR_MESSAGE,
							null, options, options[0]);
					errorAcknowledged = true;
					}
				};
			
			// A Swing Timer fires on the event dispatch thread, so the dialog is built there even
			// when reportError is called from another thread; the one-millisecond delay just
			// queues it.
			timer = new Timer(1, listener);
			timer.setRepeats(false);
			timer.start();
			}
		}
	
	/**
	 * Passing true also clears reportedFlags, so every code gets one more dialog from now on;
	 * passing false keeps the flags, and the per-code settings decide.
	 */
	public static void reportOnce(boolean report) {
		reportOnceFlag = report;
		if (reportOnceFlag) {
			for (int i=0; i<reportedFlags.length; i++) {
				reportedFlags[i] = false;
				}
			}
		}
	
	public static void testErrors()
		{
		// Only getErrorMessage is used here, so the null cause and code 0 of this instance never
		// show up in the dialogs.
		final MyException test = new MyException(null, 0);
		// Shows one blocking dialog for each code from 0 to numErrors - 1, with a placeholder as
		// info; code 0 shows the default message, and messageSupplied is not covered.
		for (int i = 0; i < numErrors; i++)
			{
			String[] options = { Local.get("dlgAllOKButton") };
			Utils.showDialogPause();
			JOptionPane.showOptionDialog(null,
					test.getErrorMessage(i, "<<<information>>>"),
					Local.get("errTitle"), JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE,
					null, options, options[0]);
			}
		}
	
	/**
	 * Gives the localized message instead of the default Exception text, so string concatenation
	 * and logging show the user-facing message.
	 */
	public String toString()
		{
		return getErrorMessage(error, info);
		}
	}
