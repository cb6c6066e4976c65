package Wolf.site;

import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.Writable;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.pageObjects.EventListener;
import Wolf.utils.MyException;

import java.io.File;
import java.io.IOException;

/**
 * An entry of the site's action library: the ID by which pages, objects and actions refer to the
 * actions of one owner, and the EventListener that holds them.
 */

public class SiteAction implements Writable
{
	private long			id;
	private EventListener	listener;
	private SiteBase		site;

	/**
	 * @param create	true to give the entry a new ID, false when it is about to be read
	 */
	public SiteAction(SiteBase site, boolean create)
	{
		this.site = site;
		if(create)
			id = site.getID();
	}

	/** a new entry for the actions of a listener */
	public SiteAction(SiteBase site, EventListener listener)
	{
		this(site, true);
		this.listener = listener;
	}

	public static String getFrameID()
	{
		return("sact");
	}

	public long getID()
	{ return(id); }

	public void setID(long id)
	{ this.id = id; }

	public EventListener getListener()
	{ return(listener); }

	public void setListener(EventListener listener)
	{ this.listener = listener; }

	/** @return true when the entry holds the ID */
	public boolean isIDInUse(long id)
	{
		return(this.id == id);
	}

	public void readObject(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		id = PageBase.readID(in, "said", -1);
		if(id == -1)
			throw new MyException(null, MyException.cantReadFrom, getFrameID());
	}

	public void writeObject(RandomAccessOutputStream out, ZipOutput zip, File project,
		boolean copyMedia, boolean embedded) throws IOException, MyException
	{
		OutputFrame frame = new OutputFrame(out, getFrameID());
		PageBase.writeID(out, "said", id);
		frame.close();
	}
}
