/*
 * Builds a container that lays out a tool panel, a color filter panel, a status panel and the
 * shared tool window's panel, using MigLayout constraints read from its string table. The session
 * given to the constructor, or later to setSession, is passed on to each child. The constructor
 * also registers this panel with the tool window singleton.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ControlPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private AppContext2 session=null;
	private ToolPanel toolPanel;
	private ColorFilterPanel filterPanel;
	private StatusPanel statusPanel;
	private static final String[] strings;

	// decodes the packed string table, first with key 23, then with key 50
	static {
		String[] table = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\r';
		int pos = -1;
		int key = 23;
		boolean secondPart = false;
		// Each pass decodes the chunk after pos, and the character right after that chunk gives
		// the next chunk's length; once the first packed string ends, the loop runs once more over
		// a second string with its own start length and key. The table holds seven entries.
		while (true) {
			pos++;
			table[count++] = decode(packed.substring(pos, pos + chunkLength).toCharArray(), key);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u001c';
			pos = -1;
			key = 50;
		}
		strings = table;
	}

	private static String decode(char[] chars, int key) {
		int index = 0;
		do {
			int mask;
			// The mask cycles with the character position, so index 8 uses the same mask as index
			// 1.
			switch (index % 7) {
			case 0: mask = 22; break;
			case 1: mask = 97; break;
			case 2: mask = 48; break;
			case 3: mask = 21; break;
			case 4: mask = 88; break;
			case 5: mask = 58; break;
			default: mask = 127; break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public ToolPanel getToolPanel() {
		return toolPanel;
	}

	public ColorFilterPanel getFilterPanel() {
		return filterPanel;
	}

	public StatusPanel getStatusPanel() {
		return statusPanel;
	}

	/**
	 * The child panels are built in the constructor, so the getters return them here.
	 */
	public void setSession(AppContext2 session) {
		this.session=session;
		getToolPanel().setSession(session);
		getFilterPanel().setSession(session);
		getStatusPanel().setSession(session);
	}



	public ControlPanel(AppContext2 session) {
		super();
		// The flag is read before any child is built, so it holds its value from before those
		// children ran.
		boolean prevSuppressed = ColorFilterPanel.isSuppressed();
		this.session=session;
		setLayout(new MigLayout(strings[4], strings[1], strings[3]));

		toolPanel = new ToolPanel(session);
		add(toolPanel, strings[0]);

		filterPanel = new ColorFilterPanel(session);
		add(filterPanel, strings[6]);

		statusPanel = new StatusPanel(session);
		statusPanel.setBorder(null);
		add(statusPanel, strings[5]);


        ToolWindow toolWindow = ToolWindow.getInstance();
        toolWindow.setControlPanel(this);
		toolWindow.setSession(session);
		add(toolWindow.getPanel(), strings[2]);
		if (!Preferences.isInitialized())
			ColorFilterPanel.setSuppressed(!prevSuppressed);
	}

}
