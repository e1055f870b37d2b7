package unnamed;

/** A handle on one value (a shader uniform) that is set again and again. */
public interface PropertyHandle<T> extends ShaderAttribute<T> {
	void set(T value);

	/**
	 * Only forwards, so implementations need to provide just set.
	 */
	@Override
	default void setValue(T value) {
		set(value);
	}
}
