package unnamed;

import java.util.EventObject;

/** Something that happened to a node of a site. */
public class SiteEvent extends EventObject {
	private final Object node;

	/**
	 * EventObject rejects a null source. The node may be any object, including null.
	 */
	public SiteEvent(Object source, Object node) {
		super(source);
		this.node = node;
	}

	public Object getNode() {
		return node;
	}
}
