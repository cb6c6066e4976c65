package com.t4l.html;

import com.t4l.io.MiscIO;
import com.t4l.io.ResourceManager;
import com.t4l.io.ResourceWriter;
import com.t4l.visual.VisualComponent;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class HTMLUtils {

	/**
	 * The key of a member value holding the alt text of its HTML image.
	 */
	public static final String KEY_ALTTAG = "alttag";

	/**
	 * Escapes text for HTML; line breaks become &lt;br&gt;. Returns null for null.
	 */
	public static String encode(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&')
				sb.append("&amp;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '"')
				sb.append("&quot;");
			else if (c == '\n')
				sb.append("<br>");
			else if (c != '\r')
				sb.append(c);
		}
		return sb.toString();
	}

	public static String formatLinking(Object link, ResourceManager rm) {
		return formatLinking(link, Links.getLinkType(link), rm);
	}

	/**
	 * Returns the opening anchor tag for a link; the caller writes the closing tag. A File is added
	 * to <code>rm</code> as a resource. Another page (a Number or a VisualComponent) is linked as
	 * "pageN.html" or "name.html". A series link (next, previous, first, last) needs the list of
	 * pages, which is not known here, so it gives null, as does a null link.
	 */
	public static String formatLinking(Object link, String linkType, ResourceManager rm) {
		if (link == null)
			return null;
		if (linkType == null)
			linkType = Links.getLinkType(link);
		String href;
		if (Links.LINK_FILE.equals(linkType) && link instanceof File) {
			final File file = (File) link;
			href = rm.addUniqueResource(file.getName(), new ResourceWriter() {
				public void outputResource(OutputStream out) throws IOException {
					MiscIO.writeFileToOutputStream(file, out);
				}
			});
		} else if (link instanceof Number) {
			href = "page" + link + ".html";
		} else if (link instanceof VisualComponent) {
			href = ((VisualComponent) link).getName() + ".html";
		} else if (Links.isSeriesLinkType(linkType) || Links.isSeriesLinkType(link.toString())) {
			return null;
		} else if (Links.LINK_BACK.equals(linkType) || Links.LINK_BACK.equals(link)) {
			href = "javascript:history.back()";
		} else if (Links.LINK_FORWARD.equals(linkType) || Links.LINK_FORWARD.equals(link)) {
			href = "javascript:history.forward()";
		} else if (Links.LINK_MAILTO.equals(linkType) && !link.toString().startsWith("mailto:")) {
			href = "mailto:" + link;
		} else {
			href = link.toString();
		}
		return "<a href=\"" + encode(href) + "\">";
	}
}
