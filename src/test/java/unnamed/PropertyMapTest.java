/*
 * Checks PropertyMap's typed lookups with conversion and defaults, its insertion-ordered keys, and
 * the parsing and merging of properties text, as well as CodecUtil's decoding of settings codes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PropertyMapTest {

	@Test
	void typedLookupsConvertOrFallBack() {
		PropertyMap map = new PropertyMap();
		map.put("n", "12");
		map.put("d", 2.5);
		map.put("b", "true");
		// Strings are converted, so "12" becomes 12 and 2.5 becomes 2.5f; a value that cannot
		// convert, such as "true" read as an int, yields the default.
		assertEquals(12, map.getInt("n", 0));
		assertEquals(2.5f, map.getFloat("d", 0f));
		assertTrue(map.getBoolean("b", false));
		assertEquals(7.0, map.getDouble("missing", 7.0));
		assertEquals(3, map.getInt("b", 3));
		assertEquals("fallback", map.getString("missing", "fallback"));
		// A typed get gives null when the stored value has another type, here a Double asked for
		// as a String.
		assertNull(map.get("d", String.class));
		assertEquals(Double.valueOf(2.5), map.getOrDefault("d", Double.class, 0.0));
	}

	@Test
	void keysKeepTheirOrder() {
		PropertyMap map = new PropertyMap();
		map.put("z", 1);
		map.put("a", 2);
		// putKey adds a key with a null value, so has is true while get returns null; keyAt
		// follows insertion order, and index 3 is past the three keys.
		map.putKey("m");
		assertEquals("a", map.keyAt(1));
		assertTrue(map.has("m"));
		assertNull(map.get("m"));
		assertThrows(IndexOutOfBoundsException.class, () -> map.keyAt(3));
	}

	@Test
	void loadsPropertiesTextAndSettingsCodes() {
		PropertyMap map = PropertyMap.parse("a=1\nb = two\n");
		assertEquals("two", map.get("b"));
		// The copy is independent of the original: merging a=3 into it leaves the original at 1.
		PropertyMap copy = new PropertyMap(map);
		copy.mergeFrom("a=3");
		assertEquals("3", copy.get("a"));
		assertEquals("1", map.get("a"));

		// In these codes, ; separates pairs and | separates whole maps; in the visible list a bare
		// name means true.
		assertEquals("v", CodecUtil.parseMap("k=v;x=y").get("k"));
		List<PropertyMap> states = CodecUtil.decodeList("a=1|b=2");
		assertEquals(2, states.size());
		assertEquals("2", states.get(1).get("b"));
		PropertyMap visible = CodecUtil.decodeVisible(new String[] { "c1=false", "c2" });
		assertFalse((Boolean) visible.get("c1"));
		assertTrue((Boolean) visible.get("c2"));
	}
}
