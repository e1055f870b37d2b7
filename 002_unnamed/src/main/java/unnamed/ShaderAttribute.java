package unnamed;

/** A value of a shader (a uniform) that is set again and again. */
public interface ShaderAttribute<T> {
	void setValue(T value);
}
