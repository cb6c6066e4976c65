/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std;

/** QuickTime constants used by the callers. */
public interface StdQTConstants
{
	/** Sequence grabber channel usage: record. */
	public static final int seqGrabRecord = 2;
	/** File type of a WAVE file ('WAVE'). */
	public static final int kQTFileTypeWave = 0x57415645;
	/** TimeBase flag: loop at the end. */
	public static final int loopTimeBase = 1;
}
