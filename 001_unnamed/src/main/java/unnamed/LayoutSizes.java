/*
 * A lazily created singleton that keeps the pending message views and progress dialogs and shows
 * their combined count in a small panel. Clicking the panel opens a popup built by
 * FilterMenuPanel. Every change goes through refresh(), which updates the count label on the event
 * dispatch thread and replaces an open popup so it shows the current views.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class LayoutSizes {
	public static final Dimension MAX_MESSAGE_SIZE = new Dimension(250, 200);
	static Dimension popupSize = new Dimension(MAX_MESSAGE_SIZE.width + 40, MAX_MESSAGE_SIZE.height);

	private static LayoutSizes instance;

	final Map<String, ActionView> views = new LinkedHashMap<>();
	final List<ProgressDialog> progressDialogs = new ArrayList<>();
	JPopupMenu activePopup;
	String selectedFilter = "";
	Window frame;
	final JPanel window = new JPanel(new BorderLayout());
	private final JLabel countLabel = new JLabel();
	private JPanel mainPanel;
	private AppContext context;
	private int nextId;

	private LayoutSizes() {
		window.add(countLabel, BorderLayout.EAST);
		window.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showPopup();
			}
		});
	}

	public static synchronized LayoutSizes getInstance() {
		if (instance == null) {
			instance = new LayoutSizes();
		}
		return instance;
	}

	public static LayoutSizes instance() {
		return getInstance();
	}

	public JPanel getView() {
		return window;
	}

	public void setMainPanel(JPanel mainPanel) {
		this.mainPanel = mainPanel;
	}

	public void setContext(AppContext context) {
		this.context = context;
	}

	public AppContext getContext() {
		return context;
	}

	/** A message view for the given text. */
	public ActionView resolve(String message) {
		MessagePanel panel = new MessagePanel(ViewController2.getDefault());
		panel.setTitle(message);
		panel.setMessage(message);
		return panel;
	}

	/** The view shown under this key, or a new one for it. */
	public ActionView lookup(String key) {
		// Falls back to a new message view for the key text without storing it, so this never
		// returns null.
		ActionView view = views.get(key);
		return view != null ? view : resolve(key);
	}

	public void add(ActionView view) {
		// Views are keyed by an increasing counter, so duplicates are detected by value rather
		// than key. The refresh runs either way.
		if (!views.containsValue(view)) {
			views.put(String.valueOf(nextId++), view);
		}
		refresh();
	}

	public void apply(ActionView view) {
		add(view);
	}

	public void addProgress(ProgressDialog progress) {
		progressDialogs.add(progress);
		refresh();
	}

	public void removeProgress(ProgressDialog progress) {
		progressDialogs.remove(progress);
		progress.dispose();
		refresh();
	}

	Dimension computePopupSize() {
		// Allows half the message height per view, at least the full message height, and at most
		// half the owning window's height. For example, five views give 500, which a
		// 600-pixel-high frame cuts to 300.
		int height = Math.max(MAX_MESSAGE_SIZE.height, views.size() * (MAX_MESSAGE_SIZE.height / 2));
		if (frame != null && frame.getHeight() > 0) {
			height = Math.min(height, frame.getHeight() / 2);
		}
		return new Dimension(MAX_MESSAGE_SIZE.width + 40, height);
	}

	public void refresh() {
		Runnable update = () -> {
			int count = views.size() + progressDialogs.size();
			countLabel.setText(count == 0 ? "" : String.valueOf(count));
			window.revalidate();
			window.repaint();
			// An open popup is hidden and replaced by a fresh one; with no views left it just
			// closes.
			if (activePopup != null) {
				activePopup.setVisible(false);
				activePopup = null;
				if (!views.isEmpty()) {
					showPopup();
				}
			}
		};
		// Swing components must be touched on the event dispatch thread, so calls from other
		// threads are queued.
		if (SwingUtilities.isEventDispatchThread()) {
			update.run();
		} else {
			SwingUtilities.invokeLater(update);
		}
	}

	private void showPopup() {
		if (!window.isShowing()) {
			return;
		}
		// The popup's window is taken from the main panel when one was set, otherwise from the
		// count panel itself.
		frame = SwingUtilities.getWindowAncestor(mainPanel != null ? mainPanel : window);
		FilterMenuPanel menu = new FilterMenuPanel(this);
		activePopup = menu.popupMenu;
	}
}
