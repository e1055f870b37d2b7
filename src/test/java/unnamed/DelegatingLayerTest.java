package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DelegatingLayerTest {

	@AfterEach
	void clear() {
		AppRuntime.setCurrent(null);
	}

	@Test
	void paintsThroughTheCurrentItemWhenItPaints() {
		List<String> calls = new ArrayList<>();
		Object painter = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DataItem.class, Painter.class }, (p, m, a) -> {
					calls.add(m.getName());
					return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
				});
		AppRuntime.setCurrent((DataItem) painter);
		DelegatingLayer layer = new DelegatingLayer(null);
		assertTrue(layer.accepts(null));
		assertFalse(layer.paint(null, null, null));
		assertEquals(List.of("accepts", "paint"), calls);
	}

	@Test
	void refusesWhenTheCurrentItemDoesNotPaint() {
		AppRuntime.setCurrent((DataItem) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DataItem.class }, (p, m, a) -> null));
		assertFalse(new DelegatingLayer(null).accepts(null));
		AppRuntime.setCurrent(null);
		assertFalse(new DelegatingLayer(null).paint(null, null, null));
	}
}
