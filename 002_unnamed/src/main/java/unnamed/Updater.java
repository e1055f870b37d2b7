/*
 * Compares a directory with the data directory and copies the data directory's tree to a new
 * place. check returns FAIL for null or a non-directory. It returns SKIP when both paths normalise
 * to the same absolute path, and SUCCESS otherwise. relocate walks the tree, creating each
 * directory and copying each file that is not yet present, with its attributes.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class Updater {
	private final Path dataDirectory;
	private final Info info;

	public Updater(Path dataDirectory, String version) {
		this.dataDirectory = dataDirectory;
		this.info = new Info(version);
	}

	public static class Info {
		private final String version;

		Info(String version) {
			this.version = version;
		}

		public String getVersion() {
			return version;
		}
	}

	public Info getInfo() {
		return info;
	}

	public RemoveOutcome check(File source) {
		if (source == null || !source.isDirectory()) {
			return RemoveOutcome.FAIL;
		}
		if (source.toPath().toAbsolutePath().normalize().equals(dataDirectory.toAbsolutePath().normalize())) {
			return RemoveOutcome.SKIP;
		}
		return RemoveOutcome.SUCCESS;
	}

	public void relocate(Path target) {
		try (Stream<Path> files = Files.walk(dataDirectory)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// The relative path is resolved as a string, so the copy also works when the
				// target lies on another file system provider.
				Path copy = target.resolve(dataDirectory.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else if (!Files.exists(copy)) {
					Files.copy(file, copy, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		} catch (IOException e) {
			Log2.logger.error("Cannot relocate " + dataDirectory + " to " + target + ": " + e.getMessage());
		}
	}
}
