/*
 * Builds and maintains a horizontal Swing toolbar for a ModelViewPanel: mode, axis and grid
 * buttons, action buttons (refresh, save, export, apply, reset), and an info label with a
 * copy-to-clipboard popup. The constructor builds the toolbar once. updateState then reads the
 * panel's selected object and modes to set each control's visibility, enabled state, selection,
 * tooltip and label text. setMode writes display, view and render modes back to the panel, resets
 * its view and calls updateState. All text and icon names are looked up by index in a static array
 * that the static initializer fills during class initialization.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Keeps a reference to every control it creates so that updateState can change them later; the
 * panel passed in is the single source of mode and selection state.
 */
public class StringTable
{

	/**
	 * The panel whose selected object and display, view and render modes the buttons and
	 * updateState read and write.
	 */
	ModelViewPanel context;

	/**
	 * Returns the toolbar built in the constructor; the same instance is returned on every call.
	 */
	public JToolBar getToolBar()
	{
		return toolBar;
	}

	private JToolBar	toolBar;

	/**
	 * buildToolBar calls context.isShowHidden() and context.getSelectedObject(), so context must
	 * be non-null. The toolBar field is set only after building finishes.
	 */
	public StringTable(ModelViewPanel context)
	{
		this.context = context;
		this.toolBar = buildToolBar();
	}

	/**
	 * These fields stay null until buildToolBar assigns them, and updateState dereferences all of
	 * them, which is why it checks initialized first.
	 */
	private JRadioButton modeOneButton   = null;
	private JRadioButton modeTwoButton   = null;
	private JRadioButton axisOneButton   = null;
	private JRadioButton axisTwoButton   = null;
	private JRadioButton gridOneButton   = null;
	private JRadioButton gridTwoButton   = null;
	private JRadioButton gridThreeButton = null;
	private JRadioButton gridFourButton  = null;
	private JRadioButton gridFiveButton  = null;
	private JRadioButton gridSixButton   = null;
	private JButton      refreshButton   = null;
	private JButton      saveButton      = null;
	private JButton      exportButton    = null;
	private JButton      applyButton     = null;
	private JButton      resetButton     = null;
	private JLabel       infoLabel       = null;

	/**
	 * Assembles the toolbar in three blocks: a nested etched toolbar of mode, axis and grid
	 * buttons; a second nested toolbar of action buttons followed by glue and the reset button;
	 * then the info label. The initialized flag is set last, so updateState ignores a partly built
	 * toolbar.
	 */
	private JToolBar buildToolBar()
	{
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		final String[] strings = StringTable.strings;
		// Icon path prefix passed to every button and icon lookup; the mode and axis buttons
		// append a further segment to it.
		String commonPath = strings[81];
		// Icon size passed to every ButtonFactory and IconLoader call in this method.
		int toolbarIconSize = 26;
		{
			JToolBar mode12Buttons = new JToolBar();
			mode12Buttons.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
			Messages msgs = Messages.DEFAULT;
			String root = commonPath + strings[9];
			Messages tooltip = new Messages(strings[28]);

			JRadioButton mode1Button = ButtonFactory.createRadioButton(msgs, ButtonFactory.iconSet(strings[4], strings[23], strings[57]), root, null, null, tooltip, toolbarIconSize);
			// Mode buttons pass display mode 1 and view mode 1 or 2, and keep the panel's current
			// render mode, so switching view does not change rendering.
			mode1Button.addActionListener(e -> setMode(1, 1, context.getRenderMode()));
			mode12Buttons.add(mode1Button);
			modeOneButton = mode1Button;

			tooltip = new Messages(strings[13]);
			JRadioButton mode2Button = ButtonFactory.createRadioButton(msgs, ButtonFactory.iconSet(strings[42], strings[48], strings[8]), root, null, null, tooltip, toolbarIconSize);
			mode2Button.addActionListener(e -> setMode(1, 2, context.getRenderMode()));
			// Mode two gets an explicit disabled icon because updateState disables it for some
			// object types.
			mode2Button.setDisabledIcon(IconLoader.load(root, strings[61], toolbarIconSize));
			mode12Buttons.add(mode2Button);
			modeTwoButton = mode2Button;

			tooltip = new Messages(strings[39]);
			JRadioButton axis1Button = ButtonFactory.createRadioButton(msgs, ButtonFactory.iconSet(strings[18], strings[15], strings[44]), root, null, null, tooltip, toolbarIconSize);
			// Axis buttons pass display mode 2 and keep the current view mode. Axis one sets
			// render mode 2 and axis two sets render mode 1, matching updateState, which selects
			// axisOne when the render mode is 2.
			axis1Button.addActionListener(e -> setMode(2, context.getViewMode(), 2));
			mode12Buttons.add(axis1Button);
			axisOneButton = axis1Button;

			tooltip = new Messages(strings[72]);
			JRadioButton axis2Button = ButtonFactory.createRadioButton(msgs, ButtonFactory.iconSet(strings[79], strings[19], strings[80]), root, null, null, tooltip, toolbarIconSize);
			axis2Button.addActionListener(e -> setMode(2, context.getViewMode(), 1));
			mode12Buttons.add(axis2Button);
			axisTwoButton = axis2Button;


			String string = strings[24];
			tooltip = new Messages(strings[78]);
			// Grid toggles are driven by Action objects that receive this instance, not by
			// lambdas; the first three start selected.
			JRadioButton v1Button = ButtonFactory.createToggleButton(msgs, string, string, string, string, commonPath, null, new GridOneAction(this, ""), tooltip, toolbarIconSize);
			mode12Buttons.add(v1Button);
			gridOneButton = v1Button;
			gridOneButton.setSelected(true);

			string = strings[40];
			String string1 = strings[62];
			tooltip = new Messages(strings[31]);
			JRadioButton v2Button = ButtonFactory.createToggleButton(msgs, string, string1, string1, string1, commonPath, null, new GridTwoAction(this, ""), tooltip, toolbarIconSize);
			mode12Buttons.add(v2Button);
			gridTwoButton = v2Button;
			gridTwoButton.setSelected(true);

			string = strings[49];
			tooltip = new Messages(strings[60]);
			JRadioButton v3Button = ButtonFactory.createToggleButton(msgs, string, string, string, string, commonPath, null, new GridThreeAction(this, ""), tooltip, toolbarIconSize);
			mode12Buttons.add(v3Button);
			gridThreeButton = v3Button;
			gridThreeButton.setSelected(true);

			string = strings[70];
			String string2 = strings[12];
			String string3 = strings[32];
			String string4 = strings[59];
			tooltip = new Messages(strings[43]);
			JRadioButton v4Button = ButtonFactory.createToggleButton(msgs, string, string2, string3, string4, commonPath, null, new GridFourAction(this, ""), tooltip, toolbarIconSize);
			mode12Buttons.add(v4Button);
			gridFourButton = v4Button;
			// The fourth toggle's initial selection mirrors the panel's show-hidden flag; the
			// fifth and sixth start unselected.
			gridFourButton.setSelected(context.isShowHidden());

			string = strings[58];
			tooltip = new Messages(strings[20]);
			JRadioButton v5Button = ButtonFactory.createToggleButton(msgs, string, string, string, string, commonPath, null, new GridFiveAction(this, ""), tooltip, toolbarIconSize);
			mode12Buttons.add(v5Button);
			gridFiveButton = v5Button;

			string = strings[76];
			tooltip = new Messages(strings[10]);
			JRadioButton v6Button = ButtonFactory.createToggleButton(msgs, string, string, string, string, commonPath, null, new GridSixAction(this, ""), tooltip, toolbarIconSize);
			mode12Buttons.add(v6Button);
			gridSixButton = v6Button;

			toolBar.add(mode12Buttons);
			toolBar.addSeparator();
		}

		{
			JToolBar main1Buttons = new JToolBar();
			main1Buttons.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
			main1Buttons.addSeparator();


			context.getSelectedObject();
			final Messages msgs = Messages.DEFAULT;
			String root;
			String button;
			String buttonName;
			String buttonRollOver;
			Messages tooltip;


			root = strings[65];
			tooltip = new Messages(strings[21]);
			JButton UpdateGeometryButton = ButtonFactory.createButton(msgs, root, root, root, root, commonPath, null, new GeometryRefreshAction(this, ""), tooltip, toolbarIconSize);

			// Refresh, save, export and apply all start enabled only when
			// ExportFormat.PLATINE_DETECTION.isEnabled() is true. Once an object is selected,
			// updateState overrides refresh, save and apply according to the object's flag.
			UpdateGeometryButton.setEnabled(ExportFormat.PLATINE_DETECTION.isEnabled());
			main1Buttons.add(UpdateGeometryButton);
			main1Buttons.addSeparator();
			refreshButton = UpdateGeometryButton;
			// Each action button gets its own disabled icon so its greyed state has a distinct
			// image.
			refreshButton.setDisabledIcon(IconLoader.load(commonPath, strings[5], toolbarIconSize));


			button = strings[22];
			tooltip = new Messages(strings[6]);
			JButton buttonSave = ButtonFactory.createButton(msgs, button, button, button, button, commonPath, null, new ShapeSaveAction(this, ""), tooltip, toolbarIconSize);
			buttonSave.setEnabled(ExportFormat.PLATINE_DETECTION.isEnabled());
			main1Buttons.add(buttonSave);
			main1Buttons.addSeparator();
			saveButton = buttonSave;
			saveButton.setDisabledIcon(IconLoader.load(commonPath, strings[25], toolbarIconSize));


			String buttonPressed = strings[53];
			buttonName = strings[7];
			String s1 = strings[26];
			buttonRollOver = strings[63];
			tooltip = new Messages(strings[73]);
			JButton buttonExport = ButtonFactory.createButton(msgs, buttonPressed, buttonName, s1, buttonRollOver, commonPath, null, new ExportAction(this, ""), tooltip, toolbarIconSize);
			buttonExport.setEnabled(ExportFormat.PLATINE_DETECTION.isEnabled());
			main1Buttons.add(buttonExport);
			main1Buttons.addSeparator();
			exportButton = buttonExport;
			exportButton.setDisabledIcon(IconLoader.load(commonPath, strings[52], toolbarIconSize));


			buttonName = strings[82];
			String s = strings[16];
			buttonPressed = strings[67];
			buttonRollOver = strings[38];
			tooltip = new Messages(strings[71]);
			JButton buttonApply = ButtonFactory.createButton(msgs, buttonName, s, buttonPressed, buttonRollOver, commonPath, null, new ApplyAction(this, ""), tooltip, toolbarIconSize);
			buttonApply.setEnabled(ExportFormat.PLATINE_DETECTION.isEnabled());
			main1Buttons.add(buttonApply);
			main1Buttons.addSeparator();
			applyButton = buttonApply;
			applyButton.setDisabledIcon(IconLoader.load(commonPath, strings[0], toolbarIconSize));
			// Only the action group is added as a nested toolbar; the reset button below goes
			// directly onto the outer toolbar.
			toolBar.add(main1Buttons);


			buttonName = strings[29];
			String buttonName1 = buttonName;
			String buttonName2 = buttonName;
			String buttonName3 = buttonName;
			tooltip = new Messages(strings[45]);
			JButton resetButton = ButtonFactory.createButton(msgs, buttonName, buttonName1, buttonName2, buttonName3, commonPath, null, new ResetAction(this, ""), tooltip, toolbarIconSize);
			toolBar.add(Box.createHorizontalGlue()); // causes 'resetButton' to the far right of JToolBar
			toolBar.add(resetButton);

			// The local variable shadows the field, so it is copied over explicitly.
			this.resetButton = resetButton;
		}

		{
			// handles the label that displays information about the currently 
			// selected object.
			this.infoLabel = new JLabel(strings[1]);
			infoLabel.setFont(new Font(strings[64], Font.BOLD, 14));
			infoLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
			// A popup trigger on the label offers a single copy item; passing true makes the copy
			// trim the text around the part separator.
			addCopyPopup(infoLabel, Messages.format(strings[27]), true);
			toolBar.add(infoLabel);
		}

		// Set only after every control field is assigned, because updateState returns early while
		// this is false.
		initialized = true;
		// Marks the toolbar layout as needing recomputation after all the children were added.
		toolBar.invalidate();
		return toolBar;
	}

	/**
	 * Guards updateState against running before the controls exist.
	 */
	private boolean     initialized = false;
	/**
	 * Reassigned on every copy from the system clipboard.
	 */
	private Clipboard   clipboard   = null;
	private ProgressPanel    settings    = new ProgressPanel();

	/**
	 * The copy listener reads the label's text at click time, so it copies whatever updateState
	 * last wrote, not the text present when the menu was built.
	 */
	private void addCopyPopup(JLabel infoLabel, String copyLabel, boolean separatePath)
	{
		JPopupMenu copyMenu = new JPopupMenu();
		addPopupTo(infoLabel, copyMenu);
		JMenuItem copyMenuItem = new JMenuItem(copyLabel);
		copyMenuItem.addActionListener(e -> {
			String cleaned = infoLabel.getText();
			if (separatePath)
			{
				final String[] strings = StringTable.strings;
				// strings[56] is the same separator updateState puts between the part name and the
				// display name, so this keeps the text from one character after its first
				// occurrence onward.
				if (cleaned.contains(strings[56]))
				{
					cleaned = cleaned.substring(cleaned.indexOf(strings[56]) + 1);
				}
				if (cleaned.contains(""))
				{
					cleaned = cleaned.substring(0, cleaned.indexOf(""));
				}
			}
			// Surrounding whitespace is dropped before the text goes to the clipboard.
			cleaned = cleaned.trim();
			StringSelection data = new StringSelection(cleaned);
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// The owner is null, so nothing is notified when another program replaces the
			// clipboard contents.
			clipboard.setContents(data, null);
		});
		copyMenu.add(copyMenuItem);
	}

	/**
	 * Wraps the popup in a PopupTriggerListener and attaches it as a mouse listener, so the menu
	 * opens from mouse events on the component.
	 */
	private static void addPopupTo(Component component, JPopupMenu popup)
	{
		PopupTriggerListener popupListener = new PopupTriggerListener(popup);
		component.addMouseListener(popupListener);
	}

	/**
	 * Shows every control first; with no selected object it returns there, leaving selection and
	 * enabled state as they were. When the static stringTable is non-null, each either/or pair
	 * below also runs its second half, so that half's settings win.
	 */
	public void updateState()
	{
		// stringTable is null unless set through setStringTable; it decides which
		// of the following updates are applied
		final String[] stringTable = StringTable.getStringTable();
		if (!initialized)
		{
			return;
		}
		boolean allButtonsStateDependent = true;
		BaseShape anchor = context.getSelectedObject();

		modeOneButton.setVisible(allButtonsStateDependent);
		modeTwoButton.setVisible(allButtonsStateDependent);
		axisOneButton.setVisible(allButtonsStateDependent);
		axisTwoButton.setVisible(allButtonsStateDependent);
		gridOneButton.setVisible(allButtonsStateDependent);
		gridTwoButton.setVisible(allButtonsStateDependent);
		gridThreeButton.setVisible(allButtonsStateDependent);
		gridFourButton.setVisible(allButtonsStateDependent);
		gridFiveButton.setVisible(allButtonsStateDependent);
		gridSixButton.setVisible(allButtonsStateDependent);
		refreshButton.setVisible(allButtonsStateDependent);
		saveButton.setVisible(allButtonsStateDependent);
		applyButton.setVisible(allButtonsStateDependent);
		exportButton.setVisible(allButtonsStateDependent);
		resetButton.setVisible(allButtonsStateDependent);
		infoLabel.setVisible(allButtonsStateDependent);

		if (anchor == null)
		{
			return;
		}
		boolean up = false;
		// The axis counts as up only when the absolute value of its y component equals 1 exactly;
		// for example, y = -1 counts, but y = 0.99 does not.
		if (Math.abs(anchor.getAxis().y) == 1)
		{
			up = true;
		}


		if (up)
		{
			axisOneButton.setToolTipText(Messages.format(strings[2]));
			axisTwoButton.setToolTipText(Messages.format(strings[34]));
		}
		// Example: with up true and a non-null stringTable, the tooltips from strings[2] and
		// strings[34] are immediately replaced by those from strings[36] and strings[55].
		if (!up || stringTable != null)
		{
			axisOneButton.setToolTipText(Messages.format(strings[36]));
			axisTwoButton.setToolTipText(Messages.format(strings[55]));
		}

		// In display mode 1, the mode buttons reflect the view mode and the axis buttons are
		// cleared. Otherwise the axis buttons reflect the render mode (2 selects axisOne, 1
		// selects axisTwo), so a render mode of 3 selects neither.
		boolean displayModeOne = context.getDisplayMode() == 1;
		if (displayModeOne)
		{
			String typeName = anchor.getTypeName();
			// For these five type names, mode two is disabled unless stringTable is set.
			if (typeName.equals(strings[30]) || typeName.equals(strings[50]) || typeName.equals(strings[33]) || typeName.equals(strings[69]) || typeName.equals(strings[41]))
			{
				modeTwoButton.setEnabled(false);
				if (stringTable != null)
				{
					modeTwoButton.setEnabled(true);
				}
			} else
			{
				modeTwoButton.setEnabled(true);
			}
			modeOneButton.setSelected(context.getViewMode() == 1);
			modeTwoButton.setSelected(context.getViewMode() != 1);
			axisOneButton.setSelected(false);
			axisTwoButton.setSelected(false);
		}
		if (!displayModeOne || stringTable != null)
		{
			modeOneButton.setSelected(false);
			modeTwoButton.setSelected(false);
			axisOneButton.setSelected(context.getRenderMode() == 2);
			axisTwoButton.setSelected(context.getRenderMode() == 1);
		}

		// Grid toggles and the save, apply, export and reset buttons are shown only for objects
		// that support a grid. The mode, axis and refresh buttons and the info label stay visible.
		boolean showGridSelections = anchor.supportsGrid();
		gridOneButton.setVisible(showGridSelections);
		gridTwoButton.setVisible(showGridSelections);
		gridThreeButton.setVisible(showGridSelections);
		gridFourButton.setVisible(showGridSelections);
		gridFiveButton.setVisible(showGridSelections);
		gridSixButton.setVisible(showGridSelections);
		saveButton.setVisible(showGridSelections);
		applyButton.setVisible(showGridSelections);
		exportButton.setVisible(showGridSelections);
		resetButton.setVisible(showGridSelections);

		String partPrepended = anchor.getPartName();
		// Part names with this prefix are replaced by a fixed label before being shown.
		if (anchor.getPartName().startsWith(strings[17]))
		{
			partPrepended = strings[46];
		}
		saveButton.setMinimumSize(new Dimension(50, 40));
		// Flag 2 decides whether refresh, save and apply are enabled. Without it, the label is
		// grey italic with an extra suffix and save stays 50 wide. With it, the label is black
		// bold and save widens to 100.
		boolean flagSet = anchor.hasFlag((byte) 2);
		if (!flagSet)
		{
			refreshButton.setEnabled(false);
			refreshButton.setToolTipText(Messages.format(strings[14]));
			saveButton.setEnabled(false);
			saveButton.setToolTipText(Messages.format(strings[3]));
			applyButton.setEnabled(false);
			infoLabel.setText(partPrepended + strings[37] + anchor.getDisplayName() + Messages.format(strings[54]));
			infoLabel.setToolTipText(infoLabel.getText());
			infoLabel.setFont(new Font(strings[35], Font.ITALIC, 14));
			infoLabel.setForeground(Color.GRAY);
		}
		if (flagSet || stringTable != null)
		{
			refreshButton.setEnabled(true);
			refreshButton.setToolTipText(Messages.format(strings[68]));
			saveButton.setEnabled(true);
			saveButton.setToolTipText(Messages.format(strings[11]));
			applyButton.setEnabled(true);
			infoLabel.setText(partPrepended + strings[56] + anchor.getDisplayName());
			infoLabel.setToolTipText(infoLabel.getText());
			infoLabel.setFont(new Font(strings[35], Font.BOLD, 14));
			infoLabel.setForeground(Color.BLACK);
			saveButton.setMinimumSize(new Dimension(100, 40));
		}
		// Export's minimum width is reset to 50 on each call. It is widened and enabled only for a
		// complete object with flag 2 whose type matches one of two names; otherwise its enabled
		// state is left as it was.
		exportButton.setMinimumSize(new Dimension(50, 40));
		String typeName = anchor.getTypeName();
		if ((anchor.hasFlag((byte) 2) && anchor.isComplete()) && (typeName.equals(strings[74]) || typeName.equals(strings[47])))
		{
			exportButton.setEnabled(true);
			exportButton.setToolTipText(Messages.format(strings[77]));
			exportButton.setMinimumSize(new Dimension(100, 40));
		}

	}

	/**
	 * Forces view mode 1 when display mode 1 is requested for an object of the five listed types.
	 * For example, clicking mode two on such an object still stores view mode 1. The panel is
	 * updated before updateState runs, so updateState reads the new values.
	 */
	public void setMode(int displayMode, int viewMode, int renderMode)
	{
		BaseShape obj = context.getSelectedObject();
		if (obj != null && displayMode == 1)
		{
			String typeName = obj.getTypeName();
			final String[] stringTable = StringTable.strings;
			if (typeName.equals(stringTable[74]) || typeName.equals(stringTable[75]) || typeName.equals(stringTable[51]) || typeName.equals(stringTable[47]) || typeName.equals(stringTable[66]))
			{
				viewMode = 1;
			}
		}
		context.setDisplayMode(displayMode);
		context.setViewMode(viewMode);
		context.setRenderMode(renderMode);
		context.resetView();
		updateState();
	}


	/**
	 * The array is static and shared by all instances. Its contents are never read here, only
	 * whether it is null, which switches updateState's branches.
	 */
	public static void setStringTable(String[] stringTable)
	{
		StringTable.stringTable = stringTable;
	}

	/**
	 * Returns the stored array reference itself, not a copy.
	 */
	public static String[] getStringTable()
	{
		return stringTable;
	}

	private static String[] stringTable;

	/**
	 * Fills strings during class initialization from two encoded blocks. Each block is read as
	 * segments, and every segment after the first one in a block is preceded by a character giving
	 * its length. The first segments have fixed lengths of 5 and 10. Each decoded segment is
	 * interned and stored in order, so more than 83 segments would overflow the table.
	 */
	static
	{
		final int[] masks = {60, 97, 30, 118, 67, 123, 86};
		final String[] table = new String[83];
		int count = 0;
		String data = "";
		int length = data.length();
		int segmentLength = 5;
		int index = -1;
		// stringTable starts out null, so updateState begins in its normal branches.
		setStringTable(null);
		decode:
		while (true)
		{
			// Key 64 is used for every segment of the first block; key 28 is used for the second
			// block.
			int key = 64;
			index++;
			String segment = data.substring(index, index + segmentLength);
			int phase = -1;
			while (true)
			{
				char[] chars = segment.toCharArray();
				int pos = 0;
				do
				{
					// Each character is XORed with the key combined with a mask chosen by its
					// position modulo 7, so positions 0 and 7 share a mask.
					chars[pos] = (char) (chars[pos] ^ (key ^ masks[pos % 7]));
					pos++;
				} while (pos < chars.length);
				String decoded = new String(chars).intern();
				if (phase == 0)
				{
					table[count++] = decoded;
					if ((index += segmentLength) >= length)
					{
						// The strings field is published only after the last segment of the second
						// block is stored.
						strings = table;
						break decode;
					}
					segmentLength = data.charAt(index);
				} else
				{
					table[count++] = decoded;
					if ((index += segmentLength) < length)
					{
						segmentLength = data.charAt(index);
						// Returning to the outer loop resets the key and steps index past the
						// length character before slicing the next segment.
						continue decode;
					}
					// continue with the second encoded block
					data = "";
					length = data.length();
					segmentLength = 10;
					index = -1;
				}
				// Second-block segments loop here with key 28 and phase 0; index++ skips the
				// length character just read.
				key = 28;
				index++;
				segment = data.substring(index, index + segmentLength);
				phase = 0;
			}
		}
	}

	/**
	 * Every index used in this class refers into this array, which is assigned once by the static
	 * initializer.
	 */
	private static final String strings[];

}
