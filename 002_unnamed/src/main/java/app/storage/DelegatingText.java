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
 * Text read from the bytes of another resource.
 */
public class DelegatingText extends TextSource implements ImageListener<ByteSource> {
    @NotNull
    private final Handle delegate;

    private static final String[] messages;

    protected DelegatingText(final ResourceLocation source, final CacheContext cacheContext) {
        super(cacheContext);
        final ImageListener placeholder = ImageListener.of(new Integer(1));
        this.delegate = CacheContext.registry.lookup(source).acquire(placeholder);
        Objects.requireNonNull(this.delegate, DelegatingText.messages[0] + source.toString());
        this.delegate.addListener((ImageListener)this);
        this.delegate.removeListener(placeholder);
    }

    @Override
    protected String readContent() throws IOException {
        return this.readText(this.delegate.loadValue());
    }

    @Override
    String readText(final ByteSource byteSource) {
        ImageEvent.isSuppressionSkipped();
        try (final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(byteSource.openStream()))) {
            return bufferedReader.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
        }
        catch (IOException ex) {
            Log2.LOGGER.error(Log2.describe(ex));
            return null;
        }
    }

    @Override
    public boolean isValid(final ImageEvent<? extends ByteSource> imageEvent) {
        return this.isCurrent();
    }

    @Override
    public MarkedMethod getStorageType() {
        return this.delegate.getStorageType();
    }

    @Override
    public long getSize(final boolean b) {
        return this.delegate.getSize(b);
    }

    @Override
    public long getSerializedSize() {
        return this.delegate.getSerializedSize();
    }

    @Override
    protected <R> boolean matchesContent(final ImageEvent<R> imageEvent) {
        return imageEvent instanceof DelegatingText && this.delegate.matchesContent(((DelegatingText)imageEvent).delegate);
    }

    @Override
    public String toString() {
        return DelegatingText.messages[2] + super.toString() + DelegatingText.messages[1] + ((this.delegate == null) ? DelegatingText.messages[3] : this.delegate.toString());
    }

    @Override
    public boolean isDirty(final boolean b) {
        return this.delegate.isDirty(b);
    }

    @Override
    public int charLength() {
        return (this.getValue() == null) ? 0 : this.getValue().length();
    }

    @Override
    public ResourceLocation getSource() {
        return ResourceLocation.fromName(this.delegate.getSource().getName());
    }

    // Decodes the message strings.
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '%';
        int position = -1;
        int key = 119;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 80;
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
            segmentLength = '\u0007';
            position = -1;
            key = 114;
            lastPart = true;
        }
        messages = decoded;
    }
}
