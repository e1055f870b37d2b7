package unnamed;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ListenableTest {

	@Test
	void runnableListenersAreRefusedUnlessTaken() {
		Listenable plain = new Listenable() {
		};
		assertThrows(UnsupportedOperationException.class, () -> plain.addListener(() -> {
		}));
		assertThrows(UnsupportedOperationException.class, () -> plain.removeListener(() -> {
		}));
	}
}
