package Wolf.transitions;

import Paint.PixelGraphics;

import Wolf.actions.TransitionAction;
import Wolf.io.InputFrame;
import Wolf.io.OutputFrame;
import Wolf.io.RandomAccessOutputStream;
import Wolf.site.SiteBase;
import Wolf.utils.MyException;
import Wolf.utils.Session;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This class represents a transitions that closes and opens a box
 *
 */
public class BoxTransition extends BaseTransition implements TransitionInterface
	{
	
	//
	//	Constants
	//
	
	/** Take screen 2 and reveal it into screen 1. */
	public static final int OUT = 0;
	/** Take screen 1 and hide it under screen 2. */
	public static final int IN = 1;
	
	//
	//	Fields
	//
	
	/** Play the transition only once. */
	private boolean done;
	/** The transition direction. */
	protected int direction = IN;
	/** The offscreen image. */
	Image image;
	/** The old location of the horizontal line. */
	private int oldWipeLineH;
	/** The old location of the vertical line. */
	private int oldWipeLineV;
	/** The transition's owner. */
	protected TransitionAction owner;
	/** The top level container. */
	private Container pane;
	/** The painter. */
	private JPanel panel;
	/** Screen 2's pixels. */
	private int[] pixels2;
	/** The refresh rate. */
	private int rate = 1000 / 30;
	/** The owner site. */
	protected SiteBase site;
	/** The start time of the transition. */
	private long startTime;
	/** The width of the animation. */
	private int width, height;

	//
	//	Construction
	//
	
	/** This constructor returns a prototype of this transitions. */
	public BoxTransition()
		{
		}
	
	/**
	 * Construct an of this transitions.
	 * @param	site the site.
	 * @param	owner the owner.
	 */
	protected BoxTransition(SiteBase site, TransitionAction owner)
		{
		this.site = site;
		this.owner = owner;
		}
	
	/**
	 * Create a clone of this transition.
	 * @return	a fully formed copy of this transition.
	 */
	public Object clone()
		{
		// Per-run state is cleared so the copy has no timer. Its stop() is then a no-op and cannot
		// remove the original's panel from the pane.
		BoxTransition that = (BoxTransition)super.clone();
		that.pane = null;
		that.panel = null;
		that.pixels2 = null;
		that.transitionTimer = null;
		return that;
		}
	
	/**
	 * Get the transition's number for HTML output.
	 * @return	the transition's number for HTML output.
	 */
	public int getHTMLNumber()
		{
		// The HTML number is the other constant: IN (1) gives OUT (0), and OUT gives IN.
		if (direction == IN)
			return OUT;
		else
			return IN;
		}

	/**
	 * Get the transition.
	 * @param	site the site.
	 * @param	owner the owner.
	 * @return the new transition.
	 */
	public TransitionInterface getTransition(SiteBase site, TransitionAction owner)
		{
		return new BoxTransition(site, owner);
		}
	
	/**
	 * Get the key for this transition.
	 * @return	the key for this transition.
	 */
	public String key()
		{
		return "boxt";
		}
	
	/**
	 * Get the transition's random weight.
	 * @return	the transition's random weight.
	 */
	public int randomWeight()
		{
		return 2;
		}

	/**
	 * Read this object from a file.
	 * @param	in	the reader.
	 * @throws	IOException i/o error
	 */
	public void readObject(InputFrame in) throws IOException
		{
		// Both "time" and "dire" are required. A missing entry throws IOException before any later
		// field is read.
		Integer i = in.getInt("time");
		if (i == null) 
			throw new IOException();
		transitionTime = i.intValue();
		i =in.getInt("dire");
		if (i == null)
			throw new IOException();
		direction = i.intValue();
		}
	
	/**
	 * Run the transitions.
	 * @param	pane the top level container.
	 * @param	image1 source image.
	 * @param	image2 destination image.
	 * @throws MyException I/o and other application errors.
	 */
	public void run(Container pane, Image image1, Image image2)
			throws MyException
		{
		// Tears down any earlier run first, so its timer, panel and pixels are released and done
		// listeners are told before this run replaces them.
		stop();
		
		// get screen 2's pixels
		width = image1.getWidth(this);
		height = image1.getHeight(this);
		PixelGraphics pg = new PixelGraphics(image2, 0, 0, width, height);
		pixels2 = pg.getPixels();
		// save info
		this.image = image1;
		done = false;
		// create our listener
		ActionListener listener = new ActionListener()
			{
			// A Swing Timer fires on the event dispatch thread. The page update is still deferred
			// with invokeLater, so it runs after this tick returns.
			public void actionPerformed(ActionEvent e)
				{
				// save time
				long time = System.currentTimeMillis();
				if (done)
					{
					stop();
					}
				else
					{
					// update the page
					Runnable update = new Runnable()
						{
						public void run()
							{
							try
								{
								updatePage();
								}
							catch (Throwable ignore)
								{
								// Any failure in one frame is logged and dropped, so the timer
								// keeps ticking and the transition still ends through done.
								Session.logIgnoredException(ignore);
								}
							}
						};
					SwingUtilities.invokeLater(update);
					}
				// This uses the time captured at the start of the tick. The frame just scheduled
				// is drawn, and the following tick calls stop().
				if (time - startTime > transitionTime)
					done = true;
				}
			};
		// rate is 1000 / 30 = 33 ms, about 30 frames per second.
		transitionTimer = new Timer(rate, listener);
		// set access values
		this.pane = pane;
		// create panel
		panel = new BoxPanel(this);
		// The panel paints the whole of image, which updatePage draws into in place, so the two
		// share one size.
		panel.setSize(width, height);
		// add painter to screen
		pane.add(panel);
		// make sure we're showing
		pane.repaint(rate/10);
		// init first values
		oldWipeLineH = oldWipeLineV = 0;
		// startTime is set just before the timer starts, so the first frame's elapsed time is near
		// zero.
		startTime = System.currentTimeMillis();
		// go!
		transitionTimer.start();
		}
	
	/**
	 * Set the subtransition.
	 * @param	transition a number representing the subtransition.
	 */
	public void setSubTransition(int transition)
		{
		direction = transition;
		}
	
	/**
	 * Stop the  transitions.
	 */
	public void stop()
		{
		if (transitionTimer != null)
			{
			transitionTimer.stop();
			transitionTimer = null;
			if (image != null)
				{
				// image is the caller's image1, drawn into during the run and flushed here.
				image.flush();
				image = null;
				}
			pixels2 = null;
			// pane and panel are set together with transitionTimer in run(), so the timer check
			// also guards them.
			pane.remove(panel);
			panel = null;
			// stop
			notifyDoneListeners();
			}
		}
	
	//
	//	Implementation
	//
	
	/**
	 * Update the animation.
	 * @throws	MyException I/o and other application errors.
	 */
	private void updatePage()
			throws MyException
		{
		Image wipeImage = null;
		
		// setup pixels
		int wipeLineH = 0;
		int middleV = height / 2;
		Dimension size = pane.getSize();
		
		// calculate delta
		int wipeLineV = (int)Math.min(height,
				size.height * (System.currentTimeMillis() - startTime) /
				(transitionTime * 2));
		// Only the band uncovered since the last frame is copied from screen 2, not the whole
		// area.
		int thicknessV = wipeLineV - oldWipeLineV;
		
		// calculate delta
		int middleH = width / 2;
		wipeLineH = (int)Math.min(width,
				size.width * (System.currentTimeMillis() - startTime) /
				(transitionTime * 2));
		int thicknessH = wipeLineH - oldWipeLineH;
		Graphics g = image.getGraphics();
		
		// switch on subtransition
		switch (direction)
			{
			// The box grows from the centre. With width 200, old H 20 and new H 30, the side bands
			// cover x 70 to 80 and 120 to 130.
			case OUT:
				// copy leading edge
				PixelGraphics pg = new PixelGraphics(
						pixels2, width,
						middleH - wipeLineH, middleV + oldWipeLineV,
						wipeLineH * 2, thicknessV);
				wipeImage = pg.getImage();
				g.drawImage(wipeImage,
						middleH - wipeLineH, middleV + oldWipeLineV, this);
				wipeImage.flush();
				// copy trailing edge
				pg = new PixelGraphics(
						pixels2, width,
						middleH - wipeLineH, middleV - wipeLineV,
						wipeLineH * 2, thicknessV);
				wipeImage = pg.getImage();
				g.drawImage(wipeImage,
						middleH - wipeLineH, middleV - wipeLineV, this);
				wipeImage.flush();
				// copy leading edge
				pg = new PixelGraphics(
						pixels2, width,
						middleH - wipeLineH, middleV - wipeLineV,
						thicknessH, wipeLineV * 2);
				wipeImage = pg.getImage();
				g.drawImage(wipeImage,
						middleH - wipeLineH, middleV - wipeLineV, this);
				wipeImage.flush();
				// copy trailing edge
				pg = new PixelGraphics(
						pixels2, width,
						middleH + oldWipeLineH, middleV - wipeLineV,
						thicknessH, wipeLineV * 2);
				wipeImage = pg.getImage();
				g.drawImage(wipeImage,
						middleH + oldWipeLineH, middleV - wipeLineV, this);
				break;
	
			// The edges close in from the borders. Bands run from old to new line positions, e.g.
			// rows oldV to wipeLineV at the top.
			case IN:
				// copy leading edge
				pg = new PixelGraphics(
						pixels2, width,
						0, height - wipeLineV, width, thicknessV);
				wipeImage = pg.getImage();
				g.drawImage(wipeImage,
						0, height - wipeLineV, this);
				wipeImage.flush();
				// copy trailing edge
				pg = new PixelGraphics(
						pixels2, width,
						0, wipeLineV - thicknessV, width, thicknessV);
				wipeImage = pg.getImage();
				g.drawImage(wipeImage,
						0, wipeLineV - thicknessV, this);
				wipeImage.flush();
				// copy leading edge
				pg = new PixelGraphics(
						pixels2, width,
						oldWipeLineH, 0, thicknessH, height);
				wipeImage = pg.getImage();
				g.drawImage(wipeImage,
						oldWipeLineH, 0, this);
				wipeImage.flush();
				// copy trailing edge
				pg = new PixelGraphics(
						pixels2, width,
						width - wipeLineH, 0, thicknessH, height);
				wipeImage = pg.getImage();
				g.drawImage(wipeImage,
						width - wipeLineH, 0, this);
				break;
			}
		g.dispose();
		// free memory
		wipeImage.flush();
		// set new values
		oldWipeLineH = wipeLineH;
		oldWipeLineV = wipeLineV;
		panel.repaint(rate/10);
		}
	
	/**
	 * Write this object to a file.
	 * @param	out	the writer.
	 * @throws	IOException general i/o error.
	 * @throws	MyException general application error.
	 */
	public void writeObject(RandomAccessOutputStream out)
			throws IOException, MyException
		{
		Session.log(10, true, true,
				"  Enter BoxTransition.writeObject");
		// write start
		OutputFrame f = new OutputFrame(out, key());
		OutputFrame work = new OutputFrame(out, "time");
		out.writeInt(transitionTime);
		work.close();
		work = new OutputFrame(out, "dire");
		out.writeInt(direction);
		work.close();
		// close
		f.close();
		Session.log(10, true, true,
				"  Exit BoxTransition.writeObject");
		}
	}
