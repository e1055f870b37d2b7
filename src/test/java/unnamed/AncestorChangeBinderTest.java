/*
 * Checks that AncestorChangeBinder adds its listener to a colour selection model when its
 * component is shown and removes it when hidden.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeListener;

import org.junit.jupiter.api.Test;

class AncestorChangeBinderTest {

	@Test
	void listenerFollowsTheColourModelWhileShown() {
		DefaultColorSelectionModel model = new DefaultColorSelectionModel();
		ChangeListener listener = e -> {
		};
		AncestorChangeBinder binder = new AncestorChangeBinder(model, listener);
		// The events are null, so the binder acts without reading them.
		binder.ancestorAdded(null);
		assertEquals(1, model.getChangeListeners().length);
		binder.ancestorRemoved(null);
		assertEquals(0, model.getChangeListeners().length);
	}
}
