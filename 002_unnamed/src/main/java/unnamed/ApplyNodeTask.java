package unnamed;

/** A request, sent to the site view, to show a node: at which level or context, where, and how. */
public class ApplyNodeTask {
	private final Object requester;
	private final Object node;
	private final Object context;
	private final boolean show;
	private final Object position;
	private final Object scope;

	/**
	 * Every field is set once here and only read afterwards. No argument is checked, so any may be
	 * null.
	 */
	public ApplyNodeTask(Object requester, Object node, Object context, boolean show, Object position, Object scope) {
		this.requester = requester;
		this.node = node;
		this.context = context;
		this.show = show;
		this.position = position;
		this.scope = scope;
	}

	public Object getRequester() {
		return requester;
	}

	public Object getNode() {
		return node;
	}

	public Object getContext() {
		return context;
	}

	public boolean isShow() {
		return show;
	}

	public Object getPosition() {
		return position;
	}

	public Object getScope() {
		return scope;
	}
}
