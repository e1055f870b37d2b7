package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

/** A custom Swing component for selecting a path. Can generate a {@link ModelEvent} when the path is updated. */

public class PathChooserPanel extends JPanel {
	static private final String COLUMN_CONSTRAINTS;
	static private final String LAYOUT_CONSTRAINTS;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Panel used as the container of the path chooser components.
	 */
	private JPanel borderPanel;
	
	/**
	 * Internal components of the path chooser.
	 */
	private JPanel innerPanel;
	private JPanel radioPanel;
	private JPanel fieldPanel;
	
	/**
	 * The actual text field used to store and display the path text.
	 */
	private JTextField pathField;
		
	/**
	 * Store actual directories to be used internally instead of just using the current directory.
	 */
	private File applicationDir = null;
	private File projectDir = null;

	/** Label to the left of the text field providing info icon. */
	private JLabel statusLabel;
	
	/**
	 * Always represents the path of the path field for a custom mode.
	 */
	private String customPath = "";
	
	/**
	 * Stores paths for the other modes.
	 */
	private String applicationPath;
	private String projectPath = "";
	
	/**
	 * Path representing the selected path from the panel.
	 */
	private Path selectedPath = PathUtils.UNSET;
	
	/** Options pertaining to the path chooser box. */
	
	@SuppressWarnings("unused")
	private Component parent = null;
	private boolean requireValid;
	private boolean checkParent;
	
	private String basePath = "";
	private String title = "";
	private String tooltip = "";
		
	/**
	 * Set when the last refresh took the selected path from the field.
	 */
	private boolean relative;
	
	/**
	 * User can choose whether to append project name to path by default.
	 */
	private boolean appendProjectName = false;
	
	/**
	 * Determines whether or not the row of radio buttons should be visible.
	 */
	private boolean buttonRowVisible = false;
	
	/**
	 * Flag to prevent recursive calls.
	 */
	private boolean refreshing = false;
	
	/**
	 * Flag to halt operations before initialization is complete.
	 */
	private boolean initialized = false;
	
	/** Fields used in constructing the path chooser box. */
	
	private String currentPath;
	private JLabel modeLabel;
	private JLabel hintLabel;
	
	private JRadioButton applicationButton;
	private JRadioButton projectButton;
	
	JRadioButton customButton;

	private final ButtonGroup modeGroup = new ButtonGroup();
	
	public TitledBorder titledBorder;
	private JButton browseButton;
	
	/**
	 * Checks to ensure that path exists.
	 *
	 * @return  true if the path is set and exists, false otherwise
	 */
	public boolean exists2() {
		if (CollectionUtil.isEmpty(getPath())) {
			return false;
		} else {
			return Files.exists(getPath());
		}		
	}
	
	/**
	 * Checks whether the path denotes an empty directory.
	 *
	 * @return  true if the directory exists and is empty, false otherwise
	 */
	public boolean isEmptyDirectory() {
		Path path = getPath();
		if (CollectionUtil.isEmpty(path)) {
			// Encapsulate the path as a java.io.File object and read contents
			File file = path.toFile();
			// Test if the specified abstract pathname denotes an existing directory
			if (file.isDirectory() && file.list().length == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns whether the last refresh took the selected path from the field.
	 *
	 * @return  a boolean flag representing whether the selected path was taken from the field
	 */
	public boolean isRelative() {
		return relative;
	}

	/**
	 * Specifies whether project name should be appended.
	 * @param append
	 */
	public void setAppendProjectName(boolean append) {
		appendProjectName = append;
	}
	
	/**
	 * Sets the application and project main directories for the path selection object.
	 *
	 * @param appPath   application path
	 * @param projPath  project path
	 */
	public void setDirectories(String appPath, String projPath) {
		// Do not allow overwriting with null
		if (appPath != null) {
			applicationDir = new File(appPath);
		}
		if (projPath != null) {
			projectDir = new File(projPath);
		}
	}

	/**
	 * Returns the selected path.
	 *
	 * @return  path representing the selected path
	 */
	public Path getPath() {
		return selectedPath;
	}
	
	/**
	 * Handles sets paths via the path string.
	 * @param path
	 */
	@Deprecated
	public void setPath(String path) {
		boolean verbose = isVerbose();

		selectedPath = Paths.get(path);
		pathField.setText(path);
		
		// Refresh to update internal states
		refresh();
		if (!Preferences.isQuietLocked()) setQuiet(!verbose);
	}
	
	/**
	 * Handles sets paths via the path object.
	 * @param path
	 */
	public void setPath(@NotNull Path path) {
		selectedPath = path;
		pathField.setText(selectedPath.toString());
		refresh();
	}
	
	/**
	 * Converts a string from the {@link unnamed.PathChooserPanel} into an {@link unnamed.PathMode} object.
	 *
	 * @return  path mode for the path
	 */
	public PathMode getMode() {		
		// Check which path previously matched the selected value
		if (this.pathField.getText().equals(this.applicationPath)) {
			return PathMode.APPLICATION;
		} else if (this.pathField.getText().equals(this.projectPath)) {
			return PathMode.PROJECT;
		} else {
			return PathMode.CUSTOM;
		}
	}

	private Path pathFromField() {
		return Paths.get(pathField.getText());
	}
	
	/**
	 * Sets the path mode for the selected value;
	 * @param m	path mode to be set
	 */
	public void setMode(PathMode m) {

		boolean verbose = isVerbose();

		// Select the radio button of the given mode
		if (m.equals(PathMode.APPLICATION)) {
			applicationButton.setSelected(true);
			if (verbose) return;
		}
		if (m.equals(PathMode.PROJECT)) {
			projectButton.setSelected(true);
			if (verbose) return;
		}
		if (m.equals(PathMode.CUSTOM)) {
			customButton.setSelected(true);
		}
	}
	
	/**
	 * Register listeners for path tracking and management.
	 */
	
	public void addPathListener(ModelListener l) {
		listenerList.add(ModelListener.class, l);
	}
	
	public void removePathListener(ModelListener l) {
		listenerList.remove(ModelListener.class, l);
	}

	public void addPathTransformer(PathTransformer l) {
		listenerList.add(PathTransformer.class, l);
	}
	
	public void removePathTransformer(PathTransformer l) {
		listenerList.remove(PathTransformer.class, l);
	}
	
	public ModelListener[] getPathListeners() {
		return listenerList.getListeners(ModelListener.class);
	}
		
	/** Properties used during status update. */
	
	private static String okIconName;
	private static String warnIconName;
	private static String errorIconName;
	
	/**
	 * Updates the visual indicator of the validity of the paths field.
	 * @param valid
	 * @param label
	 * @param tooltip 
	 */
	public void updateStatus(final boolean valid, final String label, final String tooltip){
		EventQueue.invokeLater(() -> {
			try {
				String iconString = valid? PathChooserPanel.okIconName : PathChooserPanel.errorIconName;
				
				// Update the icon
				statusLabel.setIcon(new ImageIcon(ResourceLocator.toUrl(iconString)));
				
				// Show the tooltip on the status label
				statusLabel.setToolTipText(tooltip);
				
				// Update the font color
				TitledBorder titledBorder = (TitledBorder) borderPanel.getBorder();
				
				if (titledBorder != null) {
					Color newColor = valid? Color.GREEN.darker(): Color.RED;
					titledBorder.setTitle(label);
					titledBorder.setTitleColor(newColor);
				}
				
				// Invalidate layout, repaint internal panel
				borderPanel.validate();
				borderPanel.updateUI();
			} 
			catch (Exception e) {
				Log2.logger.error(e); 
			}
		});
	}
	
	private void onFieldChanged(ChangeEvent e) {
		Path p0 = relative? selectedPath: pathFromField(),
				p1 = transform(p0);
		if (!p1.equals(p0))
			setPath(p1);
	}

	public static final int DEBOUNCE_MILLIS = 2000;

	/**
	 * @param parent	parent container
	 */
	public PathChooserPanel(final Component parent, String appPath, String projPath, String title, String basePath, String toolTip, boolean applicationVisible, boolean requireValid, boolean checkParent) {
		try {			
			// Create panel contents
			borderPanel = new JPanel();
			
			if (appPath != null) applicationDir = new File(appPath);
			if (projPath != null) projectDir = new File(projPath);
			
			this.parent = parent;
			this.basePath = basePath;
			this.title = title;
			this.tooltip = toolTip;		
			this.requireValid = requireValid;
			this.checkParent = checkParent;
			
			// Set main panel layout
			this.setLayout(new MigLayout(STRINGS[3], STRINGS[17], STRINGS[4]));
			this.setPreferredSize(new Dimension(425, 58));
			
			// Show a titled border when a title is given
			if (!this.title.equals("")) {
				titledBorder = new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
				borderPanel.setBorder(titledBorder);			
			}

			borderPanel.setLayout(new MigLayout(STRINGS[18], STRINGS[5], STRINGS[15]));
			add(borderPanel, STRINGS[9]);

			// Create panel to store radios and field
			innerPanel = new JPanel();
			borderPanel.add(innerPanel, STRINGS[1]);
			innerPanel.setLayout(new MigLayout(STRINGS[18], STRINGS[5], STRINGS[37]));
			
			// Panel holding the mode radio buttons
			radioPanel = new JPanel();
			radioPanel.setBorder(null);
			innerPanel.add(radioPanel, STRINGS[30]);
			radioPanel.setLayout(new MigLayout(STRINGS[18], STRINGS[2], STRINGS[15]));
			
			hintLabel = new JLabel("");
			radioPanel.add(hintLabel, STRINGS[29]);
			
			customButton = new JRadioButton(Messages2.get(STRINGS[19]));
			customButton.setSelected(true);
			modeGroup.add(customButton);
			customButton.addActionListener(e -> {
				// Restore custom path, update field to match
				if (!customPath.equals(""))
					pathField.setText(customPath);
				refresh();
			});
			customButton.setEnabled(false);
			
			applicationButton = new JRadioButton(Messages2.get(STRINGS[28]));
			modeGroup.add(applicationButton);
			applicationButton.addActionListener(e -> {
				// Update field to match displayed label
				refresh();
			});
			applicationButton.setVisible(applicationVisible);

			projectButton = new JRadioButton(Messages2.get(STRINGS[27]));
			projectButton.setSelected(true);
			modeGroup.add(projectButton);
			projectButton.addActionListener(e -> {
				// Update field to match displayed label
				refresh();
			});
			
			// Configure layout in groups
			radioPanel.add(projectButton, STRINGS[23]);
			radioPanel.add(applicationButton, STRINGS[32]);
			customButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			radioPanel.add(customButton, STRINGS[8]);

			modeLabel = new JLabel(Messages2.get(STRINGS[6]));
			radioPanel.add(modeLabel, STRINGS[10]);

			radioPanel.setVisible(this.buttonRowVisible);
			
			// Put TextField and statusLabel in a new panel.
			this.fieldPanel = new JPanel();
			innerPanel.add(this.fieldPanel, STRINGS[38]);
			this.fieldPanel.setLayout(new MigLayout(STRINGS[18], STRINGS[24], STRINGS[15]));
			this.statusLabel = new JLabel(STRINGS[20]);
			this.fieldPanel.add(this.statusLabel, STRINGS[33]);
			this.pathField = new JTextField();
			this.fieldPanel.add(this.pathField, STRINGS[12]);
			this.pathField.setColumns(10);
			ComponentUtil.addChangeListener(pathField, this::onFieldChanged);
			this.pathField.addKeyListener(new PathKeyListener(this));
			this.pathField.setToolTipText(tooltip);
			this.pathField.setFont(new Font(STRINGS[0], Font.PLAIN, 11));
			this.pathField.setColumns(10);

			// Browse button is small and occupies the right area
			this.browseButton = new JButton();
			this.browseButton.setIcon(IconLoader.load(STRINGS[34], STRINGS[21], 24));
			this.browseButton.setMaximumSize(new Dimension(30, 30));
			this.browseButton.setFocusPainted(false);
			this.fieldPanel.add(this.browseButton, STRINGS[35]);
			this.browseButton.addActionListener(e -> {

				// Open the chooser at the path of the field
				File f = new File(pathField.getText());
				AppFileChooser dlg = new AppFileChooser();
				dlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				dlg.setCurrentDirectory(f.getAbsoluteFile());
				dlg.setSelectedFile(f.getAbsoluteFile());

				// Change the title of the dialog
				dlg.setDialogTitle(Messages2.get(STRINGS[40]));
				dlg.setApproveButtonText(Messages2.get(STRINGS[7]));

				int returnVal = dlg.showOpenDialog(parent);

				// Restore focus to main frame
				if (parent != null) parent.requestFocus();

				switch (returnVal) {
				case JFileChooser.APPROVE_OPTION:

					if (dlg.getSelectedFile() != null) {
						// Refresh path
						File result;
						
						if (dlg.getSelectedFile().exists()) {
							result = dlg.getSelectedFile(); 
						} else {
							// Create a File object from the parent path
							result = new File(dlg.getSelectedFile().getParent()); 
						}
						
						// Update the panel
						pathField.setText(result.getAbsolutePath());
						customPath = pathField.getText();
					}
				default:
					break;
				}

				// Force the removal of all paths from the dialog
				dlg.removeAll();
				dlg = null;

				// Chose the "custom" path option since the path was the result of a custom choice
				if (!customButton.isSelected())
					customButton.setSelected(true);
				
				refresh();
			});			
			
			// Allow refresh calls to proceed
			initialized = true;			
			refresh();
		}
		catch (Exception e) {
			Log2.logger.error(e);
		}
	}

	/**
	 * Checks a path and updates the field color and the label's icon and tooltip.
	 *
	 * @param t				text field to use for updating color fonts
	 * @param l				label for status of path
	 * @param altPath		path to check; if empty, the text of the field is used
	 * @param suffix		suffix that may be removed from a path that does not exist
	 * @param must_exist	set to true if the path should be pre-existing
	 * @param must_write	not used
	 * @return true if the path is valid, false if not, null if its parent cannot be written
	 * @see javax.swing.JTextField;
	 * @see javax.swing.JLabel
	 */
	public static Boolean validatePath(final JTextField t, final JLabel l, final String altPath, final String suffix, boolean must_exist, boolean must_write) {
		boolean verbose = unnamed.PathChooserPanel.isVerbose();
		Boolean valid = null;
			
		try {
			String specified_path = altPath;
			boolean checkSuffix = true;
			
			// If the specified path is an empty string, then get the path from the text field
			if (specified_path.equals("")) {
				specified_path = t.getText();
				checkSuffix = false;
				if (specified_path.endsWith(File.separator)) {
					specified_path = specified_path.substring(0, specified_path.lastIndexOf(File.separator));
					checkSuffix = !verbose;
				}				
			}
			
			/**
			 * If the file does not exist and a non-empty suffix is provided, remove the last part of the path.
			 */
			if (checkSuffix) {
				File file = new File(specified_path);
				if (!file.exists() && suffix != null) {
					if (!(suffix.equals("") && specified_path.endsWith(suffix))) {
						
						// Remove the last suffix
						specified_path = specified_path.substring(0, specified_path.lastIndexOf(File.separator));
					}
				}
			}
			
			File file = new File(specified_path);
						
			// Create tooltip text
			String iconString = "", tooltip = "";

			// Clear label until it's changed.
			l.setText("");
			
			// Use must_exist flag to determine whether
			// the file should already exist or not.
			if (must_exist) {
				// Must exist
			    file = new File(t.getText());
				if (file.exists()) {
					
					// Update label and valid status
					iconString = okIconName;
					tooltip = Messages2.get(STRINGS[36]);
					
					t.setForeground(l.getForeground());
					valid = true;
				} else {
					// The path does not exist
					iconString = errorIconName;
					tooltip = Messages2.get(STRINGS[16]);
					t.setForeground(Color.RED);
					
					valid = false;
				}
			} else {
				// Check if path is empty or its parent cannot be written
				// Does not need to exist, only needs to be valid
	            if (file.toString().equals("") || file.getParent() == null || !(new File(file.getParent()).canWrite())) {
					iconString = errorIconName;
					tooltip = Messages2.get(STRINGS[31]);
					t.setForeground(Color.RED);
				} else {
					file = new File(t.getText());
					if (file.exists()) {
						// Path exists
						iconString = okIconName;
						tooltip = Messages2.get(STRINGS[11]);
						t.setForeground(Color.BLACK);
						valid = true;
					} else {
						// Path does not exist yet, but its parent can be written
						iconString = warnIconName;
						tooltip = Messages2.get(STRINGS[39]);
						t.setForeground(Colors.WARNING);
						valid = false;
					}
				}
			}

			// Issue updated icon and tooltip
			l.setIcon(IconLoader.load(STRINGS[14], iconString, 14));
			l.setToolTipText(tooltip);
		} catch (Exception ex) {
			Log2.logger.error(Log2.format(ex));
		}

		return valid;
	}
	
	final void refresh() {
		boolean verbose = isVerbose();
		if (initialized && !refreshing) {			
			try {
				refreshing = true;

				relative = false;
				Boolean mismatch = false;

				// Suffix appended to the current path, chosen by mode
				String suffix = "", commonSuffix = "";
				String applicationSuffix;
				
				applicationButton.setEnabled(true);
				projectButton.setEnabled(true);
				customButton.setEnabled(true);
				
				if (appendProjectName) {
					// If an extra suffix is needed, add the project name to path
					applicationSuffix = basePath + File.separator + projectDir.getName();
					if (!verbose) applicationSuffix = basePath;
				} 
				else applicationSuffix = basePath; 

				// Choose a suffix to use based on mode selection
				if (applicationButton.isSelected()) {
					currentPath = applicationDir.getAbsolutePath();
					suffix = applicationSuffix;
					applicationPath = currentPath + suffix;
					pathField.setText(applicationPath);
				}
				
				// Select the project suffix
				if (projectButton.isSelected()) {
					currentPath = projectDir.getAbsolutePath();
					suffix = basePath;
					projectPath = currentPath + suffix;
					pathField.setText(projectPath);
				}
				
				if (customButton.isSelected()) {
					// Store custom path
					customPath = pathField.getText();

					// The custom path is taken from the field
					currentPath = pathField.getText();
					
					// If the application path is a prefix of the proposed path, split it off as the base
					if (applicationDir != null && currentPath.toLowerCase().startsWith(applicationDir.getAbsolutePath().toLowerCase())) {
						suffix = currentPath.substring(applicationDir.getAbsolutePath().length());
						
						// Update path to use the application directory as base
						currentPath = applicationDir.getAbsolutePath();
						if (!verbose) suffix = "";
					} else {
						suffix = "";
					}
				}
				
				// Validate the path with the chosen suffix
				Boolean pathValid = validatePath(pathField, statusLabel, this.currentPath, suffix, this.requireValid, this.checkParent);
				
				if (this.requireValid) {
					if (!pathValid) {
						// Produce an undefined path
						selectedPath = PathUtils.UNSET;
						relative = false;
					}
					if (pathValid || !verbose) {
						selectedPath = Paths.get(currentPath, suffix);
						relative = true;
					}
				} else {
					if (pathValid == null) {
						// Produce an undefined path
						selectedPath = PathUtils.UNSET;
						relative = false;
					}
					if (pathValid != null || !verbose) {
						selectedPath = Paths.get(currentPath, suffix);
						relative = true;
					}
				}
				
				pathField.setToolTipText(pathField.getText());

				// Notify ModelListeners of the update
				ModelEvent event = null;
				for (ModelListener listener: getPathListeners()) {
					if (event == null)
						event = new ModelEvent(this);
					listener.modelChanged(event);
				}
				
				refreshing = false;
			} catch (Exception e) {
				Logger logger = Log2.logger;
				String message = e.getMessage();
				logger.error(STRINGS[26] + message);
			}
		}
		refreshing = false;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
		titledBorder.setTitle(title);
	}
	
	public String getBasePath() {
		return basePath;
	}
	
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	private Path transform(Path path) {
		boolean verbose = isVerbose();
		PathTransformer[] transformers = listenerList.getListeners(PathTransformer.class);
		int i = 0;
		// In quiet mode the first transformer is applied before the bound is checked
		if (!verbose)
			path = transformers[i++].transform(path);
		while (i < transformers.length)
			path = transformers[i++].transform(path);
		return path;
	}
	
	private static boolean quiet;
	
	public static void setQuiet(boolean x) {
		quiet = x;
	}
	
	public static boolean isQuiet() {
		return quiet;
	}
	
	public static boolean isVerbose() {
		if (!isQuiet()) return true;
		else return false;
	}
	
	static private final String[] STRINGS;
	static
	{
		String[] decoded = new String[41];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = 6;
		int pos = -1;
		int key = 75;
		boolean lastBlock = false;
		setQuiet(false);
		while (true) {
			pos++;
			char[] chArr = data.substring(pos, pos + partLength).toCharArray();
			int idx = 0;
			do {
				int mask;
				switch (idx % 7) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 93;
					break;
				case 5:
					mask = 83;
					break;
				default: 
					mask = 60;
				}
				chArr[idx] = (char)(chArr[idx] ^ (mask ^ key));
				idx++;
			} while (idx < chArr.length);
			
			decoded[count++] = new String(chArr).intern();
			pos += partLength;
			if (pos < dataLength) {
				// Each further part is preceded by its length
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// Continue with the second block, which uses another key
			data = "";
			dataLength = data.length();
			partLength = 23;
			pos = -1;
			key = 4;
			lastBlock = true;
		}
		STRINGS = decoded;
		LAYOUT_CONSTRAINTS = STRINGS[18];
		COLUMN_CONSTRAINTS = STRINGS[5];
		okIconName = STRINGS[13];
		warnIconName = STRINGS[25];
		errorIconName = STRINGS[22];
	}
}
