/*
 * Holds aliases only: each constant is the same EventType2 instance, so comparing with == or
 * equals against EventType2 values matches, and a new kind must exist in EventType2 first.
 */
package unnamed;

/** The event kinds of {@link EventType2} under the names part of the views use. */
public final class EventType {

	public static final EventType2 APPLY_NODE_IN_SITE_LEVEL_COMPONENT = EventType2.APPLY_NODE_IN_SITE_LEVEL_COMPONENT;
	public static final EventType2 APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL = EventType2.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL;
	public static final EventType2 DELETE_ITEMS = EventType2.DELETE_ITEMS;
	public static final EventType2 DELETE_ITEM_GROUP = EventType2.DELETE_ITEM_GROUP;
	public static final EventType2 EVT_TYPE_ORIENT_CHANGE = EventType2.EVT_TYPE_ORIENT_CHANGE;
	public static final EventType2 GROUP_SHARED = EventType2.GROUP_SHARED;
	public static final EventType2 RELEASE_MANIPULATOR = EventType2.RELEASE_MANIPULATOR;
	public static final EventType2 SET_ITEM_CREATE_MODE_CLASS = EventType2.SET_ITEM_CREATE_MODE_CLASS;
	public static final EventType2 SHOW_POV_WINDOW = EventType2.SHOW_POV_WINDOW;

	/**
	 * Private, so no instance is made; the class only carries constants.
	 */
	private EventType() {
	}
}
