package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** What a pipe detection job is asked for: which steps run, the hints it may use and what is done with the result. */
public class JobOptions {
	public boolean refit;
	public boolean makeGroup;
	public Vector3d direction;
	public Group2 directionGroup;
	public Point3d outerOffset;
	public Point3d innerOffset;
	public Group2 outerGroup;
	public Group2 innerGroup;
	public boolean returnStatus;
	/**
	 * Only addToScene starts true; every other flag starts false and every hint null.
	 */
	public boolean addToScene = true;
	public boolean keepVisible;
	public boolean keepLocked;
	public boolean keepSelected;
	public boolean selectResult;
}
