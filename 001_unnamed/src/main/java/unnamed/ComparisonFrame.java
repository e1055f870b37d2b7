package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class ComparisonFrame extends JFrame {
	JTextField sourceField;
	JTextField targetField;
	JButton runButton;
	private FileChooser2 sourceChooser;
	private FileChooser2 targetChooser;
	private boolean targetLocked = false;
	private static String args[];
	private static final java.lang.String[] strings;

	public static void main(String[] args) {
		try {
			String source = "";
			String target = "";
			if (args.length > 0) {
				source = args[0];
				if (args.length > 1) {
					target = args[1];
				}
			}
			initLookAndFeel();
			ComparisonFrame frame = new ComparisonFrame(source, target);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(strings[36]);
			e.printStackTrace();
		}
		if (Diagnostics.current() != null) {
			setArgs(new String[4]);
		}
	}

	void loadSource(String source) {
		source = (source.endsWith("") ? source : source + "");
		if (new File(source).exists()) {
			sourceField.setText(source);
			Log.logger.info(strings[47] + sourceField.getText());
			setTarget(sourceField.getText(), false);
			runButton.setEnabled(true);
		}
	}

	void setTarget(String target, boolean lock) {
		if (!targetLocked || lock) {
			target = (target.endsWith(strings[5]) ? target
					: (target.endsWith("") ? target + strings[14] : target + strings[39]));
			targetField.setText(target);
			Log.logger.info(strings[35] + targetField.getText());
			targetLocked = (lock ? true : targetLocked);
		}
	}

	private static void initLookAndFeel() {
		Properties props = new Properties();
		props.put(strings[12], "");
		props.put(strings[18], strings[31]);
		props.put(strings[38], strings[33]);
		props.put(strings[6], strings[33]);
		props.put(strings[57], strings[3]);
		props.put(strings[44], strings[58]);
		props.put(strings[23], strings[1]);
		try {
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[40]);
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	public ComparisonFrame(String sourcePath, String targetPath) {
		final String[] args = getArgs();
		setTitle(strings[26]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 724, 184);
		JPanel pane = new JPanel();
		pane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(pane);
		sourceField = new JTextField();
		sourceField.setColumns(10);
		JButton btnBrowseSource = new JButton(strings[9]);
		JLabel lblSourceDirectory = new JLabel(strings[54]);
		JLabel lblTargetFile = new JLabel(strings[29]);
		targetField = new JTextField();
		targetField.setColumns(10);
		JButton btnBrowseTarget = new JButton(strings[52]);
		runButton = new JButton(strings[0]);
		runButton.setEnabled(false);
		JButton btnExit = new JButton(strings[51]);
		sourceChooser = new FileChooser2();
		sourceChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		sourceChooser.setDialogTitle(strings[30]);
		targetChooser = new FileChooser2();
		targetChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		targetChooser.setDialogTitle(strings[45]);
		targetChooser.setFileFilter(
				new FileNameExtensionFilter(strings[13], strings[46]));
		targetChooser.setSelectedFile(new File(strings[2]));
		pane.setLayout(new MigLayout("", strings[32], strings[41]));
		pane.add(lblSourceDirectory, strings[16]);
		pane.add(lblTargetFile, strings[7]);
		pane.add(sourceField, strings[22]);
		pane.add(targetField, strings[17]);
		pane.add(btnBrowseSource, strings[48]);
		pane.add(btnBrowseTarget, strings[59]);
		pane.add(runButton, strings[19]);
		pane.add(btnExit, strings[34]);
		btnBrowseSource.addActionListener(e -> {
			chooseSource();
		});
		btnBrowseTarget.addActionListener(e -> {
			chooseTarget();
		});
		runButton.addActionListener(e -> {
			Log.logger.info(strings[55]);
			if (new File(sourceField.getText()).exists()) {
				exportResults(new File(sourceField.getText()),
						new File(targetField.getText()));
			}
			Log.logger.info(strings[11]);
			ConvertTask task = new ConvertTask(new File(targetField.getText()),
					this);
			task.setLocationRelativeTo(this);
			task.setVisible(true);
		});
		btnExit.addActionListener(e -> {
			Log.logger.info(strings[8]);
			setVisible(false);
			System.exit(2);
		});
		if (!sourcePath.equals("")) {
			loadSource(sourcePath);
		}
		if (!targetPath.equals("")) {
			setTarget(targetPath, true);
		}
		sourceField.setDropTarget(new SourceDropHandler(this));
		targetField.setDragEnabled(true);
		targetField.setDropTarget(new TargetDropHandler(this));
		targetField.setDragEnabled(true);
		if (args != null) {
			Diagnostics.note("");
		}
	}

	private void exportResults(File source, File target) {
		HashMap results = new HashMap<>();
		long startTime = System.currentTimeMillis();
		ArrayList<File> folders = FolderScanner.collectFiles(source);
		Log.logger.info(strings[15] + folders.size() + strings[43]);
		long intermediateTime = System.currentTimeMillis();
		for (File file : folders) {
			ImageFolderChecker checker = new ImageFolderChecker(file);
			results.put(file, checker.validate());
		}
		long intermediateTime2 = System.currentTimeMillis();
		FileReport report = new FileReport(target);
		report.writeEntries(results);
		long endTime = System.currentTimeMillis();
		long average = folders.isEmpty() ? 0 : (endTime - startTime) / folders.size();
		Log.logger.info(strings[28] + (endTime - startTime) + strings[4]
				+ (intermediateTime - startTime) + strings[56]
				+ (intermediateTime2 - intermediateTime) + strings[25]
				+ (endTime - intermediateTime2) + strings[53]
				+ folders.size() + strings[20]
				+ (average == 0 ? strings[27] : String.valueOf(average))
				+ strings[21]);
	}

	private void chooseSource() {
		final String[] args = getArgs();
		int res = sourceChooser.showOpenDialog(this);
		requestFocus();
		switch (res) {
		case JFileChooser.APPROVE_OPTION:
			if (sourceChooser.getSelectedFile() != null) {
				loadSource(sourceChooser.getSelectedFile().getAbsolutePath());
				if (sourceField.getText().equals("")
						|| targetField.getText().equals("")) {
					return;
				}
				runButton.setEnabled(true);
				if (args != null) {
					Log.logger.info(strings[37]);
					Log.logger.error(strings[24]);
				}
			}
			break;
		case JFileChooser.CANCEL_OPTION:
			Log.logger.info(strings[37]);
			// Fall-through intended
		case JFileChooser.ERROR_OPTION:
			Log.logger.error(strings[24]);
			break;
		default:
			break;
		}
	}

	private void chooseTarget() {
		final String[] args = getArgs();
		Log.logger.info(strings[10]);
		int res = targetChooser.showOpenDialog(this);
		requestFocus();
		switch (res) {
		case JFileChooser.APPROVE_OPTION:
			if (targetChooser.getSelectedFile() != null) {
				setTarget(targetChooser.getSelectedFile().getAbsolutePath(),
						true);
				if (sourceField.getText().equals("")
						|| targetField.getText().equals("")) {
					return;
				}
				runButton.setEnabled(true);
				Log.logger.info(strings[42]);
				if (args != null) {
					Log.logger.info(strings[50]);
					Log.logger.error(strings[49]);
				}
			}
			break;
		case JFileChooser.CANCEL_OPTION:
			Log.logger.info(strings[50]);
			// Fall-through intended
		case JFileChooser.ERROR_OPTION:
			Log.logger.error(strings[49]);
			break;
		default:
			break;
		}
	}

	public static void setArgs(String args[]) {
		ComparisonFrame.args = args;
	}

	public static java.lang.String[] getArgs() {
		return args;
	}

	static {
		strings = decodeStrings();
	}

	// Two encoded blobs, each a run of length-prefixed parts, XOR-decoded
	// with a per-blob key and a seven-entry rolling mask.
	private static String[] decodeStrings() {
		String[] decoded = new String[60];
		int count = 0;
		setArgs(null);
		String blob = "";
		int blobLength = "".length();
		char partLength = '\b';
		int offset = -1;
		int key = 74;
		boolean lastBlob = false;
		while (true) {
			offset++;
			char[] chars = blob.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 99;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < blobLength) {
				partLength = blob.charAt(offset);
				continue;
			}
			if (lastBlob) {
				return decoded;
			}
			blob = "";
			blobLength = "".length();
			partLength = '\u0003';
			offset = -1;
			key = 117;
			lastBlob = true;
		}
	}
}
