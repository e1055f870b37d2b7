/*
 * Caches one lazily read value: the first getValue calls the subclass's readContent under the
 * instance lock, and the result, even null after a failed read, is kept until clearCache. Removing
 * the last listener clears the cache, and isCurrent asks each listener whether it still wants the
 * resource. A separate synced flag is what isDirty reports.
 */
package app.storage;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Log;

/** A cached resource of type T: its value is read once, on first use, and kept while listeners want it. */
public abstract class ImageEvent<T> {

	private static volatile boolean suppressionSkipped;

	private final Class<T> type;
	protected final CacheContext cacheContext;
	/**
	 * Copy-on-write, so isCurrent can iterate while other threads add or remove listeners.
	 */
	private final List<ImageListener<? super T>> listeners = new CopyOnWriteArrayList<>();
	private T value;
	/**
	 * Kept apart from value so that a null result counts as read and is not retried until
	 * clearCache.
	 */
	private boolean loaded;
	private boolean synced = true;

	protected ImageEvent(Class<T> type, CacheContext cacheContext) {
		this.type = type;
		this.cacheContext = cacheContext;
	}

	public static boolean isSuppressionSkipped() {
		return suppressionSkipped;
	}

	public static void setSuppressionSkipped(boolean value) {
		suppressionSkipped = value;
	}

	public Class<T> getType() {
		return type;
	}

	protected abstract T readContent() throws IOException;

	public abstract ResourceLocation getSource();

	protected abstract <R> boolean matchesContent(ImageEvent<R> other);

	synchronized void clearCache() {
		value = null;
		loaded = false;
	}

	protected synchronized void setValue(T value) {
		this.value = value;
		this.loaded = true;
	}

	public synchronized T getValue() {
		if (!loaded) {
			try {
				value = readContent();
			} catch (IOException e) {
				// The failure is logged and cached as null, so exists returns false until the
				// cache is cleared.
				Log.logger.error(Log.stackTrace(e));
				value = null;
			}
			loaded = true;
		}
		return value;
	}

	public boolean exists() {
		return getValue() != null;
	}

	public String getText() {
		return Objects.toString(getValue(), null);
	}

	public String readString() {
		return getText();
	}

	public boolean isDirty(boolean deep) {
		return !synced;
	}

	public synchronized void setSynced(boolean synced) {
		this.synced = synced;
	}

	public MarkedMethod getStorageType() {
		return MarkedMethod.FILE;
	}

	public long getSize(boolean deep) {
		return 0;
	}

	public long getSerializedSize() {
		return getSize(false);
	}

	public void addListener(ImageListener<? super T> listener) {
		listeners.add(listener);
	}

	public void removeListener(ImageListener<? super T> listener) {
		listeners.remove(listener);
		// Also clears when the list was already empty and the listener had never been registered.
		if (listeners.isEmpty())
			clearCache();
	}

	/** True while every registered listener still wants this resource. */
	public boolean isCurrent() {
		// With no listeners this returns true.
		for (ImageListener<? super T> listener : listeners) {
			if (!listener.isValid(this))
				return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + type.getSimpleName() + "]";
	}
}
