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
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

public class LicenseDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private static List<ExtensionFilter> fileTypes;
    private Icon dialogIcon = IconLoader.getIcon(STRINGS[112], STRINGS[23], 24);
    AppServices host;
    AppInfo licenseState;
    ActionListener escapeListener = e -> doExit();
    private JButton activateButton = null;
    JButton checkButton = null;
    private JTextField companyField;
    private JTextField mailField = null;
    private JPanel infoPanel = null;
    private JPanel userPanel = null;
    private JTextField expiryField = null;
    private JTextField messageField = null;
    private JTextField nameField = null;
    JLabel errorLabel = null;
    private JPanel buttonPanel = null;
    private JLabel productLabel = null;
    private JPanel detailsPanel = null;
    private JButton exitButton = null;
    private JTextField licenseKeyField;
    private JTextField serialField;
    JButton registerButton = null;
    private JTextField versionField = null;
    private JButton loadFileButton = null;
    static boolean licenseChanged;
    private static final String[] STRINGS;

    static {
        // Decode the string table, stored in two encoded blocks
        String[] decoded = new String[118];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0005';
        int key = 120;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = "".length();
            partLength = '\u0011';
            pos = -1;
            key = 76;
        }
        STRINGS = decoded;
        fileTypes = List.of(new ExtensionFilter(STRINGS[18]),
                new ExtensionFilter(STRINGS[66]), new ExtensionFilter(STRINGS[56]));
    }

    public static boolean isLicenseChanged() {
        return licenseChanged;
    }

    public LicenseDialog(Window parent, AppServices appServices) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        this.host = appServices;
        licenseState = host.getInfo();
        final BufferedImage icon = IconLoader.loadImage(STRINGS[7]);
        if (icon != null) {
            setIconImage(icon);
        }
        setResizable(false);
        addComponentListener(new LayoutListener(this));
        addWindowListener(new CloseListener(this));
        initLayout();
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (!licenseState.isCompactLayout()) {
            doExit();
        } else {
            pack();
            setLocationRelativeTo(parent);
        }
    }

    private ProductType getProductType() {
        LicenseManager2 lm = licenseState.getLicenseManager();
        return (lm == null || lm.getProductType() == null) ? ProductType.MYSURVEYAPPLICATION : lm.getProductType();
    }

    public void showCentered(JFrame parentFrame) {
        // Center on parent
        this.setLocationRelativeTo(parentFrame);
        // Show the dialog
        this.setVisible(true);
    }

    @Override
    public void dispose() {
        if (!licenseState.isLicensed()) System.exit(-1);
        super.dispose();
    }

    /**
     * Refresh view
     */
    final void refreshView() {
        detailsPanel.setVisible(true);
        userPanel.setVisible(true);
        this.versionField.setText(licenseState.getVersion());
        if (!licenseState.isRegistered()) {
            productLabel.setText(STRINGS[85]);
            setButtonsEnabled(false);
            messageField.setText(Messages2.get(STRINGS[45]));
            messageField.setForeground(Color.red);
            nameField.setText("");
            mailField.setText("");
            companyField.setText("");
            updateExitButton(false);
            refreshFields();
            setSize(getWidth(), calculateContentHeight());
            pack();
            return;
        }
        // Refresh license data
        setButtonsEnabled(true);
        updateExitButton(true);
        productLabel.setText(licenseState.getProductName());
        versionField.setText(licenseState.getVersion());
        licenseKeyField.setText(licenseState.getLicenseKey());
        licenseKeyField.setToolTipText(licenseState.getLicenseKey());
        refreshFields();
        setSize(getWidth(), calculateContentHeight());
        pack();
    }

    private int calculateContentHeight() {
        int margin = 50;
        int contentHeight = margin + (int) infoPanel.getBounds().getMaxY();
        if (userPanel.isVisible()) {
            contentHeight = margin + (int) userPanel.getBounds().getMaxY();
        }
        contentHeight += buttonPanel.getHeight();
        return contentHeight;
    }

    /**
     * Set error messages
     */
    private void refreshFields() {
        messageField.setText(licenseState.getStatusMessage());
        // Valid license ?
        if (licenseState.isLicensed()) {
            updateActivationState();
        } else {
            final String message = licenseState.getErrorMessage();
            messageField.setText(message);
            Log.logger.error(STRINGS[15] + message);
            messageField.setForeground(Color.red);
            updateButtons(ActionType.NONE);
            updateExitButton(false);
        }
        if (licenseState.hasWarning()) {
            messageField.setText(messageField.getText() + ' ' + Messages2.get(STRINGS[8]));
        }
        refreshExpiry();
        // General license info
        serialField.setText(licenseState.getSerialNumber());
        nameField.setText(licenseState.getUserField(UserField.USER_NAME));
        mailField.setText(licenseState.getUserField(UserField.USER_MAIL));
        companyField.setText(licenseState.getUserField(UserField.USER_COMPANY));
    }

    private void refreshExpiry() {
        expiryField.setText(licenseState.getExpiryText());
        if (licenseState.isExpired()) {
            expiryField.setForeground(Color.RED);
            updateExitButton(false);
        } else expiryField.setForeground(Color.BLUE);
    }

    private void updateActivationState() {
        if (licenseState.isActivated()) {
            if (licenseState.getProtectionType() != ProtectionType.CRYPTLEX)
                messageField.setText(Messages2.get(STRINGS[57]));
            messageField.setForeground(new Color(0, 130, 0));
            updateExitButton(true);
            updateButtons(ActionType.DEACTIVATE_LICENSE);
            exitButton.setEnabled(true);
            return;
        }
        if (licenseState.isTrialActive()) {
            if (licenseState.getProtectionType() != ProtectionType.CRYPTLEX)
                messageField.setText(Messages2.get(STRINGS[67]));
            messageField.setForeground(new Color(0, 130, 0));
            expiryField.setText(Messages2.get(STRINGS[1]));
            messageField.setForeground(Color.blue);
            expiryField.setForeground(Color.blue);
            updateButtons(ActionType.NONE);
            updateExitButton(true);
            exitButton.setEnabled(true);
            return;
        }
        if (licenseState.getProtectionType() != ProtectionType.CRYPTLEX)
            messageField.setText(Messages2.get(STRINGS[75]));
        expiryField.setText(Messages2.get(STRINGS[3]) + licenseState.formatDate((Date) null));
        messageField.setForeground(Color.blue);
        expiryField.setForeground(Color.blue);
        updateButtons(ActionType.ACTIVATE_LICENSE);
        updateExitButton(false);
    }

    private void updateButtons(ActionType activationState) {
        switch (activationState) {
            case ACTIVATE_LICENSE:
                activateButton.setText(licenseState.canPurchase() ? STRINGS[55] : Messages2.get(STRINGS[89]));
                activateButton.setActionCommand(activationState.name());
                activateButton.setVisible(true);
                activateButton.setEnabled(true);
                registerButton.setEnabled(licenseState.canRegister());
                registerButton.setVisible(true);
                registerButton.setActionCommand(activationState.name());
                registerButton.setText(Messages2.get(STRINGS[63]));
                loadFileButton.setText(Messages2.get(STRINGS[62]));
                loadFileButton.setEnabled(licenseState.canRegister());
                loadFileButton.setVisible(true);
                break;
            case DEACTIVATE_LICENSE:
                activateButton.setActionCommand(activationState.name());
                activateButton.setText(Messages2.get(STRINGS[110]));
                activateButton.setText(licenseState.canPurchase() ? STRINGS[91] : Messages2.get(STRINGS[39]));
                activateButton.setEnabled(true);
                activateButton.setVisible(true);
                registerButton.setActionCommand(activationState.name());
                registerButton.setText(Messages2.get(STRINGS[64]));
                registerButton.setEnabled(licenseState.canReactivate());
                registerButton.setVisible(true);
                loadFileButton.setActionCommand(activationState.name());
                loadFileButton.setText(Messages2.get(STRINGS[34]));
                loadFileButton.setEnabled(licenseState.canLoadFile());
                loadFileButton.setVisible(true);
                break;
            default:
                activateButton.setActionCommand(ActionType.NONE.name());
                activateButton.setVisible(false);
                activateButton.setEnabled(false);
                registerButton.setActionCommand(ActionType.NONE.name());
                registerButton.setVisible(false);
                registerButton.setEnabled(false);
                loadFileButton.setActionCommand(ActionType.NONE.name());
                loadFileButton.setVisible(false);
                loadFileButton.setEnabled(false);
                break;
        }
    }

    private void onCheck(ActionEvent e) {
        boolean result;
        if (licenseState.hasMultipleModes()) result = showLicenseInput();
        else result = promptAndValidate();
        if (!result) return;
        // Refresh gui
        licenseChanged = true;
        refreshView();
    }

    private boolean showLicenseInput() {
        Edition edition = licenseState.getEdition();
        ModeChoiceDialog modes = new ModeChoiceDialog(this, edition);
        modes.setVisible(true);
        if (modes.getResult() != 0) return false;
        licenseState.applyMode(modes.getMode());
        return true;
    }

    private boolean promptAndValidate() {
        // Show dialog
        KeySourceDialog dialog = new KeySourceDialog(this);
        dialog.setVisible(true);
        if (dialog.getResult() != 0) return false;
        String serialNumber = dialog.getEnteredKey();
        if (serialNumber != null && !licenseState.registerKey(serialNumber))
            JOptionPane.showMessageDialog(this, STRINGS[104] + licenseState.getErrorMessage(),
                    STRINGS[41], JOptionPane.ERROR_MESSAGE);
        return true;
    }

    private void onPrimaryAction(ActionEvent e) {
        updateExitButton(false);
        ActionType actionType = ActionType.fromCommand(activateButton.getActionCommand());
        switch (actionType) {
            case ACTIVATE_LICENSE:
                runLicenseCheck(e);
                break;
            case DEACTIVATE_LICENSE:
                runDeactivation(e);
                break;
        }
    }

    /**
     * Start product activation
     */
    private void runLicenseCheck(ActionEvent e) {
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
        new ActivationWorker(licenseState.getParser(), new ProgressDialog((java.awt.Frame) null, false)).execute();
        errorLabel.setText(Messages2.get(STRINGS[106]));
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
    }

    private void setButtonsEnabled(boolean enabled) {
        activateButton.setEnabled(enabled);
        registerButton.setEnabled(enabled && licenseState.canRegister());
        loadFileButton.setEnabled(enabled && licenseState.canLoadFile());
    }

    /**
     * Start license deactivation
     */
    private void runDeactivation(ActionEvent arg0) {
        new DeactivationWorker(licenseState.getParser(), new ProgressDialog((java.awt.Frame) null, false)).execute();
        errorLabel.setText(Messages2.get(STRINGS[113]));
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
    }

    private void updateExitButton(boolean validLicense) {
        String iconPrefix = STRINGS[33];
        if (validLicense) {
            exitButton.setText(Messages2.get(STRINGS[70]));
            exitButton.setIcon(IconLoader.getIcon(iconPrefix, STRINGS[72], 24));
        } else {
            exitButton.setText(Messages2.get(STRINGS[14]));
            exitButton.setIcon(IconLoader.getIcon(iconPrefix, STRINGS[98], 24));
        }
    }

    /**
     * Hides the dialog
     */
    final void doExit() {
        if (AppState.getCurrentDialog() != null) AppState.getCurrentDialog().dismiss();
        Edition edition = licenseState.getEdition();
        if (edition == Edition.UNDEFINED) LicenseChecker.check(this);
        setVisible(false);
    }

    private void confirmRestart() {
        if (!isLicenseChanged()) return;
        boolean mustShowMessage = true;
        if (mustShowMessage) {
            JOptionPane.showMessageDialog(this, Messages2.get(STRINGS[27]),
                    Messages2.get(STRINGS[88]), JOptionPane.INFORMATION_MESSAGE);
        } else {
            int option = JOptionPane.showOptionDialog(this, Messages2.get(STRINGS[77]), Messages2.get(STRINGS[21]),
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
            if (option != JOptionPane.NO_OPTION) return;
        }
        // Restart the flow
        AppContext instance = AppContext.getInstance();
        InitContext2 context = instance == null ? null : instance.getContext();
        if (context != null) {
            context.reset();
        }
    }

    /**
     * Create contents of the dialog.
     */
    private void initLayout() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Messages2.get(STRINGS[37]));
        getContentPane().setLayout(new MigLayout("", STRINGS[65], STRINGS[36]));
        JPanel headerPanel = new JPanel();
        headerPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        headerPanel.setLayout(new MigLayout(STRINGS[90], STRINGS[31], STRINGS[38]));
        JLabel label = new JLabel("");
        BufferedImage headerImage = IconLoader.loadImage(STRINGS[80]);
        if (headerImage != null) {
            label.setIcon(new ImageIcon(headerImage));
        }
        headerPanel.add(label, STRINGS[17]);
        getContentPane().add(headerPanel, STRINGS[13]);
        JCheckBox headerCheck = new JCheckBox(Messages2.get(STRINGS[48]));
        getContentPane().add(headerCheck, STRINGS[79]);
        headerCheck.setVisible(false);
        initInfoPanel();
        initUserPanel();
        initActionPanel();
    }

    private void initInfoPanel() {
        infoPanel = new JPanel();
        infoPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[19]),
                Messages2.get(STRINGS[46]), TitledBorder.LEADING, TitledBorder.TOP, null));
        infoPanel.setLayout(new MigLayout("", STRINGS[50], STRINGS[73]));
        JLabel productHead = new JLabel(Messages2.get(STRINGS[87]));
        infoPanel.add(productHead, STRINGS[28]);
        productLabel = new JLabel();
        productLabel.setFont(new Font(STRINGS[69], Font.BOLD, 14));
        infoPanel.add(productLabel, STRINGS[26]);
        JLabel labelVersion = new JLabel(Messages2.get(STRINGS[93]));
        infoPanel.add(labelVersion, STRINGS[2]);
        versionField = new JTextField();
        versionField.setEnabled(false);
        versionField.setEditable(false);
        versionField.setColumns(10);
        infoPanel.add(versionField, STRINGS[54]);
        initDetailsPanel();
        getContentPane().add(infoPanel, STRINGS[5]);
    }

    private void initDetailsPanel() {
        detailsPanel = new JPanel();
        detailsPanel.setLayout(new MigLayout(STRINGS[0], STRINGS[43], STRINGS[102]));
        JLabel messageLabel = new JLabel();
        messageLabel.setText(Messages2.get(STRINGS[84]));
        detailsPanel.add(messageLabel, STRINGS[117]);
        messageField = new JTextField();
        messageField.setEditable(false);
        detailsPanel.add(messageField, STRINGS[49]);
        JLabel validLabel = new JLabel();
        validLabel.setText(Messages2.get(STRINGS[10]));
        detailsPanel.add(validLabel, STRINGS[47]);
        expiryField = new JTextField();
        expiryField.setEditable(false);
        detailsPanel.add(expiryField, STRINGS[115]);
        JLabel serialHead = new JLabel();
        serialHead.setText(Messages2.get(STRINGS[95]));
        detailsPanel.add(serialHead, STRINGS[20]);
        serialField = new JTextField();
        serialField.setFont(new Font(STRINGS[97], Font.PLAIN, 11));
        serialField.setEditable(false);
        detailsPanel.add(serialField, STRINGS[16]);
        JLabel keyHead = new JLabel();
        keyHead.setText(Messages2.get(STRINGS[44]));
        detailsPanel.add(keyHead, STRINGS[68]);
        licenseKeyField = new JTextField();
        licenseKeyField.setFont(new Font(STRINGS[97], Font.ITALIC, 10));
        licenseKeyField.setEditable(false);
        detailsPanel.add(licenseKeyField, STRINGS[105]);
        initButtons();
        JPanel errorPanel = new JPanel();
        errorPanel.setLayout(new MigLayout(STRINGS[0], STRINGS[35], STRINGS[76]));
        errorLabel = new JLabel();
        errorLabel.setForeground(Color.red);
        errorLabel.setText(" ");
        errorPanel.add(errorLabel, STRINGS[92]);
        detailsPanel.add(errorPanel, STRINGS[82]);
        infoPanel.add(detailsPanel, STRINGS[30]);
    }

    private void initButtons() {
        activateButton = new JButton(Messages2.get(STRINGS[83]));
        activateButton.setFont(new Font(STRINGS[97], Font.BOLD, 11));
        detailsPanel.add(activateButton, STRINGS[116]);
        activateButton.addActionListener(e -> onPrimaryAction(e));
        activateButton.setActionCommand(ActionType.ACTIVATE_LICENSE.name());
        registerButton = new JButton(Messages2.get(STRINGS[71]));
        registerButton.addActionListener(e -> doRegistration());
        registerButton.setFont(new Font(STRINGS[97], Font.BOLD, 11));
        registerButton.setActionCommand(ActionType.ACTIVATE_LICENSE.name());
        detailsPanel.add(registerButton, STRINGS[9]);
        loadFileButton = new JButton(Messages2.get(STRINGS[74]));
        loadFileButton.addActionListener(e -> chooseLicenseFile());
        loadFileButton.setFont(new Font(STRINGS[97], Font.BOLD, 11));
        loadFileButton.setActionCommand(ActionType.ACTIVATE_LICENSE.name());
        new FileDropHandler(loadFileButton, this::onFilesDropped);
        detailsPanel.add(loadFileButton, STRINGS[51]);
    }

    private void doRegistration() {
        String unlockKey = "";
        boolean freshUnlock = registerButton.getActionCommand().equals(ActionType.ACTIVATE_LICENSE.name());
        String catalogId = host.getIdentifier();
        String hardwareId = HardwareID.getHardwareIDFromHostName();
        if (!freshUnlock) FileUtils.deleteQuietly(licenseState.getLicenseFile(false));
        SupportDialog supportDialog = null;
        if (licenseState.getProtectionType() == ProtectionType.CRYPTLEX) {
            supportDialog = new CryptlexSupportDialog(this, freshUnlock, catalogId, hardwareId, licenseState);
        } else {
            supportDialog = new SupportDialog(this, freshUnlock, catalogId, hardwareId, licenseState);
        }
        supportDialog.setVisible(true);
        refreshView();
    }

    private void chooseLicenseFile() {
        // Choose file
        FileChooser2 chooser = new FileChooser2();
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle(Messages2.get(STRINGS[78]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.addChoosableFileFilter(
                new FileNameExtensionFilter(Messages2.get(STRINGS[29]), ExtensionFilter.extensionsOf(fileTypes)));
        File choice = null;
        boolean dialogRejected = false;
        while (!dialogRejected && choice == null) {
            int approved = chooser.showOpenDialog(this);
            choice = approved == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
            dialogRejected = approved != JFileChooser.APPROVE_OPTION;
        }
        if (dialogRejected) return;
        choice = chooser.getSelectedFile();
        licenseState.loadFile(choice);
        refreshView();
        if (!licenseState.isActivated()) JOptionPane.showMessageDialog(this,
                Messages2.get(STRINGS[4]) + licenseState.getLicenseFilePath() + STRINGS[103],
                Messages2.get(STRINGS[40]), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Display footer panel
     */
    private void initActionPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout(STRINGS[0], STRINGS[6], STRINGS[32]));
        checkButton = new JButton();
        checkButton.setIcon(IconLoader.getIcon(STRINGS[112], STRINGS[96], 24));
        checkButton.setText(Messages2.get(STRINGS[53]));
        checkButton.addActionListener(e -> onCheck(e));
        buttonPanel.add(checkButton, STRINGS[24]);
        exitButton = new JButton(Messages2.get(STRINGS[59]));
        exitButton.addActionListener(e -> doExit());
        exitButton.setIcon(IconLoader.getIcon(STRINGS[112], STRINGS[111], 24));
        buttonPanel.add(exitButton, STRINGS[94]);
        getContentPane().add(buttonPanel, STRINGS[58]);
    }

    /**
     * Display user panel
     */
    private void initUserPanel() {
        userPanel = new JPanel();
        userPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[81]),
                Messages2.get(STRINGS[107]), TitledBorder.LEADING, TitledBorder.TOP, null));
        userPanel.setLayout(new MigLayout("", STRINGS[42], STRINGS[114]));
        // Name field
        JLabel nameHead = new JLabel();
        nameHead.setText(Messages2.get(STRINGS[22]));
        nameField = new JTextField();
        nameField.setEditable(false);
        userPanel.add(nameHead, STRINGS[99]);
        userPanel.add(nameField, STRINGS[60]);
        // Mail field
        JLabel mailHead = new JLabel();
        mailHead.setText(Messages2.get(STRINGS[100]));
        mailField = new JTextField();
        mailField.setEditable(false);
        userPanel.add(mailHead, STRINGS[108]);
        userPanel.add(mailField, STRINGS[25]);
        // Company field
        JLabel companyHead = new JLabel();
        companyHead.setText(Messages2.get(STRINGS[101]));
        companyField = new JTextField();
        companyField.setEditable(false);
        userPanel.add(companyHead, STRINGS[86]);
        userPanel.add(companyField, STRINGS[12]);
        getContentPane().add(userPanel, STRINGS[52]);
    }

    private void onFilesDropped(File[] files) {
        if (Checks.isEmpty(files)) return;
        final File f = files[0];
        ExtensionFilter forFile = ExtensionFilter.forFile(f);
        if (!fileTypes.contains(forFile)) return;
        licenseState.loadFile(f);
        refreshView();
        if (!licenseState.isActivated()) JOptionPane.showMessageDialog(this, Messages2.get(STRINGS[61])
                        + licenseState.getLicenseFilePath() + STRINGS[11],
                Messages2.get(STRINGS[109]), JOptionPane.ERROR_MESSAGE);
    }
}
