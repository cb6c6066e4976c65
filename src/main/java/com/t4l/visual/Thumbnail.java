package com.t4l.visual;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
	Used internally to remember a thumbnail image and when it was last painted.
	The image itself is not serialized.
*/
class Thumbnail implements Serializable
{
	BufferedImage bi;
	long lastPainted;
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// The stored time is still read to keep the stream in step, then replaced with -1. The
		// image is never written.
		lastPainted = ((Number)in.readObject()).longValue();
		lastPainted = -1;
	}
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeObject(new Long(lastPainted));
	}
}
