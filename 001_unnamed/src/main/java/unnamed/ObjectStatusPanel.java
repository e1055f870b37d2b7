/*
 * Shows a single button that names the root element of the currently selected item and opens a
 * reload action when clicked. The constructor runs init, which registers the panel with the
 * controller and builds the button. refresh then receives each SelectionEvent and rewrites the
 * button text and tooltip. refresh relies on the button that init built, and removeAll clears it,
 * so refresh must not run after removeAll until init has rebuilt the button.
 */
package unnamed;

import javax.swing.JButton;

public class ObjectStatusPanel extends BaseToolPanel implements Listener3 {
	private static final long serialVersionUID = 1L;
	private JButton statusButton = null;
	
	/**
	 * Holds the item from the last refresh, or null when that event carried no item.
	 */
	Item3 currentItem = null;

	public ObjectStatusPanel(final ConfigHolder config, final int type) {
		super(config, type);
		
		init();
	}
	
	@Override
	public final boolean init() {
		getController().register(EventType2.SET_ITEM_CREATE_MODE_CLASS, null);
 		try {
 			createStatusButton();
 		}
		catch (final Exception e) {
			Log.logger.debug(Log.getStackTrace(e));
			Log.logger.error(e.getLocalizedMessage());
			return false;
		}		
		return true;
	}
	
	private void createStatusButton() {
		final Messages t = new Messages(lookupStrings[3]);
		// The same Messages object goes in as both the first and the sixth argument, and the label
		// list holds one lookup entry.
		statusButton = ButtonFactory.createButton(t, ButtonFactory.listOf(new String[] { lookupStrings[1] }), "", "", null, t, getButtonSize());
		statusButton.setFont(buttonFont);
		// The listener receives this panel, the application frame, a lookup key and the button it
		// serves.
		statusButton.addActionListener(new ReloadListener(this, AppContext2.getFrame(), lookupStrings[0], statusButton));
		add(statusButton);
	}
	
	@Override
	public void removeAll() {
		super.removeAll();
		// Dropping the reference after super.removeAll stops the panel from holding a button it no
		// longer contains.
		this.statusButton = null;
	}
	
	@Override
	public void refresh(SelectionEvent aCustomEvent) {				
		currentItem = aCustomEvent.item;
		// With no item, the button shows one fixed message as both its text and its tooltip.
		if (currentItem == null) {
			final Messages nullItem = new Messages(lookupStrings[4]);
			statusButton.setText(nullItem.toString());
			statusButton.setToolTipText(nullItem.toString());
			return;
		}		
		final RootElement root = currentItem.getRoot();
		// The label is the root element's name, fetched with the flag set to true, while the
		// tooltip is a formatted lookup entry with no arguments.
		statusButton.setText(root.getName(true));
		statusButton.setToolTipText(Messages.format(lookupStrings[2], new Object[0]));
	}
	/**
	 * Filled once by the static initializer below; this class reads indices 0 to 4 of its five
	 * slots.
	 */
	private static final String[] lookupStrings;
	static {
		// Each pass takes chunkLength characters just after counter and transforms each character.
		// It stores the result, interned, in the next slot. The character right after a chunk
		// gives the next chunk's length. When the first packed string runs out, the loop restarts
		// once on a second string with its own first length and keyBase, then stops.
		final String[] decryptedStrings = new String[5];
		int i = 0;
		String encryptedStrings = "";
		int nextOffset = encryptedStrings.length();
		// '\f' is 12, so the first chunk is 12 characters long; the second string starts with '&',
		// which is 38.
		char chunkLength = '\f';
		int counter = -1;
		int keyBase = 20;
		boolean secondPart = false;
		while (true) {
			counter++;
			final char[] currentString = encryptedStrings.substring(counter, counter + chunkLength).toCharArray();
			int j = 0;
			do {
				final int decryptionKey;
				switch (j % 7) {
					case 0:
						decryptionKey = 69;
						break;
					case 1:
						decryptionKey = 10;
						break;
					case 2:
						decryptionKey = 65;
						break;
					case 3:
						decryptionKey = 14;
						break;
					case 4:
						decryptionKey = 37;
						break;
					case 5:
						decryptionKey = 96;
						break;
					default:
						decryptionKey = 50;
						break;
				}
				// The mask is keyBase XORed with a key chosen by position mod 7; for example, at j
				// = 8 the key is 10, so the mask is 20 ^ 10 = 30.
				currentString[j] = (char) (currentString[j] ^ (keyBase ^ decryptionKey));
				j++;
			} while (j < currentString.length);
			decryptedStrings[i++] = new String(currentString).intern();
			if ((counter += chunkLength) < nextOffset) {
				chunkLength = encryptedStrings.charAt(counter);
				continue;
			}
			if (secondPart) {
				break;
			}
			// switch to the second packed string
			encryptedStrings = "";
			nextOffset = encryptedStrings.length();
			chunkLength = '&';
			counter = -1;
			keyBase = 83;
			secondPart = true;
		}
		lookupStrings = decryptedStrings;
	}
}
