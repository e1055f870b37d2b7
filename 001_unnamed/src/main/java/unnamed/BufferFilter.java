/*
 * Predicate deciding whether a ByteBuffer tile matches a given cell.
 */
package unnamed;

import java.nio.ByteBuffer;

@FunctionalInterface
interface BufferFilter {
    boolean matches(ByteBuffer tile, Cell cell);
}
