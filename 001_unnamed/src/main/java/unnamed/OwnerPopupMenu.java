/*
 * Popup menu whose show and hide calls are guarded, so a failure is logged instead of thrown. Its
 * error message is built once by the static initializer.
 */
package unnamed;

import javax.swing.JPopupMenu;

/**
 * Popup menu that clears its owner's reference to it when it is hidden.
 *
 */
class OwnerPopupMenu  extends JPopupMenu {
	
	private static final String ERROR_MESSAGE;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 71;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 20;
					break;
			}
			chars[index] = (char) (chars[index] ^ (39 ^ mask));
			index++;
		} while (index < chars.length);
		ERROR_MESSAGE = new String(chars).intern();
	}

	OwnerPopupMenu(final LayoutSizes owner){super(); this.owner = owner;}
	final LayoutSizes owner;
	
	@Override
	public void setVisible(boolean visible) {
		
		try {
			// Exceptions from showing or hiding are logged rather than propagated, so the owner
			// bookkeeping below still runs.
			super.setVisible(visible);
		} catch (Exception ex) {
			Log.logger.error(ERROR_MESSAGE);
			Log.logger.error(Log.stackTrace(ex));
		}
		// Compares by identity, so a newer popup already stored on the owner is not cleared when
		// an older one hides.
		if (!visible && this.owner.activePopup == this) {
			this.owner.activePopup = null;
		}
	}
}
