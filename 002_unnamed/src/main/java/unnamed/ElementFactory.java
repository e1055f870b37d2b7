/*
 * Wraps a two-argument factory function with a numeric id and a name, so callers can build a Node2
 * from an ElementContext and ElementArgs. Any Exception thrown while building is logged, and the
 * caller gets null instead of an exception. The static messages table supplies the log text and is
 * filled once, when the class loads.
 */
package unnamed;

import java.util.function.BiFunction;

class ElementFactory {

    final String name;

    private final int id;

    /**
     * Applied on every create call, with both arguments passed through unchanged.
     */
    private final BiFunction<ElementContext, ElementArgs, Node2> factory;

    ElementFactory(int id, String name, BiFunction<ElementContext, ElementArgs, Node2> factory) {
        this.id = id;
        this.name = name;
        this.factory = factory;
    }

    /**
     * Returns null when the factory throws any Exception, so callers must handle a null result.
     * Errors are not caught and still propagate.
     */
    public Node2 create(ElementContext ctx, ElementArgs args) {
        Node2 element = null;

        try {
            element = factory.apply(ctx, args);
        } catch (Exception e) {
            // The warning puts message parts around the id and the name, so the log shows which
            // factory failed.
            Log.logger.warn(messages[1] + id + messages[0] + name + messages[2]);
            Log.logger.error(Log.stackTrace(e));
        }

        return element;
    }

    private static final String[] messages;

    // decodes the encrypted message table
    static {
        int count = 0;
        String[] strings = new String[3];
        String key = "";
        int length = key.length();
        int j = -1;
        char keychar = 2;
        for (;;) {
            // Each segment starts one past the end of the previous one. Its length is first 2,
            // then the key character that follows each segment.
            String substr = key.substring(j += 1, j + keychar);
            char[] charArray = substr.toCharArray();
            final int seed = 32;
            for (int i = 0; i < charArray.length; ++i) {
                int mask;
                switch(i % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 105;
                }
                // XORs each character with seed 32 and a mask chosen by its position modulo 7; at
                // position 0 that is 32 ^ 36 = 4.
                charArray[i] ^= seed ^ mask;
            }
            String value = new String(charArray).intern();
            strings[count++] = value;
            if ((j += keychar) < length) {
                keychar = key.charAt(j);
            } else {
                break;
            }
        }
        messages = strings;
    }

}
