package unnamed;

/** How points follow a drag in the view. */
public class DragOptions
{
	/** Whether a dragged point keeps to the axis it started on. */
	public volatile boolean lockAxis;
}
