package unnamed;

import java.awt.Dialog;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class DemoFrame extends JFrame
{
	private JPanel contentPane;
	private JFrame frame = null;
	DockState dialog;
	JTextField textField;
	private JButton extraButton;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		EventQueue.invokeLater(new AppStarter());
		
	}

	/**
	 * Create the frame.
	 */
	public DemoFrame()
	{
		frame = this;
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 687, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", labels[7], labels[0]));

		dialog = new DockState(frame, Dialog.ModalityType.MODELESS, labels[3], false, true, null);

		JButton firstButton = new JButton(labels[5]);
		firstButton.addActionListener(new FirstButtonListener(this));

		contentPane.add(firstButton, labels[2]);

		textField = new JTextField();
		contentPane.add(textField, labels[4]);
		textField.setColumns(10);

		extraButton = new JButton(labels[6]);

		extraButton.addActionListener(new SecondButtonListener(this));

		contentPane.add(extraButton, labels[1]);
	}

	private static final String[] labels;

	// Decodes the frame's strings from two encoded blocks.
	static {
		String[] labelArray = new String[8];
		int count = 0;
		String rawLabels = "";
		int rawLength = ""
				.length();
		char delimiter = '\u0002';
		int pos = -1;
		int key = 86;
		boolean finished = false;
		while (true) {
			pos++;
			char[] current = rawLabels.substring(pos, pos + delimiter).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 91;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 110;
						break;
					case 3:
						mask = 90;
						break;
					case 4:
						mask = 81;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 35;
						break;
				}
				current[index] = (char) (current[index] ^ (key ^ mask));
				index++;
			} while (index < current.length);
			labelArray[count++] = new String(current).intern();
			pos += delimiter;
			if (pos < rawLength) {
				delimiter = rawLabels.charAt(pos);
				continue;
			}
			if (finished) {
				break;
			}
			rawLabels = "";
			rawLength = "".length();
			delimiter = '\u0004';
			pos = -1;
			key = 8;
			finished = true;
		}
		labels = labelArray;
	}
}
