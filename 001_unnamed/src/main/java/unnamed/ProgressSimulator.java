/*
 * Advances a progress value from 0 to 100 in random steps on a worker thread. Before each step it
 * waits a random time under one second, and after it logs a fixed message. When finished, done
 * sounds the system beep and logs a second message. The label and context are only stored.
 */
package unnamed;

import java.awt.Toolkit;
import java.util.Random;

import javax.swing.SwingWorker;

public class ProgressSimulator extends SwingWorker<Void, Void> {
	private String label;
	@SuppressWarnings("unused")
	private Object context;
	
	public ProgressSimulator(String label, Object context) {
        this.label = label;
		this.context = context;
	}
	
	@Override
	public Void doInBackground() {
		Marker[] markers = BaseWorker.getMarkers();
		Random random = new Random();
        int progress = 0;
		
		setProgress(0);
		while (progress < 100) {
			try {
				// An interrupted sleep is only logged, and the loop goes on to the next step.
				Thread.sleep(random.nextInt(1000));
			} catch (InterruptedException ignore) {
                Log.logger.debug(Log.stackTraceOf(ignore));
			}
			
			Log.logger.debug(messages[1]);
			// nextInt(10) yields 0 to 9, so a step may add nothing. For example, going from 97 and
			// adding 8 gives 105, which is clamped to 100 for setProgress and also ends the loop.
			progress += random.nextInt(10);
			setProgress(Math.min(progress, 100));
		}
		
		return null;
	}
	
	private static final String[] messages;

	// the texts are stored XOR-masked, each part preceded by its length
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 4;
		int offset = -1;
		while (true) {
			offset++;
			// Same length-prefixed layout as LicenseCheckTask.unpack. The first part has a fixed
			// length of 4, and each later length is the char that precedes its part.
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 107;
						break;
					case 1:
						mask = 98;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 119;
						break;
					case 4:
						mask = 40;
						break;
					case 5:
						mask = 67;
						break;
					default:
						mask = 40;
						break;
				}
				// Each char is XORed with 5 ^ mask, and the mask is picked by index mod 7 within
				// the part.
				chars[i] = (char) (chars[i] ^ (5 ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset >= packedLength)
				break;
			partLength = packed.charAt(offset);
		}
		messages = decoded;
	}
	
	@Override
	public void done() {
		// Runs on the event thread after the loop ends, so the beep marks completion.
		Toolkit.getDefaultToolkit().beep();
        Log.logger.debug(messages[0]);
	}
}
