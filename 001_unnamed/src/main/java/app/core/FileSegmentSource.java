/*
 * Supplies image data for a FileEntry by reading the entry's byte range fully into memory and
 * serving it as a ByteArrayInputStream, with the format taken from the entry's filter. Any failure
 * is logged and gives a null stream. The static block prepares the two message templates used for
 * the short-skip and short-read cases.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import app.annotation.Nullable;
import unnamed.Filter;
import unnamed.Log;

/** Reads a byte range of a file into memory. */
class FileSegmentSource implements ImageSource {
  final FileEntry spec;

  @Override
  public Filter getFormat() {
    return spec.filter;
  }

  /** @param spec file and byte range to read */
  FileSegmentSource(FileEntry spec) {
    this.spec = spec;
  }

  @Nullable
  @Override
  public InputStream openStream() {
    try(var dataStream = new FileInputStream(spec.file)) {
      // skip may move fewer bytes than asked, so a short skip counts as a failure rather than
      // letting the read start at the wrong offset.
      long skip = dataStream.skip(spec.range.start());
      if (skip != spec.range.start()) throw new Exception(String.format(messages[1], spec.range.start(), skip, spec.file));
      // The range size is cast to int to size the array, and one read call must fill it. A shorter
      // read fails the check below.
      byte[] data = new byte[(int) spec.range.size()];
      long read = dataStream.read(data);
      if (read != spec.range.size()) throw new Exception(String.format(messages[0], spec.range.start(), spec.range.size(), read, spec.file));
      // The file stream closes when the method returns, but the in-memory copy stays readable.
      return new ByteArrayInputStream(data);
    } catch (Exception e) {
      Log.logger.error(Log.describe(e));
      return null;
    }
  }

  private static final String[] messages;

  // Decodes the string table: length-prefixed chunks, each character XOR-masked
  static {
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int length = "".length();
    char chunk = 'N';
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunk).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
          case 0: mask = 42; break;
          case 1: mask = 69; break;
          case 2: mask = 117; break;
          case 3: mask = 13; break;
          case 4: mask = 95; break;
          case 5: mask = 121; break;
          default: mask = 36; break;
        }
        chars[j] = (char) (chars[j] ^ (11 ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      if ((pos += chunk) >= length)
        break;
      chunk = data.charAt(pos);
    }
    messages = decoded;
  }

}
