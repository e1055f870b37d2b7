/*
 * Maps each resampling kernel to a Java2D interpolation hint value; Scaler sets that value as the
 * KEY_INTERPOLATION hint.
 */
package app.storage;

import java.awt.RenderingHints;

/** Resampling kernels for scaling images. */
public enum Kernel
{
	NEAREST(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR),
	BILINEAR(RenderingHints.VALUE_INTERPOLATION_BILINEAR),
	BICUBIC(RenderingHints.VALUE_INTERPOLATION_BICUBIC);

	public static final Kernel DEFAULT = BILINEAR;

	private final Object interpolation;

	Kernel(Object interpolation)
	{
		this.interpolation = interpolation;
	}

	public Object getInterpolation()
	{
		return interpolation;
	}
}
