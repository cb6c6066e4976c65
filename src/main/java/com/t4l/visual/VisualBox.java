package com.t4l.visual;

import com.t4l.awt.MiscAWT;
import com.t4l.awt.Vectorizer;
import com.t4l.html.JavaScriptManager;
import com.t4l.html.StyleSheetManager;
import com.t4l.io.ResourceManager;
import com.t4l.xml.XMLTag;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;

/**  
	VisualBox provides methods for creating, displaying and transforming a 
	rectangle in the context of the toons4life application.
*/
public class VisualBox extends VisualShape
{
	public VisualBox(XMLTag tag,Hashtable resources)
	{
		super(tag,resources);
	}
	public VisualBox(Vectorizer vectorizer)
	{
		super(vectorizer);
	}
	public VisualBox(Shape shape,boolean shouldCollapse)
	{
		// Any non-rectangular shape is replaced by its bounding rectangle.
		if(!MiscAWT.isRectangle(shape)) shape = shape.getBounds2D();
		setShape(shape,shouldCollapse);
	}
	public VisualBox() {}
	public VisualBox(Shape shape) {this(shape,false);}
	public VisualBox(VisualBox v) {super(v);}
	
	public synchronized Object clone()
	{
		return new VisualBox(this);
	}
	public String getXMLObjectType()
	{
		return "box";
	}
	
	
	/**
		The fill is restricted to be a solid color
	*/
	public synchronized void setFill(Paint p)
	{
		// exportHTML casts the fill to Color, so only solid colors are allowed.
		if(!(p instanceof Color)) throw new IllegalArgumentException("Boxes only support solid color fills");
		super.setFill(p);
	}




	public void exportHTML(BufferedWriter writer,String offset,ResourceManager rm,JavaScriptManager javaScript,StyleSheetManager style,Dimension d) throws IOException
	{
		String lf = System.getProperty("line.separator");
		
		Paint p = getFill();
		String bgcolor = MiscAWT.RGBtoHex((Color)p);
		Rectangle2D r = getBounds();
		String objName = getName();
		// An empty or missing name falls back to "box" as the resource name.
		if(objName==null || objName.equals("")) objName = "box";
		String sourceName = rm.addUniqueResource(objName,null);
		// Throws if the box is not on a canvas.
		VisualCanvas canvas = getCanvas();	// Someone must hold this!
		Rectangle2D c = canvas.getBounds();
		
		// Top and left are percentages of the canvas size, so the layout
		// matches how it appears on screen.  Width and height are also
		// percentages, unless they are 8 or less, in which case they are
		// written in pixels.
		int ptop = (int)(100*(r.getY()	/c.getHeight()));
		int pleft = (int)(100*(r.getX()	/c.getWidth()));
		String pwidth;
		// Sizes over 8 are written as rounded percentages. For example, width 100 on a 640-wide
		// canvas gives 15.6 + 0.5, which becomes 16%. Sizes of 8 or less are written as raw
		// pixels, such as "6.0px".
		if(r.getWidth() > 8)
			pwidth = (int)(100*(r.getWidth()	/c.getWidth())+0.5) + "%";
		else
			pwidth = r.getWidth() + "px";
		String pheight;
		if(r.getHeight() > 8)
			pheight = (int)(100*(r.getHeight()	/c.getHeight())+0.5) + "%";
		else
			pheight = r.getHeight() + "px";
		
		writer.write(lf);
		writer.write(offset+"<div id=\""+sourceName+"\" style=\"background-color:#"+bgcolor+"; position:absolute; top:"+ptop+"%; left:"+pleft+"%; width:"+pwidth+"; height:"+pheight+";\">"+lf);
		writer.write(lf);
		writer.write(offset+"</div>"+lf);
		writer.write(lf);
	}

}
