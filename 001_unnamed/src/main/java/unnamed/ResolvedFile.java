/*
 * A File that holds an absolute path. Relative input is resolved against the working directory at
 * construction, and the URI constructor relies on File's own rule that the URI be an absolute file
 * URI.
 */
package unnamed;

import java.io.File;
import java.net.URI;

public class ResolvedFile extends File {
	private static final long serialVersionUID = 1L;

	public ResolvedFile(File file) {
		super(file.getAbsolutePath());
	}

	public ResolvedFile(URI uri) {
		super(uri);
	}

	public ResolvedFile(File parent, String child) {
		super(new File(parent, child).getAbsolutePath());
	}

	public ResolvedFile(String path) {
		super(new File(path).getAbsolutePath());
	}

	public ResolvedFile(String parent, String child) {
		super(new File(parent, child).getAbsolutePath());
	}
}
