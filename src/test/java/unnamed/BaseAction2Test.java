/*
 * Checks that handleAction builds the model through buildModel, passes it to the context's perform
 * and leaves it active.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BaseAction2Test {

	@Test
	void actionRunsItsModelInTheContext() {
		List<DebugFlags> performed = new ArrayList<>();
		Context2 context = new Context2() {
			@Override
			public void perform(DebugFlags model) {
				performed.add(model);
				// Records the model, then runs the context's own perform as usual.
				super.perform(model);
			}
		};
		DebugFlags model = new DebugFlags() {
		};
		BaseAction2 action = new BaseAction2(context, null) {
			@Override
			public DebugFlags buildModel() {
				return model;
			}
		};
		action.handleAction(null);
		assertSame(model, performed.get(0));
		assertTrue(model.isActive());
	}
}
