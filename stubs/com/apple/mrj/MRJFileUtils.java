/*
 * Stand-in for com.apple.mrj.MRJFileUtils of Apple's MRJ toolkit (classic Mac OS file typing),
 * which no package registry serves. Only what the project calls: the type and creator codes,
 * read from the file's Finder information (the extended attribute com.apple.FinderInfo: type in
 * bytes 0-3, creator in bytes 4-7) where the file system keeps it.
 */
package com.apple.mrj;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.attribute.UserDefinedFileAttributeView;

public class MRJFileUtils
{
	private static final String FINDER_INFO = "com.apple.FinderInfo";

	/** The type code of a file; four zero bytes when it has none. */
	public static MRJOSType getFileType(File file) throws IOException
	{
		return new MRJOSType(codeAt(finderInfo(file), 0));
	}

	/** The creator code of a file; four zero bytes when it has none. */
	public static MRJOSType getFileCreator(File file) throws IOException
	{
		return new MRJOSType(codeAt(finderInfo(file), 4));
	}

	private static byte[] codeAt(byte[] info, int offset)
	{
		byte[] code = new byte[4];
		if (info.length >= offset + 4)
			System.arraycopy(info, offset, code, 0, 4);
		return code;
	}

	private static byte[] finderInfo(File file) throws IOException
	{
		if (!file.exists())
			throw new FileNotFoundException(file.toString());
		UserDefinedFileAttributeView view = Files.getFileAttributeView(file.toPath(), UserDefinedFileAttributeView.class);
		try
		{
			if (view == null || !view.list().contains(FINDER_INFO))
				return new byte[0];
			ByteBuffer buffer = ByteBuffer.allocate(view.size(FINDER_INFO));
			view.read(FINDER_INFO, buffer);
			return buffer.array();
		}
		catch (UnsupportedOperationException e)
		{
			return new byte[0];
		}
	}
}
