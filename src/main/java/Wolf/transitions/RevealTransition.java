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
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The animation shared by the transitions that reveal the new image pixel by pixel
 * (checker, circle, dissolve, split, stripes, wipe). As in BarsTransition, the new
 * image starts fully transparent; each step makes opaque the pixels that the subclass'
 * revealed() shows at the current progress, and draws the buffer over the old image.
 *
 */
abstract class RevealTransition extends BaseTransition implements TransitionInterface
	{
	//
	//	Fields
	//
	
	/** Set by a timer tick once transitionTime has passed; the next tick stops. */
	private boolean done;
	/** The transition direction (the sub-transition). */
	protected int direction;
	/** The old image, drawn on in place; the panel paints it. */
	Image image;
	/** The transition's owner. */
	protected TransitionAction owner;
	/** The top level container. */
	private Container pane;
	/** The painter. */
	private JPanel panel;
	/** The new image's pixels; alpha 0 until revealed. */
	private int[] pixels2;
	/** The refresh rate. */
	private int rate = 1000 / 30;
	/** The owner site. */
	protected SiteBase site;
	/** The start time of the transition. */
	private long startTime;
	/** The width of the animation. */
	protected int width, height;

	//
	//	Subclass parts
	//
	
	/**
	 * @return	the panel that paints image.
	 */
	abstract JPanel createPanel();
	
	/**
	 * Tell whether a pixel of the new image is shown. Every pixel must be shown at
	 * progress 1, and a pixel once shown stays shown.
	 * @param	x the column.
	 * @param	y the row.
	 * @param	progress the elapsed part of transitionTime, 0 to 1.
	 * @return	true if the pixel is shown.
	 */
	abstract boolean revealed(int x, int y, double progress);
	
	//
	//	TransitionInterface
	//
	
	/**
	 * Create a clone of this transition.
	 * @return	a copy with no timer, panel or pixels.
	 */
	public Object clone()
		{
		RevealTransition that = (RevealTransition)super.clone();
		that.pane = null;
		that.panel = null;
		that.pixels2 = null;
		that.transitionTimer = null;
		return that;
		}
	
	/**
	 * Read this object from a file.
	 * @param	in	the transition's frame.
	 * @throws	IOException "time" or "dire" is missing.
	 */
	public void readObject(InputFrame in) throws IOException
		{
		Integer i = in.getInt("time");
		if (i == null)
			throw new IOException();
		transitionTime = i.intValue();
		i = in.getInt("dire");
		if (i == null)
			throw new IOException();
		direction = i.intValue();
		}
	
	/**
	 * Run the transition.
	 * @param	pane the top level container.
	 * @param	oldImage the image shown, drawn on.
	 * @param	newImage the image revealed.
	 * @throws MyException the pixels cannot be read.
	 */
	public void run(Container pane, Image oldImage, Image newImage)
			throws MyException
		{
		stop();
		width = newImage.getWidth(this);
		height = newImage.getHeight(this);
		PixelGraphics pg = new PixelGraphics(newImage, 0, 0, width, height);
		pixels2 = pg.getPixels();
		// every new pixel starts transparent
		for (int i = 0; i < pixels2.length; i++)
			pixels2[i] = pixels2[i] & 0xFFFFFF;
		image = oldImage;
		done = false;
		ActionListener listener = new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				long time = System.currentTimeMillis();
				if (done)
					{
					stop();
					}
				else
					{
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
								Session.logIgnoredException(ignore);
								}
							}
						};
					SwingUtilities.invokeLater(update);
					}
				if (time - startTime > transitionTime)
					done = true;
				}
			};
		transitionTimer = new Timer(rate, listener);
		this.pane = pane;
		panel = createPanel();
		panel.setSize(width, height);
		pane.add(panel);
		pane.repaint(rate/10);
		startTime = System.currentTimeMillis();
		transitionTimer.start();
		}
	
	/**
	 * Set the subtransition.
	 * @param	transition the direction.
	 */
	public void setSubTransition(int transition)
		{
		direction = transition;
		}
	
	/**
	 * Stop the transition.
	 */
	public void stop()
		{
		if (transitionTimer != null)
			{
			transitionTimer.stop();
			transitionTimer = null;
			if (image != null)
				{
				image.flush();
				image = null;
				}
			pixels2 = null;
			pane.remove(panel);
			panel = null;
			notifyDoneListeners();
			}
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
				"  Enter " + getClass().getName() + ".writeObject");
		OutputFrame f = new OutputFrame(out, key());
		OutputFrame work = new OutputFrame(out, "time");
		out.writeInt(transitionTime);
		work.close();
		work = new OutputFrame(out, "dire");
		out.writeInt(direction);
		work.close();
		f.close();
		Session.log(10, true, true,
				"  Exit " + getClass().getName() + ".writeObject");
		}
	
	//
	//	Implementation
	//
	
	/**
	 * Reveal the pixels due at the current progress and draw the new image over the old.
	 * @throws	MyException I/o and other application errors.
	 */
	private void updatePage()
			throws MyException
		{
		double progress = Math.min(1.0,
				(double)(System.currentTimeMillis() - startTime) / transitionTime);
		for (int y = 0, i = 0; y < height; y++)
			for (int x = 0; x < width; x++, i++)
				if ((pixels2[i] >>> 24) == 0 && revealed(x, y, progress))
					pixels2[i] = pixels2[i] | 0xFF000000;
		PixelGraphics pg = new PixelGraphics(pixels2, width, 0, 0, width, height);
		Image wipeImage = pg.getImage();
		image.getGraphics().drawImage(wipeImage, 0, 0, this);
		wipeImage.flush();
		panel.repaint(rate/10);
		}
	}
