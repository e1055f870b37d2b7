package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** Writes an export, in the binary data form the project's items write themselves in, to a stream. */
public class StreamWriter extends DataOutputStream {

	/**
	 * Closing this writer closes the given stream too.
	 */
	public StreamWriter(OutputStream out) {
		super(out);
	}
}
