package unnamed;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class AppContextTest {

	@Test
	void theApplicationIsOneContextUnderEveryName() {
		AppState state = AppState.getInstance();
		assertInstanceOf(AppContext.class, state);
		assertSame(state, AppContext.getInstance());
		assertSame(state, AppContext.current());
	}
}
