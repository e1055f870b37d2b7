package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** Picks two points in the view; its value is the vector from the first point to the second. */
class PointHandler extends BaseAction {

	@Override
	protected List<ClassListHolder> createOptions() {
		return Checks.listOf(new ClassListHolder(ColorTable.class, new Messages("transform.pick.start"), null),
				new ClassListHolder(ColorTable.class, new Messages("transform.pick.end"), null));
	}

	@Override
	public Messages getIcon() {
		return new Messages("transform.pick.direction");
	}

	@Override
	public String getName() {
		// The name is the icon message's text.
		return getIcon().toString();
	}

	/** The position of the i-th picked point, or null before it is picked. */
	public Point3d getPoint(int index) {
		// An out-of-range index, or an item that is not a ColorTable, gives null rather than an
		// exception.
		if (index < 0 || index >= items.size() || !(items.get(index) instanceof ColorTable pick)) {
			return null;
		}
		return pick.getPosition();
	}

	@Override
	public Object getValue() {
		Point3d start = getPoint(0);
		Point3d end = getPoint(1);
		if (start == null || end == null) {
			return null;
		}
		Vector3d v = new Vector3d();
		// End minus start, so the vector points from the first pick to the second: (1,0,0) to
		// (4,2,0) gives (3,2,0).
		v.sub(end, start);
		return v;
	}
}
