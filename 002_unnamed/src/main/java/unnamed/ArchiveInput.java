/*
 * A data source that reads an archive from the given stream.
 */
package unnamed;

import java.io.InputStream;

public class ArchiveInput extends DataSource {
	public ArchiveInput(InputStream in) {
		super(in);
	}
}
