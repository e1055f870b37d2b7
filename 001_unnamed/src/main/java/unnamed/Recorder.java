/*
 * Writes a tab-separated log of events to a file: each line holds a timestamp, the event text and
 * the current debug info. start opens the file, notes the start time and tells the listener,
 * passing null as progress; finish writes the elapsed time, closes the file and tells the listener
 * with progress 1.0. While no writer is open, write drops every event, so setSource logs its
 * change only between start and finish.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Recorder {
	private DebugFlags source;
	private final RecordingListener listener;
	private Path file;
	private BufferedWriter writer;
	private long startTime;

	public Recorder(DebugFlags source, RecordingListener listener) {
		this.source = source;
		this.listener = listener;
	}

	public DebugFlags getSource() {
		return source;
	}

	public void setSource(DebugFlags source) {
		this.source = source;
		write("source changed");
	}

	public boolean start(Path path) {
		try {
			file = path;
			// Default options create the file or truncate an existing one.
			writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8);
			startTime = System.currentTimeMillis();
			write("recording started");
			listener.notify(null, path.getFileName().toString());
			return true;
		} catch (IOException e) {
			Log.logger.error("Cannot start recording to " + path + ": " + e.getMessage());
			return false;
		}
	}

	private void write(String event) {
		if (writer == null) {
			return;
		}
		try {
			// A new formatter is built on each call, so no formatter state is shared between
			// calls.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + "\t" + event + "\t" + DebugFlags.getDebugInfo());
			writer.newLine();
		} catch (IOException e) {
			Log.logger.warn("Cannot write recording: " + e.getMessage());
		}
	}

	public boolean finish() {
		if (writer == null) {
			return false;
		}
		try {
			// Started at time t and finished 1500 ms later, this writes "recording finished after
			// 1500 ms".
			write("recording finished after " + (System.currentTimeMillis() - startTime) + " ms");
			writer.close();
			listener.notify(1.0f, file.getFileName().toString());
			return true;
		} catch (IOException e) {
			Log.logger.error("Cannot finish recording " + file + ": " + e.getMessage());
			return false;
		} finally {
			// Cleared even when closing fails, so a second finish returns false.
			writer = null;
		}
	}

	public File getFile() {
		return file == null ? null : file.toFile();
	}
}
