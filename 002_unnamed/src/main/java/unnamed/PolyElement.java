package unnamed;

/** An element of the scene drawn through a path of points: a polyline, or a polygon when the path is closed. */
public class PolyElement extends SceneElement {

	public PolyElement() {
	}

	public PolyElement(AppContext appContext, Project project) {
		super(appContext, project);
	}
}
