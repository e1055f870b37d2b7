/*
 * Adapts an ImageEntry to ImageSource. The format comes from the entry, and each openStream call
 * builds a new ZipEntryStream over the entry's source and header.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import unnamed.Filter;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
final class EncodedSource implements ImageSource {
  final ImageEntry entry;

  @Override
  public Filter getFormat() {
    return entry.format();
  }

  @Override
  public FilterInputStream openStream() throws IOException {
    return new ZipEntryStream(entry.source, entry.header);
  }
}
