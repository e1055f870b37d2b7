package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import net.miginfocom.swing.MigLayout;

public class StylePanel extends JPanel {
	private AppContext2 settings;
	private static final long serialVersionUID = -6616527905946889856L;
	private ProfileStore state = new ProfileStore();
	private PrimaryPreset primaryPreset = new PrimaryPresetImpl();
	private SecondaryPreset secondaryPreset = new SecondaryPresetImpl();
	
	
	// guards against re-entrant updates while one control updates the others
	@Deprecated
	private boolean updating = true;
	private JSlider offsetSlider;
	private JSlider sizeSlider;
	private JSlider widthSlider;
	private JSlider spreadSlider;
	private JSlider thicknessSlider;
	private JCheckBox enabledBox;
	private JComboBox<PrimaryPreset> primaryCombo;
	private JComboBox<SecondaryPreset> secondaryCombo;
	public static final int DEFAULT_SIZE = 50;
	public static final int MAX_SPREAD = 20;
	public static final int MAX_WIDTH = 50;
	public static final int MAX_THICKNESS = 50;
	public static final double SCALE_FACTOR = 0.2;
	public static final Color DEFAULT_COLOR;
	public static final Color SECONDARY_COLOR;

	private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(DEFAULT_COLOR);
	private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(StylePanel.SECONDARY_COLOR);
	private final JToggleButton.ToggleButtonModel linkedModel = new JToggleButton.ToggleButtonModel();
	private List<PrimaryPreset> primaryPresets = Checks.listOf(primaryPreset, PrimaryLevel.SMALL, PrimaryLevel.MEDIUM, PrimaryLevel.POWERFUL);
	private List<SecondaryPreset> secondaryPresets = Checks.listOf(secondaryPreset, SecondaryLevel.SMALL, SecondaryLevel.MEDIUM, SecondaryLevel.POWERFUL);

	public static boolean isAvailable(String[] names) {
	  return false;
	}
	
	public void loadSettings() {
		try {
			updating = true;
			double percentage = (Double) settings.getSettings().get(strings[49]);
			settings.applyValue(percentage, false);
			applySize(settings.getRadius(), UpdateSource.GUIUpdate);
			setEnabledState(settings.isEnabled(), UpdateSource.GUIUpdate);
			setWidth(settings.getThreshold(), UpdateSource.GUIUpdate);
			setSpread(settings.getIterations(), UpdateSource.GUIUpdate);
			setThickness((int)settings.getStrength(), UpdateSource.GUIUpdate);
			int percent = (int)(settings.getValue() * 100.0);
			offsetSlider.setValue(percent);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
		} finally {
			updating = true;
		}
	}
	
	public StylePanel(Context2 context) {
		settings = AppContext2.getInstance();
		ComponentSpec spec = new ComponentSpec();
		setLayout(spec.layout(strings[44]).columns(strings[5]).rows(strings[3]).createLayout());
		loadColors();
		this.add(createColorPanel());
		this.add(createSizePanel());
		this.add(createSpreadPanel());
		loadSettings();
		this.primaryColorModel.addChangeListener(event -> applyColors());
		this.secondaryColorModel.addChangeListener(event -> applyColors());
		this.linkedModel.addChangeListener(event -> applyColors());
	}
	
	private void applyColors() {
		boolean linked = linkedModel.isSelected();
		Color primary = this.primaryColorModel.getSelectedColor();
		Color secondary = linked ?this.secondaryColorModel.getSelectedColor():primary;
		this.storeColors(primary, secondary);
	}
	
	private void loadColors() {
		ProfileStore colorState = BaseConfig.getInstance().getProfileStore();
		this.primaryColorModel.setSelectedColor(colorState.getPrimaryColor());
		this.secondaryColorModel.setSelectedColor(colorState.getSecondaryColor());
		this.linkedModel.setSelected(!this.primaryColorModel.getSelectedColor().equals(this.secondaryColorModel.getSelectedColor()));
	}
	
	private JPanel createColorPanel() {
		JPanel container = new JPanel();
		container.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[16], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		JButton swapButton = new JButton(Messages.get(strings[13], new Object[0]));
		container.setLayout(new ComponentSpec().layout(strings[15]).columns(strings[47]).rows(strings[27]).createLayout());
		JCheckBox linkedBox = new JCheckBox(Messages.get(strings[42], new Object[0]));
		linkedBox.setModel(linkedModel);
		linkedBox.setToolTipText(Messages.get(strings[50], new Object[0]));
		container.add(linkedBox);
		swapButton.addActionListener(event->{
			Color primary = this.secondaryColorModel.getSelectedColor();
			this.secondaryColorModel.setSelectedColor(this.primaryColorModel.getSelectedColor());
			this.primaryColorModel.setSelectedColor(primary);
		});
		container.add(swapButton, strings[61]);
		JButton primaryButton = createColorButton(this.primaryColorModel);
		primaryButton.setToolTipText(Messages.get(strings[31], new Object[0]));
		container.add(new JLabel(Messages.get(strings[12], new Object[0])));
		container.add(primaryButton, strings[45]);
		JLabel label = new JLabel(Messages.get(strings[18], new Object[0]));
		JButton secondaryButton = createColorButton(this.secondaryColorModel);
		container.add(label);
		secondaryButton.setToolTipText(Messages.get(strings[20], new Object[0]));
		container.add(secondaryButton, strings[45]);
		Runnable activeUpdate = () -> {
			boolean active = linkedModel.isSelected();
			secondaryButton.setEnabled(active);
			swapButton.setEnabled(active);
			label.setEnabled(active);
		};
		this.linkedModel.addChangeListener(event -> activeUpdate.run());
		activeUpdate.run();
		return container;
	}
	
	private JButton createColorButton(@NonNull ColorSelectionModel colorModel) {
		JButton button = ColorButtonFactory.create(null, colorModel, this.getRootPane(), null);
		button.setPreferredSize(new Dimension(60, 25));
		button.setVisible(true);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusPainted(false);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		return button;
	}
	
	private JPanel createSizePanel() {
		JPanel container = new JPanel();
		container.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[51], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		container.setLayout(new MigLayout("", strings[25], strings[22]));
		JLabel label = new JLabel(Messages.get(strings[32], new Object[0]));
		label.setToolTipText(Messages.get(strings[54], new Object[0]));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		container.add(label, strings[30]);
		primaryCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(primaryPresets)));
		primaryCombo.setToolTipText(Messages.get(strings[52], new Object[0]));
		container.add(primaryCombo, strings[14]);
		PrimaryPreset primary = new PrimaryPresetImpl(settings.getRadius(), (int)(settings.getValue() * 100f), settings.isEnabled()).findMatch();
		state.setPrimary(primary);
		this.primaryCombo.setSelectedItem(primary);
		this.primaryCombo.addActionListener(this::onPrimaryComboChanged);
		JLabel label_1 = new JLabel(Messages.get(strings[0], new Object[0]));
		label_1.setToolTipText(Messages.get(strings[10], new Object[0]));
		container.add(label_1, strings[29]);
		sizeSlider = new JSlider(2, 50);
		FormBuilder.installSlider(sizeSlider, (value)->{
			return String.format(StylePanel.strings[1], value);
		});
		this.sizeSlider.addChangeListener(event->{
			this.applySize(this.sizeSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		sizeSlider.setToolTipText(Messages.get(strings[62], new Object[0]));
		container.add(sizeSlider, strings[38]);
		JLabel labelOffset = new JLabel(Messages.get(strings[53], new Object[0]));
		labelOffset .setToolTipText(Messages.get(strings[9], new Object[0]));
		labelOffset .setHorizontalAlignment(SwingConstants.LEFT);
		container.add(labelOffset , strings[56]);
		offsetSlider = new JSlider(-100, 100);
		offsetSlider.setValue(0);
		FormBuilder.installSlider(offsetSlider, (value) ->{
			return String.format(StylePanel.strings[37], value);
		});
		this.offsetSlider.addChangeListener((event)->setAlpha(offsetSlider.getValue(), UpdateSource.SpinnerUpdate));
		offsetSlider.setToolTipText(Messages.get(strings[28], new Object[0]));
		container.add(offsetSlider, strings[35]);
		enabledBox = new JCheckBox(Messages.get(strings[36], new Object[0]), this.settings.isEnabled());
		enabledBox.addActionListener(e->{
			setEnabledState(enabledBox.isSelected(), UpdateSource.SpinnerUpdate);
		});
		container.add(enabledBox, strings[17]);
		return container;
	}

	
	private JPanel createSpreadPanel() {
		JPanel container = new JPanel();
		container.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[60], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		container.setLayout(new MigLayout("", strings[34], strings[24]));
		JLabel label = new JLabel(Messages.get(strings[43], new Object[0]));
		label.setToolTipText(Messages.get(strings[57], new Object[0]));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		container.add(label, strings[40]);
		secondaryCombo = new JComboBox<SecondaryPreset>(new DefaultComboBoxModel<SecondaryPreset>(new Vector<>(secondaryPresets)));
		secondaryCombo.setToolTipText(Messages.get(strings[59], new Object[0]));
		container.add(secondaryCombo, strings[7]);
		SecondaryPreset secondary = new SecondaryPresetImpl(settings.getIterations(), settings.getThreshold(), (int)settings.getFactor()).findMatch();
		state.setSecondary(secondary);
		secondaryCombo.setSelectedItem(secondary);
		secondaryCombo.addActionListener(this::onSecondaryComboChanged);
		JLabel label_1 = new JLabel(Messages.get(strings[64], new Object[0]));
		label_1.setToolTipText(Messages.get(strings[6], new Object[0]));
		container.add(label_1, strings[4]);
		spreadSlider = new JSlider(1, 20);
		FormBuilder.installSlider(spreadSlider, (value) -> {
			return String.format(StylePanel.strings[63], value);
		});
		spreadSlider.addChangeListener(event->{
			this.setSpread(spreadSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		spreadSlider.setToolTipText(Messages.get(strings[33], new Object[0]));
		container.add(spreadSlider, strings[8]);
		JLabel label_2 = new JLabel(Messages.get(strings[2], new Object[0]));
		label_2.setToolTipText(Messages.get(strings[55], new Object[0]));
		label_2.setHorizontalAlignment(SwingConstants.LEFT);
		container.add(label_2, strings[21]);
		widthSlider = new JSlider(1, 50);
		FormBuilder.installSlider(widthSlider, (value)->{
			return String.format(StylePanel.strings[48], value);
		});
		widthSlider.addChangeListener(event->{
			this.setWidth(this.widthSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		widthSlider.setToolTipText(Messages.get(strings[46], new Object[0]));
		container.add(widthSlider, strings[26]);
		JLabel label_3 = new JLabel(Messages.get(strings[23], new Object[0]));
		label_3.setToolTipText(Messages.get(strings[19], new Object[0]));
		container.add(label_3, strings[41]);
		thicknessSlider = new JSlider(1, 50);
		FormBuilder.installSlider(thicknessSlider, (value) -> {
			return String.format(StylePanel.strings[11], value);
		});
		thicknessSlider.addChangeListener(event->{
			this.setThickness(this.thicknessSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		thicknessSlider.setToolTipText(Messages.get(strings[39], new Object[0]));
		container.add(thicknessSlider, strings[58]);
		return container;
	}
	
	private void onPrimaryComboChanged(ActionEvent event) {
		int index = primaryCombo.getSelectedIndex();
		PrimaryPreset preset = primaryCombo.getItemAt(index);
		applyPrimaryPreset(preset);
	}
	
	private void onSecondaryComboChanged(ActionEvent event) {
		int idx = secondaryCombo.getSelectedIndex();
		SecondaryPreset preset = secondaryCombo.getItemAt(idx);
		applySecondaryPreset(preset);
	}
	
	private void applyPrimaryPreset(PrimaryPreset preset) {
		setAlpha(preset.getValue(), UpdateSource.ComboUpdate);
		setEnabledState(preset.isEnabled(), UpdateSource.ComboUpdate);
		applySize(preset.getRadius(), UpdateSource.ComboUpdate);
		this.state.getPrimary().findMatch();
	}
	
	private void applySecondaryPreset(SecondaryPreset preset) {
		setThickness(preset.getStrength(), UpdateSource.ComboUpdate);
		setWidth(preset.getThreshold(), UpdateSource.ComboUpdate);
		setSpread(preset.getIterations(), UpdateSource.ComboUpdate);
		this.state.getSecondary().findMatch();
	}
	
	private void setAlpha(int alpha, UpdateSource source) {
		if(updating) {
			updating = false;
			float realAlpha = (float)alpha / 100.0f;
			this.state.setPrimaryValue(alpha);
			this.primaryPreset.setValue(alpha);
			if((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate)) {
				this.primaryCombo.setSelectedItem(primaryPreset.findMatch());
			}
			if(source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				this.settings.setValue(realAlpha, true);
			}
			if((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate)) {
				this.offsetSlider.setValue(alpha);
			}
			updating = true;
		}
	}
	
	private void applySize(double value, UpdateSource source) {
		if(updating) {
			this.updating = false;
			int size = ((Double)value).intValue();
			this.primaryPreset.setRadius(size);
			this.state.setRadius(size);
			if((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate)) {
				this.primaryCombo.setSelectedItem(primaryPreset.findMatch());
			}
			if(source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				this.settings.setRadius(size, true);
			}
			if((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate)) {
				this.sizeSlider.setValue(size);
			}
			updating = true;
		}
	}
	
	private void setEnabledState(boolean enable, UpdateSource source) {
		if(updating) {
			updating = false;
			this.state.setEnabled(enable);
			this.primaryPreset.setEnabled(enable);
			if(source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				this.primaryCombo.setSelectedItem(primaryPreset.findMatch());
			}
			if(source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				this.settings.setEnabled(enable ?1:0, true);
			}
			if(source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				this.enabledBox.setSelected(enable);
			}
			updating = true;
		}
	}
	
	private void setSpread(int value, UpdateSource source) {
		if(updating) {
			updating = false;
			this.state.setIterations(value);
			this.secondaryPreset.setIterations(value);
			if(source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				this.secondaryCombo.setSelectedItem(secondaryPreset.findMatch());
			}
			if(source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				this.settings.setIterations(value, true);
			}
			if(source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				this.spreadSlider.setValue(value);
			}
			updating = true;
		}
	}
	
	private void setWidth(int width, UpdateSource source) {
		if(updating) {
			updating = false;
			this.state.setThreshold(width);
			this.secondaryPreset.setThreshold(width);
			if(source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				this.secondaryCombo.setSelectedItem(secondaryPreset.findMatch());
			}
			if(source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				this.settings.setThreshold(width, true);
			}
			if(source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				this.widthSlider.setValue(width);
			}
			updating = true;
		}
	}
	
	private void setThickness(int thickness, UpdateSource source) {
		if(updating) {
			updating = false;
			this.state.setStrength(thickness);
			this.secondaryPreset.setStrength(thickness);
			if(source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				this.secondaryCombo.setSelectedItem(this.secondaryPreset.findMatch());
			}
			if(source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				this.settings.setStrength(thickness, true);
			}
			if(source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				this.thicknessSlider.setValue(thickness);
			}
			updating = true;
		}
	}
	
	private void storeColors(Color primary, Color secondary) {
		BaseConfig.getInstance().getProfileStore().setColors(primary, secondary);
	}
	
	private static final String[] strings;
	static {
		String[] strarray = new String[65];
		int c = 0;
		// two encoded blocks; each chunk is followed by the length of the next one
		for (int block = 0; block < 2; block++) {
			final String data = block == 0 ? "" : "";
			final int dataLength = data.length();
			int n = block == 0 ? '.' : '\u0003';
			final int func = block == 0 ? 104 : 88;
			int index = -1;
			while (true) {
				index++;
				final String sub = data.substring(index, index + n);
				final char[] out = sub.toCharArray();
				int k = 0;
				// a chunk of at most one char is decoded before the bounds check
				if (out.length <= 1) {
					out[k] = (char) (out[k] ^ (func ^ keyFor(k)));
					++k;
				}
				while (k < out.length) {
					out[k] = (char) (out[k] ^ (func ^ keyFor(k)));
					++k;
				}
				strarray[c++] = new String(out).intern();
				index += n;
				if (index >= dataLength) {
					break;
				}
				n = data.charAt(index);
			}
		}
		strings = strarray;
		DEFAULT_COLOR = new Color(0, 102, 255);
		SECONDARY_COLOR = Color.WHITE;
	}

	private static int keyFor(int position) {
		switch (position % 7) {
		case 0:
			return 101;
		case 1:
			return 92;
		case 2:
			return 114;
		case 3:
			return 111;
		case 4:
			return 118;
		case 5:
			return 41;
		default:
			return 53;
		}
	}
}
