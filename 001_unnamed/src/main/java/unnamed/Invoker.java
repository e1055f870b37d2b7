/*
 * Runs a named command with string arguments and returns an untyped result.
 */
package unnamed;

public interface Invoker {
    Object invoke(String command, String... args);
}
