/*
 * Provides a search panel with a text field, hidden filter checkboxes and apply, reset and expand
 * buttons, and turns the search text into filter events for registered HolderListener objects.
 * Filter descriptions are parsed into PropertyMap entries at construction, and each entry later
 * also holds its checkbox. Applying with real text builds an OR-chained RuleNode list from the
 * checked boxes and sends it through onAdded. Resetting sends onRemoved and restores the
 * placeholder look. The dirty flag makes sure the active styling and the Escape binding are set up
 * only once per applied search.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilterPanel extends JPanel {

	/**
	 * Lookup table filled once by the static block below; the constants and methods read entries
	 * from it by index.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table: each chunk is XORed with the key and a 7-value mask
		final int[] mask = {56, 102, 67, 122, 4, 50, 41};
		String[] decoded = new String[47];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 9;
		// pos starts at -1 so that the pos++ at the top of the loop puts the first chunk at index
		// 0; on later passes the same pos++ steps over the character that held the chunk length.
		int pos = -1;
		int key = 37;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				// Each character is XORed with the current key combined with the mask entry picked
				// by j % 7, so the mask repeats every seven characters within a chunk.
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// After this step pos points at the character just past the chunk, and that character
			// supplies the length of the next chunk.
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// The loop runs over two data runs: the first uses key 37 and a starting chunk length
			// of 9, the second key 34 and 5. It stops once the second run is used up.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 5;
			pos = -1;
			key = 34;
			secondPart = true;
		}
		strings = decoded;
	}
	
	private static final Font labelFont = new Font(strings[6], Font.PLAIN, 11);
	private static final String labelKey = strings[13];
	private static final String valueKey = strings[29];
	private static final String regexKey = strings[44];
	private static final String typeKey = strings[0];
	private static final String checkBoxKey = strings[41];
	private static final String iconDir = strings[31];
	
	
	/**
	 * May be null; every use below checks for null first.
	 */
	AppState host;
    
    private JButton resetButton;
    private JButton applyButton;
    private JToggleButton expandButton;
    
    JTextField searchField;
    
    /**
     * Shown when there is no query, and compared by equality to tell placeholder text apart from
     * real search text.
     */
    String placeholder = Messages.get(strings[12]);
    
    Color defaultColor = null;
    private Color placeholderColor = Color.GRAY;
    private Color activeColor = Color.BLUE;
    
    /**
     * True from the first applyFilter call with real text until reset, so the styling, Escape
     * binding and reset-button enabling happen once per search.
     */
    private boolean dirty = false;
    
    // Found filters
    private ArrayList<PropertyMap> filters = null;
    
    private final EventListenerList listenerList = new EventListenerList();
    
    // Selected filter values
    private String[] selectedValues = null;
    
    /**
     * Listeners are compared by identity, so adding the same listener twice still notifies it only
     * once.
     */
    public void addFilterListener(HolderListener listener) {
        for (HolderListener l : listenerList.getListeners(HolderListener.class)) {
            if (l == listener) {
                return;
            }
        }
        listenerList.add(HolderListener.class, listener);
    }
    
    /** The table's rows are narrowed to those holding the search text. */
    public void bindTable(javax.swing.JTable table) {
        // Every insert, remove or attribute change re-filters the table. Because reset writes the
        // placeholder into the field, a reset also clears the row filter here.
        searchField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            @Override
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                filterRows(table);
            }

            @Override
            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                filterRows(table);
            }

            @Override
            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                filterRows(table);
            }
        });
    }

    private void filterRows(javax.swing.JTable table) {
        // Only tables whose row sorter is a DefaultRowSorter are filtered; for any other sorter
        // the method does nothing.
        if (!(table.getRowSorter() instanceof javax.swing.DefaultRowSorter<?, ?> sorter)) {
            return;
        }
        String text = searchField.getText();
        @SuppressWarnings("unchecked")
        javax.swing.DefaultRowSorter<javax.swing.table.TableModel, Integer> rows =
                (javax.swing.DefaultRowSorter<javax.swing.table.TableModel, Integer>) sorter;
        // Empty or placeholder text removes the filter so all rows show. Otherwise the text is
        // quoted and matched case-insensitively in any column, so "a.b" matches only the literal
        // "a.b" and never "axb".
        rows.setRowFilter(Checks.isEmpty(text) || text.equals(placeholder) ? null
                : javax.swing.RowFilter.regexFilter("(?i)" + java.util.regex.Pattern.quote(text)));
    }

    /** The table the filter applies to. */
    public void setTable(HolderListener table) {
        addFilterListener(table);
    }
    
    public void removeFilterListener(HolderListener listener) {
        listenerList.remove(HolderListener.class, listener);
    }
    
    public HolderListener[] getFilterListeners() {
    	return listenerList.getListeners(HolderListener.class);
    }
    
    // Escape key action
    ActionListener escapeAction = event -> {
        if (!searchField.getText().equals(placeholder)) {
            reset();
            searchField.setText(placeholder);
        }
        if (host != null) {
            host.onEscape(); 
        }
    };

    private void registerEscape() {
    	KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape triggers this action from
        // anywhere in the window, not only from the search field.
        registerKeyboardAction(escapeAction, keyStroke, 2);
    }
    
    private void unregisterEscape() {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        unregisterKeyboardAction(keyStroke);
    }
    
    public FilterPanel(AppState host0, @NonNull String[] filters0) {
        // A null selection makes every filter checkbox start checked.
        this(host0, filters0, null);
    }
    
    /** A filter panel of a window that works in the given context; the application's state is its host. */
    public FilterPanel(AppContext3 context0, @NonNull String[] filters0) {
        // The host is always the shared AppState instance.
        this(AppState.getInstance(), filters0, null);
    }
    
    public FilterPanel(AppState host0, @NonNull String[] filters0, String[] selectedValues0) {
    	host = host0;
        // filters and selectedValues must be set before buildLayout, because addFilterBoxes reads
        // both.
        filters = parseFilters(filters0);
        selectedValues = selectedValues0;
        buildLayout();
     }
    
    /**
     * Each input string produces exactly one PropertyMap, even when none of its parts are
     * recognised. Parts that do not split into exactly two pieces are skipped, and unrecognised
     * keys are logged as warnings.
     */
    private static ArrayList<PropertyMap> parseFilters(@NonNull String[] strings0) {
        ArrayList<PropertyMap> filters = new ArrayList<>();
        for (int i = 0; i < strings0.length; i++) {
            String[] p = strings0[i].trim().split("");
            PropertyMap props = new PropertyMap();
            for (int j = 0; j < p.length; j++) {
                String[] temp = p[j].trim().split("");
                if (temp.length != 2) {
                    continue;
                }
                String key = temp[0].trim();
                String value = temp[1].trim();
                if (key.equals(strings[17])) {
                    // This lets us use translation files for labels
                    String label = Messages.get(strings[21] + value);
                    if (label.startsWith("")) label = value;
                    props.put(strings[43], label);
                } else if (key.equals(strings[16])) {
                    props.put(valueKey, value);
                } else if (key.equals(strings[33])) {
                    props.put(regexKey, TextFilter.toRegex(value));
                } else if (key.equals(strings[19])) {
                    props.put(typeKey, TextFilter.parseMode(value));
                } else {
                    Log.logger.warn(strings[36], key);
                }
            }
            filters.add(props);
        }
        return filters;
    }
    
    private void buildLayout() {
    	// The control panel receives its parts in this order: search field, filter boxes with
    	// expand button, apply button, reset button.
    	this.setLayout(new MigLayout(strings[25], strings[22], strings[4]));
    	
    	// Panel for main controls (search)
    	JPanel controlPanel = new JPanel();
    	this.add(controlPanel, strings[30]);
    	controlPanel.setLayout(new MigLayout(strings[45], strings[18], strings[28]));
    	
    	addSearchField(controlPanel);
    	addFilterBoxes(controlPanel);
    	addApplyButton(controlPanel);
        addResetButton(controlPanel);
    }
    
    private void addSearchField(JPanel pane) {
        searchField = new JTextField();
        searchField.setFont(labelFont);
        searchField.setText(placeholder);
        searchField.setToolTipText(Messages.get(strings[38]));
        // The field starts in placeholder style; SearchFocusListener and SearchKeyListener get
        // this panel so they can act on its state.
        searchField.setForeground(placeholderColor);
        pane.add(searchField, strings[9]);
        searchField.setColumns(10);
        searchField.addFocusListener(createFocusHandler());
        searchField.addKeyListener(new SearchKeyListener(this));
    }
    
    private FocusAdapter createFocusHandler() {
        FocusAdapter handleFocus = new SearchFocusListener(this);
    	return handleFocus;
    }
    
    private void addApplyButton(JPanel pane) {
        applyButton = new JButton();
        applyButton.setFocusPainted(false);
        applyButton.setIcon(IconLoader.load(iconDir, strings[20], 12));
        applyButton.setToolTipText(Messages.get(strings[32]));
        // Apply is enabled from the start, while reset waits until a search has been applied.
        applyButton.setEnabled(true);
        applyButton.addActionListener(event -> applyFilter());
        pane.add(applyButton, strings[11]);
    }
    
    private void addResetButton(JPanel pane) {
        resetButton = new JButton();
        resetButton.setFocusPainted(false);
        resetButton.setIcon(IconLoader.load(iconDir, strings[23], 12));
        resetButton.setToolTipText(Messages.get(strings[15]));
        resetButton.setEnabled(false);
        // reset already restores the placeholder text and color, so these two lines set the same
        // values again.
        resetButton.addActionListener(event -> {
            reset();
            searchField.setText(placeholder);
            searchField.setForeground(placeholderColor);
        });
        pane.add(resetButton, strings[24]);
    }
    
    private void addFilterBoxes(JPanel pane) {
        // The checkbox pane is added hidden directly to this panel; the expand toggle shows or
        // hides it.
        JPanel filterPane = new JPanel();
        filterPane.setBorder(null);
        filterPane.setVisible(false);
        filterPane.setLayout(new MigLayout("", strings[26], strings[42]));
        this.add(filterPane, strings[10]);
        JCheckBox[] filterBoxes = new JCheckBox[filters.size()];
        int i = 0;
        for (PropertyMap filterProps : filters) {
            String label = (String) filterProps.get(labelKey);
            String value = (String) filterProps.get(valueKey);
            filterBoxes[i] = new JCheckBox(label);
            // Storing the checkbox in the filter's map lets notifyFilterChanged read its selection
            // later.
            filterProps.put(checkBoxKey, filterBoxes[i]);
            // Toggling any checkbox re-applies the current search at once.
            filterBoxes[i].addActionListener(event -> applyFilter());
            filterBoxes[i].setSelected(matchesSelected(value));
            filterPane.add(filterBoxes[i], strings[7] + i + strings[1]);
            i++;
        }
        expandButton = new JToggleButton();
        expandButton.setFocusPainted(false);
        expandButton.setIcon(IconLoader.load(strings[27], strings[2], 12));
        expandButton.setRolloverIcon(IconLoader.load(iconDir, strings[39], 12));
        expandButton.setSelectedIcon(IconLoader.load(iconDir, strings[3], 12));
        expandButton.setToolTipText(Messages.get(strings[5]));
        expandButton.addActionListener(event -> {
            filterPane.setVisible(expandButton.isSelected());
        });
        pane.add(expandButton, strings[14]);
    }
    
    /**
     * Returns true when no selection was given. Otherwise the value must equal an entry: with
     * {"a","b"}, "b" gives true and "c" gives false.
     */
    private boolean matchesSelected(String value) {
        if (Checks.isEmpty(selectedValues)) {
            return true;
        }
        if (Arrays.asList(selectedValues).indexOf(value) != -1) {
            return true;
        }
        return false;
    }
    
    /**
     * Real query text means the field is neither blank nor the placeholder.
     */
    private boolean hasQueryText() {
        if (!searchField.getText().isBlank() && !searchField.getText().equals(placeholder)) {
            return true;
        }
        return false;
    }
    
    final void applyFilter() {            
        // Blank or placeholder text counts as clearing, so listeners get onRemoved rather than an
        // empty filter.
        if (searchField.getText().equals(placeholder) || searchField.getText().isBlank()) {
            reset();
            return;
        }
        // Listeners get the trimmed text on every apply, but the style, Escape and reset changes
        // below happen only on the first apply after a reset.
        notifyFilterChanged(searchField.getText().trim());
        if (!dirty) {                
            searchField.setForeground(activeColor);
            searchField.setFont(new Font(strings[37], Font.BOLD, 11));
            dirty = true;
            registerEscape();
            resetButton.setEnabled(true);
        }
        if (host != null) {
            // The host is told to update after each apply, including the first.
            host.update((Object) null); 
        }
    }
    
    public void reset() {
    	// Listeners hear about the clearing before the field and buttons go back to their idle
    	// state.
    	notifyFilterCleared();
        dirty = false;
        searchField.setText(placeholder);
        unregisterEscape();
        resetButton.setEnabled(false);
        searchField.setForeground(placeholderColor);
        searchField.setFont(labelFont);
        // The default cursor is restored on both the host's view, if there is one, and this panel.
        Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
        if (host != null && host.getView() != null) {
            host.getView().setCursor(c);
        }
        setCursor(c);
    }

    /**
     * Obtains filter from all selected filter groups, and sends it to any
     * registered listeners
     * 
     * @param text Search value
     */
    private void notifyFilterChanged(String text) {        
        // head is the first rule and curr the last one linked. With the first and third boxes
        // checked, head is the first box's leaf and its child is the third box's leaf, joined by
        // L_OR.
        RuleNode head = null, curr = null;
        if (!Checks.isEmpty(text)) {
            for (PropertyMap filterProps : filters) {
                String regex = (String) filterProps.get(strings[8]);
                FilterMode type = (FilterMode) filterProps.get(strings[35]);
                FilterOption option = (FilterOption) filterProps.get(strings[40]);
                JCheckBox box = (JCheckBox) filterProps.get(strings[34]);
                // A filter whose checkbox is missing or unchecked adds no rule.
                if (box != null && box.isSelected()) {
                    TextFilter filter = new TextFilter(regex, type, text, option);
                    RuleNode leaf = new RuleNode(filter);
                    if (head == null) {
                        head = leaf; curr = head; continue;
                    }
                    curr.setChild(leaf, Operator.L_OR);
                    curr = leaf;
                }
            }
        }
        // The rule chain is wrapped in a map and holder even when head is null, because no box was
        // checked or the text was empty.
        PropertyMap temp = new PropertyMap(); 
        temp.put(strings[46], head);
        ItemHolder holder = new ItemHolder(temp); 
        for (HolderListener el : getFilterListeners()) {
        	el.onAdded(holder);
        }
    }
    
    private void notifyFilterCleared() {
    	// Clearing carries a holder with no data.
    	ItemHolder holder = new ItemHolder(null); 
        for (HolderListener el : getFilterListeners()) {
        	el.onRemoved(holder);
        }
    }
    
    public void enableSearch() {
        searchField.setEditable(true);
        searchField.setEnabled(true);
        applyButton.setEnabled(true);
        expandButton.setEnabled(true);
        // Reset is re-enabled only when the field holds real query text, so enabling search after
        // a reset leaves it disabled.
        if (hasQueryText()) {
            resetButton.setEnabled(true);
        }
    }
    
    public void disableSearch() {
        // All controls are disabled, including reset, whatever the field holds.
        searchField.setEditable(false);
        searchField.setEnabled(false);
        applyButton.setEnabled(false);
        expandButton.setEnabled(false);
        resetButton.setEnabled(false);
    }
    
}
