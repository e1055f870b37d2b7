/*
 * Builds a tabbed settings dialog for an editor and keeps its controls in step with the view
 * settings of the node currently shown. A general tab and a rendering tab are always built, and
 * further tabs are added depending on which device features are enabled. Control changes flow
 * through syncFromModel into writeSettings, which converts slider units (centimetres, decimetres,
 * metres) to metres on the node's ViewSettings; updateSliders and loadFromModel run the reverse
 * path. The shared updating flag stops programmatically set values from being written back. The
 * static overlays array, null by default, switches several branches across the dialog.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Implements KeyHandler and is registered as a listener on the document only while shown (see
 * setVisible), and unregistered again in dispose.
 */
public class SettingsDialog2 extends JDialog implements KeyHandler
{
	/**
	 * Static, so the last selected tab survives closing and reopening the dialog; onTabChanged
	 * records it and updateTabVisibility restores it.
	 */
	private static int selectedTab;

	private static final long serialVersionUID = 1L;

	/**
	 * Guaranteed non-null by the constructor's requireNonNull check; every document access goes
	 * through it via getDocument.
	 */
	@NotNull
	private EditorCore model;
	private JPanel contentPanel;
	private JTabbedPane tabs;
	private JPanel generalPanel;
	private JRadioButton sizeRadio;
	private JRadioButton unitRadio;
	private JRadioButton autoRadio;
	private JPanel modePanel, detailPanel;
	private JPanel settingsPanel;
	private JPanel sizePanel;
	private JPanel scalePanel;
	private JPanel overviewPanel;
	private OverviewPanel summaryPanel;
	private JPanel unitsPanel;
	private UnitComboBox unitCombo;
	private JCheckBox flagCheck2;
	private JCheckBox flagCheck1;
	private JComboBox<Object> projectionCombo;
	private JSlider widthSlider;
	private JSlider heightSlider;
	private JSlider depthSlider;
	private JSlider spacingSlider;
	private JSlider heightScaleSlider;
	private JSlider lengthSlider;
	private JSlider rangeSlider;
	private JSlider opacitySlider;
	private JSlider thicknessSlider;
	private JSlider densitySlider;
	/**
	 * Package-private, unlike most sliders here, so code in the same package can reach it
	 * directly.
	 */
	JSlider attractionSlider;
	private JSlider inactiveSlider;
	private JSlider spareSlider;
	JSlider resolutionSlider;
	JSlider primaryLevelSlider;
	JSlider secondaryLevelSlider;
	/**
	 * Re-entrancy guard: while true, syncFromModel, writeSettings, updateSliders and the apply
	 * methods return without acting, so values set from the model are not pushed straight back
	 * into it.
	 */
	private boolean updating = false;

	/**
	 * Bound to the Escape key in the constructor, so Escape closes the dialog the same way the
	 * window's close button does.
	 */
	private ActionListener closeListener = e -> dispose();

	private OptionsWindow debugWindow;
	private JLabel label;
	/**
	 * Static and shared by every dialog instance; set to null when the class initialises, so the
	 * null branches apply until setOverlays supplies an array.
	 */
	private static Preferences[] overlays;

	/**
	 * Filled once by the static initialiser and then only read; layout constraints, message keys
	 * and property keys are all looked up from it by index.
	 */
	private static final String[] strings;
	// decodes the string table from two blocks of length-prefixed chunks, each with its own key
	static {
		// Holds at most 165 entries; count advances once per decoded chunk.
		String[] decoded = new String[165];
		int count = 0;
		String data = "";
		int len = data.length();
		// Resets the shared overlays array before anything else in the class can read it.
		setOverlays(null);

		// sep is the length of the next chunk, curr sits just before the chunk's first character,
		// and recp is the key of the block being read.
		char sep = 34;
		int curr = -1;
		int recp = 74;

		// Each pass decodes one chunk, then either reads the next chunk's length from the same
		// block or switches to the second block; the loop ends only after the second block runs
		// out.
		while (true) {
			curr++;
			// Pre-incrementing curr skips the length character, so the first chunk of each block
			// starts at index 0 because curr began at -1.
			char[] temp = data.substring(curr, curr + sep).toCharArray();
			for (int index = 0; index < temp.length; index++) {
				int mask;
				// The per-character mask cycles with period 7 over the chunk's positions and is
				// combined with the block key by XOR.
				switch (index % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 99;
					break;
				case 4:
					mask = 68;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 3;
					break;
				}
				// Because XOR is its own inverse, applying the same combined key again would
				// restore the original characters.
				temp[index] = (char) (temp[index] ^ (recp ^ mask));
			}
			// Interning lets entries be shared with equal string constants elsewhere in the
			// program.
			decoded[count++] = new String(temp).intern();
			curr += sep;
			// After advancing past the chunk, the character at curr, if any remains, gives the
			// length of the following chunk.
			if (curr < len) {
				sep = data.charAt(curr);
				continue;
			}
			// Seeing the second block's key here means both blocks are done.
			if (recp == 93)
				break;
			// Switches to the second block with its own initial chunk length and key, restarting
			// just before its first character.
			data = "";
			len = data.length();
			sep = 33;
			curr = -1;
			recp = 93;
		}
		strings = decoded;
		// Set after the table is built, so each new class load starts on the first tab.
		selectedTab = 0;
	}

	/**
	 * Reapplied on every layout pass, so the resizable dialog cannot be shrunk below 430 by 450
	 * pixels.
	 */
	@Override
	public void doLayout() {
		setMinimumSize(new Dimension(430, 450));
		super.doLayout();
	}

	@NotNull
	private AppContext2 getDocument() {
		return model.getContext();
	}

	/**
	 * Order matters: the three mode radios and modePanel must exist before buildMainTab places and
	 * wires them, and updateSliders and updateTabVisibility run only after every tab is built. Any
	 * exception is logged and swallowed, so the dialog can still be returned with only some tabs
	 * present.
	 */
	public SettingsDialog2(JFrame owner, @NotNull EditorCore model) {
		super(owner);
		this.model = Objects.requireNonNull(model, strings[45]);
		// Keeps the dialog usable while other modal dialogs are open.
		setModalExclusionType(ModalExclusionType.TOOLKIT_EXCLUDE);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(closeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		try {
			setSize(437, 500);
			setLocationRelativeTo(model.getWindow());
			setTitle(Messages2.get(strings[122]));
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setResizable(true);
			contentPanel = new JPanel();
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPanel.setLayout(new BorderLayout(0, 0));
			setContentPane(contentPanel);
			{
				tabs = new JTabbedPane(JTabbedPane.TOP);
				tabs.setBorder(null);
				contentPanel.add(tabs, strings[8]);
			}

			sizeRadio = new JRadioButton(Messages2.get(strings[158]));
			unitRadio = new JRadioButton(Messages2.get(strings[124]));
			autoRadio = new JRadioButton(Messages2.get(strings[84]));
			modePanel = new JPanel();
			modePanel.setBorder(null);

			buildMainTab();
			buildDetailTab();

			// On touch screens only the general, rendering, overview and summary tabs are built,
			// so the same tab index can mean different tabs across configurations, which affects
			// selectTab and the stored selectedTab.
			if (!DeviceType.TOUCH_SCREEN.isEnabled()) {
				addViewTab();
				addPluginTab();
				addComponentTab();
				addDebugTab();
			}
			addOverviewTab();
			addSummaryTab();

			// Registered after all tabs exist; adding the first tab changes the selection, and a
			// listener added earlier would overwrite the stored selectedTab during construction.
			tabs.addChangeListener(this::onTabChanged);

			// updateSliders may switch the mode radio, and updateTabVisibility then shows the
			// panel matching it and restores the remembered tab.
			updateSliders();
			updateTabVisibility();
		} catch (Exception e) {
			Log2.strings.error(Log2.format(e));
		}
	}

	/**
	 * Static helper; the empty preview panel replaces the default preview, and chooser panels
	 * whose display names equal any of five table entries are removed, leaving only the others.
	 */
	public static JColorChooser createColorChooser() {
		JColorChooser chooser = new JColorChooser();

		chooser.setPreviewPanel(new JPanel());

		AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
		for (AbstractColorChooserPanel panel : panels) {
			String name = panel.getDisplayName();
			if (name.equals(strings[110]) || name.equals(strings[120]) || name.equals(strings[100])
					|| name.equals(strings[47]) || name.equals(strings[134]))
				chooser.removeChooserPanel(panel);
		}

		return chooser;
	}

	/**
	 * Needs sizeRadio, unitRadio, autoRadio and modePanel to have been created by the constructor.
	 * It lays out the mode radios plus the units, scale and detail sub-panels, then the size
	 * panel, and hooks each slider to its listener and tooltip formatter.
	 */
	private void buildMainTab() {
		generalPanel = new JPanel();
		generalPanel.setBorder(null);
		tabs.addTab(Messages2.get(strings[20]), null, generalPanel, null);
		generalPanel.setLayout(new MigLayout(strings[162], strings[16], strings[153]));
		{
			settingsPanel = new JPanel();
			settingsPanel.setBorder(
					new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(strings[106]),
							TitledBorder.LEADING, TitledBorder.TOP, null));
			generalPanel.add(settingsPanel, strings[44]);
			settingsPanel.setLayout(new MigLayout("", strings[13], strings[74]));
			{
				settingsPanel.add(modePanel, strings[136]);
				// One group makes the three mode radios mutually exclusive, and size mode starts
				// selected.
				ButtonGroup group = new ButtonGroup();
				{
					modePanel.setLayout(new MigLayout(strings[149], strings[118], strings[75]));
					modePanel.add(sizeRadio, strings[155]);
					sizeRadio.setSelected(true);
					group.add(sizeRadio);
					modePanel.add(unitRadio, strings[154]);
					group.add(unitRadio);
					modePanel.add(autoRadio, strings[48]);
					group.add(autoRadio);
				}

				unitsPanel = new JPanel();
				settingsPanel.add(unitsPanel, strings[18]);
				unitsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				unitsPanel.setLayout(new MigLayout("", strings[9], strings[112]));
				{
					JLabel widthLabel;
					{
						widthLabel = new JLabel(Messages2.get(strings[108]));
						unitsPanel.add(widthLabel, strings[12]);
						widthLabel.setToolTipText(Messages2.get(strings[121]));
					}

					// Values are centimetres, bounded by ViewSettings; writeSettings converts them
					// to metres, for example 150 becomes 1.5 m.
					widthSlider = new JSlider(ViewSettings.minWidth(), ViewSettings.maxWidth());
					widthSlider.addChangeListener(new SliderListener(this));
					SliderFormatter.attach(widthSlider, value -> {
						return new Measure<>(LengthUnit.CENTIMETER, value).format(0);
					});

					unitsPanel.add(widthSlider, strings[11]);
					JLabel projectionLabel = new JLabel(Messages2.get(strings[51]));
					unitsPanel.add(projectionLabel, strings[1]);

					projectionCombo = new JComboBox<Object>();
					unitsPanel.add(projectionCombo, strings[86]);

					projectionCombo.addItem(Messages2.get(strings[101]));
					projectionCombo.addItem(Messages2.get(strings[4]));
					// A selection change goes through syncFromModel, so while updateSliders sets
					// the index with updating raised, nothing is written back.
					projectionCombo.addActionListener(event -> syncFromModel());
				}

				scalePanel = new JPanel();
				settingsPanel.add(scalePanel, strings[70]);
				scalePanel.setBorder(null);
				scalePanel.setLayout(new MigLayout("", strings[65], strings[6]));
				{
					JCheckBox perspectiveCheck;
					{
						perspectiveCheck = new JCheckBox(Messages2.get(strings[64]));
						// Shown but disabled and given no listener, so it never affects any
						// setting.
						perspectiveCheck.setEnabled(false);
						scalePanel.add(perspectiveCheck, strings[138]);
					}

					JCheckBox showDialCheck;
					{
						showDialCheck = new JCheckBox(Messages2.get(strings[103]));
						showDialCheck.setEnabled(true);
						// Mirrors and toggles WalkViewer3D's running state directly, bypassing
						// ViewSettings and the updating guard.
						showDialCheck.setSelected(WalkViewer3D.isRunning());
						scalePanel.add(showDialCheck, strings[46]);
						showDialCheck.addActionListener(event -> WalkViewer3D.setRunning(showDialCheck.isSelected()));
					}

					JLabel stepLabel;
					{
						stepLabel = new JLabel(Messages2.get(strings[142]));
						stepLabel.setToolTipText(Messages2.get(strings[25]));
						scalePanel.add(stepLabel, strings[161]);
					}

					// Slider steps are decimetres: the formatter shows value times 0.1 m, so 10
					// reads 1.0 m and 300 reads 30.0 m, matching the decimetre-to-metre conversion
					// in writeSettings.
					lengthSlider = new JSlider(10, 300);
					lengthSlider.addChangeListener(new SliderListener2(this));
					SliderFormatter.attach(lengthSlider, value -> {
						return new Measure<>(LengthUnit.METRE, value * 0.1f).format(1);
					});

					scalePanel.add(lengthSlider, strings[19]);
					JLabel panoramicLabel = new JLabel(Messages2.get(strings[72]));
					panoramicLabel.setToolTipText(Messages2.get(strings[102]));
					scalePanel.add(panoramicLabel, strings[22]);

					// Already in whole metres, so writeSettings and updateSliders pass it through
					// without unit conversion.
					rangeSlider = new JSlider(0, 40);
					rangeSlider.addChangeListener(new SliderListener3(this));
					SliderFormatter.attach(rangeSlider, value -> {
						return new Measure<>(LengthUnit.METRE, value).format(1);
					});

					scalePanel.add(rangeSlider, strings[87]);
				}

				detailPanel = new JPanel();
				detailPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				settingsPanel.add(detailPanel, strings[26]);
				detailPanel.setLayout(new MigLayout("", strings[53], strings[49]));
				{
					unitCombo = new UnitComboBox();
					unitCombo.setEditable(false);
					unitCombo.setSelectedName(strings[50]);
					unitCombo.setSelectedIndex(0);
					unitCombo.setFont(new Font(strings[150], Font.BOLD, 12));
					// The unit name selected here is written to ViewSettings by writeSettings
					// through syncFromModel.
					unitCombo.addActionListener(event -> syncFromModel());

					detailPanel.add(unitCombo, strings[41]);
				}
				{
					// Contributes bit value 1 to the flags written by writeSettings.
					flagCheck1 = new JCheckBox(Messages2.get(strings[21]));
					flagCheck1.addChangeListener(new CheckListener(this));
					detailPanel.add(flagCheck1, strings[71]);
				}
				{
					// Contributes bit value 2 to the flags written by writeSettings.
					flagCheck2 = new JCheckBox(Messages2.get(strings[5]));
					flagCheck2.setHorizontalAlignment(SwingConstants.TRAILING);
					flagCheck2.addChangeListener(new CheckListener2(this));
					detailPanel.add(flagCheck2, strings[82]);
				}
				{
					JCheckBox physicsCheck;
					{
						physicsCheck = new JCheckBox(Messages2.get(strings[144]));
						detailPanel.add(physicsCheck, strings[38]);
						// The checkbox is added but hidden; the label and heightScaleSlider beside
						// it stay visible.
						physicsCheck.setVisible(false);

						JLabel physicsLabel = new JLabel(Messages2.get(strings[143]));
						physicsLabel.setToolTipText(Messages2.get(strings[159]));
						detailPanel.add(physicsLabel, strings[39]);

						// Each step is 10 cm: the formatter shows value times 10 cm, so 25 reads
						// 250 cm and writeSettings stores 2.5 m.
						heightScaleSlider = new JSlider(1, 100);
						heightScaleSlider.addChangeListener(new SliderListener4(this));
						SliderFormatter.attach(heightScaleSlider, value -> {
							return new Measure<>(LengthUnit.CENTIMETER, value * 10).format(0);
						});

						detailPanel.add(heightScaleSlider, strings[7]);
					}
				}

				// Auto mode hides the grid and rulers, while the size and unit modes both show
				// them.
				autoRadio.addActionListener(event -> applyMode(false));
				unitRadio.addActionListener(event -> applyMode(true));
				sizeRadio.addActionListener(event -> applyMode(true));
			}

			sizePanel = new JPanel();
			sizePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
					Messages2.get(strings[54]), TitledBorder.LEADING, TitledBorder.TOP, null));
			generalPanel.add(sizePanel, strings[83]);
			sizePanel.setLayout(new MigLayout("", strings[91], strings[146]));
			{
				JLabel heightLabel;
				{
					heightLabel = new JLabel(Messages2.get(strings[61]));
					heightLabel.setToolTipText(Messages2.get(strings[28]));
					sizePanel.add(heightLabel, strings[126]);
				}

				JLabel maxLabel;
				{
					maxLabel = new JLabel(Messages2.get(strings[76]));
					maxLabel.setHorizontalAlignment(SwingConstants.LEFT);
					sizePanel.add(maxLabel, strings[24]);

					maxLabel.setToolTipText(Messages2.get(strings[145]));
				}

				// Centimetres from 20 to 250; writeSettings stores 0.2 to 2.5 m and also resets
				// the scale factor to 1.
				heightSlider = new JSlider(20, 250);
				SliderFormatter.attach(heightSlider, value -> {
					return new Measure<>(LengthUnit.CENTIMETER, value).format(0);
				});

				sizePanel.add(heightSlider, strings[152]);
				heightSlider.addChangeListener(new SliderListener5(this));
			}
			{
				// writeSettings treats these values as centimetres, so the range 1 to 10 becomes
				// 0.01 to 0.1 m.
				depthSlider = new JSlider(1, 10);
				SliderFormatter.attach(depthSlider);
				sizePanel.add(depthSlider, strings[90]);
				depthSlider.addChangeListener(new SliderListener6(this));

				JLabel spacingLabel;
				{
					spacingLabel = new JLabel(Messages2.get(strings[148]));
					spacingLabel.setToolTipText(Messages2.get(strings[94]));
					sizePanel.add(spacingLabel, strings[32]);
				}

				// Each step stands for 200 cm: 3 becomes 600 cm, or 6 m. updateSliders divides
				// back with integer division, so 6.5 m gives 650 cm and then 3.
				spacingSlider = new JSlider(1, 10);
				SliderFormatter.attach(spacingSlider);
				spacingSlider.addChangeListener(new SliderListener7(this));
				sizePanel.add(spacingSlider, strings[88]);
			}
		}
		generalPanel.setBounds(0, 0, 425, 500);
	}

	/**
	 * Panel visibility is updated first, then the grid and rulers, and finally syncFromModel
	 * writes the newly selected radio state into the node's settings.
	 */
	private void applyMode(boolean mode) {
		updateTabVisibility();
		model.setGridVisible(mode);
		model.setRulersVisible(mode);
		syncFromModel();
	}

	/**
	 * Builds the rendering tab: level-of-detail sliders, a tiling-mode radio group gated by the
	 * engine licence, a hidden tile-filter panel, and a range panel. The last two use absolute
	 * positioning.
	 */
	private void buildDetailTab() {
		JPanel renderingPanel = new JPanel();
		tabs.addTab(Messages2.get(strings[147]), null, renderingPanel, null);
		renderingPanel.setLayout(new MigLayout(strings[109], strings[139], strings[160]));
		{
			JPanel lodPanel;
			{
				lodPanel = new JPanel();
				renderingPanel.add(lodPanel, strings[116]);
			}

			JPanel lodLevelPanel;
			{
				lodLevelPanel = new JPanel();
				lodLevelPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
						Messages2.get(strings[85]), TitledBorder.LEADING, TitledBorder.TOP, null));
				renderingPanel.add(lodLevelPanel, strings[135]);
				lodLevelPanel.setLayout(new MigLayout("", strings[93], strings[113]));
			}
			{
				{
					JLabel meshLabel;
					{
						meshLabel = new JLabel(Messages2.get(strings[35]));
						meshLabel.setToolTipText(Messages2.get(strings[14]));
						lodLevelPanel.add(meshLabel, strings[126]);
					}

					JLabel pixelsLabel;
					{
						pixelsLabel = new JLabel(Messages2.get(strings[111]));
						pixelsLabel.setToolTipText(Messages2.get(strings[55]));
						pixelsLabel.setHorizontalAlignment(SwingConstants.LEFT);
						lodLevelPanel.add(pixelsLabel, strings[24]);
					}
				}

				// The upper bound is read from RenderSettings once at build time, and
				// loadFromModel clamps stored values to the same bound.
				primaryLevelSlider = new JSlider(1, RenderSettings.getPrimaryLevel());
				SliderFormatter.attach(primaryLevelSlider, value -> {
					return new Measure<>(LengthUnit.METRE, value).format(0);
				});
				primaryLevelSlider.addChangeListener(new SliderListener8(this));

				lodLevelPanel.add(primaryLevelSlider, strings[152]);
				secondaryLevelSlider = new JSlider(1, RenderSettings.getSecondaryLevel());

				SliderFormatter.attach(secondaryLevelSlider, value -> {
					return new Measure<>(LengthUnit.METRE, value).format(0);
				});

				secondaryLevelSlider.addChangeListener(new SliderListener9(this));

				lodLevelPanel.add(secondaryLevelSlider, strings[97]);
			}

			JPanel tilingPanel;
			{
				tilingPanel = new JPanel();
				renderingPanel.add(tilingPanel, strings[157]);
				tilingPanel.setLayout(new MigLayout("", strings[73], strings[62]));
			}
			{
				// Falls back to DEFAULT when the document has no properties or the key is absent.
				PropertyMap properties = getDocument().getProperties();
				DisplayMode2 displayMode = DisplayMode2.DEFAULT;
				if (properties != null)
					displayMode = PovPresenter.parseMode(
							properties.getOrDefault((Object) strings[63], DisplayMode2.DEFAULT.toString()));

				// A null licence status counts as unlicensed. Without a licence, the two
				// site-local-area modes fall back to DEFAULT, their radios are disabled, and the
				// label text changes.
				boolean licensed = false;
				License2 license = Engine.getLicense();
				if (license.getStatus() != null)
					licensed = license.getStatus().isValid();
				if (!licensed)
					if (displayMode == DisplayMode2.DISPLAY_ATTACHED_SITE_LOCAL_AREAS
							|| displayMode == DisplayMode2.DISPLAY_NEAREST_SITE_LOCAL_AREAS)
						displayMode = DisplayMode2.DEFAULT;

				JLabel tilingLabel = new JLabel(Messages2.get(strings[119]));
				tilingPanel.add(tilingLabel, strings[29]);
				if (!licensed)
					tilingLabel.setText(Messages2.get(strings[33]));

				// Indexed by display-mode index minus one: index 3 selects radioButtons[2], the
				// nearest radio, while an index of 0 or below leaves all four unselected.
				JRadioButton[] radioButtons = new JRadioButton[4];
				{
					JRadioButton fullRadio;
					{
						fullRadio = new JRadioButton(Messages2.get(strings[137]));
						tilingPanel.add(fullRadio, strings[164]);
						fullRadio.setEnabled(true);
						radioButtons[0] = fullRadio;
					}

					JRadioButton areaRadio;
					{
						areaRadio = new JRadioButton(Messages2.get(strings[77]));
						tilingPanel.add(areaRadio, strings[40]);
						areaRadio.setEnabled(true);
						radioButtons[1] = areaRadio;
					}

					JRadioButton nearestRadio;
					{
						nearestRadio = new JRadioButton(Messages2.get(strings[104]));
						tilingPanel.add(nearestRadio, strings[69]);
						nearestRadio.setEnabled(licensed);
						radioButtons[2] = nearestRadio;
					}

					JRadioButton attachedRadio;
					{
						attachedRadio = new JRadioButton(Messages2.get(strings[105]));
						tilingPanel.add(attachedRadio, strings[60]);
						attachedRadio.setEnabled(licensed);
						radioButtons[3] = attachedRadio;
					}

					ButtonGroup group = new ButtonGroup();
					group.add(fullRadio);
					group.add(areaRadio);
					group.add(nearestRadio);
					group.add(attachedRadio);
				}
				{
					if (displayMode.getIndex() > 0)
						radioButtons[displayMode.getIndex() - 1].setSelected(true);
				}
			}

			// Uses a null layout with fixed pixel bounds and is hidden, so none of its controls
			// are visible.
			JPanel tileFilterPanel;
			{
				tileFilterPanel = new JPanel();
				tileFilterPanel.setLayout(null);
				tileFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
						Messages2.get(strings[23]), TitledBorder.LEADING, TitledBorder.TOP, null));
				renderingPanel.add(tileFilterPanel, strings[36]);
				tileFilterPanel.setVisible(false);
			}
			{
				{
					JLabel projLabel;
					{
						projLabel = new JLabel(Messages2.get(strings[59]));
						projLabel.setToolTipText(Messages2.get(strings[37]));
						projLabel.setBounds(10, 77, 64, 14);
						tileFilterPanel.add(projLabel);
					}

					UnitComboBox projCombo = new UnitComboBox();
					projCombo.setSelectedIndex(0);
					projCombo.setSelectedName(strings[117]);
					projCombo.setFont(new Font(strings[123], Font.BOLD, 12));
					projCombo.setEditable(false);
					projCombo.setBounds(10, 20, 218, 20);
					tileFilterPanel.add(projCombo);

					JCheckBox cutCheck;
					{
						cutCheck = new JCheckBox(Messages2.get(strings[57]));
						cutCheck.setBounds(253, 20, 58, 23);
						tileFilterPanel.add(cutCheck);
					}

					JCheckBox tileCheck;
					{
						tileCheck = new JCheckBox(Messages2.get(strings[107]));
						tileCheck.setHorizontalAlignment(SwingConstants.TRAILING);
						tileCheck.setBounds(313, 20, 70, 23);
						tileFilterPanel.add(tileCheck);
					}

					JLabel opacityLabel = new JLabel(Messages2.get(strings[131]));
					opacityLabel.setToolTipText(Messages2.get(strings[52]));
					opacityLabel.setBounds(10, 54, 55, 14);
					tileFilterPanel.add(opacityLabel);
				}
				{
					opacitySlider = new JSlider(1, 100);
					opacitySlider.setBounds(70, 51, 330, 20);
					SliderFormatter.attach(opacitySlider);
					tileFilterPanel.add(opacitySlider);
				}

				thicknessSlider = new JSlider(1, 30);
				thicknessSlider.setBounds(70, 74, 330, 20);
				SliderFormatter.attach(thicknessSlider);
				tileFilterPanel.add(thicknessSlider);

				densitySlider = new JSlider(1, 10);
				densitySlider.setBounds(70, 97, 330, 20);
				SliderFormatter.attach(densitySlider);
				tileFilterPanel.add(densitySlider);
			}

			{
				JLabel densityLabel;
				{
					densityLabel = new JLabel(Messages2.get(strings[68]));
					densityLabel.setToolTipText(Messages2.get(strings[79]));
					densityLabel.setBounds(10, 100, 64, 14);
					tileFilterPanel.add(densityLabel);

					JSlider textureSlider = new JSlider(1, 100);
					textureSlider.setBounds(70, 120, 330, 20);
					tileFilterPanel.add(textureSlider);
					SliderFormatter.attach(textureSlider);

					JLabel textureLabel = new JLabel(Messages2.get(strings[99]));
					textureLabel.setBounds(10, 123, 64, 14);
					tileFilterPanel.add(textureLabel);

					textureLabel.setToolTipText(Messages2.get(strings[140]));
				}
			}

			// Uses a null layout; only the resolution and attraction sliders end up visible, while
			// the other two are disabled and hidden.
			JPanel rangePanel;
			{
				rangePanel = new JPanel();
				rangePanel.setLayout(null);
				rangePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
						Messages2.get(strings[27]), TitledBorder.LEADING, TitledBorder.TOP, null));
				renderingPanel.add(rangePanel, strings[95]);
			}
			{
				{
					{
						{
							JLabel attractionLabel;
							{
								attractionLabel = new JLabel(Messages2.get(strings[96]));
								attractionLabel.setToolTipText(Messages2.get(strings[92]));
								attractionLabel.setHorizontalAlignment(SwingConstants.LEFT);
								attractionLabel.setBounds(10, 53, 58, 14);
								rangePanel.add(attractionLabel);
							}

							// loadFromModel fills this from a stored fraction times 100, so 0.35
							// becomes 35.
							attractionSlider = new JSlider(1, 100);
							attractionSlider.setBounds(70, 50, 330, 20);
							SliderFormatter.attach(attractionSlider);
							rangePanel.add(attractionSlider);
							attractionSlider.addChangeListener(new SliderListener10(this));
						}

						// Its visibility is set true and then false, so the net state is hidden.
						inactiveSlider = new JSlider(1, 10);
						inactiveSlider.setEnabled(false);
						inactiveSlider.setVisible(true);
						inactiveSlider.setBounds(70, 73, 330, 20);
						SliderFormatter.attach(inactiveSlider);
						rangePanel.add(inactiveSlider);
						inactiveSlider.setVisible(false);

						spareSlider = new JSlider(1, 10);
						spareSlider.setEnabled(false);
						spareSlider.setVisible(true);
						spareSlider.setBounds(70, 96, 330, 20);
						SliderFormatter.attach(spareSlider);
						rangePanel.add(spareSlider);
						spareSlider.setVisible(false);
					}
				}
				{
					{
						JLabel resolutionLabel;
						{
							resolutionLabel = new JLabel(Messages2.get(strings[78]));
							resolutionLabel.setToolTipText(Messages2.get(strings[156]));
							resolutionLabel.setHorizontalAlignment(SwingConstants.LEFT);
							resolutionLabel.setBounds(10, 30, 58, 14);
							rangePanel.add(resolutionLabel);
						}

						// loadFromModel fills this from a stored fraction times 100 with
						// truncation, so 0.429 becomes 42.
						resolutionSlider = new JSlider(1, 100);
						resolutionSlider.setVisible(true);
						SliderFormatter.attach(resolutionSlider);
						resolutionSlider.setBounds(70, 27, 330, 20);
						rangePanel.add(resolutionSlider);
						resolutionSlider.addChangeListener(new SliderListener11(this));
					}
				}
			}
		}
	}

	/**
	 * Adds the colour tab only when 3D view is allowed and the document width does not match the
	 * VERY_LOW tier.
	 */
	private void addViewTab() {
		if (DeviceType.view3D.isAllowed())
			if (!DetailTier.VERY_LOW.matches(getDocument().getWidth()))
				tabs.addTab(Messages2.get(strings[81]), null,
						new ColorSettingsPanel(model), null);
	}

	private void addOverviewTab() {
		overviewPanel = createOverviewPanel();
		tabs.addTab(Messages2.get(strings[42]), null, overviewPanel, null);
	}

	private void addSummaryTab() {
		summaryPanel = createSummaryPanel();
		tabs.addTab(Messages2.get(strings[67]), null, summaryPanel, null);
	}

	/**
	 * The title comes straight from the table rather than through Messages2, unlike most tabs. A
	 * construction failure is logged, and the tab is skipped.
	 */
	private void addPluginTab() {
		if (DeviceType.DEMOL_VIEW.isEnabled() || DeviceType.CloudSegmentation.isEnabled())
			try {
				DevicePanel pluginPanel = new DevicePanel();
				String title = strings[10];
				Component component = wrapInScrollPane(pluginPanel);
				tabs.addTab(title, null, component, null);
			} catch (Exception e) {
				Log2.strings.error(Log2.format(e));
			}
	}

	/**
	 * Skipped unless areAllowed accepts all three features. A null panel from the factory still
	 * yields an empty tab.
	 */
	private void addComponentTab() {
		if (!DeviceType.areAllowed(DeviceType.ObjectConstruction,
				DeviceType.DebugMode, DeviceType.AutoDetection))
			return;
		try {
			JComponent debugPanel = ComponentFactory.create(RenderLayer.current());
			JPanel panel = new JPanel();
			panel.setLayout(new MigLayout(strings[66], strings[98], strings[115]));
			if (debugPanel != null)
				panel.add(debugPanel);
			tabs.addTab(strings[30], null, panel, null);
		} catch (Exception e) {
			Log2.strings.error(Log2.format(e));
		}
	}

	/**
	 * Keeps the created window in debugWindow so hideDebugWindow can reach it later.
	 */
	private void addDebugTab() {
		if (DeviceType.POCFeatures.isEnabled() || DeviceType.DebugMode.isEnabled()) {
			debugWindow = createOptionsWindow();
			tabs.addTab(Messages2.get(strings[56]), null, debugWindow, null);
		}
	}

	/**
	 * Wraps the panel in a vertically scrolling pane, the same way addPluginTab does.
	 */
	private void addExtraTab() {
		ExtraPanel panel = new ExtraPanel();
		Component component = wrapInScrollPane(panel);
		tabs.addTab(Messages2.get(strings[163]), null, component, null);
	}

	/**
	 * Records the index in the static selectedTab so reopening or a mode change returns here, and
	 * validates the new tab's content.
	 */
	private void onTabChanged(ChangeEvent event) {
		Component component = tabs.getSelectedComponent();
		selectedTab = tabs.getSelectedIndex();
		if (component != null)
			component.validate();
	}

	/**
	 * Never scrolling horizontally makes the wrapped view follow the viewport's width, with
	 * vertical scrolling only when the content is taller.
	 */
	private JScrollPane wrapInScrollPane(Component view) {
		JScrollPane scrollPane = new JScrollPane(view);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	/**
	 * Builds a two-mode colour options panel: radio1 is selected when colour is on, radio2
	 * otherwise. In radio1 mode the sliders read and write saturation/sharpness levels and
	 * brightness/saturation/hue values; in radio2 mode they use brightness/contrast levels and
	 * contrast/sharpness values. A non-null overlays array makes radio1 edits also update the
	 * radio2 fields.
	 */
	private OptionsWindow createOptionsWindow() {
		MenuState state = new MenuState(this);
		IntSlider levelSlider1 = new IntSlider(Messages2.get(strings[141]), 0, 255,
				RenderSettings.brightnessLevel);
		IntSlider levelSlider2 = new IntSlider(Messages2.get(strings[34]), 0, 255, RenderSettings.contrastLevel);
		// Hides every viewer of the document; the apply, colour and reset paths all trigger it
		// after changing RenderSettings.
		Runnable resetAction = () -> {
			for (PovPresenter view : getDocument().getViewers())
				view.setVisible(false);
		};
		JRadioButtonMenuItem radio1 = new JRadioButtonMenuItem(Messages2.get(strings[2]));
		JRadioButtonMenuItem radio2 = new JRadioButtonMenuItem(Messages2.get(strings[127]));
		ButtonGroup group = new ButtonGroup();
		group.add(radio1);
		group.add(radio2);
		ActionListener applyAction = event -> {
			Preferences[] values = SettingsDialog2.getOverlays();
			if (radio1.isSelected()) {
				RenderSettings.saturationLevel = levelSlider1.getValue();
				RenderSettings.sharpnessLevel = levelSlider2.getValue();
				if (values != null) {
					RenderSettings.brightnessLevel = levelSlider1.getValue();
					RenderSettings.contrastLevel = levelSlider2.getValue();
				}
			} else {
				RenderSettings.brightnessLevel = levelSlider1.getValue();
				RenderSettings.contrastLevel = levelSlider2.getValue();
			}
			// Level changes defer resetAction through the scheduler, whereas colorListener runs it
			// immediately.
			Scheduler.schedule(resetAction, 500000000L, 50L);
		};
		levelSlider1.setEnabled(true);
		levelSlider2.setEnabled(true);
		levelSlider1.addListener(applyAction);
		levelSlider2.addListener(applyAction);
		int initialBrightness = RenderSettings.toIntScale(RenderSettings.brightnessValue);
		IntSlider brightnessSlider = new IntSlider(Messages2.get(strings[17]), -100, 100,
				initialBrightness);
		int initialContrast = RenderSettings.toGainInt(RenderSettings.saturationValue);
		IntSlider contrastSlider = new IntSlider(Messages2.get(strings[151]), -100, 100,
				initialContrast);
		int initialSaturation = RenderSettings.toHueInt(RenderSettings.hueValue);
		IntSlider saturationSlider = new IntSlider(Messages2.get(strings[132]), -100, 100,
				initialSaturation);
		// Moves all five sliders to the stored values for the current mode and enables the sliders
		// that mode edits. With overlays set and radio1 selected, execution falls through, so the
		// radio2 values and enablement end up applied. refreshAction also calls it with a null
		// event.
		ChangeListener stateListener = event -> {
			Preferences[] values = SettingsDialog2.getOverlays();
			if (radio1.isSelected()) {
				brightnessSlider.setValue(RenderSettings.toIntScale(RenderSettings.brightnessValue));
				contrastSlider.setValue(RenderSettings.toGainInt(RenderSettings.saturationValue));
				saturationSlider.setValue(RenderSettings.toHueInt(RenderSettings.hueValue));
				levelSlider1.setValue(RenderSettings.saturationLevel);
				levelSlider2.setValue(RenderSettings.sharpnessLevel);
				levelSlider1.setEnabled(false);
				levelSlider2.setEnabled(false);
				saturationSlider.setEnabled(true);
				if (values == null)
					return;
			}
			brightnessSlider.setValue(RenderSettings.toIntScale(RenderSettings.contrastValue));
			contrastSlider.setValue(RenderSettings.toGainInt(RenderSettings.sharpnessValue));
			saturationSlider.setValue(RenderSettings.toHueInt(RenderSettings.hueValue));
			levelSlider1.setValue(RenderSettings.brightnessLevel);
			levelSlider2.setValue(RenderSettings.contrastLevel);
			levelSlider1.setEnabled(true);
			levelSlider2.setEnabled(true);
			saturationSlider.setEnabled(false);
		};
		// The colour flag comes from state.colorEnabled when set, otherwise from the session
		// palette being non-GRAY; with overlays set, the palette overrides. If the radios disagree
		// they are flipped, and radio1's change listener then resyncs the sliders; otherwise
		// stateListener is called directly.
		Runnable refreshAction = () -> {
			Preferences[] values = SettingsDialog2.getOverlays();
			boolean colored = false;
			if (state.colorEnabled != null)
				colored = state.colorEnabled;
			if (state.colorEnabled == null || values != null) {
				ViewerSession session = ViewerSession.current();
				if (session != null)
					colored = session.getPalette().getColorMode() != ColorMode.GRAY;
			}
			if (radio1.isSelected() != colored) {
				radio1.setSelected(colored);
				radio2.setSelected(!colored);
				if (values == null)
					return;
			}
			stateListener.stateChanged(null);
		};
		// The window, its focus watcher and its component watcher all receive refreshAction, so
		// the sliders resync when the window regains attention.
		OptionsWindow menuPanel = new OptionsWindow(this, 1, refreshAction);
		menuPanel.addFocusListener(new FocusWatcher(this, resetAction, refreshAction));

		menuPanel.addComponentListener(new ComponentWatcher(this, resetAction, refreshAction, radio1, radio2, state));

		// Converts the integer slider positions back to float values with RenderSettings helpers
		// and stores them into the fields for the selected mode.
		ActionListener colorListener = event -> {
			float adjustment1 = RenderSettings.toFloatScale(brightnessSlider.getValue());
			Preferences[] values = SettingsDialog2.getOverlays();
			float adjustment2 = RenderSettings.toGainValue(contrastSlider.getValue());
			float adjustment3 = RenderSettings.toHueValue(saturationSlider.getValue());
			if (radio1.isSelected()) {
				RenderSettings.brightnessValue = adjustment1;
				RenderSettings.saturationValue = adjustment2;
				RenderSettings.hueValue = adjustment3;
				if (values != null) {
					RenderSettings.contrastValue = adjustment1;
					RenderSettings.sharpnessValue = adjustment2;
				}
			} else {
				RenderSettings.contrastValue = adjustment1;
				RenderSettings.sharpnessValue = adjustment2;
			}
			resetAction.run();
		};
		radio1.addChangeListener(stateListener);
		brightnessSlider.addListener(colorListener);
		contrastSlider.addListener(colorListener);
		saturationSlider.addListener(colorListener);
		Box radioBox = Box.createHorizontalBox();
		radioBox.add(radio1);
		radioBox.add(radio2);
		menuPanel.add(radioBox);
		Box levelBox = Box.createHorizontalBox();
		levelBox.add(levelSlider1);
		levelBox.add(levelSlider2);
		menuPanel.add(levelBox);
		menuPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
		Box colorBox = Box.createHorizontalBox();
		colorBox.add(brightnessSlider);
		colorBox.add(contrastSlider);
		menuPanel.add(colorBox);
		menuPanel.add(saturationSlider);
		// Lets the hue slider stretch to the dialog's maximum width while keeping its own maximum
		// height.
		saturationSlider.setMaximumSize(new Dimension(getMaximumSize().width, saturationSlider.getMaximumSize().height));
		menuPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
		JButton resetButton = new JButton(strings[133]);
		// Restores the stored levels, hides the viewers, then resyncs the sliders and radios from
		// the restored values.
		resetButton.addActionListener(event -> {
			RenderSettings.restoreLevels();
			resetAction.run();
			refreshAction.run();
		});
		menuPanel.add(resetButton);
		return menuPanel;
	}

	/**
	 * Safe to call when no debug tab was built, because debugWindow is then null.
	 */
	public void hideDebugWindow() {
		if (debugWindow != null && debugWindow.isVisible())
			debugWindow.hide();
	}

	/**
	 * Despite its name, returns a SummaryPanel over the model; its result is shown on the tab
	 * added by addOverviewTab.
	 */
	private JPanel createOverviewPanel() {
		return new SummaryPanel(model);
	}

	/**
	 * Despite its name, returns an OverviewPanel built from the RuleManager instance; its result
	 * is shown on the tab added by addSummaryTab.
	 */
	private OverviewPanel createSummaryPanel() {
		return new OverviewPanel(RuleManager.getInstance());
	}

	/**
	 * Indexes at or beyond the tab count are ignored. Valid indexes depend on which optional tabs
	 * were built.
	 */
	public void selectTab(int tabIndex) {
		if (tabIndex < tabs.getTabCount()) {
			tabs.setSelectedIndex(tabIndex);
			tabs.getSelectedComponent().invalidate();
		}
	}

	/**
	 * The units panel is shown only in size mode and the detail panel only in unit mode, so auto
	 * mode hides both. The stored tab is then reselected and the dialog relaid out.
	 */
	private void updateTabVisibility() {
		boolean showSize = sizeRadio.isSelected();
		boolean showDetail = unitRadio.isSelected();
		unitsPanel.setVisible(showSize);
		detailPanel.setVisible(showDetail);
		unitsPanel.revalidate();
		detailPanel.revalidate();
		settingsPanel.revalidate();
		tabs.setSelectedIndex(selectedTab);
		revalidate();
	}

	/**
	 * Ignores its argument and always returns false.
	 */
	public static boolean isAvailable(String[] args) {
		return false;
	}

	/**
	 * Raises updating around the document call, so listener callbacks triggered by it cannot push
	 * the slider state back in.
	 */
	private void applyDistance(double distance, boolean relative) {
		if (updating)
			return;
		updating = true;
		getDocument().setDistance(distance, relative);
		updating = false;
	}

	final void applyScale(double scale, boolean relative) {
		if (updating)
			return;
		updating = true;
		getDocument().setScale(scale, relative);
		updating = false;
	}

	final void applyOffset(double offset, boolean relative) {
		if (updating)
			return;
		updating = true;
		getDocument().setOffset(offset, relative);
		updating = false;
	}

	/**
	 * Checks updating but does not raise it around the document call, unlike the other apply
	 * methods.
	 */
	final void applyRange(double range, boolean relative) {
		if (updating) {
		} else {
			getDocument().setRange(range, relative);
		}
	}

	/**
	 * Walks holder, view, viewer, node and ViewSettings; any null along the way, or an update
	 * already in progress, ends the call silently without writing.
	 */
	final void syncFromModel() {
		if (updating) {
		} else if (model == null) {
		} else {
			ModelHolder holder = model.getModelHolder();
			SiteViewPanel view = null;
			if (holder != null)
				view = holder.getView();
			SiteViewPanel finalView = view;
			if (finalView == null) {
			} else {
				LayerGroup viewer = finalView.getViewer();
				if (viewer == null) {
				} else {
					Asset node = viewer.getNode();
					if (node == null) {
					} else {
						ViewSettings settings = node.getViewSettings();
						if (settings == null) {
						} else {
							writeSettings(node, settings);
						}
					}
				}
			}
		}
	}

	/**
	 * Copies every main-tab control into the settings, always clearing auto mode, then refreshes
	 * the views. Any exception is logged at debug level, and refreshViews is skipped when an
	 * earlier setter throws.
	 */
	private void writeSettings(Asset asset, ViewSettings settings) {
		if (updating) {
		} else {
			try {
				if (settings != null) {
					boolean useSize = sizeRadio.isSelected();
					boolean useUnit = unitRadio.isSelected();
					settings.setSizeEnabled(useSize);
					settings.setUnitEnabled(useUnit);
					settings.setAutoMode(false);

					settings.setProjection(projectionCombo.getSelectedIndex());

					// Width slider values are centimetres: 150 gives 1.5 m.
					float value = (float) widthSlider.getValue();
					float meters = (float) new Measure<>(LengthUnit.CENTIMETER, value).convert(LengthUnit.METRE)
							.floatValue();
					settings.setWidth(meters);

					value = (float) lengthSlider.getValue();
					meters = (float) new Measure<>(LengthUnit.DECIMETER, value).convert(LengthUnit.METRE).floatValue();
					settings.setLength(meters);

					value = (float) rangeSlider.getValue();
					meters = (float) new Measure<>(LengthUnit.METRE, value).floatValue();
					settings.setRange(meters);

					value = (float) heightScaleSlider.getValue() * 10;
					meters = (float) new Measure<>(LengthUnit.CENTIMETER, value).convert(LengthUnit.METRE).floatValue();
					settings.setHeightScale(meters);

					value = (float) heightSlider.getValue();
					settings.setScaleFactor(1f);
					meters = (float) new Measure<>(LengthUnit.CENTIMETER, value).convert(LengthUnit.METRE).floatValue();
					settings.setHeight(meters);

					value = (float) depthSlider.getValue();
					meters = (float) new Measure<>(LengthUnit.CENTIMETER, value).convert(LengthUnit.METRE).floatValue();
					settings.setDepth(meters);

					// Each spacing step stands for 200 cm, so 3 gives 6 m.
					value = (float) spacingSlider.getValue() * 200;
					meters = (float) new Measure<>(LengthUnit.CENTIMETER, value).convert(LengthUnit.METRE).floatValue();
					settings.setSpacing(meters);

					settings.setUnitName((String) unitCombo.getSelected());
					// A bitmask of the two checkboxes: both checked gives 3, only the second gives
					// 2.
					int flags = 0;
					try {
						if (flagCheck1.isSelected())
							flags += 1;
					} catch (Exception e) {
						throw e;
					}
					try {
						if (flagCheck2.isSelected())
							flags += 2;
					} catch (Exception e) {
						throw e;
					}
					settings.setFlags(flags);
					refreshViews();
				}
			} catch (Exception e) {
				Log2.strings.debug(Log2.format(e));
			}
		}
	}

	/**
	 * Acts only when the viewer is the active panel. It then refreshes it and every project canvas
	 * showing the same asset, compared by identity.
	 */
	private void refreshViews() {
		if (model == null)
			return;
		ModelHolder holder = model.getModelHolder();
		SiteViewPanel view = null;
		if (holder != null)
			view = holder.getView();
		SiteViewPanel finalView = view;
		if (finalView == null)
			return;
		LayerGroup viewer = finalView.getViewer();
		Asset targetAsset = viewer.getNode();
		if (targetAsset == null)
			return;
		if (viewer == finalView.getActivePanel()) {
			viewer.refresh();
			for (PovPresenter view2 : getDocument().getViewers()) {
				ControlPanel2 projectPanel = view2.getControlPanel();
				if (projectPanel != null) {
					LayerGroup projectViewer = projectPanel.getCanvas();
					Asset projectAsset = projectViewer.getNode();
					if (projectAsset == targetAsset)
						projectViewer.refresh();
				}
			}
		}
	}

	/**
	 * Divides the image's longer side by 70, or its width when overlays are set and the image is
	 * portrait, and caps the result at 100. Without an image the base of 1000 gives 14; a 3500 by
	 * 2000 image gives 50; an 8000-pixel side gives 114, capped to 100.
	 */
	public int computeThumbSize(Asset asset) {
		Preferences[] overlays2 = SettingsDialog2.getOverlays();
		float size = 1000;
		if (asset.hasImage() && asset.getImageRef() != null) {
			String imagePath = asset.getImageRef().getPath();
			Dimension dim = ImageLoader.readSize(asset.getBaseDir().resolve(imagePath).toFile());
			if (dim.height > dim.width) {
				size = dim.height;
				if (overlays2 != null)
					size = dim.width;
			} else {
				size = dim.width;
			}
		}
		int result = (int) (size / 70);
		if (result > 100)
			result = 100;
		return result;
	}

	/**
	 * mode must be non-null. One table entry triples size, five others halve it with integer
	 * division (7 gives 3), and any other mode keeps it. When overlays are set, size is always
	 * returned unchanged.
	 */
	public int scaleForMode(String mode, int size) {
		Preferences[] values = SettingsDialog2.getOverlays();
		int half = size / 2;
		int result;
		if (mode.equals(strings[31]))
			result = size * 3;
		else if (mode.equals(strings[80]) || mode.equals(strings[43]) || mode.equals(strings[58])
				|| mode.equals(strings[128]) || mode.equals(strings[89]))
			result = half;
		else
			result = size;
		return values == null ? result : size;
	}

	/**
	 * Raises updating so slider changes do not write back. Each property must be a Double: a
	 * missing or other-typed value throws, and the remaining sliders keep their old positions. The
	 * flag is cleared in finally before updateSliders runs, because updateSliders does nothing
	 * while it is set.
	 */
	public void loadFromModel() {
		try {
			double factor;
			updating = true;
			// This first value is applied to the document as a factor rather than shown on a
			// slider.
			factor = (double) getDocument().getProperties().get(strings[125]);
			getDocument().setFactor(factor, false);
			int value;
			factor = (double) getDocument().getProperties().get(strings[129]);
			factor *= 100;
			value = (int) factor;
			attractionSlider.setValue(value);

			factor = (double) getDocument().getProperties().get(strings[15]);
			factor *= 100;
			value = (int) factor;
			resolutionSlider.setValue(value);

			factor = (double) getDocument().getProperties().get(strings[3]);
			// Clamped to the slider's maximum before truncation, so a stored 12.7 with a maximum
			// of 10 becomes 10.
			factor = Math.min(factor, RenderSettings.getSecondaryLevel());
			value = (int) factor;
			secondaryLevelSlider.setValue(value);

			factor = (double) getDocument().getProperties().get(strings[0]);
			factor = Math.min(factor, RenderSettings.getPrimaryLevel());
			value = (int) factor;
			primaryLevelSlider.setValue(value);
		} catch (Exception e) {
			Log2.strings.debug(Log2.format(e));
		} finally {
			updating = false;
		}
		updateSliders();
	}

	@Override
	public void dispose() {
		// Unregisters before disposing, so the document stops calling back into a closed dialog.
		getDocument().removeListener(this);
		super.dispose();
	}

	/**
	 * Loads the model before registering as a listener. When overlays are set, the listener is
	 * added and removed at once, so no callbacks arrive.
	 */
	@Override
	public void setVisible(boolean visible) {
		Preferences[] values = SettingsDialog2.getOverlays();
		if (visible) {
			loadFromModel();
			getDocument().addListener(this);
			if (values != null)
				getDocument().removeListener(this);
		} else {
			getDocument().removeListener(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Converts the current ViewSettings back to slider units with rounding, then picks the mode
	 * radio. Size wins over unit, and neither gives auto; when overlays are set, the code falls
	 * through, so auto ends selected. Returns at once when an update is already in progress.
	 */
	private void updateSliders() {
		if (updating)
			return;
		updating = true;
		try {
			int factorIndex = 0;
			SiteViewPanel view = getDocument().getActiveView();
			// Uses the active project's index as the projection, or 0 when there is no active view
			// or project.
			if (view != null && view.getViewer().getProject() != null)
				factorIndex = view.getViewer().getProject().getIndex();
			projectionCombo.setSelectedIndex(factorIndex);

			float widthMetres = ViewSettings.current().getWidth();
			int widthCm = Math.round((float) new Measure<>(LengthUnit.METRE, widthMetres)
					.convert(LengthUnit.CENTIMETER).floatValue());
			widthSlider.setValue(widthCm);
			float lengthMetres = ViewSettings.current().getLength();
			int lengthDecimetres = Math.round((float) new Measure<>(LengthUnit.METRE, lengthMetres)
					.convert(LengthUnit.DECIMETER).floatValue());
			lengthSlider.setValue(lengthDecimetres);
			float rangeMetres = ViewSettings.current().getRange();
			int rangeValue = Math.round((float) new Measure<>(LengthUnit.METRE, rangeMetres).floatValue());
			rangeSlider.setValue(rangeValue);
			float heightMetres = ViewSettings.current().getHeight();
			int heightCm = Math.round((float) new Measure<>(LengthUnit.METRE, heightMetres)
					.convert(LengthUnit.CENTIMETER).floatValue());
			heightSlider.setValue(heightCm);
			float spacingMetres = ViewSettings.current().getSpacing();
			int spacingCm = Math.round((float) new Measure<>(LengthUnit.METRE, spacingMetres)
					.convert(LengthUnit.CENTIMETER).floatValue());
			spacingSlider.setValue(spacingCm / 200);
			float heightScaleMetres = ViewSettings.current().getHeightScale();
			int heightScaleCm = Math.round((float) new Measure<>(LengthUnit.METRE, heightScaleMetres)
					.convert(LengthUnit.CENTIMETER).floatValue());
			heightScaleSlider.setValue(heightScaleCm / 10);

			findViewSettings().ifPresent(vs -> {
				Preferences[] values = SettingsDialog2.getOverlays();
				boolean sizeEnabled = vs.isSizeEnabled();
				boolean unitEnabled = vs.isUnitEnabled();
				if (sizeEnabled) {
					sizeRadio.setSelected(true);
					if (values == null)
						return;
				}
				if (unitEnabled) {
					unitRadio.setSelected(true);
					if (values == null)
						return;
				}
				autoRadio.setSelected(true);
			});
		} finally {
			updating = false;
		}
	}

	/**
	 * Returns empty when any link from holder to ViewSettings is null, and updateSliders then
	 * leaves the radios as they are.
	 */
	private Optional<ViewSettings> findViewSettings() {
		return Optional.ofNullable(model.getModelHolder())
				.map(h -> h.getView())
				.map(sv -> sv.getViewer())
				.map(p -> p.getNode())
				.map(a -> a.getViewSettings());
	}

	/**
	 * Returns whether this dialog is currently the active window.
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		return isActive();
	}

	/**
	 * Static, so the array set here changes behaviour in every dialog instance at once.
	 */
	public static void setOverlays(Preferences[] overlays2) {
		overlays = overlays2;
	}

	public static Preferences[] getOverlays() {
		return overlays;
	}

}
