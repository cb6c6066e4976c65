package com.t4l.visual;

/**
 * A named component of a document, such as a page; links to another page point at one.
 */
public class VisualComponent {
	String name;

	public VisualComponent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
