/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.std.qtcomponents;

import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;

/** Exports the sound of a movie to a file of a given type; only WAVE is written (with javax.sound). */
public class MovieExporter
{
	public MovieExporter(int type) throws QTException
	{
		if (type != StdQTConstants.kQTFileTypeWave)
			throw new QTException(Errors.invalidMovie);
	}

	/** Check that the movie holds a sound the exporter reads. */
	public void validate(Movie movie, Track track) throws QTException
	{
		try
		{
			AudioSystem.getAudioFileFormat(movie.getSource());
		}
		catch (UnsupportedAudioFileException | IOException e)
		{
			throw new QTException(Errors.invalidMovie);
		}
	}

	/** Write the part of the movie from start, of length duration (movie time units). */
	public void toFile(QTFile file, Movie movie, Track track, int start, int duration) throws QTException
	{
		try (AudioInputStream in = AudioSystem.getAudioInputStream(movie.getSource()))
		{
			float frameRate = in.getFormat().getFrameRate();
			in.skip((long) (start * frameRate / Movie.TIME_SCALE) * in.getFormat().getFrameSize());
			AudioInputStream part = new AudioInputStream(in, in.getFormat(),
					(long) (duration * frameRate / Movie.TIME_SCALE));
			AudioSystem.write(part, AudioFileFormat.Type.WAVE, file);
		}
		catch (UnsupportedAudioFileException | IOException e)
		{
			throw new QTException(Errors.invalidMovie);
		}
	}
}
