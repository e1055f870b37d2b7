package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenerListTest {

	@Test
	void fireRunsEachListenerStillRegistered() {
		List<String> calls = new ArrayList<>();
		ListenerList list = new ListenerList();
		Runnable a = () -> calls.add("a");
		Runnable b = () -> calls.add("b");
		list.addListener(a);
		list.addListener(b);
		list.fire();
		list.removeListener(a);
		list.fire();
		assertEquals(List.of("a", "b", "b"), calls);
	}

	@Test
	void fireWithoutListenersDoesNothing() {
		new ListenerList().fire();
	}
}
