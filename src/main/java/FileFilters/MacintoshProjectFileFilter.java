package FileFilters;

import Wolf.Wolf_2;
import Wolf.utils.Platform;
import Wolf.utils.Session;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;

import java.io.File;

/** This <CODE>ProjectFileFilter</CODE> subclass includes any file
    that has a creator and a type code equivalent to that of a
    Wolf project file. */

public class MacintoshProjectFileFilter extends ProjectFileFilter
{
	private MRJOSType projectCreator, projectType;
	private MRJOSType stackCreator, stackType, zippedProjectType;

	/** Constructs a MacintoshProjectFileFilter*/

	public MacintoshProjectFileFilter()
	{
		super();

		projectCreator = new MRJOSType("BWmb");
		projectType = new MRJOSType("mbPR");
		stackCreator = new MRJOSType("HSTU");
		stackType = new MRJOSType("Stak");
		zippedProjectType = new MRJOSType("mbPT");
	}

	/** Returns true if the path leads to a Wolf project file, false otherwise.
            @param file the file
            @return true if the path leads to a Wolf project file, false
            otherwise. */

	public boolean accept(File file)
	{
		// if the base filter accepts it, then use it
		if (super.accept(file))
			return true;

		// else check the creator and type
		try
		{
			// The first creator and type pair counts only when Platform.getOS() returns 3. The
			// second pair is refused while Wolf_2.isPlayer() is true.
			if (Platform.getOS() == 3 &&
				MRJFileUtils.getFileCreator(file).equals(projectCreator) &&
				MRJFileUtils.getFileType(file).equals(projectType))
				return true;
			else if (MRJFileUtils.getFileCreator(file).equals(stackCreator) &&
				MRJFileUtils.getFileType(file).equals(stackType) &&
				!Wolf_2.isPlayer())
				return true;
			else if (MRJFileUtils.getFileCreator(file).equals(projectCreator) &&
				MRJFileUtils.getFileType(file).equals(zippedProjectType))
				return true;
			else
				return false;
		}
		catch (Exception ex)
		{
			// Any exception while reading the creator or type rejects the file instead of
			// propagating out of accept.
			Session.logIgnoredException(ex);
			return false;
		}
	}
}
