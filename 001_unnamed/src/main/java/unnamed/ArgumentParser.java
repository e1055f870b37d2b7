/*
 * Turns command-line arguments into rotation settings: an angle or overwrite flag, a threshold,
 * four file paths, and verbose and prompt flags. It then checks those settings interactively and
 * splits the image jobs before the run. parse builds an instance or returns null. execute must
 * follow it, because it may ask for missing paths, fills results from
 * ImageRotator.groupByDirectory and asks for confirmation. All option names and messages come from
 * the string table that the static initializer builds.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

public class ArgumentParser {
	/**
	 * The four canonical file-option names, set from the string table at the end of the static
	 * initializer; parse hands them to assignPath, which matches them against further table
	 * entries.
	 */
	private static final String
	inputOption,
	maskOption,
	referenceOption,
	outputOption;
	/**
	 * Quarter-turn sentinel (−π/2) that execute stores when no angle was given and overwrite is
	 * off.
	 */
	static final double UNSET_ANGLE2 = -Math.PI / 2;
	/**
	 * NaN means no angle was given; parse rejects a second angle option while this is set.
	 */
	double angle = Double.NaN;
	Path
	inputPath = null,
	outputPath = null,
	maskPath = null,
	referencePath = null;
	/**
	 * Cleared by a no-prompt option; when false, execute neither asks for paths nor asks for final
	 * confirmation.
	 */
	boolean promptEnabled = true;
	public boolean verbose = false;
	boolean overwrite = false;
	/**
	 * Filled by execute with the true partition, plus the false partition when overwrite is set.
	 */
	List<ImageRotator> results;	
	/**
	 * Updated through parseOrDefault, so an unparseable value keeps the previous threshold.
	 */
	public double threshold = 0.5;

	public boolean isAngleSet() {
		return !Double.isNaN(angle);
	}

	/**
	 * Input and output paths must already exist; mask and reference paths need not. The slot is
	 * written before the duplicate check, so a repeated option replaces the earlier path and then
	 * throws an exception naming both paths.
	 */
	public void assignPath(final String reference, final Path path, final PrintStream out) throws IllegalArgumentException {
		ImageRotator.getPools();
		final boolean exists = path.toFile().exists();
		out.println(MessageFormat.format(strings[44], reference, path));
		final Path previous;
		if (reference.equals(strings[32])) {
			if (!exists) throw new IllegalArgumentException(strings[67] + path);
			previous = this.inputPath;
			this.inputPath = path;
		} else if (reference.equals(strings[64])) {
			if (!exists) throw new IllegalArgumentException(strings[38] + path);
			previous = this.outputPath;
			this.outputPath = path;
		} else if (reference.equals(strings[35])) {
			previous = this.maskPath;
			this.maskPath = path;
		} else if (reference.equals(strings[5])) {
			previous = this.referencePath;
			this.referencePath = path;
		} else {
			throw new IllegalArgumentException(strings[48] + reference);
		}
		if (!Checks.isNull(previous))	throw new IllegalArgumentException(strings[59] + path + strings[56] + reference + strings[58] + previous);
	}

	public static ArgumentParser parse(String[] args, final PrintStream out) {
		ImageRotator.getPools();
		final List<String> inputs = Checks.asList(args);
		final ArgumentParser result = new ArgumentParser();
		// Declared outside the loop so the NoSuchElementException handler can name the option
		// whose value was missing.
		String identifier = "";
		final List<String>
		fileOptionsToGo = new LinkedList<>(Checks.asList(new String[] {inputOption, outputOption, maskOption, referenceOption})),
		argumentStrings = new LinkedList<>();
		
		try {
			for(Iterator<String> it = inputs.iterator(); it.hasNext(); ) {
				identifier = it.next();
				// Lowercased only for matching; an unmatched token is kept in its original case.
				final String option = identifier.toLowerCase();
				if (option.equals(strings[47]) || option.equals(strings[3])) {
					result.verbose = true;
				} else if (option.equals(strings[20])) {
					// it.next() throws NoSuchElementException when an option is the last argument;
					// the handler below reports it.
					result.threshold = NumberParser.parseOrDefault(it.next(), result.threshold);
				} else if (option.equals(strings[41]) || option.equals(strings[10]) || option.equals(strings[7])) {
					String stringAngle = it.next();
					if (result.isAngleSet()) throw new IllegalArgumentException(strings[33] + stringAngle + strings[30] + result.angle);
					out.println(strings[11] + stringAngle);
					// This word sets overwrite but leaves angle NaN, so a later angle option is
					// still accepted.
					if (stringAngle.equalsIgnoreCase(strings[42])) {
						result.overwrite = true;
					} else {
						result.angle = NumberParser.parse(stringAngle);
					}
				} else if (option.equals(strings[60]) || option.equals(strings[27]) || option.equals(strings[9])) {
					result.assignPath(inputOption, Paths.get(it.next()), out);
					// Removing the name stops positional tokens from filling this option again.
					fileOptionsToGo.remove(inputOption);
				} else if (option.equals(strings[21]) || option.equals(strings[52]) || option.equals(strings[62])) {
					result.assignPath(outputOption, Paths.get(it.next()), out);
					fileOptionsToGo.remove(outputOption);
				} else if (option.equals(strings[46]) || option.equals(strings[17]) || option.equals(strings[39])) {
					result.assignPath(maskOption, Paths.get(it.next()), out);
					fileOptionsToGo.remove(maskOption);
				} else if (option.equals(strings[53]) || option.equals(strings[6]) || option.equals(strings[61]) || option.equals(strings[0])) {
					result.assignPath(referenceOption, Paths.get(it.next()), out);
					fileOptionsToGo.remove(referenceOption);
				} else if (option.equals(strings[4]) || option.equals(strings[8]) || option.equals(strings[63]) || option.equals(strings[14])) {
					result.promptEnabled = false;
				} else {
					argumentStrings.add(identifier);
				}
			}
			/* Unaddressed file names fill the file options that are still unset, in order */
			for(String token: argumentStrings) {
				// More positional tokens than unset file options is an error.
				if (Checks.isEmpty(fileOptionsToGo)) throw new IllegalArgumentException(strings[54] + token + strings[22]);
				result.assignPath(fileOptionsToGo.remove(0), Paths.get(token), out);
			}
			return result;
		} catch (NoSuchElementException e) {
			out.println(strings[36] + identifier + strings[51]);
		} catch (IllegalArgumentException e) {
			out.println(e.getMessage());
		}
		return null;
	}

	/**
	 * Returns INVALID on a bad input or output path or an I/O error, ABORTED when the user
	 * declines, and OK otherwise.
	 */
	public Outcome execute(PrintStream out, InputStream in) {
		ImageRotator.getPools();
		out.println(strings[24]);
		try {
			boolean validInput;
			for(;;) {
				validInput = checkPath(out, this.inputPath, strings[50]);
				if (!validInput && promptEnabled) {
					out.println(strings[37]);
					this.inputPath = Paths.get(ConsoleReader.readLine(in).replaceAll("", ""));
				} else break;
			}
			boolean validOutput;
			for(;;) {
				validOutput = checkPath(out, this.outputPath, strings[55]);
				if (!validOutput && promptEnabled) {
					out.println(strings[49]);
					this.outputPath = Paths.get(ConsoleReader.readLine(in).replaceAll("", ""));
				} else break;
			}
			// Without prompting, each loop checks only once and an invalid path ends here.
			if (!validOutput || !validInput) return Outcome.INVALID;
			// Mask and reference are optional, so these results only produce messages.
			checkPath(out, this.maskPath, strings[15]);
			checkPath(out, this.referencePath, strings[29]);
			// With overwrite set, the angle stays NaN; otherwise the sentinel is used.
			if (!isAngleSet()) {
				out.println();
				out.print(strings[12]);
				if (!overwrite) {
					out.println(strings[45]);
					angle = UNSET_ANGLE2;
				} else {
					out.println(strings[16]);
				}
				out.println();
			}
			out.println(strings[65]);
			final Map<Boolean, List<ImageRotator>> partitions = ImageRotator.groupByDirectory(this);
			// computeIfAbsent ensures both lists exist even when grouping yields only one key.
			results = partitions.computeIfAbsent(true, key -> new ArrayList<>());
			final List<ImageRotator> nonRecursables = partitions.computeIfAbsent(false, key -> new ArrayList<>());
			out.printf(strings[13], results.size() + nonRecursables.size());
			// Non-recursable jobs join results only under overwrite; otherwise only their names
			// are printed.
			if (Checks.isEmpty(nonRecursables)) {
				out.println(strings[19]);
			} else if (overwrite) {
				out.println(nonRecursables.size() + strings[26]);
				results.addAll(nonRecursables);
			} else {
				out.println(nonRecursables.size() + strings[66]);
				out.println(nonRecursables.parallelStream().map(ImageRotator::getSource).map(SourceItem::getName).collect(Collectors.joining(strings[57], strings[34], "")));				
			}
		} catch (IOException e) {
			return Outcome.INVALID;
		}
		out.println();
		try {
			// With prompting disabled, confirmation is skipped and OK is returned.
			if (promptEnabled && !ConsoleReader.confirm(strings[1], Boolean.TRUE, out, in))
				return Outcome.ABORTED;
		} catch (IOException e) {
			return Outcome.INVALID;
		}
		return Outcome.OK;
	}

	/**
	 * Prints one status line and returns true only for a non-null path that exists.
	 */
	private boolean checkPath(PrintStream out, Path path, String type) {
		ImageRotator.getPools();
		if (Checks.isNull(path)) {
			out.println(strings[28] + type + "");
			return false;
		}
		if (!path.toFile().exists()) {
			out.println(strings[25] + type + strings[31] + path);
			return false;
		}
		out.println(strings[43] + type + strings[18] + path);
		return true;
	}
	private static final String[] strings;

	/* Decodes the string table from two length-prefixed blobs */
	static {
		// Holds 69 entries; t_i advances once per decoded chunk.
		final String[] table = new String[69];
		int t_i = 0;
		String blob = "";
		int blobLength = "".length();
		// The first chunk length is fixed; each later length is the char right after the previous
		// chunk.
		int chunkLength = 12;
		// Starts at −1 because the loop increments first; later that increment skips the length
		// char.
		int position = -1;
		int key = 42;
		boolean lastBlob = false;
		while (true) {
			position++;
			// With length 12 from position 0, chars 0 to 11 are decoded and the length char sits
			// at 12.
			final char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int a_i = 0;
			do {
				int mask;
				// The mask cycles every 7 chars within a chunk; index 8 gives 8 % 7 = 1, selecting
				// 24. Each char is then XORed with key ^ mask.
				switch (a_i % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 77;
					break;
				case 3:
					mask = 127;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 61;
					break;
				}
				chars[a_i] = (char) (chars[a_i] ^ (key ^ mask));
				a_i++;
			} while (a_i < chars.length);
			table[t_i++] = (new String(chars)).intern();
			position += chunkLength;
			if (position < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			// The first exhausted blob switches to the second with key 15 and initial length 32 ('
			// '); the second ends the loop.
			if (lastBlob) break;
			blob = "";
			blobLength = "".length();
			chunkLength = ' ';
			position = -1;
			key = 15;
			lastBlob = true;
		}
		strings = table;
		// Assigned after the table exists because they are entries of it.
		inputOption = strings[23];
		maskOption = strings[2];
		referenceOption = strings[40];
		outputOption = strings[68];
	}
}
