package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ByteQuadTest {

	@Test
	void sameAsComparesEveryField() {
		ByteQuad quad = new ByteQuad(3, 2, 8, 1);
		assertTrue(quad.sameAs(new ByteQuad((byte) 3, (byte) 2, (byte) 8, (byte) 1)));
		assertFalse(quad.sameAs(new ByteQuad(4, 2, 8, 1)));
		assertFalse(quad.sameAs(new ByteQuad(3, 1, 8, 1)));
		assertFalse(quad.sameAs(new ByteQuad(3, 2, 9, 1)));
		assertFalse(quad.sameAs(new ByteQuad(3, 2, 8, 0)));
	}
}
