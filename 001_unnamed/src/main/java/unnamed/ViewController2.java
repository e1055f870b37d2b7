/*
 * Keeps one list of action views, such as prompts, error messages and progress panels, and after
 * each change asks every listed view that is a Swing component to relayout and repaint. show adds
 * a view only once; removeView and removePanel take it out, the latter optionally without
 * redrawing. The static start method builds and shows a prompt on the shared default instance.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

public class ViewController2 {
	private static final ViewController2 DEFAULT = new ViewController2();

	private final List<ActionView> views = new ArrayList<>();

	public static ViewController2 getDefault() {
		return DEFAULT;
	}

	public static ActionView start(String title, String message, ActionListener action) {
		ActionView view = DEFAULT.createPrompt(title, message, null, action);
		DEFAULT.show(view);
		return view;
	}

	public List<ActionView> getViews() {
		return views;
	}

	public ActionListener createButtonListener(ActionView view) {
		// The returned listener takes that view out of the list when fired.
		return e -> removeView(view);
	}

	public ActionView createPrompt(String title, String message, String actionText, ActionListener action) {
		ActionMessagePanel panel = new ActionMessagePanel(this);
		panel.setTitle(title);
		panel.setMessage(message);
		if (actionText != null) {
			panel.addItem(actionText);
		}
		if (action != null) {
			panel.getIconButton().addActionListener(action);
		}
		return panel;
	}

	public void show(ActionView view) {
		// Guards against listing the same view twice.
		if (!views.contains(view)) {
			views.add(view);
		}
		updateViews();
	}

	public void showError(String message) {
		MessagePanel panel = new MessagePanel(this);
		panel.setMessage(message);
		show(panel);
	}

	public Object addProgress(Object[] args) {
		MessagePanel panel = new MessagePanel(this);
		// The first argument, when present and not null, becomes the title through toString; an
		// empty array gives an untitled panel.
		if (args.length > 0 && args[0] != null) {
			panel.setTitle(args[0].toString());
		}
		show(panel);
		return panel;
	}

	public void removeProgress(Object progress) {
		// Anything that is not an action view is ignored.
		if (progress instanceof ActionView view) {
			removeView(view);
		}
	}

	public void update(ActionView view, boolean visible) {
		if (visible) {
			show(view);
		} else {
			removeView(view);
		}
	}

	public void removeView(ActionView view) {
		views.remove(view);
		updateViews();
	}

	public void updateViews() {
		for (ActionView view : views) {
			if (view instanceof JComponent component) {
				component.revalidate();
				component.repaint();
			}
		}
	}

	/** Takes the panel out of the views; with {@code refresh} the views left are redrawn. */
	public void removePanel(ActionView panel, boolean refresh) {
		views.remove(panel);
		if (refresh) {
			updateViews();
		}
	}
}
