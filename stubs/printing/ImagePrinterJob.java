/* Stand-in for the printer: a java.awt.print.PrinterJob that renders each page it is given into
 * an image (one pixel per point, white paper) instead of sending it to a printer device. It is
 * chosen with the java.awt.printerjob system property (-Djava.awt.printerjob=printing.ImagePrinterJob).
 * The page and print dialogs show nothing and answer as if OK was pressed. */
package printing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

public class ImagePrinterJob extends PrinterJob
{
	/** The pages of the last finished job, until taken. */
	private static List jobPages;

	/** How many page and print dialogs were asked for. */
	private static int dialogs;

	private Printable printable;
	private PageFormat format;
	private String jobName = "";
	private int copies = 1;
	private boolean cancelled;

	public void setPrintable(Printable painter)
	{
		setPrintable(painter, defaultPage());
	}

	public void setPrintable(Printable painter, PageFormat format)
	{
		printable = painter;
		this.format = format;
	}

	/** Only Printables are rendered (the player prints no Pageable). */
	public void setPageable(Pageable document)
	{
		throw new UnsupportedOperationException("setPageable");
	}

	public boolean printDialog()
	{
		countDialog();
		return true;
	}

	public PageFormat pageDialog(PageFormat page)
	{
		countDialog();
		return (PageFormat)page.clone();
	}

	public PageFormat defaultPage(PageFormat page)
	{
		return (PageFormat)page.clone();
	}

	public PageFormat validatePage(PageFormat page)
	{
		return (PageFormat)page.clone();
	}

	/** Renders the pages, each into an image of the paper's size, until there is no such page. */
	public void print() throws PrinterException
	{
		List pages = new ArrayList();
		for (int i = 0; !cancelled; i++)
		{
			BufferedImage image = new BufferedImage((int)format.getWidth(), (int)format.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.setColor(Color.black);
			int result = printable.print(g, format, i);
			g.dispose();
			if (result == Printable.NO_SUCH_PAGE)
				break;
			pages.add(image);
		}
		synchronized (ImagePrinterJob.class)
		{
			jobPages = pages;
			ImagePrinterJob.class.notifyAll();
		}
	}

	/**
	 * Waits for a job to finish and takes its pages.
	 * @param millis how long to wait at most
	 * @return the page images, or null if no job finished in time
	 */
	public static synchronized List takePages(long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (jobPages == null && System.currentTimeMillis() < end)
			ImagePrinterJob.class.wait(Math.max(1, end - System.currentTimeMillis()));
		List pages = jobPages;
		jobPages = null;
		return pages;
	}

	/** @return how many page and print dialogs were asked for so far */
	public static synchronized int getDialogCount()
	{
		return dialogs;
	}

	private static synchronized void countDialog()
	{
		dialogs++;
	}

	public void setCopies(int copies)
	{
		this.copies = copies;
	}

	public int getCopies()
	{
		return copies;
	}

	public String getUserName()
	{
		return System.getProperty("user.name");
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	public String getJobName()
	{
		return jobName;
	}

	public void cancel()
	{
		cancelled = true;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}
}
