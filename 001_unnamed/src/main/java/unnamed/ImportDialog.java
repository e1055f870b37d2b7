package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import app.dialogs.TransformDialog;

/**
 * The dialog used for importing model files.
 *
 */
public class ImportDialog extends FileChooserDialog implements KeyHandler {
	private final static boolean disabledFlag = false;
	
	private final static boolean enabledFlag = true;
	
	/** The user-defined format item. */
	public final static UserMediaItem DEFAULT_SCENE;
	private static final long serialVersionUID = 1L;
	
	private static boolean canAutoDetect;
	
	/** The progress dialog shown during import. */
	@Nullable
	public MessageDialog progressDialog;
	
	/** The ongoing import task (if any). */
	@Nullable
	ImportTask importTask;
	
	/** The import action. */
	private JButton okButton;
	
	/** Cancels the dialog without changes. */
	private JButton cancelButton;
	
	/** Shows the path(s) of the file(s) to import. */
	private JTextField pathField;
	
	/** The label of the path field. */
	private JLabel statusLabel;
	
	private JCheckBox optionOneBox;
	
	private JCheckBox optionTwoBox;
	
	private JCheckBox optionThreeBox;

	@Nullable
	private JCheckBox optionFourBox;
	
	/** The unit of the source. */
	private JComboBox<LengthUnit> typeCombo;
	
	/** The model format of the source. */
	private JComboBox<MediaItem> unitCombo;
	
	private JCheckBox optionFiveBox;
	
	/** The active import settings. */
	private AppConfig importSettings;
	
	/** The application context. */
	private AppContext owner;
	
	/** Unit and format selection panel. */
	private JPanel typePanel = null;
	
	/** The panel for the additional options. */
	private JPanel optionsPanel = null;
	
	private static ImportState dataSource;
	
	/** Disposes the dialog when called. */
	ActionListener okListener = (e) -> dispose();
	
	/** The transform. */
	private Vector3d primaryOffset;
	
	/** The transform. */
	private Vector3d secondaryOffset;
	
	/**
	 * The last file that was selected in the file chooser, if any.
	 */
	@Nullable
	protected static java.io.File lastFile;
	
	/**
	 * The filter that was chosen in the file chooser dialog, if any.
	 */
	@Nullable
	protected static ExtensionFilter lastFilter;
	
	private List<ModelSource> pendingFiles;

	/**
	 * Creates the import dialog and shows the file chooser.
	 * 
	 * @param dialogOwner the dialog parent
	 * @param app the context
	 * @param settings the import settings
	 */
	public static void openDialog(final DialogOwner dialogOwner,
	                              final AppContext app,
	                              final AppConfig settings) {
		final ImportDialog dlg = new ImportDialog(dialogOwner, app, 
			settings);
		dlg.onShow(true, true);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param dlgParent the parent
	 * @param app the context
	 * @param settings the import settings
	 */
	public ImportDialog(final Window dlgParent, 
						final AppContext app, 
						final AppConfig settings) {
		super(dlgParent, () -> dlgParent);


		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(true);
		
		final Toolkit theKit = Toolkit.getDefaultToolkit();
		setIconImage(theKit.getImage(ResourceLocator.resolveUrl(
			strings[30])));
		setTitle(Messages.translate(strings[2]));
		
		this.importSettings = settings;
		owner = app;
		primaryOffset = new Vector3d(0, 0, 0);
		secondaryOffset = new Vector3d(0, 0, 0);
		final KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(okListener, ks,
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		getContentPane().setLayout(new MigLayout(strings[37], strings[34],
			strings[75]));
		buildUi();
		
		owner.addKeyHandler(this);
	}

	/**
	 * Builds the UI elements and packs the dialog.
	 */
	public void buildUi() {
		buildPathPanel();
		buildTypePanel();
		buildOptionsPanel();
		buildButtonPanel();
		pack();
	}
	
	/**
	 * Shows the dialog for the given files.
	 * 
	 * @param files the files to import
	 */
	public void showFor(final List<File> files) {
		this.selectedFiles = files;
		
		buildUi();
		
		refreshState();
		
		setLocationRelativeTo(this);
		setVisible(true);
	}
	
	/**
	 * Builds a set of the types that can parse any of the files selected for the
	 * import.
	 * 
	 * @return the possible types for parsing the files 
	 */
	protected Set<RenderKind> detectTypes() {
		final Set<RenderKind> result = new HashSet<RenderKind>();
		for (final File file : getFiles()) {
			for (final RenderKind type : RenderKind.values()) {
				if (type.accepts(file)) {
					result.add(type);
				}
			}
		}
		return result;
	}

	/**
	 * Builds the panel that provides a browse button etc. This method may be
	 * called multiple times. Only the first call builds the UI, the rest
	 * return early.
	 */
	private void buildPathPanel() {
		// Do not create if already existing
		if (statusLabel != null) {
			return;
		}
		
		final JPanel pathPanel = new JPanel();
		pathPanel.setBorder(null);
		getContentPane().add(pathPanel, strings[71]);
		pathPanel.setLayout(new MigLayout("", strings[42], strings[10]));
				
		statusLabel = new JLabel();
		pathPanel.add(statusLabel, strings[28]);
				
		pathField = new JTextField();
		pathField.addKeyListener(new PathKeyListener(this));
		pathPanel.add(pathField, strings[45]);
		pathField.setEditable(false);
		
		final JButton browseButton = new JButton();
		final Component me = this;
		browseButton.addActionListener((ignored) -> display(me, false));
		browseButton.setIcon(IconLoader.getIcon(strings[7],
		                                                      strings[47], 16));
		browseButton.setMaximumSize(new Dimension(30, 30));
		browseButton.setFocusPainted(false);
		pathPanel.add(browseButton, strings[76]);
		pathPanel.revalidate();
	}
	
	/**
	 * Builds the panel that lets the user choose the unit and the format of the
	 * source. Calls after the first return early.
	 */
	private void buildTypePanel() {
		// Do not create if already done
		if (typePanel != null) {
			return;
		}

		typePanel = new JPanel();
		getContentPane().add(typePanel, strings[43]);
		typePanel.setLayout(new MigLayout("", strings[24], strings[11]));
		
		final JLabel typeLabel = new JLabel(Messages.translate(strings[33]));
		typePanel.add(typeLabel, strings[21]);
		
		typeCombo = new JComboBox<LengthUnit>();
		typeCombo.setModel(new DefaultComboBoxModel<LengthUnit>(
			LengthUnit.values()));
		typeCombo.setSelectedItem(LengthUnit.METRE);
		typePanel.add(typeCombo, strings[3]);
		
		final JLabel unitLabel = new JLabel(Messages.format(strings[1]));
		typePanel.add(unitLabel, strings[27]);
		unitLabel.setToolTipText(Messages.format(strings[52]));
		
		refreshCombo(null);
		typePanel.add(unitCombo, strings[29]);
	}

	/**
	 * Refreshes the combo box with the possible model formats.
	 * 
	 * @param flag true, if the user-defined format should be offered as well,
	 *    null to create an empty combo (only for construction)
	 */
	private void refreshCombo(final Boolean flag) {
		MediaItem[] media = new MediaItem[1];
		if (Boolean.TRUE.equals(flag)) {
			media[0] = DEFAULT_SCENE;
		} else {
			media = new MediaItem[0];
		}
		if (unitCombo == null) {
			unitCombo = 
				(flag==null?new JComboBox<MediaItem>():createCombo(media)); 
		} else {
			fillCombo(unitCombo, media);
		}
		final MediaItem selected = 
			(media.length == 0 ? AppHolder.getInstance().getSelectedItem() : media[0]);
		unitCombo.setSelectedItem(selected);
	}
	
	/**
	 * Determines whether the given type is the only one that can parse the
	 * pending file(s).
	 * 
	 * @param type the type that should match the files
	 * @return true if the given type is the only one that can parse the files
	 */
	protected boolean isOnlyType(final RenderKind type) {
		final Set<RenderKind> actual = detectTypes();
		return (actual.size() == 1 && actual.contains(type));
	}

	/**
	 * Opens the format dialog.
	 */
	private void openFormatDialog() {
		final JFrame frame = AppState.getInstance().getMainFrame();
		final Group2 domain = AppHolder.getCurrentGroup();
		final TransformDialog dlg = 
			new TransformDialog(frame, null, domain, DialogMode.IMPORT);
		dlg.showRelativeOffset(primaryOffset);
		dlg.showAbsolutePosition(secondaryOffset);
		dlg.setSourceFormat((MediaItem) unitCombo.getSelectedItem());
		dlg.setSourceUnit((LengthUnit) typeCombo.getSelectedItem());
		dlg.setVisible(true);
		
		if (dlg.getExitCode() == 2) {
			return;
		}
		
		primaryOffset = dlg.readRelativeOffset();
		secondaryOffset = dlg.readAbsolutePosition();
		
		final MediaItem fm = dlg.getSourceFormat();
		unitCombo.setSelectedItem(fm);
		final LengthUnit pu = dlg.getSourceUnit();
		typeCombo.setSelectedItem(pu);
	}

	/**
	 * Gets the translation offset that may have been specified through the
	 * format dialog interface.
	 * 
	 * @return the offset
	 */
	public Vector3d getPrimaryOffset() {
		return primaryOffset;
	}
	
	/**
	 * Gets the translation position that may have been specified through the
	 * format dialog interface.
	 * 
	 * @return the offset
	 */
	public Vector3d getSecondaryOffset() {
		return secondaryOffset;
	}

	/**
	 * Creates a model-item chooser dropdown without additional items.
	 * 
	 * @return the combo
	 */
	public static JComboBox<MediaItem> createEmptyCombo() {
		return (createCombo(new MediaItem[0]));
	}
	
	/**
	 * Creates the dynamically filled model-item chooser dropdown.
	 * 
	 * @param formats the items
	 * @return the combo
	 */
	public static JComboBox<MediaItem> 
	  createCombo(final MediaItem[] formats) {
		
		final JComboBox<MediaItem> unitCombo = 
			new JComboBox<MediaItem>();
		fillCombo(unitCombo, formats);
		return unitCombo;
	}

	/**
	 * Builds the items of the model-item chooser combo, combining the given
	 * items with the available ones.
	 * 
	 * @param formats the formats supplied, may be null
	 * @return the items
	 */
	public static MediaItem[]
	  filterUnits(final MediaItem[] formats) {
		final MediaItem[] names = 
			AppHolder.getItems(true);
		return (formats == null ? names : Checks.concat(formats, names));
	}
	
	/**
	 * Sets the renderer and the model of the model item chooser combo.
	 * 
	 * @param unitCombo the combo to fill
	 * @param formats the formats to use
	 */
	public static void
	  fillCombo(final JComboBox<MediaItem> unitCombo,
	      final MediaItem[] formats) {
		
 		unitCombo.setRenderer(new ItemRenderer());
		unitCombo.setModel(new DefaultComboBoxModel<MediaItem>(
			filterUnits(formats)));
	}

	/**
	 * Builds the options panel with configuration choices. Later calls rebuild
	 * its content.
	 */
	private void buildOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JPanel();
		} else {
			optionsPanel.removeAll();
		}
		getContentPane().add(optionsPanel, strings[57]);
		optionsPanel.setLayout(new MigLayout(strings[8],
			strings[22], ""));
		
		optionOneBox = new JCheckBox(Messages.translate(strings[32]));
		optionsPanel.add(optionOneBox);
		
		optionFiveBox = new JCheckBox(Messages.translate(strings[66]));
		optionFiveBox.setSelected(true);
		optionFiveBox.setEnabled(false);
		optionsPanel.add(optionFiveBox);
		
		optionTwoBox = new JCheckBox(Messages.translate(strings[26]));
		optionsPanel.add(optionTwoBox);
		final boolean detect = canAutoDetect;
		optionTwoBox.setSelected(true);
		optionTwoBox.setEnabled(detect);

		optionThreeBox = new JCheckBox(Messages.translate(strings[38]));
		optionThreeBox.setSelected(true);
		optionsPanel.add(optionThreeBox);
		
		optionFourBox = new JCheckBox((Icon) null,
			RuleManager.getInstance().isEnabled());
		optionFourBox.setText(Messages.format(strings[40]));
		optionFourBox.setToolTipText(Messages.format(strings[41]));
		optionsPanel.add(optionFourBox);
	}

	/**
	 * Builds the panel with the cancel and import buttons. Calls after the first
	 * return early.
	 */
	private void buildButtonPanel() {
		// Do not create if already done
		if (cancelButton != null) {
			return;
		}

		final JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		getContentPane().add(buttonPanel, strings[35]);
		buttonPanel.setLayout(new MigLayout("", strings[20], 
			strings[46]));
		
		cancelButton = new JButton(Messages.translate(strings[70]));
		cancelButton.setIcon(IconLoader.getIcon(strings[65],
			strings[19], 12));
		buttonPanel.add(cancelButton, strings[6]);
		cancelButton.addActionListener(e -> dispose());
		cancelButton.setActionCommand(strings[18]);
		
		okButton = new JButton(Messages.translate(strings[0]));
		okButton.setIcon(IconLoader.getIcon(strings[13], strings[72],
			16));
		buttonPanel.add(okButton, strings[25]);
		okButton.addActionListener(e -> runImport());
		okButton.setActionCommand(strings[16]);
		
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Enables the import button if the first entered path exists.
	 */
	final void updateImportButton() {
		boolean enable = false;
		final String text = pathField.getText().trim();
		final String[] filenames = pathField.getText().trim().split("");
		
		String path = text;
		if ((filenames != null) && (filenames.length > 0)) {
			path = filenames[0];
		}
		if (new File(path).exists()) {
			enable = true;
		}
		okButton.setEnabled(enable);
	}
	
	/**
	 * Optionally clears the path field and shows the file chooser.
	 * 
	 * @param setMode true, if the file chooser should be shown
	 * @param clearNav true, if the path field should be cleared first
	 */
	public void onShow(final boolean setMode, final boolean clearNav) {
		if (clearNav) {
			pathField.setText("");
		}
		
		if (setMode) {
			display(this.getParent(), true);
		}
	}
	
	/**
	 * Shows the file chooser and then the dialog, or disposes the dialog if no
	 * valid path was chosen.
	 * 
	 * @param dlgParent the parent to use
	 * @param setMode true when called on first show, false from the browse button
	 */
	private void display(final Component dlgParent, final boolean setMode) {
		
		final Location workspace = 
			AppContext3.getContext().getLocation();
		
		// Reset the cursor of the main frame
		final JFrame frame = owner.getMainFrame();
		frame.setCursor(Cursor.getDefaultCursor());
		final Component parent = (dlgParent == null ? frame : dlgParent);
		
		lastFile = resolveFile(lastFile, importSettings, workspace);

		if (!showAndAddFiles()) {
			dispose();
			return;
		}
		
		buildUi();
		refreshState();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
	
	/**
	 * Sets the enabled state of the controls based on the selected files.
	 */
	public void refreshState() {
		optionTwoBox.setEnabled(false);
		optionThreeBox.setEnabled(false);
		optionOneBox.setEnabled(false);
		final StringBuilder pathBuilder = new StringBuilder();
		boolean enabled = true;
		boolean detect = true;
		boolean activate = true;
		boolean filters = true;
		boolean units = true;
		for (final File file : getFiles()) {
			final FileSpec filter = new FileSpec(file);
			final Object loc = Location.GROUP.resolve(filter);
			if (loc instanceof RenderKind) {
				final RenderKind source = (RenderKind) loc;
				enabled = source.supportsTransformOption();
				if (units) {
					units = source.supportsUserDefinedFormat(file);
				}
				detect = source.supportsUnits();
				filters = source.supportsAutoDetect();
			}
			pathBuilder.append(file.getPath());
			pathBuilder.append(strings[39]);
		}
		optionOneBox.setEnabled(enabled);
		optionTwoBox.setVisible(filters);
		optionTwoBox.setEnabled(filters);

		optionThreeBox.setEnabled(activate);
		
		pathField.setText(pathBuilder.toString());
		
		refreshCombo(units ? Boolean.TRUE : Boolean.FALSE);
		final int pendingCount = getFiles().size();
		statusLabel.setText(Messages.translate(
			pendingCount == 1 ? strings[49] : strings[12]));
		this.okButton.setText(String.format(Messages.translate((
			pendingCount == 1 ? strings[17] : strings[51])),
			Integer.valueOf(pendingCount)));
		
		boolean secure = true;
		for (final File file : getFiles()) {
			if (!ModelSource.isSecure(file)) {
				secure = false;
				break;
			}
		}
		optionThreeBox.setEnabled(secure);
		optionThreeBox.setSelected(true);
		
		GuiBuilder.setEnabledRecursive(typePanel, detect);
		if (optionFourBox != null) {
			optionFourBox.setSelected((
				RuleManager.getInstance().isEnabled()));
		}
		this.okButton.requestFocus();
		this.okButton.setEnabled(true);
	}

	/**
	 * Checks if the import object has a valid path selected.
	 * 
	 * @return true, if valid
	 */
	private boolean validateSelection() {
		final String path = pathField.getText().trim();
		int findings = 0;
		for (final String pathEntry : path.split("")) {
			final String currentPath = pathEntry.trim();
			final FileSpec filter = new FileSpec(currentPath);
			
			if (Location.GROUP.resolve(filter) == null) {
				continue;
			}
			
			try {
				if (FileChecks.isReadable(currentPath)) {
					findings += 1;
				}
			} catch (final IOException ex) {
				Log.logger.error(strings[55] + currentPath + 
					strings[50] + ex.getMessage());
			}
		}
		return findings > 0;
	}

	/**
	 * Hides the progress dialog and shows the result summary.
	 */
	public void onCancel() {
	    progressDialog.setVisible(false);
		Log.logger.info(strings[63]);
		showResultSummary();
	}

	/**
	 * Imports the selected files.
	 */
	private void runImport() {
		final RuleManager reg = 
			RuleManager.getInstance();
		reg.setEnabled((optionFourBox.isSelected()));
		owner.addBlocker((Object) this);
		Thread.yield();
		this.okButton.setEnabled(false);
		this.cancelButton.setEnabled(false);
		SwingUtilities.invokeLater(() ->
	    this.okButton.setText(strings[15]));
		Thread.yield();
		
		final String[] filenames = pathField.getText().trim().split("");
		final Workspace app = Workspace.current();
		final LibraryRoot root = app.getLibraryRoot();
		final ChildElement publicBag = root.getChild(ElementType.ImportedFiles);
		final ChildElement privateBag = root.getPrivateChild();
		
		/*
		 * Create one import entry per file; the entries are run by the
		 * background import task.
		 */
		pendingFiles = new ArrayList<>();
		final int total = filenames.length;
		progressDialog = new MessageDialog(this,
			Dialog.ModalityType.APPLICATION_MODAL, 
		    Messages.format(strings[58], Integer.valueOf(total)),
			true, true, strings[67]);
		
		int index = 0;
		final BiConsumer<Float, String> progressCallback = (progress, text) -> {
		    if (progressDialog == null) {
		        return;
		    }
		    
		    progressDialog.setProgress((float) progress / 100);
		    progressDialog.getMessageLabel().setText(text);
		};
		
		importTask = new ImportTask(
			null,
			progressDialog,
			progressCallback, this::onCancel);
		final LogSink progress =
			(LogSink) Presenter2.create(strings[9],
			strings[14], Float.valueOf(0));
		importTask.setSink(progress);
		final List<ModelSource> tasks = 
			importTask.getEntries();
		final boolean binaryMode = !optionThreeBox.isSelected();
		final ChildElement libEntry = binaryMode ? privateBag : publicBag;
		final Prototype binaryProto = libEntry.getPrototype();
		for (final String path : filenames) {
			final String filename = path.trim();
			index += 1;
			tasks.add(createEntry(app, pendingFiles, binaryMode,
			    binaryProto, filename));
		}
		dispose();
		
		if (pendingFiles.isEmpty() && tasks.isEmpty()) {
			Log.logger.error(strings[74]);
			return;
		}
		
		if (!importTask.getEntries().isEmpty()) {
			progress.warn(Messages.format(strings[61], 
				Integer.valueOf(importTask.getEntries().size())));
			importTask.execute();
			this.progressDialog.setVisible(true);
		}
	}
	
	/**
	 * Creates an import entry.
	 * 
	 * @param app the workspace
	 * @param pendingFiles the files pending
	 * @param binaryMode true, if in binary mode
	 * @param binaryProto the binary prototype
	 * @param filename the filename
	 * @return the model source
	 */
	public ModelSource createEntry(final Workspace app,
	   final List<ModelSource> pendingFiles, final boolean binaryMode,
	   final Prototype binaryProto, final String filename) {
		
		final String importTitle = new File(filename).getName();
		final ModelSource verified =
			new ModelSource(owner, new File(filename));
		verified.setBinaryMode(binaryMode);
		
		verified.setReplaceExisting(false);
		verified.setMirror(false, false, false);
		verified.setMergeParts(false);
		
		verified.setCreateGroups(true);
		verified.setKeepHierarchy(true);
		verified.setEditable(!binaryMode);
		verified.setShowProgress(true);
		verified.setPrototype(binaryProto);
		verified.setOpenAfterImport(false);
		verified.setSilent(false);
		
		final boolean detect = optionTwoBox.isSelected();
		verified.setAutoDetect(detect);
		final RenderKind source = 
			(RenderKind) verified.getAdapter();
		final LogSink progress = getProgressSink();
		final String theFormat = 
			source.name();
		progress.info(strings[60] +
			theFormat);
		
		if (source instanceof RenderKind) {
			dispatchEntry(pendingFiles, importTitle, verified,
				(RenderKind) source);
		}
		final double scale = selectedScale();
		final Path sourcePath = verified.getFile().toPath();
		final MediaItem unit = 
			(MediaItem) unitCombo.getSelectedItem();
		Matrix4d result = SaveExport.createRenderResult(source, sourcePath,
		    unit, scale, Workspace.getActiveSystem());
		final boolean logarithmic = source.isMirrored();
		if (logarithmic == optionOneBox.isSelected()) {
			result = Coords.combine(new Matrix4d[] { result, ScanIndex.TRANSFORM });
		}
		verified.setTransform(result);
		return verified;
	}

	/**
	 * Gets the progress sink of the running import task.
	 * 
	 * @return the sink, or null if there is no import task
	 */
	@Nullable
    public LogSink getProgressSink() {
        return importTask == null ? null : importTask.getSink();
    }

	/**
	 * Applies the format specific settings to the import entry.
	 * 
	 * @param pendingFiles the files pending
	 * @param importTitle the title for the import
	 * @param verified the model source to modify
	 * @param source the source selected
	 */
	private void dispatchEntry(final List<ModelSource> pendingFiles,
	    final String importTitle, final ModelSource verified,
	    final RenderKind source) {
		switch (source) {
		case MSZ :
			checkNameCase(verified);
			break;
			
		case OBJ : {
			if (!optionTwoBox.isSelected()) {
                break;
            }
			if (!canAutoDetect) {
                break;
            }
			verified.setForcedDetect(Boolean.TRUE);
			break;
		}

		case RVM :
			applyFilter(importTitle, verified);
			pendingFiles.add(verified);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Marks the entry if an already imported file with the same name, ignoring
	 * case, is spelled differently.
	 * 
	 * @param verified the model source to modify
	 */
	private void checkNameCase(final ModelSource verified) {
		final String importFile = verified.getFile().getName();
		final ShareItem alt = ShareItem.find(
			verified.getFile().toPath(), ElementType.ImportedFiles);
		final String pathName = (alt != null ? alt.getName() : 
		    importFile.toLowerCase());
		verified.setNameMismatch(!pathName.equalsIgnoreCase(importFile));
	}

	/**
	 * Creates a handler that counts the matching nodes of an entry and shows the
	 * details dialog. The handler is not registered anywhere.
	 * 
	 * @param importTitle the title of the import
	 * @param verified the model source to show
	 */
	private void applyFilter(final String importTitle,
	                         final ModelSource verified) {
		final Consumer<ChildElement> filterHandler = (found) -> {
        	final int[] topLevelCount = new int[] { 0 };
			found.visit((node) -> {
				if ((node instanceof PriceTableElement) &&
				    (node instanceof NodeElement)) {
					topLevelCount[0]++;
				}
			});
			Log.logger.debug(String.format(strings[56],
				Integer.valueOf(topLevelCount[0]), importTitle,
				topLevelCount));
			final String subject =
				String.format(strings[36], strings[44],
				strings[69]);
			final TextViewerDialog dialog =
				new TextViewerDialog(this, strings[23], subject,
				verified.getReport().getText());
			dialog.setVisible(true);
			
			final Toolkit theKit = Toolkit.getDefaultToolkit();
			final Dimension d = theKit.getScreenSize();
			dialog.setLocation(d.width / 2 - 
			    dialog.getSize().width / 2, d.height / 2 -
			    dialog.getSize().height / 2);
		};
	}
	
	/**
	 * Shows a report of all import results.
	 */
	private void showResultSummary() {
		final int numEntries = pendingFiles.size();
		if (numEntries <= 0) {
		    return;
		}
		
		String summary = "";
		int partsAdded = 0;
		int subpartsAdded = 0;
		int errCount = 0;
		for (final ModelSource model : pendingFiles) {
			partsAdded += model.getPartCount();
			subpartsAdded += model.getSubpartCount();
			final StringBuilder b = new StringBuilder(summary);
			String messageTail = (Messages.translate(strings[48]));
			b.append("\n");
			b.append(messageTail);
			b.append(model.getFile().getAbsolutePath());
			b.append(strings[62]);
			b.append(model.getReport().getText());
			b.append(strings[53]);
			messageTail = (strings[73]);
			b.append(messageTail);
			summary = b.toString();
			final List<?> errors = model.getReport().getEntries(Severity.ERROR
				.getLevel());
			if (!Checks.isEmpty((Collection<?>) errors)) {
				errCount += errors.size();
			}
		}
		final Messages fileText = (numEntries == 1 ?
		                                     new Messages(strings[59],
		                                         pendingFiles
		                                             .get(0).getFile()
		                                             .getName())
		                                     : (new Messages(strings[31])));

		final String summaryKey = (errCount > 0) ? strings[54]
		                                   : strings[4];
		Messages summaryMessage = new Messages(summaryKey,
			Integer.valueOf(numEntries), 
			fileText,
			Integer.valueOf(partsAdded), 
			Integer.valueOf(subpartsAdded),
			Integer.valueOf(errCount));
		
		final Messages proto =
				new Messages(strings[68]);
		owner.showReport(this, proto, summaryMessage, summary);
	}
	
	/**
	 * Gets the scaling of the selected unit.
	 * 
	 * @return the scaling
	 */
	private double selectedScale() {
		final LengthUnit selected = 
			(LengthUnit) typeCombo.getSelectedItem();
		return selected.getScale();
	}

	/**
	 * Invoked when the dialog is being disposed.
	 */
	@Override
	public void dispose() {
		owner.removeBlocker((Object) this);
		owner.removeKeyHandler(this);
		super.dispose();
	}
	
	@Override
    public boolean handleKeyEvent(final KeyEvent event) {
        return true;
    }
	
	/**
	 * Checks to see if the given filter matches any of the selected files.
	 * 
	 * @param filter the filter to check
	 * @return true if match is found
	 */
	protected boolean matchesFilter(@NonNull final Filter filter) {
		for (final File file : getFiles()) {
			if (filter.accepts(file)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<ExtensionFilter> getExtensionFilters() {
	    return Location.GROUP.getExtensionFilters(false, false).stream()
	        .map(f -> new ExtensionFilter(f.getDescription(), "*" + f.getExtension())).toList();
	}

	@Override
	public ChooserType getFileType() {
	    return ChooserType.OPEN_MULTIPLE;
	}

	@Override
	public java.io.File getInitialFile() {
	    return lastFile;
	}

	@Override
	public boolean isFileAccepted(final java.io.File file) {
	    lastFile = file;
	    return true;
	}

	@Override
	public ExtensionFilter getSelectedFilter() {
	    return lastFilter;
	}

	/**
	 * Sets the last selected filter.
	 * 
	 * @param filter the filter as selected by the user
	 * @return true, if filter was accepted.
	 */
	@Override
	protected boolean isFilterAccepted(final ExtensionFilter filter) {
	    lastFilter = filter;
	    return true;
	}

	@Override
	protected Messages getHeader() {
		return new Messages(strings[64]);
	}

	private final static String[] strings;

	static {
		final String[] decoded = new String[77];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '"';
		int pos = -1;
		int key = 10;
		boolean lastPart = false;
		while (true) {
			final char[] chars = data.substring(++pos, pos + chunkLength)
				.toCharArray();
			int index = 0;
			// Each character is masked with the key and a position dependent value
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 22;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Continue with the second part of the data
			data = "";
			dataLength = "".length();
			chunkLength = '\b';
			pos = -1;
			key = 21;
			lastPart = true;
		}
		strings = decoded;
	}

	static{
		DEFAULT_SCENE = new UserMediaItem(
	            null, null, ItemOrigin.USER_DEFINED, 
	    		strings[5], 
	    		null
	    		);
		canAutoDetect = true;
		
		dataSource = null;
		lastFile = null;
		lastFilter = null;
	}
}
