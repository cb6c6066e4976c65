/*
 * Checks how Links classifies a link by its value: a File, an Integer page, the word next, a
 * mailto address or a URL, with the empty string given no type. It also checks the names shown for
 * display.
 */
package com.t4l.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

public class LinksTest {

	@Test
	public void classifiesLinks() {
		assertEquals(Links.LINK_FILE, Links.getLinkType(new File("doc.pdf")));
		assertEquals(Links.LINK_ANOTHERPAGE, Links.getLinkType(Integer.valueOf(3)));
		assertEquals(Links.LINK_NEXT, Links.getLinkType("next"));
		assertEquals(Links.LINK_MAILTO, Links.getLinkType("mailto:me@example.org"));
		assertEquals(Links.LINK_URL, Links.getLinkType("http://example.org/"));
		assertEquals(null, Links.getLinkType(""));
		assertEquals("me@example.org", Links.getUserReadableName(Links.LINK_MAILTO, "mailto:me@example.org"));
		assertEquals("Previous Page", Links.getUserReadableName(null, "previous"));
		assertEquals("None", Links.getUserReadableName("", null));
	}

	@Test
	public void namesALinkTypeWithoutALink() {
		// Even with a known type, a missing link value is shown as None.
		assertEquals("None", Links.getUserReadableName(Links.LINK_URL, null));
		assertEquals("None", Links.getUserReadableName(Links.LINK_FILE, null));
	}
}
