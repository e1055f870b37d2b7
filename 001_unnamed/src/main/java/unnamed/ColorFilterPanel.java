/*
 * A Swing toolbar panel that shows red, green and blue toggle buttons with a read-only text field
 * beside each, a button that opens a progress dialog, and a combo box listing the current media
 * items. Toggle clicks and refresh() both copy the channel flags to and from the shared
 * FilterSettings singleton. Each toggle is disabled whenever the other two are selected, so no
 * more than two channels can be on at once. A static lastQuery is shared by every instance: when
 * it is non-null, several loops keep scanning after their first match instead of returning.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ColorFilterPanel extends JPanel
        implements EventHandler {
    private static final long serialVersionUID = 1L;
    /**
     * Channel colours used for the 2-pixel border of a selected channel's field; gray is only used
     * for the normal 1-pixel border.
     */
    private static final Color redColor = Color.RED;
    private static final Color greenColor = Color.GREEN;
    private static final Color blueColor = Color.BLUE;
    private static final Color grayColor = Color.GRAY;
    /**
     * Shared by every unselected field; applyFieldStyle swaps it for a thicker border in the
     * channel colour on selection.
     */
    private static final Border matteBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
    private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
    /**
     * Both fonts are 11 point, and the static block below fills them in once the string table
     * exists, because their names come from that table.
     */
    private static final Font normalFont;
    private static final Font boldFont;
    private AppContext context;
    private FilterState state;
    private JToggleButton redToggle;
    private JToggleButton greenToggle;
    private JToggleButton blueToggle;
    /**
     * Package-private so ItemComboListener, which receives this panel, and other classes in the
     * package can reach the combo directly.
     */
    JComboBox<MediaItem> itemCombo;
    private JButton resetButton;
    private JPanel buttonPanel;
    private JTextField redField;
    private JTextField greenField;
    private JTextField blueField;
    private JTextField grayField;
    private JPanel togglePanel;
    /**
     * Non-null only while showDialog is inside open(); reloadItems uses it to push an update to a
     * dialog that is still showing.
     */
    private ProgressDialog2 dialog;
    /**
     * Static, so one value is seen by every panel; MainPanel2 sets it to an empty string when a
     * Marker is current.
     */
    private static String lastQuery;
    /**
     * Holds 36 entries, used as layout constraints, button and icon arguments and font names;
     * every index used below must be below 36.
     */
    private static final String[] strings;
    static {
        lastQuery = null;
        // decode the packed string table
        String[] strs = new String[36];
        int strsIndex = 0;
        String encoded = "";
        int splitLen = encoded.length();
        // The first segment has a fixed length of 14; each later length is read from the character
        // that follows the previous segment, and startIndex++ skips over it.
        int segLen = 14;
        int startIndex = -1;
        // Each character is XORed with key ^ keychar, where keychar cycles through seven values by
        // position; position 0 with key 116 uses 116 ^ 11 = 127.
        int key = 116;
        int n = -1;
        while (true) {
            startIndex++;
            char[] decrypted = encoded.substring(startIndex, startIndex + segLen).toCharArray();
            int i = 0;
            do {
                int keychar;
                switch (i % 7) {
                    case 0:
                        keychar = 11;
                        break;
                    case 1:
                        keychar = 123;
                        break;
                    case 2:
                        keychar = 112;
                        break;
                    case 3:
                        keychar = 89;
                        break;
                    case 4:
                        keychar = 87;
                        break;
                    case 5:
                        keychar = 113;
                        break;
                    default:
                        keychar = 51;
                }
                decrypted[i] = (char) (decrypted[i] ^ (key ^ keychar));
                i++;
            } while (i < decrypted.length);
            strs[strsIndex++] = new String(decrypted).intern();
            // Keep reading segments while the index stays inside the current block; otherwise
            // either finish or switch to the second block.
            if ((startIndex += segLen) < splitLen) {
                segLen = encoded.charAt(startIndex);
                continue;
            }
            // n becomes 0 only after the switch below, so the loop ends once the second block has
            // been read through.
            if (n == 0)
                break;
            // second block of packed data, read with the follow-up key
            encoded = "";
            splitLen = encoded.length();
            segLen = 28;
            startIndex = -1;
            // The second block starts with a fixed segment length of 28 and uses key 60 in place
            // of 116.
            key = 60;
            n = 0;
        }
        strings = strs;
        normalFont = new Font(strings[12], Font.PLAIN, 11);
        boldFont = new Font(strings[4], Font.BOLD, 11);
    }
    public FilterState getState() {
        return state;
    }
    public void setState(FilterState filterState) {
        this.state = filterState;
    }
    public JToggleButton getRedToggle() {
        return redToggle;
    }
    public JToggleButton getGreenToggle() {
        return greenToggle;
    }
    public JToggleButton getBlueToggle() {
        return blueToggle;
    }
    public void setContext(AppContext appContext) {
        this.context = appContext;
    }
    public JTextField getRedField() {
        return redField;
    }
    public JTextField getGreenField() {
        return greenField;
    }
    public JTextField getBlueField() {
        return blueField;
    }
    public JTextField getGrayField() {
        return grayField;
    }
    /**
     * Does nothing while the button is disabled, so keyboard or menu toggling cannot get around
     * the two-channel limit that refresh and onToggleChanged enforce.
     */
    public void toggleRed() {
        if (redToggle.isEnabled()) {
            redToggle.setSelected(!redToggle.isSelected());
        }
    }
    public void toggleGreen() {
        if (greenToggle.isEnabled()) {
            greenToggle.setSelected(!greenToggle.isSelected());
        }
    }
    public void toggleBlue() {
        if (blueToggle.isEnabled()) {
            blueToggle.setSelected(!blueToggle.isSelected());
        }
    }
    /**
     * Only the toggle's label changes; the side field's text is left as it is.
     */
    public void setRedText(String text) {
        redToggle.setText(text);
    }
    public void setGreenText(String text) {
        greenToggle.setText(text);
    }
    public void setBlueText(String text) {
        blueToggle.setText(text);
    }
    /**
     * Builds the two sub-panels and wires their listeners. Any exception is logged rather than
     * thrown, which can leave later fields unset. AppState registration comes last, after every
     * child component exists.
     */
    public ColorFilterPanel(AppContext appContext) {
        this.context = null;
        // The filter state comes from AppServices, not from the context argument.
        this.state = AppServices.getFilterState();
        this.context = appContext;
        try {
            setLayout(new MigLayout(strings[21], strings[31], strings[1]));
            setPreferredSize(new Dimension(465, 48));

            togglePanel = new JPanel();
            togglePanel.setLayout(new MigLayout(strings[15], strings[19], strings[22]));
            String string = strings[18];
            // The same icon argument string, size 20 and true flag go to all three toggles; only
            // the icon list and the Messages key differ.
            List list = ButtonFactory.toList(strings[35], strings[23]);
            redToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, list, string, new Messages(strings[29], ""), 20, true);

            // Each listener passes its own button so onToggleChanged can tell which channel
            // changed.
            redToggle.addActionListener(evt -> onToggleChanged(redToggle));
            togglePanel.add(redToggle, strings[30]);
            list = ButtonFactory.toList(strings[17], strings[24]);
            greenToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, list, string, new Messages(strings[13], ""), 20, true);
            greenToggle.addActionListener(evt -> onToggleChanged(greenToggle));
            togglePanel.add(this.greenToggle, strings[25]);
            list = ButtonFactory.toList(strings[10], strings[2]);
            blueToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, list, string, new Messages(strings[13], ""), 20, true);
            blueToggle.addActionListener(evt -> onToggleChanged(blueToggle));
            this.togglePanel.add(this.blueToggle, strings[3]);
            buttonPanel = new JPanel();
            add(buttonPanel, strings[32]);
            buttonPanel.setLayout(new MigLayout("", strings[28], strings[5]));
            String string2 = strings[8];
            resetButton = new JButton();
            resetButton.addActionListener(evt -> showDialog());
            resetButton.setIcon(IconLoader.load(string2, strings[7], 20));
            resetButton.setSelectedIcon(IconLoader.load(string2, strings[6], 20));
            resetButton.setRolloverIcon(IconLoader.load(string2, strings[14], 20));

            buttonPanel.add(resetButton, strings[11]);
            itemCombo = new JComboBox<MediaItem>();
            itemCombo.setEditable(false);
            buttonPanel.add(itemCombo, strings[34]);
            itemCombo.setRenderer(new ItemRenderer());
            String string3 = strings[26];
            try {
                redField = new JTextField(string3);
                styleField(redField);
                togglePanel.add(redField, strings[33]);
                greenField = new JTextField(string3);
                styleField(greenField);
                togglePanel.add(greenField, strings[9]);
                blueField = new JTextField(string3);
                styleField(blueField);
                this.togglePanel.add(this.blueField, strings[0]);
                // The gray field is always created and styled, so the setEditable call below never
                // sees null, but it is only put into the layout while Debug is enabled.
                grayField = new JTextField();
                styleField(grayField);

                if (Debug.isEnabled())
                    this.togglePanel.add(this.grayField, strings[16]);

            } catch (Exception exc) {
                // wrapError returns the same exception, so this rethrow goes to the outer catch,
                // which logs it.
                throw wrapError(exc);
            }

            redField.setEditable(false);
            greenField.setEditable(false);
            blueField.setEditable(false);
            grayField.setEditable(false);
            add(togglePanel, strings[27]);
            AppState appState = AppState.getInstance();
            appState.register(this);

        } catch (Exception exc) {
            Log.logger.error(exc);
        }
    }
    /**
     * Builds a new dialog each time from the owner of the context's window, and clears the field
     * once open() returns.
     */
    private void showDialog() {
        DialogOwner owner = context.getWindow().getDialogOwner();
        dialog = new ProgressDialog2(owner, Messages.get(strings[20], new Object[0]), true);
        dialog.open();
        dialog = null;
    }
    /**
     * Right-aligns the text and gives it the normal font and the shared 1-pixel gray border inside
     * an empty one.
     */
    private void styleField(JTextField field) {
        field.setFont(normalFont);
        field.setHorizontalAlignment(JTextField.RIGHT);
        field.setMargin(new Insets(20, 0, 0, 30));
        field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
    }
    /**
     * Copies the channel flags from FilterSettings into the toggles and fields, and does nothing
     * until a context is set. When filtering is disabled, all three toggles are cleared and
     * disabled while the fields keep their current style.
     */
    public void refresh() {
        if (this.context == null)
            return;

        FilterSettings filterSettings = FilterSettings.getInstance();
        if (filterSettings.isDisabled()) {
            redToggle.setSelected(false);
            greenToggle.setSelected(false);
            blueToggle.setSelected(false);
            redToggle.setEnabled(false);
            greenToggle.setEnabled(false);
            blueToggle.setEnabled(false);
        } else {
            redToggle.setSelected(filterSettings.isRed());
            greenToggle.setSelected(filterSettings.isGreen());
            blueToggle.setSelected(filterSettings.isBlue());
            applyFieldStyle(redField, redToggle.isSelected(), redColor);
            applyFieldStyle(greenField, greenToggle.isSelected(), greenColor);
            applyFieldStyle(blueField, blueToggle.isSelected(), blueColor);
            // A toggle stays enabled unless both other channels are selected; for example, with
            // red and green on, blue is disabled and red and green stay enabled.
            redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
            greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
            blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
        }
    }
    /**
     * Reacts to a click on one toggle. It re-applies the two-channel limit to the other two
     * buttons, writes that channel's flag to FilterSettings and restyles its field. If filtering
     * has since been disabled, all three flags are written back as false.
     */
    private void onToggleChanged(JToggleButton source) {
        String query = getLastQuery();
        if (this.context == null)
            return;
        FilterSettings settings = FilterSettings.getInstance();
        if (settings.isDisabled()) {
            redToggle.setSelected(false);
            greenToggle.setSelected(false);
            blueToggle.setSelected(false);
            redToggle.setEnabled(false);
            greenToggle.setEnabled(false);
            blueToggle.setEnabled(false);
            settings.setRed(false);
            settings.setBlue(false);
            settings.setGreen(false);
        } else {
            // Only the branch whose button equals source does anything, since a button matches
            // just one of these references; the early returns skip the later checks when lastQuery
            // is null.
            if (source == redToggle) {
                blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
                greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
                settings.setRed(this.redToggle.isSelected());
                applyFieldStyle(this.redField, this.redToggle.isSelected(), redColor);
                if (query == null)
                    return;
            }

            if (source == greenToggle) {
                blueToggle.setEnabled(!greenToggle.isSelected() || !redToggle.isSelected());
                redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
                settings.setGreen(greenToggle.isSelected());
                applyFieldStyle(greenField, greenToggle.isSelected(), greenColor);
                if (query == null)
                    return;
            }

            if (source == blueToggle) {
                redToggle.setEnabled(!blueToggle.isSelected() || !greenToggle.isSelected());
                greenToggle.setEnabled(!blueToggle.isSelected() || !redToggle.isSelected());
                settings.setBlue(blueToggle.isSelected());
                applyFieldStyle(blueField, blueToggle.isSelected(), blueColor);
            }
        }
    }
    /**
     * When selected is true and lastQuery is null, the field gets the bold font and a 2-pixel
     * border in the given colour. In every other case it gets the normal font and the shared gray
     * border.
     */
    private void applyFieldStyle(JTextField field, boolean selected, Color color) {
        String query = getLastQuery();
        if (selected) {
            field.setFont(boldFont);
            field.setBorder(new CompoundBorder(emptyBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
            if (query == null)
                return;
        }
        field.setFont(normalFont);
        field.setBorder(new CompoundBorder(emptyBorder, matteBorder));

    }
    /**
     * Fills the combo with the non-trashed items and selects the last one that equals the current
     * item of its own collection. With no match it selects index 0, or -1 when the list is empty.
     * Each call adds another ItemComboListener to the combo.
     */
    public void populateItems(AppState appState) {
        String query = getLastQuery();
        itemCombo.addActionListener(new ItemComboListener(this));
        MediaItem[] items = getFilteredItems();
        itemCombo.setModel(new DefaultComboBoxModel<MediaItem>(items));
        int counter = 0;
        int selectedIndex = Checks.isEmpty(items) ? -1 : 0;
        // When lastQuery is set and items exist, the first pass skips the bounds test, which is
        // safe only because index 0 exists in a non-empty list.
        boolean checkBounds = query == null || Checks.isEmpty(items);
        while (true) {
            if (checkBounds && counter >= itemCombo.getItemCount()) {
                itemCombo.setSelectedIndex(selectedIndex);
                return;
            }

            MediaItem item = itemCombo.getItemAt(counter);
            MediaItem selected = null;
            // Items without a collection can never be chosen here.
            if (item.getCollection() != null)
                selected = item.getCollection().getCurrentItem();

            if (selected != null && item.equals(selected)) {
                selectedIndex = counter;
            }

            counter++;
            checkBounds = true;
        }
    }
    /**
     * Swaps in a fresh model, so the previous selection is lost until selectCurrentItem restores
     * it from AppHolder.
     */
    public void reloadItems() {
        MediaItem[] items = getFilteredItems();
        itemCombo.setModel(new DefaultComboBoxModel<MediaItem>(items));
        if (dialog != null)
            dialog.update();
        selectCurrentItem();
    }
    /**
     * Takes AppHolder's item array and drops TrashedItem entries whose isTrashed is true. An empty
     * result is returned as it is, without filtering.
     */
    private MediaItem[] getFilteredItems() {
        MediaItem[] items = AppHolder.getItems(true);
        if (Checks.isEmpty(items))
            return items;
        return Arrays.stream(items)
                .filter(item -> !((item instanceof TrashedItem trashed) && trashed.isTrashed()))
                .toArray(MediaItem[]::new);
    }
    /**
     * Selects the first combo entry that AppHolder's selected item matches, and leaves the
     * selection alone if that entry is already selected. When lastQuery is set, the scan goes on
     * and later matches are selected too.
     */
    public void selectCurrentItem() {
        MediaItem current = AppHolder.getInstance().getSelectedItem();
        String query = getLastQuery();
        int selectedIndex = itemCombo.getSelectedIndex();
        int counter = 0;
        boolean checkBounds = query == null;
        while (true) {
            if (checkBounds && counter >= itemCombo.getItemCount())
                return;
            if (current.matches(itemCombo.getItemAt(counter))) {
                if (selectedIndex == counter)
                    return;
                itemCombo.setSelectedIndex(counter);
                if (query == null)
                    return;
            }
            counter++;
            checkBounds = true;
        }
    }

    @Override
    public void handleEvent(ItemEvent2 event) {
        String query = getLastQuery();
        Object evtItem = null;
        if ((evtItem = event.getItem()) instanceof TrashedItem trashed) {
            ChangeType type = event.getType();
            if (type == ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH) {
                DefaultComboBoxModel<MediaItem> comboModel = (DefaultComboBoxModel<MediaItem>) this.itemCombo.getModel();
                if (comboModel == null)
                    return;
                // A newly trashed item is removed from the combo, and the selection moves to the
                // current collection's current item, or to its first item when it has none.
                if (trashed.isTrashed()) {
                    comboModel.removeElement(trashed);
                    Collection2 dir = AppHolder.getCurrentCollection();
                    if (dir == null)
                        return;
                    MediaItem found = dir.getCurrentItem();
                    if (found == null)
                        found = dir.getFirstItem();
                    if (found == null)
                        return;
                    int counter = 0;
                    boolean checkBounds = query == null;
                    while (true) {
                        if (checkBounds && counter >= this.itemCombo.getItemCount()) {
                            if (query != null)
                                break;
                            return;
                        }
                        if (found.matches(this.itemCombo.getItemAt(counter))) {
                            this.itemCombo.setSelectedIndex(counter);
                            if (query == null)
                                return;
                        }
                        counter++;
                        checkBounds = true;
                    }
                }

                // Restored items are appended only when missing, so a repeated event adds no
                // duplicate entry.
                if (comboModel.getIndexOf(trashed) < 0) {
                    comboModel.addElement(trashed);
                    return;
                }
            }
        }
    }
    public static void setLastQuery(String query) {
        lastQuery = query;
    }
    public static String getLastQuery() {
        return lastQuery;
    }
    /**
     * Returns its argument unchanged; the constructor throws the result.
     */
    private static Exception wrapError(Exception exception) {
        return exception;
    }

    /**
     * Passes the AppContext2 to setContext(AppContext), which requires AppContext2 to be a subtype
     * of AppContext.
     */
    public void setSession(AppContext2 session) {
        setContext(session);
    }

    /**
     * Static flag shared by every panel, starting as true; only the two accessors below touch it
     * here.
     */
    private static boolean suppressed = true;

    public static void setSuppressed(boolean suppressed) {
        ColorFilterPanel.suppressed = suppressed;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }
}
