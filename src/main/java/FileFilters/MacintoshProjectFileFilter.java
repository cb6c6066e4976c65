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
	private MRJOSType creator1, type1;
	private MRJOSType creator2, type2, type3;

	/** Constructs a MacintoshProjectFileFilter*/

	public MacintoshProjectFileFilter()
	{
		super();

		creator1 = new MRJOSType("BWmb");
		type1 = new MRJOSType("mbPR");
		creator2 = new MRJOSType("HSTU");
		type2 = new MRJOSType("Stak");
		type3 = new MRJOSType("mbPT");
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
				MRJFileUtils.getFileCreator(file).equals(creator1) &&
				MRJFileUtils.getFileType(file).equals(type1))
				return true;
			else if (MRJFileUtils.getFileCreator(file).equals(creator2) &&
				MRJFileUtils.getFileType(file).equals(type2) &&
				!Wolf_2.isPlayer())
				return true;
			else if (MRJFileUtils.getFileCreator(file).equals(creator1) &&
				MRJFileUtils.getFileType(file).equals(type3))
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
