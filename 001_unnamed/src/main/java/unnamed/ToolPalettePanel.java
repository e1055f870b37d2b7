/*
 * Builds a palette of three toggle buttons in a nested MigLayout panel, taking every layout
 * constraint and label text from a string table that the static initializer fills when the class
 * is initialized, before any instance exists. The public label constants and the shared button
 * text are set from that table at the end of the same initializer.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class ToolPalettePanel extends JPanel{
	private static final long serialVersionUID = 1L;
	private JPanel panel;
	/**
	 * First label text
	 */
	public static final String FIRST_LABEL;
	/**
	 * Second label text
	 */
	public static final String SECOND_LABEL;
	/**
	 * Third label text
	 */
	public static final String THIRD_LABEL;
	/**
	 * Constant for identifying the first mode
	 */
	public static final int MODE_FIRST = 1;
	/**
	 * Constant for identifying the second mode
	 */
	public static final int MODE_SECOND = 2;
	private static String buttonText;
	private JToggleButton btnNewButton;
	private JToggleButton btnNewButton_1;
	private JToggleButton btnNewButton_2;
	/**
	 * Holds 14 entries, split between layout constraints, button placements and the label
	 * constants.
	 */
	private static final  String[] strings;
	
	/**
	 * Create the panel.
	 */
	public ToolPalettePanel(AppState state, Container parent) {
		setBorder(null);
		// An exception during layout setup is logged, not thrown, so the panel may come out only
		// partly built.
		try{
			panel = new JPanel();
			setLayout(new MigLayout(strings[11], strings[3], strings[2]));
			this.setPreferredSize(new Dimension(99, 168));
			panel.setLayout(new MigLayout(strings[6], strings[4], strings[9]));
			
			add(panel, strings[12]);
			// All three buttons get the same text from buttonText.
			btnNewButton = new JToggleButton(buttonText);
			panel.add(btnNewButton, strings[0]);
			btnNewButton_1 = new JToggleButton(buttonText);
			panel.add(btnNewButton_1, strings[5]);
			btnNewButton_2 = new JToggleButton(buttonText);
			panel.add(btnNewButton_2, strings[13]);
		}catch(Exception e){
			Log.LOGGER.error(e);
		}
	}
	/**
	 * Change notifications are forwarded to refresh.
	 */
	public void observableChanged(Observable observable, Object argument) {
		refresh();
	}
	public void refresh(){
		
	}
	// Decodes the string table
	static {
		// Each chunk's characters are XORed with key ^ mask, where mask cycles through seven
		// values by index mod 7; the char after a chunk gives the next chunk's length, and once
		// data runs out a second pass starts with a new key, after which the loop stops.
		final String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		int chunkLength = '\r';
		int position = -1;
		int key = 7;
		boolean lastPart = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 37;
						break;
					case 1:
						mask = 90;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 104;
						break;
					case 5:
						mask = 6;
						break;
					default:
						mask = 8;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				data = "";
				dataLength = "".length();
				chunkLength = '\r';
				position = -1;
				key = 25;
				lastPart = true;
			}
		}
		strings = decoded;
		// These constants have no initializer, so they must be assigned here, after strings is
		// set.
		FIRST_LABEL = strings[1];
		SECOND_LABEL = strings[7];
		THIRD_LABEL = strings[10];
		buttonText = strings[8];
	}
}
