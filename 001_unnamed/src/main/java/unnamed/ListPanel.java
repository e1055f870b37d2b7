package unnamed;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** The list of the media items of the current collection, under the header and filter of the main panel. */
public class ListPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final DefaultListModel<MediaItem> model = new DefaultListModel<>();
	private final JList<MediaItem> list = new JList<>(model);
	private AppContext context;

	public ListPanel(AppContext context) {
		super(new BorderLayout());
		// Only one item can be picked at a time.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(list), BorderLayout.CENTER);
		// setContext already refreshes, so the list is filled by the time the constructor returns.
		setContext(context);
	}

	public AppContext getContext() {
		return context;
	}

	/** Takes the context and shows the items of its current collection again. */
	public void setContext(AppContext context) {
		this.context = context;
		refresh();
	}

	public void refresh() {
		// Cleared and refilled from scratch, so items gone from the collection disappear; the
		// items come from AppHolder, not from the stored context.
		model.clear();
		for (MediaItem item : AppHolder.getItems(false)) {
			model.addElement(item);
		}
	}

	public JList<MediaItem> getList() {
		return list;
	}
}
