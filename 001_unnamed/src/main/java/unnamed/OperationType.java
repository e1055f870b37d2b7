/*
 * Operation kinds that each regenerate a preview when applied; REINIT first runs cleanup on the
 * generator.
 */
package unnamed;

import java.util.function.Consumer;

public enum OperationType implements Consumer<PreviewGenerator> {
	ADJUST,
	REINIT,
	CORRECT,
	ROTATE;

	@Override
	public void accept(PreviewGenerator generator) {
		if (this == REINIT)
			generator.cleanup();
		generator.generate();
	}
}
