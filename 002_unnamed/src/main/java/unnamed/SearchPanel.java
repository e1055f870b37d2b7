/*
 * Builds a Swing panel with a bordered info area, a scroll pane whose view is a vertically stacked
 * list panel, and a control row holding a combo box and a button. Layout constraints and label
 * texts come from a static string table filled at class load. The class also holds one
 * process-wide test-mode flag that other classes read through isTestMode and isLive. Callers fill
 * the list through getListPanel and size the whole panel with resizeTo.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SearchPanel extends JPanel {
	private JButton button;
	private JComboBox combo;
	private JPanel listPanel;
	private JPanel infoPanel;
	private JPanel controlPanel;
	private JScrollPane scrollPane;
	/**
	 * Static, so every instance and caller sees one value; isLive always returns its negation.
	 */
	private static boolean testMode;

	static {
		// Static initializers run in source order, so the class is in test mode from load until
		// setTestMode(false) is called.
		setTestMode(true);
	}

	public SearchPanel() {
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		setLayout(new MigLayout("", strings[2], strings[0]));
		
		infoPanel = new JPanel();
		infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(infoPanel, strings[1]);
		
		scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// A permanently shown vertical bar keeps the viewport width steady as rows are added.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		add(scrollPane, strings[6]);
		
		listPanel = new JPanel();
		scrollPane.setViewportView(listPanel);
		// Children are stacked top to bottom in the order they are added.
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		
		controlPanel = new JPanel();
		add(controlPanel, strings[4]);
		controlPanel.setLayout(new MigLayout("", strings[11], strings[8]));
		
		combo = new JComboBox();
		controlPanel.add(combo, strings[7]);
		
		button = new JButton(Messages.get(strings[5], new Object[0]));
		controlPanel.add(button, strings[9]);
		
		JLabel lblNewLabel = new JLabel(strings[10]);
		lblNewLabel.setToolTipText(strings[3]);
		infoPanel.add(lblNewLabel);
	}

	public Component resizeTo(Dimension dim) {
		setPreferredSize(dim);
		setMaximumSize(dim);
		scrollPane.setMaximumSize(new Dimension((int) dim.getWidth(), Integer.MAX_VALUE));
		// Uses the viewport's current width, which is 0 until the scroll pane has been laid out.
		listPanel.setMaximumSize(new Dimension(scrollPane.getViewport().getWidth(), Integer.MAX_VALUE));
		listPanel.getPreferredSize();
		getPreferredSize();
		revalidate();
		repaint();
		return this;
	}

	public JButton getButton() {
		return button;
	}

	public JComboBox<String> getCombo() {
		return combo;
	}

	public JPanel getListPanel() {
		return listPanel;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public static void setTestMode(boolean testMode) {
		SearchPanel.testMode = testMode;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static boolean isLive() {
		return !isTestMode();
	}

	/**
	 * Each decoded chunk fills the next slot, so the chunk count across both sections must not
	 * exceed 12.
	 */
	private static final String[] strings = new String[12];

	static {
		// two sections of length-prefixed chunks, each xor-masked with its own seed
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = '\n';
		int seed = 32;
		boolean lastSection = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 40;
						break;
					case 1:
						mask = 16;
						break;
					case 2:
						mask = 17;
						break;
					case 3:
						mask = 121;
						break;
					case 4:
						mask = 101;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 7;
						break;
				}
				// For j = 0 the key is seed ^ 40, so with seed 32 each such char is XORed with 8.
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			// After a chunk, the char at the new position gives the next chunk's length, and the
			// loop resumes one char past it.
			if ((i += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(i);
				continue;
			}
			if (lastSection) {
				break;
			}
			// The second section restarts the scan with seed 109 and a first chunk length of 13.
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\r';
			seed = 109;
			lastSection = true;
			i = -1;
		}
	}
}
