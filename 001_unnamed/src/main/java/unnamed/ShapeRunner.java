/*
 * Sends an ongoing (or, for an invalid job, failed) progress event and then builds the item from a
 * PipeBuildContext placed at the image point and filled from an optional JobOptions payload. After
 * the build it sends a second event carrying the outcome. The result reaches callers only through
 * these dispatched events, since both returns give null.
 */
package unnamed;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Runs a shape job: fits one pipe section at the job's point (without the group and end refits of a map job) and
 * reports its progress, and when done its length to diameter ratio.
 */
public final class ShapeRunner {
	private ShapeRunner() {
	}

	public static String run(RenderJob job, List<PointSetBase> layers, Point3d image, Vector3d imageData, Group2 source,
			int mode, boolean enabled, int quality, Path outputRoot, Object payload, Element3 target, int retlvl) {
		ProgressOperation start = new ProgressOperation(job);
		start.setMode(Phase.DETECT);
		// An invalid job gets a single failed event and nothing is built.
		if (job.isInvalid()) {
			start.setState(Status.DONE_FAIL);
			JobScheduler.dispatchEvent(new EffectTask(start));
			return null;
		}
		start.setState(Status.ONGOING);
		JobScheduler.dispatchEvent(new EffectTask(start));

		// A payload of any other type, or null, falls back to default options, so options is never
		// null below.
		JobOptions options = payload instanceof JobOptions ? (JobOptions) payload : new JobOptions();
		PipeBuildContext context = new PipeBuildContext(job, Action2.adjustEnabled, Action2.adjustFirst,
				Action2.adjustSecond);
		context.placeAt(image, source);
		context.setLayers(layers);
		context.outputPath = outputRoot;
		context.active = true;
		if (options.direction != null) {
			context.primaryDirection = options.direction;
			context.primaryGroup = options.directionGroup;
		}
		// The offsets are used only as a pair; if either one is missing, none of the four context
		// fields are set.
		if (options.outerOffset != null && options.innerOffset != null) {
			context.outOffset = options.outerOffset;
			context.inOffset = options.innerOffset;
			context.outGroup = options.outerGroup;
			context.inGroup = options.innerGroup;
		}

		// buildItem fills this map during the build, and Feature.apply handles it once, after the
		// build.
		Map<Feature, Feature> features = new HashMap<>();
		PriceTableSource item = ContourBuilder.buildItem(context, null, enabled, quality, -1.0, options.refit,
				options.addToScene, target, features, true, options.keepVisible, options.keepLocked,
				options.keepSelected, "\t");
		Feature.apply(features);

		ProgressOperation result = new ProgressOperation(job);
		result.setMode(Phase.DETECT);
		// A stop requested during the build counts as failure even when an item came back.
		if (item == null || context.stopRequested()) {
			result.setState(Status.DONE_FAIL);
		} else {
			result.setState(Status.DONE_SUCCESS);
			result.setValue(item);
			float diameter = item.getDiameter(false);
			// For example, a length of 10 and a diameter of 2 give 5; a zero or negative diameter
			// gives 0 instead of an infinite or NaN ratio.
			result.setRatio(diameter > 0.0F ? item.getLength(false) / diameter : 0.0);
			if (options.selectResult) {
				AppHolder.instance().select(item);
			}
		}
		JobScheduler.dispatchEvent(new EffectTask(result));
		return null;
	}
}
