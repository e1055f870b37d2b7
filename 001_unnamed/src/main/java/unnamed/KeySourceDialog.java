/*
 * Presents a modal dialog where the user picks an input mode from a combo box and then sees either
 * a key-entry panel or a server panel for that mode. The constructor configures the window, builds
 * nested MigLayout panels, and then calls updateVisibility, which also runs on every combo
 * selection. Confirm and cancel both hide the dialog and record a result code that callers read
 * through getResult. Labels, layout constraints, fonts and icon names are looked up by index in a
 * string table that the static initializer fills.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog that lets the user select a key source: type a key, or query one from a server.
 */
public class KeySourceDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Assigned entry 12 of the decoded table at class initialization.
     */
    private static final String DECODE_TAG;

    /**
     * Only these two codes are ever stored in result, so getResult returns 0 or 2.
     */
    private static final int APPROVE_OPTION = 0;
    private static final int CANCEL_OPTION = 2;

    /**
     * Starts as cancel, so the result stays cancel unless confirmKey runs.
     */
    private int result = CANCEL_OPTION;
    /**
     * Holds the key field text only after a confirm in key-entry mode; a cancel or a server-mode
     * confirm leaves it empty.
     */
    private String enteredKey = "";
    ActionListener escapeListener = event -> cancel();
    /**
     * Null until updateVisibility or the combo listener copies the current combo selection into
     * it.
     */
    private InputMode mode = null;

    private BannerPanel headerPanel;
    private JPanel mainPanel;
    private JPanel modePanel;
    private JPanel keyPanel;
    private JPanel serverPanel;
    private JPanel buttonPanel;
    private JComboBox<InputMode> modeBox;
    JTextField keyField;
    JButton confirmButton;
    private JTextField serverField;
    private JTextField portField;

    /**
     * Get the way the user closed the dialog.<br/>
     * One of: {@link #APPROVE_OPTION}, {@link #CANCEL_OPTION}
     * 
     * @return A status value representing a user choice.
     */
    public int getResult() {
        return result;
    }

    /**
     * Get the string entered by the user.
     * 
     * @return the text in the user input field.
     */
    public String getEnteredKey() {
        return enteredKey;
    }

    public KeySourceDialog(final Window owner) {
        // Because the dialog is application-modal, a caller's setVisible(true) blocks until
        // confirmKey or cancel hides it, and the caller can then read getResult.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        // The order matters: updateVisibility uses keyPanel, serverPanel, modeBox and
        // confirmButton, so it fails with a NullPointerException if it runs before buildLayout
        // creates them.
        configure(owner);
        buildLayout();
        updateVisibility();
    }

    private void configure(final Window owner) {
        setResizable(false);
        // register the ESC key to cancel the dialog
        final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes ESC cancel whichever child component has focus.
        this.getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        final BufferedImage icon = IconLoader.load(strings[23]);
        // A missing icon leaves the window's default icon in place.
        if (icon != null) {
            this.setIconImage(icon);
        }

        this.addWindowListener(new DialogWindowListener(this));

        this.setTitle(Messages.get(strings[47]));
        this.setSize(509, 339);
        this.getContentPane().setLayout(new MigLayout("", strings[24], strings[19]));
        headerPanel = new BannerPanel();
        this.getContentPane().add(headerPanel, strings[11]);
        this.setLocationRelativeTo(owner);

        pack();
    }

    private void buildLayout() {
        mainPanel = new JPanel();
        mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.getContentPane().add(mainPanel, strings[16]);
        mainPanel.setLayout(new MigLayout("", strings[21], strings[53]));
        buildModePanel();
        // The button panel must be built before the next lines, which add it and make
        // confirmButton the root pane's default button.
        buildButtonPanel();
        this.getContentPane().add(buttonPanel, strings[39]);
        // Enter activates the default button only while it is enabled, and updateVisibility
        // disables it on each refresh.
        this.getRootPane().setDefaultButton(confirmButton);
    }

    private void buildModePanel() {
        modePanel = new JPanel();
        mainPanel.add(modePanel, strings[46]);
        modePanel.setLayout(new MigLayout(strings[50], strings[17], strings[2]));

        JLabel modeLabel = new JLabel(Messages.get(strings[18]));
        modePanel.add(modeLabel, strings[37]);

        modeBox = new JComboBox<>();
        modeBox.addActionListener(event -> {
            // Stores the new selection and refreshes the panels on each combo action.
            mode = (InputMode) modeBox.getSelectedItem();
            updateVisibility();
        });
        // DefaultComboBoxModel selects its first element, so the initial mode is the first
        // InputMode constant.
        modeBox.setModel(new DefaultComboBoxModel<>(InputMode.values()));
        modePanel.add(modeBox, strings[32]);

        buildKeyPanel();
        mainPanel.add(keyPanel, strings[30]);

        buildServerPanel();
        mainPanel.add(serverPanel, strings[33]);
    }

    private void buildKeyPanel() {
        keyPanel = new JPanel();
        keyPanel.setLayout(new MigLayout("", strings[13], strings[5]));

        final JLabel keyTypeLabel = new JLabel(Messages.get(strings[9]));
        keyPanel.add(keyTypeLabel, strings[15]);
        keyField = new JTextField();
        keyField.addFocusListener(new FieldFocusListener(this));
        keyField.getDocument().addDocumentListener(new FieldDocumentListener(this));
        keyField.setHorizontalAlignment(SwingConstants.CENTER);
        // Prefills the key field with a table entry and not an empty string.
        keyField.setText(strings[57]);
        keyField.setFont(new Font(strings[48], Font.PLAIN, 11));
        keyPanel.add(keyField, strings[1]);
        keyField.setColumns(10);
    }

    private void buildServerPanel() {
        serverPanel = new JPanel();
        serverPanel.setLayout(new MigLayout("", strings[3], strings[4]));
        final JLabel serverLabel = new JLabel(Messages.get(strings[55]));
        serverPanel.add(serverLabel, strings[29]);

        serverField = new JTextField();
        serverPanel.add(serverField, strings[22]);
        serverField.setColumns(10);
        final JLabel portLabel = new JLabel(strings[0]);
        serverPanel.add(portLabel, strings[8]);

        portField = new JTextField();
        portField.setHorizontalAlignment(SwingConstants.CENTER);
        portField.setText(strings[31]);
        portField.setColumns(10);
        serverPanel.add(portField, strings[27]);
        final JLabel queryTypeLabel = new JLabel(Messages.get(strings[40]));
        serverPanel.add(queryTypeLabel, strings[51]);
        final JLabel bookmarkLabel = new JLabel(Messages.get(strings[56]));
        serverPanel.add(bookmarkLabel, strings[6]);
        // This combo box and the next one get no items here.
        final JComboBox comboBox = new JComboBox();
        serverPanel.add(comboBox, strings[34]);
        final JLabel optionLabel = new JLabel(Messages.get(strings[25]));
        serverPanel.add(optionLabel, strings[26]);
        final JComboBox comboBox_1 = new JComboBox();
        serverPanel.add(comboBox_1, strings[41]);
    }

    private void buildButtonPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        buttonPanel.setLayout(new MigLayout(strings[38], strings[20], strings[43]));
        final JPanel btnPnl = new JPanel();
        buttonPanel.add(btnPnl, strings[49]);
        btnPnl.setLayout(new MigLayout(strings[38], strings[7], strings[28]));
        final String iconLocation = strings[44];

        // build the CANCEL button
        final JButton cancelButton = new JButton(Messages.get(strings[14]));
        cancelButton.setActionCommand(strings[52]);
        cancelButton.setIcon(IconLoader.load(iconLocation, strings[36], 16));
        cancelButton.addActionListener(event -> cancel());
        btnPnl.add(cancelButton, strings[10]);

        // build the CONFIRM button
        confirmButton = new JButton(Messages.get(strings[54]));
        confirmButton.setFont(new Font(strings[45], Font.BOLD, 11));
        confirmButton.setActionCommand(strings[35]);
        confirmButton.setIcon(IconLoader.load(iconLocation, strings[58], 16));
        confirmButton.addActionListener(event -> confirmKey());
        btnPnl.add(confirmButton, strings[42]);
    }

    /**
     * Shows the panel that belongs to the selected mode.<br/>
     * In server query mode all the query options are disabled.
     */
    private void updateVisibility() {
        final boolean isSupportedVersion = AppSettings4.isSupportedVersion();

        // Both panels are hidden first, so a mode other than the two handled ones leaves neither
        // panel showing.
        keyPanel.setVisible(false);
        serverPanel.setVisible(false);
        modePanel.setVisible(true);
        // Covers the first call from the constructor, before any combo action has set mode.
        if (mode == null) {
            mode = (InputMode) modeBox.getSelectedItem();
        }
        // Confirm starts disabled after every mode change.
        confirmButton.setEnabled(false);
        keyPanel.setVisible(mode == InputMode.ENTER_KEY);
        serverPanel.setVisible(mode == InputMode.QUERY_SERVER);

        // disable every query option; the flag only decides whether the first bounds check is skipped
        if (mode == InputMode.QUERY_SERVER) {
            // The components come in the order buildServerPanel added them, which is nine in all:
            // labels, text fields and combo boxes.
            final Component[] components = serverPanel.getComponents();
            int index = 0;
            // Example with nine components: when the version is not supported, each bounds check
            // passes for indices 0 to 8 and each component is disabled, and the check at index 9
            // breaks. When it is supported, component 0 is disabled before the first check runs.
            boolean checkBounds = !isSupportedVersion;
            while (true) {
                if (checkBounds) {
                    if (index >= components.length) {
                        break;
                    }
                    checkBounds = false;
                } else {
                    components[index].setEnabled(false);
                    index++;
                    checkBounds = true;
                }
            }
        }
        // Re-packs so that the window size fits whichever panel is now visible.
        pack();
    }

    /**
     * Confirm the user's chosen key.<br/>
     */
    private void confirmKey() {
        result = APPROVE_OPTION;
        setVisible(false);
        if (mode == InputMode.ENTER_KEY) {
            // In server mode enteredKey keeps its earlier value.
            enteredKey = keyField.getText();
        }
    }

    /**
     * User has cancelled.
     */
    final void cancel() {
        // Leaves enteredKey as it was.
        result = CANCEL_OPTION;
        setVisible(false);
    }

    // decodes the string table
    static {
        // Fixed at 59 slots, matching the highest index used elsewhere, which is 58.
        final String[] decoded = new String[59];
        int count = 0;
        String data = "";
        // Each block is a run of chunks, and every chunk after the first is preceded by one char
        // that gives its length.
        int dataLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        int key = 6;
        boolean lastBlock = false;
        while (true) {
            offset++;
            // Offset is pre-incremented, so it steps past a chunk's length char before reading the
            // chunk.
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask repeats every seven positions. For example, position 8 uses mask 25,
                // and with key 6 the char is XORed with 6^25, which is 31.
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Decoded chunks are stored in order, so their table index is fixed by their position
            // in the data.
            decoded[count++] = new String(chars).intern();
            // If data remains after this chunk, the char at the new offset is the next chunk's
            // length.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // The second block is the last one, so finishing it ends the loop.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001d';
            offset = -1;
            // The second block is decoded with its own key and a different starting chunk length.
            key = 111;
            lastBlock = true;
        }
        strings = decoded;
        DECODE_TAG = decoded[12];
    }

    /**
     * This blank final is declared below the static initializer but is assigned exactly once
     * inside it, before any instance code reads it.
     */
    static private final String[] strings;
}
