/*
 * Wraps a timed-out or failed indexed task in one checked exception. Its message formats the task
 * index into one of three templates from the static string table. The timeout constructor keeps
 * the TimeoutException itself as the cause, while the other two store the wrapped exception's
 * cause instead.
 */
package app.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import unnamed.Checks;

final class ImageTaskException extends Exception {
  public ImageTaskException(int index, TimeoutException e) {
    super(Checks.format(messages[2], new Object[]{index}), e);
  }

  public ImageTaskException(int index, ExecutionException e) {
    super(Checks.format(messages[1], new Object[]{index}), e.getCause());
  }

  public ImageTaskException(int index, Exception e) {
    // Like the ExecutionException case, this unwraps one level: the stored cause is e.getCause(),
    // not e.
    super(Checks.format(messages[0], new Object[]{index}), e.getCause());
  }

  private static final String[] messages;

  // Decodes the string table: length-prefixed chunks, each character XOR-masked
  static {
    String[] decoded = new String[3];
    int count = 0;
    String data = "";
    int length = "".length();
    // The first chunk's length comes from this initial char. Each later length is read from the
    // data at the position where the previous chunk ended.
    char chunk = '\u001a';
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunk).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
          case 0: mask = 84; break;
          case 1: mask = 115; break;
          case 2: mask = 23; break;
          case 3: mask = 85; break;
          case 4: mask = 77; break;
          case 5: mask = 18; break;
          default: mask = 49; break;
        }
        chars[j] = (char) (chars[j] ^ (107 ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      if ((pos += chunk) >= length)
        break;
      chunk = data.charAt(pos);
    }
    messages = decoded;
  }

}
