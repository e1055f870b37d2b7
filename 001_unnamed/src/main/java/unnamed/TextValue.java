/*
 * One type for a text value that can be both read and set.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

public interface TextValue extends Supplier<String>, Consumer<String> {
}
