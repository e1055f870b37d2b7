/*
 * Checks that NameMapper returns an array type descriptor, a method name and a field name
 * unchanged in this setup.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NameMapperTest {

	@Test
	void withoutDigestEngineNamesPassUnchanged() {
		assertEquals("[[Lapp.core.Foo;", NameMapper.mapDescriptor("[[Lapp.core.Foo;"));
		assertEquals("run", NameMapper.mapMethodName("run", Runnable.class, new Class[0]));
		assertEquals("value", NameMapper.mapFieldName(String.class, "value"));
	}
}
