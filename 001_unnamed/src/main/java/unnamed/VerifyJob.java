/*
 * Walks the job's context directory and records each regular file's relative path, size and CRC-32
 * in hexadecimal, then writes those lines to the report target. The run method sets the start and
 * end times that getElapsed reads and the progress that getProgress reads; progress is volatile so
 * another thread can poll it during a run. A file that can't be read is listed as unreadable and
 * makes the result false, but the walk goes on.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;

/** Reads back every file a job wrote and lists each with its size and checksum in the report file. */
public class VerifyJob {

	static final String REPORT_FILE = "verify.txt";

	private final EncodeJob<?> job;
	private final Path target;
	private volatile float progress;
	private long started;
	private long finished;

	public VerifyJob(EncodeJob<?> job, Path target) {
		this.job = job;
		this.target = target;
	}

	/** The share of the files checked so far, in percent. */
	public float getProgress() {
		return progress;
	}

	/** Milliseconds since the check started (until it ended). */
	public long getElapsed() {
		if (started == 0)
			return 0;
		// Until finished is set, the elapsed time counts up to now: started at 1000 and now at
		// 1500 gives 500.
		return (finished == 0 ? System.currentTimeMillis() : finished) - started;
	}

	/** Checks the files; returns true when all could be read. */
	public boolean run(Consumer<Float> progressListener, Consumer<String> log) {
		started = System.currentTimeMillis();
		// Clearing finished makes a repeated run report its elapsed time as still running.
		finished = 0;
		List<Path> files;
		try (Stream<Path> walk = Files.walk(job.context.path)) {
			// Sorting the paths gives the report a stable order.
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			log.accept(job.context.path + ": " + e.getMessage());
			finished = System.currentTimeMillis();
			return false;
		}
		List<String> lines = new ArrayList<>();
		boolean ok = true;
		// With no files the loop is skipped, so nothing is divided by zero; progress still ends at
		// 100.
		for (int i = 0; i < files.size(); i++) {
			Path file = files.get(i);
			try {
				lines.add(job.context.path.relativize(file) + "\t" + Files.size(file) + "\t" + checksum(file));
			} catch (IOException e) {
				ok = false;
				lines.add(job.context.path.relativize(file) + "\tunreadable");
				log.accept(file + ": " + e.getMessage());
			}
			// progress holds a percent while the listener gets a fraction: the 2nd of 4 files
			// gives 50 and 0.5.
			progress = 100f * (i + 1) / files.size();
			progressListener.accept((float) (i + 1) / files.size());
		}
		if (target != null) {
			// A directory target gets the report file inside it; any other path is written as the
			// report itself.
			Path report = Files.isDirectory(target) ? target.resolve(REPORT_FILE) : target;
			try {
				Files.write(report, lines, StandardCharsets.UTF_8);
			} catch (IOException e) {
				ok = false;
				log.accept(report + ": " + e.getMessage());
			}
		}
		finished = System.currentTimeMillis();
		progress = 100f;
		return ok;
	}

	private static String checksum(Path file) throws IOException {
		CRC32 crc = new CRC32();
		byte[] buffer = new byte[8192];
		try (InputStream in = Files.newInputStream(file)) {
			int n;
			while ((n = in.read(buffer)) > 0)
				crc.update(buffer, 0, n);
		}
		// toHexString drops leading zeros, so a checksum can have fewer than eight digits.
		return Long.toHexString(crc.getValue());
	}
}
