package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {
	
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;
	public static final int MODE_THIRD = 2;
	private boolean confirmed;
	private Calendar calendar;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;
	private static final String[] STRINGS;
	
	static {
		// decodes the string table: length-prefixed segments in two blocks, each XOR-masked
		String[] table = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = '\n';
		int pos = -1;
		int key = 47;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 62; break;
					case 1: mask = 3; break;
					case 2: mask = 33; break;
					case 3: mask = 34; break;
					case 4: mask = 46; break;
					case 5: mask = 87; break;
					default: mask = 105; break;
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
			} else if (!lastBlock) {
				data = "";
				dataLength = data.length();
				segmentLength = '\u0006';
				pos = -1;
				key = 21;
				lastBlock = true;
			} else {
				break;
			}
		}
		STRINGS = table;
	}
	
	public DateTimeDialog(int mode) {
		this(mode, new Date());
	}
	
	public DateTimeDialog(int mode, boolean visible) {
		this(mode, new Date(), visible);
	}
	
	public DateTimeDialog(int mode, Date startDate) {
		this(mode, startDate, true);
	}
	
	public DateTimeDialog(int mode, Date startDate, boolean visible) {
		super();
		String[] args = MainFrame.getArgs();
		confirmed = false;
		if (mode == MODE_FIRST)
			setTitle(STRINGS[16]);
		if (mode != MODE_FIRST || args == null) {
			if (mode == MODE_SECOND) {
				setTitle(STRINGS[20]);
				if (args == null)
					setTitle(STRINGS[5]);
			} else
				setTitle(STRINGS[5]);
		}
		
		{
			setModal(true);
			JPanel contentPane = new JPanel();
			contentPane.setLayout(new MigLayout("",
					STRINGS[4],
					STRINGS[6]
			));
			setContentPane(contentPane);
			
			{
				JPanel uiPanel = new JPanel();
				contentPane.add(uiPanel, STRINGS[22]);
				
				JButton bGenerateRandom = new JButton(STRINGS[11]);
				uiPanel.setLayout(new MigLayout("",
						STRINGS[17],
						STRINGS[7]
				));
				uiPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[15], TitledBorder.CENTER, TitledBorder.TOP, null, null));
				
				calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				
				JPanel datePanel = new JPanel();
				JXDatePicker datePicker = new JXDatePicker();
				datePicker.setDate(calendar.getTime());
				datePicker.setFormats(new DateFormat[]{new SimpleDateFormat(STRINGS[0])});
				datePanel.add(datePicker);
				if (mode != MODE_SECOND)
					uiPanel.add(datePanel, STRINGS[13]);
				
				JPanel timePanel = new JPanel();
				timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
				
				timePanel.add(new JLabel(STRINGS[19])); // label hours
				hourSpinner = new JSpinner(new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY)));
				timePanel.add(hourSpinner);
				
				timePanel.add(new JLabel(STRINGS[14])); // label minutes
				minuteSpinner = new JSpinner(new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE)));
				timePanel.add(minuteSpinner);
				
				timePanel.add(new JLabel(STRINGS[10])); // label seconds
				secondSpinner = new JSpinner(new SecondSpinnerModel(this, calendar.get(Calendar.SECOND)));
				timePanel.add(secondSpinner);
				
				if (mode != MODE_FIRST)
					uiPanel.add(timePanel, STRINGS[12]);
				
				{
					JPanel buttonsPanel = new JPanel();
					contentPane.add(buttonsPanel, STRINGS[3]);
					
					JButton bConfirm = new JButton(STRINGS[18]);
					bConfirm.addActionListener(e -> {
						confirmed = true;
						Calendar selectedDate = Calendar.getInstance();
						selectedDate.setTime(datePicker.getDate());
						calendar.set(
								selectedDate.get(Calendar.YEAR),
								selectedDate.get(Calendar.MONTH),
								selectedDate.get(Calendar.DATE),
								((Number)hourSpinner.getValue()).intValue(),
								((Number)minuteSpinner.getValue()).intValue(),
								((Number)secondSpinner.getValue()).intValue()
						);
						dispose();
					});
					buttonsPanel.setLayout(new MigLayout("",
							STRINGS[9],
							STRINGS[8]
					));
					buttonsPanel.add(bConfirm, STRINGS[2]);
					
					JButton bCancel = new JButton(STRINGS[21]);
					bCancel.addActionListener(e -> {
						confirmed = false;
						dispose();
					});
					buttonsPanel.add(bCancel, STRINGS[1]);
				}
			}
		}
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 2);
		setAlwaysOnTop(true);
		setVisible(visible);
		if (!Preferences.isInitialized())
			MainFrame.setArgs(new String[2]);
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}
	
	public Date getDate() {
		return calendar.getTime();
	}
}
