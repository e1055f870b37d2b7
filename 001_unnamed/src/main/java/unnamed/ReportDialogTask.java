package unnamed;

/**
 * Task that hides the progress window, logs the elapsed time and shows
 * the report dialog.
 */
class ReportDialogTask implements Runnable
{
	final MainWindow owner;
	/*
	 * Strings decoded once from the XOR-masked blobs below.
	 */
	private static final String[] strings;

	ReportDialogTask(MainWindow owner)
	{
		this.owner = owner;
	}

	/**
	 * Hide the progress window, record the elapsed duration in the
	 * options and the log, and show the report dialog.
	 */
	@Override
	public void run()
	{
		owner.listenerRegistry.setVisible(false);
		Messages fs = new Messages((strings[5]));
		owner.app.openDockable().setContent(fs, 3, null);

		String elapsed = DateTimes.formatDuration
			(DateTimes.roundedValue(owner.timestamp));
		owner.options.setOption((strings[0]),
				(strings[1]) + elapsed);
		Log.logger.info((strings[3]) + elapsed);

		String outputFile = owner.options.getOutputPath();

		ReportDialog dialog = new ReportDialog
			(Messages.format((strings[4])), fs.toString(), outputFile, owner);
		dialog.setHeading((strings[2]));
		dialog.setVisible(true);
	}

	/*
	 * Decodes two blobs of length-prefixed chunks; each chunk is XOR-masked
	 * with the blob's key and a repeating seven-value pattern.
	 */
	static {
		String[] decoded = new String[6];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 102;
		boolean secondBlob = false;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 93; break;
				case 1:
					mask = 80; break;
				case 2:
					mask = 11; break;
				case 3:
					mask = 119; break;
				case 4:
					mask = 123; break;
				case 5:
					mask = 120; break;
				default:
					mask = 60; break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u001f';
			pos = -1;
			key = 3;
			secondBlob = true;
		}
		strings = decoded;
	}
}
