/*
 * A single filter usable both by Swing file choosers and by java.io file listings.
 */
package unnamed;

import java.io.File;

public abstract class FileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {
	@Override
	public abstract boolean accept(File file);
}
