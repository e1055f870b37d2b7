/*
 * Holds one row of Number values in the order of a schema's columns. Values can be read by column
 * id or by index, and toString writes the row as text. The text has the schema name and a name and
 * value for each column, with separators taken from a string table built once in the static block.
 */
package unnamed;

public class ValueRow {

  final Number[] values;
  final Schema schema;

  /**
   * Filled by the static block and read only by toString.
   */
  private static final String[] strings;

  // decodes the packed string table
  static {
    final String[] array = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 2;
    int pos = -1;
    int key = 42;
    boolean second = false;
    while (true) {
      pos++;
      final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        final int mask;
        switch (j % 7) {
          case 0:
            mask = 16;
            break;
          case 1:
            mask = 68;
            break;
          case 2:
            mask = 25;
            break;
          case 3:
            mask = 68;
            break;
          case 4:
            mask = 125;
            break;
          case 5:
            mask = 100;
            break;
          default:
            mask = 90;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      array[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (second) break;
      packed = "";
      packedLength = packed.length();
      chunkLength = 3;
      pos = -1;
      key = 122;
      second = true;
    }
    strings = array;
  }

  public ValueRow(final Schema schema) {
    this.schema = schema;
    // Every slot starts null until it is assigned.
    this.values = new Number[schema.columns.size()];
  }

  public Number getValue(final String id) {
    // An id missing from the schema gives index -1 and throws ArrayIndexOutOfBoundsException.
    return values[schema.columns.indexOf(id)];
  }

  public Number getValueAt(final int index) {
    return values[index];
  }

  @Override
  public String toString() {
    final StringBuffer buf = new StringBuffer(schema.name);
    buf.append(strings[3]);
    for (int i = 0; i < schema.columnCount(); i++) {
      if (i > 0) buf.append(strings[0]);
      buf.append(schema.columns.get(i));
      buf.append(strings[2]);
      buf.append(values[i]);
    }
    buf.append(strings[1]);
    return buf.toString();
  }
}
