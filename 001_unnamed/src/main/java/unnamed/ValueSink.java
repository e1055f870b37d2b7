/*
 * Receives one numeric value for a named column per call.
 */
package unnamed;

@FunctionalInterface
public interface ValueSink {

	void put(String column, Number value);
}
