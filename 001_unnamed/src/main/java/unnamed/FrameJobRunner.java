/*
 * Checks the job, gathers points around the image point and fits a sphere to them. It refines the
 * fit, checks the job again, then builds the sphere item and reports its diameter. A failed check
 * or fit marks the job failed and returns early. The method returns null on every path, so results
 * reach callers only through DetectionResult.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Runs a frame job: fits a sphere to the points around the job's point (a number payload is the search radius), adds
 * it below the target and reports its diameter.
 */
public final class FrameJobRunner {
	private FrameJobRunner() {
	}

	public static String run(RenderJob job, List<PointSetBase> layers, Point3d image, Vector3d imageData, Group2 source,
			int mode, boolean enabled, int quality, Path outputRoot, Object payload, Element3 target, int retlvl) {
		if (job.isInvalid() || image == null) {
			DetectionResult.runFailed(job);
			return null;
		}
		// A Number payload sets the search radius directly; any other payload, null included,
		// falls back to the probe radius derived from the default spacing.
		double radius = payload instanceof Number ? ((Number) payload).doubleValue()
				: MathParams.probeRadius(Action2.defaultSpacing);
		List<NodeKeys> points = PathBuilder.collectAround(image, source, radius, null, layers, null, enabled, quality,
				JunctionEdge::new, mode, null);
		SphereFitter fitter = new SphereFitter();
		if (!fitter.fit(points)) {
			DetectionResult.runFailed(job);
			return null;
		}
		double[] fit = fitter.getValues();
		// Refinement starts from the first fit; when it yields no result, the first fit's centre
		// and radius are kept.
		FitResult refit = SphereFitter.refine(new Point3d(fit[0], fit[1], fit[2]), fit[3], points, null);
		if (refit != null) {
			fit = refit.getValues();
		}
		// The job is checked again after fitting, so a job made invalid during the fit adds no
		// sphere.
		if (job.isInvalid()) {
			DetectionResult.runFailed(job);
			return null;
		}

		SphereItem sphere = new SphereItem(null, source);
		sphere.centerOn(new Point3d(fit[0], fit[1], fit[2]));
		sphere.setRadius(fit[3], false);
		// Without both a source group and a target, the sphere is still reported but neither added
		// to the items nor announced.
		if (source != null && target != null) {
			source.getItems().add(sphere, target, new ReadSettings(true, false, false), true, -1, null);
			source.getEvents().fireItem(ChangeType.ITEM_ADDED, target, false, sphere);
		}
		// Reports the diameter, twice the fitted radius: a radius of 0.75 gives 1.5.
		DetectionResult.runSucceeded(job, 2.0 * fit[3]);
		return null;
	}
}
