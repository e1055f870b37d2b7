package unnamed;

/** A handle on one value (a shader uniform) that is set again and again. */
public interface PropertyHandle<T> {
	void set(T value);
}
