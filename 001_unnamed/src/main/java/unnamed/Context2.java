package unnamed;

import java.awt.Frame;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the docked views and panels work in: the application, the nodes attached to it, and the node last hit. */
public abstract class Context2 {

	public Object hitNode;

	private final List<Object> container = new CopyOnWriteArrayList<>();

	/** The nodes attached to this context. */
	public List<Object> getContainer() {
		return container;
	}

	public AppContext getViewController() {
		return AppContext.getInstance();
	}

	public AppContext b() {
		return getViewController();
	}

	/** The open main window that dialogs of this context are shown over, or null if none is open. */
	public DialogOwner getDialogOwner() {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof DialogOwner owner && frame.isDisplayable()) {
				return owner;
			}
		}
		return null;
	}

	/** Redraws the application's views. */
	public void refresh() {
		getViewController().repaintViews();
	}
}
