package com.t4l.html;

import com.t4l.visual.VisualComponent;

import java.awt.Cursor;
import java.io.File;

public class Links {

	/**
	 * Returns "None" when both linkType and link are null or empty, or when a link type other than
	 * navigation has no link. A navigation name matches whether it comes from linkType or from link.
	 */
	public static String getUserReadableName(String linkType, Object link) {
		if (!(((linkType!=null) && !linkType.equals("")) || ((link!=null) && !link.equals(""))))
			return "None";
		if (((linkType!=null) && linkType.equals(LINK_NEXT)) || ((link!=null) && link.equals(LINK_NEXT)))
			return "Next Page";
		else if (((linkType!=null) && linkType.equals(LINK_FIRST)) || ((link!=null) && link.equals(LINK_FIRST)))
			return "First Page";
		else if (((linkType!=null) && linkType.equals(LINK_PREVIOUS)) || ((link!=null) && link.equals(LINK_PREVIOUS)))
			return "Previous Page";
		else if (((linkType!=null) && linkType.equals(LINK_LAST)) || ((link!=null) && link.equals(LINK_LAST)))
			return "Last Page";
		else if (((linkType!=null) && linkType.equals(LINK_FORWARD)) || ((link!=null) && link.equals(LINK_FORWARD)))
			return "Forward";
		else if (((linkType!=null) && linkType.equals(LINK_BACK)) || ((link!=null) && link.equals(LINK_BACK)))
			return "Back";
		else if (link instanceof File)
			return ((File)link).getName();
		else if (link instanceof VisualComponent)
			return ((VisualComponent)link).getName();
		else if (link==null)
			return "None";
		else {
			String str = link.toString();
			// The mailto: prefix is dropped, so only the address part is shown.
			if (str.startsWith("mailto:"))
				return str.substring("mailto:".length());
			else
				return str;
		}
	}

	public static Cursor getLinksCursor() {
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	/**
	 * Order matters: File and Number or VisualComponent are checked before the text. Navigation
	 * names are returned as their own text, and any other text containing '@' counts as mail.
	 */
	public static String getLinkType(Object link) {
		if ((link==null) || (link.toString().equals("")))
			return null;
		if (link instanceof File)
			return LINK_FILE;
		if ((link instanceof Number) || (link instanceof VisualComponent))
			return LINK_ANOTHERPAGE;
		String linkStr = link.toString();
		// check navigation types first
		if (isNavigationLinkType(linkStr))
			return linkStr;
		else if (linkStr.indexOf('@') != -1)
			return Links.LINK_MAILTO;
		else
			return Links.LINK_URL;
	}

	/**
	 * Returns whether the given link type is any type related to navigation.
	 * Same as <code>isSeriesLinkType(String) || isHistoryLinkType(String)</code>
 	 * @param linkType Link's type
 	 * @return Whether it's a navigation link type
	 */
	public static boolean isNavigationLinkType(String linkType) {
		if (isSeriesLinkType(linkType) || isHistoryLinkType(linkType))
			return true;
		else
			return false;
	}

	/**
	 * @param  linkType Link's type
	 * @return Whether it's a series navigation link type
	 */
	public static boolean isSeriesLinkType(String linkType) {
		if (linkType==null)
			return false;
		if (linkType.equals(LINK_NEXT) || linkType.equals(LINK_PREVIOUS) ||
				linkType.equals(LINK_FIRST) || linkType.equals(LINK_LAST))
			return true;
		else
			return false;
	}

	/**
	 * @param  linkType Link's type
	 * @return Whether it's a history navigation link type
	 */
	public static boolean isHistoryLinkType(String linkType) {
		if (linkType==null)
			return false;
		if (linkType.equals(LINK_FORWARD) || linkType.equals(LINK_BACK))
			return true;
		else
			return false;
	}

	/**
	 * These are compared with equals, so each value must stay distinct from the others.
	 */
	public static String LINK_NEXT = "next";
	public static String LINK_PREVIOUS = "previous";
	public static String LINK_FIRST = "first";
	public static String LINK_LAST = "last";
	public static String LINK_FORWARD = "forward";
	public static String LINK_BACK = "back";
	public static String LINK_ANOTHERPAGE = "anotherpage";
	public static String LINK_URL = "url"; // normal URL web link
	public static String LINK_JAVASCRIPT = "javascript";
	public static String LINK_FILE = "file";
	public static String LINK_MAILTO = "mailto"; // email link

}
