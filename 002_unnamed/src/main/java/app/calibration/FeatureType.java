/*
 * Pairs each of four feature types with the PublishTarget constant of the same name, kept in the
 * package-private target field.
 */
package app.calibration;

import app.stitch.PublishTarget;

public enum FeatureType
{
	SIFT(PublishTarget.SIFT),
	ORB(PublishTarget.ORB),
	AKAZE(PublishTarget.AKAZE),
	BRISK(PublishTarget.BRISK);

	final PublishTarget target;

	FeatureType(PublishTarget target)
	{
		this.target = target;
	}
}
