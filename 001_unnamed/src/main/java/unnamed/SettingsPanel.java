/*
 * Shows one publishing target as a row of a name label, a seven-entry mode combo box and four
 * checkboxes, and copies those choices to and from a PublishTarget. The constructor builds the
 * controls and fills them from the target. saveToConfig writes the current selections back, while
 * setConfig only refreshes the controls from another target. Every user change goes through
 * notifyChanged to the optional callback, and sameSettings compares two rows control by control.
 */
package unnamed;

import publish.PublishTarget;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel controls comprising a single publishing target: a label, a mode combo
 * box and checkbox controls.
 */
public class SettingsPanel extends JPanel {
	private static final long serialVersionUID = -6351478280801270029L;
	
	private static final int ITEM_LIMIT = 6;
	
	/**
	 * Component label
	 */
	private JLabel label;
	
	/**
	 * Configuration data for this target.
	 */
	protected final PublishTarget config;

	/**
	 * Generic options control
	 */
	protected JCheckBox checkBoxOne;
	protected JCheckBox checkBoxTwo;
	
	protected JCheckBox checkBoxThree;
	protected JCheckBox checkBoxFour;
	
	/**
	 * Mode selection
	 */
	protected JComboBox<String> modeCombo;
	
	/**
	 * Is notified of user making changes.
	 */
	@NonNull protected final Runnable onChange;
	
	@NonNull public PublishTarget getConfig() {
		return config;
	}
	
	SettingsPanel(@NonNull final PublishTarget configObj, @NonNull final String label, @Nullable final Runnable callback) {
		super(new MigLayout(strings[14], strings[2], strings[11]));
		// A null target fails here with a NullPointerException before any control is built. The
		// callback may be null, in which case notifyChanged does nothing.
		this.config = Objects.requireNonNull(configObj);
		this.onChange = callback;
		buildControls(label);
	}
	
	/**
	 * The combo box and all four checkboxes must exist before loadFromConfig runs, since it reads
	 * the item count and sets every control, so loadFromConfig comes last.
	 */
	protected final void buildControls(final String name) {
		this.label = new JLabel(name);
		add(label, strings[8]);
		
		// mode toggle combo
		add(createModeCombo());
		
		// build check boxes
		String txt = strings[3];
		checkBoxOne = new JCheckBox(txt);
		// Checkboxes report only user clicks: setSelected, as called from loadFromConfig or
		// setConfig, does not fire action listeners.
		checkBoxOne.addActionListener((event) -> notifyChanged());
		add(checkBoxOne);
		
		txt = strings[10];
		checkBoxTwo = new JCheckBox(txt);
		checkBoxTwo.addActionListener((event) -> notifyChanged());
		add(checkBoxTwo);
		
		txt = strings[9];
		this.checkBoxThree = new JCheckBox(txt);
		checkBoxThree.addActionListener((event) -> notifyChanged());
		add(checkBoxThree);
		
		txt = strings[12];
		this.checkBoxFour = new JCheckBox(txt);
		checkBoxFour.addActionListener((event) -> notifyChanged());
		add(checkBoxFour);
		
		// start with values from the config
		loadFromConfig();
	}
	
	/**
	 * A stored mode index at or beyond the item count falls back to 0; with seven items, an index
	 * of 9 selects the first entry.
	 */
	public final boolean loadFromConfig() {
		var val = config.getModeIndex();
		modeCombo.setSelectedIndex(val < modeCombo.getItemCount() ? val : 0);
		checkBoxOne.setSelected(config.isOptionOne());
		checkBoxTwo.setSelected(config.isOptionTwo());
		checkBoxThree.setSelected(config.isOptionThree());
		checkBoxFour.setSelected(config.isOptionFour());
		return true;
	}
	
	public final boolean saveToConfig() {
		// Writes the combo index first, then the four flags in the same order loadFromConfig reads
		// them.
		config.setModeIndex(modeCombo.getSelectedIndex(), true, true);
		config.setOptionOne(checkBoxOne.isSelected());
		config.setOptionTwo(checkBoxTwo.isSelected());
		config.setOptionThree(checkBoxThree.isSelected());
		config.setOptionFour(checkBoxFour.isSelected());
		return true;
	}
	
	protected void notifyChanged() {
		if (onChange != null) {
			onChange.run();
		}
	}
	
	private JComboBox<String> createModeCombo() {
		this.modeCombo = new JComboBox<>();
		
		var comboBox = modeCombo;
		// The four fixed entries take indices 0 to 3, so a stored mode index maps directly onto
		// the row position.
		comboBox.addItem(Messages.get(strings[13]));
		comboBox.addItem(Messages.get(strings[6]));
		comboBox.addItem(Messages.get(strings[4]));		
		comboBox.addItem(Messages.get(strings[0]));
		
		// add numbered selections 4 to 6
		var generate = Messages.get(strings[7]);
		// Adds indices 4, 5 and 6, each labelled with its own number. The listener is attached
		// only after all seven items are in, so filling the box raises no change notification.
		for (int p = 4; p <= 6; p++) {
			comboBox.addItem(String.format(strings[5], generate, p));
		}
		
		// give combo box an on-select event
		comboBox.addActionListener((event) -> notifyChanged());
		return comboBox;
	}
	
	/**
	 * Returns true if both panels have the same selections.
	 * 
	 * @param that the other panel.
	 * @return true if the mode and all checkboxes match.
	 */
	boolean sameSettings(@Nullable final SettingsPanel that) {
		// trivial
		if (Objects.equals(this, that)) {
			// Reached when that is this very panel, since JPanel keeps identity equality.
			return true;
		}
		if (that == null) {
			return false;
		}
		
		// Compares the mode index and each checkbox pair. For example, both rows at mode 2 with
		// only the first box ticked gives true, while any single mismatch gives false.
		return modeCombo.getSelectedIndex() == that.modeCombo.getSelectedIndex() // mode
				&& checkBoxOne.isSelected() == that.checkBoxOne.isSelected()
				&& checkBoxTwo.isSelected() == that.checkBoxTwo.isSelected()
				&& checkBoxThree.isSelected() == that.checkBoxThree.isSelected()
				&& checkBoxFour.isSelected() == that.checkBoxFour.isSelected();
	}

	public void setHighlighted(boolean yes) {
		// Turning the highlight off paints the label in the panel's own foreground colour, not a
		// saved label colour.
		label.setForeground(yes ? Color.RED : getForeground());
	}
	
	public void setConfig(final PublishTarget configObj) {
		// Only the controls change; the config field stays the target passed to the constructor.
		var key = Config.getCurrentKey();
		if (configObj == null) {
			// A null target resets the row to the first mode with every checkbox cleared.
			modeCombo.setSelectedIndex(0);
			checkBoxOne.setSelected(false);
			checkBoxTwo.setSelected(false);
			checkBoxThree.setSelected(false);
			checkBoxFour.setSelected(false);
			return;
		}
		
		var val = configObj.getModeIndex();
		if (val < modeCombo.getItemCount()) {
			modeCombo.setSelectedIndex(val);
			// With no current key the mode is logged and forced back to 0 even when in range, so
			// only a non-null key keeps a stored mode.
			if (key == null) {
				Log.info(strings[1], val);
				modeCombo.setSelectedIndex(0);
			}
		} else {
			// An out-of-range index, such as 7 with seven items, is logged and replaced by 0.
			Log.info(strings[1], val);
			modeCombo.setSelectedIndex(0);
		}
		
		// Checkbox states are copied whatever happened to the mode.
		checkBoxOne.setSelected(configObj.isOptionOne());
		checkBoxTwo.setSelected(configObj.isOptionTwo());
		checkBoxThree.setSelected(configObj.isOptionThree());
		checkBoxFour.setSelected(configObj.isOptionFour());
	}

	// encoded strings, decoded once at class load
	private static final String[] strings;
	static {
		// Fills fifteen slots one chunk at a time. Each chunk's length is read from the character
		// before it, and each character is XORed with the key combined with a salt chosen by its
		// position modulo 7.
		String[] decoded = new String[15];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0018';
		int offset = -1;
		outer: while (true) {
			int key = 61;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyCopy = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy2 = keyCopy;
						limit = limitCopy;
						if (limitCopy <= index) {
							String result = new String(buffer).intern();
							int limitCopy2 = limit;
							switch (currentPass) {
							case 0:
								decoded[count++] = result;
								if ((offset += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(offset);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = result;
								if ((offset += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(offset);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\u0017';
								offset = -1;
								break;
							}
							// The second pass restarts with key 122 instead of 61; the array is
							// assigned to strings only when that pass runs out of input.
							key = 122;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int mask = keyCopy;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] targetCopy = target;
						int positionCopy = position;
						int maskCopy = mask;
						char ch = target[position];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 17;
							break;
						case 1:
							salt = 69;
							break;
						case 2:
							salt = 45;
							break;
						case 3:
							salt = 60;
							break;
						case 4:
							salt = 30;
							break;
						case 5:
							salt = 24;
							break;
						default:
							salt = 79;
							break;
						}
						targetCopy[positionCopy] = (char) (ch ^ (maskCopy ^ salt));
						index++;
						if (keyCopy != 0) {
							checkEnd = 1;
							break;
						}
						mask = keyCopy;
						target = buffer;
						position = keyCopy;
					}
				}
			}
		}
	}

}
