package Wolf.pageObjects;

import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.io.ZipInput;
import Wolf.io.ZipOutput;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A movie on a page, played by a QuickTime or JMF subclass (see PageMovie). The flags say how it
 * plays: 1 start when the page starts, 2 stay on the last frame at the end, 4 loop, 8 show the
 * first frame when shown, 16 show the controller strip under the movie.
 */

public abstract class PageMovieBase extends PageComponentBase
{
	private static final long serialVersionUID = 42L;

	/** the controller strip under the movie, or null when it is hidden */
	protected Component		controller;

	protected int			flags = 0;

	private URL				movieURL;

	private JButton			playButton;

	private boolean			playing = false;

	private JProgressBar	progress;

	protected PageMovieBase(SiteBase site, Container pane, PageObject ownerObject)
	{
		super(site, pane, ownerObject);
	}

	public static String getFrameID()
	{
		return("pmov");
	}

	protected String frameID()
	{ return(getFrameID()); }

	// what the players do-------------------------------------------------------------

	public abstract int getDuration();

	public abstract void pause() throws MyException;

	public abstract void play(boolean restart) throws MyException;

	public abstract void setFrame(int frame) throws MyException;

	public abstract void setMovie(URL m);

	public abstract void stop();

	/** release the player; the next play makes it again */
	public void flush()
	{
		playing = false;
		updateController();
	}

	public void flushMedia()
	{ flush(); }

	public void setFlags(int flags)
	{
		this.flags = flags;
		showController((flags & 16) != 0);
	}

	/** start the movie with the page when flag 1 is set */
	public void start() throws MyException
	{
		super.start();
		if((flags & 1) != 0)
			play(true);
	}

	public void stopPageActions() throws MyException
	{
		super.stopPageActions();
		stop();
	}

	public void setZipFile(ZipInput zipInput)
	{
		super.setZipFile(zipInput);
		if(movieURL != null && zipInput != null)
			setMovieURL(zipInput.checkIndex(movieURL));
	}

	private void setMovieURL(URL url)
	{
		movieURL = url;
		setMovie(url);
	}

	// the controller strip and the helpers the players call---------------------------

	protected void showController(boolean on)
	{
		if(on && controller == null)
		{
			playButton = new JButton();
			playButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						if(playing)
							pause();
						else
							play(false);
					}
					catch(MyException me)
					{
						me.reportError(site.getSitePane());
					}
				}
			});
			progress = new JProgressBar();
			JPanel strip = new JPanel(new BorderLayout());
			strip.add(playButton, BorderLayout.WEST);
			strip.add(progress, BorderLayout.CENTER);
			controller = strip;
			add(strip);
			updateController();
		}
		else if(!on && controller != null)
		{
			remove(controller);
			controller = null;
		}
		revalidate();
		repaint();
	}

	/** the controller strip runs along the bottom */
	public void doLayout()
	{
		if(controller != null)
		{
			int h = controller.getPreferredSize().height;
			controller.setBounds(0, getHeight() - h, getWidth(), h);
		}
	}

	private void updateController()
	{
		if(playButton != null)
			playButton.setText(playing ? "||" : ">");
	}

	/** the movie stopped (true) or paused (false) */
	protected void notifyDoneListeners(boolean stopped)
	{
		playing = false;
		if(stopped && progress != null)
			progress.setValue(0);
		updateController();
	}

	protected void notifyStartListeners()
	{
		playing = true;
		updateController();
	}

	/** the movie is at this time of its duration */
	protected void frameChange(int time, int duration)
	{
		if(progress != null)
		{
			progress.setMaximum(Math.max(1, duration));
			progress.setValue(time);
		}
	}

	/** the movie fills the width of the component, so it starts at its left edge */
	protected int getMovieOffsetH()
	{ return(0); }

	protected int getMovieWidth()
	{ return(getWidth()); }

	/** the height above the controller strip */
	protected int getMovieHeight()
	{ return(getHeight() - (controller != null ? controller.getPreferredSize().height : 0)); }

	// frames: "murl" the movie file, "mflg" the flags------------------------------------

	protected void readContent(InputFrame in, ZipInput zip) throws IOException, MyException
	{
		setMovieURL(in.getURL(site, zip, "murl"));
		Integer i = in.getInt("mflg");
		flags = (i == null) ? 0 : i.intValue();
		setFlags(flags);
	}

	protected void writeContent(RandomAccessOutputStream out, ZipOutput zip,
		File project, boolean copy, boolean export) throws IOException, MyException
	{
		OutputFrame frame;
		if(movieURL != null)
		{
			frame = new OutputFrame(out, "murl");
			frame.writeURL(site, zip, project, copy, export, movieURL);
			frame.close();
		}
		frame = new OutputFrame(out, "mflg");
		out.writeInt(flags);
		frame.close();
	}
}
