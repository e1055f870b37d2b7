/*
 * Turns an input stream into a value; IDENTITY passes the stream through unchanged.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
interface StreamDecoder<TData> {

   TData decode(InputStream stream) throws IOException;

   StreamDecoder<InputStream> IDENTITY = stream -> stream;

}
