package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenerList2Test {

	@Test
	void aListenerIsAddedOnceAndGetsEachEvent() {
		List<Listener2> listeners = new ArrayList<>();
		ListenerList2 list = () -> listeners;
		List<Event2> seen = new ArrayList<>();
		Listener2 listener = seen::add;
		list.addListener(listener);
		list.addListener(listener);
		Event2 event = new Event2(this);
		list.fireEvent(event);
		assertEquals(List.of(event), seen);
		list.removeListener(listener);
		list.fireEvent(event);
		assertEquals(1, seen.size());
	}
}
