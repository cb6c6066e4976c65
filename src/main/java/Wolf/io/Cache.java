/*
 * Copies files reached by local paths, FTP, HTTP, zip entries and local URLs containing '#' or '%'
 * into a shared cache directory. It remembers each original in one of three per-instance tables:
 * fileHash (File to File), ftpHash (FTPFile to path) and urlHash (URL to path). cacheURL picks a
 * branch by protocol and returns a file: URL to the copy, the input URL unchanged, or null when a
 * copy could not be made. The static cacheDirectory is created lazily by mkCacheDirectory, which
 * every naming call triggers. Every constructed Cache is kept in a static list so clean() can
 * delete the directory and reset the tables of all instances at once.
 */
package Wolf.io;

import Wolf.WolfBase;
import Wolf.Wolf_2;
import Wolf.io.ftp.FTPCanceled;
import Wolf.io.ftp.FTPClient;
import Wolf.io.ftp.FTPFile;
import Wolf.io.ftp.FTPManager;
import Wolf.scraps.ObjectSelection;
import Wolf.utils.MyException;
import Wolf.utils.Platform;
import Wolf.utils.Session;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;

import localization.Local;
import localization.LocalizationKeys;

/*
 ===============================================================================================================================================================
 Object for loading and managing cached files.
 ===============================================================================================================================================================
 */
public class Cache implements LocalizationKeys
{
    /**
     * Set true only when an FTP download in cacheURL throws FTPCanceled, and reset to false at the
     * start of every cacheURL(URL, boolean) call, so getCanceled reports on the most recent call
     * only.
     */
    private boolean canceled = false;
    /**
     * Filled by cacheFile and registerCacheFile and emptied per entry by uncacheFile; clean()
     * replaces it with a new table.
     */
    private Hashtable          fileHash = new Hashtable(50);
    /**
     * Keys are FTPFile objects whose username and password were filled from FTPManager when
     * missing. cacheURL, isCached and uncacheURL build keys that way so their lookups agree.
     */
    private Hashtable          ftpHash  = new Hashtable(50);
    /**
     * Static so the cannot-create-cache error is reported at most once, however many times
     * mkCacheDirectory runs.
     */
    private static boolean reportedCacheError = false;
    /**
     * Shared by the http, zip and special-character branches and by cacheAll. Http entries are
     * keyed by the URL as passed in, not by its encoded form.
     */
    private Hashtable          urlHash  = new Hashtable(50);
    /**
     * A URL containing any of these goes through the local-copy branch of cacheURL, and each one
     * is replaced by '_' in the cached file name.
     */
    static private final char[] specialCharacters
                                      = new char[] {'#', '%'};


    //  Constructor
    public Cache()
    {
        super();
        // Instances are only ever added to cacheObjects, so every Cache ever built stays reachable
        // and is reset by clean().
        cacheObjects.addElement(this);
    }

    //  Caches all the info in a ZipInput file
    public void cacheAll(ZipInput zip) throws IOException, MyException
    {
        byte [] buffer = new byte[4096];

        // Ensures cacheDirectory exists before any entry is written, even when the archive turns
        // out to be empty.
        mkCacheDirectory();
        zip.startReadAll();
        //  Look for and cache files
        String name = zip.nextFileName();
        while (name != null)
        {
            // Builds the urlHash key, for example entry "images/a.gif" in the archive with index 2
            // becomes "zip:2/images/a.gif".
            name = new StringBuffer("zip:").append(zip.getIndex()).append("/").append(name).toString();
            try {WolfBase.getApplet().setToolTipInfo(Local.get("mscCacheingMessage", limitLength(name)));}
            catch (Throwable ex) {}
            // getCacheName returns a path in the cache directory that does not exist yet, so
            // entries with the same base name in different folders do not overwrite each other.
            String cachedName = getCacheName(FileNames.getName(name));
            try
            {
                long totalLength = 0L;
                OutputStream dStream = new BufferedOutputStream(new FileOutputStream(new File(cachedName)));
                int length = 0;
                do
                {
                    // The loop ends on the first read that returns zero or less, so a zero-length
                    // read also ends the entry.
                    length = zip.read(buffer);
                    if (length > 0)
                    {
                        dStream.write(buffer, 0, length);
                        totalLength += length;
                    }
                }
                while (length > 0);
                dStream.close();
                // The mapping is recorded only after the copy closes; if any step throws, the
                // entry is logged and skipped and the next entry is read.
                urlHash.put(new URL(name), cachedName);
            }
            catch (Exception ex) {Session.logIgnoredException(ex);}
            finally {try {WolfBase.getApplet().setToolTipInfo("");} catch (Throwable ex) {}}
            name = zip.nextFileName();
        }
        // The CRC check runs after the loop, so every readable entry is already cached when the
        // exception is thrown.
        if (zip.foundCRCError()) throw new MyException(null, MyException.crcError);
    }

    //  Copies a file to the local cache
    public File cacheFile(File file)
    {
        byte [] buffer = new byte[2048];
        // A hit returns the earlier copy without reading the original again.
        File cachedFile = (File)fileHash.get(file);
        if (cachedFile == null)
        {
            try
            {
                //  Copy the file
                try {WolfBase.getApplet().setToolTipInfo(Local.get("mscCacheingMessage", limitLength(file.toString())));
                    WolfBase.getApplet().getSite().waitCursor();}
                catch (Throwable ex) {}
                // getCacheName avoids clashes: a second "a.txt" gets an indexed name from
                // FileNames.getIndexName instead of replacing the first copy.
                cachedFile = new File(getCacheName(file.getName()));
                InputStream sStream = new BufferedInputStream(new FileInputStream(file));
                OutputStream dStream = new BufferedOutputStream(new FileOutputStream(cachedFile));
                int length;
                do
                {
                    // Copies until read returns -1; a read of zero bytes writes nothing and the
                    // loop continues.
                    length = sStream.read(buffer);
                    if (length > 0) dStream.write(buffer, 0, length);
                }
                while (length >= 0);
                dStream.close();
                sStream.close();
                fileHash.put(file, cachedFile);
            }
            catch (Exception ex)
            {
                Session.logIgnoredException(ex);
                // On any failure the original file is returned so callers still get a readable
                // File, and no mapping is stored, so the next call tries to copy again.
                cachedFile = file;
            }
            finally {try {WolfBase.getApplet().setToolTipInfo("");
                WolfBase.getApplet().getSite().normalCursor();}
                catch (Throwable ex) {}}
        }
        return cachedFile;
    }

    //  Caches a URL and returns the caches file name
    public String cacheURL(String url)
    {
        // If cacheURL(URL) returns null, calling toString throws a NullPointerException, which
        // this catch turns into returning the input string unchanged; a malformed string is also
        // returned unchanged.
        try {return cacheURL(new URL(url)).toString();}
        catch (Exception ex) {Session.logIgnoredException(ex); return url;}
    }

    //  Caches a URL and returns the caches file name
    public String cacheURL(String url, boolean cacheZip)
    {
        try {return cacheURL(new URL(url), cacheZip).toString();}
        catch (Exception ex) {Session.logIgnoredException(ex); return url;}
    }

    //  Caches a URL and returns the cached URL
    public URL cacheURL(URL url)
    {
        return cacheURL(url, false);
    }

    //  Caches a URL and returns the cached URL
    public URL cacheURL(URL url, boolean cacheZip)
    {
        // Reset here so a cancel flag from an earlier call is not reported for this one.
        canceled = false;
        // Lower-cased so "HTTP" or "Ftp" pick the same branches as their lowercase forms.
        String protocol = url.getProtocol().toLowerCase();
        if (protocol.equals("ftp"))
        {
            FTPFile file = new FTPFile(url.toString());
            //  Add user name and password, if necessary
            String host = file.getHost();
            String username = file.getUsername();
            if (username == null)
            {
                // Missing credentials are taken from FTPManager for the host before the lookup, so
                // the key matches the one stored after a download.
                username = FTPManager.getUsername(host);
                file.setUsername(username);
            }
            if (file.getPassword() == null)
                file.setPassword(FTPManager.getPassword(host, username));
            String cachedName = (String)ftpHash.get(file);
            if (cachedName != null)
            {
                // A hit becomes a file: URL of the copy, for example path "/tmp/u/mbcache/a.txt"
                // gives "file:/tmp/u/mbcache/a.txt".
                try {url = new URL(new StringBuffer("file:").append(cachedName).toString());}
                catch (MalformedURLException ex) {Session.logIgnoredException(ex);}
            }
            else
            {
                try
                {
                    try {WolfBase.getApplet().setToolTipInfo(Local.get("mscCacheingMessage", limitLength(file.toString())));
                        WolfBase.getApplet().getSite().waitCursor();}
                    catch (Throwable ex) {}
                    cachedName = getCacheName(file.getName());
                    // getClient may throw FTPCanceled, which the catch below records in canceled
                    // and turns into a null result.
                    FTPClient client = file.getClient();
                    if (client != null)
                    {
                        client.get(cachedName, file.getFTPPath());
                        ftpHash.put(file, cachedName);
                        try {url = new URL(new StringBuffer("file:").append(cachedName).toString());}
                        catch (MalformedURLException ex) {Session.logIgnoredException(ex);}
                    }
                    else
                    {
                        // Without a client nothing is downloaded and the caller receives null.
                        url = null;
                    }
                }
                catch (FTPCanceled fc)
                {
                    // FTP download canceled, no error needed
                    canceled = true;
                    url = null;
                }
                catch (Exception ex) {Session.logIgnoredException(ex); url = null;}
                finally {try {WolfBase.getApplet().setToolTipInfo(""); WolfBase.getApplet().getSite().normalCursor();} catch (Throwable ex) {}}
            }
        }
        else if (protocol.equals("http"))
        {
            String cachedName = (String)urlHash.get(url);
            if (cachedName != null)
            {
                try {url = new URL(new StringBuffer("file:").append(cachedName).toString());}
                catch (MalformedURLException ex) {Session.logIgnoredException(ex);}
            }
            else
            {
                try
                {
                    try
                    {
                        WolfBase.getApplet().setToolTipInfo(Local.get("mscCacheingMessage", limitLength(url.toString())));
                        WolfBase.getApplet().getSite().waitCursor();
                    }
                    catch (Throwable ex) {}
                    //  Try to get the file name starting from the right
                    cachedName = getCacheName(FileNames.getName(url));
                    InputStream sStream = null;
                    OutputStream dStream = null;

                    try
                    {
                        //  Try the encoded URL first, then the original one if nothing was read
                        byte [] buffer = new byte [2048];
                        // The encoded form of the URL is downloaded first; if it yields zero
                        // bytes, the original URL is fetched into the same cache file, and the new
                        // FileOutputStream empties it before writing.
                        String encodedURL = FileNames.encode(url.toString());
                        URL originalURL = url;
                        url = new URL(encodedURL);
                        long totalLength = 0L;
                        sStream = new BufferedInputStream(url.openStream());
                        dStream = new BufferedOutputStream(new FileOutputStream(new File(cachedName)));
                        int length;
                        do
                        {
                            length = sStream.read(buffer);
                            if (length > 0)
                            {
                                dStream.write(buffer, 0, length);
                                totalLength += length;
                            }
                        }
                        while (length >= 0);
                        dStream.close();
                        sStream.close();
                        // Only an empty result triggers the retry; an exception while opening the
                        // encoded URL goes to the catch instead, and the method returns null.
                        if (totalLength == 0L)
                        {
                            sStream = new BufferedInputStream(originalURL.openStream());
                            dStream = new BufferedOutputStream(new FileOutputStream(new File(cachedName)));
                            do
                            {
                                length = sStream.read(buffer);
                                if (length > 0)
                                {
                                    dStream.write(buffer, 0, length);
                                    totalLength += length;
                                }
                            }
                            while (length >= 0);
                            dStream.close();
                            sStream.close();
                        }
                        // Keyed by the URL as the caller gave it, so a later call with the same
                        // unencoded URL hits this entry.
                        urlHash.put(originalURL, cachedName);
                        try {url = new URL(new StringBuffer("file:").append(cachedName).toString());}
                        catch (MalformedURLException ex) {Session.logIgnoredException(ex);}
                    }
                    catch (Exception e)
                    {
                        // Both streams are closed here because the exception may have left either
                        // one open.
                        Session.logIgnoredException(e); url = null;
                        try {if (dStream != null) dStream.close();} catch (IOException ex) {}
                        try {if (sStream != null) sStream.close();} catch (IOException ex) {}
                    }
                    finally {try {WolfBase.getApplet().setToolTipInfo(""); WolfBase.getApplet().getSite().normalCursor();}
                        catch (Throwable ex) {}}
                }
                catch (Exception ex) {Session.logIgnoredException(ex); url = null;}
            }
        }
        else if (protocol.equals("zip"))
        {
            // Zip entries are copied only when the caller asks or Wolf_2.ALWAYS_CACHE_ZIP is set;
            // otherwise the zip: URL is returned unchanged.
            if (cacheZip || Wolf_2.ALWAYS_CACHE_ZIP)
            {
                String cachedName = (String)urlHash.get(url);
                if (cachedName != null)
                {
                    try {url = new URL(new StringBuffer("file:").append(cachedName).toString());}
                    catch (MalformedURLException ex) {Session.logIgnoredException(ex);}
                }
                else
                {
                    try
                    {
                        try
                        {
                            WolfBase.getApplet().setToolTipInfo(Local.get("mscCacheingMessage", limitLength(url.toString())));
                            WolfBase.getApplet().getSite().waitCursor();
                        }
                        catch (Throwable ex) {}
                        //  Try to get the file name starting from the right
                        cachedName = getCacheName(FileNames.getName(url));
                        try
                        {
                            //  Copy the file to the cache
                            byte [] buffer = new byte [2048];
                            long totalLength = 0L;
                            // ZipInput.getStream opens the entry inside its archive; its bytes are
                            // written to the new cache file.
                            InputStream sStream = ZipInput.getStream(url);
                            OutputStream dStream = new BufferedOutputStream(new FileOutputStream(new File(cachedName)));
                            int length;
                            do
                            {
                                length = sStream.read(buffer);
                                if (length > 0)
                                {
                                    dStream.write(buffer, 0, length);
                                    totalLength += length;
                                }
                            }
                            while (length >= 0);
                            dStream.close();
                            sStream.close();
                            urlHash.put(url, cachedName);
                            try {url = new URL(new StringBuffer("file:").append(cachedName).toString());}
                            catch (MalformedURLException ex) {Session.logIgnoredException(ex);}
                        }
                        catch (Exception e) {Session.logIgnoredException(e);}
                        finally {try {WolfBase.getApplet().setToolTipInfo(""); WolfBase.getApplet().getSite().normalCursor();}
                            catch (Throwable ex) {}}
                    }
                    catch (Exception ex) {Session.logIgnoredException(ex); url = null;}
                }
            }
        }
        else if (hasSpecialCharacters(url))
        {
            //  Check to see if the URL is in the cache
            String cachedName = (String)urlHash.get(url);
            if (cachedName != null)
            {
                try {url = new URL(new StringBuffer("file:").append(cachedName).toString());}
                catch (MalformedURLException ex) {Session.logIgnoredException(ex);}
            }
            else
            {
                try
                {
                    try
                    {
                        WolfBase.getApplet().setToolTipInfo(Local.get("mscCacheingMessage", limitLength(url.toString())));
                        WolfBase.getApplet().getSite().waitCursor();
                    }
                    catch (Throwable ex) {}
                    //  Try to get the file name starting from the right
                    cachedName = getCacheName(replaceSpecialCharacters(FileNames.getName(url)));
                    try
                    {
                        //  Copy the file to the cache
                        byte [] buffer = new byte [2048];
                        // The URL is read as a local path after stripping its file protocol, not
                        // through a URL stream.
                        InputStream sStream = new BufferedInputStream(new FileInputStream(new File(FileNames.stripFileProtocol(url.toString()))));
                        OutputStream dStream = new BufferedOutputStream(new FileOutputStream(new File(cachedName)));
                        int length;
                        do
                        {
                            length = sStream.read(buffer);
                            if (length > 0) dStream.write(buffer, 0, length);
                        }
                        while (length >= 0);
                        dStream.close();
                        sStream.close();
                        urlHash.put(url, cachedName);
                        try {url = new URL(new StringBuffer("file:").append(cachedName).toString());}
                        catch (MalformedURLException ex) {Session.logIgnoredException(ex);}
                    }
                    catch (Exception e) {Session.logIgnoredException(e);}
                    finally {try {WolfBase.getApplet().setToolTipInfo(""); WolfBase.getApplet().getSite().normalCursor()
                        ;} catch (Throwable ex) {}}
                }
                catch (Exception ex) {Session.logIgnoredException(ex); url = null;}
            }
        }
        // URLs of any other protocol, such as a file: URL with neither special character, come
        // back unchanged.
        return url;
    }

    /**
     * Static registry of every Cache instance; clean() walks it to reset all tables.
     */
    static private Vector cacheObjects = new Vector();

    //  Cleans up the cache
    static public void clean()
    {
        // Makes sure cacheDirectory is set before list() is called on it.
        mkCacheDirectory();

        //  Get a list of files on clip board, if they exist
        Vector scrapFiles = new Vector();
        // Paths currently on the clipboard are collected so those cached files survive the clean.
        Clipboard clipboard = WolfBase.getClipboard();
        Transferable scrap = clipboard.getContents(null);
        try
        {
            // Any failure here, such as non-text clipboard contents, is ignored and leaves
            // scrapFiles empty, so every cached file is deleted.
            String scrapString = (String)scrap.getTransferData(DataFlavor.stringFlavor);
            Vector scrapStrings = ObjectSelection.getFiles(scrapString);
            for (int i = 0; i < scrapStrings.size(); i++)
            {
                scrapString = (String)scrapStrings.elementAt(i);
                String protocol = FileNames.getProtocol(scrapString);
                // A string without a protocol is taken as a plain path, a file: string is stripped
                // to its path, and other protocols are ignored.
                if (protocol == null)
                    scrapFiles.addElement(new File(scrapString));
                else if (protocol.equals("file"))
                    scrapFiles.addElement(new File(FileNames.stripProtocol(scrapString)));
            }
        }
        catch (Exception e) {}

        try
        {
            try {WolfBase.getApplet().setToolTipInfo(Local.get("mscDeletingCacheToolTip"));}
            catch (Throwable ex) {}

            //  Delete all files in cache directory that are not on the clip board
            String [] files = cacheDirectory.list();
            for (int i = 0; i < files.length; i++)
            {
                try
                {
                    File file = new File(cacheDirectory, files[i]);
                    // Files still named on the clipboard are kept; the rest are deleted one by
                    // one, and a failure on one file does not stop the others.
                    if (!fileInScrap(scrapFiles, file))
                        file.delete();
                }
                catch (Exception ex) {Session.logIgnoredException(ex);}
            }

            //  Delete the directory
            try {cacheDirectory.delete(); cacheDirectory = null;} catch (Exception ex) {Session.logIgnoredException(ex);}

            //  Clean out all pointers
            for (int i = 0; i < cacheObjects.size(); i++)
            {
                // All three tables of every instance are replaced, including entries for files
                // kept because of the clipboard.
                Cache cache = (Cache)cacheObjects.elementAt(i);
                cache.ftpHash = new Hashtable(50);
                cache.urlHash = new Hashtable(50);
                cache.fileHash = new Hashtable(50);
            }
        }
        finally {try {WolfBase.getApplet().setToolTipInfo("");}
            catch (Throwable ex) {}}
    }

    /**
     * File.equals compares abstract pathnames, so a clipboard path matches only when it has the
     * same form as new File(cacheDirectory, name).
     */
    static private boolean fileInScrap(Vector files, File file)
    {
        for (int j = 0; j < files.size(); j++)
        {
            if (file.equals(files.elementAt(j))) return true;
        }
        return false;
    }


    static private String cacheNameDev = "mbcache";
    static private String cacheNamePlayer = "mbplayercache";
    static private String cacheNameApplet = "mbappletcache";

    static private String getCacheFolderName()
    {
        // A player running as an applet uses the applet folder, any other player uses the player
        // folder, and everything else uses the development folder.
        if (Wolf_2.isPlayer())
        {
            if (Wolf_2.isApplet()) return cacheNameApplet;
            return cacheNamePlayer;
        }
        return cacheNameDev;
    }

    //  -----------------------------------------------------------------------------
    //  Directory where cached files are stored
    static private File cacheDirectory;

    /**
     * Tries FileNames.getIndexName(name, 0), then index 1, 2 and so on until a name is found that
     * does not exist in the cache directory, and returns its full path. The file is not created
     * here.
     */
    public String getCacheName(String name)
    {
        mkCacheDirectory();
        int index = 0;
        File file;
        do
        {
            String fileName = FileNames.getIndexName(name, index);
            file = new File(cacheDirectory, fileName);
            index++;
        }
        while (file.exists());
        return file.toString();
    }

    public boolean getCanceled()
    {
        return canceled;       
    }

    /**
     * Uses the FTPFile as given, without filling missing credentials from FTPManager, and opens a
     * new FileInputStream on the cached path on every call.
     */
    public InputStream getInputStream(FTPFile file) throws IOException
    {
        try
        {
            //  See if the file is cached
            String cachedName = (String)ftpHash.get(file);
            if (cachedName == null)
            {
                try {WolfBase.getApplet().setToolTipInfo(Local.get("mscCacheingMessage", limitLength(file.toString())));}
                catch (Throwable ex) {}
                //  Get the file from the FTP client
                cachedName = getCacheName(file.getName());
                //  Get an FTP client
                FTPClient client = null;
                // A canceled client is swallowed here and leaves client null, so the caller gets
                // an IOException rather than a cancel flag.
                try {client = file.getClient();} catch (FTPCanceled ex) {}
                if (client != null)
                {
                    client.get(cachedName, file.getFTPPath());
                    ftpHash.put(file, cachedName);
                }
                else
                {
                    throw new IOException(new StringBuffer("Could not open an FTP client for ").append(file).toString());
                }
            }
            return new FileInputStream(cachedName);
        }
        finally {try {WolfBase.getApplet().setToolTipInfo("");}
            catch (Throwable ex) {}}
    }

    /**
     * Delegates to cacheURL without forcing zip caching, so a zip: URL usually stays a zip: URL
     * and is opened through ZipInput. Any other result is opened as a local file after its file
     * protocol is stripped.
     */
    public InputStream getInputStream(URL url) throws IOException
    {
        URL cached = cacheURL(url);
        // A null from cacheURL means the copy failed or was canceled; it is reported as
        // FileNotFoundException.
        if (cached == null)
            throw new FileNotFoundException(url.toString());
        url = cached;

        if (url.getProtocol().toLowerCase().equals("zip"))
            return ZipInput.getStream(url);
        File f = new File(FileNames.stripFileProtocol(url.toString()));
        return new FileInputStream(f);
    }

    private boolean hasSpecialCharacters(URL url)
    {
        // Tests the whole URL string, including protocol, host and query, for '#' or '%'.
        String urlStr = url.toString();
        for (int i = 0; i < specialCharacters.length; i++)
            if (urlStr.indexOf(specialCharacters[i]) >= 0)
                return true;
        return false;
    }

    //  Returns True if a URL is already in the cache
    public boolean isCached(URL url)
    {
        // Follows the same branches as cacheURL but only looks up the tables and never downloads;
        // unhandled protocols give false.
        String cachedName = null;
        String protocol = url.getProtocol().toLowerCase();
        if (protocol.equals("ftp"))
        {
            FTPFile file = new FTPFile(url.toString());
            // Credentials are filled in as cacheURL fills them, so the keys agree.
            if (file.getUsername() == null)
                file.setUsername(FTPManager.getUsername(file.getHost()));
            if (file.getPassword() == null)
                file.setPassword(FTPManager.getPassword(file.getHost(), file.getUsername()));
            cachedName = (String)ftpHash.get(file);
        }
        else if (protocol.equals("http"))
        {
            cachedName = (String)urlHash.get(url);
        }
        else if (protocol.equals("zip"))
        {
            cachedName = (String)urlHash.get(url);
        }
        else if (hasSpecialCharacters(url))
        {
            //  Check to see if the URL is in the cache
            cachedName = (String)urlHash.get(url);
        }
        return cachedName != null ? true : false;
    }

    //  Limits the length of a path to 41 characters
    private String limitLength(String name)
    {
        // Budget example: with protocol "http", MaxName becomes 41 - (4 + 4) = 33, leaving room
        // for the 8-character prefix "http:..." to reach 41. With no protocol it becomes 41 - 3 =
        // 38, plus "..." gives 41.
        int MaxName = 41;
        if (name.length() > MaxName)
        {
            String protocol = FileNames.getProtocol(name);
            name = FileNames.stripProtocol(name);
            MaxName = MaxName - (4 + (protocol == null ? -1 : protocol.length()));
            int pos = name.indexOf('/', 1);
            // Drops one leading path segment per pass while keeping its slash, for example
            // "/a/b/c.gif" becomes "/b/c.gif", and stops when the name fits or no later '/'
            // exists, so a long last segment may stay over the budget.
            while (name.length() > MaxName && pos > 0)
            {
                name = name.substring(pos);
                pos = name.indexOf('/', 1);
            }
            name = new StringBuffer(protocol == null ? "" : protocol + ":").append("...").append(name).toString();
        }
        return name;
    }

    /**
     * Does nothing once cacheDirectory is set; clean() resets it to null so it runs again.
     */
    private static void mkCacheDirectory()
    {
        //  Try to create the cache directory if its not done yet
        if (cacheDirectory == null)
        {
            // When Platform.getOS() reports 1 or 3, the cache goes under java.io.tmpdir, inside a
            // subfolder named after user.name when that is set.
            if (Platform.getOS() == 1 || Platform.getOS() == 3)
            {
            	String tempPath = System.getProperty("java.io.tmpdir");
             	boolean done = false;
             	int index = 0;
             	String name = getCacheFolderName();
            	File tempDir = new File(tempPath);
            	String userName = System.getProperty("user.name");
            	if (userName != null && userName.length() > 0)
            	{
            		// use tempPath/username to store cache      
                	tempDir = new File(tempDir, userName);
                	if (!tempDir.exists())
	                  	tempDir.mkdir();
            	}
             	// Accepts the first candidate that either does not exist or exists and is
             	// writable. An unwritable "mbcache" moves on to "mbcache1", then "mbcache2", up to
             	// index 50, where the error is reported and that folder is kept anyway.
             	while (!done)
             	{
             		cacheDirectory = new File(tempDir, name);
             		if (cacheDirectory.exists() == true)
             		{
             			if (cacheDirectory.canWrite() == true)
             			{
             				done = true;
             			}
             			else if (index == 50)
             			{
             				if (reportedCacheError == false)
             				{
                         		reportedCacheError = true;
                         		MyException.reportError(null, null, MyException.cantCreateCache, cacheDirectory.toString());
             				}
                         	done = true;
             			}
             			else
             			{
             				index++;
                         	name = new StringBuffer(getCacheFolderName()).append(index).toString();
             			}
             		}
             		else
             		{
             			done = true;
             		}
             	}
        }
        else
        {
            // On any other OS the folder is placed in JFileChooser's default current directory.
            JFileChooser fc = new JFileChooser();
            cacheDirectory = new File(fc.getCurrentDirectory(), getCacheFolderName());
        }
        // mkdir's result is not checked; an existing directory is simply reused.
        try {cacheDirectory.mkdir();}
        catch (Exception ex) {Session.logIgnoredException(ex);}
    }
    }

    //  Registers a cached file in the cache's internal list
    public void registerCacheFile(File cacheFile, File file)
    {
        // Lets cacheFile return this copy for the file without copying it, and lets uncacheFile
        // delete it later.
        fileHash.put(file, cacheFile);
    }

    private String replaceSpecialCharacters(String url)
    {
        // Each special character is replaced in turn, so "a#b%c" becomes "a_b_c".
        for (int i = 0; i < specialCharacters.length; i++)
            url = url.replace(specialCharacters[i], '_');
        return url;
    }

    //  Returns a file object that refers to the specified URL
    public File toFile(String url) throws IOException
    {
        // Forces zip entries to be copied so the result can be turned into a local File. A URL of
        // another protocol that is returned unchanged is only stripped of its file protocol.
        URL cached = cacheURL(new URL(url), true);
        if (cached == null)
            throw new FileNotFoundException(url);
        return new File(FileNames.stripFileProtocol(cached.toString()));
    }

    //  Un-Caches a file
    public void uncacheFile(File file)
    {
        // A file that was never cached is ignored; otherwise both the mapping and the copy on disk
        // are removed.
        File cachedFile = (File)fileHash.get(file);
        if (cachedFile != null)
        {
            fileHash.remove(file);
            cachedFile.delete();
        }
    }

    //  Un-Caches a URL
    public void uncacheURL(String url)
    {
        try {uncacheURL(new URL(url));}
        catch (Exception ex) {Session.logIgnoredException(ex);}
    }

    //  Un-Caches a URL
    public void uncacheURL(URL url)
    {
        // Only ftp mappings are removed, and the cached file stays on disk; URLs of any other
        // protocol are left in urlHash.
        String protocol = url.getProtocol().toLowerCase();
        if (protocol.equals("ftp"))
        {
            FTPFile file = new FTPFile(url.toString());
            //  Add user name and password, if necessary
            String host = file.getHost();
            String username = file.getUsername();
            if (username == null)
            {
                username = FTPManager.getUsername(host);
                file.setUsername(username);
            }
            if (file.getPassword() == null)
                file.setPassword(FTPManager.getPassword(host, username));
            ftpHash.remove(file);
        }
    }

}
