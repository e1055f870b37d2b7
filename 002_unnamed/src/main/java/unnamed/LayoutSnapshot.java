/*
 * Holds a layout's Color3f nodes and their weights plus four float bounds. setData and setBounds
 * fill these values, and plain getters read them back. Each setter logs a fixed debug message when
 * its ui flag is true. setBounds may also advance the shared FlowCounter.
 */
package unnamed;

import org.jogamp.vecmath.Color3f;

/**
 * LayoutSnapshot, holds a set of layout nodes with their weights and the layout bounds.
 */

public class LayoutSnapshot {
    /**
     * Stays null until setData runs, so getNodes and getWeights return null before then.
     */
    private Color3f[] nodes = null;
    private float[] weights = null;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public Color3f[] getNodes() {
        return nodes;
    }

    public float[] getWeights() {
        return weights;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setData(Color3f[] nodes, float[] weights, boolean ui)
    {
        // Both arrays are kept as passed and not copied, so later changes the caller makes to them
        // show through the getters.
        this.nodes = nodes;
        this.weights = weights;
        if (ui) AppLog.LOGGER.debug(strings[0]);
    }

    public void setBounds(float left, float top, float right, float bottom, boolean ui)
    {
        this.left = left;
        this.top = top;
        // The counter is read and then incremented locally, so a read of 4 becomes 5.
        int k = FlowCounter.get();
        this.right = right;
        k++;
        this.bottom = bottom;
        if (ui) AppLog.LOGGER.debug(strings[1]);

        // The incremented value is written back only when the preference flag is set; otherwise
        // the counter is left unchanged.
        if (Preferences.isFlagSet())
        {
            FlowCounter.set(k);
        }

    }

    /**
     * Holds the two debug messages filled in by the static block: index 0 is logged by setData and
     * index 1 by setBounds.
     */
    private static final String[] strings;

    // Decodes the log messages: each chunk is prefixed by its length and xor-masked per position
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '3';
        int offset = -1;
        // Each pass takes chunkLength chars after the offset and unmasks them, then reads the next
        // length from the char that follows; the loop stops once the offset reaches dataLength.
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                // The mask is chosen by position modulo 7, so the pattern repeats every seven
                // chars.
                chars[index] = (char) (chars[index] ^ (52 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
