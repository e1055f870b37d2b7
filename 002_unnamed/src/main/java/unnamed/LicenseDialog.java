/*
 * Shows a modal dialog that reports the current license state and lets the user activate,
 * deactivate, or load a license online, through a support dialog, or from a license file that is
 * chosen or dropped on a button. The constructor builds the widgets through buildUI. After that,
 * refresh copies state from licenseManager into the fields, and updateFields and updateStatus
 * decide which LicenseAction setButtonState writes into the buttons' action commands. The button
 * handlers read those commands back to choose between activating and deactivating. Text keys, icon
 * names, fonts and MigLayout constraints all come from the static STRINGS table. The static
 * licenseChanged flag records that an activation dialog was confirmed.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

/**
 * applications main license dialog. opened for activation and deactivation of the app. online or offline
 *
 */
public class LicenseDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * The three accepted license file kinds, used both for the file chooser's extension filter and
     * for the equality check on dropped files; it is filled in the static block only after STRINGS
     * exists, because the resolvers are built from its entries.
     */
    private static List<FileNameResolver> allowedFiles;

    private Icon icon;
    AppConfig context;
    AppUtils licenseManager;
    /**
     * Bound to the ESC key in the constructor, so pressing ESC runs the same closing steps as the
     * deactivate button's listener.
     */
    ActionListener escapeAction = e -> closeDialog();
    private JButton activateButton;
    /**
     * This field and the other package-private ones (errorLabel, offlineButton) can be reached by
     * classes in the same package, unlike the private widgets.
     */
    JButton checkButton;
    private JTextField companyField;
    private JTextField mailField;
    private JPanel infoPanel;
    private JPanel userPanel;
    private JTextField dateField;
    private JTextField messageField;
    private JTextField nameField;
    JLabel errorLabel;
    private JPanel buttonPanel;
    private JLabel titleLabel;
    private JPanel licensePanel;
    private JButton deactivateButton;
    private JTextField keyField;
    private JTextField versionField;
    JButton offlineButton;
    private JTextField hardwareIdField;
    private JButton fileButton;
    // global flag
    static boolean licenseChanged;
    /**
     * Table of 118 strings filled once in the static block; code throughout indexes it by number,
     * so moving an entry changes which text, icon or layout constraint a widget receives.
     */
    private static final String[] STRINGS;

    static {
        // decodes the dialog's string table
        String[] decoded = new String[118];
        // Next free slot in the table; each decoded part is stored in order, whichever pass
        // produced it.
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the current part; the first length is given here, and each later length is
        // read from the character that follows the previous part.
        char partLength = '\u001b';
        // Starts at -1 because it is incremented past the length character before every substring.
        int position = -1;
        nextPart:
        while (true) {
            // Key for the first pass; it is reset here each time the outer loop continues with
            // another part.
            int key = 21;
            position++;
            String part = data.substring(position, position + partLength);
            // -1 marks the first pass, and 0 marks the second pass after the data has been
            // swapped.
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // The mask cycles with period 7 over the character index, so index 0 and index
                    // 7 both use 13, and index 8 uses 41.
                    switch (index % 7) {
                        case 0:
                            mask = 13;
                            break;
                        case 1:
                            mask = 41;
                            break;
                        case 2:
                            mask = 64;
                            break;
                        case 3:
                            mask = 19;
                            break;
                        case 4:
                            mask = 74;
                            break;
                        case 5:
                            mask = 11;
                            break;
                        default:
                            mask = 62;
                            break;
                    }
                    // Each character is XORed with key^mask; in the first pass at index 0 this is
                    // 21^13 = 24.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Interned so that equal entries share one String instance.
                String value = new String(chars).intern();
                // Second pass: store the value, then either read the next length or leave both
                // loops once position passes the end of the data.
                if (stage == 0) {
                    decoded[count++] = value;
                    if ((position += partLength) < dataLength) {
                        partLength = data.charAt(position);
                    } else {
                        break nextPart;
                    }
                } else {
                    // First pass: store the value and, while data remains, restart the outer loop
                    // with key 21; when the data is used up, switch to the second data block with
                    // a first part length of 20 and fall through to the second-pass setup below.
                    decoded[count++] = value;
                    if ((position += partLength) < dataLength) {
                        partLength = data.charAt(position);
                        continue nextPart;
                    }
                    data = "";
                    dataLength = ""
                            .length();
                    partLength = '\u0014';
                    position = -1;
                }
                // Second-pass setup: key 94, step over the length character, cut the next part,
                // and mark stage 0 so the branch above handles it.
                key = 94;
                position++;
                part = data.substring(position, position + partLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
        allowedFiles = List.of(
                new FileNameResolver(decoded[30]),
                new FileNameResolver(decoded[34]),
                new FileNameResolver(decoded[105])
        );
        // The flag is static, so it is shared by every dialog instance; it starts false and only
        // onActivate sets it.
        licenseChanged = false;
    }

    public static boolean isLicenseChanged() {
        return licenseChanged;
    }


    /**
     * The listeners are added before buildUI, and the ESC binding after it. If the manager is not
     * ready, closeDialog runs instead of pack, so the dialog is hidden without being laid out or
     * positioned.
     */
    public LicenseDialog(Window owner, AppConfig context) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        // Stored in the icon field at 24 pixels; the local variable in buildUI that shares this
        // name is a separate image.
        icon = IconLoader.loadIcon(STRINGS[97], STRINGS[98], 24);
        this.context = context;
        licenseManager = this.context.getProfile();
        BufferedImage image = IconLoader.loadImage(STRINGS[55]);
        if (image != null) {
            setIconImage(image);
        }
        setResizable(false);
        addComponentListener(new LicenseDialogComponentAdapter(this));
        addWindowListener(new LicenseDialogWindowAdapter(this));
        buildUI();

        // register the ESC key for closing the dialog.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        // WHEN_IN_FOCUSED_WINDOW makes ESC work whichever child component has focus.
        getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        if (licenseManager.isReady()) {
            pack();
            setLocationRelativeTo(owner);
        } else {
            closeDialog();
        }
    }

    /**
     * Falls back to MYSURVEYAPPLICATION when there is no license object or the license has no
     * product type.
     */
    private ProductType getProductType() {
        LicenseManager2 appLicense = licenseManager.getLicense();
        return (appLicense == null || appLicense.getProductType() == null)
                ? ProductType.MYSURVEYAPPLICATION
                : appLicense.getProductType();
    }

    /**
     * Show the dialog relative to the given frame
     *
     * @param owner The parent frame
     */
    public void showRelativeTo(JFrame owner) {
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * dispose implementation to check the license first before dispose of applications main license dialog
     */
    @Override
    public void dispose() {
        // Because buildUI sets DISPOSE_ON_CLOSE, closing the window through its frame reaches this
        // check and terminates the JVM with status -1 while the license is invalid; super.dispose
        // runs only for a valid license.
        if (!licenseManager.isLicenseValid()) {//if license is not valid, do not continue running the app.
            System.exit(-1);
        }
        super.dispose();
    }

    /**
     * refresh UI
     */
    final void refresh() {
        // refresh re-reads all state from licenseManager. With no license, it disables the action
        // buttons, clears the user fields and returns early; otherwise it fills the title and key
        // and enables the buttons.
        licensePanel.setVisible(true);
        userPanel.setVisible(true);
        hardwareIdField.setText(licenseManager.getHardwareId());
        if (!licenseManager.hasLicense()) {
            titleLabel.setText(STRINGS[110]);
            setButtonsEnabled(false);
            messageField.setText(Messages2.getString(STRINGS[101]));
            messageField.setForeground(Color.red);
            nameField.setText("");
            mailField.setText("");
            companyField.setText("");
            updateDeactivateButton(false);
            // updateFields runs in both branches, so the status or error message and the user
            // fields it sets replace the values just assigned above.
            updateFields();
            // calcHeight reads the panels' bounds as they are now laid out, and pack then resizes
            // the dialog to its preferred size.
            setSize(getWidth(), calcHeight());
            pack();
            return;
        }
        setButtonsEnabled(true);

        updateDeactivateButton(true);
        titleLabel.setText(licenseManager.getProductName());
        hardwareIdField.setText(licenseManager.getHardwareId());
        keyField.setText(licenseManager.getLicenseKey());
        keyField.setToolTipText(licenseManager.getLicenseKey());
        updateFields();
        setSize(getWidth(), calcHeight());
        pack();
    }

    /**
     * Height estimate: a 50-pixel margin plus the lowest panel edge plus the button panel; e.g.
     * with the info panel ending at 200, a visible user panel ending at 320 and a 40-pixel button
     * panel, this gives 50 + 320 + 40 = 410, or 290 when the user panel is hidden.
     */
    private int calcHeight() {
        int h = 50;
        int height = h + (int) infoPanel.getBounds().getMaxY();
        // the user panel lies below the info panel, so its bottom edge replaces the info panel's
        if (userPanel.isVisible()) {
            height = h + (int) userPanel.getBounds().getMaxY();
        }
        return height + buttonPanel.getHeight();
    }

    private void updateFields() {
        // The status message is shown first; the invalid branch replaces it with the error
        // message.
        messageField.setText(licenseManager.getStatusMessage());
        if (licenseManager.isLicenseValid()) {
            updateStatus();
        } else {
            // license check failed with a message
            String message = licenseManager.getErrorMessage();
            messageField.setText(message);
            Log2.LOG.error(STRINGS[18] + message);
            messageField.setForeground(Color.red);
            // NONE hides and disables all three license buttons, so an invalid license offers no
            // action here.
            setButtonState(LicenseAction.NONE);
            updateDeactivateButton(false);
        }
        // The warning text is appended, after one space, to whichever message the branches above
        // left in the field.
        if (licenseManager.hasWarning()) {
            // appends a warning to the message
            messageField.setText(messageField.getText() + " " + Messages2.getString(STRINGS[79]));
        }
        // updateExpiry runs after updateStatus, so it overwrites the date text and color set
        // there, and for an expired license it switches the deactivate button back to its off
        // state.
        updateExpiry();
        versionField.setText(licenseManager.getVersion());
        nameField.setText(licenseManager.getUserField(UserField.USER_NAME));
        mailField.setText(licenseManager.getUserField(UserField.USER_MAIL));
        companyField.setText(licenseManager.getUserField(UserField.USER_COMPANY));
    }

    /**
     * Red marks an expired license and blue any other; only the expired case changes the
     * deactivate button.
     */
    private void updateExpiry() {
        dateField.setText(licenseManager.getExpiryText());
        if (licenseManager.isExpired()) {
            dateField.setForeground(Color.RED);
            updateDeactivateButton(false);
        } else {
            dateField.setForeground(Color.BLUE);
        }
    }

    /**
     * Three states: activated (green message, deactivate actions), unmanaged (no license actions),
     * and otherwise (activate actions, with the date field showing a prefix plus getDateText). For
     * the one provider compared here, the status message from getStatusMessage is kept instead of
     * a fixed text.
     */
    private void updateStatus() {
        if (licenseManager.isActivated()) {
            if (licenseManager.getProvider() != LicenseProvider.CRYPTLEX) {
                messageField.setText(Messages2.getString(STRINGS[112]));
            }
            // Dark green, RGB 0,130,0.
            messageField.setForeground(new Color(0, 130, 0));
            updateDeactivateButton(true);
            setButtonState(LicenseAction.DEACTIVATE_LICENSE);
            deactivateButton.setEnabled(true);
            return;
        }
        if (licenseManager.isUnmanaged()) {
            if (licenseManager.getProvider() != LicenseProvider.CRYPTLEX) {
                messageField.setText(Messages2.getString(STRINGS[107]));
            }
            messageField.setForeground(new Color(0, 130, 0));
            dateField.setText(Messages2.getString(STRINGS[36]));
            // This blue replaces the green set two lines earlier, so an unmanaged license ends
            // with a blue message.
            messageField.setForeground(Color.blue);
            dateField.setForeground(Color.blue);
            setButtonState(LicenseAction.NONE);
            updateDeactivateButton(true);
            deactivateButton.setEnabled(true);
            return;
        }
        if (licenseManager.getProvider() != LicenseProvider.CRYPTLEX) {
            messageField.setText(Messages2.getString(STRINGS[45]));
        }
        // The cast to Date picks which getDateText overload receives the null argument.
        dateField.setText(Messages2.getString(STRINGS[10]) + licenseManager.getDateText((Date) null));
        messageField.setForeground(Color.blue);
        dateField.setForeground(Color.blue);
        setButtonState(LicenseAction.ACTIVATE_LICENSE);
        updateDeactivateButton(false);
    }

    /**
     * Writes the action's name into each button's action command, where onPrimaryAction and
     * submitLicense read it back; NONE and any other value reach the default case, which hides and
     * disables all three buttons.
     */
    private void setButtonState(LicenseAction action) {
        switch (action) {
            case DEACTIVATE_LICENSE: {
                activateButton.setActionCommand(action.name());
                activateButton.setText(Messages2.getString(STRINGS[90]));
                // This replaces the text set on the previous line; custom text comes straight from
                // the table, and the default text goes through Messages2.
                activateButton.setText(
                        licenseManager.hasCustomButtonText()
                                ? STRINGS[4]
                                : Messages2.getString(STRINGS[85])
                );
                activateButton.setEnabled(true);
                activateButton.setVisible(true);
                offlineButton.setActionCommand(action.name());
                offlineButton.setText(Messages2.getString(STRINGS[91]));
                // The offline and file buttons are enabled only when the manager allows offline
                // deactivation or license files.
                offlineButton.setEnabled(licenseManager.canDeactivateOffline());
                offlineButton.setVisible(true);
                fileButton.setActionCommand(action.name());
                fileButton.setText(Messages2.getString(STRINGS[48]));
                fileButton.setEnabled(licenseManager.canUseLicenseFile());
                fileButton.setVisible(true);
                break;
            }
            case ACTIVATE_LICENSE: {
                // The text is chosen as in the deactivate case, but with different table entries.
                activateButton.setText(
                        licenseManager.hasCustomButtonText()
                                ? STRINGS[8]
                                : Messages2.getString(STRINGS[81])
                );
                activateButton.setActionCommand(action.name());
                activateButton.setVisible(true);
                activateButton.setEnabled(true);
                offlineButton.setActionCommand(action.name());
                offlineButton.setText(Messages2.getString(STRINGS[93]));
                offlineButton.setEnabled(licenseManager.canActivateOffline());
                offlineButton.setVisible(true);
                fileButton.setText(Messages2.getString(STRINGS[82]));
                fileButton.setEnabled(licenseManager.canActivateOffline());
                fileButton.setVisible(true);
                break;
            }
            default: {
                activateButton.setActionCommand(LicenseAction.NONE.name());
                activateButton.setVisible(false);
                activateButton.setEnabled(false);
                offlineButton.setActionCommand(LicenseAction.NONE.name());
                offlineButton.setVisible(false);
                offlineButton.setEnabled(false);
                fileButton.setActionCommand(LicenseAction.NONE.name());
                fileButton.setVisible(false);
                fileButton.setEnabled(false);
            }
        }
    }

    /**
     * Called by checkButton. It uses the mode dialog when the mode is selectable and the key
     * dialog otherwise; only a confirmed dialog sets the global flag and refreshes the view.
     */
    private void onActivate(ActionEvent e) {
        boolean activated;
        if (licenseManager.isModeSelectable()) {
            activated = showOnlineDialog();
        } else {
            activated = showOfflineDialog();
        }
        if (activated) {
            licenseChanged = true;
            refresh();
        }
    }

    /*
     * Shows the dialog for selecting the license mode
     */
    private boolean showOnlineDialog() {
        LicenseType licenseType = licenseManager.getLicenseType();
        ModeSelectionDialog modeDialog = new ModeSelectionDialog(this, licenseType);
        modeDialog.setVisible(true);
        int result = modeDialog.getResult();
        // any result other than 0 means the dialog was aborted
        if (result != 0) {
            return false;
        }
        // The chosen mode is applied before returning true, so the refresh in onActivate already
        // sees it.
        licenseManager.applyMode(modeDialog.getMode());
        return true;
    }

    /*
     * Shows the dialog for entering the license key
     */
    private boolean showOfflineDialog() {
        KeyEntryDialog keyDialog = new KeyEntryDialog(this);
        keyDialog.setVisible(true);
        int result = keyDialog.getResult();
        // any result other than 0 means the dialog was aborted
        if (result != 0) {
            return false;
        }
        String licenseKey = keyDialog.getEnteredKey();
        // A null key skips activation. A failed activation shows an error box, but the method
        // still returns true, so onActivate still sets the flag and refreshes.
        if (licenseKey != null && !licenseManager.activateKey(licenseKey)) {
            String error = licenseManager.getErrorMessage();
            JOptionPane.showMessageDialog(
                    this, STRINGS[46] + error,
                    STRINGS[88], JOptionPane.ERROR_MESSAGE
            );
        }
        return true;
    }

    /**
     * Listener of activateButton. The deactivate button is switched to its off look first, and the
     * action is then read from the command set by setButtonState; NONE matches no case and does
     * nothing further.
     */
    private void onPrimaryAction(ActionEvent e) {
        updateDeactivateButton(false);
        // check activate/deactivate actions
        LicenseAction action = LicenseAction.fromName(activateButton.getActionCommand());
        switch (action) {
            case ACTIVATE_LICENSE: {
                startCheck(e);
                break;
            }
            case DEACTIVATE_LICENSE: {
                startDeactivate(e);
                break;
            }
        }
    }

    /**
     * The buttons are disabled before the task starts and again after the progress text is set;
     * CheckTask receives this dialog.
     */
    private void startCheck(ActionEvent e) {
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
        new CheckTask(this).execute();
        errorLabel.setText(Messages2.getString(STRINGS[2]));
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
    }

    /**
     * Enabling is further limited per button: the offline button also needs canActivateOffline,
     * and the file button needs canUseLicenseFile.
     */
    private void setButtonsEnabled(boolean enabled) {
        activateButton.setEnabled(enabled);
        offlineButton.setEnabled(enabled && licenseManager.canActivateOffline());
        fileButton.setEnabled(enabled && licenseManager.canUseLicenseFile());
    }

    /**
     * Starts DeactivateTask with this dialog, then shows the progress text and disables the
     * buttons.
     */
    private void startDeactivate(ActionEvent e) {
        new DeactivateTask(this).execute();
        errorLabel.setText(Messages2.getString(STRINGS[74]));
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
    }

    /**
     * Both states load their icon from the same icon source, with different names, and use
     * different message keys for the text.
     */
    private void updateDeactivateButton(boolean state) {
        String fileName = STRINGS[111];
        if (state) {
            deactivateButton.setText(Messages2.getString(STRINGS[75]));
            deactivateButton.setIcon(IconLoader.loadIcon(fileName, STRINGS[9], 24));
        } else {
            deactivateButton.setText(Messages2.getString(STRINGS[76]));
            deactivateButton.setIcon(IconLoader.loadIcon(fileName, STRINGS[13], 24));
        }
    }

    /**
     * Notifies the application context when one exists and passes an UNDEFINED license type to
     * ActivationDialogs. It then only hides the dialog, so the exit check in dispose does not run
     * on this path.
     */
    final void closeDialog() {
        if (AppContext.getInstance() != null) {
            AppContext.getInstance().onLicenseDialogClosed();
        }
        if (licenseManager.getLicenseType() == LicenseType.UNDEFINED) {
            ActivationDialogs.handleUndefined(this);
        }
        setVisible(false);
    }

    /**
     * Does nothing unless an activation was confirmed. With show set to true it shows the
     * information message and then closes the editor, if AppContext2 supplies one.
     */
    private void showConfirmation() {
        if (!isLicenseChanged()) return;
        boolean show = true;

        if (show) {
            JOptionPane.showMessageDialog(
                    this, Messages2.getString(STRINGS[114]),
                    Messages2.getString(STRINGS[102]),
                    JOptionPane.INFORMATION_MESSAGE
            );
        } else {
            show = JOptionPane.NO_OPTION == JOptionPane.showOptionDialog(
                    this,
                    Messages2.getString(STRINGS[28]),
                    Messages2.getString(STRINGS[60]),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    null,
                    null
            );
        }
        if (show) {
            AppContext2 appCtx = AppContext2.getInstance();
            // Null-safe at both steps, with no context and no editor.
            EditorCore editor = appCtx == null ? null : appCtx.getEditor();
            if (editor != null) {
                editor.close();
            }
        }
    }

    /**
     * DISPOSE_ON_CLOSE sends window closing through the dispose override. Panels are added to the
     * content pane in order: header, hidden check box, info (holding the license panel), user,
     * then the button panel.
     */
    private void buildUI() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Messages2.getString(STRINGS[27]));
        getContentPane().setLayout(new MigLayout("", STRINGS[24], STRINGS[47]));

        JPanel headerPanel = new JPanel();
        // The nulls give a raised bevel with default colors.
        headerPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        headerPanel.setLayout(new MigLayout(STRINGS[5], STRINGS[78], STRINGS[96]));

        JLabel headerLabel = new JLabel("");
        BufferedImage icon = IconLoader.loadImage(STRINGS[38]);
        if (icon != null) {
            headerLabel.setIcon(new ImageIcon(icon));
        }

        headerPanel.add(headerLabel, STRINGS[65]);
        getContentPane().add(headerPanel, STRINGS[1]);

        JCheckBox hiddenCheckBox = new JCheckBox(Messages2.getString(STRINGS[89]));
        getContentPane().add(hiddenCheckBox, STRINGS[99]);
        hiddenCheckBox.setVisible(false);

        buildInfoPanel();

        buildUserPanel();

        buildActionPanel();
    }

    private void buildInfoPanel() {
        infoPanel = new JPanel();
        infoPanel.setBorder(
                new TitledBorder(
                        UIManager.getBorder(STRINGS[42]),
                        Messages2.getString(STRINGS[87]),
                        4, 2, null
                )
        );
        infoPanel.setLayout(new MigLayout("", STRINGS[92], STRINGS[59]));

        JLabel productLabel = new JLabel(Messages2.getString(STRINGS[71]));
        infoPanel.add(productLabel, STRINGS[12]);

        titleLabel = new JLabel();
        titleLabel.setFont(new Font(STRINGS[95], Font.BOLD, 14));
        infoPanel.add(titleLabel, STRINGS[22]);

        JLabel hardwareIdLabel = new JLabel(Messages2.getString(STRINGS[6]));
        infoPanel.add(hardwareIdLabel, STRINGS[33]);
        hardwareIdField = new JTextField();
        // Disabled and not editable, so it appears greyed out; refresh supplies its text.
        hardwareIdField.setEnabled(false);
        hardwareIdField.setEditable(false);
        hardwareIdField.setColumns(10);
        infoPanel.add(hardwareIdField, STRINGS[61]);

        buildLicensePanel();

        getContentPane().add(infoPanel, STRINGS[62]);
    }

    /**
     * The read-only message, date, version and key fields are added first. buildButtons then
     * places its three buttons in the same panel before the error row. The whole panel goes inside
     * infoPanel, so buildInfoPanel must have created infoPanel already.
     */
    private void buildLicensePanel() {
        licensePanel = new JPanel();
        licensePanel.setLayout(new MigLayout(STRINGS[31], STRINGS[54], STRINGS[39]));

        JLabel messageLabel = new JLabel();
        messageLabel.setText(Messages2.getString(STRINGS[25]));
        licensePanel.add(messageLabel, STRINGS[43]);

        messageField = new JTextField();
        messageField.setEditable(false);
        licensePanel.add(messageField, STRINGS[37]);

        JLabel dateLabel = new JLabel();
        dateLabel.setText(Messages2.getString(STRINGS[70]));
        licensePanel.add(dateLabel, STRINGS[44]);

        dateField = new JTextField();
        dateField.setEditable(false);
        licensePanel.add(dateField, STRINGS[113]);

        JLabel versionLabel = new JLabel();
        versionLabel.setText(Messages2.getString(STRINGS[115]));
        licensePanel.add(versionLabel, STRINGS[68]);

        versionField = new JTextField();
        versionField.setFont(new Font(STRINGS[95], Font.PLAIN, 11));
        versionField.setEditable(false);
        licensePanel.add(versionField, STRINGS[66]);

        JLabel keyLabel = new JLabel();
        keyLabel.setText(Messages2.getString(STRINGS[73]));
        licensePanel.add(keyLabel, STRINGS[116]);

        keyField = new JTextField();
        keyField.setFont(new Font(STRINGS[95], Font.ITALIC, 10));
        keyField.setEditable(false);
        licensePanel.add(keyField, STRINGS[20]);

        buildButtons();

        JPanel errorPanel = new JPanel();
        errorPanel.setLayout(new MigLayout(STRINGS[31], STRINGS[23], STRINGS[40]));

        errorLabel = new JLabel();
        errorLabel.setForeground(Color.red);
        // A single space gives the label text height before any progress or error text is set.
        errorLabel.setText(" ");
        errorPanel.add(errorLabel, STRINGS[67]);

        licensePanel.add(errorPanel, STRINGS[106]);
        infoPanel.add(licensePanel, STRINGS[84]);
    }

    /**
     * Each button starts with the ACTIVATE_LICENSE command until setButtonState changes it. The
     * activate button goes to onPrimaryAction, the offline button to submitLicense, and the file
     * button to chooseLicenseFile, with dropped files routed to onFilesDropped.
     */
    private void buildButtons() {
        activateButton = new JButton(Messages2.getString(STRINGS[94]));
        activateButton.setFont(new Font(STRINGS[7], Font.BOLD, 11));
        licensePanel.add(activateButton, STRINGS[103]);
        activateButton.addActionListener(e -> onPrimaryAction(e));
        activateButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());

        offlineButton = new JButton(Messages2.getString(STRINGS[104]));
        offlineButton.addActionListener(e -> submitLicense());
        offlineButton.setFont(new Font(STRINGS[95], Font.BOLD, 11));
        offlineButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
        licensePanel.add(offlineButton, STRINGS[11]);

        fileButton = new JButton(Messages2.getString(STRINGS[58]));
        fileButton.addActionListener(e -> chooseLicenseFile());
        fileButton.setFont(new Font(STRINGS[95], Font.BOLD, 11));
        fileButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
        new ButtonDropTarget(fileButton, this::onFilesDropped);
        licensePanel.add(fileButton, STRINGS[83]);
    }

    /**
     * Treats the offline button's command as activation only when it equals ACTIVATE_LICENSE; any
     * other command is deactivation, which first deletes the key file. FileUtils.deleteQuietly
     * does not throw when the file is missing or cannot be deleted.
     */
    private void submitLicense() {
        String userCode = "";
        boolean isActivation = offlineButton.getActionCommand()
                .equals(LicenseAction.ACTIVATE_LICENSE.name());
        String appName = context.getAppName();
        // License4j derives a hardware ID from the host name, which the support dialogs receive as
        // the machine name.
        String machineName = HardwareID.getHardwareIDFromHostName();
        if (!isActivation) {
            // remove the existing key file
            File keyFile = licenseManager.getKeyFile(false);
            FileUtils.deleteQuietly(keyFile);
        }

        // One provider gets its own support dialog; every other provider uses SupportDialog with
        // the same arguments.
        if (licenseManager.getProvider() == LicenseProvider.CRYPTLEX) {
            CryptlexSupportDialog dialog =
                    new CryptlexSupportDialog(this, isActivation, appName, machineName, licenseManager);
            dialog.setVisible(true);
        } else {
            SupportDialog supportDialog = new SupportDialog(
                    this, isActivation, appName,
                    machineName, licenseManager);
            supportDialog.setVisible(true);
        }
        // Runs once setVisible returns, so the view shows whatever the support dialog changed.
        refresh();
    }

    /**
     * Allows one file only, filtered to the allowed extensions with no all-files option. The loop
     * re-opens the chooser while an approved choice returns no file and stops on any other status.
     */
    private void chooseLicenseFile() {
        AppFileChooser fileChooser = new AppFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle(Messages2.getString(STRINGS[100]));
        fileChooser.setFileSelectionMode(AppFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogType(AppFileChooser.OPEN_DIALOG);
        fileChooser.addChoosableFileFilter(
                new FileNameExtensionFilter(
                        Messages2.getString(STRINGS[17]),
                        FileNameResolver.toExtensions(allowedFiles)
                )
        );
        File licenseFile = null;
        boolean canceled = false;
        while (!canceled && licenseFile == null) {
            int status = fileChooser.showOpenDialog(this);
            if (status == JFileChooser.APPROVE_OPTION) {
                licenseFile = fileChooser.getSelectedFile();
            } else {
                canceled = true;
            }
        }
        if (!canceled) {
            File selectedFile = fileChooser.getSelectedFile();
            // Loads the file and refreshes first; an error box with a prefix, the load error and a
            // suffix appears only if the license is still not activated.
            licenseManager.loadLicenseFile(selectedFile);
            refresh();
            if (!licenseManager.isActivated()) {
                JOptionPane.showMessageDialog(
                        this,
                        Messages2.getString(STRINGS[0]) + licenseManager.getLoadError() + STRINGS[26],
                        Messages2.getString(STRINGS[49]),
                        JOptionPane.ERROR_MESSAGE
                );
            }
        }
    }

    /**
     * checkButton opens the activation flow through onActivate. deactivateButton calls
     * closeDialog, and updateDeactivateButton later swaps its text and icon.
     */
    private void buildActionPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout(STRINGS[31], STRINGS[32], STRINGS[108]));

        checkButton = new JButton();
        checkButton.setIcon(IconLoader.loadIcon(STRINGS[111], STRINGS[50], 24));
        checkButton.setText(Messages2.getString(STRINGS[86]));
        checkButton.addActionListener(e -> onActivate(e));
        buttonPanel.add(checkButton, STRINGS[57]);

        deactivateButton = new JButton(Messages2.getString(STRINGS[51]));
        deactivateButton.addActionListener(e -> closeDialog());
        deactivateButton.setIcon(IconLoader.loadIcon(STRINGS[111], STRINGS[14], 24));
        buttonPanel.add(deactivateButton, STRINGS[15]);

        getContentPane().add(buttonPanel, STRINGS[52]);
    }

    /**
     * The name, e-mail and company fields are read-only; updateFields fills them from
     * getUserField, and refresh clears them when there is no license.
     */
    private void buildUserPanel() {
        userPanel = new JPanel();
        userPanel.setBorder(
                new TitledBorder(
                        UIManager.getBorder(STRINGS[35]),
                        Messages2.getString(STRINGS[69]),
                        4, 2, null
                )
        );
        userPanel.setLayout(new MigLayout("", STRINGS[19], STRINGS[80]));

        JLabel userNameLabel = new JLabel();
        userNameLabel.setText(Messages2.getString(STRINGS[56]));

        nameField = new JTextField();
        nameField.setEditable(false);
        userPanel.add(userNameLabel, STRINGS[53]);
        userPanel.add(nameField, STRINGS[21]);

        JLabel emailLabel = new JLabel();
        emailLabel.setText(Messages2.getString(STRINGS[41]));

        mailField = new JTextField();
        mailField.setEditable(false);
        userPanel.add(emailLabel, STRINGS[29]);
        userPanel.add(mailField, STRINGS[77]);

        JLabel companyLabel = new JLabel();
        companyLabel.setText(Messages2.getString(STRINGS[16]));

        companyField = new JTextField();
        companyField.setEditable(false);
        userPanel.add(companyLabel, STRINGS[72]);
        userPanel.add(companyField, STRINGS[64]);

        getContentPane().add(userPanel, STRINGS[109]);
    }

    /**
     * Only the first dropped file is used. Its FileNameResolver must equal one in allowedFiles, or
     * the drop is ignored without a message. Loading then follows the chooser path, with its own
     * message keys.
     */
    private void onFilesDropped(File[] files) {
        if (CollectionUtil.isEmpty(files)) {
            return;
        }
        File file = files[0];
        FileNameResolver id = FileNameResolver.fromFile(file);
        boolean acceptedFormat = allowedFiles.contains(id);
        if (!acceptedFormat) {
            return;
        }
        licenseManager.loadLicenseFile(file);
        refresh();

        if (!licenseManager.isActivated()) {
            JOptionPane.showMessageDialog(
                    this, Messages2.getString(STRINGS[3])
                            + licenseManager.getLoadError() + STRINGS[63],
                    Messages2.getString(STRINGS[117]), JOptionPane.ERROR_MESSAGE
            );
        }
    }

}
