/*
 * A Swing window for creating or editing one ContentItem of a Session. Its form turns a direction
 * vector, an angle in degrees, a type, a target point, a duration and a note into a child of the
 * item, and shows each child as a table row. The table is first filled from the item's existing
 * children. The confirm button stores the name, saves the item and, depending on whether the item
 * is new, activates or saves it in the session. Every label, title and MigLayout constraint comes
 * from the strings table, which the static initializer fills when the class is initialized.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog3 extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField textField;
	/**
	 * Each row is one child of system; the add handler derives new ids from this table's row
	 * count.
	 */
	JTable table;
	private Session project = null;
	DefaultTableModel tableModel;
	/**
	 * The item being edited; the constructor replaces a null argument with a fresh item from the
	 * session.
	 */
	ContentItem system = null;
	/**
	 * Maps each column header text to its column position; filled once in the constructor.
	 */
	HashMap<String, Integer> columnIndexes = new HashMap<>();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Schedules AppLauncher3 on the Swing event dispatch thread instead of running it on the
		// main thread.
		EventQueue.invokeLater(new AppLauncher3());
	}

	public Session getProject() {
		return project;
	}

	public void setProject(Session project) {
		this.project = project;
	}
	
	public List<ContentItem> getSystems() {
		return this.project.getItems();
	}
	
	/**
	 * When sstm is null a new item is made through proj.newItem(), so proj must be non-null in
	 * that case. Later mode checks test sstm rather than system, because system is never null
	 * after this point.
	 */
	public SettingsDialog3(Session proj, ContentItem sstm) {
		// Read once here; it only decides whether the trace call below runs.
		int flag = WaypointTableFrame.getFlag();
		setAlwaysOnTop(true);
		project = proj;
		system = sstm;
		if (system == null) {
			system = proj.newItem();
		}
		
		setTitle((sstm == null ? strings[62] : strings[13]) + strings[79]);
		
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500, 700));
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[37], strings[49]));
		
		//  Set focus handler
		this.addWindowFocusListener(new WindowFocusHandler3(this, proj));
		
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[58], strings[65]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[7], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		JPanel takePanel = new JPanel();
		takePanel.setLayout(new MigLayout("", strings[58], strings[75]));
		takePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[86], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		contentPanel.add(panel, strings[60]);
		contentPanel.add(takePanel, strings[21]);
		
		JLabel label_0 = new JLabel(strings[89]);
		panel.add(label_0, strings[35]);
		
		JTextField nameTextField = new JTextField();
		nameTextField.setText(system.getName());
		nameTextField.setColumns(10);
		panel.add(nameTextField, strings[80]);
		
		JLabel label_1 = new JLabel(strings[40]);
		takePanel.add(label_1, strings[35]);
		
		JTextField entryXV = new JTextField();
		entryXV.setText("");
		entryXV.setColumns(10);
		takePanel.add(entryXV, strings[76]);
		
		JTextField entryYV = new JTextField();
		entryYV.setText("");
		entryYV.setColumns(10);
		takePanel.add(entryYV, strings[33]);
		
		JTextField entryZV = new JTextField();
		entryZV.setText("");
		entryZV.setColumns(10);
		takePanel.add(entryZV, strings[14]);
		
		JLabel label_2 = new JLabel(strings[50]);
		takePanel.add(label_2, strings[27]);
		
		JTextField entryR = new JTextField();
		entryR.setText("");
		entryR.setColumns(10);
		takePanel.add(entryR, strings[20]);
		
		String[] types = {"", "", ""};
		JComboBox comboType = new JComboBox<>(types);
		takePanel.add(comboType, strings[56]);
		
		JLabel label_5 = new JLabel(strings[29]);
		takePanel.add(label_5, strings[90]);
		
		JTextField entryXT = new JTextField();
		entryXT.setText("");
		entryXT.setColumns(10);
		takePanel.add(entryXT, strings[87]);
		
		JTextField entryYT = new JTextField();
		entryYT.setText("");
		entryYT.setColumns(10);
		takePanel.add(entryYT, strings[22]);
		
		JTextField entryZT = new JTextField();
		entryZT.setText("");
		entryZT.setColumns(10);
		takePanel.add(entryZT, strings[68]);
		
		JLabel lblDur = new JLabel(strings[23]);
		takePanel.add(lblDur, strings[57]);
		
		JTextField duration = new JTextField();
		duration.setText("");
		duration.setColumns(10);
		takePanel.add(duration, strings[71]);
		
		// Defaults to SECONDS; the add handler resets it to the same value after each entry.
		JComboBox durUnit = new JComboBox<>(DurationUnit.values());
		durUnit.setSelectedItem(DurationUnit.SECONDS);
		takePanel.add(durUnit, strings[72]);
		
		JLabel label_4 = new JLabel(strings[78]);
		takePanel.add(label_4, strings[38]);
		
		JTextField entryN = new JTextField();
		entryN.setText("");
		entryN.setColumns(10);
		takePanel.add(entryN, strings[17]);
		
		JButton buttonSend = new JButton(strings[64]);
		// Every field is parsed before addChild and addRow run, so an empty or non-numeric field
		// throws NumberFormatException and ends the handler before the item or table changes. The
		// new id is one past the row count: with 3 rows the child gets id 4, which depends on rows
		// and children staying in step.
		buttonSend.addActionListener((ActionEvent e) -> {
			int id = tableModel.getRowCount() + 1;
			double x = Double.parseDouble(entryXV.getText());
			double y = Double.parseDouble(entryYV.getText());
			double z = Double.parseDouble(entryZV.getText());
			Vector3d view = ScanIndex.makeVector(x, y, z);
			Point3d pos = ScanIndex.makePoint(Double.parseDouble(entryXT.getText()),
					Double.parseDouble(entryYT.getText()), Double.parseDouble(entryZT.getText()));
			double r = Double.parseDouble(entryR.getText());
			// Converts degrees to radians and narrows to float, e.g. r = 90 gives about 1.5708;
			// the table row keeps the degree value as typed.
			float radus = (float) (Math.PI * r / 180.0);
			String type = (String) comboType.getSelectedItem();
			double dur = Double.parseDouble(duration.getText());
			DurationUnit unit = (DurationUnit) durUnit.getSelectedItem();
			// The cast drops any fractional part of the converted duration.
			long durationValue = (long) DurationUnit.convert(dur, unit);
			String note = entryN.getText();
			//  Parse the body type before using it
			Vector3d bodyType = ChildItem.parseType(type);
			system.addChild(id, view, radus, bodyType, pos, durationValue, note);
			// The row shows the typed view components and degrees, not the vector from makeVector
			// or the radian value.
			Object[] data = {id, x, y, z, r, type, FormUtils.formatDuration(durationValue), note};
			tableModel.addRow(data);
			// entryXT, entryYT and entryZT are not reset here, so they keep their last values for
			// the next entry.
			entryXV.setText("");
			entryYV.setText("");
			entryZV.setText("");
			entryR.setText("");
			comboType.setSelectedItem("");
			duration.setText("");
			durUnit.setSelectedItem(DurationUnit.SECONDS);
			entryN.setText("");
		});
		
		takePanel.add(buttonSend, strings[74]);
		takePanel.add(new JSeparator(), strings[77]);
		takePanel.add(new JSeparator(), strings[18]);
		
		JPanel listPanel = new JPanel();
		
		JScrollPane tablePane = new JScrollPane();
		
		listPanel.setLayout(new MigLayout("", strings[58], strings[75]));
		listPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[43], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		listPanel.add(tablePane, strings[24]);		
		contentPanel.add(listPanel, strings[26]);
		
		//  Set up the table columns
		Object[] colNames = { strings[5], strings[1], strings[70], strings[61],
			strings[82], strings[48], strings[88], strings[9]};
	
		// Emits a trace only when the flag read at the start of the constructor is non-zero.
		if (flag != 0) {
			Tracer.trace("");
		}
		// A repeated header text would keep only its last index.
		for (int i = 0; i < colNames.length; i++) {
			columnIndexes.put(colNames[i].toString(), i);
		}
		
		// Created with no data; rows are appended below before the table is built on this model.
		tableModel = new ResultTableModel(this, null, colNames);
    	
    	List<ChildItem> entries = this.system.getChildren();
    	
    	// For each existing child, ScanIndex.toVector turns its position into the view columns,
    	// and its angle goes back to degrees: 1.5708 radians shows as about 90.
    	if (entries.size() > 0) {
    		Iterator<ChildItem> it = entries.iterator();
    		while (it.hasNext()) {
    			ChildItem en = it.next();
    			Vector3d view = ScanIndex.toVector(en.getPosition().x, en.getPosition().y,
    					en.getPosition().z);
    			String type = en.getDescription();
    			double radius = en.getAngle();
    			Object[] data = {en.getId(), view.x, view.y, view.z, 180.0 * radius / Math.PI,
    					type, FormUtils.formatDuration(en.getTimestamp()), en.getComment()};
    			tableModel.addRow(data);
    		}
    	}

    	// Built after the model is filled, so the table opens with every stored child.
    	table = new ResultTable(this, tableModel);
    	
    	//  The contents of the table will be scrollable
		tablePane.setViewportView(table);
		
		table.addMouseListener(new TableMouseHandler(this));
		
		JPanel controlsPanel = new JPanel();
		contentPanel.add(controlsPanel, strings[55]);
		
		JButton swapButton = new JButton(sstm == null ? strings[2] : strings[3]);
		// With no children the user is asked to confirm. Only NO_OPTION returns and leaves the
		// window open; closing the dialog gives CLOSED_OPTION and carries on saving. The code is
		// read at the moment of the click, not at construction.
		swapButton.addActionListener((ActionEvent e) ->  {
				int currentCode = WaypointTableFrame.getCode();
				
				if (system.getChildren().size() == 0) {
					String itemstr = (sstm == null) ? strings[63] : strings[28];
					int cho = JOptionPane.showConfirmDialog(this, strings[30] + itemstr + strings[31],
							(sstm == null ? strings[83] : strings[10]) + strings[73],
							JOptionPane.YES_NO_OPTION);
					if (cho == JOptionPane.NO_OPTION) {
						return;
					}
				}
				
				//  Ensure that the name is stored in the item object.
				system.setName(nameTextField.getText());
				// The name is copied into the item before save(), so the saved state includes
				// edits from the name field.
				system.save();
				
				// A new item is made active only when the session's item list is non-null, and is
				// saved into the session only when the code is 0. An existing item is always saved
				// into the session.
				if (sstm == null) {
					if (getSystems() != null) {
						//  Set the active system.
						proj.setActive(system);
						//  Only save the item when the code is 0.
						if (currentCode == 0) {
							project.saveItem(system);
						}
					}
				} else {
					project.saveItem(system);
				}
				this.setVisible(false);
		});
		controlsPanel.setLayout(new MigLayout("", strings[54], strings[59]));
		controlsPanel.add(swapButton, strings[94]);

		JButton cancelButton = new JButton(strings[11]);
		// Hides without saving. Children already added through addChild stay on the item object.
		cancelButton.addActionListener((ActionEvent e) -> {
				this.setVisible(false);
		});
		controlsPanel.add(cancelButton, strings[91]);

		// describe() runs once here, so the help text is fixed when the window is built.
		JButton helpButton = ButtonFactory.create(null, strings[15],  strings[15], strings[15], strings[15], strings[4], null, new ToggleAction2(this, ""), new Messages(null, describe()), 32);
		helpButton.setSelected(false);
		
		controlsPanel.add(helpButton, strings[0]);
	}

	/**
	 * Joins fixed entries of the strings table in a set order, with strings[32] placed at three
	 * points. The label part is added only when that table entry is non-null.
	 */
	public String describe() {
		String label = strings[69];
		String desc = strings[25] + strings[44];
		if (label != null) {
			desc += strings[67] + label + strings[84];
		}
		desc += strings[81];
		desc += strings[41];
		desc += strings[66];
		desc += strings[92];
		desc += strings[51];
		desc += strings[8];
		desc += strings[45];
		desc += strings[32];
		desc += strings[34];
		desc += strings[85];
		desc += strings[12];
		desc += strings[53];
		desc += strings[32];
		desc += strings[42];
		desc += strings[93];
		desc += strings[39];
		desc += strings[36];
		desc += strings[47];
		desc += strings[52];
		desc += strings[16];
		desc += strings[6];
		desc += strings[32];
		desc += strings[19];
		desc += strings[46];
		return desc;
	}

	/**
	 * The mouse callbacks do nothing; clicks on the table go to the TableMouseHandler registered
	 * in the constructor.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
	
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {}
	
	@Override
	public void mouseExited(MouseEvent e) {}
	
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	
	/**
	 * Returns true for every key; the VK_CONTROL case and the default give the same result.
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				return true;

			default:
				return true;

		}
	}
	
	/**
	 * Holds 95 entries, filled once by the static initializer and indexed directly across the
	 * class.
	 */
	private static final String[] strings;
	static {
		// Decode the packed string table, segment by segment
		final String[] _s = new String[95];
		// The initializer makes two passes, each over its own packed source. A pass begins with a
		// fixed segment length, 31 in the first pass and 45 in the second. Every later segment's
		// length is the character just before it.
		int _si = 0;
		String _ss = "";
		int _sl = _ss.length();
		int _ssl = 31;
		int _ssc = -1;
		int _key = 5;
		boolean _second = false;
		while (true) {
			// The increment skips the length character, and the -1 start lets the first segment
			// begin at position 0.
			_ssc++;
			char[] _sc = _ss.substring(_ssc, _ssc + _ssl).toCharArray();
			int _j = 0;
			do {
				int _mask;
				// The mask cycles through seven values by position within the segment, and each
				// character is XORed with the pass key combined with that mask.
				switch (_j % 7) {
					case 0:
						_mask = 71;
						break;
					case 1:
						_mask = 120;
						break;
					case 2:
						_mask = 52;
						break;
					case 3:
						_mask = 31;
						break;
					case 4:
						_mask = 84;
						break;
					case 5:
						_mask = 36;
						break;
					default:
						_mask = 69;
						break;
				}
				_sc[_j] = (char) (_sc[_j] ^ (_key ^ _mask));
				_j++;
			} while (_j < _sc.length);
			// Entries are interned and stored in order, so a table index is its position across
			// both passes.
			_s[_si++] = (new String(_sc)).intern();
			_ssc += _ssl;
			// While the source has characters left, the next one gives the following segment's
			// length.
			if (_ssc < _sl) {
				_ssl = _ss.charAt(_ssc);
				continue;
			}
			// When the second pass ends, decoding stops. Otherwise the loop switches to the second
			// source with key 119 and a starting length of 45.
			if (_second) {
				break;
			}
			_second = true;
			_ss = "";
			_sl = _ss.length();
			_ssl = 45;
			_ssc = -1;
			_key = 119;
		}
		strings = _s;
	}

}
