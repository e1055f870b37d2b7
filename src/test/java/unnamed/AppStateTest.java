/*
 * Checks AppState: commit commits only connections not in auto-commit, marking the project dirty
 * sets unsaved changes, and adding a main window moves the lifecycle from CREATED to INITIALIZED
 * and gives the dock host that window's root pane.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class AppStateTest {

	/**
	 * A dynamic proxy of Connection logs each method name called and answers getAutoCommit with
	 * the given flag; every other method returns null, which suits the void ones.
	 */
	private static Connection connection(boolean autoCommit, List<String> calls) {
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					calls.add(method.getName());
					return method.getName().equals("getAutoCommit") ? autoCommit : null;
				});
	}

	@Test
	void commitsOnlyWhatAutoCommitLeavesOpen() {
		List<String> manual = new ArrayList<>();
		AppState.getInstance().commit(connection(false, manual));
		assertTrue(manual.contains("commit"));

		List<String> auto = new ArrayList<>();
		AppState.getInstance().commit(connection(true, auto));
		assertTrue(!auto.contains("commit"));
	}

	@Test
	void markingTheProjectDirtyLeavesUnsavedChanges() {
		AppState state = AppState.getInstance();
		// Changes are cleared before and after so the result neither depends on nor leaks into
		// other tests.
		state.setChanges(false);
		AppState.getProject().markDirty();
		assertTrue(state.hasChanges());
		state.setChanges(false);
	}

	@Test
	void theSessionIsInitializedOnceItsMainWindowExists() {
		AppState state = AppState.getInstance();
		assertEquals(LifecycleState.CREATED, state.getLifecycle());
		JFrame frame = new JFrame();
		try {
			state.addWindow(frame);
			assertEquals(LifecycleState.INITIALIZED, state.getLifecycle());
			List<AppState> seen = new ArrayList<>();
			// forEachWindow visits the session once for its one window.
			AppContext.forEachWindow(seen::add);
			assertEquals(List.of(state), seen);
			assertEquals(frame.getRootPane(), AppContext.getInstance().getDockHost().getComponent());
		} finally {
			state.removeWindow(frame);
			frame.dispose();
		}
	}
}
