package unnamed;

import java.nio.file.Path;

/** A set of images (a folder or one image) to process, with its properties. */
public abstract class ImageSource
{
	/** Width in metres that the images cover. */
	public double physicalWidth;

	public abstract String getName();

	/**
	 * For a folder source this is the folder, otherwise the single image file.
	 */
	public abstract Path getPath();

	public abstract boolean isFolder();

	/** Folder under which the results are written. */
	public abstract Path getOutputBase();

	public abstract PropertyMap getProperties();

	public abstract boolean hasErrors();

	public abstract void release(boolean save, boolean close);
}
