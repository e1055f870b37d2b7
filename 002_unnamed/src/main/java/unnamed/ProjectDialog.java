/*
 * Shows a modal Swing dialog where the user picks, types or drops a project folder, names it,
 * chooses a language, and sends the project either to a computed project path or to a chosen
 * location folder. The constructor builds the header, project row, location panels and buttons in
 * order, then sets initialized, relabels and validates, and shows itself. The combo, radios,
 * browse button and language selector lead into updateButtons or refreshValidity. Those re-check
 * the directory, the name and the target folder, and enable confirm only when they pass.
 * Confirming writes settings and the registry entry and sets confirmed; cancelling clears the
 * result.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

public class ProjectDialog
extends JDialog
implements ModelListener {

    /**
     * Both are assigned at the end of the static block from fixed slots of STRINGS, so they exist
     * only after that block has run. iconBasePath is the base for the IconLoader.load calls,
     * except the blank-name icon in validateName.
     */
    private static final String iconBasePath;
    private static final String fontFamily;
    private static final long serialVersionUID = 1L;
    /**
     * Supplies defaults and the path resolver, and on confirm receives the chosen language, name
     * and location.
     */
    private final AppConfig settings;

    /**
     * Source of the combo entries, and of the entry that saveAndClose updates through
     * getOrCreateEntry.
     */
    private final ProfileRegistry projects;
    /**
     * Null until a project is passed in or a folder is selected. getProjectPath returns EMPTY_PATH
     * while it is null, and cancel resets it to null so callers see no selection.
     */
    private ReportOptions project = null;
    private String projectName = ""; //$NON-NLS-1$
    /**
     * Text for titleLabel; set in the constructor, then rewritten by updateStatus to the project's
     * labels or to an error message.
     */
    private String displayLabel = ""; //$NON-NLS-1$

    /**
     * Folder picked with the browse button or restored from a known registry entry; when blank,
     * getSelectedLocation falls back to the settings default path.
     */
    private String selectedPath;

    /**
     * Set true only by saveAndClose once a location is accepted. Cancel sets it false and Escape
     * merely hides the dialog, so callers read it after the modal dialog returns.
     */
    public boolean confirmed = false;
    /**
     * A fresh random UUID for each dialog instance, assigned in the constructor.
     */
    private UUID sessionId = null;
    /**
     * Guards validation and the language listener: false while controls are built, and briefly
     * false again in selectProjectPath so that combo events fired by reordering items are ignored.
     */
    private boolean initialized = false;

    private final JPanel contentPanel = new JPanel();

    // Controls
    private JButton confirmButton;
    private JButton cancelButton;
    private JComboBox<BookInfo> projectCombo;
    private JTextField nameField;
    private JTextField projectPathField;
    private JTextField locationField;
    private JRadioButton createNewRadio;
    private JRadioButton existingRadio;

    private JLabel titleLabel;
    private JLabel statusIcon;
    private JLabel nameStatusLabel;
    private JLabel newStatusLabel;
    private JLabel existingStatusLabel;

    private JLabel infoLabel;
    private JLabel versionLabel;
    private JLabel nameLabel;
    private JButton browseButton;
    private LanguageSelector languageSelector;

    private String languageCode = ""; //$NON-NLS-1$
    public String selectedLanguage = ""; //$NON-NLS-1$
    /**
     * Bound to Escape in the constructor; it only hides the dialog and leaves project, name and
     * confirmed untouched, unlike the cancel button which clears them.
     */
    ActionListener escapeAction = e -> setVisible(false);
    private final ButtonGroup radioGroup = new ButtonGroup();
    private JPanel newPanel;
    private JPanel existingPanel;
    private JPanel headerPanel;
    private JLabel summaryLabel;
    private JButton openProjectButton;
    private JButton openFileButton;
    /**
     * True when no project was passed in. The combo is then editable and lists the registry
     * entries and the open buttons are enabled; otherwise the combo holds only the given project.
     */
    private boolean showProjectList;
    /**
     * Read once in the constructor; it picks the icon, title and button texts, and decides whether
     * openFileButton is created at all.
     */
    private boolean expertMode;
    /**
     * Layout constraints, font names, icon names and message keys throughout the class are read
     * from this table by fixed index.
     */
    private static final String[] STRINGS;

    // Decodes the dialog's string table.
    static {
	// One slot per segment; count advances once per segment, so both data blocks together must
	// yield at most this many segments.
	String[] strings = new String[119];
	int count = 0;
	String data = "";
	int dataLength = data.length();
	// Length of the first segment; each later segment's length is the character that follows the
	// previous segment.
	char segmentLength = '\u001f';
	int index = -1;
	int key = 103;
	boolean lastPart = false;
	while (true) {
	    // Steps over the length character, or from -1 to 0 on the first segment, so the substring
	    // begins at the segment's first character.
	    index++;
	    char[] chars = data.substring(index, index + segmentLength).toCharArray();
	    for (int pos = 0; pos < chars.length; pos++) {
		int mask;
		// The mask cycles through seven values by position inside the segment and is combined with
		// the current key, so equal characters at different positions transform differently.
		switch (pos % 7) {
		case 0:
		    mask = 35;
		    break;
		case 1:
		    mask = 8;
		    break;
		case 2:
		    mask = 63;
		    break;
		case 3:
		    mask = 50;
		    break;
		case 4:
		    mask = 16;
		    break;
		case 5:
		    mask = 80;
		    break;
		default:
		    mask = 126;
		    break;
		}
		chars[pos] = (char) (chars[pos] ^ (key ^ mask));
	    }
	    // Interned so equal entries share a single instance.
	    strings[count++] = new String(chars).intern();
	    // Moves index onto the next length character; while it is still inside data, its value
	    // sets the next segment's length.
	    if ((index += segmentLength) < dataLength) {
		segmentLength = data.charAt(index);
		continue;
	    }
	    // When the first block runs out, a second block is read with its own first length and key;
	    // the loop ends when that one runs out too.
	    if (lastPart) {
		break;
	    }
	    lastPart = true;
	    data = "";
	    dataLength = data.length();
	    segmentLength = '\f';
	    index = -1;
	    key = 47;
	}
	// Published only after both blocks are read, because the two derived static fields below index
	// into it.
	STRINGS = strings;
	iconBasePath = STRINGS[68];
	fontFamily = STRINGS[29];
    }

    public ReportOptions getProject() {
        return project;
    }

    public String getProjectName() {
        return projectName;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    /**
     * Builds and shows the dialog. Because it ends with setVisible(true) on an application-modal
     * dialog, the constructor returns only after the dialog is hidden, so callers read getProject,
     * getProjectName and confirmed afterwards.
     */
    public ProjectDialog(AppConfig preferences,
	    ProfileRegistry bookList, ReportOptions project) {
	super((Window) null, ModalityType.TOOLKIT_MODAL);

	this.settings = preferences;
	this.projects = bookList;

	// Uses false as the default when the context does not supply the expert flag.
	expertMode = AppContext.getOrDefault(
		AppContext::isExpertMode, Boolean.valueOf(false));

	// A given project switches the dialog to single-project mode; a null project enables the full
	// list.
	if (project != null) {
	    this.project = project;
	    this.showProjectList = false;
	} else {
	    this.showProjectList = true;
	}
	final KeyStroke escapeKeyStroke =
		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	this.rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke,
		JComponent.WHEN_IN_FOCUSED_WINDOW);

	this.setResizable(false);
	final Toolkit tk = Toolkit.getDefaultToolkit();
	String iconName = expertMode ? STRINGS[98] : STRINGS[12];
	this.setIconImage(tk.getImage(ResourceLocator.toUrl(iconName)));

	// Header text order: the application location if present, then an empty-list message,
	// otherwise the label and name of the first sorted entry.
	if (showProjectList) {
	    List<BookInfo> books = projects.getSortedEntries();
	    Location location = AppContext3.getInstance().getLocation();
	    if (location != null) {
		String title = location.getTitle();
		String subtitle = location.getSubtitle();
		displayLabel = title + STRINGS[39] + subtitle;
	    } else if (CollectionUtil.isEmpty(books)) {
		displayLabel = Messages2.getMessage(STRINGS[33]);
	    } else {
		BookInfo info = books.get(0);
		String label = info.getLabel();
		String name = info.getDisplayName();
		displayLabel = label + STRINGS[85] + name;
	    }
	} else { // project != null
	    String title = this.project.getPrimaryLabel();
	    String subtitle = this.project.getSecondaryLabel();
	    displayLabel = title + STRINGS[85] + subtitle;
	}

	this.sessionId = UUID.randomUUID();
	// Replaces the toolkit modality given to super, before the dialog is shown.
	this.setModalityType(ModalityType.APPLICATION_MODAL);
	String titleText = expertMode ?
		Messages2.getMessage(STRINGS[66]) :
		Messages2.getMessage(STRINGS[45]);
	this.setTitle(titleText);

	// Centers the fixed size: on a 1920x1080 screen, the 747x439 dialog lands at
	// x=(1920-747)/2=586 and y=(1080-439)/2=320.
	this.setBounds(100, 100, 747, 439);
	final Dimension screenSize = tk.getScreenSize();
	final int x = (screenSize.width - getWidth()) / 2;
	final int y = (screenSize.height - getHeight()) / 2;
	this.setLocation(x, y);

	getContentPane().setLayout(new BorderLayout());
	contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	getContentPane().add(contentPanel, STRINGS[86]);
	contentPanel.setLayout(
		new MigLayout("", STRINGS[10], STRINGS[16])); //$NON-NLS-1$

	// The builders run in this order because createProjectRow needs displayLabel, and updateTexts
	// later assumes that every control already exists.
	createHeaderPanel();

	createProjectRow();

	createLocationPanels();

	createButtons();

	this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	// Only from here may listeners and validation act. The combo selection made while building
	// fired before this point and was ignored.
	initialized = true;

	updateVisibility();

	// updateTexts ends with updateButtons, which is the first full validation and sets the confirm
	// button's state.
	updateTexts();

	// Syncs the selector with the language code that updateTexts just derived from the current
	// locale.
	languageSelector.select(languageCode);

	setVisible(true);

	if (Preferences.isDebugMode()) {
	    AppInfo2.logInfo("");
	}
    }

    /**
     * Same as the main constructor with no project, so the dialog opens in list mode.
     */
    public ProjectDialog(AppConfig settings,
	    ProfileRegistry bookList) {
	this(settings, bookList, null);
    }

    /**
     * Top row: logo, a summary label that updateTexts fills with the license text, and a version
     * label showing the build description and date, with the app version in its tooltip.
     */
    private void createHeaderPanel() {
	JPanel panel = new JPanel();
	contentPanel.add(panel, STRINGS[21]);
	panel.setLayout(
		new MigLayout(Messages2.getMessage(STRINGS[97]),
			STRINGS[48],
			STRINGS[52]));

	JLabel logoLabel = new JLabel(""); //$NON-NLS-1$
	logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
	logoLabel.setIcon(ResourceLocator.getResourceIcon(true));
	panel.add(logoLabel, STRINGS[26]);

	summaryLabel = new JLabel(""); //$NON-NLS-1$
	summaryLabel.setFont(
		new Font(STRINGS[20], Font.ITALIC, 9));
	summaryLabel.setHorizontalAlignment(SwingConstants.LEFT);
	panel.add(summaryLabel, STRINGS[18]);

	versionLabel = new JLabel(""); //$NON-NLS-1$
	versionLabel.setText(STRINGS[62] +
		BuildInfo.getDescription() + " " + BuildInfo.getBuildDate() + " ");
	versionLabel
	.setToolTipText(Messages2.getMessage(STRINGS[71]) +
		settings.getAppVersion());
	versionLabel.setFont(
		new Font(STRINGS[29], Font.ITALIC, 9));
	versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	panel.add(versionLabel, STRINGS[77]);
    }

    /**
     * Project row: info icon, title label, status icon, combo and open buttons. In non-expert mode
     * it returns before openFileButton is created, leaving that field null.
     */
    private void createProjectRow() {
	headerPanel = new JPanel();
	contentPanel.add(headerPanel, STRINGS[32]);
	headerPanel.setLayout(
		new MigLayout("", STRINGS[80], STRINGS[63])); //$NON-NLS-1$

	infoLabel = new JLabel(""); //$NON-NLS-1$
	headerPanel.add(infoLabel, STRINGS[60]);
	infoLabel.addMouseListener(new StatusMouseListener(this));
	infoLabel.setIcon(IconLoader.load(iconBasePath,
		STRINGS[100], 16));

	titleLabel = new JLabel(
		STRINGS[104] +
		displayLabel);
	headerPanel.add(titleLabel, STRINGS[101]);
	titleLabel.setAlignmentX(4.0F);
	titleLabel.setHorizontalTextPosition(SwingConstants.LEADING);
	titleLabel.setFont(
		new Font(STRINGS[29], Font.BOLD, 12));

	statusIcon = new JLabel(""); //$NON-NLS-1$
	headerPanel.add(statusIcon, STRINGS[24]);
	statusIcon.setIcon(IconLoader.load(iconBasePath,
		STRINGS[5], 12));

	createProjectCombo();

	openProjectButton = new JButton("", //$NON-NLS-1$
		IconLoader.load(iconBasePath,
			STRINGS[37], 16));
	openProjectButton.addActionListener(e -> {
	    chooseProjectFile();
	});
	headerPanel.add(openProjectButton, STRINGS[28]);
	// Opening another project is possible only in list mode.
	openProjectButton.setEnabled(showProjectList);

	if (!expertMode) {
	    return;
	}

	openFileButton = new JButton("", //$NON-NLS-1$
		IconLoader.load(iconBasePath,
			STRINGS[55], 16));
	openFileButton.addActionListener(e -> {
	    // False covers both a cancelled chooser and a file that failed to load; either case shows
	    // the error dialog.
	    if (!openProjectFile()) {
		showErrorDialog();
	    }
	});
	openFileButton.setEnabled(showProjectList);
	// The button is created and wired in every expert case but is added to the panel only when the
	// feature is available.
	if (Feature.MSCREATOR.isAvailable()) {
	    headerPanel.add(openFileButton, STRINGS[14]);
	}
    }

    /**
     * Logs the localized error message, then shows it in a modal error box over this dialog.
     */
    private void showErrorDialog() {
	String message = Messages2.getMessage(STRINGS[90]);
	Log2.logger.error(message);

	JOptionPane.showMessageDialog(this, message,
		STRINGS[83],
		JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Framed lower area: name row, language selector, the create-new panel with its read-only
     * project path, and the existing-location panel with its read-only field and browse button.
     */
    private void createLocationPanels() {
	JPanel panel = new JPanel();
	panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
	contentPanel.add(panel, STRINGS[87]);
	panel.setLayout(
		new MigLayout("", STRINGS[13], STRINGS[113])); //$NON-NLS-1$

	addNameField(panel);

	addLanguageSelector(panel);

	newPanel = new JPanel();
	panel.add(newPanel, STRINGS[2]);
	newPanel.setLayout(new MigLayout(STRINGS[88],
		STRINGS[64], STRINGS[73]));

	createNewRadio = new JRadioButton(Messages2.getMessage(STRINGS[107]));
	newPanel.add(createNewRadio, STRINGS[11]);
	radioGroup.add(createNewRadio);
	// Enables only this choice's path field, then runs refreshValidity(true). That re-enables both
	// radios and re-checks the chosen folder, but does not re-check the project directory or the
	// name.
	createNewRadio.addActionListener(e -> {
	    projectPathField.setEnabled(createNewRadio.isSelected());
	    refreshValidity(true);
	});
	createNewRadio.setFont(new Font(fontFamily, Font.ITALIC, 11));
	createNewRadio.setVerticalAlignment(SwingConstants.TOP);
	createNewRadio.setText(Messages2.getMessage(STRINGS[3]));

	newStatusLabel = new JLabel(""); //$NON-NLS-1$
	newPanel.add(newStatusLabel, STRINGS[49]);
	newStatusLabel.setIcon(IconLoader.load(iconBasePath,
		STRINGS[5], 12));

	projectPathField = new JTextField(""); //$NON-NLS-1$
	configureReadOnlyField(projectPathField, STRINGS[116]);
	newPanel.add(projectPathField, STRINGS[108]);

	existingPanel = new JPanel();
	panel.add(existingPanel, STRINGS[74]);
	existingPanel.setLayout(new MigLayout(STRINGS[47],
		STRINGS[56], STRINGS[65]));

	existingRadio = new JRadioButton(
		Messages2.getMessage(STRINGS[59]));
	existingPanel.add(existingRadio, STRINGS[42]);
	existingRadio.addActionListener(e -> {
	    locationField.setEnabled(existingRadio.isSelected());
	    refreshValidity(true);
	});
	// Existing location is the default choice. setSelected fires no action event, so the fields'
	// enabled state is settled later by validation.
	existingRadio.setSelected(true);
	radioGroup.add(existingRadio);
	existingRadio.setFont(new Font(fontFamily, Font.ITALIC, 11));
	existingRadio.setVerticalAlignment(SwingConstants.TOP);

	existingStatusLabel = new JLabel(""); //$NON-NLS-1$
	existingStatusLabel.setIcon(IconLoader.load(
		iconBasePath, STRINGS[5], 12));
	existingPanel.add(existingStatusLabel,
		STRINGS[49]);

	locationField = new JTextField(""); //$NON-NLS-1$
	configureReadOnlyField(locationField, STRINGS[53]);
	existingPanel.add(locationField,
		STRINGS[82]);

	browseButton = new JButton(""); //$NON-NLS-1$
	browseButton.setIcon(IconLoader.load(iconBasePath,
		STRINGS[78], 16));
	existingPanel.add(browseButton, STRINGS[118]);
	browseButton.setToolTipText(Messages2.getMessage(STRINGS[91]));
	browseButton.addActionListener(e -> chooseFolder());

	nameStatusLabel = new JLabel(""); //$NON-NLS-1$
	nameStatusLabel.setIcon(IconLoader.load(
		iconBasePath, STRINGS[5], 12));
	panel.add(nameStatusLabel, STRINGS[54]);
    }

    /**
     * Open a file chooser to select the data folder.
     */
    private void chooseFolder() {
	// The chooser opens at the folder currently shown in locationField.
	String textpath = locationField.getText();
	File folderpath = new File(textpath);

	AppFileChooser fc = new AppFileChooser(folderpath);
	fc.setDialogTitle(Messages2.getMessage(STRINGS[96]));
	fc.setFileSelectionMode(
		JFileChooser.DIRECTORIES_ONLY);
	fc.setAcceptAllFileFilterUsed(false);

	int opt = fc.showOpenDialog(this);

	File targetPath = null;
	if (opt == JFileChooser.APPROVE_OPTION) {
	    targetPath = fc.getSelectedFile();
	}

	// Cancelling or closing the chooser leaves selectedPath and the fields unchanged.
	if (targetPath == null) {
	    return;
	}

	// Stored as an absolute path. updatePathFields then resolves it through settings, and
	// refreshValidity(true) checks whether the resolved folder exists and is writable.
	selectedPath = targetPath.getAbsolutePath();

	updatePathFields();
	refreshValidity(true);
    }

    private void addNameField(JPanel panel) {
	nameField = new JTextField(""); //$NON-NLS-1$
	nameField.setHorizontalAlignment(SwingConstants.CENTER);
	nameField.setToolTipText(Messages2.getMessage(STRINGS[19]));
	nameField.addKeyListener(new NameKeyListener(this));

	nameLabel = new JLabel(Messages2.getMessage(STRINGS[92]));
	nameLabel.setFont(new Font(fontFamily, Font.BOLD, 12));
	panel.add(nameLabel, STRINGS[67]);
	// The registry title wins; the settings default name is used only when that title is blank.
	String name = projects.getTitle();
	String defaultName = settings.getDefaultName();
	if (CollectionUtil.isBlank(name)) {
	    nameField.setText(defaultName);
	} else {
	    nameField.setText(name);
	}
	nameField.setFont(
		new Font(fontFamily, Font.BOLD, 14));
	nameField.setColumns(10);
	panel.add(nameField,
		STRINGS[44]);
    }

    private void addLanguageSelector(JPanel panel) {
	languageSelector = new LanguageSelector();
	languageSelector.setVisible(true);
	languageSelector.addActionListener(e -> {
	    // Ignores events until the constructor has finished. After that it switches message lookup
	    // and report output to the chosen locale and relabels the whole dialog.
	    if (initialized) {
		selectedLanguage = languageSelector.getSelectedCode();
		Locale locale = new Locale(selectedLanguage);
		Messages2.setLocale(locale);
		ReportWriter.setLocale(locale);
		updateTexts();
	    }
	});
	panel.add(languageSelector, STRINGS[7]);
    }

    /**
     * Set common properties for a read-only field.
     */
    private void configureReadOnlyField(JTextField field,
	    String tooltipKey) {
	// Non-editable, borderless and transparent, so the resolved path reads like a label;
	// tooltipKey is a message key resolved through Messages2 at call time.
	field.setEditable(false);
	field.setBorder(null);
	field.setBackground(null);
	field.setOpaque(false);
	field.setFont(new Font(STRINGS[29], Font.PLAIN, 11));
	field.setColumns(10);
	field.setToolTipText(Messages2.getMessage(tooltipKey));
    }

    private void createButtons() {
	JPanel panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.CENTER));
	getContentPane().add(panel, STRINGS[109]);

	cancelButton = new JButton(Messages2.getMessage(STRINGS[105]),
		IconLoader.load(iconBasePath,
			STRINGS[23], 12));
	// Clears the name and project and sets confirmed false before disposing, so getters read
	// afterwards report no selection.
	cancelButton.addActionListener(e -> {
	    this.projectName = ""; //$NON-NLS-1$
	    this.project = null;
	    this.confirmed = false;
	    this.setVisible(false);
	    this.dispose();
	});
	cancelButton
	.setFont(new Font(fontFamily, Font.PLAIN, 14));
	cancelButton.setActionCommand(STRINGS[35]);
	panel.add(cancelButton);

	confirmButton = new JButton(
		expertMode ?
			Messages2.getMessage(STRINGS[102]) :
			Messages2.getMessage(STRINGS[95]),
			IconLoader.load(iconBasePath,
				STRINGS[5], 12));
	confirmButton.addActionListener(e -> saveAndClose());
	confirmButton.setFont(
		new Font(fontFamily, Font.BOLD, 14));
	// Starts disabled; only refreshValidity and updateButtons enable it, once the directory, the
	// name and the target folder pass.
	confirmButton.setEnabled(false);
	confirmButton.setActionCommand(STRINGS[99]);
	panel.add(confirmButton);

	// Enter activates confirm through the root pane, which does nothing while the button is
	// disabled.
	getRootPane().setDefaultButton(confirmButton);
    }

    private void createProjectCombo() {
	projectCombo = new JComboBox<>();
	// In single-project mode the combo is neither editable nor enabled and shows only the given
	// project.
	projectCombo.setEditable(showProjectList);
	projectCombo.setEnabled(showProjectList);
	headerPanel.add(projectCombo, STRINGS[69]);
	populateProjects();
    }

    private void populateProjects() {
	Vector<BookInfo> items = new Vector<>();

	if (showProjectList) {
	    projectCombo
	    .setRenderer(new BasicComboBoxRenderer());
	    projectCombo.setEditor(new ComboEditor());
	    // A selection change or a committed edit re-runs full validation through updateButtons.
	    projectCombo.addActionListener(e -> {
		updateButtons();

	    });
	    // Paths dropped on the row or on the combo go to selectPath, which puts them at the top of
	    // the combo.
	    new DropSupport(headerPanel,
		    (DropCallback) this::selectPath);
	    new DropSupport(projectCombo,
		    (DropCallback) this::selectPath);
	    List<BookInfo> entries = projects.getSortedEntries();
	    if (entries != null) {
		for (BookInfo entry : entries) {
		    items.add(entry);
		}
	    }
	} else {
	    // The registry returns or creates the entry for the given project; a null result leaves
	    // the combo empty.
	    BookInfo current = projects.getOrCreateEntry(settings,
		    this.project);
	    if (current != null) {
		items.add(current);
	    }
	}

	DefaultComboBoxModel<BookInfo> model =
		new DefaultComboBoxModel<>(items);
	projectCombo.setModel(model);

	// This selection fires the combo listener, but during construction initialized is still false,
	// so updateButtons returns at once.
	if (!items.isEmpty()) {
	    projectCombo.setSelectedIndex(0);
	}
    }

    private void selectPath(String path) {
	// Blank drops are ignored.
	if (CollectionUtil.isBlank(path)) {
	    return;
	}

	selectProjectPath(Paths.get(path));
    }

    /**
     * Makes directory the current project and moves its registry entry to the top of the combo.
     * Asking the registry with the last-used path first tells whether the project is already
     * known: null means new. Only known projects restore selectedPath and the radio choice from
     * their entry.
     */
    private void selectProjectPath(Path directory) {
	project = ReportOptions.fromPath(directory, false);

	boolean isNewProject =
		null == projects.getOrCreateEntry(
			settings.getLastPath(), this.project);
	BookInfo item = projects.getOrCreateEntry(settings,
		this.project);
	// The entry's folder is set to the project's path for new and known projects alike.
	item.setFolderPath(project.getPath());
	if (!isNewProject) {
	    this.selectedPath = item.getFolder();

	    this.createNewRadio.setSelected(item.isEnabled());
	    this.existingRadio.setSelected(!item.isEnabled());
	}
	// Removing and inserting fire combo events. Clearing initialized makes updateButtons ignore
	// them, and finally restores the flag even if the model throws.
	this.initialized = false;
	try {
	    projectCombo.removeItem(item);
	    projectCombo.insertItemAt(item, 0);
	} finally {
	    this.initialized = true;
	}
	// Selection happens after the flag is restored, so the combo listener validates the moved
	// entry.
	projectCombo.setSelectedIndex(0);
    }

    private boolean openProjectFile() {
	// The chooser starts at the currently selected path.
	Path path = getSelectedPath();
	File lastFolder = path.toFile();

	File file = FileDialogs.show(
		ChooserType.OPEN_ONE, lastFolder,
		new Messages(STRINGS[106]));
	if (file == null) {
	    return false;
	}

	// Loads the file only to check that it parses as project options; the result is used only for
	// the null check, and loading continues from the directory resolved for the file.
	Object document = Project.load(file.toPath(),
		ReportOptions.class, ReportOptions.FILE_KEY);
	if (document == null) {
	    return false;
	}
	File directory = AppInfo2.resolveDirectory(file, false);
	loadProjectFile(directory);
	return true;
    }

    private boolean chooseProjectFile() {
	Path path = getSelectedPath();
	File lastFolder = path.toFile();

	// Offers a single extension filter with a localized description.
	List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
	filters.add(new FileChooser.ExtensionFilter(
		Messages2.getMessage(STRINGS[51]),
		STRINGS[117]));
	ExportResult2 result = FileDialogs.show(
		ChooserType.OPEN_ONE, lastFolder, "", filters, null,
		new Messages(STRINGS[76]));
	// A rejected or cancelled chooser returns false without changing the selection.
	if (!result.isAccepted()) {
	    return false;
	}
	File file = result.getFile();
	// A chosen directory is replaced by the File that resolveDirectory returns for it.
	if (file.isDirectory()) {
	    file = AppInfo2.resolveDirectory(file, false);
	}
	loadProjectFile(file);
	return true;
    }

    private void loadProjectFile(File file) {
	// A null file, which resolveDirectory can return, leaves everything unchanged.
	if (file == null) {
	    return;
	}
	// The project is first built from the file, then rebuilt from its parent folder by
	// selectProjectPath. Writing the parent into the combo editor makes getSelectedPath return
	// that folder from now on.
	this.project = ReportOptions.fromPath(file.toPath(), true);
	Path path = file.toPath().getParent();
	projectCombo.getEditor().setItem(path.toString());
	selectProjectPath(path);
	project.refresh();
	updatePathFields();
    }

    /**
     * True only for a non-blank path that is an existing directory for which resolveDirectory
     * returns an existing file.
     */
    private boolean isProjectDirectory(Path path) {
	if (CollectionUtil.isBlankPath(path)) {
	    return false;
	}
	File dir = path.toFile();
	if (!dir.isDirectory()) {
	    return false;
	}
	File file = AppInfo2.resolveDirectory(dir, false);

	if (file != null && file.exists()) {
	    return true;
	}
	return false;
    }

    /**
     * If the combo's path is a project directory, it becomes the current project, is refreshed and
     * the path fields are recomputed. Otherwise project keeps its previous value and false is
     * returned.
     */
    private boolean tryOpenDirectory() {
	Path path = getSelectedPath();

	if (isProjectDirectory(path)) {
	    selectProjectPath(path);
	    project.refresh();
	    updatePathFields();
	    return true;
	}

	return false;
    }

    @NotNull
    private Path getSelectedPath() {
	BookInfo item = getSelectedEntry();
	Path path = Paths.get(
		projectCombo.getEditor().getItem().toString());
	if (!CollectionUtil.isBlankPath(path)) {
	    return path;
	}

	if (item != null) {
	    return item.getFolderPath();
	}

	return PathUtils.EMPTY_PATH;
    }

    /**
     * Returns null when the selection is plain text, as an editable combo holds after typing,
     * rather than a BookInfo.
     */
    private BookInfo getSelectedEntry() {
	BookInfo item = null;

	Object object = projectCombo.getSelectedItem();
	if (object instanceof BookInfo) {
	    item = (BookInfo) object;
	}
	return item;
    }

    /**
     * On success: black text, the project's labels and an info tooltip describing it. On failure:
     * red text, an error message as title and the info icon hidden. A true argument requires
     * project to be non-null, because its labels are read.
     */
    private void updateStatus(boolean ok) {
	Color foreground;
	String message;

	if (ok) {
	    foreground = Color.BLACK;
	    message = Messages2.getMessage(STRINGS[8]);
	    statusIcon.setIcon(IconLoader.load(iconBasePath,
		    STRINGS[5], 12));
	    String title = project.getPrimaryLabel();
	    String subtitle = project.getSecondaryLabel();
	    displayLabel = title + STRINGS[85] + subtitle;

	    infoLabel.setVisible(true);
	    infoLabel.setToolTipText(ProjectTooltips.describe(project));
	} else {
	    foreground = Color.RED;
	    message = Messages2.getMessage(STRINGS[9]);
	    statusIcon.setIcon(IconLoader.load(iconBasePath,
		    STRINGS[114], 12));
	    this.displayLabel = Messages2
		    .getMessage(STRINGS[84]);
	    this.infoLabel.setVisible(false);
	}
	statusIcon.setToolTipText(message);
	titleLabel.setForeground(foreground);
	titleLabel.setText(displayLabel);
	titleLabel.setToolTipText(message);
	projectCombo.setForeground(foreground);
	projectCombo.setToolTipText(message);
    }

    /**
     * A project the settings already know preselects create-new. In simple mode the panel for the
     * other choice is hidden, so only one option shows.
     */
    private void updateVisibility() {
	if (!initialized) {
	    return;
	}

	nameField.setEditable(!settings.isNameLocked());

	boolean isSameDir = settings.isKnownProject(project);
	createNewRadio.setSelected(isSameDir);
	if (isSameDir) {
	    existingPanel.setVisible(!settings.isSimpleMode());
	} else {
	    newPanel.setVisible(!settings.isSimpleMode());
	}
    }

    /**
     * Full validation pass: sync field enablement, try to open the typed or selected directory,
     * repaint the status row, check the name, then let refreshValidity settle the radios, the
     * folder status and the confirm button.
     */
    private void updateButtons() {
	boolean ok = false;
	boolean nameOk = false;

	if (!initialized) {
	    return;
	}
	projectPathField.setEnabled(
		createNewRadio.isSelected());
	locationField.setEnabled(existingRadio.isSelected());
	browseButton.setEnabled(existingRadio.isSelected());

	// 1 : Check if directory exists
	// 1 : Try displaying info on current config file
	ok = tryOpenDirectory();

	// 2 : Update icon status
	updateStatus(ok);

	updatePathFields();

	// 3 : Validate name
	nameOk = validateName();

	// 4 : Update status panels & confirm button
	ok = ok && nameOk;

	// Example: a valid directory with a blank name gives ok=true and nameOk=false, so
	// refreshValidity(false) disables both radios, hides both status labels and disables confirm.
	ok = refreshValidity(ok);
	confirmButton.setEnabled(ok);
    }

    /**
     * Re-checks the name and whether the selected path is a project directory, without reloading
     * the project or repainting the status row.
     */
    final void validateInput() {
	boolean ok = validateName() && isProjectDirectory(
		getSelectedPath());
	refreshValidity(ok);
    }

    /**
     * Returns false without touching anything before initialization. With true it enables both
     * radios, shows the selected choice's status label, switches off the other choice and returns
     * whether its folder is usable. With false it disables both choices and confirm.
     */
    private boolean refreshValidity(boolean ok) {
	boolean enabled;
	JLabel label;

	if (!initialized) {
	    return false;
	}

	projectPathField.setEnabled(
		createNewRadio.isSelected());
	locationField.setEnabled(
		existingRadio.isSelected());
	browseButton.setEnabled(
		existingRadio.isSelected());

	if (ok) {
	    createNewRadio.setEnabled(true);
	    existingRadio.setEnabled(true);

	    enabled = createNewRadio.isSelected();
	    newStatusLabel.setVisible(enabled);
	    existingStatusLabel.setVisible(!enabled);
	    setLocationFieldsEnabled(!enabled);
	    label = enabled ?
		    newStatusLabel :
			existingStatusLabel;
	    ok = updateLocationStatus(enabled, label);
	    confirmButton.setEnabled(ok);
	    return ok;
	}

	createNewRadio.setEnabled(false);
	projectPathField.setEnabled(false);
	newStatusLabel.setVisible(false);
	existingRadio.setEnabled(false);
	locationField.setEnabled(false);
	browseButton.setEnabled(false);
	existingStatusLabel.setVisible(false);
	confirmButton.setEnabled(false);

	return false;
    }

    /**
     * A true argument disables and hides the create-new controls, false the existing-location
     * controls. refreshValidity passes true exactly when existing location is selected, so only
     * the unselected choice is switched off.
     */
    private void setLocationFieldsEnabled(boolean ok) {
	if (ok) {
	    projectPathField.setEnabled(false);
	    newStatusLabel.setVisible(false);
	} else {
	    locationField.setEnabled(false);
	    browseButton.setEnabled(false);
	    existingStatusLabel.setVisible(false);
	}
    }

    /**
     * An existing folder passes only if writable; a missing one passes because saveAndClose
     * creates it. Any failure switches the label to the error icon and tooltip. The confirm text
     * and icon are also set here, so they follow the folder state.
     */
    private boolean updateLocationStatus(boolean enabled,
	    JLabel label) {
	boolean result = false;
	File folder = null;

	if (enabled) {
	    folder = getProjectPath().toFile();
	} else {
	    folder = getLocationPath().toFile();
	}

	if (folder != null) {
	    confirmButton
	    .setText(expertMode ?
		    Messages2.getMessage(STRINGS[31]) :
			Messages2.getMessage(STRINGS[40]));
	    if (folder.exists()) {
		label.setIcon(IconLoader.load(iconBasePath,
			STRINGS[5], 12));
		label.setToolTipText(Messages2.getMessage(STRINGS[36]));
		confirmButton.setIcon(IconLoader.load(
			iconBasePath, STRINGS[5], 12));
		// An unwritable existing folder fails; the label turns to the error state below while the
		// confirm button keeps the icon set just above.
		result = folder.canWrite();
	    } else {
		label.setIcon(IconLoader.load(iconBasePath,
			STRINGS[115], 12));
		label.setToolTipText(
			Messages2.getMessage(STRINGS[103]));
		confirmButton
		.setIcon(IconLoader.load(iconBasePath,
			STRINGS[115], 12));
		result = true;
	    }
	}

	if (!result) {
	    label.setIcon(IconLoader.load(iconBasePath,
		    STRINGS[114], 12));
	    label.setToolTipText(Messages2.getMessage(STRINGS[22]));
	}

	return result;
    }

    /**
     * Blank or whitespace-only text fails with an error icon. Otherwise the text is normalized,
     * saved as the last name and written back into the field. The icon then shows whether the
     * settings' current and profile names match the project.
     */
    private boolean validateName() {
	String text = nameField.getText();
	boolean valid = false;

	if (text.trim().equals("")) { //$NON-NLS-1$
	    nameStatusLabel.setIcon(IconLoader.load(STRINGS[17],
		    STRINGS[4], 12));
	    nameStatusLabel.setToolTipText(
		    Messages2.getMessage(STRINGS[1]));
	} else {
	    projectName = BaseConfig.normalize(text);
	    settings.setLastName(projectName);
	    nameField.setText(projectName);

	    if (project != null
		    && ProfileRegistry.matches(settings.getCurrentName(), settings.getProfileName(), project)) {
		nameStatusLabel.setIcon(IconLoader.load(iconBasePath,
			STRINGS[41], 12));
		nameStatusLabel.setToolTipText(Messages2.getMessage(STRINGS[79])
			+ projectName
			+ Messages2.getMessage(STRINGS[38]));
	    } else {
		nameStatusLabel.setIcon(IconLoader.load(iconBasePath,
			STRINGS[111], 12));
		nameStatusLabel
		.setToolTipText(Messages2.getMessage(STRINGS[27])
			+ projectName
			+ Messages2.getMessage(STRINGS[25]));
	    }
	    // Both path fields are recomputed after every accepted name.
	    updatePathFields();
	    valid = true;
	}
	return valid;
    }

    /**
     * Recomputes both read-only fields through the settings resolver; the project path field shows
     * EMPTY_PATH while no project is set.
     */
    private void updatePathFields() {
	Path existingPath = getLocationPath();
	locationField.setText(existingPath.toString());
	Path projectPath = getProjectPath();
	projectPathField.setText(projectPath.toString());
    }

    /**
     * Resolves the create-new target from the project's own path.
     */
    private Path getProjectPath() {
	if (project == null) {
	    return PathUtils.EMPTY_PATH;
	}

	Path projectsFolder = settings
		.resolveProjectPath(project,
			false, project.getPath().toString());
	return projectsFolder;
    }

    /**
     * Resolves the existing-location target from selectedPath or the default; unlike
     * getProjectPath, it calls the resolver even while project is null.
     */
    private Path getLocationPath() {
	String location = getSelectedLocation();
	Path path = settings.resolveProjectPath(
		project, false, location);
	return path;
    }

    /**
     * A blank or null selectedPath falls back to the settings default path.
     */
    private String getSelectedLocation() {
	if (!CollectionUtil.isBlank(selectedPath)) {
	    return selectedPath;
	}

	return settings.getDefaultPath();
    }

    @Override
    public void onUpdate(ModelEvent event) {
    }

    /**
     * Relabels the localized controls for the current locale and ends with updateButtons, so the
     * confirm text and icon set by validation can replace the generic confirm text set here.
     */
    private void updateTexts() {
	languageCode = Messages.getLocale().getLanguage();

	// A locale without a language falls back to a fixed code from the table.
	if (languageCode.equals("")) { //$NON-NLS-1$
	    languageCode = STRINGS[50];
	}

	selectedLanguage = languageCode;

	// filter is a format pattern from the message table; it is filled below with the license type
	// name, or a fixed fallback, followed by a space.
	String titleText = expertMode ?
		Messages2.getMessage(STRINGS[46]) :
		    Messages2.getMessage(STRINGS[15]),
			    filter = Messages2.getMessage(STRINGS[61]);

	setTitle(titleText);
	AppUtils profile = settings.getProfile();

	if (profile != null) {
	    LicenseType type = profile.getLicenseType();
	    filter = String.format(filter, Messages.format(
		    type.getName(), new Object[0]) + " ");
	} else {
	    filter = String.format(filter, Messages.format(
		    STRINGS[75], new Object[0]) + " ");
	}

	summaryLabel.setText(filter);
	versionLabel
	.setToolTipText(Messages2.getMessage(STRINGS[94]) +
		settings.getAppVersion());

	openProjectButton
	.setToolTipText(Messages2.getMessage(STRINGS[81]));

	// Null in non-expert mode, because createProjectRow returns before creating it.
	if (openFileButton != null) {
	    openFileButton
	    .setToolTipText(Messages2.getMessage(STRINGS[112]));
	}

	nameField.setToolTipText(Messages2.getMessage(STRINGS[110]));

	nameLabel.setText(Messages2.getMessage(STRINGS[58]));
	projectPathField
	.setToolTipText(Messages2.getMessage(STRINGS[34]));
	browseButton
	.setToolTipText(Messages2.getMessage(STRINGS[70]));
	locationField
	.setToolTipText(Messages2.getMessage(STRINGS[72]));
	cancelButton.setText(Messages2.getMessage(STRINGS[89]));
	confirmButton
	.setText(Messages2.getMessage(STRINGS[0]));
	createNewRadio.setText(Messages2.getMessage(STRINGS[6]));
	existingRadio.setText(Messages2.getMessage(STRINGS[93]));

	updateButtons();
    }

    /**
     * Runs on confirm: applies the language, saves settings and title, takes the folder of the
     * selected choice and creates it if missing. When overwriting is allowed and the folder is not
     * empty, it asks first; choosing Cancel blanks location, so nothing is recorded, the dialog
     * stays open and confirmed stays false.
     */
    private void saveAndClose() {
	Path location;
	Path projectsFolder;
	File file;

	try {
	    if (!CollectionUtil.isBlank(selectedLanguage)) {
		AppConfig.applyLanguage(selectedLanguage);
	    }

	    settings.saveSettings();
	    projectName = nameField.getText().trim();
	    projects.setTitle(projectName);

	    if (createNewRadio.isSelected()) {
		projectsFolder = getProjectPath();
	    } else {
		projectsFolder = getLocationPath();
	    }
	    location = projectsFolder;
	    file = location.toFile();
	    // A missing folder is created together with its parents.
	    if (!file.exists()) {
		file.mkdirs();
	    } else {
		if (file.list().length > 0
			&& settings.isOverwriteAllowed()) {
		    String msg = Messages2
			    .getMessage(STRINGS[57])
			    + "\n"
			    + location
			    + "\n"
			    + Messages2.getMessage(STRINGS[43]);
		    System.out.println(msg);
		    if (JOptionPane.showConfirmDialog(this, msg,
			    Messages2.getMessage(STRINGS[30]),
			    JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
			location = PathUtils.EMPTY_PATH;
		    }
		}
	    }
	    // Records the location on the entry and marks the entry enabled only for create-new.
	    // Settings receive either the project path key or the selected location, which also
	    // becomes the entry's category.
	    if (!CollectionUtil.isBlankPath(location)) {
		projects.setTitle(projectName);
		BookInfo item = projects.getOrCreateEntry(settings,
			this.project);

		item.setFilePath(location);
		item.setEnabled(createNewRadio.isSelected());
		if (createNewRadio.isSelected()) {
		    settings.putSetting(SettingKey.PROJECT_PATH.getKey());
		} else {
		    String category = getSelectedLocation();
		    settings.putSetting(category);
		    item.setCategory(category);
		}

		confirmed = true;

		this.setVisible(false);
		this.dispose();
	    }
	} catch (HeadlessException e) {
	    // Without a display the dialog is hidden, the stack trace is logged at debug level and the
	    // JVM exits with status -1.
	    this.setVisible(false);
	    Log2.logger
	    .debug(Log2.stackTraceOf(e));
	    System.exit(-1);
	}
    }

}
