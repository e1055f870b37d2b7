/*
 * Builds an HTML page from a bundled template and writes it into a work directory under the
 * environment's data directory. The constructor fixes the paths for the cover, app image and icon,
 * and reads the app id and version from the environment. generate then loads the template and
 * passes it through embedImage once per image. Each pass copies the image into a temp directory
 * and swaps its placeholder for the file name. Finally generate fills in the app and date text and
 * writes the page.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.core.Locator;
import app.core.Resolver;
import app.core.Resource;
import core.Scope;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class PageExporter {
	public static final String rootPath;
	public Path dataDir;
	public Path assetsDir;
	public Path fileName;
	public String name;
	public Path coverPath;
	public Path appPath;
	public Path iconPath;
	private Path workDir;
	private Path tempDir;

	public String appId;
	public String appVersion;

	public static final String outputName;

	public static final Messages format;

	@NonNull
	protected final Environment3 context;

	private static final String[] strings;

	static {
		// The string table is stored as length-prefixed chunks in two blobs, each chunk XOR-encoded
		String[] table = new String[31];
		int count = 0;
		String blob = "";
		int length = blob.length();
		int chunkLength = 14;
		int key = 54;
		boolean lastBlob = false;
		int offset = -1;
		// Each pass decodes the chunk that follows a length character, and the character after
		// that chunk gives the next length. When the first blob runs out, the loop moves to the
		// second blob with its own first length and key, and it stops when that blob runs out too.
		while (true) {
			offset++;
			table[count++] = decode(blob.substring(offset, offset + chunkLength), key);
			offset += chunkLength;
			if (offset < length) {
				chunkLength = blob.charAt(offset);
			} else if (!lastBlob) {
				blob = "";
				length = blob.length();
				chunkLength = 5;
				offset = -1;
				key = 51;
				lastBlob = true;
			} else {
				break;
			}
		}
		strings = table;
		// These names are built from the table, so they can only be set after it is filled.
		rootPath = strings[3] + ReportFiles.DEFAULT_COLUMN.getSuffix();
		outputName = strings[29] + ReportFiles.DEFAULT_COLUMN.getSuffix();
		format = new Messages(strings[14]);
	}

	public PageExporter(@NonNull Environment3 context) {
		dataDir = Paths.get(strings[4]);
		assetsDir = Paths.get(strings[7]);
		fileName = Paths.get(strings[0]);

		// The context is checked for null before its data directory is used to place the work and
		// temp directories.
		this.context = Objects.requireNonNull(context);
		this.workDir = context.getDataDir().resolve(strings[25]);

		this.tempDir = workDir.resolve(strings[23]);
		initPaths();
	}

	public Path getOutputPath() {
		return this.tempDir.resolve(this.fileName);
	}

	public Path getAppPath() {
		return Path.of(strings[21], strings[15], strings[22], strings[18]);
	}

	public Path getCoverPath() {
		return Path.of(strings[1], strings[25], strings[23], strings[17]);
	}

	private void initPaths() {
		this.name = this.format.toString();

		this.coverPath = getCoverPath();
		this.appPath = getAppPath();
		this.iconPath = getOutputPath();

		this.appId = this.context.getAppId();
		this.appVersion = this.context.getAppVersion();
	}

	protected boolean generateAll() {
		return generate(false);
	}

	protected boolean generate(boolean silent) {
		LogSink messages = DialogFactory.create(strings[11] + context.getLanguage());

		String html;
		Path rootIndexPath = Paths.get(rootPath);

		int enableStrictMode = Environment3.strictMode();
		Locator locator = Locator.of(Scope.APP_PACKAGE, rootIndexPath);
		Resource indexResource = Resolver.instance.resolve(locator);
		html = indexResource.readText();

		// If the template is missing, the error is logged and generation returns false before any
		// image is copied.
		if (html == null) {
			String relativeIndex = rootIndexPath.toString();
			Log.logger.error(strings[12] + relativeIndex);
			return false;
		}

		// Each embed returns the updated HTML, which the next step works on. The cover and app
		// images get a size of 0 by 70, and the icon gets 1200 by 728.
		html = this.embedImage(messages, html, coverPath, 0, new Dimension(0, 70));
		html = html.replace(
			strings[30], this.appId + strings[26] + this.appVersion);

		// Warnings are only raised when not silent, and the text is substituted even when it is
		// empty.
		if (!(silent) && (this.appId.isEmpty() || this.appVersion.isEmpty()))
			messages.warn(strings[5]);

		String date = this.context.formatDate(new SimpleDateFormat(strings[19]));
		// Upper-cases the first character of the formatted date, so "monday" becomes "Monday".
		date = date.substring(0, 1).toUpperCase() + date.substring(1);

		if (!(silent) && (this.name.isEmpty() || date.isEmpty()))
			messages.warn(strings[28]);

		html = html.replace(strings[24], this.name + strings[20] + date);
		html = this.embedImage(messages, html, this.appPath, 3, new Dimension(0, 70));
		html = this.embedImage(messages, html, this.iconPath, 4, new Dimension(1200, 720 + 8));

		boolean hasMarker = html.contains("") || html.contains("");
		if (hasMarker) {
			messages.fail(strings[8]);
			return false;
		}

		Path file = workDir.resolve(outputName);
		try (PrintStream writer = new PrintStream(
			new FileOutputStream(file.toFile()),
			false, strings[27])) {
			writer.print(html);
		} catch (Exception error) {
			Log.logger.error(Log.trace(error));
			messages.error(strings[13] + file);
			return false;
		}

		// The sink is only closed at 100 on the success path, and the UI docks are refreshed
		// unless silent.
		messages.accept(100f, null);
		messages.close();

		if (silent == false)
			this.refreshUi();

		return true;
	}

	private void refreshUi() {
		AppState state = AppState.current();

		if (state != null) {
			state.getDocks().refresh();
		}
	}

	/**
	 * Only a Path argument is handled; any other object leaves the HTML unchanged. An existing
	 * file is loaded, scaled when a size is given, and saved under its own name in the temp
	 * directory. Its placeholder, numbered by number, becomes that bare file name. For number 4,
	 * the width and height placeholders also receive the size.
	 */
	public String embedImage(LogSink messages, String html, Object file, int number, @Nullable Dimension originalSize) {
		int enableStrictMode = Environment3.skipCheck();
		boolean success;

		if (file instanceof Path) {
			Path path = (Path) file;
			File input = path.toFile();

			String fileName = input.getName();
			success = input.exists();

			Dimension size = null;
			if (success) {
				BufferedImage image = ImageLoader.load(input);

				if (originalSize != null) {
					image = ImageLoader.scale(image, originalSize);
				}

				File output = this.tempDir.resolve(fileName).toFile();
				ImageLoader.save(image, output);
				messages.info(String.format(strings[2], input, output.toString()));
				size = new Dimension(image.getWidth(), image.getHeight());
			}

			// The fallback size also applies to a found image while the check flag is zero
			if (!success || enableStrictMode == 0) {
				messages.warn(strings[6] + input);
				size = new Dimension(70, 70);
			}

			html = html.replace(String.format(strings[9], number), fileName);
			if (number == 4) {
				int width = size.width;
				int height = size.height;

				html = html.replace(strings[16], Integer.toString(width))
					.replace(strings[10], Integer.toString(height));
			}
		}

		return html;
	}

	public Path getOutputDir() { return this.workDir.resolve(this.outputName); }
	public Path getTempDir() { return this.tempDir; }

	/**
	 * XORs each character with the key mixed with a mask that repeats every seven positions, then
	 * interns the result.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 101;
			case 1:
				return 17;
			case 2:
				return 69;
			case 3:
				return 2;
			case 4:
				return 63;
			case 5:
				return 119;
			default:
				return 29;
		}
	}
}
