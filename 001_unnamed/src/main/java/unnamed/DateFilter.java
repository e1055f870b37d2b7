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

/**
 * Date picking dialog.
 *
 */
public class DateFilter extends JDialog {
	public static final int MODE_DATE = 0;
	public static final int MODE_TIME = 1;
	public static final int MODE_DATE_TIME = 2;

	private boolean confirmed;
	private Calendar calendar;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;

	public DateFilter(int mode) {
		this(mode, new Date());
	}

	public DateFilter(int mode, boolean viz) {
		this(mode, new Date(), viz);
	}

	public DateFilter(int mode, Date date) {
		this(mode, date, true);
	}

	public DateFilter(int mode, Date date, boolean viz) {

		String token = SubjectFrame.getToken();
		confirmed = false;

		if (mode == MODE_DATE) {
			setTitle(strings[0]);
		}
		if (mode != MODE_DATE || token != null) {
			if (mode == MODE_TIME) {
				setTitle(strings[2]);
				if (token != null) {
					setTitle(strings[9]);
				}
			} else {
				setTitle(strings[9]);
			}
		}

		setModal(true);
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new MigLayout("", strings[11], strings[21]));
		setContentPane(contentPane);

		JPanel panel = new JPanel();
		contentPane.add(panel, strings[12]);
		JButton button = new JButton(strings[5]);
		panel.setLayout(new MigLayout("", strings[10], strings[16]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[1],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		calendar = Calendar.getInstance();
		calendar.setTime(date);

		JPanel datePanel = new JPanel();
		JXDatePicker picker = new JXDatePicker();
		picker.setDate(calendar.getTime());
		picker.setFormats(new DateFormat[] { new SimpleDateFormat(strings[3]) });
		datePanel.add(picker);

		if (mode != MODE_TIME) {
			panel.add(datePanel, strings[13]);
		}

		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		timePanel.add(new JLabel(strings[14]));
		HourSpinnerModel hourModel = new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY));
		hourSpinner = new JSpinner(hourModel);
		timePanel.add(hourSpinner);

		timePanel.add(new JLabel(strings[8]));
		MinuteSpinnerModel minuteModel = new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE));
		minuteSpinner = new JSpinner(minuteModel);
		timePanel.add(minuteSpinner);

		timePanel.add(new JLabel(strings[4]));
		SecondSpinnerModel secondModel = new SecondSpinnerModel(this, calendar.get(Calendar.SECOND));
		secondSpinner = new JSpinner(secondModel);
		timePanel.add(secondSpinner);

		if (mode != MODE_DATE) {
			panel.add(timePanel, strings[17]);
		}

		JPanel panel_1 = new JPanel();
		contentPane.add(panel_1, strings[7]);

		JButton okButton = new JButton(strings[19]);
		okButton.addActionListener(actionEvent -> {
			confirmed = true;
			Calendar cal = Calendar.getInstance();
			cal.setTime(picker.getDate());
			calendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
					((Number) hourSpinner.getValue()).intValue(), ((Number) minuteSpinner.getValue()).intValue(),
					((Number) secondSpinner.getValue()).intValue());

			dispose();
		});

		panel_1.setLayout(new MigLayout("", strings[22], strings[20]));
		panel_1.add(okButton, strings[6]);

		JButton cancelButton = new JButton(strings[15]);
		cancelButton.addActionListener(actionEvent -> {
			confirmed = false;
			dispose();
		});

		panel_1.add(cancelButton, strings[18]);

		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);

		setAlwaysOnTop(true);
		setVisible(viz);
		if (Marker.getCurrent() != null) {
			SubjectFrame.setToken("");
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public Date getDate() {
		return calendar.getTime();
	}

	/** The picked date as text ({@link #TEXT_FORMAT}), or null when the dialog was cancelled. */
	public String toText() {
		return confirmed ? new SimpleDateFormat(TEXT_FORMAT).format(calendar.getTime()) : null;
	}

	public static final String TEXT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	private static final String[] strings;

	// Decodes two encoded blocks of length-prefixed segments into the string table.
	static {
		String[] decoded = new String[23];
		int count = 0;
		int[] mask = { 122, 25, 23, 23, 64, 47, 47 };
		String encoded = "";
		int length = encoded.length();
		int segmentLength = '\u000b';
		int key = 53;
		int position = -1;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < length) {
				segmentLength = encoded.charAt(position);
			} else if (!secondBlock) {
				encoded = "";
				length = encoded.length();
				segmentLength = '\u000e';
				key = 90;
				position = -1;
				secondBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
