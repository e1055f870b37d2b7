package unnamed;

import java.util.ArrayList;
import java.util.List;

/** What the mouse does over the schedule view: the last event, and the items hovered or selected. */
public class CursorState {
	/**
	 * Plain fields with no checks, each null or zero until set.
	 */
	public int eventId;
	public int clickCount;
	public Object hoveredItem;
	public Object selectedItem;
	public Activity selectedNode;
	public List<?> selectedSpans;
	public ArrayList paintedSpans;
}
