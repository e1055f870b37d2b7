/*
 * A Swing dialog for creating or editing one Group3 sequence: its name, its position and camera
 * mode, and the items listed in its table. The constructor makes a fresh sequence when none is
 * given and then builds the layout. The panel-building methods fill the name field, the position
 * fields, the radio buttons and the item table from that sequence. Items added through the editor
 * are kept in pendingItems and written to the sequence only when OK is pressed, after
 * applyFormValues has copied the form back. Edits to the position fields are sent to the
 * registered ModelEventListeners.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Matrix4f;

import net.miginfocom.swing.MigLayout;

public class SequenceDialog extends OptionsFrame {


	JTable table;
	/**
	 * Created in addEditorPanel; the add button reads its values into each new item.
	 */
	private ShapeEditorPanel itemEditor = null;
	DefaultTableModel tableModel;


	/**
	 * Sequence being edited; the constructor sets it before buildLayout, so it is never null while
	 * the panels are built.
	 */
	Group3 sequence;

	public List<Group3> getSequences(){
		return config.getSequences();
	}

	/**
	 * New items held here until OK is pressed; cancelling leaves the sequence without them.
	 */
	private List<Item3> pendingItems = new ArrayList<>();


	private JTextField xDisplay = new JTextField(); 
	private JTextField yDisplay = new JTextField(); 
	private JTextField zDisplay = new JTextField();

	private JTextField yField = new JTextField(); 
	private JTextField zField = new JTextField();
	private JTextField xField = new JTextField();

	private JTextField nameField = new JTextField();
	/**
	 * Display-space position from the form; the field listeners update it and notifyChanged sends
	 * it out.
	 */
	private Point3d position = new Point3d();

	private final EventListenerList listeners = new EventListenerList();

	/**
	 * Listeners are matched by identity, so adding the same listener twice registers it only once.
	 */
	public void addStateListener(ModelEventListener listener) {
		for (ModelEventListener l : listeners.getListeners(ModelEventListener.class)) {
			if (l == listener) return;
		}
		listeners.add(ModelEventListener.class, listener);
	}

	/** Lets the handler receive the session's item events. */
	public void addListener(EventHandler handler) {
		AppState.getInstance().addEventHandler(handler);
	}

	public void removeStateListener(ModelEventListener listener) {
		listeners.remove(ModelEventListener.class, listener);
	}

	public ModelEventListener[] getStateListeners(){
		return listeners.getListeners(ModelEventListener.class);
	}

	private ButtonGroup modeGroup = null;

	/**
	 * Returns null if no button is selected; modeGroup is only set once addPositionFields has run.
	 */
	public JRadioButton getSelectedRadio() {
		for (Enumeration<AbstractButton> buttons = modeGroup.getElements(); buttons.hasMoreElements();) {
			AbstractButton button = buttons.nextElement();

			if (button.isSelected()) {
				return (JRadioButton) button;
			}
		}
		return null;
	}

	private JPanel detailPanel;

	JPanel tabPanel;

	/**
	 * With a null sequence a new one is created under the root, named after the current sequence
	 * count (three existing sequences give "3"), with identity world and local transforms.
	 */
	public SequenceDialog(String title, MainWindow2 owner, Group3 sequence) {
		super(title, owner, (byte) 6);
		this.sequence = sequence;

		if (this.sequence == null) {

			Matrix4f worldTransform = new Matrix4f();
			worldTransform.setIdentity();
			this.sequence = new Group3(config.getRoot(), (getSequences() != null ? getSequences().size(): 0) + "", "", 0L, worldTransform);

			Matrix4f transform = new Matrix4f();
			transform.setIdentity();

			this.sequence.setTransform(transform);
			}

		// Runs after the sequence is set, because the panel builders read its name, transform,
		// mode and items.
		buildLayout();

		}


	@Override
	protected void initMiddlePanel() {
		middlePanel = new DelegatingSectionPanel(this, (byte) 7);

		contentPanel.add(middlePanel, STRINGS[42]);

		afterMiddlePanel();
		}

	@Override
	protected void onOkClicked() {

		okButton.setName(STRINGS[58]);

		// Asks for confirmation only when neither the sequence nor the pending list has items;
		// answering No keeps the dialog open, while closing the prompt returns a different value
		// and carries on.
		if (sequence.getItems().size() == 0 && pendingItems.size() == 0){
			int choice = JOptionPane.showConfirmDialog(
					this,
					STRINGS[41],
					STRINGS[14],
					JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.NO_OPTION){
				return;
			}
			}

		// The form values are applied first, so the transform and mode are set before the items
		// are attached and the sequence is stored.
		applyFormValues();

		sequence.addItems(pendingItems);

		// A sequence that is not yet in the session is added; a known one is updated in place.
		if (!config.getSequences().contains(sequence)){

			if (getSequences() != null) {

				config.addSequence(sequence);
				}
			}
		else config.updateSequence(sequence);

		setVisible(false);
		}


	@Override
	protected void onCancelClicked() {

		// The dialog hides only if the user confirms; nothing from the form or pendingItems is
		// applied.
		int decision = JOptionPane.showConfirmDialog(this, STRINGS[60], STRINGS[38], JOptionPane.YES_NO_OPTION);

		if (decision == JOptionPane.YES_OPTION) {
			this.setVisible(false);
			}
		}


	private void applyFormValues() {
		sequence.setName(nameField.getText());

		// Text from xField, zField and yField gives x, y and z, the same order in which
		// addPositionFields filled them from position.x, .y and .z. Text that is not a number
		// throws NumberFormatException here.
		float x = Float.parseFloat(xField.getText());
		float y = Float.parseFloat(zField.getText());
		float z = Float.parseFloat(yField.getText());

		Point3d pos = AppHolder.getInstance().getConverter().toWorld(x, y, z, true);
		Point3f margins = new Point3f(pos);

		// An identity matrix whose last column (m03, m13, m23) holds the converted world position,
		// so the sequence's transform is only a translation.
		Matrix4f geo = new Matrix4f();

		geo.setIdentity();

		geo.m03 = margins.x;
		geo.m13 = margins.y;
		geo.m23 = margins.z;

		sequence.setTransform(geo);

		// Each item's world transform is recomputed so it follows the sequence's new transform.
		for (Node2 object : sequence.getItems()) {

			Item3 item = (Item3) object;

			item.getTransform();

			item.updateWorldTransform();
			}

		// The selected radio's text decides the CameraType; every other text gives the second
		// mode.
		String modeSelection = getSelectedRadio().getText();

		if (modeSelection == STRINGS[22]) {
			sequence.setMode(CameraType.valueOf(STRINGS[44]));
			}
		else sequence.setMode(CameraType.valueOf(STRINGS[51]));

		}


	static String language;
	private static final String[] STRINGS;
	// Decodes the string table from two encoded blocks
	static {

		String[] table = new String[71];
		int index = 0;

		String input = "";
		int inputLength = "".length();
		setLanguage("");
		char key = 3;
		int offset = -1;
		int seed = 127;
		boolean secondBlock = false;

		while (true) {

			String block = input.substring(++offset, offset + key);

			char[] value = block.toCharArray();

			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 94;
					break;
				default:
					mask = 102;
					break;
				}
				value[j] ^= seed ^ mask;
				j++;
			} while (j < value.length);

			// Entries are interned, so equal decoded strings are the same object.
			table[index++] = new String(value).intern();

			offset += key;
			if (offset < inputLength) {
				key = input.charAt(offset);
				continue;
			}

			if (secondBlock) {
				break;
			}

			secondBlock = true;
			input = "";
			inputLength = "".length();
			key = 'A';
			offset = -1;
			seed = 46;
		}

		STRINGS = table;

		}


	public void addListPanel(JPanel middle, JPanel listPanel) {
		// Builds the titled item table; STRINGS entries supply the layout constraints and the
		// eight column headers.
		middle.add(listPanel, STRINGS[49]);

		listPanel.setLayout(new MigLayout("", STRINGS[25], STRINGS[27]));
		listPanel.setBorder(
				new TitledBorder(
						new EtchedBorder(
								EtchedBorder.LOWERED, 
								Color.WHITE, 
								null), 
						STRINGS[67], 
						TitledBorder.CENTER, 
						TitledBorder.TOP, 
						null, 
						null)
				);

		JScrollPane scrollPane = new JScrollPane();

		listPanel.add(scrollPane, STRINGS[35]);

		tableModel = new ResultTableModel(
				this,
				null,
				new Object[] {
						STRINGS[8],
						STRINGS[0],
						STRINGS[6],
						STRINGS[65],
						STRINGS[59],
						STRINGS[56],
						STRINGS[63],
						STRINGS[23],
					}
				);

		// Fills the table with the sequence's existing items; a row that throws is printed and
		// skipped, so the other rows still load.
		if (this.sequence.getItems().size() > 0) {
			for (Node2 object: this.sequence.getItems()) {
				try {
					addRowFor((Item3) object);
				}

				catch (Throwable t) {
					System.out.println(t.toString());
					}
				}
			}

		table = new ResultTable(this, tableModel);

		scrollPane.setViewportView(table);

		table.addMouseListener(new TableMouseHandler2(this));
		}

	public void buildOptionsPanel(JPanel optionsPanel) {

		// Name and position/mode fields go on two panels: the name on detailPanel, and the
		// position and mode on tabPanel, whose display the check box handler controls.
		optionsPanel.setLayout(new MigLayout("", STRINGS[32], STRINGS[26]));
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder
				(EtchedBorder.LOWERED, Color.WHITE, null), 
				STRINGS[31], 
				TitledBorder.CENTER, 
				TitledBorder.TOP, null, null)
				);

		detailPanel = new JPanel();
		detailPanel.setLayout(new MigLayout("", STRINGS[32], STRINGS[26]));
		optionsPanel.add(detailPanel, STRINGS[39]);

		JCheckBox viewChooser = new JCheckBox(STRINGS[13]);

		optionsPanel.add(viewChooser, STRINGS[9]);
		viewChooser.addActionListener(new CheckBoxHandler(this, optionsPanel));

		tabPanel = new TabPanel(this);
		tabPanel.setLayout(new MigLayout("", STRINGS[32], STRINGS[26]));

		addNameField(detailPanel);
		addPositionFields(tabPanel, true);
		}

	private void addNameField(JPanel panel) {
		JLabel nameLabel = new JLabel(STRINGS[68]);
		panel.add(nameLabel, STRINGS[37]);

		nameField = new JTextField();
		nameField.setText(this.sequence.getName());
		panel.add(nameField, STRINGS[11]);
		nameField.setColumns(10);
		}

	private void addPositionFields(JPanel panel, boolean enabled) {

		JLabel xLabel = new JLabel(STRINGS[47]);
		xLabel.setEnabled(enabled);
		panel.add(xLabel, STRINGS[37]);

		// Without a transform the fields start at the origin; otherwise its translation column is
		// converted to display coordinates.
		Matrix4f transform = this.sequence.getTransform();
		Point3d pos = new Point3d();

		Collection2 factory = AppHolder.getInstance().getConverter();

		if (transform != null) {
			pos = new Point3d(factory.toDisplay(transform.getM03(), transform.getM13(), transform.getM23(), true));
			}

		position = new Point3d(pos.x, pos.y, pos.z);

		xField.setEnabled(enabled);
		panel.add(xField, STRINGS[50]);
		xField.setColumns(10);
		xField.setText("" + position.x);
		// Each field listener writes one coordinate of position, mirrors it to three decimals in
		// its display field, and notifies the state listeners.
		ComponentUtil.addChangeListener(xField, e -> {
			position.x = Float.parseFloat(xField.getText());
			xDisplay.setText("" + FormUtils.truncateToThousandth(position.x));
			notifyChanged();
			});

		zField.setEnabled(enabled);
		panel.add(zField, STRINGS[19]);
		zField.setColumns(10);
		zField.setText("" + position.y);

		ComponentUtil.addChangeListener(zField, e -> {
			position.y = Float.parseFloat(zField.getText());
			yDisplay.setText("" + FormUtils.truncateToThousandth(position.y));
			notifyChanged();
			});

		yField.setEnabled(enabled);
		panel.add(yField, STRINGS[52]);
		yField.setColumns(10);
		yField.setText("" + position.z);
		ComponentUtil.addChangeListener(yField, e -> {
			position.z = Float.parseFloat(yField.getText());
			zDisplay.setText("" + FormUtils.truncateToThousandth(position.z));
			notifyChanged();
			});

		JLabel modeLabel = new JLabel(STRINGS[24]);
		modeLabel.setEnabled(enabled);
		panel.add(modeLabel, STRINGS[2]);

		JRadioButton automaticRadio = new JRadioButton(STRINGS[3]);
		JRadioButton cameraRadio = new JRadioButton(STRINGS[55]);
		// Only Sequenceur_Camera selects the camera radio; any other mode, including null, selects
		// the automatic one.
		if (this.sequence.getMode() == CameraType.Sequenceur_Camera) {
			cameraRadio.setSelected(true);
			}
		else automaticRadio.setSelected(true);

		modeGroup = new ButtonGroup();

		modeGroup.add(automaticRadio);
		modeGroup.add(cameraRadio);

		automaticRadio.setEnabled(enabled);
		cameraRadio.setEnabled(enabled);

		panel.add(automaticRadio, STRINGS[46]);
		panel.add(cameraRadio, STRINGS[66]);
		}


	public void addEditorPanel(JPanel middle, JPanel editorPanel) {
		JPanel itemPanel = new JPanel();
		itemPanel.setLayout(new MigLayout("", STRINGS[32], STRINGS[26]));
		middle.add(itemPanel, STRINGS[53]);

		// The editor starts with a blank item of this sequence. It is registered as a state
		// listener for position events, as a session event handler, and with AppHolder.
		this.itemEditor = new ShapeEditorPanel(this, new Item3(this.sequence));
		addStateListener(itemEditor);
		addListener(itemEditor);

		AppHolder.getInstance().register(itemEditor);

		itemPanel.add(itemEditor, STRINGS[29]);
		addAddButton(itemPanel);
	}

	private void addAddButton(JPanel itemPanel) {	
		JButton addButton = new JButton(STRINGS[20]);

		// Each click makes a new item from the editor's values. Its id is the row count plus one,
		// so with four rows it gets "5". The item is shown in the table at once but is only
		// committed to the sequence on OK.
		addButton.addActionListener(e ->  {
			Item3 item = new Item3(this.sequence);

			this.itemEditor.applyValues(item);

			item.setId(tableModel.getRowCount() + 1 +  "");

			addRowFor(item);

			pendingItems.add(item);
			});

		itemPanel.add(addButton, STRINGS[2]);
		}

	/**
	 * Builds one row in the same eight-column order as the headers; a missing schedule gives empty
	 * motor and start-time cells, and a missing constraint name gives an empty cell.
	 */
	private void addRowFor(Item3 item) { 

		String itemName = "" + item.getId();
		String description = item.getName();

		String taskName = item.getContent().getLabel();

		String motorName = item.getSchedule() != null ? item.getSchedule().getTitle() : "";

		String startTime = 
				item.getSchedule() != null ? FormUtils.formatDateTime(item.getSchedule().getStartTime()) : "";

		String loadName = 
				item.getProgressText();

		String condition = 
				item.getCondition();

		String constraintName = item.getConstraintName() != null ? 
				item.getConstraintName() : "";

		Object[] row = new Object[] {
				itemName,
				description,
				taskName,
				motorName,
				startTime,
				loadName,
				condition,
				constraintName
			};

		tableModel.addRow(row);
	}


	@Override
	public String buildLabel() {

		// Joins STRINGS entries into the label; the text from STRINGS[18] is placed between
		// STRINGS[36] and STRINGS[15] only when it is not null.
		String label = STRINGS[18];

		String mimeType = STRINGS[4] + STRINGS[61];

		if (label != null) {
			mimeType += (STRINGS[36] + label) + STRINGS[15];
			}

		String html_html = mimeType + STRINGS[10];
		html_html += STRINGS[48];
		html_html += STRINGS[70];
		html_html += STRINGS[57];
		html_html += STRINGS[45];
		html_html += STRINGS[64];
		html_html += STRINGS[34];
		html_html += STRINGS[16];
		html_html += STRINGS[1];
		html_html += STRINGS[43];
		html_html += STRINGS[17];
		html_html += STRINGS[16];
		html_html += STRINGS[12];
		html_html += STRINGS[69];
		html_html += STRINGS[7];
		html_html += STRINGS[16];
		html_html += STRINGS[33];
		html_html += STRINGS[21];
		html_html += STRINGS[16];
		html_html += STRINGS[5];
		html_html += STRINGS[30];
		html_html += STRINGS[16];
		html_html += STRINGS[62];
		html_html += STRINGS[40];

		return html_html;

		}

	/**
	 * Sends the position field itself, not a copy, under the key STRINGS[54], to every state
	 * listener through onNodeCopied.
	 */
	private void notifyChanged() {
		ModelEvent event = new ModelEvent();

		event.put(STRINGS[54], position);

		for (ModelEventListener l : getStateListeners()) {
			l.onNodeCopied(event);
		}
	}

	/**
	 * Same as notifyChanged but with key STRINGS[28]; it builds the event only when at least one
	 * listener is registered.
	 */
	private void notifyIfSet() {

		if (getStateListeners() != null && getStateListeners().length > 0) {

			ModelEvent event = new ModelEvent();

			event.put(STRINGS[28], position);

			for (ModelEventListener l : getStateListeners()) {
				l.onNodeCopied(event);
			}}
	}


	/**
	 * Gives code in the same package the dialog's session.
	 */
	static Session getController(SequenceDialog diag) {
		return diag.config;
	}
	
	public static void setLanguage(String language) {
		SequenceDialog.language = language;
	}

	public static String getLanguage() {
		return language;
	}

}
