/*
 * Shows a Swing window that lists every DeviceType as a row with one column per LicenseType, lets
 * the user collapse licence columns with check boxes, and writes the table to a file the user
 * picks; main can also write a similar file without opening any window. The constructor lays out a
 * header, the check-box panel, the scrolled table and the close and export buttons, and buildTable
 * then creates the model, the check boxes and the column widths, so it needs the components the
 * constructor made. Check box i belongs to table column i, and setColumnWidths reads its state to
 * show or collapse that column. Most fixed texts come from the static strings table.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class TableExportFrame extends JFrame {
	private static final long serialVersionUID = -1385175209613859822L;
	/**
	 * closeDialog resets this to CANCEL_OPTION each time the window is closed through it.
	 */
	public int result = JOptionPane.CANCEL_OPTION;
	public String message = "";
	public Style headerStyle;
	public Style boldStyle;
	public Style plainStyle;

	private HeaderPanel infoPanel;

	private JButton exportButton;
	private JScrollPane scrollPane;

	private JXTable table;
	private JCheckBox[] columnBoxes;
	private JPanel checkBoxPanel;
	private JPanel southPanel;

	private final int closeMode = JFrame.DISPOSE_ON_CLOSE;

	/**
	 * Self reference used when the frame is validated and raised.
	 */
	private TableExportFrame frame;

	/**
	 * Bound to Escape in the constructor, so the key acts like the close button.
	 */
	ActionListener escapeListener = event -> closeDialog();

	/**
	 * Constructor
	 *
	 */
	public TableExportFrame() {
		super();

		setDefaultCloseOperation(closeMode);
		frame = this;

		// --- Fenètre close
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child component has the focus.
		rootPane.registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		Toolkit kit = Toolkit.getDefaultToolkit();
		setIconImage(kit.getImage(TableExportFrame.class.getResource(strings[42])));
		addWindowListener(new ExportFrameWindowListener(this));

		setTitle(strings[0]);
		setSize(888, 795);

		getContentPane().setLayout(new MigLayout("", strings[34], strings[55]));

		// ----------- HEADER

		infoPanel = new HeaderPanel();
		getContentPane().add(infoPanel, strings[28]);

		// ----------- Checkboxes

		checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(checkBoxPanel, strings[11]);
		checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		// ----------- table

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[33]);
		table = new JXTable();
		scrollPane.setViewportView(table);

		// ---------- BUTTONS

		southPanel = new JPanel();
		southPanel.setBorder(null);
		getContentPane().add(southPanel, strings[54]);
		southPanel.setLayout(new MigLayout(strings[6], strings[47], strings[27]));

		JPanel buttonPane = new JPanel();
		southPanel.add(buttonPane, strings[3]);
		buttonPane.setLayout(new MigLayout(strings[32], strings[12], strings[35]));

		JButton btnClose = new JButton(strings[44]);
		btnClose.setActionCommand(strings[59]);
		btnClose.setIcon(IconLoader.load(strings[52], strings[49], 16));
		btnClose.addActionListener(event -> closeDialog());
		buttonPane.add(btnClose, strings[2]);

		exportButton = new JButton(strings[9]);
		exportButton.setFont(new Font(strings[57], Font.BOLD, 11));
		exportButton.setActionCommand(strings[50]);
		exportButton.setIcon(IconLoader.load(strings[30], strings[1], 16));
		exportButton.addActionListener(event -> exportTable());

		// Enter triggers the export while the window has focus.
		getRootPane().setDefaultButton(exportButton);
		buttonPane.add(exportButton, strings[56]);
	}

	final void buildTable() {
		DefaultTableModel model = new DefaultTableModel(0, 0);
		// Slots 0 and 1 stay null because the name and description columns have no check box, so a
		// box index equals its table column index. Example: with four licence types the array has
		// six slots and boxes fill 2 to 5.
		columnBoxes = new JCheckBox[LicenseType.values().length + 2];
		int nJ = 0;
		String key = AppUtils.getKey();
		model.addColumn(strings[41]);
		// nJ is now 1; the loop increments before use, so the first licence type lands at index 2.
		nJ++;
		model.addColumn(strings[23]);

		// Columns shown by default
		LicenseType[] installedColumns
				= {LicenseType.DISCOVERPLUS, LicenseType.STANDARD, LicenseType.EXPERT, LicenseType.EDFAVANCEE};

		for (LicenseType licenseType : LicenseType.values()) {
			nJ++;

			boolean installed = false;
			// Only the types listed above start selected; the others start collapsed once
			// setColumnWidths runs below.
			for (LicenseType typ : installedColumns)
				if (licenseType.equals(typ)) {
					installed = true;
				}

			columnBoxes[nJ] = new JCheckBox(licenseType.getLabel());
			columnBoxes[nJ].setSelected(installed);
			columnBoxes[nJ].addActionListener(new ColumnToggleListener(this, nJ));
			checkBoxPanel.add(columnBoxes[nJ]);

			model.addColumn(licenseType.getLabel());
		}

		// One array reused for every row, sized for name, description and one cell per licence
		// type.
		String[] row = new String[LicenseType.values().length + 2];

		for (DeviceType d : DeviceType.values()) {

			int nC = 0;
			row[nC] = d.getName();
			nC++;
			row[nC] = d.getDescription();

			for (LicenseType t : LicenseType.values()) {

				LicenseEvents.record(t);

				if (t.equals(LicenseType.EXPERT) && d == DeviceType.ExportFormat_STEP) {
					System.out.println(true);
				}

				nC++;
				String value = "";
				// The cell text depends only on whether the device is active, so every licence
				// column of a row holds the same value.
				if (d.isActive()) {
					value = strings[10];
				}
				row[nC] = value;

			}
			model.addRow(row);
		}

		table.setModel(model);

		TableColumn columnTag = table.getColumnModel().getColumn(0);
		columnTag.setMinWidth(100);
		columnTag.setMaxWidth(200);
		columnTag.setPreferredWidth(150);

		TableColumn columnDesc = table.getColumnModel().getColumn(1);
		columnDesc.setMinWidth(150);
		columnDesc.setMaxWidth(250);
		columnDesc.setPreferredWidth(200);

		// Applies each box's initial state: selected columns get 70 to 100 pixels, the others zero
		// width.
		for (int i = 2; i < (LicenseType.values().length + 2); i++) {
			setColumnWidths(i, 70, 100);
		}

		exportButton.setEnabled(true);

		frame.validate();
		frame.toFront();

	}

	private void setColumnWidths(int i, int selectedMin, int selectedMax) {

		// Indices 0 and 1 hold no box, so calls for those columns are reported and ignored.
		JCheckBox box = columnBoxes[i];

		if (box == null) {
			System.err.println(strings[13] + i);
			return;
		}

		if (i > table.getColumnModel().getColumnCount()) {
			System.err.println(strings[58] + i);
			return;
		}

		TableColumn column = table.getColumnModel().getColumn(i);

		// Columns are hidden by shrinking them to zero width, not removed, so they stay in the
		// model and in the export.
		if (!columnBoxes[i].isSelected()) {
			selectedMin = 0;
			selectedMax = 0;
		}

		column.setMinWidth(selectedMin);
		column.setMaxWidth(selectedMax);
		column.setPreferredWidth(selectedMin);

		frame.validate();

	}

	/**
	 * Reads the check box at columnIndex again and reapplies the width rule for that column.
	 */
	void refreshColumn(int columnIndex, boolean installed) {
		setColumnWidths(columnIndex, 70, 100);

		frame.validate();
	}

	private void exportTable() {
		writeCsv();
	}

	// --- Fermeture

	final void closeDialog() {
		// Hides instead of disposing, so the frame and its table can be shown again; the window
		// close button still disposes.
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

	// SAUVEGARDE TABLEAU CALCUL LICENCES

	public static void saveSelectedColumns(String fileName, ArrayList<String> keys)
			throws FileNotFoundException, IllegalArgumentException {

		String key = AppUtils.getKey();

		File file = new File(fileName);

		try (PrintWriter pw = new PrintWriter(file)) {

			String separator = "";

			// Filled in the order of keys, not enum order; slots after the last match stay null
			// and end the loops below.
			LicenseType[] typesToSave = new LicenseType[LicenseType.values().length];

			int nO = 0;
			if (!keys.isEmpty()) {

				int nE = 0;

				for (String s : keys) {

					for (LicenseType t : LicenseType.values()) {

						if (s.equals(t.getLabel())) {
							typesToSave[nO] = t;
							nO++;
							break;
						}
					}
					// every key must match a licence type
					nE++;
					// nE counts keys and nO counts matches, so they differ at the first unknown
					// key. Example: a valid label then an unknown word give 1/1, then 2/1, and the
					// exception names the second key before anything is written. main removes
					// duplicate keys before calling.
					if (nE != nO) {
						throw new IllegalArgumentException(s + strings[14]);
					}
				}
			}

			// An empty key list exports every licence type in enum order.
			if (keys.isEmpty()) {
				typesToSave = LicenseType.values();
			}

			StringBuilder sb = new StringBuilder(strings[26]);

			for (LicenseType t : typesToSave) {
				if (t == null) {
					break;
				}
				sb.append(separator);
				sb.append(t.getLabel());
			}
			sb.append(separator);

			pw.println(sb.toString());
			// One line per device: name, description, then one cell per chosen type, all with the
			// same text, set by isActive.
			for (DeviceType d : DeviceType.values()) {

				sb = new StringBuilder("");

				sb.append(d.getName());
				sb.append(separator);
				sb.append(d.getDescription());

				for (LicenseType t : typesToSave) {

					if (t == null) {
						break;
					}

					LicenseEvents.record(t);

					String value = "";
					if (d.isActive()) {
						value = strings[5];
					}
					sb.append(separator);
					sb.append(value);
				}
				sb.append(separator);
				pw.println(sb.toString());
			}
		}
	}

	// MAIN

	public static void main(String[] args) {

		String key = AppUtils.getKey();

		// Command-line mode: when the first argument matches the export command, args[1] is the
		// output file and further arguments are licence labels, upper-cased and deduplicated; the
		// file is written and main returns without a window.
		if (args.length > 0) {
			if (args[0].equals(strings[24])) {
				if (args.length < 2) {
					throw new IllegalArgumentException(strings[21]);
				}

				String fileName = args[1];
				ArrayList<String> keys = new ArrayList<>();

				for (int i = 0; i + 2 < args.length; i++) {

					if (!keys.contains(args[i + 2].toUpperCase())) {
						keys.add(args[i + 2].toUpperCase());
					}
				}

				// Write errors are printed, not rethrown, so main still returns normally.
				try {
					saveSelectedColumns(fileName, keys);
					System.out.println(strings[46] + fileName);
				} catch (FileNotFoundException e) {
					System.err.println(strings[7] + fileName);
				} catch (IllegalArgumentException e) {
					System.err.println(e.getMessage());
				}

				return;
			}
		}

		// Otherwise the theme is configured and the look and feel set; a failure is only logged at
		// debug level and the default look stays.
		Properties props = new Properties();
		props.put(strings[40], "");
		props.put(strings[51], strings[43]);
		props.put(strings[16], strings[38]);
		props.put(strings[15], strings[38]);
		props.put(strings[4], strings[19]);
		props.put(strings[36], strings[37]);
		props.put(strings[48], strings[29]);

		try {
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[8]);
		} catch (Exception e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}
		// The window is created on the event dispatch thread.
		EventQueue.invokeLater(new ExportFrameLauncher());
	}

	/**
	 * Opens a single-file chooser in fPath with defaultFileName plus extension preselected. It
	 * returns null unless the user approves, otherwise the chosen file, with extension appended
	 * when the file's own extension differs, ignoring case.
	 */
	private File chooseFile(Path fPath, String defaultFileName, String extension) {
		String defaultFileNameExt = defaultFileName + extension;
		File file = fPath.resolve(defaultFileNameExt).toFile();
		AppFileChooser fileChooser = new AppFileChooser(fPath.toFile());
		fileChooser.setDialogTitle(Messages2.get(strings[18]));
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setSelectedFile(file);

		File selectedFile = null;
		int returnVal = fileChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			selectedFile = fileChooser.getSelectedFile();
			String selectedFileExt = selectedFile.getName();
			if (!FilenameUtils.getExtension(selectedFileExt).equalsIgnoreCase(extension)) {
				selectedFile = new File(selectedFile + extension);
			}
		}

		return selectedFile;
	}

	private boolean writeCsv() {

		// The start folder comes from a system property named in the string table.
		String curDir = System.getProperty(strings[20]);

		String key = AppUtils.getKey();
		Path fPath = Paths.get(curDir);
		String defaultFileName = strings[39];
		String extension = strings[17];

		File file = chooseFile(fPath, defaultFileName, extension);

		if (file == null) {
			return false;
		}

		boolean deleted = true;
		// Only an explicit cancel stops here; any other answer goes on to delete the file, and a
		// failed delete shows an error and stops the export.
		if (file.exists()) {
			int answer = JOptionPane.showConfirmDialog(
					this, strings[22], strings[45], JOptionPane.OK_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION) {
				return false;
			}
			try {
				deleted = file.delete();
			} catch (Exception exc) {
				deleted = false;
			}
		}

		if (!deleted) {
			JOptionPane.showMessageDialog(
					this,
					strings[53] + defaultFileName + strings[31],
					strings[25],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		try {
			String sep = "";

			FileWriter fichier = new FileWriter(file, false);

			PrintWriter pw = new PrintWriter(fichier);
			// Counts come from the table view, which still holds the zero-width columns, so
			// collapsed licence columns are written too.
			int rows = table.getRowCount();
			int cols = table.getColumnCount();

			Object[] tableColumns = new Object[table.getColumnCount()];
			Object[] colDataFromNewTable = new Object[table.getRowCount()];

			StringBuilder b = new StringBuilder();

			for (int c = 0; c < cols; c++) {
				b.append(table.getColumnName(c));
				b.append(sep);
			}

			pw.println(b);

			for (int r = 0; r < rows; r++) {
				StringBuilder builder = new StringBuilder();
				for (int c = 0; c < cols; c++) {

					// The cast holds because buildTable puts only String cells in the model.
					builder.append((String) table.getValueAt(r, c));
					builder.append(sep);
				}
				pw.println(builder);
			}

			// Closing the PrintWriter flushes its buffered text to the file.
			pw.close();
			fichier.close();
			return true;
		} catch (IOException e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}
		return false;
	}

	/*
	 * Decoded string table
	 */
	private static final String[] strings;

	static {
		// Fills the 60-slot table from packed data. The first chunk length is preset, and each
		// later length is the char just before its chunk. Every char is XORed with the block key
		// combined with one of seven masks chosen by index mod 7, and the result is interned.
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u001c';
		int pos = -1;
		// Each chunk is XOR-decoded; the first data block uses key 48, the second key 64
		outer:
		while (true) {
			int key = 48;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int block = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 36;
							break;
						case 1:
							mask = 23;
							break;
						case 2:
							mask = 57;
							break;
						case 3:
							mask = 58;
							break;
						case 4:
							mask = 33;
							break;
						case 5:
							mask = 95;
							break;
						default:
							mask = 106;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < charCount);
				String value = new String(chars).intern();
				// block is -1 for the first data block, so its values take the default branch and
				// move to the next chunk. At the block's end the second block is loaded with block
				// 0, and that branch assigns strings after its last chunk and leaves the loop.
				switch (block) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\u0014';
						pos = -1;
						break;
				}
				key = 64;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				block = 0;
			}
		}
	}
}
