/*
 * Lists the entries of a fixed directory on a background thread and hands them on in two ways.
 * Each entry is published as it is found and passed to the handler on the event thread through
 * process. Once the listing finishes, done starts one FileReadTask per entry, and every task
 * shares this scanner's owner and handler. The directory path is a static string unmasked when the
 * class loads, so it is the same for every instance. Flags.mode() is read afresh at the start of
 * each of the three stages.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingWorker;

public class DirectoryScanner extends SwingWorker<List<File>, File> {
	
	final Flags owner;
	
	public DirectoryScanner(Flags owner, FileHandler2 handler) {
		this.owner = owner;
		this.listener = handler;
	}
	
	@Override
	protected void process(List<File> files) {
		int mode = Flags.mode();
		
		Iterator<File> iterator = files.iterator();
		// a non-zero mode takes the first file before asking for more
		boolean skipCheck = mode != 0;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			listener.handle(iterator.next());
        }
	}
	
	@Override
	protected List<File> doInBackground() throws Exception {
		int mode = Flags.mode();
		File folder = new File(directoryPath);
		// The list built here is what done later reads back through get(), so it holds the same
		// entries that were published one by one.
		List<File> files = new ArrayList<>(Arrays.asList(folder.listFiles()));
		
		Iterator<File> iterator = files.iterator();
		boolean skipCheck = mode != 0;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			// Swing may merge several publish calls, so process can receive more than one file per
			// call.
			publish(iterator.next());
        }
		
		return files;
	}
	
	@Override
	protected void done() {
		int mode = Flags.mode();
		
		try {
			// get() returns the list from doInBackground, and a failure there or during the
			// listing is caught below and only logged at debug level.
			Iterator<File> iterator = get().iterator();
			boolean skipCheck = mode != 0;
			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
                new FileReadTask(owner, listener, iterator.next()).execute();
            }
		} catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
	}
	
	private FileHandler2 listener;
	
	private static final String directoryPath;

	// the text is stored XOR-masked
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 86;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 25;
					break;
			}
			// Each char is XORed with 7 ^ mask, and the mask is picked by index mod 7, so the
			// pattern repeats every seven chars; e.g. index 8 falls in case 1, which gives 7 ^ 34
			// = 37.
			chars[i] = (char) (chars[i] ^ (7 ^ mask));
			i++;
		} while (i < chars.length);
		directoryPath = new String(chars).intern();
	}
}
