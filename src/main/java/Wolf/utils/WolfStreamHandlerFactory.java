package Wolf.utils;

import Wolf.io.ZipInput;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Adds the zip: scheme, which names an entry of an open single-file project:
 * zip:&lt;ZipInput index&gt;/&lt;entry&gt;. Other schemes are left to Java.
 */
public class WolfStreamHandlerFactory implements URLStreamHandlerFactory {
  public URLStreamHandler createURLStreamHandler(String protocol) {
    if (!"zip".equals(protocol))
      return null;
    return new URLStreamHandler() {
      protected URLConnection openConnection(URL url) {
        return new URLConnection(url) {
          public void connect() {
            connected = true;
          }

          public InputStream getInputStream() throws IOException {
            connect();
            return ZipInput.getStream(url);
          }
        };
      }
    };
  }
}
