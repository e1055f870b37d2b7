/*
 * Lays out up to three stacked sub-panels in a MigLayout and builds only those whose bit is set in
 * the flags. Each build step gives its sub-panel its own MigLayout, adds it with a placement
 * constraint and then calls an empty hook that subclasses override to fill it. Subclasses can also
 * replace a whole build step, as a subclass that needs its own fields set first can by passing
 * zero flags and calling initSections later.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SectionPanel extends JPanel {
	protected JPanel topPanel = new JPanel(), middlePanel = new JPanel(), bottomPanel = new JPanel();
	/**
	 * Bit values 1, 2 and 4 can be combined; for example, 5 builds the top and bottom sections but
	 * not the middle one.
	 */
	public static final byte FLAG_TOP = 1, FLAG_MIDDLE = 1<<1, FLAG_BOTTOM = 1<<2;
	protected byte flags = 0;

	protected boolean hasFlag(byte f) {
		return (flags & f) != 0;
	}

	public SectionPanel(byte flags) {
		this.flags = flags;
		setBounds(100, 100, 450, 300);
		// Sets a preferred size of 700 by 700 for layout managers that size the panel from it.
		setPreferredSize(new Dimension(700, 700));
		setLayout(new MigLayout("", strings[0], strings[1]));

		// Runs overridable build methods from the constructor, so a subclass's own fields are
		// still unset while its overrides run here.
		initSections();
	}

	public void initSections() {
		// Sections are always built in the order top, middle, bottom, so each add call places them
		// in that order.
		if (hasFlag(FLAG_TOP)) buildTop();
		if (hasFlag(FLAG_MIDDLE)) buildMiddle();
		if (hasFlag(FLAG_BOTTOM)) buildBottom();
	}

	protected void buildTop() {
		topPanel.setLayout(new MigLayout("", strings[4], strings[7]));
		add(topPanel, strings[3]);
		// The hook runs after the sub-panel is added and laid out, so an override can fill it
		// directly.
		onTopBuilt();
	}

	protected void onTopBuilt() {}

	protected void buildMiddle() {
		middlePanel.setLayout(new MigLayout("", strings[4], strings[7]));
		add(middlePanel, strings[2]);
		onMiddleBuilt();
	}

	protected void onMiddleBuilt() {}

	protected void buildBottom() {
		bottomPanel.setLayout(new MigLayout("", strings[4], strings[6]));
		add(bottomPanel, strings[5]);
		onBottomBuilt();
	}

	protected void onBottomBuilt() {}


	private final static String[] strings;

	/* Decodes the string table: two pools of length-prefixed chunks, each XOR-ed with a pool key and a 7-step mask */
	static {
		String[] decoded = new String[8];
		int count = 0;
		String pool = "";
		int chunkLength = 6;
		int key = 124;
		boolean secondPool = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = pool.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 70; break;
					case 1: mask = 94; break;
					case 2: mask = 119; break;
					case 3: mask = 40; break;
					case 4: mask = 4; break;
					case 5: mask = 112; break;
					default: mask = 127; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < pool.length()) {
				chunkLength = pool.charAt(pos);
			} else if (!secondPool) {
				pool = "";
				chunkLength = 15;
				key = 75;
				secondPool = true;
				pos = -1;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
