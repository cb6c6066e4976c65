package com.t4l.visual;

import com.t4l.awt.Vectorizer;
import com.t4l.xml.XMLTag;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

/**
	A filled vector shape on a canvas.
	<p>
	Keys:
	<ul>
	<li><b>shape</b> - The outline, a GeneralPath.
	<li><b>fill</b> - The Paint it is filled with; black by default.
	</ul>
*/
public class VisualShape extends VisualMember implements Serializable
{
	public VisualShape()
	{
		setValue("shape",new GeneralPath());
		setValue("fill",Color.black);
	}
	public VisualShape(XMLTag tag,Hashtable resources)
	{
		this();
		loadKeys(tag,resources);
	}
	/** The outline traced by the vectorizer. */
	public VisualShape(Vectorizer vectorizer)
	{
		this();
		setShape(vectorizer.getShape(),false);
	}
	public VisualShape(VisualShape v)
	{
		assignMember(v);
		setValue("shape",((GeneralPath)v.getValue("shape")).clone());
	}
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		writeObjectData(out);
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		readObjectData(in);
	}
	
	/** shouldCollapse flattens curves into straight segments. */
	public void setShape(Shape s,boolean shouldCollapse)
	{
		if(isLocked()) return;
		GeneralPath p = new GeneralPath();
		p.append(shouldCollapse ? s.getPathIterator(null,0.5) : s.getPathIterator(null),false);
		setValue("shape",p);
	}
	public synchronized void setFill(Paint p)
	{
		if(isLocked()) return;
		setValue("fill",p);
	}
	public Paint getFill() { return (Paint)getValue("fill"); }
	
	public Shape getMemberOutline() { return (Shape)getValue("shape"); }
	public void translateMember(double dx,double dy)
	{
		((GeneralPath)getValue("shape")).transform(AffineTransform.getTranslateInstance(dx,dy));
	}
	public void paintMember(Graphics2D g)
	{
		g.setPaint(getFill());
		g.fill(getMemberOutline());
	}
	public Object clone() { return new VisualShape(this); }
	public String getXMLObjectType() { return "shape"; }
}
