/*
 * Builds and drives a Swing window that takes a source folder and an output folder, estimates the
 * disk space a run needs, and then processes each scanned item into the output folder. Paths
 * arrive by typing, drag-and-drop or a directory chooser, and each route ends in validateSource or
 * validateOutput. Those two set the validity flags that together enable the start button.
 * validateSource builds the ImageCollection whose items a run consumes, while validateOutput reads
 * usable space for updateSpaceEstimate. Start runs startRun off the event thread, which logs the
 * settings and hands the options to processItems one item at a time.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import org.jogamp.vecmath.Point2d;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by main; dialogs and file choosers use it as their parent, so it must exist before
	 * any of them opens.
	 */
	private static OptionsPanel instance;
	/**
	 * Replaced on every successful validateSource; the start button reads its items, and that
	 * button is enabled only after a source validated, so it is set by then.
	 */
	private ImageCollection fileScanner = null;
	private static JButton browseSourceButton;
	private static JButton startButton;
	private static JButton exitButton;
	private ProgressPanel usedBar;
	private ProgressPanel freeBar;
	private static JTextField sourcePathField;
	/**
	 * Created in main only after the window is built and shown, so the browse handlers depend on
	 * main having finished.
	 */
	private static FileChooser2 fileChooser;
	private static String lastSourcePath = "";


	private static JLabel statusLabel;

	private static JPanel outputPanel;
	static JLabel sourceInfoLabel;
	private JScrollPane logScroll;

	private LogArea logArea;
	private JPanel logPanel;
	private static final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	private JPanel sourcePanel;
	private JLabel currentItemLabel;
	private JLabel progressCountLabel;
	private JSpinner limitSpinner;
	private JLabel limitSuffixLabel;
	private JRadioButton modeAllRadio;
	private JRadioButton modeOtherRadio;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private JTextField outputPathField;
	private JLabel outputLabel;
	private JLabel availableLabel;

	private JButton browseOutputButton;
	private JPanel typesPanel;
	private ProgressPanel sourceGauge;
	SummaryLabel firstOption;
	private SummaryLabel secondOption;
	SummaryLabel thirdOption;
	SummaryLabel fourthOption;
	SummaryLabel fifthOption;
	SummaryLabel sixthOption;
	SummaryLabel seventhOption;
	private JLabel requiredLabel;
	private JPanel optionsPanel;
	private final ButtonGroup spareGroup = new ButtonGroup();

	/**
	 * The two validity flags are combined in both validators to enable the start button; each
	 * validator clears its own flag first, so a failed check always disables start.
	 */
	private boolean sourceValid = false;
	private boolean outputValid = false;
	private long freeBytes = 0;
	private long requiredBytes = 0;
	/**
	 * Weights for updateSpaceEstimate: baseFactor scales sourceCount, while perItemFactor and
	 * extraFactor scale sourceSize depending on the selected checks and format.
	 */
	private float baseFactor = 1.5f;
	private float perItemFactor = 28;
	private float extraFactor = 1;
	
	/**
	 * This class only reads these totals, in updateSpaceEstimate; it never assigns them.
	 */
	int sourceCount = 0;
	long sourceSize = 0;
	/**
	 * When false, validating a source overwrites the output field with a default path next to the
	 * source folder.
	 */
	private boolean outputSetByUser = false;
	/**
	 * True only while startRun is between its first and last step; confirmExit asks before
	 * quitting only in that window.
	 */
	boolean running = false;
	
	private JSpinner delaySpinner;
	private JLabel delaySuffixLabel;
	private JCheckBox delayCheck;
	private JCheckBox limitCheck;
	private JPanel limitsPanel;

	/**
	 * Lookup table for formatFixed's zero padding; index p holds ten to the power p.
	 */
	private static final int[] powersOfTen = {
		1, 10, 100, 1000, 10_000, 100_000, 1_000_000
	};
	private JCheckBox extraCheck;
	
	private JPanel checksPanel;
	JCheckBox includeFirstCheck;
	JCheckBox includeSecondCheck;
	JCheckBox useComboCheck;
	private JCheckBox verifyCheck;
	private JRadioButton fallbackRadio;
	private JRadioButton defaultRadio;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JComboBox formatCombo;
	JPanel comboPanel;

	/**
	 * Filled once by the static block below; every label, layout constraint, message and property
	 * key in the class is an index into it.
	 */
	private static final String[] strings;

	static {
		// Two packed runs are decoded into one array, and the second call starts at the count the
		// first returned, so its pieces follow the first run's pieces.
		String[] decoded = new String[160];
		int count = decodeTable("", ' ', 63, decoded, 0);
		decodeTable("", '\u001f', 1, decoded, count);
		strings = decoded;
	}

	// Splits packed text into length-prefixed pieces and unmasks each piece.
	private static int decodeTable(String packed, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ maskFor(index)));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				return count;
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Fixed mask per position, cycling every seven positions of a piece.
	 */
	private static int maskFor(int index) {
		switch (index % 7) {
		case 0:
			return 108;
		case 1:
			return 31;
		case 2:
			return 127;
		case 3:
			return 108;
		case 4:
			return 33;
		case 5:
			return 114;
		default:
			return 3;
		}
	}
	
	/**
	 * Builds the whole window in order: source panel, output panel with limits, log area, bottom
	 * progress and buttons, then the check-box options. Several steps depend on that order, as
	 * noted below.
	 */
	public OptionsPanel() {
		addWindowListener(new WindowCloser(this));
		setIconImage(ImageLoader.load(OptionsPanel.class, strings[79]));
		setTitle(strings[99]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		getContentPane().setLayout(new MigLayout("", strings[44], strings[93]));

		sourcePanel = new JPanel();

		String titleText = strings[69];
		TitledBorder logTitledBorder = new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null), titleText,
				TitledBorder.LEADING, TitledBorder.TOP, null,
				new Color(0, 0, 0));
		Font titleFont = logTitledBorder.getTitleFont();
		titleFont = titleFont.deriveFont(Font.BOLD | Font.ITALIC);
		logTitledBorder.setTitleFont(titleFont);
		sourcePanel.setBorder(logTitledBorder);

		getContentPane().add(sourcePanel, strings[43]);
		sourcePanel.setLayout(new MigLayout("", strings[110], strings[111]));
		// Dropping files anywhere on the source panel or into the source field goes through
		// acceptSourceFiles, the same path as typing or browsing.
		new FileDropHandler(sourcePanel, GuiBuilder.createTitledLineBorder(Color.BLUE, titleText), true, files -> acceptSourceFiles(files));

		JLabel lblSource = new JLabel(strings[0]);
		sourcePanel.add(lblSource, strings[74]);

		sourceGauge = new ProgressPanel();
		sourcePanel.add(sourceGauge, strings[140]);
		
		sourceInfoLabel = new JLabel(strings[115]);
		sourcePanel.add(sourceInfoLabel, strings[20]);
		sourceInfoLabel.setHorizontalAlignment(SwingConstants.LEFT);

		sourcePathField = new JTextField();
		sourcePanel.add(sourcePathField, strings[45]);
		sourcePathField.setFont(new Font(strings[73], Font.PLAIN, 10));
		sourcePathField.addKeyListener(new SourceKeyListener(this));
		sourcePathField.setColumns(10);
		new FileDropHandler(sourcePathField, (files) -> acceptSourceFiles(files));

		browseSourceButton = new JButton(strings[84]);
		sourcePanel.add(browseSourceButton, strings[130]);
		
		browseSourceButton.addActionListener(event -> browseSource());

		modeAllRadio = new JRadioButton(strings[159]);
		modeAllRadio.setSelected(true);
		modeGroup.add(modeAllRadio);
		sourcePanel.add(modeAllRadio, strings[154]);
		// refreshOptions ignores which button fired it and always refreshes every font and spinner
		// visibility.
		modeAllRadio.addActionListener(e -> refreshOptions(modeAllRadio));

		typesPanel = new JPanel();
		typesPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		sourcePanel.add(typesPanel, strings[23]);

		firstOption = new SummaryLabel(strings[72]);
		typesPanel.add(firstOption, strings[81]);

		secondOption = new SummaryLabel(strings[107]);
		typesPanel.add(secondOption, strings[158]);

		thirdOption = new SummaryLabel(strings[9]);
		typesPanel.add(thirdOption, strings[94]);

		fourthOption = new SummaryLabel(strings[21]);
		typesPanel.add(fourthOption, strings[92]);

		fifthOption = new SummaryLabel(strings[51]);
		typesPanel.add(fifthOption, strings[28]);

		sixthOption = new SummaryLabel(strings[101]);
		typesPanel.add(sixthOption, strings[82]);

		seventhOption = new SummaryLabel(strings[31]);
		typesPanel.add(seventhOption, strings[29]);
		typesPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		outputPanel = new JPanel();
		
		JLabel lblOutputOptions = new JLabel(strings[155]);
		lblOutputOptions.setOpaque(true);
		Font h5 = lblOutputOptions.getFont().deriveFont(Font.BOLD | Font.ITALIC);
		lblOutputOptions.setFont(h5);
		
		LabelBorder gg = new LabelBorder(lblOutputOptions, outputPanel, BorderFactory.createEtchedBorder());
		
		outputPanel.setBorder(gg);
		new FileDropHandler(outputPanel, GuiBuilder.createTitledLineBorder(Color.BLUE, lblOutputOptions.getText()),
				true, files -> acceptOutputFiles(files));

		getContentPane().add(outputPanel, strings[147]);
		outputPanel.setLayout(new MigLayout("", strings[7], strings[1]));

		outputLabel = new JLabel(strings[102]);
		outputPanel.add(outputLabel, strings[88]);

		outputPathField = new JTextField();
		outputPathField.setFont(new Font(strings[73], Font.PLAIN, 10));
		outputPathField.setColumns(10);
		outputPathField.addKeyListener(new OutputKeyListener(this));

		outputPanel.add(outputPathField, strings[5]);

		browseOutputButton = new JButton(strings[124]);
		
		browseOutputButton.addActionListener(event -> browseOutput());
		outputPanel.add(browseOutputButton, strings[25]);

		limitsPanel = new JPanel();
		outputPanel.add(limitsPanel, strings[87]);
		limitsPanel.setLayout(new MigLayout("", strings[10], strings[153]));

		limitCheck = new JCheckBox(strings[112]);
		limitCheck.addActionListener(e -> refreshOptions(limitCheck));
		limitsPanel.add(limitCheck, strings[4]);
		limitCheck.setSelected(true);

		limitSpinner = new JSpinner();
		limitSpinner.setFont(new Font(strings[73], Font.BOLD, 11));
		limitsPanel.add(limitSpinner, strings[129]);
		// Upper bound is null, so the limit may grow without end; startRun reads the value back by
		// parsing its text.
		limitSpinner.setModel(
				new SpinnerNumberModel(Integer.valueOf(40), Integer.valueOf(0), null, Integer.valueOf(10)));
		limitSpinner.setMinimumSize(new Dimension(50, 20));

		limitSuffixLabel = new JLabel("");
		limitSuffixLabel.setFont(new Font(strings[73], Font.BOLD, 11));
		limitsPanel.add(limitSuffixLabel, strings[55]);

		delayCheck = new JCheckBox(strings[53]);
		// The delay check and its spinner start disabled, so the delay stays 0 in startRun unless
		// something else enables them.
		delayCheck.setEnabled(false);
		delayCheck.addActionListener(e -> refreshOptions(delayCheck));
		limitsPanel.add(delayCheck, strings[90]);

		delaySpinner = new JSpinner();
		delaySpinner.setFont(new Font(strings[73], Font.BOLD, 11));
		delaySpinner.setEnabled(false);
		limitsPanel.add(delaySpinner, strings[41]);
		delaySpinner.setModel(new SpinnerNumberModel(3, 1, 50, 1));
		delaySpinner.setMinimumSize(new Dimension(50, 20));

		delaySuffixLabel = new JLabel(strings[138]);
		delaySuffixLabel.setFont(new Font(strings[73], Font.BOLD, 11));
		limitsPanel.add(delaySuffixLabel, strings[36]);

		logPanel = new JPanel();
		getContentPane().add(logPanel, strings[120]);
		logPanel.setLayout(new MigLayout(strings[117], strings[38], strings[103]));

		logArea = new LogArea();
		logArea.setFont(new Font(strings[39], Font.PLAIN, 11));
		logArea.setLineWrap(true);
		logScroll = new JScrollPane(logArea);
		logPanel.add(logScroll, strings[131]);

		JPanel bottomPanel = new JPanel();
		getContentPane().add(bottomPanel, strings[91]);
		bottomPanel.setLayout(new MigLayout(strings[156], strings[11], strings[71]));

		JPanel progressPanel = new JPanel();
		bottomPanel.add(progressPanel, strings[13]);
		progressPanel.setLayout(new MigLayout("", strings[98], strings[14]));

		statusLabel = new JLabel("");
		progressPanel.add(statusLabel, strings[122]);

		progressCountLabel = new JLabel(strings[118]);
		progressPanel.add(progressCountLabel, strings[113]);

		freeBar = new ProgressPanel();
		progressPanel.add(freeBar, strings[56]);

		currentItemLabel = new JLabel(strings[17]);
		progressPanel.add(currentItemLabel, strings[100]);

		usedBar = new ProgressPanel();
		progressPanel.add(usedBar, strings[152]);

		exitButton = new JButton(strings[78]);
		
		exitButton.addActionListener(e -> confirmExit());
		startButton = new JButton(strings[24]);
		startButton.setEnabled(false);
		
		// runAsync moves the run off the event thread so the window keeps repainting; items are
		// fetched from the scanner at the moment start is pressed.
		startButton.addActionListener((event) -> {
			CompletableFuture.runAsync(() -> {
				startRun(fileScanner.getItems());
			});
			});

		bottomPanel.add(startButton, strings[157]);
		startButton.setEnabled(false);

		bottomPanel.add(exitButton, strings[119]);

		optionsPanel = new JPanel();
		outputPanel.add(optionsPanel, strings[77]);
		optionsPanel.setLayout(new MigLayout(strings[156], strings[132], strings[18]));

		availableLabel = new JLabel(strings[85]);
		optionsPanel.add(availableLabel, strings[158]);

		requiredLabel = new JLabel(strings[15]);
		optionsPanel.add(requiredLabel, strings[57]);
		sourceGauge.setVisible(false);

		// Called before modeOtherRadio is created below, so applyButtonFont receives null for it
		// here; the null guard there is what keeps this call from failing.
		refreshOptions(modeAllRadio);

		defaultRadio = new JRadioButton(strings[63]);
		defaultRadio.setSelected(true);
		radioGroup.add(defaultRadio);
		sourcePanel.add(defaultRadio, strings[58]);

		modeOtherRadio = new JRadioButton(strings[75]);
		modeOtherRadio.setEnabled(false);
		modeOtherRadio.setSelected(true);
		modeGroup.add(modeOtherRadio);
		sourcePanel.add(modeOtherRadio, strings[12]);

		fallbackRadio = new JRadioButton(strings[64]);
		radioGroup.add(fallbackRadio);
		sourcePanel.add(fallbackRadio, strings[22]);

		modeOtherRadio.addActionListener(e -> refreshOptions(modeOtherRadio));

		pack();
		// The packed size becomes the minimum, so the window cannot shrink below what the
		// components placed so far need.
		setMinimumSize(getSize());
		setLocationRelativeTo(null);

		// Disables the output panel until a source validates. The check boxes added after this
		// call are not covered by it until the next validator call sets the whole panel again.
		setPanelEnabled(outputPanel, false);

		checksPanel = new JPanel();
		outputPanel.add(checksPanel, strings[149]);
		checksPanel.setLayout(new MigLayout("", strings[135], strings[14]));

		includeFirstCheck = new JCheckBox(strings[125]);
		includeFirstCheck.addActionListener(new OptionToggleListener(this));

		includeFirstCheck.setSelected(true);
		checksPanel.add(includeFirstCheck, strings[4]);

		includeSecondCheck = new JCheckBox(strings[145]);
		includeSecondCheck.addActionListener(new CheckboxSettingListener(this));

		checksPanel.add(includeSecondCheck, strings[3]);

		comboPanel = new JPanel();
		checksPanel.add(comboPanel, strings[42]);
		comboPanel.setLayout(new MigLayout(strings[156], strings[26], strings[66]));

		useComboCheck = new JCheckBox(strings[67]);
		comboPanel.add(useComboCheck, strings[136]);

		verifyCheck = new JCheckBox(strings[52]);
		comboPanel.add(verifyCheck, strings[113]);

		formatCombo = new JComboBox();

		comboPanel.add(formatCombo, strings[96]);
		formatCombo.addActionListener(new PanelRefreshListener(this));
		formatCombo.setModel(new DefaultComboBoxModel(new String[] {strings[40], strings[108]}));
		formatCombo.setSelectedIndex(0);
		formatCombo.setMaximumRowCount(2);
		formatCombo.setEditable(false);
		useComboCheck.addActionListener(new PanelReloadListener(this));
		
		extraCheck = new JCheckBox(strings[150]);
		checksPanel.add(extraCheck, strings[137]);
		// The combo options start enabled only if the second include box is already selected.
		GuiBuilder.setEnabledRecursive(comboPanel, includeSecondCheck.isSelected());
		revalidate();
		setVisible(true);
	}

	/**
	 * confirm stays 0 when nothing runs, which equals YES_OPTION, so the app exits at once; during
	 * a run it exits only if the user answers yes.
	 */
	public void confirmExit() {
		int confirm = 0;
		
		if (running)
			confirm = JOptionPane.showConfirmDialog(instance, strings[50], strings[46], JOptionPane.YES_NO_OPTION);

		if (confirm == 0) {
    		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    		System.exit(2);
    	}
    }
	
	/**
	 * Applies the theme properties and look-and-feel before any component exists, so the window
	 * picks them up. A failure is logged at debug level and the default look-and-feel remains.
	 */
	public static void main(String[] args) {
		Properties properties = new Properties();
		properties.put(strings[80], "");
		properties.put(strings[30], strings[128]);
		properties.put(strings[133], strings[83]);
		properties.put(strings[141], strings[83]);
		properties.put(strings[34], strings[54]);
		properties.put(strings[60], strings[16]);
		properties.put(strings[47], strings[109]);
		try {
			AluminiumLookAndFeel.setTheme(properties);
			UIManager.setLookAndFeel(strings[134]);
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
		Log.info(strings[104]);
		instance = new OptionsPanel();
		instance.setVisible(true);
		fileChooser = new FileChooser2();
	}

	/**
	 * Makes each toggle's font show whether it is selected, and shows each spinner with its suffix
	 * label only while its check box is ticked.
	 */
	private void refreshOptions(AbstractButton source) {
		
		applyButtonFont(modeAllRadio);

		applyButtonFont(modeOtherRadio);

		
		applyButtonFont(delayCheck);
		delaySpinner.setVisible(delayCheck.isSelected());
		delaySuffixLabel.setVisible(delayCheck.isSelected());
		applyButtonFont(limitCheck);
		limitSpinner.setVisible(limitCheck.isSelected());
		limitSuffixLabel.setVisible(limitCheck.isSelected());
	}

	/**
	 * Null is accepted and ignored, because setPanelEnabled and the constructor can reach here
	 * before every button exists.
	 */
	private void applyButtonFont(AbstractButton button) {
		 
		if (button != null) {
			if (button.isSelected())
				button.setFont(Palette.SELECTED_FONT);
			else {
				button.setFont(Palette.PLAIN_FONT);
			}
		}
	}


	
	/**
	 * Accepts the typed path only if it exists and its real path resolves to a root; an
	 * IOException leaves root null and the source invalid. On success it rescans the folder into a
	 * fresh ImageCollection and, unless the user chose an output, proposes one beside the source
	 * and validates it. It always ends by updating the start button and the output panel's enabled
	 * state.
	 */
	final boolean validateSource() {
		sourceValid = false;
		String txt = sourcePathField.getText();

		File file = new File(txt);
		if (file.exists()) {
			Path root = null;
			try {
				root = Paths.get(txt).toRealPath().getRoot();
			} catch (IOException e1) {
				Log.logger.debug(Log.describe(e1));
			}

			if (root != null) {
				System.out.println(root);

				sourceValid = true;
				if (fileScanner != null)
					fileScanner = null;
				fileScanner = new ImageCollection(this, file, sourceInfoLabel, sourceGauge);
				fileScanner.loadFolder(file);

				if (!outputSetByUser) {
					// Example: with a source of /data/in the default output is /data/ followed by
					// the entry at strings[70].
					String outputText = file.getParent().toString() + File.separator + strings[70];
					outputPathField.setText(outputText);
					validateOutput();
				}
			}
		}

		startButton.setEnabled(sourceValid && outputValid);
		setPanelEnabled(outputPanel, sourceValid);
		return sourceValid;
	}

	/**
	 * If the path ends with the suffix in strings[143], the parent folder is checked instead, so a
	 * file-like target is judged by the folder that would hold it. Usable space is read from the
	 * root of that path, and validity then depends on updateSpaceEstimate. It returns true only
	 * when both source and output are valid.
	 */
	final boolean validateOutput() {
		outputValid = false;
		String txt = outputPathField.getText();
		String SUF = strings[143];
		File file = new File(txt);
		if (txt.endsWith(SUF))
			file = new File(file.getParent());
		
		if (file.exists()) {
			Path root = null;
			root = file.toPath().getRoot();

			if (root != null) {
				freeBytes = root.toFile().getUsableSpace();
				System.out.println(root);

				outputValid = updateSpaceEstimate();
			}
		}

		startButton.setEnabled(sourceValid && outputValid);
		setPanelEnabled(outputPanel, sourceValid);
		return sourceValid && outputValid;
	}

	/**
	 * The first two divisions are whole-number divisions on long, so the value is truncated to
	 * whole MiB before the float division; for example 3,000,000,000 bytes gives 2861 MiB and then
	 * about 2.794.
	 */
	private float bytesToGb(long bytes) {
		return bytes / 1024 / 1024 / 1024f;
	}

	/**
	 * The needed bytes are the larger of a per-file cost and a size-based cost. Example: 100 files
	 * and sourceSize 1000 with only the first include box ticked give l1 = 150 and l2 = 28,000, so
	 * 28,000 bytes are needed. The combo option adds another perItemFactor share (plus extraFactor
	 * when Guard.getFlags() is non-null) for the format matching strings[126], and only
	 * extraFactor otherwise. Both labels are redrawn, and the result says whether the needed bytes
	 * fit.
	 */
	final boolean updateSpaceEstimate() {
		long l1 = (long) (sourceCount * baseFactor);
		long l2 = 0;
		if (includeFirstCheck.isSelected())
			l2+= (long) (sourceSize * perItemFactor);

		if (useComboCheck.isSelected()) {
			if (formatCombo.getSelectedItem().toString().equalsIgnoreCase(strings[126])) {
				l2 += (long) (sourceSize * perItemFactor);
				if (Guard.getFlags() != null)
					l2 += (long) (sourceSize * extraFactor);
			}
			else
				l2 += (long) (sourceSize * extraFactor);
		}
		
		requiredBytes = Math.max(l1, l2);
		float gb = bytesToGb(freeBytes);
		String AVAILABLE_TEXT = strings[142];
		String freeLabel = strings[123] + String.format(AVAILABLE_TEXT, gb) + strings[62];
		availableLabel.setText(freeLabel);
		gb = bytesToGb(requiredBytes);

		String REQUIRED_TEXT = strings[121];
		String requiredLabelText = strings[8] + String.format(REQUIRED_TEXT, gb) + strings[105];
		requiredLabel.setText(requiredLabelText);
		// A 0.1% margin: with 1,000,000 free bytes, up to 1,001,000 required still counts as
		// fitting.
		if (requiredBytes > (freeBytes * 1.001)) {
			availableLabel.setForeground(Color.RED);
			availableLabel.setFont(new Font(strings[89], Font.BOLD, 12));
			requiredLabel.setForeground(Color.RED);
			requiredLabel.setFont(new Font(strings[73], Font.BOLD, 12));
			return false;
		}
		availableLabel.setForeground(Palette.OK_COLOR);
		availableLabel.setFont(new Font(strings[73], Font.BOLD, 12));
		requiredLabel.setForeground(Palette.OK_COLOR);
		requiredLabel.setFont(new Font(strings[73], Font.BOLD, 12));
		return true;
	}

	/**
	 * Only the first dropped file is used, and only if it exists; an empty drop changes nothing.
	 */
	private void acceptSourceFiles(File[] files) {
		File droppedFile;
		if (files.length > 0) {
			droppedFile = files[0];
			if (droppedFile.exists()) {
				String sourcePath = droppedFile.getAbsolutePath();
				sourcePathField.setText(sourcePath);
				validateSource();
			}
		}
	}

	private void acceptOutputFiles(File[] files) {
		// Unlike the source drop, this reads files[0] without a length check, so it expects at
		// least one file.
		File droppedFile = files[0];
		if (droppedFile != null && droppedFile.exists()) {
			String destinationPath = droppedFile.getAbsolutePath();
			outputPathField.setText(destinationPath);
			validateOutput();
		}
	}

	/**
	 * Opens the chooser at the current source when it is valid. A selection that does not exist is
	 * replaced by its parent folder before validation.
	 */
	private void browseSource() {

		if (sourceValid) {
			lastSourcePath = sourcePathField.getText();
			File file = new File(lastSourcePath);
			fileChooser.setCurrentDirectory(file);
		}

		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		fileChooser.setDialogTitle(strings[146]);

		File selectedFile;
		File selectedDirectory = null;

		int option = fileChooser.showOpenDialog(instance);
		instance.requestFocus();

		switch (option) {
		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null) {
				selectedFile = fileChooser.getSelectedFile();

				if (selectedFile.exists())
					selectedDirectory = fileChooser.getSelectedFile();
				else
					selectedDirectory = new File(fileChooser.getSelectedFile().getParent());

				sourcePathField.setText(selectedDirectory.getAbsolutePath());

				validateSource();
			}
			break;
		}
	}

	private void browseOutput() {

		// Starts the chooser in the parent of the current output folder, and only when the output
		// is valid.
		if (outputValid) {
			outputPathField.getText();
			File currentDirectory = new File(outputPathField.getText());
			File parentFile = new File(currentDirectory.getParent());
			fileChooser.setCurrentDirectory(parentFile);
		}

		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle(strings[49]);

		File selectedFile;
		File selectedDirectory = null;

		int option = fileChooser.showOpenDialog(instance);
		instance.requestFocus();

		switch (option) {
		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null) {
				selectedFile = fileChooser.getSelectedFile();

				if (selectedFile.exists())
					selectedDirectory = fileChooser.getSelectedFile();
				else
					selectedDirectory = new File(fileChooser.getSelectedFile().getParent());

				outputPathField.setText(selectedDirectory.getAbsolutePath());
				validateOutput();
			}
			break;
		}
	}	
	/**
	 * Passing null to refreshOptions just reapplies fonts and spinner visibility after enabling or
	 * disabling changes the panel.
	 */
	public void setPanelEnabled(Container container, boolean enabled) {
		GuiBuilder.setEnabledSkippingTooltip(container, enabled);
		refreshOptions((AbstractButton) null);
	}

	/**
	 * Example with "/" as separator: "/data/in" becomes "/data/in/", while "/data/in/" is returned
	 * unchanged.
	 */
	private static String ensureTrailingSeparator(String path) {
		if (!path.endsWith(File.separator))
			path += File.separator;
		return path;
	}

	/**
	 * Runs on a pool thread from the start button. It makes sure the output folder exists, reads
	 * the limit and delay only if their boxes are ticked, and writes a header to the log. It then
	 * processes every entry only when modeAllRadio is selected, and finally clears running and
	 * logs the elapsed time.
	 */
	public void startRun(List<Item3> entries) {
		running = true;
		String sourcePath = ensureTrailingSeparator(sourcePathField.getText());
		String destPath = ensureTrailingSeparator(outputPathField.getText());

		File destDir = new File(destPath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		Log.info(destDir.getPath() + strings[148]);
		int limit = 1;
		int limit2 = 0;
		double delay = 0;
		if (limitCheck.isSelected())
			limit2 = Integer.parseInt(limitSpinner.getValue().toString());

		if (delayCheck.isSelected())
			delay = Double.parseDouble(delaySpinner.getValue().toString()) / 1000;
		
		logArea.appendLine(strings[114]);
		logArea.appendLine(strings[127]);
		logArea.appendLine(strings[65] + destPath);
		logArea.appendLine(strings[116] + entries.size());
		logArea.appendLine(strings[86] + limit2 + strings[95]);
		logArea.appendLine(strings[6]);
		long time1 = Calendar.getInstance().getTimeInMillis();
		
		if (modeAllRadio.isSelected()) {
			String combinationMode = "";
			if (useComboCheck.isSelected()) {
				combinationMode = strings[139];
			}
			String format = formatCombo.getSelectedItem().toString();

			processItems(destPath, entries, new Point2d(0.0, 0.0), limit2, delay, includeFirstCheck.isSelected(), includeSecondCheck.isSelected(), combinationMode, format, extraCheck.isSelected(),
					logArea, currentItemLabel, usedBar, progressCountLabel, freeBar);
		}

		running = false;
        String elapsedTimeStr1 = GcHelper.formatElapsed(strings[37], time1);
		logArea.appendLine("");
		logArea.appendLine(elapsedTimeStr1);
	}

	/**
	 * Walks the items in list order, updating the status label, count label and overall bar per
	 * item, and passes fileProgressBar to each item as its progress callback. Any exception ends
	 * the whole loop at the failing item; it is logged and printed, and later items are skipped.
	 */
	public void processItems(String destinationFolder, List<Item3> items, Point2d origin, int limit,
			double delay, boolean p1, boolean p2, String p2Mode, String p2Axis, boolean allowExtra,
			LogArea logArea, JLabel statusLabel, ProgressPanel fileProgressBar, JLabel progressCountLabel,
			ProgressPanel progressBar) {

		String destinationRoot = destinationFolder;

		try {
			if (!new File(destinationFolder).exists()) {
				new File(destinationFolder).mkdirs(); // all directories

			}
			File dir1 = new File(destinationFolder);
			if (!dir1.exists()) {
				dir1.mkdirs(); // all directories

			}

			int i = 0;
			int total = items.size();
			double scalar = 0;
			// The limit is squared before being handed to each item: a limit of 40 gives 1600.
			scalar = limit * limit;
			for (Item3 item : items) {
				// Percent done after this item, truncated: item 3 of 8 gives 37.5, stored as 37.
				int progress1 = (int) (++i * 100f / total);
				// Label, bar and log updates happen only when a status label was given; the
				// console lines are printed either way.
				if (statusLabel != null) {
					statusLabel.setText(strings[97] + item.getName());
					progressCountLabel.setText(String.format(strings[144], i, total));
					progressBar.setProgress(progress1);
					logArea.appendLine(strings[61] + item.getName() + strings[48] + i + "" + total + strings[35] + progress1 + strings[76]);
				}
				System.out.println(
						strings[151] + item.getName() + strings[2] + i + "" + total + strings[106] + progress1 + strings[27]);

				IntConsumer progressCallback = fileProgressBar::setProgress;
				long start = System.currentTimeMillis();
				item.process(destinationRoot, p2Mode, verifyCheck.isSelected(), p1, allowExtra, p2, p2Axis, progressCallback, scalar);
				long end = System.currentTimeMillis();

				System.out.println();
				String dAsString = String.format(strings[32], (end - start) / 1000f);
				String progressInfo = strings[68] + dAsString + strings[33];
				System.out.println(progressInfo);
				System.out.println("");
				logArea.appendLine(progressInfo);
			}
			System.out.println(strings[59]);
			System.out.println(strings[19]);
			System.out.println("");
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			System.out.println(e.getMessage());
			
		}
	}

	/**
	 * Appends the value rounded half up to five decimals onto sb and returns the builder's whole
	 * content, including anything already in it. Example: 3.0007 becomes 300070, giving integer
	 * part 3 and fraction 70. Padding adds three zeros because 70 is below 10,000, 1,000 and 100,
	 * which yields "3.00070".
	 */
	static String formatFixed(double value, StringBuilder sb) {

		if (value < 0) {
			sb.append('-');
			value = -value;
		}

		// Works on the absolute value so rounding and padding treat negative numbers the same as
		// positive ones after the sign.
		long result = (long) ((value * 100_000) + 0.5);
		sb.append(result / 100_000).append('.');

		// pad the fraction with leading zeros to five digits
		int p = 4;
		result = result % 100_000;
		// p stops at 1, so at most four zeros are added and the fraction's own last digit
		// completes five places; a zero fraction gives four zeros plus "0".
		while (p > 0 && result < powersOfTen[p]) {
			sb.append('0');
			p--;
		}
		sb.append(result);

		return sb.toString();
	}

}
