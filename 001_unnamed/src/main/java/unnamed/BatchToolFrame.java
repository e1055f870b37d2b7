package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class BatchToolFrame extends JFrame 
{
	private static final long serialVersionUID = 1L;

	private static final String[] STRINGS;

	// Decode the packed string table before any other static field uses it
	static
	{
		String[] decoded = new String[133];
		int count = decodeBlob("", '\u0013', 124, decoded, 0);
		decodeBlob("", '\u0006', 14, decoded, count);
		STRINGS = decoded;
	}

	private int intValue = 10;
	private int stepValue = 1;
	private float fineStep = 0.0002F;
	private float coarseStep = 0.1F;

	private static BatchToolFrame instance;

	private List<PreviewGenerator> allResults = new ArrayList<>();

	private List<PreviewGenerator> filteredResults = null;
	private File baseDirectory = null;

	static String statusText = STRINGS[46];

	private static JButton browseButton;
	static JButton runButton;
	private static JButton exitButton;
	static JProgressBar progressBar;
	private static JTextField pathField;
	private static FileChooser2 fileChooser;
	
	private static final String primaryString = STRINGS[71];
	private static final String secondaryString = STRINGS[88];
	private static final ButtonModel adjustModel = new ActionModel(OperationType.ADJUST);
	private static final ButtonModel reinitModel = new ActionModel(OperationType.REINIT);

	private static final ButtonModel correctModel = new ActionModel(OperationType.CORRECT);

	private static final ButtonModel rotateModel = new ActionModel(OperationType.ROTATE);
	private static String lastSearchPath = "";
	private static JLabel valueLabel;
	static JLabel statusLabel;
	private static JPanel settingsPanel;
	private static JRadioButton adjustRadio;
	private static JRadioButton reinitRadio;
	private static JLabel countLabel;
	private static JLabel intervalLabel;
	private static JLabel thresholdLabel;
	static JSpinner stepSpinner;
	private static JLabel unitLabel;

	JCheckBox autoScaleBox;

	private JPanel optionsPanel;

	private JLabel startLabel;
	JSpinner startSpinner;

	private JLabel limitLabel;
	JSpinner endSpinner;
	private JScrollPane scrollPane;
	JTextArea logArea;
	private JPanel adjustPanel;
	private JPanel reinitPanel;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private JPanel logPanel;

	boolean numericValid = false;
	private final static int cpuCount = Runtime.getRuntime().availableProcessors();
	JTextField valueField;
	private JPanel mainPanel;
	private JCheckBox filterBox;
	private JTextField filterField;
	JButton applyFilterButton;
	JLabel filterCountLabel;
	private JLabel filterLabel;
	JSpinner maxSpinner;
	private JLabel maxLabel;
	private JLabel minLabel;
	JSpinner minSpinner;
	private JRadioButton rotateRadio;

	private JPanel correctPanel;
	private JPanel rotatePanel;
	private JPanel rotateOptionsPanel;
	private JRadioButton wholeRadio;
	private JRadioButton partialRadio;
	private JSpinner angleSpinner;
	private JPanel operationsPanel;
	private final ButtonGroup rotateGroup = new ButtonGroup();

	private JSpinner threadSpinner;
	private JPanel footerPanel;

	private JLabel footerLabel;

	public BatchToolFrame()
	{
		setIconImage(ImageLoader.loadImage(BatchToolFrame.class,
				STRINGS[57]));

		Properties props = new Properties();
		props.put(STRINGS[121], "");
		props.put(STRINGS[106], STRINGS[44]);
		props.put(STRINGS[93], STRINGS[38]);
		props.put(STRINGS[28], STRINGS[38]);
		props.put(STRINGS[58], STRINGS[101]);
		props.put(STRINGS[19], STRINGS[74]);
		props.put(STRINGS[55], STRINGS[113]);

		try
		{
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(STRINGS[21]);
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.stackTraceOf(e));
		}

		setTitle(STRINGS[51]);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		getContentPane().setLayout(new MigLayout("", STRINGS[118],
				STRINGS[15]));

		mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(mainPanel, STRINGS[98]);
		mainPanel.setLayout(new MigLayout("", STRINGS[81],
				STRINGS[37]));
		new FileDropHandler(mainPanel, new PathDropHandler(BatchToolFrame.this));

		JLabel pathLabel = new JLabel(STRINGS[80]);
		mainPanel.add(pathLabel, STRINGS[75]);

		pathField = new JTextField();
		mainPanel.add(pathField, STRINGS[86]);
		pathField.setFont(new Font(STRINGS[60], Font.PLAIN, 10));
		pathField.addKeyListener(new PathKeyListener3(BatchToolFrame.this));
		pathField.setColumns(10);
		new FileDropHandler(pathField, new PathDropHandler(BatchToolFrame.this));

		browseButton = new JButton(STRINGS[124]);
		mainPanel.add(browseButton, STRINGS[17]);

		filterBox = new JCheckBox(STRINGS[107]);
		filterBox.addActionListener(arg0 -> 
		{
			filterField.setVisible(filterBox.isSelected());
			applyFilterButton.setVisible(filterBox.isSelected());
			filterCountLabel.setVisible(filterBox.isSelected());
			filterLabel.setVisible(filterBox.isSelected());
		});
		mainPanel.add(filterBox, STRINGS[39]);

		countLabel = new JLabel(STRINGS[96]);
		mainPanel.add(countLabel, STRINGS[52]);
		countLabel.setHorizontalAlignment(SwingConstants.LEFT);

		filterLabel = new JLabel(STRINGS[0]);
		mainPanel.add(filterLabel, STRINGS[110]);

		filterField = new JTextField();
		filterField.addKeyListener(new FilterKeyListener(BatchToolFrame.this));
		filterField.setFont(new Font(STRINGS[60], Font.BOLD, 12));
		filterField.setHorizontalAlignment(SwingConstants.CENTER);
		mainPanel.add(filterField, STRINGS[61]);
		filterField.setColumns(10);
		
		filterCountLabel = new JLabel(STRINGS[114]);
		filterCountLabel.setFont(new Font(STRINGS[60], Font.PLAIN, 11));
		mainPanel.add(filterCountLabel, STRINGS[108]);

		applyFilterButton = new JButton(STRINGS[8]);
		applyFilterButton.addActionListener(arg0 -> 
		{
			filteredResults = filterByName(allResults);
			applyFilterButton.setEnabled(false);
			filterCountLabel.setText(STRINGS[29] + filteredResults.size());

			filterCountLabel.setFont(new Font(STRINGS[78], Font.BOLD, 11));
		});
		mainPanel.add(applyFilterButton, STRINGS[91]);

		applyFilterButton.setVisible(filterBox.isSelected());
		filterCountLabel.setVisible(filterBox.isSelected());
		filterField.setVisible(filterBox.isSelected());
		filterLabel.setVisible(filterBox.isSelected());

		browseButton.addActionListener(arg0 -> 
		{
			chooseDirectory();
		});

		settingsPanel = new JPanel();
		settingsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		getContentPane().add(settingsPanel, STRINGS[89]);
		settingsPanel.setLayout(new MigLayout("", STRINGS[9],
				STRINGS[122]));

		SpinnerModel spinnerModel = new SpinnerNumberModel(
				fineStep, 0.0D, 1.0D, 0.0001F);
		spinnerModel = new SpinnerNumberModel(coarseStep, 0.0D, 1.0D, 0.01F);

		adjustPanel = new JPanel();
		adjustPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		settingsPanel.add(adjustPanel, STRINGS[84]);
		adjustPanel.setLayout(new MigLayout(STRINGS[79], STRINGS[48], STRINGS[126]));


		adjustRadio = new JRadioButton(STRINGS[10]);
		adjustRadio.addActionListener(arg0 -> 
		{
			GuiBuilder.setEnabledRecursive(optionsPanel, adjustRadio.isSelected());
		});
		adjustRadio.setModel(adjustModel);
		modeGroup.add(adjustRadio);
		adjustPanel.add(adjustRadio, STRINGS[5]);
		adjustRadio.setSelected(true);

		optionsPanel = new JPanel();
		adjustPanel.add(optionsPanel, STRINGS[129]);
		optionsPanel.setLayout(new MigLayout(STRINGS[54], STRINGS[109], STRINGS[125]));

		startLabel = new JLabel(STRINGS[66]);
		optionsPanel.add(startLabel, STRINGS[111]);

		startSpinner = new JSpinner();
		startSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(intValue), null, null, new Integer(1)));
		startSpinner.setEnabled(false);
		optionsPanel.add(startSpinner, STRINGS[132]);

		limitLabel = new JLabel(STRINGS[35]);
		optionsPanel.add(limitLabel, STRINGS[87]);

		endSpinner = new JSpinner();
		endSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(stepValue), null, null, new Integer(1)));
		endSpinner.setEnabled(false);
		optionsPanel.add(endSpinner, STRINGS[82]);

		intervalLabel = new JLabel(STRINGS[36]);
		optionsPanel.add(intervalLabel, STRINGS[30]);

		valueField = new JTextField();
		valueField.addKeyListener(new ValueKeyListener(BatchToolFrame.this));
		valueField.addActionListener(arg0 -> 
		{
		});
		valueField.setText(STRINGS[2]);
		valueField.setHorizontalAlignment(SwingConstants.RIGHT);
		optionsPanel.add(valueField, STRINGS[34]);
		valueField.setColumns(10);

		valueLabel = new JLabel("");
		optionsPanel.add(valueLabel, STRINGS[90]);

		thresholdLabel = new JLabel(STRINGS[67]);
		optionsPanel.add(thresholdLabel, STRINGS[94]);

		stepSpinner = new JSpinner();
		optionsPanel.add(stepSpinner, STRINGS[45]);
		stepSpinner.setModel(spinnerModel);
		stepSpinner.setEnabled(false);

		unitLabel = new JLabel("");
		optionsPanel.add(unitLabel, STRINGS[105]);

		minLabel = new JLabel(STRINGS[115]);
		optionsPanel.add(minLabel, STRINGS[24]);

		minSpinner = new JSpinner();
		minSpinner.setToolTipText(STRINGS[13]);
		minSpinner.setModel(new SpinnerNumberModel(120, 1, 150, 10));
		minSpinner.setEnabled(false);
		optionsPanel.add(minSpinner, STRINGS[92]);

		maxLabel = new JLabel(STRINGS[53]);
		optionsPanel.add(maxLabel, STRINGS[72]);

		maxSpinner = new JSpinner();
		maxSpinner.setToolTipText(STRINGS[128]);
		maxSpinner.setModel(new SpinnerNumberModel(150, 150, 255, 10));
		maxSpinner.setEnabled(false);
		optionsPanel.add(maxSpinner, STRINGS[33]);

		autoScaleBox = new JCheckBox(STRINGS[116]);
		optionsPanel.add(autoScaleBox, STRINGS[104]);
		autoScaleBox.setSelected(true);
		GuiBuilder.setEnabledRecursive(optionsPanel, adjustRadio.isSelected());

		numericValid = validateNumber(valueField);

		reinitPanel = new JPanel();
		reinitPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		settingsPanel.add(reinitPanel, STRINGS[31]);
	
		reinitRadio = new JRadioButton(STRINGS[73]);
		reinitRadio.addActionListener(arg0 -> 
		{
			GuiBuilder.setEnabledRecursive(optionsPanel, adjustRadio.isSelected());
		});
		reinitRadio.setModel(reinitModel);
		reinitPanel.setLayout(new MigLayout(STRINGS[54], STRINGS[42], STRINGS[130]));
		modeGroup.add(reinitRadio);
		reinitPanel.add(reinitRadio, STRINGS[102]);

		JPanel panel = new JPanel();
		panel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		getContentPane().add(panel, STRINGS[100]);
		panel.setLayout(new MigLayout("", STRINGS[11], STRINGS[7]));

		correctPanel = new JPanel();
		correctPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add(correctPanel, STRINGS[84]);
		correctPanel.setLayout(new MigLayout("", STRINGS[11], STRINGS[117]));

		JRadioButton correctRadio = new JRadioButton(STRINGS[23]);
		correctPanel.add(correctRadio, STRINGS[68]);
		correctRadio.setModel(correctModel);
		modeGroup.add(correctRadio);
		correctRadio.addActionListener(arg0 -> 
		{
			GuiBuilder.setEnabledRecursive(optionsPanel, adjustRadio.isSelected());
		});

		operationsPanel = new JPanel();
		getContentPane().add(operationsPanel, STRINGS[4]);
		operationsPanel.setLayout(new MigLayout("", STRINGS[97], STRINGS[117]));

		rotatePanel = new JPanel();
		operationsPanel.add(rotatePanel, STRINGS[18]);
		rotatePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		rotatePanel.setLayout(new MigLayout("", STRINGS[119], STRINGS[85]));

		rotateRadio = new JRadioButton(STRINGS[1]);
		rotatePanel.add(rotateRadio, STRINGS[77]);
		rotateRadio.setModel(rotateModel);
		modeGroup.add(rotateRadio);

		rotateOptionsPanel = new JPanel();
		rotateOptionsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		rotatePanel.add(rotateOptionsPanel, STRINGS[99]);
		rotateOptionsPanel.setLayout(new MigLayout("", STRINGS[26], STRINGS[3]));

		wholeRadio = new JRadioButton(STRINGS[123]);
		wholeRadio.setSelected(true);
		rotateGroup.add(wholeRadio);
		rotateOptionsPanel.add(wholeRadio, STRINGS[40]);

		partialRadio = new JRadioButton(STRINGS[12]);
		rotateGroup.add(partialRadio);
		rotateOptionsPanel.add(partialRadio, STRINGS[56]);

		angleSpinner = new JSpinner();
		angleSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 25));
		rotateOptionsPanel.add(angleSpinner, STRINGS[6]);

		rotateRadio.addActionListener(arg0 -> 
		{
			GuiBuilder.setEnabledRecursive(optionsPanel, adjustRadio.isSelected());
		});

		JPanel statusPanel = new JPanel();
		getContentPane().add(statusPanel, STRINGS[103]);
		statusPanel.setLayout(new MigLayout("", STRINGS[64],
				STRINGS[32]));

		statusLabel = new JLabel("");
		statusPanel.add(statusLabel, STRINGS[111]);

		progressBar = new JProgressBar();
		statusPanel.add(progressBar, STRINGS[31]);

		logPanel = new JPanel();
		getContentPane().add(logPanel, STRINGS[65]);
		logPanel.setLayout(new MigLayout(STRINGS[54], STRINGS[47], STRINGS[50]));

		logArea = new JTextArea();
		logArea.setFont(new Font(STRINGS[69], Font.PLAIN, 11));
		logArea.setLineWrap(true);
		scrollPane = new JScrollPane(logArea);
		logPanel.add(scrollPane, STRINGS[84]);
		
		JPanel buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, STRINGS[49]);
		buttonPanel.setLayout(new MigLayout(STRINGS[54], STRINGS[62], STRINGS[83]));
		
		footerPanel = new JPanel();
		buttonPanel.add(footerPanel, STRINGS[70]);
		footerPanel.setLayout(new MigLayout("", STRINGS[20], STRINGS[131]));

		footerLabel = new JLabel(STRINGS[14]);
		footerLabel.setFont(new Font(STRINGS[60], Font.PLAIN, 14));
		footerPanel.add(footerLabel, STRINGS[25]);

		threadSpinner = new JSpinner();

		final int defaultThreads = Math.max(cpuCount - 2, 1);
		threadSpinner.setModel(new SpinnerNumberModel(new Integer(defaultThreads), new Integer(1), new Integer(defaultThreads), new Integer(1)));

		threadSpinner.setFont(new Font(STRINGS[60], Font.PLAIN, 14));
		footerPanel.add(threadSpinner, STRINGS[95]);

		exitButton = new JButton(STRINGS[59]);
		exitButton.setFont(new Font(STRINGS[60], Font.PLAIN, 14));
		exitButton.addActionListener(arg0 -> 
		{
			instance.setVisible(false);
			instance.dispose();
			System.exit(0);
		});

		runButton = new JButton(STRINGS[112]);
		runButton.setFont(new Font(STRINGS[60], Font.PLAIN, 14));
		runButton.setEnabled(false);
		runButton.addActionListener(arg0 -> 
		{
			OperationType m = ((ActionModel) modeGroup.getSelection()).operation;

			int threadCount = (Integer) threadSpinner.getValue();

			List<PreviewGenerator> sourceResults = allResults;
			if (!filterBox.isSelected() || applyFilterButton.isEnabled())
			{
				sourceResults = allResults;
			}
			else
			{
				sourceResults = filteredResults;
			}
			
			switch (m)
			{
			case ADJUST:
			case REINIT:
			case CORRECT:
			case ROTATE:
				launchWorker(sourceResults, m, threadCount);
				break;
			default:
				Log.logger.error(STRINGS[27]);
			}
		});
		buttonPanel.add(runButton, STRINGS[22]);
		runButton.setEnabled(loadSource() && numericValid ? true : false);

		buttonPanel.add(exitButton, STRINGS[43]);

		pack();
		setMinimumSize(getSize());
		// Position at centre-screen
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		Log.configure(STRINGS[76]);

		instance = new BatchToolFrame();
		instance.setVisible(true);
		
		fileChooser = new FileChooser2();
	}

	boolean validateNumber(JTextField field)
	{
		boolean isNumber = false;
		try
		{
			if (field.getText().indexOf("") > -1)
			{
				field.setText(field.getText().replace("", ""));
			}

			Float.parseFloat(field.getText());
			isNumber = true;
		}
		catch (NumberFormatException nfe)
		{
			isNumber = false;
		}

		if (isNumber)
		{
			valueField.setForeground(Color.BLACK);
		}
		else
		{
			valueField.setForeground(Color.RED);
		}

		return isNumber;
	}

	final boolean loadSource()
	{
		boolean directoryReady = false;

		String searchPath = pathField.getText();
		File searchDirectory = new File(searchPath);

		if (searchDirectory.exists())
		{
			directoryReady = true;

			allResults = scanFiles(searchDirectory);

			baseDirectory = searchDirectory;

			if (filterBox.isSelected())
			{
				if (!applyFilterButton.isEnabled()) // the filter has been applied!
				{
					filteredResults = filterByName(allResults);
				}
			}
		}

		return directoryReady;
	}

	private List<PreviewGenerator> scanFiles(File base)
	{
		countLabel.setText(STRINGS[120]);
		countLabel.setFont(new Font(STRINGS[60], Font.BOLD, 12));
		countLabel.setForeground(Color.ORANGE);

		List<PreviewGenerator> results = Checks.map(FileCollector2.collect(base),
				meta -> {
					if (meta.getMediaContainer() == null) return null;
					return new PreviewGenerator(BatchToolFrame.this, meta.getMediaContainer());
				},
				true);

		if (base != null && base.isDirectory())
		{
			baseDirectory = base;
		}

		if (Checks.isEmpty(results))
		{
			countLabel.setText(STRINGS[41]);
			countLabel.setFont(new Font(STRINGS[60], Font.BOLD, 12));
			countLabel.setForeground(Color.RED);
		}
		else
		{

			countLabel.setText(results.size() + STRINGS[16]);
			countLabel.setFont(new Font(STRINGS[60], Font.BOLD, 12));
			countLabel.setForeground(new Color(0, 120, 0));
		}

		return results;
	}

	private List<PreviewGenerator> filterByName(List<PreviewGenerator> in)
	{
		List<PreviewGenerator> out = new ArrayList<>();

		String searchTerm = filterField.getText().toUpperCase();

		for (PreviewGenerator generator : in)
		{
			if (generator.project.getName().toUpperCase().startsWith(searchTerm))
			{
				out.add(generator);
			}
		}

		return out;
	}  

	void onFilesDropped(File[] files)
	{
		if (files.length > 0)
		{
			final File selectedFile = files[0];

			if (selectedFile.exists())
			{
				String newPath = selectedFile.getAbsolutePath();

				pathField.setText(newPath);

				runButton.setEnabled(loadSource() && numericValid ? true : false);
			}
		}
	}

	private void chooseDirectory()
	{
		if (loadSource())
		{
			lastSearchPath = pathField.getText();
			File selectedPath = new File(lastSearchPath);

			fileChooser.setCurrentDirectory(selectedPath);
		}

		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle(STRINGS[63]);
		File selectedFile = null;

		int approved = 0;

		approved = fileChooser.showOpenDialog(instance);

		instance.requestFocus();

		switch (approved)
		{
		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null)
			{
				if (fileChooser.getSelectedFile().exists())
				{
					selectedFile = fileChooser.getSelectedFile();

				}
				else
				{
					selectedFile = new File(fileChooser.getSelectedFile().getParent());
				}

				pathField.setText(selectedFile.getAbsolutePath());

				runButton.setEnabled(loadSource() && numericValid ? true : false);
			}
			break;
		}
	}

	private Void logError(final Throwable t)
	{
		Log.logger.error(STRINGS[127]);
		Log.logger.error(Log.stackTraceOf(t));
		return null;
	}

	private void launchWorker(List<PreviewGenerator> sourceResults, final OperationType mode, int threadCount)
	{
		ParallelTaskRunner worker = new ParallelTaskRunner(this, threadCount, mode, sourceResults);

		Thread workerThread = new Thread(worker);
		workerThread.start();
	}

	static Void reportError(BatchToolFrame frame, Throwable t)
	{
		return frame.logError(t);
	}

	// Decodes one packed blob into consecutive entries of the table, returns the next free index
	private static int decodeBlob(String blob, char firstLength, int key, String[] target, int count)
	{
		int position = -1;
		char chunkLength = firstLength;
		do
		{
			position++;
			target[count++] = decodeChunk(blob.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < blob.length())
			{
				chunkLength = blob.charAt(position);
			}
		}
		while (position < blob.length());
		return count;
	}

	private static String decodeChunk(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 6;
				break;
			case 1:
				mask = 1;
				break;
			case 2:
				mask = 39;
				break;
			case 3:
				mask = 113;
				break;
			case 4:
				mask = 80;
				break;
			case 5:
				mask = 73;
				break;
			default:
				mask = 117;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}
}
