/*
 * Supplier variant whose get may throw IOException. Error is declared in the throws clause too.
 */
package unnamed;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException, Error;
}
