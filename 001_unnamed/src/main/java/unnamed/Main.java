/*
 * Runs an image-processing batch from the command line. It configures logging, parses the
 * arguments, and passes each parsed image rotator through a timed task. The task runs in a
 * dedicated fork-join pool when the heap-based worker count is above one. Each task checks whether
 * an image applies and may retry it through one shared waiter job before processing it. Timing
 * statistics are logged at the end, and all log and console text comes from the table built by the
 * static block.
 */
package unnamed;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.System.currentTimeMillis;
import static java.lang.Thread.currentThread;
import static java.util.stream.Collectors.toList;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Function;

public class Main {

/**
 * Entry point for program.
 *
 * @param args - array of input parameters.
 */
public static void main(String[] args) throws IOException {

	// Logging is configured before anything else so later steps can log, and the log path starts
	// from an environment variable.
	Log.configure(Paths.get(System.getenv(messages[0]), messages[23], messages[13], messages[10]));
	final var c = System.out;
	final var stdIn = System.in;

	/// check Debugging
	if (args.length == 0 && Debug.isActive())
		args = new String[]
				{messages[6], messages[9], messages[15]};
	/// parse arguments
	final var parser = ArgumentParser.parse(args, c);
	final int statusCode = run(c, stdIn, parser);
	ConsoleInput.await(stdIn, messages[19]);
	System.exit(statusCode);
}


private static int run(PrintStream out, InputStream in, ArgumentParser p){
	final var pools = ImageRotator.getPools();

	// A null parser ends the run with status 1 before any processing.
	if (p == null) {
		out.println(messages[18]);
		return 1;
	}
	// Invalid arguments give status 1 and an aborted run gives status 0; processing continues only
	// for the remaining results.
	switch (p.execute(out, in)) {
	case INVALID: {
		out.println(messages[8]);
		return 1;
	}
	case ABORTED: {
		out.println(messages[5]);
		return 0;
	}
	case OK: {
		Log.logger.info(messages[20]);
		break;
	}
	default:
		break;
}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////Parallel processing

	final long gb = 1024 * 1024 * 1024;
	final var rt = Runtime.getRuntime();
	final var mx = rt.maxMemory();
	int np;

	if (p.verbose) {
		// Each worker is budgeted 2 GB after a 3 GB reserve. An 11 GB maximum heap gives (11 - 3)
		// / 2 = 4, which the processor count may then lower.
		np = (int) ((mx - 3 * gb) / (2 * gb));
		np = min(rt.availableProcessors(), np);
		// The logged count is at least 1 even when the formula gives 0 or less, such as 0 for a 4
		// GB heap.
		final var msg = MessageFormat.format(messages[21],
				ByteSize.format(2 * gb),
				ByteSize.format(3 * gb),
				max(np, 1));
		Log.logger.info(msg);
		if (pools == null) {
			np = 1;
			Log.logger.info(messages[3]);
		}
	}
	else {
		// Without the verbose flag the batch runs on a single thread.
		np = 1;
		Log.logger.info(messages[3]);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////Parallel processing
final var src = p.results;
final Function<ImageRotator, Long>
		task = buildTimedTask(out, p);
long tartTime = currentTimeMillis();
List<Long> result;
boolean parallel;

	parallel = np > 1;

if (parallel) {
	try {
		final var fjp = new ForkJoinPool(np);
		// Submitting the parallel stream from inside this pool runs its work on the pool's np
		// threads, and get blocks until every image is done.
		result = fjp.submit(() -> src
				.parallelStream()
				.map(task)
				.collect(toList())).get();

		fjp.shutdown();
	} catch (InterruptedException ex) {
		Log.logger.error(messages[11]);
		Log.logger.error(Log.stackTrace(ex));
		currentThread().interrupt();
		return 1;
	} catch (ExecutionException ex) {
		Log.logger.error(messages[14]);
		Log.logger.error(Log.stackTrace(ex));
		return 1;
	}
}
else
	result = src
			.stream()
			.sequential()
			.map(task)
			.collect(toList());
tartTime = currentTimeMillis() - tartTime;
// The statistics cover every per-image result, including the -1 recorded for images that were not
// processed.
final var stats = result
		.parallelStream()
		.mapToLong(Long::longValue)
		.summaryStatistics();
Log.logger.info(MessageFormat.format(messages[17],
		Log.formatDuration(tartTime)));
Log.logger.info(MessageFormat.format(messages[16],
		Log.formatDuration((int) stats.getAverage())));
if (parallel) {
	// Logs the summed per-image durations minus the wall time, a figure that grows as workers
	// overlap.
	Log.logger.info(MessageFormat.format(messages[1],
			np,
			Log.formatDuration(stats.getSum() - tartTime)));
}
return 0;
}

/**
 * Builds a timed task processing an image.
 *
 * @param out - output stream
 * @param parser - parsed arguments
 * @return a function timing the processing of an image
 */
private static Function<ImageRotator, Long> buildTimedTask(
		final PrintStream out,
		final ArgumentParser parser) {
	final var pools = ImageRotator.getPools();
	Waiter optimizer;
	// A waiter exists only when the overwrite flag is set and pools are available. Otherwise,
	// images that fail the check are skipped.
	final boolean runOptimizer = parser.overwrite;

	if (runOptimizer) {

		optimizer = new Waiter(messages[12]);

		if (pools == null)
			optimizer = null;
	} else
		optimizer = null;
	final Waiter waiter = optimizer;
	return f -> {
		long result, startTime = currentTimeMillis();
		Log.logger.info(MessageFormat.format(messages[2],
				f.getSource().getName()));
		/////////////////////////////////////////////////////////////////////////////////////////////////////////Optimize
		boolean success;
		try {
			success = f.isApplicable(parser);
			// Before the waiter job retries an image that failed the check, the rotation is set to
			// -π/2.
			if (!success && waiter != null) {

				f.setAngle(-Math.PI / 2);
				// Locking on the shared waiter lets only one task at a time start its job and wait
				// for it, even in a parallel run.
				synchronized (waiter) {
					success = waiter
							.startJob(f).get();
				}
			}
			if (!success) {
				Log.logger.info(MessageFormat.format(messages[22],
						f.getSource().getName()));
				result = -1L;
				return result;
			}
			///////////////////////////////////////////////////////////////////////////////////////////////////////// Process
			f.process(parser);
			result = currentTimeMillis() - startTime;
			Log.logger.info(MessageFormat.format(messages[4],
					f.getSource().getName(),
					Log.formatDuration(result)));
		} catch (InterruptedException ex) {
			// An interrupted task restores the interrupt flag and returns its elapsed time without
			// logging.
			currentThread().interrupt();
			result = currentTimeMillis() - startTime;
		} catch (ExecutionException | IOException ex1) {
			result = currentTimeMillis() - startTime;
			Log.logger.error(MessageFormat.format(messages[7],
					f.getSource().getName(),
					Log.formatDuration(result)));
			Log.logger.error(Log.stackTrace(ex1));
		}
		return result;
	};
}

private static final String[] messages;
static {
	String[] decoded = new String[24];
	int count = 0;
	String data = "";
	int dataLength = data.length();
	int chunkLength = 12;
	int offset = -1;
	// The two passes use keys 97 and then 15, and the first chunk is 12 characters long in the
	// first part and 32 in the second.
	int key = 97;
	boolean lastPart = false;
	while (true) {
		offset++;
		char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
		int index = 0;
		// each character is xored with the part's key and a mask cycling over seven values
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 108;
				break;
			case 1:
				mask = 113;
				break;
			case 2:
				mask = 21;
				break;
			case 3:
				mask = 109;
				break;
			case 4:
				mask = 120;
				break;
			case 5:
				mask = 34;
				break;
			default:
				mask = 4;
				break;
			}
			// For index 8, 8 % 7 = 1 selects mask 113, so with key 97 each such character is xored
			// with 97 ^ 113 = 16.
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		decoded[count++] = new String(chars).intern();
		offset += chunkLength;
		if (offset < dataLength) {
			chunkLength = data.charAt(offset);
			continue;
		}
		if (lastPart)
			break;
		// the strings are stored in two parts with different keys
		data = "";
		dataLength = data.length();
		chunkLength = ' ';
		offset = -1;
		key = 15;
		lastPart = true;
	}
	messages = decoded;
}
}
