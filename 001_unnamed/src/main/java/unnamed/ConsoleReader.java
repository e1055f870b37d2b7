package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.Charset;

/** Reads answers at the console and runs command-line tools. */
public final class ConsoleReader {

	private ConsoleReader() {
	}

	/** One line of the input (without its line end), or null at its end. */
	public static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			// Carriage returns are dropped wherever they occur, so CRLF and LF input read alike.
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		// A last line without a newline is still returned; null comes only when the input ends
		// before any character.
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	/** Asks a yes/no question; an empty answer takes the default. */
	public static boolean confirm(String question, Boolean fallback, PrintStream out, InputStream in) throws IOException {
		out.print(question + (Boolean.TRUE.equals(fallback) ? " [Y/n] " : " [y/N] "));
		out.flush();
		String answer = readLine(in);
		if (answer == null || answer.trim().isEmpty()) {
			// A null fallback counts as no.
			return Boolean.TRUE.equals(fallback);
		}
		char first = Character.toLowerCase(answer.trim().charAt(0));
		// Only a first letter y, o or j, in any case, means yes, so "Oui" is yes; anything else is
		// no.
		return first == 'y' || first == 'o' || first == 'j';
	}

	/** Shows the prompt and waits until a line is entered. */
	public static void waitForInput(InputStream in, String prompt) {
		System.out.println(prompt);
		try {
			readLine(in);
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	/** Runs the command in the folder, writes what it prints to the writer and returns its exit code (-1 when it cannot run). */
	public static int run(StringWriter output, File directory, String[] command) {
		// Error output is merged into standard output, so both reach the writer in the order
		// printed.
		ProcessBuilder pb = new ProcessBuilder(command).directory(directory).redirectErrorStream(true);
		try {
			Process process = pb.start();
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
				String line;
				// All output is drained before waitFor, so the process cannot stall on a full
				// pipe.
				while ((line = reader.readLine()) != null) {
					output.write(line);
					output.write(System.lineSeparator());
				}
			}
			return process.waitFor();
		} catch (IOException e) {
			output.write(Log.describe(e));
			return -1;
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	/** Runs the command (program and arguments) in the current folder, logs what it prints and returns its exit code. */
	public static int execute(String... command) {
		StringWriter output = new StringWriter();
		// A null directory runs the command in this process's working directory.
		int code = run(output, null, command);
		if (output.getBuffer().length() > 0) {
			// Trimmed, and nothing is logged when the command printed nothing.
			Log.LOGGER.info(output.toString().trim());
		}
		return code;
	}
}
