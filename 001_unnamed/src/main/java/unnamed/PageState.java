package unnamed;

import geometry.Resource;

public class PageState {

	public Config3 pageModel = null;

	public MouseState cursor = null;
	private Resource target = null;

	public Resource getTarget() {
		return target;
	}

	public boolean hasTarget() {
		return target != null;
	}

	public void setTarget(Resource target) {
		this.target = target;
	}

	public boolean
			visited = false,
			done = false,
			failed = false,
			cancelled = false,
			locked = false,
			pending = false,
			active = false;

	public int[] bounds = new int[2];
	public Object payload = null;
	public boolean enabled = false;

	public String title = null;

	public Resource parent = null;

	public void reset() {
		pageModel = null;
		cursor = null;
		target = null;
		visited = false;
		done = false;
		failed = false;
		cancelled = false;
		locked = false;
		pending = false;
		active = false;
		payload = null;
		enabled = false;
		title = null;
		parent = null;
	}
}
