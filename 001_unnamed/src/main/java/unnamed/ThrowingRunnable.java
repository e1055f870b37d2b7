/*
 * Runnable variant whose run may throw a checked exception of type E.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingRunnable<E extends Exception> {
    void run() throws E;
}
