/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.sg;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.io.QTFile;

/** Records a sound channel; there is no capture device, so it records nothing. */
public class SequenceGrabber
{
	public void setDataOutput(QTFile file, int flags) throws QTException
	{
	}

	/** @throws QTException	always: there is no device to record from. */
	public void prepare(boolean preview, boolean record) throws QTException
	{
		throw new QTException(Errors.noDeviceForChannel);
	}

	public void startRecord() throws QTException
	{
	}

	public void idle() throws QTException
	{
	}

	public void stop() throws QTException
	{
	}

	public void disposeChannel(SGSoundChannel channel) throws QTException
	{
	}

	public void release() throws QTException
	{
	}

	public void disposeQTObject() throws QTException
	{
	}
}
