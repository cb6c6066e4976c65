package localization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LocalTest
	{
	@Test
	void argumentsReplaceTheirPlaceholders()
		{
		assertEquals("Page 2 of 5: ", Local.get("mainPage", "2", "5"));
		assertEquals("The file a.prj was not found.", Local.get("errfileNotFound", "a.prj"));
		}

	@Test
	void missingKeyIsShownAsItself()
		{
		assertEquals("noSuchKey", Local.get("noSuchKey"));
		assertEquals("noSuchKey", Local.get("noSuchKey", "x"));
		}

	@Test
	void acceleratorIsAnUpperCaseKeyCode()
		{
		assertEquals('O', Local.getCh("menuAccFileOpen"));
		}
	}
