/*
 * Runs a Swing window that gathers files into a table, either dropped on the window or found by
 * walking a chosen folder, checks them against license limits, and processes each row with a pool
 * of background tasks. Scanning adds rows through scanFile, then startProcessing runs a listing
 * task whose completion re-enables the run button and re-selects duplicate rows. A run starts up
 * to the chosen number of ProcessTask instances in startRun. Each onItemDone callback starts the
 * next unprocessed row and tracks how many tasks are still running. The fields currentIndex,
 * threadCount and completedCount are shared between these two methods. The output folder comes
 * from the constructor argument, the text field, or the first scanned file's folder.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class MainWindow5 {
	
	private boolean devMode = false;
	private static final String featureKeyOne;
	private static final String featureKeyTwo;
	private static final int iconSize = 32;
	
	static ResourceLocator appSettings;
	
	private JFrame frame;
	SettingsDialog logWindow = null;
	
	/**
	 * Upper bound of the thread spinner, so a run never starts more tasks than the machine reports
	 * processors.
	 */
	private int processorCount = Runtime.getRuntime().availableProcessors();
	/**
	 * Holds the spinner value only until startRun's loop ends; after that it counts the tasks
	 * still running, and onItemDone lowers it.
	 */
	private int threadCount = 1;
	
	private FileListTable fileTable;
	private ProgressPanel progressBar;
	private JTextField outputPathField;
	private JLabel statusLabel;
	private JToggleButton startButton;
	private File inputFile = null;
	private Path outputDir = null;
	/**
	 * True only when no output path was given at startup; when false, the output field and browse
	 * button stay disabled and clearOutputPath leaves outputDir alone.
	 */
	private boolean autoOutputDir = true;
	private JButton browseButton;
	/**
	 * Index of the last row handed to a ProcessTask during a run; it starts at -1 so the first row
	 * fetched is row 0.
	 */
	private int currentIndex = 0;
	
	private JTextField nameField;
	private JButton deleteButton;
	
	private JCheckBox includeFilesBox;
	private JCheckBox includeDirsBox;
	private JCheckBox includeLinksBox;
	private JCheckBox includeOtherBox;
	
	
	private JSpinner startNumberSpinner;
	private JLabel busyLabel;
	private long startTimeMillis;
	private JButton clearButton;
	private JButton reloadButton;
	private JSpinner threadSpinner;
	/**
	 * Finished tasks in the current run, used as the numerator of the progress percentage.
	 */
	private long completedCount = 0;
	private JCheckBox keepFolderStructureBox;
	
	private static final AppServices session;
	private JCheckBox includeAnyBox;
	private JCheckBox includeAllBox;
	private static final String[] stringTable;


	// Decodes the string table from two encoded blocks
	static  {

		String[] strings = new String[147];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = 24;
		int pos = -1;
		int[] keys = { 93, 56, 35, 8, 31, 98, 2 };

		next: while (true) {

			int seed = 14;
			pos++;
			String part = data.substring(pos, pos + partLength);
			int block = -1;
			while (true) {

				char[] chars = part.toCharArray();
				int i = 0;
				do {
					chars[i] = (char) (chars[i] ^ (seed ^ keys[i % 7]));
					i++;
				} while (i < chars.length);

				// Interning means two table entries with equal contents are the same object, which
				// the == comparisons in checkRequirement and showError rely on.
				String decrypted = new String(chars).intern();

				if (block == 0) {
					strings[count++] = decrypted;
					if ((pos += partLength) < dataLength) {
						partLength = data.charAt(pos);
					} else {
						stringTable = strings;
						featureKeyOne = strings[91];
						featureKeyTwo = strings[82];
						appSettings = new ResourceLocator();
						session = AppServices.getInstance();
						break next;
					}
				} else {
					strings[count++] = decrypted;
					if ((pos += partLength) < dataLength) {
						partLength = data.charAt(pos);
						continue next;
					}
					data = "";
					dataLength = data.length();
					partLength = 60;
					pos = -1;
				}

				seed = 67;
				pos++;
				part = data.substring(pos, pos + partLength);
				block = 0;
			}
		}
	}

	
	
	/**
	 * Main entry point.
	 *
	 * @param args array of command line arguments.
	 */
	public static void main(final String[] args) {
		System.out.println(stringTable[77]);
		// DirectoryChooser, used by chooseDirectory, is a JavaFX class, so the toolkit must be
		// running before any folder dialog opens.
		new JFXPanel(); // Just to have FX initialized in GUI process
		EventQueue.invokeLater(() -> {
		    try {
		        Path logPath = Paths.get(System.getProperty(stringTable[63]), stringTable[111]);
		        Log.configure(logPath, stringTable[98]); // configure before any logging
		        Messages2.initialize();
		        session.init(MainWindow5.class);
		        // Without the licensed feature the program shows a warning and exits with status 0
		        // before any window is built.
		        if (!LicenseChecker.checkFeature(session, ExportFormat.MSCREATOR_SCAN)) {
		            JOptionPane.showMessageDialog(null, stringTable[115], stringTable[32], JOptionPane.WARNING_MESSAGE);
		            System.exit(0);
		        }
		        Map<ArgKey, String> arguments = ArgKey.parse(args);
		        Path argPath = null;
		        // A folder argument fixes the output path for the whole session; see the
		        // constructor.
		        if (arguments.containsKey(ArgKey.FOLDER_OUTPUT_PATH)) {
		            argPath = Paths.get(arguments.get(ArgKey.FOLDER_OUTPUT_PATH));
		        }
		        MainWindow5 mainWindow = new MainWindow5(argPath);
		        BufferedImage iconImage = IconLoader.load(stringTable[92]);
		        if (iconImage != null) {
		            mainWindow.frame.setIconImage(iconImage);
		        }
		        mainWindow.frame.setVisible(true);
		        GcHelper.runGc(false);
		    }
		    catch (Throwable throwable) {
		        System.err.println(stringTable[120] + throwable);
		        Log.logger.debug(Log.stackTraceOf(throwable));
		    }
		});
	}
	
	public MainWindow5(Path outputPath) {
		this.outputDir = outputPath;
		// A null path selects auto mode, where the folder is taken from the field, the browse
		// dialog or the first scanned file.
		this.autoOutputDir = outputPath == null;
		buildWindow();
	}
	
	public MainWindow5() {
		this(null);
		
	}
	
	private void buildWindow() {
		try {

			// If the look and feel cannot be set, the failure is only logged and the default look
			// stays.
			UIManager.setLookAndFeel(stringTable[79]);

		} catch (Exception e) {
			Log.logger.debug(Log.stackTraceOf(e));
		
		}
		
		frame = new JFrame();
		
		// The settings dialog is created before the panels because scanning, processing and the
		// settings button all read logWindow.
		logWindow = new SettingsDialog(frame);
		
		try {
			frame.setTitle(buildTitle());
			frame.setBounds(100, 100, 874, 607);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().setLayout(new MigLayout("", stringTable[108], stringTable[100]));
			// The button panel is built before the top panel, so startButton is still null when
			// the clear button's listener is created; that listener checks for null.
			frame.getContentPane().add(createButtonPanel(), stringTable[97]);
			frame.getContentPane().add(createTablePanel(), stringTable[40]);
			frame.getContentPane().add(createInputPanel(), stringTable[70]);
			if (devMode) {
				JButton btnEdit = new JButton(stringTable[66]);
				btnEdit.setEnabled(false);
				btnEdit.addActionListener(e -> {
					
				});
				frame.getContentPane().add(btnEdit, stringTable[78]);
			}
			
			JButton btnInfo = new JButton(stringTable[11]);
			btnInfo.setEnabled(true);
			btnInfo.addActionListener(e -> showInfoDialog());
			frame.getContentPane().add(btnInfo, stringTable[23]);
			
			frame.getContentPane().add(createTopPanel(), stringTable[93]);
			// Files dropped anywhere on the content pane go to scanFiles, which numbers them after
			// the existing rows.
			new FileDropHandler(frame.getContentPane(), this::scanFiles);
			
		} catch(Exception e) {
			// A failure here is logged and the frame stays with whatever components were added
			// before it.
			Log.logger.error(stringTable[61], Log.stackTraceOf(e));
		}
	}

	private void showInfoDialog() {
		AppInfo appInfo = session.getAppInfo();
		ItemListDialog dialog = new ItemListDialog(frame, appInfo, new String[] { stringTable[121], stringTable[76] });
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}
	
	private JPanel createTopPanel() {
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new MigLayout(stringTable[73], stringTable[51], stringTable[54]));
		statusLabel = new JLabel(stringTable[96]);
		topPanel.add(statusLabel, stringTable[7]);
		
		startButton = new JToggleButton();
		GuiBuilder.configureButton(stringTable[33], stringTable[94], iconSize, stringTable[28], startButton);
		topPanel.add(startButton, stringTable[136]);
		startButton.setFont(new Font(stringTable[129], Font.BOLD, 11));
		startButton.addActionListener(e -> startRun());
		// Stays disabled until collectAllRows or updateRunButton finds rows that pass the filter
		// check.
		startButton.setEnabled(false);
		progressBar = new ProgressPanel(false);
		progressBar.update(true, false, false, "", 0);
		topPanel.add(progressBar, stringTable[48]);
		
		busyLabel = new JLabel(stringTable[75]);
		busyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		busyLabel.setVisible(false);
		topPanel.add(busyLabel, stringTable[17]);
		return topPanel;
	}
	
	private JPanel createInputPanel() {
		JPanel inputPanel = new JPanel();
		inputPanel.setLayout(new MigLayout(stringTable[73], stringTable[31], stringTable[53]));
		
		nameField = new JTextField();
		nameField.setText("");
		inputPanel.add(nameField, stringTable[6]);
		nameField.setColumns(10);
		inputPanel.add(createOptionsPanel(), stringTable[44]);
		
		JLabel lblRow = new JLabel(stringTable[49]);
		lblRow.setHorizontalAlignment(SwingConstants.LEFT);
		inputPanel.add(lblRow, stringTable[80]);
		
		startNumberSpinner = new JSpinner();
		
		// Number given to the first row, from 1 to 1000. Changing it renumbers every row through
		// onOptionChanged and refreshRows.
		startNumberSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
		startNumberSpinner.addChangeListener(e -> onOptionChanged(startNumberSpinner));
		inputPanel.add(startNumberSpinner, stringTable[118]);
		
		addThreadPanel(inputPanel);
		
		
		JLabel lblStructure = new JLabel(stringTable[24]);
		inputPanel.add(lblStructure, stringTable[13]);
		
		keepFolderStructureBox = new JCheckBox(stringTable[9]);
		inputPanel.add(keepFolderStructureBox, stringTable[137]);
		
		outputPathField = new JTextField();
		inputPanel.add(outputPathField, stringTable[123]);
		outputPathField.setColumns(10);
		
		if (outputDir != null) {
			outputPathField.setText(outputDir.toString());
		}
		
		// In fixed-path mode the field shows the given folder but cannot be edited.
		outputPathField.setEnabled(autoOutputDir);
		JLabel lblOutputPath = new JLabel(stringTable[116]);
		lblOutputPath.setHorizontalAlignment(SwingConstants.LEFT);
		inputPanel.add(lblOutputPath, stringTable[25]);
		
		browseButton = new JButton(stringTable[37]);
		browseButton.setEnabled(autoOutputDir);
		// The listener is only attached in auto mode, so a fixed output folder cannot be changed
		// through this button.
		if (autoOutputDir) {
			browseButton.addActionListener(e -> {
				Path selectedDir = pickOutputPath();
				// pickOutputPath returns the current field path when the dialog is cancelled, so a
				// cancel keeps the folder rather than clearing it.
				outputPathField.setText(selectedDir == null ? "" : selectedDir.toString());
			});
		}
		
		inputPanel.add(browseButton, stringTable[55]);
		
		return inputPanel;
	}
	
	private void addThreadPanel(JPanel parent) {
		JPanel threadPanel = new JPanel();
		parent.add(threadPanel, stringTable[143]);
		threadPanel.setLayout(new MigLayout(stringTable[73], stringTable[127], stringTable[26]));
		
		JLabel lblThreads = new JLabel(stringTable[38]);
		threadPanel.add(lblThreads, stringTable[132]);
		
		threadSpinner = new JSpinner();
		// The spinner starts at the field's initial value of 1 and is capped at the processor
		// count; on a one-processor machine its range is just 1 to 1.
		threadSpinner.setModel(new SpinnerNumberModel(threadCount, 1, processorCount, 1));
		threadPanel.add(threadSpinner, stringTable[39]);
	}
	
	private JPanel createOptionsPanel() {
		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(stringTable[56]), stringTable[81], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		optionsPanel.setLayout(new MigLayout(stringTable[73], stringTable[27], stringTable[54]));
		includeFilesBox = new JCheckBox(stringTable[46]);
		includeFilesBox.addActionListener(e -> onOptionChanged(includeFilesBox));
		
		// Files, any and all start selected, and onOptionChanged forces files back on whenever
		// directories, links and other are all off.
		includeFilesBox.setSelected(true);
		
		optionsPanel.add(includeFilesBox, stringTable[130]);
		includeDirsBox = new JCheckBox(stringTable[69]);
		includeDirsBox.addActionListener(e -> onOptionChanged(includeDirsBox));
		optionsPanel.add(includeDirsBox, stringTable[84]);
		includeLinksBox = new JCheckBox(stringTable[67]);
		includeLinksBox.addActionListener(e -> onOptionChanged(includeLinksBox));
		optionsPanel.add(includeLinksBox, stringTable[5]);
		
		includeOtherBox = new JCheckBox(stringTable[140]);
		includeOtherBox.addActionListener(e -> onOptionChanged(includeOtherBox));
		optionsPanel.add(includeOtherBox, stringTable[35]);
		
		includeAnyBox = new JCheckBox(stringTable[21]);
		includeAnyBox.setSelected(true);
		includeAnyBox.addActionListener(e -> onOptionChanged(includeAnyBox));
		optionsPanel.add(includeAnyBox, stringTable[141]);
		
		includeAllBox = new JCheckBox(stringTable[20]);
		includeAllBox.setSelected(true);
		includeAllBox.addActionListener(e -> onOptionChanged(includeAllBox));
		optionsPanel.add(includeAllBox, stringTable[8]);
		return optionsPanel;
	}
	
	private JPanel createTablePanel() {
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new MigLayout(stringTable[138], stringTable[16], stringTable[86]));
		
		fileTable = new FileListTable();
		fileTable.getTable().getSelectionModel().addListSelectionListener(e -> {
			// Intermediate events during a drag selection are skipped, so the delete button is
			// updated once per finished selection.
			if (!e.getValueIsAdjusting()) {
				updateDeleteButton(fileTable.getTable());
			}
		});
		JScrollPane scrollPane = new JScrollPane(fileTable.getTable());
		scrollPane.setViewportView(fileTable.getTable());
		// These columns are hidden from view but stay in the model, so getRow still reads their
		// values.
		fileTable.hideColumn(TableColumn2.FILEPATH.getIndex());
		fileTable.hideColumn(TableColumn2.FILEEXT.getIndex());
		fileTable.hideColumn(TableColumn2.ID.getIndex());
		fileTable.hideColumn(TableColumn2.STATE.getIndex());
		fileTable.getTable().getColumnModel().getColumn(TableColumn2.FILETYPE.getIndex()).setPreferredWidth(40);
		fileTable.getTable().getColumnModel().getColumn(TableColumn2.FILETYPE.getIndex()).setMaxWidth(40);
		fileTable.getTable().getColumnModel().getColumn(TableColumn2.FILENAME.getIndex()).setPreferredWidth(100);
		fileTable.getTable().getColumnModel().getColumn(TableColumn2.FILENAME.getIndex()).setMaxWidth(400);
		fileTable.getTable().getColumnModel().getColumn(TableColumn2.STATUS.getIndex()).setPreferredWidth(150);
		fileTable.getTable().getColumnModel().getColumn(TableColumn2.STATUS.getIndex()).setMaxWidth(400);
		fileTable.getTable().getColumnModel().getColumn(TableColumn2.COMMENT.getIndex()).setPreferredWidth(150);
		tablePanel.add(scrollPane, stringTable[19]);
		
		JPopupMenu tablePopup = new JPopupMenu();
		// The popup is attached to both the scroll pane and the table, so a right-click on the
		// empty area below the last row also opens it.
		addPopupListener(scrollPane, tablePopup);
		addPopupListener(fileTable.getTable(), tablePopup);
		tablePopup.add(new JLabel(stringTable[142]));
		tablePopup.addSeparator();
		
		JMenuItem mntmCopy = new JMenuItem(stringTable[103]);
		tablePopup.add(mntmCopy);
		mntmCopy.addActionListener(e -> copyRowsToClipboard(false));
		
		JMenuItem mntmCopyAll = new JMenuItem(stringTable[29]);
		tablePopup.add(mntmCopyAll);
		mntmCopyAll.addActionListener(e -> copyRowsToClipboard(true));
		return tablePanel;
	}
	
	private JPanel createButtonPanel() {
		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new MigLayout(stringTable[73], stringTable[68], stringTable[62]));
		JButton btnAddDir = new JButton();
		GuiBuilder.configureButton("", stringTable[36], iconSize, stringTable[104], btnAddDir);
		// The add-folder button starts disabled; its listener scans a chosen folder with a fixed
		// pattern. The add-files button below has no listener.
		btnAddDir.setEnabled(false);
		btnAddDir.addActionListener(e -> {
			Path selectedDir = chooseDirectory(Paths.get(System.getProperty(stringTable[34])));
			if(selectedDir != null) {
				scanDirectory(selectedDir, stringTable[131]);}
		});
		actionPanel.add(btnAddDir, stringTable[50]);
		JButton btnAddFiles = new JButton();
		GuiBuilder.configureButton("", stringTable[52], iconSize, stringTable[22], btnAddFiles);
		btnAddFiles.setEnabled(false);
		actionPanel.add(btnAddFiles, stringTable[57]);
		deleteButton = new JButton();
		GuiBuilder.configureButton("", stringTable[117], iconSize, stringTable[106], deleteButton);
		deleteButton.addActionListener(e -> removeSelectedRows());
		deleteButton.setEnabled(false);
		actionPanel.add(deleteButton, stringTable[107]);
		JButton btnSettings = new JButton();
		GuiBuilder.configureButton("", stringTable[58], iconSize, stringTable[4], btnSettings);
		btnSettings.addActionListener(e -> logWindow.setVisible(true));
		actionPanel.add(btnSettings, stringTable[146]);
		reloadButton = new JButton();
		GuiBuilder.configureButton("", stringTable[59], iconSize, stringTable[119], reloadButton);
		reloadButton.addActionListener(e -> updateSelection());
		actionPanel.add(reloadButton, stringTable[60]);
		clearButton = new JButton();
		GuiBuilder.configureButton("", stringTable[45], iconSize, stringTable[41], clearButton);
		// Clearing also disables start, because collectAllRows would not run for an empty table.
		clearButton.addActionListener(e -> {
			fileTable.clearRows();
			clearOutputPath();
			if(startButton != null) {startButton.setEnabled(false);}
		});
		actionPanel.add(clearButton, stringTable[65]);
		return actionPanel;
	}
	
	private String buildTitle() {
		return stringTable[112];
	}
	
	private void clearOutputPath() {
		if(autoOutputDir) {
			// Resetting to null lets the next scanFile call fill outputDir from the first file's
			// folder, unless scanDirectory or startRun has first read it from the field.
			outputDir = null;
		}
	}
	
	private void updateDeleteButton(JTable componentTable) {
		int[] guard = Guard.state();
		int selectedRowsCount = componentTable.getSelectedRows().length;
		// Starting disabled means an empty selection leaves the button off; any selected row turns
		// it on, and a multi-row selection puts the count in the tooltip.
		deleteButton.setEnabled(false);
		if (selectedRowsCount > 0) {
			deleteButton.setEnabled(true);
			if (selectedRowsCount > 1) {
				deleteButton.setToolTipText(stringTable[102] + selectedRowsCount + stringTable[90]);
				if (guard == null)
					return;
			}
			deleteButton.setToolTipText(stringTable[3]);
			if (guard == null)
				return;
		}
		deleteButton.setToolTipText(stringTable[99]);
	}

	private void removeSelectedRows() {
		int[] guard = Guard.state();
		deleteButton.setEnabled(false);
		int[] selectedRows = fileTable.getTable().getSelectedRows();
		int selectedCount = fileTable.getTable().getSelectedRows().length;
		if (selectedCount > 0) {
			int removedCount = 0;
			// getSelectedRows returns indices in ascending order, and each removal shifts later
			// rows up by one. So the number already removed is subtracted: selected rows 2, 5 and
			// 7 are removed at 2, then 4, then 5.
			for (int selectedRow : selectedRows) {
				int row2Remove = selectedRow - (removedCount);
				fileTable.removeRow(row2Remove);
				removedCount++;
			}
		}
		// Once the table is empty, start is disabled and, in auto mode, the output folder is
		// forgotten.
		if (fileTable.getTable().getRowCount() == 0) {
			clearOutputPath();
			startButton.setEnabled(false);
		}
	}
	
	private void copyRowsToClipboard(boolean allData) {
		int[] guard = Guard.state();
		int[] selectedRows = fileTable.getTable().getSelectedRows();
		int selectedCount = fileTable.getTable().getSelectedRows().length;
		// With nothing selected the clipboard is left unchanged.
		if (selectedCount > 0) {
			StringBuilder sbBuffer = new StringBuilder();

			if (allData) {
				// The full copy begins with a header line, then gives eight tab-separated fields
				// per row: path, name, short text, type, size, date, hash and flags. The plain
				// copy gives only the short text.
				sbBuffer.append(stringTable[145] + stringTable[95]);
			}

			for (int selectedRow : selectedRows) {

				Resources row = fileTable.getRow(selectedRow);
				String rowData = 
					allData 
					? row.getPath() + "\t" + 
					row.getFileName() +	 "\t" + 
					row.getShortText() +  "\t" 
					+ row.getType() + "\t" 
					+ row.getSize() + "\t" 
					+ row.getDate() 
					+ "\t" + 
					row.getHash() + "\t" + 
					row.getFlags() 
					: row.getShortText();
				
				sbBuffer.append(rowData + stringTable[109]);
			}

			StringSelection selection = new StringSelection(sbBuffer.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
		}
	}
	
	private void onOptionChanged(Object option) {
		int[] guard = Guard.state();
		// At least one kind of entry must stay included: if directories, links and other are all
		// off, files is forced on.
		if (!includeDirsBox.isSelected() && !includeLinksBox.isSelected() && !includeOtherBox.isSelected()) {
			includeFilesBox.setSelected(true);
			includeFilesBox.setEnabled(false);
			if (guard != null)
				includeFilesBox.setEnabled(true);
		} else {
			includeFilesBox.setEnabled(true);
		}
		refreshRows();
	}
	
	private void refreshRows() {
		int[] guard = Guard.state();
		Integer stNumber = (Integer) startNumberSpinner.getValue();
		// Rows are renumbered from the spinner value: with a start of 1, rows 0, 1 and 2 get 1, 2
		// and 3. The filters are reapplied with the current checkbox states.
		for (int idx = 0; idx < fileTable.getRowCount2(); idx++) {
			Resources oRow = fileTable.getRow(idx);
			oRow.applyFilters(stNumber + (idx), includeDirsBox.isSelected(), includeLinksBox.isSelected(),
					includeFilesBox.isSelected(), includeOtherBox.isSelected(), includeAnyBox.isSelected(),
					includeAllBox.isSelected());
		}
		// Filtering can change which rows pass the check and which are duplicates, so the start
		// button and the duplicate selection are recomputed.
		updateSelection();
		fileTable.getTable().repaint();
	}
	
	private void updateSelection() {
		collectAllRows();
		selectDuplicateRows();
	}
	
	/**
	 * Disables the output path controls and the clear and reload buttons during the run
	 * or re-enables them when the run is finished.
	 *
	 * @param running When true, disables the controls
	 */
	private void setRunning(boolean running) {
		// In fixed-path mode the output controls stay disabled both during and after a run.
		if(autoOutputDir) {
			outputPathField.setEnabled(!running);
			outputPathField.setEditable(!running);
			browseButton.setEnabled(!running);
		}
		
		clearButton.setEnabled(!running);
		reloadButton.setEnabled(!running);
	}
	
	/**
	 * Loads the file list with all files inside the directory that match the search pattern
	 *
	 * @param scanDir the directory to search
	 * @param searchPattern The search pattern
	 */
	private void scanDirectory(Path scanDir, String searchPattern) {
		
		int[] guard = Guard.state();
		try {
			Path searchDir = scanDir.toAbsolutePath();
			FileCollector fileCollector = null;
			// The pattern is given a fixed prefix unless it already starts with another fixed
			// string, before it goes to FileCollector.
			if(!searchPattern.startsWith(stringTable[135])) {
				searchPattern = stringTable[71] + searchPattern;
			}
			
			fileCollector= new FileCollector(searchPattern);

			// The whole tree is walked before any row is added, so an IOException here leaves the
			// table unchanged; it is only logged.
			Files.walkFileTree(searchDir, fileCollector);
			fileCollector.finish();
			
			outputDir = Paths.get(outputPathField.getText());

			// New rows are numbered after the existing ones: with a start of 1 and 4 rows present,
			// numbering starts at 5.
			int rowIndex = (Integer) startNumberSpinner.getValue() + fileTable.getRowCount2();

			int count = 0;
			for (String file : fileCollector.files) {
				// Each file's number is offset by the rows already added, so a file that yields 3
				// rows moves the next file's start up by 3.
				count += scanFile(new File(file), rowIndex + count);
			}
			startProcessing();
			
		} catch (IOException e) {
			Log.logger.debug(Log.stackTraceOf(e));
		}
	}
	
	/**
	 * Load the file list with the given files
	 *
	 * @param files the array of file paths to process
	 */
	private void scanFiles(File[] files) {

		int parsedFileCount = 0;
		// Numbering continues after existing rows, as in scanDirectory; e.g. start 1 with 2 rows
		// gives 3 for the first dropped file.
		int rowid = (Integer) startNumberSpinner.getValue() + fileTable.getRowCount2();

		int[] guard = Guard.state();
		for (File file : files) {
			parsedFileCount += scanFile(file, rowid + parsedFileCount);
		}
		startProcessing();
	}
	
	/**
	 * Loads a file into the file list
	 *
	 * @param file File used as input for the file list
	 * @param startIndex the index of the first new row
	 * @return the number of rows added to the list
	 */
	private int scanFile(File file, int startIndex) {

		int[] guard = Guard.state();
		List<Resources> files = Resources.scan(file, new Collector(startIndex), logWindow.getSettings(), fileTable,
				includeDirsBox.isSelected(), includeLinksBox.isSelected(), includeFilesBox.isSelected(),
				includeOtherBox.isSelected(), includeAnyBox.isSelected(), includeAllBox.isSelected());
		// A file that yields no rows adds nothing and does not set the output folder.
		if (Checks.isEmpty(files))
			return 0;
		Path fullPath = file.toPath().getParent().toAbsolutePath();
		
		// In auto mode with no folder chosen yet, the first file that yields rows sets the output
		// folder to its parent directory and shows it in the field.
		if(outputDir == null) {
			outputDir = fullPath;
			outputPathField.setText(outputDir.toString());
		}
		
		for (Resources newFile : files) {
			fileTable.refreshRow(newFile);
		}
		return files.size();
	}
	
	/**
	 * Collects the rows of the table and enables the start button
	 * when the filter returns no rows and the table is not empty.
	 */
	private void collectAllRows() {

		int[] guard = Guard.state();
		List<Resources> files = new ArrayList<Resources>();
		for (int row = 0; row < fileTable.getRowCount2(); row++) {
			Resources file = fileTable.getRow(row);
			files.add(file);
		}
		// Every row goes through Resources.filter, and start is enabled only when it returns
		// nothing and the table has rows.
		List<Resources> errors = Resources.filter(files, null);
		startButton.setEnabled(Checks.isEmpty(errors) && fileTable.getRowCount2() > 0);
	}
	
	/**
	 * Selects all files marked as duplicates
	 */
	private void selectDuplicateRows() {
		int[] guard = Guard.state();
		List<Resources> files = new ArrayList<Resources>();
		for (int row = 0; row < fileTable.getRowCount2(); row++) {
			Resources file = fileTable.getRow(row);
			files.add(file);
		}
		List<Resources> duplicates = Resources.findDuplicates(files, null);
		// The selection is cleared only when duplicates exist. Each row whose status is the
		// duplicate value is then selected, which fires the selection listener and enables the
		// delete button for them.
		if (!Checks.isEmpty(duplicates)) {
			fileTable.getTable().clearSelection();
			for (int row = 0; row < fileTable.getRowCount2(); row++) {
				Resources file = fileTable.getRow(row);
				if(file.getStatus() == RowStatus.DUPLICATEPOSITION.getValue()) {
					fileTable.getTable().addRowSelectionInterval(row, row);
				}
			}
		}
	}
	
	/**
	 * Opens a directory chooser dialog that starts at the supplied directory.
	 *
	 * @param startDir the directory to start from
	 * @return Path of the selected directory or null if they cancelled the dialog
	 */
	private Path chooseDirectory(Path startDir) {
		DirectoryChooser directoryChooser = new DirectoryChooser();
		directoryChooser.setTitle(Messages.format(stringTable[89]));
		// A start folder that does not exist is ignored and the dialog opens at its default
		// location.
		if (startDir != null && startDir.toFile().exists()) {
			directoryChooser.setInitialDirectory((startDir.toFile()));
		}
		File selectedDir = new FileDialogBuilder(directoryChooser).choose();
		if (selectedDir != null) {
			if (selectedDir.exists()) {
				return selectedDir.toPath();
			}
			// A chosen path that does not exist falls back to its parent folder when that folder
			// exists; otherwise null is returned.
			if (selectedDir.getParentFile().exists()) {
				return selectedDir.getParentFile().toPath();
			}
		}
		return null;
	}
	
	private Path pickOutputPath() {
		// The field text is copied into outputDir first, so even a cancelled dialog updates the
		// folder from whatever was typed.
		outputDir = Paths.get(outputPathField.getText());
		Path preDir = outputDir;
		Path selectedDir = chooseDirectory(outputDir);
		if (selectedDir != null) {
			preDir = selectedDir.toAbsolutePath();
		}
		return preDir;
	}
	
	/**
	 * Launches the background task over the file list; the summary label is updated when it finishes.
	 */
	private void startProcessing() {
		// The wait cursor and the disabled start button stay until onProcessingFinished restores
		// them after the listing task ends.
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		startButton.setEnabled(false);
		startButton.setText(stringTable[74]);
		ListFilesTask task = new ListFilesTask(logWindow.getSettings(), fileTable, progressBar);
		task.addPropertyChangeListener(progressBar);
		task.setOnFinished(this::onProcessingFinished);
		task.execute();
	}

	private void onProcessingFinished() {
		System.out.println(stringTable[64]);
		fileTable.refresh();
		progressBar.setProgress(0);
		// Passing true re-enables start only if the table still has rows; collectAllRows, called
		// next through updateSelection, then decides again from the filter check.
		updateRunButton(true);
		updateSelection();
		int total = fileTable.getRowCount2();
		String status = stringTable[83] + total;
		statusLabel.setText(status);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void startRun() {
		
		int[] guard = Guard.state();
		// The license check runs before any control or counter is changed, so a refused run leaves
		// the window as it was.
		if (!checkRequirements())
			return;
		setRunning(true);
		busyLabel.setVisible(true);
		startTimeMillis = System.currentTimeMillis();
		outputDir = Paths.get(outputPathField.getText());
		
		String appPath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath())
		.getAbsolutePath().replace(stringTable[42], " ");
		String appRootDir = appPath.substring(0, appPath.lastIndexOf(File.separator));
		
		updateRunButton(false);
		// The counters are reset before any task starts, because onItemDone reads them as soon as
		// the first task finishes.
		completedCount = 0;
		progressBar.setProgress(0);
		currentIndex = -1;
		threadCount = (Integer) threadSpinner.getValue();
		Log.logger.info(stringTable[85], threadCount);
		Path outDir;
		// The loop starts at most threadCount tasks, one row each. A missing row is skipped
		// without moving currentIndex, so with 4 threads and 2 rows only rows 0 and 1 start.
		for (int i = 1; i <= threadCount; i++) {
			Resources file = fileTable.getRow(currentIndex + 1);
			if(file == null) continue;
			
			currentIndex++;
			int current = currentIndex + 1;
			int total = fileTable.getRowCount2();
			String status = stringTable[134] + current + stringTable[72] + total;
			statusLabel.setText(status);
			outDir = resolveOutputPath(outputDir, file);			
			
			final ProcessTask task = new ProcessTask(logWindow.getSettings(), 
					file, 
					file.getListener(), 
					false, 
					outDir,
					nameField.getText());
			
			// The output folder is prepared only for the first task's folder; a failure is printed
			// and the run goes on.
			if(i == 1) {

				try {
					Resources.prepareOutput(outDir);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			task.addPropertyChangeListener(file.getListener());
			task.setOnDone(() -> this.onItemDone(file));
			task.execute();
			
			GcHelper.runGc(false);
		}
		// the threads started here; the run ends when the last of them ends
		threadCount = currentIndex + 1;
	}
	
	private boolean checkRequirements() {
		AppInfo appInfo = session.getAppInfo();
		if (appInfo == null)
			return false;
		// The DISTRIB edition skips the per-feature limits entirely.
		if (appInfo.getEdition() == Edition.DISTRIB)
			return true;

		// Each feature is checked only when rows of its types exist. The second feature is checked
		// first, so when both fail only its error is shown.
		int fileCount = fileTable.countMatching(ScanFormat.getFeatureTwoTypes());
		if (fileCount > 0) {
			if (!checkRequirement(appInfo, featureKeyTwo, fileCount))
				return false;
		}

		fileCount = fileTable.countMatching(ScanFormat.getFeatureOneTypes());
		if (fileCount > 0) {
			if (!checkRequirement(appInfo, featureKeyOne, fileCount))
				return false;
		}

		return true;
	}

	private boolean checkRequirement(AppInfo appInfo, String featureKey, int fileCount) {
		LicenseFeature feature = appInfo.getFeature(featureKey);
		if (feature == null) {
			// featureKey is compared by identity with the interned table entry, which is the same
			// object as featureKeyTwo, so the flag is true exactly for the second feature.
			showError(stringTable[47], featureKey == stringTable[82]);
			return false;
		}
		int limit = feature.getLimit();
		// A limit equal to the row count passes: with a limit of 10, 10 matching rows run and 11
		// are refused.
		if (limit < fileCount) {
			showError(stringTable[88], featureKey == stringTable[82]);
			return false;
		}
		return true;
	}
	
	private void showError(String errorType, boolean forFeatureTwo) {
		int[] guard = Guard.state();
		System.err.println(errorType);
		StringBuilder sb = new StringBuilder();
		String title = "";
		// The error type is matched by identity against interned table entries; an unmatched type
		// shows a dialog with an empty message and title.
		if (errorType == stringTable[139]) {
			sb.append(stringTable[128]);
			sb.append(forFeatureTwo ? stringTable[105] : stringTable[1]);
			title = stringTable[2];
			if (guard == null) {
				JOptionPane.showMessageDialog(this.frame, sb.toString(), title, JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		if (errorType == stringTable[125]) {
			sb.append(stringTable[122]);
			sb.append(forFeatureTwo ? stringTable[43] : stringTable[18]);
			title = stringTable[124];
		}

		JOptionPane.showMessageDialog(this.frame, sb.toString(), title, JOptionPane.ERROR_MESSAGE);
	}
	
	private Path resolveOutputPath(Path outDir, Resources file) {
		
		// if checked, mirror the input folder structure under the destination root
		if (keepFolderStructureBox.isSelected()) {
			Path filePath = file.getPath();
			String prefix = FilenameUtils.getPrefix(filePath.toString());
			String tail = filePath.toString().substring(prefix.length());
			outDir = outputDir.resolve(tail);
		}
		Log.logger.info(stringTable[10], file.getId(), outDir);
		// If the folder cannot be created, that is only logged; the path is still returned and the
		// task is given it.
		if (!outDir.toFile().exists() && !outDir.toFile().mkdirs()) {
			Log.logger.error(stringTable[87], outDir);
		}
		return outDir;
	}
	
	private void onItemDone(Resources file) {
		int[] guard = Guard.state();
		completedCount++;
		licenseCheck: {
			// State 1 triggers a check of the license features for the finished row's type. A
			// missing feature is only logged, and the run goes on.
			if (file.getState() == 1) {
				AppInfo appInfo = session.getAppInfo();
				if (ScanFormat.isFeatureOneType(file.getType())) {
					if (appInfo.hasFeature(featureKeyOne, 1))
						break licenseCheck;
					Log.logger.error(stringTable[0], featureKeyOne);
					if (guard == null)
						break licenseCheck;
				}
				if (ScanFormat.isFeatureTwoType(file.getType())) {
					if (!appInfo.hasFeature(featureKeyTwo, 1)) {
						Log.logger.error(stringTable[15], featureKeyTwo);
					}
				}
			}
		}
		// The percentage is truncated: 3 of 8 rows done gives 37.
		int progress = (int) (completedCount * 100.0f / fileTable.getRowCount2());
		progressBar.setProgress(progress);
		Log.logger.info(stringTable[126], file.getFileName());
		GcHelper.runGc(false);
		fileTable.refresh();
		// start the next file in queue if available
		currentIndex++;
		Resources nextFile = fileTable.getRow(currentIndex);
		if (nextFile != null && nextFile.getIndex() == -1) {
			int current = currentIndex + 1;
			int total = fileTable.getRowCount2();
			String status = stringTable[144] + current + stringTable[101] + total;
			statusLabel.setText(status);

			Path outDir = resolveOutputPath(outputDir, nextFile);

			final ProcessTask task = new ProcessTask(logWindow.getSettings(), 
					nextFile, 
					nextFile.getListener(), 
					false, 
					outDir,
					nameField.getText());
			task.addPropertyChangeListener(nextFile.getListener());
			task.setOnDone(() -> this.onItemDone(nextFile));
			task.execute();
			if (guard == null) {
				fileTable.refresh();
				return;
			}
		}
		// other threads still run: the run is not finished yet
		if (--threadCount > 0)
			return;
		Log.logger.info(stringTable[133]);
		setRunning(false);
		updateRunButton(true);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		int total = fileTable.getRowCount2();
		String status = stringTable[30] + total + stringTable[114];
		statusLabel.setText(status);
		fileTable.refresh();

	}

	
	private static void addPopupListener(Component comp, JPopupMenu popup) {
		comp.addMouseListener(new PopupMouseAdapter(popup));
	}
	
	/**
	 * Updates the run button for the idle state or for a run in progress.
	 *
	 * @param ready true when no run is in progress
	 */
	private void updateRunButton(boolean ready) {
		if (startButton == null)
			return;
		// Start can only be enabled when the button is in the ready state and the table has rows.
		int rowCount = fileTable != null ? fileTable.getRowCount2() : 0;
		startButton.setEnabled(ready && rowCount > 0);
		startButton.setSelected(false);
		String buttonText = ready ? stringTable[110] : stringTable[113];
		startButton.setText(buttonText);
		String icon = ready ? stringTable[12] : stringTable[14];
		startButton.setIcon(IconLoader.loadIcon(icon, iconSize));
		// The rollover icon is 6 pixels larger than the normal one: 38 against 32.
		startButton.setRolloverIcon(IconLoader.loadIcon(icon, iconSize + 6));
	}

}
