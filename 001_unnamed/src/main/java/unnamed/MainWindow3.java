package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.core.Resolver;
import app.dialogs.TransformDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import lombok.SneakyThrows;

import net.miginfocom.swing.MigLayout;

public class MainWindow3 extends JFrame {

	private static final long serialVersionUID = 1L;

	/** Strings decoded once when the class is loaded. */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[302];
		int count = 0;
		String chunk = "";
		int chunkLength = chunk.length();
		char partLength = '\u0014';
		int index = -1;
		int key = 57;
		boolean lastChunk = false;

		while (true) {
			index++;
			char[] chars = chunk.substring(index, index + partLength).toCharArray();
			int position = 0;

			// Each character is xor-ed with the chunk key and a seven-step mask.
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 91;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 86;
					break;
				case 4:
					mask = 65;
					break;
				case 5:
					mask = 27;
					break;
				default:
					mask = 122;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);

			strings[count++] = new String(chars).intern();

			if ((index += partLength) < chunkLength) {
				partLength = chunk.charAt(index);
				continue;
			}

			if (lastChunk) {
				break;
			}

			chunk = "";
			chunkLength = chunk.length();
			partLength = 'K';
			index = -1;
			key = 30;
			lastChunk = true;
		}

		STRINGS = strings;
	}

	public static final String ICON_DIR = blocked(50);

	/** Singleton reference for dialogs. */
	static MainWindow3 instance;

	private FileScanner fileScanner = null;

	private static final Font smallFont = new Font(blocked(266), Font.PLAIN, 10);

	private static final Font boldFont = new Font(blocked(266), Font.BOLD, 11);

	final static Font headerFont = new Font(blocked(266), Font.BOLD, 12);

	private static final String hintText = blocked(33);

	final static String outputFileName = blocked(257);

	final static String secondaryFileName = blocked(214);

	private JTextField inputPathField;

	private JButton browseInputButton;

	private JButton browseOutputButton;

	private JTextField outputFolderField;

	private JLabel folderFreeLabel;

	private JLabel folderNeededLabel;

	private JButton browseFolderButton;

	private JPanel formatPanel;

	private ProgressPanel scanMeter;

	SummaryLabel formatChip0;

	SummaryLabel formatChip3;

	SummaryLabel formatChip2;

	SummaryLabel formatChip6;

	SummaryLabel formatChip4;

	SummaryLabel formatChip5;

	SummaryLabel formatChip7;

	JCheckBox noticeCheck;

	private JCheckBox extraOptionCheck;

	private boolean fileFound = false;

	boolean inputValid = false;

	private boolean targetValid = false;

	long inputFreeBytes = 0;

	long outputFreeBytes = 0;

	float thresholdA = 3.0f;

	float thresholdB = 1.8f;

	boolean processing = false;

	private boolean locked = false;

	short encodedCount;

	private JToggleButton verboseToggle;

	private JCheckBox flagCheckA;

	private final ButtonGroup formatGroup = new ButtonGroup();

	private JRadioButton modeRadioA;
	private JRadioButton modeRadioC;
	private JRadioButton modeRadioB;

	private JCheckBox flagCheckB;

	private JCheckBox useDither;

	private JLabel sampleLabel;

	private JLabel qualityLabel;

	SummaryLabel formatChip4Label;

	private JSpinner minBlockSpinner;

	private JLabel minBlockLabel;

	private JCheckBox useMinBlockCheck;

	private JCheckBox useLimitCheck;

	private JPanel advancedPanel;

	private JPanel inputOptionsPanel;

	private JPanel outputOptionsPanel;

	private JTextField primaryStatusField;

	private JTextField secondaryStatusField;

	private CloudIndexer jobRunner;

	private VerifyJob verifyJob;

	private CounterLabel elapsedCounter;

	private StatsWindow statsWindow;

	private CounterLabel remainingCounter;

	JLabel noticeLabel;

	private JPanel actionPanel;

	private JToggleButton pauseToggle;

	private JToggleButton silentToggle;

	private Color defaultBackground;

	private JSpinner gainSpinner;

	private JSpinner windowSizeSpinner;

	private JLabel gainLabel;

	private JLabel windowLabel;

	private static final long BYTES_PER_MB = 1048576L;

	private JCheckBox suffixCheck;

	private JTextField suffixField;

	private JComboBox<Integer> bitrateCombo;

	boolean hasSingleFile;

	boolean hasFileList;

	List<File> fileList;

	private boolean outputEditable = true;

	private long progressValue = 0;

	Thread worker = null;

	private final static AppSettings2 diagnostics = AppSettings2.create();

	private Path inputPath;

	private Path outputPath;

	private Path outputFolderPath;

	private Consumer<Float> progressListener;

	private Consumer<String> logListener;

	private float minBlockSeconds;

	private float fadeSeconds;

	private long bufferBytes;

	@NonNull
	private EncodeSettings encodeSettings;

	private File resultFile;

	private int bitrate;

	private String suffix;

	private List<Item3> scannedItems;

	private ScheduledFuture<?> progressTask;

	private ProgressState progressState;

	JCheckBox eqEnabledCheck;

	private JSpinner threadsSpinner;

	List<Constants> loadedTracks;

	JSpinner vec1X;
	JSpinner vec1Y;
	JSpinner vec1Z;
	JSpinner vec2X;
	JSpinner vec2Y;
	JSpinner vec2Z;

	JCheckBox customEqCheck;

	JPanel codecOptionsPanel;

	/**
	 * Creates the window from parsed launch arguments.
	 *
	 * @param arguments parsed command-line arguments
	 */
	public MainWindow3(Map<ArgKey, String> arguments) {
		setup(arguments);
	}

	/** Constructor without launch args. */
	public MainWindow3() {
		this(null);
	}

	private JLabel inputLabel;

	JTextField outputPathField;

	JButton startButton;

	private JButton quitButton;

	/** Returns the decoded string at the given index. */
	private static String blocked(int index) {
		return STRINGS[index];
	}

	/**
	 * Applies a visual highlight to the given button to indicate selection state.
	 *
	 * <p>When the button is selected, its background is changed to a known
	 * color to provide clear visual feedback to the user.</p>
	 *
	 * @param button The button to modify.
	 */
	protected void highlightButton(AbstractButton button) {

		if (button.isSelected()) {
			button.setBackground(Colors.ACCENT);
		} else {
			button.setBackground(defaultBackground);
		}
	}

	/**
	 * Opens the log, registers the diagnostics, checks the license and then
	 * builds the window from the given arguments.
	 */
	private void setup(Map<ArgKey, String> arguments) {

		Log.open(
				Paths.get(
						System.getProperty(blocked(57)),
						blocked(179)),
				blocked(209));

		diagnostics.register(MainWindow3.class);

		Messages2.init();

		if (!LicenseChecker.check(diagnostics, ExportFormat.MSCREATOR_SCAN)) {
			JOptionPane.showMessageDialog(this, blocked(300), blocked(71), JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}

		applyArguments(arguments);
	}

	/**
	 * Applies command-line arguments to initialize input/output paths.
	 *
	 * <p>This method reads recognized arguments and assigns them to the
	 * corresponding UI fields.</p>
	 *
	 * @param arguments Parsed command-line arguments.
	 */
	private void applyArguments(Map<ArgKey, String> arguments) {

		// Stays null if not passed as argument.
		String inputFile = null;

		// Stays null if not passed as argument.
		String outputFolder = null;

		if (arguments != null) {
			for (Map.Entry<ArgKey, String> entry : arguments.entrySet()) {
				switch (entry.getKey()) {
				case FOLDER_INPUT_PATH:
					inputFile = entry.getValue();
					break;
				case FOLDER_OUTPUT_PATH:
					outputFolder = entry.getValue();
				}
			}
		}

		// A folder given as argument cannot be changed in the window.
		outputEditable = Checks.isEmpty(outputFolder);

		addWindowListener(new WindowCloser(this));

		setIconImage(ImageLoader.load(MainWindow3.class, blocked(148)));

		setTitle(blocked(158));

		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		getContentPane().setLayout(new MigLayout(blocked(65), blocked(202), blocked(285)));

		buildSourcePanel(inputFile);

		buildOutputPanels(outputFolder);

		inputPanel = new JPanel();
		getContentPane().add(inputPanel, blocked(88));
		inputPanel.setLayout(new MigLayout(blocked(205), blocked(77), blocked(223)));

		logArea = new LogArea();
		logArea.setFont(new Font(blocked(298), Font.PLAIN, 11));
		logArea.setLineWrap(true);
		logScroll = new JScrollPane(logArea);
		inputPanel.add(logScroll, blocked(143));

		buildMeterPanel();

		buildActionButtons();

		scanMeter.setVisible(false);

		setPanelEnabled(eqPanel, eqEnabledCheck.isSelected());

		if (!Checks.isEmpty(inputFile)) {
			scanInputFile();
		}

		if (!Checks.isEmpty(outputFolder)) {

			validatePaths();
		}
	}

	private void buildOutputPanels(String outFolder) {
		optionsPanel = new JPanel();

		JLabel probe = new JLabel(blocked(196));
		probe.setOpaque(true);
		probe.setFont(probe.getFont().deriveFont(Font.BOLD | Font.ITALIC));

		LabelBorder gg = new LabelBorder(probe, optionsPanel,
				BorderFactory.createEtchedBorder());

		optionsPanel.setBorder(gg);

		new FileDropHandler(
				optionsPanel,
				GuiBuilder.createTitledLineBorder(
						Color.BLUE,
						probe.getText()),
				true,
				files -> onOutputFilesDropped(files));

		getContentPane().add(optionsPanel, blocked(46));
		optionsPanel.setLayout(new MigLayout("", blocked(188), blocked(238)));

		outputOptionsPanel = new JPanel();
		optionsPanel.add(outputOptionsPanel, blocked(79));
		outputOptionsPanel.setLayout(new MigLayout("", blocked(200), blocked(207)));

		inputLabel = new JLabel(blocked(210));
		outputOptionsPanel.add(inputLabel, blocked(76));

		availableLabel = new JLabel(blocked(136));
		outputOptionsPanel.add(availableLabel, blocked(28));

		requiredLabel = new JLabel(blocked(181));
		outputOptionsPanel.add(requiredLabel, blocked(51));

		outputPathField = new JTextField();
		outputOptionsPanel.add(outputPathField, blocked(168));
		outputPathField.setFont(smallFont);
		outputPathField.setColumns(10);

		browseOutputButton = new JButton(blocked(165));
		outputOptionsPanel.add(browseOutputButton, blocked(132));

		browseOutputButton.addActionListener(
				event -> chooseDirectory(outputPathField,
						null,
						blocked(237), blocked(257)));

		outputPathField.getDocument().addDocumentListener(
				new OutputPathWatcher(this));

		inputOptionsPanel = new JPanel();
		optionsPanel.add(inputOptionsPanel, blocked(206));
		inputOptionsPanel.setLayout(new MigLayout("", blocked(264), blocked(86)));

		separateOutputCheck = new JCheckBox(blocked(109));
		separateOutputCheck.setSelected(true);
		separateOutputCheck.setEnabled(outputEditable);
		separateOutputCheck.setFocusable(outputEditable);
		inputOptionsPanel.add(separateOutputCheck, blocked(152));

		folderFreeLabel = new JLabel(blocked(153));
		inputOptionsPanel.add(folderFreeLabel, blocked(123));

		folderNeededLabel = new JLabel(blocked(282));
		inputOptionsPanel.add(folderNeededLabel, blocked(239));

		outputFolderField = new JTextField(outFolder);
		outputFolderField.setEditable(outputEditable);
		inputOptionsPanel.add(outputFolderField, blocked(173));
		outputFolderField.setFont(smallFont);
		outputFolderField.setColumns(10);

		browseFolderButton = new JButton(blocked(165));
		inputOptionsPanel.add(browseFolderButton, blocked(235));
		browseFolderButton.setEnabled(outputEditable);

		if (outputEditable) {
			separateOutputCheck.addActionListener(event -> updateEnabledState());

			separateOutputCheck.addActionListener(
					event -> onOptionChanged((AbstractButton) event.getSource()));

			browseFolderButton.addActionListener(
					event -> chooseDirectory(outputFolderField,
							null,
							blocked(204), blocked(214)));

			outputFolderField.getDocument().addDocumentListener(
					new FolderPathWatcher(this));

		} else {

			EventListener[] array = (MouseListener[]) separateOutputCheck
					.getListeners(MouseListener.class);

			for (EventListener eventListener : array) {
				separateOutputCheck.removeMouseListener((MouseListener) eventListener);
			}
		}

		buildAdvancedPanel();

		buildEqPanel();
	}

	/**
	 * Determines whether the application is in a "ready" state.
	 *
	 * <p>The system is considered ready when the input file has been found
	 * and both output locations (including free space checks) are valid.</p>
	 *
	 * @return {@code true} if both input and output validations pass;
	 *         {@code false} otherwise.
	 */
	public boolean isReady() {

		if (fileFound && inputValid && targetValid) {
			return true;
		}

		return false;
	}

	/**
	 * Constructs the panel with the two corner points that limit the export,
	 * together with the check box that enables it.
	 */
	private void buildEqPanel() {
		eqEnabledCheck = new JCheckBox(blocked(286));
		eqEnabledCheck.addChangeListener(new OptionWatcher(this));
		optionsPanel.add(eqEnabledCheck, blocked(154));

		eqPanel = new JPanel();
		eqPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null),
				blocked(150),
				TitledBorder.LEADING, TitledBorder.TOP,
				null, new Color(0, 0, 0)));
		optionsPanel.add(eqPanel, blocked(96));
		eqPanel.setLayout(new MigLayout(
				"",
				blocked(30),
				blocked(36)));
		eqPanel.setToolTipText(blocked(242));

		final JPanel boundingPanel = new JPanel();
		eqPanel.add(boundingPanel, blocked(6));
		boundingPanel.setLayout(new MigLayout(
				blocked(113),
				blocked(97),
				blocked(174)));

		customEqCheck = new JCheckBox(blocked(197));
		boundingPanel.add(customEqCheck, blocked(219));

		customEqCheck.setEnabled(true);

		JLabel l_1 = new JLabel("");
		eqPanel.add(l_1, blocked(22));

		final Double rangeMax = (Double) null;
		vec1X = new JSpinner();
		vec1X.setModel(new SpinnerNumberModel(
				new Double(0),
				(Comparable<Double>) null,
				rangeMax,
				new Double(1)));
		vec1X.setMinimumSize(new Dimension(50, 20));
		eqPanel.add(vec1X, blocked(41));

		JLabel label_2 = new JLabel(blocked(295));
		eqPanel.add(label_2, blocked(178));

		JLabel label_3 = new JLabel(blocked(162));
		eqPanel.add(label_3, blocked(265));

		JLabel label_4 = new JLabel(blocked(47));
		eqPanel.add(label_4, blocked(118));

		JLabel label_5 = new JLabel(blocked(134));
		eqPanel.add(label_5, blocked(124));

		JLabel label_6 = new JLabel(blocked(139));
		eqPanel.add(label_6, blocked(163));

		JLabel label_7 = new JLabel("");
		eqPanel.add(label_7, blocked(283));

		JLabel label_8 = new JLabel("");
		eqPanel.add(label_8, blocked(234));

		vec1Y = new JSpinner();
		eqPanel.add(vec1Y, blocked(191));
		vec1Y.setModel(new SpinnerNumberModel(
				new Double(0),
				(Comparable<Double>) null,
				(Comparable<Double>) null,
				new Double(1)));
		vec1Y.setMinimumSize(new Dimension(50, 20));

		vec1Z = new JSpinner();
		eqPanel.add(vec1Z, blocked(24));
		vec1Z.setModel(new SpinnerNumberModel(
				new Double(0),
				(Comparable<Double>) null,
				(Comparable<Double>) null,
				new Double(1)));
		vec1Z.setMinimumSize(new Dimension(50, 20));

		vec2X = new JSpinner();
		eqPanel.add(vec2X, blocked(93));
		vec2X.setModel(new SpinnerNumberModel(
				new Double(0),
				(Comparable<Double>) null,
				(Comparable<Double>) null,
				new Double(1)));
		vec2X.setMinimumSize(new Dimension(50, 20));

		vec2Y = new JSpinner();
		eqPanel.add(vec2Y, blocked(0));
		vec2Y.setModel(new SpinnerNumberModel(
				new Double(0),
				(Comparable<Double>) null,
				(Comparable<Double>) null,
				new Double(1)));
		vec2Y.setMinimumSize(new Dimension(50, 20));

		JLabel label_9 = new JLabel(blocked(66));
		eqPanel.add(label_9, blocked(7));

		vec2Z = new JSpinner();
		eqPanel.add(vec2Z, blocked(63));
		vec2Z.setModel(new SpinnerNumberModel(
				new Double(0),
				(Comparable<Double>) null,
				(Comparable<Double>) null,
				new Double(1)));
		vec2Z.setMinimumSize(new Dimension(50, 20));

		JLabel label_10 = new JLabel("");
		eqPanel.add(label_10, blocked(112));

		JLabel label_11 = new JLabel("");
		eqPanel.add(label_11, blocked(42));

		JLabel label_12 = new JLabel("");
		eqPanel.add(label_12, blocked(64));

		threadsSpinner = new JSpinner();
		boundingPanel.add(threadsSpinner, blocked(87));
		threadsSpinner.setMinimumSize(new Dimension(50, 20));

		JLabel label_1 = new JLabel("");
		boundingPanel.add(label_1, blocked(137));
	}

	/**
	 * Constructs the advanced panel for encoding and processing settings.
	 *
	 * <p>This panel includes controls for format options, processing flags,
	 * thresholds, and other configurable parameters.</p>
	 */
	private void buildAdvancedPanel() {

		advancedPanel = new JPanel();
		advancedPanel.setBorder(new TitledBorder(null, blocked(268), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		optionsPanel.add(advancedPanel, blocked(142));
		advancedPanel.setLayout(new MigLayout("", blocked(248), blocked(278)));

		useLimitCheck = new JCheckBox(blocked(296));
		useLimitCheck.addActionListener(
				event -> onOptionChanged((AbstractButton) event.getSource()));
		advancedPanel.add(useLimitCheck, blocked(192));
		useLimitCheck.setSelected(true);

		limitSpinner = new JSpinner();
		limitSpinner.setFont(new Font(blocked(266), Font.BOLD, 11));
		advancedPanel.add(limitSpinner, blocked(90));
		limitSpinner.setMinimumSize(new Dimension(50, 20));
		limitSpinner.setValue(40);
		limitLabel = new JLabel("");
		limitLabel.setFont(new Font(blocked(266), Font.BOLD, 11));
		advancedPanel.add(limitLabel, blocked(274));

		suffixCheck = new JCheckBox(blocked(155));
		suffixCheck.addActionListener(event -> onOptionChanged((AbstractButton) event.getSource()));
		advancedPanel.add(suffixCheck, blocked(140));
		suffixCheck.setSelected(false);

		suffixField = new JTextField(blocked(78));
		suffixField.setFont(new Font(blocked(266), Font.BOLD, 11));
		suffixField.setHorizontalAlignment(SwingConstants.CENTER);
		advancedPanel.add(suffixField, blocked(58));

		useMinBlockCheck = new JCheckBox(blocked(198));
		useMinBlockCheck.setSelected(true);

		useMinBlockCheck.addActionListener(
				event -> onOptionChanged((AbstractButton) event.getSource()));

		useDither = new JCheckBox(blocked(85));
		advancedPanel.add(useDither, blocked(135));
		useDither.setFont(new Font(blocked(266), Font.BOLD, 11));
		useDither.setSelected(false);
		advancedPanel.add(useMinBlockCheck, blocked(131));

		minBlockSpinner = new JSpinner();
		minBlockSpinner.setFont(new Font(blocked(266), Font.BOLD, 11));
		advancedPanel.add(minBlockSpinner, blocked(253));
		minBlockSpinner.setModel(new SpinnerNumberModel(3.0, 1.0, 50.0, 1.0));
		minBlockSpinner.setMinimumSize(new Dimension(50, 20));

		minBlockLabel = new JLabel(blocked(94));
		minBlockLabel.setFont(boldFont);
		advancedPanel.add(minBlockLabel, blocked(218));

		sampleLabel = new JLabel(blocked(13));
		advancedPanel.add(sampleLabel, blocked(220));

		gainSpinner = new JSpinner();
		gainSpinner.setFont(new Font(blocked(266), Font.BOLD, 11));
		gainSpinner.setModel(new SpinnerNumberModel(1.0d, 0.001d, 50.0d, 1.0d));
		gainSpinner.setMinimumSize(new Dimension(50, 20));
		advancedPanel.add(gainSpinner, blocked(130));

		gainLabel = new JLabel(blocked(187));
		gainLabel.setFont(boldFont);
		advancedPanel.add(gainLabel, blocked(121));

		qualityLabel = new JLabel(blocked(25));
		advancedPanel.add(qualityLabel, blocked(19));

		windowSizeSpinner = new JSpinner(new SpinnerNumberModel(2048.0d, 10.0d, 2048.0d, 10.0d));
		windowSizeSpinner.setFont(new Font(blocked(266), Font.BOLD, 11));
		windowSizeSpinner.setMinimumSize(new Dimension(50, 20));
		advancedPanel.add(windowSizeSpinner, blocked(26));

		windowLabel = new JLabel(blocked(48));
		windowLabel.setFont(boldFont);
		advancedPanel.add(windowLabel, blocked(59));

		JLabel l_1 = new JLabel(blocked(212));
		advancedPanel.add(l_1, blocked(213));

		bitrateCombo = new JComboBox<Integer>();
		bitrateCombo.setFont(new Font(blocked(266), Font.BOLD, 11));
		bitrateCombo.setModel(
				new DefaultComboBoxModel(
						new String[]{
								blocked(126), blocked(10),
								blocked(160), blocked(164), blocked(21), blocked(111),
								blocked(252), blocked(98), blocked(270)}));

		bitrateCombo.setSelectedIndex(3);
		JLabel comboLabel = (JLabel) bitrateCombo.getRenderer();
		comboLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		advancedPanel.add(bitrateCombo, blocked(275));

		modeRadioC = new JRadioButton(blocked(225));
		advancedPanel.add(modeRadioC, blocked(290));
		formatGroup.add(modeRadioC);
		modeRadioC.setSelected(true);

		modeRadioB = new JRadioButton(blocked(294));
		advancedPanel.add(modeRadioB, blocked(172));
		formatGroup.add(modeRadioB);

		modeRadioA = new JRadioButton(blocked(151));
		advancedPanel.add(modeRadioA, blocked(297));
		formatGroup.add(modeRadioA);

		flagCheckA = new JCheckBox(blocked(40));
		advancedPanel.add(flagCheckA, blocked(226));

		flagCheckB = new JCheckBox(blocked(17));
		advancedPanel.add(flagCheckB, blocked(288));
		flagCheckB.setSelected(true);
	}

	/**
	 * Initializes the log toggles and the action buttons (statistics, Start
	 * and Quit).
	 *
	 * <p>The Start button initiates the selected operation; the Quit button
	 * exits the application.</p>
	 *
	 * <p><b>Note:</b> {@code startButton.setEnabled(false)} is explicitly
	 * called to ensure the button is disabled until required conditions are met.</p>
	 */
	private void buildActionButtons() {
		verboseToggle = new JToggleButton(blocked(184));
		defaultBackground = verboseToggle.getBackground();

		verboseToggle.addActionListener(event -> highlightButton((AbstractButton) event.getSource()));
		getContentPane().add(verboseToggle, blocked(43));

		silentToggle = new JToggleButton(blocked(289));
		silentToggle.addActionListener(event -> highlightButton((AbstractButton) event.getSource()));
		getContentPane().add(silentToggle, blocked(280));

		actionPanel = new JPanel();
		getContentPane().add(actionPanel, blocked(157));
		actionPanel.setLayout(new MigLayout(blocked(205), blocked(18), blocked(120)));

		pauseToggle = new JToggleButton(blocked(277));
		pauseToggle.setIcon(IconLoader.load(blocked(55), blocked(49), 24));
		pauseToggle.setEnabled(false);

		pauseToggle.addActionListener(
				event -> showProgress(pauseToggle.isSelected()));

		actionPanel.add(pauseToggle, blocked(38));

		startButton = new JButton(blocked(222));
		startButton.setIcon(IconLoader.load(blocked(50), blocked(81), 24));
		actionPanel.add(startButton, blocked(281));
		startButton.setEnabled(false);
		startButton.addActionListener(event -> {
			if (processing) {
				return;
			}

			if (!startEncoding()) {
				return;
			}

			runEncodeTask(outputPath, outputFolderPath, resultFile,
					isSeparateOutput(),
					progressState,
					logListener, progressListener, progressTask);
		});

		startButton.setEnabled(false);

		quitButton = new JButton(blocked(125));
		quitButton.setIcon(IconLoader.load(blocked(50), blocked(183), 24));
		actionPanel.add(quitButton, blocked(259));

		quitButton.addActionListener(e -> confirmExit());

	}

	/**
	 * Builds and initializes the meter panel used for progress and statistics.
	 *
	 * <p>This panel visualizes processing progress, throughput, and related
	 * metrics during execution.</p>
	 */
	private void buildMeterPanel() {

		JPanel meterPanel = new JPanel();
		meterPanel.setLayout(new MigLayout("", blocked(138), blocked(269)));
		meterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				blocked(9), TitledBorder.CENTER, TitledBorder.TOP, null, null));
		getContentPane().add(meterPanel, blocked(284));

		JPanel primaryPanel = new JPanel();
		meterPanel.add(primaryPanel, blocked(67));
		primaryPanel.setLayout(new MigLayout("", blocked(171), blocked(167)));

		JLabel label_6 = new JLabel(blocked(5));
		primaryPanel.add(label_6, blocked(76));

		primaryStatusField = new JTextField();
		primaryPanel.add(primaryStatusField, blocked(31));
		primaryStatusField.setFont(smallFont);
		primaryStatusField.setColumns(10);
		primaryStatusField.setEditable(false);

		leftMeter = new ProgressPanel();
		leftMeter.getProgressBar().setForeground(Colors.ACCENT);
		primaryPanel.add(leftMeter, blocked(217));

		JLabel label_7 = new JLabel(blocked(255));
		primaryPanel.add(label_7, blocked(267));

		secondaryStatusField = new JTextField();
		primaryPanel.add(secondaryStatusField, blocked(203));
		secondaryStatusField.setFont(smallFont);
		secondaryStatusField.setColumns(10);
		secondaryStatusField.setEditable(false);

		rightMeter = new ProgressPanel();
		rightMeter.getProgressBar().setForeground(Colors.ACCENT);
		primaryPanel.add(rightMeter, blocked(34));

		peakLabel = new JLabel(blocked(16));
		primaryPanel.add(peakLabel, blocked(135));
		averageMeter = new ProgressPanel();
		averageMeter.getProgressBar().setForeground(Colors.ACCENT);
		primaryPanel.add(averageMeter, blocked(106));

		rmsLabel = new JLabel(blocked(260));
		primaryPanel.add(rmsLabel, blocked(131));
		noiseMeter = new ProgressPanel();
		primaryPanel.add(noiseMeter, blocked(185));

		clipLabel = new JLabel(blocked(245));
		primaryPanel.add(clipLabel, blocked(20));

		qualityMeter = new ProgressPanel();
		primaryPanel.add(qualityMeter, blocked(176));
		qualityMeter.getProgressBar().setForeground(Colors.ACCENT);

		noiseMeter.getProgressBar().setForeground(Colors.ACCENT);

		JPanel footer = new JPanel();
		meterPanel.add(footer, blocked(229));

		JLabel label_3 = new JLabel(blocked(129));
		label_3.setFont(new Font(blocked(266), Font.PLAIN, 12));
		footer.add(label_3, blocked(110));

		footer.setLayout(new MigLayout("", blocked(77), blocked(251)));

		elapsedCounter = new CounterLabel(this);
		footer.add(elapsedCounter, blocked(293));

		JLabel label_4 = new JLabel(blocked(247));
		label_4.setFont(new Font(blocked(266), Font.PLAIN, 12));
		footer.add(label_4, blocked(190));

		remainingCounter = new CounterLabel(this);
		footer.add(remainingCounter, blocked(273));
	}

	/**
	 * Builds the source panel with the input path, the scan meter and the
	 * panel that summarizes the scanned formats.
	 *
	 * @param inputFile initial input path, may be null
	 */
	private void buildSourcePanel(String inputFile) {

		// Starts the JavaFX toolkit used by the directory chooser.
		new JFXPanel();

		sourcePanel = new JPanel();

		String title = blocked(39);
		TitledBorder border = new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null),
				title,
				TitledBorder.LEADING, TitledBorder.TOP,
				null, new Color(0, 0, 0));
		border.setTitleFont(border.getTitleFont().deriveFont(Font.BOLD | Font.ITALIC));
		sourcePanel.setBorder(border);

		getContentPane().add(sourcePanel, blocked(156));
		sourcePanel.setLayout(new MigLayout("", blocked(127), blocked(243)));

		new FileDropHandler(
				sourcePanel,
				GuiBuilder.createTitledLineBorder(Color.BLUE, title),
				true,
				files -> onInputFilesDropped(files));

		JLabel sourceLabel = new JLabel(blocked(44));
		sourcePanel.add(sourceLabel, blocked(69));

		scanMeter = new ProgressPanel();
		sourcePanel.add(scanMeter, blocked(224));

		inputPathField = new JTextField(inputFile);
		sourcePanel.add(inputPathField, blocked(170));
		inputPathField.setFont(smallFont);
		inputPathField.setColumns(10);

		new FileDropHandler(inputPathField, files -> onInputFilesDropped(files));

		browseInputButton = new JButton(blocked(52));
		sourcePanel.add(browseInputButton, blocked(102));
		browseInputButton.addActionListener(
				event -> chooseDirectory(inputPathField, null, blocked(101), null));

		inputPathField.getDocument().addDocumentListener(new InputPathWatcher(this));

		codecOptionsPanel = new JPanel();
		sourcePanel.add(codecOptionsPanel, blocked(246));
		codecOptionsPanel.setLayout(new MigLayout("", blocked(233), blocked(211)));
		codecOptionsPanel.setVisible(false);

		formatPanel = new JPanel();
		codecOptionsPanel.add(formatPanel, blocked(4));
		formatPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));

		formatChip0 = new SummaryLabel(blocked(108));
		formatPanel.add(formatChip0, blocked(177));

		formatChip7 = new SummaryLabel(blocked(276));
		formatPanel.add(formatChip7, blocked(12));

		formatChip4Label = new SummaryLabel(blocked(193));
		formatPanel.add(formatChip4Label, blocked(12));

		formatChip3 = new SummaryLabel(blocked(256));
		formatPanel.add(formatChip3, blocked(12));

		formatChip2 = new SummaryLabel(blocked(23));
		formatPanel.add(formatChip2, blocked(12));

		formatChip6 = new SummaryLabel(blocked(169));
		formatPanel.add(formatChip6, blocked(12));

		formatChip4 = new SummaryLabel(blocked(263));
		formatPanel.add(formatChip4, blocked(12));

		formatChip5 = new SummaryLabel(blocked(254));
		formatPanel.add(formatChip5, blocked(12));

		formatPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		noticeCheck = new JCheckBox(blocked(29));
		codecOptionsPanel.add(noticeCheck, blocked(114));

		extraOptionCheck = new JCheckBox(blocked(54));
		codecOptionsPanel.add(extraOptionCheck, blocked(258));
		extraOptionCheck.setEnabled(false);

		noticeLabel = new JLabel(blocked(228));
		codecOptionsPanel.add(noticeLabel, blocked(240));
		noticeLabel.setFont(new Font(blocked(221), Font.BOLD | Font.ITALIC, 12));
		noticeLabel.setForeground(Color.RED);
		noticeLabel.setVisible(false);

		extraOptionCheck.addActionListener(
				event -> onOptionChanged((AbstractButton) event.getSource()));

		noticeCheck.addActionListener(
				event -> onOptionChanged((AbstractButton) event.getSource()));

		statusLabel = new JLabel(blocked(73));
		sourcePanel.add(statusLabel, blocked(119));
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * Checks the free space for the output path and, if a separate output
	 * folder is used, for that folder too, then updates the start button.
	 */
	protected void validatePaths() {

		inputValid = checkSpace(blocked(257), outputPathField.getText(), inputFreeBytes, 0L,
				availableLabel, requiredLabel);

		if (separateOutputCheck.isSelected()) {

			Path outputRoot = new File(outputPathField.getText()).toPath().getRoot();
			Path folderRoot = new File(outputFolderField.getText()).toPath().getRoot();

			// Both on the same drive: the output needs its space there too.
			long reserve = 0L;

			if (outputRoot != null && outputRoot.equals(folderRoot)) {
				reserve = inputFreeBytes;
			}

			targetValid = checkSpace(blocked(214), outputFolderField.getText(), outputFreeBytes, reserve,
					folderFreeLabel, folderNeededLabel);

		} else {
			targetValid = true;
		}

		startButton.setEnabled(isReady());

		updateEnabledState();
	}

	/**
	 * Enables the separate output controls according to their check box and
	 * checks the free space of the separate output folder.
	 */
	protected void updateEnabledState() {

		if (outputEditable) {
			folderFreeLabel.setEnabled(separateOutputCheck.isSelected());
			folderNeededLabel.setEnabled(separateOutputCheck.isSelected());
			outputFolderField.setEnabled(separateOutputCheck.isSelected());
			browseFolderButton.setEnabled(separateOutputCheck.isSelected());
			noiseMeter.setEnabled(separateOutputCheck.isSelected());
			rmsLabel.setEnabled(separateOutputCheck.isSelected());
		}

		if (outputEditable && separateOutputCheck.isSelected()) {

			Path outputRoot = FileOps.resolvePath(outputPathField.getText()).getRoot();
			Path folderRoot = FileOps.resolvePath(outputFolderField.getText()).getRoot();

			long reserve = 0L;

			if (outputRoot != null && outputRoot.equals(folderRoot)) {
				reserve = inputFreeBytes;
			}

			targetValid = checkSpace(blocked(214), outputFolderField.getText(), outputFreeBytes, reserve,
					folderFreeLabel, folderNeededLabel);

		} else {
			targetValid = true;
		}

		startButton.setEnabled(isReady());
	}

	/**
	 * Exits the application, asking first while a job is running.
	 */
	final void confirmExit() {

		if (processing) {

			int result = JOptionPane.showConfirmDialog(
					instance,
					blocked(82),
					blocked(299),
					JOptionPane.YES_NO_OPTION);

			if (result != JOptionPane.YES_OPTION) {
				return;
			}

			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		}

		System.exit(2);
	}

	private JLabel availableLabel;

	private JLabel requiredLabel;

	private JCheckBox separateOutputCheck;

	JLabel statusLabel;

	JPanel optionsPanel;

	private JPanel inputPanel;

	private JPanel sourcePanel;

	private LogArea logArea;

	private JScrollPane logScroll;

	private ProgressPanel leftMeter;

	private ProgressPanel rightMeter;

	private ProgressPanel averageMeter;

	ProgressPanel noiseMeter;

	private ProgressPanel qualityMeter;

	private JLabel peakLabel;

	private JLabel rmsLabel;

	private JLabel clipLabel;

	private JSpinner limitSpinner;

	private JLabel limitLabel;

	JPanel eqPanel;

	/**
	 * Returns the {@link CloudIndexer} of the running job.
	 *
	 * @return the job runner, or null before the first start
	 */
	public CloudIndexer getJobRunner() {
		return this.jobRunner;
	}

	/**
	 * Returns whether dithering is selected.
	 *
	 * @return the state of {@code useDither}
	 */
	protected boolean isDithering() {
		return useDither.isSelected();
	}

	/**
	 * Returns the toggle that shows or hides the statistics window.
	 *
	 * @return the toggle button
	 */
	public JToggleButton getPauseToggle() {
		return pauseToggle;
	}

	/**
	 *
	 * @return the progressValue
	 */
	public long getProgressValue() {
		return progressValue;
	}

	/**
	 *
	 * @param progressValue
	 *            the progressValue to set
	 */
	public void setProgressValue(long progressValue) {
		this.progressValue = progressValue;
	}

	/** Opens the free transform editor of the node, in the coordinates of the active group. */
	public static void editNode(Document2 node) {
		Group2 projection = EventHub.getInstance().getActiveGroup();
		if (node instanceof Command model && projection != null) {
			new TransformDialog(instance, model, projection, DialogMode.FREE).setVisible(true);
		}
	}

	public static MainWindow3 getInstance() {
		return instance;
	}

	/** The animation session the viewers and camera dialogs work on. */
	private final Session2 session = new Session2();

	private Refresher refresher;

	public Session2 getSession() {
		return session;
	}

	public Session2 getController() {
		return session;
	}

	/** The camera player, with its timer window made on first use. */
	public Refresher getRefresher() {
		if (refresher == null) {
			Pacer pacer = new Pacer();
			refresher = new Refresher(pacer, new TimerFrame(pacer, getTitle(), new HashMap<>(), new HashMap<>()));
		}
		return refresher;
	}

	/**
	 * Application entry point.
	 *
	 * @param args command-line arguments
	 */
	public static void main(String[] args) {

		Properties defaults = new Properties();

		defaults.put(blocked(91), "");
		defaults.put(blocked(147), blocked(189));
		defaults.put(blocked(249), blocked(195));
		defaults.put(blocked(271), blocked(195));
		defaults.put(blocked(133), blocked(68));
		defaults.put(blocked(272), blocked(227));
		defaults.put(blocked(92), blocked(244));

		try {
			UIManager.setLookAndFeel(blocked(104));

		} catch (Exception e) {
			Log.sink.debug(Log.stackTrace(e));
		}

		Map<ArgKey, String> arguments = ArgKey.parse(args);

		instance = new MainWindow3(arguments);
		instance.pack();
		instance.setLocationRelativeTo(null);
		instance.setVisible(true);
	}

	/**
	 * Handles UI changes when an option checkbox/radio button is toggled.
	 *
	 * @param button the toggled button, may be null
	 *
	 */
	private void onOptionChanged(AbstractButton button) {
		applyButtonFont(button);

		minBlockSpinner.setEnabled(!locked && useMinBlockCheck.isSelected() && fileFound);

		if (!useMinBlockCheck.isSelected()) {
			this.minBlockSpinner.setValue(3f);
		}

		this.minBlockLabel.setEnabled(!locked && useMinBlockCheck.isSelected() && fileFound);
		limitSpinner.setVisible(useLimitCheck.isSelected());
		limitLabel.setVisible(useLimitCheck.isSelected());
		noticeLabel.setVisible(noticeCheck.isSelected());
		suffixField.setEnabled(suffixCheck.isSelected());

		if (button == separateOutputCheck) {
			updateEnabledState();
		}
	}

	/**
	 * Recursively set font definition for window
	 * @param parent
	 */
	public void applyFonts(Container parent) {

		for (Component c : parent.getComponents()) {
			if (c instanceof AbstractButton) {
				applyButtonFont((AbstractButton) c);

			}
			if (c instanceof Container) {
				applyFonts((Container) c);
			}
		}
		updateMeters(true, 0.0f, 0.0f, 0.0f);
	}

	/**
	 * Sets the font of a button according to its selection state.
	 *
	 * @param button the button, may be null
	 */
	private void applyButtonFont(AbstractButton button) {
		if (button != null) {
			if (button.isSelected()) {
				button.setFont(Palette.SMALL_FONT);
			} else {
				button.setFont(Palette.BODY_FONT);
			}
		}
	}

	/**
	 * Scans the input file or folder.
	 *
	 * <p> If the input exists, a scan is started and the output fields are
	 * filled in with default locations.
	 *
	 * @return {@code true} if a valid input was found and scanned; {@code false}  otherwise.
	 */
	final boolean scanInputFile() {

		hasFileList = false;
		hasSingleFile = false;
		fileFound = false;

		statusLabel.setText(blocked(80));
		codecOptionsPanel.setVisible(false);

		statusLabel.setForeground(Color.black);

		Path topLevelFile = FileOps.resolvePath(inputPathField.getText());

		File topLevel = Checks.isNull(topLevelFile) ? null : topLevelFile.toFile();

		if (topLevel != null && topLevel.exists()) {

			fileFound = true;

			fileScanner = new FileScanner(this, topLevel, statusLabel, scanMeter);

			fileScanner.scan(topLevel);

			Path attentionFiles = FileOps.appDataDir().resolve(blocked(103));
			outputPathField.setText(attentionFiles.toString());

			Path secondaryFile = topLevelFile.getParent().resolve(blocked(262));

			if (outputEditable) {
				outputFolderField.setText(secondaryFile.toString());

			}
		}

		setPanelEnabled(optionsPanel, fileFound);

		pack();

		return fileFound;
	}

	private void loadTracks(List<File> files) {

		if (this.fileList == null) {
			return;
		}

		loadedTracks = fileList
				.parallelStream()
				.map(f -> {
					return Constants.fromFile(f, true);
				})
				.collect(Collectors.toList());

		Consumer<Double> listener = p -> {
			long value = Double.valueOf(Math.floor(p * 100)).longValue();

			if (getProgressValue() != value && (this.worker != null)) {

				setProgressValue(value);

				statusLabel.setFont(MainWindow3.headerFont);
				statusLabel.setForeground(Color.ORANGE);
				statusLabel
						.setText(blocked(159) + value + blocked(291));
			}
		};

		worker = new ProgressThread(this, listener);

		worker.start();
	}

	/**
	 * Updates the status label based on the current input state.
	 *
	 * <p>Displays the counts for both single-file and batch input modes.</p>
	 */
	final void updateStatus() {
		StringBuilder statusText = new StringBuilder();

		if (this.hasSingleFile) {

			String lines = fileScanner.getItems().size() + blocked(89);
			statusText.append(lines);
		}

		if (this.hasFileList) {

			if (this.hasSingleFile) {
				statusText.append(blocked(15));
			}

			statusText.append(this.fileList.size() + blocked(8));
		}

		if (!this.hasSingleFile && !hasFileList) {
			statusLabel.setText(blocked(146));
			statusLabel.setFont(headerFont);
			statusLabel.setForeground(Color.RED);

			codecOptionsPanel.setVisible(false);
			fileFound = false;

			return;
		}

		statusLabel.setFont(headerFont);
		statusLabel.setForeground(Palette.OK_COLOR);
		statusLabel.setText(statusText.toString());
	}

	/**
	 * @param type file name ending that marks the text as a file; its parent folder is checked then
	 * @param text path file or folder as string expression
	 * @param free bytes needed
	 * @param reserve bytes already claimed on the same drive
	 * @param available label for the free space
	 * @param needed label for the needed space
	 *
	 * @return true if parsable and needed space is available
	 */
	final boolean checkSpace(String type, String text, long free, long reserve, JLabel available,
			JLabel needed) {
		if (Checks.isEmpty(text) || text.isBlank()) {
			return false;
		}

		Path path = FileOps.resolvePath(text);

		if (path == null) {
			return false;
		}

		if (text.toUpperCase().endsWith(type)) {
			path = path.getParent();
		}

		return checkDiskSpace(path, free, reserve, available, needed);
	}

	private float bytesToGb(long usableBytes) {
		return usableBytes / 1024L / 1024L / 1024f;
	}

	private boolean checkDiskSpace(@Nullable Path path, long free, long reserve, JLabel available,
			JLabel needed) {

		long usable = 0;

		if (path != null) {
			usable = (path.getRoot().toFile().getUsableSpace() - reserve);
		}

		String freeText = String.format(
				blocked(53),
				bytesToGb(usable));

		available.setText(blocked(232) + freeText + blocked(208));

		String requiredText = String.format(
				blocked(35),
				bytesToGb(free));

		needed.setText(blocked(144) + requiredText + blocked(14));

		if (free <= (usable * 1.001)) {
			available.setForeground(Palette.OK_COLOR);
			available.setFont(MainWindow3.headerFont);

			needed.setForeground(Palette.OK_COLOR);
			needed.setFont(MainWindow3.headerFont);
			return true;
		}

		available.setForeground(Color.RED);
		available.setFont(MainWindow3.headerFont);

		needed.setForeground(Color.RED);
		needed.setFont(MainWindow3.headerFont);
		return false;
	}

	/**
	 * @return the encodeSettings
	 */
	public EncodeSettings getEncodeSettings() {
		return encodeSettings;
	}

	/**
	 * @param encodeSettings
	 *            sets the encodeSettings
	 */
	public void setEncodeSettings(EncodeSettings encodeSettings) {
		this.encodeSettings = encodeSettings;
	}

	/**
	 * When a user drops a file onto the input field, it loads it
	 *
	 * @param files files dropped by user
	 */
	private void onInputFilesDropped(File[] files) {

		if (Checks.isEmpty(files)) {
			return;
		}

		File f = files[0];

		if (f.exists()) {
			inputPathField.setText(f.getAbsolutePath());
		}
	}

	/**
	 * @param files item dropped by user
	 */
	private void onOutputFilesDropped(File[] files) {

		File input = files[0];

		if (input == null || !input.exists()) {
			return;
		}

		Path tempDir = input.toPath().toAbsolutePath();

		this.outputPathField.setText(tempDir.resolve(blocked(257)).toString());

		if (this.outputEditable) {
			this.outputFolderField.setText(tempDir.resolve(blocked(214)).toString());
		}
	}

	/**
	 * Button or drop handler for setting absolute folder destination.
	 * If {@code directory} is given, it is appended to the chosen folder.
	 *
	 * @param output
	 *            field that receives the path
	 * @param current
	 *            to set current folder (Nullable)
	 * @param title
	 *            to give folder chooser
	 * @param directory
	 *            puts to end of returned path
	 */
	private Path chooseDirectory(JTextField output, Path current, String title, String directory) {

		DirectoryChooser folderChooser = new DirectoryChooser();
		folderChooser.setTitle(title == null ? "" : title);

		if (current != null) {
			folderChooser.setInitialDirectory(current.toFile());
		}

		File selectedFolder = new FileDialogBuilder(folderChooser).show();

		if (selectedFolder != null) {

			Path path = selectedFolder.toPath();

			if (!Checks.isEmpty(directory)) {
				path = path.resolve(directory);
			}

			output.setText(path.toString());

			return path;
		}

		return null;
	}

	/**
	 * Sets the enabled state of all components within a panel.
	 *
	 * @param panel   The parent container whose child components will be enabled or disabled.
	 * @param enabled {@code true} to enable components; {@code false} to disable them.
	 */
	public void setPanelEnabled(Container panel, boolean enabled) {

		GuiBuilder.setEnabledSkippingTooltip(panel, enabled);

		onOptionChanged(null);

		startButton.setEnabled(fileFound);
	}

	/**
	 * Logs and removes the given output path.
	 *
	 * @param output    {@link Path}
	 * @param overwrite passed on to the removal
	 *
	 * @return whether the removal succeeded
	 */
	private boolean deleteOutput(Path output, boolean overwrite) {

		this.logArea.append(blocked(141) + output.toString());

		return FileOps.remove(output, overwrite);
	}

	/**
	 * Returns true if splitting the output is selected
	 *
	 * @return
	 */
	protected boolean isSeparateOutput() {
		return this.separateOutputCheck.isSelected();
	}

	/**
	 * Starts the encoding workflow using the current UI settings.
	 *
	 * <p>This method validates the paths, then configures the settings for
	 * the file list and/or the single scanned file and creates the job.</p>
	 *
	 * @return {@code true} if the encoding process was successfully started; {@code false} if a failure occurred.
	 */
	public boolean startEncoding() {

		updateMeters(isSeparateOutput(), 0.0f, 0.0f, 0.0f);

		if (!validateAndPrepare()) {
			return false;
		}

		pack();

		encodeSettings = EncodeSettings.create();

		if (this.hasFileList) {

			applySettings(this.inputPath, this.outputPath, this.minBlockSeconds, this.fadeSeconds, this.bufferBytes);

			this.resultFile = this.outputPath.resolve(blocked(231)).toFile();

			if (eqEnabledCheck.isSelected()) {

				BoundingBox limits = new BoundingBox();

				limits.include(ScanIndex.of(
						((Double) this.vec1X.getValue()),
						((Double) this.vec1Y.getValue()),
						((Double) this.vec1Z.getValue())));

				limits.include(ScanIndex.of(
						((Double) this.vec2X.getValue()),
						((Double) this.vec2Y.getValue()),
						((Double) this.vec2Z.getValue())));

				encodeSettings.limits = limits;

			}
		}

		if (this.hasSingleFile) {

			this.scannedItems = fileScanner.getItems();

			EntryParser.register(3431, ItemRule.class);

			FilenameFilter filter = (dir, name) -> {
				String lowerCaseName = name.toLowerCase();
				return lowerCaseName.endsWith(blocked(95));
			};

			List<Track> tracks = collectFiles(this.inputPath.resolve(
					blocked(279)).toFile()
					.listFiles(filter));

			this.resultFile = this.outputPath.resolve(blocked(128)).toFile();

			StringBuilder logChunk = new StringBuilder();

			int count = TileWriter.write(
					this.scannedItems,
					this.resultFile,
					this.noticeCheck.isSelected(),
					logChunk);

			this.logArea.append(logChunk.toString());

			if (count > Short.MAX_VALUE) {
				String error = blocked(180);
				logListener.accept(error);
				JOptionPane.showMessageDialog(this, error, blocked(2), JOptionPane.WARNING_MESSAGE);

				return false;
			}

			this.encodedCount = (short) count;
			this.bitrate = 130;

			if (this.useLimitCheck.isSelected()) {
				this.bitrate = Integer.parseInt(this.limitSpinner.getValue().toString());
			}

			this.suffix = "";

			if (this.suffixCheck.isSelected()) {
				this.suffix = this.suffixField.getText();
			}

			logSettings();

			Resolver.shared.reset();

			byte mode = getSelectedMode();

			this.configureEncoder(
					this.inputPath,
					this.outputPath,
					this.bitrate,
					this.suffix,
					this.minBlockSeconds,
					this.fadeSeconds,
					this.bufferBytes,
					this.isDithering(),
					Integer.parseInt((String) this.bitrateCombo.getSelectedItem()),
					false,
					this.flagCheckB.isSelected(),
					this.flagCheckA.isSelected(),
					this.encodedCount,
					mode);

			if (!installFilter(tracks)) {
				return false;
			}
		}

		if (this.hasFileList && this.hasSingleFile) {

			encodeSettings.sourceMode = SourceMode.MULTI_SOURCE;
		}

		this.setProcessing(true);

		EncodeJob jt = new EncodeJob<PointCloudImporter>(PointCloudImporter.class, null, encodeSettings);

		if (this.hasSingleFile) {

			jt.addItems(fileScanner.getItems());
		}

		this.jobRunner = new CloudIndexer(jt);

		this.startProgressTimer();

		this.statsWindow = new StatsWindow(this);
		this.showProgress(true);

		return true;
	}

	private ProgressState startProgressTimer() {

		this.progressState = new ProgressState();

		Runnable refreshTask = () -> {

			try {
				if (!progressState.isActive()) {
					return;
				}

				boolean separateOutput = isSeparateOutput();

				float progress = this.jobRunner.getProgressPercent();
				float rate = this.jobRunner.getRatePercent();

				float overall = 0.0F;

				if (this.verifyJob != null) {

					overall = this.verifyJob.getProgress();
				}

				updateMeters(separateOutput, progress, rate, overall);
				updateProgressBars();

				updateFileLabels(progressState);

			} catch (Exception e) {

				Log.sink.error(e.getMessage());

				StackTraceElement trace[] = (new Throwable()).getStackTrace();

				Log.sink.error(trace[1].toString());
				Log.sink.error(trace[2].toString());

				System.err.println(e.getStackTrace());
			}
		};

		this.progressTask = Executors.newSingleThreadScheduledExecutor()
				.scheduleAtFixedRate(refreshTask, 10000, 100, TimeUnit.MILLISECONDS);

		return progressState;
	}

	private void logSettings() {
		String splitString = isSeparateOutput() ? this.outputFolderPath.toString() : blocked(74);

		this.logArea.append(blocked(61));
		this.logArea.append(blocked(72));
		this.logArea.append(blocked(99) + this.outputPath);

		this.logArea.append(blocked(62) + splitString);
		this.logArea.append(blocked(75) + this.scannedItems.size());
		this.logArea.append(blocked(45) + this.encodedCount);
		this.logArea.append(blocked(149) + this.bitrate + blocked(83));
		this.logArea.append(blocked(201) + this.minBlockSeconds + blocked(3));

		this.logArea.append(blocked(11) + this.fadeSeconds + blocked(3));

		long bytesPerMb = (this.bufferBytes / BYTES_PER_MB);

		this.logArea.append(blocked(301) + bytesPerMb + blocked(194));

		boolean p = isDithering();
		this.logArea.append(blocked(216) + p);
		this.logArea.append(blocked(175));
	}

	private boolean validateAndPrepare() {
		this.inputPath = Paths.get(this.inputPathField.getText());
		this.outputPath = Paths.get(this.outputPathField.getText());
		this.outputFolderPath = Paths.get(this.outputFolderField.getText());

		this.progressListener = new ProgressReporter2(this);
		this.logListener = s -> {
			if (this.verboseToggle.isSelected() || !s.startsWith("")) {
				this.logArea.append(s + "\r", !this.silentToggle.isSelected());
			}
			System.out.print(s + "\r");
		};

		if (this.separateOutputCheck.isSelected() && !deleteOutput(this.outputFolderPath, true)) {

			JOptionPane.showMessageDialog(this,
					blocked(32) + this.outputFolderPath,
					"",
					JOptionPane.WARNING_MESSAGE);

			return false;
		}

		if (!prepareOutputFolder()) {
			return false;
		}

		Path logFile = (separateOutputCheck.isSelected() ? outputFolderPath : outputPath)
				.resolve(blocked(37));

		Log.init(logFile);

		if (this.useMinBlockCheck.isSelected()) {
			this.minBlockSeconds = Float.parseFloat(this.minBlockSpinner.getValue().toString()) / 1000f;

		} else {
			this.minBlockSeconds = 0.003f;
		}

		double fadeMillis = IntParser.parseOrDefault(
				this.gainSpinner.getValue().toString(),
				Double.valueOf(Double.NaN));

		if (fadeMillis == Double.NaN) {

			String errorMessage = blocked(107);
			logListener.accept(errorMessage);
			JOptionPane.showMessageDialog(this, errorMessage, blocked(1), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		this.fadeSeconds = (float) fadeMillis / 1000f;

		double bufferMb = IntParser.parseOrDefault(
				this.windowSizeSpinner.getValue().toString(),
				Double.valueOf(Double.NaN));

		if (bufferMb == Double.NaN) {

			String errorMessage = blocked(115);
			logListener.accept(errorMessage);
			JOptionPane.showMessageDialog(this, errorMessage, blocked(122), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		this.bufferBytes = (long) (bufferMb * 1048576);

		return true;
	}

	/**
	 * Retrieves the currently selected mode.
	 *
	 * @return the selected mode code:
	 * <ul>
	 *     <li>{@code 1} → ModeRadioA</li>
	 *     <li>{@code 3} → ModeRadioB</li>
	 *     <li>{@code 4} → ModeRadioC</li>
	 *     <li>{@code 0} → No selection active</li>
	 * </ul>
	 */
	private byte getSelectedMode() {

		byte mode = 0;

		if (modeRadioA.isSelected()) {
			mode = 1;

		} else if (modeRadioB.isSelected()) {
			mode = 3;

		} else if (modeRadioC.isSelected()) {
			mode = 4;
		}
		return mode;
	}

	/**
	 * Shows or hides the statistics window next to this window.
	 *
	 * @param b whether to show it
	 */
	public void showProgress(boolean b) {
		this.pauseToggle.setSelected(b);

		if (statsWindow != null) {
			if (b) {
				Point location = getLocationOnScreen();
				Dimension size = getSize();

				int x = (int) (location.x + size.getWidth() + 10);
				int y = (int) (location.y + size.getHeight()
						- this.statsWindow.getHeight());

				statsWindow.setLocation(x, y);
			}

			statsWindow.setVisible(b);
		}

		highlightButton(pauseToggle);
	}

	private void updateMeters(boolean isSeparateOutput, float total, float buffer, float overall) {
		long elapsedSeconds = 0, remainingSeconds = 0, percentComplete = 0;

		leftMeter.setProgressValue(total);
		rightMeter.setProgressValue(buffer);

		float averageRate = total * 0.6f + buffer * 0.4f;

		averageMeter.setProgressValue(averageRate);

		if (isSeparateOutput) {

			averageRate = averageRate * 0.88f + overall * 0.12f;
		}

		noiseMeter.setProgressValue(overall);
		qualityMeter.setProgressValue(averageRate);

		if (this.jobRunner != null) {

			elapsedSeconds = DateTimes.roundedValue(this.jobRunner.getStartTime());
			remainingSeconds = DateTimes.roundedValue(this.jobRunner.getStartTime());
		}

		elapsedCounter.setValue(elapsedSeconds);
		percentComplete = (long) (remainingSeconds * 100l / averageRate);
		remainingCounter.setValue(percentComplete - elapsedSeconds);
	}

	/**
	 * Returns the chunk limit of the current job, or 0 if there is none.
	 *
	 * @return
	 */
	public int getTotalCount() {
		return jobRunner != null ? jobRunner.getMaxChunks() : 0;
	}

	/**
	 * Updates the statistics window from the current state of the job.
	 *
	 * <p>
	 * Shows the fill levels of the ready buffer list, the pipeline buffers and
	 * the queue, the used heap in gigabytes and percent, the chunk limit and
	 * the elapsed time in minutes.
	 * </p>
	 *
	 * <p><b>Note:</b> If {@code jobRunner} or {@code statsWindow} is null, the
	 * method returns early.</p>
	 *
	 */
	private void updateProgressBars() {
		if (statsWindow == null || jobRunner == null) {
			return;
		}

		@SuppressWarnings("rawtypes")
		ArrayList readyList = jobRunner.getBuffers();
		int maxChunks = jobRunner.getMaxChunks();
		int readyPercent = (readyList.size() * 100) / (maxChunks);
		statsWindow.setFirstGauge(readyList.size(), readyPercent);

		@SuppressWarnings("rawtypes")
		Queue pipelineBufferList = jobRunner.getPipelineBuffers();

		int pipelinePercent = (pipelineBufferList.size() * 100) / (maxChunks);
		statsWindow.setSecondGauge(pipelineBufferList.size(), pipelinePercent);

		@SuppressWarnings("rawtypes")
		Queue sequencedBufferList = jobRunner.getQueue();
		int sequenceMeterValue = (sequencedBufferList.size() * 100) / (maxChunks);
		statsWindow.setThirdGauge(sequencedBufferList.size(), sequenceMeterValue);

		long maxMem = Runtime.getRuntime().maxMemory();

		long totalMemFree = maxMem - (Runtime.getRuntime().freeMemory() + maxMem - Runtime.getRuntime().totalMemory());

		long totalMemFreeBytes = totalMemFree / 1000000000;

		// Used heap in percent of the maximum
		int memoryPercent = (int) ((totalMemFree * 100) / (maxMem));
		statsWindow.setFourthGauge(totalMemFreeBytes, memoryPercent);
		statsWindow.setCountText(maxChunks);

		float valueText = (float) jobRunner.getPipeline().elapsedMillis() / 60000;
		statsWindow.setValueText(valueText);
	}

	/**
	 * Updates the primary and secondary status fields with current file information.
	 *
	 * <p>
	 * This method retrieves the primary and secondary descriptions from the
	 * {@code ProgressState} object, removes a fixed text from each and
	 * shows them in the corresponding text fields.
	 * </p>
	 *
	 * @param progressState the current state containing the metadata to be displayed
	 */
	private void updateFileLabels(ProgressState progressState) {
		String primaryDescription = progressState.getPrimaryDescription();
		if (primaryDescription != null) {
			primaryDescription = primaryDescription.replace(blocked(199), "");
		}
		primaryStatusField.setText(primaryDescription);

		String secondaryDescription = progressState.getSecondaryDescription();
		if (secondaryDescription != null) {
			secondaryDescription = secondaryDescription.replace(blocked(215), "");
		}
		secondaryStatusField.setText(secondaryDescription);
	}

	/**
	 * Prepares the output folder for encoding.
	 *
	 * <p>A missing or valid output folder is created and accepted. For an
	 * existing folder that is no valid output the user is asked whether it
	 * may be deleted; if so, it is deleted. Otherwise the existing output is
	 * verified in the background and {@code false} is returned.</p>
	 *
	 * @return {@code true} if encoding may go on.
	 */
	@SneakyThrows
	private boolean prepareOutputFolder() {

		if (outputPath.toFile().exists()) {

			if (!FileOps.isValidOutput(outputPath)) {

				String mistake = outputPath.toString();

				int result = JOptionPane.showConfirmDialog(
						null,
						blocked(182) + mistake + blocked(250),
						blocked(27),
						JOptionPane.YES_NO_OPTION);

				if (result != JOptionPane.YES_OPTION) {

					setProcessing(true);

					try {

						EncodeJob jt = new EncodeJob<PointCloudImporter>(PointCloudImporter.class, outputPath);
						jt.prepare();
						VerifyJob job = new VerifyJob(jt, outputFolderPath);

						CompletableFuture.supplyAsync(() -> {
							job.run(this.progressListener, this.logListener);
							return true;

						}).exceptionally(e -> {
							Log.sink.error(Log.stackTrace(e));
							return false;
						});

					} catch (IOException e) {
						Log.sink.error(Log.stackTrace(e));
					}

					this.setProcessing(false);
					return false;

				} else {

					this.logListener.accept(blocked(100) + outputPath);

					if (!deleteOutput(this.outputPath, false)) {

						this.logListener.accept(blocked(105) + outputPath);
						JOptionPane.showMessageDialog(
								this,
								blocked(261) + outputPath,
								"",
								JOptionPane.WARNING_MESSAGE);

						return false;
					}

					return true;
				}
			}
		}

		outputPath.toFile().mkdirs();

		return true;
	}

	/**
	 * Locks the window, sets the processing state and disables the input
	 * and option panels.
	 *
	 * @param processing
	 *            the processing to set
	 */
	private void setProcessing(boolean processing) {
		this.locked = true;
		this.processing = processing;
		this.pauseToggle.setEnabled(processing);
		this.startButton.setEnabled(false);

		this.setPanelEnabled(sourcePanel, false);
		this.setPanelEnabled(optionsPanel, false);
	}

	private void applySettings(Path input, Path output, float v1, float v2, long windowBytes) {
		encodeSettings.tracks = loadedTracks;
		encodeSettings.outputPath = output;
		encodeSettings.minBlockSeconds = v1;
		encodeSettings.fadeSeconds = v2;

		String selectedBitrate = (String) bitrateCombo.getSelectedItem();
		encodeSettings.levels = Integer.parseInt(selectedBitrate);

		encodeSettings.setPointLayout(
				PointLayouts.buildSimpleLayout(this.flagCheckB.isSelected(), this.encodedCount, this.flagCheckA.isSelected(),
						getSelectedMode()));

		encodeSettings.sourceMode = SourceMode.E57;

		encodeSettings.bufferBytes = Math.min(windowBytes, 2147483648L);
	}

	/**
	 * Configures the internal {@code encodeSettings} using the provided parameters.
	 *
	 * <p>This method sets the paths, the revision and version, the timing
	 * values, the point layout and the source mode, and caps the buffer size.</p>
	 *
	 * <p><b>Important:</b> This method only prepares configuration state.
	 * It <b>does not start or trigger encoding</b>.</p>
	 *
	 * <p><b>Special behavior:</b>
	 * If {@code legacy} is {@code true}, an error message is logged but execution continues.</p>
	 *
	 * @param input           input file or directory
	 * @param output          output file or directory
	 * @param rev             revision number
	 * @param ver             version string
	 * @param minBlock        minimum block length
	 * @param fade            fade length
	 * @param block           buffer size in bytes
	 * @param floks           dithering flag
	 * @param levels          value selected in the combo box
	 * @param legacy          legacy flag (logs an error if true)
	 * @param minimize        layout flag
	 * @param extended        layout flag
	 * @param maxCount        encoded count
	 * @param selectedMode    selected mode
	 */
	public void configureEncoder(Path input, Path output, int rev, String ver, float minBlock, float fade, long block,
			boolean floks, int levels, boolean legacy, boolean minimize, boolean extended, short maxCount,
			byte selectedMode) {

		encodeSettings.outputPath = output;
		encodeSettings.inputPath = input;
		encodeSettings.setRevision(rev);
		encodeSettings.setVersion(ver, rev * 2);
		encodeSettings.minBlockSeconds = minBlock;
		encodeSettings.fadeSeconds = fade;
		encodeSettings.levels = levels;

		if (legacy) {
			Log.sink.error(blocked(70));
		}

		encodeSettings.setPointLayout(PointLayouts.buildLayout(minimize, maxCount, extended, legacy, selectedMode));

		encodeSettings.maxCount = maxCount;
		encodeSettings.sourceMode = SourceMode.LOCATORS;

		encodeSettings.dither = floks;

		encodeSettings.ditherEnabled = floks;
		encodeSettings.bufferBytes = Math.min(block, 2147483648L);
	}

	/**
	 * Executes an encoding task and manages its lifecycle and resulting UI updates.
	 *
	 * <p><b>Execution flow:</b>
	 * <ol>
	 *     <li>Runs the encoding task asynchronously</li>
	 *     <li>Writes the result to the output path and logs timing</li>
	 *     <li>If requested, copies the result file to the separate folder and verifies it there</li>
	 *     <li>Cancels the scheduled progress timer</li>
	 *     <li>Resets the processing state</li>
	 *     <li>Displays a completion dialog to the user</li>
	 *     <li>Offers to move the output path to the trash</li>
	 * </ol>
	 * </p>
	 *
	 * @param outputPath      primary output destination
	 * @param separatePath    separate output folder
	 * @param resultFile      file produced by the encoding step
	 * @param useVerification whether verify job should run
	 * @param progressState   state shown by the progress display
	 * @param logChunk        log callback
	 * @param progress        progress callback
	 * @param progressTask    scheduled task for updating progress
	 */
	private void runEncodeTask(Path outputPath, Path separatePath, File resultFile,
			boolean useVerification,
			ProgressState progressState,
			Consumer<String> logChunk,
			Consumer<Float> progress,
			ScheduledFuture<?> progressTask) {

		CountDownLatch encoderWaiter = new CountDownLatch(1);

		this.jobRunner.runAsync(progressState, logChunk)
				.thenAcceptAsync(ignored -> {

					try {

						EncodeJob job = this.jobRunner.getContext();

						job.write(outputPath, false);
						encoderWaiter.countDown();

						float progressPercent = jobRunner.getProgressPercent();
						float ratePercent = jobRunner.getRatePercent();
						float secondaryRatePercent = this.verifyJob != null ? this.verifyJob.getProgress() : 0f;
						updateMeters(useVerification, progressPercent, ratePercent, secondaryRatePercent);

						String heartbeat = DateTimes.format(this.jobRunner.getStartTime());

						CloudIndexer.appendLog(
								job.context.path.toString(),
								blocked(84),
								blocked(292) + heartbeat + "\n");

						if (useVerification) {

							String s = String.valueOf(separatePath);
							logChunk.accept(blocked(236) + s);

							Path verificationFile = separatePath.resolve(blocked(116));

							try {
								Files.copy(
										resultFile.toPath(),
										verificationFile,
										StandardCopyOption.REPLACE_EXISTING);

							} catch (IOException e) {
								Log.sink.error(e.getMessage());
								this.logArea.append(e.getMessage());
							}

							try {
								job.counter = jobRunner.getPipeline().getSeed();
								job.prepare();

								this.verifyJob = new VerifyJob(job, separatePath);

								verifyJob.run(progress, logChunk);

								progressPercent = this.jobRunner.getProgressPercent();
								ratePercent = this.jobRunner.getRatePercent();
								secondaryRatePercent = this.verifyJob.getProgress();

								updateMeters(useVerification, progressPercent, ratePercent, secondaryRatePercent);
								heartbeat = DateTimes.format(this.verifyJob.getElapsed());

								CloudIndexer.appendLog(
										job.context.path.toString(),
										blocked(37),
										blocked(166) + heartbeat + "\n");

							} catch (Exception e) {
								Log.sink.error(Log.stackTrace(e));
							}
						}

						progressTask.cancel(false);
						logChunk.accept(blocked(56));

						heartbeat = DateTimes.format(this.jobRunner.getStartTime());

						CloudIndexer.appendLog(
								job.context.path.toString(),
								blocked(37),
								blocked(230) + heartbeat + "\n");

						logArea.append("");

						logArea.append(blocked(145));
						setProcessing(false);

						JOptionPane.showMessageDialog(
								this,
								blocked(241),
								blocked(287),
								JOptionPane.INFORMATION_MESSAGE);

						Path writtenPath = Paths.get(this.outputPathField.getText());

						// Offer to move the output path to the trash.
						int dialogResult = JOptionPane.showConfirmDialog(
								MainWindow3.instance,
								blocked(60) + writtenPath.toString(),
								blocked(161),
								JOptionPane.YES_NO_OPTION);

						if (dialogResult == JOptionPane.YES_OPTION) {

							FileOps.moveToTrash(writtenPath, true);
							logArea.append(blocked(186));
						}

						logArea.append(blocked(117));

					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				});
	}

	private List<Track> collectFiles(File[] files) {
		List<Track> entries = new ArrayList<>();

		if (files != null) {
			for (File file : files) {

				ElementLoader loader = ElementLoader.load(file.toPath());
				ChildElement root = loader.getRoot();
				if (root != null) {

					root.forEachChild(child -> entries.add((Track) child));
				}
			}
		}

		return entries;
	}

	private boolean installFilter(List<Track> tracks) {

		final TrackFilter entityFilter = Checks.isEmpty(tracks) ? null : new TrackFilter(tracks, 1.0, null);

		if (entityFilter == null) {
			return true;
		}

		encodeSettings.pointFilter = pt -> {
			List<Flags2> options = entityFilter.query(pt.getX(), pt.getY(), pt.getZ());

			if (Checks.isEmpty(options)) {
				// accept if no track is near the point
				return true;
			}

			final Set<CloudLayer> accepted = new HashSet<>();
			final FlagBox fn = new FlagBox();
			fn.set(true);

			for (Flags2 options2 : options) {

				options2.forEachElement(options2Opt -> {

					if (options2Opt instanceof CloudLayer) {
						CloudLayer target = (CloudLayer) options2Opt;

						if (!accepted.contains(target) && fn.get()) {

							if (target.contains(
									pt.getX2(),
									pt.getY2(),
									pt.getZ2())) {
								fn.set(false);
							} else {
								accepted.add(target);
							}
						}
					}
				});
			}

			return true;
		};

		return true;
	}
}
