/*
 * A JFileChooser subclass that opens in the default folder or in the given one.
 */
package unnamed;

import javax.swing.JFileChooser;

public class FileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	public FileChooser() {
		super();
	}

	public FileChooser(String currentDirectory) {
		super(currentDirectory);
	}
}
