/*
 * Holds a text value in memory, set once in the constructor from the data of its ResourceLocation,
 * and never reloads it. readContent throws, clearCache does nothing, isDirty is always false and a
 * request to sync only logs a warning, so the value set at construction stays the content. Size is
 * the byte count of the string in the platform default charset, and storage type is reported as
 * RAM. Content matches only another MemoryText with an equal value.
 */
package app.storage;

import java.io.IOException;
import java.util.Objects;

import annotations.NotNull;

import unnamed.Log2;

/**
 * Text held in memory, taken from the resource it was created for.
 */
class MemoryText extends TextSource {
    /**
     * Non-null after construction; getSource returns this same location.
     */
    @NotNull
    final ResourceLocation source;

    private static final String[] messages;

    public MemoryText(final ResourceLocation source, final PageLoader pageLoader) {
        super(pageLoader);
        // The null check runs before the data is read, so a missing location fails with a message;
        // a non-String data value throws ClassCastException on the cast below, while null data
        // leaves the value null.
        this.source = Objects.requireNonNull(source, MemoryText.messages[1]);
        super.setValue((String) this.source.data);
    }

    @Override
    protected String readContent() throws IOException {
        // The value is set in the constructor, so there is nothing to read here and any call to
        // this method throws.
        throw new UnsupportedOperationException(MemoryText.messages[0]);
    }

    /**
     * Left empty because readContent cannot rebuild the value, so the held text is kept.
     */
    @Override
    void clearCache() {
    }

    @Override
    public ResourceLocation getSource() {
        return this.source;
    }

    @Override
    public boolean isDirty(final boolean b) {
        return false;
    }

    @Override
    public synchronized void setSynced(final boolean b) {
        // Syncing is not supported for in-memory text: true only logs a warning and false is
        // ignored.
        if (b) {
            Log2.LOGGER.warn(MemoryText.messages[3]);
        }
    }

    @Override
    public MarkedMethod getStorageType() {
        return MarkedMethod.RAM;
    }

    @Override
    public long getSize(final boolean b) {
        // Counts bytes in the platform default charset, so "é" gives 2 under UTF-8 while
        // charLength gives 1; a null value counts as 0.
        return (this.getValue() != null) ? this.getValue().getBytes().length : 0;
    }

    @Override
    public String toString() {
        return MemoryText.messages[5] + super.toString() + ((this.getValue() != null) ? (MemoryText.messages[4] + this.getValue()) : MemoryText.messages[2]);
    }

    @Override
    protected <R> boolean matchesContent(final ImageEvent<R> imageEvent) {
        // Two MemoryText instances whose values are both null also match.
        return imageEvent instanceof MemoryText && Objects.equals(this.getValue(), ((MemoryText)imageEvent).getValue());
    }

    @Override
    public int charLength() {
        // Assumes a non-null value; with a null value this throws NullPointerException, unlike
        // getSize.
        return this.getValue().length();
    }

    // Decodes the message strings.
    static {
        final String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '+';
        int position = -1;
        int key = 54;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\f';
            position = -1;
            key = 65;
            lastPart = true;
        }
        messages = decoded;
    }
}
