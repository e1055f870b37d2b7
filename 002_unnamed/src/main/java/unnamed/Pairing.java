package unnamed;

/** A point of a project with the direction that goes with it (null where it has none). */
public class Pairing {
	/**
	 * Final fields, set only by the constructor.
	 */
	private final geometry.Point2 point;
	private final geometry.Mode direction;
	private final Project project;

	public Pairing(geometry.Point2 point, geometry.Mode direction, Project project) {
		this.point = point;
		this.direction = direction;
		this.project = project;
	}
}
