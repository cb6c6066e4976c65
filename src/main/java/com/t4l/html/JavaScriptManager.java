/*
 * Builds one HTML script block as text that lays out and rescales a page in the browser. The
 * layout behaviour depends on the window size and on flags set before output. toString() assembles
 * the parts in a fixed order: browser-detection globals, the layout() function and its window
 * handlers, the optional correctPNG() helper, swapImage(), then any caller-added script text.
 * canvasSet() and textSet() only flip flags that layout() reads while generating. So they must be
 * called before toString() for their code to appear. The static soundScript() and
 * swapImageScript() can also be used on their own.
 */
package com.t4l.html;

import java.awt.Dimension;
import java.util.Vector;

public class JavaScriptManager {
	/**
	 * Caller-supplied script fragments, written verbatim after the generated functions in the
	 * order add() received them.
	 */
	Vector scripts;
	/**
	 * Design size of the page; its width and height become the w and h constants the generated
	 * layout() scales against.
	 */
	Dimension dim;
	/**
	 * Read only when toString() runs, so canvasSet() must come first for the canvas resize code to
	 * be emitted.
	 */
	boolean addCanvasScale = false;
	boolean addTextScale = false;
	/**
	 * On by default, so correctPNG() is both defined and called from layout() unless this is
	 * cleared.
	 */
	boolean addPNGCorrection = true;
	static String lf = System.getProperty("line.separator");

	public JavaScriptManager(Dimension dim) {
		scripts = new Vector();
		this.dim = dim;
		// A null size falls back to 800 by 600 so layout() always has numbers to write into the
		// script.
		if (this.dim==null)
			this.dim = new Dimension(800,600);
	}
	
	public void add(String script) {
		scripts.add(script);
	}

	public void setDimension(Dimension dim) {
		this.dim = dim;
	}

	/**
	 * NS4 and IE4 are written first because layout(), correctPNG() and swapImage() all test these
	 * globals at run time.
	 */
	public String toString() {
		String output = "";
		output += "<script language=\"JavaScript1.2\">"+lf;
		output += "\t<!--"+lf;
		output += "\tNS4 = (document.layers);"+lf;
		output += "\tIE4 = (document.all);"+lf;
		output += layout();
		if (addPNGCorrection)
			output += fixPNGs();
		output += lf;
		output += swapImageScript();
		output += lf;
		for (int i=0; i<scripts.size(); i++) {
			output += (String)scripts.get(i);
			output += lf;
		}
		output += "\t//-->"+lf;
		output += "</script>"+lf+lf;
		return output;
    }

	public void canvasSet() {
		addCanvasScale = true;
    }

	public void textSet() {
		addTextScale = true;
    }

	private String layout() {
		String output = "\tfunction layout() {"+lf;
		output += "\t\tvar w = "+dim.width+";"+lf;
		output += "\t\tvar h = "+dim.height+";"+lf;
		output += "\t\twinW = (NS4) ? innerWidth : document.body.clientWidth;"+lf;
		output += "\t\twinH = (NS4) ? innerHeight : document.body.clientHeight;"+lf;
		final int MaxAspectScale = 3;
		final int RespectWidth = 4;
		final int RespectHeight = 5;
		// scaleType is set to MaxAspectScale here, which selects the aspect-preserving branches
		// both for the canvas and for the font scaling below.
		int scaleType = MaxAspectScale;

		if (addCanvasScale) {
			// For a page of 800x600 in a 1000x500 window, winW>winH gives newW=500*800/600≈667,
			// which fits, so newH stays 500. For a 600x900 window, the else branch gives
			// newH=600*600/800=450 and newW stays 600.
			if (scaleType==MaxAspectScale) {
				// Scale the canvas to fit the window while keeping its aspect ratio
				output += "\t\tvar newW = winW;"+lf;
				output += "\t\tvar newH = winH;"+lf;
				output += "\t\tif (winW>winH) {"+lf;
				output += "\t\t\tnewW = (newH * w)/h;"+lf;
				output += "\t\t\tif (newW>winW) {"+lf;
				output += "\t\t\t\tnewW = winW;"+lf;
				output += "\t\t\t\tnewH = (newW * h)/w;"+lf;
				output += "\t\t\t}"+lf;
				output += "\t\t} else {"+lf;
				output += "\t\t\tnewH = (newW * h)/w;"+lf;
				output += "\t\t\tif (newH>winH) {"+lf;
				output += "\t\t\t\tnewH = winH;"+lf;
				output += "\t\t\t\tnewW = (newH * w)/h;"+lf;
				output += "\t\t\t}"+lf;
				output += "\t\t}"+lf;
				// The element with id canvas is set 20 pixels smaller than the fitted size in each
				// direction, so the example above ends at about 647x480.
				output += "\t\tdocument.getElementById('canvas').style.width = newW-20;"+lf;
				output += "\t\tdocument.getElementById('canvas').style.height = newH-20;"+lf;
			} else if (scaleType==RespectWidth) {
				// Scale the canvas's height based on an established width
				output += "\t\tdocument.getElementById('canvas').style.width = winW;"+lf;
				output += "\t\tdocument.getElementById('canvas').style.height = (winW * (h/w));"+lf;
			}
		}

		// correctPNG() is run on every layout call, but only when the browser exposes
		// document.all.
		if (addPNGCorrection) {
			output += "\t\tif (IE4) {"+lf;
			output += "\t\t\tcorrectPNG();"+lf;
			output += "\t\t}"+lf;
		}

		if (scaleType==RespectHeight) {
			addTextScale = false;
		}

		// The generated loop reads each rule's base font size from the second stylesheet and
		// writes the scaled size into the matching rule of the first. For example, a 12px rule in
		// a 1000x500 window over a 600-high page gets 12*500/600=10px. It relies on newW and newH
		// from the canvas block above.
		if (addTextScale) {
			// Set the font sizes based on how much the canvas shrank
			output += "\t\tvar css = document.styleSheets[0];"+lf;
			output += "\t\tvar css2 = document.styleSheets[1];"+lf;
			output += "\t\tif (IE4) {"+lf;
			output += "\t\t\t// normalize for IE"+lf;
			output += "\t\t\tobj = css.rules;"+lf;
			output += "\t\t\tobj2 = css2.rules;"+lf;
			output += "\t\t} else {"+lf;
			output += "\t\t\tobj = css.cssRules;"+lf;
			output += "\t\t\tobj2 = css2.cssRules;"+lf;
			output += "\t\t}"+lf;
			output += "\t\tfor (var i = 0; i < obj.length; i++) {"+lf;
			output += "\t\t\tsize = parseInt(obj2[i].style.fontSize);"+lf;
			if (scaleType==MaxAspectScale) {
				output += "\t\t\tif (winW>winH) {"+lf;
				output += "\t\t\t\tnsize = (size*(newH/h));"+lf;
				output += "\t\t\t} else {"+lf;
				output += "\t\t\t\tnsize = (size*(newW/w));"+lf;
				output += "\t\t\t}"+lf;
			} else if (scaleType==RespectWidth) {
				output += "\t\t\tnsize = (size*(winW/w));"+lf;
			}
			output += "\t\t\tobj[i].style.fontSize = nsize + 'px';"+lf;
			output += "\t\t}"+lf;
		}
		output += "\t}"+lf;

		// Binding the same function to load and resize keeps the canvas and text sizes in step
		// with every window size change.
		output += "\twindow.onload = layout;"+lf;
		output += "\twindow.onresize = layout;"+lf;

		return output;
	}
	
	/**
	 * For each image whose uppercased src ends in PNG, the generated code builds a span carrying
	 * the image's id, class, title and inline style. The span shows the picture through the
	 * AlphaImageLoader filter and then replaces the img through outerHTML.
	 */
	private String fixPNGs() {
		String output = "";
		output += "\t//correctly handle PNG transparency in Win IE 5.5 or higher."+lf;
		output += "\tfunction correctPNG() {"+lf;
		output += "\t\tif(navigator.appVersion.lastIndexOf('Win') != -1) {"+lf;
		output += "\t\t\tfor(var i=0; i<document.images.length; i++) {"+lf;
		output += "	\t\t\t\tvar img = document.images[i]"+lf;
		output += "			var imgName = img.src.toUpperCase()"+lf;
		// Only the last three characters of the uppercased URL are compared, so a query string
		// after the extension keeps an image from matching.
		output += "			if (imgName.substring(imgName.length-3, imgName.length) == \"PNG\") {"+lf;
		output += "				var imgID = (img.id) ? \"id='\" + img.id + \"' \" : \"\""+lf;
		output += "				var imgClass = (img.className) ? \"class='\" + img.className + \"' \" : \"\""+lf;
		output += "				var imgTitle = (img.title) ? \"title='\" + img.title + \"' \" : \"title='\" + img.alt + \"' \""+lf;
		output += "				var imgStyle = \"display:inline-block;\" + img.style.cssText "+lf;
		output += "				if (img.align == \"left\") imgStyle = \"float:left;\" + imgStyle"+lf;
		output += "				if (img.align == \"right\") imgStyle = \"float:right;\" + imgStyle"+lf;
		output += "				if (img.parentElement.href) imgStyle = \"cursor:hand;\" + imgStyle"+lf;
		output += "				var strNewHTML = \"<span \" + imgID + imgClass + imgTitle"+lf;
		output += "				+ \" style=\\\"\" + \"width:100%; height:100%;\" + imgStyle + \";\""+lf;
		output += "				+ \"filter:progid:DXImageTransform.Microsoft.AlphaImageLoader\""+lf;
		output += "				+ \"(src=\\'\" + img.src + \"', sizingMethod='scale');\\\"></span>\" "+lf;
		output += "				img.outerHTML = strNewHTML"+lf;
        // Replacing the img removes it from document.images, so the next image slides into index
        // i; stepping back one keeps it from being skipped.
        output += "				i = i-1"+lf;
		output += "			}"+lf;
		output += "		}"+lf;
		output += "		}"+lf;
		output += "	}"+lf;
		return output;
	}


	/**
	 * Writes either a BGSOUND tag, for MSIE or Opera user agents, or a hidden autostarting EMBED
	 * tag. src is inserted unescaped into both tags.
	 */
	public static String soundScript(String src, boolean loop) {
		int loopint = 1;
		// BGSOUND receives LOOP=0 when loop is true and LOOP=1 otherwise, while EMBED receives the
		// boolean itself as true or false.
		if (loop) loopint = 0; 
		String output = "";
		output += "<SCRIPT LANGUAGE=\"JavaScript\">"+lf;
		output += "<!--  Begin"+lf;
		output += "	var MSIE=navigator.userAgent.indexOf(\"MSIE\");"+lf;
		output += "	var NETS=navigator.userAgent.indexOf(\"Netscape\");"+lf;
		output += "	var OPER=navigator.userAgent.indexOf(\"Opera\");"+lf;
		output += "	if((MSIE>-1) || (OPER>-1)) {"+lf;
		output += "		document.write(\"<BGSOUND SRC='"+src+"' LOOP="+loopint+">\");"+lf;
		output += "	} else {"+lf;
		output += "		document.write(\"<EMBED SRC='"+src+"' AUTOSTART=true \");"+lf;
		output += "		document.write(\"HIDDEN=true VOLUME=100 LOOP="+loop+">\");"+lf;
		output += "	}"+lf;
		output += "//End -->"+lf;
		output += "</SCRIPT>"+lf;
		return output;
	}

	/**
	 * Emits swapImage(evt, obj, source), which points the element with id obj at a new image
	 * source. Under IE4 on Windows it may need the filter instead of src.
	 */
	public static String swapImageScript() {
		String output;
		String tab = "	";
		output = lf;
		output += tab + "function swapImage(evt,obj,source) {"+lf;				
		output += tab+tab + "if ((IE4) && (navigator.appVersion.lastIndexOf('Win') != -1)) {"+lf;
		output += tab+tab+tab + "var img = document.getElementById(obj);"+lf;
		// An image that correctPNG() turned into a span has no src, so the new picture is applied
		// through the AlphaImageLoader filter instead.
		output += tab+tab+tab + "if (img.src==null) {"+lf;
		output += tab+tab+tab+tab + "img.style.filter = \"progid:DXImageTransform.Microsoft.AlphaImageLoader(src='\" + source + \"', sizingMethod='scale')\" ;"+lf;
		output += tab+tab+tab + "} else {"+lf;
		output += tab+tab+tab+tab + "img.src=source;"+lf;
		output += tab+tab+tab + "}"+lf;
		output += tab+tab + "} else {"+lf;
		output += tab+tab+tab + "document.getElementById(obj).src=source;"+lf;
		output += tab+tab + "}"+lf;
		output += tab + "}"+lf;
		return output;
	}

}
