/*
 * A Swing window where the user picks a source file or directory and a target file, then starts a
 * run that passes both paths to StartupLogger.logStartup. Captions, MigLayout constraints, chooser
 * settings and log messages all come from a string table built once in the static initializer.
 * Choosing a source also fills in a default target path; choosing a target makes sure it carries
 * the expected suffix. The run button starts disabled and is enabled only after a chooser handler
 * sees both fields non-empty. Each handler reloads ConfigLoader and logs differently when that
 * returns null.
 */
package unnamed;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class FileSelectFrame extends JFrame {
	private JPanel contentPanel;
	private JTextField sourceField;
	private JTextField targetField;
	private JButton runButton;
	private FileChooser2 sourceChooser;
	private FileChooser2 targetChooser;
	/**
	 * Filled once by the static initializer with 38 entries and afterwards only read by index.
	 */
	private static final String[] labels;
	static {
		// Decodes the string table: each entry is XOR-masked with a per-table key and a 7-step pattern
		String[] decoded = new String[38];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// Length of the first entry; each later length is read from the char just before its entry
		// in packed.
		char chunkLength = '\u0010';
		int position = -1;
		int key = 62;
		boolean lastTable = false;
		while (true) {
			position++;
			// The pre-increment of position steps over the length char read at the end of the
			// previous pass.
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int length = chars.length;
			int index = 0;
			boolean first = length <= 1;
			while (first || index < length) {
				first = false;
				int mask;
				// The mask cycles through seven constants, each XORed with the table key; for
				// example, index 0 with key 62 XORs the char by 62 ^ 26 = 36.
				switch (index % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 125;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			// count is never reset, so the second table's entries are stored after the first
			// table's entries in decoded.
			decoded[count++] = new String(chars).intern();
			// After this entry, the char at position gives the next entry's length, as long as
			// position is still inside packed.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastTable)
				break;
			packed = "";
			packedLength = ""
					.length();
			// The second table has its own first-entry length of 30 and key of 36; lastTable stops
			// the loop once it is read.
			chunkLength = '\u001e';
			position = -1;
			key = 36;
			lastTable = true;
		}
		labels = decoded;
	}
	private static final long serialVersionUID = 6799445635809230958L;
	public static void main(String[] args) {
		// The window is started on the Swing event dispatch thread by queuing an AppLauncher2
		// instance.
		EventQueue.invokeLater(new AppLauncher2());
	}

	public FileSelectFrame() {
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 233);

		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", labels[3], labels[15]));

		JLabel lblSourceDirectory = new JLabel(labels[0]);
		contentPanel.add(lblSourceDirectory, labels[20]);

		sourceField = new JTextField();
		contentPanel.add(sourceField, labels[7]);
		sourceField.setColumns(10);

		JButton sourceButton = new JButton(labels[10]);
		contentPanel.add(sourceButton, labels[9]);

		JLabel lblTargetFile = new JLabel(labels[2]);
		contentPanel.add(lblTargetFile, labels[13]);

		targetField = new JTextField();
		contentPanel.add(targetField, labels[11]);
		targetField.setColumns(10);

		JButton targetButton = new JButton(labels[8]);
		contentPanel.add(targetButton, labels[1]);

		runButton = new JButton(labels[25]);
		// Enabled later by chooseSource or chooseTarget once both path fields are non-empty.
		runButton.setEnabled(false);
		contentPanel.add(runButton, labels[27]);

		JButton exitButton = new JButton(labels[12]);
		String[] args = ConfigLoader.load();
		contentPanel.add(exitButton, labels[33]);

		sourceChooser = new FileChooser2();
		sourceChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		sourceChooser.setDialogTitle(labels[37]);
		sourceChooser.setFileFilter(new FileNameExtensionFilter(labels[18],
				labels[19]));

		targetChooser = new FileChooser2();
		targetChooser
				.setFileSelectionMode(JFileChooser.FILES_ONLY);
		targetChooser.setDialogTitle(labels[4]);
		targetChooser
				.setFileFilter(new FileNameExtensionFilter(labels[16],
						labels[29]));
		String date = DateUtil.formatCurrentDate(labels[28]);
		// The target chooser is preselected with a file name built from table entries around the
		// current date.
		targetChooser.setSelectedFile(new File(labels[24] + date
				+ labels[32]));

		sourceButton.addActionListener(event -> chooseSource());
		targetButton.addActionListener(event -> chooseTarget());

		// Passes the current texts of both fields, source first, with no further checks.
		runButton.addActionListener(event -> StartupLogger.logStartup(new String[] {
				sourceField.getText(), targetField.getText() }));
		exitButton.addActionListener(event -> {
			Log.logger.info(labels[23]);
			setVisible(false);
			// Logs and hides the frame before exiting with status 2.
			System.exit(2);
		});

		if (args == null)
			Marker.mark("");

	}

	private void chooseSource() {
		String[] args = ConfigLoader.load();
		int r = sourceChooser.showOpenDialog(FileSelectFrame.this);
		FileSelectFrame.this.requestFocus();
		// Return codes follow JFileChooser: 0 approve, 1 cancel, -1 error; branches that break
		// reach the error log after the switch, and the default branch returns silently.
		switch (r) {
		case 0:
			if (sourceChooser.getSelectedFile() != null) {
				sourceField
						.setText(sourceChooser.getSelectedFile().getAbsolutePath());
				Log.logger.info(labels[30] + sourceField.getText());

				// The default target keeps the source's parent path; for example, /data/in/run
				// keeps /data/in, then adds labels[14], the formatted date and labels[31].
				targetField
						.setText(sourceField.getText().substring(
								0,
								sourceField.getText().lastIndexOf(File.separatorChar))
								+ labels[14]
								+ DateUtil.formatCurrentDate(labels[21])
								+ labels[31]);
				Log.logger.info(labels[34] + targetField.getText());

				if (!sourceField.getText().equals("")
						&& !targetField.getText().equals("")) {
					runButton.setEnabled(true);
					// A null config turns a successful selection into the cancel-and-error logging
					// path, though the run button stays enabled.
					if (args == null) {
						Log.logger.info(labels[35]);
						break;
					}
					return;
				}

				return;
			} else
				return;
		case 1:
			Log.logger.info(labels[35]);
			break;
		default:
			return;
		case -1:
			break;
		}
		Log.logger.error(labels[17]);
		return;
	}

	private void chooseTarget() {
		Log.logger.info(labels[5]);
		String[] args = ConfigLoader.load();
		int r = targetChooser.showOpenDialog(FileSelectFrame.this);
		FileSelectFrame.this.requestFocus();
		switch (r) {
		case 0:
			if (targetChooser.getSelectedFile() != null) {
				targetField
						.setText(targetChooser.getSelectedFile().getAbsolutePath());
				// Makes the target end with the same suffix chooseSource appends, adding it and
				// logging only when it is missing.
				if (!targetField.getText().endsWith(labels[31])) {
					targetField.setText(targetField.getText()
							+ labels[31]);
					Log.logger.info(labels[26]
							+ targetField.getText());
				}
				if (!sourceField.getText().equals("")
						&& !targetField.getText().equals("")) {
					runButton.setEnabled(true);
					Log.logger.info(labels[22]);
					// Same as in chooseSource: a null config still logs the error after enabling
					// run.
					if (args == null) {
						Log.logger.info(labels[6]);
						break;
					}
					return;
				}

				return;
			} else
				return;
		case 1:
			Log.logger.info(labels[6]);
			break;
		default:
			return;
		case -1:
			break;
		}
		Log.logger.error(labels[36]);
		return;
	}
}
