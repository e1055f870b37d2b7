/*
 * Builds one shared ImageWriter for the default Picture while the class initializes, using the
 * resolver for that picture and the current settings. The static block sets errorMessage before it
 * calls createWriter, because the open-failure handler logs that message.
 */
package app.core;

import java.io.IOException;

import unnamed.Log;

class DefaultWriter {
  private DefaultWriter() {}

  final static ImageWriter writer;
  
  private static ImageWriter createWriter(Picture format) {
    var imageWriter = Resolver.instance.forPicture(format).createWriter(Settings.current());
    try {
      // An IOException or OutOfMemoryError here is only logged, and the writer is still returned,
      // unopened.
      imageWriter.open();
    } catch (OutOfMemoryError | IOException e) {
      Log.logger.error(errorMessage);
    }
    return imageWriter;
  }

  private final static String errorMessage;

  // Decodes the XOR-masked message, then creates the writer
  static {
    char[] chars = "".toCharArray();
    for (int j = 0; j < chars.length; j++) {
      int mask;
      switch (j % 7) {
        case 0: mask = 85; break;
        case 1: mask = 41; break;
        case 2: mask = 105; break;
        case 3: mask = 87; break;
        case 4: mask = 59; break;
        case 5: mask = 106; break;
        default: mask = 32; break;
      }
      chars[j] = (char) (chars[j] ^ (17 ^ mask));
    }
    errorMessage = new String(chars).intern();
    writer = createWriter(Picture.getDefault());
  }

}
