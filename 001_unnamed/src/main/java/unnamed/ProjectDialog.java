/*
 * A modal Swing dialog for picking a project from a registry, naming it and choosing where its
 * workspace goes: the default location or a custom folder. Building the window runs
 * createHeaderPanel, createProjectRow, createLocationPanel and createButtonPanel. After that the
 * ready flag opens the gate for the listeners, and applyLanguage runs a first updateState pass.
 * updateState loads the project at the selected path, checks the name and then the chosen folder,
 * and enables the confirm button only when all three pass. confirm writes the name and location
 * into the registry entry and the application context, sets accepted, and disposes the window.
 * Because the constructor shows the dialog modally, callers read accepted, getProjectName and
 * getProject after it returns.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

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

public class ProjectDialog extends JDialog implements PathListener {

	/**
	 * Holds the same table entry that most IconLoader.get calls here pass as their first argument;
	 * it is assigned at the end of the static initializer.
	 */
	private static final String iconGroup;

	/**
	 * Holds the same table entry used as the font family by most Font constructions in this class.
	 */
	private static final String fontName;

	private static final long serialVersionUID = 1L;

	/**
	 * Application services used to resolve locations, read lock and overwrite settings, and
	 * receive the chosen name and location.
	 */
	private final AppServices context;
	
	/**
	 * Registry of known projects; it supplies the combo entries and receives the final name and
	 * path on confirm.
	 */
	private final Profile projectRegistry;
	
	/**
	 * Project currently loaded from the selected path; it stays null until a load succeeds, and
	 * cancel clears it again.
	 */
	private Edition2 project = null;
	
	/**
	 * Sanitized name set by validateName and trimmed again in confirm; cancel clears it to an
	 * empty string.
	 */
	private String projectName = "";
	
	/**
	 * Text shown beside the combo: application name and version, or a status message when the
	 * project cannot be loaded.
	 */
	private String displayName = "";
	
	/**
	 * Folder picked with the browse button or restored from a registry entry; when it is blank,
	 * getCustomDirectory falls back to the context's default directory.
	 */
	private String selectedDirectory;
	
	public Edition2 getProject() {
		return project;
	}

	public String getProjectName() {
		return projectName;
	}

	/**
	 * Becomes true only when confirm completes. Cancel sets it false, and closing with Escape
	 * leaves it unchanged.
	 */
	public boolean accepted = false;
	
	/**
	 * A fresh random identifier is drawn in each constructor run.
	 */
	private UUID sessionId = null;
	
	public UUID getSessionId() {
		return sessionId;
	}
	
	/**
	 * Gate for every listener-driven update. It stays false while components are still being
	 * built, so events fired during construction do not touch fields that are still null.
	 * loadProject also drops it briefly to mute the combo listener.
	 */
	private boolean ready = false;
	
	private final JPanel contentPanel = new JPanel();
	
	private JButton confirmButton;
	
	private JButton cancelButton;
	
	private JComboBox<ModInfo> projectCombo;
	
	private JTextField nameField;
	
	private JTextField defaultLocationField;
	
	private JTextField customLocationField;
	
	private JRadioButton defaultLocationRadio;
	
	private JRadioButton customLocationRadio;
	
	private JLabel displayLabel;
	
	private JLabel statusIconLabel;
	
	private JLabel pathStatusLabel;
	
	private JLabel defaultStatusLabel;
	
	private JLabel customStatusLabel;
	
	private JLabel openLabel;
	
	private JLabel versionLabel;
	
	private JLabel nameLabel;
	
	private JButton browseButton;
	
	private LanguageComboBox languageSelector;
	
	/**
	 * Language code of the active Messages locale, refreshed by applyLanguage and used to
	 * preselect the language combo.
	 */
	private String currentLanguage = "";
	
	/**
	 * Language picked in the selector; confirm passes it to AppServices.setLanguage when it is not
	 * blank.
	 */
	public String language = "";
	
	/**
	 * Bound to the Escape key; it only hides the dialog and does not dispose it or reset any
	 * fields.
	 */
	ActionListener escapeAction = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
		}
	};
	
	/**
	 * Makes the default and custom location radio buttons mutually exclusive.
	 */
	private final ButtonGroup locationGroup = new ButtonGroup();
	
	private JPanel defaultLocationPanel;
	
	private JPanel customLocationPanel;
	
	private JPanel projectRowPanel;
	
	private JLabel headerLabel;
	
	private JButton chooseFolderButton;
	
	private JButton openProjectButton;
	
	/**
	 * False when the dialog was opened for a given project. In that case the combo holds only that
	 * project, and the choose and open buttons are disabled.
	 */
	private boolean editable;
	
	/**
	 * Read from AppState, with false as the fallback. It selects alternate icons, titles and
	 * button labels, and decides whether the open-project button is created.
	 */
	private boolean expertMode;

	/**
	 * 119 strings filled by the static initializer; every label key, icon name, layout constraint
	 * and font name in this class is looked up here by index.
	 */
	private static final String[] stringTable;

	/**
	 * Builds and shows the dialog. A non-null project switches to read-only mode, where the combo
	 * and display name come from that project alone. Otherwise the display name comes from the
	 * current EventHub collection, then from the first sorted registry entry, then from a message.
	 * Since the dialog is modal, the final setVisible(true) blocks until it is hidden, so the
	 * constructor returns only after the user confirms, cancels or closes it.
	 */
	public ProjectDialog(AppServices context, Profile projectRegistry, Edition2 project) {
		super(null, ModalityType.TOOLKIT_MODAL);
		this.context = context;
		this.projectRegistry = projectRegistry;
		this.expertMode = (boolean) AppState.get(AppState::isExpertMode, Boolean.valueOf(false));
		
		if (project != null) {
			this.project = project;
			this.editable = false;
		} else {
			// this is normal mode, assume editable state
			this.editable = true;
		}
		
		// Escape is bound at window scope, so it works whichever child has focus.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setResizable(false);
		Toolkit kit = Toolkit.getDefaultToolkit();
		// Expert mode and normal mode use different window icons.
		String iconKey = expertMode ? stringTable[113] : stringTable[50];
		setIconImage(kit.getImage(ResourceLocator.getResource(iconKey)));
		if (this.editable) {
			List<ModInfo> projectRegistryEntries = projectRegistry.getSortedEntries();
			Collection2 ap = EventHub.getInstance().getCurrent();
			if (ap != null) {
				String appName = ap.getName();
				String appVersion = ap.getVersion();
				displayName = appName + stringTable[118] + appVersion;
			} else if (!Checks.isEmpty((Collection) projectRegistryEntries)) {
				ModInfo ei = projectRegistryEntries.get(0);
				String projectName = ei.getName();
				String projectVersion = ei.getVersion();
				displayName = projectName + stringTable[52] + projectVersion;
			} else {
				displayName = Messages2.get(stringTable[100]);
			}
		} else {
			String projectName = this.project.getName();
			String projectVersion = this.project.getVersion();
			displayName = projectName + stringTable[52] + projectVersion;
		}
		// A new session id is generated for each dialog instance.
		sessionId = UUID.randomUUID();
		// The modality is raised from TOOLKIT_MODAL, passed to super, to APPLICATION_MODAL before
		// the window is shown.
		setModalityType(ModalityType.APPLICATION_MODAL);
		String dialogTitle = expertMode ? Messages2.get(stringTable[5]) : Messages2.get(stringTable[17]);
		setTitle(dialogTitle);
		setBounds(100, 100, 747, 439);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the fixed 747x439 window. On a 1920x1080 screen, x = (1920-747)/2 = 586 and y =
		// (1080-439)/2 = 320, with integer division dropping the half.
		int x = (screenSize.width - this.getWidth()) / 2;
		int y = (screenSize.height - this.getHeight()) / 2;
		this.setLocation(x, y);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, stringTable[86]);
		contentPanel.setLayout(new MigLayout("", stringTable[6],
				stringTable[80]));
		// The build order matters: createProjectRow reads displayName, which was computed above,
		// and the location panel must exist before any state update runs.
		createHeaderPanel();
		createProjectRow();
		createLocationPanel();
		createButtonPanel();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Set only after every component exists. initLocationState and the updateState call inside
		// applyLanguage do nothing while it is false.
		ready = true;
		//setup the initial state to match the current status of the application
		initLocationState();
		applyLanguage();
		languageSelector.setSelectedLanguage(currentLanguage);
		
		// The call blocks here until the dialog is hidden, because the dialog is modal.
		setVisible(true);
	}

	/**
	 * Opens the dialog in editable mode with no preset project.
	 */
	public ProjectDialog(AppServices hk, Profile eh) {
		this(hk, eh, null);
	}
	
	/**
	 * Top strip with the logo, a header label whose text applyLanguage fills in, and a version
	 * label showing the build version and number.
	 */
	private void createHeaderPanel() {
		JPanel modeSelectorPanel = new JPanel();
		contentPanel.add(modeSelectorPanel, stringTable[10]);
		modeSelectorPanel.setLayout(new MigLayout(
				Messages2.get(stringTable[115]),
				stringTable[2],
				stringTable[25]));
		
		JLabel headerIconLabel = new JLabel("");
		headerIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		headerIconLabel.setIcon(ResourceLocator.getLogo(true));
		modeSelectorPanel.add(headerIconLabel, stringTable[89]);
		headerLabel = new JLabel("");
		headerLabel.setFont(new Font(stringTable[71], Font.ITALIC, 9));
		modeSelectorPanel.add(headerLabel, stringTable[44]);
		headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
		versionLabel = new JLabel("");
		versionLabel.setText(stringTable[77] + BuildInfo.getVersion() + " " + BuildInfo.getBuild() + " ");
		versionLabel.setToolTipText(Messages2.get(stringTable[48]) + context.getInfo());
		versionLabel.setFont(new Font(stringTable[71], Font.ITALIC, 9));
		versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		modeSelectorPanel.add(versionLabel, stringTable[103]);
	}
	
	/**
	 * Row holding the open link, the display label, the status icon, the project combo and the
	 * file-chooser buttons.
	 */
	private void createProjectRow() {
		projectRowPanel = new JPanel();
		contentPanel.add(projectRowPanel, stringTable[72]);
		projectRowPanel.setLayout(new MigLayout("",
				stringTable[98],
				stringTable[11]));
		
		openLabel = new JLabel("");
		projectRowPanel.add(openLabel, stringTable[82]);
		// The open label is a clickable link; updateProjectStatus shows it only while a valid
		// project is loaded.
		openLabel.addMouseListener(new OpenLinkListener(this));
		openLabel.setIcon(IconLoader.get(stringTable[14], stringTable[36], 16));
		String name = displayName;
		displayLabel = new JLabel(stringTable[68] + name);
		projectRowPanel.add(displayLabel, stringTable[64]);
		displayLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		displayLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		displayLabel.setFont(new Font(stringTable[71], Font.BOLD, 12));
		
		statusIconLabel = new JLabel("");
		projectRowPanel.add(statusIconLabel, stringTable[60]);
		statusIconLabel.setIcon(IconLoader.get(stringTable[14], stringTable[67], 12));
		// The combo has to exist in projectRowPanel before the folder button is added after it,
		// which keeps the layout order.
		createProjectCombo();
		chooseFolderButton = new JButton("", IconLoader.get(stringTable[14], stringTable[105], 16));
		chooseFolderButton.addActionListener(e -> chooseProjectFile());
		projectRowPanel.add(chooseFolderButton, stringTable[66]);
		chooseFolderButton.setEnabled(editable);
		
		// The open-project button is built only in expert mode, and is added to the row only when
		// the MSCREATOR environment is active.
		if (expertMode) {
			openProjectButton = new JButton("", IconLoader.get(stringTable[14], stringTable[19], 16));
			openProjectButton.addActionListener(e -> {
				if (!openExistingProject()) {
					showOpenError();
				}
			});
			openProjectButton.setEnabled(editable);
			if (Environment3.MSCREATOR.isActive()) {
				projectRowPanel.add(openProjectButton, stringTable[96]);
			}
		}
	}
	
	/**
	 * Logs the localized failure message and shows it in an error dialog owned by this window.
	 */
	private void showOpenError() {
		String message = Messages2.get(stringTable[13]);
		Log.logger.error(message);
		JOptionPane.showMessageDialog(this, message, stringTable[23], JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Builds the name field, the language selector, and two sub-panels: a default location with a
	 * read-only path, and a custom location with a read-only path and a browse button. It ends
	 * with the name status icon.
	 */
	private void createLocationPanel() {
		JPanel locationSettingsPanel = new JPanel();
		locationSettingsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.add(locationSettingsPanel, stringTable[106]);
		locationSettingsPanel.setLayout(new MigLayout("",
				stringTable[102],
				stringTable[24]));
		createNameField(locationSettingsPanel);
		createLanguageSelector(locationSettingsPanel);
		
		defaultLocationPanel = new JPanel();
		locationSettingsPanel.add(defaultLocationPanel, stringTable[32]);
		defaultLocationPanel.setLayout(new MigLayout(stringTable[92],
				stringTable[1], stringTable[75]));
		
		defaultLocationRadio = new JRadioButton(Messages2.get(stringTable[84]));
		defaultLocationPanel.add(defaultLocationRadio, stringTable[33]);
		locationGroup.add(defaultLocationRadio);
		// Switching to the default radio enables its path field and re-runs the location check
		// with file checks on.
		defaultLocationRadio.addActionListener(e -> {
			defaultLocationField.setEnabled(defaultLocationRadio.isSelected());
			updateLocationOptions(true);
		});
		defaultLocationRadio.setFont(new Font(stringTable[71], Font.ITALIC, 11));
		defaultLocationRadio.setVerticalAlignment(SwingConstants.TOP);
		defaultLocationRadio.setText(Messages2.get(stringTable[20]));
		
		defaultStatusLabel = new JLabel("");
		defaultLocationPanel.add(defaultStatusLabel, stringTable[73]);
		defaultStatusLabel.setIcon(IconLoader.get(stringTable[14], stringTable[67], 12));
		
		// The path fields are display-only; configurePathField makes them non-editable and
		// borderless.
		defaultLocationField = new JTextField("");
		configurePathField(defaultLocationField, stringTable[90]);
		defaultLocationPanel.add(defaultLocationField, stringTable[16]);
		
		customLocationPanel = new JPanel();
		locationSettingsPanel.add(customLocationPanel, stringTable[56]);
		customLocationPanel.setLayout(new MigLayout(stringTable[31],
				stringTable[87], stringTable[81]));
		
		customLocationRadio = new JRadioButton(Messages2.get(stringTable[45]));
		customLocationPanel.add(customLocationRadio, stringTable[7]);
		customLocationRadio.addActionListener(e -> {
			customLocationField.setEnabled(customLocationRadio.isSelected());
			updateLocationOptions(true);
		});
		// Custom location starts out selected; initLocationState may later switch to the default
		// location according to the context.
		customLocationRadio.setSelected(true);
		locationGroup.add(customLocationRadio);
		customLocationRadio.setFont(new Font(stringTable[71], Font.ITALIC, 11));
		customLocationRadio.setVerticalAlignment(SwingConstants.TOP);
		
		customStatusLabel = new JLabel("");
		customStatusLabel.setIcon(IconLoader.get(stringTable[14], stringTable[67], 12));
		customLocationPanel.add(customStatusLabel, stringTable[60]);
		
		customLocationField = new JTextField("");
		configurePathField(customLocationField, stringTable[104]);
		customLocationPanel.add(customLocationField, stringTable[101]);
		
		browseButton = new JButton("");
		browseButton.setIcon(IconLoader.get(stringTable[14], stringTable[63], 16));
		customLocationPanel.add(browseButton, stringTable[97]);
		browseButton.setToolTipText(Messages2.get(stringTable[22]));
		browseButton.addActionListener(e -> browseForDirectory());
		
		pathStatusLabel = new JLabel("");
		pathStatusLabel.setIcon(IconLoader.get(stringTable[14], stringTable[67], 12));
		locationSettingsPanel.add(pathStatusLabel, stringTable[94]);
	}
	
	/**
	 * Opens a directory-only chooser that starts at the current custom path. Cancelling leaves
	 * everything unchanged. Approving stores the absolute path, refreshes both path fields and
	 * re-runs the location check.
	 */
	private void browseForDirectory() {
		String oldPath = customLocationField.getText();
		File oldDir = new File(oldPath);
		FileChooser2 fc = new FileChooser2(oldDir);
		fc.setDialogTitle(Messages2.get(stringTable[109]));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		int rv = fc.showOpenDialog(this);
		File selectedDir = null;
		if (rv == JFileChooser.APPROVE_OPTION) {
			selectedDir = fc.getSelectedFile();
		}
		// A null result covers both a cancelled chooser and an approved one that returned no file.
		if (selectedDir == null)
			return;
		selectedDirectory = selectedDir.getAbsolutePath();
		updateLocationFields();
		updateLocationOptions(true);
	}
	
	/**
	 * Pre-fills the name from the registry's normalized name, or from the context default when
	 * that name is blank. A KeyHandler2 bound to this dialog listens for typing.
	 */
	private void createNameField(JPanel panel) {
		nameField = new JTextField("");
		nameField.setHorizontalAlignment(SwingConstants.CENTER);
		
		nameField.setToolTipText(Messages2.get(stringTable[30]));
		nameField.addKeyListener(new KeyHandler2(this));
		nameLabel = new JLabel(Messages2.get(stringTable[93]));
		nameLabel.setFont(new Font(stringTable[71], Font.BOLD, 12));
		panel.add(nameLabel, stringTable[88]);
		String projectName = projectRegistry.getNormalizedName();
		String defaultProjectName = context.getDefaultProjectName();
		if (Checks.isBlank(projectName)) {
			nameField.setText(defaultProjectName);
		} else {
			nameField.setText(projectName);
		}
		nameField.setFont(new Font(stringTable[71], Font.BOLD, 14));
		nameField.setColumns(10);
		panel.add(nameField, stringTable[12]);
	}
	
	/**
	 * Changing the language sets the locale on Messages2 and ParameterEvents, then relabels the
	 * whole dialog through applyLanguage. The ready check ignores selection events fired while the
	 * combo is set up.
	 */
	private void createLanguageSelector(JPanel panel) {
		this.languageSelector = new LanguageComboBox();
		languageSelector.setVisible(true);
		languageSelector.addActionListener(e -> {
			if (ready) {
				language = languageSelector.getSelectedLanguage();
				Locale locale = new Locale(language);
				Messages2.setLocale(locale);
				ParameterEvents.setLocale(locale);
				applyLanguage();
			}
		});
		panel.add(languageSelector, stringTable[41]);
	}
	
	/**
	 * Makes a path field a transparent, non-editable label-like display with the given tooltip
	 * key.
	 */
	private void configurePathField(JTextField projectNameDisplayField, String tooltip) {
		projectNameDisplayField.setEditable(false);
		projectNameDisplayField.setBorder(null);
		projectNameDisplayField.setBackground(null);
		projectNameDisplayField.setOpaque(false);
		projectNameDisplayField.setFont(new Font(stringTable[71], Font.PLAIN, 11));
		projectNameDisplayField.setColumns(10);
		projectNameDisplayField.setToolTipText(Messages2.get(tooltip));
	}
	
	/**
	 * Bottom button bar. Confirm starts disabled and is the root pane's default button, so Enter
	 * triggers it only once the state checks have enabled it.
	 */
	private void createButtonPanel() {
		JPanel actionButtonPanel = new JPanel();
		actionButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(actionButtonPanel, stringTable[27]);
		String cancelButtonLabel = Messages2.get(stringTable[112]);
		cancelButton = new JButton(cancelButtonLabel,
				IconLoader.get(stringTable[117], stringTable[51], 12));
		// Cancel clears the name, the project and accepted before disposing, so a caller reading
		// them afterwards sees the empty state.
		cancelButton.addActionListener(e -> {
			this.projectName = "";
			this.project = null;
			this.accepted = false;
			setVisible(false);
			dispose();
		});
		cancelButton.setFont(new Font(stringTable[91], Font.PLAIN, 14));
		cancelButton.setActionCommand(stringTable[108]);
		actionButtonPanel.add(cancelButton);

		String confirmButtonLabel = expertMode ? Messages2.get(stringTable[76]) : Messages2.get(stringTable[39]);
		confirmButton = new JButton(confirmButtonLabel,
				IconLoader.get(stringTable[14], stringTable[57], 12));
		confirmButton.addActionListener(e -> {
			confirm();
		});
		confirmButton.setFont(new Font(stringTable[71], Font.BOLD, 14));
		// Kept disabled until updateState or updateLocationOptions finds a valid project, name and
		// location.
		confirmButton.setEnabled(false);
		confirmButton.setActionCommand(stringTable[42]);
		actionButtonPanel.add(confirmButton);
		getRootPane().setDefaultButton(confirmButton);
	}
	
	/**
	 * The combo is editable only in editable mode, so users can type a path into it.
	 */
	private void createProjectCombo() {
		projectCombo = new JComboBox<ModInfo>();
		projectCombo.setEditable(editable);
		projectCombo.setEnabled(editable);
		projectRowPanel.add(projectCombo, stringTable[70]);
		fillProjectCombo();
	}
	
	/**
	 * Editable mode adds a custom editor, a listener that runs updateState on every selection or
	 * edit, drop targets on both the row and the combo, and every sorted registry entry. Read-only
	 * mode shows only the registry entry for the given project, if it has one. The first entry is
	 * selected when any exist; during construction this fires while ready is still false, so
	 * updateState does nothing.
	 */
	private void fillProjectCombo() {
		Vector<ModInfo> entries = new Vector<>();
		if (editable) {
			projectCombo.setRenderer(new BasicComboBoxRenderer());
			projectCombo.setEditor(new ComboEditor());
			projectCombo.addActionListener(e -> updateState());
			// Files dropped on the row panel or the combo are passed to openDroppedPath as path
			// strings.
			new FileDropHandler(projectRowPanel, (DropHandler2) this::openDroppedPath);
			new FileDropHandler(projectCombo, (DropHandler2) this::openDroppedPath);
			List<ModInfo> projectRegistryEntries = projectRegistry.getSortedEntries();
			if (projectRegistryEntries != null) {
				for (Iterator<ModInfo> it = projectRegistryEntries.iterator(); it.hasNext();) {
					entries.add(it.next());
				}
			}
		} else {
			ModInfo ei = projectRegistry.getEntry(context, this.project);
			if (ei != null) {
				entries.add(ei);
			}
		}
        final DefaultComboBoxModel<ModInfo> model = new DefaultComboBoxModel<>(entries);
		projectCombo.setModel(model);
		if (!entries.isEmpty()) {
			projectCombo.setSelectedIndex(0);
		}
	}
	
	/**
	 * Blank drop strings are ignored; any other string is loaded as a project path.
	 */
	private void openDroppedPath(String filePath) {
		if (Checks.isBlank(filePath))
			return;
		loadProject(Paths.get(filePath));
	}
	
	/**
	 * Loads the project at the path and fetches its registry entry, stamping the entry with the
	 * project's id. If the registry already listed the project, the saved directory and default or
	 * custom choice are restored into the radios. The entry is then moved to the top of the combo
	 * and selected.
	 */
	private void loadProject(Path path) {
		this.project = Edition2.load(path, false);
		// True when the project index has no entry for the freshly loaded project, meaning there
		// are no saved location settings to restore.
		boolean loadProjectFailed = projectRegistry.findEntry(context.getProjectIndex(), this.project) == null;
		ModInfo ei = projectRegistry.getEntry(context, this.project);
		ei.setProjectId(this.project.getId());
		if (!loadProjectFailed) {
			selectedDirectory = ei.getDirectory();
			defaultLocationRadio.setSelected(ei.isDefaultLocation());
			customLocationRadio.setSelected(!ei.isDefaultLocation());
		}
		
		// keep the combo's listener from reacting while the entry is moved to the top
		ready = false;
		// try/finally restores ready even if the combo edits throw, so the listeners are never
		// left muted.
		try {
			projectCombo.removeItem(ei);
			projectCombo.insertItemAt(ei, 0);
		} finally {
			ready = true;
		}
		// Selecting after ready is restored lets the combo's listener react to the moved entry.
		projectCombo.setSelectedIndex(0);
	}
	
	/**
	 * Picks a project directory, starting from the current selection. It returns false when the
	 * chooser yields nothing or the directory does not load as an Edition2, and the caller then
	 * shows the error dialog. Otherwise it opens the project file found in that directory.
	 */
	private boolean openExistingProject() {
		Path initialPath = getSelectedPath();
		File projectDirectory = FileDialogBuilder.chooseDirectory(DialogMode.OPEN_ONE, initialPath.toFile(), new Messages(stringTable[0]));
		if (projectDirectory == null) {
			return false;
		}
		if (ObjectLoader.load(projectDirectory.toPath(), Edition2.class, Edition2.LOAD_OPTIONS) == null) {
			return false;
		}
		File projectFile = ConfigLoader.findProjectFile(projectDirectory, false);
		openProjectFile(projectFile);
		return true;
	}
	
	/**
	 * Loads the project file, writes its parent folder into the combo editor, reloads through
	 * loadProject on that folder, then refreshes the project and the path fields. A null file does
	 * nothing.
	 */
	private void openProjectFile(File projectFile) {
		if (projectFile == null)
			return;
		this.project = Edition2.load(projectFile.toPath(), true);
		Path directory = projectFile.toPath().getParent();
		projectCombo.getEditor().setItem(directory.toString());
		loadProject(directory);
		this.project.refresh();
		updateLocationFields();
	}
	
	/**
	 * Opens a file chooser filtered by one extension pattern. A chosen directory is resolved to
	 * the project file inside it. It returns false only when the chooser is not approved.
	 */
	private boolean chooseProjectFile() {
		Path initialPath = getSelectedPath();
        List<ExtensionFilter> fileTypeFilter = new ArrayList<>();
		fileTypeFilter.add(new ExtensionFilter(Messages2.get(stringTable[18]), stringTable[9]));
		FileDialogResult result = FileDialogBuilder.chooseFile(DialogMode.OPEN_ONE, initialPath.toFile(), "", fileTypeFilter, null,
				new Messages(stringTable[69]));
		if (!result.isApproved())
			return false;
		File selectedFile = result.getFile();
		File projectFile = selectedFile;
		if (selectedFile.isDirectory()) {
			projectFile = ConfigLoader.findProjectFile(selectedFile, false);
		}
		openProjectFile(projectFile);
		return true;
	}
	
	/**
	 * True only for a non-empty path that is an existing directory containing a project file found
	 * by ConfigLoader.
	 */
	private boolean isProjectDirectory(Path workspace) {
		if (Checks.isEmptyPath(workspace))
			return false;
		File workspaceFile = workspace.toFile();
		if (!workspaceFile.isDirectory())
			return false;
		File projectFile = ConfigLoader.findProjectFile(workspaceFile, false);
		if (projectFile == null || !projectFile.exists())
			return false;
		return true;
	}
	
	/**
	 * Loads the project if the selected path is a project directory and refreshes the path fields;
	 * the return value tells updateState whether the workspace is valid.
	 */
	private boolean loadSelectedProject() {
		Path workspace = getSelectedPath();
		if (isProjectDirectory(workspace)) {
			loadProject(workspace);
			this.project.refresh();
			updateLocationFields();
			return true;
		}
		return false;
	}
	
	/**
	 * The text typed in the combo editor wins. If Checks.isEmptyPath reports it empty, the
	 * selected registry entry's path is used, and otherwise the empty path, so callers never get
	 * null.
	 */
	@NonNull private Path getSelectedPath() {
		ModInfo selectedInfo = getSelectedInfo();
		String projectPathString = projectCombo.getEditor().getItem().toString();
		Path projectPath = Paths.get(projectPathString);
		if (!Checks.isEmptyPath(projectPath))
			return projectPath;
		if (selectedInfo != null)
			return selectedInfo.getPath();
		else
			return FileOps.EMPTY_PATH;
	}
	
	/**
	 * Returns the selected item only when it is a ModInfo; typed text or no selection gives null.
	 */
	private ModInfo getSelectedInfo() {
		ModInfo selectedInfo = null;
		Object projectComboSelectedObject = projectCombo.getSelectedItem();
		if (projectComboSelectedObject instanceof ModInfo)
			selectedInfo = (ModInfo) projectComboSelectedObject;
		return selectedInfo;
	}
	
	/**
	 * Valid: black text, the project's name and version, and the open link shown with the
	 * project's tooltip. Invalid: red text, an error message in place of the name, and the open
	 * link hidden. The display label, the status icon and the combo all get the same tooltip.
	 */
	private void updateProjectStatus(boolean initialWorkspaceValid) {
		Color fgColor;
		String tooltipText;
		if (initialWorkspaceValid) {
			tooltipText = Messages2.get(stringTable[28]);
			fgColor = Color.BLACK;
			statusIconLabel.setIcon(IconLoader.get(stringTable[14], stringTable[67], 12));
			String appName = project.getName();
			String appVersion = project.getVersion();
			displayName = appName + stringTable[52] + appVersion;
			openLabel.setVisible(true);
			openLabel.setToolTipText(ToolTipFormatter.format(project));
		} else {
			tooltipText = Messages2.get(stringTable[21]);
			fgColor = Color.RED;
			statusIconLabel.setIcon(IconLoader.get(stringTable[14], stringTable[40], 12));
			displayName = Messages2.get(stringTable[3]);
			openLabel.setVisible(false);
		}
		statusIconLabel.setToolTipText(tooltipText);
		displayLabel.setForeground(fgColor);
		displayLabel.setText(displayName);
		displayLabel.setToolTipText(tooltipText);
		projectCombo.setForeground(fgColor);
		projectCombo.setToolTipText(tooltipText);
	}
	
	/**
	 * Applies the context's locks once, after construction. A locked name becomes read-only. A
	 * locked location hides the panel of the option that is not in use, leaving only the context's
	 * chosen one visible.
	 */
	private void initLocationState() {
		if (!ready)
			return;
		nameField.setEditable(!context.isNameLocked());
		boolean useDefaultWorkspace = context.usesDefaultLocation(this.project);
		defaultLocationRadio.setSelected(useDefaultWorkspace);
		if (useDefaultWorkspace) {
			customLocationPanel.setVisible(!context.isLocationLocked());
		} else {
			defaultLocationPanel.setVisible(!context.isLocationLocked());
		}
	}
	
	/**
	 * Main refresh, run on combo changes and after relabeling. It loads the selected project and
	 * updates the status row and paths, then validates the name. The folder check runs only if the
	 * project and name are valid, and confirm is enabled only when all three pass.
	 */
	private void updateState() {
		if (ready) {
        	// Enable or disable options as input panel is choosed
			defaultLocationField.setEnabled(defaultLocationRadio.isSelected());
			customLocationField.setEnabled(customLocationRadio.isSelected());
			browseButton.setEnabled(customLocationRadio.isSelected());
			boolean initialWorkspaceValid = loadSelectedProject();
			updateProjectStatus(initialWorkspaceValid);
			// Update the location fields for the selected project
			updateLocationFields();
			// Check for other OK conditions
			boolean workspaceNameValid = validateName();
			// Passing false here disables both location options and the confirm button.
			boolean workspaceDirectoryValid = updateLocationOptions(
					initialWorkspaceValid && workspaceNameValid);
			confirmButton.setEnabled(initialWorkspaceValid && workspaceNameValid
					&& workspaceDirectoryValid);
		}
	}

	/**
	 * Re-checks the name and, if it is valid, whether the selected path is still a project
	 * directory, then updates the location options. Confirm's state comes only from that last
	 * call.
	 */
	final void onNameChanged() {
		boolean workspaceNameValid = validateName();
		boolean workspaceDirectoryValid = workspaceNameValid
				&& isProjectDirectory(getSelectedPath());
		updateLocationOptions(workspaceDirectoryValid);
	}
	
	/**
	 * Returns false right away before construction finishes. With file checks on, it enables both
	 * radios, shows the status icon only for the selected option, disables the unused option's
	 * controls, and checks the selected folder; the result drives the confirm button. With file
	 * checks off, it disables every location control and confirm.
	 */
	private boolean updateLocationOptions(boolean readyForFileChecks) {
		if (!ready) {
			return false;
		}
		boolean result = false;
		defaultLocationField.setEnabled(defaultLocationRadio.isSelected());
		customLocationField.setEnabled(customLocationRadio.isSelected());
		browseButton.setEnabled(customLocationRadio.isSelected());
		if (readyForFileChecks) {
			defaultLocationRadio.setEnabled(true);
			customLocationRadio.setEnabled(true);
			boolean b1 = defaultLocationRadio.isSelected();
			defaultStatusLabel.setVisible(b1);
			customStatusLabel.setVisible(!b1);
			// The argument is true when custom is selected, which disables the default controls.
			// Selecting default passes false, which disables the custom field, the browse button
			// and the custom status icon.
			disableUnusedLocation(!b1);
			result = b1 ? checkLocation(b1, defaultStatusLabel)
					: checkLocation(b1, customStatusLabel);
			confirmButton.setEnabled(result);
		} else {
			result = false;
			defaultLocationRadio.setEnabled(false);
			defaultLocationField.setEnabled(false);
			defaultStatusLabel.setVisible(false);
			customLocationRadio.setEnabled(false);
			customLocationField.setEnabled(false);
			browseButton.setEnabled(false);
			customStatusLabel.setVisible(false);
			confirmButton.setEnabled(result);
		}
		return result;
	}
	
	/**
	 * The parameter is true when the default location is the unused one; see the call in
	 * updateLocationOptions.
	 */
	private void disableUnusedLocation(boolean defaultSandbox) {
		if (defaultSandbox) {
			defaultLocationField.setEnabled(false);
			defaultStatusLabel.setVisible(false);
		} else {
			customLocationField.setEnabled(false);
			browseButton.setEnabled(false);
			customStatusLabel.setVisible(false);
		}
	}
	
	/**
	 * Resolves the default or custom folder and sets the status icon, the tooltip, and the confirm
	 * button's text and icon. An existing folder passes only if it is writable. A missing folder
	 * passes, since confirm will create it. A failing result replaces the status icon with the
	 * error one.
	 */
	private boolean checkLocation(boolean useDefaultWorkspaceLocation, JLabel status) {
		boolean result = false;
		File workspaceDirectory = null;
		if (useDefaultWorkspaceLocation) {
			workspaceDirectory = getDefaultLocation().toFile();
		} else {
			workspaceDirectory = getCustomLocation().toFile();
		}
		// check overwrite
		if (workspaceDirectory != null) {
			// The confirm label is rewritten here on each check, replacing the text applyLanguage
			// set.
			confirmButton.setText(expertMode ? Messages2.get(stringTable[38]) : Messages2.get(stringTable[62]));
			// Existing folders may hold content, which confirm warns about before using them.
			if (workspaceDirectory.exists()) {
				status.setIcon(IconLoader.get(stringTable[14], stringTable[67], 12));
				status.setToolTipText(Messages2.get(stringTable[111]));
				confirmButton.setIcon(IconLoader.get(stringTable[14], stringTable[67], 12));
				result = workspaceDirectory.canWrite();
			} else {
				status.setIcon(IconLoader.get(stringTable[14], stringTable[8], 12));
				status.setToolTipText(Messages2.get(stringTable[4]));
				confirmButton.setIcon(IconLoader.get(stringTable[14], stringTable[58], 12));
				result = true;
			}
		}
		if (!result) {
			status.setIcon(IconLoader.get(stringTable[14], stringTable[83], 12));
			status.setToolTipText(Messages2.get(stringTable[107]));
		}
		return result;
	}
	
	/**
	 * A blank or whitespace-only name fails with an error icon and leaves projectName untouched.
	 * Any other name is sanitized by OutputDirs, pushed to the context and written back into the
	 * field. The tooltip then differs depending on whether the loaded project is already
	 * registered, and the path fields are refreshed because the locations may depend on the name.
	 */
	private boolean validateName() {
		String fieldName = nameField.getText();
		boolean valid = false;
		if (fieldName.trim().equals("")) {
			pathStatusLabel.setIcon(IconLoader.get(stringTable[14], stringTable[40], 12));
			pathStatusLabel.setToolTipText(Messages2.get(stringTable[43]));
			return valid;
		}
		projectName = OutputDirs.sanitizeName(fieldName);
		context.setProjectName(projectName);
		// Writing the sanitized text back means the field always shows the form that will be
		// stored.
		nameField.setText(projectName);
		valid = true;
		// The registry check is skipped while no project is loaded, which falls through to the
		// new-project message.
		if (this.project != null && Profile.isRegistered(context.getProjectList(), context.getProjectRoot(), this.project)) {
			pathStatusLabel.setIcon(IconLoader.get(stringTable[14], stringTable[67], 12));
			pathStatusLabel.setToolTipText(Messages2.get(stringTable[55]) + projectName + Messages2.get(stringTable[85]));
		} else {
			pathStatusLabel.setIcon(IconLoader.get(stringTable[14], stringTable[58], 12));
			pathStatusLabel.setToolTipText(Messages2.get(stringTable[29]) + projectName + Messages2.get(stringTable[26]));
		}
		updateLocationFields();
		return valid;
	}
	
	/**
	 * Both path labels are recomputed from the current project and custom directory.
	 */
	private void updateLocationFields() {
		customLocationField.setText(getCustomLocation().toString());
		defaultLocationField.setText(getDefaultLocation().toString());
	}
	
	/**
	 * Without a loaded project this is the empty path; otherwise the context resolves it using the
	 * project's id.
	 */
	private Path getDefaultLocation() {
		return project == null ? FileOps.EMPTY_PATH
				: context.resolveLocation(project, false, project.getId().toString());
	}
	
	/**
	 * The context resolves the custom directory against the project, which may still be null here.
	 */
	private Path getCustomLocation() {
		String dir = getCustomDirectory();
		return context.resolveLocation(project, false, dir);
	}
	
	/**
	 * A user-picked or restored directory takes priority over the context default.
	 */
	private String getCustomDirectory() {
		if (!Checks.isBlank(selectedDirectory))
			return selectedDirectory;
		return context.getDefaultDirectory();
	}
	
	/**
	 * Relabels every text and tooltip for the current locale, then runs updateState so that status
	 * texts and the confirm label are recomputed in the new language. An empty locale language
	 * falls back to a fixed table entry.
	 */
	private void applyLanguage() {
		currentLanguage = Messages.getLocale().getLanguage();
		if (currentLanguage.equals("")) {
			currentLanguage = stringTable[54];
		}
		language = currentLanguage;
		String titleString = expertMode ? Messages2.get(stringTable[35]) : Messages2.get(stringTable[116]);
		setTitle(titleString);
		String action = Messages2.get(stringTable[79]);
		AppInfo appInfo = context.getAppInfo();
		if (appInfo != null) {
			Edition edition = appInfo.getEdition();
			// The header message is a format string filled with the edition's localized name, or
			// with a fixed key when no app info exists.
			action = String.format(action, Messages.format(edition.getKey(), new Object[0]) + " ");
		} else {
			action = String.format(action, Messages.format(stringTable[78], new Object[0]) + " ");
		}
		headerLabel.setText(action);
		versionLabel.setToolTipText(Messages2.get(stringTable[49]) + context.getInfo());
		chooseFolderButton.setToolTipText(Messages2.get(stringTable[95]));
		if (openProjectButton != null) {
			openProjectButton.setToolTipText(Messages2.get(stringTable[74]));
		}
		nameField.setToolTipText(Messages2.get(stringTable[37]));
		nameLabel.setText(Messages2.get(stringTable[99]));
		defaultLocationField.setToolTipText(Messages2.get(stringTable[46]));
		browseButton.setToolTipText(Messages2.get(stringTable[110]));
		customLocationField.setToolTipText(Messages2.get(stringTable[53]));
		cancelButton.setText(Messages2.get(stringTable[61]));
		// updateState below may replace this label again through checkLocation.
		confirmButton.setText(Messages2.get(stringTable[15]));
		defaultLocationRadio.setText(Messages2.get(stringTable[114]));
		customLocationRadio.setText(Messages2.get(stringTable[34]));
		updateState();
	}
	
	/**
	 * Applies the chosen language and resets the context, then stores the trimmed name and
	 * resolves the target folder, creating it if it is missing. For a non-empty existing folder
	 * with the overwrite warning enabled, the user can cancel; the dialog then stays open with
	 * nothing stored. On success the registry entry gets the path and location mode, the context
	 * gets the location, and the dialog is accepted and disposed.
	 */
	private void confirm() {
		try {
			//switch languages
			if (!Checks.isBlank(language))
				AppServices.setLanguage(language);
			context.reset();
			projectName = nameField.getText().trim();
			projectRegistry.setName(projectName);
			// The default or custom choice is read from the radio, not from any stored state.
			Path workspace = defaultLocationRadio.isSelected() ? getDefaultLocation()
					: getCustomLocation();
			File workspaceRoot = workspace.toFile();
			//Create if necessary
			if (!workspaceRoot.exists()) {
				// Missing folders are created up front, including any parents.
				workspaceRoot.mkdirs();
			} else if (workspaceRoot.list().length > 0) {
				if (context.isOverwriteWarningEnabled()) {
					String message = Messages2.get(stringTable[65]) + "\n" + workspace
							+ "\n" + Messages2.get(stringTable[47]);
					System.out.println(message);
					// Option type 2 is OK_CANCEL_OPTION, and a result of 2 is CANCEL_OPTION, which
					// empties the workspace and aborts below.
					int dialogResult = JOptionPane.showConfirmDialog(this, message, Messages2.get(stringTable[59]), 2);
					if (dialogResult == 2) {
						workspace = FileOps.EMPTY_PATH;
					}
				}
			}
			// An empty path here means the user declined the overwrite, so the dialog stays open
			// and accepted stays false.
			if (Checks.isEmptyPath(workspace))
				return;
			projectRegistry.setName(projectName);
			ModInfo projectRegistryEntry = projectRegistry.getEntry(context, this.project);
			projectRegistryEntry.setPath(workspace);
			projectRegistryEntry.setDefaultLocation(defaultLocationRadio.isSelected());
			String workspaceDirectory = null;
			// The default mode stores the PROJECT_PATH property key as the location. Custom mode
			// stores the actual directory and also records it on the registry entry.
			if (defaultLocationRadio.isSelected()) {
				workspaceDirectory = ProjectProperty.PROJECT_PATH.getKey();
				context.setProjectLocation(workspaceDirectory);
			} else {
				workspaceDirectory = getCustomDirectory();
				context.setProjectLocation(workspaceDirectory);
				projectRegistryEntry.setDirectory(workspaceDirectory);
			}
			// accepted is set only after all registry and context updates have run.
			accepted = true;
			setVisible(false);
			dispose();
		} catch (HeadlessException e) {
			// Without a display the dialog cannot continue, so the exception is logged at debug
			// level and the process exits with status -1.
			setVisible(false);
			Log.logger.debug(Log.describe(e));
			System.exit(-1);
		}
	}
	
	@Override
	public void pathChanged(final PathEvent event) {
	}
	
	static {
	    // Fills the 119-entry string table at class load, before any constructor can index it.
	    // Each chunk's characters are XORed with a key combined with a mask that repeats every
	    // seven positions. The decoded text is interned and stored in order, and the next chunk's
	    // length is read from the character just after the current chunk.
	    final String[] strings = new String[119];
	    int index = 0;
	    String data = "";
	    int length = data.length();
	    int chunkLength = 45;
	    int offset = -1;
	    outer:
	    while (true) {
	        // The first chunk of each source uses this key; later chunks of the same source switch
	        // to the key set further down.
	        int key = 22;
	        String chunk = data.substring(++offset, offset + chunkLength);
	        int mode = -1;
	        while (true) {
	            final char[] chars = chunk.toCharArray();
	            int pos = 0;
	            do {
	                final char c = chars[pos];
	                char mask;
	                switch (pos % 7) {
	                    case 0: {
	                        mask = 'y';
	                        break;
	                    }
	                    case 1: {
	                        mask = 'X';
	                        break;
	                    }
	                    case 2: {
	                        mask = '\u001b';
	                        break;
	                    }
	                    case 3: {
	                        mask = 'Y';
	                        break;
	                    }
	                    case 4: {
	                        mask = 'C';
	                        break;
	                    }
	                    case 5: {
	                        mask = '/';
	                        break;
	                    }
	                    default: {
	                        mask = ']';
	                        break;
	                    }
	                }
	                // XOR applies the combined key and position mask to each character.
	                chars[pos] = (char) (c ^ (key ^ mask));
	                pos++;
	            } while (pos < chars.length);
	            final String decoded = new String(chars).intern();
	            // Mode -1 marks the first chunk of a source and mode 0 every later chunk; this
	            // decides whether running out of data moves on to the next source or ends the
	            // loop.
	            switch (mode) {
	                case 0: {
	                    strings[index++] = decoded;
	                    if ((offset += chunkLength) < length) {
	                        chunkLength = data.charAt(offset);
	                        break;
	                    }
	                    break outer;
	                }
	                default: {
	                    strings[index++] = decoded;
	                    if ((offset += chunkLength) < length) {
	                        chunkLength = data.charAt(offset);
	                        continue outer;
	                    }
	                    // After the first source is used up, decoding continues from a second
	                    // source with a fixed first-chunk length of 16.
	                    data = "";
	                    length = data.length();
	                    chunkLength = 16;
	                    offset = -1;
	                    break;
	                }
	            }
	            // Later chunks in the same source use this key and mode 0.
	            key = 107;
	            chunk = data.substring(++offset, offset + chunkLength);
	            mode = 0;
	        }
	    }
	    // The table is published first, so the two static fields below can be derived from it.
	    stringTable = strings;
	    iconGroup = ProjectDialog.stringTable[14];
	    fontName = ProjectDialog.stringTable[71];
	}
}
