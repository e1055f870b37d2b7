package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** The state of one pipe detection job: its job, the point sets it works on, its hints and its settings. */
public class PipeBuildContext extends CancelState {
	public final RenderJob job;
	/**
	 * Set once, in the constructor, from the adjust arguments.
	 */
	public final PathFilter offsets = new PathFilter();
	/** The log, under the name the route planner reads it by. */
	public final ComponentInfo info = log;
	public Path outputPath;
	public Object lastResult;
	public boolean active;
	public PriceTableSource existingItem;
	public boolean refitEnds;
	public boolean buildGroup;
	public Vector3d primaryDirection;
	public Group2 primaryGroup;
	public Point3d outOffset;
	public Point3d inOffset;
	public Group2 outGroup;
	public Group2 inGroup;
	private Point3d start;
	private Group2 startGroup;
	private final List<PointSetBase> pointSets = new ArrayList<>();

	/**
	 * The adjust flag and its two values configure the overlap settings in offsets.
	 */
	public PipeBuildContext(RenderJob job, boolean adjust, double adjustFirst, double adjustSecond) {
		this.job = job;
		offsets.configure(adjust, adjustFirst, adjustSecond);
	}

	/** The clicked point the search starts at, in the coordinates of its group. */
	public void placeAt(Point3d start, Group2 group) {
		this.start = start;
		this.startGroup = group;
	}

	/** The layers to search in; the point sets among them give the points. */
	public void setLayers(List<?> layers) {
		// Cleared first, so each call replaces the earlier layers; a null list leaves none.
		pointSets.clear();
		if (layers != null) {
			for (Object layer : layers) {
				// Layers that are not point sets are skipped.
				if (layer instanceof PointSetBase) {
					pointSets.add((PointSetBase) layer);
				}
			}
		}
	}

	public List<PointSetBase> pointSets() {
		// This is the live list, so changes made through it are seen here.
		return pointSets;
	}

	@Override
	public boolean stopRequested() {
		// Also stops once the job becomes invalid; with no job, only the usual stop request
		// counts.
		return super.stopRequested() || (job != null && job.isInvalid());
	}

	/** The start point in the coordinates of the group. */
	public Point3d areaCenter(Group2 group) {
		return GroupTransform.convert(start, startGroup, group);
	}

	/** The hinted outer end in the coordinates of the group. */
	public Point3d startPoint(Group2 group) {
		// Uses the public outOffset and outGroup fields, which stay null until someone sets them.
		return GroupTransform.convert(outOffset, outGroup, group);
	}

	/** The hinted inner end in the coordinates of the group. */
	public Point3d endPoint(Group2 group) {
		return GroupTransform.convert(inOffset, inGroup, group);
	}
}
