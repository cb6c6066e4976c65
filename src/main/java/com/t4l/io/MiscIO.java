package com.t4l.io;

import com.t4l.swing.ProgressMonitor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Static helpers for streams, files and settings strings.
 */
public class MiscIO {

	/**
	 * Parses <code>key=value key2="value with spaces"</code> into a table of Strings. An unquoted
	 * value runs to the next space. A null string gives an empty table.
	 */
	public static Hashtable readTable(String s) {
		Hashtable table = new Hashtable();
		if (s == null)
			return table;
		int i = 0;
		while (i < s.length()) {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
			int eq = s.indexOf('=', i);
			if (eq == -1)
				break;
			String key = s.substring(i, eq).trim();
			int end;
			String value;
			if (eq + 1 < s.length() && s.charAt(eq + 1) == '"') {
				end = s.indexOf('"', eq + 2);
				if (end == -1)
					end = s.length();
				value = s.substring(eq + 2, end);
				end++;
			} else {
				end = eq + 1;
				while (end < s.length() && !Character.isWhitespace(s.charAt(end)))
					end++;
				value = s.substring(eq + 1, end);
			}
			table.put(key, value);
			i = end;
		}
		return table;
	}

	/**
	 * Returns the type of a file as a lower case name such as "png", "jpg" or "gif". If
	 * <code>checkContents</code> is true the first bytes of the file are read; otherwise, or if
	 * they are not recognised, the file name's suffix is used. Returns "" if there is neither.
	 */
	public static String getFileType(File file, boolean checkContents) {
		if (checkContents && file.isFile()) {
			byte[] b = new byte[4];
			int read = 0;
			try (InputStream in = new FileInputStream(file)) {
				read = in.read(b);
			} catch (IOException e) {
			}
			if (read == 4) {
				if (b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
					return "png";
				if (b[0] == (byte) 0xff && b[1] == (byte) 0xd8)
					return "jpg";
				if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
					return "gif";
				if (b[0] == 'B' && b[1] == 'M')
					return "bmp";
			}
		}
		String name = file.getName();
		int i = name.lastIndexOf('.');
		return (i == -1) ? "" : name.substring(i + 1).toLowerCase();
	}

	/**
	 * Copies the file's bytes to <code>out</code>, which is left open.
	 */
	public static void writeFileToOutputStream(File file, OutputStream out) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			in.transferTo(out);
		}
	}

	/**
	 * Copies <code>src</code> to <code>dst</code>. The ProgressMonitor may be null; otherwise it shows
	 * the note and the bytes copied so far.
	 */
	public static void copyFile(File src, File dst, ProgressMonitor pm, String note) throws IOException {
		if (pm != null) {
			pm.setNote(note);
			pm.setMaximum((int) src.length());
			pm.setProgress(0);
		}
		try (InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dst)) {
			byte[] buffer = new byte[8192];
			int total = 0;
			int k;
			while ((k = in.read(buffer)) != -1) {
				out.write(buffer, 0, k);
				total += k;
				if (pm != null)
					pm.setProgress(total);
			}
		}
	}

	/**
	 * Writes <code>in</code> to <code>dest</code> until the end of the stream, or until
	 * <code>limit</code> bytes if limit is not negative. <code>in</code> is left open. The suffix
	 * is the one <code>dest</code> was named with; the bytes are copied unchanged.
	 */
	public static void readFileFromInputStream(File dest, InputStream in, long limit, String suffix) throws IOException {
		try (OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[8192];
			long left = (limit < 0) ? Long.MAX_VALUE : limit;
			int k;
			while (left > 0 && (k = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
				out.write(buffer, 0, k);
				left -= k;
			}
		}
	}

	/**
	 * Writes the bytes to a new temp file, deleted when the VM exits, and returns it.
	 */
	public static File dumpBytes(byte[] b) throws IOException {
		File file = FileManager.createTempFile(null, "bytes", ".tmp", true);
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(b);
		}
		return file;
	}

	/**
	 * Compares the two streams byte by byte, then closes both.
	 */
	public static boolean areStreamsEqual(InputStream in1, InputStream in2) throws IOException {
		try (InputStream a = new BufferedInputStream(in1);
				InputStream b = new BufferedInputStream(in2)) {
			int k;
			do {
				k = a.read();
				if (k != b.read())
					return false;
			} while (k != -1);
			return true;
		}
	}
}
