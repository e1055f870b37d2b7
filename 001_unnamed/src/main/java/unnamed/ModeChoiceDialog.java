/*
 * Modal dialog that asks the user to pick one of two Edition values with a pair of radio buttons,
 * then reports the choice back to its caller. Clicking either radio button fills a text pane with
 * the labels of every ExportFormat, primary ones first, through appendText. The confirm button
 * records result 0 and the selected Edition. The cancel button and the Escape key record result 2
 * and leave the mode as given. Because the dialog is application-modal, a caller shows it and,
 * once it is hidden, reads getResult() and getMode(). Its labels, fonts and layout constraints
 * come from the static strings table built when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ModeChoiceDialog extends JDialog {
    private static final long serialVersionUID = -1385175209613859822L;
    public Style defaultStyle;
    public Style baseStyle;
    public Style redStyle;
    JRadioButton standardButton;
    JRadioButton advancedButton;
    private JPanel buttonPanel;
    private JPanel radioPanel;
    private BannerPanel header;
    private JButton confirmButton;
    /**
     * Starts at 2, the value cancel() sets, so unless confirm() runs the dialog reports a cancel.
     */
    public int result = 2;
    private final ButtonGroup modeGroup = new ButtonGroup();
    public String pendingText = "";
    /**
     * Holds the Edition passed to the constructor until confirm() replaces it with the radio
     * selection.
     */
    private Edition mode = Edition.UNDEFINED;
    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * the constructor registers it for Escape.
     */
    ActionListener escapeAction = e -> cancel();
    private JTextPane outputPane;
    private JScrollPane scrollPane;

    public ModeChoiceDialog(JDialog parent, Edition mode) {
        // APPLICATION_MODAL blocks input to the application's other windows while the dialog is
        // shown; confirm() and cancel() end that by hiding it.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW fires on Escape whichever child has focus, and routes it to
        // cancel().
        getRootPane().registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ModeChoiceDialog.class.getResource(strings[0])));
        final boolean flagged = AppInfo.isFlagged();
        this.mode = mode;
        addWindowListener(new ModeChoiceWindowListener(this, mode));
        setTitle(strings[14]);
        setSize(380, 407);
        getContentPane().setLayout(new MigLayout("", strings[11], strings[21]));
        header = new BannerPanel(false);
        getContentPane().add(header, strings[41]);
        radioPanel = new JPanel();
        radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(radioPanel, strings[5]);
        radioPanel.setLayout(new MigLayout("", strings[24], strings[10]));
        standardButton = new JRadioButton(strings[15]);
        standardButton.setFont(new Font(strings[20], Font.PLAIN, 12));
        standardButton.addActionListener(e -> populateOutput());
        modeGroup.add(standardButton);
        // Standard starts selected, so confirming without touching the radios yields EDFSTANDARD.
        // setSelected fires no ActionEvent, so the output pane keeps its initial text until the
        // user clicks a radio button.
        standardButton.setSelected(true);
        radioPanel.add(standardButton, strings[37]);
        advancedButton = new JRadioButton(strings[30]);
        advancedButton.setFont(new Font(strings[17], Font.PLAIN, 12));
        advancedButton.addActionListener(e -> populateOutput());
        modeGroup.add(advancedButton);
        radioPanel.add(advancedButton, strings[34]);
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        getContentPane().add(buttonPanel, strings[32]);
        buttonPanel.setLayout(new MigLayout(strings[27], strings[22], strings[31]));
        JPanel panel = new JPanel();
        buttonPanel.add(panel, strings[33]);
        panel.setLayout(new MigLayout(strings[6], strings[38], strings[39]));
        JButton cancelButton = new JButton(strings[2]);
        cancelButton.setActionCommand(strings[12]);
        cancelButton.setIcon(IconLoader.load(strings[19], strings[16], 16));
        cancelButton.addActionListener(e -> cancel());
        panel.add(cancelButton, strings[35]);
        confirmButton = new JButton(strings[28]);
        confirmButton.setFont(new Font(strings[17], Font.BOLD, 11));
        confirmButton.setActionCommand(strings[7]);
        confirmButton.setIcon(IconLoader.load(strings[23], strings[1], 16));
        confirmButton.addActionListener(e -> confirm());
        // As the default button, Enter pressed in the dialog triggers confirm().
        getRootPane().setDefaultButton(confirmButton);
        panel.add(confirmButton, strings[18]);
        scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, strings[42]);
        outputPane = new JTextPane();
        scrollPane.setViewportView(outputPane);
        outputPane.setText(strings[36]);
        // Packing after every component is added sizes the window to their preferred sizes,
        // replacing the earlier setSize; centering then uses the packed size.
        pack();
        setLocationRelativeTo(parent);
        defaultStyle = outputPane.getStyle(strings[40]);
        // baseStyle inherits from the pane's style named by strings[40] and overrides only the
        // font family; redStyle in turn inherits that family and adds a red foreground.
        baseStyle = outputPane.addStyle(strings[26], defaultStyle);
        StyleConstants.setFontFamily(baseStyle, strings[25]);
        redStyle = outputPane.addStyle(strings[13], baseStyle);
        StyleConstants.setForeground(redStyle, Color.RED);
        if (flagged) Marker.mark("");
    }

    /**
     * Rebuilds the pane from scratch: it clears it and writes two heading strings, then each
     * primary ExportFormat label on its own line and a blank line. Two more headings follow, then
     * each remaining label. For formats A (primary), B and C (primary), the first list holds A
     * then C and the second holds B. The text does not depend on which radio button fired it.
     */
    final void populateOutput() {
        final boolean flagged = AppInfo.isFlagged();
        Document doc = outputPane.getDocument();
        try {
            doc.remove(0, doc.getLength());
        } catch (BadLocationException ex) {
            // A failed clear is only logged at debug level; appending then goes on after whatever
            // text remains.
            Log.logger.debug(Log.describe(ex));
        }
        appendText(strings[8]);
        appendText(strings[4]);
        for (ExportFormat ef : ExportFormat.values()) {
            if (ef.isPrimary())
                appendText(ef.getLabel() + "\n");
        }
        appendText("\n");
        appendText(strings[29]);
        appendText(strings[9]);
        for (ExportFormat ef : ExportFormat.values()) {
            if (!ef.isPrimary())
                appendText(ef.getLabel() + "\n");
        }
        confirmButton.setEnabled(true);
    }

    /**
     * Appends text at the end of the output pane and scrolls to it.
     *
     * @param str the text to append
     */
    public void appendText(String str) {
        try {
            Document doc = outputPane.getDocument();
            // Putting the caret at the end first makes replaceSelection insert there with an empty
            // selection, so text always lands at the end wherever the user last clicked.
            outputPane.setCaretPosition(doc.getLength());
            outputPane.replaceSelection(str);
            // modelToView returns null while the pane has no layout yet, for example before it is
            // shown; the scroll is then skipped.
            Rectangle visibleRect = outputPane.modelToView(doc.getLength());
            if (visibleRect != null)
                outputPane.scrollRectToVisible(visibleRect);
        } catch (BadLocationException ex) {
            // A failure is printed to standard output and that piece of text is dropped.
            System.out.println(strings[3] + String.valueOf(ex));
        }
    }

    /**
     * Records acceptance: result 0, pendingText emptied, and mode taken from the radios, with the
     * standard button giving EDFSTANDARD and the other giving EDFAVANCEE.
     */
    private void confirm() {
        result = 0;
        this.setVisible(false);
        pendingText = "";
        mode = standardButton.isSelected() ? Edition.EDFSTANDARD : Edition.EDFAVANCEE;
    }

    /**
     * Only the result and visibility change; mode keeps its earlier value, so getMode() after a
     * cancel returns the constructor's argument or a previously confirmed choice.
     */
    final void cancel() {
        result = 2;
        this.setVisible(false);
    }

    public int getResult() {
        return result;
    }

    public Edition getMode() {
        return mode;
    }

    /**
     * Filled once by the static initializer below and shared by every instance; entries are read
     * by fixed index.
     */
    private static final String[] strings;

    // Decodes the string table used by this dialog.
    static {
        // Entries are stored in decoding order, with count giving the next free slot out of 43.
        String[] decoded = new String[43];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        // Each part of the source is preceded by a char giving its length; this first length is
        // supplied directly, and pos starts at -1 so the increment below lands the first part at
        // index 0.
        char partLength = '*';
        int pos = -1;
        outer:
        while (true) {
            int key = 23;
            pos++;
            String part = source.substring(pos, pos + partLength);
            int phase = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    // Each char is XORed with key ^ mask, where the mask cycles through seven
                    // fixed values by position j % 7.
                    switch (j % 7) {
                        case 0:
                            mask = 111;
                            break;
                        case 1:
                            mask = 97;
                            break;
                        case 2:
                            mask = 82;
                            break;
                        case 3:
                            mask = 52;
                            break;
                        case 4:
                            mask = 82;
                            break;
                        case 5:
                            mask = 59;
                            break;
                        default:
                            mask = 105;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                // Interning lets equal entries share one String instance.
                String value = new String(chars).intern();
                // phase is -1 while the first source is read with key 23, and 0 once reading has
                // moved to the second source with key 55.
                if (phase == 0) {
                    decoded[count++] = value;
                    // The char after a part gives the next part's length; in phase 0, running past
                    // the end finishes the whole table.
                    if ((pos += partLength) < sourceLength) {
                        partLength = source.charAt(pos);
                    } else {
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    // In the first phase, another part jumps back to the outer loop, which resets
                    // the key to 23. At the end of the first source, the fields are reset to the
                    // second source and its own starting length.
                    if ((pos += partLength) < sourceLength) {
                        partLength = source.charAt(pos);
                        continue outer;
                    }
                    source = "";
                    sourceLength = "".length();
                    partLength = '\r';
                    pos = -1;
                }
                // The following parts from the second source are read in this inner loop with key
                // 55.
                key = 55;
                pos++;
                part = source.substring(pos, pos + partLength);
                phase = 0;
            }
        }
        // The table is published only after both loops finish.
        strings = decoded;
    }
}
