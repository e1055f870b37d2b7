package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ColorFilterPanel extends JPanel implements ChangeObserver {
	private static final long serialVersionUID = 1L;
	private static final String[] strings;

	// decodes the packed string table, first with key 111, then with key 11
	static {
		String[] table = new String[36];
		int count = 0;
		setSuppressed(true);
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '#';
		int pos = -1;
		int key = 111;
		boolean secondPart = false;
		while (true) {
			pos++;
			table[count++] = decode(packed.substring(pos, pos + chunkLength).toCharArray(), key);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0005';
			pos = -1;
			key = 11;
		}
		strings = table;
	}

	private static String decode(char[] chars, int key) {
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0: mask = 113; break;
			case 1: mask = 41; break;
			case 2: mask = 35; break;
			case 3: mask = 35; break;
			case 4: mask = 65; break;
			case 5: mask = 77; break;
			default: mask = 95; break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static final Color colorRed = Color.RED;
	private static final Color colorGreen = Color.GREEN;
	private static final Color colorBlue = Color.BLUE;
	private static final Color colorGray = Color.GRAY;
	private static final Border matteBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, colorGray);
	private static final Border emptyBorder = new EmptyBorder(0,0,0,0);
	private static final Font normalFont = new Font(strings[7], Font.PLAIN, 11);
	private static final Font boldFont = new Font(strings[30], Font.BOLD, 11);
	private AppContext2 session = null;
	private PanelSettings settings;


	public PanelSettings getSettings() {
		return settings;
	}

	public void setSettings(PanelSettings settings) {
		this.settings = settings;
	}


	public JToggleButton getRedToggle() {
		return redToggle;
	}

	public JToggleButton getGreenToggle() {
		return greenToggle;
	}

	public JToggleButton getBlueToggle() {
		return blueToggle;
	}

	public void setSession(AppContext2 session) {
		this.session=session;
		}

	public JTextField getRedField() {
		return redField;
	}


	public JTextField getGreenField() {
		return greenField;
	}


	public JTextField getBlueField() {
		return blueField;
	}


	public JTextField getExtraField() {
		return extraField;
	}

	public void toggleRed() {  if (redToggle.isEnabled())  redToggle.setSelected(!redToggle.isSelected());  }
	public void toggleGreen() { if (greenToggle.isEnabled()) greenToggle.setSelected(!greenToggle.isSelected());  }
	public void toggleBlue() {  if (blueToggle.isEnabled()) blueToggle.setSelected(!blueToggle.isSelected());  }
	public void setRedText(String text) { redToggle.setText(text); }
	public void setGreenText(String text) { greenToggle.setText(text); }
	public void setBlueText(String text) { blueToggle.setText(text); }

	private JToggleButton redToggle;
	private JToggleButton greenToggle;
	private JToggleButton blueToggle;
	JComboBox<Format> itemCombo;
	private JButton actionButton;
	private JPanel buttonPanel;
	private JTextField redField;
	private JTextField greenField;
	private JTextField blueField;
	private JTextField extraField;
	private JPanel togglePanel;
	private ModalDialog dialog;


	public ColorFilterPanel(AppContext2 sess) {
		session = sess;
		settings = AppConfig.getPanelSettings();
		try {
			this.setLayout(new MigLayout(strings[34], strings[8], strings[22]));
			this.setPreferredSize(new Dimension(465, 48));

			togglePanel = new JPanel();
			togglePanel.setLayout(new MigLayout(strings[31], strings[3], strings[23]));

			final String iconID = strings[25];

		    redToggle = ButtonFactory.createToggle(Messages.DEFAULT,
		    		ButtonFactory.listOf(strings[18], strings[24]),
		    		iconID, new Messages(strings[15], ""), 20, true);
		    redToggle.addActionListener(e -> onToggleChanged(redToggle));
		    togglePanel.add(redToggle, strings[0]);

		    greenToggle = ButtonFactory.createToggle(Messages.DEFAULT,
		    		ButtonFactory.listOf(strings[1], strings[17]),
		    		iconID,	new Messages(strings[16], ""), 20, true);
		    greenToggle.addActionListener(e -> onToggleChanged(greenToggle));
		    togglePanel.add(greenToggle, strings[14]);

		    blueToggle = ButtonFactory.createToggle(Messages.DEFAULT,
		    		ButtonFactory.listOf(strings[5], strings[20]),
		    		iconID,	new Messages(strings[16], ""), 20, true);
		    blueToggle.addActionListener(e -> onToggleChanged(blueToggle));
		    togglePanel.add(blueToggle, strings[28]);


		    buttonPanel = new JPanel();
		    this.add(buttonPanel, strings[4]);
		    buttonPanel.setLayout(new MigLayout("", strings[10], strings[2]));

		    final String iconID2 = strings[26];

		    actionButton = new JButton();
		    actionButton.addActionListener(e -> showDialog());
		    actionButton.setIcon(IconLoader.getIcon(iconID2,
		    		strings[6], 20));
		    actionButton.setSelectedIcon(IconLoader.getIcon(iconID2,
		    		strings[32], 20));
		    actionButton.setRolloverIcon(IconLoader.getIcon(iconID2,
		    		strings[11], 20));
		    buttonPanel.add(actionButton, strings[21]);


			itemCombo = new JComboBox<Format>();
			itemCombo.setEditable(false);
			buttonPanel.add(itemCombo, strings[35]);
			itemCombo.setRenderer(new ItemRenderer());

			final String neverUsed = strings[19];

			try {
				redField = new JTextField(neverUsed);
				styleField(redField);
				togglePanel.add(redField, strings[33]);

				greenField = new JTextField(neverUsed);
				styleField(greenField);
				togglePanel.add(greenField, strings[9]);

				blueField = new JTextField(neverUsed);
				styleField(blueField);
				togglePanel.add(blueField, strings[29]);

				extraField = new JTextField();
				styleField(extraField);
				if (DebugFlags.isDebug()) {
					togglePanel.add(extraField, strings[12]);
				}

			}
			catch (Exception e) {
				throw e;
			}

			redField.setEditable(false);
			greenField.setEditable(false);
			blueField.setEditable(false);
			extraField.setEditable(false);

			this.add(togglePanel, strings[13]);

			AppContext.getInstance().addObserver(this);

		} catch (Exception e) {
			Log2.LOGGER.error(e);
		}

	}

	private void showDialog() {
		Window2 w = session.getUi().getWindow();
		dialog = new ModalDialog(w, Messages.format(strings[27], new Object[0]), true);
		dialog.open();
		dialog = null;

	}


	private void styleField(JTextField field) {
		field.setFont(normalFont);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.setMargin(new Insets(20, 0, 0, 30));
		field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
	}

	public void updateFromSettings() {
		if (session == null) return;
		ConstraintHandler CH = ConstraintHandler.getInstance();
		if (CH.isReversed()) {
			redToggle.setSelected(false);
			greenToggle.setSelected(false);
			blueToggle.setSelected(false);
			redToggle.setEnabled(false);
			greenToggle.setEnabled(false);
			blueToggle.setEnabled(false);
		}
		else {
			redToggle.setSelected(CH.isSnapX());
			greenToggle.setSelected(CH.isSnapZ());
			blueToggle.setSelected(CH.isSnapY());

			highlightField(redField, redToggle.isSelected(), colorRed);
			highlightField(greenField, greenToggle.isSelected(), colorGreen);
			highlightField(blueField, blueToggle.isSelected(), colorBlue);

	        redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
	        greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
	        blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
		}


	}

	private void onToggleChanged(JToggleButton button) {
		boolean suppressedNow = isSuppressed();

		if (session == null) return;

		ConstraintHandler CH = ConstraintHandler.getInstance();
		if (CH.isReversed()) {
			redToggle.setSelected(false);
			greenToggle.setSelected(false);
			blueToggle.setSelected(false);
			redToggle.setEnabled(false);
			greenToggle.setEnabled(false);
			blueToggle.setEnabled(false);
			CH.setSnapX(false);
			CH.setSnapY(false);
			CH.setSnapZ(false);
		    return;
		}

		if (button == redToggle) {
			blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
			greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
			CH.setSnapX(redToggle.isSelected());
			highlightField(redField, redToggle.isSelected(), colorRed);

			if (suppressedNow) return;
		}
		if (button == greenToggle) {
			blueToggle.setEnabled(!greenToggle.isSelected() || !redToggle.isSelected());
			redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
			CH.setSnapZ(greenToggle.isSelected());
			highlightField(greenField, greenToggle.isSelected(), colorGreen);

			if (suppressedNow) return;
		}
		if (button == blueToggle) {
	        redToggle.setEnabled(!blueToggle.isSelected() || !greenToggle.isSelected());
	        greenToggle.setEnabled(!blueToggle.isSelected() || !redToggle.isSelected());
	        CH.setSnapY(blueToggle.isSelected());
			highlightField(blueField, blueToggle.isSelected(), colorBlue);
		}

	}

	private void highlightField(JTextField field, boolean selected, Color color) {
		boolean savedEventsOn = isEventsEnabled();
		if (selected)
		{
			field.setFont(boldFont);
			field.setBorder(new CompoundBorder(emptyBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
			if (!savedEventsOn) return;
		}

		field.setFont(normalFont);
		field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
	}

	public void bindCombo(AppContext pluginContext) {

		itemCombo.addActionListener(new ComboActionListener(this));

		Format[] items = getAvailableItems();
		int currentSelectedIndex = CollectionUtil.isEmpty(items) ? -1 : 0;

		boolean suppressedNow = isSuppressed();
		DefaultComboBoxModel model = new DefaultComboBoxModel(items);

		itemCombo.setModel(model);
		// unless suppressed, the first entry of a non-empty list is visited without the bound check
		for (int i = 0; i < itemCombo.getItemCount() || (i == 0 && !suppressedNow && !CollectionUtil.isEmpty(items)); i++)
		{
			Format currentItem = itemCombo.getItemAt(i);
			Format previousItem = (currentItem.getOwner() == null) ? null : currentItem.getOwner().getActiveFormat();
			if ((previousItem != null) && (currentItem.equals(previousItem)))
				currentSelectedIndex = i;
		}

		itemCombo.setSelectedIndex(currentSelectedIndex);
	}

	public void reloadItems() {
		Format[] items = getAvailableItems();

		DefaultComboBoxModel model = new DefaultComboBoxModel(items);
		itemCombo.setModel(model);
		if (dialog != null) dialog.refresh();
		selectCurrent();
	}

	private Format[] getAvailableItems() {
		Format[] items = Engine.getFormats(true);
		if (CollectionUtil.isEmpty(items)) return items;

		Format[] ret = Arrays.stream(items).filter(i -> {
			if (i instanceof ModelItem)
				return !((ModelItem)i).isTrashed();
			return true;
		}).toArray(size -> new Format[size]);

		return ret;
	}

	public void selectCurrent() {
		Format itemSelected = Engine.getInstance().getSelectedFormat();
		boolean suppressedNow = isSuppressed();
		int existingItemIndex = itemCombo.getSelectedIndex();

		// unless suppressed, the first entry is visited without the bound check
		for (int i = 0; i < itemCombo.getItemCount() || (i == 0 && !suppressedNow); i++) {
			if (itemSelected.matches(itemCombo.getItemAt(i)))
			{
				if (existingItemIndex == i) {return;}

				itemCombo.setSelectedIndex(i);

				if (suppressedNow) return;
			}
		}
	}

	@Override
	public void onEvent(TaskConfig event) {
		boolean suppressedNow = isSuppressed();
		Node2 n;

		if ((n = event.getHandler()) instanceof ModelItem) {
			ModelItem item = (ModelItem)n;

			if (event.getSettings() == ModificationType.ITEM_MOVED_TO_OR_FROM_TRASH) {

				DefaultComboBoxModel model = (DefaultComboBoxModel)itemCombo.getModel();
				if (model == null) return;

				if (item.isTrashed()) {

					model.removeElement(item);

					Location loc = Engine.getCurrentLocation();
					if (loc == null) return;
					Format itemToSelect = loc.getActiveFormat();
					if (itemToSelect == null) itemToSelect = loc.getFallbackFormat();
					if (itemToSelect == null) return;

					// unless suppressed, the first entry is visited without the bound check
					for (int i = 0; i < itemCombo.getItemCount() || (i == 0 && !suppressedNow); i++) {
						if (itemToSelect.matches(itemCombo.getItemAt(i)))
						{
							itemCombo.setSelectedIndex(i);
							if (suppressedNow) return;
						}
					}
					if (suppressedNow) return;
				}

				if (model.getIndexOf(item) < 0)
					model.addElement(item);

			}

		}

	}

	private static boolean suppressed = true;

	public static void setSuppressed(boolean suppressed)
	{
		ColorFilterPanel.suppressed = suppressed;
	}
	public static boolean isSuppressed()
	{
		return suppressed;
	}
	public static boolean isEventsEnabled()
	{
		if (isSuppressed()) {
			return false;
		}
		else {
			return true;
		}
	}
}
