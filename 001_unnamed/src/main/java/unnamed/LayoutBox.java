/*
 * Box whose doLayout is driven by the shared state that DockLayout.stateOf returns for the owner,
 * and which prints string-table entries around each pass.
 */
package unnamed;

import javax.swing.Box;

class LayoutBox extends Box {
	final DockLayout owner;

	LayoutBox(DockLayout owner, int axis) {
		super(axis);
		this.owner = owner;
	}

	/**
	 * When pending is set, it is cleared first, and the state is saved around a layout pass and
	 * then restored. The owner then applies the stored bounds. A normal pass always follows, and
	 * pending always ends cleared.
	 */
	@Override
	public void doLayout() {
		System.out.println(messages[0]);
		System.out.println(messages[1]);
		if (DockLayout.stateOf(owner).pending) {
			DockLayout.stateOf(owner).pending = false;
			DockLayout.stateOf(owner).save();
			super.doLayout();
			DockLayout.stateOf(owner).restore();
			owner.applyBounds(DockLayout.stateOf(owner).bounds);
		}
		super.doLayout();
		DockLayout.stateOf(owner).pending = false;
		System.out.println(messages[2]);
	}

	private static final String[] messages;
	// Decodes the string table: the packed text holds chunks whose lengths follow each chunk.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String text = "";
		int len = text.length();
		int chunkLength = 22;
		int pos = -1;
		do {
			pos++;
			char[] sx = text.substring(pos, pos + chunkLength).toCharArray();
			int r = 0;
			do {
				int mask;
				switch (r % 7) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 108;
					break;
				}
				sx[r] = (char) (sx[r] ^ (52 ^ mask));
				r++;
			} while (r < sx.length);
			decoded[count++] = new String(sx).intern();
			pos += chunkLength;
			if (pos < len)
				chunkLength = text.charAt(pos);
		} while (pos < len);
		messages = decoded;
	}
}
