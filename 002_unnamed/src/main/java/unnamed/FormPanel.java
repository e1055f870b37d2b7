package unnamed;

import org.jogamp.vecmath.Point2f;
import geometry.Point2;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class FormPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextField amountField;
	private JTextField addressField;
	private JTextField nameField;
	FormPanel self;
	private JTextField timeField;
	private JTable table;

	@SuppressWarnings({ "unchecked", "unused", "rawtypes" })
	public FormPanel() {
		self = this;
		setLayout(new MigLayout(strings[15], strings[48], strings[35]));

		//
		// Header
		//
		JPanel headerPanel = new JPanel();

		add(headerPanel, strings[45]);
		headerPanel.setLayout(new MigLayout(strings[47], strings[62], strings[81]));

		JPanel textPanel = new JPanel();
		headerPanel.add(textPanel, strings[38]);

		JToggleButton logoButton = new JToggleButton("");
		int[] flags = StyleBuilder.getFlags();
		textPanel.add(logoButton);

		JPanel toolbarPanel = new JPanel();
		headerPanel.add(toolbarPanel, strings[26]);
		toolbarPanel.setLayout(new MigLayout("", strings[54], strings[80]));

		JToggleButton tglbtnA = new JToggleButton("");
		toolbarPanel.add(tglbtnA, strings[39]);

		JToggleButton tglbtnB = new JToggleButton("");
		toolbarPanel.add(tglbtnB, strings[4]);

		JToggleButton tglbtnC = new JToggleButton("");
		toolbarPanel.add(tglbtnC, strings[30]);

		JButton tglbtnD = new JButton("");
		toolbarPanel.add(tglbtnD, strings[2]);

		JCheckBox headerCheckBox = new JCheckBox(strings[51]);
		headerPanel.add(headerCheckBox, strings[52]);

		//
		// Employee Panel:
		//
		JPanel employeePanel = new JPanel();
		employeePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(employeePanel, strings[60]);
		employeePanel.setLayout(new MigLayout("", strings[79], strings[17]));

		JPanel namePanel = new JPanel();
		employeePanel.add(namePanel, strings[3]);
		namePanel.setLayout(new MigLayout(strings[47], strings[40], strings[24]));
		JLabel employeeNameLabel = new JLabel(strings[61]);
		namePanel.add(employeeNameLabel, strings[13]);

		nameField = new JTextField();
		nameField.setColumns(10);
		namePanel.add(nameField, strings[22]);

		JPanel payPanel = new JPanel();
		employeePanel.add(payPanel, strings[36]);
		payPanel.setLayout(new MigLayout(strings[47], strings[25], strings[44]));
		JLabel payLabel = new JLabel(strings[16]);
		payPanel.add(payLabel, strings[20]);

		timeField = new JTextField();
		timeField.setColumns(10);
		payPanel.add(timeField, strings[29]);

		JPanel weekPanel = new JPanel();
		employeePanel.add(weekPanel, strings[18]);
		weekPanel.setLayout(new MigLayout(strings[47], strings[25], strings[31]));

		JPanel totalPanel = new JPanel();
		weekPanel.add(totalPanel, strings[34]);
		totalPanel.setLayout(new MigLayout(strings[47], strings[6], strings[42]));
		totalPanel.add(new JLabel(strings[73]), strings[41]);

		JToggleButton flatBtn = new JToggleButton("");

		totalPanel.add(flatBtn, strings[76]);

		flatBtn.setHorizontalTextPosition(SwingConstants.LEFT);
		flatBtn.setHorizontalAlignment(SwingConstants.RIGHT);
		flatBtn.setMargin(new Insets(0, 0, 0, 0));
		flatBtn.setBorderPainted(false);
		flatBtn.setFocusPainted(false);
		flatBtn.setContentAreaFilled(false);
		flatBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		flatBtn.setIcon(IconLoader.load(strings[71], strings[5], 16));
		flatBtn.setSelectedIcon(IconLoader.load(strings[75], strings[23], 16));

		amountField = new JTextField();
		weekPanel.add(amountField, strings[82]);
		amountField.setColumns(10);

		JPanel notesPanel = new JPanel();
		employeePanel.add(notesPanel, strings[14]);
		notesPanel.setLayout(new MigLayout(strings[47], strings[25], strings[11]));

		JPanel header1Panel = new JPanel();
		notesPanel.add(header1Panel, strings[34]);
		header1Panel.setLayout(new MigLayout(strings[47], strings[49], strings[57]));

		JLabel notesLabel = new JLabel(strings[27]);
		notesLabel.setHorizontalAlignment(SwingConstants.LEFT);
		header1Panel.add(notesLabel, strings[8]);

		JToggleButton butt = new JToggleButton("");
		header1Panel.add(butt, strings[63]);
		
		butt.setMargin(new Insets(0,0,0,0));
		butt.setHorizontalTextPosition(SwingConstants.LEFT);
		butt.setHorizontalAlignment(SwingConstants.RIGHT);
		butt.setFocusPainted(false);
		butt.setContentAreaFilled(false);
		butt.setBorderPainted(false);
		butt.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		butt.setIcon(IconLoader.load(strings[75], strings[46], 16));
		butt.setSelectedIcon(IconLoader.load(strings[75], strings[56], 16));

		JTextArea notesTextArea = new JTextArea();
		notesTextArea.setText(strings[33]);
		notesTextArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		notesPanel.add(notesTextArea, strings[82]);

		JPanel addressPanel = new JPanel();
		employeePanel.add(addressPanel, strings[28]);
		addressPanel.setLayout(new MigLayout(strings[47], strings[25], strings[43]));
		JLabel addressLabel = new JLabel(strings[19]);
		addressPanel.add(addressLabel, strings[21]);

		addressField = new JTextField();
		addressField.setColumns(10);
		addressPanel.add(addressField, strings[66]);

		JButton lookupButton = new JButton(strings[37]);
		addressPanel.add(lookupButton, strings[50]);

		JPanel positionPanel = new JPanel();
		add(positionPanel, strings[32]);
		positionPanel.setLayout(new MigLayout("", strings[25], strings[44]));
		positionPanel.add(new JLabel(strings[67]), strings[0]);

		PositionEditor pe = new PositionEditor(Messages.DEFAULT, false, ItemType2.POSITION3, ItemState.ENABLED, null);
		positionPanel.add(pe, strings[82]);
		pe.setPosition(new Point2(500480.1230, 600879.345, 7000.678));
		
		//
		// Table area:
		//
		JPanel tablePanel = new JPanel();
		add(tablePanel, strings[77]);
		tablePanel.setLayout(new MigLayout("", strings[79], strings[79]));

		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, strings[34]);

		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		
		table.setModel(new RowModel2(self, new Object[][] {
			{ null, null, null, null, "" },
			{ null, null, null, null, null },
			{ null, null, null, null, null },
			{ null, null, null, null, null},
		}, new String[] { 
			strings[68], strings[74], strings[1], strings[78], strings[64] }
		));
		
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		
		table.getColumnModel().getColumn(1).setPreferredWidth(60);

		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		
		
		scrollPane.setViewportView(table);

		
		//
		// Footer area:
		//
		JPanel footerPanel = new JPanel();
		add(footerPanel, strings[69]);
		footerPanel.setLayout(new MigLayout("", strings[7], strings[59]));

		JLabel jLabel3 = new JLabel(strings[70]);
		footerPanel.add(jLabel3, strings[0]);

		JLabel jLabel4 = new JLabel(strings[72]);
		footerPanel.add(jLabel4, strings[9]);
		
		JLabel jLabel5 = new JLabel(strings[58]);
		footerPanel.add(jLabel5, strings[10]);
		
		JLabel jLabel6 = new JLabel(strings[65]);
		footerPanel.add(jLabel6, strings[53]);
		
		JLabel jLabel7 = new JLabel(strings[12]);
		footerPanel.add(jLabel7, strings[55]);
		
		if (flags != null) {
			Preferences.fontName(Preferences.isFlagSet() == false);
		}
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher3());
	}

	private static int state = 400;
	private static final String [] strings = decrypt();

	// Unpacks two blocks of length-prefixed parts, each char XORed with a block key and a 7-entry mask.
	private static String[] decrypt() {
		String [] tmp = new String[83];
		int i = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\b';
		int key = 111;
		boolean lastBlock = false;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: 
						mask = 100;
						break;
					case 1: 
						mask = 82;
						break;
					case 2: 
						mask = 123;
						break;
					case 3: 
						mask = 111;
						break;
					case 4: 
						mask = 124;
						break;
					case 5: 
						mask = 48;
						break;
					default : 
						mask = 118;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			tmp[i++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				return tmp;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u000e';
			key = 23;
			lastBlock = true;
			offset = -1;
		}
	}
}
