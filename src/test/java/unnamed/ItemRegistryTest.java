package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class ItemRegistryTest {

	@Test
	void addItemSkipsNullAndRepeats() {
		ItemRegistry registry = new ItemRegistry();
		RegistryItem item = (RegistryItem) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { RegistryItem.class }, (p, m, a) -> m.getName().equals("equals") ? p == a[0]
						: m.getName().equals("hashCode") ? System.identityHashCode(p) : null);
		registry.addItem(null);
		registry.addItem(item);
		registry.addItem(item);
		assertEquals(1, registry.getItems().size());
	}
}
