/*
 * Swing dialog that gathers a source image, a destination name, geographic coordinates and render
 * options, and drives an ImageImportModel through preview rendering, final rendering and saving. A
 * chosen or dropped image goes through loadImage and setImage into the viewer and the fields, and
 * validateInput copies the fields back into the model and the coords array while deciding whether
 * OK is enabled. Render buttons call runGeneration, whose result returns through onResult and
 * updateFields; OK in its save role calls saveOrClose, then onCompleted, which disposes the dialog
 * and settles any POI. The state field records how far rendering has got, while setRunState locks
 * the controls during background work. The constructor's init calls must run in their given order.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.storage.ImageSize;
import static app.storage.ResourceLoaders.Platform2;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import core.DemoMode;
import windowSize.ImageImportModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ImageImportDialog extends JDialog implements KeyHandler {

	private static final long              serialVersionUID = 2980663771578329442L;
	private static final FileNameExtensionFilter imageFilter;
	private final JPanel                   mainPanel;
	@NotNull
	private final ImageImportModel model;
	private int                            height = 450, width = 400, viewerWidth = 800;
	/**
	 * Coordinates as three doubles: updateFields fills them from the renderer projection,
	 * validateInput overwrites them from the text fields, and getPosition and applyTransform read
	 * them.
	 */
	private double[] coords = new double[] { 0.0, 0.0, 0.0};
	/**
	 * Angle passed to Factory.toDistance for the size label and to Factory.toRotation for the Z
	 * rotation applied on save; it starts at pi and nothing in this class changes it.
	 */
	double rotationAngle = Math.PI;
	private JButton                        browseButton, refreshButton, okButton, actionButton;
	private JComboBox<Path>                pathCombo;
	private JPanel                         sourcePanel, dataPanel;
	JPanel optionsPanel;
	private JLabel                         descriptionLabel, pathLabel, sizeLabel;
	JTextField                             pathField;
	private JTextField                     folderField, nameField;
	private JTextField[]                   coordFields      = new JTextField[3];
	private JTextField                     fileField;
	private JTextArea                      descriptionArea;
	private ImagePanel                     viewer;
	@NotNull
	private RenderResult                   result;
	private File                           imageFile          = null;
	protected JButton chooseButton;
	private JButton                        generateButton;
	private JCheckBox                      autoCheck;
	/**
	 * Render progress: 0 means nothing final yet, 1 means a 2K preview succeeded, and 2 means a
	 * render at the selected size succeeded, so OK switches from rendering to saving.
	 */
	private int                            state             = 0;
	private JComboBox<String>              typeCombo;
	private MouseAdapter mouseListener;
	/**
	 * Guards against adding the viewer to the content pane more than once, because setImage runs
	 * for every loaded image.
	 */
	private boolean                        viewerAdded        = false;
	/**
	 * Read during instance construction, after the static block has filled STRINGS; showFileDialog
	 * replaces it with the last file picked.
	 */
	private File                           lastDirectory    = Paths.get(STRINGS[109]).toFile();
	private JButton                        verifyButton;
	private Asset currentScan;
	PageMarker                    overlay;
	/**
	 * Index into model.getScans(), kept in step with pathCombo by its listener and by selectScan,
	 * and read by getSelectedScan; -1 means nothing is selected.
	 */
	private int selectedIndex;
	private final DropTarget               dropTarget;
	private final InputVerifier            verifier;
	private JCheckBox confirmCheck;
	/**
	 * Set only by the POI constructor; onCompleted hands it to finishPoi, which either activates
	 * it or removes it.
	 */
	private Poi                        poiSource;
	private static final String[]          STRINGS;

	// Decodes the string table from its packed chunks.
	static {
		final String[] strings = new String[115];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Each chunk's length comes from the character just before it in the packed data; only the
		// first length is given here.
		char chunkLength = '\u0017';
		int offset = -1;

		decode: while (true) {
			int key = 78;
			++offset;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;

			while (true) {
				final char[] chars = chunk.toCharArray();
				int pos = 0;
				do {
					final int mask;
					switch (pos % 7) {
					case 0:
						mask = 32;
						break;
					case 1:
						mask = 18;
						break;
					case 2:
						mask = 91;
						break;
					case 3:
						mask = 29;
						break;
					case 4:
						mask = 84;
						break;
					case 5:
						mask = 8;
						break;
					default:
						mask = 52;
						break;
					}
					// Each character is XORed with the chunk key combined with a mask picked by
					// its position modulo seven.
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					++pos;
				} while (pos < chars.length);

				final String decoded = new String(chars).intern();
				// Stage -1 covers the first data run; once that run is used up, the loop moves to
				// a second run with its own key and first length, and stage 0 ends the whole
				// decode when that second run runs out.
				switch (stage) {
				case 0:
					strings[count++] = decoded;
					offset += chunkLength;
					if (offset < dataLength) {
						chunkLength = data.charAt(offset);
						break;
					}
					break decode;
				default:
					strings[count++] = decoded;
					offset += chunkLength;
					if (offset < dataLength) {
						chunkLength = data.charAt(offset);
						continue decode;
					}

					data = "";
					dataLength = "".length();
					chunkLength = '\b';
					offset = -1;
					break;
				}

				key = 121;
				++offset;
				chunk = data.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
		STRINGS = strings;
		// The filter is built from table entries, so it has to come after STRINGS has been
		// assigned.
		imageFilter = new FileNameExtensionFilter(STRINGS[64],
				STRINGS[67], STRINGS[39],
				STRINGS[50], STRINGS[61],
				STRINGS[20]);
	}

	/**
	 * Only an active dialog consumes the event; key code 27 is Escape, which acts like Cancel, and
	 * any other key is also reported as handled while the dialog is active.
	 */
	@Override
	public boolean handleKeyEvent(final KeyEvent event) {
		if (!isActive()) {
			return false;
		}
		if (event.getKeyCode() == 27) {
			saveOrClose(false);
		}
		return true;
	}

	public Point3d getPosition() {
		return new Point3d(coords);
	}

	/**
	 * Component fields that take this are created first, and then the model, whose project comes
	 * from the asset when one is given and from the engine otherwise. initCoordFields has to run
	 * before initOptionsPanel, which enables chooseButton. initOptionsPanel has to run before
	 * initButtons, because updateStartButton reads autoCheck. updateFields(true) comes last
	 * because it touches the combo, the coordinate fields and okButton. The dialog is modeless, so
	 * setVisible returns at once.
	 */
	public ImageImportDialog(@Nullable final Frame parent, final Matrix4d location,
			SourceType type, @Nullable final Asset Asset,
			final String IdHint) {
		super(parent, "", false);
		this.mainPanel = new DialogContentPanel(this);
		dropTarget = new PathDropTarget(this);
		verifier = new ImportInputVerifier(this);
		model = ImageImportModel.create(
				Asset != null ? Asset.getProject()
						: Engine.getInstance().getProject(),
				location, type, ImageSize._8K, IdHint, false, false);
		mainPanel.setPreferredSize(new Dimension(width, height));
		mainPanel.setMinimumSize(new Dimension(width, height));
		currentScan = Asset;
		this.result = RenderResult.of( RenderStatus.UNKNOWN);
		setMinimumSize(new Dimension(width + 10, height));
		updateTitle(type);
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel,  STRINGS[35]);
		mainPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[108]));
		initSourcePanel();
		initDataPanel();
		initCoordFields();
		viewer = new ImagePanel(null,  "", STRINGS[21], new Color(
				128, 128, 128));
		viewer.setPreferredSize(new Dimension(viewerWidth, height));
		initOptionsPanel();
		initButtons();
		updateFields(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	public ImageImportDialog(final Frame parent, final Matrix4d location,
			final SourceType type, final String IdHint) {
		this(parent, location, type, null, IdHint);
	}

	/**
	 * poiSource is assigned only after the delegated constructor has already built and shown the
	 * dialog.
	 */
	public ImageImportDialog(final Frame parent, final Matrix4d location,
			final Poi poi) {
		this(parent, location, SourceType.POI, null, poi.getName());
		poiSource = poi;
	}

	@NotNull
	private AppContext getSettings() {
		return AppContext.getInstance();
	}

	/**
	 * PANO, UHD and any other mode share one title key; the chosen key goes through Msg.translate.
	 */
	private void updateTitle(final SourceType mode) {
		String baseName = null;
		switch (mode) {
		case VIRTUAL:
			baseName = STRINGS[71];
			break;
		case POI:
			baseName = STRINGS[40];
			break;
		case PANO:
		case UHD:
		default:
			baseName = STRINGS[53];
			break;
		}
		setTitle(Msg.translate(baseName));
	}

	/**
	 * In POI mode the path field and the browse button are left out, so pathField and browseButton
	 * stay null. The method then adds the confirm checkbox and returns before typeCombo is
	 * created, which is why other methods check those fields for null.
	 */
	private void initSourcePanel() {
		sourcePanel = new JPanel();
		sourcePanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Msg.translate( STRINGS[98]), TitledBorder.LEADING, TitledBorder.TOP,
				null, null));
		mainPanel.add(sourcePanel,  STRINGS[66]);
		sourcePanel.setLayout(new MigLayout("", STRINGS[30],
				STRINGS[15]));
		// In player mode the caption entry is used untranslated, and otherwise it goes through
		// Msg.translate.
		final String caption = model.isPlayer() ? STRINGS[12] :

				Msg.translate( STRINGS[112]);

		final SourceType type = getMode();
		if (type != SourceType.POI) {
			final JLabel sourcePathLabel = new JLabel(caption);
			sourcePanel.add(sourcePathLabel,  STRINGS[26]);
			pathField = new JTextField();
			pathField.setToolTipText(Msg.translate( STRINGS[3]));
			pathField.setDropTarget(dropTarget);
			pathField.setInputVerifier(verifier);
			pathField.setFont(new Font( STRINGS[13], Font.PLAIN, 11));
			pathField.setColumns(10);
			pathField.setEditable(false);
			sourcePanel.add(pathField,  STRINGS[99]);
			pathField.getDocument().addDocumentListener(new PathDocumentListener(this));
			browseButton = createBrowseButton();
			sourcePanel.add(browseButton,  STRINGS[102]);
		}
		final JLabel destFolderLabel = new JLabel(Msg.translate( STRINGS[87]));
		sourcePanel.add(destFolderLabel,  STRINGS[85]);
		folderField = new JTextField(model.getFolder().toString());
		folderField.setToolTipText(Msg.translate( STRINGS[11]));
		folderField.setEditable(false);
		folderField.setFont(new Font( STRINGS[52], Font.PLAIN, 11));
		folderField.setColumns(10);
		sourcePanel.add(folderField,  STRINGS[32]);
		final JLabel nameLabel = new JLabel(Msg.translate( STRINGS[73]));
		sourcePanel.add(nameLabel,  STRINGS[63]);
		nameField = new JTextField("");
		sourcePanel.add(nameField,  STRINGS[48]);
		nameField.setInputVerifier(verifier);
		nameField.setFont(new Font( STRINGS[52], Font.PLAIN, 11));
		nameField.setColumns(10);
		if (type == SourceType.POI) {
			confirmCheck = new JCheckBox(
					Messages.format( STRINGS[42]));
			sourcePanel.add(confirmCheck,  STRINGS[113]);
			confirmCheck.setSelected(true);
			return;
		}
		final JLabel sizeLabel = new JLabel( STRINGS[14]);
		sourcePanel.add(sizeLabel,  STRINGS[9]);
		typeCombo = new JComboBox<>(ImageSize.labels());
		typeCombo.setToolTipText(Msg.translate( STRINGS[54]));
		sourcePanel.add(typeCombo,  STRINGS[78]);

	}

	private void initDataPanel() {
		dataPanel = new JPanel();
		dataPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), Msg.translate( STRINGS[65]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		mainPanel.add(dataPanel,  STRINGS[91]);
		dataPanel.setLayout(new MigLayout("", STRINGS[57], STRINGS[107]));
		descriptionLabel = new JLabel(Msg.translate( STRINGS[55]));
		dataPanel.add(descriptionLabel,  STRINGS[0]);
		descriptionArea = new JTextArea();
		dataPanel.add(descriptionArea,  STRINGS[5]);
		pathLabel = new JLabel(Msg.translate( STRINGS[25]));
		dataPanel.add(pathLabel,  STRINGS[88]);
		this.fileField = new JTextField();
		dataPanel.add(this.fileField,  STRINGS[58]);
		this.fileField.setColumns(10);
		refreshButton = createSecondaryButton();
		dataPanel.add(refreshButton,  STRINGS[92]);
	}

	/**
	 * The format keeps the default locale's grouping and pattern but forces '.' as the decimal
	 * separator, so text written by Double.toString in updateFields parses back the same way in
	 * every locale.
	 */
	private void initCoordFields() {
		final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
				.getNumberInstance(Locale.getDefault());
		final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		decimalFormat.setDecimalFormatSymbols(symbols);
		for (int i = 0; i < 3; ++i) {
			coordFields[i] = new JFormattedTextField(decimalFormat);
		}
		final JPanel coordPanel = new JPanel();
		coordPanel.setLayout(new MigLayout("", STRINGS[93], STRINGS[62]));
		coordPanel.add(new JLabel(Msg.translate( STRINGS[84])),  STRINGS[27]);
		coordPanel.add(coordFields[0],  STRINGS[34]);
		coordPanel.add(new JLabel(Msg.translate( STRINGS[105])),  STRINGS[60]);
		coordPanel.add(coordFields[1],  STRINGS[68]);
		coordPanel.add(new JLabel(Msg.translate( STRINGS[19])),  STRINGS[9]);
		coordPanel.add(coordFields[2],  STRINGS[72]);
		coordPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), Msg.translate( STRINGS[90]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		this.chooseButton = new JButton(
				Msg.translate( STRINGS[69]));
		coordPanel.add(this.chooseButton,  STRINGS[31]);
		// chooseButton lives in this panel, but initOptionsPanel decides whether it is enabled, so
		// that method must run after this one.
		this.chooseButton.addActionListener(event -> chooseFiles ());
		coordPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), Msg.translate( STRINGS[94]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		mainPanel.add(coordPanel,  STRINGS[114]);
	}

	/**
	 * A cancelled or unapproved choice changes nothing. Otherwise the matrix loaded from the
	 * chosen file is placed between the current viewpoint location and its inverse, and the result
	 * becomes the model transform. Fields are then refreshed, and onStateChanged drops a finished
	 * final render back to the preview state.
	 */
	private void chooseFiles() {
		final List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter( STRINGS[8],
				STRINGS[37]));
		final ExportResult2 choice = FileDialogs.show(ChooserType.OPEN_MULTIPLE,
				null, filters);
		if ((choice == null) || !choice.isApproved()) {
			return;
		}
		final Path path = choice.getFile().toPath();
		if (CollectionUtil.isEmpty(path)) {
			return;
		}
		final Matrix4d loaded = MatrixUtil.load(path);
		final Matrix4d location = Location.fromView(null, Engine.getViewpoint(), true);
		final Matrix4d invLocation = MatrixUtil.invert(location);
		final Matrix4d newLocation = MatrixUtil.multiply(location, loaded, invLocation);
		model.setTransform(newLocation);
		updateFields(false);
		onStateChanged();
	}

	/**
	 * In player mode the size preview labels are disabled, while the automatic checkbox,
	 * chooseButton and verifyButton are enabled; in every other mode it is the reverse.
	 */
	private void initOptionsPanel() {
		final boolean player = model.isPlayer();
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), Msg.translate( STRINGS[79]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		mainPanel.add(optionsPanel,  STRINGS[75]);
		optionsPanel.setLayout(new MigLayout("", STRINGS[89],
				STRINGS[97]));
		final String sizeLabelText = player ? ""
				: Msg.translate( STRINGS[23]);
		final JLabel sizePreviewLabel = new JLabel(sizeLabelText);
		sizePreviewLabel.setEnabled(!player);
		optionsPanel.add(sizePreviewLabel,  STRINGS[70]);
		sizeLabel = new JLabel("");
		sizeLabel.setEnabled(!player);
		optionsPanel.add(sizeLabel,  STRINGS[56]);
		// Fills sizeLabel unless the mode is VIRTUAL or POI; validateInput requires that text to
		// be present only outside those two modes.
		setDistanceLabel(Factory.toDistance(rotationAngle));
		final JLabel projectionLabel = new JLabel(
				Msg.translate( STRINGS[83]));
		optionsPanel.add(projectionLabel,  STRINGS[110]);
		autoCheck = new JCheckBox(
				Msg.translate( STRINGS[59]), true);
		autoCheck
				.setToolTipText(Msg.translate( STRINGS[100]));
		autoCheck.setEnabled(player);
		autoCheck.addActionListener(event -> onStateChanged());
		autoCheck.setSelected(true);
		optionsPanel.add(autoCheck,  STRINGS[77]);
		this.verifyButton = new JButton(
				Msg.translate( STRINGS[86]));
		// onStateChanged runs only when the patch dialog returns true, which invalidates a
		// finished final render.
		this.verifyButton.addActionListener(event -> {
			if (PatchDialog.showPatchDialog(
					SwingUtilities.getWindowAncestor(ImageImportDialog.this),
					DemoMode.VIRTUAL, false)) {
				onStateChanged();
			}
		});
		this.chooseButton.setEnabled(player);
		this.verifyButton.setEnabled(player);
		optionsPanel.add(this.verifyButton,  STRINGS[28]);
		autoCheck.addActionListener(event -> onStateChanged());
		ScanPathComboModel model = new ScanPathComboModel(
			this, this.model.getScanPaths()
		);
		initPathCombo(model);
		// Records the chosen index so that getSelectedScan can map it back to a model scan, then
		// re-runs validation, because OK needs a non-empty path selection.
		pathCombo.addActionListener(event -> {
			JComboBox<Path> source = ((JComboBox<Path>)event.getSource());
			int selected = source.getSelectedIndex();
			selectedIndex = selected;
			validateInput();
		});
		optionsPanel.add(pathCombo,  STRINGS[74]);

	}

	/**
	 * With an empty model no selection is made; otherwise selectScan syncs selectedIndex and the
	 * combo with the position of currentScan in the model's scan list.
	 */
	protected void initPathCombo(ScanPathComboModel model) {
		pathCombo = new JComboBox<>();
		pathCombo.setModel(model);
		pathCombo.setInputVerifier( this.verifier);
		if (model.getSize() == 0) {
			return;
		}
		if (currentScan == null) {
			pathCombo.setSelectedIndex(0);
		}
		selectScan(currentScan);
	}

	private void initButtons() {
		final boolean player = model.isPlayer();
		final JPanel buttonsPanel = new JPanel();
		mainPanel.add(buttonsPanel,  STRINGS[80]);
		okButton = new JButton();
		okButton.setIcon(IconLoader.load(
				 STRINGS[106],  STRINGS[2], 12));
		updateStartButton();
		// In player mode the first presses render at the selected size and aim for state 2; once
		// state reaches 2, or in any non-player mode, the button saves instead.
		okButton.addActionListener(event -> {
			if (player && (state < 2)) {
				runGeneration(getSelectedType(), 2);
			} else {
				saveOrClose(true);
			}
		});
		buttonsPanel.add(okButton,  STRINGS[27]);
		actionButton = new JButton(Messages.format( STRINGS[29]));
		actionButton.setIcon(IconLoader.load(
				 STRINGS[103],  STRINGS[45], 12));
		actionButton.addActionListener(event -> saveOrClose(false));
		buttonsPanel.add(actionButton,  STRINGS[60]);
		generateButton = new JButton(Messages.format( STRINGS[24]));
		generateButton.setToolTipText(Messages.format( STRINGS[16]));
		generateButton.setIcon(IconLoader.load(
				 STRINGS[103],  STRINGS[6], 16));
		generateButton.setEnabled(player);
		// Renders a fixed 2K preview, and success moves state to 1, which keeps OK in its render
		// role.
		generateButton.addActionListener(
				event -> runGeneration(ImageSize._2K, 1));
		buttonsPanel.add(generateButton);
	}

	/**
	 * A change to any render input after a final render moves state from 2 back to 1, so OK must
	 * render again before it can save; lower states stay as they are.
	 */
	private void onStateChanged() {
		if (state >= 2) {
			state = 1;
		}
		updateStartButton();
	}

	/**
	 * Also pushes the automatic checkbox value into the model, so every state change keeps the
	 * model's flag current.
	 */
	private void updateStartButton() {
		if (!model.isPlayer() || (state == 2)) {
			okButton.setText(Msg.translate( STRINGS[76]));
		} else if (state < 2) {
			okButton.setText( STRINGS[4]);
		}
		model.setAutomatic(autoCheck.isSelected());
	}

	/**
	 * The parameter hides the state field. Value 0 means idle, and any other value means
	 * background work: the window then ignores the close button, the render controls are disabled
	 * and the cancel button shows a different label.
	 */
	private void setRunState(final int state) {
		setDefaultCloseOperation((state == 0) ? DISPOSE_ON_CLOSE
				: DO_NOTHING_ON_CLOSE);
		okButton.setEnabled(state == 0);
		if (verifyButton != null) {
			verifyButton.setEnabled(state == 0);
		}
		if (typeCombo != null) {
			typeCombo.setEnabled(state == 0);
		}
		autoCheck.setEnabled(state == 0);
		generateButton.setEnabled(state == 0);
		actionButton.setText(Messages.format( (state == 0)
				? STRINGS[101]
				:  STRINGS[10]));
	}

	/**
	 * The combo index is used directly as an ImageSize ordinal, so ImageSize.labels() has to list
	 * sizes in the same order as values().
	 */
	private ImageSize getSelectedType() {
		return ImageSize.values()[typeCombo.getSelectedIndex()];
	}

	/**
	 * startGeneration locks the controls, and onResult unlocks them and stores the result; only
	 * afterwards does this callback advance state, and only when the result is valid and a
	 * renderer still exists.
	 */
	private void runGeneration(final ImageSize imageSize, final int targetState) {
		model.setImageSize(imageSize);
		startGeneration( imageSize).thenAcceptAsync(result -> {
			if (model.getRenderer() == null) {
				return;
			}
			if (result.isValid()) {
				state = targetState;
			}
			updateStartButton();
		});
	}

	private CompletableFuture<RenderResult> startGeneration(
			final ImageSize imageSize) {
		setRunState(1);
		return model.render().thenApplyAsync(
				this::onResult);
	}

	/**
	 * Runs after model.render completes: it unlocks the controls, keeps the result so that
	 * updateFields and saveOrClose can use it, and passes the result on unchanged to the caller's
	 * chain.
	 */
	private RenderResult onResult(
			final RenderResult result) {
		setRunState(0);
		this.result = result;
		updateFields(false);
		return result;
	}

	/**
	 * reloadData is true only from the constructor: it checks the model name, fills the name and
	 * path fields, and either syncs typeCombo to the model size or, outside player mode, fixes it
	 * at index 0 and disables it. Every call then syncs the coordinates, image and scan from the
	 * renderer, if one exists, and revalidates.
	 */
	private void updateFields(final boolean reloadData) {
		final boolean player = model.isPlayer();
		final boolean virtualTour = getMode() == SourceType.POI;
		final String name = this.model.getName();
		if (reloadData) {
			applyName(false, name);
			final Path uri = model.getFolder()
					.resolve(name + ClImageRenderer.imageFormat.getExtension());
			this.nameField.setText(name);
			if (typeCombo != null) {
				if (player) {
					typeCombo.setSelectedItem(model.getImageSize().getLabel());
					typeCombo.addActionListener(
							event -> onStateChanged());
				} else {
					typeCombo.setSelectedIndex(0);
					typeCombo.setEnabled(false);
				}
			}
			if (pathField != null) {
				pathField.setText(player ? uri.toString() : "");
			}
		}
		if (browseButton != null) {
			browseButton.setEnabled(!player);
		}
		final ClImageRenderer renderer = model.getRenderer();
		if (renderer != null) {
			final Point3d pos = new Point3d();
			// Transforming the zero point by the projection gives the projection's translation,
			// which is then converted to geographic coordinates.
			renderer.getProjection().transform(pos);
			final Point3d gps = Location.toGeo(pos, null, null);
			coords[0] = (float) gps.x;
			coords[1] = (float) gps.y;
			coords[2] = (float) gps.z;
			BufferedImage img;
			if (this.result.isValid()) {
				img = this.result.getImage();
			} else {
				img = null;
			}
			if (img != null) {
				setImage(img, null, false);
			}
			tryAssignScan(pos);
		}
		for (int i = 0; i < 3; ++i) {
			coordFields[i].setText(Double.toString(coords[i]));
			coordFields[i].setInputVerifier(verifier);
			// The coordinate fields are editable only outside player mode and outside POI mode.
			coordFields[i].setEnabled(!player && !virtualTour);
		}
		validateInput();
		pack();
	}

	/**
	 * The model's own scan is preferred and the nearest scan to origin is the fallback. A scan is
	 * adopted only if none is current yet, so an asset passed to the constructor is never
	 * replaced, and the method returns true only when it adopts one.
	 */
	public boolean tryAssignScan(final Point3d origin) {
		Asset match = model.getScan();
		if (match == null) {
			match = ScanLocator.findNearest (origin);
		}
		if ((currentScan == null) && (match != null)) {
			currentScan = match;
			pathCombo.setSelectedItem(match.getPath(false));
			return true;
		}
		return false;
	}

	/**
	 * Keeps the current width and sets the height to the layout's minimum plus 35 pixels, deferred
	 * to the event queue.
	 */
	final void resizeToFit() {
		final Dimension preferredSize = mainPanel.getLayout()
				.minimumLayoutSize(mainPanel);
		preferredSize.width = getSize().width;
		preferredSize.height += 35;
		SwingUtilities.invokeLater(() -> setSize(preferredSize));
	}

	/**
	 * Besides enabling OK, this has side effects: it writes the coordinate text into coords and
	 * the name into the model. For example, with the texts "1.5", "" and "2", coords[0] becomes
	 * 1.5, the loop stops at the empty field, coords[1] and coords[2] keep their old values, and
	 * OK is disabled. Without a path field, a table default stands in as the destination.
	 */
	final void validateInput() {
		boolean enabled = true;
		for (int i = 0; i < 3; ++i) {
			final String value = coordFields[i].getText();
			if (value.isEmpty()) {
				enabled = false;
				break;
			}
			final Number num = Values.parse(value);
			coords[i] = num.doubleValue();
		}
		final String baseName = this.nameField.getText();
		final Path destination = Paths
				.get(this.pathField != null ? pathField.getText()
						: STRINGS[22]);
		this.model.setName(baseName);
		final boolean matrix = getMode() == SourceType.VIRTUAL
				|| getMode() == SourceType.POI;
		if ((baseName.isEmpty()) || (!matrix && sizeLabel.getText().isEmpty())
				|| destination.toString().isEmpty() || CollectionUtil.isEmpty ((Path) pathCombo.getSelectedItem())) {
			enabled = false;
		}
		okButton.setEnabled(enabled);

	}

	/**
	 * The browse and refresh buttons both open showFileDialog on lastDirectory; only the type key
	 * they pass decides what is done with the chosen file.
	 */
	private JButton createBrowseButton() {
		final JButton button = new JButton( STRINGS[43]);
		button.setToolTipText(Msg.translate( STRINGS[82]));
		button.addActionListener(event -> showFileDialog(event,
				Msg.translate( STRINGS[104]), lastDirectory,
				 STRINGS[46]));
		return button;
	}

	private JButton createSecondaryButton() {
		final JButton refreshButton = new JButton( STRINGS[36]);
		refreshButton.setToolTipText(Msg.translate( STRINGS[96]));
		refreshButton.addActionListener(event -> showFileDialog(event,
				Msg.translate( STRINGS[81]), lastDirectory,
				 STRINGS[41]));
		return refreshButton;
	}

	private boolean showFileDialog(final ActionEvent event,
			final String title, final File directory, final String type) {
		final AppFileChooser chooser = new AppFileChooser(directory);
		chooser.setDialogTitle(title);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (type.equals( STRINGS[17])) {
			chooser.addChoosableFileFilter(ImageImportDialog.imageFilter);
		}
		chooser.setAcceptAllFileFilterUsed(true);
		final int result = chooser
				.showDialog(this, Msg.translate( STRINGS[44]));
		// 0 is JFileChooser.APPROVE_OPTION. A cancel still returns true; the method returns false
		// only when the chosen image fails to load.
		if (result == 0) {
			final File file = chooser.getSelectedFile();
			if (type.equals( STRINGS[46])) {
				if (!loadImage(file.toPath())) {
					return false;
				}
			} else if (type.equals( STRINGS[38])) {
				final String absolutePath = file.getAbsolutePath();
				this.fileField.setText(absolutePath);
			}
			// The selected file itself is stored, not its parent folder, and it becomes the
			// starting point of the next chooser.
			lastDirectory = file;
		}
		return true;
	}

	/**
	 * Registers the dialog as a key handler while it is shown and removes it when hidden, so
	 * Escape reaches handleKeyEvent only during display.
	 */
	@Override
	public void setVisible(final boolean visible) {
		final AppContext settings = getSettings ();
		if (visible) {
			settings.addKeyHandler(this);
		} else {
			settings.removeKeyHandler(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Images at least as wide as the UHD width switch the model to UHD mode, and only if the
	 * settings allow large images; otherwise a message is shown and false is returned. Narrower
	 * images select PANO mode. setImage is called with markers enabled.
	 */
	boolean loadImage(final Path uri) {
		if (CollectionUtil.isEmpty(uri)) {
			return false;
		}
		final BufferedImage src = ImageLoader.read(uri);
		if (src.getWidth() >= SettingsData.getUhdWidth()) {
			if (!getSettings().allowsLargeImages()) {
				JOptionPane.showMessageDialog(this, STRINGS[51],
						 STRINGS[49],
						JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			this.model.setMode(SourceType.UHD);
		} else {
			this.model.setMode(SourceType.PANO);
		}
		return setImage(src, uri, true);
	}

	SourceType getMode() {
		return model.getMode();
	}

	/**
	 * The image is stored in the result before the support check, so an unsupported image still
	 * replaces the result's image even though the method returns false. The first image shown
	 * widens the minimum size to viewerWidth plus width, which is 1200 pixels with the defaults.
	 */
	private boolean setImage(@Nullable final BufferedImage source, @Nullable final Path path, final boolean hasPoi) {
		if (source == null) {
			return false;
		}
		if (path != null) {
			imageFile = path.toFile();
		}
		result.setImage(source);
		if (!ImageImportModel.isSupported(source)) {
			JOptionPane.showMessageDialog(this,
					 STRINGS[7],
					 STRINGS[1],
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (!viewerAdded) {
			viewer.setSize(viewerWidth, getHeight());
			setMinimumSize(new Dimension(viewerWidth + width, height));
			getContentPane().add(viewer,  STRINGS[95]);
			viewerAdded = true;
		}
		viewer.setImage(ImageLoader.convert(source));
		// A new marker replaces the old one at the image centre using integer halves; for example,
		// a 4001 by 2000 image gets (2000, 1000). The previous mouse listener is removed before
		// the new handler is created.
		if (hasPoi) {
			if (overlay != null) {
				viewer.clearMarkers();
			}
			overlay = new PageMarker(source);
			overlay.setPosition(
					new org.jogamp.vecmath.Point2f(source.getWidth() / 2, source.getHeight() / 2));
			viewer.addMarker(0, overlay, true);
			if (mouseListener != null) {
				viewer.removeMouseListener(mouseListener);
			}
			mouseListener = new OverlayMouseHandler(this, source);
		} else {
			overlay = null;
			viewer.clearMarkers();
			mouseListener = null;
		}
		// When there is no marker the listener is null, and AWT ignores a null listener.
		viewer.addMouseListener(mouseListener);
		if (!model.isPlayer()) {
			final String baseName = FilenameUtils.getBaseName(path.getFileName().toString());
			nameField.setText(baseName);
			// The size index comes from the CropBox ordinal matching the image height, minus one.
			typeCombo
					.setSelectedIndex(CropBox
							.forHeight(result.getImage().getHeight())
							.ordinal() - 1);
			pathField.setText(path.toString());
		}
		validateInput();
		setLocationRelativeTo(getParent());
		this.revalidate();
		pack();
		return true;
	}

	/**
	 * Shows the value with exactly two fraction digits, using the default locale's separator; for
	 * example, 3.14159 becomes "3.14" followed by the table suffix.
	 */
	private void setDistanceLabel(final double tan) {
		if (getMode() == SourceType.VIRTUAL
				|| getMode() == SourceType.POI) {
			return;
		}
		final DecimalFormat fmt = new DecimalFormat();
		fmt.setMaximumFractionDigits(2);
		fmt.setMinimumFractionDigits(2);
		fmt.setDecimalSeparatorAlwaysShown(true);
		final String value = fmt.format(tan);
		if (sizeLabel != null) {
			sizeLabel.setText(value +  STRINGS[111]);
		}
	}

	/**
	 * With generating false, active model tasks only reset the controls and keep the dialog open,
	 * and with no tasks the dialog is disposed. With generating true, the save starts with the
	 * current result, source file and selected scan; the controls are locked; and onCompleted runs
	 * at once if save returns null, or after the future completes otherwise. In that null case the
	 * method returns null.
	 */
	private CompletableFuture<Void> saveOrClose(final boolean generating) {
		final boolean changesExist = model.getActiveTaskCount() != 0;
		if (!generating) {
			if (changesExist) {
				setRunState(0);
				return CompletableFuture.completedFuture(null);
			}
			if ((viewer != null) && (mouseListener != null)) {
				viewer.removeMouseListener(mouseListener);
			}
			this.dispose();
			return CompletableFuture.completedFuture(null);
		}
		final LogSink output = LogSinks.create(STRINGS[47]);
		final Asset asset = getSelectedScan();
		final CompletableFuture<Void> task = model.save(this.result,
				imageFile, asset, generating, output);
		setRunState(2);
		applyTransform();
		if (task == null) {
			onCompleted(output);
			return task;
		}
		task.thenRunAsync(() -> onCompleted(output));
		return task;
	}

	/**
	 * The description and file path are always copied to the model. Outside player mode, the
	 * transform is also rebuilt as a Z rotation from rotationAngle, with a translation taken from
	 * coords converted out of geographic coordinates.
	 */
	private void applyTransform() {
		this.model.setDescription(descriptionArea.getText())
				.setFilePath(fileField.getText());
		if (!model.isPlayer()) {
			final Matrix4d transform = MatrixUtil.identity();
			transform.rotZ(Factory.toRotation(rotationAngle));
			final Matrix4d mat = TransformFactory.create(transform);
			final Point3d gps = Location.fromGeo(
					this.getPosition(), null, null);
			final Vector3d pos = new Vector3d (gps);
			mat.setTranslation(pos);
			model.setTransform(mat);
			return;
		}
	}

	protected void selectScan(final Asset scan) {
		selectedIndex = model.getScans()
				.indexOf(scan);
		pathCombo.setSelectedIndex(selectedIndex);
	}

	/**
	 * Returns null when nothing is selected or when the stored index no longer fits the model's
	 * scan list.
	 */
	protected Asset getSelectedScan() {
		final List<Asset> scans = model.getScans();
		if ((selectedIndex < scans.size()) && (selectedIndex != -1)) {
			return scans.get(selectedIndex);
		}
		return null;
	}

	/**
	 * The controls are always unlocked and the log sink is deactivated; the dialog is closed and
	 * the POI settled only when the model reports SUCCESS.
	 */
	private void onCompleted(@NotNull final LogSink output) {
		final boolean success = model.getStatus() == RenderStatus.SUCCESS;
		setRunState(0);
		output.setActive(false);
		if (!success) {
			return;
		}
		if ((viewer != null) && (this.mouseListener != null)) {
			viewer.removeMouseListener(mouseListener);
		}
		this.dispose();
		finishPoi(poiSource, confirmCheck != null && confirmCheck.isSelected());
	}

	/**
	 * Without a POI this does nothing. A POI is activated only when the confirm box was checked
	 * and an app context exists; otherwise it is removed. The method returns true in every case.
	 */
	private static boolean finishPoi(final Poi poi, final boolean comitted) {
		if (poi == null) {
			return true;
		}
		final AppContext settings = AppContext.getInstance();
		if (comitted && (settings != null)) {
			settings.activatePoi(poi);
		} else {
			poi.remove(false, true);
		}
		return true;
	}

	/**
	 * When the model rejects the name, a message is shown and false is returned; updateFields
	 * ignores the return value.
	 */
	private boolean applyName(final boolean regenerateIfExists, final String name) {
		final boolean success = this.model.checkName(regenerateIfExists, name);
		if (success) {
			return true;
		}
		JOptionPane.showMessageDialog(null,  STRINGS[33]);
		return false;
	}

}
