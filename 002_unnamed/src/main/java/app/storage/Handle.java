/*
 * Caches the whole content of one ResourceLocation in memory: the first getValue reads all of its
 * bytes, and the value handed out is a ByteSource that opens a new stream over that array on each
 * call. clearCache drops the array along with the cached value, so getSize goes back to 0 until
 * the next read.
 */
package app.storage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The bytes of a resource, read once and shared by every reader of that resource. */
public class Handle extends ImageEvent<ByteSource> {

	private final ResourceLocation source;
	private byte[] bytes;

	public Handle(ResourceLocation source, CacheContext cacheContext) {
		super(ByteSource.class, cacheContext);
		this.source = source;
	}

	public Handle acquire(ImageListener<? super ByteSource> listener) {
		addListener(listener);
		return this;
	}

	@Override
	protected synchronized ByteSource readContent() throws IOException {
		try (InputStream in = source.openStream()) {
			bytes = in.readAllBytes();
		}
		// A local copy, so sources already handed out keep their bytes after clearCache sets the
		// field to null.
		final byte[] data = bytes;
		return () -> new ByteArrayInputStream(data);
	}

	public ByteSource loadValue() {
		return getValue();
	}

	@Override
	public ResourceLocation getSource() {
		return source;
	}

	@Override
	public MarkedMethod getStorageType() {
		// Any scope other than APP_PACKAGE, MEMORY included, reports FILE.
		return source.getScope() == ResourceScope.APP_PACKAGE ? MarkedMethod.PACKAGE : MarkedMethod.FILE;
	}

	@Override
	public synchronized long getSize(boolean deep) {
		return bytes == null ? 0 : bytes.length;
	}

	public boolean matchesContent(Handle other) {
		return other != null && source.equals(other.source);
	}

	@Override
	protected <R> boolean matchesContent(ImageEvent<R> other) {
		return other instanceof Handle && matchesContent((Handle) other);
	}

	@Override
	synchronized void clearCache() {
		super.clearCache();
		bytes = null;
	}

	@Override
	public String toString() {
		return source.toString();
	}
}
