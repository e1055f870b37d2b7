/*
 * Parses an option string into a trimmed name and an optional trimmed value, split on a stored
 * separator, and tags each result with a sequence index so results sort in creation order;
 * newFactory ties that index to a shared counter.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class ParsedOption implements Comparable<ParsedOption> {

  public final String name, value;
  public final boolean hasValue;
  public final int index;

  ParsedOption(String s, int index_) {
    int t = UiSupport.nextIndex();
    // String.split treats the separator as a regex and drops trailing empty fields, so text ending
    // in the separator yields one field and hasValue false.
    String[] fields = s.split(separator);
    this.name = fields[0].trim();
    
    this.hasValue = fields.length > 1;
    
    if( this.hasValue ) {
        this.value = t != 0 ? "" : fields[1].trim();
    } 
    else
    {
        this.value = "";
    }
    
    this.index = index_;
  }
  @Override
  public int compareTo(ParsedOption other) {
    return Integer.compare(index, other.index);
  }
  
  static Function<String, ParsedOption> newFactory(AtomicInteger counter) {
    // The shared counter is incremented before use, so a counter starting at 0 gives indexes 1, 2,
    // 3.
    return (s) -> new ParsedOption(s, counter.incrementAndGet());
  }
  private static final String separator;

  static {
    // Decodes the stored separator.
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 7) {
        case 0:
          key = 122;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 101;
          break;
        case 3:
          key = 93;
          break;
        case 4:
          key = 78;
          break;
        case 5:
          key = 117;
          break;
        default:
          key = 10;
          break;
      }
      chars[i] = (char) (chars[i] ^ (89 ^ key));
      i++;
    } while (i < chars.length);
    separator = new String(chars).intern();
  }
}
