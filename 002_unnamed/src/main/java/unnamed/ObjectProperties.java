/*
 * Parses a property string into a blend mode, a speed, an angle and a three-component offset, and
 * records for each whether it was set. The constructor runs the parse once and keeps its outcome
 * as the validity flag, and every other method only reads the stored results. Keys are matched
 * case-insensitively against entries of a constant table built in the static block. Mode values
 * are matched case-sensitively against other entries of that table.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

import geometry.Vector33;

public class ObjectProperties {

    // Mode (one of the BlendMode constants)
    private byte mode = BlendMode.DEFAULT;

    // Parsed values
    private double speed = 0.0;
    private double angle = 0.0;
    /**
     * Stays null until an offset property is parsed.
     */
    private Vector33 offset;

    // Set when the mode property was given
    private boolean flagged = false;

    // Which properties were explicitly set
    private boolean hasSpeed = false;
    private boolean hasAngle = false;
    private boolean hasOffset = false;

    // Validation state
    private boolean valid;

    // --- Constructor ---
    public ObjectProperties(String propertyString) {
        valid = parseProperties(propertyString);
    }

    // Parses properties - returns false if an unrecognised key was present
    private boolean parseProperties(String propertyString) {

        // Only whether this array is null is used: it decides whether each switch case below ends
        // with a break.
        String[] lookupStrings = Config.getFlags();

        // Null or empty input sets nothing and counts as valid.
        if (propertyString == null || "".equals(propertyString)) {
            return true;
        }

        AttributeMap props = ConfigParser2.parse(propertyString);
        boolean result = true;
        // A null parse result is also treated as valid, with every property left unset.
        if (props == null) {
            return result;
        }

        Iterator<Map.Entry<String, String>> iterator = props.entries().iterator();
        // without the flag array the first entry is taken before any hasNext() check
        boolean first = lookupStrings == null;
        while (first || iterator.hasNext()) {
            first = false;
            Map.Entry<String, String> entry = iterator.next();
            String propKey = entry.getKey();
            String propValue = entry.getValue();

            // Lowercasing makes key matching case-insensitive, while the value is still compared
            // exactly as given.
            String lowerKey = propKey.toLowerCase();
            int kind;
            // Maps the key to a case number so each property has one switch branch; any other key
            // becomes kind 4 and marks the result invalid.
            if (lowerKey.equals(keys[5])) {
                kind = 0;
            } else if (lowerKey.equals(keys[6])) {
                kind = 1;
            } else if (lowerKey.equals(keys[7])) {
                kind = 2;
            } else if (lowerKey.equals(keys[2])) {
                kind = 3;
            } else {
                kind = 4;
            }

            switch (kind) {
                case 0:
                    flagged = true;
                    // A value matching none of the three table entries leaves the mode at the
                    // default, so an unknown mode value still counts as a valid entry.
                    if (propValue.equals(keys[0])) {
                        mode = BlendMode.PRIMARY;
                    } else if (propValue.equals(keys[3])) {
                        mode = BlendMode.TERTIARY;
                    } else if (propValue.equals(keys[4])) {
                        mode = BlendMode.SECONDARY;
                    } else {
                        mode = BlendMode.DEFAULT;
                    }
                    if (lookupStrings != null) break;
                    // without the flag array the mode falls back to the default and parsing goes on
                    mode = BlendMode.DEFAULT;
                case 1:
                    // Parsed as a float and then widened to double, so the stored value has only
                    // float precision; a non-numeric value throws NumberFormatException out of the
                    // constructor.
                    speed = Float.parseFloat(propValue);
                    hasSpeed = true;
                    if (lookupStrings != null) break;
                case 2:
                    angle = Float.parseFloat(propValue);
                    hasAngle = true;
                    if (lookupStrings != null) break;
                case 3:
                    // The value must hold at least three numbers separated by single spaces,
                    // otherwise indexing or parsing throws; extra components are ignored. The
                    // first component is negated and the third is passed before the second, so "1
                    // 2 3" gives new Vector33(-1, 3, 2).
                    String[] components = propValue.split(" ");
                    float x = -Float.parseFloat(components[0].trim());
                    float z = Float.parseFloat(components[2].trim());
                    float y = Float.parseFloat(components[1].trim());
                    offset = new Vector33(x, z, y);
                    hasOffset = true;
                    if (lookupStrings != null) break;
                default:
                    // An unrecognised key does not stop the loop, so later entries are still read
                    // and stored.
                    result = false;
            }
        }

        return result;
    }

    // --- Getters ---
    public byte getMode() { return mode; }
    public double getSpeed() { return speed; }
    public double getAngle() { return angle; }
    public Vector33 getOffset() { return offset; }
    public boolean isFlagged() { return flagged; }
    public boolean hasSpeed() { return hasSpeed; }
    public boolean hasAngle() { return hasAngle; }
    public boolean hasOffset() { return hasOffset; }

    /**
     * True for the three non-default modes; a mode property with an unrecognised value leaves this
     * false even though isFlagged returns true.
     */
    public boolean isActive() {
        return mode == BlendMode.PRIMARY ||
               mode == BlendMode.SECONDARY ||
               mode == BlendMode.TERTIARY;
    }

    public boolean isValid() { return valid; }

    // --- Constant strings (decoded in the static block) ---
    private static final String[] keys;
    static {
        // The loop walks the data string one segment at a time. Each character is XORed with the
        // block key combined with a mask chosen by its position modulo 7, and the result is
        // interned into the next array slot. The character right after a segment gives the next
        // segment's length. When the first block runs out, the second block starts with its own
        // initial length and key, and the loop ends after it.
        String[] strs = new String[8];
        int i = 0;

        // two XOR-masked blocks of length-prefixed segments
        String data = "";
        int dataLength = data.length();
        int segmentLength = 14;
        int pos = -1;
        int key = 70;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 97; break;
                    case 1: mask = 35; break;
                    case 2: mask = 54; break;
                    case 3: mask = 45; break;
                    case 4: mask = 95; break;
                    case 5: mask = 4; break;
                    default: mask = 81; break;
                }
                // Index 7 reuses the mask of index 0, so the mask pattern repeats every seven
                // characters within a segment.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strs[i++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 6;
            pos = -1;
            key = 82;
            secondBlock = true;
        }
        keys = strs;
    }
}
