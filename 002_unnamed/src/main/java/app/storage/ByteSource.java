/*
 * A functional source of InputStreams; Handle returns one that opens a new stream over its cached
 * bytes on each call.
 */
package app.storage;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
public interface ByteSource {

	InputStream openStream() throws IOException;
}
