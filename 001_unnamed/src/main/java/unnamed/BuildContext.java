package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;

import geometry.Coord2;
import geometry.Mode;

/** The state of one shape search: its target, the points it works on, its hints and its settings. */
public class BuildContext extends ProgressContext
{
	public final Target target;
	public final SampleConfig sampleConfig = new SampleConfig();
	public Path resultsDir;
	public Object lastResult;
	public boolean active;
	public NoteEntry existingShape;
	public boolean refineEnds;
	public boolean convertToPolyline;
	public Mode directionHint;
	public Project directionProject;
	public Coord2 startHint;
	public Coord2 endHint;
	public Project startSource;
	public Project endSource;
	private Coord2 start;
	private Project startProject;
	private final List<Sampler> samplers = new ArrayList<>();

	public BuildContext(Target target, boolean overlapEnabled, double overlapMax, double overlapMin)
	{
		this.target = target;
		// The overlap settings go straight to the sample configuration.
		sampleConfig.configure(overlapEnabled, overlapMax, overlapMin);
	}

	/** The point the search starts at, in the project's coordinates. */
	public void setStart(Coord2 start, Project project)
	{
		this.start = start;
		this.startProject = project;
	}

	/** The items to search in; the samplers among them give the points. */
	public void setItems(List<?> items)
	{
		// Replaces rather than adds, so earlier samplers are dropped. Items that are not samplers
		// are skipped.
		samplers.clear();
		if (items != null)
		{
			for (Object item : items)
			{
				if (item instanceof Sampler)
				{
					samplers.add((Sampler) item);
				}
			}
		}
	}

	public List<Sampler> getSamplers()
	{
		// The live list, which setItems clears and refills in place.
		return samplers;
	}

	@Override
	public boolean isCancelled()
	{
		// Cancelling the target cancels this search too.
		return super.isCancelled() || (target != null && target.isCancelled());
	}

	/** The start point in the coordinates of the project. */
	public Coord2 resolveStart(Project project)
	{
		return convert(start, startProject, project);
	}

	public Coord2 resolveStartHint(Project project)
	{
		return convert(startHint, startSource, project);
	}

	public Coord2 resolveEndHint(Project project)
	{
		return convert(endHint, endSource, project);
	}

	/** The point given in one project's coordinates, in another's (through the world); as it is where either is unknown. */
	private static Coord2 convert(Coord2 point, Project from, Project to)
	{
		if (point == null)
		{
			return null;
		}
		// A new point, so the stored start or hint is never changed by the conversion.
		Point3d p = new Point3d(point);
		// For the same project, or when either project is unknown, the point comes back unchanged,
		// as a copy.
		if (from != null && to != null && from != to)
		{
			// The order matters: the source project's call comes first, then the target's with the
			// flag set.
			from.toWorld(p, false);
			to.toWorld(p, true);
		}
		return new Coord2(p);
	}
}
