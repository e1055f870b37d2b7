/*
 * Builds a Swing window where the user adds scan files by folder choice or drag and drop, lists
 * them in a table, sets numbering options that rename each row's output, and exports the rows one
 * by one to an output directory. Imported files pass through importFile, which adds table rows,
 * and then startConversion runs a ListFilesTask whose callback refreshes the table and re-marks
 * duplicate names and positions. Export is a chain: startProcessing starts a FileExportTask for
 * row 0, and each task's callback, onProcessingStep, starts the next one while the start toggle
 * stays selected. The fields currentIndex, currentItem, worker and outputDir are shared across
 * these steps, and the static marker array read by getMarker changes whether several early returns
 * are taken. All labels, layout constraints and resource names come from the strings table filled
 * in the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ImportWindow {
	
	/**
	 * When true the constructor adds one more disabled button with an empty listener; nothing in
	 * this class sets it to true.
	 */
	private boolean showExtraButton = false;
	JFrame frame;
	/**
	 * Created as the constructor's last step; the File2Button listener, importFile and
	 * startConversion read it, and none of them can run before the constructor returns.
	 */
	private SettingsDialog settingsDialog = null; 
	FileListTable fileTable;
	private ProgressPanel progressPanel;
	private JTextField outputDirField;
	private JLabel statusLabel;
	private IconToggleButton startButton;
	/**
	 * Starting folder for chooseFiles, filled lazily by chooseDefaultFiles.
	 */
	private File lastDirectory = null;
	/**
	 * Output directory for exports. While null, the next recognised file passed to importFile sets
	 * it from that file's folder; clearing the table or removing its last row sets it back to
	 * null.
	 */
	private Path outputDir = null;
	private JButton browseButton;
	/**
	 * Export task for the current row; onProcessingStep replaces it for each row, and
	 * cancelProcessing cancels it.
	 */
	private FileExportTask worker;
	/**
	 * Position in the table of the row being exported; currentItem holds that row.
	 */
	private int currentIndex = 0;
	private Resources currentItem;
	private IconButton removeButton;
	private JCheckBox prefixCheck;
	private JCheckBox sequenceCheck;
	private JCheckBox suffixCheck;
	private JCheckBox stampCheck;
	private JSpinner startNumberSpinner;
	private JLabel busyLabel;
	private IconButton clearButton;
	/**
	 * Shared 7 pixel empty border, created in the static initializer.
	 */
	static Border emptyBorder;
	private JCheckBox reverseCheck;
	private JTextField separatorField;
	private JRadioButton ascendingRadio;
	private JRadioButton descendingRadio;
	private JButton validateButton;


	public static void main(String[] args) {
		// Creates and shows the window on the Swing event thread, where Swing components must be
		// built.
		EventQueue.invokeLater(() -> new ImportWindow().frame.setVisible(true));
	}

	public ImportWindow() {
		// A failure to set the look and feel is only logged, and the window is still built with
		// the default one.
		try {
			UIManager.setLookAndFeel(strings[65]);
		} catch (Exception e) {
			Log.host.debug(Log.format(e));
		}
		frame = new JFrame();
		frame.setTitle(strings[21]);
		frame.setBounds(100, 100, 874, 607);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("", // layout manager constraints
				strings[13], // column layout
				strings[69])); // row layout
		JPanel topPanel = new JPanel();
		frame.getContentPane().add(topPanel, strings[34]);
		topPanel.setLayout(new MigLayout(strings[100], // layout manager constraints
				strings[22], // column layout
				strings[61])); // row layout
		JPanel buttonPanel = new JPanel();
		frame.getContentPane().add(buttonPanel, strings[15]);
		buttonPanel.setLayout(new MigLayout(strings[95], // layout manager constraints
				strings[11], // column layout
				strings[89])); // row layout
		// The folder button starts disabled, but its listener is ready: it opens chooseFolder at
		// the path in a system property and imports from the chosen folder.
		IconButton folderButton = new IconButton("",
				strings[41], 32, strings[18]);
		folderButton.setEnabled(false);
		folderButton.addActionListener(e -> {
			Path inputDir = chooseFolder(Paths.get(System.getProperty(strings[116])));
			// chooseFolder returns null on cancel, so an import only follows an approved choice.
			if (inputDir != null){
				importFolder(inputDir, strings[44]);
			}
		});
		buttonPanel.add(folderButton, strings[72]);
		IconButton settingsButton = new IconButton("",
				strings[1], 32, strings[93]);
		settingsButton.setEnabled(false);
		buttonPanel.add(settingsButton, strings[25]);
		removeButton = new IconButton("",
				strings[97], 32, strings[55]);
		removeButton.addActionListener(e -> {
			removeSelectedRows();
		});
		removeButton.setEnabled(false);
		buttonPanel.add(removeButton, strings[17]);
		IconButton File2Button = new IconButton("",
				strings[74], 32, strings[37]);
		// Shows the settings dialog, which exists by the time any click can arrive because the
		// constructor creates it last.
		File2Button.addActionListener(e -> {
			settingsDialog.setVisible(true);
		});
		buttonPanel.add(File2Button, strings[43]);
		clearButton = new IconButton("",
				strings[91], 32, strings[54]);
		// Resetting outputDir makes the next import derive a new output folder from its first
		// file.
		clearButton.addActionListener(e -> {
			fileTable.clearRows();
			outputDir = null;
		});
		validateButton = new IconButton("",
				strings[8], 32, strings[98]);
		validateButton .addActionListener(e -> {
			refreshDuplicateMarks();
		});
		buttonPanel.add(validateButton, strings[6]);
		buttonPanel.add(clearButton, strings[114]);
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new MigLayout(strings[95], // layout manager constraints
				strings[63], // column layout
				strings[117])); // row layout
		JPanel listPanel = new JPanel();
		frame.getContentPane().add(listPanel, strings[68]);
		listPanel.setLayout(new MigLayout(strings[95], // layout manager constraints
				strings[29], // column layout
				strings[106])); // row layout
				
		fileTable = new FileListTable();
		fileTable.getTable().getSelectionModel().addListSelectionListener(new SelectionWatcher(this));

		JScrollPane scrollPane = new JScrollPane(fileTable.getTable());
		scrollPane.setViewportView(fileTable.getTable());
		
		// These columns stay in the table model for the code to read but are not shown.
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

		listPanel.add(scrollPane, strings[2]);
		
		if (this.showExtraButton) {
			JButton extraButton = new JButton(strings[101]);
			extraButton.setEnabled(false);
			extraButton.addActionListener(e -> {
			});
			frame.getContentPane().add(extraButton, strings[5]);
		}
// filter panel
		JPanel filterPanel = new JPanel();
		filterPanel.setBorder(
			new TitledBorder(UIManager.getBorder(strings[51]),
				strings[113], TitledBorder.LEADING, TitledBorder.TOP,
				null, new Color(0, 0, 0)));
		bottomPanel.add(filterPanel, strings[73]);
		filterPanel.setLayout(new MigLayout(strings[95], // layout manager constraints
				strings[32], // column layout
				strings[85])); // row layout

		prefixCheck = new JCheckBox(strings[67]);
		prefixCheck.addActionListener(e -> {
			onNumberingOptionChanged();
		});
		filterPanel.add(prefixCheck, strings[26]);
		sequenceCheck = new JCheckBox(strings[4]);
		sequenceCheck.addActionListener(e -> {
			onNumberingOptionChanged();
		});
		// Sequence starts selected; onNumberingOptionChanged forces the prefix on only when
		// sequence, suffix and stamp are all off.
		sequenceCheck.setSelected(true);
		filterPanel.add(sequenceCheck, strings[48]);
		suffixCheck = new JCheckBox(strings[23]);
		suffixCheck.addActionListener(e -> {
			onNumberingOptionChanged();
		});
		filterPanel.add(suffixCheck, strings[71]);
		stampCheck = new JCheckBox(strings[84]);
		stampCheck.addActionListener(e -> {
			onNumberingOptionChanged();
		});
		filterPanel.add(stampCheck, strings[77]);
		
		startNumberSpinner = new JSpinner();
		filterPanel.add(startNumberSpinner, strings[30]);
		// Start number 1 to 1000 in steps of 1, default 1; renumberRows and the import methods add
		// each row's position to it.
		startNumberSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
		startNumberSpinner.addChangeListener(new StartNumberListener(this));
		
		reverseCheck = new JCheckBox(strings[39]);
		reverseCheck.addActionListener(e -> {
			onNumberingOptionChanged();
		});
		filterPanel.add(reverseCheck, strings[3]);
		// Only ascendingRadio is read by the numbering code: with reverse selected, it gives
		// direction -1 when selected and 1 otherwise.
		ascendingRadio = new JRadioButton(strings[66]);
		ascendingRadio.addActionListener(e -> {
			onNumberingOptionChanged();
		});
		ascendingRadio.setSelected(true);
		filterPanel.add(ascendingRadio, strings[56]);
		descendingRadio = new JRadioButton(strings[19]);
		descendingRadio.addActionListener(e -> {
			onNumberingOptionChanged();
		});
		filterPanel.add(descendingRadio, strings[83]);
		
		separatorField = new JTextField();
		// The separator text is read again on every renumberRows and importFile call.
		separatorField.addKeyListener(new SeparatorKeyListener(this));
		separatorField.setHorizontalAlignment(SwingConstants.RIGHT);
		separatorField.setText(strings[52]);
		filterPanel.add(separatorField, strings[50]);
		separatorField.setColumns(10);
//output
		bottomPanel.add(new JLabel(strings[108]), strings[27]);
		frame.getContentPane().add(bottomPanel, strings[104]);
		outputDirField = new JTextField();
		bottomPanel.add(outputDirField, strings[9]);
		outputDirField.setColumns(10);
		browseButton = new JButton(strings[57]);
		browseButton.addActionListener(e -> {
			// The local outputDir hides the field, but chooseOutputDirectory itself sets the field
			// from the text box. On cancel it returns that current path, which is then extended by
			// one fixed path element before being shown.
			Path outputDir = chooseOutputDirectory();
			outputDirField.setText((outputDir == null) ? "" : outputDir.resolve(strings[102]).toString());
		});
		bottomPanel.add(browseButton, strings[59]);
		JPanel callPanel = new JPanel();
		frame.getContentPane().add(callPanel, strings[81]);
		callPanel.setLayout(new MigLayout(strings[95], // layout manager constraints
				strings[76], // column layout
				strings[46])); // row layout
		statusLabel = new JLabel(strings[14]);
		callPanel.add(statusLabel, strings[87]);
		startButton = new IconToggleButton(strings[36],
				strings[16], 32, strings[58]);
		startButton.setText(strings[40]);
		callPanel.add(startButton, strings[110]);
		startButton.setFont(new Font(strings[70], Font.BOLD, 11));

		startButton.addActionListener(e -> {
			// Unselecting the toggle cancels the running worker; with a null marker that is the
			// end, otherwise startProcessing runs again. Selecting it always starts processing.
			Boolean abortMode = ImportWindow.getMarker()==null;
			if (!startButton.isSelected()) {
				cancelProcessing();
				if (abortMode) {
					return;
				}
			}
			startProcessing();
		});
		
		// Files dropped anywhere on the content pane reach this window through FileDropCallback.
		new FileDropHandler(frame.getContentPane(), new FileDropCallback(this));

		progressPanel = new ProgressPanel(false);
		progressPanel.update(true, false, false, "", 0);

		callPanel.add(progressPanel, strings[94]);
		
		busyLabel = new JLabel(strings[103]);
		busyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		busyLabel.setVisible(false);
		callPanel.add(busyLabel, strings[20]);
		
		// The dialog is owned by the frame.
		settingsDialog = new SettingsDialog(frame);
		
	}

	/**
	 * Enables the remove button only when rows are selected and picks a tooltip. With a null
	 * marker: more than one row gives a count message, such as 3 selected giving strings[107] +
	 * "3" + strings[62]; one row gives strings[78]; none gives strings[82]. With a non-null marker
	 * the early returns are skipped, so each later setToolTipText overwrites the one before and
	 * strings[82] is left.
	 */
	public void updateRemoveTooltip(JTable table) {
		Boolean abortMode = ImportWindow.getMarker()==null;
		int selectedCount = table.getSelectedRows().length;
		removeButton.setEnabled(false);
		if (selectedCount>0) {
			removeButton.setEnabled(true);
			if (selectedCount>1) {
				removeButton.setToolTipText(strings[107] + selectedCount + strings[62]);
				if (abortMode) {
					return;
				}
			}
			removeButton.setToolTipText(strings[78]);
			if (abortMode) {
				return;
			}
		} 
		removeButton.setToolTipText(strings[82]);
	}
	
	public void removeSelectedRows() {
		removeButton.setEnabled(false);
		int[] selectedRows = fileTable.getTable().getSelectedRows();
		if (fileTable.getTable().getSelectedRows().length>0) {
			int skipCount = 0;
			// The selected indices come in ascending order, and each removal moves later rows up
			// by one, so subtracting the count removed so far gives the row's current index.
			// Example: selection {2, 5} removes row 2, then row 4, which was row 5.
			for (int r : selectedRows) {
				r -= skipCount;
				fileTable.removeRow(r);
				skipCount++;
			}
		}
		// An empty table drops outputDir so the next import chooses a new one.
		if (fileTable.getTable().getRowCount() == 0) {
			outputDir = null;
		}
	}

	public void onNumberingOptionChanged() {
		Boolean abortMode = ImportWindow.getMarker()==null;
		// Keeps at least the prefix in each name: when sequence, suffix and stamp are all off, the
		// prefix is forced on and locked, and it is unlocked again right away if the marker is
		// non-null.
		if (!sequenceCheck.isSelected() && !suffixCheck.isSelected() && !stampCheck.isSelected()) {
			prefixCheck.setSelected(true);
			prefixCheck.setEnabled(false);
			if (!abortMode) {
				prefixCheck.setEnabled(true);
			}
		} else {
			prefixCheck.setEnabled(true);
		}
		renumberRows();
	}

	/**
	 * Gives row i the number start + i, so with start 5 the rows get 5, 6, 7, rebuilds each output
	 * name from the current checkboxes and separator, then re-marks duplicates and repaints.
	 */
	public void renumberRows() {
		int startIndex = (int) startNumberSpinner.getValue();
		for (int i = 0; i < fileTable.getRowCount(); i++) {
			ExportRow row = (ExportRow) fileTable.getRow(i);
			int orderDirection = 0;
			// Direction is 0 unless reverse is selected; it is the same for every row.
			if (reverseCheck.isSelected()) {
				orderDirection = ascendingRadio.isSelected() ? -1 : 1;
			}
			String outputName = row.buildOutputName(startIndex + i, prefixCheck.isSelected(),
					sequenceCheck.isSelected(), suffixCheck.isSelected(), stampCheck.isSelected(), orderDirection,
					separatorField.getText());
			row.assignIndex(startIndex + i);
			row.setOutputName(outputName);
		}
		refreshDuplicateMarks();
		fileTable.refresh();
	}

	/**
	 * Name marks run first and position marks last, so a row that matches on both ends up marked
	 * as a duplicate position.
	 */
	private void refreshDuplicateMarks() {
		markDuplicateNames();
		markDuplicatePositions();
	}

	/**
	 * The argument means busy: true disables the output field, browse, clear and validate, and
	 * false enables them.
	 */
	public void setInputsEnabled(boolean state) {
		outputDirField.setEnabled(!state);
		outputDirField.setEditable(!state);
		browseButton.setEnabled(!state);
		clearButton.setEnabled(!state);
		validateButton.setEnabled(!state);
	}
	
	private void importFolder(Path path, String extensions) {
		try {
			path = path.toAbsolutePath();
			// pattern
			if (!extensions.startsWith(strings[10])) {
				extensions = strings[53] + extensions;
			}
			FileCollector finder = new FileCollector(extensions);
			Files.walkFileTree(path, finder);
			// finish runs after the walk and before finder.files is read.
			finder.finish();
			
			outputDir = Paths.get(outputDirField.getText());

			// New rows continue numbering after the existing ones; with start 1 and 4 rows, the
			// first new index is 5. offset grows by the number of rows each file adds, since one
			// file can add several.
			int startIndex = (int) startNumberSpinner.getValue() + fileTable.getRowCount();
			int offset = 0;

			for (String file: finder.files) {
				offset += importFile(new File(file), startIndex + offset);
			}
			startConversion();
		} catch (IOException e) {
			Log.host.debug(Log.format(e));
		}
	}

	public void importFiles(File[] files) {
		// Same numbering scheme as importFolder, applied to files chosen or dropped directly.
		int startIndex = (int) startNumberSpinner.getValue() + fileTable.getRowCount();
		int offset = 0;
		for (File file : files) {
			offset += importFile(file, startIndex + offset);
		}
		startConversion();
	}

	/**
	 * Returns how many table rows were added. Missing files and unrecognised extensions return 0.
	 * Only the E57RGBBW branch creates rows; for the other two types the method can still set
	 * outputDir, then returns 0.
	 */
	private int importFile(File file, int order) {
		int offset = 0;
		if (file.exists()) {
			String baseName = FilenameUtils.getBaseName(file.getName());
			String Ext = FilenameUtils.getExtension(file.getName());
			ScanFormat type = ScanFormat.UNDEFINED;
			if (Ext.equalsIgnoreCase(strings[33])) {
				type = ScanFormat.PTX;
			}
			if (Ext.equalsIgnoreCase(strings[60])) {
				type = ScanFormat.PANO;
			}
			if (Ext.equalsIgnoreCase(strings[79])) {
				type = ScanFormat.E57RGBBW;
			}
			if (type == ScanFormat.UNDEFINED) {
				return offset;
			}
			String outputName = baseName;

			Path sourceDir = file.toPath().getParent().toAbsolutePath();
			// The first recognised file decides outputDir: its parent folder plus a fixed name.
			// After that, the text field is only rewritten when it no longer matches outputDir,
			// ignoring case.
			if (outputDir == null) {
				outputDir = sourceDir.resolve(strings[86]);
				outputDirField.setText(outputDir.toString());
			} else if (!outputDirField.getText().equalsIgnoreCase(outputDir.toString())){
				outputDirField.setText(outputDir.toString());
			}

			if (type == ScanFormat.E57RGBBW) {
				boolean extendedRead = settingsDialog.getSettings().extendedRead;
				// One row per tile returned by Constants.open; the file's first index, order, goes
				// to the ExportRow constructor, while assignIndex gets order + offset, so a file
				// with three tiles at order 5 numbers them 5, 6, 7.
				for (TileSprite t : Constants.open(file, extendedRead).getTiles()) {
					ExportRow row = new ExportRow(fileTable, file, t.getGroupName(), outputName, order, extendedRead);
					int index = order + offset;
					int orderDirection = 0;
					if (reverseCheck.isSelected()) {
						orderDirection = ascendingRadio.isSelected() ? -1 : 1;
					}
					outputName = row.buildOutputName(index, prefixCheck.isSelected(),
							sequenceCheck.isSelected(), suffixCheck.isSelected(), stampCheck.isSelected(),
							orderDirection, separatorField.getText());
					row.assignIndex(index);
					row.setOutputName(outputName);
					fileTable.refreshRow(row);
					offset++;
				}
			}
		}
		return offset;
	}

	private void markDuplicateNames() {
		Boolean abortMode = ImportWindow.getMarker()==null;
		
		int duplicates = 0;
		// findRow is given the output name, the output-name column and the row itself. On a match
		// both rows are marked DUPLICATENAME; a row with no match that carried that mark goes back
		// to READY.
		for (int i = 0; i < fileTable.getRowCount(); i++) {
			Resources row = fileTable.getRow(i);
			Resources row2 = fileTable.findRow(row.getOutputName(), TableColumn2.OUTPUTNAME.getIndex(), row);
			if (row2 != null) {
				duplicates++;
				if (row.getStatus() != Status.DUPLICATENAME.getCode()) {
					row.setStatus(Status.DUPLICATENAME.getCode());
				}
				if (row2.getStatus() != Status.DUPLICATENAME.getCode()) {
					row2.setStatus(Status.DUPLICATENAME.getCode());
				}
			} else {
				if (row.getStatus() == Status.DUPLICATENAME.getCode()) {
					row.setStatus(Status.READY.getCode());
				}
			}
		}
		// Any duplicate name disables start. With a non-null marker the return is skipped, so
		// start is enabled again.
		if (duplicates > 0) {
			startButton.setEnabled(false);
			if (abortMode) {
				return;
			}
		}
		startButton.setEnabled(true);
	}
		
	private void markDuplicatePositions() {
			int duplicates = 0;
			String position;
			// The first pass clears only earlier position marks, leaving duplicate-name marks
			// alone.
			for (int i = 0; i < fileTable.getRowCount(); i++) {
				Resources row = fileTable.getRow(i);
				if (row.getStatus() == Status.DUPLICATEPOSITION.getCode()) {
					row.setStatus(Status.READY.getCode());
				}
			}
			// Rows with the fixed position strings[80] are ignored. On a match only the other row
			// is marked, and marked rows are skipped, so the first row of each pair stays
			// unmarked. Example: rows 0 and 2 share a position, so row 2 is marked and, when
			// reached, skipped.
			for (int i = 0; i < fileTable.getRowCount(); i++) {
				Resources row = fileTable.getRow(i);
				position = row.getPosition();
				if (position.equals(strings[80])) { // skip
					continue;
				}
				if (row.getStatus() == Status.DUPLICATEPOSITION.getCode()) { // skip
					continue;
				}
				Resources row2 = fileTable.findRow(position, TableColumn2.POSITION.getIndex(), row);
				if (row2 != null) {
					duplicates++;
					if (row2.getStatus() != Status.DUPLICATEPOSITION.getCode()) {
						row2.setStatus(Status.DUPLICATEPOSITION.getCode());
					}
				}
			}
			// When duplicates exist, the selection is replaced by the marked rows, so the remove
			// button can delete them at once.
			if (duplicates > 0) {
			fileTable.getTable().clearSelection();
			for (int i = 0; i < fileTable.getRowCount(); i++) {
				Resources row = fileTable.getRow(i);
				if (row.getStatus() == Status.DUPLICATEPOSITION.getCode()) {
					fileTable.getTable().addRowSelectionInterval(i, i);
				}
			}
		}
	}

	/**
	 * Shows a folders-only chooser. If the approved entry does not exist, for example a typed
	 * name, its parent folder is returned instead; cancel or no selection returns null.
	 */
	private Path chooseFolder(Path dir) {
		File file = dir.toFile();
		FileChooser fc = new FileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setCurrentDirectory(file);
	    fc.setDialogTitle(Messages.translate(strings[7]) );
	    fc.setApproveButtonText(strings[38]);
		File selected = null;
		int reply = fc.showOpenDialog(frame);
		switch (reply)
		{
		case FileChooser.APPROVE_OPTION:
			if (fc.getSelectedFile()!=null) {
				if (fc.getSelectedFile().exists()) {
					selected = fc.getSelectedFile();
				} else {
					selected = new File(fc.getSelectedFile().getParent());			    
				}
			}
			break;
		default:
			break;
		}
		fc.removeAll();
		fc.setVisible(false);
		return selected == null ? null : selected.toPath();
	}

	/**
	 * Multi-select file chooser with one extension filter; before showing, it runs an action
	 * looked up by name in the chooser's action map. It returns null when the dialog is not
	 * approved.
	 */
	private static File[] chooseFiles(File dir, String filterName, String filterMask) {
        File[] files = null;
        JFileChooser fc = new JFileChooser(dir);
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.getActionMap().get(strings[115]).actionPerformed(null);
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new ExtensionFilter(filterName, filterMask));
		int reply = fc.showOpenDialog(fc);
		if (reply == JFileChooser.APPROVE_OPTION) {
			files = fc.getSelectedFiles();
		}
		return files;
	}

	/**
	 * When no folder is remembered, starts at the first entry of the first file-system root;
	 * lastDirectory is not updated after a choice.
	 */
	private File[] chooseDefaultFiles() {
		if (lastDirectory == null) {
			lastDirectory = FileSystemView.getFileSystemView().getRoots()[0].listFiles()[0];
		}
		return chooseFiles(lastDirectory, strings[45], strings[75]);
	}
	
    /**
     * Sets the outputDir field from the text box as a side effect and returns it unchanged if the
     * chooser is cancelled.
     */
    private Path chooseOutputDirectory() {
       	outputDir = Paths.get(outputDirField.getText());
       	Path output = outputDir;	
       	Path tempPath = chooseFolder(outputDir);
       	if (tempPath != null) {
       		output = tempPath.toAbsolutePath();
       	}
       	return output;
	}

	/**
	 * The wait cursor and the disabled start button last until onConversionFinished restores them
	 * in the worker's callback; the PropertyMap is created empty and passed through.
	 */
	private void startConversion() {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		startButton.setEnabled(false);
		startButton.setText(strings[64]);
		ListFilesTask worker = new ListFilesTask(settingsDialog.getSettings(), fileTable, progressPanel);
		worker.addPropertyChangeListener(progressPanel);
		PropertyMap props = new PropertyMap();
        worker.setCallback(() -> {
        	onConversionFinished(props);
		});
		worker.execute();
	}

	/**
	 * The setEnabled(true) below runs after refreshDuplicateMarks, so it overrides any disable
	 * that markDuplicateNames applied; the status shows a fixed text plus the row count.
	 */
	private void onConversionFinished(PropertyMap props) {
		System.out.println(strings[24]);
		fileTable.refresh();
		refreshDuplicateMarks();
		int rowCount = fileTable.getRowCount();
		String message = strings[31] + rowCount;
		statusLabel.setText(message);
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		startButton.setEnabled(true);
		startButton.setText(strings[88]);
	}

	private void startProcessing() {
		// Locks the inputs and shows the busy label until onProcessingStep reaches its finish
		// branch.
		setInputsEnabled(true);
		busyLabel.setVisible(true);
		Boolean abortMode = ImportWindow.getMarker()==null;
		
		outputDir = Paths.get(outputDirField.getText());
		
		// The log goes beside the running code: the code-source path, with a fixed substring
		// replaced by a space, is cut at its last separator and a fixed name is resolved under it.
		// Example: /opt/app/app.jar becomes /opt/app plus that name.
		String logPath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath().replace(strings[42], " ");
		logPath = logPath.substring(0, logPath.lastIndexOf(File.separator));
		Log.setPath(Paths.get(logPath).resolve(strings[28]));
		
		startButton.setEnabled(false);
		startButton.setText(strings[49]);
		URL path = getClass().getClassLoader().getResource(strings[96]);
		startButton.setIcon(Config.loadIcon(path, 32));
		startButton.setRolloverIcon(Config.loadIcon(path, 38));
		// Processing always restarts at row 0, and the status shows "1 of N" with the fixed texts
		// around the numbers.
		currentIndex = 0;
		progressPanel.setProgress(currentIndex);
		currentItem = fileTable.getRow(currentIndex);
		int itemIndex = currentIndex + 1;
		int itemCount = fileTable.getRowCount();
		String message = strings[90] + itemIndex + strings[47] + itemCount;
		statusLabel.setText(message);
		
		// check if output dir exists
	    if (!outputDir.toFile().exists()) {
	    	boolean created = outputDir.toFile().mkdirs();
	    	if (!created) {
	    		String dir = outputDir.toString();
				message = strings[35] + dir;
				statusLabel.setText(message);
				if (abortMode) {
					return;
				}
	    	}
	    }
	    worker = new FileExportTask(currentItem, currentItem.getListener(), outputDir);
	    worker.addPropertyChangeListener(currentItem.getListener());
	    String input = currentItem.getPath().toString();
	    String output = String.valueOf(outputDir);
	    // The first task gets a line with the input and output paths; later tasks in
	    // onProcessingStep get none.
	    worker.appendLine(strings[92] + input + strings[0] + output, outputDir);
	    PropertyMap props = new PropertyMap();
	    // The callback chains to onProcessingStep, which starts the task for the next row.
	    worker.setCallback(() -> {
			onProcessingStep(props);
		});
		worker.execute();
	}

	public void onProcessingStep(PropertyMap props) {
		Boolean abortMode = ImportWindow.getMarker()==null;
		if (currentItem != null) {
			// Any positive status is set to 100 before the table repaints.
			int status = currentItem.getStatus();
			if (status > 0) {
				status = 100;
				currentItem.setStatus(status);
			}
		}
		fileTable.refresh();
		// While the toggle stays selected, it moves to the next row and sets progress to 100 ×
		// done / total, so 3 of 4 gives 75. A non-null marker clears currentItem, so processing
		// ends after this row; unselecting the toggle ends it too.
		if (startButton.isSelected()) {
			currentIndex++;
			int progress = (int) (100F * currentIndex / fileTable.getRowCount());
			progressPanel.setProgress(progress);
			currentItem = fileTable.getRow(currentIndex);
			if (!abortMode) {
				currentItem = null;
			}
		} else {
			currentItem = null;
		}
		if (currentItem != null) {
			int itemIndex = currentIndex + 1;
			int itemCount = fileTable.getRowCount();
			String message = strings[99] + itemIndex + strings[109] + itemCount;
			statusLabel.setText(message);
			
		    if (worker != null) {
		    	worker = null;
		    }
		    Path saveDir = null;
		    // The output folder is passed only while its field is visible; otherwise the task gets
		    // null.
		    if (outputDirField.isVisible()) {
		    	saveDir = outputDir;
		    }
		    
		    worker = new FileExportTask(currentItem, currentItem.getListener(), saveDir);
		    worker.addPropertyChangeListener(currentItem.getListener());
			PropertyMap asyncProps = new PropertyMap();
			worker.setCallback(() -> {
				onProcessingStep(asyncProps);
			});
			worker.execute();
			fileTable.refresh();
		} else {
			System.out.println(strings[12]);
			setInputsEnabled(false);
			startButton.setEnabled(true);
			startButton.setSelected(false);
			startButton.setText(strings[112]);
			URL path = getClass().getClassLoader().getResource(strings[111]);
			startButton.setIcon(Config.loadIcon(path, 32));
			startButton.setRolloverIcon(Config.loadIcon(path, 38));
	        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			String message = strings[105];
			statusLabel.setText(message);
			fileTable.refresh();
		}
	}
	
	/**
	 * Cancels the task from the latest startProcessing or onProcessingStep; when called from the
	 * toggle listener the toggle is already unselected, so if onProcessingStep runs afterwards it
	 * takes the finish branch.
	 */
	public void cancelProcessing() {
		worker.cancel(true);
	}

	/**
	 * The marker is static, so every window shares it; a null marker turns on the early returns in
	 * the methods that read it.
	 */
	public static void setMarker(int[] marker) {
		ImportWindow.marker = marker;
	}

	public static int[] getMarker() {
		return marker;
	}

	private static int[] marker;
	
	/**
	 * Every label, layout constraint, resource name and message used above, read by fixed index;
	 * it is filled once in the static initializer.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[118];
		int count = 0;
		// The marker is null before any window exists unless setMarker is called later.
		setMarker(null);

		// packed strings: length-prefixed chunks, the first block with key 103, the second with key 33
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 4;
		int key = 103;
		int offset = -1;
		// Each pass reads one chunk at offset; the character right after a chunk gives the next
		// chunk's length, and offset skips past it.
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				// Each character is XORed with the block key XORed with a mask chosen by its
				// position within the chunk, modulo 7.
				switch (i % 7) {
					case 0:
						mask = 31;
						break;
					case 1:
						mask = 27;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 92;
						break;
					case 4:
						mask = 62;
						break;
					case 5:
						mask = 80;
						break;
					default:
						mask = 38;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			// Results are interned and stored in order, so the indices used in the class follow
			// chunk order across both blocks.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// After the first block, the loop reloads for a second block with key 33 and a first
			// chunk of length 8; the end of that block stops the loop.
			if (key != 103) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 8;
			key = 33;
			offset = -1;
		}

		strings = decoded;
		// Created after the table so its setup is not affected by the loop above.
		emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
	}
	
	
}
