/*
 * Shows a layer's points in an editable, sortable table inside an application-modal dialog and
 * writes the edits back to the layer only when OK is pressed. The constructor builds the panels,
 * copies the layer's points into a PointTable and registers the dialog on the application event
 * bus. Selection changes drive updateButtonStates, and the add and edit buttons change only the
 * table until apply copies its rows into the layer. Cancel, Escape and closing the window all end
 * in dispose, which unregisters from the event bus, and getConfirmed tells the caller which way
 * the dialog ended.
 */
package unnamed;

import static unnamed.PointColumn.*;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * Listens for path events so the table reloads while the dialog is open, and acts as a KeyHandler
 * for key events routed to it.
 */
public class PointEditDialog extends JDialog implements PathListener, KeyHandler {
    private static final long serialVersionUID = 2627537664082565699L;

    private final JPanel contentPanel = new JPanel();
    private JPanel tablePanel;

    private JLabel titleLabel;
    private JButton addButton;
    private JButton editButton;

    private JLabel countLabel;

    private CloudLayer layer;
    private PointTable pointTable;
    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * Escape key binding is registered.
     */
    ActionListener cancelAction = e -> cancel();
    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;

    private boolean confirmed = false;

    /**
     * Set once by the static initializer; the constructor and handlers index into it for text
     * passed to Messages2, MigLayout, IconLoader, Font and the logger.
     */
    private static final String[] STRINGS;

    // Decodes the encoded string table: two blocks, each holding length-prefixed parts
    static {
        // Holds up to 35 parts, and count advances once per decoded part.
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 6;
        int position = -1;
        int key = 123;
        boolean lastBlock = false;
        while (true) {
            position++;
            // The length of each part is the char just before it, except the first part of a
            // block, whose length is preset; position starts at -1 so the first increment lands on
            // 0.
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                // Each char is XORed with the block key combined with one of seven masks picked by
                // the char's index modulo 7, so the masks repeat every seven chars.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // For example, a first part of length 6 covers chars 0 to 5, so position moves to 6,
            // that char gives the next length, and the next loop pass skips past it.
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
            } else if (!lastBlock) {
                data = "";
                dataLength = data.length();
                partLength = 40;
                position = -1;
                key = 62;
                lastBlock = true;
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Stays false unless apply ran, because cancel sets it false and a plain window close leaves
     * it at its initial false.
     */
    public boolean getConfirmed() {
        return confirmed;
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Builds the dialog through DialogLauncher on the Swing event thread, as Swing components
        // must be created there.
        EventQueue.invokeLater(new DialogLauncher());
    }

    /**
     * Create the dialog.
     */
    public PointEditDialog(@NonNull CloudLayer layer, @Nullable Window window) {
        // Application-modal, so the caller's other windows are blocked until this dialog is
        // disposed; the owner window may be null.
        super(window, ModalityType.APPLICATION_MODAL);
        int[] flowState = PointColumn.getFlowState();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setTitle(Messages2.get(STRINGS[29]));
        // Any exception while building the dialog is logged with its message only, and
        // construction still returns.
        try {
            this.layer = layer;

            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            JRootPane rpLocal = getRootPane();
            // Escape anywhere in the window runs the same cancel path as the Cancel button.
            rpLocal.registerKeyboardAction(cancelAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(STRINGS[32], STRINGS[28], STRINGS[16]));
            {
                contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                getContentPane().add(contentPanel, STRINGS[18]);
                contentPanel.setLayout(new MigLayout(STRINGS[27], STRINGS[23], STRINGS[17]));
                {
                    titleLabel = new JLabel(Messages2.get(STRINGS[33]));
                    titleLabel.setFont(new Font(STRINGS[0], Font.BOLD, 12));
                    contentPanel.add(titleLabel, STRINGS[8]);
                }
                {
                    editButton = new JButton(Messages2.get(STRINGS[11]));
                    editButton.addActionListener(event -> {
                        // The selected view row is converted to a model index because the row
                        // sorter can reorder rows. The button is enabled only while an editable
                        // point is selected, so a selection is expected here.
                        int row = pointTable.getTable().convertRowIndexToModel(pointTable.getTable().getSelectedRow());
                        // Despite the button's role, a row whose edit mode is ENABLED is removed
                        // from the table; other rows are left alone.
                        if (layer.getEditMode(row) == EditMode2.ENABLED) {
                            pointTable.getRowModel().removeRow(row);
                        }
                        updateCountLabel();
                    });
                    editButton.setIcon(IconLoader.load(STRINGS[26], STRINGS[21], 24));
                    contentPanel.add(editButton, STRINGS[10]);
                }
                {
                    addButton = new JButton(" " + Messages2.get(STRINGS[4]));
                    addButton.setIcon(IconLoader.load(STRINGS[25], STRINGS[7], 16));
                    addButton.addActionListener(event -> {
                        // The new point is appended to the table, then the last view row is
                        // selected and its name cell opened for editing. For example, with 4 rows
                        // the new row has index 4 and its editor is prefilled with the text plus
                        // 5.
                        pointTable.addPoint(new Point2());
                        updateCountLabel();
                        JXTable table = pointTable.getTable();

                        int row = table.getRowCount() - 1;
                        // The name column's model index is mapped to its current view position in
                        // case the user has moved columns.
                        int col = table.convertColumnIndexToView(nameColumn.getIndex());
                        pointTable.getTable().setRowSelectionInterval(row, row);
                        selectAndEditCell(table, row, col);
                    });

                    contentPanel.add(addButton, STRINGS[22]);
                }
                {
                    tablePanel = new JPanel();
                    tablePanel.setBounds(0, 115, 584, 326);
                    contentPanel.add(tablePanel, STRINGS[2]);
                    tablePanel.setLayout(new MigLayout(STRINGS[27], STRINGS[16], STRINGS[12]));
                    {
                        JScrollPane scrollPane = new JScrollPane();
                        tablePanel.add(scrollPane, STRINGS[31]);

                        pointTable = new PointTable(layer);
                        scrollPane.setViewportView(pointTable.getTable());
                    }
                }
                {
                    countLabel = new JLabel(STRINGS[34]);
                    contentPanel.add(countLabel, STRINGS[1]);
                }
                // Keeps the add and edit buttons in step with the table selection.
                pointTable.getTable().getSelectionModel().addListSelectionListener(getSelectionListener());
                pointTable.showColumn(idColumn.getIndex());
                pointTable.showColumn(editModeColumn.getIndex());
                JXTable table = pointTable.getTable();
                TableColumnModel cml = table.getColumnModel();
                // Preferred widths are starting hints that the table's auto-resize then shares out
                // across the visible width.
                cml.getColumn(activeColumn.getIndex()).setPreferredWidth(30);
                cml.getColumn(publicColumn.getIndex()).setPreferredWidth(30);
                cml.getColumn(idColumn.getIndex()).setPreferredWidth(20);
                cml.getColumn(nameColumn.getIndex()).setPreferredWidth(100);
                cml.getColumn(XColumn.getIndex()).setPreferredWidth(50);
                cml.getColumn(YColumn.getIndex()).setPreferredWidth(50);
                cml.getColumn(ZColumn.getIndex()).setPreferredWidth(50);
                cml.getColumn(inDataSysColumn.getIndex()).setPreferredWidth(30);
                cml.getColumn(commentColumn.getIndex()).setPreferredWidth(100);
                // Turns on click-to-sort, which is why the handlers convert between view and model
                // row indexes.
                table.setAutoCreateRowSorter(true);
            }
            setLocationRelativeTo(window);

            Iterator<?> iterator = layer.getPoints().iterator();
            // without a flow state the first point is taken before checking for more
            if (flowState == null) {
                pointTable.addPoint((Point2) iterator.next());
            }
            while (iterator.hasNext()) {
                pointTable.addPoint((Point2) iterator.next());
            }
            // Points are added to the table one by one from the layer, and the point source is
            // then handed over as well.
            pointTable.setPoints(layer.getPointSource());
            // Starts disabled because nothing is selected yet; the selection listener enables it
            // later.
            editButton.setEnabled(false);
            {
                buttonPanel = new JPanel();
                contentPanel.add(buttonPanel, STRINGS[20]);
                buttonPanel.setLayout(new MigLayout(STRINGS[27], STRINGS[9], STRINGS[16]));
                {
                    cancelButton = new JButton(Messages2.get(STRINGS[5]));
                    cancelButton.addActionListener(e -> cancel());
                    cancelButton.setIcon(IconLoader.load(STRINGS[25], STRINGS[24], 16));
                    buttonPanel.add(cancelButton, STRINGS[19]);
                }
                {
                    okButton = new JButton(Messages2.get(STRINGS[13]));
                    okButton.addActionListener(e -> apply());
                    okButton.setIcon(IconLoader.load(STRINGS[25], STRINGS[14], 16));
                    buttonPanel.add(okButton, STRINGS[30]);
                }
            }
            // Registration lets pathChanged events reach the dialog, and dispose undoes it.
            AppContext.getEventBus().register(this);
        } catch (Exception e) {
            Log.logger.error(STRINGS[6], e.getMessage());
        }
    }

    private ListSelectionListener getSelectionListener() {
        return event -> {
            // Skips the intermediate events fired while a selection is still being dragged, so
            // buttons update once per final selection.
            if (!event.getValueIsAdjusting()) {
                updateButtonStates();
            }
        };
    }

    private void selectAndEditCell(JXTable table, int row, int column) {
        // Scrolls first so the editor opens on a visible cell, then selects it and starts editing.
        Rectangle rectangle = new Rectangle(table.getCellRect(row, column, true));
        table.scrollRectToVisible(rectangle); //just in case the cell is far off location
        table.changeSelection(row, column, false, false);
        table.editCellAt(row, column);

        Component editor = table.getEditorComponent();
        // Only a text-field editor gets focus and a prefilled name made from the text plus the
        // 1-based row number, selected in full so typing replaces it.
        if (editor instanceof JTextField) {
            editor.requestFocusInWindow();
            JTextField editField = (JTextField) editor;
            editField.setText(STRINGS[15] + (row + 1));
            editField.selectAll();
        }
    }

    protected void updateButtonStates() {
        int selectedRow = pointTable.getTable().getSelectedRow();
        // A selected row of -1 means no selection, so point is null and the edit button turns off.
        Point2 point = selectedRow < 0 ? null : pointTable.getModel().getPointAt(pointTable.getTable().convertRowIndexToModel(selectedRow));
        // Editing needs an editable layer and an editable point; adding needs only the layer to be
        // editable.
        boolean enabled = (point != null && layer.isEditable() && point.isEditable());
        addButton.setEnabled(layer.isEditable());
        editButton.setEnabled(enabled);
    }

    public void cancel() {
        // Table edits are discarded by doing nothing more, because only apply writes them back to
        // the layer.
        confirmed = false;
        dispose();
    }

    public void apply() {
        int[] flowState = PointColumn.getFlowState();

        List<Point2> dup = pointTable.getPoints();

        int pointCount = 0;
        int countOfCount = layer.getPointCount();
        int dupSize = dup.size();
        if (flowState == null) {
            FlowState.record("");
        }
        // without a flow state the first pass runs before the bounds check
        for (int i = 0; i < dupSize || (i == 0 && flowState == null); ++i) {
            // Table points are matched to layer points by position. For example, a layer with 3
            // points and a table with 5 updates indexes 0 to 2 in place and adds indexes 3 and 4
            // by id.
            Point2 point = dup.get(i);
            Point2 oldPoint;
            if (i < countOfCount) {
                oldPoint = layer.getPoint(i);
                // An editable layer point takes every value from the table point, while a locked
                // one takes only the new name.
                if (oldPoint.isEditable()) {
                    oldPoint.copyFrom(point);
                    if (flowState == null) {
                        oldPoint.setName(point.getName());
                    }
                } else {
                    oldPoint.setName(point.getName());
                }
                layer.setPoint(i, oldPoint);
                if (flowState == null) {
                    layer.addPoint(point.getId());
                }

            } else {
                layer.addPoint(point.getId());
            }


            // The layer's point count becomes the number of USER_DEFINED points among the table
            // rows walked here, not the total row count.
            if (point.getType() == PointType.USER_DEFINED) {
                pointCount++;
            }
        }
        layer.setPointCount(pointCount);
        // After the per-index pass, the full table rows are handed to the layer, the layer's
        // modified flag is cleared and the project is marked dirty so the change gets saved.
        layer.setPoints(pointTable.getRows(), true);
        layer.setModified(false);
        AppState.getProject().markDirty();
        confirmed = true;
        dispose();
    }

    @Override
    public void pathChanged(PathEvent pe) {
        // Rebuilds the table contents when a path event arrives while the dialog is registered.
        pointTable.reload();
    }

    private void updateCountLabel() {
        // Counts view rows, so it shows the table's current row count after each add or removal.
        countLabel.setText(STRINGS[3] + pointTable.getTable().getRowCount());
    }

    @Override
    public boolean consumeKeyEvent(KeyEvent e) {
        // Returns true for every key event, whatever its key.
        return true;
    }

    @Override
    public void dispose() {
        // Every way out of the dialog (cancel, apply and the window's close button under
        // DISPOSE_ON_CLOSE) comes through here, so the event bus registration always ends before
        // the window is released.
        AppContext.getEventBus().unregister(this);
        super.dispose();
    }
}
