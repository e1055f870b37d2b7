package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A search field over presented items: each change of the text looks for the items whose text holds it. */
public class SearchPanel2 extends JPanel {
	private static final long serialVersionUID = 1L;

	/** The client property of a result listener that receives the list of matches. */
	public static final String MATCHES = "search.matches";

	private final JTextField field = new JTextField(20);
	private final JLabel countLabel = new JLabel();
	private final String[] fields;
	private final List<Presenter> resultListeners = new ArrayList<>();
	private final int column;
	private TreeTable table;

	public SearchPanel2(EditorCore editor, AppConfig settings, String[] fields) {
		this(fields, -1);
	}

	/** A search over the rows of a tree table: the text is looked for in the column. */
	public SearchPanel2(AppContext2 context, int column) {
		this(new String[0], column);
	}

	private SearchPanel2(String[] fields, int column) {
		super(new BorderLayout());
		this.fields = fields == null ? new String[0] : fields;
		this.column = column;
		add(field, BorderLayout.CENTER);
		add(countLabel, BorderLayout.EAST);
		// All three kinds of document change run the search, so setSearchText and resetSearch run
		// it too.
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				search();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				search();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				search();
			}
		});
	}

	public void setTreeTable(TreeTable table) {
		this.table = table;
	}

	public void addResultListener(Presenter listener) {
		// Null and already added listeners are ignored, so no listener is searched or counted
		// twice.
		if (listener != null && !resultListeners.contains(listener)) {
			resultListeners.add(listener);
		}
	}

	public void setSearchText(String text) {
		field.setText(text);
	}

	/** Empties the field; the listeners get no matches. */
	public void resetSearch() {
		field.setText("");
	}

	private void search() {
		// The match ignores case and surrounding blanks. The ROOT locale keeps lower-casing
		// independent of the user's language.
		String text = field.getText().trim().toLowerCase(Locale.ROOT);
		int total = 0;
		for (Presenter listener : resultListeners) {
			List<Object> matches = new ArrayList<>();
			// With empty text each listener still gets an empty list, so no earlier matches stay
			// behind.
			if (!text.isEmpty()) {
				collect(listener.getBundle(), text, fields, matches);
			}
			total += matches.size();
			listener.putClientProperty(MATCHES, matches);
		}
		// The table takes part only once it is set and a column was given; the fields constructor
		// passes -1.
		if (table != null && column >= 0 && !text.isEmpty()) {
			total += selectRow(text);
		}
		// The count adds up the matches of all listeners, plus at most 1 for the table row.
		countLabel.setText(text.isEmpty() ? "" : String.valueOf(total));
	}

	/** Selects the first row of the table whose value in the column holds the text; 1 when one does, else 0. */
	private int selectRow(String text) {
		// Only the first matching row is selected and scrolled to; later rows are not counted.
		for (int row = 0; row < table.getRowCount(); row++) {
			Object value = table.getValueAt(row, column);
			if (value != null && String.valueOf(value).toLowerCase(Locale.ROOT).contains(text)) {
				table.setRowSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, column, true));
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Depth first, each bundle's own data before its children's, so the matches come in tree
	 * order.
	 */
	private static void collect(ExportBundle bundle, String text, String[] fields, List<Object> matches) {
		Object data = bundle.getData();
		if (data != null && matches(data, text, fields)) {
			matches.add(data);
		}
		for (ExportBundle child : bundle.getChildren()) {
			collect(child, text, fields, matches);
		}
	}

	/** A property map matches in the named fields (in all when none are named), anything else by its text. */
	private static boolean matches(Object data, String text, String[] fields) {
		// With no fields named, a property map falls through to matching its whole text.
		if (data instanceof PropertyMap map && fields.length > 0) {
			for (String name : fields) {
				Object value = map.get(name);
				if (value != null && String.valueOf(value).toLowerCase(Locale.ROOT).contains(text)) {
					return true;
				}
			}
			return false;
		}
		return String.valueOf(data).toLowerCase(Locale.ROOT).contains(text);
	}
}
