/*
 * Reads a whole stream of PICT data into memory, places it after a zeroed block, and has
 * QuickTime's graphics importer for the PICT type decode it. The importer's natural bounds set the
 * image size, and a drawer feeding a QTImageProducer lets the AWT toolkit create the image. Any
 * exception is logged and yields null.
 */
package Wolf.utils;

import java.awt.Dimension;
import java.io.InputStream;

import quicktime.app.view.GraphicsImporterDrawer;
import quicktime.app.view.QTImageProducer;
import quicktime.qd.Pict;
import quicktime.qd.QDRect;
import quicktime.std.image.GraphicsImporter;
import quicktime.util.QTHandle;

/**
 * Builds an AWT image from PICT data read off a stream, using QuickTime.
 * The data is passed to QuickTime behind a 512 byte block of zeros.
 */

public class QT6_1ImageFromPict  {

    public static java.awt.Image getImageFromPictInputStream(InputStream in) {
	try {
	    QuickTimeUtil.startQT();
	    int READ_SIZE = 4096;
            byte[] buff = new byte[READ_SIZE];
            int buff_size = READ_SIZE, buff_idx = 0;
            // The buffer doubles whenever fewer than READ_SIZE bytes remain, so each read has room
            // for a full 4096 bytes; e.g. after a first full read buff_idx is 4096 and the buffer
            // grows to 8192.
            int len = in.read(buff, buff_idx, READ_SIZE);
            /*
             * Read all of the data off the InputStream.
             */
            while (len >= 0) {
                // The loop ends only at end of stream; a read of 0 bytes just loops again.
                buff_idx += len;
                if (buff_size - buff_idx < READ_SIZE) {
                    int new_size = buff_size;
                    buff_size += new_size;
                    byte[] new_buff = new byte[buff_size];
                    int i;
                    for (i = 0; i < buff_idx; i++) {
                        new_buff[i] = buff[i];
                    }
                    buff = new_buff;
                }
                len = in.read(buff, buff_idx, READ_SIZE);
            }
            /*
             * Now 512 extra slots for the buffer at the front.
             */
            int PREF_SIZE = 512;
            // New byte arrays start zeroed, so copying the data from offset PREF_SIZE leaves the
            // first 512 bytes as zeros.
            byte[] pref_buff = new byte[buff_idx + PREF_SIZE];
            int i;
            for (i = 0; i < buff_idx; i++) {
                pref_buff[i + PREF_SIZE] = buff[i];
            }
	    Pict pict = new Pict(pref_buff);
	    QTHandle handle = new QTHandle(pict.getBytes());
	    GraphicsImporter importer = new GraphicsImporter(
		    quicktime.util.QTUtils.toOSType("PICT"));
	    importer.setDataHandle(handle);
	    // The picture's own bounds give the width and height of the produced image.
	    QDRect rect = importer.getNaturalBounds();
	    GraphicsImporterDrawer drawer = new GraphicsImporterDrawer(importer);
	    Dimension pictSize = new Dimension(rect.getWidth(), rect.getHeight());
	    QTImageProducer producer = new QTImageProducer(drawer, pictSize);
	    return java.awt.Toolkit.getDefaultToolkit().createImage(
		    producer);
	} catch (Exception ignore) {
	    Session.logIgnoredException(ignore);
	}
	return null;
    }
}
