/*
 * Stand-in for com.apple.mrj.MRJOSType of Apple's MRJ toolkit (classic Mac OS file typing),
 * which no package registry serves. Only what the project calls.
 */
package com.apple.mrj;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A four-character Mac OS type or creator code, e.g. "TEXT". */
public class MRJOSType
{
	private final byte[] code;

	public MRJOSType(String code)
	{
		this(code.getBytes(StandardCharsets.ISO_8859_1));
	}

	MRJOSType(byte[] code)
	{
		this.code = Arrays.copyOf(code, 4);
	}

	public boolean equals(Object o)
	{
		return o instanceof MRJOSType && Arrays.equals(code, ((MRJOSType)o).code);
	}

	public int hashCode()
	{
		return Arrays.hashCode(code);
	}

	public String toString()
	{
		return new String(code, StandardCharsets.ISO_8859_1);
	}
}
