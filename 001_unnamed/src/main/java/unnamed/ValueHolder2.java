package unnamed;

import java.util.stream.Stream;

/**
 * Contains a value and handles getting values.
 * @param <T> type of the value
 */
public class ValueHolder2<T> implements Element2  {

    private static final String key;
    protected T value;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // Each character is XORed with a fixed key and a position-dependent mask
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (44 ^ mask));
            index++;
        } while (index < chars.length);
        key = new String(chars).intern();
    }

    /**
     * Creates a holder with the given initial value.
     * @param value the value to set at the beginning
     */
    public ValueHolder2(T value) {
        this.value = value;
    }

    /**
     * Returns the value. The <code>Attribute</code> is not used in this
     * class.
     * @param attribute Is not used
     * @return the {@link #value}
     * @see Element2#getValue(Attribute)
     */
    @Override
    public Object getValue(Attribute attribute) {
        return value;
    }

    /**
     * Returns the key of this value.
     * @return the key of this value
     */
    @Override
    public String getKey() {
        return key;
    }

    /**
     * Sets a new value in this object. If an exception is thrown it is logged.
     * The <code>Attribute</code> and the flag are not used in this class.
     * @param newValue the new value to set
     * @return <code>true</code> if the value was set, <code>false</code> if an
     *         error was logged
     * @see Element2#trySetValue(Attribute, Object, boolean)
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean trySetValue(Attribute attribute,
            Object newValue, boolean flag) {
        try {
            value = (T) newValue;
            return true;
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }

    /**
     * Returns an empty stream since this element has no children.
     * @return an empty stream
     * @see Element2#getChildren()
     */
    @Override
    public Stream<Attribute> getChildren() {
        return Stream.of(new Attribute[0]);
    }
}
