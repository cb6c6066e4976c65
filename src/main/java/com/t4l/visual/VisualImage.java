package com.t4l.visual;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

/**
	A bitmap on a canvas. The cropping bounds pick the visible part of the image, which is
	drawn stretched into the bounds. save() keeps the pixels as PNG bytes, so uncache() can
	then free the decoded image.
*/
public class VisualImage extends VisualMember implements Serializable
{
	transient BufferedImage image;
	byte[] png;
	Rectangle2D bounds;
	Rectangle cropping;
	
	/** Takes its own copy of the pixels, so the caller may go on drawing into bi. */
	public VisualImage(BufferedImage bi)
	{
		image = new BufferedImage(bi.getWidth(),bi.getHeight(),BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(bi,0,0,null);
		g.dispose();
		bounds = new Rectangle2D.Double(0,0,bi.getWidth(),bi.getHeight());
		cropping = new Rectangle(0,0,bi.getWidth(),bi.getHeight());
	}
	public VisualImage(VisualImage v)
	{
		assignMember(v);
		image = v.image;
		png = v.png;
		bounds = (Rectangle2D)v.bounds.clone();
		cropping = new Rectangle(v.cropping);
	}
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		save();
		writeObjectData(out);
		out.writeObject(png);
		out.writeObject(bounds);
		out.writeObject(cropping);
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		readObjectData(in);
		png = (byte[])in.readObject();
		bounds = (Rectangle2D)in.readObject();
		cropping = (Rectangle)in.readObject();
	}
	
	/** Keeps the pixels as PNG bytes. */
	public void save()
	{
		if(png != null || image == null) return;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image,"png",out);
			png = out.toByteArray();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	/** The whole image, decoded again if it was uncached. */
	public BufferedImage getBufferedImage()
	{
		if(image == null && png != null)
		{
			try
			{
				image = ImageIO.read(new ByteArrayInputStream(png));
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return image;
	}
	public void cache()
	{
		getBufferedImage();
		super.cache();
	}
	/** Frees the decoded image, but only once it is saved. */
	public void uncache()
	{
		super.uncache();
		if(png != null) image = null;
	}
	
	public Rectangle getCroppingBounds() { return new Rectangle(cropping); }
	public void setCroppingBounds(Rectangle r)
	{
		if(isLocked()) return;
		cropping = new Rectangle(r);
	}
	public void setBounds(Rectangle2D r)
	{
		if(isLocked()) return;
		bounds = (Rectangle2D)r.clone();
	}
	public Shape getMemberOutline() { return (Rectangle2D)bounds.clone(); }
	public void translateMember(double dx,double dy)
	{
		bounds.setRect(bounds.getX()+dx,bounds.getY()+dy,bounds.getWidth(),bounds.getHeight());
	}
	public void paintMember(Graphics2D g)
	{
		BufferedImage bi = getBufferedImage();
		int x = (int)bounds.getX(), y = (int)bounds.getY();
		g.drawImage(bi,x,y,x+(int)Math.round(bounds.getWidth()),y+(int)Math.round(bounds.getHeight()),
			cropping.x,cropping.y,cropping.x+cropping.width,cropping.y+cropping.height,null);
		// A frame that was not cached is freed again after painting.
		if(!isCached()) uncache();
	}
	public Object clone() { return new VisualImage(this); }
	public String getXMLObjectType() { return "image"; }
}
