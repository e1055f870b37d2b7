/*
 * Callback that accepts or rejects a value; of accepts whenever the owner is non-null, current
 * accepts everything.
 */
package app.core;

@FunctionalInterface
public interface Settings<T> {

	boolean accept(T value);

	static <T> Settings<T> of(Object owner) {
		return value -> owner != null;
	}

	static <T> Settings<T> create(Object owner) {
		return of(owner);
	}

	static <T> Settings<T> current() {
		return value -> true;
	}
}
