package com.t4l.visual;

import com.t4l.action.ActionManager;
import com.t4l.awt.Flippable;
import com.t4l.awt.Repaintable;
import com.t4l.gif.Gif;
import com.t4l.html.HTMLUtils;
import com.t4l.html.JavaScriptManager;
import com.t4l.html.StyleSheetManager;
import com.t4l.io.MiscIO;
import com.t4l.io.ResourceManager;
import com.t4l.io.ResourceWriter;
import com.t4l.xml.XMLTag;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
	VisualAnimation wraps the frames of an animated GIF and provides methods for creating,
	displaying and transforming it in the context of the toons4life application.
	
	<p>
	Keys:
	<ul>
	<li><b>animation</b> - The URL of the file the animation data is read from.
	</ul>
	<p>
	
*/
public class VisualAnimation extends VisualMember implements Flippable, Serializable
{
	/////////////////////////////////////////////////////////////////////////
	//
	//  Serialization
	//
	/////////////////////////////////////////////////////////////////////////
	private static final float version = 1.0f;
	
	/**
	 * Frames in display order. delays[i] is how long frame i shows, in milliseconds.
	 */
	Vector/*<VisualImage>*/ members = new Vector();
	int[] delays;
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeFloat(version);
		super.writeObjectData(out);
		out.writeObject(members);
		out.writeObject(delays);
		out.writeInt(imageWidth);
		out.writeInt(imageHeight);
		out.writeObject(originalFile);
		out.writeLong(originalFileModificationTime);
	}
	/**
	 * Fields must be read in exactly the order writeObject writes them. The version float is read
	 * and ignored.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.readFloat();
		super.readObjectData(in);
		members = (Vector)in.readObject();
		delays = (int[])in.readObject();
		imageWidth = in.readInt();
		imageHeight = in.readInt();
		originalFile = ((File)in.readObject());
		originalFileModificationTime = in.readLong();
	}
	/////////////////////////////////////////////////////////////////////////
	//
	//  Members
	//
	/////////////////////////////////////////////////////////////////////////
	transient boolean running = true;
	
	private int imageWidth, imageHeight;	// The animation size read from the gif.

	transient Thread animator;
	transient AnimatorThread runnable = new AnimatorThread();
	/**
		The original file used to initialize this VisualAnimation.
	*/
	File originalFile;
	long originalFileModificationTime;
	
	/**
		The frame to repaint when animation tick happen.
	*/
	Repaintable frame;

	/**
	 * currentFrame is the index of the frame shown now. elapsed counts milliseconds since the last frame
	 * change. threaddelay is the timer period in milliseconds.
	 */
	transient int currentFrame=0;
	transient int elapsed=0;
	transient int threaddelay=50;
	
	public static final String IMAGE_BOUNDS_KEY = "bounds";
	public static final String CROPPING_BOUNDS_KEY = "cropping bounds";
	
	/////////////////////////////////////////////////////////////////////////
	//
	//  Constructors
	//
	/////////////////////////////////////////////////////////////////////////
	/**
		Create an empty VisualAnimation.
	*/
	public VisualAnimation()
	{
		members = new Vector();
	}
	/**
		Create a VisualAnimation from a file path.
	*/
	public VisualAnimation(Repaintable frame,File file)
	{
		this.frame = frame;
		originalFile = file;
		// The modification time is recorded so outputXML embeds the file only while it is
		// unchanged since loading.
		originalFileModificationTime = file.lastModified();
		extractGIFImages(file);
		save();
		setBounds(new Rectangle2D.Float(0,0,imageWidth,imageHeight));
		setCroppingBounds(new Rectangle(0,0,imageWidth,imageHeight));
	}
	/**
		Clone an existing VisualAnimation.
	*/
	public VisualAnimation(VisualAnimation source)
	{
		frame = source.getRepaintable();
		assign(source);
		// assign shares the source's frame Vector. Replacing it with cloned frames keeps changes
		// to this copy out of the source. delays stays shared.
		VisualMember[] frames = source.getMembers();
		members = new Vector();
		for(int i=0; i<frames.length; ++i) members.add(frames[i].clone());
	}
	/**
		Create a VisualAnimation from an XML tag and its resources.
	*/
	public VisualAnimation(XMLTag tag,Hashtable resources)
	{
		loadKeys(tag,resources);
		boolean wasLocked = isLocked();
		setLocked(false);
		URL url = (URL)getValue("animation");
		// Only file: URLs can be opened as a File below, so anything else is rejected.
		if(!url.toString().startsWith("file:")) throw new RuntimeException("I couldn't read an image file.  It's possible that the machine this file was written on supports file formats that this machine doesn't support.  See the help files for more details.");
		File file = new File(url.getFile());
		originalFile = file;
		originalFileModificationTime = file.lastModified();
		extractGIFImages(file);
		save();
		setLocked(wasLocked);
	}
	/////////////////////////////////////////////////////////////////////////
	//
	//  Implemented VisualMember Methods.
	//
	/////////////////////////////////////////////////////////////////////////
	public void outputXML(final PrintStream out,String offset, ResourceManager rm)
	{
		String resourceName = null;
		// The file is embedded only if it still exists and has not changed since it was read.
		// Otherwise the resource name stays null.
		if(originalFile != null && originalFile.exists() && originalFile.lastModified() <= originalFileModificationTime)
		{
			final File theFile = originalFile;
			resourceName = rm.addUniqueResource(theFile.getName(),new ResourceWriter()
				{
					public void outputResource(OutputStream out) throws IOException
					{
						MiscIO.writeFileToOutputStream(theFile,out);
					}
				});
		}

		out.println(offset + "<key>animation</key>\n" + offset+"<resource>" + resourceName + "</resource>");
		// The animation key is written by hand above, then cleared before the superclass writes
		// the remaining keys.
		setValue("animation",null);
		
		super.outputXML(out,offset,rm);
	}
	/**
		Return an array of objects, each representing a single frame in this
		animation.
	*/
	public VisualMember[] getMembers()
	{
		return (VisualMember[])members.toArray(new VisualMember[members.size()]);
	}
	/**
		Returns an Object representing a particular frame of the animation.  This
		is identical to getMembers()[i].
	*/
	public VisualMember getMemberAt(int i)
	{
		return (VisualMember)members.get(i);
	}
	/**
		Get the file used to instantiate this object.
	*/
	public File getFile()
	{
		return originalFile;
	}
	
	/**
		Get the repaintable for this visual member.  Animations each have a repaintable
		to facilitate repainting of the the appropriate frame when the timer has ticked.
	*/
	public Repaintable getRepaintable()
	{
		return frame;
	}
	/**
		Sets the bounds of every frame to the rectangle passed in.
	*/
	public void setBounds(Rectangle2D newBounds)
	{
		if(isLocked()) return;
		// Every member must be a VisualImage here, or the cast throws.
		for(int i=0; i<members.size(); ++i) ((VisualImage)members.get(i)).setBounds(newBounds);
	}
	/**
		Saves each frame image.
	*/
	public void save()
	{
		for(int i=0; i<members.size(); ++i)
			if(members.get(i) instanceof VisualImage) ((VisualImage)members.get(i)).save();
	}
	/**
		Assign this object to be equal to the one passed in.
	*/
	public void assign(Object obj)
	{
		super.assignMember((VisualMember)obj);
		if(!(obj instanceof VisualAnimation)) return;
		VisualAnimation other = (VisualAnimation)obj;
		originalFile = other.originalFile;
		originalFileModificationTime = other.originalFileModificationTime;
		// Frames and delays are shared by reference with the other animation, not copied.
		members = other.members;
		this.imageWidth = other.imageWidth;
		this.imageHeight = other.imageHeight;
		setCroppingBounds(other.getCroppingBounds());
		this.delays = other.delays;
	}
	/**
		Returns the bounds of the first frame.
	*/
	public Shape getMemberOutline()
	{
		// Throws if there are no frames, as does getCroppingBounds.
		return ((VisualMember)members.get(0)).getBounds();
	}
	/**
		Returns the bounds of the polygon or shape that surrounds whatever is represented in the member and the transformation
		applied to the member if <code>applyTransform</code> is true.
	 */
	public Rectangle2D getBounds(boolean applyTransform)
	{
		if(applyTransform)
		{
			GeneralPath p = new GeneralPath();
			p.append(getMemberOutline().getPathIterator(getTransform(),1),true);
			return p.getBounds2D();
		}
		else return getMemberOutline().getBounds2D();
	}	
	/**
		Draw the current frame into a Graphics2D object.
	*/
	public void paintMember(Graphics2D g)
	{
		// The list may have shrunk since the last tick, so the index wraps back to the first
		// frame.
		if(currentFrame >= members.size()) currentFrame=0;
		VisualMember m = (VisualMember)members.get(currentFrame);
		// The cache state is taken before painting so it can be restored afterwards.
		boolean wasCached = m.isCached();
		AffineTransform t = g.getTransform();
		if(t.getScaleX() > 2.5) g.setRenderingHints(previewHints);
		m.paintMember(g);
		if(wasCached) m.cache();	// For layout, we really don't want to be decompressing big frames during paint!
	}
	/**
		Cache this VisualMember.  Caching can improve performance at the expense of
		memory utilization.  Often caching takes place before painting, then uncaching
		after painting.
	*/
	public void cache()
	{
		if(members != null)
		{
			for(int i=0; i<members.size(); ++i)
				((VisualImage)members.get(i)).cache();
		}
		super.cache();
	}
	
	public void translate(double dx,double dy)
	{
		if(isLocked()) return;
		AffineTransform translation = new AffineTransform();
		translation.translate(dx,dy);
		transform(translation);
		super.translate(dx,dy);
	}
	public void translateMember(double dx,double dy)
	{
	}
	/**
		Returns a copy of this animation.
	 */
	public Object clone()
	{
		return new VisualAnimation(this);
	}
	/**
		Returns this object's type for xml tagging purposes.
	 */
	public String getXMLObjectType()
	{
		return "animation";
	}
	/**
		Flipping is not supported for animations.
	 */
	public void flipHorizontal(Rectangle2D frame)
	{
		return;
	}
	/**
		Flipping is not supported for animations.
	 */
	public void flipVertical(Rectangle2D frame)
	{
		return;
	}


	/**
		Get portion of original image that can be seen.
	*/
	public Rectangle getCroppingBounds()
	{
		return ((VisualImage)members.get(0)).getCroppingBounds();
	}
	/**
		Set portion of original image that can be seen.
	*/
	public void setCroppingBounds(Rectangle newBounds)
	{
		if(isLocked()) return;
		setValue(CROPPING_BOUNDS_KEY,newBounds.clone());
		for(int i=0; i<members.size(); ++i) ((VisualImage)members.get(i)).setCroppingBounds(newBounds);
	}

	public void addMember(VisualMember m) {members.add(m);}
	public void addMember(int pos,VisualMember m) {members.add(pos,m);}
	public void clear() {members.clear();}
	
	/////////////////////////////////////////////////////////////////////////
	//
	//  The guts.
	//
	/////////////////////////////////////////////////////////////////////////
	public void extractGIFImages(File f)
	{
		try
		{
			extractGIFImages(new FileInputStream(f));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	public void extractGIFImages(InputStream in)
	{

		// The size is reset first, so a failed read leaves a 0 by 0 size.
		imageWidth = imageHeight = 0;
		// A sentinel meaning no previous frame. It matches no real disposal mode.
		int lastDisposalMode = -100;
		try
		{
			Gif gif = new Gif(in);
			Dimension d = gif.getSize();
			imageWidth = d.width;
			imageHeight = d.height;
			
			int count = gif.getFrameCount();
			members = new Vector();
			delays = new int[count];
			
			BufferedImage lastFrame=null;
			for(int i=0; i<count; ++i)
			{
				delays[i] = gif.getFrameAt(i).getDelay()*10;	// convert hundredths of a second to milliseconds.
				
				BufferedImage frameImage = new BufferedImage(d.width,d.height,BufferedImage.TYPE_INT_ARGB);
				gif.getFrameAt(i).render(frameImage);
				
				int disposalMode = gif.getFrameAt(i).getDisposalMode();
				
				BufferedImage image;

				// Disposal mode 1 leaves the previous frame in place, so this frame is drawn over it.
				if(lastFrame != null && lastDisposalMode==1)
				{
					Graphics g2 = lastFrame.createGraphics();
					g2.drawImage(frameImage,0,0,null);
					g2.dispose();
					image = lastFrame;
				}
				else
					image = frameImage;

				// The disposal mode of this frame decides how the next frame is composed.
				lastDisposalMode = disposalMode;
				VisualImage visualImage = new VisualImage(image);
				members.add(visualImage);
				// Each frame is cached while it is built, then all are uncached together at the
				// end.
				visualImage.cache();
				lastFrame = image;
			}
		}
		catch(Exception e)
		{
			// On failure the frames added so far are kept and the error is only printed.
			e.printStackTrace();
		}
		uncache();
	}

	public void exportHTML(BufferedWriter writer,String offset,ResourceManager rm,JavaScriptManager javaScript,StyleSheetManager style,Dimension d) throws IOException
	{
		ResourceWriter resourceWriter = new ResourceWriter()
			{
				public void outputResource(OutputStream out) throws IOException
				{
					MiscIO.writeFileToOutputStream(originalFile,out);
				}
			};
		Rectangle2D r = getBounds();
		String objName = "anim.gif";
		String sourceName = rm.addUniqueResource(objName,resourceWriter);
		String altTag = sourceName;
		if(getValue(HTMLUtils.KEY_ALTTAG)!=null) altTag = (String)getValue(HTMLUtils.KEY_ALTTAG);
		// Throws if the member is not on a canvas.
		VisualCanvas canvas = getCanvas();	// Someone must hold this!
		Rectangle2D c = canvas.getBounds();
		
		// Each of these (top,left,width,and height) will be a percentage
		// of the canvas size, so the layout matches how it appears on
		// screen when placed on the canvas.
		
		int ptop = (int)(100*(r.getY()	/c.getHeight()));
		int pleft = (int)(100*(r.getX()	/c.getWidth()));
		int pwidth = (int)(100*(r.getWidth()	/c.getWidth()));
		int pheight = (int)(100*(r.getHeight()	/c.getHeight()));
		writer.write("\n");
		writer.write(offset+"<div id=\""+sourceName+"\" style=\"position:absolute; top:"+ptop+"%; left:"+pleft+"%; width:"+pwidth+"%; height:"+pheight+"%;\">\n");
		writer.write(offset+"\t");
		Object link = getLink();
		String linkType = getLinkType();
		if(link != null)
		{
			String anchor = HTMLUtils.formatLinking(link,linkType,rm);
			if(anchor != null) writer.write(anchor);
		}
		writer.write("<img src=\"" + sourceName + "\" alt=\"" + HTMLUtils.encode(altTag) + "\" width=\"100%\" height=\"100%\"  border=\"0\">");
		if(link != null) writer.write("</a>");
		writer.write("\n");
		writer.write(offset+"</div>\n");
		writer.write("\n");
	}
	
	long lastCall = 0;
	class AnimatorThread implements Runnable
	{
		/**
		 * Runs once every threaddelay ms and advances only after the frame's delay has built up.
		 * With delay 100 and threaddelay 50, ticks go 0→50→100, and the third tick repaints. Each
		 * frame therefore lasts 150 ms.
		 */
		public void run()
		{
			if(frame == null) return;
			if(elapsed >= delays[currentFrame])
			{
				// While hidden, the frame does not advance, but the count still resets.
				if(isVisible())
				{
					frame.repaint(VisualAnimation.this);
					currentFrame++;
					if(currentFrame >= members.size()) currentFrame=0;
				}
				elapsed=0;
			}
			else elapsed += threaddelay;
		}
	}

	public Object getFrame(int index)
	{
		return members.get(index);
	}
	
	public boolean isFrameAlphaEnabled(int frame)
	{
		return true;
	}
	
	public int getFrameCount()
	{
		return members.size();
	}
	
	public int getAudioTrackCount()
	{
		return 0;
	}
	public BufferedImage getBufferedImage(int index)
	{
		if(members.get(index) instanceof VisualImage)
			return ((VisualImage)members.get(index)).getBufferedImage();
		BufferedImage image = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		((VisualMember)members.get(index)).paintMember(g);
		g.dispose();
		return image;
	}
	public void uncache()
	{
		super.uncache();
		if(members == null) return;	// Outputting XML can uncache nonexistant images.
		for(int i=0; i<members.size(); ++i)
		{
			VisualMember m = (VisualMember)members.get(i);
			m.uncache();
		}
	}
	
	public int getFrameLength(int which, int denominator)
	{
		// Converts the millisecond delay into units of 1/denominator second. For example, delay
		// 100 with denominator 30 gives 3, and 70 with denominator 10 rounds to 1.
		return (int)(delays[which]*denominator/(double)getPreferredTimeScale() + 0.5);
	}
	public int getPreferredTimeScale()
	{
		return 1000;
	}
	public double getLength()
	{
		// Sums the frame lengths in milliseconds and returns seconds. Three frames of 100 ms give
		// 0.3.
		double d = 0;
		for(int i=0; i<getFrameCount(); ++i) d += getFrameLength(i,getPreferredTimeScale());
		d = d/getPreferredTimeScale();
		return d;
	}
	public void setFps(int fps)
	{
		for(int i=0; i<delays.length; ++i)
			delays[i] = 1000/fps;
	}
	public Rectangle[] paint(Graphics g,int index)
	{
		Graphics2D g2 = (Graphics2D)g;
		Rectangle2D r = ((VisualImage)members.get(index)).getBounds(false);
		// The frame is shifted so its top-left lands at the origin, and the shift is undone after
		// painting.
		g2.translate(-r.getX(),-r.getY());
		((VisualImage)members.get(index)).paintMember(g2);
		g2.translate(r.getX(),r.getY());
		return new Rectangle[]{new Rectangle(0,0,getWidth(),getHeight())};
	}
	public boolean canAdjustFps()
	{
		return false;
	}
	public void setRepaintable(Repaintable r)
	{
		frame = r;
		for(int i=0; i<members.size(); ++i)
		{
			if(members.get(i) instanceof VisualAnimation)
				((VisualAnimation)members.get(i)).setRepaintable(r);
		}
	}
	public void start()
	{
		if(frame != null)
		{
			// Transient fields are not re-initialised after deserialization, so runnable may be
			// null and threaddelay 0 here.
			if(runnable==null) runnable = new AnimatorThread();
			if(threaddelay <= 0) threaddelay = 50;
			ActionManager.scheduleTimedRunnable(runnable,threaddelay);
		}
		setRunning(true);
		for(int i=0; i<members.size(); ++i)
		{
			if(members.get(i) instanceof VisualAnimation)
				((VisualAnimation)members.get(i)).start();
		}
	}
	public void stop()
	{
		ActionManager.stopRunnable(runnable);

		// Unlike pause, stop rewinds to the first frame.
		currentFrame=0;
		elapsed=0;
		
		setRunning(false);
		for(int i=0; i<members.size(); ++i)
		{
			if(members.get(i) instanceof VisualAnimation)
				((VisualAnimation)members.get(i)).stop();
		}
	}
	public void pause()
	{
		ActionManager.stopRunnable(runnable);
		setRunning(false);
		for(int i=0; i<members.size(); ++i)
		{
			if(members.get(i) instanceof VisualAnimation)
				((VisualAnimation)members.get(i)).pause();
		}
	}

	public boolean isRunning()
	{
		return running;
	}
	public void setRunning(boolean running)
	{
		this.running = running;
	}
	
	public static boolean fileIsSupportedAnimation(File f)
	{
		// Only names ending in lower-case ".gif" are checked. A GIF with a single frame is not
		// treated as an animation.
		if(!f.toString().endsWith(".gif")) return false;
		try
		{
			Gif gif = new Gif(new FileInputStream(f));
			if(gif.getFrameCount() > 1)
			{
				gif = null;
				return true;
			}
			else
			{
				gif = null;
				return false;
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		catch(Exception e)	// error reading gif file!
		{
			e.printStackTrace();
			return false;
		}
	}
}
