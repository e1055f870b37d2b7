/*
 * Renders a status column of the FileListTable. A positive row progress is shown as that row's own
 * progress bar. A zero or negative value selects a RowStatus from Resources.statuses by its
 * negated value and shows that status's text. Any status other than READY is drawn in red. Errors
 * while looking up the row are logged with a prefix unmasked at class load, and the cell then
 * falls back to the default label.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusCellRenderer extends DefaultTableCellRenderer {

    public StatusCellRenderer(FileListTable model) {
        this.model = model;
    }

    final FileListTable model;

    private static final long serialVersionUID = 1L;

    private static final String errorPrefix;

    // the text is stored XOR-masked
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 36;
                    break;
            }
            // Each char is XORed with 9 ^ mask, and the mask is picked by index mod 7.
            chars[i] = (char) (chars[i] ^ (9 ^ mask));
            i++;
        } while (i < chars.length);
        errorPrefix = new String(chars).intern();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean selected, boolean hasFocus, int row, int column) {
        String text = "";

        try {
            Resources myRow = model.getRow(row);
            ProgressPanel thePanel = myRow.getPanel();
            // One value encodes both states. Above zero it is a percentage, and at or below zero
            // its negation indexes the statuses array.
            int status = myRow.getProgress();

            // The color is reset on every call because one renderer paints every cell, so a red
            // from an earlier row would otherwise carry over.
            setForeground(Color.BLACK);
            if (status > 0) {
                text = "";
                // Values above 100 are capped so the bar stays in range; e.g. 130 shows as 100.
                if (status > 100)
                    status = 100;
                thePanel.getProgressBar().setValue(status);
                // The panel's own progress bar becomes the cell component, so the label setup
                // below is skipped for this cell.
                return thePanel.getProgressBar();
            }
            else
                if (status <= 0 && Resources.statuses[-status] != null) {
                    text = Resources.statuses[-status].getText();
                    if (Resources.statuses[-status] != RowStatus.READY) {
                        setForeground(Color.RED);
                    }
                }
        } catch (Exception e) {
            // A failed row lookup or an index outside the array lands here. The cell then shows
            // whatever text was set before the failure.
            Log.logger.error(errorPrefix + e.toString());
        }
        
        // text is passed in place of value, so the label shows the status text, in the foreground
        // color chosen above.
        super.getTableCellRendererComponent(
                table, text, selected, hasFocus, row, column);

        return this;
    }
}
