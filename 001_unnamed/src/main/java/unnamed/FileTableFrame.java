package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class FileTableFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private static FileTableFrame instance;

	private String emptyValueMarker;
	private String anyValueMarker;
	private String emptyText;

	private LicenseImporter loader;
	private PropertyMap entryMap;

	private JPanel contentPanel;
	private JTextField pathField;
	JTextField listFileField;
	private final ButtonGroup typeGroup;
	private boolean loaded;
	private char decimalSeparator;
	private ProgressPanel preview;
	private JLabel statusLabel;
	private File currentFile;

	private JRadioButton fileOptionRadio;
	private JRadioButton defaultRadio;
	private JPanel buttonPanel;
	private JButton browseButton;
	private JButton actionButton;

	private JPanel optionsPanel;
	private JPanel filterPanel;

	private static FileChooser2 fileChooser;

	private JLabel filterLabel;
	private JRadioButton defaultSeparatorRadio;
	private JRadioButton alternativeSeparatorRadio;
	private JRadioButton tabRadio;
	private JRadioButton customSeparatorRadio;
	private JTextField customSeparatorField;
	private JPanel radioPanel;
	private JLabel messageLabel;
	private final ButtonGroup separatorGroup;
	private JCheckBox customPathCheck;
	private JTextField secondaryPathField;
	private JPanel leftPanel;
	private JSplitPane splitPane;
	private JPanel rightPanel;
	FileListTable fileTable;
	private JScrollPane tableScroll;
	private JButton auxiliaryButton;

	private static final String[] STRINGS;

	// decodes the encrypted string table
	static {
		String[] table = new String[119];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0013';
		int offset = -1;
		outer: while (true) {
			int key = 9;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int currentKey = key;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentStage) {
							case 0:
								table[count++] = value;
								if ((offset += chunkLength) < packedLength) {
									chunkLength = packed.charAt(offset);
									break;
								}
								STRINGS = table;
								break outer;
							default:
								table[count++] = value;
								if ((offset += chunkLength) < packedLength) {
									chunkLength = packed.charAt(offset);
									continue outer;
								}
								packed = "";
								packedLength = "".length();
								chunkLength = '\u000e';
								offset = -1;
								break;
							}
							key = 73;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int mixKey = currentKey;
					int position = index;
					while (true) {
						char original = chars[position];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 123;
							break;
						case 1:
							salt = 52;
							break;
						case 2:
							salt = 113;
							break;
						case 3:
							salt = 127;
							break;
						case 4:
							salt = 82;
							break;
						case 5:
							salt = 54;
							break;
						default:
							salt = 68;
							break;
						}
						chars[position] = (char) (original ^ (mixKey ^ salt));
						index++;
						if (currentKey != 0) {
							checkEnd = true;
							break;
						}
						mixKey = currentKey;
						position = currentKey;
					}
				}
			}
		}
	}

	public static void main(String[] args) {
		Properties properties = new Properties();
		properties.put(STRINGS[104], "");
		properties.put(STRINGS[4], STRINGS[68]);
		properties.put(STRINGS[7], STRINGS[71]);
		properties.put(STRINGS[110], STRINGS[71]);
		properties.put(STRINGS[47], STRINGS[73]);
		properties.put(STRINGS[9], STRINGS[86]);
		properties.put(STRINGS[63], STRINGS[45]);

		try {
			AluminiumLookAndFeel.setTheme(properties);
			UIManager.setLookAndFeel(STRINGS[84]);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}

		Log.log(STRINGS[46]);
		FileTableFrame frame = new FileTableFrame();
		frame.setVisible(true);

	}

	public FileTableFrame() {

		emptyValueMarker = STRINGS[33];
		anyValueMarker = STRINGS[13];
		emptyText = "";
		loader = null;

		typeGroup = new ButtonGroup();
		loaded = false;
		decimalSeparator = '.';
		currentFile = null;
		separatorGroup = new ButtonGroup();

		setIconImage(Toolkit.getDefaultToolkit().getImage(FileTableFrame.class.getResource(STRINGS[21])));
		setTitle(STRINGS[87]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 1005, 757);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[117], STRINGS[52]));

		final String dropTitle = STRINGS[101];

		splitPane = new JSplitPane();
		contentPanel.add(splitPane, STRINGS[93]);

		leftPanel = new JPanel();
		splitPane.setLeftComponent(leftPanel);
		leftPanel.setLayout(new MigLayout("", STRINGS[28], STRINGS[5]));

		JPanel leftUpperPanel = new JPanel();
		leftPanel.add(leftUpperPanel, STRINGS[1]);
		leftUpperPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[0]), STRINGS[100], TitledBorder.LEADING,
				TitledBorder.TOP, null, new Color(0, 0, 0)));

		Border dashedBorder = GuiBuilder.createTitledLineBorder(Color.BLUE, dropTitle);
		new FileDropHandler(leftUpperPanel, dashedBorder, true, fileArray -> {
			setPathFromFiles(fileArray);
		});

		leftUpperPanel.setLayout(new MigLayout("", STRINGS[72], STRINGS[34]));

		statusLabel = new JLabel(STRINGS[97]);
		leftUpperPanel.add(statusLabel, STRINGS[19]);

		preview = new ProgressPanel();
		leftUpperPanel.add(preview, STRINGS[65]);
		preview.setVisible(false);

		pathField = new JTextField();
		pathField.setFont(new Font(STRINGS[64], Font.PLAIN, 10));
		leftUpperPanel.add(pathField, STRINGS[41]);
		pathField.setColumns(10);

		pathField.addKeyListener(new PathFieldKeyListener(this));

		browseButton = new JButton(STRINGS[79]);

		browseButton.addActionListener(arg0 -> {
			choosePath();
		});

		leftUpperPanel.add(browseButton, STRINGS[15]);

		int[] marker = ImportWindow.getMarker();
		customPathCheck = new JCheckBox(STRINGS[99]);

		customPathCheck.addActionListener(arg0 -> {
			secondaryPathField.setEnabled(customPathCheck.isSelected());
			loadPath();
		});

		leftUpperPanel.add(customPathCheck, STRINGS[96]);

		secondaryPathField = new JTextField();
		secondaryPathField.setEnabled(false);
		secondaryPathField.setText(STRINGS[61]);
		leftUpperPanel.add(secondaryPathField, STRINGS[118]);
		secondaryPathField.setColumns(10);

		optionsPanel = new JPanel();
		leftPanel.add(optionsPanel, STRINGS[69]);
		optionsPanel.setBorder(
				new TitledBorder(UIManager.getBorder(STRINGS[2]), STRINGS[29], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		optionsPanel.setLayout(new MigLayout("", STRINGS[103], STRINGS[24]));

		new FileDropHandler(optionsPanel, GuiBuilder.createTitledLineBorder(Color.BLUE, dropTitle), true, files -> {
			onListFilesDropped(files);
		});

		radioPanel = new JPanel();
		radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(radioPanel, STRINGS[67]);
		radioPanel.setLayout(new MigLayout(STRINGS[6], STRINGS[32], STRINGS[77]));

		defaultRadio = new JRadioButton(STRINGS[98]);
		radioPanel.add(defaultRadio, STRINGS[56]);
		defaultRadio.addActionListener(e -> {
			updateControls();
		});
		typeGroup.add(defaultRadio);
		defaultRadio.setSelected(true);

		fileOptionRadio = new JRadioButton(STRINGS[55]);
		fileOptionRadio.setToolTipText("");
		fileOptionRadio.addActionListener(e -> {
			updateControls();
		});

		typeGroup.add(fileOptionRadio);

		optionsPanel.add(fileOptionRadio, STRINGS[88]);

		messageLabel = new JLabel(STRINGS[48]);
		optionsPanel.add(messageLabel, STRINGS[25]);

		filterPanel = new JPanel();
		optionsPanel.add(filterPanel, STRINGS[105]);
		filterPanel.setLayout(new MigLayout("", STRINGS[115], STRINGS[49]));

		filterLabel = new JLabel(STRINGS[39]);
		filterPanel.add(filterLabel, STRINGS[58]);

		listFileField = new JTextField();
		listFileField.setFont(new Font(STRINGS[64], Font.PLAIN, 10));
		filterPanel.add(listFileField, STRINGS[82]);
		listFileField.setColumns(10);

		listFileField.addKeyListener(new ListFileFieldKeyListener(this));

		JButton loadListFileButton = new JButton(STRINGS[92]);
		loadListFileButton.addActionListener(arg0 -> {
			chooseListFile();
		});
		filterPanel.add(loadListFileButton, STRINGS[60]);

		defaultSeparatorRadio = new JRadioButton(STRINGS[37]);
		separatorGroup.add(defaultSeparatorRadio);
		defaultSeparatorRadio.setSelected(true);
		filterPanel.add(defaultSeparatorRadio, STRINGS[20]);

		alternativeSeparatorRadio = new JRadioButton(STRINGS[3]);
		separatorGroup.add(alternativeSeparatorRadio);
		filterPanel.add(alternativeSeparatorRadio, STRINGS[20]);

		tabRadio = new JRadioButton(STRINGS[17]);
		separatorGroup.add(tabRadio);
		filterPanel.add(tabRadio, STRINGS[20]);

		customSeparatorRadio = new JRadioButton(STRINGS[36]);
		separatorGroup.add(customSeparatorRadio);
		filterPanel.add(customSeparatorRadio, STRINGS[20]);

		customSeparatorField = new JTextField();
		customSeparatorField.setFont(new Font(STRINGS[64], Font.BOLD, 11));
		customSeparatorField.setHorizontalAlignment(SwingConstants.CENTER);
		filterPanel.add(customSeparatorField, STRINGS[20]);
		customSeparatorField.setColumns(10);

		GuiBuilder.setEnabledSkippingTooltip(optionsPanel, false);

		buttonPanel = new JPanel();
		leftPanel.add(buttonPanel, STRINGS[50]);

		buttonPanel.setLayout(new MigLayout("", STRINGS[66], STRINGS[80]));

		actionButton = new JButton(STRINGS[113]);
		buttonPanel.add(actionButton, STRINGS[1]);

		actionButton.addActionListener(e -> {
			applyEntries(fileOptionRadio.isSelected());
		});

		JButton exitButton = new JButton(STRINGS[112]);
		buttonPanel.add(exitButton, STRINGS[43]);
		exitButton.addActionListener(arg0 -> {
			System.exit(0);
		});

		actionButton.setEnabled(false);

		auxiliaryButton = new JButton(STRINGS[27]);
		auxiliaryButton.addActionListener(new AuxiliaryButtonListener(this));
		leftPanel.add(auxiliaryButton, STRINGS[88]);

		rightPanel = new JPanel();
		splitPane.setRightComponent(rightPanel);
		rightPanel.setLayout(new MigLayout("", STRINGS[90], STRINGS[89]));

		tableScroll = new JScrollPane();
		rightPanel.add(tableScroll, STRINGS[1]);

		fileTable = new FileListTable();

		fileTable.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener(this));

		JScrollPane innerScroll = new JScrollPane(fileTable.getTable());
		innerScroll.setViewportView(fileTable.getTable());

		fileTable.hideColumn(TableColumn2.FILETYPE.getIndex());
		fileTable.hideColumn(TableColumn2.FILEPATH.getIndex());
		fileTable.hideColumn(TableColumn2.FILEEXT.getIndex());
		fileTable.hideColumn(TableColumn2.ID.getIndex());
		fileTable.hideColumn(TableColumn2.POSITION.getIndex());
		fileTable.hideColumn(TableColumn2.STATE.getIndex());
		fileTable.hideColumn(TableColumn2.COMMENT.getIndex());

		tableScroll.setViewportView(fileTable.getTable());

		secondaryPathField.addKeyListener(new SecondaryPathFieldKeyListener(this));

		Log.log(STRINGS[116]);

		fileChooser = new FileChooser2();

		updateControls();

		decimalSeparator = ((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();

		if (Marker.getActive() != null)
			ImportWindow.setMarker(new int[3]);

	}

	private void updateControls() {
		GuiBuilder.setEnabledSkippingTooltip(filterPanel, fileOptionRadio.isSelected());
		messageLabel.setEnabled(fileOptionRadio.isSelected());

		actionButton.setEnabled(loaded);
		actionButton.setText(STRINGS[113]);
	}

	private void setPathFromFiles(File[] fileArray) {
		if (fileArray.length > 0) {
			File file = fileArray[0];
			if (file.exists()) {
				String fileName = file.getAbsolutePath();
				pathField.setText(fileName);
				loadPath();

			}

		}

	}

	final boolean loadPath() {

		loaded = false;

		statusLabel.setText(STRINGS[59]);
		statusLabel.setFont(new Font(STRINGS[64], Font.PLAIN, 11));
		statusLabel.setForeground(Color.BLACK);

		String fileName = pathField.getText();

		File file = new File(fileName);

		if (file.exists()) {

			Path rootPath = null;
			try {
				rootPath = Paths.get(fileName).toRealPath().getRoot();
			} catch (IOException ex) {
				Log.logger.debug(Log.stackTrace(ex));
			}

			if (rootPath == null)
				;
			else {

				System.out.println(rootPath);
				loaded = true;

				if (loader != null)
					loader = null;

				String secondPath = null;
				if (secondaryPathField.isEnabled() && !secondaryPathField.getText().equals(""))
					secondPath = secondaryPathField.getText();

				loader = new LicenseImporter(file, statusLabel, secondPath, preview);
				loader.load(file);
				currentFile = file;
			}

		}

		actionButton.setEnabled(loaded);
		actionButton.setText(STRINGS[113]);
		optionsPanel.setEnabled(loaded);
		defaultRadio.setEnabled(loaded);
		fileOptionRadio.setEnabled(loaded);

		updateControls();

		return loaded;

	}

	private String formatValue(Double value) {
		return String.format(Locale.ROOT, STRINGS[53] + 5 + "", value);
	}

	private void choosePath() {
		if (loaded)
			if (new File(pathField.getText()).exists())
				fileChooser.setCurrentDirectory(new File(pathField.getText()));
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle(STRINGS[22]);

		int choice = fileChooser.showOpenDialog(instance);
		File chosenFile = null;
		switch (choice) {
		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null) {
				if (fileChooser.getSelectedFile().exists())
					chosenFile = fileChooser.getSelectedFile();
				else
					chosenFile = new File(fileChooser.getSelectedFile().getParent());
				pathField.setText(chosenFile.getAbsolutePath());
				loadPath();
			}
			break;

		default:
			break;
		}
	}

	private void onListFilesDropped(File[] fileArray) {
		if (fileArray.length == 1) {
			File file = fileArray[0];
			setListFile(file);
		}

	}

	void setListFile(File file) {

		messageLabel.setText(STRINGS[62]);
		messageLabel.setForeground(Color.RED);
		messageLabel.setFont(new Font(STRINGS[106], Font.BOLD, 11));

		if (file.exists()) {
			String fileName = file.getAbsolutePath();
			listFileField.setText(fileName);
			fileOptionRadio.setSelected(true);

			parseListFile(file);
			checkEntries();

			actionButton.setEnabled(loaded);
			actionButton.setText(STRINGS[51]);

		}

	}

	private void chooseListFile() {
		File chosenFile = null;

		String openDir = "";
		if (!listFileField.getText().equals("")) {
			File file = new File(listFileField.getText());
			if (file.getParent() != null && new File(file.getParent()).exists())
				openDir = file.getParent();
		}

		if (openDir.equals("") && loaded) {
			File file = new File(pathField.getText());
			if (file.exists()) {
				openDir = file.getAbsolutePath();
			}
		}

		if (!openDir.equals(""))
			fileChooser.setCurrentDirectory(new File(openDir));

		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(STRINGS[31]);

		int choice = fileChooser.showOpenDialog(instance);

		switch (choice) {
		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null) {
				if (fileChooser.getSelectedFile().exists())
					chosenFile = fileChooser.getSelectedFile();
				else
					chosenFile = fileChooser.getSelectedFile();
				listFileField.setText(chosenFile.getAbsolutePath());
				parseListFile(chosenFile);
				checkEntries();

			}
			break;

		default:
			break;
		}
	}

	private void parseListFile(File file) {
		int[] marker = ImportWindow.getMarker();

		String delimiter = null;
		delimiter = "";

		if (alternativeSeparatorRadio.isSelected())
			delimiter = "";
		if (defaultSeparatorRadio.isSelected())
			delimiter = "";
		if (tabRadio.isSelected())
			delimiter = "\t";

		if (customSeparatorRadio.isSelected())
			delimiter = customSeparatorField.getText();

		if (delimiter.equals(""))
			delimiter = "";

		int lines = 4;
		if (entryMap != null)
			entryMap = null;
		entryMap = new PropertyMap();

		try {
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			String line = null;

			while ((line = bufferedReader.readLine()) != null) {

				String[] fields = line.split(delimiter);
				if (fields.length == lines) {
					String key = fields[0].trim().toUpperCase();
					String secondColumn = fields[1].trim();
					String thirdColumn = fields[2].trim();
					String fourthColumn = fields[3].trim();

					PropertyMap entry = new PropertyMap();

					entry.put(STRINGS[81], key);
					entry.put(STRINGS[44], secondColumn);
					entry.put(STRINGS[111], thirdColumn);
					entry.put(STRINGS[14], fourthColumn);

					entryMap.put(key, entry);
				} else {
					JOptionPane.showMessageDialog(instance, STRINGS[40] + delimiter + STRINGS[57], STRINGS[35],
							JOptionPane.ERROR_MESSAGE);
					break;
				}

			}

			bufferedReader.close();
			fileReader.close();
		} catch (Exception ex) {
			Log.logger.error(STRINGS[11] + ex);
			Log.logger.error(Log.stackTrace(ex));
		}
	}

	private void checkEntries() {

		int[] marker = ImportWindow.getMarker();

		GuiBuilder.setEnabledSkippingTooltip(this.filterPanel, false);

		String unknownEntries = emptyText;
		String duplicates = emptyText;

		PropertyMap listEntries = loader.getEntries();

		Set importKeys = entryMap.entrySet();
		for (Iterator iter = importKeys.iterator(); iter.hasNext();) {
			String key = (String) ((Map.Entry) iter.next()).getKey();
			if (!listEntries.containsKey(key)) {
				unknownEntries += (key + "\n");
				Log.logger.error(STRINGS[8] + key + STRINGS[109]);
			}
		}

		Set tableKeys = listEntries.entrySet();
		for (Iterator iter = tableKeys.iterator(); iter.hasNext();) {

			String code = (String) ((Map.Entry) iter.next()).getKey();
			if (!entryMap.containsKey(code)) {
				duplicates += (code + "\n");
				Log.logger.error(STRINGS[16] + code + STRINGS[54]);
			}
		}

		if (unknownEntries.equals(emptyText) && duplicates.equals(emptyText)) {
			messageLabel.setText(STRINGS[74] + importKeys.size() + STRINGS[102]);
			messageLabel.setForeground(GuiColors.SUCCESS);
			messageLabel.setFont(new Font(STRINGS[64], Font.BOLD, 12));
			messageLabel.setEnabled(true);
			GuiBuilder.setEnabledSkippingTooltip(this.filterPanel, true);

			return;
		}

		String message = emptyText;

		if (!unknownEntries.equals(emptyText))
			message += STRINGS[23] + unknownEntries + STRINGS[94];
		if (!duplicates.equals(emptyText))
			message += STRINGS[30] + duplicates + STRINGS[42];

		JOptionPane.showMessageDialog(instance, message, STRINGS[76], JOptionPane.WARNING_MESSAGE);

		messageLabel.setText(STRINGS[10] + tableKeys.size() + STRINGS[85] + importKeys.size());
		messageLabel.setForeground(Color.RED);
		messageLabel.setFont(new Font(STRINGS[64], Font.BOLD, 12));

		messageLabel.setEnabled(true);
		GuiBuilder.setEnabledSkippingTooltip(this.filterPanel, true);

	}

	private void applyEntries(boolean useListFile) {

		int[] marker = ImportWindow.getMarker();

		GuiBuilder.setEnabledSkippingTooltip(this.filterPanel, false);

		String missingKeys = emptyText;
		String selectedKey = emptyText;
		String dirFileKey = emptyText;
		String comparator = emptyText;
		String destValue = emptyText;
		String exportDir = emptyText;

		int copied = 0;

		PropertyMap dirMap = loader.getEntries();

		Set dirKeys = dirMap.entrySet();

		for (Iterator iter = dirKeys.iterator(); iter.hasNext();) {

			Map.Entry mapEntry = (Map.Entry) iter.next();
			String code = (String) mapEntry.getKey();
			ImportedItem file = (ImportedItem) mapEntry.getValue();

			boolean success = false;
			if (!useListFile || entryMap != null && entryMap.containsKey(code)) {

				if (useListFile) {
					PropertyMap entryMap = (PropertyMap) this.entryMap.get(code);
					comparator = entryMap.getOrDefault(STRINGS[70], emptyText);
					dirFileKey = entryMap.getOrDefault(STRINGS[18], emptyText);
					exportDir = entryMap.getOrDefault(STRINGS[78], emptyText);

				}
				PropertyMap licenseMap = file.getProperties();
				boolean emptyEntryDetected = false;

				if (licenseMap.containsKey(comparator)) {
					if (dirFileKey.equals(anyValueMarker) || dirFileKey.equals(emptyText))
						emptyEntryDetected = true;
					else {
						destValue = licenseMap.getOrDefault(comparator, "");
						if (destValue.equals("") && dirFileKey.equals(emptyValueMarker))
							emptyEntryDetected = true;

						else if (destValue.equals(dirFileKey))
							emptyEntryDetected = true;
					}

				}
				if (dirFileKey.equals(anyValueMarker) || dirFileKey.equals(emptyText))
					emptyEntryDetected = true;

				if (emptyEntryDetected) {
					copied++;
					success = FileCollector2.collect(file.getFile(), comparator, exportDir, false);

				} else
					success = true;

				if (!success)
					selectedKey += (code + "\n");

			} else {

				missingKeys += (code + "\n");
				Log.logger.error(STRINGS[114] + code + STRINGS[107]);

			}
		}

		String message = emptyText;

		if (!selectedKey.equals(emptyText))
			message += STRINGS[75] + selectedKey + STRINGS[42];

		if (!message.equals(emptyText)) {

			JOptionPane.showMessageDialog(instance, message, STRINGS[108], JOptionPane.WARNING_MESSAGE);

		}

		String buttonText = STRINGS[26] + copied + STRINGS[38] + dirKeys.size() + STRINGS[95];
		actionButton.setText(buttonText);
		actionButton.setEnabled(false);
		actionButton.setFont(new Font(STRINGS[64], Font.BOLD, 12));

		GuiBuilder.setEnabledSkippingTooltip(this.filterPanel, true);
	}

	final void fillTable() {
		PropertyMap source = loader.getEntries();
		int[] marker = ImportWindow.getMarker();

		Set keys = source.entrySet();
		new ArrayList<>();

		int counter = 0;

		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) iter.next();
			String key = (String) mapEntry.getKey();
			ImportedItem file = (ImportedItem) mapEntry.getValue();

			int state = 1;
			ScanFormat format = ScanFormat.UNDEFINED;
			File fileId = file.getFile();

			Resources row = new Resources(fileTable, fileId, format, key, 0, -1, "");

			fileTable.refreshRow(row);

			counter++;
		}
	}

	public void onTableSelection(JTable table) {
		int[] selectedRows = table.getSelectedRows();
		int selectedCount = selectedRows.length;

	}

	public void reset() {

	}

	public void copySelectedRows(boolean useFilter) {

		int[] selectedRows = fileTable.getTable().getSelectedRows();
		int[] marker = ImportWindow.getMarker();

		if (fileTable.getTable().getSelectedRows().length > 0) {
			StringBuilder builder = new StringBuilder();
			if (useFilter)
				builder.append(STRINGS[83] + STRINGS[12]);
			int counter = 0;

			for (int[] ints = selectedRows; counter < ints.length;) {
				int row = ints[counter];

				Resources fileRow = fileTable.getRow(row);
				builder.append((useFilter ? 
						fileRow.getName() + "\t" + fileRow.getKey() + "\t"
								+ fileRow.getFileName() + "\t" + fileRow.getModified() + "\t"
								+ fileRow.getSize() + "\t" + fileRow.getExtension() + "\t"
								+ fileRow.getState() + "\t" + fileRow.getComment()
						: fileRow.getFileName()) + STRINGS[91]);
				counter++;
			}

			StringSelection selection = new StringSelection(builder.toString());
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			clipboard.setContents(selection, null);
			return;
		}
	}
}
