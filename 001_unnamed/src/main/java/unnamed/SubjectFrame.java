package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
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

public class SubjectFrame extends javax.swing.JFrame implements KeyHandler, MouseListener {

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Launcher4());
    }

    public Session getStore() {
		return store;
	}

	public void setStore(Session store) {
		this.store = store;
	}

	public HashMap<String, Item3> getDossiersByName() {
		return dossiersByName;
	}

	public List<Group3> getTickets() {
		return store.listTickets();
	}

	private static String token = null;
    private JPanel contentPanel;
    private JTextField inputField;
    protected JTable table;
    protected Session store = null;
	protected AppState profile = null;
    protected DefaultTableModel tableModel;
    protected MainWindow2 context;
    protected Group3 ticket;
    protected Item3 dossier;
    protected java.util.HashMap<String, Item3> dossiersByName = new java.util.HashMap<>();
	protected javax.swing.JComboBox subjectCombo;
	protected javax.swing.JTextField nameField;
	protected DateFilter startPicker;
	protected DateFilter endPicker;
	protected javax.swing.JTextField titleField;
	protected javax.swing.JPanel buttonPanel = new JPanel();
	protected JPanel leftPanel;
	protected JPanel rightPanel;
	protected JPanel bottomPanel;
	protected JScrollPane scrollPane;
	protected JPanel centerPanel;
	private JScrollPane mainScrollPane;
	protected JCheckBox repeatBox;

    /**
     * Create the frame.
     */
    public SubjectFrame(String title, MainWindow2 upper, Item3 d) {
        context = upper;
        this.store = context.getController();
        this.profile = store.getProfile();
        this.dossier = d;
        if (this.dossier != null) {
            this.ticket = (Group3) this.dossier.getGroup();
        }

        final String whatHappensNow = SubjectFrame.getToken();
        setTitle(title);
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);

        contentPanel = new JPanel();
        mainScrollPane = new JScrollPane(contentPanel);
		setContentPane(mainScrollPane);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout("", strings[71], strings[24]));
        if (ticket == null || whatHappensNow != null) {
            startPicker = new DateFilter(2, false);
            endPicker = new DateFilter(2, false);
		} else {
			startPicker = new DateFilter(2, ticket.getDate().getTime(), false);
			endPicker = new DateFilter(2, ticket.getDate().getTime(), false);
        }
        centerPanel = new JPanel();
        contentPanel.add(centerPanel, strings[56]);
        centerPanel.setLayout(new MigLayout("", strings[71], strings[65]));

        leftPanel = new JPanel();
        leftPanel.setLayout(new MigLayout("", strings[71], strings[65]));
        leftPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[10], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        centerPanel.add(leftPanel, strings[62]);

        rightPanel = new JPanel();
        rightPanel.setLayout(new MigLayout("", strings[71], strings[65]));
        rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[3], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        centerPanel.add(rightPanel, strings[64]);

        bottomPanel = new JPanel();
        bottomPanel.setLayout(new MigLayout("", strings[71], strings[65]));
        bottomPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[54], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        scrollPane = new JScrollPane();
        bottomPanel.add(scrollPane, strings[62]);
        centerPanel.add(bottomPanel, strings[12]);

        buttonPanel.setLayout(new MigLayout("", strings[57], strings[31]));
        contentPanel.add(buttonPanel, strings[25]);

        SubjectFrame.this.addWindowFocusListener(new WindowFocusHandler2(SubjectFrame.this));
        SubjectFrame.this.validate();
        SubjectFrame.this.repaint(50);

    }

	public void buildUi() {
		buildUpperPanels();
		buildButtonPanel();
	}

	protected void buildUpperPanels() {
		buildNameField();
		buildRepeatPanel();
		buildTable();
    }

	protected void buildNameField() {
		JLabel nameLabel = new JLabel(strings[72]);
		leftPanel.add(nameLabel, strings[41]);
		String name=  "";
		if (dossier != null) {
			name= dossier.getContentName();
		}
		nameField = new javax.swing.JTextField();
		nameField.setText(name);
		leftPanel.add(nameField, strings[63]);
		nameField.setColumns(10);
	}

	protected void buildRepeatPanel() {
		JLabel lblDescription = new JLabel(strings[46]);
		rightPanel.add(lblDescription, strings[49]);


		titleField = new javax.swing.JTextField();
		String text = "";
		titleField.setText(text);
		rightPanel.add(titleField, strings[51]);
		titleField.setColumns(10);

		JPanel nestedRepeatPanel = new JPanel();
		nestedRepeatPanel.setLayout(new MigLayout("", strings[39], strings[17]));

		JLabel lblRepeatSettings = new JLabel(strings[13]);
		rightPanel.add(lblRepeatSettings, strings[59]);

		repeatBox = new JCheckBox(strings[42], true);
		rightPanel.add(repeatBox, strings[45]);

		repeatBox.addActionListener(new RepeatToggleListener(this, nestedRepeatPanel));
			JButton start = new JButton(strings[7]);
			start.addActionListener(e -> {
				startPicker.setVisible(true);
			});
			nestedRepeatPanel.add(start, strings[50]);
			JButton end = new JButton(strings[11]);
			end.addActionListener(e -> {
				endPicker.setVisible(true);
			});
			nestedRepeatPanel.add(end, strings[21]);
			JButton btnNewButton_3 = new JButton(strings[69]);
			btnNewButton_3.addActionListener(e -> {
				String description = titleField.getText();
				boolean r = repeatBox.isSelected();
				Date fd = startPicker.getDate();
				Date td = endPicker.getDate();
				long dur = td.getTime() - fd.getTime();

				Entry2 entry = new Entry2("" + (((dossier.getConstraints().size() + 1))), description,
						dossier.getStartDate().getTimeInMillis(), r, fd.getTime(),
						td.getTime());

				dossier.getConstraints().add(entry);

				Object[] rw = new Object[5];
				rw[0] = entry.getId();
				rw[1] = entry.getDescription();
				rw[2] = FormUtils.formatDuration(entry.getDuration());
				rw[3] = DateTimes.formatDateWith(new Date(entry.getStartTime()), strings[23]);
				rw[4] = DateTimes.formatDateWith(new Date(entry.getEndTime()), strings[23]);
				tableModel.addRow(rw);
            });
        rightPanel.add(btnNewButton_3, strings[44]);
			JSeparator separator_6 = new JSeparator();
			rightPanel.add(separator_6, strings[70]);
			JSeparator separator_7 = new JSeparator();
			rightPanel.add(separator_7, strings[40]);
    }

	protected void buildTable() {
		Object[] head = createHeaders();
		tableModel = new ResultTableModel(this, null, head);
		loadRows();

		table = new ResultTable(this, tableModel);

		scrollPane.setViewportView(table);
		attachRowListener();
	}

	protected void attachRowListener() {
		table.addMouseListener(new TableMouseHandler(this));
	}

	protected void loadRows() {
		if (dossier != null && dossier.getConstraints().size() > 0) {
			for (Entry2 entry : dossier.getConstraints()) {
				Object[] rw = new Object[5];
				rw[0] = entry.getId();
				rw[1] = entry.getDescription();
				rw[2] = FormUtils.formatDuration(entry.getDuration());
				rw[3] = DateTimes.formatDateWith(new Date(entry.getStartTime()), strings[48]);
				rw[4] = DateTimes.formatDateWith(new Date(entry.getEndTime()), strings[23]);
				tableModel.addRow(rw);
			}
		}
	}

	protected Object[] createHeaders() {
		Object[] head = new Object[5];
		head[0] = strings[9];
		head[1] = strings[61];
		head[2] = strings[6];
		head[3] = strings[53];
		head[4] = strings[30];
		return head;
	}

    protected void buildButtonPanel() {
        contentPanel.add(this.buttonPanel, strings[47]);
        buildButtons();

		buildSpecialButton();

    }

    protected void buildButtons() {
        JButton btnNewButton = new JButton(strings[37]);
		btnNewButton.addActionListener(e -> {
			SubjectFrame.this.setVisible(false);
        });
        this.buttonPanel.add(btnNewButton, strings[29]);

        JButton btnNewButton_1 = new JButton(strings[19]);
        btnNewButton_1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SubjectFrame.this.setVisible(false);
            }
        });
        this.buttonPanel.add(btnNewButton_1, strings[33]);
    }

	private void buildSpecialButton() {
		String action = strings[38];
		Messages messages = new Messages(null, buildMessage());
		JButton actionButton = ButtonFactory.createButton(null, action, action, action, action, strings[68], null, new ActionListenerSource(this, ""), messages, 32);
		actionButton.setSelected(false);
		this.buttonPanel.add(actionButton, strings[0]);
		
	}

	public String buildMessage() {
		String part = strings[4];
		String text = strings[66] + strings[8];
		if (part != null) {
			text += strings[43] + part + strings[16];
		}
		text += strings[52];
		text += strings[14];
		text += strings[18];
		text += strings[26];
		text += strings[32];
		text += strings[2];
		text += strings[27];
		text += strings[36];
		text += strings[58];
		text += strings[34];
		text += strings[60];
		text += strings[36];
		text += strings[20];
		text += strings[28];
		text += strings[1];
		text += strings[36];
		text += strings[35];
		text += strings[55];
		text += strings[36];
		text += strings[5];
		text += strings[67];
		text += strings[36];
		text += strings[15];
		text += strings[22];
		return text;
	}

	private static final String[] strings;

	static {
		String[] values = new String[73];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		setToken(null);
		char partLength = '\u001f';
		int position = -1;
		int key = 56;
		boolean secondText = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			// each character is XORed with the key combined with a repeating 7-value pattern
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 7;
						break;
					case 1:
						mask = 29;
						break;
					case 2:
						mask = 121;
						break;
					case 3:
						mask = 45;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 107;
						break;
					default:
						mask = 19;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();
			position += partLength;
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
			} else if (!secondText) {
				encoded = "";
				encodedLength = "".length();
				partLength = '\u0006';
				position = -1;
				key = 15;
				secondText = true;
			} else {
				break;
			}
		}
		strings = values;
    }
    @Override
    public boolean consumeKey(
							  KeyEvent ev) {
        int code = ev.getKeyCode();
        switch (code) {
            case KeyEvent.VK_CONTROL:
                return true;
            default:
                return true;
        }
	}

	@Override
	public void mouseClicked(java.awt.event.MouseEvent mouseEvent) {

	}

	public void mouseEntered(java.awt.event.MouseEvent mouseEvent) {

	}

	@Override
	public void mouseExited(java.awt.event.MouseEvent mouseEvent) {

	}

	@Override
	public void mousePressed(java.awt.event.MouseEvent mouseEvent) {

	}

	@Override
	public void mouseReleased(java.awt.event.MouseEvent mouseEvent) {
    }

	public static void setToken(String token) {
		SubjectFrame.token = token;
    }

    public static String getToken() {
        return token;
    }
}
