/*
 * Checks an attribute source and records whether it is usable. The constructor calls
 * validateSource, which reports an info summary with the source's location and at most one error,
 * then copies the source's items into labels. The result is valid only if no error was reported
 * and at least two labels were copied.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult {
    public final boolean valid;
    public final List<DataItem> entries;
    public final List<String> keys;
    public final List<String> labels;
    public final List<String> aliases;
    final ValidationContext context;
    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        int count = decodeBlock("", 29, 117, decoded, 0);
        decodeBlock("", 32, 118, decoded, count);
        messages = decoded;
    }

    /**
     * Labels are copied even when validation fails, so they can be read on an invalid result.
     */
    public ValidationResult(ValidationContext context, AttributeSource source) {
        boolean result = true;
        this.context = context;
        this.entries = new ArrayList<>();
        this.keys = new ArrayList<>();
        this.labels = new ArrayList<>();
        this.aliases = new ArrayList<>();

        if (this.validateSource(source)) {
            result = false;
        }
        this.labels.addAll(source.getItems());
        // A source with exactly one item fails here even when its count matches the expected
        // count.
        this.valid = result && this.labels.size() >= 2;
    }

    /**
     * Throws if labels is empty, which can happen only when the result is invalid.
     */
    public String getFirstLabel() {
        return this.labels.get(0);
    }

    /**
     * Returns true for an invalid source, the reverse of the valid field. The empty-or-null check
     * runs first, so a count mismatch is reported only for a list that is non-empty and has no
     * null entries, and each call reports at most one error.
     */
    private boolean validateSource(AttributeSource source) {
        boolean invalid = false;
        String summary = new Messages(messages[3]).toString() + messages[1] + source.getLocation().toString();
        this.context.reporter.report(Severity.INFO.code(), summary);
        List entries = source.getItems();
        if (entries.isEmpty() || entries.contains(null)) {
            this.context.reporter.report(Severity.ERROR.code(), new Messages(messages[2]).toString());
            invalid = true;
        } else if (entries.size() != source.getExpectedCount()) {
            this.context.reporter.report(Severity.ERROR.code(), new Messages(messages[0]).toString());
            invalid = true;
        }
        return invalid;
    }

    // Decodes length-prefixed, XOR-masked strings into target starting at index; returns the next free index
    private static int decodeBlock(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {127, 123, 12, 71, 91, 26, 72};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }
}
