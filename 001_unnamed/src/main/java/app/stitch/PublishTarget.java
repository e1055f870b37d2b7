/*
 * Selects the feature detector; every kind except SIFT counts as binary.
 */
package app.stitch;

public enum PublishTarget
{
	SIFT,
	ORB,
	AKAZE,
	BRISK;

	public boolean isBinary()
	{
		return this != SIFT;
	}
}
