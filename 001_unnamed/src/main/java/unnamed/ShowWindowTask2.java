package unnamed;

/**
 * Task that shows and activates the owner's progress window when it is
 * not already visible.
 */
class ShowWindowTask2 implements Runnable
{
	final MainWindow owner;
	/*
	 * Text passed to the window when it is shown.
	 */
	private static final String text;

	ShowWindowTask2(MainWindow owner)
	{
		this.owner = owner;
	}

	/**
	 * Make the window visible and active when not already shown.
	 */
	@Override
	public void run()
	{
		if (!owner.listenerRegistry.isVisible()) {
			owner.listenerRegistry.setVisible(true);

			owner.listenerRegistry.setText(text);

			owner.listenerRegistry.setActive(true);
		}
	}
	/*
	 * Decodes the text; each character is XOR-masked with a fixed key and
	 * a repeating seven-value pattern.
	 */
	static {
		char[] chars = "".toCharArray();
		int key = 15;
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 101; break;
			case 1:
				mask = 20; break;
			case 2:
				mask = 101; break;
			case 3:
				mask = 15; break;
			case 4:
				mask = 72; break;
			case 5:
				mask = 43; break;
			default:
				mask = 61; break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		text = new String(chars).intern();
	}
}
