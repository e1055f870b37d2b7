/*
 * Builds a Swing settings form from nested MigLayout panels: a row of toggle buttons and a check
 * box, a bordered block of labeled text fields and icon toggles, a ToggleField seeded with a 3D
 * point, a five-column table, and a legend row. Every layout constraint and most label texts are
 * looked up by index in the static strings array. The static initializer fills that array during
 * class initialization, so it is complete before the constructor can run. The constructor reads
 * EditorContext.isEnabled() partway through but acts on it only after every component has been
 * added.
 */
package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Point3d;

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

public class SettingsPanel2 extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField amountField;
	private JTextField codeField;
	private JTextField titleField;
	SettingsPanel2 self = this;
	private JTextField detailField;
	private JTable table;
	/**
	 * Create the panel.
	 */
	public SettingsPanel2() {
		
		
		
		
		// Layout, column and row constraints all come from the strings table, so changing a layout
		// means changing the table entries, not this call.
		setLayout(new MigLayout(strings[49], strings[9], strings[70]));
		
		JPanel panel = new JPanel();
		add(panel, strings[11]);
		panel.setLayout(new MigLayout(strings[51], strings[82], strings[10]));
		
		final JPanel panel_1 = new JPanel();
		panel.add(panel_1, strings[20]);
		
		// These buttons get empty text and no listener or icon in this constructor.
		JToggleButton tglbtnNewToggleButton = new JToggleButton("");
		panel_1.add(tglbtnNewToggleButton);
		
		JPanel panel_2 = new JPanel();
		panel.add(panel_2, strings[78]);
		panel_2.setLayout(new MigLayout("", strings[4], strings[56]));
		
		JToggleButton tglbtnNewToggleButton_2 = new JToggleButton("");
		panel_2.add(tglbtnNewToggleButton_2, strings[81]);
		
		JToggleButton tglbtnNewToggleButton_3 = new JToggleButton("");
		panel_2.add(tglbtnNewToggleButton_3, strings[0]);
		
		JToggleButton tglbtnNewToggleButton_4 = new JToggleButton("");
		panel_2.add(tglbtnNewToggleButton_4, strings[46]);
		
		JButton btnNewButton = new JButton("");
		panel_2.add(btnNewButton, strings[17]);
		
		JCheckBox optionCheckBox = new JCheckBox(strings[64]);
		panel.add(optionCheckBox, strings[5]);
		
		JPanel panel_2b = new JPanel();
		panel_2b.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(panel_2b, strings[69]);
		panel_2b.setLayout(new MigLayout("", strings[1], strings[30]));
		
		JPanel panel_3 = new JPanel();
		panel_2b.add(panel_3, strings[38]);
		panel_3.setLayout(new MigLayout(strings[51], strings[62], strings[53]));
		
		JLabel lblTitle = new JLabel(strings[42]);
		panel_3.add(lblTitle, strings[14]);
		
		titleField = new JTextField();
		titleField.setColumns(10);
		panel_3.add(titleField, strings[31]);
		
		JPanel panel_4 = new JPanel();
		panel_2b.add(panel_4, strings[74]);
		panel_4.setLayout(new MigLayout(strings[51], strings[8], strings[24]));
		
		JLabel lblDetail = new JLabel(strings[57]);
		panel_4.add(lblDetail, strings[12]);
		
		detailField = new JTextField();
		detailField.setColumns(10);
		panel_4.add(detailField, strings[58]);
		
		JPanel panel_5 = new JPanel();
		panel_2b.add(panel_5, strings[54]);
		panel_5.setLayout(new MigLayout(strings[51], strings[8], strings[6]));
		// Captured once into a final local; it is only tested at the very end of the constructor.
		final boolean exceptionHandling = EditorContext.isEnabled();
		JPanel panel_5b = new JPanel();
		panel_5.add(panel_5b, strings[59]);
		panel_5b.setLayout(new MigLayout(strings[51], strings[23], strings[29]));
		
		JLabel lblAmount = new JLabel(strings[36]);
		panel_5b.add(lblAmount, strings[50]);
		
		// Margin, border, focus ring and content fill are all turned off so that only the icon is
		// drawn; switching between the unselected and selected icon is the only visible sign of
		// the toggle state.
		final JToggleButton toggleUnlimited = new JToggleButton("");
		panel_5b.add(toggleUnlimited, strings[16]);
		toggleUnlimited.setHorizontalTextPosition(SwingConstants.LEFT);
		toggleUnlimited.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleUnlimited.setMargin(new Insets(0, 0, 0, 0));
		toggleUnlimited.setBorderPainted(false);
		toggleUnlimited.setFocusPainted(false);
		toggleUnlimited.setContentAreaFilled(false);
		toggleUnlimited.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		toggleUnlimited.setIcon(IconLoader.load(strings[75], strings[47], 16));
		toggleUnlimited.setSelectedIcon(IconLoader.load(strings[48], strings[32], 16));
		
		amountField = new JTextField();
		panel_5.add(amountField, strings[37]);
		amountField.setColumns(10);
		
		
		JPanel panel_6 = new JPanel();
		panel_2b.add(panel_6, strings[33]);
		panel_6.setLayout(new MigLayout(strings[51], strings[8], strings[39]));
		
		JPanel panel_18 = new JPanel();
		panel_6.add(panel_18, strings[59]);
		panel_18.setLayout(new MigLayout(strings[51], strings[13], strings[41]));
		
		JLabel lblRouteName = new JLabel(strings[52]);
		lblRouteName.setHorizontalAlignment(SwingConstants.LEFT);
		panel_18.add(lblRouteName, strings[60]);
		
		// Styled exactly like toggleUnlimited, so both toggles look and behave alike.
		final JToggleButton toggleRouteName = new JToggleButton("");
		panel_18.add(toggleRouteName, strings[15]);
		toggleRouteName.setMargin(new Insets(0, 0, 0, 0));
		toggleRouteName.setHorizontalTextPosition(SwingConstants.LEFT);
		toggleRouteName.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleRouteName.setFocusPainted(false);
		toggleRouteName.setContentAreaFilled(false);
		toggleRouteName.setBorderPainted(false);
		toggleRouteName.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		toggleRouteName.setIcon(IconLoader.load(strings[48], strings[68], 16));
		toggleRouteName.setSelectedIcon(IconLoader.load(strings[48], strings[19], 16));
		
		// JTextArea draws no border of its own, so a gray line border is added to set it apart
		// from the panel.
		JTextArea textArea = new JTextArea();
		textArea.setText(strings[76]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_6.add(textArea, strings[37]);
		
		JPanel panel_7 = new JPanel();
		panel_2b.add(panel_7, strings[34]);
		panel_7.setLayout(new MigLayout(strings[51], strings[8], strings[21]));
		
		JLabel lblCode = new JLabel(strings[61]);
		panel_7.add(lblCode, strings[67]);
		
		codeField = new JTextField();
		codeField.setColumns(10);
		panel_7.add(codeField, strings[35]);
		
		// No action listener is attached here.
		JButton button = new JButton(strings[25]);
		panel_7.add(button, strings[40]);
		
		JPanel panel_8 = new JPanel();
		add(panel_8, strings[80]);
		panel_8.setLayout(new MigLayout("", strings[8], strings[24]));
		
		JLabel lblToggleField = new JLabel(strings[65]);
		panel_8.add(lblToggleField, strings[45]);

		
		ToggleField toggleField = new ToggleField(Messages.DEFAULT, false, FormHost.POSITION3, EditMode2.ENABLED, null);
		panel_8.add(toggleField, strings[37]);
		// The field starts out showing fixed sample coordinates.
		toggleField.setSource((Tuple3d) new Point3d(500480.123, 600879.345, 7000.678));
		
		JPanel panel_9 = new JPanel();
		add(panel_9, strings[72]);
		panel_9.setLayout(new MigLayout("", strings[1], strings[1]));
		
		JScrollPane scrollPane = new JScrollPane();
		panel_9.add(scrollPane, strings[59]);
		
		table = new JTable();
		// Single selection combined with cell selection lets the user select only one cell at a
		// time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// The model receives this panel plus four rows of five columns. Only the first row's last
		// cell starts as an empty string; every other cell starts as null.
		table.setModel(new SettingsTableModel(
			this,
			new Object[][] {
				{null, null, null, null, ""},
				{null, null, null, null, null},
				{null, null, null, null, null},
				{null, null, null, null, null},
			},
			new String[] {
				strings[71], strings[2], strings[7], strings[77], strings[26]
			}
		));
		// Setting the same min, max and preferred value pins column 0 at 25 px. Column 4 can only
		// range from 25 to 40 px and is non-resizable, while column 3 keeps the default sizing.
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
		
		JPanel panel_10 = new JPanel();
		add(panel_10, strings[63]);
		panel_10.setLayout(new MigLayout("", strings[55], strings[22]));
		
		JLabel lblLegendFirst = new JLabel(strings[27]);
		panel_10.add(lblLegendFirst, strings[45]);
		
		JLabel lblLegendSecond = new JLabel(strings[28]);
		panel_10.add(lblLegendSecond, strings[79]);
		
		JLabel lblLegendThird = new JLabel(strings[18]);
		panel_10.add(lblLegendThird, strings[73]);
		
		JLabel lblLegendFourth = new JLabel(strings[3]);
		panel_10.add(lblLegendFourth, strings[66]);
		
		JLabel lblLegendFifth = new JLabel(strings[43]);
		panel_10.add(lblLegendFifth, strings[44]);
		// Runs only after the whole layout is built, and only when isEnabled() returned false.
		if (!exceptionHandling) {
			EditorFallback.handle("");
		}

	}
	public static void main(String[] args) {
		// invokeLater queues the launcher on the event dispatch thread, so the Swing components
		// are built there and not on the main thread.
		EventQueue.invokeLater(new SettingsPanelLauncher());
	}
	/**
	 * Set to 400 by the static initializer once the last entry has been stored.
	 */
	private static int limit;
	/**
	 * Holds 83 entries and is assigned exactly once, when the second block runs out.
	 */
	private static final String[] strings;
	static {
		{
		// strings_ind is the next free slot; it is incremented once for each entry stored.
		String[] strings_ = new String[83];
		int strings_ind = 0;
		String algorithmIntroDoc = "";
		int L = algorithmIntroDoc.length();
		// bit is the length of the next entry; the first entry of each block has a fixed length of
		// 8. workingFrame starts at -1 so that the pre-increment below lands on index 0.
		char bit = 8;
		int workingFrame = -1;
		
		// Entries are stored as a length char followed by that many chars, each XORed with
		// the block key (60 for the first block, 7 for the second) and a 7-entry mask.
		a1: for (;;)
		{
			int key = 60;
			// Java evaluates arguments left to right, so the end index uses the incremented
			// cursor. For example, with the cursor at 8 and bit 5, this takes substring(9, 14),
			// skipping the length char at 8.
			char[] ch = algorithmIntroDoc.substring(++workingFrame, workingFrame + bit).toCharArray();
			// channel -1 marks the first block and is handled by the default branch. It becomes 0
			// for the second block.
			for (int channel = -1;;)
			{
				int pos = 0;
				do {
					// The mask is chosen by pos % 7, so for example position 9 uses the same mask
					// as position 2.
					ch[pos] = (char)(ch[pos] ^ (key ^
							(pos%7==0? 0x15: pos%7==1? 0x56: pos%7==2? 0x71: pos%7==3? 0x7d: pos%7==4? 0x53: pos%7==5? 0x5: 0x12)));
				} while (++pos < ch.length);
				switch(channel){
				// Second block. If the cursor still lies inside the source, the next length is
				// read, and break leaves only the switch, so control falls through to load the
				// next entry with key 7.
				case 0: strings_[strings_ind ++] = new String(ch).intern();
				if ((workingFrame += bit)<L) {
					bit = algorithmIntroDoc.charAt(workingFrame);
					break;
				}
				// Reached only when the second block is exhausted; the array is published and both
				// loops end.
				strings = strings_;
				limit = 400;
				break a1;
				// First block. continue a1 restarts the outer loop, which resets key to 60 and
				// channel to -1 for the next entry.
				default: strings_[strings_ind ++] = new String(ch).intern();
				if ((workingFrame += bit)<L) {
					bit = algorithmIntroDoc.charAt(workingFrame);
					continue a1;
				}
				// When the first block is exhausted, the source, length, entry size and cursor are
				// reset for the second block, and break falls through to the key-7 setup.
				algorithmIntroDoc = "";
				L = algorithmIntroDoc.length();
				bit = 8;
				workingFrame = -1;
				break;
				}
				// Every entry reached from here on uses key 7 and is stored by case 0.
				key = 7;
				ch = algorithmIntroDoc.substring(++workingFrame, workingFrame + bit).toCharArray();
				channel = 0;
			}
			
		}
		}
}

}
