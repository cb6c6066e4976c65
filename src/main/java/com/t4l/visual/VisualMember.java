package com.t4l.visual;

import com.t4l.html.Links;
import com.t4l.io.ResourceManager;
import com.t4l.xml.XMLSerializable;
import com.t4l.xml.XMLTag;
import com.t4l.xml.XMLZipReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
	VisualMember is the base of everything placed on a VisualCanvas. It holds a table of
	values (name, link, ...), a transform and a lock.
	<p>
	Keys:
	<ul>
	<li><b>name</b> - The user-visible name.
	<li><b>link</b>, <b>link type</b> - Where the member links to, and the Links.LINK_* type.
	<li><b>hidden</b> - Boolean.TRUE hides the member.
	</ul>
	Its own fields are transient: each subclass writes them through writeObjectData from its
	writeObject, so they are written once.
*/
public abstract class VisualMember implements Serializable, Cloneable, XMLSerializable
{
	transient Hashtable values = new Hashtable();
	transient AffineTransform transform = new AffineTransform();
	transient boolean locked = false;
	transient boolean cached = false;
	transient VisualCanvas canvas;
	
	/** Hints used while painting zoomed in: exact pixels rather than smoothed ones. */
	protected static final RenderingHints previewHints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	
	protected void writeObjectData(ObjectOutputStream out) throws IOException
	{
		out.writeObject(values);
		out.writeObject(transform);
		out.writeBoolean(locked);
	}
	protected void readObjectData(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		values = (Hashtable)in.readObject();
		transform = (AffineTransform)in.readObject();
		locked = in.readBoolean();
	}
	
	/////////////////////////////////////////////////////////////////////////
	//
	//  Values and XML
	//
	/////////////////////////////////////////////////////////////////////////
	public Object getValue(String key) { return values.get(key); }
	/** A null value removes the key. */
	public void setValue(String key,Object value)
	{
		if(value == null) values.remove(key);
		else values.put(key,value);
	}
	public boolean isLocked() { return locked; }
	public void setLocked(boolean b) { locked = b; }
	public boolean isVisible() { return !Boolean.TRUE.equals(getValue("hidden")); }
	public String getName() { return (String)getValue("name"); }
	public Object getLink() { return getValue("link"); }
	/** The stored link type, or the one Links works out from the link. */
	public String getLinkType()
	{
		String type = (String)getValue("link type");
		return type != null ? type : Links.getLinkType(getLink());
	}
	public VisualCanvas getCanvas() { return canvas; }
	
	/**
		Reads the &lt;key&gt;k&lt;/key&gt; value pairs of tag. The value element's name gives its type:
		string, integer, real, true, false, color (rrggbb), rectangle (x y w h), transform (6 numbers),
		path (segments "m x y", "l x y", "q ...", "c ...", "z") or resource, which is looked up
		in resources (the URLs an XMLZipReader unzipped). The keys locked and transform set
		the fields of the same names.
	*/
	public void loadKeys(XMLTag tag,Hashtable resources)
	{
		for(int i=0; i+1<tag.getTagCount(); ++i)
		{
			if(!tag.getTag(i).getName().equals("key")) continue;
			String key = tag.getTag(i).getValue().trim();
			XMLTag v = tag.getTag(++i);
			String type = v.getName(), s = v.getValue().trim();
			Object value;
			if(type.equals("integer")) value = Integer.valueOf(s);
			else if(type.equals("real")) value = Double.valueOf(s);
			else if(type.equals("true")) value = Boolean.TRUE;
			else if(type.equals("false")) value = Boolean.FALSE;
			else if(type.equals("color")) value = new Color(Integer.parseInt(s,16));
			else if(type.equals("rectangle"))
			{
				double[] d = numbers(s);
				value = new Rectangle((int)d[0],(int)d[1],(int)d[2],(int)d[3]);
			}
			else if(type.equals("transform")) value = new AffineTransform(numbers(s));
			else if(type.equals("path")) value = parsePath(s);
			else if(type.equals("resource")) value = resources == null ? null : resources.get(s);
			else value = v.getValue();
			if(key.equals("locked")) locked = Boolean.TRUE.equals(value);
			else if(key.equals("transform")) transform = (AffineTransform)value;
			else setValue(key,value);
		}
	}
	private static double[] numbers(String s)
	{
		StringTokenizer t = new StringTokenizer(s);
		double[] d = new double[t.countTokens()];
		for(int i=0; i<d.length; ++i) d[i] = Double.parseDouble(t.nextToken());
		return d;
	}
	private static GeneralPath parsePath(String s)
	{
		GeneralPath p = new GeneralPath();
		StringTokenizer t = new StringTokenizer(s);
		while(t.hasMoreTokens())
		{
			char c = t.nextToken().charAt(0);
			float[] f = new float[c == 'c' ? 6 : c == 'q' ? 4 : c == 'z' ? 0 : 2];
			for(int i=0; i<f.length; ++i) f[i] = Float.parseFloat(t.nextToken());
			if(c == 'm') p.moveTo(f[0],f[1]);
			else if(c == 'l') p.lineTo(f[0],f[1]);
			else if(c == 'q') p.quadTo(f[0],f[1],f[2],f[3]);
			else if(c == 'c') p.curveTo(f[0],f[1],f[2],f[3],f[4],f[5]);
			else p.closePath();
		}
		return p;
	}
	
	/**
		Writes the lock, the transform and every value that has an XML form, in the format
		loadKeys reads. Values of other types are skipped.
	*/
	public void outputXML(PrintStream out,String offset,ResourceManager rm)
	{
		out.println(offset+"<key>locked</key>\n"+offset+"<"+locked+"/>");
		double[] m = new double[6];
		transform.getMatrix(m);
		out.println(offset+"<key>transform</key>\n"+offset+"<transform>"+m[0]+" "+m[1]+" "+m[2]+" "+m[3]+" "+m[4]+" "+m[5]+"</transform>");
		for(Enumeration e = values.keys(); e.hasMoreElements(); )
		{
			String key = (String)e.nextElement();
			Object v = values.get(key);
			String xml;
			if(v instanceof String) xml = "<string>"+escape((String)v)+"</string>";
			else if(v instanceof Integer) xml = "<integer>"+v+"</integer>";
			else if(v instanceof Number) xml = "<real>"+v+"</real>";
			else if(v instanceof Boolean) xml = "<"+v+"/>";
			else if(v instanceof Color) xml = "<color>"+com.t4l.awt.MiscAWT.RGBtoHex((Color)v)+"</color>";
			else if(v instanceof Rectangle)
			{
				Rectangle r = (Rectangle)v;
				xml = "<rectangle>"+r.x+" "+r.y+" "+r.width+" "+r.height+"</rectangle>";
			}
			else if(v instanceof Shape) xml = "<path>"+formatPath((Shape)v)+"</path>";
			else continue;
			out.println(offset+"<key>"+escape(key)+"</key>\n"+offset+xml);
		}
	}
	private static String escape(String s)
	{
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
	private static String formatPath(Shape s)
	{
		StringBuffer sb = new StringBuffer();
		float[] f = new float[6];
		for(PathIterator i = s.getPathIterator(null); !i.isDone(); i.next())
		{
			int type = i.currentSegment(f);
			int n = type == PathIterator.SEG_CUBICTO ? 6 : type == PathIterator.SEG_QUADTO ? 4 : type == PathIterator.SEG_CLOSE ? 0 : 2;
			sb.append("mlqcz".charAt(type));
			for(int k=0; k<n; ++k) sb.append(' ').append(f[k]);
			sb.append(' ');
		}
		return sb.toString().trim();
	}
	
	/**
		Reads a document saved as an XML zip and returns the members found in it: every
		element named "box" or "animation" (the getXMLObjectType of those classes), anywhere
		in the document, built from its keys.
	*/
	public static VisualMember[] createVisualMember(File file) throws IOException
	{
		XMLZipReader reader = new XMLZipReader(file,null,new String[0],true);
		Vector v = new Vector();
		findMembers(reader.mainTag,reader.resourceMap,v);
		return (VisualMember[])v.toArray(new VisualMember[v.size()]);
	}
	private static void findMembers(XMLTag tag,Hashtable resources,Vector v)
	{
		for(int i=0; i<tag.getTagCount(); ++i)
		{
			XMLTag t = tag.getTag(i);
			if(t.getName().equals("box")) v.add(new VisualBox(t,resources));
			else if(t.getName().equals("animation")) v.add(new VisualAnimation(t,resources));
			else findMembers(t,resources,v);
		}
	}
	
	/** Copies the values, transform and lock of m. */
	public void assignMember(VisualMember m)
	{
		values = (Hashtable)m.values.clone();
		transform = new AffineTransform(m.transform);
		locked = m.locked;
	}
	
	/////////////////////////////////////////////////////////////////////////
	//
	//  Geometry
	//
	/////////////////////////////////////////////////////////////////////////
	public Rectangle2D getBounds() { return getBounds(true); }
	/** The outline's bounds, on the canvas if applyTransform is true. */
	public Rectangle2D getBounds(boolean applyTransform)
	{
		Shape s = getMemberOutline();
		if(applyTransform) s = transform.createTransformedShape(s);
		return s.getBounds2D();
	}
	/** Changes the transform so the member fills newBounds on the canvas. */
	public void setBounds(Rectangle2D newBounds)
	{
		if(locked) return;
		Rectangle2D b = getBounds(true);
		AffineTransform t = new AffineTransform();
		t.translate(newBounds.getX(),newBounds.getY());
		if(b.getWidth() > 0 && b.getHeight() > 0) t.scale(newBounds.getWidth()/b.getWidth(),newBounds.getHeight()/b.getHeight());
		t.translate(-b.getX(),-b.getY());
		transform.preConcatenate(t);
	}
	public AffineTransform getTransform() { return new AffineTransform(transform); }
	/** Applies t after the present transform. */
	public void transform(AffineTransform t)
	{
		if(locked) return;
		transform.preConcatenate(t);
	}
	/** Moves the member's own geometry; the transform is left alone. */
	public void translate(double dx,double dy)
	{
		if(locked) return;
		translateMember(dx,dy);
	}
	public int getWidth() { return (int)Math.round(getBounds(false).getWidth()); }
	public int getHeight() { return (int)Math.round(getBounds(false).getHeight()); }
	
	public abstract void translateMember(double dx,double dy);
	public abstract Shape getMemberOutline();
	
	/////////////////////////////////////////////////////////////////////////
	//
	//  Painting
	//
	/////////////////////////////////////////////////////////////////////////
	/** Paints the member without its transform. */
	public abstract void paintMember(Graphics2D g);
	public boolean isCached() { return cached; }
	/** Keeps decoded data in memory until uncache. */
	public void cache() { cached = true; }
	public void uncache() { cached = false; }
	
	public abstract Object clone();
	public abstract String getXMLObjectType();
}
