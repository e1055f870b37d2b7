package unnamed;

import java.awt.Color;

/** The colours the views mark things with. */
public final class Colors {

	public static final Color ACCENT = new Color(0x2f, 0x7d, 0xd1);
	public static final Color SELECTION = new Color(0xff, 0xa5, 0x00);
	public static final Color WARNING = new Color(0xe0, 0x3c, 0x31);
	public static final Color SUCCESS = new Color(0x3c, 0xa0, 0x4b);
	public static final Color SEARCH = new Color(0xff, 0xeb, 0x3b);
	public static final Color BLINK = Color.YELLOW;
	public static final Color progressForeground = ACCENT;

	private Colors() {
	}
}
