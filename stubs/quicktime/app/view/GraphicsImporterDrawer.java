/* Stand-in for QuickTime for Java (quicktime.*), Apple's native media framework, which no
 * registry serves and which has no runtime on Linux or JDK 17. It decodes nothing: it keeps the
 * state the callers set, reads what the JDK can read, and draws blank images. */
package quicktime.app.view;

import quicktime.QTException;
import quicktime.std.image.GraphicsImporter;

/** Draws what a GraphicsImporter imports. */
public class GraphicsImporterDrawer
{
	public GraphicsImporterDrawer(GraphicsImporter importer) throws QTException
	{
	}
}
