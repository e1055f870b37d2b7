/*
 * Builds a modal Swing dialog that shows a SettingsData object as check boxes, radio buttons, a
 * text field and spinners, and copies the user's choices back into it. The static initializer
 * fills STRINGS, and the constructor draws every label, tooltip and MigLayout constraint from that
 * table. The constructor lays out the widgets and wires their listeners, then calls loadSettings
 * to push the SettingsData values into them. Save runs saveSettings, which copies the widgets back
 * into the same object; Cancel and Escape only hide the dialog. Several flags are forced off when
 * the advanced option is on and TokenStore.tokens() returns non-null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Settings dialog.
 */
public class SettingsDialog extends JDialog
{
	private static final long serialVersionUID = 1l;
	private static Preferences[] overlays;

	public static Preferences[] getOverlays() {
		return overlays;
	}

	/**
	 * Settings we return
	 */
	private SettingsData settings;

	/**
	 * Returns the same SettingsData instance the dialog edits, not a copy. Because the dialog is
	 * application-modal, a caller can read it once showing the dialog returns.
	 */
	public SettingsData getSettings()
	{
		return this.settings;
	}

	/**
	 * Escape key listener.
	 */
	ActionListener escapeListener = actionEvent -> {
		// Escape only hides the dialog and skips saveSettings. Flags already written by the
		// advancedCheck listener stay in settings.
		this.hideDialog();
	};
	private final JPanel contentPanel = new JPanel();
	private JCheckBox dimmingCheck;
	private JCheckBox shadowCheck;
	private JCheckBox smoothCheck;
	private JPanel optionsPanel;
	private JPanel cachePanel;
	private JSpinner cacheSizeSpinner;
	private JCheckBox prefetchCheck;
	private JCheckBox grayscaleCheck;
	private JCheckBox invertCheck;
	private JCheckBox cropCheck;
	private JCheckBox reloadCheck;
	private JSpinner chunkSizeSpinner;
	private JCheckBox flushCheck;
	private JSpinner tileCountSpinner;
	private JCheckBox compressCheck;
	private JCheckBox advancedCheck;
	private JCheckBox antialiasCheck;
	private JCheckBox mirrorCheck;
	private JCheckBox debugCheck;
	private JCheckBox sharpenCheck;
	private JCheckBox limitCheck;
	private JTextField nameField;
	private JLabel titleLabel;
	private JCheckBox preloadCheck;
	private JCheckBox borderCheck;
	private JPanel layoutPanel;
	private JRadioButton topRadio;
	private JRadioButton middleRadio;
	private JLabel radioLabel;
	private JRadioButton bottomRadio;
	private JRadioButton leftRadio;
	private final ButtonGroup rotationGroup = new ButtonGroup();
	private JCheckBox cacheNodesCheck;
	private JSpinner levelSpinner;
	private JCheckBox maxSizeCheck;
	private JSpinner maxSizeSpinner;
	private JLabel sizeLabel;
	private JSpinner alphaSpinner;
	private JCheckBox cropToggleCheck;
	private JLabel sizeLabelTwo;
	private JSpinner sizeSpinner;
	private JCheckBox resetCheck;
	private JCheckBox disabledCheck;
	private JSpinner tileSizeSpinner;
	/**
	 * Lookup table filled once by the static initializer. Every UI text and layout constraint
	 * below reads from it by index, so changing its order or length shifts what each widget
	 * receives.
	 */
	private static final String[] STRINGS;

	/**
	 * Decodes each segment in turn into consecutive STRINGS slots. A segment is a run of chunks,
	 * and each chunk is prefixed by a char holding its length. The first chunk's length comes from
	 * firstLengths instead.
	 */
	static
	{
		// The strings are packed in two segments of length-prefixed chunks,
		// each chunk XOR-ed with the segment key and a rotating mask.
		String[] strings = new String[143];
		// Next free slot in strings. It keeps counting across both segments, so the second
		// segment's strings follow the first's.
		int count = 0;
		String[] segments = { "", "" };
		// Length of the first chunk of each segment, as a char. Every later length is read from
		// the data itself.
		char[] firstLengths = { '#', '[' };
		int[] keys = { 51, 71 };
		int[] masks = { 58, 70, 112, 105, 73, 59, 80 };
		for (int segment = 0; segment < segments.length; segment++)
		{
			String data = segments[segment];
			int length = data.length();
			char chunkLength = firstLengths[segment];
			// Starts at -1 so the pos++ at the top of the loop lands on 0 for the first chunk. On
			// every later pass the same pos++ steps over the length char just read.
			int pos = -1;
			while (true)
			{
				pos++;
				// Takes chunkLength chars starting at pos. For example, with a chunk length of 3
				// at pos 0, the chunk is chars 0 to 2, pos then becomes 3, the length char is read
				// there, and the next chunk starts at 4.
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				int index = 0;
				do
				{
					// Each char is XORed with the segment key combined with one of seven masks,
					// picked by the char's position in the chunk. Position 8, for example, uses
					// masks[1], since 8 % 7 is 1.
					chars[index] = (char) (chars[index] ^ (keys[segment] ^ masks[index % 7]));
				}
				while (++index < chars.length);
				strings[count++] = new String(chars).intern();
				// Moves pos past the chunk. Reaching or passing the data length ends this segment;
				// otherwise pos now points at the next length prefix.
				if ((pos += chunkLength) >= length)
				{
					break;
				}
				chunkLength = data.charAt(pos);
			}
		}
		// Published only after both segments are decoded.
		STRINGS = strings;
	}

	/**
	 * Creates a fresh SettingsData, builds every component, then calls loadSettings. That call
	 * must come last because it dereferences fields assigned throughout this body. The value from
	 * TokenStore.tokens() is captured once and checked again at the end.
	 */
	public SettingsDialog(Window window)
	{
		// APPLICATION_MODAL blocks input to the application's other windows and makes a caller's
		// setVisible(true) wait until the dialog is hidden.
		super(window, ModalityType.APPLICATION_MODAL);

		this.settings = new SettingsData();

		this.addComponentListener(new DialogResizeListener(this));

		// Escape-key to dismiss dialog.
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work wherever the focus sits inside the dialog.
		this.rootPane.registerKeyboardAction(this.escapeListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.setBounds(100, 100, 642, 779);
		this.getContentPane().setLayout(new BorderLayout());
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(this.contentPanel, STRINGS[72]);
		this.contentPanel.setLayout(new MigLayout(STRINGS[137], STRINGS[140], STRINGS[79]));
		Token[] tokens;
		{
			{
				optionsPanel = new JPanel();
				optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[81]), STRINGS[105], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
				// Captured here and tested after loadSettings. A null result leads to
				// Token.signal("").
				tokens = TokenStore.tokens();
				this.contentPanel.add(optionsPanel, STRINGS[41]);
				optionsPanel.setLayout(new MigLayout("", STRINGS[108], STRINGS[107]));

				this.advancedCheck = new JCheckBox(STRINGS[35]);
				this.advancedCheck.setToolTipText(STRINGS[119]);
				// This listener reads fields such as dimmingCheck that are assigned further down.
				// That is only sound because it runs on user clicks, after construction finishes.
				// It writes straight into settings, so its effects survive Cancel.
				this.advancedCheck.addActionListener(anActionEvent -> {
					Token[] currentTokens = TokenStore.tokens();

					// Advanced features: Disable our individual checks.
					SettingsDialog.this.settings.advanced = SettingsDialog.this.advancedCheck.isSelected();
					// While advanced is on, these ten boxes are disabled so the user can't change
					// them. mirrorCheck is forced off below but stays enabled.
					SettingsDialog.this.dimmingCheck.setEnabled(!SettingsDialog.this.settings.advanced);
					SettingsDialog.this.shadowCheck.setEnabled(!SettingsDialog.this.settings.advanced);
					SettingsDialog.this.smoothCheck.setEnabled(!SettingsDialog.this.settings.advanced);
					SettingsDialog.this.grayscaleCheck.setEnabled(!SettingsDialog.this.settings.advanced);
					SettingsDialog.this.invertCheck.setEnabled(!SettingsDialog.this.settings.advanced);
					SettingsDialog.this.cropCheck.setEnabled(!SettingsDialog.this.settings.advanced);
					SettingsDialog.this.reloadCheck.setEnabled(!SettingsDialog.this.settings.advanced);
					SettingsDialog.this.antialiasCheck.setEnabled(!SettingsDialog.this.settings.advanced);
					SettingsDialog.this.sharpenCheck.setEnabled(!SettingsDialog.this.settings.advanced);
					SettingsDialog.this.limitCheck.setEnabled(!SettingsDialog.this.settings.advanced);

					// When advanced is on, ten flags are cleared first. If tokens are present the
					// handler returns with them cleared. If tokens are null, the copy below
					// overwrites them from the boxes again.
					if (SettingsDialog.this.settings.advanced)
					{
						SettingsDialog.this.settings.dimming = false;
						SettingsDialog.this.settings.shadow = false;
						SettingsDialog.this.settings.limit = false;
						SettingsDialog.this.settings.smooth = false;
						SettingsDialog.this.settings.grayscale = false;
						SettingsDialog.this.settings.invert = false;
						SettingsDialog.this.settings.mirror = false;
						SettingsDialog.this.settings.crop = false;
						SettingsDialog.this.settings.antialias = false;
						SettingsDialog.this.settings.sharpen = false;
						if (currentTokens != null)
						{
							return;
						}
					}
					// Reached when advanced is off, or when it is on and tokens are null. The
					// flags then mirror the current check boxes, including debug, border,
					// cropToggle and reset, which the forced-off branch never touches.
					SettingsDialog.this.settings.dimming = SettingsDialog.this.dimmingCheck.isSelected();
					SettingsDialog.this.settings.shadow = SettingsDialog.this.shadowCheck.isSelected();
					SettingsDialog.this.settings.limit = SettingsDialog.this.limitCheck.isSelected();
					SettingsDialog.this.settings.smooth = SettingsDialog.this.smoothCheck.isSelected();
					SettingsDialog.this.settings.sharpen = SettingsDialog.this.sharpenCheck.isSelected();
					SettingsDialog.this.settings.grayscale = SettingsDialog.this.grayscaleCheck.isSelected();
					SettingsDialog.this.settings.invert = SettingsDialog.this.invertCheck.isSelected();
					SettingsDialog.this.settings.mirror = SettingsDialog.this.mirrorCheck.isSelected();
					SettingsDialog.this.settings.crop = SettingsDialog.this.cropCheck.isSelected();
					SettingsDialog.this.settings.antialias = SettingsDialog.this.antialiasCheck.isSelected();
					SettingsDialog.this.settings.debug = SettingsDialog.this.debugCheck.isSelected();
					SettingsDialog.this.settings.border = SettingsDialog.this.borderCheck.isSelected();
					SettingsDialog.this.settings.cropToggle = SettingsDialog.this.cropToggleCheck.isSelected();
					SettingsDialog.this.settings.reset = SettingsDialog.this.resetCheck.isSelected();
				});

				optionsPanel.add(this.advancedCheck, STRINGS[56]);

				this.borderCheck = new JCheckBox(STRINGS[22]);
				this.borderCheck.setToolTipText(STRINGS[136]);
				optionsPanel.add(this.borderCheck, STRINGS[131]);

				this.grayscaleCheck = new JCheckBox(STRINGS[0]);
				optionsPanel.add(this.grayscaleCheck, STRINGS[86]);

				this.dimmingCheck = new JCheckBox(STRINGS[30]);
				this.dimmingCheck.setForeground(new Color(25, 25, 112));
				this.dimmingCheck.setToolTipText(STRINGS[13]);
				optionsPanel.add(this.dimmingCheck, STRINGS[101]);

				this.shadowCheck = new JCheckBox(STRINGS[23]);
				optionsPanel.add(this.shadowCheck, STRINGS[61]);
				// These setSelected(true) defaults on shadow, smooth, invert and antialias are
				// overwritten by loadSettings from the new SettingsData. The same applies to the
				// false calls on cropToggle and reset and to limitCheck's true. setSelected does
				// not fire ActionListeners, so no listener runs here.
				this.shadowCheck.setSelected(true);

				this.cropToggleCheck = new JCheckBox(STRINGS[112]);
				// The tooltip is four table entries joined in order and then wrapped by buildKey.
				String abc = STRINGS[141] + STRINGS[62];
				String def = abc + STRINGS[1];
				String ghi = def + STRINGS[50];
				this.cropToggleCheck.setToolTipText(buildKey(ghi));
				this.cropToggleCheck.setSelected(false);
				optionsPanel.add(this.cropToggleCheck, STRINGS[134]);

				this.resetCheck = new JCheckBox(STRINGS[63]);
				this.resetCheck.setToolTipText(STRINGS[104]);
				this.resetCheck.setSelected(false);
				optionsPanel.add(this.resetCheck, STRINGS[125]);
				{
					this.layoutPanel = new JPanel();
					this.layoutPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
					optionsPanel.add(this.layoutPanel, STRINGS[47]);
					this.layoutPanel.setLayout(new MigLayout("", STRINGS[54], STRINGS[82]));
					{
						this.limitCheck = new JCheckBox(STRINGS[24]);
						this.layoutPanel.add(this.limitCheck, STRINGS[132]);
						this.limitCheck.setSelected(true);
					}
					{
						this.nameField = new JTextField();
						this.layoutPanel.add(this.nameField, STRINGS[64]);
						this.nameField.setHorizontalAlignment(SwingConstants.CENTER);
						this.nameField.setText(STRINGS[73]);
						this.nameField.setColumns(10);
					}
					{
						this.radioLabel = new JLabel(STRINGS[113]);
						this.layoutPanel.add(this.radioLabel, STRINGS[58]);
					}
					this.topRadio = new JRadioButton(STRINGS[135]);
					// Adding the four radios to rotationGroup keeps at most one selected.
					// saveSettings relies on that to pick a single rotation.
					this.rotationGroup.add(this.topRadio);
					this.layoutPanel.add(this.topRadio, STRINGS[76]);

					this.middleRadio = new JRadioButton(STRINGS[100]);
					this.rotationGroup.add(this.middleRadio);
					// Middle is the default, and saveSettings maps it to a rotation of 0.
					// loadSettings never touches the radios, so this default holds on every
					// opening.
					this.middleRadio.setSelected(true);
					this.layoutPanel.add(this.middleRadio, STRINGS[19]);
					this.bottomRadio = new JRadioButton(STRINGS[52]);
					this.rotationGroup.add(this.bottomRadio);
					this.layoutPanel.add(this.bottomRadio, STRINGS[15]);

					this.leftRadio = new JRadioButton(STRINGS[74]);
					this.rotationGroup.add(this.leftRadio);
					this.layoutPanel.add(this.leftRadio, STRINGS[95]);
				}

				this.smoothCheck = new JCheckBox(STRINGS[139]);
				this.smoothCheck.setSelected(true);
				optionsPanel.add(this.smoothCheck, STRINGS[88]);

				this.sharpenCheck = new JCheckBox(STRINGS[17]);
				this.sharpenCheck.setForeground(Color.BLACK);
				optionsPanel.add(this.sharpenCheck, STRINGS[124]);

				this.invertCheck = new JCheckBox(STRINGS[80]);
				this.invertCheck.setToolTipText(STRINGS[29]);
				this.invertCheck.setSelected(true);
				optionsPanel.add(this.invertCheck, STRINGS[68]);
			}
			this.mirrorCheck = new JCheckBox(STRINGS[55]);
			this.mirrorCheck.setForeground(Color.BLACK);
			this.mirrorCheck.setToolTipText(STRINGS[98]);
			optionsPanel.add(this.mirrorCheck, STRINGS[46]);

			this.cropCheck = new JCheckBox(STRINGS[10]);
			this.cropCheck.setToolTipText(STRINGS[123]);
			optionsPanel.add(this.cropCheck, STRINGS[71]);

			this.maxSizeCheck = new JCheckBox(STRINGS[127]);
			this.maxSizeCheck.setEnabled(false);
			this.maxSizeCheck.setToolTipText(STRINGS[33]);
			optionsPanel.add(this.maxSizeCheck, STRINGS[66]);

			this.disabledCheck = new JCheckBox(STRINGS[2]);
			this.disabledCheck.setToolTipText(STRINGS[53]);
			this.disabledCheck.setEnabled(false);
			optionsPanel.add(this.disabledCheck, STRINGS[3]);

			this.reloadCheck = new JCheckBox(STRINGS[67]);
			this.reloadCheck.setToolTipText(STRINGS[91]);
			optionsPanel.add(this.reloadCheck, STRINGS[102]);
		}
		{
			this.chunkSizeSpinner = new JSpinner();
			// Starts at 512 and steps by 512 up to 4096. The model holds Integer values, which the
			// casts in saveSettings rely on.
			this.chunkSizeSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
			this.chunkSizeSpinner.setToolTipText(STRINGS[20]);
			optionsPanel.add(this.chunkSizeSpinner, STRINGS[9]);
		}

		this.antialiasCheck = new JCheckBox(STRINGS[89]);
		this.antialiasCheck.setForeground(new Color(25, 25, 112));
		// Registered before preloadCheck exists. It only works because it fires on user clicks
		// later. The setSelected(true) below fires no ActionListener, so preloadCheck stays
		// disabled until the user toggles antialias.
		this.antialiasCheck.addActionListener(actionEvent -> SettingsDialog.this.preloadCheck.setEnabled(SettingsDialog.this.antialiasCheck.isSelected()));
		this.antialiasCheck.setToolTipText(STRINGS[121]);
		this.antialiasCheck.setSelected(true);
		optionsPanel.add(this.antialiasCheck, STRINGS[44]);

		this.preloadCheck = new JCheckBox(STRINGS[31]);
		this.preloadCheck.setEnabled(false);
		this.preloadCheck.setSelected(false);
		optionsPanel.add(this.preloadCheck, STRINGS[93]);

		this.debugCheck = new JCheckBox(STRINGS[26]);
		this.debugCheck.setForeground(new Color(25, 25, 112));
		optionsPanel.add(this.debugCheck, STRINGS[21]);
		{
			this.titleLabel = new JLabel(STRINGS[4]);
			this.titleLabel.setForeground(new Color(25, 25, 112));
			optionsPanel.add(this.titleLabel, STRINGS[75]);
		}
		{
			this.cacheNodesCheck = new JCheckBox(STRINGS[126]);
			this.cacheNodesCheck.setToolTipText(STRINGS[133]);
			optionsPanel.add(this.cacheNodesCheck, STRINGS[37]);
		}
		this.levelSpinner = new JSpinner();
		// A null maximum leaves the level unbounded above. It starts at 74 and can't go below 0.
		this.levelSpinner.setModel(new SpinnerNumberModel(74, 0, null, 1));
		this.levelSpinner.setToolTipText(STRINGS[96]);
		optionsPanel.add(this.levelSpinner, STRINGS[90]);
		this.maxSizeSpinner = new JSpinner();
		this.maxSizeSpinner.setEnabled(false);
		// Disabled along with maxSizeCheck. saveSettings reads this spinner only when maxSizeCheck
		// is selected, and otherwise stores -1.
		this.maxSizeSpinner.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
		this.maxSizeSpinner.setToolTipText(STRINGS[69]);
		optionsPanel.add(this.maxSizeSpinner, STRINGS[27]);
		this.sizeLabel = new JLabel(STRINGS[28]);
		optionsPanel.add(this.sizeLabel, STRINGS[117]);
		this.alphaSpinner = new JSpinner();
		// Limited to 0 through 255, starting at 255.
		this.alphaSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
		this.alphaSpinner.setToolTipText(STRINGS[129]);
		optionsPanel.add(this.alphaSpinner, STRINGS[109]);

		// Uses the default model, set up by neither this constructor nor saveSettings.
		this.tileSizeSpinner = new JSpinner();
		this.tileSizeSpinner.setEnabled(false);
		this.tileSizeSpinner.setToolTipText(STRINGS[39]);
		optionsPanel.add(this.tileSizeSpinner, STRINGS[110]);
		this.cachePanel = new JPanel();
		this.cachePanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[84]), STRINGS[138], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		this.contentPanel.add(this.cachePanel, STRINGS[122]);
		this.cachePanel.setLayout(new MigLayout("", STRINGS[77], STRINGS[25]));
		{
			this.compressCheck = new JCheckBox(STRINGS[51]);
			this.compressCheck.setSelected(true);
			this.cachePanel.add(this.compressCheck, STRINGS[36]);
		}

		this.prefetchCheck = new JCheckBox(STRINGS[114]);
		this.prefetchCheck.setSelected(true);
		this.cachePanel.add(this.prefetchCheck, STRINGS[65]);
		{
			this.cacheSizeSpinner = new JSpinner();
			this.cacheSizeSpinner.setToolTipText(STRINGS[92]);
			// The cache size moves in steps of 1024 between 1024 and 20480. It starts at 4096
			// until loadSettings overwrites it.
			this.cacheSizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
			this.cachePanel.add(this.cacheSizeSpinner, STRINGS[49]);
		}
		{
			this.flushCheck = new JCheckBox(STRINGS[111]);
			this.flushCheck.setEnabled(false);
			this.flushCheck.setSelected(true);
			this.cachePanel.add(this.flushCheck, STRINGS[83]);
		}
		{
			this.tileCountSpinner = new JSpinner();
			this.tileCountSpinner.setEnabled(false);
			// Disabled and not read by saveSettings, so only this default, 1024 in the range 512
			// to 4096, is ever shown.
			this.tileCountSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
			this.tileCountSpinner.setToolTipText(STRINGS[7]);
			this.cachePanel.add(this.tileCountSpinner, STRINGS[59]);
		}
		{
			this.sizeLabelTwo = new JLabel(STRINGS[57]);
			this.cachePanel.add(this.sizeLabelTwo, STRINGS[128]);
		}
		{
			this.sizeSpinner = new JSpinner();
			// Steps by 512 between 4096 and 16384. JSpinner setValue in loadSettings takes
			// whatever settings.size holds, so a value outside this range still comes from
			// SettingsData.
			this.sizeSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
			this.sizeSpinner.setToolTipText(STRINGS[34]);
			this.cachePanel.add(this.sizeSpinner, STRINGS[42]);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			this.getContentPane().add(buttonPane, STRINGS[45]);
			{
				JButton saveButton = new JButton(STRINGS[11]);
				saveButton.addActionListener(arg0 -> SettingsDialog.this.saveSettings());
				saveButton.setActionCommand(STRINGS[106]);
				buttonPane.add(saveButton);
				// Making Save the default button means Enter anywhere in the dialog runs
				// saveSettings.
				this.getRootPane().setDefaultButton(saveButton);
			}
			{
				JButton cancelButton = new JButton(STRINGS[115]);
				cancelButton.addActionListener(arg0 -> SettingsDialog.this.hideDialog());
				cancelButton.setActionCommand(STRINGS[85]);
				buttonPane.add(cancelButton);
			}
		}

		// Runs after every widget exists, so it fills them from the fresh SettingsData and
		// overrides the constructor's initial selections.
		this.loadSettings();
		if (tokens == null)
		{
			Token.signal("");
		}
	}

	/**
	 * Load the settings and update the UI.
	 */
	final void loadSettings()
	{

		// For each setting we read from the current-settings and update
		// the dialog.
		this.dimmingCheck.setSelected(this.settings.dimming);
		// Each widget is set from the field of the same meaning. The advanced, debug, reload,
		// preload, level, maxSize and rotation values are not loaded, so their widgets keep what
		// the constructor gave them.
		this.shadowCheck.setSelected(this.settings.shadow);
		this.limitCheck.setSelected(this.settings.limit);

		this.nameField.setText(this.settings.name);

		this.smoothCheck.setSelected(this.settings.smooth);
		this.sharpenCheck.setSelected(this.settings.sharpen);

		this.grayscaleCheck.setSelected(this.settings.grayscale);
		this.invertCheck.setSelected(this.settings.invert);

		this.mirrorCheck.setSelected(this.settings.mirror);

		this.cropCheck.setSelected(this.settings.crop);
		this.chunkSizeSpinner.setValue(this.settings.chunkSize);

		this.sizeSpinner.setValue(this.settings.size);

		// Crop toggle value.
		this.cropToggleCheck.setSelected(this.settings.cropToggle);

		this.resetCheck.setSelected(this.settings.reset);

		this.antialiasCheck.setSelected(this.settings.antialias);
		this.cacheNodesCheck.setSelected(this.settings.cacheNodes);
		this.alphaSpinner.setValue(this.settings.alpha);

		this.compressCheck.setSelected(this.settings.compress);

		this.prefetchCheck.setSelected(this.settings.prefetch);

		this.cacheSizeSpinner.setValue(this.settings.cacheSize);

		this.borderCheck.setSelected(this.settings.border);
	}

	/**
	 * Copies the dialog state into the settings and hides the dialog.
	 */
	private void saveSettings()
	{
		// Mirrors the listener's early-return case. Both advanced on and tokens present are needed
		// before these flags are stored as false, whatever their boxes show.
		boolean forcedOff = this.settings.advanced && TokenStore.tokens() != null;
		this.settings.dimming = !forcedOff && this.dimmingCheck.isSelected();
		this.settings.shadow = !forcedOff && this.shadowCheck.isSelected();
		this.settings.limit = !forcedOff && this.limitCheck.isSelected();
		this.settings.name = this.nameField.getText();
		this.settings.smooth = !forcedOff && this.smoothCheck.isSelected();
		this.settings.sharpen = !forcedOff && this.sharpenCheck.isSelected();
		this.settings.grayscale = !forcedOff && this.grayscaleCheck.isSelected();
		this.settings.invert = !forcedOff && this.invertCheck.isSelected();
		this.settings.mirror = !forcedOff && this.mirrorCheck.isSelected();
		this.settings.crop = !forcedOff && this.cropCheck.isSelected();
		// The fields from here on are copied from their widgets whether or not forcedOff is set.
		this.settings.cropToggle = this.cropToggleCheck.isSelected();
		this.settings.reset = this.resetCheck.isSelected();
		this.settings.reload = this.reloadCheck.isSelected();
		// The casts hold because each spinner's model was created with int values, so getValue
		// returns Integer.
		this.settings.chunkSize = (Integer) this.chunkSizeSpinner.getValue();
		this.settings.size = (Integer) this.sizeSpinner.getValue();
		this.settings.antialias = !forcedOff && this.antialiasCheck.isSelected();
		this.settings.preload = this.preloadCheck.isSelected();
		this.settings.cacheNodes = this.cacheNodesCheck.isSelected();
		this.settings.level = (Integer) this.levelSpinner.getValue();
		this.settings.alpha = (Integer) this.alphaSpinner.getValue();
		this.settings.debug = this.debugCheck.isSelected();
		this.settings.compress = this.compressCheck.isSelected();
		this.settings.prefetch = this.prefetchCheck.isSelected();
		this.settings.cacheSize = (Integer) this.cacheSizeSpinner.getValue();
		this.settings.border = this.borderCheck.isSelected();

		// rotation - default to zero-angle.
		this.settings.rotation = 0.0;

		// Later checks override earlier ones, but the group allows only one selection. Top gives
		// -π/2, bottom +π/2, left π, and middle leaves 0.
		if (this.topRadio.isSelected())
		{
			this.settings.rotation = -(Math.PI / 2);
		}

		if (this.bottomRadio.isSelected())
		{
			this.settings.rotation = +(Math.PI / 2);
		}

		// After rotation, maxSize is stored: the spinner value when maxSizeCheck is selected,
		// otherwise -1. With the box checked and the spinner at 32768, maxSize becomes 32768.
		if (this.leftRadio.isSelected())
		{
			this.settings.rotation = (Math.PI);
		}

		// size-check/spinner, -1 when no maximum is set
		this.settings.maxSize = this.maxSizeCheck.isSelected() ? (Integer) this.maxSizeSpinner.getValue() : -1;

		// Hide the dialog.
		this.setVisible(false);
	}

	/**
	 * Hide the dialog.
	 */
	private void hideDialog()
	{
		// Shared by Cancel and Escape. It does not restore settings, so changes the advancedCheck
		// listener made earlier remain.
		this.setVisible(false);
	}

	/**
	 * Places ghi between a fixed prefix of table entries and three trailing entries, and returns
	 * the concatenation. Its only caller uses the result as a tooltip.
	 */
	private static String buildKey(String ghi)
	{

		String jkl = "";

		// Starting from an empty string, the entries are appended in this exact index order.
		// Reordering them changes the result.
		jkl += STRINGS[16] + STRINGS[32] + STRINGS[60] + STRINGS[5] + STRINGS[8] + STRINGS[18] + STRINGS[14] + STRINGS[99] + STRINGS[40] + STRINGS[87] + STRINGS[118] + STRINGS[38] + STRINGS[94] + STRINGS[78] + STRINGS[97] + STRINGS[43] + STRINGS[6] + STRINGS[120] + STRINGS[103] + STRINGS[142] + STRINGS[70] + STRINGS[12] + ghi + STRINGS[130] + STRINGS[116] + STRINGS[48];

		return jkl;
	}
}
