package example;

import com.t4l.io.MiscIO;
import com.t4l.math.UnitConversion;
import com.t4l.raster.filters.Mosaic;
import com.t4l.raster.filters.Negative;
import com.t4l.xml.XMLZipReader;
import com.t4l.xml.XMLZipWriter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Uses the com.t4l library: converts a unit value, applies the Negative and Mosaic filters to the
 * image file given as the first argument and writes the result as a PNG to the second, then saves
 * that PNG in an XML zip (second argument + ".zip") and reads the zip back.
 */
public class LibraryExample {

	public static void main(String[] args) throws Exception {
		UnitConversion units = UnitConversion.english;
		double cm = UnitConversion.convert(8.5, UnitConversion.INCHES, UnitConversion.CENTIMETERS, 72);
		System.out.println("8.5 " + units.getUnitsName(UnitConversion.INCHES, 8.5) + " = " + cm + " "
				+ units.getAbbreviatedUnitsName(UnitConversion.CENTIMETERS));

		// The filters work on packed ARGB pixels.
		BufferedImage src = ImageIO.read(new File(args[0]));
		BufferedImage bi = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		new Negative().filter(bi);
		new Mosaic(0.5f).filter(bi);
		final File out = new File(args[1]);
		ImageIO.write(bi, "png", out);
		System.out.println("Wrote " + out);

		File zip = new File(args[1] + ".zip");
		new XMLZipWriter(zip, (ps, offset, rm) -> {
			ps.println(offset + "<document><type>example</type>");
			ps.println(offset + "<key>image</key><resource>"
					+ rm.addUniqueResource(out.getName(), os -> MiscIO.writeFileToOutputStream(out, os))
					+ "</resource>");
			ps.println(offset + "</document>");
		}).run();
		XMLZipReader reader = new XMLZipReader(zip, null, null, false);
		System.out.println("Reloaded " + zip + " (type " + XMLZipReader.getFileType(zip) + "): image "
				+ reader.mainTag.getTag("xml").getTag("document").getTag("resource").getValue() + " at "
				+ reader.resourceMap.get(out.getName()));
	}
}
