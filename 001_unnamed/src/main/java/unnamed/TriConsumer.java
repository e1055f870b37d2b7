package unnamed;

/**
 * Doesn't return anything and takes 3 arguments
 */
@FunctionalInterface
public interface TriConsumer<T, U, V> {
    void accept(T t, U u, V v);
}
