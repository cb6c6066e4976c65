/*
 * Declares the HTML export interface: page names, colour and style strings, media file copying,
 * tag writing and numbered warnings. Every method body here is empty and returns null, false or 0,
 * and the constructor ignores its site argument. Tags are written through inner classes, where Tag
 * supplies attribute methods and requires end(), and SingleLineTag and MultiLineTag implement it.
 */
package Wolf.io;

import Wolf.site.SiteBase;
import Wolf.utils.MyException;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import javax.swing.text.AttributeSet;

public class ExportHTML
{                            
    /**
     * Not assigned anywhere in this class, so it stays null unless a caller sets it.
     */
    public ASCIIOutputStream out;                                                                

    /**
     * Codes passed to warning(int), numbered 1 to 19.
     */
    public static final int noMultiPagesound = 1; 
    public static final int scrollTextUnsupported = 2; 
    public static final int stopUnsupported = 3; 
    public static final int arriveMovieUnsupported = 4; 
    public static final int arriveQuitUnsupported = 5; 
    public static final int movieLoopUnsupported = 6; 
    public static final int movieLastFrameUnsupported = 7; 
    public static final int movieFirstFrameUnsupported = 8; 
    public static final int hideShowUnsupported = 9; 
    public static final int animationUnsupported = 10; 
    public static final int scriptUnsupported = 11; 
    public static final int unscrollableTextResized = 12; 
    public static final int transitionsDiffer = 13; 
    public static final int transitionsDiffer2 = 14; 
    public static final int backActionUsed = 15; 
    public static final int sayUnsupported = 16; 
    public static final int rotatedTextAsImage = 17; 
    public static final int rotatedAnimation = 18; 
    public static final int offPageAnimation = 19;
    /**
     * One more than the highest warning code, so valid codes run from 1 to maxError - 1.
     */
    public static final int maxError = 20;
    
    /**
     * Accepts a site but does not store or use it.
     */
    public ExportHTML(SiteBase site) throws MyException
    {}                           
    
    public void addTextAlignmentStyle(AttributeSet attributes)
    {}
    
    public void addTextStyle(AttributeSet attributes)
    {}
    
    /**
     * Both copyFile overloads return null, so callers get no copied File from this class.
     */
    public File copyFile(String url) throws IOException, MyException
    {return null;}
    
    public File copyFile
    (
        String url,
        boolean transparent,
        int bytesWide,
        int dimension,
        Rectangle scaleRect,
        boolean horizontal
    )
        throws IOException, MyException
    {return null;}

    public boolean divTagsEqual(AttributeSet att1, AttributeSet att2)
    {
        return false;
    }
    
    /**
     * Returns null for every index.
     */
    public String getAnotherPageName(long index) throws MyException
    {
    	return null;
    }
        
    public String getBoolean(boolean b)
    {return null;}
    
    public String getColor(Color c)
    {return null;}
    
    public String getFirstPageName()
    {return null;}
    
    public String getLastPageName()
    {return null;}
    
    public File getMediaFile(String targetName)
    {
        return null;
    }
    
    public String getMediaName(File file)
    {
        return null;
    }
    
    public String getMusicName()
    {return null;}
    
    public String getNextPageName()
    {return null;}
    
    public String getPreviousPageName()
    {return null;}
    
    public String getTextAlignmentStyle(AttributeSet att) throws MyException
    {
        return null;
    }
    
    public String getTextStyle(AttributeSet att) throws MyException
    {
        return null;
    }
    
    public String getURL
    (
        String name,
        boolean makeAbsolute
    )
    {return null;}
    
    /**
     * Always returns 0, whatever has been written.
     */
    public int getZIndex()
    {return 0;}
    
    /**
     * Returns null rather than a MultiLineTag, so a caller that calls end() on the result fails.
     */
    public Tag multiLineTag(String name, boolean newLine) throws IOException
    {
        return null;
    }
    
    public Tag singleLineTag(String name, boolean newLine) throws IOException
    {
        return null;
    }
    
    public boolean spanTagsEqual(AttributeSet att1, AttributeSet att2)
    {return false;}
    
    /**
     * The warning number is ignored; nothing is recorded or shown.
     */
    public void warning(int number)
    {}
    
    public void write(String string) throws IOException
    {}
    
    public void writeln(String string) throws IOException
    {}
    
    public void writeMargin() throws IOException
    {}
    
   /**
    * Non-static inner class, so it can only be created through an ExportHTML instance, as in
    * export.new SingleLineTag(name, true).
    */
   public class SingleLineTag extends Tag
   {
      public SingleLineTag(String name, boolean newLine) throws IOException
      {}
      
      public void end() throws IOException
      {}
   }

   public class MultiLineTag extends Tag
   {
      public MultiLineTag(String name, boolean newLine) throws IOException
      {}
      
      public void end() throws IOException
      {}
   }

   /**
    * Abstract base of both tag kinds: subclasses must supply end(), while attribute and
    * noQuoteAttribute are inherited and do nothing here.
    */
   abstract public class Tag
   {
      public void attribute(String name, String value) throws IOException
      {}
      
      public abstract void end() throws IOException;
      
      public void noQuoteAttribute(String name, String value) throws IOException
      {}
   }

}
