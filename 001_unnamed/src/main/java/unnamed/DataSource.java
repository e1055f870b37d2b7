package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/** A data stream read from a file or from memory. */
public class DataSource extends DataInputStream {
	/**
	 * Adds nothing to DataInputStream and reads whatever stream it wraps.
	 */
	public DataSource(InputStream in) {
		super(in);
	}
}
