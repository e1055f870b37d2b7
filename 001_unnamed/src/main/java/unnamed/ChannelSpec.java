/*
 * Describes one data channel read from an XML element and turns raw byte blocks into suppliers of
 * calibrated sample values. The constructor reads the type, bit width, offset, step, scale, bias,
 * a padding flag and an optional fixed value from the element's text, so it must run before
 * readSamples. readSamples picks a buffer view by type and bit width. Whole-word widths are read
 * directly; other widths go through BitPackedSupplier, which can continue from the previous
 * block's carried bits. Attribute names, type names and log messages are taken by index from the
 * string table built in the static block.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class ChannelSpec {
  String nodeName;
  private String type;
  private Number fixedValue;
  private int bitWidth = 0;
  long offset, step;
  double scale = 1;
  private double bias = 0;
  private boolean padded = false;

  /**
   * If the element lacks the required attribute, the constructor returns early: offset, step and
   * bias are 0, width is 0, fixedValue is 0 and type stays null.
   */
  public ChannelSpec(final Element node) {
    this.offset = 0;
    this.step = 0;
    this.bias = 0;
    this.padded = false;
    nodeName = node.getNodeName();
    fixedValue = 0;

    if (!node.hasAttribute(strings[21])) return;
    type = node.getAttribute(strings[13]);

    final String value = node.getTextContent();

    // obtain bias
    if (node.hasAttribute(strings[19])) bias = Double.valueOf(node.getAttribute(strings[18]));

    // Offset and step give the bit width through Constants.bitsFor. A negative offset sets padded,
    // which adds one sample to the bit-packed count in readSamples. If the element has no text,
    // fixedValue stays 0.
    if (type.equals(strings[6])) {
      if (node.hasAttribute(strings[16]) && node.hasAttribute(strings[8])) {
        offset = Long.parseLong(node.getAttribute(strings[14]));
        step = Long.parseLong(node.getAttribute(strings[7]));
        bitWidth = Constants.bitsFor(offset, step);
        if (Long.parseLong(node.getAttribute(strings[14])) < 0) padded = true;
      }

      if (value == null || value.length() <= 0) return;
      fixedValue = Long.parseLong(value);
    }
    else if (type.equals(strings[0])) {
      if (node.hasAttribute(strings[23])) {
        final String fmt = node.getAttribute(strings[11]);
        if (fmt.equals(strings[4])) bitWidth = 32;
        else if (fmt.equals(strings[24])) bitWidth = 64;
        else {
          bitWidth = 64;
          Log.logger.warn(strings[20] + fmt);
        }
      }
      else bitWidth = 64;

      fixedValue = Constants.parseValue(value, nodeName + strings[15], false);
      padded = true;
    }
    else if (type.equals(strings[17])) {
      if (node.hasAttribute(strings[14]) && node.hasAttribute(strings[7]) && node.hasAttribute(strings[10])) {
        offset = Long.parseLong(node.getAttribute(strings[14]));
        step = Long.parseLong(node.getAttribute(strings[7]));
        if (offset < 0) padded = true;
        scale = Double.parseDouble(node.getAttribute(strings[9]));
        bitWidth = Constants.bitsFor(offset, step);

        if (value == null || value.length() <= 0) return;
        fixedValue = bias + Long.parseLong(value) * scale;
      }
      else Log.logger.warn(strings[12] + node.toString());
    }
    else Log.logger.warn(strings[5] + type);
  }

  /**
   * Returns a supplier that yields a fixed number of values read in order from block. The 16-bit
   * and 32-bit paths switch block itself to little-endian. The float and 64-bit paths use whatever
   * byte order block already has. Each view's length comes from the bytes remaining in block.
   */
  public LimitedSupplier readSamples(final ByteBuffer block, final LimitedSupplier prev)
      throws IOException
  {
    Supplier<Number> eventFunc;
    int numEvents;
    if (type.equals(strings[22])) {
      if (bitWidth == 32) {
        final FloatBuffer data = block.asFloatBuffer();
        return new LimitedSupplier(() -> applyCalibration(data.get()), data.capacity());
      }

      if (bitWidth == 64) {
        final DoubleBuffer data = block.asDoubleBuffer();
        return new LimitedSupplier(() -> applyCalibration(data.get()), data.capacity());
      }

      // This throws when assertions are enabled for Constants; otherwise an unsupported float
      // width returns null.
      if (!assertionsDisabled) throw new AssertionError(strings[2]);
      return null;
    }
    else if (type.equals(strings[1]) || type.equals(strings[3])) {
      if (bitWidth == 8) {
        // Masking with 0xff and 0xffff makes 8-bit and 16-bit values unsigned, and the 32-bit path
        // uses toUnsignedLong. 64-bit values stay signed.
        eventFunc = () -> block.get() & 0xff;
        numEvents = block.limit();
      }
      else if (bitWidth == 16) {
        final ShortBuffer data = block.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        eventFunc = () -> data.get() & 0xffff;
        numEvents = data.limit();
      }
      else if (bitWidth == 32) {
        final IntBuffer data = block.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        eventFunc = () -> Integer.toUnsignedLong(data.get());
        numEvents = data.limit();
      }
      else if (bitWidth == 64) {
        final LongBuffer data = block.asLongBuffer();
        eventFunc = () -> data.get();
        numEvents = data.limit();
      }
      else {
        // widths that are not a whole word are read as a packed bit stream
        Supplier<Number> wordFunc;
        int wordBits;
        if (bitWidth < 8) {
          wordFunc = () -> block.get() & 0xff;
          wordBits = 8;
        }
        else if (bitWidth < 16) {
          final ShortBuffer data = block.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
          wordFunc = () -> data.get() & 0xffff;
          wordBits = 16;
        }
        else if (bitWidth < 32) {
          final IntBuffer data = block.asIntBuffer();
          wordFunc = () -> data.get() & 0xffffffff;
          wordBits = 32;
        }
        else {
          final LongBuffer data = block.asLongBuffer();
          wordFunc = () -> new BigInteger(Long.toUnsignedString(data.get()));
          wordBits = 64;
        }

        // Example: a 10-byte block, 12-bit width and 4 carried bits give (80 + 4) / 12 = 7
        // samples, or 8 if padded. Without a previous packed supplier the count is 80 / 12 = 6.
        BitPackedSupplier previous = null;
        int count;
        if (prev instanceof BitPackedSupplier) {
          previous = (BitPackedSupplier) prev;
          count = (8 * block.limit() + previous.carryBits) / bitWidth + (padded ? 1 : 0);
        }
        else {
          count = 8 * block.limit() / bitWidth + (padded ? 1 : 0);
        }
        // The calibration base offset * scale + bias is computed once and passed in with scale;
        // for example, offset -2048, scale 0.5 and bias 0 give -1024.
        return new BitPackedSupplier(bitWidth, wordFunc, count, wordBits, previous, offset * scale + bias, scale);
      }
    }
    else {
      return null;
    }

    // Only this type adds bias after calibration. For example, offset 100, raw 5, scale 2 and bias
    // 3 give 210, then 213.
    if (strings[3].equals(type)) return new LimitedSupplier(() -> applyBias(applyCalibration(eventFunc.get())), numEvents);
    return new LimitedSupplier(() -> applyCalibration(eventFunc.get()), numEvents);
  }

  /**
   * Both the float and integer paths use this: (offset + event) * scale, computed as a double.
   */
  public Number applyCalibration(final Number event) {
    return (offset + event.doubleValue()) * scale;
  }

  public Number applyBias(final Number event) {
    return event.doubleValue() + bias;
  }

  public Number getFixedValue() {
    return fixedValue;
  }

  private static final String[] strings;

  /**
   * This is true when assertions are disabled for the Constants class.
   */
  static final boolean assertionsDisabled = !Constants.class.desiredAssertionStatus();

  // decodes the packed string table
  static {
    final String[] array = new String[25];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 5;
    int pos = -1;
    int key = 53;
    boolean second = false;
    while (true) {
      pos++;
      final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        final int mask;
        switch (j % 7) {
          case 0:
            mask = 51;
            break;
          case 1:
            mask = 54;
            break;
          case 2:
            mask = 92;
            break;
          case 3:
            mask = 23;
            break;
          case 4:
            mask = 97;
            break;
          case 5:
            mask = 42;
            break;
          default:
            mask = 127;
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
      chunkLength = 9;
      pos = -1;
      key = 105;
      second = true;
    }
    strings = array;
  }
}
