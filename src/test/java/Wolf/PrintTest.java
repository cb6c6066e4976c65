package Wolf;

import Wolf.site.Site;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import printing.ImagePrinterJob;

import static org.junit.jupiter.api.Assertions.*;

/** File ▸ Page Setup, Print Page, Print Project and Print Selection, printed by the image printer stand-in. */
@ExtendWith(TestProjects.class)
class PrintTest
{
	static
	{
		System.setProperty("java.awt.printerjob", ImagePrinterJob.class.getName());
	}

	/** The colour printed at x, y of the only page or of page i of the next job. */
	static Color printed(List pages, int i, int x, int y)
	{
		return new Color(((BufferedImage)pages.get(i)).getRGB(x, y));
	}

	@Test
	void pageSetupPrintPageAndPrintProject() throws Exception
	{
		Site s = TestProjects.site(320, 240, Color.red, Color.blue);
		TestProjects.display(TestProjects.text(s, 1, "T", "text", 10, 10, 200, 100)).setBackground(Color.yellow);
		TestProjects.open(TestProjects.writePrj(s, new File(TestProjects.folder(), "p.prj")));
		int dialogs = ImagePrinterJob.getDialogCount();
		EditMenuTest.click("menuFilePageSetup");
		assertEquals(dialogs + 1, ImagePrinterJob.getDialogCount());

		EditMenuTest.click("menuFilePrintPage");
		List pages = ImagePrinterJob.takePages(5000);
		assertEquals(1, pages.size());
		// a letter page, one inch margins: the page is centred in the 468 x 648 printable area
		assertEquals(Color.red, printed(pages, 0, 306, 396));

		EditMenuTest.click("menuFilePrintProject");
		pages = ImagePrinterJob.takePages(5000);
		assertEquals(2, pages.size());
		assertEquals(Color.red, printed(pages, 0, 306, 396));
		assertEquals(Color.blue, printed(pages, 1, 306, 396));
		// the text of the page not on screen is printed too: centred, the page starts at 146, 276
		assertEquals(Color.yellow, printed(pages, 1, 146 + 110, 276 + 60));
	}

	@Test
	void printSelectionPrintsTheFocusedText() throws Exception
	{
		JTextPane display = EditMenuTest.focus(EditMenuTest.openText("printed", Color.yellow));
		EditMenuTest.select(display, "printed");
		EditMenuTest.click("menuFilePrintSelection");
		List pages = ImagePrinterJob.takePages(5000);
		assertEquals(1, pages.size());
		assertEquals(Color.yellow, printed(pages, 0, 72 + 100, 72 + 50));
		assertEquals(Color.white, printed(pages, 0, 72 + 210, 72 + 50));
	}
}
