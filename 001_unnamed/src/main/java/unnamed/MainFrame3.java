/*
 * A Swing window for batch work on image folders. The user picks a source folder by browsing,
 * dropping or typing it. startProcessing then hands the folder to a LoadImagesTask on a new
 * thread, and that task receives this frame; loadImages stores the resulting item list and unlocks
 * the options. One of four mutually exclusive mode radios decides what updateControls checks
 * before the start button is enabled. runAll passes either the whole list or a name-prefix subset
 * to a ConvertImagesTask on its own thread. Every label, font name and MigLayout constraint is
 * read from the strings table built in the static initializer, so that table must exist before any
 * constructor runs. main must also create fileChooser before either browse button is used.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import annotations.NonNull;

import app.core.ImageBuffer;
import app.core.ImageUtils;
import app.core.Priority;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultCaret;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * The content pane stacks an input panel, an options panel with four mode sections, a status row
 * with a progress bar, a log area and a row of action buttons. The mutable fields below carry
 * state between the event handlers and the background tasks.
 */
public class MainFrame3 extends JFrame {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned only in main. The exit button and showFileDialog read it, so both need main to have
     * run first.
     */
    private static MainFrame3 window;
    /**
     * Stays null until loadImages stores a list. processImages checks for null, and filterByName
     * turns null into an empty result.
     */
    private List<Item3> images = null;
    /**
     * The subset chosen by the search button, refreshed by loadImages while a search is applied.
     * The start button uses it instead of images when the search box is ticked and the search
     * button is disabled.
     */
    private List<Item3> filteredImages = null;
    private static final String title;
    /**
     * Set by loadImages. browseInput opens the chooser here, so a second browse starts from the
     * folder loaded last.
     */
    File selectedFolder = null;
    static String defaultSuffix;
    /**
     * The number of tasks that waitForTasks measures completion against.
     */
    int total = 0;

    // Controls
    private JButton browseInputButton;
    private JButton browseOutputButton;
    private JButton clearLogButton;
    JButton startButton;
    private JButton exitButton;
    JProgressBar progressBar;
    private JTextField inputField;
    JTextField outputField;
    JTextField nameSuffixField;
    /**
     * Shared by both browse actions. It is created in main only after the constructor returns.
     */
    private static FileChooser2 fileChooser;
    private JLabel countLabel;
    private JLabel spinnerLabel;
    JLabel statusLabel;
    private JPanel optionsPanel;
    JRadioButton scaleModeRadio;
    JRadioButton renameModeRadio;
    JRadioButton convertModeRadio;
    JLabel messageLabel;

    // Resize options
    private JLabel scaleLabel;
    private JLabel renameLabel;
    JSpinner ratioSpinner;

    // Input options
    JCheckBox filterCheckBox;
    JCheckBox recursiveCheckBox;
    JCheckBox keepNameCheckBox;

    private JScrollPane logScrollPane;
    private JTextArea logArea;
    private JPanel scaleOptionsPanel;
    private JPanel sizeOptionsPanel;
    private JPanel renameOptionsPanel;
    private JPanel convertOptionsPanel;
    /**
     * Groups the scale, rename, convert and quality radios, so selecting one clears the others.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    private JPanel buttonsPanel;
    private JPanel inputPanel;
    private JCheckBox searchEnableCheckBox;
    private JTextField searchField;
    JButton searchButton;
    JLabel searchCountLabel;
    private JLabel searchLabel;
    private JLabel widthLabel;
    private JLabel renameFieldLabel;
    private JLabel formatLabel;
    JSpinner maxThreadsSpinner;
    JSpinner quantitySpinner;
    JSpinner thresholdSpinner;
    private JLabel sizeLabel;
    /**
     * Set to true when a folder load starts and back to false when waitForTasks finishes.
     */
    boolean busy = false;

    /**
     * Passed to listFiles in collectFiles, so only entries it accepts are collected or descended
     * into.
     */
    private static final FileFilter imageFilter;
    /**
     * A fixed pool with one worker, so any tasks given to it run one after another in submission
     * order.
     */
    static final ExecutorService executor;
    /**
     * Sends text to log, in the Consumer form that convertImage takes as its logging parameter.
     */
    Consumer<String> logConsumer = s -> log(s);
    private JPanel colorPanel;
    JCheckBox colorCheckBox;
    JSpinner minColorSpinner;
    private JLabel redLabel;
    private JLabel greenLabel;
    JSpinner maxColorSpinner;
    private JPanel colorSpinnerPanel;
    JCheckBox subfolderCheckBox;
    private JPanel qualityPanel;
    JRadioButton qualityRadio;
    private JLabel qualityLabel;
    private JTextField qualityField;
    JComboBox formatComboBox;
    private JLabel formatLabelExtra;
    /**
     * Holds all UI text and layout constraints by index. It is filled once by the static
     * initializer and never changed.
     */
    private static final String[] strings;

    static {
        // Décodage de la table des chaînes (deux segments, chacun avec sa clé)
        String[] decoded = new String[165];
        int count = 0;
        String data = "";
        // Length of the first chunk. The length of each later chunk is read from the character
        // that follows the chunk before it.
        int chunkLength = 16;
        // XOR key for the first segment. The second segment switches to its own key.
        int key = 63;
        boolean lastSegment = false;
        int position = -1;
        while (true) {
            // This increment steps past the length character that ends the previous chunk, or
            // moves from -1 to 0 at the start of a segment.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over a character's position inside its chunk, so
                // equal characters at different positions decode differently.
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                // Each character is XORed with the segment key combined with the positional mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // The decoded text is interned, so entries with equal text share one instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // Any characters left after the chunk mean the next one holds the following chunk
            // length.
            if (position < data.length()) {
                chunkLength = data.charAt(position);
            } else if (!lastSegment) {
                data = "";
                chunkLength = 20;
                key = 119;
                lastSegment = true;
                position = -1;
            } else {
                break;
            }
        }
        // The derived constants below read table entries, so they must be assigned after the
        // decoding loop finishes.
        strings = decoded;
        title = strings[106];
        defaultSuffix = strings[116];
        imageFilter = new ImageFileFilter();
        // Creates one worker thread for the class at initialization time.
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Crée l'interface de l'application. Initialise le look& feel, la fenêtre
     * principale et ses composants. Configure les paramètres par défaut pour
     * les options de redimensionnement et le format de sortie.
     */
    public MainFrame3() {
        setIconImage(ImageLoader.loadIcon(MainFrame3.class, strings[60]));
        // Theme properties for the Aluminium look and feel, with keys and values taken from the
        // table. They must be passed to setTheme before setLookAndFeel takes effect.
        Properties properties = new Properties();
        properties.put(strings[160], "");
        properties.put(strings[120], strings[114]);
        properties.put(strings[85], strings[56]);
        properties.put(strings[119], strings[56]);
        int[] guard = Guard.snapshot();
        properties.put(strings[70], strings[145]);
        properties.put(strings[3], strings[51]);
        properties.put(strings[45], strings[112]);
        // If the look and feel cannot be applied, the error is logged at debug level only and the
        // window is built with the current default look.
        try {
            AluminiumLookAndFeel.setTheme(properties);
            UIManager.setLookAndFeel(strings[9]);
        } catch (Exception e) {
            Log.logger.debug(Log.trace(e));
        }
        setTitle(strings[161]);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().setLayout(new MigLayout("", strings[26], strings[0]));
        inputPanel = new JPanel();
        inputPanel.setLayout(new MigLayout("", strings[131], strings[99]));
        // Separate drop handlers on the panel and on the text field, each with its own listener,
        // so a folder can be dropped on either.
        new FileDropHandler(inputPanel, new InputPanelDropListener(this));
        getContentPane().add(inputPanel, strings[57]);
        JLabel inputLabel = new JLabel(strings[91]);
        inputPanel.add(inputLabel, strings[132]);
        messageLabel = new JLabel(strings[11]);
        inputPanel.add(messageLabel, strings[97]);
        messageLabel.setHorizontalAlignment(JLabel.LEFT);
        messageLabel.setFont(new Font(strings[96], Font.BOLD, 12));
        messageLabel.setForeground(Color.DARK_GRAY);
        inputField = new JTextField();
        inputPanel.add(inputField, strings[27]);
        inputField.setFont(new Font(strings[33], Font.PLAIN, 10));
        inputField.addKeyListener(new InputFieldKeyListener(this));
        inputField.setColumns(10);
        new FileDropHandler(inputField, new InputFieldDropListener(this));
        browseInputButton = new JButton(strings[1]);
        browseInputButton.addActionListener((ActionEvent e) -> browseInput());
        inputPanel.add(browseInputButton, strings[71]);

        searchEnableCheckBox = new JCheckBox(strings[54]);
        // Shows or hides the four search controls together, following the checkbox.
        searchEnableCheckBox.addActionListener((e) -> {
            searchField.setVisible(searchEnableCheckBox.isSelected());
            searchButton.setVisible(searchEnableCheckBox.isSelected());
            searchCountLabel.setVisible(searchEnableCheckBox.isSelected());
            searchLabel.setVisible(searchEnableCheckBox.isSelected());
        });
        inputPanel.add(searchEnableCheckBox, strings[21]);

        formatLabelExtra = new JLabel(strings[14]);
        inputPanel.add(formatLabelExtra, strings[155]);

        formatComboBox = new JComboBox();
        // The listener is attached before the model is set, so setting the model and selecting
        // index 2 can already fire item events during construction.
        formatComboBox.addItemListener(new FormatItemListener(this));
        formatComboBox.setModel(new DefaultComboBoxModel(OutputFormat.values()));
        // Selects the third OutputFormat constant by position. Swing rejects this index if the
        // enum has fewer than three values.
        formatComboBox.setSelectedIndex(2);
        inputPanel.add(formatComboBox, strings[109]);
        searchLabel = new JLabel(strings[43]);
        inputPanel.add(searchLabel, strings[83]);
        filterCheckBox = new JCheckBox(strings[163]);
        inputPanel.add(filterCheckBox, strings[92]);
        filterCheckBox.setSelected(true);
        // Each toggle clears the recursive option and enables it only while filtering is on. The
        // lambda reads recursiveCheckBox when clicked, so it is safe that the field is assigned
        // further down.
        filterCheckBox.addActionListener((e) -> {
            recursiveCheckBox.setEnabled(filterCheckBox.isSelected());
            recursiveCheckBox.setSelected(false);
        });
        recursiveCheckBox = new JCheckBox(strings[48]);
        inputPanel.add(recursiveCheckBox, strings[47]);
        recursiveCheckBox.setEnabled(true);
        recursiveCheckBox.setSelected(false);

        searchField = new JTextField();
        searchField.addKeyListener(new SearchFieldKeyListener(this));
        searchField.setFont(new Font(strings[33], Font.BOLD, 12));
        searchField.setHorizontalAlignment(JTextField.CENTER);
        inputPanel.add(searchField, strings[66]);
        searchField.setColumns(10);

        searchCountLabel = new JLabel(strings[28]);
        searchCountLabel.setFont(new Font(strings[33], Font.PLAIN, 11));
        inputPanel.add(searchCountLabel, strings[12]);

        searchButton = new JButton(strings[126]);
        // The filter compares uppercased names with the uppercased field text, so it ignores case.
        // For example, the text "ca" becomes "CA" and matches both "cat1.png" and "Car.jpg". The
        // disabled state of the button is the flag that marks the filter as applied.
        searchButton.addActionListener((ActionEvent e) -> {
            filteredImages = filterByName(images, searchField.getText().toUpperCase());
            searchButton.setEnabled(false);
            searchCountLabel.setText(strings[69] + filteredImages.size());
            searchCountLabel.setFont(new Font(strings[33], Font.BOLD, 11));
        });

        inputPanel.add(searchButton, strings[124]);
        // Starts the search controls hidden, matching the checkbox, which starts unticked.
        searchButton.setVisible(searchEnableCheckBox.isSelected());
        searchCountLabel.setVisible(searchEnableCheckBox.isSelected());
        searchField.setVisible(searchEnableCheckBox.isSelected());
        searchLabel.setVisible(searchEnableCheckBox.isSelected());

        optionsPanel = new JPanel();
        getContentPane().add(optionsPanel, strings[49]);
        optionsPanel.setLayout(
                new MigLayout("", strings[111], strings[121]));
        // Ratio spinner settings: start at 1.1, range 0.1 to 2.0, step 0.1.
        SpinnerNumberModel model = new SpinnerNumberModel(1.1f, 0.1, 2.0f, 0.1f);
        // Options de redimensionnement
        sizeOptionsPanel = new JPanel();
        sizeOptionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(sizeOptionsPanel, strings[107]);
        sizeOptionsPanel.setLayout(new MigLayout(strings[82], strings[73], strings[128]));
        scaleModeRadio = new JRadioButton(strings[130]);
        // Switching mode re-enables the sections for the new mode, then updateControls(0) checks
        // whether that mode can start.
        scaleModeRadio.addActionListener((ActionEvent e) -> {
            updateOptionsEnabled(true);
            updateControls(0);
        });
        modeGroup.add(scaleModeRadio);
        sizeOptionsPanel.add(scaleModeRadio, strings[40]);
        scaleOptionsPanel = new JPanel();
        sizeOptionsPanel.add(scaleOptionsPanel, strings[152]);
        scaleOptionsPanel.setLayout(new MigLayout("", strings[16], strings[117]));
        subfolderCheckBox = new JCheckBox(strings[34]);
        subfolderCheckBox.setSelected(true);
        scaleOptionsPanel.add(subfolderCheckBox, strings[164]);
        scaleLabel = new JLabel(strings[77]);
        scaleOptionsPanel.add(scaleLabel, strings[142]);
        quantitySpinner = new JSpinner();
        // Quantity is an integer from 1 to 50, starting at 1.
        quantitySpinner.setModel(new SpinnerNumberModel(1, 1, 50, 1));
        quantitySpinner.setToolTipText(strings[25]);
        scaleOptionsPanel.add(quantitySpinner, strings[58]);
        countLabel = new JLabel("");
        scaleOptionsPanel.add(countLabel, strings[133]);

        widthLabel = new JLabel(strings[104]);
        scaleOptionsPanel.add(widthLabel, strings[37]);
        maxThreadsSpinner = new JSpinner();
        maxThreadsSpinner.setToolTipText(strings[4]);
        // Thread count from 1 to 50, starting at 4.
        maxThreadsSpinner.setModel(new SpinnerNumberModel(4, 1, 50, 1));
        scaleOptionsPanel.add(maxThreadsSpinner, strings[98]);
        sizeLabel = new JLabel(strings[89]);
        scaleOptionsPanel.add(sizeLabel, strings[84]);
        renameLabel = new JLabel(strings[67]);
        scaleOptionsPanel.add(renameLabel, strings[29]);
        ratioSpinner = new JSpinner();
        scaleOptionsPanel.add(ratioSpinner, strings[127]);
        ratioSpinner.setModel(model);
        renameOptionsPanel = new JPanel();
        renameOptionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(renameOptionsPanel, strings[19]);
        renameModeRadio = new JRadioButton(strings[46]);
        renameModeRadio.addActionListener((ActionEvent e) -> {
            updateOptionsEnabled(true);
            updateControls(0);
        });
        renameOptionsPanel.setLayout(new MigLayout(strings[129], strings[87], strings[159]));
        modeGroup.add(renameModeRadio);
        renameOptionsPanel.add(renameModeRadio, strings[101]);
        renameFieldLabel = new JLabel(strings[90]);
        renameOptionsPanel.add(renameFieldLabel, strings[151]);
        // Output field
        outputField = new JTextField("");
        renameOptionsPanel.add(outputField, strings[157]);
        browseOutputButton = new JButton(strings[86]);
        browseOutputButton.addActionListener((ActionEvent e) -> browseOutput());
        outputField.setFont(new Font(strings[33], Font.PLAIN, 10));
        outputField.addKeyListener(new OutputFieldKeyListener(this));
        renameOptionsPanel.add(browseOutputButton, strings[64]);
        formatLabel = new JLabel(strings[22]);
        renameOptionsPanel.add(formatLabel, strings[93]);
        JLabel suffixLabel = new JLabel(strings[5]);
        renameOptionsPanel.add(suffixLabel, strings[36]);
        // The suffix text is read later by processImages, which adds it to each image base name
        // when matching output files.
        nameSuffixField = new JTextField(strings[31]);
        renameOptionsPanel.add(nameSuffixField, strings[6]);
        nameSuffixField.setFont(new Font(strings[33], Font.PLAIN, 10));
        keepNameCheckBox = new JCheckBox(strings[108]);
        renameOptionsPanel.add(keepNameCheckBox, strings[78]);
        keepNameCheckBox.setSelected(true);
        thresholdSpinner = new JSpinner();
        // Threshold from 0 to 20 in whole steps, starting at 1.
        thresholdSpinner.setModel(new SpinnerNumberModel(1.0, 0.0, 20.0, 1.0));
        thresholdSpinner.setToolTipText(strings[44]);
        renameOptionsPanel.add(thresholdSpinner, strings[59]);
        spinnerLabel = new JLabel(strings[153]);
        renameOptionsPanel.add(spinnerLabel, strings[162]);
        convertOptionsPanel = new JPanel();
        convertOptionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(convertOptionsPanel, strings[140]);
        convertModeRadio = new JRadioButton(strings[7]);
        convertModeRadio.addActionListener((ActionEvent e) -> {
            updateOptionsEnabled(true);
            updateControls(0);
        });
        convertOptionsPanel.setLayout(new MigLayout(strings[129], strings[148], strings[68]));
        modeGroup.add(convertModeRadio);
        convertOptionsPanel.add(convertModeRadio, strings[154]);
        // Panel status
        JPanel statusPanel = new JPanel();
        getContentPane().add(statusPanel, strings[149]);
        statusPanel.setLayout(new MigLayout("", strings[137], strings[113]));
        statusLabel = new JLabel("");
        statusPanel.add(statusLabel, strings[20]);
        progressBar = new JProgressBar();
        statusPanel.add(progressBar, strings[19]);
        buttonsPanel = new JPanel();
        getContentPane().add(buttonsPanel, strings[32]);
        buttonsPanel.setLayout(
                new MigLayout(strings[129], strings[102], strings[79]));
        logArea = new JTextArea();
        logArea.setFont(new Font(strings[35], Font.PLAIN, 11));
        logArea.setLineWrap(true);
        DefaultCaret caret = (DefaultCaret) logArea.getCaret();
        // ALWAYS_UPDATE moves the caret on every document change, even one made off the event
        // thread, so the log keeps scrolling to the newest line.
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        logScrollPane = new JScrollPane(logArea);
        buttonsPanel.add(logScrollPane, strings[107]);
        JPanel optionsButtonsPanel = new JPanel();
        getContentPane().add(optionsButtonsPanel, strings[110]);
        optionsButtonsPanel.setLayout(new MigLayout(strings[129], strings[137], strings[41]));
        clearLogButton = new JButton(strings[42]);
        clearLogButton.addActionListener((ActionEvent e) -> clearLog());
        optionsButtonsPanel.add(clearLogButton, strings[138]);
        startButton = new JButton(strings[23]);
        // With the search box ticked and the search button disabled, the filtered subset is
        // processed. Otherwise the full list is used.
        startButton.addActionListener((ActionEvent e) -> {
            int[] startGuard = Guard.snapshot();
            if (searchEnableCheckBox.isSelected() && !searchButton.isEnabled()) {
                runAll(filteredImages);
                if (startGuard == null) {
                    return;
                }
            }
            runAll(images);
        });
        optionsButtonsPanel.add(startButton, strings[2]);
        exitButton = new JButton(strings[143]);
        // Hides and disposes the static window, then ends the JVM with status 0.
        exitButton.addActionListener((ActionEvent e) -> {
            window.setVisible(false);
            window.dispose();
            System.exit(0);
        });
        optionsButtonsPanel.add(exitButton, strings[39]);
        pack();
        setLocationRelativeTo(null);
        // Activation par défaut
        GuiBuilder.setEnabledForType(optionsPanel, false, null);
        scaleModeRadio.setSelected(true);
        colorPanel = new JPanel();
        sizeOptionsPanel.add(colorPanel, strings[76]);
        colorPanel.setLayout(new MigLayout("", strings[137], strings[52]));
        colorCheckBox = new JCheckBox(strings[80]);
        colorPanel.add(colorCheckBox, strings[20]);
        colorSpinnerPanel = new JPanel();
        colorPanel.add(colorSpinnerPanel, strings[19]);
        colorSpinnerPanel.setLayout(new MigLayout("", strings[53], strings[144]));
        redLabel = new JLabel(strings[94]);
        colorSpinnerPanel.add(redLabel, strings[20]);
        minColorSpinner = new JSpinner();
        colorSpinnerPanel.add(minColorSpinner, strings[123]);

        // Lower colour bound from 0 to 255, starting at 0.
        minColorSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));
        greenLabel = new JLabel(strings[65]);
        colorSpinnerPanel.add(greenLabel, strings[55]);
        maxColorSpinner = new JSpinner();
        colorSpinnerPanel.add(maxColorSpinner, strings[100]);
        // Upper colour bound from 0 to 255, starting at 245.
        maxColorSpinner.setModel(new SpinnerNumberModel(245, 0, 255, 1));
        qualityPanel = new JPanel();
        qualityPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(qualityPanel, strings[62]);
        qualityPanel.setLayout(new MigLayout(strings[129], strings[88], strings[144]));
        qualityRadio = new JRadioButton(strings[134]);
        modeGroup.add(qualityRadio);
        // Unlike the other three radios, this one only re-evaluates updateControls and does not
        // call updateOptionsEnabled.
        qualityRadio.addActionListener((ActionEvent e) -> {
            updateControls(0);
        });
        qualityPanel.add(qualityRadio, strings[107]);
        qualityLabel = new JLabel(strings[81]);
        qualityPanel.add(qualityLabel, strings[61]);
        qualityField = new JTextField("");
        qualityField.setFont(new Font(strings[33], Font.PLAIN, 10));
        qualityPanel.add(qualityField, strings[136]);
        setVisible(true);
        // Once the frame is visible, a full refresh starts a first background load from whatever
        // the input field holds.
        updateControls(1);
        if (guard != null) {
            Marker.mark("");
        }
    }

    /**
     * Met à jour l'état des contrôles. Arguments:
     * - step: 0 pour évaluer le mode sélectionné, toute autre valeur pour
     * relancer le chargement des images et activer les options. Effets: -
     * Active/désactive les panneaux d'options et le bouton de démarrage selon
     * la sélection des radios et les sources disponibles.
     */
    private void updateControls(int step) {
        // With step 0, the selected mode decides whether start is enabled: scale always does,
        // since startProcessing returns true; rename needs processImages to find at least one
        // match; convert and quality always do. For example, rename mode with two matching output
        // files enables start, and with none it disables start. With a null guard, the first
        // selected mode breaks out of the block. Any other step reloads the folder and enables all
        // options.
        int[] guard = Guard.snapshot();
        boolean all = false;
        if (busy) {
        }
        // The radios are created partway through the constructor, so a call made before that
        // returns without changing anything.
        if (scaleModeRadio == null) {
            return;
        }
        update:
        {
            if (step == 0) {
                if (scaleModeRadio.isSelected()) {
                    all = startProcessing();
                    if (guard == null) {
                        break update;
                    }
                }
                if (renameModeRadio.isSelected()) {
                    all = processImages() > 0;
                    if (guard == null) {
                        break update;
                    }
                }
                if (convertModeRadio.isSelected()) {
                    all = true;
                    if (guard == null) {
                        break update;
                    }
                }
                if (qualityRadio.isSelected()) {
                    all = true;
                    if (guard == null) {
                        break update;
                    }
                }
                // No mode radio is selected, so the whole options area is disabled and all stays
                // false.
                GuiBuilder.setEnabledForType(optionsPanel, false, null);
                if (guard == null) {
                    break update;
                }
            }
            all = true;
            startProcessing();
            GuiBuilder.setEnabledForType(optionsPanel, all, null);
            updateOptionsEnabled(all);
        }
        // The start button ends up following the result of the chosen branch.
        startButton.setEnabled(all);
    }

    /**
     * Met à jour l'état des sous-panneaux d'options selon la radio active.
     * Arguments: - activer: booléen indiquant si le tout est actif. Effets: -
     * Active/désactive les sections "Resize" et "Rename" selon la radio
     * sélectionnée.
     */
    private void updateOptionsEnabled(boolean activer) {
        // Only the size and rename sections are switched here. Each is enabled only if its own
        // radio is selected and activer is true. The convert and quality sections keep the state
        // set by the blanket calls.
        GuiBuilder.setEnabledForType(sizeOptionsPanel, scaleModeRadio.isSelected() && activer, JRadioButton.class);
        GuiBuilder.setEnabledForType(renameOptionsPanel, renameModeRadio.isSelected() && activer, JRadioButton.class);
    }

    /**
     * Active ou désactive tous les contrôles de la zone d'options.
     */
    private void setOptionsEnabled(boolean enabled) {
        // Disabling leaves the blanket state in place. Enabling then narrows the sub-panels back
        // to the selected mode.
        GuiBuilder.setEnabledForType(optionsPanel, enabled, null);
        if (enabled) {
            updateOptionsEnabled(enabled);
        }
    }

    /**
     * Charge la liste d'images et le dossier sélectionné pour le traitement.
     * Arguments: - imageItem: liste d'objets Item représentant les fichiers
     * image. - selected: dossier racine sélectionné. Effets: - Met à jour les
     * listes internes (images et filteredImages). - Active les panneaux
     * d'entrée et d'options. - Applique un filtrage si la recherche est
     * active. Retourne: - boolean: true si au moins une image a été chargée.
     */
    boolean loadImages(ArrayList<Item3> imageItem, File selected) {
        // Re-enabling the input panel undoes the disable done by startProcessing while the load
        // ran. The start button is enabled only if the list has at least one item.
        this.images = imageItem;
        this.selectedFolder = selected;
        GuiBuilder.setEnabledForType(inputPanel, true, null);
        startButton.setEnabled(!this.images.isEmpty());
        // An empty list returns before the options are unlocked, so they keep their previous
        // state.
        if (this.images.isEmpty()) {
            return false;
        }
        GuiBuilder.setEnabledForType(optionsPanel, true, null);
        updateOptionsEnabled(true);
        // Reapplies an applied search to the new list, so filteredImages never refers to items
        // from an earlier load.
        if (searchEnableCheckBox.isSelected() && !searchButton.isEnabled()) {
            filteredImages = filterByName(this.images, searchField.getText().toUpperCase());
        }
        return true;
    }

    /**
     * Démarre le chargement des images en arrière-plan. Arguments: - Aucun.
     * Effets: - Affiche un message d'attente, désactive le panneau d'entrée et
     * lance dans un nouveau thread la tâche qui lit le dossier source.
     * Retourne: - boolean: true si le traitement a été lancé.
     */
    private boolean startProcessing() {
        // An empty input field still gives a File object, and the task receives it unchanged.
        String inputPath = inputField.getText();
        File inputDir = new File(inputPath);
        OutputFormat supportedExtension = (OutputFormat) formatComboBox.getSelectedItem();
        // The task receives this empty list to fill, together with the format chosen in the combo
        // box.
        ArrayList<Item3> ImageItem = new ArrayList<Item3>();
        messageLabel.setText(strings[103]);
        messageLabel.setFont(new Font(strings[33], Font.BOLD, 12));
        messageLabel.setForeground(Color.ORANGE);
        // Locks the input panel and marks the frame busy until loadImages and waitForTasks release
        // them.
        GuiBuilder.setEnabledForType(inputPanel, false, null);
        busy = true;
        LoadImagesTask task = new unnamed.LoadImagesTask(this, inputDir, ImageItem, supportedExtension);
        // Runs on a new plain thread, not on the shared executor, and returns true without waiting
        // for the load to finish.
        new Thread(task).start();
        return true;
    }

    /**
     * Compare les images chargées aux fichiers du dossier de sortie, sans
     * supprimer de fichiers. Effets: - Journalise chaque fichier de sortie dont
     * le nom correspond au nom de l'image suivi du suffixe, puis les images
     * sans correspondance. Retourne: - int: nombre de correspondances trouvées.
     */
    private int processImages() {
        // Matches each image to output files whose base name is the image base name plus the
        // suffix field text. For example, image "photo" with suffix "_s" matches "photo_s.jpg".
        // Only files are compared and logged, and no file is changed.
        int[] guard = Guard.snapshot();
        if (images == null) {
            return 0;
        }
        int count = 0;
        String outputPath = outputField.getText();
        ArrayList<File> outputFile = new ArrayList<File>();
        File outputDir = new File(outputPath);
        log(strings[10] + outputDir + strings[30] + inputField.getText());
        // A missing or unreadable output folder leaves the list empty, so every image is reported
        // as unmatched.
        collectFiles(outputDir, outputFile);
        // A copy of the list, so matched items can be removed without touching the list being
        // iterated.
        List<Item3> temp = new ArrayList<Item3>(images);
        Iterator<Item3> itemIterator = images.iterator();
        boolean checkItem = guard == null;
        while (!checkItem || itemIterator.hasNext()) {
            checkItem = true;
            Item3 item3 = itemIterator.next();
            Iterator<File> iterator = outputFile.iterator();
            boolean checkFile = guard == null;
            while (!checkFile || iterator.hasNext()) {
                checkFile = true;
                File fichier = iterator.next();
                if (FilenameUtils.getBaseName(fichier.getName()).equals(item3.getBaseName() + nameSuffixField.getText())) {
                    String absolutePath = fichier.getAbsolutePath();
                    log(strings[8] + absolutePath + strings[24] + item3.getPath());
                    count++;
                    // The matched file is taken out of the candidates so it cannot match a second
                    // image. The break that follows must stay: removing from outputFile outside
                    // its iterator leaves that iterator unusable.
                    temp.remove(item3);
                    outputFile.remove(fichier);
                    if (guard == null) {
                        break;
                    }
                }
            }
        }
        // Logs the number of matches next to the total number of images.
        log(strings[63] + count + "" + images.size() + strings[72]);
        // Lists every image that had no matching output file.
        Iterator<Item3> remainingIterator = temp.iterator();
        boolean checkRemaining = guard == null;
        while (!checkRemaining || remainingIterator.hasNext()) {
            checkRemaining = true;
            String baseName = remainingIterator.next().getBaseName();
            log(strings[147] + baseName + "");
        }
        return count;
    }

    /**
     * Filtre une liste d'images selon un préfixe de nom. Arguments: -
     * imageItem: liste d'images à filtrer. - prefix: préfixe recherché (filtre
     * sur le nom de l'image). Retourne: - List&lt;Item&gt;: éléments dont le
     * nom commence par le préfixe.
     */
    private static List<Item3> filterByName(List<Item3> items, String prefix) {
        // Matching is case-sensitive by itself. Case is ignored only because callers pass an
        // uppercased prefix. An empty prefix matches every item, and a null list gives an empty
        // result.
        int[] guard = Guard.snapshot();
        List<Item3> r = new ArrayList<Item3>();
        if (items != null) {
            Iterator<Item3> iterator = items.iterator();
            boolean checkNext = guard == null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                Item3 item3 = iterator.next();
                if (item3.getName().toUpperCase().startsWith(prefix)) {
                    r.add(item3);
                }
            }
        }
        return r;
    }

    /**
     * Gère l'événement de glisser-déposer d'un dossier. Arguments: - files:
     * fichiers déposés, seul le premier est pris en compte. Effets: - Définit
     * le dossier cible dans inputField et outputField. - Active le panneau
     * d'options en cas de succès. - Réinitialise l'interface via
     * updateControls(). Retourne: - void
     */
    void onFilesDropped(File[] files) {
        // An empty array does nothing. Only the first file counts, and it fills both fields only
        // if it exists. The reload through updateControls(1) still runs for a missing file, using
        // the previous field text.
        if (files.length > 0) {
            File res = files[0];
            if (res.exists()) {
                String pathDropped = res.getAbsolutePath();
                inputField.setText(pathDropped);
                outputField.setText(pathDropped);
                setOptionsEnabled(true);
            }
            updateControls(1);
        }
    }


    /**
     * Permet à l'utilisateur de sélectionner le dossier source contenant les
     * images. Arguments: - Aucun. Effets: - Ouvre un JFileChooser pour choisir
     * un dossier. - Met à jour le champ inputField et initialise outputField
     * avec la même valeur. - Met à jour l'état des contrôles. Retourne: - void
     */
    private void browseInput() {
        // Also runs updateControls(1) when the dialog is cancelled, which reloads from the field's
        // current text.
        if (selectedFolder != null) {
            fileChooser.setCurrentDirectory(selectedFolder);
        }
        fileChooser.setDialogTitle(strings[95]);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        File inputDir = showFileDialog(fileChooser);
        if (inputDir != null) {
            inputField.setText(inputDir.getAbsolutePath());
            outputField.setText(inputDir.getAbsolutePath());
        }
        updateControls(1);
    }

    /**
     * Permet à l'utilisateur de sélectionner un dossier de destination.
     * Arguments: - Aucun. Effets: - Ouvre un JFileChooser basé sur la valeur de
     * inputField comme dossier de départ. - Met à jour le champ outputField avec
     * le chemin choisi. Retourne: - void
     */
    private void browseOutput() {
        fileChooser.setDialogTitle(strings[74]);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        File currentPath = new File(inputField.getText());
        // The input path is passed to FileChooser2.setStartDirectory before the dialog opens.
        // Cancelling leaves the output field unchanged.
        FileChooser2.setStartDirectory(currentPath);
        File outputPath = showFileDialog(fileChooser);
        if (outputPath != null) outputField.setText(outputPath.getAbsolutePath());
    }

    /**
     * Affiche un JFileChooser et retourne le fichier sélectionné. Arguments: -
     * fileChooser: composant JFileChooser configuré pour la sélection voulue.
     * Effets: - Ouvre la boîte de dialogue de sélection. Retourne: - File:
     * fichier sélectionné (ou son dossier parent s'il n'existe pas), null si
     * l'utilisateur annule.
     */
    private File showFileDialog(FileChooser2 fileChooser) {
        // The parameter hides the static field of the same name, but the existence check reads the
        // static field. Both refer to the same chooser because every caller passes the static one.
        File selectedFile = null;
        int result;
        // The dialog is modal and owned by the static window. requestFocus then returns focus to
        // the frame.
        result = fileChooser.showOpenDialog(window);
        window.requestFocus();
        switch (result) {
            case JFileChooser.APPROVE_OPTION:
                if (fileChooser.getSelectedFile() != null) {
                    if (MainFrame3.fileChooser.getSelectedFile().exists()) {
                        selectedFile = fileChooser.getSelectedFile();
                    } else {
                        // A selected path that does not exist, such as a typed name, falls back to
                        // its parent folder.
                        selectedFile = new File(fileChooser.getSelectedFile().getParent());
                    }
                }
                break;
        }
        return selectedFile;
    }

    /**
     * Parcourt récursivement les dossiers et ajoute les fichiers images trouvés.
     */
    private void collectFiles(File dir, ArrayList<File> allFiles) {
        // Walks dir depth-first and adds the files the filter accepts to allFiles. Directories
        // whose name contains a fixed table string are not entered. listFiles returns null for a
        // path that is not a readable directory, and nothing is added in that case.
        int[] guard = Guard.snapshot();
        File[] files = dir.listFiles(imageFilter);
        if (files != null) {
            int length = files.length;
            int index = 0;
            boolean checkIndex = guard == null;
            while (!checkIndex || index < length) {
                checkIndex = true;
                File file = files[index];
                if (file.isDirectory()) {
                    String path = file.getName();
                    if (!path.contains(strings[139])) {
                        collectFiles(file, allFiles);
                        if (guard != null) {
                            allFiles.add(file);
                        }
                    }
                } else {
                    allFiles.add(file);
                }
                index++;
            }
        }
    }

    /**
     * Exécute le processus principal sur la liste d'éléments.
     */
    private void runAll(List<Item3> imageList) {
        // The start button stays disabled from here. An empty quality field means 1, and text that
        // is not a number throws NumberFormatException on the event thread before any task starts.
        startButton.setEnabled(false);
        String qual = qualityField.getText();
        int quality = (qual.isEmpty()) ? 1 : Integer.parseInt(qual);
        // The conversion runs on its own new thread, so the event thread stays responsive.
        ConvertImagesTask task = new unnamed.ConvertImagesTask(this, quality, imageList);
        new Thread(task).start();
    }

    /**
     * Applique le niveau donné à l'élément et écrit son fichier. Retourne le
     * niveau suivant en cas de succès, le niveau inchangé en cas d'exception.
     */
    public static int convertOne(@NonNull Item3 item, int success) {
        // The level is set on the item before the write. A false result from writeFile is logged
        // but still counts as success. For example, success 3 with no exception sets level 3 and
        // returns 4; an exception returns 3.
        try {
            item.setLevel(success);
            Path img = item.getPath();
            if (!FileCollector2.writeFile(img, success)) {
                String errorText = strings[50] + img;
                Log.logger.error(errorText);
            }
        } catch (Exception e) {
            String message = e.getMessage();
            String text = strings[18] + message;
            Log.logger.error(text);
            return success;
        }
        success++;
        return success;
    }

    /**
     * Vide le contenu du journal d'événements affiché à l'utilisateur.
     */
    final void clearLog() {
        // Setting null text empties the log area.
        logArea.setText(null);
    }

    /**
     * Attend la fin des tâches en cours et met à jour la barre de progression.
     */
    private void waitForTasks(List<Future<Boolean>> futures) {
        // Polls every 500 ms and removes finished futures, so the list passed in must allow
        // removal. Completed tasks are total minus those left. For example, with total 8 and 3
        // left, 5 are done and the bar shows 62, since 500/8 is 62.5 truncated to an int.
        do {
            futures.removeIf(Future::isDone);
            int completed = total - futures.size();
            int progress = (int) (completed * 100f / total);
            statusLabel.setText(String.format(strings[122], completed, total));
            progressBar.setValue(progress);
            // Normally reached only on the pass that finds the last future done, which logs the
            // completion message once.
            if (progress >= 100) {
                log(strings[17]);
            }
            // Pause avant la prochaine vérification
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.logger.error(e.getMessage() + "\n" + Log.trace(e));
                // Restores the interrupt flag after logging, so code further up the stack can
                // still see that the thread was interrupted.
                Thread.currentThread().interrupt();
                log(strings[15]);
            }
        } while (!futures.isEmpty());
        // Forces the bar to full and clears busy once no futures remain.
        progressBar.setValue(100);
        busy = false;
    }

    public static boolean convertImage(
            @NonNull Item3 item,
            Consumer<String> LogConsumer) {
        // Start time for the duration reported in the success message.
        long startTime = Calendar.getInstance().getTimeInMillis();
        boolean converted = true;
        int[] guard = Guard.snapshot();
        ImageMetadata metadata = item.getMetadata();
        MediaContainer container = item.getMediaContainer();
        // Returns false at once if the item has no media container, without touching any file.
        if (container == null) {
            Log.logger.error(strings[115] + item.getName());
            return false;
        }
        // Définition des chemins de sortie
        String outFileName = metadata.getFileName();
        Path outPath = item.getPath().getParent().resolve(outFileName);
        String tempPrefix = metadata.getPrefix();
        String itemName = item.getName();
        try {
            // A missing priority falls back to UNDEFINED for the preview buffers.
            Priority priorita = metadata.getPriority();
            if (priorita == null) {
                priorita = Priority.UNDEFINED;
            }
            // Each layer step is the same: look for the named layer file in the container's output
            // folder, delete any old intermediate at that layer's path, then rename the file onto
            // that path. The later steps run only if the first PNG layer file exists.
            String fine_gName = metadata.fileNameFor(Candidate.FIRST_PNG_LAYER, strings[156], ImageType.PNG);
            Path outputDir = container.getOutputDirectory();
            File fine_gFile = outputDir.resolve(fine_gName).toFile();
            File intermediateG = container.getLayerPath(Candidate.FIRST_PNG_LAYER).toFile();
            if (fine_gFile.exists()) {
                if (fine_gFile.exists()) {
                    if (intermediateG.exists()) {
                        // The old intermediate is deleted first because renameTo can fail when the
                        // target already exists. If Files.delete fails, the outer catch turns that
                        // into a false return.
                        Files.delete(intermediateG.toPath());
                    }
                }
                fine_gFile.renameTo(intermediateG);
                String fine_bName = metadata.fileNameFor(Candidate.SECOND_PNG_LAYER, strings[150], ImageType.PNG);
                File fine_bFile = outputDir.resolve(fine_bName).toFile();
                File intermediateB = container.getLayerPath(Candidate.SECOND_PNG_LAYER).toFile();
                if (fine_bFile.exists()) {
                    if (intermediateB.exists()) {
                        Files.delete(intermediateB.toPath());
                    }
                }
                if (fine_bFile.exists()) {
                    fine_bFile.renameTo(intermediateB);
                    String fine_cName = metadata.fileNameFor(Candidate.THIRD_PNG_LAYER, strings[150], ImageType.PNG);
                    File fine_cFile = outputDir.resolve(fine_cName).toFile();
                    File intermediateC = container.getLayerPath(Candidate.THIRD_PNG_LAYER).toFile();
                    if (fine_cFile.exists()) {
                        if (intermediateC.exists()) {
                            Files.delete(intermediateC.toPath());
                        }
                    }
                    if (fine_cFile.exists()) {
                        fine_cFile.renameTo(intermediateC);
                        if (guard != null) {
                            ImageUtils.saveWithPreviews(ImageBuffer.of(ImageIO.read(intermediateG), priorita),
                                    container.resolvePath(null, ChannelKind.DEPTH, SourceKind.ORIG));
                        }
                    }
                } else {
                    // If the second PNG layer is missing, previews are saved from the first PNG
                    // layer to the depth/original path.
                    ImageUtils.saveWithPreviews(ImageBuffer.of(ImageIO.read(intermediateG), priorita),
                            container.resolvePath(null, ChannelKind.DEPTH, SourceKind.ORIG));
                }
                // The first and second JPG layers produce one image through ImageLoader.saveImage,
                // named with the metadata prefix plus a table suffix.
                String fine_uName = metadata.fileNameFor(Candidate.FIRST_JPG_LAYER, strings[150], ImageType.JPG);
                File fine_uFile = outputDir.resolve(fine_uName).toFile();
                File intermediateU = container.getLayerPath(Candidate.FIRST_JPG_LAYER).toFile();
                if (fine_uFile.exists()) {
                    if (intermediateU.exists()) {
                        Files.delete(intermediateU.toPath());
                    }
                }
                if (fine_uFile.exists()) {
                    fine_uFile.renameTo(intermediateU);
                    String fine_sName = metadata.fileNameFor(Candidate.SECOND_JPG_LAYER, strings[150], ImageType.JPG);
                    File fine_sFile = outputDir.resolve(fine_sName).toFile();
                    File intermediateS = container.getLayerPath(Candidate.SECOND_JPG_LAYER).toFile();
                    if (fine_sFile.exists()) {
                        if (intermediateS.exists()) {
                            Files.delete(intermediateS.toPath());
                        }
                    }
                    if (fine_sFile.exists()) {
                        fine_sFile.renameTo(intermediateS);
                        if (guard != null) {
                            ImageLoader.saveImage(ImageIO.read(intermediateU), outPath, tempPrefix + strings[105], 0);
                        }
                    } else {
                        // If the second JPG layer is missing, the image is saved from the first
                        // JPG layer alone.
                        ImageLoader.saveImage(ImageIO.read(intermediateU), outPath, tempPrefix + strings[105], 0);
                    }
                }
                // The third and fourth JPG layers repeat the same steps with a different table
                // suffix.
                String coarse_tName = metadata.fileNameFor(Candidate.THIRD_JPG_LAYER, strings[150], ImageType.JPG);
                File coarse_tFile = outputDir.resolve(coarse_tName).toFile();
                File intermediateT = container.getLayerPath(Candidate.THIRD_JPG_LAYER).toFile();
                if (coarse_tFile.exists()) {
                    if (intermediateT.exists()) {
                        Files.delete(intermediateT.toPath());
                    }
                }
                if (coarse_tFile.exists()) {
                    coarse_tFile.renameTo(intermediateT);
                    String coarse_rName = metadata.fileNameFor(Candidate.FOURTH_JPG_LAYER, strings[150], ImageType.JPG);
                    File coarse_rFile = outputDir.resolve(coarse_rName).toFile();
                    File intermediateR = container.getLayerPath(Candidate.FOURTH_JPG_LAYER).toFile();
                    if (coarse_rFile.exists()) {
                        if (intermediateR.exists()) {
                            Files.delete(intermediateR.toPath());
                        }
                    }
                    if (coarse_rFile.exists()) {
                        coarse_rFile.renameTo(intermediateR);
                        if (guard != null) {
                            ImageLoader.saveImage(ImageIO.read(intermediateT), outPath, tempPrefix + strings[146], 0);
                        }
                    } else {
                        ImageLoader.saveImage(ImageIO.read(intermediateT), outPath, tempPrefix + strings[146], 0);
                    }
                }
                // Mettre à jour les propriétés de l'item
                item.setProperty(strings[13], metadata.getQuality().toString());
                item.setProperty(strings[125], metadata.getPriority().toString());
                item.setProperty(strings[135], strings[158]);
                String timeAgo = DateTimes.formatTimeAgo(startTime);
                String msg = itemName + strings[141] + timeAgo + " ";
                Log.logger.debug(msg);
                // With no consumer, the message goes only to the debug log and the method returns
                // true.
                if (LogConsumer == null) {
                    return converted;
                }
                LogConsumer.accept(msg);
                if (guard == null) {
                    return converted;
                }
            }
            // With the first PNG layer file absent, control comes straight here and logs the table
            // message for that case. The result is still true.
            String msg = itemName + strings[118];
            Log.logger.debug(msg);
            if (LogConsumer != null) {
                LogConsumer.accept(msg);
            }
        } catch (Exception e) {
            // Any failure during renaming, reading or saving is logged and makes the method return
            // false.
            Log.logger.error(strings[38] + itemName + strings[75]);
            Log.logger.error(e.getStackTrace());
            converted = false;
        }
        return converted;
    }

    /**
     * Ajoute un message au journal d'événements.
     */
    void log(String text) {
        // Appends a line to the log area when it exists. With a null guard, text shown in the area
        // is not also sent to the logger. Text logged before the area exists goes only to the
        // logger at info level.
        int[] guard = Guard.snapshot();
        if (logArea != null) {
            logArea.append(text + "\n");
            logArea.repaint();
            if (guard == null) {
                return;
            }
        }
        Log.logger.info(text);
    }

    /**
     * Point d'entrée du programme qui lance l'interface graphique.
     */
    public static void main(String[] args) {
        // The constructor already shows the frame and starts a load. Setting DISPOSE_ON_CLOSE here
        // replaces the EXIT_ON_CLOSE set in the constructor.
        window = new MainFrame3();
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.setVisible(true);
        // Created only after the frame exists. browseInput and browseOutput need it to be non-null
        // when they run.
        fileChooser = new FileChooser2();
    }

    /**
     * Static accessor that returns the subfolder checkbox of the given frame.
     */
    static JCheckBox getSubfolderCheckBox(MainFrame3 ui) {
        return ui.subfolderCheckBox;
    }

    /**
     * Static accessor that returns the name suffix field of the given frame.
     */
    static JTextField getNameSuffixField(MainFrame3 ui) {
        return ui.nameSuffixField;
    }
}
