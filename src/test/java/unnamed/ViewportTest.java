/*
 * Checks how the field of view sets the span, the pixel scale and its inverse for an 800-wide
 * viewport.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ViewportTest
{
	@Test
	void scaleMapsTheFieldOfViewOntoTheWidth()
	{
		Viewport viewport = new Viewport(null, 800, 600, Math.PI / 2);
		// At 90° the span is 2·tan(45°) = 2. The scale is 800 / 2 = 400, so 0.5 maps to 200
		// pixels.
		assertEquals(2.0, viewport.getSpan(), 1e-9);
		assertEquals(400.0, viewport.getScale(), 1e-9);
		assertEquals(200, viewport.toPixels(0.5));
		assertEquals(1.0 / 400.0, viewport.getInverseScale(), 1e-12);
	}

	@Test
	void narrowerFieldOfViewMagnifies()
	{
		Viewport viewport = new Viewport(null, 800, 600, Math.PI / 2);
		// tan(atan(0.5)) = 0.5 gives a span of 1 and a scale of 800.
		viewport.setFieldOfView(2 * Math.atan(0.5));
		assertEquals(1.0, viewport.getSpan(), 1e-9);
		assertEquals(800, viewport.toPixels(1.0));
	}
}
