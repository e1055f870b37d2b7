/*
 * Base for text resources whose value is a String, passing String.class and the cache context up
 * to ImageEvent. create picks the subclass: a location that carries its own data becomes a
 * MemoryText listening on that location, and any other location becomes a DelegatingText that
 * reads another resource's bytes. readText turns a byte stream into one string and is used by
 * subclasses that load from bytes.
 */
package app.storage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import annotations.NotNull;
import org.apache.logging.log4j.util.Strings;

import unnamed.Log2;

/**
 * A text resource. {@link #create} builds one that keeps its text in memory
 * or one that reads its text from the bytes of another resource.
 *
 * {@link #readText(ByteSource)} reads byte data as text.
 */
public abstract class TextSource extends ImageEvent<String>
{
    private static final String nullMessage;

    protected TextSource(final CacheContext cacheContext) {
        super(String.class, cacheContext);
    }

    /**
     * A null location fails here with nullMessage before hasData is called; the PageLoader becomes
     * the cache context of the new instance.
     */
    static TextSource create(final PageLoader pageLoader, @NotNull final ResourceLocation resourceLocation) {
        Objects.requireNonNull(resourceLocation, TextSource.nullMessage);
        if (resourceLocation.hasData()) {
            final TextSource textSource = new MemoryText(resourceLocation, pageLoader);
            // Only the in-memory branch registers a listener on the location; DelegatingText
            // attaches itself to its delegate in its own constructor.
            textSource.addListener(ImageListener.of(resourceLocation));
            return textSource;
        }
        return new DelegatingText(resourceLocation, pageLoader);
    }

    @Override
    public abstract ResourceLocation getSource();

    String readText(final ByteSource byteSource) {
        ImageEvent.isSuppressionSkipped();
        // Decodes with the platform default charset and joins lines with the system line
        // separator, so "a\r\nb\n" becomes "a", separator, "b" with the trailing newline dropped.
        try (final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(byteSource.openStream()))) {
            return bufferedReader.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
        }
        catch (IOException ex) {
            // A failure while opening, reading or closing is logged and yields null instead of an
            // exception, so callers must handle a null result.
            Log2.LOGGER.error(Log2.describe(ex));
            return null;
        }
    }

    public abstract int charLength();

    // Decodes the message string.
    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (23 ^ mask));
            index++;
        } while (index < chars.length);
        nullMessage = new String(chars).intern();
    }
}
