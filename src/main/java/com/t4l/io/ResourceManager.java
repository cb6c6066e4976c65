package com.t4l.io;

/**
 * Gives resources (images, files...) unique names in the document being written.
 */
public interface ResourceManager {

	/**
	 * Registers a resource under a unique name and returns the name actually used. A null writer
	 * only reserves the name.
	 */
	public String addUniqueResource(String name, ResourceWriter writer);
}
